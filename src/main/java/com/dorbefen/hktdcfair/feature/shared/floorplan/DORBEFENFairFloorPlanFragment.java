/*
 * Shows a floor plan by loading into the shared web view a small HTML page that posts the booth,
 * exhibitor order number, fair code, fiscal year and language as hidden form fields to
 * ContentStore.MYMAP_API_URL as soon as it loads. One factory builds the arguments from a scanned
 * QR JSON object, the other takes a prepared bundle; onCreate copies the bundle into fields,
 * onViewCreated builds the page and a load runnable, and startLoadRunnable posts that runnable
 * after the navigation animation delay. Back navigation steps back inside the web view only past
 * the first two history entries.
 */
package com.dorbefen.hktdcfair.feature.shared.floorplan;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBrowserFragmentInterface;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.utils.qrcode.DORBEFENFairQRCodeHistoryHelper;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.util.Language;

import org.json.JSONObject;

public class DORBEFENFairFloorPlanFragment extends DORBEFENFairSharedWebViewContentFragment
        implements DORBEFENFairBrowserFragmentInterface {

    private static final String ARGS_BOOTH_NO = "mFpFavExBthNo";
    private static final String ARGS_EMS_NO = "mFpFavExEmsOrderNo";
    private static final String ARGS_FAIR_CODE = "mFpFairCode";
    private static final String ARGS_FISCAL_YEAR = "mFpFiscalYear";
    private static final String ARGS_LAN = "mFpLanguage";
    public static String URL = "com.lanritro.activity.ShowMap.URL";

    private Handler loadHandler;
    private Runnable loadDataRunnable;

    String mFpFavExBthNo;
    String mFpFavExEmsOrderNo;
    String mFpFairCode;
    String mFpFiscalYear;
    String mFpLanguage;


    public static DORBEFENFairFloorPlanFragment newInstance(JSONObject object) {
        DORBEFENFairFloorPlanFragment fragment = new DORBEFENFairFloorPlanFragment();
        Bundle args = new Bundle();
        // optString returns an empty string for a missing key, so trim never sees null; the raw
        // trimmed booth is kept for the EMS lookup while the encoded form goes into the arguments.
        String booth = object.optString(QRCodeHelper.QR_URL_BOOTH).trim();
        args.putString(ARGS_BOOTH_NO, DORBEFENFairQRCodeHistoryHelper.getBoothEncoded(booth));

        String ems = DORBEFENFairQRCodeHistoryHelper.getEms(object.optString(QRCodeHelper.QR_URL_EMS),booth);


        // An empty EMS result from the EMS field falls back to a lookup using the CID field with
        // the same booth.
        if (ems.equalsIgnoreCase("")){
            ems = DORBEFENFairQRCodeHistoryHelper.getEms(object.optString(QRCodeHelper.QR_URL_CID),booth);
        }

        args.putString(ARGS_EMS_NO, ems);
        args.putString(ARGS_FAIR_CODE, object.optString(QRCodeHelper.QR_URL_FAIRCODE));
        args.putString(ARGS_FISCAL_YEAR, object.optString(QRCodeHelper.QR_URL_FISCAL_YEAR));
        // The language comes from the app's current setting at creation time, not from the QR
        // data.
        args.putString(ARGS_LAN, Language.getInstance().getLanguageAbb());

        fragment.setArguments(args);
        return fragment;
    }


    public static DORBEFENFairFloorPlanFragment newInstance(Bundle initialArguments) {
        DORBEFENFairFloorPlanFragment fragment = new DORBEFENFairFloorPlanFragment();

        // A null bundle becomes an empty one so onCreate can read from it; each key is then absent
        // and its field ends up null.
        if (initialArguments == null) {
            initialArguments = new Bundle();
        }
        fragment.setArguments(initialArguments);
        return fragment;
    }

    /**
     * Fragment's Title that you can show with a navigation bar
     *
     * @return the title string
     */
    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_floorplan_fragment);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_qrcode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // Fields are read once here and are null for any key the bundle lacks.
        mFpFavExBthNo = bundle.getString(ARGS_BOOTH_NO);
        mFpFavExEmsOrderNo = bundle.getString(ARGS_EMS_NO);
        mFpFairCode = bundle.getString(ARGS_FAIR_CODE);
        mFpFiscalYear = bundle.getString(ARGS_FISCAL_YEAR);
        mFpLanguage = bundle.getString(ARGS_LAN);

    }

    // Escapes a value for use inside an HTML attribute; null stays null
    private static String escapeHtml(String value) {
        // htmlEncode turns characters such as quotes, angle brackets and ampersands into entities,
        // so a value like a"b becomes a&quot;b and cannot end the value attribute early.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The body's onload calls MiFuncion, which submits the hidden form, so the page posts its
        // fields without user action; a null field is written into the page as the text "null" by
        // string concatenation.
        final String summary = "<html><script LANGUAGE=\"JavaScript\">"
                + "function MiFuncion(){document.getElementById('MiFormulario').submit()};"
                + "</script><body onload=\"MiFuncion()\"><div style='display:none;'>"
                + "<form method=\"post\" id=\"MiFormulario\" name=\"MiFormulario\" action=\""
                + ContentStore.MYMAP_API_URL + "\">" +
                "<input type=\"hidden\" name=\"fpFavExBthNo\" value=\""   + escapeHtml(mFpFavExBthNo)        +"\"/>" +
                "<input type=\"hidden\" name=\"fpFavExEmsOrderNo\" value=\""   + escapeHtml(mFpFavExEmsOrderNo)        +"\"/>" +
                "<input type=\"hidden\" name=\"fpFairCode\" value=\""   + escapeHtml(mFpFairCode)      +"\"/>" +
                "<input type=\"hidden\" name=\"fpFiscalYear\" value=\""   + escapeHtml(mFpFiscalYear)   +"\"/>" +
                "<input type=\"hidden\" name=\"fpLanguage\" value=\""   + escapeHtml(mFpLanguage)         +"\"/>" +
                "<input type=\"submit\" value=\"Submit\"/></form></div>"
                + "</body></html>";


        // Use UTF-8 explicitly to avoid garbled text
        if (getWebView() != null) {
            getWebView().getSettings().setDefaultTextEncodingName("utf-8");
        }


        // The handler and runnable are created here, so startLoadRunnable depends on onViewCreated
        // having already run.
        loadHandler = new Handler();
        loadDataRunnable = new Runnable() {
            @Override
            public void run() {
                // The web view is checked again when the delayed runnable fires, because it may be
                // gone by then.
                if (getWebView() != null) {
                    getWebView().loadFloorPlanData(summary);
                }
            }
        };

        AnalyticLogger.gaOpenBooth(mFpFairCode);
    }

    @Override
    protected void startLoadRunnable() {
        // The delay is read from the navigation animation duration resource, so the page load
        // starts once the screen transition has finished.
        loadHandler.postDelayed(loadDataRunnable, getResources().getInteger(R.integer.navigation_animation_duration));
    }

    @Override
    protected void navigateBackWebview() {
        // Goes back in the web view only when the current history index is 2 or more; at index 1
        // or 0 the fragment itself is popped, so back never returns to the auto-submitting page.
        if (getWebView().canGoBack() && getWebView().copyBackForwardList().getCurrentIndex() > 1) {
            getWebView().goBack();
        } else {
            popToLastFragment();
        }
    }

    @Override
    public boolean browserNavigateBack() {
        // Applies the same history rule with a null check and reports whether it moved back; false
        // leaves the caller to handle back itself.
        if (getWebView() != null && getWebView().canGoBack() && getWebView().copyBackForwardList().getCurrentIndex() > 1) {
            getWebView().goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void bindLayoutWithToolBarActions(View navigationBarView) {

    }
}
