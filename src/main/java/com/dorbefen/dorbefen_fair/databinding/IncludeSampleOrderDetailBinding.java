/*
 * Gives typed access to the six TextViews of the sample order detail layout. A static inflate
 * method builds the view tree and its binding in one call.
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
 * Binding for R.layout.include_sample_order_detail: one sample or small order price tier.
 */
public abstract class IncludeSampleOrderDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView productsDetailLabelOrderQuantityTitle;

  @NonNull
  public final TextView productsDetailLabelPriceUnitTitle;

  @NonNull
  public final TextView productsDetailLabelSmallOrder;

  @NonNull
  public final TextView smallOrderDetailPricePerPieceText;

  @NonNull
  public final TextView smallOrderDetailProcessingText;

  @NonNull
  public final TextView smallOrderDetailQuantityText;

  /**
   * The six TextViews arrive in field order and are told apart only by position, so a subclass
   * that passes them out of order still compiles.
   */
  protected IncludeSampleOrderDetailBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView productsDetailLabelOrderQuantityTitle,
      TextView productsDetailLabelPriceUnitTitle, TextView productsDetailLabelSmallOrder,
      TextView smallOrderDetailPricePerPieceText, TextView smallOrderDetailProcessingText,
      TextView smallOrderDetailQuantityText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.productsDetailLabelOrderQuantityTitle = productsDetailLabelOrderQuantityTitle;
    this.productsDetailLabelPriceUnitTitle = productsDetailLabelPriceUnitTitle;
    this.productsDetailLabelSmallOrder = productsDetailLabelSmallOrder;
    this.smallOrderDetailPricePerPieceText = smallOrderDetailPricePerPieceText;
    this.smallOrderDetailProcessingText = smallOrderDetailProcessingText;
    this.smallOrderDetailQuantityText = smallOrderDetailQuantityText;
  }

  /**
   * root and attachToRoot work as in LayoutInflater: when attachToRoot is false, root only
   * supplies layout params and may be null.
   */
  @NonNull
  public static IncludeSampleOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The type argument only sets the static return type. The binding object itself is the class
    // that DataBindingUtil has registered for R.layout.include_sample_order_detail.
    return DataBindingUtil.<IncludeSampleOrderDetailBinding>inflate(inflater, R.layout.include_sample_order_detail, root, attachToRoot);
  }
}
