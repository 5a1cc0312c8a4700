/*
 * Binds a paged list of Company search results into RecyclerView rows through PagedListAdapter. A
 * DiffUtil callback lets the paging library tell which rows changed between list snapshots. Each
 * row shows a logo, name, booth, product categories, region, a featured marker and an optional
 * banner image, and hides any part whose data is absent. A tap on a row goes to the
 * SearchExhibitorListCallback passed to the constructor. A tap on the banner sends two tracking
 * events and then hands the link to the optional BannerClick listener, reading the fair code and
 * fiscal year from the data set by setFairData.
 */
package com.dorbefen.hktdcfair.feature.search.paging;

import android.arch.paging.PagedListAdapter;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.dorbefen_fair.databinding.ListcellFairsearchExhibitorsSuppliersListBinding;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor.Company;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairGlideUtil;
import com.lanritro.content.ContentStore;
import com.lanritro.helper.TealiumEventSender;

public class DORBEFENFairSearchExhibitorListAdaptor extends PagedListAdapter<Company, DORBEFENFairSearchExhibitorListAdaptor.FairSearchExhibitorListViewHolder>{

    private String TAG = DORBEFENFairSearchProductListAdaptor.class.getSimpleName();
    /**
     * Static, so every adapter instance shares one stateless diff callback; the constructor passes
     * it to super so the paging list can compute row changes.
     */
    private static DiffUtil.ItemCallback<Company> DIFF_CALLBACK = new FairSearchExhibitorDiffCallback();

    class FairSearchExhibitorListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ListcellFairsearchExhibitorsSuppliersListBinding mBinding;

        /**
         * The binding's root is the row view, and the holder registers itself as that view's click
         * listener, so a tap anywhere on the row reaches onClick.
         */
        FairSearchExhibitorListViewHolder(View view, ListcellFairsearchExhibitorsSuppliersListBinding binding) {
            super(view);
            mBinding = binding;
            view.setOnClickListener(this);
        }

        /**
         * getItem can return null for a paged placeholder that has not loaded yet; in that case
         * nothing is rebound and the recycled row keeps its previous content.
         */
        void bind(int pos) {
            Company exhiInfoItem = getItem(pos);
            if (exhiInfoItem != null) {

                // The logo view is shown only when the logo name is non-null and non-empty;
                // otherwise it is set to GONE so the row collapses that space.
                if(exhiInfoItem.getLogo() != null && !exhiInfoItem.getLogo().isEmpty()) {
                    mBinding.fairsearchNavibarExhibitorSuppliersListImage.setVisibility(View.VISIBLE);
                    // The format string from ContentStore gets two arguments, the company id URN
                    // and the logo file name, and is prefixed with the domain value.
                    String url = String.format(ContentStore.proIndustryNewsDomainNumber() + ContentStore.DORBEFEN_FAIR_SEARCH_EXHIBITOR_SUPPLIERS_DETAIL_COMPANY_PICTURE, exhiInfoItem.getCompanyIdUrn(), exhiInfoItem.getLogo());
                    // The check lowercases the URL first, so a name ending in ".GIF" also takes
                    // the asGif branch; the other branch adds fitCenter, and both fall back to
                    // default_image on a load error.
                    if(url != null && url.toLowerCase().endsWith(".gif")) {
                        // If the company logo is a .gif image, then we load it using asGif()
                        Glide.with(mContext).asGif().load(url)
                                .apply(new RequestOptions().error(R.drawable.default_image))
                                .into(mBinding.fairsearchNavibarExhibitorSuppliersListImage);
                    } else {
                        Glide.with(mContext).load(url)
                                .apply(new RequestOptions().error(R.drawable.default_image).fitCenter())
                                .into(mBinding.fairsearchNavibarExhibitorSuppliersListImage);
                    }
                } else {
                    mBinding.fairsearchNavibarExhibitorSuppliersListImage.setVisibility(View.GONE);
                }

                mBinding.fairsearchNavibarExhibitorSuppliersListName.setText(exhiInfoItem.getName());

                // Any IsExhibitor value other than N shows the booth line; getIsExhibitor must not
                // return null here, because equals is called on it.
                if(exhiInfoItem.getIsExhibitor().equals(Company.IsExhibitorEnum.N)){
                    mBinding.fairsearchNavibarExhibitorSuppliersListBooth.setVisibility(View.GONE);
                }else{
                    mBinding.fairsearchNavibarExhibitorSuppliersListBooth.setVisibility(View.VISIBLE);
                }

                // The booth text is set even when the view is hidden, so it is already correct if
                // a later bind makes it visible.
                mBinding.fairsearchNavibarExhibitorSuppliersListBooth.setText(mContext.getString(R.string.text_hktdcfair_tradefairs_exhibitor_boothno) + ":"
                        + exhiInfoItem.getBoothNumberString());
                if(exhiInfoItem.getProductCategory() != null && !exhiInfoItem.getProductCategory().isEmpty()){
                    // The category arrives as HTML: Html.fromHtml turns it into plain text and
                    // trim drops surrounding whitespace. The label and the text view are shown or
                    // hidden together.
                    mBinding.fairsearchNavibarExhibitorSuppliersListCategoryText.setText(Html.fromHtml(exhiInfoItem.getProductCategory()).toString().trim());
                    mBinding.fairsearchNavibarExhibitorSuppliersListCategory.setVisibility(View.VISIBLE);
                    mBinding.fairsearchNavibarExhibitorSuppliersListCategoryText.setVisibility(View.VISIBLE);
                }else{
                    mBinding.fairsearchNavibarExhibitorSuppliersListCategory.setVisibility(View.GONE);
                    mBinding.fairsearchNavibarExhibitorSuppliersListCategoryText.setVisibility(View.GONE);
                }

                mBinding.fairsearchNavibarExhibitorSuppliersListRegion.setText(exhiInfoItem.getCountry());

                // The featured icon appears when either the CS or the PS featured listing value is
                // present, and is hidden only when both are null.
                if(exhiInfoItem.getFeaturedListingCs() == null && exhiInfoItem.getFeaturedListingPs() == null) {
                    mBinding.featuredLisingIcon.setVisibility(View.GONE);
                }
                else {
                    mBinding.featuredLisingIcon.setVisibility(View.VISIBLE);
                }

                // Banner images load with no-cache options and a placeholder drawable, and the
                // view is hidden when the item carries no image URL.
                if (exhiInfoItem.getImageUrl() != null) {
                    RequestOptions options = DORBEFENFairGlideUtil.getNoCacheOptionsWithPlaceHolder(R.drawable.banner_load_failed_default);
                    Glide.with(mContext).load(exhiInfoItem.getImageUrl()).apply(options).into(mBinding.dorbefenFairExhibitorBannerAd);
                    mBinding.dorbefenFairExhibitorBannerAd.setVisibility(View.VISIBLE);
                } else {
                    mBinding.dorbefenFairExhibitorBannerAd.setVisibility(View.GONE);
                }
                // A new listener replaces the previous one on each bind and captures pos and the
                // item from this bind. Position 6 selects Banner_2 with the 9thRow page name;
                // every other position selects Banner_1 with the 3rdRow name.
                mBinding.dorbefenFairExhibitorBannerAd.setOnClickListener(v-> {
                    String tealiumBannerType;
                    String pageName;
                    if(pos == 6) {
                        pageName = "Exhibitors_BannerAd_9thRow";
                        tealiumBannerType = "Banner_2";
                    } else {
                        pageName = "Exhibitors_BannerAd_3rdRow";
                        tealiumBannerType = "Banner_1";
                    }
                    // Send tealium event
                    tealiumExhibitorListBannerClickEventTrack(tealiumBannerType);
                    // Send analytics event
                    DORBEFENFairAnalyticsUtils.sendClickEventOnTradeFairFragments(fairData.getFairCode(), fairData.getComingFiscalyear(), pageName);

                    // The banner listener is optional; both tracking events are sent even when no
                    // listener is set.
                    if(bannerClick != null)
                        bannerClick.onBannerClick(exhiInfoItem.getLinkUrl());
                });
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 while the holder has no valid adapter position, and
            // the check skips that case. getItem may still return null for an unloaded
            // placeholder, and that value is passed to the callback unchanged.
            int pos =  this.getAdapterPosition();
            if (pos >= 0) {
                mCallback.onExhibitorListItemClick(getItem(pos));
            }
        }
    }

