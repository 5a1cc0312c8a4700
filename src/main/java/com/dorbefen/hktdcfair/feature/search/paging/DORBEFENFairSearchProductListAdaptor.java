/*
 * Binds a paged list of ProductItem search results into RecyclerView rows through
 * PagedListAdapter, with a DiffUtil callback for row changes. Each holder looks up its views once
 * by id; bind then fills in the name, company, booth, region, a small-order marker, the product
 * image, a featured marker and an optional banner. A tap on a row goes to the
 * SearchProductListCallback passed to the constructor. A tap on the banner sends two tracking
 * events using the fair data from setFairData and then hands the link to the optional BannerClick
 * listener.
 */
package com.dorbefen.hktdcfair.feature.search.paging;

import android.arch.paging.PagedListAdapter;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairGlideUtil;
import com.lanritro.content.ContentStore;
import com.lanritro.helper.TealiumEventSender;

public class DORBEFENFairSearchProductListAdaptor extends PagedListAdapter<ProductItem, DORBEFENFairSearchProductListAdaptor.FairSearchProductListViewHolder>{

    private String TAG = DORBEFENFairSearchProductListAdaptor.class.getSimpleName();
    /**
     * Obtained from the system service in the constructor and used by onCreateViewHolder to
     * inflate each row.
     */
    private LayoutInflater mLayoutInflater;
    private static DiffUtil.ItemCallback<ProductItem> DIFF_CALLBACK = new FairSearchProductDiffCallback();
    private static final int PRODUCT_LIST_VIEW = 0;
    private static final int BANNER_AD_VIEW = 1;

    class FairSearchProductListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvProduct;
        private TextView tvCompany;
        private TextView tvCountry;
        private TextView tvBooth;
        private ImageView imageViewAcceptSmallOrder;
        private ImageView imageViewProduct;
        private TextView featuredLisingIcon;
        private ImageView bannerImage;

        /**
         * The views are looked up by id once per holder, so repeated binds of recycled rows reuse
         * the same references.
         */
        FairSearchProductListViewHolder(View view) {
            super(view);
            tvProduct = view.findViewById(R.id.hktdcfair_search_product_result_name);
            tvCompany = view.findViewById(R.id.hktdcfair_search_product_result_company);
            tvCountry = view.findViewById(R.id.hktdcfair_search_product_result_region);
            tvBooth = view.findViewById(R.id.hktdcfair_search_product_result_booth);
            imageViewAcceptSmallOrder =  view.findViewById(R.id.hktdcfair_search_product_result_small_order);
            imageViewProduct = view.findViewById(R.id.hktdcfair_search_product_result_image);
            featuredLisingIcon = view.findViewById(R.id.featured_lising_icon);
            bannerImage = view.findViewById(R.id.dorbefen_fair_product_list_banner_ad);
            view.setOnClickListener(this);
        }

        /**
         * getItem can return null for a paged placeholder that has not loaded yet; in that case
         * nothing is rebound.
         */
        void bind(int pos) {
            ProductItem item = getItem(pos);
            if (item != null) {
                tvProduct.setText(item.getName());
                tvCompany.setText(item.getCompanyName());
                // Any IsExhibitor value other than N shows the booth line; getIsExhibitor must not
                // return null, because equals is called on it.
                if(item.getIsExhibitor().equals(ProductItem.IsExhibitorEnum.N)){
                    tvBooth.setVisibility(View.GONE);
                }else{
                    tvBooth.setVisibility(View.VISIBLE);
                }
                // The prefix ends in ": ", so booth A1 shows as the label, a colon, a space and
                // A1; an empty booth shows the TBC string instead. getBooth must not return null.
                String boothNoStr = mContext.getString(R.string.text_hktdcfair_tradefairs_exhibitor_boothno) + ": ";
                if(!item.getBooth().isEmpty()) {
                    tvBooth.setText(boothNoStr + item.getBooth());
                } else{
                    tvBooth.setText(boothNoStr + mContext.getString(R.string.text_search_tbc));
                }
                tvCountry.setText(item.getCountry());
                // The comparison is exact and case-sensitive, so only "Y" shows the small-order
                // icon; any other value hides it.
                if(item.getIsSmallOrder().equals("Y")){
                    imageViewAcceptSmallOrder.setVisibility(View.VISIBLE);
                }else{
                    imageViewAcceptSmallOrder.setVisibility(View.GONE);
                }
                // The image URL is the domain value plus a fixed large-image path plus the product
                // id URN. With no id, the pending load is cleared so a recycled row does not keep
                // another product's image.
                if(item.getProductIdUrn() != null) {
                    String url = ContentStore.proIndustryNewsDomainNumber() + "/product-images/1/large/" + item.getProductIdUrn();
                    Glide.with(mContext).load(url).into(imageViewProduct);
                } else {
                    Glide.with(mContext).clear(imageViewProduct);
                }

                // The featured icon appears when either featured listing value is present.
                if(item.getFeaturedListingCs() == null && item.getFeaturedListingPs() == null) {
                    featuredLisingIcon.setVisibility(View.GONE);
                }
                else {
                    featuredLisingIcon.setVisibility(View.VISIBLE);
                }
                // Banner images load with no-cache options and a placeholder, and the view is
                // hidden when the item has no image URL.
                if (item.getImageUrl() != null) {
                    RequestOptions options = DORBEFENFairGlideUtil.getNoCacheOptionsWithPlaceHolder(R.drawable.banner_load_failed_default);
                    Glide.with(mContext).load(item.getImageUrl()).apply(options).into(bannerImage);
                    bannerImage.setVisibility(View.VISIBLE);
                } else {
                    bannerImage.setVisibility(View.GONE);
                }
                // The listener is replaced on each bind and captures pos and the item. Position 6
                // selects Banner_2 and the 9thRow page name; any other position selects Banner_1.
                bannerImage.setOnClickListener(v-> {
                    String tealiumBannerType;
                    String pageName;
                    if(pos == 6) {
                        pageName = "Products_BannerAd_9thRow";
                        tealiumBannerType = "Banner_2";
                    } else {
                        pageName = "Products_BannerAd_3rdRow";
                        tealiumBannerType = "Banner_1";
                    }
                    // Send tealium event
                    tealiumProductListBannerClickEventTrack(tealiumBannerType);
                    // Send analytics event
                    DORBEFENFairAnalyticsUtils.sendClickEventOnTradeFairFragments(fairData.getFairCode(), fairData.getComingFiscalyear(), pageName);

                    if(bannerClick != null)
                        bannerClick.onBannerClick(item.getLinkUrl());
                });
            }
        }

