/*
 * Lets the shared fair library open the app's screens by registering an implementation of its
 * activity-caller interface. initFairActivityCaller installs a new instance and also gives the
 * library DORBEFENFairCheckResumeOrRestart as its init class. The enquiry form, floor plan and
 * in-app browser calls all start the same host activity and pass it the integers 0, 1 and 2
 * respectively along with a Bundle.
 */
package com.dorbefen.hktdcfair.utils.libcaller;

import android.app.Activity;
import android.os.Bundle;

import com.dorbefen.fairutils.DORBEFENFairLibraryCallers;
import com.dorbefen.hktdcfair.feature.pushnotification.DORBEFENFairCheckResumeOrRestart;
import com.dorbefen.hktdcfair.feature.scanhistory.DORBEFENFairScanHistoryActivity;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairProductMagazineLibCalleeActivity;
import com.lanritro.content.ContentStore;

public class DORBEFENFairActivityCaller implements DORBEFENFairLibraryCallers.FairActivityCaller {

    public static void initFairActivityCaller() {
        DORBEFENFairActivityCaller caller = new DORBEFENFairActivityCaller();
        DORBEFENFairLibraryCallers.setFairActivityCallee(caller);
        DORBEFENFairLibraryCallers.setInitClass(DORBEFENFairCheckResumeOrRestart.class);
    }

    @Override
    public void callProductListActivity(Activity sourceActivity) {
    }

    @Override
    public void callEnquireFormActivity(Activity sourceActivity, Bundle data) {

        DORBEFENFairProductMagazineLibCalleeActivity.startActivity(sourceActivity, data, 0);
    }

    @Override
    public void callFloorPlanActivity(Activity sourceActivity, Bundle data) {

        DORBEFENFairProductMagazineLibCalleeActivity.startActivity(sourceActivity, data, 1);
    }

    @Override
    public void callInAppBrowserActivity(Activity sourceActivity, String title, String url) {
        // The title and URL go under plain keys. The current book's publication code and issue
        // number, read from ContentStore when the call is made, go under the InAppBrowser-prefixed
        // keys.
        Bundle bundle = new Bundle();
        bundle.putString("KEY_TITLE", title);
        bundle.putString("KEY_URL", url);
        bundle.putString("com.lanritro.activity.InAppBrowser.PUB_CODE", ContentStore.getCurrentBookPubCode());
        bundle.putString("com.lanritro.activity.InAppBrowser.ISSUE_NUMBER", ContentStore.getCurrentBookIssueNumber());
        DORBEFENFairProductMagazineLibCalleeActivity.startActivity(sourceActivity, bundle, 2);
    }

    @Override
    public void callScanQrCodeActivity(Activity sourceActivity) {
        // A null source activity is ignored, so no scan screen is opened.
        if (sourceActivity != null)
            DORBEFENFairScanHistoryActivity.startScanQrCode(sourceActivity , false , 0);
    }
}
