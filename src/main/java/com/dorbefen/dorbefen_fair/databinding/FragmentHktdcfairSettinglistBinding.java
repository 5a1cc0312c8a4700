/*
 * Declares the settings screen's binding type: one final view field for each view in
 * fragment_hktdcfair_settinglist, each set once by the protected constructor. Static factories
 * either inflate that layout or bind a view that already exists. The three-argument inflate, the
 * one-argument inflate and bind(View) each pass the default DataBindingComponent to a deprecated
 * overload that takes an explicit component. Those overloads call DataBindingUtil.inflate or the
 * base bind with this layout's id and cast the result to this type. Callers reach the views
 * through the fields; nothing here holds data or reacts to changes.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.view.buttons.DORBEFENFairDimableImageButton;

/**
 * Fields and constructor parameters follow the ASCII order of their names, not their slot order in
 * the subclass. For example, ShareAppText comes before ShareFeedbackText, which comes before
 * ShareappCellview, because uppercase letters sort before lowercase.
 */
public abstract class FragmentHktdcfairSettinglistBinding extends ViewDataBinding {
  /**
   * The subclass fills this field from slot 1 of its bindings array.
   */
  @NonNull
  public final LinearLayout hktdcfairSettingAccountEmailLayout;

  @NonNull
  public final TextView hktdcfairSettingAccountEmailTextview;

  @NonNull
  public final TextView hktdcfairSettingAccountNumberTextview;

  @NonNull
  public final TextView hktdcfairSettingAppVersionTextview;

  @NonNull
  public final Button hktdcfairSettingEuLawButton;

  @NonNull
  public final LinearLayout hktdcfairSettingFeedbackCellview;

  @NonNull
  public final TextView hktdcfairSettingFingerprintText;

  @NonNull
  public final LinearLayout hktdcfairSettingFollowButtonsGroup;

  /**
   * The six follow buttons share the DORBEFENFairDimableImageButton type and are ordered by name,
   * not by their subclass slots 35 to 40. So Linkin, which comes second, reads slot 37, and
   * Twitter reads slot 36.
   */
  @NonNull
  public final DORBEFENFairDimableImageButton hktdcfairSettingFollowFacebookButton;

  @NonNull
  public final DORBEFENFairDimableImageButton hktdcfairSettingFollowLinkinButton;

  @NonNull
  public final DORBEFENFairDimableImageButton hktdcfairSettingFollowTwitterButton;

  @NonNull
  public final DORBEFENFairDimableImageButton hktdcfairSettingFollowWechatButton;

  @NonNull
  public final DORBEFENFairDimableImageButton hktdcfairSettingFollowWeiboButton;

  @NonNull
  public final DORBEFENFairDimableImageButton hktdcfairSettingFollowYoutubeButton;

  /**
   * Each language, En, Tc and Sc, has an ImageView button and a RelativeLayout cellview. A mix-up
   * between two languages of the same kind still compiles, so only the names keep them apart.
   */
  @NonNull
  public final ImageView hktdcfairSettingLanguageEnButton;

  @NonNull
  public final RelativeLayout hktdcfairSettingLanguageEnButtonCellview;

  @NonNull
  public final ImageView hktdcfairSettingLanguageIconImageview;

  @NonNull
  public final ImageView hktdcfairSettingLanguageScButton;

  @NonNull
  public final RelativeLayout hktdcfairSettingLanguageScButtonCellview;

  @NonNull
  public final ImageView hktdcfairSettingLanguageTcButton;

  @NonNull
  public final RelativeLayout hktdcfairSettingLanguageTcButtonCellview;

  @NonNull
  public final TextView hktdcfairSettingLanguageTitleTextview;

  @NonNull
  public final FrameLayout hktdcfairSettingLogInOutCellview;

  @NonNull
  public final ImageView hktdcfairSettingLogInOutCellviewIcon;

  @NonNull
  public final TextView hktdcfairSettingLogInOutCellviewTitle;

  @NonNull
  public final ImageView hktdcfairSettingNotificationIconImageview;

  /**
   * The notification switch and the touch switch are both Switch, so swapping them in the
   * constructor's argument list would not be caught at compile time.
   */
  @NonNull
  public final Switch hktdcfairSettingNotificationSwitch;

  @NonNull
  public final TextView hktdcfairSettingNotificationText;

  @NonNull
  public final Button hktdcfairSettingPolicyButton;

  @NonNull
  public final FrameLayout hktdcfairSettingRateAppLl;

  @NonNull
  public final TextView hktdcfairSettingRateAppTv;

