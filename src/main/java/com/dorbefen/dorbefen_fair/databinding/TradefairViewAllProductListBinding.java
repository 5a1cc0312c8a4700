/*
 * Abstract data-binding class for the layout tradefair_view_all_product_list. It exposes six views
 * of that layout as final fields and offers static factories that either inflate the layout or
 * bind an already inflated view. Every factory ends in DataBindingUtil or the ViewDataBinding bind
 * helper, which builds the concrete subclass that looks up the views and passes them to the
 * constructor. The overloads without a component argument pass DataBindingUtil's default
 * component.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.view.tagview.TagContainerLayout;

public abstract class TradefairViewAllProductListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout dorbefenContactExhibitorButton;

  @NonNull
  public final TextView dorbefenContactExhibitorButtonText;

  @NonNull
  public final LinearLayout hktdcfairSearchProductFilterKeywordsArea;

  @NonNull
  public final TagContainerLayout hktdcfairSearchProductFilterKeywordsTagviewGroup;

  @NonNull
  public final TextView hktdcfairSearchProductFilterKeywordsTitle;

  @NonNull
  public final RecyclerView hktdcfairViewAllProductList;

  /**
   * The subclass looks up each view in the inflated tree and passes it in here. The views are
   * stored unchanged, so every field refers to a view inside _root.
   */
  protected TradefairViewAllProductListBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout dorbefenContactExhibitorButton,
      TextView dorbefenContactExhibitorButtonText, LinearLayout hktdcfairSearchProductFilterKeywordsArea,
      TagContainerLayout hktdcfairSearchProductFilterKeywordsTagviewGroup,
      TextView hktdcfairSearchProductFilterKeywordsTitle, RecyclerView hktdcfairViewAllProductList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dorbefenContactExhibitorButton = dorbefenContactExhibitorButton;
    this.dorbefenContactExhibitorButtonText = dorbefenContactExhibitorButtonText;
    this.hktdcfairSearchProductFilterKeywordsArea = hktdcfairSearchProductFilterKeywordsArea;
    this.hktdcfairSearchProductFilterKeywordsTagviewGroup = hktdcfairSearchProductFilterKeywordsTagviewGroup;
    this.hktdcfairSearchProductFilterKeywordsTitle = hktdcfairSearchProductFilterKeywordsTitle;
    this.hktdcfairViewAllProductList = hktdcfairViewAllProductList;
  }

  @NonNull
  public static TradefairViewAllProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Routes through the four-argument overload with the default component, so both paths inflate
    // the same layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**Deprecated use {@link #inflate(inflater, viewGroup, false, component)} */
  @NonNull
  @Deprecated
  public static TradefairViewAllProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // DataBindingUtil inflates the layout and returns its generated binding. The result is typed
    // by the caller's assignment, so it only works if the binding mapper produces this class for
    // this layout id.
    return DataBindingUtil.inflate(inflater, R.layout.tradefair_view_all_product_list, root, attachToRoot, component);
  }

  @NonNull
  public static TradefairViewAllProductListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the overload above, but with no parent view and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**Deprecated use {@link #inflate(inflater, false, component)} */
  @NonNull
  @Deprecated
  public static TradefairViewAllProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // A null parent with attachToRoot false means the inflated root gets no parent's layout params
    // and is not added to any view group. The caller must attach it.
    return DataBindingUtil.inflate(inflater, R.layout.tradefair_view_all_product_list, null, false, component);
  }

  @NonNull
  public static TradefairViewAllProductListBinding bind(@NonNull View view) {
    // Uses the default component, which matches bind(view, component) with the same value.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**Deprecated use {@link #bind(view, component)} */
  @Deprecated
  public static TradefairViewAllProductListBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The base helper builds the binding registered for this layout id over the existing view
    // tree. The cast relies on that binding being a subclass of this type.
    return (TradefairViewAllProductListBinding)bind(component, view, R.layout.tradefair_view_all_product_list);
  }
}
