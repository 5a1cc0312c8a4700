/*
 * Typed binding for the badge_include_extra_badge_content layout. It holds the layout's icon,
 * title text and three further text views as public final fields set once in the constructor. The
 * my-badge binding embeds an instance of it and runs its pending work within its own pass. It can
 * also be inflated or bound alone through the static overloads, which all resolve to this layout
 * id. They fall back to DataBindingUtil.getDefaultComponent() when no component is given.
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

public abstract class BadgeIncludeExtraBadgeContentBinding extends ViewDataBinding {

    @NonNull
    public final ImageView extraEbadgeLastCardIcon;

    @NonNull
    public final TextView extraEbadgeTitleText;

    /**
     * goToFairBtn, scanPaperBtn and visitorIdRedeemBadge are TextViews, and this class attaches no
     * click handling to them. Any behaviour has to be wired by the code holding the binding.
     */
    @NonNull
    public final TextView goToFairBtn;

    @NonNull
    public final TextView scanPaperBtn;

    @NonNull
    public final TextView visitorIdRedeemBadge;

    /**
     * Parameter order follows the field order, and a subclass must pass its mapped views in that
     * order.
     */
    protected BadgeIncludeExtraBadgeContentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        ImageView extraEbadgeLastCardIcon, TextView extraEbadgeTitleText, TextView goToFairBtn,
        TextView scanPaperBtn, TextView visitorIdRedeemBadge) {
        super(_bindingComponent, _root, _localFieldCount);
        this.extraEbadgeLastCardIcon = extraEbadgeLastCardIcon;
        this.extraEbadgeTitleText = extraEbadgeTitleText;
        this.goToFairBtn = goToFairBtn;
        this.scanPaperBtn = scanPaperBtn;
        this.visitorIdRedeemBadge = visitorIdRedeemBadge;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters. With true, the tree is also
     * added to root.
     */
    @NonNull
    public static BadgeIncludeExtraBadgeContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static BadgeIncludeExtraBadgeContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<BadgeIncludeExtraBadgeContentBinding>inflate(inflater, R.layout.badge_include_extra_badge_content, root, attachToRoot, component);
    }
    /**
     * Inflates detached, with no parent.
     */
    @NonNull
    public static BadgeIncludeExtraBadgeContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static BadgeIncludeExtraBadgeContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<BadgeIncludeExtraBadgeContentBinding>inflate(inflater, R.layout.badge_include_extra_badge_content, null, false, component);
    }
    /**
     * Binds an existing view tree of this layout instead of inflating one.
     */
    public static BadgeIncludeExtraBadgeContentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Marked deprecated. Casts the base bind result to this type, so a binding of another type
     * fails the cast.
     */
    @Deprecated
    public static BadgeIncludeExtraBadgeContentBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (BadgeIncludeExtraBadgeContentBinding)bind(component, view, R.layout.badge_include_extra_badge_content);
    }
}
