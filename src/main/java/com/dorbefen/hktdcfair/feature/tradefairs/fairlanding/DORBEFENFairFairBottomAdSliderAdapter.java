package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingMiddleAndBottomBannerBean;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairSliderAdapter;
import com.lanritro.content.AnalyticLogger;

import java.util.List;

/**
* Slider adapter for the bottom banners of the fair landing page.
* Action handle when item clicked is {@code onClick(View)}.
*/
public class DORBEFENFairFairBottomAdSliderAdapter extends DORBEFENFairSliderAdapter<DORBEFENFairlandingMiddleAndBottomBannerBean> {

  private String mFairCode;
  private String mComingFiscalyear;

  public DORBEFENFairFairBottomAdSliderAdapter(Context context, List<DORBEFENFairlandingMiddleAndBottomBannerBean> fairList) {
    super(context, fairList);
  }

  // Set the trade fair code
  public void setTradeFairCodeAndFiscalyear(String mFairCode, String mComingFiscalyear) {
    this.mFairCode = mFairCode;
    this.mComingFiscalyear = mComingFiscalyear;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View itemView = getInflater().inflate(R.layout.listcell_hktdcfair_fairlanding_bottom_banner, container, false);
    ImageView imageView = (ImageView) itemView.findViewById(R.id.hktdcfair_tradefairs_bottom_listview_cell_background);

    // setting imageview height, to keep aspect ratio
    ViewGroup.LayoutParams params = imageView.getLayoutParams();
    DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
    // Screen width in dp less 32 dp. For example, 1080 px at density 3 gives 360 - 32 = 328 dp.
    float dpWidth = displayMetrics.widthPixels / displayMetrics.density - 32;
    // according to the size ratio, 580*97 pixels
    params.height = (int) (displayMetrics.density * dpWidth * 97f / 580f);
    imageView.setLayoutParams(params);

    // The position is used directly as the list index, with no offset.
    final DORBEFENFairlandingMiddleAndBottomBannerBean dorbefenFairBottomBanner = getItems().get(position);
    String imageUrl = dorbefenFairBottomBanner.getImg();
    // getImg() is dereferenced here, so every banner is expected to carry a non-null image URL.
    if (imageUrl.toLowerCase().endsWith(".gif")) {
      // GIFs are loaded as animations, with only an error drawable and no placeholder.
      Glide.with(getContext())
              .asGif()
              .load(imageUrl)
              .apply(new RequestOptions()
                                  .centerCrop()
                                  .error(R.drawable.default_image))
              .into(imageView);

    } else {
      Glide.with(getContext())
              .load(imageUrl)
              .apply(new RequestOptions()
                                  .placeholder(R.drawable.default_image)
                                  .error(R.drawable.default_image)
                                  .fitCenter()
                                  .centerCrop())
              .into(imageView);
    }

    // A tap logs two analytics events, then opens the search screen with the banner link.
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
          // Send analytics event
          DORBEFENFairAnalyticsUtils.sendClickEventOnTradeFairFragments(mFairCode,
                  mComingFiscalyear,
                  "BottomBanner_" + dorbefenFairBottomBanner.getAdsId());

        // Send analytics event
        AnalyticLogger.gaOpenScreenWithScreenName(String.format("%s_%s_Advertisement",
                mFairCode,
                mComingFiscalyear));

        Intent intent = new Intent(getContext(), DORBEFENFairTradeFairSearchActivity.class);
        // This key must match the extra that DORBEFENFairTradeFairSearchFragment reads.
        intent.putExtra("bannerUrl", dorbefenFairBottomBanner.getLink());
        getContext().startActivity(intent);
      }
    });

    container.addView(itemView);
    return itemView;
  }

  @Override
  public int getCount() {
    // Returns the number of banners, so an empty list gives no pages.
    return super.getCount();
  }

  @Override
  public int getCurrentPosition() {
    // No cover page here, so the base adapter's position is the banner index.
    return super.getCurrentPosition();
  }

  @Override
  public void updateContent(List<DORBEFENFairlandingMiddleAndBottomBannerBean> objects) {
    super.updateContent(objects);
    // Posted so auto scroll restarts after the UI update. The slider view may be absent, hence the
    // null check.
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

}
