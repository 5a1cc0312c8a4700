/*
 * Binds fair records to list rows, reusing recycled row views through a ViewHolder stored in each
 * view's tag. Every bind loads the fair's media image with Glide, using a default banner as both
 * placeholder and error image. It also sets the fair name and formatted date, and shows a
 * recommend badge only for recommended fairs. An adapter-wide image alpha, 1 by default, is
 * applied to each row whenever it differs from 1.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;

import java.util.List;

/**
 * Custom adapter extends {@link ArrayAdapter} to give custom layout for {@link android.widget.ListView}
 */
public class DORBEFENFairTradeFairsListViewAdapter extends ArrayAdapter<DORBEFENFairFairData> {

    public static class ViewHolder extends DORBEFENFairCellViewHolder<DORBEFENFairFairData>   {

        private ImageView mTradeFairImageView;
        private TextView mTradeFairTitleTextView;
        private TextView mTradeFairDateTextView;
        private TextView mTradeFairRecommendBadge;

        public ViewHolder(Context mContext, View view) {
            super(view, mContext);
        }

        @Override
        public void findViews(View convertView) {
            mTradeFairRecommendBadge = (TextView) convertView.findViewById(R.id.hktdcfair_tradefairs_fairlist_recommend_badge);
            mTradeFairImageView  = (ImageView) convertView.findViewById(R.id.hktdcfair_tradefairs_fairlist_listview_cell_background);
            mTradeFairTitleTextView = (TextView) convertView.findViewById(R.id.hktdcfair_tradefairs_fairlist_listview_cell_title);
            mTradeFairDateTextView   = (TextView) convertView.findViewById(R.id.hktdcfair_tradefairs_fairlist_listview_cell_date);
        }

        @Override
        public void updateData(DORBEFENFairFairData tradeFairListData) {
            String imageUrl = tradeFairListData.getMediaImageUrl();
            Glide.with(getContext())
                    .load(imageUrl)
                    .apply(new RequestOptions().
                            placeholder(R.drawable.tradefair_banner_default).
                            error(R.drawable.tradefair_banner_default))
                    .into(mTradeFairImageView);
            mTradeFairTitleTextView.setText(tradeFairListData.getFairName());
            mTradeFairDateTextView.setText(tradeFairListData.getFormattedTimeString());
            // The badge is explicitly set to GONE for fairs that are not recommended. Recycled
            // rows may still show it from an earlier recommended fair.
            mTradeFairRecommendBadge.setVisibility(tradeFairListData.isRecommend() ? View.VISIBLE : View.GONE);
        }

        /**
         * Set alpha of the fair image
         */
        public void setFairImageAlpha(float alpha)
        {
            mTradeFairImageView.setAlpha(alpha);
        }
    }

    private int mResourceId;
    /**
     * Holds one alpha for the whole adapter. getView applies it only when it is not 1, so setting
     * it back to 1 later would not restore rows that were already dimmed.
     */
    private  float alpha;

    public DORBEFENFairTradeFairsListViewAdapter(Context mContext, int resource, List<DORBEFENFairFairData> mTradeFairListDataList) {
        super(mContext, resource, mTradeFairListDataList);
        mResourceId = resource;
        alpha = 1;
    }
    public void setFairImageAlpha(float value){
        alpha = value;
    }
    /**
     * Inflate view of list item
     * @return the inflated cell view
     */
    protected View inflateCellView() {
        return View.inflate(getContext(), mResourceId, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DORBEFENFairFairData tradeFairData = getItem(position);

        ViewHolder viewHolder;

        // A new row is inflated, and its holder created and stored as the tag, only when there is
        // no recycled view. Otherwise the holder is taken back from the tag, which assumes every
        // convertView came from this adapter.
        if (convertView == null) {
            convertView = inflateCellView();
            viewHolder = new ViewHolder(getContext(), convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rebinding on every call overwrites whatever the recycled row showed, including the image
        // request and the badge visibility.
        viewHolder.updateData(tradeFairData);
        if(alpha != 1)
            viewHolder.setFairImageAlpha(alpha);
        return convertView;
    }
}
