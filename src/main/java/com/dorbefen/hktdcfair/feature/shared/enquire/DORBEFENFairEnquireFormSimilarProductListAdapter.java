/*
 * Shows a list of products as rows with a selection tick, company name, product name and image,
 * and records which rows the user ticks in a list supplied by the caller. The adapter keeps both
 * the data list and the selected list by reference, so the click handler's add and remove calls
 * change the caller's own list, and getSelectedItems returns that same object. Each bind
 * recomputes the tick from whether the selected list contains the item, so selection relies on
 * ProductItem equality. Images come from Glide using a URL built from the product URN.
 */
package com.dorbefen.hktdcfair.feature.shared.enquire;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.dorbefen_fair.databinding.ListcellHktdcfairEnquireFormSimilarProductListResultBinding;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;
import com.lanritro.content.ContentStore;

import java.util.List;

public class DORBEFENFairEnquireFormSimilarProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ProductItem> mDataSource;
    /**
     * Shared with the caller and changed in place on each click; it must be non-null because every
     * bind calls contains on it.
     */
    private List<ProductItem> mSelectedItems;

    public DORBEFENFairEnquireFormSimilarProductListAdapter(Context context, List<ProductItem> mDataSource, List<ProductItem> mSelectedItems) {
        this.mContext = context;
        this.mDataSource = mDataSource;
        this.mSelectedItems = mSelectedItems;
    }

    public ProductItem getItem(int index) {
        return mDataSource.get(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListcellHktdcfairEnquireFormSimilarProductListResultBinding binding = ListcellHktdcfairEnquireFormSimilarProductListResultBinding.inflate(LayoutInflater.from(mContext), parent, false);
        return new SimilarProductViewHolder(binding.getRoot(),binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SimilarProductViewHolder)holder).bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so an item's id changes whenever rows are inserted or
        // removed ahead of it.
        return i;
    }

    public List<ProductItem> getSelectedItems(){
        return mSelectedItems;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Marks every row as changed before the base class handles the detach.
        notifyDataSetChanged();
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private class SimilarProductViewHolder extends RecyclerView.ViewHolder {

        private ListcellHktdcfairEnquireFormSimilarProductListResultBinding mBinding;

        public SimilarProductViewHolder(View itemView, ListcellHktdcfairEnquireFormSimilarProductListResultBinding binding) {
            super(itemView);
            mBinding =binding;

        }

        /**
         * Holders are recycled, so every view is set here, including the tick, which is read from
         * the selection list rather than remembered by the holder.
         */
        void bind(final ProductItem productBean) {
            //reset the icon of a recycled view to the current selection state
            if(mSelectedItems.contains(productBean)){
                mBinding.similarProductListResultIcon.setImageResource(R.drawable.privacysetting_tick_btn);
            }else{
                mBinding.similarProductListResultIcon.setImageResource(R.drawable.privacysettinguntick);
            }

            mBinding.similarProductListResultCompanyNameTextView.setText(productBean.getCompanyName());
            mBinding.similarProductListResultNameTextView.setText(productBean.getName());

            // A null or empty URN clears the image instead of requesting one.
            if(productBean.getProductIdUrn() != null && !productBean.getProductIdUrn().isEmpty()) {
                // For a URN "abc" this gives the domain from
                // ContentStore.proIndustryNewsDomainNumber() followed by
                // "/product-images/1/large/abc"; DiskCacheStrategy.ALL caches the fetched image on
                // disk.
                String url = String.format("%s/product-images/1/large/%s", ContentStore.proIndustryNewsDomainNumber(), productBean.getProductIdUrn());
                Glide.with(mContext).load(url).
                        apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(mBinding.similarProductListResultImage);
            } else {
                // Clearing cancels any pending Glide load on this recycled image view, so a
                // previous product's picture does not stay or arrive late.
                Glide.with(mContext).clear(mBinding.similarProductListResultImage);
            }

            // The listener is replaced on each bind so it always captures the item currently
            // shown; a click toggles the item's membership in the shared list and the icon at
            // once.
            mBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mSelectedItems.contains(productBean)){
                        mBinding.similarProductListResultIcon.setImageResource(R.drawable.privacysettinguntick);
                        mSelectedItems.remove(productBean);
                    }else{
                        mBinding.similarProductListResultIcon.setImageResource(R.drawable.privacysetting_tick_btn);
                        mSelectedItems.add(productBean);
                    }
                    // Rebinding the row re-derives the icon from the selection list, so the icon
                    // and the list stay in agreement.
                    notifyItemChanged(getAdapterPosition());
                }
            });
        }
    }

}
