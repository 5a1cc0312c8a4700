/*
 * Hosts every screen of the fair app that extends it: a drawer layout with a side menu fragment
 * and one content frame whose fragments call back through the navigation-fragment and side-menu
 * listener interfaces to push, add or pop fragments or to open other activities. Side menu
 * requests arrive as TYPE_ codes, are compared by their masked parent bits, and are routed to
 * activities that are started on top of the current root (Home or My Account), which the static
 * root type records in onStart. On resume it registers two broadcast receivers and reloads the
 * signed-in account's displayable badges; onPause unregisters the receivers. When badges exist,
 * rotating to landscape opens the badge activity unless the visible fragment's simple name is in
 * an exclusion list.
 */
package com.dorbefen.hktdcfair.feature.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.dorbefen.fairutils.DORBEFENFairActivityTracker;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.base.sidemenu.DORBEFENFairSideMenuFragment;
import com.dorbefen.hktdcfair.feature.ebusinesscard.DORBEFENFairMyEBusinessCardActivity;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.feature.messagecenter.DORBEFENFairMessageCenterActivity;
import com.dorbefen.hktdcfair.feature.myaccount.DORBEFENFairMyAccountActivity;
import com.dorbefen.hktdcfair.feature.mybadge.DORBEFENMyBadgeActivity;
import com.dorbefen.hktdcfair.feature.mybadge.DORBEFENMyBadgeFragment;
import com.dorbefen.hktdcfair.feature.mybadge.DORBEFENMyBadgeTransferFragment;
import com.dorbefen.hktdcfair.feature.mybadge.DORBEFENOfflineBadgeActivity;
import com.dorbefen.hktdcfair.feature.mybadge.DORBEFENOfflineBadgeFragment;
import com.dorbefen.hktdcfair.feature.mybadge.identityverification.DORBEFENFairPreviewPhotoFragment;
import com.dorbefen.hktdcfair.feature.mybadge.identityverification.DORBEFENFairReviewPhotoFragment;
import com.dorbefen.hktdcfair.feature.mybadge.identityverification.DORBEFENFairSelfieInstructionFragment;
import com.dorbefen.hktdcfair.feature.mybadge.identityverification.DORBEFENFairTakingPhotoFragment;
import com.dorbefen.hktdcfair.feature.mycoupons.CouponBroadcastReceiver;
import com.dorbefen.hktdcfair.feature.mycoupons.DORBEFENFairMyCouponActivity;
import com.dorbefen.hktdcfair.feature.mycoupons.DORBEFENFairMyCouponRedeemFragment;
import com.dorbefen.hktdcfair.feature.myprofile.DORBEFENFairEditProfileActivity;
import com.dorbefen.hktdcfair.feature.notificationcenter.DORBEFENFairNotificationCenterActivity;
import com.dorbefen.hktdcfair.feature.scanhistory.DORBEFENFairScanHistoryActivity;
import com.dorbefen.hktdcfair.feature.scanhistory.DORBEFENFairScanHistoryCompanyProfileFragment;
import com.dorbefen.hktdcfair.feature.search.DORBEFENFairUserSearchResultFragment;
import com.dorbefen.hktdcfair.feature.setting.DORBEFENFairSettingActivity;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairNavigationActivity;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairPopUpActivity;
import com.dorbefen.hktdcfair.feature.shared.floorplan.DORBEFENFairFloorPlanFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairNonEoFairFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewPageSliderFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairWebViewContentActivity;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairWebViewPageFragment;
import com.dorbefen.hktdcfair.feature.smallordermanagement.DORBEFENFairSmallOrderManagementActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.DORBEFENFairTradeFairsActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.exhibitor.FairExhibitorDetailFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.DORBEFENFairTradeFairsLandingFragment;
import com.dorbefen.hktdcfair.feature.tutorial.DORBEFENFairTutorialActivity;
import com.dorbefen.hktdcfair.model.DORBEFENFairSideMenuContent;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENBadgeUtils;
import com.dorbefen.hktdcfair.view.drawer.DORBEFENFairActionBarDrawerToggle;
import com.lanritro.activity.AppRater;
import com.lanritro.activity.CustomDialog;
import com.lanritro.activity.SplashAndInit;
import com.lanritro.activity.pubreader.earnpoints.DailyTaskEBadgeGreenTickBroadcastReceiver;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements both listener interfaces so the content fragments and the side menu fragment can call
 * navigation methods on whichever subclass hosts them.
 */
