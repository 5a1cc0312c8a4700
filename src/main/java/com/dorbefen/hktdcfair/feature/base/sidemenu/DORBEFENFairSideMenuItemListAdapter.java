/*
 * Array adapter that draws each side menu entry as an icon and label from its
 * DORBEFENFairMenuListItemData, reusing recycled cells through a view holder stored as the cell's
 * tag. A divider line under the entry is shown only at list positions 5 and 8 and hidden
 * elsewhere.
 */
package com.dorbefen.hktdcfair.feature.base.sidemenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.DORBEFENFairMenuListItemData;

import java.util.List;

public class DORBEFENFairSideMenuItemListAdapter extends
        ArrayAdapter<DORBEFENFairMenuListItemData> {
    private int mListCellResourceId;
    private Context mContext;

    public DORBEFENFairSideMenuItemListAdapter(Context context, int resource,
            List<DORBEFENFairMenuListItemData> objects) {
        super(context, resource, objects);
        mListCellResourceId = resource;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listCell = convertView;
        // Only freshly inflated cells look up their child views; recycled cells reuse the holder
        // already in their tag.
        if (listCell == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            listCell = inflater.inflate(mListCellResourceId, null);

            ImageView iconView = (ImageView) listCell.findViewById(R.id.hktdcfair_sidemenu_listitem_icon);
            TextView textView = (TextView) listCell.findViewById(R.id.hktdcfair_sidemenu_listitem_text);
            LinearLayout lineView = (LinearLayout) listCell.findViewById(R.id.hktdcfair_sidemenu_listitem_line);

            ViewHolder holder = new ViewHolder();
            holder.imageView = iconView;
            holder.textView = textView;
            holder.lineView = lineView;
            listCell.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) listCell.getTag();

        // Setup content
        String itemText = getItem(position).getItemText();
        holder.textView.setText(itemText);
        int resourceId = getItem(position).getIconResourceId();
        holder.imageView.setImageResource(resourceId);

        // Visibility is set in both branches because a recycled cell may still carry a divider
        // from its previous position, e.g. a cell first used at 5 and reused at 6 must hide it.
        if (position==5||position==8){
            holder.lineView.setVisibility(View.VISIBLE);
        }else {
            holder.lineView.setVisibility(View.GONE);
        }

        return listCell;
    }

    private static class ViewHolder {
        ImageView imageView;
        TextView textView;
        LinearLayout lineView;
    }
}
