/*
 * Gives typed, final references to eight views of the fragment_fairsearch_exhibitors layout: a
 * keyword filter area with its title and TagContainerLayout, a list-category text, and a result
 * area built from a FrameLayout, a SwipeRefreshLayout, a TextView and a RecyclerView. A concrete
 * subclass locates the views and passes them to the protected constructor, which only stores them.
 * Callers get an instance from the static inflate and bind methods. The non-deprecated overloads
 * fill in DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones, so every
 * factory path ends in a lookup keyed on R.layout.fragment_fairsearch_exhibitors.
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
 * The class is abstract, so instances come from the static factories, which return whatever
 * concrete binding the library links to this layout id.
 */
public abstract class FragmentFairsearchExhibitorsBinding extends ViewDataBinding {
  @NonNull
  public final TextView fairsearchExhibitorsResultFound;

  @NonNull
  public final FrameLayout fairsearchExhibitorsResultListFrameLayout;

  @NonNull
  public final RecyclerView fairsearchExhibitorsResultRecyclerview;

  @NonNull
  public final SwipeRefreshLayout fairsearchExhibitorsResultRefreshLayout;

  @NonNull
  public final TextView fairsearchNavibarExhibitorsListCategory;

  @NonNull
  public final LinearLayout hktdcfairSearchExhibitorFilterKeywordsArea;

  @NonNull
  public final TagContainerLayout hktdcfairSearchExhibitorFilterKeywordsTagviewGroup;

  @NonNull
  public final TextView hktdcfairSearchExhibitorFilterKeywordsTitle;

  /**
   * Views are assigned by position, and three parameters are TextView. A call that swaps
   * resultFound, the navibar category and the filter title still compiles but points each field at
   * the wrong view.
   */
  protected FragmentFairsearchExhibitorsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView fairsearchExhibitorsResultFound, FrameLayout fairsearchExhibitorsResultListFrameLayout,
      RecyclerView fairsearchExhibitorsResultRecyclerview, SwipeRefreshLayout fairsearchExhibitorsResultRefreshLayout,
      TextView fairsearchNavibarExhibitorsListCategory, LinearLayout hktdcfairSearchExhibitorFilterKeywordsArea,
      TagContainerLayout hktdcfairSearchExhibitorFilterKeywordsTagviewGroup,
      TextView hktdcfairSearchExhibitorFilterKeywordsTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fairsearchExhibitorsResultFound = fairsearchExhibitorsResultFound;
    this.fairsearchExhibitorsResultListFrameLayout = fairsearchExhibitorsResultListFrameLayout;
    this.fairsearchExhibitorsResultRecyclerview = fairsearchExhibitorsResultRecyclerview;
    this.fairsearchExhibitorsResultRefreshLayout = fairsearchExhibitorsResultRefreshLayout;
    this.fairsearchNavibarExhibitorsListCategory = fairsearchNavibarExhibitorsListCategory;
    this.hktdcfairSearchExhibitorFilterKeywordsArea = hktdcfairSearchExhibitorFilterKeywordsArea;
    this.hktdcfairSearchExhibitorFilterKeywordsTagviewGroup = hktdcfairSearchExhibitorFilterKeywordsTagviewGroup;
    this.hktdcfairSearchExhibitorFilterKeywordsTitle = hktdcfairSearchExhibitorFilterKeywordsTitle;
  }

  @NonNull
  public static FragmentFairsearchExhibitorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null when none has been set through DataBindingUtil; the
    // deprecated overload accepts a null component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFairsearchExhibitorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot true, the inflated tree is added to root. With false, root only supplies
    // layout parameters and the caller must add binding.getRoot() itself.
    return DataBindingUtil.<FragmentFairsearchExhibitorsBinding>inflate(inflater, R.layout.fragment_fairsearch_exhibitors, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFairsearchExhibitorsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFairsearchExhibitorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with a null parent and attachToRoot false, so the returned root is detached and
    // receives no layout parameters from a parent.
    return DataBindingUtil.<FragmentFairsearchExhibitorsBinding>inflate(inflater, R.layout.fragment_fairsearch_exhibitors, null, false, component);
  }

  public static FragmentFairsearchExhibitorsBinding bind(@NonNull View view) {
    // Used when the layout was already inflated elsewhere. The view must be the root of
    // fragment_fairsearch_exhibitors for the lookup by layout id to apply.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFairsearchExhibitorsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // ViewDataBinding.bind returns the base type, so the cast narrows it to this binding for the
    // same layout id.
    return (FragmentFairsearchExhibitorsBinding)bind(component, view, R.layout.fragment_fairsearch_exhibitors);
  }
}