  @NonNull
  public final TextView hktdcfairSettingRegistrationText;

  @NonNull
  public final TextView hktdcfairSettingShareAppText;

  @NonNull
  public final TextView hktdcfairSettingShareFeedbackText;

  @NonNull
  public final LinearLayout hktdcfairSettingShareappCellview;

  @NonNull
  public final Button hktdcfairSettingTermsConditionButton;

  @NonNull
  public final ImageView hktdcfairSettingTouchIconImageview;

  @NonNull
  public final Switch hktdcfairSettingTouchSwitch;

  /**
   * imageView6 and textView10 keep the layout's plain ids as names, so they sort after every
   * hktdcfair field.
   */
  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final TextView textView10;

  /**
   * Parameters are taken by position, in the same order as the fields. Many of them share a type:
   * there are several TextViews, ImageViews and DORBEFENFairDimableImageButtons. Swapping two of the
   * same type still compiles but puts the wrong view in a field. Any change here must match the
   * argument order in the subclass.
   */
  protected FragmentHktdcfairSettinglistBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout hktdcfairSettingAccountEmailLayout, TextView hktdcfairSettingAccountEmailTextview,
      TextView hktdcfairSettingAccountNumberTextview, TextView hktdcfairSettingAppVersionTextview,
      Button hktdcfairSettingEuLawButton, LinearLayout hktdcfairSettingFeedbackCellview,
      TextView hktdcfairSettingFingerprintText, LinearLayout hktdcfairSettingFollowButtonsGroup,
      DORBEFENFairDimableImageButton hktdcfairSettingFollowFacebookButton,
      DORBEFENFairDimableImageButton hktdcfairSettingFollowLinkinButton,
      DORBEFENFairDimableImageButton hktdcfairSettingFollowTwitterButton,
      DORBEFENFairDimableImageButton hktdcfairSettingFollowWechatButton,
      DORBEFENFairDimableImageButton hktdcfairSettingFollowWeiboButton,
      DORBEFENFairDimableImageButton hktdcfairSettingFollowYoutubeButton,
      ImageView hktdcfairSettingLanguageEnButton,
      RelativeLayout hktdcfairSettingLanguageEnButtonCellview,
      ImageView hktdcfairSettingLanguageIconImageview, ImageView hktdcfairSettingLanguageScButton,
      RelativeLayout hktdcfairSettingLanguageScButtonCellview,
      ImageView hktdcfairSettingLanguageTcButton,
      RelativeLayout hktdcfairSettingLanguageTcButtonCellview,
      TextView hktdcfairSettingLanguageTitleTextview, FrameLayout hktdcfairSettingLogInOutCellview,
      ImageView hktdcfairSettingLogInOutCellviewIcon, TextView hktdcfairSettingLogInOutCellviewTitle,
      ImageView hktdcfairSettingNotificationIconImageview, Switch hktdcfairSettingNotificationSwitch,
      TextView hktdcfairSettingNotificationText, Button hktdcfairSettingPolicyButton,
      FrameLayout hktdcfairSettingRateAppLl, TextView hktdcfairSettingRateAppTv,
      TextView hktdcfairSettingRegistrationText, TextView hktdcfairSettingShareAppText,
      TextView hktdcfairSettingShareFeedbackText, LinearLayout hktdcfairSettingShareappCellview,
      Button hktdcfairSettingTermsConditionButton,
      ImageView hktdcfairSettingTouchIconImageview, Switch hktdcfairSettingTouchSwitch,
      ImageView imageView6, TextView textView10) {
    // _localFieldCount is the number of observable fields the base tracks; the subclass passes 0.
    // The assignments that follow only copy references, so their order does not matter.
    super(_bindingComponent, _root, _localFieldCount);
    this.hktdcfairSettingAccountEmailLayout = hktdcfairSettingAccountEmailLayout;
    this.hktdcfairSettingAccountEmailTextview = hktdcfairSettingAccountEmailTextview;
    this.hktdcfairSettingAccountNumberTextview = hktdcfairSettingAccountNumberTextview;
    this.hktdcfairSettingAppVersionTextview = hktdcfairSettingAppVersionTextview;
    this.hktdcfairSettingEuLawButton = hktdcfairSettingEuLawButton;
    this.hktdcfairSettingFeedbackCellview = hktdcfairSettingFeedbackCellview;
    this.hktdcfairSettingFingerprintText = hktdcfairSettingFingerprintText;
    this.hktdcfairSettingFollowButtonsGroup = hktdcfairSettingFollowButtonsGroup;
    this.hktdcfairSettingFollowFacebookButton = hktdcfairSettingFollowFacebookButton;
    this.hktdcfairSettingFollowLinkinButton = hktdcfairSettingFollowLinkinButton;
    this.hktdcfairSettingFollowTwitterButton = hktdcfairSettingFollowTwitterButton;
    this.hktdcfairSettingFollowWechatButton = hktdcfairSettingFollowWechatButton;
    this.hktdcfairSettingFollowWeiboButton = hktdcfairSettingFollowWeiboButton;
    this.hktdcfairSettingFollowYoutubeButton = hktdcfairSettingFollowYoutubeButton;
    this.hktdcfairSettingLanguageEnButton = hktdcfairSettingLanguageEnButton;
    this.hktdcfairSettingLanguageEnButtonCellview = hktdcfairSettingLanguageEnButtonCellview;
    this.hktdcfairSettingLanguageIconImageview = hktdcfairSettingLanguageIconImageview;
    this.hktdcfairSettingLanguageScButton = hktdcfairSettingLanguageScButton;
    this.hktdcfairSettingLanguageScButtonCellview = hktdcfairSettingLanguageScButtonCellview;
    this.hktdcfairSettingLanguageTcButton = hktdcfairSettingLanguageTcButton;
    this.hktdcfairSettingLanguageTcButtonCellview = hktdcfairSettingLanguageTcButtonCellview;
    this.hktdcfairSettingLanguageTitleTextview = hktdcfairSettingLanguageTitleTextview;
    this.hktdcfairSettingLogInOutCellview = hktdcfairSettingLogInOutCellview;
    this.hktdcfairSettingLogInOutCellviewIcon = hktdcfairSettingLogInOutCellviewIcon;
    this.hktdcfairSettingLogInOutCellviewTitle = hktdcfairSettingLogInOutCellviewTitle;
    this.hktdcfairSettingNotificationIconImageview = hktdcfairSettingNotificationIconImageview;
    this.hktdcfairSettingNotificationSwitch = hktdcfairSettingNotificationSwitch;
    this.hktdcfairSettingNotificationText = hktdcfairSettingNotificationText;
    this.hktdcfairSettingPolicyButton = hktdcfairSettingPolicyButton;
    this.hktdcfairSettingRateAppLl = hktdcfairSettingRateAppLl;
    this.hktdcfairSettingRateAppTv = hktdcfairSettingRateAppTv;
    this.hktdcfairSettingRegistrationText = hktdcfairSettingRegistrationText;
    this.hktdcfairSettingShareAppText = hktdcfairSettingShareAppText;
    this.hktdcfairSettingShareFeedbackText = hktdcfairSettingShareFeedbackText;
    this.hktdcfairSettingShareappCellview = hktdcfairSettingShareappCellview;
    this.hktdcfairSettingTermsConditionButton = hktdcfairSettingTermsConditionButton;
    this.hktdcfairSettingTouchIconImageview = hktdcfairSettingTouchIconImageview;
    this.hktdcfairSettingTouchSwitch = hktdcfairSettingTouchSwitch;
    this.imageView6 = imageView6;
    this.textView10 = textView10;
  }

  /**
   * Uses the default component. With attachToRoot true, the inflated view is added to root. With a
   * non-null root and attachToRoot false, root only supplies layout params, as with
   * LayoutInflater.
   */
  @NonNull
  public static FragmentHktdcfairSettinglistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHktdcfairSettinglistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // DataBindingUtil.inflate returns the binding created for this layout id; the cast relies on
    // that binding being a subclass of this type, such as FragmentHktdcfairSettinglistBindingImpl.
    return (FragmentHktdcfairSettinglistBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_hktdcfair_settinglist, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the root view gets no parent layout params
   * until the caller adds it to a container.
   */
  @NonNull
  public static FragmentHktdcfairSettinglistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHktdcfairSettinglistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // A null root with attachToRoot false leaves the returned binding's root view detached.
    return (FragmentHktdcfairSettinglistBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_hktdcfair_settinglist, null, false, component);
  }

  /**
   * Meant for a view already inflated from fragment_hktdcfair_settinglist; it uses the default
   * component.
   */
  public static FragmentHktdcfairSettinglistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHktdcfairSettinglistBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The base bind is given this layout id, and the cast assumes the binding it returns is of
    // this type.
    return (FragmentHktdcfairSettinglistBinding)bind(component, view, R.layout.fragment_hktdcfair_settinglist);
  }
}
