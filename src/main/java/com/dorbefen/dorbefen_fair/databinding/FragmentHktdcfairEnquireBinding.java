/*
 * Holds final references to twenty-five views of the fragment_hktdcfair_enquire layout. These mix
 * plain widgets with the app's DORBEFENFairFloatLabelEditText and DORBEFENFairImageCheckBox types.
 * The protected constructor only stores views supplied by a concrete subclass, and callers reach
 * an instance through six static factories. The non-deprecated inflate overloads and bind pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads. Those ask DataBindingUtil or
 * ViewDataBinding for the binding tied to R.layout.fragment_hktdcfair_enquire, so the layout id
 * appears in three places that must change together.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.view.checkboxes.DORBEFENFairImageCheckBox;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;

/**
 * Each field is final and set once in the constructor, so a view swapped in the layout at runtime
 * is not reflected here.
 */
public abstract class FragmentHktdcfairEnquireBinding extends ViewDataBinding {
  /**
   * The date-related views are four fields of four different types: this Button, the llSelectDate
   * LinearLayout, the rlDatePicker RelativeLayout and the tvDatePicker TextView.
   */
  @NonNull
  public final Button btnClearDate;

  /**
   * Nine fields are declared TextView, so type alone does not separate companyNameTv from
   * productNameTv, tvDatePicker or the message texts.
   */
  @NonNull
  public final TextView companyNameTv;

  @NonNull
  public final TextView contactExhibitorCalculatorWordNumberText;

  @NonNull
  public final LinearLayout contactInformationLinearLayout;

  @NonNull
  public final TextView contactInformationTextview;

  @NonNull
  public final TextView enquireConfirmMessage;

  /**
   * This is a plain EditText, while the profile inputs below are DORBEFENFairFloatLabelEditText. Code
   * that walks all inputs must handle both types.
   */
  @NonNull
  public final EditText enquireMessageEdittext;

  @NonNull
  public final TextView enquirePromotionalMessage;

  /**
   * One of two DORBEFENFairImageCheckBox fields, with hktdcfairProfileSimilarProductCheckbox. Both
   * have the same type, so only the name tells them apart.
   */
  @NonNull
  public final DORBEFENFairImageCheckBox enquireReferralTermsCheckbox;

  @NonNull
  public final TextView enquireReferralTermsMessage;

  @NonNull
  public final DORBEFENFairFloatLabelEditText hktdcfairProfileCompanyNameEdittext;

  @NonNull
  public final DORBEFENFairFloatLabelEditText hktdcfairProfileEmailEdittext;

  @NonNull
  public final DORBEFENFairFloatLabelEditText hktdcfairProfileFirstNameEdittext;

  @NonNull
  public final DORBEFENFairFloatLabelEditText hktdcfairProfileLastNameEdittext;

  @NonNull
  public final DORBEFENFairFloatLabelEditText hktdcfairProfileRegionEdittext;

  @NonNull
  public final DORBEFENFairFloatLabelEditText hktdcfairProfileSalutationEdittext;

  @NonNull
  public final DORBEFENFairImageCheckBox hktdcfairProfileSimilarProductCheckbox;

  /**
   * This and productImage are the only ImageView fields.
   */
  @NonNull
  public final ImageView ivPreferenceGroupArrowIcon;

  @NonNull
  public final LinearLayout llSelectDate;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productNameTv;

  @NonNull
  public final RelativeLayout rlDatePicker;

  @NonNull
  public final TextView simliarProductSeparater;

  @NonNull
  public final LinearLayout simliarProductView;

  @NonNull
  public final TextView tvDatePicker;

