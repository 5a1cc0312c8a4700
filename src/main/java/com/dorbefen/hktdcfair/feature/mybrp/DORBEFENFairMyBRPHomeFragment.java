/*
 * Shows the buyer loyalty rewards summary: the member's name and tier, an animated point total, up
 * to two upcoming point expiries, tier-specific shortcut buttons and a transaction history grouped
 * by date. onCreate reads the stored account and starts two requests. Their callbacks fill
 * mExpiryList and mTransactionList, then call updateSummaryView and setupListView, which run on
 * the UI thread and do nothing until the view exists. onViewCreated binds the views and calls the
 * same two methods, so whichever of view creation or a response comes later draws the data. The
 * transaction list sits inside a ScrollView, so its height is set by hand from the row and header
 * counts.
 */
package com.dorbefen.hktdcfair.feature.mybrp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairBannerAdsWebViewPageFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.brp.DORBEFENMyBRPTransactionRecord;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Uses currentItemTag, HomeTag, pushToFragment, pushToActivity and runOnUiThread from its
 * superclass chain.
 */
public class DORBEFENFairMyBRPHomeFragment extends DORBEFENFairMyBRPMenuFragment {
    private LinearLayout bronzeGoView;
    private LinearLayout silverGoldGoView;
    private TextView tierTextView;
    private LinearLayout headerView;
    private TextView tradeFairCommonTextView;
    private TextView upgradeLevelTextView;
    private ImageView pointBarImage;
    private TextView invitationTextView;
    private ListView mTransactionListView;
    private ScrollView mScrollView;

    private DORBEFENFairMyBRPTransactionListAdapter adapter;

