/*
 * Shows a full-screen, swipeable series of tutorial images: either the general launch walkthrough
 * or the e-badge walkthrough, chosen by a boolean intent extra that only the e-badge launcher
 * sets. onCreate picks the drawable list, adds a page listener that shows a Done button only on
 * the last page, and hands the list to an inner adapter that loads each image through ImageLoader.
 * Page views are logged to analytics for the general walkthrough only. When the signed-in account
 * has saved badges, onResume unlocks rotation after a short delay so that turning to landscape
 * opens the badge screen, and onStop locks portrait again and cancels any pending unlock.
 */
package com.dorbefen.hktdcfair.feature.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.mybadge.DORBEFENMyBadgeActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.DORBEFENMyBadgeData;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairSliderAdapter;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairViewSliderView;
import com.lanritro.content.AnalyticLogger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DORBEFENFairWalkThroughDialogActivity extends AppCompatActivity{
    /**
     * Intent extra key. When true, it selects the e-badge image set, turns off analytics and skips
     * the rotation unlock in onResume.
     */
    private static String sIsEbadgeTutorialKey="is_ebadge_tutorial";
    private int mImageHeight;
    private int mImageWidth;
    /**
     * Drawable resource ids for the pages, fixed in onCreate. The page listener, the offscreen
     * limit and the adapter all index into it, so the page count equals its length.
     */
    private Integer[] mResources;
    private Button mSkipButton;
    private DORBEFENFairViewSliderView mImageSliderView;
    /**
     * Set in onResume together with mRunnable, and only when the rotation unlock is scheduled;
     * onStop uses both to cancel it.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    public static void popUpWalkThoughDialog(Activity activity){
        if(activity!=null){
            Intent intent = new Intent(activity,DORBEFENFairWalkThroughDialogActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.hktdcfair_slide_in_right_dorbefen_transition, R.anim.hktdcfair_slide_out_left_dorbefen_transition);
        }
    }

    /**
     * The resultCode argument is passed to startActivityForResult as its request code.
     */
    public static void popUpEbadgeTutorial(Activity activity , int resultCode){
        if(activity!=null){
            Intent intent = new Intent(activity,DORBEFENFairWalkThroughDialogActivity.class);
            intent.putExtra(sIsEbadgeTutorialKey,true);
            activity.startActivityForResult(intent,resultCode);
            activity.overridePendingTransition(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition, R.anim.hktdcfair_slide_out_top_dorbefen_transition);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hktdcfair_walkthough_dialog_view_pager);
        boolean eBadgeTutorial = getIntent().getBooleanExtra(sIsEbadgeTutorialKey,false);
        if(eBadgeTutorial){
            mResources = new Integer[]{R.drawable.tutorial_badge_1, R.drawable.tutorial_badge_2, R.drawable.tutorial_badge_3};
        }else{
            mResources = new Integer[]{R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3, R.drawable.tutorial_4, R.drawable.tutorial_5};
        }


        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        mImageHeight = size.y;
        // The width follows a fixed ratio of 0.56 times the screen height; for example, a display
        // 1920 pixels tall gives (int) 1075.2, which is 1075.
        mImageWidth = (int)(mImageHeight*0.56);

        mImageSliderView = (DORBEFENFairViewSliderView)findViewById(R.id.hktdcfair_dialog_sliderview);
        mImageSliderView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On the last page, for example index 4 of the five general images, the button
                // shows Done; every other page hides it and sets the label back to Skip. This
                // listener only fires on later page changes, by which time mSkipButton has been
                // assigned below.
                if(position == mResources.length-1){
                    mSkipButton.setText(getString(R.string.title_hktdcfair_navigation_button_done));
                    mSkipButton.setVisibility(View.VISIBLE);
                }
                else {
                    mSkipButton.setVisibility(View.GONE);
                    mSkipButton.setText(R.string.title_hktdcfair_navigation_button_skip);

                }
                // Analytics numbers pages from 1, so index 0 is logged as Tutorial_LaunchApp_1.
                pushToAnalyticLogger(position+1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this,Arrays.asList(mResources));
        pagerAdapter.setShouldCacheContent(true);
        // Keeps every page except the visible one alive (4 for five images), so swiping back never
        // re-inflates or reloads an image.
        mImageSliderView.setOffscreenPageLimit(mResources.length-1);
        mImageSliderView.setContentAdapter(pagerAdapter);


        mSkipButton = (Button)findViewById(R.id.hktdcfair_dialog_viewpager_navigation_buttom);
        mSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip and Done both just close the screen; the finish override below adds the
                // exit animation.
                finish();
            }
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Logs the current page again each time the screen returns to the foreground, not only
        // when the page changes.
        pushToAnalyticLogger(mImageSliderView.getCurrentItem()+1);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish() call, so each way of closing through finish uses the popup
        // exit animation.
        overridePendingTransition(R.anim.abc_popup_enter,R.anim.abc_popup_exit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DORBEFENFairAccountInfo mMyAccount = DORBEFENFairUserAccountHelper.getInstance(getBaseContext()).getAccountInfo();
        List<?> mMyBadgeDataList = new ArrayList();
        if (mMyAccount != null) {
            // The lookup passes both the legacy and the current SSO id from the account. With no
            // account the list stays empty, so no unlock is scheduled.
            mMyBadgeDataList = DORBEFENFairMyBadgeDatabaseHelper.getHelper(this.getBaseContext()).getMyBadgeWithSSOUID(mMyAccount.getLegacySsoUid(), mMyAccount.getSsoUid());
        }
        if(mMyBadgeDataList.size() > 0 && !getIntent().getBooleanExtra(sIsEbadgeTutorialKey,false)) {
            mHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // allow landscape, which opens the badge screen
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            };
            // Runs on the main thread 300 ms after resume; onStop removes it if the screen stops
            // first.
            mHandler.postDelayed(mRunnable, 300);
        }

    }

    @Override
    protected void onStop() {
        if (mHandler != null || mRunnable != null) {
            // Portrait is requested again before stopping, so the next resume starts locked until
            // the delayed unlock runs again.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mHandler.removeCallbacks(mRunnable);
        }
        super.onStop();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Whenever the new configuration is landscape, the badge screen opens with position -1.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            DORBEFENMyBadgeActivity.startMyBadgeActivityWithPosition(this,-1);
        }
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Takes a 1-based page number; the e-badge walkthrough logs nothing.
     */
    private void pushToAnalyticLogger(int position){
        boolean eBadgeTutorial = getIntent().getBooleanExtra(sIsEbadgeTutorialKey,false);
        if(!eBadgeTutorial){
            AnalyticLogger.gaOpenScreenWithScreenName("Tutorial_LaunchApp_"+position);
        }
    }

    /**
     * Declared as an inner class so it can read mResources by position and call the activity's
     * runOnUiThread.
     */
    private class ImagePagerAdapter extends DORBEFENFairSliderAdapter<Integer>{
        Context mContext;
        LayoutInflater mLayoutInflater;
        public ImagePagerAdapter(Context context, List<Integer> imageResList) {
            super(context, imageResList);
            mContext = context;
            mLayoutInflater= (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Inflated with attachToRoot false and then added to the container explicitly below;
            // the added view is returned as the page's key object.
            final View itemView = mLayoutInflater.inflate(R.layout.sliderview_hktdcfair_walkthrough_image, container, false);
            final ImageView imageView = (ImageView) itemView.findViewById(R.id.hktdcfair_walkthrough_imageview);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String imageUri = "drawable://" + mResources[position];
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(imageUri, imageView);
                }
            });
            container.addView(itemView);
            return itemView;
        }
    }
}
