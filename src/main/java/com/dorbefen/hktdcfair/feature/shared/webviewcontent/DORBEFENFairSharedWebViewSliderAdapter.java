/*
 * Pager adapter that turns each URL in its list into a web view page fragment, with the page count
 * equal to the URL list's size. As a FragmentStatePagerAdapter it may drop pages that are off
 * screen and keep only their saved state.
 */
package com.dorbefen.hktdcfair.feature.shared.webviewcontent;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class DORBEFENFairSharedWebViewSliderAdapter extends FragmentStatePagerAdapter{

    private List<String> mUrlList;
    private List<String> mTitleList;
    private String mFragmentTitle;

    public DORBEFENFairSharedWebViewSliderAdapter(String fragmentTitle, FragmentManager fm, List<String> urlList, List<String> titleList) {
        super(fm);

        mUrlList = urlList;
        mTitleList = titleList;
        mFragmentTitle = fragmentTitle;
    }

    @Override
    public int getCount() {
        return mUrlList.size();
    }

    @Override
    public Fragment getItem(int position) {
        String url = mUrlList.get(position);

        return DORBEFENFairWebViewPageFragment.newInstance(url);
    }
}
