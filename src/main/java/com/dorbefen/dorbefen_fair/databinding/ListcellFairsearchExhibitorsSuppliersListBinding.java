/*
 * Declares one exhibitor cell of the search results. It holds a banner ImageView, a list
 * ImageView, name, region, booth and category TextViews, a category-text TextView and a featured
 * TextView. All eight are public final fields set once by the constructor. inflate builds the
 * concrete subclass through DataBindingUtil, so callers get every view already found.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;

/**
 * Binding for R.layout.listcell_fairsearch_exhibitors_suppliers_list: one exhibitor in the
 * search results, with an optional banner ad above it.
 */
public abstract class ListcellFairsearchExhibitorsSuppliersListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView dorbefenFairExhibitorBannerAd;

  @NonNull
  public final TextView fairsearchNavibarExhibitorSuppliersListBooth;

  @NonNull
  public final TextView fairsearchNavibarExhibitorSuppliersListCategory;

  @NonNull
  public final TextView fairsearchNavibarExhibitorSuppliersListCategoryText;

  @NonNull
  public final ImageView fairsearchNavibarExhibitorSuppliersListImage;

  @NonNull
  public final TextView fairsearchNavibarExhibitorSuppliersListName;

  @NonNull
  public final TextView fairsearchNavibarExhibitorSuppliersListRegion;

  /**
   * Although named as an icon, this field is a TextView, so callers must treat it as one and not
   * as an ImageView.
   */
  @NonNull
  public final TextView featuredLisingIcon;

  /**
   * Views arrive in alphabetical field order, not layout order, and the subclass has to pass them
   * to match. For example, the booth TextView sits at slot 6 of the layout but is the second view
   * argument here.
   */
  protected ListcellFairsearchExhibitorsSuppliersListBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView dorbefenFairExhibitorBannerAd,
      TextView fairsearchNavibarExhibitorSuppliersListBooth,
      TextView fairsearchNavibarExhibitorSuppliersListCategory,
      TextView fairsearchNavibarExhibitorSuppliersListCategoryText,
      ImageView fairsearchNavibarExhibitorSuppliersListImage,
      TextView fairsearchNavibarExhibitorSuppliersListName,
      TextView fairsearchNavibarExhibitorSuppliersListRegion, TextView featuredLisingIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dorbefenFairExhibitorBannerAd = dorbefenFairExhibitorBannerAd;
    this.fairsearchNavibarExhibitorSuppliersListBooth = fairsearchNavibarExhibitorSuppliersListBooth;
    this.fairsearchNavibarExhibitorSuppliersListCategory = fairsearchNavibarExhibitorSuppliersListCategory;
    this.fairsearchNavibarExhibitorSuppliersListCategoryText = fairsearchNavibarExhibitorSuppliersListCategoryText;
    this.fairsearchNavibarExhibitorSuppliersListImage = fairsearchNavibarExhibitorSuppliersListImage;
    this.fairsearchNavibarExhibitorSuppliersListName = fairsearchNavibarExhibitorSuppliersListName;
    this.fairsearchNavibarExhibitorSuppliersListRegion = fairsearchNavibarExhibitorSuppliersListRegion;
    this.featuredLisingIcon = featuredLisingIcon;
  }

  @NonNull
  public static ListcellFairsearchExhibitorsSuppliersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates listcell_fairsearch_exhibitors_suppliers_list and returns its binding. With a null
    // root, attachToRoot is ignored and no parent layout params are applied.
    return DataBindingUtil.<ListcellFairsearchExhibitorsSuppliersListBinding>inflate(inflater, R.layout.listcell_fairsearch_exhibitors_suppliers_list, root, attachToRoot);
  }
}
