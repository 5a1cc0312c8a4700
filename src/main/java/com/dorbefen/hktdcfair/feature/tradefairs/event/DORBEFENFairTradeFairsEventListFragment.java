/*
 * Shows a sticky-header list of one group's events for a trade fair and opens an event detail
 * screen when a row is tapped. newInstance packs the fair data, group title and event list into
 * arguments. onCreate then reads them in initData, attaches each event's stored detail list, and
 * builds the adapter that onCreateView hands to the list view. Row taps, bookmark presses and
 * edits coming back from the detail screen all work through adapter positions and the shared
 * mEventList. Navigation needs setNavigationListener to have been called, and analytics are sent
 * on resume, on tap and on bookmark.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.event;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEventBean;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.lanritro.content.util.Utils;
import com.lanritro.helper.TealiumScreenSender;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DORBEFENFairTradeFairsEventListFragment extends Fragment implements DORBEFENFairEventListAdapter.ListViewCellInteractionListener, AdapterView.OnItemClickListener, DORBEFENFairTradeFairsEventDetailFragment.OnSingleItemDataChangeListener {

    // - Data
    private static final String ARGS_EVEN_LIST  = "ARGS_EVEN_LIST";
    /**
     * These argument keys are only read back in initData, so a renamed key must match there.
     */
    private static final String ARGS_FAIR_DATA  = "ARGS_FAIR_DATA";
    private static final String ARGS_GROUP_TITLE  = "ARGS_GROUP_TITLE";
    private List<DORBEFENFairEventBean> mEventList;
    private DORBEFENFairEventListAdapter mEventListViewAdapter;
    private DORBEFENFairFairData   mFairData;
    private String mGroupTitle;
    private boolean mIsLoaded = false;


    // - UI
    private StickyListHeadersListView mEventListView;
    /**
     * This stays null unless setNavigationListener is called, and while it is null, row taps do
     * nothing.
     */
    private DORBEFENFairNavigationBaseFragment.FragmentInteractionListener mListener;

    /**
     * The events are copied into a new ArrayList because Bundle.putParcelableArrayList takes only
     * an ArrayList. A null list is stored as an empty one, so initData finds a list whenever the
     * fragment was built here.
     */
    public static DORBEFENFairTradeFairsEventListFragment newInstance(DORBEFENFairFairData fairData, String groupTitle, List<DORBEFENFairEventBean> eventList) {
        DORBEFENFairTradeFairsEventListFragment fragment = new DORBEFENFairTradeFairsEventListFragment();
        Bundle bundle = new Bundle();
        ArrayList<DORBEFENFairEventBean> newEventList = new ArrayList<>();
        if(eventList != null) {
            newEventList.addAll(eventList);
        }
        bundle.putParcelable(ARGS_FAIR_DATA, fairData);
        bundle.putString(ARGS_GROUP_TITLE, groupTitle);
        bundle.putParcelableArrayList(ARGS_EVEN_LIST, newEventList);
        fragment.setArguments(bundle);
        return fragment;
    }

    public DORBEFENFairTradeFairsEventListFragment() {

    }

    public void setNavigationListener(DORBEFENFairNavigationBaseFragment.FragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run here, before onCreateView, because bindLayout passes
        // mEventListViewAdapter to the list view and would otherwise pass null.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_hktdcfair_tradefairs_event_list, container, false);

        bindLayout(v);

        mIsLoaded = true;

        return v;
    }

    private void bindLayout(View v) {
        mEventListView = (StickyListHeadersListView) v.findViewById(R.id.hktdcfair_tradefairs_event_listview);
        mEventListView.setAdapter(mEventListViewAdapter);
        mEventListView.setOnItemClickListener(this);
    }

    private void initData() {
        mEventList = new ArrayList<>();
        // getArguments() is null unless the fragment was built through newInstance or given
        // arguments some other way, and then this line fails.
        List<DORBEFENFairEventBean> inEventList = getArguments().getParcelableArrayList(ARGS_EVEN_LIST);
        mFairData = getArguments().getParcelable(ARGS_FAIR_DATA);
        mGroupTitle = getArguments().getString(ARGS_GROUP_TITLE);

        // load event detail for event
        Map eventDetail = DORBEFENFairFairListDataStorageHelper.getHelper(getActivity()).getEventDetailByGroup(mFairData.getIdentifier(), mGroupTitle, DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
        if(inEventList != null) {
            for(DORBEFENFairEventBean bean: inEventList) {
                // Detail lists are keyed by the fair identifier, group title and event title
                // joined with no separator, e.g. "F1" + "Talks" + "Opening" gives
                // "F1TalksOpening". An event with no entry in the map gets null.
                bean.setDetailList((List) eventDetail.get(mFairData.getIdentifier()+mGroupTitle+bean.getEventTitle()));
            }
        }

        // transfer arraylist for list
        if(inEventList != null) {
            // The adapter is given mEventList itself, so later set calls in
            // onSingleItemEventDateChanged appear after notifyDataSetChanged.
            mEventList.addAll(inEventList);
        }

        // init adapter
        mEventListViewAdapter = new DORBEFENFairEventListAdapter(getActivity(), mEventList, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mListener != null) {
            DORBEFENFairEventBean bean = mEventListViewAdapter.getItem(position);
            // The detail screen receives this row's position and hands it back through
            // onSingleItemEventDateChanged, so the edited bean replaces the same slot.
            DORBEFENFairTradeFairsEventDetailFragment eventDetailFragment = DORBEFENFairTradeFairsEventDetailFragment.newInstance(position, bean, false);
            eventDetailFragment.setOnSingleItemDataChangeListener(this);


            // Analytics need the fair code and fiscal year, so they are skipped when no fair data
            // was passed, but the navigation below still happens.
            if (mFairData!=null) {

                String gaTitle = String.format("EventSchedule_%1$s_%2$s", formatDate(bean.getStartDate()), bean.getEventTitle());
                sendGaClickEventTrack(gaTitle);


                // Send Google screen analytics
                eventDetailFragment.enableScreenTracking(String.format(getString(R.string.hktdcfair_analytics_screen_tradefair_fair_eventschedule_detail),
                        bean.getFairCode(),                 // google analytics
                        mFairData.getComingFiscalyear(),    // google analytics
                        bean.getEventTitle()));


                // Send Tealium screen analytics
                String screenDataSrc = String.format("Exhibitions_Event_Detail_%1$s_%2$s_%3$s",
                        bean.getEventId(), mFairData.getFairCode(), mFairData.getComingFiscalyear());

                TealiumScreenSender trackingObj = new TealiumScreenSender(getContext());

                String pageName = bean.getEventId()+"_"+bean.getEventTitle();
                trackingObj.setTypeExhibitions();
                trackingObj.setFairInfo(mFairData.getFairCode(), mFairData.getComingFiscalyear());
                trackingObj.setPageName(pageName);
                trackingObj.sendTrackDataWithScreenNames(screenDataSrc, "Event_Detail");
            }


            mListener.onFragmentNextNavigation(eventDetailFragment, "TRADEFAIR_EVENT_DETAIL", null);
        }
    }

    private static String formatDate(Date inDate) {
        // Language code 0 picks a day, short month name and year pattern, and any other code picks
        // the year年month月day日 form.
        return Utils.getDateTimeString(inDate, DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode() == 0 ? "d MMM yyyy" : "yyyy年M月d日");
    }

    // Cells interaction listener event
    @Override
    public boolean onClickBookmarkButton(int position) {
        DORBEFENFairEventBean bean = mEventListViewAdapter.getItem(position);

        // Send Google click event analytics
        sendGaClickEventTrack("EventSchedule_Bookmark_"+bean.getEventTitle());

        // The new state is the inverse of the bean's current one and is written through the
        // database helper. On SQLException a toast is shown through backgroundThreadShortToast,
        // and returning false tells the caller the toggle failed.
        boolean newBookmarkState = !bean.isBookmarked();
        try {
            DORBEFENFairTradeFairDatabaseHelper.getHelper(getActivity()).setEventBookmarkState(bean, newBookmarkState);
        } catch (SQLException e) {
            DORBEFENFairUIUtils.backgroundThreadShortToast(getActivity(), "Fail to update bookmark.");
            return false;
        }
        return true;
    }

    /**
     * single event data changed on detail page.
     * @param index
     * @param bean
     */
    @Override
    public void onSingleItemEventDateChanged(int index, DORBEFENFairEventBean bean) {
        // index must lie within mEventList, or set throws IndexOutOfBoundsException.
        mEventList.set(index, bean);
        mEventListViewAdapter.notifyDataSetChanged();
    }

    // - GA Click Event Tracking for fragments under trade fair tabs
    private void sendGaClickEventTrack(String actionCode) {
        // Every click event is tagged with the fair code and coming fiscal year taken from
        // mFairData.
        DORBEFENFairAnalyticsUtils.sendClickEventOnTradeFairFragments(
                mFairData.getFairCode(),
                mFairData.getComingFiscalyear(),
                actionCode);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so returning from the detail screen reports the listing
        // screen again.
        String screenDataSrc = String.format("Exhibitions_Events_Listing_%1$s_%2$s",
                mFairData.getFairCode(), mFairData.getComingFiscalyear());

        // Send Tealium screen analytics
        TealiumScreenSender trackingObj = new TealiumScreenSender(getContext());
        trackingObj.setTypeExhibitions();
        trackingObj.setFairInfo(mFairData.getFairCode(), mFairData.getComingFiscalyear());
        trackingObj.sendTrackDataWithScreenNames(screenDataSrc, "Events_Listing");
    }
}
