/*
 * Typed binding for the badge_fragment_transfer layout, exposing three sub-views as plain View
 * fields set once in the constructor. Every static inflate and bind overload resolves to that
 * layout id. The overloads without a component argument pass DataBindingUtil.getDefaultComponent()
 * to their deprecated twins, which hand it to DataBindingUtil or ViewDataBinding.bind.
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

import com.dorbefen.dorbefen_fair.R;

public abstract class BadgeFragmentTransferBinding extends ViewDataBinding {

    /**
     * Typed as View, so callers must cast to reach any container-specific API. The same holds for
     * the two fields below.
     */
    @NonNull
    public final View ebadgeTransferHaveOtherDeviceLayout;

    @NonNull
    public final View ebadgeTransferQrLayout;

    @NonNull
    public final View ebadgeTransferStartLayout;

    /**
     * Parameters follow the field order (other-device, QR, start). A subclass must pass each
     * mapped view in that same order.
     */
    protected BadgeFragmentTransferBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        View ebadgeTransferHaveOtherDeviceLayout, View ebadgeTransferQrLayout,
        View ebadgeTransferStartLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ebadgeTransferHaveOtherDeviceLayout = ebadgeTransferHaveOtherDeviceLayout;
        this.ebadgeTransferQrLayout = ebadgeTransferQrLayout;
        this.ebadgeTransferStartLayout = ebadgeTransferStartLayout;
    }

    /**
     * With attachToRoot true, the tree is added to root. With false, root only shapes the layout
     * parameters.
     */
    @NonNull
    public static BadgeFragmentTransferBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static BadgeFragmentTransferBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<BadgeFragmentTransferBinding>inflate(inflater, R.layout.badge_fragment_transfer, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent and no attachment.
     */
    @NonNull
    public static BadgeFragmentTransferBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static BadgeFragmentTransferBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<BadgeFragmentTransferBinding>inflate(inflater, R.layout.badge_fragment_transfer, null, false, component);
    }
    /**
     * Binds to views already inflated from this layout rather than creating new ones.
     */
    public static BadgeFragmentTransferBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static BadgeFragmentTransferBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (BadgeFragmentTransferBinding)bind(component, view, R.layout.badge_fragment_transfer);
    }
}
