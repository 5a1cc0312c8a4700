/*
 * Hosts the trade fairs screen and chooses its one initial content fragment from the fair data
 * given at launch. startActivityWithFairData puts the activity type and the parcelable fair data
 * into the intent extras. onCreate reads ARGS_FAIR_DATA back from getArgsBundle() and takes one of
 * three branches: no data shows the fair list, a fair whose isNonEoFair() is true shows the web
 * content fragment, and any other fair shows the landing fragment. Both fair branches send a
 * landing screen event before they install their fragment, and every branch records its choice in
 * mContentType.
 */
package com.dorbefen.hktdcfair.feature.tradefairs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairNonEoFairFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.DORBEFENFairTradeFairsLandingFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlist.DORBEFENFairTradeFairsFairListFragment;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.lanritro.helper.TealiumScreenSender;

import java.util.List;

public class DORBEFENFairTradeFairsActivity extends DORBEFENFairBaseActivity {

    /**
     * Holds the CONTENT_TYPE value that onCreate's branch picked; it is set once per creation,
     * just before the fragment is installed.
     */
    private int mContentType;

    public static final int CONTENT_TYPE_FAIRLIST = 0;
    public static final int CONTENT_TYPE_FAIRLANDING = 1;
    public static final int Content_Type_NONEOFAIR = 2;
    public static final String ARGS_FAIR_DATA = "ARGS_FAIR_DATA";

    /**
     * fairData may be null, and onCreate then falls back to the fair list; KEY_ACTIVITY_TYPE is
     * set to the inherited TYPE_TRADE_FAIRS alongside the data.
     */
    public static void startActivityWithFairData(Activity activity, DORBEFENFairFairData fairData) {
        Intent tradeFairsActivityIntent = new Intent(activity, DORBEFENFairTradeFairsActivity.class);

        Bundle activityArguments = new Bundle();
        activityArguments.putInt("KEY_ACTIVITY_TYPE", TYPE_TRADE_FAIRS);
        activityArguments.putParcelable(ARGS_FAIR_DATA, fairData);
        tradeFairsActivityIntent.putExtras(activityArguments);

        activity.startActivity(tradeFairsActivityIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the activity was started without fair data, which selects the fair list below.
        DORBEFENFairFairData fairFairData = getArgsBundle().getParcelable(ARGS_FAIR_DATA);
        if(fairFairData == null)
        {
            setFairListFragment();
        }
        else{
            if(fairFairData.isNonEoFair()){
                setNoEoFairFragment(fairFairData);
            }else{
                setFairLandingFragment(fairFairData);
            }
        }
    }

    /**
     * These four overrides only delegate to the base implementation and add no behaviour of their
     * own.
     */
    @Override
    public int updateBadgeDataList(String fairCode, String fiscalYear) {
        return super.updateBadgeDataList(fairCode, fiscalYear);
    }

    @Override
    public DORBEFENFairAccountInfo getMyAccount() {
        return super.getMyAccount();
    }

    @Override
    public DORBEFENFairAccountInfo updateMyAccount() {
        return super.updateMyAccount();
    }

    @Override
    public List<DORBEFENRoomMyBadge> getMyBadgeDataList() {
        return super.getMyBadgeDataList();
    }

    private void setNoEoFairFragment(DORBEFENFairFairData fairFairData) {
        // The track id joins fair code and coming fiscal year, so code "AB" with year "19" gives
        // "Exhibitions_Landing_AB_19"; the id and the "Landing" screen name match
        // setFairLandingFragment, so both kinds of fair report the same event.
        String trackId = String.format("Exhibitions_Landing_%1$s_%2$s", fairFairData.getFairCode(), fairFairData.getComingFiscalyear());
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(this);
        tealiumScreenSender.setTypeExhibitions();
        tealiumScreenSender.setFairInfo(fairFairData.getFairCode(), fairFairData.getComingFiscalyear());
        tealiumScreenSender.sendTrackDataWithScreenNames(trackId,"Landing");
        mContentType = Content_Type_NONEOFAIR;
        DORBEFENFairNonEoFairFragment fragment = DORBEFENFairNonEoFairFragment.newInstance(fairFairData);
        setInitialContentFragment(fragment);
    }

    /**
     * Needs no fair data and sends no landing event.
     */
    private void setFairListFragment() {
        mContentType = CONTENT_TYPE_FAIRLIST;
        setInitialContentFragment(new DORBEFENFairTradeFairsFairListFragment());
    }

    private void setFairLandingFragment(DORBEFENFairFairData fairFairData) {

        String trackId = String.format("Exhibitions_Landing_%1$s_%2$s", fairFairData.getFairCode(), fairFairData.getComingFiscalyear());
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(this);
        tealiumScreenSender.setTypeExhibitions();
        tealiumScreenSender.setFairInfo(fairFairData.getFairCode(), fairFairData.getComingFiscalyear());
        tealiumScreenSender.sendTrackDataWithScreenNames(trackId,"Landing");
        mContentType = CONTENT_TYPE_FAIRLANDING;
        DORBEFENFairNavigationBaseFragment fragment = DORBEFENFairTradeFairsLandingFragment.newInstance(fairFairData);
        // Unlike the web-content branch, the landing fragment also gets screen tracking, with a
        // name built from the resource string; its format arguments are filled in order with fair
        // code, coming fiscal year and the current language in upper case.
        String screen = getString(R.string.hktdcfair_analytics_screen_tradefair_fair);
        screen = String.format(screen, fairFairData.getFairCode(), fairFairData.getComingFiscalyear(), DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase());
        fragment.enableScreenTracking(screen);
        setInitialContentFragment(fragment);
    }
}
