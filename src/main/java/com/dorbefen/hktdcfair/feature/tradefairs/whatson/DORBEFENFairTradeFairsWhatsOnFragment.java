/*
 * Shows a fair's update news as a list, built on the shared news-list fragment. requestForNewsData
 * reads a fair identifier from the arguments and asks the HTTP helper for the data, handing it the
 * callback made in onCreate. On success that callback stores the returned list in the inherited
 * mNewsList, refreshes the list and stops the loading indicators; on failure it stops them and
 * shows the empty view. Rows are drawn by the what's-on adapter, and trackEventAndScreen reports a
 * tapped title to analytics and Tealium using the fair code and fiscal year from the arguments.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.whatson;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.whatsnews.DORBEFENFairNewsListFragment;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairPackageIdentifier;
import com.dorbefen.hktdcfair.model.news.DORBEFENFairNewsData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.network.callbacks.DORBEFENNewsDataRequestCallBack;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumScreenSender;

import java.util.List;

public class DORBEFENFairTradeFairsWhatsOnFragment extends DORBEFENFairNewsListFragment {

    public static final String ARGS_FAIR_IDENTIFIER = "FAIR_IDENTIFIER";
    public static final String ARGS_FAIR_CODE = "FAIR_CODE";
    public static final String ARGS_COMING_FISCAL_YEAR = "COMING_FISCAL_YEAR";
    private DORBEFENNewsDataRequestCallBack mRequestCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Init properties before onCreate is super invoked
        mRequestCallBack = getDataListCallBack();
        // requestForNewsData hands mRequestCallBack to the HTTP helper, so it is assigned first to
        // be non-null for any request started during the parent's onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getResources().getString(R.string.title_hktdcfair_tradefairs_whats_on_fragment_fairupdate);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_newslist;
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_qrcode;
    }

    private DORBEFENNewsDataRequestCallBack getDataListCallBack() {
        return new DORBEFENNewsDataRequestCallBack() {
            @Override
            public void onNewsListRequestSuccess(List<DORBEFENFairNewsData> dataList) {
                mNewsList = dataList;
                updateNewsListData();
                stopIndicators();
            }

            @Override
            public void onNewsListRequestFailure(String statusCode) {
                // Both failure paths end in onFailure, so either one stops the indicators and
                // shows the empty view.
                onFailure(statusCode);
            }

            @Override
            public void onFailure(String statusCode) {
                stopIndicators();
                layoutEmptyView();
            }
        };
    }

    @Override
    protected ArrayAdapter<DORBEFENFairNewsData> getListAdapter() {
        return new DORBEFENFairWhatsOnNewsListAdapter(getActivity(), R.layout.listcell_hktdcfair_whatson_newslist);
    }

    @Override
    protected void requestForNewsData() {
        DORBEFENFairFairPackageIdentifier fairIdentifier = getArguments().getParcelable(ARGS_FAIR_IDENTIFIER);
        // Without an identifier no request is made, so none of the callback methods run.
        if (fairIdentifier == null) {
            DORBEFENFairUIUtils.backgroundThreadShortToast(getActivity(), "Request fail because of wrong fair identifier");
        } else {
            DORBEFENFairHttpRequestHelper.requestForWhatsOnData(getActivity(), fairIdentifier, mRequestCallBack);
        }
    }

    @Override
    public void onBadgeFlagChange(int currentFlagStatus) {

    }

    @Override
    public void trackEventAndScreen(int position) {
        // Tracking events
        DORBEFENFairAnalyticsUtils.sendClickEventOnWhatsOnListCell("TradeFair", FairKey, mNewsTitleList.get(position));

        // Tracking screen
        AnalyticLogger.gaOpenScreenWithScreenName(AnalyticName + mNewsTitleList.get(position));
        String pageName = mNewsTitleList.get(position);
        Bundle bundle = getArguments();
        // The click event and screen call above are already sent by this point; only the Tealium
        // record is skipped when there are no arguments.
        if(bundle == null) return;
        String fairCode = bundle.getString(ARGS_FAIR_CODE, "");
        String fiscalYear = bundle.getString(ARGS_COMING_FISCAL_YEAR, "");
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeExhibitions();
        tealiumScreenSender.setPageName(pageName);
        // A title Opening, fair code ABC and fiscal year FY1 give
        // Exhibitions_FairUpdates_Opening_ABC_FY1; a missing code or year becomes an empty string,
        // leaving adjacent underscores.
        tealiumScreenSender.sendTrackDataWithScreenNames(String.format("Exhibitions_FairUpdates_%s_%s_%s", pageName, fairCode, fiscalYear),
                "FairUpdate");
    }

    @Override
    public void onBackPressed() {
        // Passes null to the navigation listener rather than a target fragment.
        mNavigationListener.onFragmentBackNavigation(null);
    }
}
