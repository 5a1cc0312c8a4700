/*
 * Binds the contact-exhibitor form layout by locating its views once, in twenty-two slots, and
 * exposing the named ones as final fields. sViewsWithIds tells mapBindings which slot each view id
 * fills, and the constructor casts every slot to its widget type. The binding has no variables or
 * observed fields, so its dirty-flag cycle only records that a rebind was requested and writes
 * nothing to the views. The static helpers reach the constructor either through
 * DataBindingUtil.inflate or through bind, and bind rejects a root whose tag does not name this
 * layout.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.view.checkboxes.DORBEFENFairImageCheckBox;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;

public class FragmentHktdcfairContactExhibitorBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings has no include slots to fill for this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Keys are view ids and values are slot indexes in the array mapBindings returns. Slots 0 and
     * 1 have no id entry here; the constructor reads them as the two LinearLayouts whose tags it
     * then clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Every index here must stay below the 22 passed to mapBindings and be read back in the
        // constructor with the cast that fits its widget. For example, product_image fills slot 2
        // and comes back as an ImageView.
        sViewsWithIds.put(R.id.product_image, 2);
        sViewsWithIds.put(R.id.product_name_tv, 3);
        sViewsWithIds.put(R.id.company_name_tv, 4);
        sViewsWithIds.put(R.id.enquire_message_edittext, 5);
        sViewsWithIds.put(R.id.contact_exhibitor_calculator_word_number_text, 6);
        sViewsWithIds.put(R.id.simliar_product_separater, 7);
        sViewsWithIds.put(R.id.simliar_product_view, 8);
        sViewsWithIds.put(R.id.hktdcfair_profile_similar_product_checkbox, 9);
        sViewsWithIds.put(R.id.enquire_promotional_message, 10);
        sViewsWithIds.put(R.id.contact_information_linear_layout, 11);
        sViewsWithIds.put(R.id.contact_information_textview, 12);
        // These profile fields use ids from com.dorbefen.marketplace.R, while the other entries use
        // the imported R. Both must resolve to ids that really exist in this layout.
        sViewsWithIds.put(com.dorbefen.marketplace.R.id.hktdcfair_profile_salutation_edittext, 13);
        sViewsWithIds.put(com.dorbefen.marketplace.R.id.hktdcfair_profile_first_name_edittext, 14);
        sViewsWithIds.put(com.dorbefen.marketplace.R.id.hktdcfair_profile_last_name_edittext, 15);
        sViewsWithIds.put(com.dorbefen.marketplace.R.id.hktdcfair_profile_company_name_edittext, 16);
        sViewsWithIds.put(com.dorbefen.marketplace.R.id.hktdcfair_profile_email_edittext, 17);
        sViewsWithIds.put(com.dorbefen.marketplace.R.id.hktdcfair_profile_region_edittext, 18);
        sViewsWithIds.put(R.id.enquire_confirm_message, 19);
        sViewsWithIds.put(R.id.enquire_referral_terms_checkbox, 20);
        sViewsWithIds.put(R.id.enquire_referral_terms_message, 21);
    }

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

    @NonNull
    public final EditText enquireMessageEdittext;

    @NonNull
    public final TextView enquirePromotionalMessage;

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

    @NonNull
    public final ImageView productImage;

    @NonNull
    public final TextView productNameTv;

    @NonNull
    public final TextView simliarProductSeparater;

    @NonNull
    public final LinearLayout simliarProductView;

    /**
     * Starts with every bit set, so the binding counts as pending even before the constructor's
     * invalidateAll narrows it to bit 0.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final LinearLayout mboundView0;

    @NonNull
    private final LinearLayout mboundView1;

    /**
     * mapBindings walks the root once and returns 22 slots, and each field then takes its slot.
     * The indexes put into sViewsWithIds and the indexes read here must therefore agree, or a
     * field gets the wrong view or a failed cast.
     */
    public FragmentHktdcfairContactExhibitorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);
        this.companyNameTv = (TextView) bindings[4];
        this.contactExhibitorCalculatorWordNumberText = (TextView) bindings[6];
        this.contactInformationLinearLayout = (LinearLayout) bindings[11];
        this.contactInformationTextview = (TextView) bindings[12];
        this.enquireConfirmMessage = (TextView) bindings[19];
        this.enquireMessageEdittext = (EditText) bindings[5];
        this.enquirePromotionalMessage = (TextView) bindings[10];
        this.enquireReferralTermsCheckbox = (DORBEFENFairImageCheckBox) bindings[20];
        this.enquireReferralTermsMessage = (TextView) bindings[21];
        this.hktdcfairProfileCompanyNameEdittext = (DORBEFENFairFloatLabelEditText) bindings[16];
        this.hktdcfairProfileEmailEdittext = (DORBEFENFairFloatLabelEditText) bindings[17];
        this.hktdcfairProfileFirstNameEdittext = (DORBEFENFairFloatLabelEditText) bindings[14];
        this.hktdcfairProfileLastNameEdittext = (DORBEFENFairFloatLabelEditText) bindings[15];
        this.hktdcfairProfileRegionEdittext = (DORBEFENFairFloatLabelEditText) bindings[18];
        this.hktdcfairProfileSalutationEdittext = (DORBEFENFairFloatLabelEditText) bindings[13];
        this.hktdcfairProfileSimilarProductCheckbox = (DORBEFENFairImageCheckBox) bindings[9];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.productImage = (ImageView) bindings[2];
        this.productNameTv = (TextView) bindings[3];
        this.simliarProductSeparater = (TextView) bindings[7];
        this.simliarProductView = (LinearLayout) bindings[8];
        setRootTag(root);
        // Marks bit 0 dirty and asks for a rebind, so the first executeBindings runs for this
        // instance even though there is nothing to write.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Uses the same lock as hasPendingBindings and executeBindings, so setting the flag cannot
        // interleave with their read-and-clear.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending from the end of construction until executeBindings zeroes the flags,
        // then stays false until invalidateAll runs again.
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
        // No observable fields are tracked, so no field change ever schedules a rebind.
        return false;
    }

    /**
     * Takes and clears the flags under the lock; this layout has no expressions, so nothing is
     * applied to the views.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentHktdcfairContactExhibitorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds only when the data-binding mapper returns this class for the layout id passed
     * here.
     */
    @NonNull
    public static FragmentHktdcfairContactExhibitorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentHktdcfairContactExhibitorBinding)DataBindingUtil.inflate(inflater, com.dorbefen.marketplace.R.layout.fragment_hktdcfair_contact_exhibitor,
                    root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentHktdcfairContactExhibitorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent and without attaching, then routes through bind, so a root lacking
     * this layout's tag fails there.
     */
    @NonNull
    public static FragmentHktdcfairContactExhibitorBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dorbefen.marketplace.R.layout.fragment_hktdcfair_contact_exhibitor, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentHktdcfairContactExhibitorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Uses a literal-first equals, so an untagged root gives a RuntimeException rather than a
     * NullPointerException. A root tagged for any other layout is rejected, and the message shows
     * the tag it carried.
     */
    @NonNull
    public static FragmentHktdcfairContactExhibitorBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/fragment_hktdcfair_contact_exhibitor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHktdcfairContactExhibitorBinding(bindingComponent, view);
    }
}
