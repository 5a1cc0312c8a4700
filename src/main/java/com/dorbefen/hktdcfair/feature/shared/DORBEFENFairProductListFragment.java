/*
 * Shows one exhibitor's products or small-order items in a list, and lets the user open a product
 * page or send an enquiry about chosen products. One of two factory methods builds the arguments,
 * and onCreate reads them into fields. onViewCreated then binds the views and makes the first
 * ProductListHelper request, and the scroll listener asks again with the same parameters when the
 * list reaches its end. Each callback posts its work to the list view, where a result fills the
 * adapter, shows an empty HTML page in the web view, or downloads an eCatalogue PDF for a viewer
 * app. The flags isStartRequest, mIsLoaded and mIsEnded are shared between these paths. Every
 * enquiry route ends in the three-argument popupEnquire, which writes fields into mQRCode and
 * pushes the enquiry fragment.
 */
package com.dorbefen.hktdcfair.feature.shared;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dorbefen.appgazilib.PreviewerApplication;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.enquire.DORBEFENFairEnquireFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairExhibitorBean;
import com.dorbefen.hktdcfair.model.enquire.DORBEFENFairEnquireData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.lanritro.activity.CustomDialog;
import com.lanritro.activity.Enquire;
import com.lanritro.activity.ProductListAdapter;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.product.Product;
import com.lanritro.content.product.ProductListHelper;
import com.lanritro.content.product.ShowRoom;
import com.lanritro.content.util.Language;
import com.lanritro.helper.TealiumScreenSender;
import com.lanritro.ioutil.IOUtilities;
import com.lanritro.ioutil.ImportUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairProductListFragment extends DORBEFENFairNavigationBaseFragment{

    /**
     * Bundle keys written by both factory methods and read back in resolveParameters, so a renamed
     * key must change in all three places.
     */
    public static final String COMPANY_KEY = "company_key";
    public static final String FAIR_CODE_KEY = "fair_code_key";
    public static final String FISCAL_YEAR_KEY = "fiscal_year_key";
    public static final String IS_SMALL_ORDER_KEY = "is_small_order_key";
    public static final String IS_PRODUCT_OR_SERVICE_KEY = "is_product_service_key";
    public static final String QRCODE_KEY = "qrcode_key";
    public static final String IS_QRCODE = "is_qrcode";

    private ListView mProductListView;
    private WebView mWebView;
    private OnProductListScrollListener mProductListViewOnScrollListener;
    private OnProductListItemClickListener mProductListViewItemClickListener;
    private ProgressDialog mProgressDialog;
    private ProductListAdapter mProductListAdapter;
    private Button mEnquireButton;
    /**
     * Guards requests started by scrolling: onScroll sets it before it starts one, and both
     * callbacks clear it inside their posted runnables.
     */
    private boolean isStartRequest = false;
    /**
     * Small-order mode. It picks the title, the "Y"/"N" request flag and the analytics action
     * prefix, and forces the list path in showRoomLoaded.
     */
    private boolean mIsSOZ;
    private boolean mIsQRCode;
    private boolean mIsProductService;
    private String mCompanyId;
    private String mFairCode;
    private String mFiscalYear;
    /**
     * The same object is handed to the adapter and changed in place by popupEnquire, so fields
     * written for one enquiry are still there for the next.
     */
    private JSONObject mQRCode;
    private boolean mIsCompanyKeyExist;
    /**
     * Set by every failure callback; once true, onScroll stops asking for more products.
     */
    private boolean mIsEnded = false;
    /**
     * Set by the first success, so requestProductListAdapter only re-attaches the existing adapter
     * when the view is created again.
     */
    private boolean mIsLoaded = false;
    public static final int ENQUIRE_TYPE = 1001;
    /**
     * Nothing in this class assigns these; they must be set before onViewCreated for the adapter
     * to receive them.
     */
    public String mGaCategory;
    public String mGaEnquireActionTemp;
    /**
     * Set by the enquiry entry points just before the three-argument popupEnquire sends them to
     * analytics and the enquiry fragment.
     */
    private String mGaEnquireAction;
    private String mGaEnquireLabel;


    /**
     * Always opens a product/service list, not a small-order one. The enquiry data comes from
     * DORBEFENFairEnquireData.newObject and is stored as JSON text. Returns null when that throws
     * JSONException, so callers must check the result.
     */
    public static DORBEFENFairProductListFragment newInstanceForFairExhibitor(DORBEFENFairExhibitorBean exhibitor){
        try {
            Bundle arguments = new Bundle();
            arguments.putString(COMPANY_KEY, exhibitor.getCompanyurn());
            arguments.putString(FAIR_CODE_KEY, exhibitor.getFairCode());
            arguments.putString(FISCAL_YEAR_KEY, exhibitor.getFiscalyear());
            arguments.putBoolean(IS_SMALL_ORDER_KEY, false);
            arguments.putBoolean(IS_PRODUCT_OR_SERVICE_KEY, true);
            arguments.putString(QRCODE_KEY, DORBEFENFairEnquireData.newObject(exhibitor).toString());
            arguments.putBoolean(IS_QRCODE, false);

            DORBEFENFairProductListFragment fragment = new DORBEFENFairProductListFragment();
            fragment.setArguments(arguments);
            return fragment;
        } catch (JSONException e) {
            Log.d("Exhibitor Detail", "Product / Service Json parse Error" + e.getMessage());
            return null;
        }
    }

    /**
     * The company, fair code and fiscal year come from the scanned code. Small order is the
     * inverse of isProductOrService, so false gives a small-order list. IS_QRCODE true later sets
     * the enquiry channel to "android_emag_c".
     */
    public static DORBEFENFairProductListFragment newInstanceForQrCode(JSONObject QRCode, boolean isProductOrService) {
        Bundle arguments = new Bundle();
        arguments.putString(COMPANY_KEY, QRCodeHelper.getCompanyId(QRCode));
        arguments.putString(FAIR_CODE_KEY, QRCodeHelper.getFairCode(QRCode));
        arguments.putString(FISCAL_YEAR_KEY, QRCodeHelper.getFiscalYear(QRCode));
        arguments.putString(QRCODE_KEY, QRCode.toString());
        arguments.putBoolean(IS_SMALL_ORDER_KEY, !isProductOrService);
        arguments.putBoolean(IS_PRODUCT_OR_SERVICE_KEY, isProductOrService);
        arguments.putBoolean(IS_QRCODE, true);

        DORBEFENFairProductListFragment fragment = new DORBEFENFairProductListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        // mIsSOZ is only set by resolveParameters, so before onCreate this returns the
        // product/service title.
        if(mIsSOZ){
            return getString(R.string.title_hktdcfair_scanhistory_productoindetail_soz_button);
        } else {
            return getString(R.string.title_hktdcfair_scanhistory_productoindetail_productservive_button);
        }
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_productlist;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_productlist;
    }

    @Override
    protected int getFragmentTheme() {
        return R.style.DORBEFENOldTheme;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View layout) {
        // The navigation bar button sends an enquiry for every selected row; showEmptyCase hides
        // it.
        mEnquireButton = (Button)layout.findViewById(R.id.hktdcfair_navbar_enquire_button);
        mEnquireButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEnquireButtonClicked();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onViewCreated, since requestProductListAdapter depends on
        // mIsCompanyKeyExist and the request fields set here.
        resolveParameters();
        mProductListViewOnScrollListener = new OnProductListScrollListener();
        mProductListViewItemClickListener = new OnProductListItemClickListener();
    }

    /**
     * Loading happens only when COMPANY_KEY is present; without it, mIsCompanyKeyExist stays false
     * and no request is made. Missing boolean keys read as false.
     */
    private void resolveParameters() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if(arguments.containsKey(COMPANY_KEY)) {
                mIsCompanyKeyExist = true;
                String companyId = arguments.getString(COMPANY_KEY);
                boolean isSOZ = arguments.getBoolean(IS_SMALL_ORDER_KEY);
                mIsQRCode = arguments.getBoolean(IS_QRCODE);
                if(arguments.containsKey(IS_PRODUCT_OR_SERVICE_KEY)) {
                    mIsProductService = arguments.getBoolean(IS_PRODUCT_OR_SERVICE_KEY);
                } else {
                    mIsProductService = false;
                }
                String fairCode = arguments.getString(FAIR_CODE_KEY);
                String fiscalYear = arguments.getString(FISCAL_YEAR_KEY);

                mIsSOZ = isSOZ;
                mCompanyId = companyId;
                mFairCode = fairCode;
                mFiscalYear = fiscalYear;

                String qrCode = arguments.getString(QRCODE_KEY);
                try {
                    mQRCode = new JSONObject(qrCode);
                    // Only objects whose ENQUIRE_DATA_TYPE_FAIR_EXHIBITOR flag is true use the
                    // shared history. The entry QRCodeHelper finds replaces this object, so later
                    // edits go to the stored one; if none is found, this object is added.
                    if (mQRCode.optBoolean("ENQUIRE_DATA_TYPE_FAIR_EXHIBITOR")) {
                        JSONObject existedQrCode = QRCodeHelper.getQRCodeFromHistory(mQRCode);
                        if (existedQrCode == null) {
                            QRCodeHelper.extractQRHistory().add(mQRCode);
                        } else {
                            mQRCode = existedQrCode;
                        }
                    }
                } catch (JSONException e) {
                    // 保護性代碼
                    mQRCode = new JSONObject();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The dialog must exist before requestProductListAdapter, which shows it on the first
        // load.
        createProgressDialog();
        findViews(view);

        // Runs on every view creation, including the return from a pushed fragment, when the
        // adapter is re-attached to the new ListView.
        requestProductListAdapter(mProductListView);
    }

    private void findViews(View layout) {
        mProductListView = (ListView)layout.findViewById(R.id.product_list_list);
        mProductListView.setOnScrollListener(mProductListViewOnScrollListener);
        mWebView = (WebView)layout.findViewById(R.id.product_list_webview);
    }

    private void requestProductListAdapter(ListView listView) {
        // A new adapter and the first request are made only when a company key exists and nothing
        // has loaded yet.
        if (mIsCompanyKeyExist && !mIsLoaded) {
            showProgressDialog();

            mProductListAdapter = new ProductListAdapter(getContext(), listView, LayoutInflater.from(getActivity()), new OnProductListUpdateListener(), mQRCode, mIsSOZ, mIsProductService);
            mProductListAdapter.mGaCategory = mGaCategory;
            // Example: a temp prefix "Scan_" in small-order mode gives "Scan_SOZ_". A null prefix
            // is written by String.format as "null".
            mProductListAdapter.mGaActionHalf = String.format("%s%s", mGaEnquireActionTemp, (mIsSOZ ? "SOZ_" : "ProductsServices_"));
            // Called before the first request of this list, ahead of requestProductList.
            ProductListHelper.initIndex();
            requestProductList(mCompanyId, mIsSOZ, mFairCode, mFiscalYear);
        }
        // Stays null when there is no company key, so the list then gets no adapter and no click
        // handling.
        if(mProductListAdapter != null){
            listView.setAdapter(mProductListAdapter);
            listView.setOnItemClickListener(mProductListViewItemClickListener);
            // Runs on every attach, because popupEnquire may have changed mQRCode since the
            // adapter last showed it.
            mProductListAdapter.refreshQRCode();
            mProductListAdapter.notifyDataSetChanged();
        }
    }
    private void createProgressDialog() {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMessage("Loading...");
    }

    private void showProgressDialog() {
        mProgressDialog.show();
    }

    private void requestProductList(String companyUrn, boolean isSOZ, final String fairCode, final String fiscalYear) {
        // isSOZ is sent as "Y" or "N". Both callbacks post their work through mProductListView, so
        // showRoomLoaded and showEmptyCase run on the main thread whatever thread the helper calls
        // back on.
        ProductListHelper.requestProductList(getContext(), companyUrn, isSOZ?"Y":"N", true, new ProductListHelper.ProductListCallback() {
            @Override
            public void onSuccess(int responseCode, final ShowRoom ret) {
                // Set at once in the callback, before the posted runnable runs.
                mIsLoaded = true;
                Log.d("HIHI", "On Success " + responseCode);
                ProductListHelper.requestProductListSuccess();
                mProductListView.post(new Runnable() {
                    @Override
                    public void run() {
                        isStartRequest = false;
                        showRoomLoaded(ret);
                    }
                });
            }

            @Override
            public void onFailed(int responseCode) {
                Log.d("HIHI", "On FAIL " + responseCode);
                final int finalResponseCode = responseCode;
                mProductListView.post(new Runnable() {
                    @Override
                    public void run() {
                    isStartRequest = false;
                    // Any code other than 1003 shows the empty page even when earlier products are
                    // on screen. With 1003 the empty page appears only if the adapter has no
                    // products yet, so a 1003 after loaded pages keeps the list.
                    if(finalResponseCode != 1003){
                        showEmptyCase();
                    } else {
                        ShowRoom showRoom = mProductListAdapter.getShowRoom();
                        if (showRoom == null || showRoom.getProducts() == null || showRoom.getProducts().isEmpty()) {
                            showEmptyCase();
                        }
                    }
                        // Every failure ends scroll loading, whichever branch ran above.
                        mIsEnded = true;
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }

                    }
                });
            }
        });
    }

    protected void showEmptyCase() {
        // optString gives "" when the URL field is missing. The escaped value replaces every "%@"
        // in the language's empty-page HTML; for example "a&b" becomes "a&amp;b".
        String defaultQRCode = mQRCode.optString(QRCodeHelper.QR_URL_URL);
        mWebView.setVisibility(View.VISIBLE);
        // The empty page has nothing to enquire about, so the toolbar button is removed.
        mEnquireButton.setVisibility(View.GONE);
        mWebView.loadUrl(loadEmptyHtml(ContentStore.res.getString(ContentStore.string_qrcode_empty_html[Language.getInstance().getLanguage()]).replace("%@", TextUtils.htmlEncode(defaultQRCode))));
    }

    public int getWidth() {
        // Width of the whole display in pixels, not of this fragment's view.
        return getResources().getDisplayMetrics().widthPixels;
    }


    public void showToast(final String msg) {
        // Called from the download thread in showRoomLoaded as well as from the main thread.
        DORBEFENFairUIUtils.backgroundThreadShortToast(getActivity(), msg);
    }

    /**
     * Small order lists, and showrooms without an eCatalogue URL, are shown as a list, and an
     * empty product list shows the empty page. Otherwise the PDF is downloaded and opened instead
     * of a list. The adapter is filled from a worker thread, which asks for the buyable products; its
     * rows change on the UI thread. The dialog is dismissed on the UI
     * thread only while the fragment is still attached to an activity.
     */
    protected void showRoomLoaded(final ShowRoom showRoom) {
        Log.d("in showRoomLoaded\uff0c isSOZ", String.format("%b", mIsSOZ));
        // Example: not small order and an eCatalogue URL of "" takes the list path; not small
        // order with a non-empty URL takes the PDF path below.
        if (mIsSOZ || showRoom.getECatalogueUrl() == null || showRoom.getECatalogueUrl().equals("")) {
            // Checked on every successful response, including those started by scrolling.
            if (showRoom.getProducts().size() == 0) { 
                showEmptyCase();
                mProgressDialog.dismiss();
                return;
            }
            new Thread(new Runnable() {              
                @Override
                public void run() {
                    mProductListAdapter.setShowRoom(showRoom);
                    // getActivity returns null once the fragment is detached, and calling
                    // runOnUiThread on it would then throw.
                    if (DORBEFENFairProductListFragment.this.getActivity() != null) {
                        DORBEFENFairProductListFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                            }
                        });
                    }
                }
            }).start();

        } else { 
            Log.d("in showRoomLoaded", "is not soz");
            new Thread() {
                @Override
                public void run() {
                    String eCatalogUrl = showRoom.getECatalogueUrl();
                    showToast("Downloading eCatalogue...");
                    // The file always has the same name in the "pdf" cache folder, and the path
                    // below must resolve to that same folder and name.
                    if (ImportUtilities.saveURLtoFile(eCatalogUrl, "pdf", "temp.pdf", null)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The authority is the package name plus ".fileprovider" and must match
                        // the provider declared for the app.
                        intent.setDataAndType(FileProvider.getUriForFile(PreviewerApplication.getAppContext(), PreviewerApplication.getAppContext().getPackageName() + ".fileprovider",
                                new File(ImportUtilities.getCurrentPortalCacheFileOrDirectory("pdf"), "temp.pdf")), "application/pdf");
                        // Lets the viewer app read the content URI without access to the app's
                        // cache folder.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                        startActivity(intent);
                        } catch(ActivityNotFoundException e) {
                            showToast("Please download Acrobat Reader to read");
                        }
                    } else {
                        showToast("Download Failed");
                    }
                    // No list is shown on this path, so the screen is left whether or not the
                    // download and viewer launch worked.
                    onBackPressed();
                    mProgressDialog.dismiss();
                }
            }.start();
        }
    }

    /**
     * Writes the HTML to temp.html in the "html" cache folder and returns a file URI for the web
     * view. Write errors are only printed, and the URI is returned anyway. getBytes uses the
     * platform default charset, UTF-8 on Android.
     */
    public String loadEmptyHtml(String emptyHtml) {
        // 把property string写进临时文件, 用uri传过去
        try {
            // A failure here is printed and ignored, and the write below is still attempted.
            ImportUtilities.ensureCache("html");
        } catch (IOException e) {
            e.printStackTrace();
        }
        File tempFile = new File(ImportUtilities.getCurrentPortalCacheFileOrDirectory("html"), "temp.html");
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(tempFile);
            os.write(emptyHtml.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtilities.closeStream(os);
        }

        return Uri.fromFile(tempFile).toString();
    }

    protected void onEnquireButtonClicked() {
        // The label is the count of selected products, e.g. three selected gives "3". With none
        // selected it is "0", and popupEnquire then shows the select-one dialog.
        mGaEnquireLabel = String.valueOf(mProductListAdapter.getSelectedProductIds().size());
        mGaEnquireAction = String.format("%s%s", mGaEnquireActionTemp, (mIsSOZ ? "SOZ_Multiple" : "ProductsServices_Multiple"));
        popupEnquire(mProductListAdapter.getSelectedProductIds(), mProductListAdapter.getSelectedProductNames(), mProductListAdapter.getSelectedProductSmallOrderTags());
    }

    /**
     * Single-row enquiry from the adapter. position indexes the showroom's product list directly,
     * and the label is that product's name.
     */
    public void popupEnquire(int position) {
        ArrayList<String> selectedProductIds = new ArrayList<String>();
        ArrayList<String> selectedProductSmallOrderTags = new ArrayList<String>();
        ArrayList<String> selectedProductNames = new ArrayList<String>();
        selectedProductIds.add(mProductListAdapter.getShowRoom().getProducts().get(position).getId());
        selectedProductSmallOrderTags.add(mProductListAdapter.getShowRoom().getProducts().get(position).getSmallOrder());
        selectedProductNames.add(mProductListAdapter.getShowRoom().getProducts().get(position).getName());
        mGaEnquireLabel = mProductListAdapter.getShowRoom().getProducts().get(position).getName();
        mGaEnquireAction = String.format("%s%s", mGaEnquireActionTemp, (mIsSOZ? "SOZ_ContactExhibitor" : "ProductsServices_ContactExhibitor"));
        popupEnquire(selectedProductIds, selectedProductNames, selectedProductSmallOrderTags);
    }

    /**
     * Passes null names, so the enquiry bundle gets no "productNames" entry.
     */
    public void popupEnquire(ArrayList<String> productIds, ArrayList<String> productSmallOrderTags) {
        popupEnquire(productIds, null, productSmallOrderTags);
    }

    public void popupEnquire(ArrayList<String> productIds, ArrayList<String> productNames, ArrayList<String> productSmallOrderTags) {
        // The analytics event is sent before the selection check, so it also fires when nothing is
        // selected.
        DORBEFENFairAnalyticsUtils.sendClickEventSubmitOnEnquiryForm(mGaCategory, mGaEnquireAction, mGaEnquireLabel);

        if (productIds.size() > 0) {

            Bundle bundle = new Bundle();
            ArrayList<JSONObject> enquireQRCodes = new ArrayList<>();
            enquireQRCodes.add(mQRCode);

            // Only the first tag decides, case-insensitively; for example tags ["y", "N"] give
            // small order.
            Boolean isSOZ = false;
            if (productSmallOrderTags != null && productSmallOrderTags.size() > 0) {
                isSOZ = productSmallOrderTags.get(0).equalsIgnoreCase("Y");
            }
            try {
                // These puts change the shared mQRCode, and enquireQRCodes holds that same object,
                // so the ENQUIRE array below includes them.
                if (!QRCodeHelper.isCustomizedQRCode(mQRCode)) {
                    mQRCode.put(QRCodeHelper.QR_URL_TYPE, "P");
                }else{
                    mQRCode.put(QRCodeHelper.QR_PRD_NAME, "productInCUS");
                }
                if (isSOZ) {
                    mQRCode.put(QRCodeHelper.QR_URL_SOZ, "Y");
                }else {
                    mQRCode.put(QRCodeHelper.QR_URL_SOZ, "E");
                }

                bundle.putString("com.lanritro.activity.Enquire.QRCODE", mQRCode.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Built after the puts above, so it serialises mQRCode with the new type and
            // small-order fields.
            JSONArray enquire = new JSONArray(enquireQRCodes);
            if (productNames != null) {
                bundle.putStringArrayList("productNames", productNames);
            }

            // These keys are what the enquiry fragment receives through
            // DORBEFENFairEnquireFragment.newInstance.
            bundle.putString("com.lanritro.activity.Enquire.ENQUIRE", enquire.toString());
            bundle.putStringArrayList("productIds", productIds);
            bundle.putStringArrayList("productSmallOrderTags", productSmallOrderTags);
            bundle.putInt("enquire_type", Enquire.ENQUIRE_EMP_PRODUCT_TYPE);
            DORBEFENFairEnquireFragment fragment = DORBEFENFairEnquireFragment.newInstance(bundle);
            // Example: "Scan_SOZ_Multiple" becomes "Scan_SOZ_Multiple_Submit".
            String gaEnquireActionSubmit = String.format("%s%s", mGaEnquireAction, "_Submit");
            fragment.setGaCategoryNameAndActionName(mGaCategory, gaEnquireActionSubmit);

            fragment.setGaLabel(mGaEnquireLabel);
            // QR-code lists and exhibitor lists report different enquiry channels.
            fragment.mEnquiryChannel = mIsQRCode ? "android_emag_c" : "android_emag_form";
            pushToFragment(fragment);
            // Cleared after the push, so the list has no checked rows when the user comes back.
            mProductListAdapter.clearSelection();
        } else {
            pleaseSelectOneItem();
        }
    }

    private void pleaseSelectOneItem(){

        // Strings are looked up by the current language index into ContentStore's per-language
        // arrays.
        int pleaseSelectAtLeastOneItemStringRes = ContentStore.string_dialog_select_at_least_one_item[Language.getInstance().getLanguage()];
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(pleaseSelectAtLeastOneItemStringRes));
        int okStringRes = ContentStore.string_dialog_ok[Language.getInstance().getLanguage()];
        builder.setPositiveButton(getResources().getString(okStringRes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Receives the per-row enquire action from the adapter and routes it to the single-product
     * popupEnquire.
     */
    private class OnProductListUpdateListener implements ProductListAdapter.ProductListUpdateListener{

        @Override
        public void popupEnquireView(int position) {
            popupEnquire(position);
        }
    }

    private class OnProductListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Returns without opening anything when the network check reports false.
            if(!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())){
                return;
            }
            // The row position is used directly as the index into the products list.
            Product product = mProductListAdapter.getShowRoom().getProducts().get(position);
            String url = product.getProductUrl();
            String title = product.getName();

            // Example: url "u" gives the screen name "Webview_u".
            String screenName = String.format("Webview_%1$s", url);
            TealiumScreenSender screenSender = new TealiumScreenSender(getContext());
            screenSender.setTypeWebView();
            screenSender.setUrlInfo(url);
            screenSender.sendTrackDataWithScreenNames(screenName, "Webview");

            DORBEFENFairSharedWebViewContentFragment fragment = DORBEFENFairSharedWebViewContentFragment.newInstance(title, url, DORBEFENFairSharedWebViewContentFragment.TYPE_ONLINE_URL, false);
            pushToFragment(fragment);
        }
    }

    private class OnProductListScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // One past the last visible index; e.g. first 10, 5 visible and 15 in total give 15,
            // which meets the end test.
            int currentLastPage = firstVisibleItem + visibleItemCount;
            // In small-order mode one fewer than the list's row count is taken as the product
            // count.
            int itemCount = mIsSOZ ? totalItemCount -1 : totalItemCount;
            // Loads more only at the end of a non-empty list, while the helper does not report the
            // end for this count and no failure has happened.
            if (currentLastPage >= totalItemCount && itemCount > 0 && !ProductListHelper.isEndProductList(itemCount) && !mIsEnded) {
                if (!isStartRequest && getActivity() != null) {
                    isStartRequest = true;
                    // Each scroll load replaces mProgressDialog with a new dialog, and the
                    // callbacks dismiss whichever one is current.
                    mProgressDialog = new ProgressDialog(getActivity());
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.setMessage("Loading...");
                    mProgressDialog.show();

                    requestProductList(mCompanyId, mIsSOZ, mFairCode, mFiscalYear);
                }
            }
        }
    }
}
