/*
 * Shows the detail screen for a scanned product. It inflates a product layout into the base
 * fragment's view stub, then, from the QR scan JSON, builds a ProductBase and asks it for product
 * info through ProductCallBack while an AsyncTask looks up buy-now data off the main thread. The
 * two results arrive independently. The callback fills the name, image, HTML description and
 * wine-fair vote popup, and the task's onPostExecute sets the discount, free-shipping and
 * out-of-stock icons and the Buy Now button state. mIsContentLoaded and a WebView state bundle
 * saved in onPause let fetchExtraData redraw from fields already fetched instead of fetching
 * again. Button handlers log analytics keyed on whether the fragment tag is "ScanHistoryDetail",
 * then push company profile, product list or enquiry fragments.
 */
package com.dorbefen.hktdcfair.feature.scanhistory;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairProductListFragment;
import com.dorbefen.hktdcfair.feature.shared.enquire.DORBEFENFairEnquireFragment;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.view.DORBEFENFairProgressIndicator;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.buyProduct.BuyProductHelper;
import com.lanritro.content.buyProduct.BuyableProductInformation;
import com.lanritro.content.product.ProductBase;
import com.lanritro.customui.WineFairVotePopupView;
import com.lanritro.ioutil.EmailSharing;
import com.lanritro.ioutil.ImageDownloader;
import com.lanritro.ioutil.ShareUtils;

import org.json.JSONObject;

public class DORBEFENFairScanHistoryProductDetailFragment extends DORBEFENFairScanHistoryDetailBaseFragment {
    public boolean mShouldShowWineFairVotePopupView = false;
    /**
     * Set from the scan data in fetchExtraData; decides whether the comment button is shown and
     * whether a vote popup is built.
     */
    private boolean mIsWineFairType;
    /**
     * True only after viewUpdateOnDataFetchSuccess; the start and fail paths reset it.
     * fetchExtraData checks it to skip a second fetch.
     */
    private boolean mIsContentLoaded;

    /**
     * WebView state captured at each onPause and restored on the already-loaded path of
     * fetchExtraData.
     */
    private Bundle mWebViewContentBundle;

    private View mProductionDetailView;

    private RelativeLayout mProductionDetailContainerView;
    private RelativeLayout mProductionDetailLoadingIndicatorView;
    private DORBEFENFairProgressIndicator mProductionLoadingIndicator;
    private TextView mProductionNoInfoTextView;

    private TextView mProductionNameTextView;
    private String mProductName;
    private ImageView mProductionImageView;
    private WebView mProductionDescView;
    /**
     * Full HTML document built in loadWebViewContent; starts as an empty string in onCreate.
     */
    private String mProductDescHtml;

    private ImageView mProductionDiscountIcon;
    private ImageView mProductionFreeShippingIcon;
    private ImageView mProductionOutOfStockIcon;
    private ImageButton mProductionShareButton;
    private Button mProductionCommentButton;

    private int mContainerPrevWidth;

    private ProductBase mProduct;
    /**
     * Callback handed to ProductBase.retrieveInfo; a new one is made for each fetch and the field
     * is cleared in onDestroyView.
     */
    private ProductCallBack mProductBaseCallback;

    /**
     * This and the next two fields are written on the worker thread by UpdateContentAsyncTask and
     * read on the main thread once onPostExecute runs; null information means the product is
     * treated as not buyable.
     */
    private BuyableProductInformation mBuyProductionInformation;
    private String mBuyProductUrl;
    private String mBuyProductId;

    /**
     * Built only for wine-fair products in loadWebViewContent and stays null otherwise, so every
     * use checks for null first.
     */
    private WineFairVotePopupView mWineFairVotePopupView;

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_scanhistory_productoindetail_fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the description defined before any product spec has been loaded.
        mProductDescHtml = "";
        mContainerPrevWidth = -1;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A fresh bundle on each pause, so a later restore applies the most recent WebView state;
        // relies on findExtraViews having set mProductionDescView.
        mWebViewContentBundle = new Bundle();
        mProductionDescView.saveState(mWebViewContentBundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mProductBaseCallback = null;
    }


