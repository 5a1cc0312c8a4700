/*
 * Binds news items and banner ads to two kinds of list row, chosen for each item by isBannerAds. A
 * recycled row is reused only when its tag holder is of the matching kind; otherwise a fresh row
 * of the right layout is inflated. Banner images load with Glide for GIF URLs and with Universal
 * Image Loader for all others, while article thumbnails load with Picasso.
 */
package com.dorbefen.hktdcfair.feature.whatsnews;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.news.DORBEFENFairNewsData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

public class DORBEFENFairWhatsNewsListViewAdapter extends ArrayAdapter<DORBEFENFairNewsData> {

    /**
     * Layout used for article rows only; banner rows always use the ads layout.
     */
    private int mResourceId;

    public DORBEFENFairWhatsNewsListViewAdapter(Context context, int resource) {
        super(context, resource);
        mResourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String imageUrl = null;
        DORBEFENFairNewsData newsData = getItem(position);

        if (newsData.isBannerAds()) {

            BannerAdsViewHolder viewHolder;

            // A recycled row is reused only if its holder's simple class name is not ViewHolder;
            // an article row passed in is discarded and a banner row is inflated in its place.
            if (convertView != null && !convertView.getTag().getClass().getSimpleName().equalsIgnoreCase("ViewHolder")) {
                viewHolder = (BannerAdsViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getContext(), R.layout.listcell_hktdcfair_whatsnews_ads, null);
                viewHolder = new BannerAdsViewHolder();
                viewHolder.newsBannerAdsImageView = (ImageView) convertView
                        .findViewById(R.id.listcell_hktdcfair_whatsnews_ads_imageview);
                convertView.setTag(viewHolder);
            }

            Log.i("image ad url : ", newsData.getBannerImageUrl());

            String url = newsData.getBannerImageUrl();
            // The suffix check ignores case, so a .GIF URL also goes to Glide.
            if (url.toLowerCase().endsWith(".gif")) {
                // Cancels any Universal Image Loader task still bound to this recycled ImageView,
                // so it cannot overwrite the GIF that Glide loads.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.newsBannerAdsImageView);
                Glide.with(getContext())
                        .asGif()
                        .load(url).apply(new RequestOptions().placeholder(R.drawable.hktdcfair_news_placeholder)
                        .error(R.drawable.hktdcfair_news_placeholder)).into(viewHolder.newsBannerAdsImageView);
            } else {
                // Clearing Glide's request on the view stops a previous GIF load from replacing
                // the static image.
                Glide.with(getContext()).clear(viewHolder.newsBannerAdsImageView);
                ImageLoader.getInstance().displayImage(url, viewHolder.newsBannerAdsImageView);
            }

        } else {

            ViewHolder viewHolder;

            // Mirror of the banner check: a banner row passed in is discarded and an article row
            // is inflated.
            if (convertView != null && !convertView.getTag().getClass().getSimpleName().equalsIgnoreCase("BannerAdsViewHolder")) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getContext(), mResourceId, null);
                viewHolder = new ViewHolder();
                viewHolder.newsListImageView = (ImageView) convertView
                        .findViewById(R.id.hktdcfair_whatsnews_listitem_imageview);
                viewHolder.newsListTitleTextView = (TextView) convertView
                        .findViewById(R.id.hktdcfair_whatsnews_listitem_title);
                viewHolder.newsListDescriptionTextView = (TextView) convertView
                        .findViewById(R.id.hktdcfair_whatsnews_listitem_description_text);

                viewHolder.newsListPubDataTextView = (TextView) convertView
                        .findViewById(R.id.hktdcfair_whatsnews_listitem_pubdata);
                convertView.setTag(viewHolder);
            }

            // imageUrl is set only when the phone image url is non-empty. Otherwise
            // imageUrl stays null.
            if (newsData.getPhoneImageUrl().length() > 0) {
                imageUrl = newsData.getPhoneImageUrl();
            }
                viewHolder.newsListTitleTextView.setText(newsData.getContent());
                String dateData = newsData.getDate();
                viewHolder.newsListPubDataTextView.setText(DORBEFENFairTimeFormatUtils.dateFormatSecondTimes(dateData));
                // Visibility is set both ways because a recycled row may arrive with the
                // description either hidden or shown.
                if (TextUtils.isEmpty(newsData.getDescriptionText())) {
                    viewHolder.newsListDescriptionTextView.setVisibility(View.GONE);
                } else {
                    viewHolder.newsListDescriptionTextView.setVisibility(View.VISIBLE);
                    viewHolder.newsListDescriptionTextView.setText(newsData.getDescriptionText());
                }

            // A null imageUrl makes Picasso skip the request and show the placeholder, which also
            // replaces any image left over from the recycled row.
            Picasso.with(getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.hktdcfair_news_placeholder)
                    .error(R.drawable.hktdcfair_news_placeholder)
                    .into(viewHolder.newsListImageView);
        }

        return convertView;
    }

    /**
     * getView compares holder class names as strings, so renaming either holder class changes
     * which rows get reused.
     */
    private class BannerAdsViewHolder {
        ImageView newsBannerAdsImageView;
    }

    private class ViewHolder {
        TextView newsListPubDataTextView;
        ImageView newsListImageView;
        TextView newsListTitleTextView;
        TextView newsListDescriptionTextView;
    }
}
