/*
 * Keeps final, typed handles to the similar product prompt TextView and RecyclerView, filled once
 * by the generated subclass through the constructor.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Binding for R.layout.fragment_similar_product_list: a prompt line above the list of similar
 * products the enquiry form offers.
 */
public abstract class FragmentSimilarProductListBinding extends ViewDataBinding {
  @NonNull
  public final TextView similarProductListPromptMessageTextView;

  @NonNull
  public final RecyclerView similarProductRecycleView;

  /**
   * No adapter or text is set here; the code holding the binding fills both views.
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected FragmentSimilarProductListBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView similarProductListPromptMessageTextView,
      RecyclerView similarProductRecycleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.similarProductListPromptMessageTextView = similarProductListPromptMessageTextView;
    this.similarProductRecycleView = similarProductRecycleView;
  }
}
