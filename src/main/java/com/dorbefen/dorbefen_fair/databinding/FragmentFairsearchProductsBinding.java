/*
 * Exposes final references to eight views of the fragment_fairsearch_products layout: a keyword
 * filter area with its TextView title and TagContainerLayout, a navibar category text, and a
 * result list made of a FrameLayout, a SwipeRefreshLayout, a TextView and a RecyclerView. The
 * protected constructor only stores views that a concrete subclass finds. Callers use the static
 * factories. The two-argument inflate and single-view bind pass
 * DataBindingUtil.getDefaultComponent() to their deprecated overloads, and those ask
 * DataBindingUtil or ViewDataBinding for the binding of R.layout.fragment_fairsearch_products.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.view.tagview.TagContainerLayout;

/**
 * The class is abstract, so it cannot be built directly. The inflate and bind methods return the
 * concrete binding the library associates with this layout.
 */
public abstract class FragmentFairsearchProductsBinding extends ViewDataBinding {
  @NonNull
  public final TextView fairsearchNavibarProductsListCategory;

  @NonNull
  public final TextView fairsearchProductsResultFound;

  @NonNull
  public final FrameLayout fairsearchProductsResultListFrameLayout;

  @NonNull
  public final RecyclerView fairsearchProductsResultRecyclerview;

  @NonNull
  public final SwipeRefreshLayout fairsearchProductsResultRefreshLayout;

  @NonNull
  public final LinearLayout hktdcfairSearchProductFilterKeywordsArea;

  @NonNull
  public final TagContainerLayout hktdcfairSearchProductFilterKeywordsTagviewGroup;

  @NonNull
  public final TextView hktdcfairSearchProductFilterKeywordsTitle;

  /**
   * The first two view parameters are both TextView: the navibar category, then resultFound.
   * Passing them in reverse compiles and swaps the two fields, and the same risk applies to the
   * filter title.
   */
  protected FragmentFairsearchProductsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView fairsearchNavibarProductsListCategory,
      TextView fairsearchProductsResultFound, FrameLayout fairsearchProductsResultListFrameLayout,
      RecyclerView fairsearchProductsResultRecyclerview, SwipeRefreshLayout fairsearchProductsResultRefreshLayout,
      LinearLayout hktdcfairSearchProductFilterKeywordsArea,
      TagContainerLayout hktdcfairSearchProductFilterKeywordsTagviewGroup,
      TextView hktdcfairSearchProductFilterKeywordsTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fairsearchNavibarProductsListCategory = fairsearchNavibarProductsListCategory;
    this.fairsearchProductsResultFound = fairsearchProductsResultFound;
    this.fairsearchProductsResultListFrameLayout = fairsearchProductsResultListFrameLayout;
    this.fairsearchProductsResultRecyclerview = fairsearchProductsResultRecyclerview;
    this.fairsearchProductsResultRefreshLayout = fairsearchProductsResultRefreshLayout;
    this.hktdcfairSearchProductFilterKeywordsArea = hktdcfairSearchProductFilterKeywordsArea;
    this.hktdcfairSearchProductFilterKeywordsTagviewGroup = hktdcfairSearchProductFilterKeywordsTagviewGroup;
    this.hktdcfairSearchProductFilterKeywordsTitle = hktdcfairSearchProductFilterKeywordsTitle;
  }

  @NonNull
  public static FragmentFairsearchProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated tree is added to root or only sized by root's
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFairsearchProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // Every inflate path uses the same layout id, so changing it here without changing the other
    // three methods would make the overloads return views of different layouts.
    return DataBindingUtil.<FragmentFairsearchProductsBinding>inflate(inflater, R.layout.fragment_fairsearch_products, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFairsearchProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFairsearchProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // A null parent with attachToRoot false returns a detached root with no parent-derived layout
    // parameters. The caller adds binding.getRoot() where it is needed.
    return DataBindingUtil.<FragmentFairsearchProductsBinding>inflate(inflater, R.layout.fragment_fairsearch_products, null, false, component);
  }

  public static FragmentFairsearchProductsBinding bind(@NonNull View view) {
    // Binds a view that was inflated from this layout without data binding, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFairsearchProductsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The base-class bind is looked up by layout id and returns ViewDataBinding, so this cast
    // gives callers the typed fields.
    return (FragmentFairsearchProductsBinding)bind(component, view, R.layout.fragment_fairsearch_products);
  }
}
