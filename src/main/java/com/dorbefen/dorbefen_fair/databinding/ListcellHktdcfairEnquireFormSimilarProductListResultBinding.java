/*
 * Declares one similar-product cell of the enquiry form: a company-name TextView, an icon
 * ImageView, a product ImageView and a name TextView. All four are fixed by the constructor.
 * inflate builds the concrete subclass through DataBindingUtil for the matching listcell layout.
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
 * Binding for R.layout.listcell_hktdcfair_enquire_form_similar_product_list_result: one similar
 * product with its tick icon.
 */
public abstract class ListcellHktdcfairEnquireFormSimilarProductListResultBinding extends ViewDataBinding {
  @NonNull
  public final TextView similarProductListResultCompanyNameTextView;

  /**
   * The icon is the first view in the layout (slot 1 in the subclass), even though it is the
   * second parameter here.
   */
  @NonNull
  public final ImageView similarProductListResultIcon;

  @NonNull
  public final ImageView similarProductListResultImage;

  @NonNull
  public final TextView similarProductListResultNameTextView;

  /**
   * Parameters are in alphabetical field order, so the company name comes first although it is the
   * last view in the layout.
   */
  protected ListcellHktdcfairEnquireFormSimilarProductListResultBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView similarProductListResultCompanyNameTextView,
      ImageView similarProductListResultIcon, ImageView similarProductListResultImage,
      TextView similarProductListResultNameTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.similarProductListResultCompanyNameTextView = similarProductListResultCompanyNameTextView;
    this.similarProductListResultIcon = similarProductListResultIcon;
    this.similarProductListResultImage = similarProductListResultImage;
    this.similarProductListResultNameTextView = similarProductListResultNameTextView;
  }

  @NonNull
  public static ListcellHktdcfairEnquireFormSimilarProductListResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Returns the concrete binding with all four fields set. attachToRoot decides whether the view
    // is added to root straight away.
    return DataBindingUtil.<ListcellHktdcfairEnquireFormSimilarProductListResultBinding>inflate(inflater, R.layout.listcell_hktdcfair_enquire_form_similar_product_list_result, root, attachToRoot);
  }
}
