/*
 * Picks the first screen of a shared base activity from the content type number that
 * getActivityContentType returns. Most listed types map to one fragment each, and three types open
 * the bookmarks fragment through newInstance with different arguments. One type sets no fragment
 * and hands off through onSideMenuNavigationToActivity instead. Any unlisted type leaves the
 * activity with no initial fragment.
 */
package com.dorbefen.hktdcfair.feature.shared;

import android.os.Bundle;

import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.messagecenter.DORBEFENFairMessageCenterFragment;
import com.dorbefen.hktdcfair.feature.mybookmark.DORBEFENFairMyBookmarksFragment;
import com.dorbefen.hktdcfair.feature.myfairandmagazine.DORBEFENFairMyFairsFragment;
import com.dorbefen.hktdcfair.feature.mypreference.DORBEFENFairMyPreferenceFragment;
import com.dorbefen.hktdcfair.feature.smallordermanagement.DORBEFENFairOrderManageLandingFragment;

/**
 * General Navigation Activity.
 *
 */

public class DORBEFENFairNavigationActivity extends DORBEFENFairBaseActivity
{
    /**
     * Main Activity task.
     *
     * @param savedInstanceState savedState
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs before the switch so the base activity is created before any fragment is set.
        super.onCreate(savedInstanceState);
        // Picks the initial fragment from the activity content type
        switch (this.getActivityContentType())
        {
            case 128:
                this.setInitialContentFragment(new DORBEFENFairMyPreferenceFragment());
                break;
            case 208:
                this.setInitialContentFragment(new DORBEFENFairMyFairsFragment());
                break;
            case 256:
                this.setInitialContentFragment(new DORBEFENFairMyBookmarksFragment());
                break;
            case 257:
                // Type 256 uses the bookmarks constructor with no arguments, while 257, 258 and
                // 259 pass 2, 1 and 3 to newInstance.
                this.setInitialContentFragment(DORBEFENFairMyBookmarksFragment.newInstance(2));
                break;
            case 258:
                this.setInitialContentFragment(DORBEFENFairMyBookmarksFragment.newInstance(1));
                break;
            case 259:
                this.setInitialContentFragment(DORBEFENFairMyBookmarksFragment.newInstance(3));
                break;
            case 512:
                this.setInitialContentFragment(new DORBEFENFairMessageCenterFragment());
                break;
            case 192:
                // This type sets no fragment of its own and passes 64 to
                // onSideMenuNavigationToActivity.
                this.onSideMenuNavigationToActivity(64);
                break;
            case 768:
                this.setInitialContentFragment(new DORBEFENFairOrderManageLandingFragment());
                break;
            default:
                break;
        }
    }
}