    /**
     * Each entry maps "expiryDate" to the raw date string and "expiryPoint" to the point string
     * from one row of the profile's "points" array; updateSummaryView shows at most the first two.
     */
    private List<HashMap> mExpiryList = new ArrayList<>();
    /**
     * Holds the parsed records. After sortAndAddSectionHeader it also holds a header row before
     * each new date, newest date first, and it is the list copied into the adapter.
     */
    private List<DORBEFENMyBRPTransactionRecord> mTransactionList = new ArrayList<>();
    private int sectionHeaderNumber; //for calculate transaction list height
    /**
     * Read once in onCreate; the profile callback updates it in place through updateMenberProfile,
     * so later reads of tier and points see the refreshed values.
     */
    private DORBEFENFairAccountInfo myAccount;

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_my_brp);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_my_brp_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account must be loaded before getSummaryInfo, which passes its SSO uid to both
        // requests.
        myAccount = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
        getSummaryInfo();
        adapter = new DORBEFENFairMyBRPTransactionListAdapter(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentItemTag = HomeTag;
        // Runs before the summary and list updates because updateMemberLevelUI, called from both
        // paths, reads the view fields this method assigns.
        updateViewLayoutAndAction(getView());

        mTransactionListView = (ListView) view.findViewById(R.id.transaction_list);
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);

        // These draw whatever data has already arrived; a response that lands later repeats the
        // same calls from its callback.
        setupListView();
        updateSummaryView();
        // Keeps the page at the top after the list height has been set.
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only on the first display.
        AnalyticLogger.gaOpenScreenWithScreenName("BuyerLoyaltyRewards_Summary");
    }

    /**
     * Counts from 0 up to the target over 1.5 seconds; point must parse as an int, or parseInt
     * throws NumberFormatException. Example: "2500" shows rising values such as "1,250" partway
     * and ends on "2,500".
     */
    private void startCountAnimation(final String point) {
        ValueAnimator animator = ValueAnimator.ofInt(0, Integer.parseInt(point));
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animation can outlive the view, so each frame checks getView before touching
                // the text.
                if (getView() != null) {
                    TextView availablePointView = (TextView) getView().findViewById(R.id.user_point);
                    availablePointView.setText(Utils.numberCommaFormat(animation.getAnimatedValue().toString()));
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback writes the exact target, so the final number does not depend on
                // the last animated frame.
                if (getView() != null) {
                    TextView availablePointView = (TextView) getView().findViewById(R.id.user_point);
                    availablePointView.setText(Utils.numberCommaFormat(point));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Fills the expiry rows, refreshes the tier visuals and starts the point counter; it is called
     * from onViewCreated and from both profile callbacks, so it can run more than once.
     */
    private void updateSummaryView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = getView();
                if (view != null) {
                    for (int i = 0; i < mExpiryList.size(); i++) {
                        int expiredDateID, expiredPointID, expiredContainerID;

                        // Index 0 fills the first slot and any later index the second; the break
                        // at index 1 stops a third entry from overwriting slot 2.
                        if (i == 0) {
                            expiredDateID = R.id.expired_date_1;
                            expiredPointID = R.id.expired_point_1;
                            expiredContainerID = R.id.expired_container_1;
                        } else {
                            expiredDateID = R.id.expired_date_2;
                            expiredPointID = R.id.expired_point_2;
                            expiredContainerID = R.id.expired_container_2;
                        }

                        TextView expiryDateView = (TextView) view.findViewById(expiredDateID);
                        TextView expiryPointView = (TextView) view.findViewById(expiredPointID);
                        LinearLayout expiryContainerView = (LinearLayout) view.findViewById(expiredContainerID);

                        HashMap<String, String> map = mExpiryList.get(i);
                        // Expiry dates arrive as "MM/dd/yyyy hh:mm:ss" and are shown as
                        // "yyyy-MM-dd".
                        expiryDateView.setText(DORBEFENFairTimeFormatUtils.dateChangeFormat(map.get("expiryDate"), "MM/dd/yyyy hh:mm:ss", "yyyy-MM-dd"));
                        expiryPointView.setText(Utils.numberCommaFormat(map.get("expiryPoint")));
                        // Only slots with an entry are made visible; with an empty list neither
                        // slot is touched.
                        expiryContainerView.setVisibility(View.VISIBLE);

                        if (i == 1) {
                            break;
                        }
                    }
                    // Rerun here so the tier label, background and bar reflect the profile just
                    // merged into myAccount.
                    updateMemberLevelUI();
                    TextView availablePointView = (TextView) getView().findViewById(R.id.user_point);

                    // The counter animates only when the shown text differs from the
                    // comma-formatted point value.
                    if (!availablePointView.getText().toString().equals(String.valueOf(Utils.numberCommaFormat(String.valueOf(myAccount.getMemberPoint()))))) {
                        startCountAnimation(String.valueOf(myAccount.getMemberPoint()));
                    }

                }

            }
        });
    }

    private void getSummaryInfo() {
        // The two requests are independent and may finish in either order. Each failure path still
        // calls its UI method, so the screen shows the no-record text or the stored account
        // values.
        DORBEFENFairUserAccountHelper.updateMemberTransaction(myAccount.getSsoUid(), new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
            @Override
            public void onSuccess(String responseData, String message) throws IOException, XmlPullParserException, JSONException {
                // The response must contain "transactions", or getJSONArray throws JSONException.
                JSONArray tradeFairList = new JSONObject(responseData).getJSONArray("transactions");
                mergeTransactionHistory(tradeFairList);
                sortAndAddSectionHeader();
                setupListView();
            }

            @Override
            public void onFailure(String message) {
                setupListView();
            }
        });

        DORBEFENFairUserAccountHelper.updateMemberProfile(myAccount.getSsoUid(), new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
            @Override
            public void onSuccess(String responseData, String message) throws IOException, XmlPullParserException, JSONException {
                JSONObject responseJson = new JSONObject(responseData);
                // Profile fields are merged into myAccount before the expiry rows are read, so the
                // following updateSummaryView sees the new tier and points.
                myAccount.updateMenberProfile(responseJson);

                JSONArray expiryArray = responseJson.getJSONArray("points");
                // Only the first two rows of "points" are kept because of the break at index 1.
                for (int i = 0; i < expiryArray.length(); i++) {
                    JSONObject row = expiryArray.getJSONObject(i);
                    String expiryDate = row.getString("expiry_date");
                    String expiryPoint = row.getString("point");

                    HashMap<String, String> map = new HashMap<>();
                    map.put("expiryDate", expiryDate);
                    map.put("expiryPoint", expiryPoint);
                    mExpiryList.add(map);

                    if (i == 1)
                        break;
                }
                updateSummaryView();
            }

            @Override
            public void onFailure(String message) {
                updateSummaryView();
            }
        });
    }

    /**
     * Highlights the home entry in the menu bar, wires every button, caches the tier-related views
     * and applies the tier layout; it needs the inflated view and a loaded myAccount.
     */
    private void updateViewLayoutAndAction(View view) {
        View currentItemView = view.findViewById(R.id.click_home);
        ImageView currentImageView = (ImageView) currentItemView.findViewWithTag("image");
        currentImageView.setImageResource(R.drawable.my_brp_home_on);
        TextView textView = (TextView) currentItemView.findViewById(R.id.text_home);
        textView.setTextColor(getResources().getColor(R.color.hktdcfair_blue));

        // Tapping the points group only shows an information dialog with a fixed message and an OK
        // button that dismisses it.
        view.findViewById(R.id.my_brp_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialog.Builder(getContext())
                        .setMessage("Your reward points will be updated within 7-14 working days after each transaction/activity")
                        .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });

        view.findViewById(R.id.go_small_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnMyBRP("BuyerLoyaltyRewards_Upgrade&Maintain", "Bronze_Go1");
                pushToFragment(DORBEFENFairSharedWebViewContentFragment.newInstance(getString(R.string.title_hktdcfair_smallorder_fragment), ContentStore.URL_FAIR_SMALL_ORDER));
            }
        });

        view.findViewById(R.id.go_trade_fair_bronze).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnMyBRP("BuyerLoyaltyRewards_Upgrade&Maintain", "Bronze_Go2");
                pushToActivity(DORBEFENFairBaseActivity.TYPE_TRADE_FAIRS);
            }
        });

        view.findViewById(R.id.go_trade_fair_common).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the analytics label depends on the tier; a level outside 1 to 3 logs
                // nothing but still opens trade fairs.
                switch (myAccount.getMemberLevel()) {
                    case 1:
                        DORBEFENFairAnalyticsUtils.sendClickEventOnMyBRP("BuyerLoyaltyRewards_Upgrade&Maintain", "Bronze_Go3");
                        break;
                    case 2:
                        DORBEFENFairAnalyticsUtils.sendClickEventOnMyBRP("BuyerLoyaltyRewards_Upgrade&Maintain", "Silver_Go1");
                        break;
                    case 3:
                        DORBEFENFairAnalyticsUtils.sendClickEventOnMyBRP("BuyerLoyaltyRewards_Upgrade&Maintain", "Gold_Go1");
                        break;
                }
                pushToActivity(DORBEFENFairBaseActivity.TYPE_TRADE_FAIRS);
            }
        });

        view.findViewById(R.id.go_marketplace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bronze logs no event here. The URL appends the current language code to the
                // supplier path on the site domain.
                switch (myAccount.getMemberLevel()) {
                    case 2:
                        DORBEFENFairAnalyticsUtils.sendClickEventOnMyBRP("BuyerLoyaltyRewards_Upgrade&Maintain", "Silver_Go2");
                        break;
                    case 3:
                        DORBEFENFairAnalyticsUtils.sendClickEventOnMyBRP("BuyerLoyaltyRewards_Upgrade&Maintain", "Gold_Go2");
                        break;
                }
                String url = ContentStore.DORBEFEN_DOMAIN + "/suppliers/china-wholesale-suppliers/" + DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
                pushToFragment(DORBEFENFairSharedWebViewContentFragment.newInstance(getString(R.string.title_hktdcfair_onlinemarketplace_fragment), url));
            }
        });

        view.findViewById(R.id.view_all_transaction_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DORBEFENFairBannerAdsWebViewPageFragment fragment =
                        DORBEFENFairBannerAdsWebViewPageFragment.newInstance(ContentStore.URL_BRP_ACCOUNT_SUMMARY);
                pushToFragment(fragment);
            }
        });

        bronzeGoView = (LinearLayout) view.findViewById(R.id.bronze_go_view);
        silverGoldGoView = (LinearLayout) view.findViewById(R.id.silver_gold_go_view);
        headerView = (LinearLayout) view.findViewById(R.id.header_background_view);
        pointBarImage = (ImageView) view.findViewById(R.id.point_bar_white);

        TextView nameView = (TextView) view.findViewById(R.id.username);
        nameView.setText(myAccount.getFirstName() + " " + myAccount.getLastName());

        tierTextView = (TextView) view.findViewById(R.id.usertier);
        tradeFairCommonTextView = (TextView) view.findViewById(R.id.go_trade_fair_common_text);
        upgradeLevelTextView = (TextView) view.findViewById(R.id.upgrade_level_tip);

        invitationTextView = (TextView) view.findViewById(R.id.invitation_text_view);
        // Hidden by default; updateMemberLevelUI makes it visible only for Silver.
        invitationTextView.setVisibility(View.GONE);

        updateMemberLevelUI();
    }

    /**
     * Sets the tier label, header background, progress bar width, visible button group and
     * guidance texts from the member level; a level other than 1, 2 or 3 leaves them all as they
     * are.
     */
    private void updateMemberLevelUI() {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Converts the screen width from pixels to dp so the 72dp margin below can be subtracted
        // in dp.
        float screenWidth = displayMetrics.widthPixels / displayMetrics.density;

        switch (myAccount.getMemberLevel()) {
            case 1:
                tierTextView.setText("Bronze");
                headerView.setBackgroundResource(R.drawable.my_brp_bronze_bg);
                // Bronze uses 30% of the width left after 72dp, converted back to pixels. Example:
                // 1080px at density 3.0 is 360dp, so (360 - 72) * 0.3 = 86.4dp, times 3 gives
                // 259px after truncation.
                pointBarImage.getLayoutParams().width = (int) ((screenWidth - 72) * 0.3d * displayMetrics.density);
                silverGoldGoView.setVisibility(View.GONE);
                bronzeGoView.setVisibility(View.VISIBLE);
                tradeFairCommonTextView.setText("Visit ExpoCouncil Trade Fairs for 3 consecutive years");
                upgradeLevelTextView.setText("How to upgrade to Silver Level");
                break;

            case 2:
                tierTextView.setText("Silver");
                headerView.setBackgroundResource(R.drawable.my_brp_silver_bg);
                // Silver uses 70%: on the same screen 288 * 0.7 = 201.6dp, which becomes 604px.
                pointBarImage.getLayoutParams().width = (int) ((screenWidth - 72) * 0.7d * displayMetrics.density);
                bronzeGoView.setVisibility(View.GONE);
                silverGoldGoView.setVisibility(View.VISIBLE);
                invitationTextView.setVisibility(View.VISIBLE);
                tradeFairCommonTextView.setText("Visit the same ExpoCouncil Trade Fair for 2 consecutive years and have at least 2 transactions with exhibitors");
                upgradeLevelTextView.setText("How to upgrade to Gold Level");
                break;

            case 3:
                tierTextView.setText("Gold");
                headerView.setBackgroundResource(R.drawable.my_brp_gold_bg);
                // Gold fills the whole screen width, 1080px in the same example, with no 72dp
                // margin.
                pointBarImage.getLayoutParams().width = (int) (1f * screenWidth * displayMetrics.density);
                bronzeGoView.setVisibility(View.GONE);
                silverGoldGoView.setVisibility(View.VISIBLE);
                tradeFairCommonTextView.setText("Visit 1 Trade Fair with at least 1 transaction with exhibitor");
                upgradeLevelTextView.setText("How to maintain Gold Level");
                break;
        }
    }

    /**
     * Appends one record per row; missing fields become "" or 0. Points are stored unsigned with a
     * reduce flag, so -200 becomes "200" with reduce true, and 150 becomes "150" with reduce
     * false.
     */
    private void mergeTransactionHistory(JSONArray resultList) throws JSONException {

        for (int i = 0; i < resultList.length(); i++) {
            JSONObject row = resultList.getJSONObject(i);

            DORBEFENMyBRPTransactionRecord record = new DORBEFENMyBRPTransactionRecord();
            record.setName(row.has("activity_desc") ?
                    row.getString("activity_desc") : "");
            // Transaction dates arrive as "yyyy-MM-dd HH:mm:ss" and only the date part is kept,
            // which the sorting and grouping below depend on.
            record.setDate(row.has("transaction_date") ?
                    DORBEFENFairTimeFormatUtils.dateChangeFormat(row.getString("transaction_date"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") : "");
            int point = row.has("point") ? row.getInt("point") : 0;
            record.setPoint(String.valueOf(Math.abs(point)));
            record.setStatus(row.has("status") ?
                    row.getString("status") : "");
            record.setReduce(point < 0);
            record.setSectionHeader(false);

            mTransactionList.add(record);
        }
    }

    /**
     * Sorts the records newest first, then rebuilds the list with a header row before each run of
     * equal dates and counts those headers for the height calculation.
     */
    private void sortAndAddSectionHeader() {
        Collections.sort(mTransactionList, new Comparator<DORBEFENMyBRPTransactionRecord>() {
            @Override
            public int compare(final DORBEFENMyBRPTransactionRecord object1, final DORBEFENMyBRPTransactionRecord object2) {
                // Comparing strings gives date order because every non-empty date is "yyyy-MM-dd";
                // an empty date compares smallest and sorts last.
                return object2.date.compareToIgnoreCase(object1.date);
            }
        });

        // Because the tracker starts at "", no header is added when every record has an empty
        // date. Example: two records on one date and one on an earlier date give header, record,
        // record, header, record, with a count of 2.
        String sectionHeader = "";
        sectionHeaderNumber = 0;
        List<DORBEFENMyBRPTransactionRecord> transactionSectionList = new ArrayList<>();
        for (int i = 0; i < mTransactionList.size(); i++) {
            DORBEFENMyBRPTransactionRecord record = mTransactionList.get(i);
            if (!record.getDate().equals(sectionHeader)) {
                DORBEFENMyBRPTransactionRecord header = new DORBEFENMyBRPTransactionRecord();
                header.setDate(record.getDate());
                header.setSectionHeader(true);
                transactionSectionList.add(header);
                sectionHeader = header.getDate();
                sectionHeaderNumber++;
            }
            transactionSectionList.add(record);
        }

        mTransactionList.clear();
        // The field is replaced by the grouped list, which setupListView then copies into the
        // adapter.
        mTransactionList = new ArrayList<>(transactionSectionList);
    }

    /**
     * The adapter is filled only while it is empty, so the first call after records exist loads
     * it. Later calls reapply the adapter, the no-record text and the height.
     */
    private void setupListView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = getView();
                if (view != null) {
                    if (adapter.isEmpty()) {
                        adapter.addAll(mTransactionList);
                    }

                    TextView noRecordTextView = (TextView) view.findViewById(R.id.transaction_no_record);
                    // The no-record text depends on mTransactionList, not on the adapter's
                    // contents.
                    noRecordTextView.setVisibility(mTransactionList.isEmpty() ? View.VISIBLE : View.GONE);
                    mTransactionListView.setAdapter(adapter);
                    setListViewHeightBasedOnChildren(mTransactionListView, mScrollView);
                }
            }
        });
    }

    /**
     * The list's adapter must be a DORBEFENFairMyBRPTransactionListAdapter, or the cast throws
     * ClassCastException. The height is right only while sectionHeaderNumber matches the header
     * rows in the adapter, and both come from the same sortAndAddSectionHeader pass.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, ScrollView scrollView) {
        DORBEFENFairMyBRPTransactionListAdapter listAdapter = (DORBEFENFairMyBRPTransactionListAdapter) listView.getAdapter();

        if (listAdapter != null) {
            //for converting dp to pixels using the below values
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();

            // fixed cell heights instead of measuring each item
            int regularCellHeight = 100; //dp
            int sectionHeaderHeight = 56; //dp
            int totalHeight = 0;

            // getCount includes the header rows, so each row is first counted at the regular
            // height.
            for (int i = 0; i < listAdapter.getCount(); i++) {
                totalHeight += regularCellHeight;
            }

            // section header rows are shorter than regular rows
            totalHeight -= sectionHeaderNumber * (regularCellHeight - sectionHeaderHeight);

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Every row is counted at 100dp, then 44dp is taken off per header, so a header counts
            // as 56dp. Example: 3 records on 2 dates give 5 rows, so 5*100 - 2*44 = 412dp. At
            // density 2.0 that is 824px.
            params.height = (int) (totalHeight * displayMetrics.density);
            listView.setLayoutParams(params);

            // Resets the scroll view to the top because the new list height changes the content
            // height.
            scrollView.scrollTo(0, 0);
        }
    }
}
