/*
 * Shows a swipeable set of web pages, one per URL, starting at a chosen index. newInstance packs
 * the URLs, page titles, start index and screen title into the arguments. onViewCreated reads them
 * back, builds the slider adapter over the child fragment manager and wires up the ViewPager. As
 * the pages change, the fragment keeps the selected index in mCurrentPosition, pauses the page
 * being left and logs an analytics screen named after the new page's title.
 */
package com.dorbefen.hktdcfair.feature.shared.webviewcontent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.whatsnews.DORBEFENFairNewsListFragment;
import com.lanritro.content.AnalyticLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DORBEFENFairSharedWebViewPageSliderFragment extends DORBEFENFairNavigationBaseFragment
                                                        implements ViewPager.OnPageChangeListener {

    public static final String ARGS_KEY_URL_LIST = "hktdcfair_webview_url_list";
    public static final String ARGS_KEY_TITLE_LIST = "ARGS_KEY_TITLE_LIST";
    public static final String ARGS_KEY_INIT_POS = "hktdcfair_webview_intial_content_id";
    public static final String ARGS_KEY_FRAG_TITLE = "hktdcfair_webview_title";

    /**
     * Index of the page on screen. It starts as the initial index and is updated only at the end
     * of onPageSelected, so that method can still reach the page being left.
     */
    private int mCurrentPosition;

    private DORBEFENFairSharedWebViewSliderAdapter mDORBEFENFairSharedWebViewSliderAdapter;
    private String mFragmentTitle;
    private List<String> mTitleList;

    /**
     * Both lists are copied into ArrayLists because the Bundle stores string array lists, and a
     * null list throws NullPointerException here. titleItems should line up with urlItems index by
     * index, because onPageSelected reads a title for each page index.
     */
    public static DORBEFENFairSharedWebViewPageSliderFragment newInstance(String fragmentTitle, int initPos, List<String> urlItems, List<String> titleItems) {
        DORBEFENFairSharedWebViewPageSliderFragment mFragment = new DORBEFENFairSharedWebViewPageSliderFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(ARGS_KEY_URL_LIST, new ArrayList<String>(urlItems));
        bundle.putStringArrayList(ARGS_KEY_TITLE_LIST, new ArrayList<String>(titleItems));
        bundle.putInt(ARGS_KEY_INIT_POS, initPos);
        bundle.putString(ARGS_KEY_FRAG_TITLE, fragmentTitle);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        // This is the only place mFragmentTitle is set. onViewCreated passes that field to the
        // adapter, so the adapter gets null unless this method ran first.
        mFragmentTitle =  getArguments().getString(ARGS_KEY_FRAG_TITLE);
        return mFragmentTitle;
    }

    @Override
    protected int getNavigationBarRes() {
        return  R.layout.navigationbar_hktdcfair_qrcode;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_whatsnews_newspager;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCurrentPosition = getArguments().getInt(ARGS_KEY_INIT_POS);
        ArrayList<String> mUrlList = getArguments().getStringArrayList(ARGS_KEY_URL_LIST);
        mTitleList = getArguments().getStringArrayList(ARGS_KEY_TITLE_LIST);

        mDORBEFENFairSharedWebViewSliderAdapter = new DORBEFENFairSharedWebViewSliderAdapter(mFragmentTitle, getChildFragmentManager(), mUrlList, mTitleList);

        ViewPager viewPager = (ViewPager)view.findViewById(R.id.hktdcfair_whatsnews_content_viewpager);
        viewPager.setAdapter(mDORBEFENFairSharedWebViewSliderAdapter);
        // The start page is set before the listener is added, so this initial jump is not reported
        // to onPageSelected.
        viewPager.setCurrentItem(mCurrentPosition);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Nulls the support Fragment's private mChildFragmentManager field by reflection after
            // detaching. If the field is absent or not accessible, the checked exception is
            // rethrown as a RuntimeException, so the app crashes instead of going on silently.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page is looked up by the old index before mCurrentPosition moves on. Swiping from
        // page 0 to page 2 pauses item 0, logs the news prefix plus title 2, then stores 2. A
        // title list shorter than the URL list throws IndexOutOfBoundsException here.
        DORBEFENFairWebViewPageFragment mFragment = (DORBEFENFairWebViewPageFragment) mDORBEFENFairSharedWebViewSliderAdapter.getItem(mCurrentPosition);
        AnalyticLogger.gaOpenScreenWithScreenName(DORBEFENFairNewsListFragment.AnalyticName +mTitleList.get(position));
        mFragment.onPause();
        mCurrentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int i) {}
}
