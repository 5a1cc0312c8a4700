package com.dorbefen.hktdcfair.feature.mybadge;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.dorbefen.appgazilib.R;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.lanritro.activity.CustomDialog;

class DORBEFENMyBadgeFragment$24 implements DialogInterface.OnClickListener {
    final DORBEFENMyBadgeFragment this$0;

    DORBEFENMyBadgeFragment$24(DORBEFENMyBadgeFragment dorbefenMyBadgeFragment) {
        this.this$0 = dorbefenMyBadgeFragment;
    }

    public void onClick(DialogInterface dlg, int which) {
        String companyName = ((EditText) ((CustomDialog) dlg).mLayoutView.findViewById(R.id.etVmsID)).getText().toString();
        // On empty input the dialog stays open and mIsShowingEnterCompanyDialog is left unchanged.
        // Only an alert asking for the company name is shown.
        if (!TextUtils.isEmpty(companyName)) {
            // The name is saved by updateEbadgeCompanyName and by updateBadge, and shown on the
            // slide. All three read the current position from the view model, so it must not
            // change during this handler.
            DORBEFENFairMyBadgeDatabaseHelper.getHelper(this.this$0.getActivity()).updateEbadgeCompanyName(this.this$0.getEBadge(((Integer) this.this$0.mEBadgeViewModel.getCurrentPosition().getValue()).intValue()).getId(), companyName);
            ((EBadgeSlider) this.this$0.mEBadgeSlider.get(((Integer) this.this$0.mEBadgeViewModel.getCurrentPosition().getValue()).intValue())).getCompanyName().setText(companyName);
            DORBEFENRoomMyBadge badge = DORBEFENFairMyBadgeDatabaseHelper.getHelper(this.this$0.getContext()).getMyBadgeByID(this.this$0.getEBadge(((Integer) this.this$0.mEBadgeViewModel.getCurrentPosition().getValue()).intValue()).getId());
            badge.setCompanyName(companyName);
            DORBEFENFairMyBadgeDatabaseHelper.getHelper(this.this$0.getContext()).updateBadge(badge);
            dlg.dismiss();
            // Cleared only after a name is saved, so until then the dialog still counts as
            // showing.
            this.this$0.mIsShowingEnterCompanyDialog = false;
            return;
        }
        DORBEFENFairUIUtils.showConfirmAlertDialog(this.this$0.getActivity(), this.this$0.getString(com.dorbefen.dorbefen_fair.R.string.my_badge_enter_company_name));
    }
}
