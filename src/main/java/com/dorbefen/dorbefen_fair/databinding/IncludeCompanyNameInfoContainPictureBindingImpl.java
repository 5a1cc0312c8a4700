/*
 * Binds the picture layout around an included company name block. mapBindings builds the child
 * binding into slot 2, and the child is observed as local field 0. Every invalidate, pending check
 * and binding pass here is passed on to that child. Dirty bit 0x1 records a child change and 0x2
 * records a full rebind.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorbefen.dorbefen_fair.BR;
import com.dorbefen.dorbefen_fair.R;

public class IncludeCompanyNameInfoContainPictureBindingImpl extends IncludeCompanyNameInfoContainPictureBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized 3, the slot count. Entry 0 says the include sits under the root in slot 0, is
        // named include_company_name_info, fills slot 2 and uses that layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"include_company_name_info"},
            new int[] {2},
            new int[] {R.layout.include_company_name_info});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.company_picture, 1);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Three slots: 0 is the root, 1 the picture and 2 the included binding.
     */
    public IncludeCompanyNameInfoContainPictureBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IncludeCompanyNameInfoContainPictureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observable field: the included binding, whose changes come in through onFieldChange
        // with id 0.
        super(bindingComponent, root, 1
            , (IncludeCompanyNameInfoBinding) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is kept apart from 0x1, the bit that onChangeCompanyNameInfo ORs in, so a
                // full rebind and a child change can be told apart.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so it rebinds in the same pass.
        companyNameInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A clean parent still reports pending work while the child has some.
        if (companyNameInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // this layout declares no variables
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCompanyNameInfo((IncludeCompanyNameInfoBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCompanyNameInfo(IncludeCompanyNameInfoBinding CompanyNameInfo, int fieldId) {
        // Only BR._all counts. Any other field id returns false and sets no bit, so no rebind
        // follows.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings after this binding's flags are cleared, so both finish
        // in one pass.
        executeBindingsOn(companyNameInfo);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
