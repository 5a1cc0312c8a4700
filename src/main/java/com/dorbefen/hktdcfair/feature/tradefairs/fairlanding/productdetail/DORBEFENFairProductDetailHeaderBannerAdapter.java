/*
 * Pager adapter for the product detail header banner: each page inflates a banner layout and loads
 * its bean's image URL with Glide, showing a default image if the load fails. The item list, page
 * count and current position are handled by the base pager adapter, and these overrides defer to
 * it.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairPagerAdapter;

import java.util.List;

public class DORBEFENFairProductDetailHeaderBannerAdapter extends DORBEFENFairPagerAdapter<DORBEFENFairProductDetailHeaderBannerBean> {

    @Override
    public int getCount() {
        return super.getCount();
    }

    public DORBEFENFairProductDetailHeaderBannerAdapter(Context mContext, List<DORBEFENFairProductDetailHeaderBannerBean> items) {
        super(mContext, items);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rootView = getInflater().inflate(R.layout.listcell_hktdcfair_product_detail_header_banner_ad_detail, container, false);
        ImageView imgView = rootView.findViewById(R.id.hktdcfair_tradefairs_fairlist_listview_cell_background);

        String imageUrl = getItems().get(position).getImageUrl();

        // A URL ending in .gif in any letter case, such as "banner.GIF", loads as an animated GIF.
        // Everything else, including a null URL, goes through the static branch with fitCenter
        // scaling.
        if (imageUrl != null && (imageUrl.toLowerCase().endsWith(".gif"))) {
            Glide.with(getContext())
                    .asGif()
                    .load(imageUrl)
                    .apply(new RequestOptions().error(R.drawable.default_image))
                    .into(imgView);
        } else {
            Glide.with(getContext())
                    .load(imageUrl)
                    .apply(new RequestOptions().error(R.drawable.default_image).fitCenter())
                    .into(imgView);
        }

        // The view is added to the container and also returned as the page's key object.
        container.addView(rootView);

        return rootView;
    }

    @Override
    public int getCurrentPosition() {
        return super.getCurrentPosition();
    }

    @Override
    public void updateContent(List<DORBEFENFairProductDetailHeaderBannerBean> items) {
        super.updateContent(items);
    }
}