    @Override
    protected void inflateExtraView(View baseView) {
        // The base layout supplies the stub and this class picks the layout. A ViewStub can be
        // inflated only once, so this runs once per base view.
        ViewStub extraDetailViewStub = (ViewStub) baseView.findViewById(R.id.hktdcfair_extra_detail_viewstub);
        extraDetailViewStub.setLayoutResource(R.layout.view_hktdcfair_production_detail);
        mProductionDetailView = extraDetailViewStub.inflate();
    }

    @Override
    protected void findExtraViews(View baseView) {
        // Every lookup goes through mProductionDetailView, so inflateExtraView must have run
        // before this.
        mProductionDetailContainerView = (RelativeLayout) mProductionDetailView.findViewById(R.id.hktdcfair_production_container_view);
        mProductionDetailLoadingIndicatorView = (RelativeLayout) mProductionDetailView.findViewById(R.id.hktdcfair_production_loading_indicator_group);
        mProductionLoadingIndicator = (DORBEFENFairProgressIndicator) mProductionDetailView.findViewById(R.id.hktdcfair_production_loading_indicator);
        mProductionNoInfoTextView = (TextView) mProductionDetailView.findViewById(R.id.hktdcfair_production_no_info_textview);
        mProductionNameTextView = (TextView) mProductionDetailView.findViewById(R.id.hktdcfair_production_detail_product_name);
        mProductionImageView = (ImageView) mProductionDetailView.findViewById(R.id.hktdcfair_production_detail_product_image);
        mProductionDescView = (WebView) mProductionDetailView.findViewById(R.id.hktdcfair_production_detail_product_desc);
        mProductionDiscountIcon = (ImageView) mProductionDetailView.findViewById(R.id.hktdcfair_production_detail_discount_icon);
        mProductionFreeShippingIcon = (ImageView) mProductionDetailView.findViewById(R.id.hktdcfair_production_detail_free_shipping_icon);
        mProductionOutOfStockIcon = (ImageView) mProductionDetailView.findViewById(R.id.hktdcfair_production_detail_out_of_stock_icon);
        mProductionShareButton = (ImageButton) mProductionDetailView.findViewById(R.id.hktdcfair_production_detail_product_share_button);
        mProductionCommentButton = (Button) mProductionDetailView.findViewById(R.id.hktdcfair_production_detail_product_comment_button);
        if (mProductionDescView != null) {
            // Returning true means tapping a link in the description does not navigate the WebView
            // away from the product text.
            mProductionDescView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });
        }
    }

    @Override
    protected void fetchExtraData(JSONObject qrCodeActualData) {
        // Read first because every screen name and click event in this class includes it;
        // optString yields an empty string when the key is absent.
        mProductName = qrCodeActualData.optString(QRCodeHelper.QR_PRD_NAME);
        // With tag "ScanHistoryDetail" the middle name is "", so a product "Cup" logs
        // mLastScreenName + "_Cup"; any other tag logs mLastScreenName + "_Products_Cup".
        AnalyticLogger.gaOpenScreenWithScreenName(String.format("%s_%s", mLastScreenName + getGaScreenMiddleName(), mProductName));

        // A previous fetch succeeded, so the views are refilled from the stored fields. The
        // WebView state is restored last so that it replaces the blank page loadWebViewContent
        // sets.
        if (mIsContentLoaded) {
            viewUpdateOnDataFetchSuccess();
            updateBuyInfoViewContent();
            updateProductionInfoViewContent();
            if (mWebViewContentBundle != null) {
                mProductionDescView.restoreState(mWebViewContentBundle);
            }
            return;
        }
        // get buy_product_information on Worker Thread
        new UpdateContentAsyncTask().execute(qrCodeActualData);

        // Subtype and soz default to an empty string when absent, as do the other keys through
        // optString.
        mProduct = new ProductBase(
                qrCodeActualData.optString(QRCodeHelper.QR_PID),
                qrCodeActualData.optString(QRCodeHelper.QR_URL_FAIRCODE),
                qrCodeActualData.optString(QRCodeHelper.QR_URL_FISCAL_YEAR),
                qrCodeActualData.optString(QRCodeHelper.QR_URL_SUBTYPE, ""),
                qrCodeActualData.optString(QRCodeHelper.QR_URL_SOZ, ""),
                qrCodeActualData
        );
        // Each fetch gets a new callback; the callback compares against mProduct, so results for
        // an earlier product are ignored.
        mProductBaseCallback = new ProductCallBack();
        mIsWineFairType = QRCodeHelper.isWineFairType(qrCodeActualData);
        mProduct.retrieveInfo(getContext(), mProductBaseCallback);

        // The loading state is applied after both requests have been started and keeps Buy Now
        // disabled until buy data arrives.
        viewUpdateOnDataFetchStart();
    }

    @Override
    protected void setExtraViewContent() {
        super.setExtraViewContent();
        // The base class's shared button is relabelled; in this class it acts only as Buy Now.
        mShareOrBuyButton.setText(getString(R.string.title_hktdcfair_scanhistory_productoindetail_buynow_button));
    }

    @Override
    protected void setViewListeners() {
        super.setViewListeners();

        mShareOrBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In production the tap opens the company profile fragment with the buy URL and
                // also logs a CompanyProfile click. Elsewhere the URL from the async task opens
                // through an ACTION_VIEW intent.
                sendProductDetailClickAnalytics("BuyNow");
                AnalyticLogger.gaOpenScreenWithScreenName(String.format("%s_%s_BuyNow", mLastScreenName + getGaScreenMiddleName(), mProductName));
                if (ContentStore.IS_PROD_ENVIR) {
                    sendProductDetailClickAnalytics("CompanyProfile");
                    DORBEFENFairScanHistoryCompanyProfileFragment companyProfileFragment = DORBEFENFairScanHistoryCompanyProfileFragment.newInstance(getQRCodeScanData().optString(QRCodeHelper.QR_URL_FASCIA), mBuyProductUrl, getQRCodeScanData());
                    pushToFragment(companyProfileFragment);
                } else {
                    Uri uri = Uri.parse(mBuyProductUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                }
            }
        });

        mProductionCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup exists only for wine-fair products, which is also the only case where
                // this button is visible.
                if (mWineFairVotePopupView != null) {
                    mWineFairVotePopupView.show();
                }
            }
        });

        mProductionShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops before sharing when the network check returns false.
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }

                // Title and body are both built from the scan data and mProduct, so sharing needs
                // fetchExtraData to have created the product.
                EmailSharing
                        .getInstance()
                        .shareByEmail(getContext(),
                                null,
                                null,
                                genShareTitle(),
                                genShareBody());
            }
        });

        mCompanyProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen view is logged before the network check, but the click event is sent
                // only after the check passes.
                AnalyticLogger.gaOpenScreenWithScreenName(String.format("%s_%s_CompanyProfile", mLastScreenName + getGaScreenMiddleName(), mProductName));
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }
                sendProductDetailClickAnalytics("CompanyProfile");
                // The URL comes from getCompanyProfileUrl, which is null until mProduct exists.
                DORBEFENFairScanHistoryCompanyProfileFragment companyProfileFragment = DORBEFENFairScanHistoryCompanyProfileFragment.newInstance(getQRCodeScanData().optString(QRCodeHelper.QR_URL_FASCIA),getCompanyProfileUrl(),getQRCodeScanData());
                pushToFragment(companyProfileFragment);
            }
        });

        mProductServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendProductDetailClickAnalytics("ProductOrService");
                AnalyticLogger.gaOpenScreenWithScreenName(String.format("%s_%s_ProductOrService", mLastScreenName + getGaScreenMiddleName(), mProductName));
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }

                // The boolean is true here and false in the small-order handler; apart from it and
                // the analytics strings, the two handlers are the same.
                DORBEFENFairProductListFragment dorbefenFairProductListFragment = DORBEFENFairProductListFragment.newInstanceForQrCode(getQRCodeScanData(), true);
                // "ScanHistoryDetail" tags the list's enquiries with category ScanHistory and
                // prefix "Product_"; any other tag is counted as a bookmark.
                if (getTag().equalsIgnoreCase("ScanHistoryDetail"))
                {
                    dorbefenFairProductListFragment.mGaCategory = "ScanHistory";
                    dorbefenFairProductListFragment.mGaEnquireActionTemp = "Product_";
                }
                else{
                    dorbefenFairProductListFragment.mGaCategory = "MyBookmark_Products";
                    dorbefenFairProductListFragment.mGaEnquireActionTemp = "";
                }
                pushToFragment(dorbefenFairProductListFragment);
            }
        });

        mSmallOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 sendProductDetailClickAnalytics("ProductForSmallOrder");
                AnalyticLogger.gaOpenScreenWithScreenName(String.format("%s_%s_ProductForSmallOrder", mLastScreenName + getGaScreenMiddleName(), mProductName));
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }

                DORBEFENFairProductListFragment dorbefenFairProductListFragment = DORBEFENFairProductListFragment.newInstanceForQrCode(getQRCodeScanData(), false);
                if (getTag().equalsIgnoreCase("ScanHistoryDetail"))
                {
                    dorbefenFairProductListFragment.mGaCategory = "ScanHistory";
                    dorbefenFairProductListFragment.mGaEnquireActionTemp = "Product_";
                }
                else{
                    dorbefenFairProductListFragment.mGaCategory = "MyBookmark_Products";
                    dorbefenFairProductListFragment.mGaEnquireActionTemp = "";
                }
                pushToFragment(dorbefenFairProductListFragment);
            }
        });


        mEnquireButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendProductDetailClickAnalytics("ContactExhibitor");
                AnalyticLogger.gaOpenScreenWithScreenName(String.format("%s_%s_Enquire", mLastScreenName + getGaScreenMiddleName(), mProductName));

                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }

                DORBEFENFairEnquireFragment dorbefenFairEnquireFragment = DORBEFENFairEnquireFragment.newInstanceForProduction(getQRCodeScanData());

                if (getTag().equalsIgnoreCase("ScanHistoryDetail"))
                {
                    // Scan history and bookmarks use different category and action names for the
                    // enquiry submission.
                    dorbefenFairEnquireFragment.setGaCategoryNameAndActionName("ScanHistory", "Product_ContactExhibitor_Submit");
                }
                else{
                    dorbefenFairEnquireFragment.setGaCategoryNameAndActionName("MyBookmark_Products", "ContactExhibitor_Submit");
                }

                DORBEFENFairScanHistoryProductDetailFragment.this.pushToFragment(dorbefenFairEnquireFragment, getTag(), null);
            }
        });
    }

    private void updateBuyInfoViewContent() {
        // Null information or a product that is not buy-now: all three icons are hidden, Buy Now
        // is disabled and dimmed to half opacity, and the product id is cleared. The button stays
        // visible.
        if (mBuyProductionInformation == null|| !mBuyProductionInformation.getIsBuyNow()) {
            mProductionFreeShippingIcon.setVisibility(View.GONE);
            mProductionDiscountIcon.setVisibility(View.GONE);
            mProductionOutOfStockIcon.setVisibility(View.GONE);
            mShareOrBuyButton.setEnabled(false);
            mShareOrBuyButton.setAlpha(0.5f);
            mBuyProductId = null;
            return;
        }else{

            // Buy-now case: the button is made visible, and each icon below is decided on its own.
            mShareOrBuyButton.setVisibility(View.VISIBLE);
            mBuyProductId = mBuyProductionInformation.getProductId();

            // The discount icon appears only when a discount rate is present, and its image is
            // downloaded from the rate's own URL.
            if (mBuyProductionInformation != null && null != mBuyProductionInformation.getDiscountRate()) {
                mProductionDiscountIcon.setVisibility(View.VISIBLE);
                ImageDownloader.download(mBuyProductionInformation.getDiscountRateImageURL(), mProductionDiscountIcon, 114);
            } else {
                mProductionDiscountIcon.setVisibility(View.GONE);
            }

            if (mBuyProductionInformation != null && mBuyProductionInformation.getIsFreeShipping()) {
                mProductionFreeShippingIcon.setVisibility(View.VISIBLE);
                ImageDownloader.download(mBuyProductionInformation.getIsFreeShippingImageURL(), mProductionFreeShippingIcon, 55);
            } else {
                mProductionFreeShippingIcon.setVisibility(View.GONE);
            }

            // Out of stock overrides the rest: Buy Now ends up enabled at full opacity only for an
            // in-stock buy-now product.
            if (mBuyProductionInformation != null && mBuyProductionInformation.getIsOutOfStock()) {
                mProductionOutOfStockIcon.setVisibility(View.VISIBLE);
                mShareOrBuyButton.setEnabled(false);
                mShareOrBuyButton.setAlpha(0.5f);
            } else {
                mProductionOutOfStockIcon.setVisibility(View.GONE);
                mShareOrBuyButton.setEnabled(true);
                mShareOrBuyButton.setAlpha(1.0f);
            }
        }
    }

    private void updateProductionInfoViewContent() {
        // Called from the product callback and from the already-loaded path of fetchExtraData, so
        // mProduct must hold retrieved info.
        ImageDownloader.download(
                mProduct.getPhotoLargeUrl(),
                mProductionImageView,
                288
        );
        mProductionImageView.setVisibility(View.VISIBLE);

        // The company button is only switched on here, never off, so without a URL it keeps
        // whatever state the base class gave it.
        if (mProduct.getCompanyUrl() != null) {
            mCompanyProfileButton.setClickable(true);
            mCompanyProfileButton.setEnabled(true);
            mCompanyProfileButton.setVisibility(View.VISIBLE);
        }

        mProductionNameTextView.setText(mProduct.getName());

        loadWebViewContent();

        // Must follow loadWebViewContent, which builds the popup this may auto-open.
        showWineFairPopupView();

        mProductionShareButton.setClickable(true);
    }

    /**
     * Returns true only when a popup exists and reports auto-open, in which case it has just been
     * shown.
     */
    public boolean showWineFairPopupView() {
        if (mWineFairVotePopupView == null) {
            return false;
        }
        if (mWineFairVotePopupView.isAutoOpenVotePopup()) {
            mWineFairVotePopupView.show();
            return true;
        }
        return false;
    }

    private void loadWebViewContent() {
        mProductionDescView.setVisibility(View.VISIBLE);
        // Loading a blank page first clears the previous description, so a product without a spec
        // shows an empty view rather than stale text.
        mProductionDescView.loadData("", "text/html", "utf-8");
        if (mProduct.getProductSpec() != null) {
            // Body order is wine HTML, then product spec, then soz description, wrapped in a
            // document whose style block holds the soz CSS; built only when a spec exists.
            mProductDescHtml = String.format(
                    "<html><style>%s</style><body " +
                            "style=\"font-family:sans-serif;font-size:14px;" +
                            " margin:0px; padding:0px;\">%s</body></html>",
                    mProduct.getSozDetailsCssStyle(),
                    (mProduct.mWineProduct.exportHTMLForm() + mProduct.getProductSpec() + mProduct.getSozDescription())
            );

            mProductionDescView.loadDataWithBaseURL(null, mProductDescHtml, "text/html", "utf-8", null);
        }
        if (mIsWineFairType && getContext() != null) {
            // A new popup is made on every load and replaces any earlier one.
            mWineFairVotePopupView = new WineFairVotePopupView(getContext(), getQRCodeScanData());
        }
        mProductionCommentButton.setVisibility(mIsWineFairType ? View.VISIBLE : View.GONE);

    }

    private void viewUpdateOnDataFetchSuccess() {
        // Sets the flag that lets fetchExtraData redraw without fetching again.
        mIsContentLoaded = true;
        mProductionLoadingIndicator.stopAnimation();
        mProductionNoInfoTextView.setVisibility(View.GONE);
        mProductionDetailLoadingIndicatorView.setVisibility(View.GONE);
        mProductionDetailContainerView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the container is hidden and the no-info text shown; unlike the success path, the
     * loading group's visibility is left unchanged.
     */
    private void viewUpdateOnDataFetchFail() {
        mIsContentLoaded = false;
        mProductionDetailContainerView.setVisibility(View.GONE);
        mProductionLoadingIndicator.stopAnimation();
        mProductionNoInfoTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Buy Now is disabled here and re-enabled only by updateBuyInfoViewContent for an in-stock
     * buy-now product.
     */
    private void viewUpdateOnDataFetchStart() {
        mIsContentLoaded = false;
        mProductionDetailContainerView.setVisibility(View.GONE);
        mProductionLoadingIndicator.startAnimation();
        mProductionNoInfoTextView.setVisibility(View.GONE);

        mShareOrBuyButton.setEnabled(false);
        mShareOrBuyButton.setAlpha(0.5f);
    }


    /**
     * Each method returns early unless the product is the current mProduct, so a retrieval started
     * for an earlier scan cannot overwrite the screen.
     */
    private class ProductCallBack implements ProductBase.ProductBaseCallback {
        @Override
        public void retrieveInfoOnSuccess(ProductBase product) {
            if (product != mProduct) {
                return;
            }

            // Content is filled in before the container is revealed.
            updateProductionInfoViewContent();
            viewUpdateOnDataFetchSuccess();
        }

        @Override
        public void retrieveInfoOnFail(ProductBase product) {
            if (product != mProduct) {
                return;
            }
            viewUpdateOnDataFetchFail();
        }
    }

    /**
     * doInBackground only writes fields; onPostExecute runs on the main thread and applies them to
     * the views.
     */
    private class UpdateContentAsyncTask extends AsyncTask<JSONObject, Void, Void> {

        @Override
        protected Void doInBackground(JSONObject... params) {
            JSONObject qrCodeScanData = params[0];
            // Both lookups use the QR product id together with the whole scan data.
            mBuyProductionInformation = BuyProductHelper.getBuyableProductInformationWithProductId(getContext(), qrCodeScanData.optString(QRCodeHelper.QR_PID), qrCodeScanData);
            mBuyProductUrl = BuyProductHelper.getBuyableProductUrlWithProductId(getContext(), qrCodeScanData.optString(QRCodeHelper.QR_PID), qrCodeScanData);
            if (mBuyProductionInformation !=null){
                mBuyProductId = mBuyProductionInformation.getProductId();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            updateBuyInfoViewContent();
        }
    }

    /**
     * Email subject built from the scan data and the current product.
     */
    private String genShareTitle() {
        return ShareUtils.genShareProductQRCodeTitle(getQRCodeScanData(), mProduct);
    }

    /**
     * Email body; needs a context as well as the scan data and product.
     */
    private String genShareBody() {
        return ShareUtils.genShareProductQRCodeContent(getContext(), getQRCodeScanData(), mProduct);
    }

    /**
     * Null before fetchExtraData creates mProduct, and also when the product carries no company
     * URL.
     */
    @Override
    protected String getCompanyProfileUrl()
    {
        if (mProduct == null)
        {
            return null;
        }
        return mProduct.getCompanyUrl();
    }

    /**
     * With tag "ScanHistoryDetail", "BuyNow" is sent as "Product_BuyNow"; with any other tag it
     * goes unchanged to the bookmark event.
     */
    private void sendProductDetailClickAnalytics(String eventType)
    {
        if(getTag().equalsIgnoreCase("ScanHistoryDetail"))
        {
            DORBEFENFairAnalyticsUtils.sendClickEventOnScanHistoryDetail("Product_" + eventType, mProductName);
        }
        else{
            DORBEFENFairAnalyticsUtils.sendClickEventOnProductDetailFromBookmark(eventType, mProductName);
        }
    }

    /**
     * Inserted between mLastScreenName and the product name in screen names: "" for scan history
     * and "_Products" otherwise.
     */
    private String getGaScreenMiddleName()
    {
        if (getTag().equalsIgnoreCase("ScanHistoryDetail"))
        {
            return "";
        }
        else{
            return "_Products";
        }
    }
}
