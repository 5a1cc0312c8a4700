/*
 * Shows one fair's event schedule as swipeable pages, one per event group, under a tab strip of
 * group titles. In onCreate it reads the fair from its arguments, loads that fair's events for the
 * current language from the database, and removes events that match no seminar record. When the
 * view is created, it groups the events by group title, keeping each group ordered by start date,
 * end date and sort order. It then hands the titles and groups to a nested
 * FragmentStatePagerAdapter and selects the tab titled with today's date. On resume it rebuilds
 * the pages when the in-memory bookmark count no longer equals the database's count.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarModel;
import com.dorbefen.hktdcfair.feature.eventseminar.room.SeminarRepository;
import com.dorbefen.hktdcfair.feature.mybookmark.DORBEFENFairMyBookmarksFragment;
import com.dorbefen.hktdcfair.model.badge.DORBEFENEbadgeConfigData;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEventBean;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DORBEFENFairTradeFairsEventScheduleFragment extends DORBEFENFairNavigationBaseFragment {
    /**
     * Bundle key under which newInstance stores the fair; initData reads it back, so the fair
     * survives the framework recreating the fragment through the empty constructor.
     */
    public static final String ARGS_FAIR_DATA = "ARGS_FAIR_DATA";

    private DORBEFENFairFairData mFairData;
    private EventListFragmentPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mTabLayout;
    private View mEmptyAlertView;
    /**
     * Events for this fair in the current language, already passed through eliminateDeletedEvent;
     * getEventByGroup and the in-memory bookmark count both read it.
     */
    private List<DORBEFENFairEventBean> mEventList;
    private Handler mLoadHandler;
    private Runnable mLoadRunnable;

    public DORBEFENFairTradeFairsEventScheduleFragment(){
        //required empty constructor
    }

    /**
     * Creates the fragment with the fair placed in its arguments bundle instead of a field, so
     * that data is still there when the framework re-instantiates the fragment.
     */
    public static DORBEFENFairTradeFairsEventScheduleFragment newInstance(DORBEFENFairFairData mFairData) {
        DORBEFENFairTradeFairsEventScheduleFragment fragment = new DORBEFENFairTradeFairsEventScheduleFragment();

        Bundle mBundle = new Bundle();
        mBundle.putParcelable(ARGS_FAIR_DATA, mFairData);
        fragment.setArguments(mBundle);

        return fragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getResources().getString(R.string.title_hktdcfair_tradefairs_event_schedule_fragment);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_event_schedule;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_tradefairs_event_schedule_fragment;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View mLayout) {
        ImageButton mCalenderBtn = (ImageButton) mLayout.findViewById(R.id.hktdcfair_navbar_calender);
        // The calendar button logs an analytics click tagged with the fair code and fiscal year,
        // then opens the bookmarks screen on its events page.
        mCalenderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnTradeFairFragments(mFairData.getFairCode(),
                        mFairData.getComingFiscalyear(), "EventSchedule_GoToMyBookmark");
                pushToFragment(DORBEFENFairMyBookmarksFragment.newInstance(DORBEFENFairMyBookmarksFragment.PAGE_EVENTS));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before the tracking call, because the screen name is formatted from
        // mFairData's fair code and fiscal year.
        initData();

        enableScreenTracking(String.format(getString(R.string.hktdcfair_analytics_screen_tradefair_fair_eventschedule), mFairData.getFairCode(), mFairData.getComingFiscalyear()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        String mCurrentLanguage = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
        List<String> mEventGroupList = getGroupNameList(mCurrentLanguage);
        Map<String, List<DORBEFENFairEventBean>> events = getEventByGroup();
        // The adapter must hold its data before it is attached to the pager, and the pager must
        // have its adapter before setViewPagerToCurrentItem and the tab strip binding in
        // updateFragmentViewPagerView use it.
        mPagerAdapter.setEventGroupData(mEventGroupList, events);
        mViewPager.setAdapter(mPagerAdapter);

        setViewPagerToCurrentItem(mEventGroupList);
        updateFragmentViewPagerView(events);
    }

    /**
     * Selects the page whose group title equals today's date in yyyy-MM-dd form, for example
     * "2019-04-06"; when no title matches, indexOf returns -1 and that value is passed to
     * setCurrentItem as is.
     */
    private void setViewPagerToCurrentItem(List<String> mEventGroupList){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date();

        int pos = mEventGroupList.indexOf(format.format(currentDate)); //Total count from 0

        mViewPager.setCurrentItem(pos);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detaching, the Fragment's private child manager field is set to null through
        // reflection, so a later getChildFragmentManager call builds a new manager instead of
        // reusing the previous one. Both reflection failures, such as the field not existing under
        // that name, are rethrown unchecked.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    //region init method
    private void initData() {
        mFairData = getArguments().getParcelable(ARGS_FAIR_DATA);
        mPagerAdapter = new EventListFragmentPagerAdapter(getContext(), getChildFragmentManager(), mFairData);
        mPagerAdapter.setFragmentNavigationListener(getNavigationListener());
        mEventList = getEventList(DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
        // Filtering applies to the initial load and to reloads in onResume.
        mEventList = eliminateDeletedEvent(mEventList, mFairData);
    }

    private void findViews(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mTabLayout = (PagerSlidingTabStrip) view.findViewById(R.id.viewpagertab);
        mEmptyAlertView = view.findViewById(R.id.hktdcfair_empty_alertview);
    }
    //endregion

    //region private helpers
    @Override
    public void onResume() {
        super.onResume();
        String languageToUse = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
        // A refresh happens only when the bookmarked count differs. For example, if 3 events are
        // bookmarked in memory and the user bookmarks a fourth elsewhere, the database returns 4
        // and the list and groups are reloaded. The list is filtered the same way as in initData,
        // and because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every
        // page.
        if(mEventList != null && getBookmarkedCount() != getBookmarkedCount(languageToUse)){
            //refresh required;
            mEventList = eliminateDeletedEvent(getEventList(languageToUse), mFairData);
            List<String> mEventGroupList = getGroupNameList(languageToUse);
            Map<String, List<DORBEFENFairEventBean>> events = getEventByGroup();
            mPagerAdapter.setEventGroupData(mEventGroupList, events);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPagerAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Counts the bookmarked flags in the in-memory list, returning 0 when the list is null;
     * onResume compares this with the database count below.
     */
    private int getBookmarkedCount(){
        if(mEventList == null) return  0;
        int count = 0;
        for(DORBEFENFairEventBean bean: mEventList){
            if(bean.isBookmarked()){
                count++;
            }
        }
        return count;
    }

    /**
     * Database-side count: the number of bookmarked events the helper returns for this fair and
     * language.
     */
    private int getBookmarkedCount(String language){
        return DORBEFENFairTradeFairDatabaseHelper.getHelper(getContext())
                .queryForisBookmarkedEventsForFair(mFairData.getIdentifier(), language, true).size();
    }

    private List<DORBEFENFairEventBean> getEventList(String language){
        return DORBEFENFairTradeFairDatabaseHelper.getHelper(getContext())
                .queryForEventsForFair(mFairData.getIdentifier(), language);
    }

    private List<String> getGroupNameList(String language){
        return DORBEFENFairFairListDataStorageHelper.getHelper(getContext())
                .getFairEventGroupList(mFairData.getIdentifier(), language);
    }

    /**
     * Groups mEventList into a HashMap keyed by group title. The first event of a group is added
     * directly, and each later one goes through sortInsertToEventsList, so every list stays
     * ordered as it grows.
     */
    private Map<String, List<DORBEFENFairEventBean>> getEventByGroup(){
        Map<String, List<DORBEFENFairEventBean>> events =
                new HashMap<>();
        for(DORBEFENFairEventBean bean: mEventList){
            List<DORBEFENFairEventBean> beans = events.get(bean.getGroupTitle());
            if(beans == null){
                beans = new ArrayList<>();
                events.put(bean.getGroupTitle(), beans);
                beans.add(bean);
            }else{
                sortInsertToEventsList(beans, bean);
            }
        }

        return events;
    }

    /**
     * insert to list, sort by start date, then enddate, then sortorder
     * @param orgList
     * @param bean
     */
    private void sortInsertToEventsList(List<DORBEFENFairEventBean> orgList, DORBEFENFairEventBean bean){
        int count = orgList.size();

        for(int i = 0; i < count; i++){
            DORBEFENFairEventBean orgBean = orgList.get(i);
            //compare begin date
            if(bean.getStartDate().before(orgBean.getStartDate())){
                orgList.set(i, bean);
                bean = orgBean;
            }else if(bean.getStartDate().equals(orgBean.getStartDate())){
                //same startdate, compare enddate
                if(bean.getEndDate().before(orgBean.getEndDate())){
                    orgList.set(i, bean);
                    bean = orgBean;
                }else{
                    if(bean.getSortOrder() != null){ //have sth to compare
                        if(bean.getStartDate().equals(orgBean.getStartDate()) && bean.getEndDate().equals(orgBean.getEndDate())){
                            if(orgBean.getSortOrder() != null && bean.getSortOrder() < orgBean.getSortOrder()){
                                orgList.set(i, bean);
                                bean = orgBean;
                            }
                        }
                    }
                }
            }
        }

        orgList.add(bean);
    }

    /**
     * The empty check uses the grouped events, not the tab titles. When no group has events, the
     * empty alert shows and the tabs are hidden; otherwise the strip is bound to the pager, which
     * needs the adapter already attached.
     */
    private void updateFragmentViewPagerView(Map<String, List<DORBEFENFairEventBean>> events) {
        mPagerAdapter.notifyDataSetChanged();

        Log.d("mpageadapterchange", "" + events.keySet().size());
        if(events.keySet().size() == 0){
            mEmptyAlertView.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.GONE);
        }else{
            mTabLayout.setVisibility(View.VISIBLE);
            mTabLayout.setViewPager(mViewPager);
        }
    }


    /**
     * Filters the given list in place and returns that same list. An event is kept only if its
     * event id equals the event identifier of some seminar stored under the e-badge config's
     * project number and year. The list is returned unchanged when it is null or empty, when the
     * fair data, config or its fields are missing or empty, or when no seminars are found.
     */
    private List<DORBEFENFairEventBean> eliminateDeletedEvent(List<DORBEFENFairEventBean> dataList, DORBEFENFairFairData fairData){
        if(dataList != null && dataList.size() > 0) {
            if(fairData != null && !TextUtils.isEmpty(fairData.getFairCode())
                    && !TextUtils.isEmpty(fairData.getComingFiscalyear())){
                SeminarRepository seminarRepository = new SeminarRepository(
                        getContext());
                String fairCode = fairData.getFairCode();
                String fiscalyear = fairData.getComingFiscalyear();
                if(!TextUtils.isEmpty(fairCode) && !TextUtils.isEmpty(fiscalyear)) {
                    DORBEFENEbadgeConfigData dorbefenEbadgeConfigData = DORBEFENEbadgeHelper.getInstance(getContext()).getBadgeConfigByFairCodeAndFiscalYear(fairCode, fiscalyear);
                    if(dorbefenEbadgeConfigData != null){
                        String projectnumber = dorbefenEbadgeConfigData.getProjectNumber();
                        String fyear = dorbefenEbadgeConfigData.getYear();
                        if(!TextUtils.isEmpty(projectnumber) && !TextUtils.isEmpty(fyear)){
                            List<SeminarModel> modelList = seminarRepository.getSeminarByFairCodeAndYear(projectnumber, fyear);
                            if(modelList != null && modelList.size() > 0) {
                                for (int i = 0; i < dataList.size(); i++) {
                                    String eventId = dataList.get(i).getEventId();
                                    boolean retain = false;
                                    for (int j = 0; j < modelList.size(); j++) {
                                        if (!TextUtils.isEmpty(eventId) && eventId.equals(modelList.get(j).getEventIdentifier())) {
                                            retain = true;
                                            break;
                                        }
                                    }

                                    if (!retain) {
                                        // After a removal the next element shifts down into index
                                        // i, so i is decremented so that element is checked on the
                                        // next pass; for example, removing index 2 of 5 re-checks
                                        // the new index 2.
                                        dataList.remove(i);
                                        i--;
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
        return dataList;
    }
    //endregion

    private static class EventListFragmentPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider{

        /**
         * Held weakly so the adapter, which the fragment keeps for its whole life, does not pin
         * the context; TabViewHolder reads it back when styling tabs.
         */
        private WeakReference<Context> mWeakContext;
        private LayoutInflater mLayoutInflater;
        private Map<String, List<DORBEFENFairEventBean>> mEventsByGroup;
        private List<String> mTabTitles;
        private DORBEFENFairNavigationBaseFragment.FragmentInteractionListener mFragmentInteractionListener;
        private DORBEFENFairFairData mFairData;

        public EventListFragmentPagerAdapter(Context context, FragmentManager fm, DORBEFENFairFairData fairData) {
            super(fm);
            mWeakContext = new WeakReference<>(context);
            mLayoutInflater = LayoutInflater.from(context);
            mEventsByGroup = new HashMap<>();
            mTabTitles = new ArrayList<>();
            mFairData = fairData;
        }

        public void setFragmentNavigationListener(DORBEFENFairNavigationBaseFragment.FragmentInteractionListener listener){
            mFragmentInteractionListener = listener;
        }

        public void setEventGroupData(List<String> groupTitles, Map<String, List<DORBEFENFairEventBean>> events){
            // A null map leaves the previous titles and groups in place. Otherwise both
            // collections are cleared and refilled, so getCount and getItem see the new data
            // together.
            if(events == null)return;
            mEventsByGroup.clear();
            mTabTitles.clear();
            mEventsByGroup.putAll(events);
            mTabTitles.addAll(groupTitles);
        }

        @Override
        public int getCount() {
            // The page count follows the title list from storage, not the number of groups that
            // hold events.
            return mTabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            String groupTitle = mTabTitles.get(position);
            // Each page gets the fair, its group title and that group's sorted events, and it is
            // wired to the same navigation listener as the host fragment.
            DORBEFENFairTradeFairsEventListFragment fragment = DORBEFENFairTradeFairsEventListFragment.newInstance(mFairData,
                    groupTitle,
                    mEventsByGroup.get(groupTitle));
            fragment.setNavigationListener(mFragmentInteractionListener);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles.get(position);
        }


        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged drop and recreate all
            // pages, so reloaded groups appear after onResume.
            return POSITION_NONE;
        }

        @Override
        public View getCustomTabView(ViewGroup parent, int position) {
            // Inflates a tab from the sliding tab layout and stores a holder in the view's tag,
            // which tabSelected and tabUnselected read back to restyle the tab.
            View root = mLayoutInflater.inflate(R.layout.view_hktdcfair_sliding_tabview, null);
            TabViewHolder holder = new TabViewHolder(mWeakContext.get());
            holder.tabTitleTextView = ((TextView)root.findViewById(R.id.hktdcfair_sliding_tab_textview));
            holder.tabTitleTextView.setText(mTabTitles.get(position));
            root.setTag(holder);
            return root;
        }

        @Override
        public void tabSelected(View customTabView) {
            ((TabViewHolder)customTabView.getTag()).setTabSelected(true);
        }

        @Override
        public void tabUnselected(View customTabView) {
            ((TabViewHolder)customTabView.getTag()).setTabSelected(false);
        }

        private static class TabViewHolder{
            private WeakReference<Context> mWeakContext;
            TextView tabTitleTextView;

            public TabViewHolder(Context context) {
                mWeakContext = new WeakReference<>(context);
            }

            /**
             * Switches the title between a bold themed look when selected and a light one
             * otherwise. The color is set after the text appearance so that it is not replaced by
             * any color the style carries.
             */
            public void setTabSelected(boolean selected){
                tabTitleTextView.getPaint().setFakeBoldText(selected);
                tabTitleTextView.setTextAppearance(mWeakContext.get(),
                        selected ? R.style.DORBEFENFairTextAppearance_GillSans : R.style.DORBEFENFairTextAppearance_GillSansLight);
                tabTitleTextView.setTextColor(mWeakContext.get().getResources().getColor(selected ? R.color.hktdcfair_hover_theme_color : R.color.hktdcfair_event_schedule_title_color_balck));
            }
        }
    }
}