  /**
   * Twenty-five views are assigned by position. Six consecutive parameters share
   * DORBEFENFairFloatLabelEditText and many are TextView, so a reordered call compiles and silently
   * swaps fields, such as first and last name.
   */
  protected FragmentHktdcfairEnquireBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button btnClearDate, TextView companyNameTv,
      TextView contactExhibitorCalculatorWordNumberText,
      LinearLayout contactInformationLinearLayout, TextView contactInformationTextview,
      TextView enquireConfirmMessage, EditText enquireMessageEdittext,
      TextView enquirePromotionalMessage, DORBEFENFairImageCheckBox enquireReferralTermsCheckbox,
      TextView enquireReferralTermsMessage,
      DORBEFENFairFloatLabelEditText hktdcfairProfileCompanyNameEdittext,
      DORBEFENFairFloatLabelEditText hktdcfairProfileEmailEdittext,
      DORBEFENFairFloatLabelEditText hktdcfairProfileFirstNameEdittext,
      DORBEFENFairFloatLabelEditText hktdcfairProfileLastNameEdittext,
      DORBEFENFairFloatLabelEditText hktdcfairProfileRegionEdittext,
      DORBEFENFairFloatLabelEditText hktdcfairProfileSalutationEdittext,
      DORBEFENFairImageCheckBox hktdcfairProfileSimilarProductCheckbox,
      ImageView ivPreferenceGroupArrowIcon, LinearLayout llSelectDate, ImageView productImage,
      TextView productNameTv, RelativeLayout rlDatePicker, TextView simliarProductSeparater,
      LinearLayout simliarProductView, TextView tvDatePicker) {
    // super receives the component, root and observed-field count before any view field is set.
    // The assignments that follow do no null checks, and @NonNull is not enforced at runtime, so a
    // null argument is stored as given.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClearDate = btnClearDate;
    this.companyNameTv = companyNameTv;
    this.contactExhibitorCalculatorWordNumberText = contactExhibitorCalculatorWordNumberText;
    this.contactInformationLinearLayout = contactInformationLinearLayout;
    this.contactInformationTextview = contactInformationTextview;
    this.enquireConfirmMessage = enquireConfirmMessage;
    this.enquireMessageEdittext = enquireMessageEdittext;
    this.enquirePromotionalMessage = enquirePromotionalMessage;
    this.enquireReferralTermsCheckbox = enquireReferralTermsCheckbox;
    this.enquireReferralTermsMessage = enquireReferralTermsMessage;
    this.hktdcfairProfileCompanyNameEdittext = hktdcfairProfileCompanyNameEdittext;
    this.hktdcfairProfileEmailEdittext = hktdcfairProfileEmailEdittext;
    this.hktdcfairProfileFirstNameEdittext = hktdcfairProfileFirstNameEdittext;
    this.hktdcfairProfileLastNameEdittext = hktdcfairProfileLastNameEdittext;
    this.hktdcfairProfileRegionEdittext = hktdcfairProfileRegionEdittext;
    this.hktdcfairProfileSalutationEdittext = hktdcfairProfileSalutationEdittext;
    this.hktdcfairProfileSimilarProductCheckbox = hktdcfairProfileSimilarProductCheckbox;
    this.ivPreferenceGroupArrowIcon = ivPreferenceGroupArrowIcon;
    this.llSelectDate = llSelectDate;
    this.productImage = productImage;
    this.productNameTv = productNameTv;
    this.rlDatePicker = rlDatePicker;
    this.simliarProductSeparater = simliarProductSeparater;
    this.simliarProductView = simliarProductView;
    this.tvDatePicker = tvDatePicker;
  }

  @NonNull
  public static FragmentHktdcfairEnquireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated tree is added to root. When false, root only
    // supplies layout parameters and the caller adds the returned root itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHktdcfairEnquireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // DataBindingUtil returns the binding class linked to this layout id, and the type argument
    // assumes that class is this one.
    return DataBindingUtil.<FragmentHktdcfairEnquireBinding>inflate(inflater, R.layout.fragment_hktdcfair_enquire, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHktdcfairEnquireBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent, so the root comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHktdcfairEnquireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // A null parent and false leave the root without a parent or parent-derived layout parameters,
    // which suits views the caller places by hand.
    return DataBindingUtil.<FragmentHktdcfairEnquireBinding>inflate(inflater, R.layout.fragment_hktdcfair_enquire, null, false, component);
  }

  public static FragmentHktdcfairEnquireBinding bind(@NonNull View view) {
    // For views already inflated from fragment_hktdcfair_enquire without going through data
    // binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHktdcfairEnquireBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The base-class lookup is keyed on this layout id and returns the base type, so the cast
    // exposes the twenty-five typed fields.
    return (FragmentHktdcfairEnquireBinding)bind(component, view, R.layout.fragment_hktdcfair_enquire);
  }
}
