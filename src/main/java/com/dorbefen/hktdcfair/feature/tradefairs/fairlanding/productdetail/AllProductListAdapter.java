/*
 * Displays paged product search results beneath a single header row that shows the result count
 * and the exhibitor's company, country and booth. Adapter positions are shifted by one against the
 * paged list: position 0 is always the header, and every later position p reads paged item p - 1.
 * The result count arrives separately through setNumberOfResult and is read when the header binds.
 * Product taps and taps on the header's location icon are reported through the callback interface.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail;

import android.arch.paging.PagedListAdapter;
import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.dorbefen_fair.databinding.ItemviewAllProductHeaderBinding;
import com.dorbefen.dorbefen_fair.databinding.ListcellDorbefenFairsearchAllProductBinding;
import com.dorbefen.hktdcfair.feature.search.FairSearchProductInfo;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;
import com.lanritro.content.ContentStore;

public class AllProductListAdapter extends PagedListAdapter<ProductItem, RecyclerView.ViewHolder> {
    private String TAG = AllProductListAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Read only by the header's bind, and null until setNumberOfResult is first called.
     */
    private Integer mNumberOfResult;
    protected static final int HEADER = 0;
    protected static final int ITEMS = 1;
    private AllProductListCallback mCallback;
    private final FairSearchProductInfo mFairSearchProductInfo;

    /**
     * Shared by all instances; it lets the paging adapter work out row changes between successive
     * paged lists.
     */
    private static DiffUtil.ItemCallback<ProductItem> DIFF_CALLBACK =
            new FairSearchProductDiffCallback();

    protected AllProductListAdapter(Context context, AllProductListCallback callback,FairSearchProductInfo fairSearchProductInfo) {
        super(DIFF_CALLBACK);
        mContext = context;
        mCallback = callback;
        mFairSearchProductInfo = fairSearchProductInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER:
                ItemviewAllProductHeaderBinding mHeaderBinding = ItemviewAllProductHeaderBinding.inflate(LayoutInflater.from(mContext), parent, false);
                return new AllProductListHeader(mHeaderBinding.getRoot(), mHeaderBinding);

            case ITEMS:
            default:
                ListcellDorbefenFairsearchAllProductBinding mItemBinding = ListcellDorbefenFairsearchAllProductBinding.inflate(LayoutInflater.from(mContext), parent, false);
                return new ProductViewHolder(mItemBinding.getRoot(),mItemBinding);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type, chosen by getItemViewType, decides how a row binds, and only product
        // holders read from the paged list.
        if(holder instanceof AllProductListHeader) {
            ((AllProductListHeader)holder).bind();
        } else {
            ((ProductViewHolder)holder).bind(getItem(position));
        }
    }

    // One extra row for the header at position 0
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    /**
     * Maps an adapter position to a paged list index, so adapter position 3 reads paged item 2.
     * The header row never calls this, so the -1 index for position 0 is not reached from binding.
     */
    @Override
    protected ProductItem getItem(int position) {
        return super.getItem(position - 1);
    }

    public void setNumberOfResult(Integer numberOfResult) {
        mNumberOfResult = numberOfResult;
        // Rebinds every row, which makes the header pick up the new count.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : ITEMS;
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ListcellDorbefenFairsearchAllProductBinding mBinding;

        public ProductViewHolder(View itemView, ListcellDorbefenFairsearchAllProductBinding mBinding) {
            super(itemView);
            this.mBinding = mBinding;
            itemView.setOnClickListener(this);
        }

        public void bind(ProductItem productItem) {

            // The image URL is the ContentStore base, then a fixed path, then the product's URN.
            String pic = ContentStore.proIndustryNewsDomainNumber() + "/product-images/1/large/" + productItem.getProductIdUrn();
            Glide.with(mContext).load(pic).into(mBinding.hktdcfairViewAllProductImageview);

            mBinding.hktdcfairViewAllProductTitleTextview.setText(productItem.getName().trim());
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() returns NO_POSITION (-1) while the row is being removed or a
            // layout is pending, so such taps are dropped.
            if(getAdapterPosition() >= 0) {
                mCallback.onProductListItemClick(getItem(getAdapterPosition()));
            }
        }
    }

    public class AllProductListHeader extends RecyclerView.ViewHolder {
        ItemviewAllProductHeaderBinding mBinding;
        public AllProductListHeader(View itemView, ItemviewAllProductHeaderBinding binding) {
            super(itemView);
            mBinding = binding;
        }

        public void bind() {
            String allProductTitle = String.format( mContext.getString(R.string.contact_exhibitor_all_products_services_text), mNumberOfResult);
            mBinding.hktdcfairViewAllProductGridviewTitleTextview.setText(allProductTitle);
            mBinding.includeCompanyNameInfo.teamWorkTv.setText(mFairSearchProductInfo.getCompanyName());
            mBinding.includeCompanyNameInfo.cityNameTv.setText(mFairSearchProductInfo.getCountry());

            String boothNumberPrefix = mContext.getString(R.string.text_hktdcfair_tradefairs_exhibitor_boothno) + ":";

            // An empty booth number, or one ending in "TBC", shows the localized TBC text and
            // hides the location icon. Any other value is shown after the prefix, with the icon
            // visible.
            if(!mFairSearchProductInfo.getBoothNumber().isEmpty() && !mFairSearchProductInfo.getBoothNumber().endsWith("TBC")){
                mBinding.includeCompanyNameInfo.boothNumberTv.setText(boothNumberPrefix + mFairSearchProductInfo.getBoothNumber());
                mBinding.includeCompanyNameInfo.locationIcon.setVisibility(View.VISIBLE);
            } else {
                mBinding.includeCompanyNameInfo.boothNumberTv.setText(boothNumberPrefix + mContext.getString(R.string.text_search_tbc));
                mBinding.includeCompanyNameInfo.locationIcon.setVisibility(View.GONE);
            }

            // For non-exhibitors the booth line is hidden whichever branch ran above, and this
            // method never sets it back to visible.
            if(!mFairSearchProductInfo.getExhibitor()) {
                mBinding.includeCompanyNameInfo.boothNumberTv.setVisibility(View.GONE);
            }
            // The listener is replaced on each bind, so the icon keeps only one handler.
            mBinding.includeCompanyNameInfo.locationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onLocationIconClick();
                }
            });
        }

    }

    private static class FairSearchProductDiffCallback extends DiffUtil.ItemCallback<ProductItem> {

        @Override
        public boolean areItemsTheSame(ProductItem oldItem, ProductItem newItem) {
            // Row identity comes from the product URN, while content changes are judged by
            // ProductItem.equals.
            return oldItem.getProductIdUrn() == newItem.getProductIdUrn();
        }

        @Override
        public boolean areContentsTheSame(ProductItem oldItem, ProductItem newItem) {
            return oldItem.equals(newItem);
        }
    }

    public interface AllProductListCallback {
        void onProductListItemClick(ProductItem productItem);
        void onLocationIconClick();
    }
}
