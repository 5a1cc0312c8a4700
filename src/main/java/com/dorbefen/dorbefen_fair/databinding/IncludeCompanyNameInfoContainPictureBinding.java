/*
 * Holds the picture ImageView and the included company name binding as final fields for the
 * picture layout's generated subclass.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

/**
 * Binding for R.layout.include_company_name_info_contain_picture: the company picture beside
 * the included company name block.
 */
public abstract class IncludeCompanyNameInfoContainPictureBinding extends ViewDataBinding {
  @NonNull
  public final IncludeCompanyNameInfoBinding companyNameInfo;

  @NonNull
  public final ImageView companyPicture;

  protected IncludeCompanyNameInfoContainPictureBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, IncludeCompanyNameInfoBinding companyNameInfo,
      ImageView companyPicture) {
    super(_bindingComponent, _root, _localFieldCount);
    this.companyNameInfo = companyNameInfo;
    // Registers the included binding with this one, so the child is driven as part of this
    // binding. It runs right after the field is set and before companyPicture is assigned.
    setContainedBinding(this.companyNameInfo);
    this.companyPicture = companyPicture;
  }
}
