/*
 * Shared base for the verification screens. It supplies the navigation bar whose close button
 * finishes the host activity, and the PhotoSource values that the photo-source sheet result
 * carries back to the instruction and review screens.
 */
package com.dorbefen.hktdcfair.feature.mybadge.identityverification;

import android.view.View;
import android.widget.ImageButton;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;

public abstract class DORBEFENFairBadgeIdentityVerificationFragment extends DORBEFENFairNavigationBaseFragment {

    public enum PhotoSource {
        CAMERA, GALLERY
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_verify_identity;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {
        ImageButton closeButton = (ImageButton) view.findViewById(R.id.hktdcfair_navbar_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing ends the whole flow, not just this screen; the preview screen overrides
                // this binding.
                getActivity().finish();
            }
        });
    }
}
