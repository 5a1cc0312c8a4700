/*
 * Fills the settings binding from a 41-slot array: a static table maps 40 view ids to slots 1 to
 * 40, and mapBindings collects the views. The private constructor then casts each slot into the
 * base constructor's positional parameters. The root ScrollView in slot 0 keeps the tag
 * "settings_list" rather than having its tag cleared. mDirtyFlags, guarded by the instance lock,
 * is set by invalidateAll during construction and cleared by executeBindings, which updates no
 * views because the binding has no variables or observable fields.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;

public class FragmentHktdcfairSettinglistBindingImpl extends FragmentHktdcfairSettinglistBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts are bound, so mapBindings receives null for this table.
        sIncludes = null;
        // The slot numbers differ from the base class's parameter order, so the constructor below
        // picks slots out of sequence.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.hktdcfair_setting_account_email_layout, 1);
        sViewsWithIds.put(R.id.imageView6, 2);
        sViewsWithIds.put(R.id.textView10, 3);
        sViewsWithIds.put(R.id.hktdcfair_setting_account_email_textview, 4);
        sViewsWithIds.put(R.id.hktdcfair_setting_registration_text, 5);
        sViewsWithIds.put(R.id.hktdcfair_setting_account_number_textview, 6);
        sViewsWithIds.put(R.id.hktdcfair_setting_language_icon_imageview, 7);
        sViewsWithIds.put(R.id.hktdcfair_setting_language_title_textview, 8);
        sViewsWithIds.put(R.id.hktdcfair_setting_language_en_button_cellview, 9);
        sViewsWithIds.put(R.id.hktdcfair_setting_language_en_button, 10);
        sViewsWithIds.put(R.id.hktdcfair_setting_language_tc_button_cellview, 11);
        sViewsWithIds.put(R.id.hktdcfair_setting_language_tc_button, 12);
        sViewsWithIds.put(R.id.hktdcfair_setting_language_sc_button_cellview, 13);
        sViewsWithIds.put(R.id.hktdcfair_setting_language_sc_button, 14);
        sViewsWithIds.put(R.id.hktdcfair_setting_notification_icon_imageview, 15);
        sViewsWithIds.put(R.id.hktdcfair_setting_notification_text, 16);
        sViewsWithIds.put(R.id.hktdcfair_setting_notification_switch, 17);
        sViewsWithIds.put(R.id.hktdcfair_setting_touch_icon_imageview, 18);
        sViewsWithIds.put(R.id.hktdcfair_setting_fingerprint_text, 19);
        sViewsWithIds.put(R.id.hktdcfair_setting_touch_switch, 20);
        sViewsWithIds.put(R.id.hktdcfair_setting_shareapp_cellview, 21);
        sViewsWithIds.put(R.id.hktdcfair_setting_share_app_text, 22);
        sViewsWithIds.put(R.id.hktdcfair_setting_rate_app_ll, 23);
        sViewsWithIds.put(R.id.hktdcfair_setting_rate_app_tv, 24);
        sViewsWithIds.put(R.id.hktdcfair_setting_feedback_cellview, 25);
        sViewsWithIds.put(R.id.hktdcfair_setting_share_feedback_text, 26);
        sViewsWithIds.put(R.id.hktdcfair_setting_log_in_out_cellview, 27);
        sViewsWithIds.put(R.id.hktdcfair_setting_log_in_out_cellview_icon, 28);
        sViewsWithIds.put(R.id.hktdcfair_setting_log_in_out_cellview_title, 29);
        sViewsWithIds.put(R.id.hktdcfair_setting_terms_condition_button, 30);
        sViewsWithIds.put(R.id.hktdcfair_setting_policy_button, 31);
        sViewsWithIds.put(R.id.hktdcfair_setting_eu_law_button, 32);
        sViewsWithIds.put(R.id.hktdcfair_setting_follow_buttons_group, 33);
        sViewsWithIds.put(R.id.hktdcfair_setting_app_version_textview, 34);
        sViewsWithIds.put(R.id.hktdcfair_setting_follow_facebook_button, 35);
        sViewsWithIds.put(R.id.hktdcfair_setting_follow_twitter_button, 36);
        sViewsWithIds.put(R.id.hktdcfair_setting_follow_linkin_button, 37);
        sViewsWithIds.put(R.id.hktdcfair_setting_follow_youtube_button, 38);
        sViewsWithIds.put(R.id.hktdcfair_setting_follow_weibo_button, 39);
        sViewsWithIds.put(R.id.hktdcfair_setting_follow_wechat_button, 40);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * -1L marks every bit dirty until invalidateAll in the constructor narrows the value to bit 0.
     */
    private long mDirtyFlags = -1L;

    /**
     * The count 41 covers slots 0 to 40; slot 0, the root, is the only slot without an id entry
     * above.
     */
    public FragmentHktdcfairSettinglistBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    /**
     * Worked example: the id follow_facebook_button maps to slot 35, and bindings[35] is the ninth
     * view argument, the Facebook button field. The next argument, the Linkin button, reads slot
     * 37, and Twitter then reads slot 36, matching the base class's name order. Editing only the
     * id table or only this list puts views of the same type into the wrong fields without a
     * compile error.
     */
    private FragmentHktdcfairSettinglistBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[34]
            , (android.widget.Button) bindings[32]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[33]
            , (com.dorbefen.hktdcfair.view.buttons.DORBEFENFairDimableImageButton) bindings[35]
            , (com.dorbefen.hktdcfair.view.buttons.DORBEFENFairDimableImageButton) bindings[37]
            , (com.dorbefen.hktdcfair.view.buttons.DORBEFENFairDimableImageButton) bindings[36]
            , (com.dorbefen.hktdcfair.view.buttons.DORBEFENFairDimableImageButton) bindings[40]
            , (com.dorbefen.hktdcfair.view.buttons.DORBEFENFairDimableImageButton) bindings[39]
            , (com.dorbefen.hktdcfair.view.buttons.DORBEFENFairDimableImageButton) bindings[38]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.FrameLayout) bindings[27]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.Switch) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.Button) bindings[31]
            , (android.widget.FrameLayout) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[26]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.Button) bindings[30]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.Switch) bindings[20]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // The root keeps a string tag rather than null, so the ScrollView can be found with
        // findViewWithTag("settings_list").
        this.mboundView0.setTag("settings_list");
        // Links this binding to the root view, so a later bind or lookup from that view returns
        // it.
        setRootTag(root);
        // Runs last, after every field is assigned, because it schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Shares the flags with executeBindings, which may run later from the scheduled rebind, so
        // both access them under this lock.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Nonzero flags mean a rebind is still queued, so this returns true right after
        // construction.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
}
