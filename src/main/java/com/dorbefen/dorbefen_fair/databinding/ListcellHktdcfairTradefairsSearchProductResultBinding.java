/*
 * Declares one product cell of the trade-fair search results. It holds a banner ImageView, a
 * product ImageView, name, company, region and booth TextViews, a featured TextView and a
 * small-order ImageView. All eight are public final fields, assigned once by the constructor after
 * the parent has recorded the root and local field count.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binding for R.layout.listcell_hktdcfair_tradefairs_search_product_result: one product in the
 * search results, with an optional banner ad above it.
 */
public abstract class ListcellHktdcfairTradefairsSearchProductResultBinding extends ViewDataBinding {
  @NonNull
  public final ImageView dorbefenFairProductListBannerAd;

  /**
   * A TextView despite the icon in its name, so it is handled as text and not as an image.
   */
  @NonNull
  public final TextView featuredLisingIcon;

  @NonNull
  public final TextView hktdcfairSearchProductResultBooth;

  @NonNull
  public final TextView hktdcfairSearchProductResultCompany;

  @NonNull
  public final ImageView hktdcfairSearchProductResultImage;

  @NonNull
  public final TextView hktdcfairSearchProductResultName;

  @NonNull
  public final TextView hktdcfairSearchProductResultRegion;

  /**
   * The small-order marker is an ImageView, the last view in the layout (slot 8 in the subclass).
   */
  @NonNull
  public final ImageView hktdcfairSearchProductResultSmallOrder;

  /**
   * Parameters run in alphabetical field order, which differs from layout order. For example, the
   * booth is the third argument but sits at slot 7.
   */
  protected ListcellHktdcfairTradefairsSearchProductResultBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView dorbefenFairProductListBannerAd, TextView featuredLisingIcon,
      TextView hktdcfairSearchProductResultBooth, TextView hktdcfairSearchProductResultCompany,
      ImageView hktdcfairSearchProductResultImage, TextView hktdcfairSearchProductResultName,
      TextView hktdcfairSearchProductResultRegion,
      ImageView hktdcfairSearchProductResultSmallOrder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dorbefenFairProductListBannerAd = dorbefenFairProductListBannerAd;
    this.featuredLisingIcon = featuredLisingIcon;
    this.hktdcfairSearchProductResultBooth = hktdcfairSearchProductResultBooth;
    this.hktdcfairSearchProductResultCompany = hktdcfairSearchProductResultCompany;
    this.hktdcfairSearchProductResultImage = hktdcfairSearchProductResultImage;
    this.hktdcfairSearchProductResultName = hktdcfairSearchProductResultName;
    this.hktdcfairSearchProductResultRegion = hktdcfairSearchProductResultRegion;
    this.hktdcfairSearchProductResultSmallOrder = hktdcfairSearchProductResultSmallOrder;
  }
}