public class DORBEFENFairBaseActivity extends AppCompatActivity implements DORBEFENFairNavigationBaseFragment.FragmentInteractionListener,
                                                                            DORBEFENFairSideMenuFragment.OnSideMenuInteractionListener {

    private static final String TAG = "DORBEFENFairBaseActivity";

	/**
	 * Shared by all instances; onStart sets it only when an activity's content type is TYPE_HOME
	 * or TYPE_MY_ACCOUNT, and revokeRootActivity reads it. Until then it holds the int default 0,
	 * which revokeRootActivity treats like Home.
	 */
	private static int sCurrentRootActivityType;

	public static final int TYPE_DEFAULT_VALUE	= 	-1;

	/**
	 * Keeps bits 4 to 11 and drops the low nibble, so a sub-type shares its parent's value: 0x31 &
	 * 0xFF0 = 0x30 (TYPE_TRADE_FAIRS), and 0xE3 & 0xFF0 = 0xE0 (TYPE_SCAN_HISTORY).
	 */
	public static final int TYPE_MASKBIT = 0xFF0;

	public static final int TYPE_HOME = 0x10;
	public static final int TYPE_WHATS_NEW = 0x20;
	public static final int TYPE_TRADE_FAIRS = 0x30;
	public static final int TYPE_TRADE_FAIRS_FROM_HOME = 0x31;
	public static final int TYPE_PRODUCT_MAGAZINE = 0x40;
	public static final int TYPE_ONLINE_MARKETPLACE = 0x50;
	public static final int TYPE_SMALL_ORDERS = 0x60;
	public static final int TYPE_MY_COUPON = 0x70;
	public static final int TYPE_MY_PREFERENCE = 0x80;
	public static final int TYPE_ABOUT_DORBEFEN = 0x90;
	public static final int TYPE_SETTINGS = 0xA0;
	public static final int TYPE_TUTORIAL = 0xB0;

	public static final int TYPE_MY_FAIRS = 0xD0;
	public static final int TYPE_MY_ACCOUNT = 0xF0;
	public static final int TYPE_MY_MAGAZINES = 0xC0;
	public static final int TYPE_SCAN_HISTORY = 0xE0;
	public static final int TYPE_SCAN_QRCODE = 0xE1;
	public static final int TYPE_NOTIFICATION_CENTER = 0xE3;


	/**
	 * The three bookmark sub-types mask to this 0x100 parent, so none of them is treated as
	 * different from another in the same-parent check.
	 */
	public static final int TYPE_MY_BOOKMARKS 			= 0x100;
	public static final int TYPE_MY_BOOKMARKS_PRODUCT 	= 0x101;
	public static final int TYPE_MY_BOOKMARKS_EXHIBITOR = 0x102;
	public static final int TYPE_MY_BOOKMARKS_EVENT 	= 0x103;

	public static final int TYPE_MESSAGE_CENTER 		= 0x200;
	public static final int TYPE_SMALL_ORDER_MANAGEMENT = 0x300;
	public static final int TYPE_MY_BADGE 				= 0x400;

	/**
	 * TYPE_MY_PROFILE below has the same value 0x700, so the TYPE_EBUSINESSCARD switch case also
	 * catches a TYPE_MY_PROFILE request.
	 */
	public static final int TYPE_EBUSINESSCARD = 0x700;
    public final static int TYPE_MY_EDIT_PROFILE = 0x710;
    public final static int TYPE_MY_PROFILE = 0x700;

    public static final int TYPE_OFFLINE_BADGE	      	= 0x900;
    public static final int TYPE_BRP                    = 0x600;

    /**
     * 0x501, TYPE_TERMS_OF_USE and BES_WEBVIEW all mask to 0x500, so the side menu treats them as
     * one parent.
     */
    public static final  int TYPE_Rules_And_Regulations = 0x501;
    public static final  int TYPE_TERMS_OF_USE = 0x500;

    /**
     * Compared with the "GO_TO_NEXT_PAGE" extra in onActivityResult to decide where to go when the
     * login pop-up returns.
     */
    public static final int BES_WEBVIEW = 0x502;
    public static final int POPUP_TYPE_TRANSFER_EBADGE_DONE = 0x800;

	protected CouponBroadcastReceiver mCouponBroadcastReceiver;
	private DailyTaskEBadgeGreenTickBroadcastReceiver mDailyTaskEBadgeGreenTickBroadcastReceiver;
	private DrawerLayout	mDrawerLayout;
	private DORBEFENFairSideMenuFragment mSideMenuFragment;
	private Bundle	mArgsBundle;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private DORBEFENFairAccountInfo mMyAccount;
	private List<DORBEFENRoomMyBadge> mMyBadgeDataList = new ArrayList<>();
	/**
	 * Static, so the pop-up flag is shared by every activity instance; onConfigurationChanged sets
	 * it just before launching the badge activity.
	 */
	private static boolean isBadgeFramgmentPopUp = false;
	private Handler mHandler;
	private Runnable mRunnable;
	int orientation;

	/**
	 * True when onCreate got a saved state bundle. The FragmentManager then restores the old
	 * fragments itself, so setInitialContentFragment(Fragment) must not add another one on top.
	 */
	private boolean mIsFragmentRestore;
	/**
	 * Read from the KEY_ACTIVITY_TYPE extra, or -1 when absent; it decides root tracking, the side
	 * menu highlight, the same-parent check and whether back leaves the app.
	 */
	protected int mActivityContentType;
	public static final String KEY_ACTIVITY_TYPE = "KEY_ACTIVITY_TYPE";

    public static final String CURRENT_POSITION = "mCurrentPosition";
    public static final String SHOW_POPUP = "SHOW_POPUP";
	public static final String DOWNLOAD_COUPON = "DOWNLOAD_COUPON";

	/**
	 * Simple class names, not classes, so a match is by getSimpleName() and any two fragments
	 * sharing a simple name are treated alike.
	 */
	private List<String> mLandscapeNotGotoMyBadgeFragments;

	/**
	 * Brings the recorded root back with CLEAR_TOP | SINGLE_TOP, which finishes every activity
	 * above an existing instance and hands the intent to it instead of making a new one. Root type
	 * TYPE_MY_ACCOUNT picks the My Account activity; any other value, including 0 or -1, picks
	 * Home.
	 */
	protected static void revokeRootActivity(Activity activity){
		Class activityClass = DORBEFENFairHomeActivity.class;
		if(sCurrentRootActivityType == TYPE_MY_ACCOUNT){
			activityClass = DORBEFENFairMyAccountActivity.class;
		}

		Intent rootIntent = new Intent(activity, activityClass);
		Bundle rootBundle = new Bundle();
		rootBundle.putInt(KEY_ACTIVITY_TYPE, sCurrentRootActivityType);
		rootIntent.putExtras(rootBundle);
		rootIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(rootIntent);
	}

	/**
	 * Same as revokeRootActivity but always returns to Home with TYPE_HOME, whatever root type is
	 * recorded.
	 */
	protected static void revokeHomeActiveAsRootActivity(Activity activity){
		Intent rootIntent = new Intent(activity, DORBEFENFairHomeActivity.class);
		Bundle rootBundle = new Bundle();
		rootBundle.putInt(KEY_ACTIVITY_TYPE, TYPE_HOME);
		rootIntent.putExtras(rootBundle);
		rootIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(rootIntent);
	}

	/**
	 * Only reaches here for changes the activity handles itself. In landscape, with a logged-in
	 * user who has displayable badges and a visible fragment outside the exclusion list, it marks
	 * the badge pop-up flag and opens the badge activity at position 0.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				&& needDisplayBadge() && !mLandscapeNotGotoMyBadgeFragments.contains(getCurrentVisibleFragment().getClass().getSimpleName())){
			setIsBadgeFramgmentPopUp(true);
			DORBEFENMyBadgeActivity.startMyBadgeActivityWithPosition(this, 0);
		}

	}

	/**
	 * Rebuilds the stack before opening Settings: the first revoke clears down to Home, then the
	 * saved root type is restored and revoked again. With a previous root of TYPE_MY_ACCOUNT the
	 * result is Home, My Account, then Settings with targetActivityType; with TYPE_HOME the second
	 * Home intent reaches the existing instance on top. The caller is finished at the end.
	 */
	public static void restartActivities(Activity fromActivity, int targetActivityType) {

		int previousType = sCurrentRootActivityType;
		sCurrentRootActivityType = TYPE_HOME;
		revokeRootActivity(fromActivity);
		sCurrentRootActivityType = previousType;
		revokeRootActivity(fromActivity);

		Intent intent = new Intent(fromActivity, DORBEFENFairSettingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ACTIVITY_TYPE, targetActivityType);
		intent.putExtras(bundle);
		fromActivity.startActivity(intent);

		fromActivity.finish();
	}

	/**
	 * Wraps the base context with Calligraphy so views inflated by this activity get its custom
	 * font handling.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);

		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment currentVisibleFragment = fragmentManager.findFragmentById(R.id.dorbefen_activity_content_frame);
		if(currentVisibleFragment != null){
			currentVisibleFragment.onSaveInstanceState(savedInstanceState);
		}
	}
	@SuppressWarnings("unchecked")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, which recreates saved fragments, so the app data they read
		// is recovered before they are rebuilt.
		if(ContentStore.isBackgroundMemoryReleased()) {
			SplashAndInit.recoverApplicationData(this.getApplicationContext());
		}
		super.onCreate(savedInstanceState);

        List<Class<? extends Fragment>> noNeedPopupMyBadgeFragments = Arrays.asList(DORBEFENMyBadgeTransferFragment.class,
								DORBEFENMyBadgeFragment.class,
								DORBEFENOfflineBadgeFragment.class,
							 DORBEFENFairWebViewPageFragment.class,
							 DORBEFENFairSharedWebViewContentFragment.class,
							 DORBEFENFairFloorPlanFragment.class,
							 DORBEFENFairScanHistoryCompanyProfileFragment.class,
							 DORBEFENFairSharedWebViewPageSliderFragment.class,
							 FairExhibitorDetailFragment.class,
							 DORBEFENFairMyCouponRedeemFragment.class,
							 DORBEFENFairNonEoFairFragment.class,
							 DORBEFENFairUserSearchResultFragment.class,
							 DORBEFENFairSelfieInstructionFragment.class,
							 DORBEFENFairTakingPhotoFragment.class,
							 DORBEFENFairReviewPhotoFragment.class,
							 DORBEFENFairPreviewPhotoFragment.class);

        // Turns the class list into simple names once per creation; getNoNeedPopupMyBadgeFragments
        // exposes this same list.
        mLandscapeNotGotoMyBadgeFragments = new ArrayList<>();
        for (Class<? extends Fragment> item : noNeedPopupMyBadgeFragments) {
            String className = item.getSimpleName();
            mLandscapeNotGotoMyBadgeFragments.add(className);
        }


        mIsFragmentRestore = savedInstanceState != null;
		if(mIsFragmentRestore)
		{
			// Pairs with onSaveInstanceState: the fragment found in the content frame gets the
			// whole activity bundle it wrote into earlier.
			final FragmentManager fragmentManager = getSupportFragmentManager();
			Fragment currentVisibleFragment = fragmentManager.findFragmentById(R.id.dorbefen_activity_content_frame);
			if(currentVisibleFragment!=null) {
				currentVisibleFragment.onViewStateRestored(savedInstanceState);
			}
		}

		//with argument
		mArgsBundle = getIntent().getExtras();
		// A missing extra and a missing bundle both give TYPE_DEFAULT_VALUE (-1), which masks to
		// 0xFF0 and matches no side menu parent.
		if(mArgsBundle != null){
			mActivityContentType = mArgsBundle.getInt(KEY_ACTIVITY_TYPE, TYPE_DEFAULT_VALUE);
		}else{
			mActivityContentType = TYPE_DEFAULT_VALUE;
		}

		// The layout must be set first: bindLayouts looks up the drawer and side menu fragment in
		// it, and setUpSideMenu needs mDrawerLayout.
		setContentView(R.layout.activity_hktdcfair_base);
		bindLayouts();
		setUpSideMenu();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// Created once per instance; onResume registers and onPause unregisters the same objects,
		// so every register has a matching unregister.
		mCouponBroadcastReceiver = new CouponBroadcastReceiver();
        mDailyTaskEBadgeGreenTickBroadcastReceiver = new DailyTaskEBadgeGreenTickBroadcastReceiver();

	}

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("RECEIVE_COUPON_ACTION");
		registerReceiver(mCouponBroadcastReceiver, filter);

		IntentFilter greenTickFilter = new IntentFilter();
		greenTickFilter.addAction("BLR_EARN_POINTS_BADGE_GREEN_TICK_BROADCAST_RECEIVER");
		registerReceiver(mDailyTaskEBadgeGreenTickBroadcastReceiver, greenTickFilter);

		// Reloaded on every resume so a login or badge change made in another screen shows here.
		// With no account the list keeps its previous value, which starts as an empty list.
		mMyAccount = DORBEFENFairUserAccountHelper.getInstance(getBaseContext()).getAccountInfo();
		if(mMyAccount != null){
			List<DORBEFENRoomMyBadge> storedBadgeList = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getBaseContext()).getMyBadgeWithSSOUID(mMyAccount.getLegacySsoUid(),mMyAccount.getSsoUid());
			mMyBadgeDataList = DORBEFENBadgeUtils.filterDisplayBadgeList(storedBadgeList);
		}

		// The same condition is checked again after 1000 ms because the account, badges or visible
		// fragment can change meanwhile. Only then is orientation unlocked (UNSPECIFIED), letting
		// a rotation reach onConfigurationChanged; onStop locks it back to portrait.
		if(needDisplayBadge() && !mLandscapeNotGotoMyBadgeFragments.contains(getCurrentVisibleFragment().getClass().getSimpleName())){
			mHandler = new Handler();
			mRunnable = new Runnable() {
                @Override
				public void run() {
					if(needDisplayBadge() && !mLandscapeNotGotoMyBadgeFragments.contains(getCurrentVisibleFragment().getClass().getSimpleName())) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					}
				}
			};
			mHandler.postDelayed(mRunnable, 1000);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Matches the two registerReceiver calls in onResume.
		unregisterReceiver(mCouponBroadcastReceiver);
        unregisterReceiver(mDailyTaskEBadgeGreenTickBroadcastReceiver);
        // Closes the drawer so the activity never comes back with the side menu open.
        mDrawerLayout.closeDrawers();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Paired with onActivityInvisible in onStop.
		DORBEFENFairActivityTracker.onActivityVisible(this);

		// Only Home and My Account become the recorded root, so later revokeRootActivity calls
		// return to the last of these two that was started.
		if(isRootActivity(mActivityContentType)){
			sCurrentRootActivityType = mActivityContentType;

		}

		// The rate dialog is skipped when ContentStore.IS_CHINA_VERSION is set.
		if(!ContentStore.IS_CHINA_VERSION) {
			AppRater.showRateDialog(this);
		}

		// Set activity type to Side Menu
		DORBEFENFairSideMenuContent.setActivityType(mActivityContentType);
	}

	@Override
	protected void onStop() {
		DORBEFENFairActivityTracker.onActivityInvisible(this);

		// Once onResume has scheduled the runnable, stopping forces portrait again and cancels the
		// check if its 1000 ms have not yet passed.
		if(mHandler != null || mRunnable != null){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mHandler.removeCallbacks(mRunnable);
		}
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(data != null){
			// Open the coupon detail when requested by the returning activity
			boolean requestCouponDetail = data.getBooleanExtra("go_to_coupon_detail", false);

			if(requestCouponDetail){
				Bundle bundle = new Bundle();
				bundle.putBoolean("go_to_coupon_detail", requestCouponDetail);
				startNewRootBaseActivity(bundle, DORBEFENFairMyCouponActivity.class, DORBEFENFairBaseActivity.TYPE_MY_COUPON);
				return;
			}
		}

		// -1 means no next page was asked for; it equals no TYPE_ value, so the nextPage branches
		// stay false.
		int nextPage = -1;
		boolean goToNotificationCenter = false;

		if(data != null) {
			nextPage = data.getIntExtra("GO_TO_NEXT_PAGE", -1);
			goToNotificationCenter = data.getBooleanExtra("GO_TO_NC",false);
		}

		// login request
		if(requestCode == DORBEFENFairLoginPopUpActivity.LOGIN_POPUP_CODE) {
			// Read from the account helper rather than from resultCode, because the non-OK
			// branches still need to know whether the user ended up logged in.
			boolean isLoggedIn = DORBEFENFairUserAccountHelper.getInstance(getBaseContext()).isLogin();
			if(resultCode == Activity.RESULT_OK) {
				DORBEFENFairPopUpActivity.popUpPreferenceListByLaunchPage(this);

			} else {
				// Login cancelled
				if(nextPage==BES_WEBVIEW){
					((DORBEFENFairTradeFairsLandingFragment) getCurrentVisibleFragment()).goToBESWebView();
				} else if(getCurrentVisibleFragment().getClass()==DORBEFENFairTradeFairsLandingFragment.class){
					((DORBEFENFairTradeFairsLandingFragment) getCurrentVisibleFragment()).goToPreRegistrationOrBadge();
				} else if(goToNotificationCenter && isLoggedIn){
					startNewRootBaseActivity(DORBEFENFairNotificationCenterActivity.class,TYPE_NOTIFICATION_CENTER);
				} else if(getCurrentVisibleFragment().getClass()==DORBEFENFairNonEoFairFragment.class){
					((DORBEFENFairNonEoFairFragment) getCurrentVisibleFragment()).goToPreRegistrationOrBadge();
				} else if(nextPage == TYPE_EBUSINESSCARD && isLoggedIn){
					DORBEFENFairMyEBusinessCardActivity.startActivityWithEbusinessDetailInfo(this);
				} else if(nextPage == TYPE_MY_BADGE && isLoggedIn){
					DORBEFENMyBadgeActivity.startMyBadgeActivityWithPosition(this,0);
				} else if(nextPage ==TYPE_MY_COUPON && isLoggedIn){
					startNewRootBaseActivity(DORBEFENFairMyCouponActivity.class,TYPE_MY_COUPON);
				}
			}

		}


	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment visibleFragment = fragmentManager.findFragmentById(R.id.dorbefen_activity_content_frame);

		boolean handled = false;

		if(keyCode == KeyEvent.KEYCODE_BACK && visibleFragment instanceof DORBEFENFairBrowserFragmentInterface){
			//let the browser go back before the back stack
			DORBEFENFairBrowserFragmentInterface browserFragment = (DORBEFENFairBrowserFragmentInterface) visibleFragment;

			handled = browserFragment.browserNavigateBack();
		}

		return handled || super.onKeyDown(keyCode, event);
	}

	/**
	 * The side menu fragment is looked up by id, so it has to be declared in
	 * activity_hktdcfair_base itself.
	 */
	private void bindLayouts(){
		mDrawerLayout = (DrawerLayout) findViewById(R.id.hktdcfair_main_drawer_layout);
		mSideMenuFragment = (DORBEFENFairSideMenuFragment) getSupportFragmentManager().findFragmentById(R.id.dorbefen_main_left_drawer);
	}

	public int getActivityContentType() {
		return mActivityContentType;
	}
	public void setActivityContentType(int contentType) {
		this.mActivityContentType = contentType;
	}

	/**
	 * Stores the position as the content type, tells the side menu content model about it, then
	 * highlights whatever selection that model now reports.
	 */
	public void setCurrentSideMenuPosition(int position) {
		mActivityContentType = position;

		DORBEFENFairSideMenuContent.setActivityType(mActivityContentType);
		mSideMenuFragment.setItemHighlightedAtPosition(DORBEFENFairSideMenuContent.getCurrentSelection());
	}

	protected Bundle getArgsBundle() {
		return mArgsBundle;
	}

	/**
	 * The drawer is locked closed, so swiping cannot open it; openSideMenu opens it from code, and
	 * the scrim is transparent so content is not dimmed.
	 */
	protected void setUpSideMenu(){
		mDrawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		DORBEFENFairActionBarDrawerToggle drawerToggle = new DORBEFENFairActionBarDrawerToggle(this,
				mDrawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close){
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };

		mDrawerLayout.setDrawerListener(drawerToggle);
	}

	@Override
	public Fragment getCurrentVisibleFragment(){
		return getSupportFragmentManager().findFragmentById(R.id.dorbefen_activity_content_frame);
	}

	/**
	 * Skipped when restoring, since the restored FragmentManager already holds the earlier
	 * fragments.
	 */
	protected void setInitialContentFragment(Fragment fragment){

		if(!mIsFragmentRestore)
			setInitialContentFragment(fragment, null,null);
	}

	/**
	 * Adds rather than replaces and puts even the first fragment on the back stack. That is why
	 * onFragmentBackNavigation treats a count of 1 as the last screen instead of popping to an
	 * empty frame.
	 */
	protected void setInitialContentFragment(Fragment fragment, String tag, String bsEntryTag){
		if(fragment == null)
			return;

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.dorbefen_activity_content_frame, fragment, tag);
		transaction.addToBackStack(bsEntryTag);
		transaction.commit();
	}
	/**
	 * The second argument becomes the fragment's tag and the third the back-stack entry name, the
	 * reverse of what the parameter names suggest. A null fragment is ignored.
	 */
	protected void pushToNextFragment(Fragment nextFragment, String bsEntryTag, String nextFragmentTag){
		if(nextFragment == null)
			return;

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.hktdcfair_slide_in_right_dorbefen_transition, R.anim.hktdcfair_slide_out_left_dorbefen_transition,
										R.anim.hktdcfair_slide_in_left_dorbefen_transition, R.anim.hktdcfair_slide_out_right_dorbefen_transition);
		transaction.replace(R.id.dorbefen_activity_content_frame, nextFragment, bsEntryTag);

		transaction.addToBackStack(nextFragmentTag).commit();
	}
	/**
	 * Hides the visible fragment instead of replacing it, so its view and state stay alive under
	 * the new one. A fragment already added is only shown again, since a second add throws.
	 * Popping this entry undoes the hide and the add.
	 */
	protected void addNewFragment(Fragment nextFragment, String nextFragmentTag){
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment visibleFragment = getCurrentVisibleFragment();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition,R.anim.abc_fade_out,R.anim.abc_popup_enter,R.anim.hktdcfair_slide_out_bottom_dorbefen_transition);
		if(!nextFragment.isAdded())	//prevent from call add() multiple times -> Fragment already added exception
			transaction.hide(visibleFragment).add(R.id.dorbefen_activity_content_frame,nextFragment);
		else
			transaction.hide(visibleFragment).show(nextFragment);

		transaction.addToBackStack(nextFragmentTag).commit();

	}
	@Override
	public void onPopUpFragment(Fragment popUpFragment) {
		if(popUpFragment!= null){
			addNewFragment(popUpFragment,null);
		}

	}
	//interface for the calling of the changing of the fragment
	@Override
	public void onFragmentNextNavigation(Fragment nextFragment,
										 String bsEntryTag, String nextFragmentTag) {
		pushToNextFragment(nextFragment, bsEntryTag, nextFragmentTag);
	}
	@Override
	public void onNavigateToActivity(int requestType) {
		onSideMenuNavigationToActivity(requestType);
	}

	@Override
	public void onFragmentBackNavigation(String bsEntryTag){
		int numEntries = getSupportFragmentManager().getBackStackEntryCount();
		if(numEntries > 1){
			getSupportFragmentManager().popBackStack(bsEntryTag, 0);
		}else{
			onNavigateBackToLastActivity();
		}
	}

	@Override
	public void onAddFragment(Fragment fragment){
		if(fragment == null){
			return;
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment visibleFragment = getCurrentVisibleFragment();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.hktdcfair_slide_in_right_dorbefen_transition,
				R.anim.hktdcfair_slide_out_left_dorbefen_transition,
				R.anim.hktdcfair_slide_in_left_dorbefen_transition,
				R.anim.hktdcfair_slide_out_right_dorbefen_transition);
		if(!fragment.isAdded())	//prevent from call add() multiple times -> Fragment already added exception
			transaction.hide(visibleFragment).add(R.id.dorbefen_activity_content_frame, fragment);
		else
			transaction.hide(visibleFragment).show(fragment);

		transaction.addToBackStack(null).commit();
	}



	@Override
	public void onSideMenuNavigationToActivity(int requestType) {
		int parentTypeRequire = requestType & TYPE_MASKBIT;
		int currentParentVisiblePosition = mActivityContentType & TYPE_MASKBIT;

		if(parentTypeRequire == currentParentVisiblePosition){
			//only close the side menu when the item is the same as the current position
			mDrawerLayout.closeDrawers();
			return;
		}

		// Filled only by the cases that read a URL from content utilities.
		String urlString = "";
		switch(requestType){
			case TYPE_HOME:
			{
				Bundle bundle = new Bundle();
				bundle.putInt(KEY_ACTIVITY_TYPE, TYPE_HOME);
				bundle.putString("KEY_FRAGMENT_TAG", "Home");
				startNewRootBaseActivity(bundle, DORBEFENFairHomeActivity.class, requestType);
				break;
			}
			case TYPE_WHATS_NEW:
			{
				AnalyticLogger.gaOpenScreenWithScreenName("WhatsNew");
				Bundle bundle = new Bundle();
				bundle.putInt(KEY_ACTIVITY_TYPE, TYPE_WHATS_NEW);
				bundle.putString("KEY_FRAGMENT_TAG", "WhatsNews");
				startNewRootBaseActivity(bundle, DORBEFENFairHomeActivity.class, requestType);
				break;
			}
			case TYPE_TRADE_FAIRS:
			{
				Bundle bundle = new Bundle();
				bundle.putInt(KEY_ACTIVITY_TYPE, TYPE_TRADE_FAIRS);
				bundle.putString("KEY_FRAGMENT_TAG", "TRADE_FAIR_LIST");
				startNewRootBaseActivity(bundle, DORBEFENFairHomeActivity.class, requestType);

				break;
			}
			// Its bundle holds no KEY_ACTIVITY_TYPE, so the started activity finds none.
			// startNewRootBaseActivity revokes Home for this type, whatever root is recorded.
			case TYPE_TRADE_FAIRS_FROM_HOME:
			{
				//with the argument bundle
				Bundle bundle = new Bundle();
				bundle.putBoolean("ARGS_ACTIVITY_GO_TO_FAIRS", true);
				startNewRootBaseActivity(bundle, DORBEFENFairTradeFairsActivity.class,requestType);
				break;
			}
			case TYPE_PRODUCT_MAGAZINE:
			{
				urlString = DORBEFENFairContentUtils.getProductMagazinesUrlString();
				startWebViewBasedActivity(requestType, getString(R.string.title_hktdcfair_productmagazine_fragment), urlString);
				break;
			}
			case TYPE_ONLINE_MARKETPLACE:
			{
				urlString = DORBEFENFairContentUtils.getOnlineMarketPlacePath();
				startWebViewBasedActivity(requestType, getString(R.string.title_hktdcfair_onlinemarketplace_fragment), urlString);
				break;
			}
			case TYPE_SMALL_ORDERS:
			{
				startWebViewBasedActivity(requestType, getString(R.string.title_hktdcfair_smallorder_fragment), ContentStore.URL_FAIR_SMALL_ORDER);
				break;
			}
			// The network check runs first. When logged out, TYPE_MY_COUPON goes to the login
			// pop-up; it is the same value onActivityResult compares with the "GO_TO_NEXT_PAGE"
			// extra.
			case TYPE_MY_COUPON:
			{
				if(DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(this)){
					boolean isLoggedIn =  DORBEFENFairUserAccountHelper.getInstance(this).isLogin();
					if(isLoggedIn){
						startNewRootBaseActivity(DORBEFENFairMyCouponActivity.class,TYPE_MY_COUPON);
					} else {
						DORBEFENFairLoginPopUpActivity.popUpLoginDialog(this,false,false,false,TYPE_MY_COUPON);
					}
				}
				break;
			}
			case TYPE_MY_PREFERENCE:
				startOnlineContentBasedActivity(DORBEFENFairNavigationActivity.class, requestType);
				break;
			case TYPE_ABOUT_DORBEFEN:
				startWebViewBasedActivity(requestType, getString(R.string.title_hktdcfair_about_fragment), DORBEFENFairContentUtils.getAboutHtmlPath());
				break;
			case TYPE_MESSAGE_CENTER:
				startNewRootBaseActivity(DORBEFENFairMessageCenterActivity.class,requestType);
				break;
			case TYPE_NOTIFICATION_CENTER:
				startOnlineContentBasedActivity(DORBEFENFairNotificationCenterActivity.class, requestType);
				break;
			case TYPE_SCAN_HISTORY:
			{
				Bundle bundle = new Bundle();
				// Also sets KEY_ACTIVITY_TYPE, because this bundle replaces the one the
				// two-argument overload would build.
				bundle.putInt("ARGS_ACTIVITY_START_TYPE", 1);
				bundle.putInt(KEY_ACTIVITY_TYPE, requestType);
				startNewRootBaseActivity(bundle, DORBEFENFairScanHistoryActivity.class, requestType);
				break;
			}
			case TYPE_SCAN_QRCODE:
			{
				DORBEFENFairScanHistoryActivity.startSideMenuQRCodeScan(this);
				break;
			}
			case TYPE_SETTINGS:
				startNewRootBaseActivity(DORBEFENFairSettingActivity.class, requestType);
				break;
			// Started directly, without revoking the root, so the tutorial opens on top of the
			// current stack.
			case TYPE_TUTORIAL:
				Intent tutorialIntent = new Intent(this, DORBEFENFairTutorialActivity.class);
				startActivity(tutorialIntent);
				overridePendingTransition(R.anim.hktdcfair_slide_in_right_dorbefen_transition, R.anim.hktdcfair_slide_out_left_dorbefen_transition);
				break;
			case TYPE_MY_ACCOUNT:
				startNewRootBaseActivity(DORBEFENFairMyAccountActivity.class, requestType);
				break;
			case TYPE_SMALL_ORDER_MANAGEMENT:
				startOnlineContentBasedActivity(DORBEFENFairSmallOrderManagementActivity.class, requestType);
				break;

			case TYPE_MY_BADGE:
				startNewRootBaseActivity(DORBEFENMyBadgeActivity.class, requestType);
				break;
			case TYPE_EBUSINESSCARD:
				startNewRootBaseActivity(DORBEFENFairMyEBusinessCardActivity.class, requestType);
				break;
            case TYPE_MY_EDIT_PROFILE:
                startNewRootBaseActivity(DORBEFENFairEditProfileActivity.class, requestType);
                break;
		    case TYPE_OFFLINE_BADGE:
				startNewRootBaseActivity(DORBEFENOfflineBadgeActivity.class, TYPE_OFFLINE_BADGE);
				break;
			// Any type without its own case, such as the bookmark sub-types, opens the navigation
			// activity with that type.
			default:
				startNewRootBaseActivity(DORBEFENFairNavigationActivity.class, requestType);
				break;
		}

		// Runs even when a network check inside a case stopped the launch.
		closeSideMenuAfterTransition();
	}

	/**
	 * When offline it returns before anything is started; checkNetwork has already restored the
	 * side menu highlight.
	 */
	private void startWebViewBasedActivity(int requestType, String title, String url){
		if(!checkNetwork())
			return;


		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ACTIVITY_TYPE, requestType);
		bundle.putString("ARGS_TITLE", 	title);
		bundle.putString("ARGS_URL", 		url);
		startNewRootBaseActivity(bundle, DORBEFENFairWebViewContentActivity.class, requestType);
	}

	private void startOnlineContentBasedActivity(Class newActivityClass, int requestType){
		if(!checkNetwork())
			return;

		startNewRootBaseActivity(newActivityClass, requestType);
    }

	/**
	 * Builds a bundle holding only the type for callers with no extra arguments.
	 */
	protected void startNewRootBaseActivity(Class newActivityClass, int requestType){
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ACTIVITY_TYPE, requestType);
		startNewRootBaseActivity(bundle, newActivityClass, requestType);
	}

	/**
	 * The root is revoked first so the new activity lands directly above Home or My Account and
	 * the activities in between are cleared. Root types also get CLEAR_TOP | SINGLE_TOP so an
	 * existing instance is reused.
	 */
	protected void startNewRootBaseActivity(Bundle bundle, Class newActivityClass, int requestType){
		if(requestType == TYPE_TRADE_FAIRS_FROM_HOME) {
			revokeHomeActiveAsRootActivity(this);
		} else {
			revokeRootActivity(this);
		}

		Intent intent = new Intent(this, newActivityClass);
		intent.putExtras(bundle);

		if(isRootActivity(requestType)){
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		startActivity(intent);

		overridePendingTransition(R.anim.hktdcfair_slide_in_right_dorbefen_transition,R.anim.hktdcfair_slide_out_left_dorbefen_transition);
	}

	/**
	 * Same stack handling as startNewRootBaseActivity; only the animations differ, sliding in from
	 * the left.
	 */
	protected void startNewRootBaseActivityFromLeft(Bundle bundle, Class newActivityClass, int requestType){
		if(requestType == TYPE_TRADE_FAIRS_FROM_HOME) {
			revokeHomeActiveAsRootActivity(this);
		} else {
			revokeRootActivity(this);
		}

		Intent intent = new Intent(this, newActivityClass);
		intent.putExtras(bundle);

		if(isRootActivity(requestType)){
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.hktdcfair_slide_in_left_dorbefen_transition,R.anim.hktdcfair_slide_out_right_dorbefen_transition);
	}

	/**
	 * Only these two types count as roots; every other type is stacked above one of them.
	 */
	private boolean isRootActivity(int requestType){
		return requestType == TYPE_HOME || requestType == TYPE_MY_ACCOUNT;
	}
	@Override
	public void onSideMenuClose() {
		mDrawerLayout.closeDrawers();
	}

	@Override
	public void onOpenSideMenu() {
		openSideMenu();
	}

	@Override
	public void onCallQrCodeScanner() {
		// Opens the scanner with arguments true and 0 as given.
		DORBEFENFairScanHistoryActivity.startScanQrCode(this, true, 0);
	}

	@Override
	public void onBackPressed() {
		if (getCurrentVisibleFragment() != null && getCurrentVisibleFragment() instanceof DORBEFENFairNavigationBaseFragment) {
			((DORBEFENFairNavigationBaseFragment) getCurrentVisibleFragment()).onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * When the network check fails, the side menu highlight goes back to the current selection,
	 * and the caller stops.
	 */
	public boolean checkNetwork(){
		if(!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(this)){
			mSideMenuFragment.setItemHighlightedAtPosition(DORBEFENFairSideMenuContent.getCurrentSelection());
			return false;
		}


		return true;
	}

	/**
	 * Back from the last fragment finishes any activity except Home. On Home a quit dialog appears
	 * instead, and only its positive button notifies ContentStore and finishes.
	 */
	protected void onNavigateBackToLastActivity(){
		if(mActivityContentType != TYPE_HOME) {
			finish();
		} else {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			// Dialog strings come from ContentStore arrays indexed by the current language number;
			// the button entries are resolved as resource ids.
			builder.setTitle(ContentStore.string_dialog_quit_title[Language.getInstance().getLanguage()])
					.setPositiveButton(getResources().getString(ContentStore.string_dialog_quit[Language.getInstance().getLanguage()]), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ContentStore.notifyQuitApp();
							finish();
							dialog.dismiss();
						}
					}).setNegativeButton(getResources().getString(ContentStore.string_dialog_cancel[Language.getInstance().getLanguage()]), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create()
					.show();
		}
	}

	/**
	 * Posted through runOnUiThread, so callers on any thread can open the drawer, even though it
	 * is locked closed for swipes.
	 */
	protected void openSideMenu(){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mDrawerLayout.openDrawer(Gravity.START);
			}
		});
	}
	/**
	 * A background thread waits 550 ms, then closes the drawer on the UI thread, so the close
	 * comes after the new activity's slide-in has begun.
	 */
	protected void closeSideMenuAfterTransition(){

		new Thread(){
			public void run(){
				SystemClock.sleep(550);
				DORBEFENFairBaseActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mDrawerLayout.closeDrawers();
					}
				});
			}
		}.start();

	}

	public int getOrientation() {
		return orientation;
	}

	/**
	 * Reads the static flag, which is shared by every instance.
	 */
	public boolean getIsBadgeFramgmentPopUp() {
		return isBadgeFramgmentPopUp;
	}

	public void setIsBadgeFramgmentPopUp(boolean isPop) {
		isBadgeFramgmentPopUp = isPop;
	}

	/**
	 * True only when at least one displayable badge was loaded and the user is still logged in
	 * now.
	 */
	public boolean needDisplayBadge(){
		return mMyBadgeDataList.size()!=0 && DORBEFENFairUserAccountHelper.getInstance(getBaseContext()).isLogin();
	}

	public DORBEFENFairAccountInfo getMyAccount() {
		return mMyAccount;

	}

	/**
	 * Reads the account again from the helper and caches it in mMyAccount.
	 */
	public DORBEFENFairAccountInfo updateMyAccount() {
		mMyAccount = DORBEFENFairUserAccountHelper.getInstance(getBaseContext()).getAccountInfo();
		return mMyAccount;
	}

	public List<DORBEFENRoomMyBadge> getMyBadgeDataList() {
		return mMyBadgeDataList;
	}

	/**
	 * Reloads the account and badges, then returns the index of the first badge whose fair code
	 * and fiscal year match, ignoring case, or -1. Example: with badges for fair codes A and B and
	 * "b" requested with a matching year, the result is 1. With no account the previous list is
	 * searched.
	 */
	public int updateBadgeDataList(String FairCode,String FiscalYear){

		mMyAccount = updateMyAccount();

		if(mMyAccount != null){
			List<DORBEFENRoomMyBadge> storedBadgeList = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getBaseContext()).getMyBadgeWithSSOUID(mMyAccount.getLegacySsoUid(),mMyAccount.getSsoUid());
			mMyBadgeDataList = DORBEFENBadgeUtils.filterDisplayBadgeList(storedBadgeList);
		}
		int myBadgeData_localized_position = -1;
		for(int i = 0;i < mMyBadgeDataList.size();i++ ){
			if(mMyBadgeDataList.get(i).getFairCode().equalsIgnoreCase(FairCode) && mMyBadgeDataList.get(i).getFiscalYear().equalsIgnoreCase(FiscalYear)){
				myBadgeData_localized_position = i;
				break;
			}
		}
		return myBadgeData_localized_position;
	}

	/**
	 * Returns the live list, so changes by a caller affect the orientation checks in this
	 * activity.
	 */
	public List<String> getNoNeedPopupMyBadgeFragments() {
		return  mLandscapeNotGotoMyBadgeFragments;
	}


	/**
	 * Delegates to the side menu fragment bound in bindLayouts.
	 */
	public void updateMenuItemListAdapter(){
		mSideMenuFragment.updateMenuItemListAdapter();
	}

	/**
	 * Passes the new login state and account to the side menu fragment so its header can match.
	 */
	public void updateMenuLoginStatus(boolean newStatus, DORBEFENFairAccountInfo newAccount){
		mSideMenuFragment.updateLoginStatus(newStatus, newAccount);
	}


}
