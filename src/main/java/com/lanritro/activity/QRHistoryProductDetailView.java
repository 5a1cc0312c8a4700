/*
 * Shows the detail panel for a product scanned from a QR code in the history list.
 * updateWithQRCode resets the product widgets, builds a ProductBase from the QR JSON and starts
 * two independent lookups. The first is a background thread that fetches buy-now information and
 * applies it on the UI thread. The second is ProductBase.retrieveInfo, which reports back through
 * retrieveInfoOnSuccess or retrieveInfoOnFail. Both paths drop results for an earlier QR code by
 * comparing references with the current mQRCode or mProduct. The description HTML is kept in
 * mDescHtml so a global-layout listener can rebuild the WebView with it whenever the container
 * width changes.
 */
package com.lanritro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.buyProduct.BuyProductHelper;
import com.lanritro.content.buyProduct.BuyableProductInformation;
import com.lanritro.content.product.ProductBase;
import com.lanritro.content.util.Language;
import com.lanritro.customui.WineFairVotePopupView;
import com.lanritro.ioutil.ImageDownloader;
import com.lanritro.ioutil.ShareUtils;
import com.lanritro.ioutil.SystemUtilities;

import org.json.JSONObject;

/**
 * Implements ProductBase.ProductBaseCallback so retrieveInfo can report back to this view.
 * mQRCode, mDelegate, the progress bar and the share, booth, vote and other action buttons are
 * used here but not declared, so they come from QRHistoryBaseDetailView.
 */
public class QRHistoryProductDetailView extends QRHistoryBaseDetailView implements ProductBase.ProductBaseCallback {
    private RelativeLayout mProductDetailContainer;
    private ImageView mProductImageView;
    private TextView mProductNameTextView;
    private WebView mProductDesc;
    private TextView mNoInfoTextView;
    /**
     * Measured widths are never negative, so the starting value of -1 makes the first
     * onGlobalLayout always rebuild the description WebView.
     */
    private int mContainerPrevWidth = -1;
    private Button mBuyProductButton;
    /**
     * Written on the UI thread by updateProductBuyInfo and read by the buy button's click
     * listener.
     */
    private String mBuyProductUrl;
    /**
     * Sent to analytics on a buy click, and reset to null whenever the product turns out not to be
     * buyable.
     */
    private String mBuyProductId;
    /**
     * A new instance is made on every updateWithQRCode call. The retrieveInfo callbacks compare
     * against this reference to ignore results meant for a product that is no longer shown.
     */
    private ProductBase mProduct;
    
    private WineFairVotePopupView mWineFairVotePopupView;
    private ImageView mProductionFreeShippingIcon;
    private ImageView mProductionDiscountIcon;
    private ImageView mProductionOutOfStockIcon;
    
    /**
     * Read only in updateWithQRCode, and only when a vote button exists. Even when it is true, the
     * popup opens only if its own auto-open setting allows it.
     */
    public boolean shouldShowWineFairVotePopupView = false;
    
