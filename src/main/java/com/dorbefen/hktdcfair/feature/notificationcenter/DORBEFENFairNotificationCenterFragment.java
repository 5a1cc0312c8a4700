/*
 * Shows the user's notification history. onViewCreated starts a fetch through
 * DORBEFENFairNotificationCenterHelper, and the callback turns each returned record into a Bundle
 * in mNotificationList before calling updateView. On the UI thread, updateView refills the adapter
 * and shows or hides three views based on the notification setting and the list size. A row tap
 * then goes to native deep-link handling, pushToActivity(64) or URL-scheme resolution, depending
 * on the Bundle's keys.
 */
package com.dorbefen.hktdcfair.feature.notificationcenter;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorbefen.fairutils.DORBEFENFairActivityTracker;
import com.dorbefen.fairutils.DORBEFENFairNotificationUtils;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.utils.DORBEFENFairDeepLinkUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUrlSchemeUtils;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.notificationcenter.DORBEFENFairNotificationCenterHelper;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.helper.TealiumScreenSender;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairNotificationCenterFragment extends DORBEFENFairNavigationBaseFragment {

    private ListView mNotificationListView;
    private List<Bundle> mNotificationList;
    private DORBEFENFairNotificationCenterListAdapter adapter;

    public DORBEFENFairNotificationCenterFragment() {
        // Created in the constructor so it exists before any callback runs; it is reused across
        // fetches and cleared only when a successful response is parsed.
        mNotificationList = new ArrayList<Bundle>();
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_notification_center);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_notification_center;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_notification_center;
    }

    //  ======  lifecycle  ======
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Created in onCreate, which runs before onViewCreated starts the fetch, so updateView
        // finds it ready.
        adapter = new DORBEFENFairNotificationCenterListAdapter(this.getContext());


    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        super.onViewCreated(v, savedInstanceState);

        Button button = v.findViewById(R.id.turn_on_notification);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushToActivity(160);
            }
        });

        // Runs each time the view is created, so a recreated view fetches the history again.
        getNotificationList();


    }

    @Override
    public void onResume() {

        super.onResume();


        // Both analytics calls run on every resume, not just on the first display.
        AnalyticLogger.gaOpenScreenWithScreenName("NotificationCentre");
        TealiumScreenSender sender = new TealiumScreenSender(getContext());
        sender.setTypeNotificationCentre();
        sender.sendTrackDataWithScreenName("NotificationCentre");
    }


    //  ====== private ======
    private void getNotificationList() {

        try {
            // The helper can throw IOException before any callback runs; that path still calls
            // updateView, so the views still get set.
            DORBEFENFairNotificationCenterHelper.getInstance(getContext()).getNotificationHistory(new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {


                @Override
                public void onSuccess(String response, String url) {


                    try {
                        JSONObject json = new JSONObject(response);

                        // Only response_code "0" replaces the list. optString returns an empty
                        // string for a missing code, so that case fails the test without a null
                        // error. For example, a body of {"response_code":"1"} leaves
                        // mNotificationList as it was and goes straight to updateView.
                        if (json.optString("response_code").equalsIgnoreCase("0")) {
                            JSONArray jsonArray = json.getJSONArray("records");
                            // Clearing happens after "records" is read, so a missing array throws
                            // first and the old rows are kept. A record missing a required key
                            // throws mid-loop, leaving only the records before it.
                            mNotificationList.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonRecord = jsonArray.getJSONObject(i);
                                JSONObject jsonPayload = jsonRecord.getJSONObject("payload");

                                // Keys read with getBoolean and getString are required for every
                                // record; the payload keys below are copied only when has() finds
                                // them.
                                Bundle extra = new Bundle();
                                extra.putBoolean("isRead", jsonRecord.getBoolean("isRead"));
                                extra.putString("createdTime", jsonRecord.getString("createdTime"));
                                extra.putString("id", jsonRecord.getString("id"));

                                extra.putString("PUSH_TYPE", jsonPayload.getString("push_type"));
                                extra.putString("PUSH_ARGS_TITLE", jsonPayload.getString("content_title"));
                                extra.putString("PUSH_ARGS_CONTENT", jsonPayload.getString("content_text"));

                                if (jsonPayload.has("issue_id")) {
                                    String extraBookUrl = jsonPayload.getString("issue_id");
                                    // The book URI is the ContentStore scheme prefix followed by
                                    // issue_id; if this key is present, a later tap goes to
                                    // pushToActivity(64).
                                    Uri uri = Uri.parse(ContentStore.URL_SHCEME_FULL_URL + extraBookUrl);
                                    extra.putParcelable("PUSH_ARGS_BOOK_URI", uri);
                                }

                                if (jsonPayload.has("news_info")) {
                                    String newsUrl = jsonPayload.getString("news_info");
                                    extra.putString("PUSH_ARGS_NEWS_URL", newsUrl);
                                }

                                if (jsonPayload.has("extra")) {
                                    extra.putString("PUSH_ARGS_EXTRA", jsonPayload.getString("extra"));
                                }

                                if (jsonPayload.has("web_url")) {
                                    extra.putString("PUSH_ARGS_WEB_URL", jsonPayload.getString("web_url"));
                                }

                                if (jsonPayload.has("thumb_img")) {
                                    extra.putString("thumbImg", jsonPayload.getString("thumb_img"));
                                }

                                mNotificationList.add(extra);

                            }
                        }

                        // updateView is called on success with any response code, on a JSON error,
                        // on failure and on IOException, so every outcome refreshes the views.
                        updateView();

                    } catch (JSONException je) {
                        Log.d("JSONException", "error: " + je.getMessage());
                        updateView();
                    }

                }

                @Override
                public void onFailure(String error) {
                    updateView();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            updateView();
        }

    }

    private void updateView() {

        // The view work is posted through runOnUiThread because this method is reached from the
        // network callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View rootView = getView();
                // getView is null once the fragment's view is gone, for example when the user
                // leaves before the response arrives; in that case nothing is touched.
                if (rootView == null) return;

                // The setting is read on each refresh, so a change made outside the app shows on
                // the next refresh.
                boolean isNotificationOn = DORBEFENFairNotificationUtils.isNotificationEnabled(DORBEFENFairNotificationCenterFragment.this.getContext());

                mNotificationListView = (ListView) rootView.findViewById(R.id.notification_list);
                LinearLayout noRecord = (LinearLayout) rootView.findViewById(R.id.notification_no_record);
                LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.notification_linear_layout);

                // Rows are replaced with the current list on every call, so the adapter and the
                // visibility below both follow mNotificationList.
                adapter.clear();
                adapter.addAll(mNotificationList);

                // if isn't on , set the no record view as "VISIBLE"
                int noRecord_visiblility = isNotificationOn ? View.GONE : View.VISIBLE;
                // Worked cases: with notifications off, only the no-record view shows; with them
                // on and 3 records, only the list shows; with them on and 0 records, only
                // notification_linear_layout shows.
                noRecord.setVisibility(noRecord_visiblility);

                // if is on ,  and has notification ,  set the list as "VISIBLE"
                int list_visiblility = (isNotificationOn && !mNotificationList.isEmpty()) ? View.VISIBLE : View.GONE;
                mNotificationListView.setVisibility(list_visiblility);

                // if is on ,  and hasn't notification ,  set the linearLayout view as "VISIBLE"
                int linearLayout_visiblility = (isNotificationOn && mNotificationList.isEmpty()) ? View.VISIBLE : View.GONE;
                linearLayout.setVisibility(linearLayout_visiblility);

                // The adapter and its click listener are assigned again on every refresh.
                mNotificationListView.setAdapter(adapter);

                adapter.setNotificationClickListener((bundle) -> {

                    // A tap does nothing when the network check fails.
                    if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                        return;
                    }

                    Date date = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                    boolean isOpenNative = false;

                    // Only a Bundle with PUSH_ARGS_WEB_URL can take the native route, and only if
                    // the deep-link helper accepts that link.
                    if (bundle.getString("PUSH_ARGS_WEB_URL") != null) {
                        isOpenNative = DORBEFENFairDeepLinkUtils.getInstance(getContext()).shouldOpenNativeAccordingLink(bundle.getString("PUSH_ARGS_WEB_URL"));
                    }

                    if (isOpenNative) {

                        DORBEFENFairDeepLinkUtils.getInstance(getContext())
                                .openNativeFromDeepLink(getNavigationListener(), bundle.getString("PUSH_ARGS_WEB_URL"), (isFailed, error) -> {
                                    // A failed native open shows the helper's failure dialog on
                                    // this fragment's activity, with the returned error.
                                    if (isFailed) {
                                        DORBEFENFairDeepLinkUtils.getInstance(getContext()).showFailedDialog(
                                                DORBEFENFairNotificationCenterFragment.this.getActivity(),
                                                error);
                                    }

                                });

                    } else {
                        // Otherwise, a Bundle with a book URI goes to pushToActivity(64). Any
                        // other Bundle is resolved against the currently tracked activity, with
                        // false as the third argument.
                        if (bundle.containsKey("PUSH_ARGS_BOOK_URI")) {
                            pushToActivity(64);
                        } else {
                            DORBEFENFairUrlSchemeUtils.resolveNotificationData(DORBEFENFairActivityTracker.getCurrentActivity(), bundle, false);
                        }
                    }
                });
            }
        });

    }

}
