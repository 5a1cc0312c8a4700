/*
 * Pager adapter that turns each business-card image bean into a page, loading the bean's path as a
 * local file through Picasso and falling back to a default drawable on error. It always reports at
 * least one page, so an empty list still shows one placeholder page. updateContent swaps the
 * parent's list, then posts a request for the attached slider, if any, to start auto-scrolling.
 */
package com.dorbefen.hktdcfair.feature.ebusinesscard.imagedetail;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEBusinessCardImageBean;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairPagerAdapter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class DORBEFENFairContactImageSilderAdapter extends DORBEFENFairPagerAdapter<DORBEFENFairEBusinessCardImageBean> {

    public DORBEFENFairContactImageSilderAdapter(Context context, List<DORBEFENFairEBusinessCardImageBean> contentList) {
        super(context, contentList);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A position past the end of the list, such as the single page of an empty list, gets no
        // bean and falls through to the placeholder.
        DORBEFENFairEBusinessCardImageBean item = position < getItems().size() ? getItems().get(position) : null;

        View imageView = getInflater().inflate(R.layout.itemview_hktdcfair_contact_detail_image, container, false);
        ImageView slideView = (ImageView) imageView.findViewById(R.id.hktdcfair_contact_image_detail);
        if (item == null) {
            slideView.setImageResource(R.drawable.default_image);
            container.addView(imageView);
            return imageView;
        }

        String imageUrl = item.getImagePath();
        // The image path is treated as a file on the device, not as a remote URL.
        Uri uri = Uri.fromFile(new File(imageUrl));

        Picasso.with(getContext()).load(uri).error(R.drawable.default_image).into(slideView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public int getCount() {
        // With zero items the count is 1, which pairs with the placeholder branch in
        // instantiateItem.
        if (super.getCount() < 1)
            return 1;
        return super.getCount();
    }

    @Override
    public int getCurrentPosition() {
        // No cover page here, so the parent's position is the image index.
        return super.getCurrentPosition();
    }

    @Override
    public void updateContent(final List<DORBEFENFairEBusinessCardImageBean> contentList) {
        super.updateContent(contentList);

        postUiUpdateRunnable(new Runnable() {
            @Override
            public void run() {
                if (getTargetSliderView() != null) {
                    getTargetSliderView().startAutoScroll();
                }
            }
        });
    }

}