    /**
     * Looks up child views and wires listeners once inflation is done. Every other method uses
     * these fields, so updateWithQRCode has to run after this.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        mProductDetailContainer = (RelativeLayout) this.findViewById(R.id.qr_history_product_detail_container);
        
        mProductImageView = (ImageView) this.findViewById(R.id.qr_history_details_product_image);
        
        mProductionDiscountIcon = (ImageView) this.findViewById(R.id.qr_history_details_discount_icon);
        mProductionFreeShippingIcon = (ImageView) this.findViewById(R.id.qr_history_details_free_shipping_icon);
        mProductionOutOfStockIcon = (ImageView) this.findViewById(R.id.qr_history_details_out_of_stock_icon);
        
        mNoInfoTextView = (TextView) this.findViewById(R.id.qr_history_details_no_info_text);
        mNoInfoTextView.setVisibility(View.GONE);
        
        mProductNameTextView = (TextView) this.findViewById(R.id.qr_history_details_product_name);
        
        mProductDesc = (WebView) this.findViewById(R.id.qr_history_details_product_desc);
        mProductDesc.setPadding(0, 0, 0, 0);
        // Returning true swallows link taps, so the description page never navigates away from the
        // loaded HTML.
        mProductDesc.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                return true;
            }
        });
        
        mBuyProductButton = (Button) this.findViewById(R.id.qr_history_details_buy_button);
        mBuyProductButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AnalyticLogger.gaSOZBuyNowButton("QRCode Product Detail", mBuyProductId);
                // In the production environment the purchase page opens inside InAppBrowser,
                // passed under this extra key. Otherwise it goes to whatever app handles
                // ACTION_VIEW for the URL.
                if(ContentStore.IS_PROD_ENVIR){
                    Intent intent = new Intent(getContext(), InAppBrowser.class); 
                    intent.putExtra("com.lanritro.activity.InAppBrowser.URL", mBuyProductUrl);
                    getContext().startActivity(intent); 
                } else {
                    Uri webpage = Uri.parse(mBuyProductUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    getContext().startActivity(intent);
                }
            }
        });
        
        /* rebuild the description web view whenever the container width changes */
        mProductDetailContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // On anything but a large tablet, an image whose width is still MATCH_PARENT is
                // fixed to its measured width and given the same height, making it square. Later
                // passes find a fixed width, so this runs only once.
                if (!SystemUtilities.isLargeTablet()) {
                    RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) mProductImageView.getLayoutParams();
                    if (para.width == RelativeLayout.LayoutParams.MATCH_PARENT) {
                        para.width = mProductImageView.getMeasuredWidth();
                        para.height = mProductImageView.getMeasuredWidth();
                        mProductImageView.setLayoutParams(para);
                    }
                }
                
                // A width change replaces the description WebView with a fresh one that has the
                // same layout params, the same link-blocking client and the same encoding, and
                // reloads mDescHtml so the HTML reflows. Example: a rotation from 720 to 1280
                // pixels wide makes the widths differ and triggers the swap, while a later pass at
                // 1280 does not.
                if (mContainerPrevWidth != mProductDetailContainer.getMeasuredWidth()) {
                    WebView newWebView = new WebView(QRHistoryProductDetailView.this.getContext());
                    newWebView.setLayoutParams(mProductDesc.getLayoutParams());
                    newWebView.setWebViewClient(new WebViewClient() {
                        public boolean shouldOverrideUrlLoading(WebView view, String url){
                            return true;
                        }
                    });
                    newWebView.getSettings().setDefaultTextEncodingName("utf-8");
                    newWebView.loadDataWithBaseURL(null, mDescHtml, "text/html", "utf-8", null);
                    // The old view is removed before the new one is added. The copied
                    // RelativeLayout params keep the new view in the same place.
                    mProductDetailContainer.removeView(mProductDesc);
                    mProductDetailContainer.addView(newWebView);
                    // Updating the field makes updateWithQRCode and retrieveInfoOnSuccess act on
                    // the WebView that is now on screen.
                    mProductDesc = newWebView;
                }
                mContainerPrevWidth = mProductDetailContainer.getMeasuredWidth();
                
                scrollToTop();
            }
        });
    }

    public QRHistoryProductDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts empty and is only reassigned in retrieveInfoOnSuccess, when the product has a spec.
     * The layout listener reloads whatever it holds.
     */
    private String mDescHtml = "";
    /**
     * Hides the discount, free-shipping and out-of-stock icons and the buy button until the
     * background lookup decides to show them.
     */
    public void updateWithQRCode(JSONObject qrCode) {
        super.updateWithQRCode(qrCode);
        mProductionFreeShippingIcon.setVisibility(View.GONE);
        mProductionDiscountIcon.setVisibility(View.GONE);
        mProductionOutOfStockIcon.setVisibility(View.GONE);
        mBuyProductButton.setVisibility(View.GONE);
        
        Log.d("in qrHistoryProductDetailView, updateWithQRCode", "qr code: " + qrCode.toString());
        // Passes the pid, fair code, fiscal year, subtype and small-order-zone fields together
        // with the full QR JSON.
        mProduct = new ProductBase(qrCode.optString(QRCodeHelper.QR_PID),
                qrCode.optString(QRCodeHelper.QR_URL_FAIRCODE),
                qrCode.optString(QRCodeHelper.QR_URL_FISCAL_YEAR),
                qrCode.optString(QRCodeHelper.QR_URL_SUBTYPE, ""),
                qrCode.optString(QRCodeHelper.QR_URL_SOZ, ""),
                qrCode);
        
        // Every localized string is picked by indexing a ContentStore array with the current
        // language, so that value must be a valid index into each array.
        mCompanyProfileButton.setText(ContentStore.string_more[Language.getInstance().getLanguage()]);
        
        String bookmarkDisplayString = getResources().getString(ContentStore.string_bookmark_display_map[Language.getInstance().getLanguage()]);
        SpannableString bookmarkStr = new SpannableString(bookmarkDisplayString);
        // The underline span covers the whole bookmark text, from 0 to its length.
        bookmarkStr.setSpan(new UnderlineSpan(), 0, bookmarkStr.length(), 0);
        mBoothButton.setText(bookmarkStr);
        
        String noInfoText = getResources().getString(ContentStore.string_qrcode_no_info_available[Language.getInstance().getLanguage()]);
        mNoInfoTextView.setText(noInfoText);
        mNoInfoTextView.setVisibility(View.GONE);

        String dateDesc = QRCodeHelper.getProductEnquiredDate(qrCode, qrCode.optString(QRCodeHelper.QR_PID));
        // An empty date hides the enquired-on line. Otherwise the line shows the localized prefix,
        // a space, and the date.
        if (!"".equals(dateDesc)) {
            mEnquiredDateTextView.setVisibility(View.VISIBLE);
            String enquiredOnText = getResources().getString(ContentStore.string_enquire_on[Language.getInstance().getLanguage()]);
            mEnquiredDateTextView.setText(enquiredOnText + " " + dateDesc);
        } else {
            mEnquiredDateTextView.setVisibility(View.GONE);
        }

        // Sharing stays disabled until retrieveInfoOnSuccess has a product to share.
        mShareButton.setClickable(false);

        // The buy lookup runs on its own thread so this method does not wait for it. Its results
        // reach the widgets only through runOnUiThread.
        this.runProductInfoInBackground();
        
        mProductNameTextView.setText("");
        mProductImageView.setImageBitmap(null);
        // The description is hidden and blanked, and the progress bar is shown, until a
        // retrieveInfo callback arrives.
        mProductDesc.setVisibility(View.INVISIBLE);
        mProductDesc.loadData("", "text/html", "utf-8");
        mProgressBar.setVisibility(View.VISIBLE);
        // Results come back through the ProductBaseCallback methods below, which ignore any
        // product other than this mProduct.
        mProduct.retrieveInfo(getContext(), this);
        
        // This block runs only when mVoteButton is non-null. Each call builds a new popup for this
        // QR code, and the button is visible only for wine-fair QR codes.
        if (mVoteButton != null) {
            mVoteButton.setVisibility(View.GONE);
            mVoteButton.setText(ContentStore.string_wine_fair_vote_button[Language.getInstance().getLanguage()]);
            mWineFairVotePopupView = new WineFairVotePopupView(this.getContext(), qrCode);
            mVoteButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    mWineFairVotePopupView.show();
                }
            });
            
            if (QRCodeHelper.isWineFairType(qrCode)) {
                mVoteButton.setVisibility(View.VISIBLE);
            } else {
                mVoteButton.setVisibility(View.GONE);
            }
            
            if (shouldShowWineFairVotePopupView) {
                showWineFairPopupView();
            }
        }
        
        // Clears the WebView's display and asks for a redraw and a new layout pass, which also
        // lets the global-layout listener run again.
        mProductDesc.clearView();
        mProductDesc.invalidate();
        mProductDesc.requestLayout();
    }
    
    /**
     * Fills the panel from the retrieved product. The identity check drops a late result for a
     * product that is no longer shown.
     */
    @Override
    public void retrieveInfoOnSuccess(ProductBase product) {
        if (product != mProduct) {
            return;
        }
        
        ImageDownloader.download(mProduct.getPhotoLargeUrl(), mProductImageView, 288);
        
        // The company profile button is shown and enabled only when the product has a company URL.
        if (mProduct.getCompanyUrl() != null) {
            mCompanyProfileButton.setClickable(true);
            mCompanyProfileButton.setEnabled(true);
            mCompanyProfileButton.setVisibility(View.VISIBLE);
        } else {
            mCompanyProfileButton.setClickable(false);
            mCompanyProfileButton.setEnabled(false);
            mCompanyProfileButton.setVisibility(View.GONE);
        }
        
        // The service button needs all four conditions: a company URL, a CRM field, either an EMS
        // or a CID field, and a fair code. Example: a QR code with CRM, CID and a fair code but no
        // company URL keeps the button hidden.
        if (mProduct.getCompanyUrl() != null &&
            mQRCode.has(QRCodeHelper.QR_URL_CRM) &&
            (mQRCode.has(QRCodeHelper.QR_URL_EMS) || mQRCode.has(QRCodeHelper.QR_URL_CID)) &&
            QRCodeHelper.hasFairCode(mQRCode)) {
            mProductServiceButton.setClickable(true);
            mProductServiceButton.setEnabled(true);
            mProductServiceButton.setVisibility(View.VISIBLE);
        } else {
            mProductServiceButton.setClickable(false);
            mProductServiceButton.setEnabled(false);
            mProductServiceButton.setVisibility(View.GONE);
        }
        
        mSozButton.setText(ContentStore.string_small_zone_order[Language.getInstance().getLanguage()]);
        // The small-order-zone button needs both the small-order-zone type and a fair code.
        if (QRCodeHelper.isSmallOrderZone(mQRCode) && QRCodeHelper.hasFairCode(mQRCode)) {
            mSozButton.setClickable(true);
            mSozButton.setVisibility(View.VISIBLE);
        } else {
            mSozButton.setClickable(false);
            mSozButton.setVisibility(View.GONE);
        }
        
        mProductNameTextView.setText(mProduct.getName());
        mProductDesc.setVisibility(View.VISIBLE);
        // The description is made visible and blanked before the spec check. A product without a
        // spec therefore shows an empty description.
        mProductDesc.loadData("", "text/html", "utf-8");
        
        if (mProduct.getProductSpec() != null) {
            // The style block holds the product's CSS. The body joins the wine-product HTML, the
            // spec and the small-order-zone description, with the font set inline and margins and
            // padding set to zero.
            mDescHtml = String.format("<html><style>%s</style>" + "<body style=\"font-family:sans-serif;font-size:14px; margin:0px; padding:0px;\">%s</body></html>",
                    mProduct.getSozDetailsCssStyle(),mProduct.mWineProduct.exportHTMLForm() + mProduct.getProductSpec()+mProduct.getSozDescription());
            // A null base URL loads the string directly. mDescHtml keeps the same HTML so a width
            // change can rebuild the view from it.
            mProductDesc.loadDataWithBaseURL(null, mDescHtml, "text/html", "utf-8", null);
        }
        
        // Runs whether or not shouldShowWineFairVotePopupView is set. Opening still depends on the
        // popup's auto-open setting.
        this.showWineFairPopupView();
        
        mShareButton.setClickable(true);
        mNoInfoTextView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }
    
    /*
     * Returns true if the vote popup is shown,
     * false if there is no popup or it is not set to open automatically.
     */
    public boolean showWineFairPopupView() {
        // The popup is created only in updateWithQRCode and only when mVoteButton exists. It is
        // null before the first update or when there is no vote button.
        if (mWineFairVotePopupView == null) {
            return false;
        }
        
        if (mWineFairVotePopupView.isAutoOpenVotePopup()) {
            mWineFairVotePopupView.show();
            return true;
        } else {
            return false;
        }
        
    }

    /**
     * On failure only the no-info text and the progress bar change. The name, image and hidden
     * description stay as updateWithQRCode cleared them.
     */
    @Override
    public void retrieveInfoOnFail(ProductBase product) {
        if (product != mProduct) {
            return;
        }
        
        mNoInfoTextView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }
    
    private void runProductInfoInBackground() {
        // Starts a new plain thread on every call, and earlier threads are not stopped. Results
        // from a thread for an older QR code are discarded by the check in updateProductBuyInfo.
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateProductBuyInfo();
            }
        }).start();
    }
    
    private void updateProductBuyInfo() {
        // Captures mQRCode so the UI-thread runnable can tell whether a newer QR code replaced it
        // while the lookup ran.
        final JSONObject qrCode = mQRCode;
        // Both lookups run on the background thread. A null information object leads to the else
        // branch, which hides every buy widget.
        final BuyableProductInformation buyProductionInformation = 
                BuyProductHelper.getBuyableProductInformationWithProductId(getContext(), qrCode.optString(QRCodeHelper.QR_PID), qrCode);
        final String buyProductUrl = BuyProductHelper.getBuyableProductUrlWithProductId(getContext(), qrCode.optString(QRCodeHelper.QR_PID), qrCode);
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This is an identity comparison: a different JSONObject means updateWithQRCode
                // was called again, so these results are stale.
                if (qrCode != mQRCode) {
                    return;
                }
                // The URL is stored even for a product that is not buyable. In that case the
                // button is hidden, so the URL is never used.
                mBuyProductUrl = buyProductUrl;
                if (buyProductionInformation != null && buyProductionInformation.getIsBuyNow()) {
                    mBuyProductButton.setVisibility(View.VISIBLE);
                    mBuyProductId = buyProductionInformation.getProductId();
                    
                    if (buyProductionInformation != null && 
                            buyProductionInformation.getDiscountRate() != null) {
                        mProductionDiscountIcon.setVisibility(View.VISIBLE);
                        ImageDownloader.download(buyProductionInformation.getDiscountRateImageURL(), mProductionDiscountIcon, 114);
                    } else {
                        mProductionDiscountIcon.setVisibility(View.GONE);
                    }
                    
                    if (buyProductionInformation != null && 
                            buyProductionInformation.getIsFreeShipping()) {
                        mProductionFreeShippingIcon.setVisibility(View.VISIBLE);
                        ImageDownloader.download(buyProductionInformation.getIsFreeShippingImageURL(), mProductionFreeShippingIcon, 55);
                    } else {
                        mProductionFreeShippingIcon.setVisibility(View.GONE);
                    }
                    
                    // When out of stock, the button stays visible but disabled at half opacity.
                    // Otherwise it is re-enabled at full opacity, which undoes an earlier
                    // out-of-stock state because this view is reused.
                    if (buyProductionInformation != null && 
                            buyProductionInformation.getIsOutOfStock()) {
                        mProductionOutOfStockIcon.setVisibility(View.VISIBLE);
                        mBuyProductButton.setEnabled(false);
                        mBuyProductButton.setAlpha(0.5f);
                    } else {
                        mProductionOutOfStockIcon.setVisibility(View.GONE);
                        mBuyProductButton.setEnabled(true);
                        mBuyProductButton.setAlpha(1.0f);
                    }
                    
                } else {
                    mProductionFreeShippingIcon.setVisibility(View.GONE);
                    mProductionDiscountIcon.setVisibility(View.GONE);
                    mProductionOutOfStockIcon.setVisibility(View.GONE);
                    mBuyProductButton.setVisibility(View.GONE);                    
                    mBuyProductId = null;
                }
            }
        });
        
    }
    
    /**
     * The share title and body both combine the QR JSON with mProduct as set by the latest
     * updateWithQRCode.
     */
    @Override
    protected String genShareTitle() {
        return ShareUtils.genShareProductQRCodeTitle(mQRCode, mProduct);
    }
    
    @Override
    protected String genShareBody() {
        return ShareUtils.genShareProductQRCodeContent(getContext(), mQRCode, mProduct);
    }
    
    @Override
    protected void showCompanyProfileBtnClicked() {
        // Nothing happens when the delegate reference returns null.
        if (mDelegate.get() != null) {
            mDelegate.get().showCompanyprofile(mProduct.getCompanyUrl());
        }
    }
}
