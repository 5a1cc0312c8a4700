/*
 * Declares the header above the all-products grid: a title TextView and a nested company-info
 * binding, both fixed at construction. The static inflate builds the concrete subclass through
 * DataBindingUtil. The constructor links the nested binding to this one, so the two act as a unit.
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
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;

/**
 * Binding for R.layout.itemview_all_product_header: the company block and title above the
 * grid of all products.
 */
public abstract class ItemviewAllProductHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView hktdcfairViewAllProductGridviewTitleTextview;

  @NonNull
  public final IncludeCompanyNameInfoBinding includeCompanyNameInfo;

  protected ItemviewAllProductHeaderBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView hktdcfairViewAllProductGridviewTitleTextview,
      IncludeCompanyNameInfoBinding includeCompanyNameInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hktdcfairViewAllProductGridviewTitleTextview = hktdcfairViewAllProductGridviewTitleTextview;
    this.includeCompanyNameInfo = includeCompanyNameInfo;
    // Makes this binding the container of the nested one, so the nested binding's rebind requests
    // go through this binding's rebind.
    setContainedBinding(this.includeCompanyNameInfo);
  }

  @NonNull
  public static ItemviewAllProductHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a null root the view gets no parent layout params and attachToRoot has no effect. When
    // root is non-null and attachToRoot is true, the inflated view is added to root.
    return DataBindingUtil.<ItemviewAllProductHeaderBinding>inflate(inflater, R.layout.itemview_all_product_header, root, attachToRoot);
  }
}
