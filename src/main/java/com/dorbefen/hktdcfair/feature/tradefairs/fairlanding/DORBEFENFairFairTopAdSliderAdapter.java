/*
 * Builds the pages of the fair landing page's top banner slider from a list of header banner
 * beans. Page 0 is an extra end page that shows the banner at index getCount() - 1 as a fair
 * background image with its description and alt text, and page i + 1 shows banner i, which is why
 * getCurrentPosition subtracts one. Tapping a content page reports the banner URL to the listener
 * set through setmItemClickListener and then opens the search activity with that URL.
 * updateContent passes the list to the base adapter and then posts a runnable that restarts auto
 * scroll.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingHeaderBannerBean;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairSliderAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DORBEFENFairFairTopAdSliderAdapter extends DORBEFENFairSliderAdapter<DORBEFENFairlandingHeaderBannerBean> {
  /**
   * Receives the URL of each tapped content page; it must be set before any tap, because onClick
   * calls it without checking for null.
   */
  private ItemClickListener mItemClickListener;

  public DORBEFENFairFairTopAdSliderAdapter(Context context, List<DORBEFENFairlandingHeaderBannerBean> fairList) {
    super(context, fairList);
  }

  public void setmItemClickListener(ItemClickListener mItemClickListener) {
    this.mItemClickListener = mItemClickListener;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View itemView;
    //0'th item for end items, for sliding back effect
    if (position == 0 && getItems().isEmpty()) {
      itemView = getInflater().inflate(R.layout.listcell_hktdcfair_fairlanding_adlist, container, false);
    } else if (position == 0) {
      // end item
      final DORBEFENFairlandingHeaderBannerBean dorbefenFairHeaderBanner = getItems().get(getCount() - 1);
      int backgroundRes = DORBEFENFairContentUtils.getFairImageBackground(dorbefenFairHeaderBanner.getFairCode());
      String imageUri = "drawable://" + backgroundRes;
      itemView = getInflater().inflate(R.layout.listcell_hktdcfair_fairlanding_adlist, container, false);
      ImageView imageView = (ImageView) itemView.findViewById(R.id.hktdcfair_tradefairs_fairlist_listview_cell_background);

      TextView titleView = (TextView) itemView.findViewById(R.id.hktdcfair_viewslider_cover_imageview_title);
      TextView dateView = (TextView) itemView.findViewById(R.id.hktdcfair_viewslider_cover_imageview_timestap);

      // The end page shows the description as its title and the alt tag in the date view, and gets
      // no click handler.
      titleView.setText(dorbefenFairHeaderBanner.getDescription());
      dateView.setText(dorbefenFairHeaderBanner.getAltTag());
      //displayImage
      if (imageUri.toLowerCase().endsWith(".gif")) {
        Glide.with(getContext())
                .asGif()
                .load(imageUri)
                .apply(new RequestOptions().placeholder(R.drawable.none))
                .into(imageView);
      } else {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUri, imageView);
      }
    } else {
      itemView = getInflater().inflate(R.layout.listcell_hktdcfair_fairlanding_adlist, container, false);
      ImageView imageView = (ImageView) itemView.findViewById(R.id.hktdcfair_tradefairs_fairlist_listview_cell_background);

      // Content pages are shifted by one because of page 0: page 1 shows banner 0 and page 3 shows
      // banner 2.
      final DORBEFENFairlandingHeaderBannerBean dorbefenFairHeaderBanner = getItems().get(position - 1);
      String imageUrl = dorbefenFairHeaderBanner.getImageUrl();
      // A null URL skips the GIF check and takes the static Glide branch below.
      if( imageUrl != null &&
          imageUrl.toLowerCase().endsWith(".gif")) {
        Glide.with(getContext())
                .asGif()
                .load(imageUrl)
                .apply(new RequestOptions()
                               .placeholder(R.drawable.default_image)
                               .error(R.drawable.default_image))
                .into(imageView);

      } else {
        Glide.with(getContext())
                .load(imageUrl)
                .apply(new RequestOptions()
                               .placeholder(R.drawable.default_image)
                               .error(R.drawable.default_image)
                               .fitCenter()
                               .centerInside())
                .into(imageView);
      }

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The listener is notified before the search activity starts, with the same URL that
          // goes into the intent extra.
          mItemClickListener.bannerUrl(dorbefenFairHeaderBanner.getUrl());
          Intent intent = new Intent(getContext(), DORBEFENFairTradeFairSearchActivity.class);
          // This key must match the extra that DORBEFENFairTradeFairSearchFragment reads.
          intent.putExtra("bannerUrl", dorbefenFairHeaderBanner.getUrl());
          getContext().startActivity(intent);
        }
      });
    }
    container.addView(itemView);
    return itemView;
  }

  @Override
  public int getCount() {
    int contentListSize = super.getCount();
    // An empty list still yields one page so that page 0 can render its bare layout; a base count
    // of 0 gives 1, and any count of 1 or more is returned unchanged.
    return contentListSize >= 1 ? super.getCount(): 1;
  }

  @Override
  public int getCurrentPosition() {
    // Turns the slider position into a banner index with the same offset as instantiateItem: page
    // 2 gives banner 1, and the end page gives -1.
    return super.getCurrentPosition() - 1;
  }

  @Override
  public void updateContent(List<DORBEFENFairlandingHeaderBannerBean> objects) {
    super.updateContent(objects);
    // The restart is posted rather than run inline, and the slider view is checked first in case
    // none is attached.
    postUiUpdateRunnable(new Runnable() {
      @Override
      public void run() {
        // restart auto scroll after the content changed
        if (getTargetSliderView() != null) {
          getTargetSliderView().startAutoScroll();
        }
      }
    });
  }

  /**
   * Callback for a tap on a content page, given that banner's URL.
   */
  public interface ItemClickListener{
    void bannerUrl(String bannerUrl);
  }
}
