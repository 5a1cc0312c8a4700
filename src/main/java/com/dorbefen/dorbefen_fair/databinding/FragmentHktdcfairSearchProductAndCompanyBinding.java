/*
 * Holds final, typed references to the named views of the product and company search screen,
 * passed in once by a generated subclass. The fields form groups: a tab row with two type labels,
 * tag containers for recent, popular and top category keywords, and two parallel result sections.
 * Each result section has its own progress bar, frame, count text, RecyclerView, refresh layout
 * and filter keyword block. No listener, adapter or text is set here; all of that is left to the
 * code holding the binding.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbefen.hktdcfair.view.tagview.TagContainerLayout;

/**
 * Typed access to the views of R.layout.fragment_hktdcfair_search_product_and_company: the
 * search type tabs, the recent, popular and top category keywords, and the product and
 * exhibitor result lists.
 */
public abstract class FragmentHktdcfairSearchProductAndCompanyBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout dorbefenSearchTypeTab;

  @NonNull
  public final TextView dorbefenUserSearchTypeCompanies;

  @NonNull
  public final TextView dorbefenUserSearchTypeProducts;

  /**
   * There are two separate ProgressBars, one per result section, so each list can show its loading
   * state on its own.
   */
  @NonNull
  public final ProgressBar hktdcfairFairSearchExhibitorProgress;

  @NonNull
  public final FrameLayout hktdcfairFairSearchExhibitorResultListFrameLayout;

  @NonNull
  public final ProgressBar hktdcfairFairSearchProductProgress;

  @NonNull
  public final FrameLayout hktdcfairFairSearchProductResultListFrameLayout;

  @NonNull
  public final LinearLayout hktdcfairPopularKeywordsArea;

  /**
   * TagContainerLayout is the app's own view class from the tagview package, not a platform
   * widget. Five fields use it.
   */
  @NonNull
  public final TagContainerLayout hktdcfairPopularTagviewGroup;

  @NonNull
  public final LinearLayout hktdcfairRecentSearchArea;

  @NonNull
  public final TagContainerLayout hktdcfairRecentTagviewGroup;

  @NonNull
  public final LinearLayout hktdcfairSearchExhibitorFilterKeywordsArea;

  @NonNull
  public final TagContainerLayout hktdcfairSearchExhibitorFilterKeywordsTagviewGroup;

  @NonNull
  public final TextView hktdcfairSearchExhibitorFilterKeywordsTitle;

  @NonNull
  public final TextView hktdcfairSearchExhibitorResultFound;

  /**
   * No adapter is attached here. The RecyclerView shows nothing until the holder of the binding
   * sets one.
   */
  @NonNull
  public final RecyclerView hktdcfairSearchExhibitorResultListRecyclerview;

  /**
   * Refresh gestures do nothing until the holder of the binding sets a listener on this layout.
   */
  @NonNull
  public final SwipeRefreshLayout hktdcfairSearchExhibitorResultRefreshLayout;

  /**
   * Declared as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View hktdcfairSearchNoResult;

  @NonNull
  public final FrameLayout hktdcfairSearchNoResultFrameLayout;

  /**
   * This is an ImageView, not a Button; clicks on it need a listener set on the view by the holder
   * of the binding.
   */
  @NonNull
  public final ImageView hktdcfairSearchPageTrashButton;

  @NonNull
  public final LinearLayout hktdcfairSearchProductFilterKeywordsArea;

  @NonNull
  public final TagContainerLayout hktdcfairSearchProductFilterKeywordsTagviewGroup;

  @NonNull
  public final TextView hktdcfairSearchProductFilterKeywordsTitle;

  @NonNull
  public final TextView hktdcfairSearchProductResultFound;

  @NonNull
  public final RecyclerView hktdcfairSearchProductResultListRecyclerview;

  @NonNull
  public final SwipeRefreshLayout hktdcfairSearchResultRefreshLayout;

  @NonNull
  public final LinearLayout hktdcfairTopcategoriesArea;

  @NonNull
  public final TagContainerLayout hktdcfairTopcategoriesTagviewGroup;

  @NonNull
  public final ScrollView hktdcfairUserSearchProductAndCompanyScrollview;

  /**
   * Parameters follow field declaration order, which is alphabetical. Many share a type: six
   * LinearLayouts, six TextViews and five TagContainerLayouts. Passing two of the same type in
   * swapped positions still compiles but wires the wrong view.
   */
  protected FragmentHktdcfairSearchProductAndCompanyBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout dorbefenSearchTypeTab,
      TextView dorbefenUserSearchTypeCompanies, TextView dorbefenUserSearchTypeProducts,
      ProgressBar hktdcfairFairSearchExhibitorProgress,
      FrameLayout hktdcfairFairSearchExhibitorResultListFrameLayout,
      ProgressBar hktdcfairFairSearchProductProgress,
      FrameLayout hktdcfairFairSearchProductResultListFrameLayout,
      LinearLayout hktdcfairPopularKeywordsArea, TagContainerLayout hktdcfairPopularTagviewGroup,
      LinearLayout hktdcfairRecentSearchArea, TagContainerLayout hktdcfairRecentTagviewGroup,
      LinearLayout hktdcfairSearchExhibitorFilterKeywordsArea,
      TagContainerLayout hktdcfairSearchExhibitorFilterKeywordsTagviewGroup,
      TextView hktdcfairSearchExhibitorFilterKeywordsTitle,
      TextView hktdcfairSearchExhibitorResultFound,
      RecyclerView hktdcfairSearchExhibitorResultListRecyclerview,
      SwipeRefreshLayout hktdcfairSearchExhibitorResultRefreshLayout, View hktdcfairSearchNoResult,
      FrameLayout hktdcfairSearchNoResultFrameLayout, ImageView hktdcfairSearchPageTrashButton,
      LinearLayout hktdcfairSearchProductFilterKeywordsArea,
      TagContainerLayout hktdcfairSearchProductFilterKeywordsTagviewGroup,
      TextView hktdcfairSearchProductFilterKeywordsTitle,
      TextView hktdcfairSearchProductResultFound,
      RecyclerView hktdcfairSearchProductResultListRecyclerview,
      SwipeRefreshLayout hktdcfairSearchResultRefreshLayout,
      LinearLayout hktdcfairTopcategoriesArea,
      TagContainerLayout hktdcfairTopcategoriesTagviewGroup,
      ScrollView hktdcfairUserSearchProductAndCompanyScrollview) {
    // super must run first. _localFieldCount tells ViewDataBinding how many observed fields to
    // track, and this happens before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.dorbefenSearchTypeTab = dorbefenSearchTypeTab;
    this.dorbefenUserSearchTypeCompanies = dorbefenUserSearchTypeCompanies;
    this.dorbefenUserSearchTypeProducts = dorbefenUserSearchTypeProducts;
    this.hktdcfairFairSearchExhibitorProgress = hktdcfairFairSearchExhibitorProgress;
    this.hktdcfairFairSearchExhibitorResultListFrameLayout = hktdcfairFairSearchExhibitorResultListFrameLayout;
    this.hktdcfairFairSearchProductProgress = hktdcfairFairSearchProductProgress;
    this.hktdcfairFairSearchProductResultListFrameLayout = hktdcfairFairSearchProductResultListFrameLayout;
    this.hktdcfairPopularKeywordsArea = hktdcfairPopularKeywordsArea;
    this.hktdcfairPopularTagviewGroup = hktdcfairPopularTagviewGroup;
    this.hktdcfairRecentSearchArea = hktdcfairRecentSearchArea;
    this.hktdcfairRecentTagviewGroup = hktdcfairRecentTagviewGroup;
    this.hktdcfairSearchExhibitorFilterKeywordsArea = hktdcfairSearchExhibitorFilterKeywordsArea;
    this.hktdcfairSearchExhibitorFilterKeywordsTagviewGroup = hktdcfairSearchExhibitorFilterKeywordsTagviewGroup;
    this.hktdcfairSearchExhibitorFilterKeywordsTitle = hktdcfairSearchExhibitorFilterKeywordsTitle;
    this.hktdcfairSearchExhibitorResultFound = hktdcfairSearchExhibitorResultFound;
    this.hktdcfairSearchExhibitorResultListRecyclerview = hktdcfairSearchExhibitorResultListRecyclerview;
    this.hktdcfairSearchExhibitorResultRefreshLayout = hktdcfairSearchExhibitorResultRefreshLayout;
    this.hktdcfairSearchNoResult = hktdcfairSearchNoResult;
    this.hktdcfairSearchNoResultFrameLayout = hktdcfairSearchNoResultFrameLayout;
    this.hktdcfairSearchPageTrashButton = hktdcfairSearchPageTrashButton;
    this.hktdcfairSearchProductFilterKeywordsArea = hktdcfairSearchProductFilterKeywordsArea;
    this.hktdcfairSearchProductFilterKeywordsTagviewGroup = hktdcfairSearchProductFilterKeywordsTagviewGroup;
    this.hktdcfairSearchProductFilterKeywordsTitle = hktdcfairSearchProductFilterKeywordsTitle;
    this.hktdcfairSearchProductResultFound = hktdcfairSearchProductResultFound;
    this.hktdcfairSearchProductResultListRecyclerview = hktdcfairSearchProductResultListRecyclerview;
    this.hktdcfairSearchResultRefreshLayout = hktdcfairSearchResultRefreshLayout;
    this.hktdcfairTopcategoriesArea = hktdcfairTopcategoriesArea;
    this.hktdcfairTopcategoriesTagviewGroup = hktdcfairTopcategoriesTagviewGroup;
    this.hktdcfairUserSearchProductAndCompanyScrollview = hktdcfairUserSearchProductAndCompanyScrollview;
  }
}
