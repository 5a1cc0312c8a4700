/*
 * Supplies pages to a fair landing banner slider. Page 0 is always a cover built from the fair's
 * own data: its name, formatted time and media image. Pages 1 to n show the header banners, with
 * page p drawing banner p − 1, and a tap on a banner hands that banner's link to the registered
 * ItemClickListener. getCount and getCurrentPosition apply the same one-page offset for the cover.
 * After the content is replaced, auto-scroll on the target slider is restarted.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingHeaderBannerBean;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairPagerAdapter;

import java.util.List;

public class DORBEFENFairFairTopAdPagerAdapter extends DORBEFENFairPagerAdapter<DORBEFENFairlandingHeaderBannerBean> {

    private DORBEFENFairFairData fairData;
    /**
     * Must be set through setmItemClickListener before any banner page is clicked, because the
     * click handler calls it without a check.
     */
    private ItemClickListener mItemClickListener;

    public DORBEFENFairFairTopAdPagerAdapter(Context context, List<DORBEFENFairlandingHeaderBannerBean> items, DORBEFENFairFairData data) {
        super(context, items);
        fairData = data;
    }

    public void setmItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View itemLayout = getInflater().inflate(R.layout.listcell_hktdcfair_fairlanding_adlist, container, false);
        // The cover page comes from fairData rather than from the item list, which is why the
        // banner pages below index the list at position − 1.
        if (position == 0) {

            TextView textTitle =  (TextView) itemLayout.findViewById(R.id.hktdcfair_viewslider_cover_imageview_title);
            TextView textTimeStamp =  (TextView) itemLayout.findViewById(R.id.hktdcfair_viewslider_cover_imageview_timestap);
            ImageView imageBackground =  (ImageView) itemLayout.findViewById(R.id.hktdcfair_tradefairs_fairlist_listview_cell_background);
            textTitle.setText(fairData.getFairName());
            textTimeStamp.setText(fairData.getFormattedTimeString());
            String url = fairData.getMediaImageUrl();
            // GIF URLs are detected by suffix, ignoring case, and loaded with asGif so they
            // animate. Other URLs fall back to the default banner drawable while loading and on
            // error.
            if (url.toLowerCase().endsWith(".gif")) {
                Glide.with(getContext()).asGif().load(url).apply(new RequestOptions().placeholder(R.drawable.none)).into(imageBackground);
            } else {
                Glide.with(getContext()).load(url)
                        .apply(new RequestOptions().placeholder(R.drawable.tradefair_banner_default)
                                .error(R.drawable.tradefair_banner_default))
                        .into(imageBackground);
            }
        } else {
            ImageView imageBackground =  (ImageView) itemLayout.findViewById(R.id.hktdcfair_tradefairs_fairlist_listview_cell_background);
            final DORBEFENFairlandingHeaderBannerBean dorbefenFairHeaderBanner = getItems().get(position - 1);
            String url = dorbefenFairHeaderBanner.getImageUrl();
            // A null banner URL skips the GIF branch and goes to the normal load, which shows the
            // default image.
            if (url != null && url.toLowerCase().endsWith(".gif")) {
                Glide.with(getContext()).asGif().load(url).apply(new RequestOptions().placeholder(R.drawable.default_image).error(R.drawable.default_image)).into(imageBackground);
            } else {
                Glide.with(getContext()).load(url)
                        .apply(new RequestOptions().placeholder(R.drawable.default_image)
                                .error(R.drawable.default_image)
                                .fitCenter()
                                .centerInside())
                        .into(imageBackground);
            }
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Double taps are suppressed with a 3000 value before the banner's link is
                    // passed to the listener.
                    DORBEFENFairUIUtils.avoidDoubleClicks(v,3000);
                    mItemClickListener.bannerUrl(dorbefenFairHeaderBanner.getUrl());
                }
            });
        }
        // Following the PagerAdapter contract, the view is added to the container and returned as
        // the page's key object.
        container.addView(itemLayout);
        return itemLayout;

    }

    @Override
    public int getCount() {
        // Pages are the banner count plus one for the cover, with the cover shown even when there
        // are no banners. For example, 0 banners give 1 page and 3 banners give 4.
        if (super.getCount() < 1) {
            return 1;
        } else {
            return super.getCount() + 1;
        }
    }


    @Override
    public int getCurrentPosition() {
        // Removes the cover offset so that the reported position lines up with banner indexes, the
        // same shift instantiateItem applies.
        return super.getCurrentPosition() - 1;
    }


    @Override
    public void updateContent(List<DORBEFENFairlandingHeaderBannerBean> items) {
        super.updateContent(items);
        // Restarting auto-scroll is queued through postUiUpdateRunnable instead of run directly.
        // It is skipped when no slider view is attached.
        postUiUpdateRunnable(new Runnable() {
            @Override
            public void run() {
                if (getTargetSliderView() != null) {
                    getTargetSliderView().startAutoScroll();
                }
            }
        });
    }


    public interface ItemClickListener {
        void bannerUrl(String url);
    }
}
