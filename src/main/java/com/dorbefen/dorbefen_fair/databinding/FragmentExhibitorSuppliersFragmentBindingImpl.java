/*
 * Concrete binding for the exhibitor suppliers layout, which declares no variables and has no
 * expressions of its own. The constructor resolves 21 view slots, including the included
 * company-name layout's binding, and hands them to the abstract parent. All real binding work is
 * passed to that included binding: invalidateAll, hasPendingBindings and executeBindings each also
 * act on it. mDirtyFlags, guarded by synchronized(this), records whether this binding has a pass
 * pending, so hasPendingBindings stays true until executeBindings clears it.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorbefen.dorbefen_fair.BR;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail.DORBEFENProductDetailDescriptionCustom;
import com.dorbefen.hktdcfair.view.gridviews.FairSearchProductSimilarProductGridLayout;

public class FragmentExhibitorSuppliersFragmentBindingImpl extends FragmentExhibitorSuppliersFragmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // 21 slots in total; setIncludes says the layout included inside slot 1 gets its binding
        // stored in slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(1, 
            new String[] {"include_company_name_info_contain_picture"},
            new int[] {3},
            new int[] {R.layout.include_company_name_info_contain_picture});
        // Slots 4 to 20 are found by view id; slots 0, 1 and 2 have no entry and are found by
        // their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hktdcfair_exhibitor_detail_product_highlight_grid_layout, 4);
        sViewsWithIds.put(R.id.custom_fairsearch_exhibitor_office_address, 5);
        sViewsWithIds.put(R.id.custom_fairsearch_exhibitor_year_of_establishment, 6);
        sViewsWithIds.put(R.id.custom_fairsearch_exhibitor_number_of_staff, 7);
        sViewsWithIds.put(R.id.custom_fairsearch_exhibitor_nature_of_business, 8);
        sViewsWithIds.put(R.id.custom_fairsearch_exhibitor_industry, 9);
        sViewsWithIds.put(R.id.custom_fairsearch_exhibitor_product_service_range, 10);
        sViewsWithIds.put(R.id.custom_fairsearch_exhibitor_major_export_market, 11);
        sViewsWithIds.put(R.id.custom_fairsearch_exhibitor_brand_name, 12);
        sViewsWithIds.put(R.id.fair_search_exhibitor_detail_telephone_constraint_layout, 13);
        sViewsWithIds.put(R.id.custom_fairsearch_exhibitor_telephone, 14);
        sViewsWithIds.put(R.id.fair_search_exhibitor_detail_phone_icon, 15);
        sViewsWithIds.put(R.id.custom_fairsearch_exhibitor_fax, 16);
        sViewsWithIds.put(R.id.fair_search_exhibitor_detail_website_constraint_layout, 17);
        sViewsWithIds.put(R.id.custom_fairsearch_exhibitor_website, 18);
        sViewsWithIds.put(R.id.fair_search_exhibitor_detail_planet_icon, 19);
        sViewsWithIds.put(R.id.contact_exhibitor_bottom_button, 20);
    }
    // views
    private final RelativeLayout mboundView0;
    private final LinearLayout mboundView1;

    public FragmentExhibitorSuppliersFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 21 here must match the slot count used for sIncludes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentExhibitorSuppliersFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the observed local field count; field 0 is the included binding.
        super(bindingComponent, root, 1
            , (IncludeCompanyNameInfoContainPictureBinding) bindings[3]
            , (Button) bindings[20]
            , (DORBEFENProductDetailDescriptionCustom) bindings[12]
            , (DORBEFENProductDetailDescriptionCustom) bindings[16]
            , (DORBEFENProductDetailDescriptionCustom) bindings[9]
            , (DORBEFENProductDetailDescriptionCustom) bindings[11]
            , (DORBEFENProductDetailDescriptionCustom) bindings[8]
            , (DORBEFENProductDetailDescriptionCustom) bindings[7]
            , (DORBEFENProductDetailDescriptionCustom) bindings[5]
            , (DORBEFENProductDetailDescriptionCustom) bindings[10]
            , (DORBEFENProductDetailDescriptionCustom) bindings[14]
            , (DORBEFENProductDetailDescriptionCustom) bindings[18]
            , (DORBEFENProductDetailDescriptionCustom) bindings[6]
            , (ImageView) bindings[15]
            , (ImageView) bindings[19]
            , (ConstraintLayout) bindings[13]
            , (ConstraintLayout) bindings[17]
            , (LinearLayout) bindings[2]
            , (FairSearchProductSimilarProductGridLayout) bindings[4]
            );
        // Clearing these tags removes the binding markers from the views once they have been
        // resolved.
        this.hktdcfairExhibitorDetailProductHighlight.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 1; any nonzero value makes hasPendingBindings report true until
                // the next pass.
                mDirtyFlags = 0x2L;
        }
        // Invalidating the included binding as well makes the whole screen, not just this level,
        // rebind fully.
        companyNameInfoContainPicture.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pass is still pending when the included binding has work, even if this binding's own
        // flags are clear.
        if (companyNameInfoContainPicture.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // this layout declares no variables
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCompanyNameInfoContainPicture((IncludeCompanyNameInfoContainPictureBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCompanyNameInfoContainPicture(IncludeCompanyNameInfoContainPictureBinding CompanyNameInfoContainPicture, int fieldId) {
        // Only a whole-object change of the included binding sets flag 0; other field ids return
        // false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags ends this binding's pending state before the included
            // one runs.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending bindings as part of this binding's pass.
        executeBindingsOn(companyNameInfoContainPicture);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): companyNameInfoContainPicture
        flag 1 (0x2L): null
    flag mapping end*/
}
