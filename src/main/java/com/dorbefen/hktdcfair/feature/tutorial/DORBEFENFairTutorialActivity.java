/*
 * Shows a full-screen tutorial of five swipeable pages. By default these are the general
 * walkthrough images. When the e-badge flag is set, a terms-of-use page comes first, followed by
 * four e-badge step images. onCreate picks the drawable list from the intent extra, builds the
 * pager adapter, and wires a page listener that shows the finishing button only on the last page
 * and logs each page to analytics. For users whose account has stored badges, and only on the
 * general tutorial, onResume later lifts the orientation lock so that turning to landscape opens
 * the badge screen; onStop locks back to portrait.
 */
package com.dorbefen.hktdcfair.feature.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.mybadge.DORBEFENMyBadgeActivity;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairInAppBrowserActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairPagerAdapter;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairViewSliderView;
import com.lanritro.activity.pubreader.earnpoints.DailyTaskEBadgeGreenTickBroadcastReceiver;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumScreenSender;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DORBEFENFairTutorialActivity extends AppCompatActivity {

    /**
     * Intent extra key, always read with a default of false, so a missing extra means the general
     * tutorial.
     */
    public static final String IS_EBADGE_TUTORIAL = "IS_EBADGE_TUTORIAL";

    private DORBEFENFairViewSliderView mImageSliderView;
    /**
     * One drawable id per page, so its length sets the page count, the last-page index and the
     * offscreen limit. In e-badge mode entry 0 is never drawn, because that page is the terms
     * layout.
     */
    private Integer[] mResources;
    private  int mImageWidth;
    private  int mImageHeight;
    private Button mSkipButton;

    /**
     * A fresh receiver is created and registered on every onResume and unregistered in onPause, so
     * the two calls must stay paired.
     */
    private DailyTaskEBadgeGreenTickBroadcastReceiver mDailyTaskEBadgeGreenTickBroadcastReceiver;
    /**
     * Created only in onResume when the orientation unlock applies; otherwise they stay null,
     * which onStop checks before using them.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    /**
     * Opens the e-badge tutorial (terms page first) for a result, sliding in from the bottom.
     */
    public static void popUpEbadgeTutorial(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, DORBEFENFairTutorialActivity.class);
        intent.putExtra(IS_EBADGE_TUTORIAL, true);
        // The caller receives the outcome through its onActivityResult under requestCode; the
        // transition call must come right after starting the activity to replace the default
        // animation.
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition,
                R.anim.hktdcfair_slide_out_top_dorbefen_transition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hktdcfair_walkthough_dialog_view_pager);

        // Both lists hold five drawables, so the last index is 4 in either mode.
        if (getIntent().getBooleanExtra(IS_EBADGE_TUTORIAL, false)) {
            mResources = new Integer[]{R.drawable.tutorial_1,R.drawable.tutorial_ebadge_step1, R.drawable.tutorial_ebadge_step2, R.drawable.tutorial_ebadge_step3, R.drawable.tutorial_ebadge_step4};
        } else {
            mResources = new Integer[]{R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3, R.drawable.tutorial_4, R.drawable.tutorial_5};
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mImageHeight = size.y;
        // Width is 0.56 of the screen height, e.g. a height of 1920 px gives (int) 1075.2 = 1075.
        mImageWidth =(int) (mImageHeight *0.56);

        mImageSliderView = (DORBEFENFairViewSliderView) findViewById(R.id.hktdcfair_dialog_sliderview);
        mImageSliderView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On the last page the button reads Done and is shown. On any other page it is
                // hidden and reset to Skip, so swiping back from the end hides it again. It reads
                // mSkipButton, which is assigned further down in onCreate.
                if (position == mResources.length-1){
                    mSkipButton.setText(getString(R.string.title_hktdcfair_navigation_button_done));
                    mSkipButton.setVisibility(View.VISIBLE);
                }else{
                    mSkipButton.setVisibility(View.GONE);
                    mSkipButton.setText(R.string.title_hktdcfair_navigation_button_skip);
                }
                // Logs each page the user moves to; the page visible when the activity resumes is
                // logged separately from onPostResume.
                pushToAnalyticLogger(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        TutorialAdapter adapter =
                new TutorialAdapter(this, Arrays.asList(mResources));
        adapter.setShouldCacheContent(true);
        // A limit of length - 1 (4 here) keeps every page alive once created, so each page is
        // inflated and its image loaded only once rather than on every swipe.
        mImageSliderView.setOffscreenPageLimit(mResources.length - 1);
        mImageSliderView.setContentAdapter(adapter);


        mSkipButton = (Button) findViewById(R.id.hktdcfair_dialog_viewpager_navigation_buttom);

        mSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DORBEFENFairTutorialActivity.this.finish();
            }
        });
    }

    /**
     * Builds each page's view by position: the terms layout for page 0 in e-badge mode, an image
     * page otherwise.
     */
    private class TutorialAdapter extends DORBEFENFairPagerAdapter<Integer> {
        Context mContext;
        LayoutInflater mLayoutInflater;

        public TutorialAdapter(Context context, List<Integer> items) {
            super(context, items);
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView ;
            // The terms page gets a clickable span over the highlighted phrase, which opens the
            // terms link in the in-app browser.
            if(position == 0 && getIntent().getBooleanExtra(IS_EBADGE_TUTORIAL, false)){
                itemView  = mLayoutInflater.inflate(R.layout.fragment_hktdcfair_terms_of_use, container, false);

                TextView terms_hyper_link_text_view = (TextView)itemView .findViewById(R.id.terms_content_part_two);
                SpannableString ss = new SpannableString(getString(R.string.terms_of_use_terms_content_part_two));
                // The highlighted phrase must occur inside the content string; if it does not,
                // indexOf gives -1 and setSpan receives an invalid range.
                int start = ss.toString().indexOf(getString(R.string.terms_of_use_terms_content_high_line_text));
                // Example: a phrase found at index 20 with length 12 gives a span over characters
                // 20 to 32, end exclusive.
                int end = start + getString(R.string.terms_of_use_terms_content_high_line_text).length();
                SpannableString spanableText = new SpannableString(ss);
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        DORBEFENFairInAppBrowserActivity.startActivity(DORBEFENFairTutorialActivity.this, getString(R.string.terms_of_use_terms_hyper_link));
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        // Draws the linked phrase underlined in the app's theme colour instead of
                        // the default link style.
                        ds.setColor(getResources().getColor(R.color.hktdcfair_main_theme_color));
                    }
                };
                spanableText.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                terms_hyper_link_text_view.setText(spanableText);
                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpan.
                terms_hyper_link_text_view.setMovementMethod(LinkMovementMethod.getInstance());
                terms_hyper_link_text_view.setEnabled(true);

            }else{
                itemView =  mLayoutInflater.inflate(R.layout.sliderview_hktdcfair_walkthrough_image, container, false);
                final ImageView imageView = (ImageView) itemView.findViewById(R.id.hktdcfair_walkthrough_imageview);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final String imageUri = "drawable://" + mResources[position];
                        ImageLoader.getInstance().displayImage(imageUri, imageView);
                    }
                });
            }


            // The inflated view is attached to the pager container and also returned as this
            // page's key object.
            container.addView(itemView);
            return itemView;
        }


    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Logs whichever page is showing each time the activity comes back to the foreground,
        // including the first launch.
        pushToAnalyticLogger(mImageSliderView.getCurrentItem());
    }

    @Override
    public void finish() {
        super.finish();
        // Overrides the exit animation for every finish, including the one from the Skip/Done
        // button.
        overridePendingTransition(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mDailyTaskEBadgeGreenTickBroadcastReceiver = new DailyTaskEBadgeGreenTickBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this exact action string reach the receiver.
        intentFilter.addAction("BLR_EARN_POINTS_BADGE_GREEN_TICK_BROADCAST_RECEIVER");
        registerReceiver(mDailyTaskEBadgeGreenTickBroadcastReceiver, intentFilter);

        DORBEFENFairAccountInfo hktdcfairAccountInfo = DORBEFENFairUserAccountHelper
                .getInstance(getBaseContext())
                .getAccountInfo();
        List<?> myBadges = new ArrayList<>();
        // With no account info, myBadges stays an empty list, so the orientation unlock below
        // never happens.
        if (hktdcfairAccountInfo != null) {
            myBadges = DORBEFENFairMyBadgeDatabaseHelper
                    .getHelper(getBaseContext())
                    .getMyBadgeWithSSOUID(hktdcfairAccountInfo.getLegacySsoUid(), hktdcfairAccountInfo.getSsoUid());
        }
        // Users with badges may rotate to landscape to open their badges
        if(myBadges.size() > 0 && !getIntent().getBooleanExtra(IS_EBADGE_TUTORIAL, false)){
            mHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            };
            // After 300 ms the orientation lock is lifted, so rotating the device can now reach
            // the landscape handling in onConfigurationChanged.
            mHandler.postDelayed(mRunnable, 300);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver created in the matching onResume.
        unregisterReceiver(mDailyTaskEBadgeGreenTickBroadcastReceiver);
    }

    @Override
    protected void onStop() {
        // Re-locks to portrait and cancels any pending unlock, so a stop within the 300 ms delay
        // cannot lift the lock afterwards.
        if(mHandler != null || mRunnable != null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mHandler.removeCallbacks(mRunnable);
        }
        super.onStop();
    }

    /**
     * Back does nothing, so the Skip/Done button or a turn to landscape are the ways to leave this
     * screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This callback runs only when the activity handles orientation changes itself instead of
        // being recreated; a landscape turn then opens the badge screen with position -1.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DORBEFENMyBadgeActivity.startMyBadgeActivityWithPosition(this, -1);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * General pages are logged with 1-based names (Tutorial_1 to Tutorial_5). E-badge pages use
     * the raw index instead: page 0 is the T&C screen, and pages 1 to 4 become eBadge_Tutorial_1
     * to eBadge_Tutorial_4, matching the four step images.
     */
    private void pushToAnalyticLogger(int position){
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(this);
        if(getIntent().getBooleanExtra(IS_EBADGE_TUTORIAL, false)){
            tealiumScreenSender.setTypeBadge();
            if(position == 0){
                String screenName = "eBadge_T&C";
                tealiumScreenSender.sendTrackDataWithScreenNames(screenName, "T&C");
                AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_T&C");
            }else{
                String screenName = String.format(Locale.ENGLISH, "eBadge_Tutorial_%d", position);
                tealiumScreenSender.sendTrackDataWithScreenNames(screenName, String.format(Locale.ENGLISH, "Tutorial_%d", position));
                AnalyticLogger.gaOpenScreenWithScreenName(screenName);
            }
        }else {
            String screenName = String.format(Locale.ENGLISH, "Tutorial_%d", position+1);
            AnalyticLogger.gaOpenScreenWithScreenName(screenName);
            tealiumScreenSender.setTypeTutorial();
            tealiumScreenSender.sendTrackDataWithScreenName(screenName);
        }
    }


}
