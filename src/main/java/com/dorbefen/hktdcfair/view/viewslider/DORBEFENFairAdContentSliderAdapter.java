/*
 * Feeds advertisement banners into a slider. Each page inflates an image layout and loads the
 * item's image URL with Picasso, scaled to fit inside the view. All pages share one click
 * listener, which takes the slider's current item rather than the tapped view's item, sends its
 * title to analytics and passes its source URL to the navigation listener. The adapter starts
 * empty, gets its items through updateContent and then restarts auto-scrolling.
 */
package com.dorbefen.hktdcfair.view.viewslider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.homebanner.DORBEFENFairAdContentData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DORBEFENFairAdContentSliderAdapter
        extends DORBEFENFairSliderAdapter<DORBEFENFairAdContentData> {

    public interface AdAdapterNavigationListener {
        void onNavigateToWebView(String url);
    }

    private AdAdapterNavigationListener mNavigationListener;
    private View.OnClickListener mOnClickListener;

    public DORBEFENFairAdContentSliderAdapter(Context context, AdAdapterNavigationListener navigationListener) {
        // Starts with no items; the content arrives later through updateContent.
        super(context, null);

        mNavigationListener = navigationListener;
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a listener the click is ignored, and no analytics event is sent either.
                if (mNavigationListener != null) {
                    DORBEFENFairAdContentData adContentData = getItemAtPosition(getCurrentPosition());
                    DORBEFENFairAnalyticsUtils.sendClickEventOnHomeAdBanner(adContentData.getTitle());
                    mNavigationListener.onNavigateToWebView(adContentData.getSourceUrl());
                }
            }
        };
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = getInflater();
        View itemView = inflater.inflate(R.layout.sliderview_hktdcfair_image, container, false);
        itemView.setOnClickListener(mOnClickListener);

        // Update UI
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.hktdcfair_imageslider_item_imageview);
        String imageUrl = getItemAtPosition(position).getImageUrl();
        Picasso.with(getContext()).load(imageUrl).fit().centerInside().into(imageView);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void updateContent(List<DORBEFENFairAdContentData> objects) {
        super.updateContent(objects);

        // Auto-scroll starts in a posted runnable so that it runs after the UI update, and only if
        // a slider view is attached.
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
