/*
 * Static registry through which the library reaches back into the host app: the app installs an
 * activity-launching callee, a database-operation callee and the class of its start activity, and
 * library code later reads them back. Each getter returns null until its setter has run, and a
 * later set replaces the earlier value.
 */
package com.dorbefen.fairutils;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

import org.json.JSONObject;

public class DORBEFENFairLibraryCallers {
    private static Class sInitActivityClass;

    private static FairActivityCaller sFairActivityCaller;

    private static FairDatabaseOperationCaller sFairDatabaseOperationCaller;

    /**
     * Implemented by the host app; receives the enquiry items whose exhibitor enquiry time should
     * be updated.
     */
    public interface FairDatabaseOperationCaller {
        void updateExhibitorEnquireTime(List<JSONObject> exhibitorEnquiryItems);
    }

    public static void setInitClass(Class initClass) {
        sInitActivityClass = initClass;
    }

    public static Class getInitActivityClass(){
        return sInitActivityClass;
    }


    public interface FairActivityCaller {
        void callEnquireFormActivity(Activity activity, Bundle args);
        void callProductListActivity(Activity activity);
        void callInAppBrowserActivity(Activity activity, String url, String referrer);
        void callFloorPlanActivity(Activity activity, Bundle args);
        void callScanQrCodeActivity(Activity activity);
    }

    public static FairActivityCaller getFairActivityCallee() {
        return sFairActivityCaller;
    }

    public static FairDatabaseOperationCaller getFairDatabaseOperationCaller(){
        return sFairDatabaseOperationCaller;
    }



    public static void setFairActivityCallee(FairActivityCaller activityCallee) {
        sFairActivityCaller = activityCallee;
    }
    public static void setFairDatabaseOperationCaller(FairDatabaseOperationCaller fairDatabaseOperationCaller){
        sFairDatabaseOperationCaller = fairDatabaseOperationCaller;
    }
}
