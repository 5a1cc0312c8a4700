/*
 * Feeds trade fairs into a slider that has an extra cover page before the fairs and a "more fairs"
 * page after them, so every fair page is shifted by one against the list. With three fairs
 * getCount is 5: position 0 is the cover, positions 1 to 3 show fairs 0 to 2, and position 4 is
 * the closing page. With no fairs only the cover remains. Both cover pages open the trade fair
 * list, fair pages open that fair's landing page, and each of these clicks also sends one
 * analytics event.
 */
package com.dorbefen.hktdcfair.view.viewslider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DORBEFENFairFairContentSliderAdapter
        extends DORBEFENFairSliderAdapter<DORBEFENFairFairData> {


    // Additional of cover page (cover + last page)
    public static final int ADDITIONAL_PAGE_COUNT = 2;

    public interface FairAdapterNavigationListener {
        void onNavigateToFairLanding(DORBEFENFairFairData fairData);
        void onNavigateToTradeFairList();
    }

    private FairAdapterNavigationListener mNavigationListener;

    private View.OnClickListener mCoverPageOnClickListener;

    private View.OnClickListener mFairPageOnClickListener;

    public DORBEFENFairFairContentSliderAdapter(
            Context context, List<DORBEFENFairFairData> fairList, FairAdapterNavigationListener navigationListener) {
        super(context, fairList);

        mNavigationListener = navigationListener;

        // Uses the current slider position, which getCurrentPosition already shifts back by one,
        // so the fair matches the page on screen rather than the tapped view.
        mFairPageOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mNavigationListener != null) {
                    DORBEFENFairFairData fairData = getItemAtPosition(getCurrentPosition());
                    mNavigationListener.onNavigateToFairLanding(fairData);
                    DORBEFENFairAnalyticsUtils.sendClickEventOnHomeFairBanner();
                }
            }
        };

        // Shared by the first and last pages, which both lead to the full trade fair list.
        mCoverPageOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mNavigationListener != null) {
                    mNavigationListener.onNavigateToTradeFairList();
                    DORBEFENFairAnalyticsUtils.sendClickEventOnHomeFairBanner();
                }
            }
        };

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = null;

        // Set the first cover page and background
        if (position == 0) {
            // Position 0 is the cover, even when there are no fairs and it is the only page.
            itemView = getInflater().inflate(R.layout.sliderview_hktdcfair_cover, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.hktdcfair_viewslider_cover_imageview);
            TextView titleView = (TextView) itemView.findViewById(R.id.hktdcfair_viewslider_cover_imageview_title);

            titleView.setText(getContext().getString(R.string.text_hktdcfair_home_banners_tradefairs));
            imageView.setImageResource(R.drawable.hktdcfair_home_banner_image_fair);

            itemView.setOnClickListener(mCoverPageOnClickListener);
        } else if (getCount() > ADDITIONAL_PAGE_COUNT) {
            //  the last content page
            if (position == getCount() - 1) {
                // Reached only when getCount is above 2, which means at least one fair exists, so
                // the last position is the closing page rather than a fair.
                itemView = getInflater().inflate(R.layout.sliderview_hktdcfair_cover, container, false);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.hktdcfair_viewslider_cover_imageview);
                TextView titleView = (TextView) itemView.findViewById(R.id.hktdcfair_viewslider_cover_imageview_title);

                titleView.setText(getContext().getString(R.string.text_hktdcfair_home_banners_morefairs));
                imageView.setImageResource(R.drawable.hktdcfair_home_banner_image_fair);

                itemView.setOnClickListener(mCoverPageOnClickListener);
            } else {
                //  the first decrement by 1
                int listPosition = position - 1;
                // listPosition maps pages 1..n back to list indexes 0..n-1.
                itemView = getInflater().inflate(R.layout.listcell_hktdcfair_tradefairs_fairlist, container, false);

                // Init listItem attri
                ImageView imageView = (ImageView) itemView.
                        findViewById(R.id.hktdcfair_tradefairs_fairlist_listview_cell_background);

                View recommendBadge = itemView.findViewById(R.id.hktdcfair_tradefairs_fairlist_recommend_badge);
                TextView titleView = (TextView) itemView.findViewById(R.id.hktdcfair_tradefairs_fairlist_listview_cell_title);
                TextView dateView = (TextView) itemView.findViewById(R.id.hktdcfair_tradefairs_fairlist_listview_cell_date);

                // Get data from datasource
                DORBEFENFairFairData fairData = getItems().get(listPosition);

                // Init background/cover image of fair data cell
                String fairCode = fairData.getFairCode();
                int backgroundImageRes = DORBEFENFairContentUtils.getFairImageBackground(fairCode);

                // A resource id of zero means the fair code has no background image, and the image
                // view is left as inflated.
                if (backgroundImageRes != 0) {
                    String imageUri = "drawable://" + backgroundImageRes;
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(imageUri, imageView);
                }

                // Init others attri
                titleView.setText(fairData.getFairName());
                dateView.setText(fairData.getFormattedTimeString());
                recommendBadge.setVisibility(fairData.isRecommend() ? View.VISIBLE : View.GONE);
                itemView.setOnClickListener(mFairPageOnClickListener);
            }

        }

        container.addView(itemView);

        return itemView;
    }

    @Override
    public int getCount() {
        int contentListSize = super.getCount();

        // One fair gives 3 pages (cover, fair, closing page). Zero fairs give just the cover, so
        // the slider always has a page.
        if (contentListSize >= 1)
            //  add the cover page and the last page
            return super.getCount() + ADDITIONAL_PAGE_COUNT;
        else
            //  there has no content, only return a cover page.
            return 1;
    }

    /**
     * Removes the cover page offset, so callers can use the result as a list index.
     */
    @Override
    public int getCurrentPosition() {
        //  the first position is cover page
        //  decrement the page number by 1.
        return super.getCurrentPosition() - 1;
    }
}
