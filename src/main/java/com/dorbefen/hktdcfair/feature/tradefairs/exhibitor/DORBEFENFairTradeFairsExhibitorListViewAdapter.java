/*
 * Renders each exhibitor row and the sticky letter headers for the exhibitor list, and forwards
 * bookmark button taps to a listener as a row position. Headers group rows by the first uppercase
 * letter of the fascia name, so the list must already be in alphabetical order. The adapter is
 * itself the click listener for every bookmark button, and it finds the row position when the
 * click happens rather than storing it on the view.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.exhibitor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairExhibitorBean;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.view.textviews.DORBEFENFairTitleWithTagTextView;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class DORBEFENFairTradeFairsExhibitorListViewAdapter extends ArrayAdapter<DORBEFENFairExhibitorBean> implements StickyListHeadersAdapter, View.OnClickListener {

    private int mResourceId;
    private LayoutInflater mInflater;
    private ListViewCellInteractionListener mInteractionListener;
    private String mBoothNoLabel;

    /**
     * The list passed in is used as the backing data, so changes the fragment makes to it show
     * after notifyDataSetChanged.
     */
    public DORBEFENFairTradeFairsExhibitorListViewAdapter(Context context, int resource, List<DORBEFENFairExhibitorBean> objects, ListViewCellInteractionListener interactionListener) {
        super(context, resource, objects);
        mResourceId = resource;
        mInflater = LayoutInflater.from(context);
        mInteractionListener = interactionListener;

        //Label shown before the booth numbers
        mBoothNoLabel = context.getResources().getString(R.string.text_hktdcfair_tradefairs_exhibitor_boothno);
    }

    /**
     * Reuses recycled rows through a ViewHolder kept in the view tag; every field is rebound each
     * time so no earlier row's state is left behind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DORBEFENFairExhibitorBean exhibitorData = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(mResourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.exhibitorBookmarkButton = (ImageButton) convertView.findViewById(R.id.hktdcfair_tradefairs_exhibitorslist_bookmark);
            viewHolder.exhibitorBoothInfo = (TextView) convertView.findViewById(R.id.hktdcfair_exhibitor_detail_boothinfo);
            viewHolder.exhibitorCountry = (TextView) convertView.findViewById(R.id.hktdcfair_exhibitor_detail_country);
            viewHolder.exhibitorTitle = (DORBEFENFairTitleWithTagTextView) convertView.findViewById(R.id.hktdcfair_exhibitor_detail_company_info_group);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.exhibitorBookmarkButton.setOnClickListener(this);
        if (TextUtils.isEmpty(exhibitorData.getBoothListString())) {
            // INVISIBLE rather than GONE keeps the row height the same when an exhibitor has no
            // booth.
            viewHolder.exhibitorBoothInfo.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.exhibitorBoothInfo.setVisibility(View.VISIBLE);
            viewHolder.exhibitorBoothInfo.setText(mBoothNoLabel + exhibitorData.getBoothListString());
        }
        viewHolder.exhibitorCountry.setText(DORBEFENFairContentUtils.getCountryName(exhibitorData.getCountryId()));
        viewHolder.exhibitorBookmarkButton.setSelected(exhibitorData.isBookmarked());
        viewHolder.exhibitorTitle.setTitleAndTagVisibility(exhibitorData.getFasciaName(), exhibitorData.isSOZ(), exhibitorData.isTakenNote());
        return convertView;
    }

    /**
     * The header text is the first character of the uppercased fascia name, and is left empty when
     * the adapter has no items.
     */
    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        HeaderViewHolder holder;

        if (view == null) {
            holder = new HeaderViewHolder();

            view = mInflater.inflate(R.layout.view_hktdcfair_listview_header, viewGroup, false);
            holder.headerTextView = (TextView) view.findViewById(R.id.hktdcfair_listview_header);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }

        StringBuilder headerText = new StringBuilder();
        if (getCount() > 0) {
            DORBEFENFairExhibitorBean item = getItem(position);
            headerText.append(item.getFasciaName().toUpperCase().subSequence(0, 1).charAt(0));
        }
        holder.headerTextView.setText(headerText);

        return view;
    }

    /**
     * The id is the character code of that letter, so "acme" and "Apex" share header 'A' (65);
     * only consecutive rows with the same id are grouped.
     */
    @Override
    public long getHeaderId(int position) {
        DORBEFENFairExhibitorBean item = getItem(position);
        return item.getFasciaName().toUpperCase().subSequence(0, 1).charAt(0);
    }

    /**
     * Walks up from the button: its parent is the row, and two levels above the row sits the
     * ListView, so this depends on that layout nesting. Resolving the position at click time keeps
     * recycled rows correct.
     */
    @Override
    public void onClick(View v) {
        final View parentRow = (View) v.getParent();
        final ListView listView = (ListView) parentRow.getParent().getParent();
        final int position = listView.getPositionForView(parentRow);

        if (mInteractionListener != null) {
            mInteractionListener.onClickBookmarkButton(position);
        }
    }

    private static class HeaderViewHolder {

        TextView headerTextView;
    }

    private static class ViewHolder {

        TextView exhibitorBoothInfo;
        TextView exhibitorCountry;
        ImageButton exhibitorBookmarkButton;
        ImageView noteMark;
        ImageView isSOZMark;
        DORBEFENFairTitleWithTagTextView exhibitorTitle;
    }

    /**
     * Implemented by the list fragment to toggle an exhibitor's bookmark at the given position.
     */
    public interface ListViewCellInteractionListener {

        void onClickBookmarkButton(int position);
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }
}
