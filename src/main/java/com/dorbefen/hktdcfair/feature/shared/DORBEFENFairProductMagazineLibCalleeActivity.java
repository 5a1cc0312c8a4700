/*
 * Opens one of three shared screens (an enquiry form, a floor plan or a web view) inside one host
 * activity. Callers use startActivity, which writes the chosen fragment type and the side menu's
 * current type into the extras and starts this activity for a result. onCreate reads the type back
 * and installs the matching fragment as the initial content. The enquiry and web view paths also
 * send a tracking event before their fragment is set.
 */
package com.dorbefen.hktdcfair.feature.shared;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.shared.enquire.DORBEFENFairEnquireFragment;
import com.dorbefen.hktdcfair.feature.shared.floorplan.DORBEFENFairFloorPlanFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.model.DORBEFENFairSideMenuContent;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.helper.TealiumScreenSender;

public class DORBEFENFairProductMagazineLibCalleeActivity extends DORBEFENFairBaseActivity {


    /**
     * Extras key for one of the FRAGMENT_TYPE values below; onCreate switches on it.
     */
    public static final String KEY_INIT_FRAGMENT_TYPE = "KEY_INIT_FRAGMENT_TYPE";

    public static final int FRAGMENT_TYPE_ENQUIRE = 0;
    public static final int FRAGMENT_TYPE_FLOORPLAN = 1;
    public static final int FRAGMENT_TYPE_WEBVIEW = 2;

    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";

    /**
     * A null args is replaced by an empty bundle so both type entries can always be added; a
     * non-null bundle from the caller has them written into it. Request code 400 is what the
     * calling activity receives in its result callback.
     */
    public static void startActivity(Activity activity, Bundle args, int fragmentType) {
        Intent intent = new Intent(activity, DORBEFENFairProductMagazineLibCalleeActivity.class);
        if(args == null) {
            args = new Bundle();
        }
        args.putInt("KEY_ACTIVITY_TYPE", DORBEFENFairSideMenuContent.getCurrentType());
        args.putInt(KEY_INIT_FRAGMENT_TYPE, fragmentType);
        intent.putExtras(args);
        activity.startActivityForResult(intent, 400);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type reads as -1, which matches no case, so the activity then sets no initial
        // fragment.
        int type = getArgsBundle().getInt(KEY_INIT_FRAGMENT_TYPE, -1);

        switch (type) {
            case FRAGMENT_TYPE_ENQUIRE: {
                DORBEFENFairEnquireFragment fragment = DORBEFENFairEnquireFragment.newInstance(getArgsBundle());
                // Absent tags default to empty strings, so with no action tag the action name
                // becomes just "_Submit"; with "Catalog" it becomes "Catalog_Submit".
                String GA_TAG = getArgsBundle().getString("GA_ACTION_TAG", "");
                String label_tag = getArgsBundle().getString("GA_LABEL_TAG","");

                String pubCode = getArgsBundle().getString("PUB_CODE_ISSUE_NO","");

                fragment.setGaCategoryNameAndActionName("ProductMagazines", GA_TAG + "_Submit");
                fragment.setGaLabel(label_tag);

                // Two sets of extra data, an enquire type map and a company entry carrying the
                // publication code, are merged into one click event.
                TealiumEventSender trackerSend = new TealiumEventSender(this);
                trackerSend.addExtraData( TealiumEventSender.getTypeMap("Magazine_Enquire", "enquire" , "Magazine"));
                trackerSend.addExtraData( TealiumEventSender.getTrackDataWithEventNames("Enquire_Company", pubCode , "Company" , "Company"));
                trackerSend.sendTrackData("mpapp_click");
                setInitialContentFragment(fragment);
                break;
            }

            case FRAGMENT_TYPE_FLOORPLAN: {
                DORBEFENFairFloorPlanFragment fragment = DORBEFENFairFloorPlanFragment.newInstance(getArgsBundle());
                setInitialContentFragment(fragment);
                break;
            }

            case FRAGMENT_TYPE_WEBVIEW: {
                // Title and URL have no defaults and are null when the caller left them out.
                String title = getArgsBundle().getString(KEY_TITLE);
                String url = getArgsBundle().getString(KEY_URL);

                String publicationCode          = getArgsBundle().getString("com.lanritro.activity.InAppBrowser.PUB_CODE");
                String issueNumber              = getArgsBundle().getString("com.lanritro.activity.InAppBrowser.ISSUE_NUMBER");

                // The screen name is the full URL with a fixed prefix, e.g. "Webview_" followed by
                // the address.
                String screenName = "Webview_" + url;
                TealiumScreenSender trackerScreen = new TealiumScreenSender(this);
                trackerScreen.setTypeWebView();
                trackerScreen.setUrlInfo(url);
                trackerScreen.sendTrackDataWithScreenNames(screenName, "Webview");

                // The publication code and issue number come from the extras under the in-app
                // browser keys and go to the fragment with the title and URL.
                DORBEFENFairSharedWebViewContentFragment fragment  = DORBEFENFairSharedWebViewContentFragment.newInstance(title, url, publicationCode, issueNumber);
                setInitialContentFragment(fragment);
                break;
            }
        }
    }
}
