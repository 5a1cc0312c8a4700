/*
 * Lists a product's tiered order terms, one row per PriceDetail, with labels and values for
 * quantity range, unit price and processing time. The whole list is supplied through
 * setPriceDetailList, which swaps the reference and rebinds all rows.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.dorbefen_fair.databinding.IncludeSampleOrderDetailBinding;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.PriceDetail;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailSmallOrderListAdapter extends RecyclerView.Adapter<ProductDetailSmallOrderListAdapter.SmallOrdersDetailViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 before any list is set.
     */
    private List<PriceDetail> mPriceDetailList = new ArrayList<>();
    private Context mContext;

    protected class SmallOrdersDetailViewHolder extends RecyclerView.ViewHolder{

        IncludeSampleOrderDetailBinding mBinding;

        public SmallOrdersDetailViewHolder(View itemView, IncludeSampleOrderDetailBinding binding) {
            super(itemView);
            mBinding = binding;
        }

        protected void bind(PriceDetail priceDetail) {

            // Sequence 0 is labelled as a sample order, and any other sequence as a small order.
            mBinding.productsDetailLabelSmallOrder.setText(priceDetail.getSeq() == 0
                    ? R.string.products_detail_sub_title_sample_order
                    : R.string.products_detail_sub_title_small_order);

            mBinding.productsDetailLabelOrderQuantityTitle.setText( String.format("%s (%s)",
                    mContext.getString(R.string.products_detail_label_order_quantity),
                    priceDetail.getStockUnitDisplayString()));

            mBinding.productsDetailLabelPriceUnitTitle.setText(String.format("%s %s",
                    mContext.getString(R.string.products_detail_label_price_per),
                    priceDetail.getStockUnitDisplayString()));

            // Quantity reads as a range when a maximum exists: min 10 and max 100 give "10 - 100",
            // while a null maximum gives just "10".
            mBinding.smallOrderDetailQuantityText.setText(String.format("%s%s",
                    priceDetail.getMinOrderQty(),
                    priceDetail.getMaxOrderQty() == null
                            ?  ""
                            : " - " + priceDetail.getMaxOrderQty()));

            // %.2f needs a floating-point or BigDecimal price and rounds it to two decimals in the
            // default locale; for example, symbol "$" and price 12.5 give "$ 12.50".
            mBinding.smallOrderDetailPricePerPieceText.setText(String.format("%s %.2f",
                    priceDetail.getSymbol(),
                    priceDetail.getPrice()));

            // Processing time and its unit are joined by one space, so 7 with a unit string "days"
            // gives "7 days".
            mBinding.smallOrderDetailProcessingText.setText(String.format("%s %s",
                    priceDetail.getProcessingTime(),
                    priceDetail.getTimeUnitDisplayString()));
        }
    }

    public ProductDetailSmallOrderListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public SmallOrdersDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IncludeSampleOrderDetailBinding mBinding =
                IncludeSampleOrderDetailBinding.inflate(
                        LayoutInflater.from(mContext), parent, false);
        return new SmallOrdersDetailViewHolder(mBinding.getRoot(), mBinding);
    }

    @Override
    public void onBindViewHolder(SmallOrdersDetailViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        return mPriceDetailList.size();
    }

    private PriceDetail getItem(int position) {
        return mPriceDetailList.get(position);
    }

    public void setPriceDetailList(List<PriceDetail> priceDetailList) {
        // The caller's list object is kept rather than copied, and every row is rebound.
        mPriceDetailList = priceDetailList;
        notifyDataSetChanged();
    }
}