    /**
     * Used for Glide requests, string resources, the layout inflater and the tracking sender.
     */
    private Context mContext;
    private SearchExhibitorListCallback mCallback;

    public DORBEFENFairSearchExhibitorListAdaptor(Context context, SearchExhibitorListCallback mCallback) {
        super(DIFF_CALLBACK);
        this.mContext = context;
        this.mCallback = mCallback;
    }

    public interface SearchExhibitorListCallback{
        void onExhibitorListItemClick(Company exhiInfo);
    }

    /**
     * Stays null until setFairData is called; the banner click handler and the tracking method
     * both read the fair code and fiscal year from it.
     */
    private DORBEFENFairFairData fairData;

    public void setFairData(DORBEFENFairFairData fairData) {
        this.fairData = fairData;
    }

    private BannerClick bannerClick;

    public void setBannerClick(BannerClick bannerClick) {
        this.bannerClick = bannerClick;
    }

    public interface BannerClick {
        void onBannerClick(String linkUrl);
    }

    @Override
    public FairSearchExhibitorListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        ListcellFairsearchExhibitorsSuppliersListBinding binding = ListcellFairsearchExhibitorsSuppliersListBinding.inflate(LayoutInflater.from(mContext), parent,false);
        return new FairSearchExhibitorListViewHolder( binding.getRoot(), binding);
    }

    @Override
    public void onBindViewHolder(FairSearchExhibitorListViewHolder holder, int position) {
        holder.bind(position);
    }

    private static class FairSearchExhibitorDiffCallback extends DiffUtil.ItemCallback<Company> {

        @Override
        public boolean areItemsTheSame(@NonNull Company oldItem, @NonNull Company newItem) {
            // Two entries count as the same row when this comparison of their company id URNs
            // holds; only then does DiffUtil go on to compare contents.
            return oldItem.getCompanyIdUrn() == newItem.getCompanyIdUrn();
        }

        @Override
        public boolean areContentsTheSame(@NonNull Company oldItem, @NonNull Company newItem) {
            // Content equality depends entirely on Company.equals, and a false result makes the
            // adapter rebind that row.
            return oldItem.equals(newItem);
        }
    }

    // Tealium Event track
    private void tealiumExhibitorListBannerClickEventTrack(String pageName) {
        // A new sender is built for each click. The parameter receives the banner type label
        // (Banner_1 or Banner_2), and the event is sent under the name mpapp_click.
        TealiumEventSender sender = new TealiumEventSender(mContext);
        sender.addExtraData(TealiumEventSender.getExhibitionContainFairCodeYearTypeMap("Exhibition_ExhibitorListBanner", "click_banner", fairData.getFairCode() , fairData.getComingFiscalyear()));
        // The second value joins the fair code and fiscal year with an underscore, so code FC and
        // year Y1 give FC_Y1.
        sender.addExtraData(TealiumEventSender.getTrackDataWithEventNames(pageName, fairData.getFairCode() + "_" + fairData.getComingFiscalyear(), "ExhibitorListBanner"));
        // track
        sender.sendTrackData("mpapp_click");
    }
}
