/*
 * Hosts the similar-product list and returns the user's picks. newInstance stores the product
 * list, the selected list and a callback in fields before any view exists; onViewCreated builds
 * the adapter over those same lists, and onBackPressed hands the adapter's selected list to the
 * callback. Because the adapter edits the selected list in place, the callback gets the very list
 * passed to newInstance, now changed. The lists and callback live only in fields, not in the
 * arguments bundle.
 */
package com.dorbefen.hktdcfair.feature.shared.enquire;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.dorbefen_fair.databinding.FragmentSimilarProductListBinding;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;

import java.util.ArrayList;
import java.util.List;

public class DORBEFENFairEnquireSimilarProductListFragment extends DORBEFENFairNavigationBaseFragment
implements DORBEFENFairNavigationBaseFragment.DataBindingInstance{

    private FragmentSimilarProductListBinding mBinding;

    private DORBEFENFairEnquireFormSimilarProductListAdapter mDORBEFENFairEnquireFormSimilarProductListAdapter;

    private EnquireSimilarProductListCallBack mEnquireSimilarProductListCallBack;

    /**
     * Starts empty so the adapter and the count message work if no list is set; newInstance
     * replaces it, and a null passed there would reach the adapter as is.
     */
    private List<ProductItem> mListProductItem = new ArrayList<>();

    /**
     * Has no default, so it must be set before onViewCreated; the adapter calls contains on it
     * while binding rows.
     */
    private List<ProductItem> mSelectedSearchProduct;

    public static DORBEFENFairEnquireSimilarProductListFragment newInstance(List<ProductItem> productItems, List<ProductItem> selectedProduct, EnquireSimilarProductListCallBack enquireSimilarProductListCallBack){
        DORBEFENFairEnquireSimilarProductListFragment dorbefenFairEnquireSimilarProductListFragment = new DORBEFENFairEnquireSimilarProductListFragment();
        dorbefenFairEnquireSimilarProductListFragment.setProductItemList(productItems);
        dorbefenFairEnquireSimilarProductListFragment.mEnquireSimilarProductListCallBack = enquireSimilarProductListCallBack;
        dorbefenFairEnquireSimilarProductListFragment.setSelectedSearchProduct(selectedProduct);
        return dorbefenFairEnquireSimilarProductListFragment;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {

    }

    @Override
    public ViewDataBinding getBinding(LayoutInflater inflater, ViewGroup container) {
        // The binding is kept in a field because onViewCreated reaches the recycler view and
        // prompt text through it.
        mBinding = DataBindingUtil.inflate(inflater, getContentLayoutRes(), container, false);
        return mBinding;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return null;
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_non_eo_fair;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_similar_product_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter shares the two lists rather than copying them, which is what lets the
        // selection come back through the callback.
        mDORBEFENFairEnquireFormSimilarProductListAdapter = new DORBEFENFairEnquireFormSimilarProductListAdapter(getActivity(), mListProductItem, mSelectedSearchProduct);
        mBinding.similarProductRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.similarProductRecycleView.setAdapter(mDORBEFENFairEnquireFormSimilarProductListAdapter);
        // The list size is the single format argument for the prompt string, for example 3 when
        // three products are shown.
        mBinding.similarProductListPromptMessageTextView.setText(String.format(getString(R.string.similar_product_list_content_text), mListProductItem.size()));
    }

    public void setProductItemList(List<ProductItem> list){
        this.mListProductItem = list;
    }

    public void setSelectedSearchProduct(List<ProductItem> selectedSearchProduct){
        this.mSelectedSearchProduct = selectedSearchProduct;
    }

    @Override
    public void onBackPressed() {
        // The base class handles back first; the adapter used next is created in onViewCreated, so
        // this path expects the view to have been created.
        super.onBackPressed();
        if(mEnquireSimilarProductListCallBack!=null){
            mEnquireSimilarProductListCallBack.onSimilarProductListSelectionFinish(mDORBEFENFairEnquireFormSimilarProductListAdapter.getSelectedItems());
        }
    }

    /**
     * Implemented by the screen that opened this list, to receive the final selection when the
     * user leaves with back.
     */
    public interface EnquireSimilarProductListCallBack{
        void onSimilarProductListSelectionFinish(List<ProductItem> list);
    }
}
