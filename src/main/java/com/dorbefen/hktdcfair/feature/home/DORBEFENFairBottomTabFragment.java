/*
 * Shows a bottom tab bar above a content frame, using layouts supplied to the navigation base
 * fragment. Each tab click sends the tab's label to two analytics trackers. It then either
 * replaces the content frame with a new fragment (home, what's new, trade fairs) or opens an
 * activity (magazine, marketplace), unless that tab is already current. currentItemTag is the
 * shared state: turnOnCurrentTab sets it and highlights the tab, and the click handlers and back
 * handling read it. So turnOnCurrentTab must be called for the guards to match what is actually
 * shown.
 */
package com.dorbefen.hktdcfair.feature.home;

import android.os.Bundle;
import android.support.percent.PercentFrameLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlist.DORBEFENFairTradeFairsFairListFragment;
import com.dorbefen.hktdcfair.feature.whatsnews.DORBEFENFairNewsListFragment;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumEventSender;

public class DORBEFENFairBottomTabFragment extends DORBEFENFairNavigationBaseFragment {

    /**
     * The tab tags are compared with equals and used as switch labels, so each must stay distinct
     * from the others.
     */
    public static final String TAG = "DORBEFENFairBottomTabFragment";
    public static final String HomeTag = "1";
    public static final String WhatsNewsTag = "2";
    public static final String TradeFairTag = "3";
    public static final String MagazineTag = "4";
    public static final String MarketPlaceTag = "5";
    /**
     * Key under which goToFragment stores the opened tab's tag in the new fragment's arguments.
     */
    public static String BottomTabKey = "BottomTabKey";
    /**
     * Starts as HomeTag, so a home click only logs analytics until turnOnCurrentTab records
     * another tab.
     */
    public String currentItemTag = HomeTag;

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_home;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.view_hktdcfair_bottom_tab_bar;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_home_fragment);
    }

    @Override
    protected void bindLayoutWithToolBarActions(final View toolbarView) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Must run after super.onCreateView, because only then does the inflated view tree exist
        // for the lookup.
        toolBarContainer = (PercentFrameLayout)rootView.findViewById(R.id.hktdcfair_navbar_my_message_parent);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View click_home = view.findViewById(R.id.click_home);
        click_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendGaTraceEvent("Home");

                // Clicking the tab that is already current only sends the analytics event and does
                // not rebuild the content.
                if (!currentItemTag.equals(HomeTag)) {
                    goToFragment(HomeTag);
                }
            }
        });
        View click_whatsnews = view.findViewById(R.id.click_whatsnews);
        click_whatsnews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGaTraceEvent("WhatsNew");

                if (!currentItemTag.equals(WhatsNewsTag)) {
                    goToFragment(WhatsNewsTag);
                }
            }
        });

        View click_tradefair = view.findViewById(R.id.click_tradefair);
        click_tradefair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGaTraceEvent("Exhibitions");

                if (!currentItemTag.equals(TradeFairTag)) {
                    goToFragment(TradeFairTag);
                }
            }
        });

        View click_magazine = view.findViewById(R.id.click_magazine);
        click_magazine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendGaTraceEvent("Magazines");

                if (!currentItemTag.equals(MagazineTag)) {
                    // Magazine and marketplace open a separate activity instead of replacing the
                    // content frame, so their tags never reach goToFragment from here.
                    pushToActivity(DORBEFENFairBaseActivity.TYPE_PRODUCT_MAGAZINE);
                }
            }
        });

        View click_maketplace = view.findViewById(R.id.click_maketplace);
        click_maketplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendGaTraceEvent("Marketplace");

                if (!currentItemTag.equals(MarketPlaceTag)) {
                    pushToActivity(DORBEFENFairBaseActivity.TYPE_ONLINE_MARKETPLACE);
                }
            }
        });
    }

    /**
     * The same item label feeds both the GA event and the Tealium event, so renaming a label
     * changes both reports.
     */
    private void sendGaTraceEvent(String item) {
        AnalyticLogger.gaHomeTrackEvent("NavigationBar", item);
        tealiumHomeNavigationBarClickEventTrack(item);
    }

    private void tealiumHomeNavigationBarClickEventTrack(String item) {
        TealiumEventSender tealiumEventSender = new TealiumEventSender(getContext());
        // For example, item "Exhibitions" gives the event name "NavigationBar_Exhibitions".
        String eventName = String.format("NavigationBar_%s", item);
        tealiumEventSender.addExtraData(TealiumEventSender.getHomeClickTypeMap());
        // Only this argument renames "Marketplace" to "OnlineMarketplace"; the event name keeps
        // "NavigationBar_Marketplace".
        tealiumEventSender.addExtraData(TealiumEventSender.getTrackDataWithEventNames("NavigationBar", eventName,
                item.equals("Marketplace") ? "OnlineMarketplace" : item, eventName));
        tealiumEventSender.sendTrackData("mpapp_click");
    }

    /**
     * Builds a new fragment on every call and passes the tag it actually opened in the arguments.
     * The default branch covers MagazineTag, MarketPlaceTag and any unknown tag by falling back to
     * home. A null tag throws NullPointerException at the String switch.
     */
    public void goToFragment(String tag) {
        Fragment fragment = null;
        String fragmentTag = null;
        Bundle bundle = new Bundle();

        switch (tag) {

            case HomeTag:
                fragment = new DORBEFENFairHomeFragment();
                fragmentTag = "Home";
                bundle.putString(BottomTabKey, HomeTag);
                break;
            case WhatsNewsTag:
                fragment = new DORBEFENFairNewsListFragment();
                fragmentTag = "WhatsNews";
                bundle.putString(BottomTabKey, WhatsNewsTag);
                break;
            case TradeFairTag:
                fragment = new DORBEFENFairTradeFairsFairListFragment();
                fragmentTag = "TRADE_FAIR_LIST";
                bundle.putString(BottomTabKey, TradeFairTag);
                break;
            default:
                fragment = new DORBEFENFairHomeFragment();
                bundle.putString(BottomTabKey, HomeTag);
                fragmentTag = "Home";
                break;
        }

        fragment.setArguments(bundle);
        // replace removes whatever fragment occupies the content frame. The fragment tag lets it
        // be found later. The call does not touch currentItemTag.
        getFragmentManager().beginTransaction().replace(R.id.dorbefen_activity_content_frame, fragment, fragmentTag).commit();
    }

    /**
     * Records item as current and picks the tab view, label id and "on" icon to highlight. The
     * initial values and the default branch mean any unmatched tag, including MarketPlaceTag,
     * highlights home. The cast requires the host activity to be a DORBEFENFairBaseActivity.
     */
    public void turnOnCurrentTab(View rootView, String item) {

        DORBEFENFairBaseActivity activity = (DORBEFENFairBaseActivity) getActivity();
        this.currentItemTag = item;
        int viewResId = R.id.click_home;
        int textResId = R.id.text_home;
        int picResId = R.drawable.hktdcfair_sidemenu_home_on;

        // Each branch also moves the activity's side menu selection to the matching entry, keeping
        // both menus on the same item.
        switch (item) {
            case WhatsNewsTag:
                viewResId = R.id.click_whatsnews;
                textResId = R.id.text_whatsnews;
                picResId = R.drawable.hktdcfair_sidemenu_whatsnew_on;
                activity.setCurrentSideMenuPosition(DORBEFENFairBaseActivity.TYPE_WHATS_NEW);
                break;
            case MagazineTag:
                viewResId = R.id.click_magazine;
                textResId = R.id.text_magazine;
                picResId = R.drawable.hktdcfair_sidemenu_productmagazine_on;
                activity.setCurrentSideMenuPosition(DORBEFENFairBaseActivity.TYPE_PRODUCT_MAGAZINE);
                break;
            case TradeFairTag:
                viewResId = R.id.click_tradefair;
                textResId = R.id.text_tradefair;
                picResId = R.drawable.hktdcfair_sidemenu_tradefair_on;
                activity.setCurrentSideMenuPosition(DORBEFENFairBaseActivity.TYPE_TRADE_FAIRS);
                break;
            case HomeTag:
            default:
                viewResId = R.id.click_home;
                textResId = R.id.text_home;
                picResId = R.drawable.hktdcfair_sidemenu_home_on;
                activity.setCurrentSideMenuPosition(DORBEFENFairBaseActivity.TYPE_HOME);
                break;

        }
        // The icon is found by its view tag "image" inside the tab view, and the label by id. Only
        // the selected tab is set to its on state here.
        View btn = rootView.findViewById(viewResId);
        ((ImageView)btn.findViewWithTag("image")).setImageResource(picResId);
        ((TextView)btn.findViewById(textResId)).setTextColor(getResources().getColor(R.color.hktdcfair_orange_color));
    }


    @Override
    public void onBackPressed(){
        // On any tab but home, back switches the content to the home tab instead of running the
        // default back handling.
        if (!HomeTag.equals(currentItemTag)) {
            // currentItemTag is not changed here, so it keeps the old tab until turnOnCurrentTab
            // runs for home.
            goToFragment(HomeTag);
        }
        else
            super.onBackPressed();
    }
}
