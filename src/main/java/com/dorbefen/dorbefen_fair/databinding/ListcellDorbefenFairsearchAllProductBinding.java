/*
 * Declares one cell of the all-products grid: a product ImageView and a title TextView, both fixed
 * at construction. The static inflate returns the concrete subclass that DataBindingUtil builds
 * for the listcell layout. The constructor stores the two views after the parent records the root
 * and field count.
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
 * Binding for R.layout.listcell_dorbefen_fairsearch_all_product: one product in the all-products
 * grid.
 */
public abstract class ListcellDorbefenFairsearchAllProductBinding extends ViewDataBinding {
  @NonNull
  public final ImageView hktdcfairViewAllProductImageview;

  @NonNull
  public final TextView hktdcfairViewAllProductTitleTextview;

  protected ListcellDorbefenFairsearchAllProductBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView hktdcfairViewAllProductImageview,
      TextView hktdcfairViewAllProductTitleTextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hktdcfairViewAllProductImageview = hktdcfairViewAllProductImageview;
    this.hktdcfairViewAllProductTitleTextview = hktdcfairViewAllProductTitleTextview;
  }

  @NonNull
  public static ListcellDorbefenFairsearchAllProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The returned binding's fields are usable at once. Pass attachToRoot false when a container
    // such as a RecyclerView attaches the item view itself.
    return DataBindingUtil.<ListcellDorbefenFairsearchAllProductBinding>inflate(inflater, R.layout.listcell_dorbefen_fairsearch_all_product, root, attachToRoot);
  }
}
