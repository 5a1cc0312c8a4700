/*
 * Typed binding for the badge_fragment_native_registration layout; note the layout id does not
 * follow the class name. It exposes a banner image, two image check boxes, text views, a selection
 * row and two plain View areas as public final fields, plus one BadgeNativeRegistrationViewModel
 * property. The constructor only stores the views. The model is set afterwards through the
 * abstract setter, which a concrete subclass implements, and read back through the getter. Every
 * static inflate and bind overload resolves to the same layout id and falls back to
 * DataBindingUtil.getDefaultComponent() when no component is passed.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.tradefairs.BadgeNativeRegistrationViewModel;
import com.dorbefen.hktdcfair.view.ResizableImageView;
import com.dorbefen.hktdcfair.view.checkboxes.DORBEFENFairImageCheckBox;

public abstract class BadgeNativeRegistrationBinding extends ViewDataBinding {

    @NonNull
    public final ResizableImageView badgeRegisterTopBanner;

    @NonNull
    public final DORBEFENFairImageCheckBox cbEuItem;

    @NonNull
    public final DORBEFENFairImageCheckBox cbTermOfUse;

    @NonNull
    public final TextView labelProductHandled;

    @NonNull
    public final RelativeLayout rlSelectProduct;

    @NonNull
    public final TextView tvEuItem;

    @NonNull
    public final TextView tvSelectProduct;

    @NonNull
    public final TextView tvTermOfUse;

    /**
     * Typed as plain View, like vTermOfUseCheckboxArea below; these two are the only fields
     * without a specific widget type.
     */
    @NonNull
    public final View vEuItemCheckboxArea;

    @NonNull
    public final View vTermOfUseCheckboxArea;

    @Bindable
    protected BadgeNativeRegistrationViewModel mRegistrationViewModel;

    /**
     * Ten view parameters in field order. A subclass must pass its mapped views in exactly this
     * order: several share a type, so a swap would not fail and would bind the wrong views.
     */
    protected BadgeNativeRegistrationBinding(DataBindingComponent _bindingComponent, View _root,
        int _localFieldCount, ResizableImageView badgeRegisterTopBanner,
        DORBEFENFairImageCheckBox cbEuItem, DORBEFENFairImageCheckBox cbTermOfUse,
        TextView labelProductHandled, RelativeLayout rlSelectProduct, TextView tvEuItem,
        TextView tvSelectProduct, TextView tvTermOfUse, View vEuItemCheckboxArea,
        View vTermOfUseCheckboxArea) {
        super(_bindingComponent, _root, _localFieldCount);
        this.badgeRegisterTopBanner = badgeRegisterTopBanner;
        this.cbEuItem = cbEuItem;
        this.cbTermOfUse = cbTermOfUse;
        this.labelProductHandled = labelProductHandled;
        this.rlSelectProduct = rlSelectProduct;
        this.tvEuItem = tvEuItem;
        this.tvSelectProduct = tvSelectProduct;
        this.tvTermOfUse = tvTermOfUse;
        this.vEuItemCheckboxArea = vEuItemCheckboxArea;
        this.vTermOfUseCheckboxArea = vTermOfUseCheckboxArea;
    }

    /**
     * Abstract: the concrete subclass decides how the model is stored and whether setting it
     * triggers a rebind.
     */
    public abstract void setRegistrationViewModel(
        @Nullable BadgeNativeRegistrationViewModel registrationViewModel);

    /**
     * Returns the field as last set, or null before any call to the setter.
     */
    @Nullable
    public BadgeNativeRegistrationViewModel getRegistrationViewModel() {
        return mRegistrationViewModel;
    }

    /**
     * With attachToRoot true, the tree is added to root. With false, root only supplies layout
     * parameters.
     */
    @NonNull
    public static BadgeNativeRegistrationBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Marked deprecated. Takes an explicit component instead of the default one.
     */
    @NonNull
    @Deprecated
    public static BadgeNativeRegistrationBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<BadgeNativeRegistrationBinding>inflate(inflater, R.layout.badge_fragment_native_registration, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attachment.
     */
    @NonNull
    public static BadgeNativeRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BadgeNativeRegistrationBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable DataBindingComponent component) {
        return DataBindingUtil.<BadgeNativeRegistrationBinding>inflate(inflater, R.layout.badge_fragment_native_registration, null, false, component);
    }

    /**
     * Binds an existing view tree of this layout instead of inflating one.
     */
    public static BadgeNativeRegistrationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Marked deprecated. The cast fails if the view's binding is of another type.
     */
    @Deprecated
    public static BadgeNativeRegistrationBinding bind(@NonNull View view,
        @Nullable DataBindingComponent component) {
        return (BadgeNativeRegistrationBinding)bind(component, view, R.layout.badge_fragment_native_registration);
    }
}
