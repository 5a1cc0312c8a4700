/*
 * Checks the app's automatic fetching of the year book and the recommended book against
 * LocalServer. setUp wipes stored issues, serves an issue list holding 801 and 802, initialises
 * the application, and then scripts the portal: the year book is 801, the recommended book is 802,
 * and every purchase request gets a fail status. Tests read the recorded requests to see which
 * item ids the app asked to be granted. LocalServer.await drives the main looper until background
 * work has reached the server.
 */
package com.lanritro.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.ContentStore;
import com.lanritro.content.IssueFixture;
import com.lanritro.ioutil.UnPackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The year book and the recommended book the portal names are fetched once, without asking. */
@RunWith(RobolectricTestRunner.class)
public class BaseAutoBookDownloadTest {

    private LocalServer mServer;
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The issue-list reply is registered before initApplication runs, so a request for it made
        // during initialisation gets the two issues rather than a 404. The other replies are added
        // only after initialisation.
        IssueFixture.resetStorage();
        // canUnzip is a static field, so this setting stays for every later test in the same class
        // loader until it is changed.
        UnPackage.canUnzip = true;
        mServer = LocalServer.start();
        mServer.reply("/portalmanager/all_issue_list_json/", 200, "{\"all_issues\":[" + IssueFixture.issueJson("801") + ","
                + IssueFixture.issueJson("802") + "],\"latest_issue_ids\":[801,802]}");
        SplashAndInit.initApplication(mContext, false);
        mServer.reply("/portalmanager/yearbook/", 200, "{\"issue_id\":\"801\"}");
        mServer.reply("/portalmanager/recommend_book/", 200, "{\"issue_id\":\"802\"}");
        // Only the fact that a purchase request was made is checked, through grantsAskedFor.
        mServer.reply("/portalmanager/inapppurchase/purchase/", 200, "{\"status\":\"fail\"}");
    }

    /**
     * Item ids of the recorded purchase requests, in arrival order, taken from the form body. For
     * a body such as item_id=801&x=1 the regex keeps 801. A body with no item_id is added
     * unchanged, because replaceAll then matches nothing.
     */
    private List<String> grantsAskedFor() {
        List<String> items = new ArrayList<>();
        for (LocalServer.Request request : mServer.requests()) {
            if (request.path.equals("/portalmanager/inapppurchase/purchase/")) {
                items.add(request.body.replaceAll(".*item_id=(\\d+).*", "$1"));
            }
        }
        return items;
    }

    @Test
    public void yearAndRecommendedBooksAreQueuedOnceAndDownloaded() {
        // The flag is forced true before the launch hook, so this launch takes the
        // recommended-book path.
        BaseAutoBookDownload.RecommendBookDownload.getInstance().isNeedToDownload = true;
        BaseAutoBookDownload.RecommendBookDownload.getInstance().appLaunched(mContext);
        BaseAutoBookDownload.YearBookDownload.getInstance().appLaunched(mContext);
        // Waits until purchase requests for both 801 and 802 have arrived. The download queue is
        // then expected to be empty.
        LocalServer.await(() -> grantsAskedFor().containsAll(java.util.Arrays.asList("801", "802")));
        assertEquals(0, OffLineDownloadQueue.getDownloadBookIdQueueJsonArray(mContext).length());

        // Keeps the exact Request object, so the identity check below shows that no newer
        // year-book request was recorded. The recommend_book count must also stay at one after the
        // second launches.
        LocalServer.Request year = mServer.last("/portalmanager/yearbook/");
        BaseAutoBookDownload.YearBookDownload.getInstance().appLaunched(mContext);
        BaseAutoBookDownload.RecommendBookDownload.getInstance().appLaunched(mContext);
        assertTrue(year == mServer.last("/portalmanager/yearbook/") && mServer.requests().stream()
                .filter(r -> r.path.startsWith("/portalmanager/recommend_book/")).count() == 1);
    }

    @Test
    public void bookNotInTheLoadedListStaysQueued() {
        // 803 is not among the issues loaded in setUp (801 and 802), so downloadBookInQueue is
        // expected to leave it queued.
        OffLineDownloadQueue.addBookIdToQueue(mContext, 803);
        OffLineDownloadQueue.downloadBookInQueue(mContext);
        assertEquals("[803]", OffLineDownloadQueue.getDownloadBookIdQueueJsonArray(mContext).toString());
    }

    @Test
    public void networkChangeIsPassedOnAndResumesAutoDownloads() {
        // Collects each state the receiver passes on: false for the offline broadcast, then true
        // for the online one.
        List<Boolean> heard = new ArrayList<>();
        NetWorkStateChangeReceiver.OnNetworkStateChangeListener listener = heard::add;
        NetWorkStateChangeReceiver.registerListener(listener);
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the shadow's default active network so it can be restored before the second
        // broadcast.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        new NetWorkStateChangeReceiver().onReceive(mContext, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(cm).setActiveNetworkInfo(online);
        BaseActivity.mActiveActivity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new NetWorkStateChangeReceiver().onReceive(mContext, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        NetWorkStateChangeReceiver.unregisterListener(listener);
        // mActiveActivity is static, so it is reset to null before the assertions.
        BaseActivity.mActiveActivity = null;
        assertEquals(java.util.Arrays.asList(false, true), heard);
        // The resumed auto-download shows up as a year-book request reaching the server.
        LocalServer.await(() -> mServer.last("/portalmanager/yearbook/") != null);
    }
}
