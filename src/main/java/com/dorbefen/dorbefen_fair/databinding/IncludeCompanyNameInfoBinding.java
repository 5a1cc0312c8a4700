/*
 * Exposes the four views of the company name block as final typed fields, set once by the
 * generated subclass.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binding for R.layout.include_company_name_info: company name, region and booth, included in
 * the company and product headers.
 */
public abstract class IncludeCompanyNameInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView boothNumberTv;

  @NonNull
  public final TextView cityNameTv;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final TextView teamWorkTv;

  /**
   * Parameters run in field order: booth, city, icon, team. The Impl reads them from slots 4, 2, 3
   * and 1, so slot order and argument order are unrelated.
   */
  protected IncludeCompanyNameInfoBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView boothNumberTv, TextView cityNameTv, ImageView locationIcon,
      TextView teamWorkTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.boothNumberTv = boothNumberTv;
    this.cityNameTv = cityNameTv;
    this.locationIcon = locationIcon;
    this.teamWorkTv = teamWorkTv;
  }
}