        @Override
        public void onClick(View v) {
            // Rows without a valid adapter position (-1) are ignored. A null placeholder item
            // would still be passed on as is.
            int pos =  this.getAdapterPosition();
            if (pos >= 0) {
                mCallback.onProductListItemClick(getItem(pos));
            }
        }
    }

    private Context mContext;
    private SearchProductListCallback mCallback;

    public DORBEFENFairSearchProductListAdaptor(Context context, SearchProductListCallback mCallback) {
        super(DIFF_CALLBACK);
        this.mContext = context;
        this.mCallback = mCallback;
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public interface SearchProductListCallback{
        void onProductListItemClick(ProductItem productInfo);
    }

    /**
     * Must be set before a banner is tapped, because the click handler and the tracking method
     * read the fair code and year from it.
     */
    private DORBEFENFairFairData fairData;

    public void setFairData(DORBEFENFairFairData fairData) {
        this.fairData = fairData;
    }

    /**
     * Typed as the exhibitor adapter's BannerClick, so one listener object can serve both
     * adapters.
     */
    private DORBEFENFairSearchExhibitorListAdaptor.BannerClick bannerClick;

    public void setBannerClick(DORBEFENFairSearchExhibitorListAdaptor.BannerClick bannerClick) {
        this.bannerClick = bannerClick;
    }

    public interface BannerClick {
        void onBannerClick(String linkUrl);
    }

    @Override
    public FairSearchProductListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = mLayoutInflater.inflate(R.layout.listcell_hktdcfair_tradefairs_search_product_result, parent, false);
        return new FairSearchProductListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FairSearchProductListViewHolder holder, int position) {
        holder.bind(position);
    }

    private static class FairSearchProductDiffCallback extends DiffUtil.ItemCallback<ProductItem> {

        @Override
        public boolean areItemsTheSame(@NonNull ProductItem oldItem, @NonNull ProductItem newItem) {
            // Rows are matched by this comparison of product id URNs before their contents are
            // compared.
            return oldItem.getProductIdUrn() == newItem.getProductIdUrn();
        }

        @Override
        public boolean areContentsTheSame(@NonNull ProductItem oldItem, @NonNull ProductItem newItem) {
            // Content equality depends on ProductItem.equals; a false result triggers a rebind of
            // that row.
            return oldItem.equals(newItem);
        }
    }

    // Tealium Event track
    private void tealiumProductListBannerClickEventTrack(String pageName) {
        // Builds a new sender per click, adds the event-type map and the event-name map, and sends
        // them as mpapp_click. The parameter carries the banner type label, and the second map
        // gets the fair code and fiscal year joined by an underscore.
        TealiumEventSender sender = new TealiumEventSender(mContext);
        sender.addExtraData(TealiumEventSender.getExhibitionContainFairCodeYearTypeMap("Exhibition_ProductListBanner", "click_banner", fairData.getFairCode() , fairData.getComingFiscalyear()));
        sender.addExtraData(TealiumEventSender.getTrackDataWithEventNames(pageName, fairData.getFairCode() + "_" + fairData.getComingFiscalyear(), "ProductListBanner"));
        // track
        sender.sendTrackData("mpapp_click");
    }
 }
