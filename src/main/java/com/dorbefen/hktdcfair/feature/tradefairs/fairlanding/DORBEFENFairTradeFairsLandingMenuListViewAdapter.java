/*
 * Renders the trade fair landing menu as rows, each showing an icon and a text label from a
 * DORBEFENFairMenuListItemData. When toggleUpdateHint turns the hint on, the row tagged FAIRUPDATE
 * gets the update-hint string appended to its label, and the list is redrawn on the UI thread.
 * Because the redraw casts the adapter's context to Activity, the adapter has to be created with
 * an Activity context.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.DORBEFENFairMenuListItemData;
import com.dorbefen.hktdcfair.model.DORBEFENFairTradeFairsLandingMenuContentUtils;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;

import java.util.List;

public class DORBEFENFairTradeFairsLandingMenuListViewAdapter extends ArrayAdapter<DORBEFENFairMenuListItemData> {
    private int mListCellResourceId = R.layout.listcell_hktdcfair_tradefairs_fair_landing_menulist;
    private Context mContext;
    /**
     * Starts false. It is read on every getView, so toggling it takes effect only after
     * notifyDataSetChanged redraws the rows.
     */
    private boolean mHasUpdate;
    private DORBEFENFairFairData mFairData;

    public DORBEFENFairTradeFairsLandingMenuListViewAdapter(Context context, DORBEFENFairFairData fairData, List<DORBEFENFairMenuListItemData> menuItemList) {
        super(context, R.layout.listcell_hktdcfair_tradefairs_fair_landing_menulist, menuItemList);
        this.mFairData = fairData;
        this.mContext = context;
        this.mHasUpdate = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DORBEFENFairMenuListItemData mMenuListItem = getItem(position);
        // Recycled rows are reused and are fully reset below, so stale text or icons never carry
        // over. New rows are inflated without a parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mListCellResourceId, null);
        }
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.hktdcfair_tradefairs_landing_menuitem_icon);
        TextView txtMenuItem = (TextView) convertView.findViewById(R.id.hktdcfair_tradefairs_landing_menuitem_text);
        String itemDescription = mMenuListItem.getItemText();
        int itemIconResource = mMenuListItem.getIconResourceId();
        // Only the row whose tag equals FAIRUPDATE is changed, and only while the hint is enabled.
        // All other rows keep their plain text.
        if (mHasUpdate && DORBEFENFairTradeFairsLandingMenuContentUtils.FAIRUPDATE.equals(mMenuListItem.getItemTag())) {
            itemDescription = changeMenuItemTextAtPosition(itemDescription, mContext.getString(R.string.text_tradefair_landing_update_hint));
        }

        imgIcon.setImageDrawable(getContext().getResources().getDrawable(itemIconResource));
        txtMenuItem.setText(itemDescription);

        return convertView;
    }

    /**
     * The flag is set immediately, but the refresh is posted to the UI thread, so this method can
     * be called from a background callback.
     */
    public void toggleUpdateHint(boolean enableUpdateHint) {
        mHasUpdate = enableUpdateHint;

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The hint is appended straight after the item text, with nothing inserted between them.
     */
    private String changeMenuItemTextAtPosition(String itemDescription, String hintString) {
        return itemDescription + hintString;
    }
}
