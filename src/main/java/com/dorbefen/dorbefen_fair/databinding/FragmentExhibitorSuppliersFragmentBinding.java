/*
 * Declares the binding type for the fragment_exhibitor_suppliers_fragment layout: final references
 * to its id-bearing views and to the binding of an included company-name layout, all supplied by a
 * subclass through the protected constructor. The static inflate overloads create the view tree
 * and binding through DataBindingUtil, and the bind overloads attach a binding to a view that is
 * already inflated. The two-argument and one-argument overloads use DataBindingUtil's default
 * component, while the deprecated overloads accept an explicit component and do the actual work.
 * Callers use whichever entry point matches whether they have a parent ViewGroup or an existing
 * view.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail.DORBEFENProductDetailDescriptionCustom;
import com.dorbefen.hktdcfair.view.gridviews.FairSearchProductSimilarProductGridLayout;

public abstract class FragmentExhibitorSuppliersFragmentBinding extends ViewDataBinding {
  /**
   * Binding object for the included layout, not a View; its own fields give access to the included
   * views.
   */
  public final IncludeCompanyNameInfoContainPictureBinding companyNameInfoContainPicture;

  public final Button contactExhibitorBottomButton;

  /**
   * These description views, like the other fields, are assigned once in the constructor and are
   * never null-checked here; the subclass decides which inflated view fills each.
   */
  public final DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorBrandName;

  public final DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorFax;

  public final DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorIndustry;

  public final DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorMajorExportMarket;

  public final DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorNatureOfBusiness;

  public final DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorNumberOfStaff;

  public final DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorOfficeAddress;

  public final DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorProductServiceRange;

  public final DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorTelephone;

  public final DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorWebsite;

  public final DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorYearOfEstablishment;

  /**
   * Icon views paired with the telephone and website entries; only their references are kept, with
   * no binding logic attached.
   */
  public final ImageView fairSearchExhibitorDetailPhoneIcon;

  public final ImageView fairSearchExhibitorDetailPlanetIcon;

  public final ConstraintLayout fairSearchExhibitorDetailTelephoneConstraintLayout;

  public final ConstraintLayout fairSearchExhibitorDetailWebsiteConstraintLayout;

  public final LinearLayout hktdcfairExhibitorDetailProductHighlight;

  /**
   * Custom grid type used for the product highlight section; the LinearLayout field above is its
   * separate container reference.
   */
  public final FairSearchProductSimilarProductGridLayout hktdcfairExhibitorDetailProductHighlightGridLayout;

  /**
   * _localFieldCount is handed to ViewDataBinding to size its table of observed fields; every
   * other argument is stored as is.
   */
  protected FragmentExhibitorSuppliersFragmentBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, IncludeCompanyNameInfoContainPictureBinding companyNameInfoContainPicture,
      Button contactExhibitorBottomButton,
      DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorBrandName,
      DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorFax,
      DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorIndustry,
      DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorMajorExportMarket,
      DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorNatureOfBusiness,
      DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorNumberOfStaff,
      DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorOfficeAddress,
      DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorProductServiceRange,
      DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorTelephone,
      DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorWebsite,
      DORBEFENProductDetailDescriptionCustom customFairsearchExhibitorYearOfEstablishment,
      ImageView fairSearchExhibitorDetailPhoneIcon, ImageView fairSearchExhibitorDetailPlanetIcon,
      ConstraintLayout fairSearchExhibitorDetailTelephoneConstraintLayout,
      ConstraintLayout fairSearchExhibitorDetailWebsiteConstraintLayout,
      LinearLayout hktdcfairExhibitorDetailProductHighlight,
      FairSearchProductSimilarProductGridLayout hktdcfairExhibitorDetailProductHighlightGridLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.companyNameInfoContainPicture = companyNameInfoContainPicture;
    // Marks this binding as the container of the included one, which the subclass then drives from
    // its own invalidateAll, hasPendingBindings and executeBindings.
    setContainedBinding(this.companyNameInfoContainPicture);
    this.contactExhibitorBottomButton = contactExhibitorBottomButton;
    this.customFairsearchExhibitorBrandName = customFairsearchExhibitorBrandName;
    this.customFairsearchExhibitorFax = customFairsearchExhibitorFax;
    this.customFairsearchExhibitorIndustry = customFairsearchExhibitorIndustry;
    this.customFairsearchExhibitorMajorExportMarket = customFairsearchExhibitorMajorExportMarket;
    this.customFairsearchExhibitorNatureOfBusiness = customFairsearchExhibitorNatureOfBusiness;
    this.customFairsearchExhibitorNumberOfStaff = customFairsearchExhibitorNumberOfStaff;
    this.customFairsearchExhibitorOfficeAddress = customFairsearchExhibitorOfficeAddress;
    this.customFairsearchExhibitorProductServiceRange = customFairsearchExhibitorProductServiceRange;
    this.customFairsearchExhibitorTelephone = customFairsearchExhibitorTelephone;
    this.customFairsearchExhibitorWebsite = customFairsearchExhibitorWebsite;
    this.customFairsearchExhibitorYearOfEstablishment = customFairsearchExhibitorYearOfEstablishment;
    this.fairSearchExhibitorDetailPhoneIcon = fairSearchExhibitorDetailPhoneIcon;
    this.fairSearchExhibitorDetailPlanetIcon = fairSearchExhibitorDetailPlanetIcon;
    this.fairSearchExhibitorDetailTelephoneConstraintLayout = fairSearchExhibitorDetailTelephoneConstraintLayout;
    this.fairSearchExhibitorDetailWebsiteConstraintLayout = fairSearchExhibitorDetailWebsiteConstraintLayout;
    this.hktdcfairExhibitorDetailProductHighlight = hktdcfairExhibitorDetailProductHighlight;
    this.hktdcfairExhibitorDetailProductHighlightGridLayout = hktdcfairExhibitorDetailProductHighlightGridLayout;
  }

  /**
   * With a parent root, attachToRoot follows LayoutInflater rules: true adds the inflated view to
   * root, false only uses root for layout parameters.
   */
  public static FragmentExhibitorSuppliersFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as above, but takes an explicit component.
   */
  @Deprecated
  public static FragmentExhibitorSuppliersFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
    // The explicit type argument lets DataBindingUtil return this binding type for the inflated
    // layout resource.
    return DataBindingUtil.<FragmentExhibitorSuppliersFragmentBinding>inflate(inflater, R.layout.fragment_exhibitor_suppliers_fragment, root, attachToRoot, component);
  }

  /**
   * For callers with no parent; the view tree is inflated detached.
   */
  public static FragmentExhibitorSuppliersFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExhibitorSuppliersFragmentBinding inflate(LayoutInflater inflater,
      DataBindingComponent component) {
    // Passing null and false means no parent and no attachment, so layout parameters from a parent
    // are not applied.
    return DataBindingUtil.<FragmentExhibitorSuppliersFragmentBinding>inflate(inflater, R.layout.fragment_exhibitor_suppliers_fragment, null, false, component);
  }

  /**
   * The view passed in must be the root of this layout, or the returned binding will not match it.
   */
  public static FragmentExhibitorSuppliersFragmentBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExhibitorSuppliersFragmentBinding bind(View view,
      DataBindingComponent component) {
    // ViewDataBinding.bind returns the base type, so the result is cast to this layout's binding
    // type.
    return (FragmentExhibitorSuppliersFragmentBinding)bind(component, view, R.layout.fragment_exhibitor_suppliers_fragment);
  }
}
