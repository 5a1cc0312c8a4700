/*
 * Shows the detail page of an exhibitor reached through a scanned QR code, opened either from scan
 * history or from bookmarks, and tells the two apart by whether the fragment tag equals
 * "ScanHistoryDetail" (ignoring case). The base class supplies the scan data, the buttons and the
 * lifecycle hooks. This subclass builds the page title in onCreate, reads magazine advertisement
 * data from a response in fetchExtraData, and uses that data in setExtraViewContent to show or
 * hide the advertisement button. Five button handlers follow one order: send a click event, log a
 * screen name, stop if the network check fails, then open the next page. Sharing first requests
 * the company's product list and opens an email share when that request succeeds or fails.
 */
package com.dorbefen.hktdcfair.feature.scanhistory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairProductListFragment;
import com.dorbefen.hktdcfair.feature.shared.enquire.DORBEFENFairEnquireFragment;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.productmagazine.DORBEFENFairProductMagazineUtils;
import com.lanritro.activity.QRHistory;
import com.lanritro.activity.QRHistoryFairOrPubListAdapter;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.product.Product;
import com.lanritro.content.product.ProductListHelper;
import com.lanritro.content.product.ShowRoom;
import com.lanritro.ioutil.EmailSharing;
import com.lanritro.ioutil.ShareUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class DORBEFENFairScanHistoryExhibitorDetailFragment extends DORBEFENFairScanHistoryDetailBaseFragment {

    /**
     * Starts as the plain string resource and gains the trimmed fair and year in parentheses when
     * the scan data has both values.
     */
    private String mExhibitorDetailPageTitle;
    /**
     * Replaced on every share tap, and each new instance is the one handed to the product list
     * request.
     */
    private ProductListHelper.ProductListCallback mProductListCallback;
    /**
     * Null until a request returns at least one product. An empty or failed later request leaves
     * the earlier product in place.
     */
    private Product mShareProduct;
    /**
     * These three values are read by setExtraViewContent, and all three must be valid for the
     * advertisement button to show.
     */
    private BookIssueData mCurrentTargetBookIssue;
    private int mCurrentTargetBookImageId;
    private String mCurrentTargetBookImagePath;

    @Override
    protected String getDefaultFragmentTitle() {
        return mExhibitorDetailPageTitle;
    }

    @Override
    protected void fetchExtraData(JSONObject responseData) {
        mCurrentTargetBookIssue = DORBEFENFairProductMagazineUtils.getRelatedBookIssuesFromScanRecord(responseData);
        //todo: should pass object instead of set to static variable
        QRHistory.mCurrentTargetBookIssue = mCurrentTargetBookIssue;
        // Minus one is the value setExtraViewContent treats as having no target image.
        mCurrentTargetBookImageId = DORBEFENFairProductMagazineUtils.getTargetBookImageId(responseData);
        mCurrentTargetBookImagePath = DORBEFENFairProductMagazineUtils.getTargetBookImagePath(responseData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExhibitorDetailPageTitle = getString(R.string.title_hktdcfair_scanhistory_exhibitordetail_fragment);
        //generate fair details string by fair code and fiscal year
        String fairCode = QRCodeHelper.getFairCode(getQRCodeScanData());
        String fiscalYear = QRCodeHelper.getFiscalYear(getQRCodeScanData());
        // Both values are needed, so if either one is empty the page keeps the plain title.
        if (!TextUtils.isEmpty(fairCode) && !TextUtils.isEmpty(fiscalYear)) {
            // The fair code and fiscal year are joined with "!splitter!" into a single key, and
            // the trimmed text comes back from that key.
            String trimFairYear = QRHistoryFairOrPubListAdapter.getTrimFairYear(fairCode + "!splitter!" + fiscalYear);
            // For example, title "T" and trimmed text "Y" give "T (Y)".
            mExhibitorDetailPageTitle = String.format("%s (%s)", mExhibitorDetailPageTitle, trimFairYear);
        }
    }

    @Override
    protected void setExtraViewContent() {
        super.setExtraViewContent();
        //show advertisement button if needed
        if (mCurrentTargetBookIssue == null || mCurrentTargetBookIssue.getFullState() != 1 ||
                mCurrentTargetBookImageId == -1 || mCurrentTargetBookImagePath == null) {
            mAdvertisementButton.setVisibility(View.GONE);
        } else {
            mAdvertisementButton.setVisibility(View.VISIBLE);
            mAdvertisementButton.setClickable(true);
        }
    }

    @Override
    protected void setViewListeners() {
        super.setViewListeners();

        mAdvertisementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the issue and the image id. The image path is used solely in the
                // visibility check.
                DORBEFENFairProductMagazineUtils.callAdvertisementActivity(getActivity(), mCurrentTargetBookIssue, mCurrentTargetBookImageId);
            }
        });

        mShareOrBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Analytics are sent before the network check, so taps are counted even when
                // offline.
                sendScanHistoryDetailClickAnalytics("ShareViaEmail");

                String companyFascia = getQRCodeScanData().optString(QRCodeHelper.QR_URL_FASCIA);
                // With screen name "S" and fascia "F", a bookmark page logs
                // "S_Exhibitors_F_ShareViaEmail" and a scan history page logs "S_F_ShareViaEmail".
                AnalyticLogger.gaOpenScreenWithScreenName(String.format("%s_%s_ShareViaEmail",(mLastScreenName+getGaScreenMiddleName()),companyFascia));
                // When the check returns false, the handler ends here and no product request is
                // made.
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }
                mProductListCallback = new ProductListHelper.ProductListCallback() {
                    @Override
                    public void onSuccess(int callbackIdToIgnore, ShowRoom responseData) {
                        ArrayList<Product> shareProductProductList = responseData.getProducts();
                        // The first product of the list becomes the one described in the share
                        // body.
                        if (shareProductProductList.size() > 0) {
                            mShareProduct = shareProductProductList.get(0);
                        }
                        // Success and failure both open the share, so the email is offered even
                        // when no product could be fetched.
                        presentShare(this);
                    }

                    @Override
                    public void onFailed(int callbackIdToIgnore) {
                        presentShare(this);
                    }
                };
                // The product list is looked up by the company id taken from the scan data.
                ProductListHelper.requestProductList(getContext(), QRCodeHelper.getCompanyId(getQRCodeScanData()), "", true, mProductListCallback);
            }
        });

        mCompanyProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String companyFascia = getQRCodeScanData().optString(QRCodeHelper.QR_URL_FASCIA);
                sendScanHistoryDetailClickAnalytics("CompanyProfile");
                AnalyticLogger.gaOpenScreenWithScreenName(String.format("%s_%s_CompanyProfile", (mLastScreenName + getGaScreenMiddleName()), companyFascia));
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }

                DORBEFENFairScanHistoryCompanyProfileFragment companyProfileFragment =
                        DORBEFENFairScanHistoryCompanyProfileFragment.newInstance(companyFascia, getCompanyProfileUrl(), getQRCodeScanData());
                pushToFragment(companyProfileFragment);
            }
        });

        mProductServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendScanHistoryDetailClickAnalytics("ProductOrService");
                String companyFascia = getQRCodeScanData().optString(QRCodeHelper.QR_URL_FASCIA);
                AnalyticLogger.gaOpenScreenWithScreenName(String.format("%s_%s_ProductOrService",(mLastScreenName+getGaScreenMiddleName()),companyFascia));
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }

                // The product and service list passes true. The small order list below builds the
                // same fragment but passes false.
                DORBEFENFairProductListFragment productListFragment = DORBEFENFairProductListFragment.newInstanceForQrCode(getQRCodeScanData(), true);
                // The analytics fields are set before the push so the list page reports under the
                // category of the page that opened it.
                if (getTag().equalsIgnoreCase("ScanHistoryDetail")) {
                    productListFragment.mGaCategory = "ScanHistory";
                    productListFragment.mGaEnquireActionTemp = "Exhibitor_";
                } else {
                    productListFragment.mGaCategory = "MyBookmark_Exhibitors";
                    productListFragment.mGaEnquireActionTemp = "";
                }

                pushToFragment(productListFragment);
            }
        });

        mSmallOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendScanHistoryDetailClickAnalytics("ProductForSmallOrder");
                String companyFascia = getQRCodeScanData().optString(QRCodeHelper.QR_URL_FASCIA);
                AnalyticLogger.gaOpenScreenWithScreenName(String.format("%s_%s_ProductForSmallOrder",(mLastScreenName+getGaScreenMiddleName()),companyFascia));
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }

                DORBEFENFairProductListFragment smallOrderProductListFragment = DORBEFENFairProductListFragment.newInstanceForQrCode(getQRCodeScanData(), false);
                if (getTag().equalsIgnoreCase("ScanHistoryDetail")) {
                    smallOrderProductListFragment.mGaCategory = "ScanHistory";
                    smallOrderProductListFragment.mGaEnquireActionTemp = "Exhibitor_";
                } else {
                    smallOrderProductListFragment.mGaCategory = "MyBookmark_Exhibitors";
                    smallOrderProductListFragment.mGaEnquireActionTemp = "";
                }

                pushToFragment(smallOrderProductListFragment);
            }
        });

        mEnquireButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendScanHistoryDetailClickAnalytics("ContactExhibitor");
                String companyFascia = getQRCodeScanData().optString(QRCodeHelper.QR_URL_FASCIA);
                AnalyticLogger.gaOpenScreenWithScreenName(String.format("%s_%s_Enquire",(mLastScreenName+getGaScreenMiddleName()),companyFascia));
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }

                DORBEFENFairEnquireFragment enquireFragment = DORBEFENFairEnquireFragment.newInstanceForSingleCompany(getQRCodeScanData());
                // Scan history and bookmarks use different category names and submit action names
                // for the enquiry form.
                if (getTag().equalsIgnoreCase("ScanHistoryDetail")) {
                    enquireFragment.setGaCategoryNameAndActionName("ScanHistory", "Exhibitor_ContactExhibitor_Submit");
                } else {
                    enquireFragment.setGaCategoryNameAndActionName("MyBookmark_Exhibitors", "ContactExhibitor_Submit");
                }
                pushToFragment(enquireFragment);
            }
        });
    }

    private void presentShare(final ProductListHelper.ProductListCallback productListCallback) {
        // A fragment with no activity shows nothing. Otherwise the share is posted with
        // runOnUiThread, so the product callback may arrive on any thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Title and body are built when the runnable runs, so the body uses whatever
                    // mShareProduct holds by then.
                    EmailSharing.getInstance().shareByEmail(getContext(), null, null,
                            genShareTitle(), genShareBody());
                }
            });
        }
    }

    private String genShareTitle() {
        return ShareUtils.genShareCompanyQRCodeTitle(getQRCodeScanData());
    }

    private String genShareBody() {
        // mShareProduct may be null here when no product was ever fetched.
        return ShareUtils.genShareCompanyQRCodeContent(getContext(), getQRCodeScanData(), mShareProduct);
    }

    private void sendScanHistoryDetailClickAnalytics(String action) {
        // Scan history events prefix the action with "Exhibitor_". Bookmark events send the action
        // as given, and both attach the fascia from the scan data.
        if (getTag().equalsIgnoreCase("ScanHistoryDetail")) {
            DORBEFENFairAnalyticsUtils.sendClickEventOnScanHistoryDetail("Exhibitor_" + action, QRCodeHelper.getFascia(getQRCodeScanData()));
        } else {
            DORBEFENFairAnalyticsUtils.sendClickEventOnExhibitorDetailFromBookmark(action, QRCodeHelper.getFascia(getQRCodeScanData()));
        }
    }

    private String getGaScreenMiddleName(){
        // Returns an empty string for scan history and "_Exhibitors" otherwise, and this text is
        // inserted between the last screen name and the fascia.
        return getTag().equalsIgnoreCase("ScanHistoryDetail")?"":"_Exhibitors";
    }
}
