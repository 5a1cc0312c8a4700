/*
 * Exposes the price TextView and the order-list RecyclerView of the small-orders block as final
 * fields. A subclass constructor fills them once, after it has found them in the inflated view
 * tree.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Binding for R.layout.include_small_orders_details: the price line and the list of order tiers
 * on the product detail screen.
 */
public abstract class IncludeSmallOrdersDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextView smallOrderDetailPriceText;

  @NonNull
  public final RecyclerView smallOrderList;

  protected IncludeSmallOrdersDetailsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView smallOrderDetailPriceText, RecyclerView smallOrderList) {
    super(_bindingComponent, _root, _localFieldCount);
    // Both references stay fixed for the binding's lifetime. A new inflation yields a new binding
    // instead of swapping views here.
    this.smallOrderDetailPriceText = smallOrderDetailPriceText;
    this.smallOrderList = smallOrderList;
  }
}
