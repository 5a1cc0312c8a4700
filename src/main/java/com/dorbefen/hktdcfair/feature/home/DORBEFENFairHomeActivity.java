/*
 * Home screen activity that hosts fragments in one content frame, sends incoming pushes and deep
 * links to the matching screen, and runs work at launch. onCreate installs the home fragment,
 * registers as an account-info observer and resolves the launch extras. onStart waits for EU law
 * acceptance, then may show a relogin dialog or run the once-per-launch checks, and always starts
 * background book downloads. onResume may redirect to the preference or login pop-up. onNewIntent
 * either opens a native deep link or swaps fragments through updateFragment. onActivityResult
 * chains login follow-ups and an offline badge flow: confirm dialog, QR scan, name input, then a
 * stored badge that expires.
 */
package com.dorbefen.hktdcfair.feature.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.ebusinesscard.DORBEFENFairMyEBusinessCardActivity;
import com.dorbefen.hktdcfair.feature.eulawscreen.EULawScreenActivity;
import com.dorbefen.hktdcfair.feature.home.observeraccountinfo.PostAccountInfoObserver;
import com.dorbefen.hktdcfair.feature.mybadge.DORBEFENMyBadgeActivity;
import com.dorbefen.hktdcfair.feature.mycoupons.DORBEFENFairMyCouponActivity;
import com.dorbefen.hktdcfair.feature.mypreference.DORBEFENFairMyPreferenceRepository;
import com.dorbefen.hktdcfair.feature.notificationcenter.DORBEFENFairNotificationCenterActivity;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairPopUpActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlist.DORBEFENFairTradeFairsFairListFragment;
import com.dorbefen.hktdcfair.feature.whatsnews.DORBEFENFairNewsListFragment;
import com.dorbefen.hktdcfair.model.DatabaseCreator;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.account.ObservablePostAccountInfoRepository;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomOfflineBadge;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomOfflineBadgeDao;
import com.dorbefen.hktdcfair.utils.DORBEFENFairDeepLinkUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairEULawHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUrlSchemeUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.view.dialogs.BadgeOfflineNameInputDialog;
import com.lanritro.activity.AppHelper;
import com.lanritro.activity.AppRater;
import com.lanritro.activity.BaseAutoBookDownload;
import com.lanritro.activity.CustomDialog;
import com.lanritro.activity.OffLineDownloadQueue;
import com.lanritro.content.AnalyticLogger;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements PostAccountInfoObserver so the shared repository can call postAccountInfoSuccessful.
 * The observer is registered in onCreate and removed in onDestroy, or earlier once that callback
 * has opened the preference pop-up.
 */
public class DORBEFENFairHomeActivity extends DORBEFENFairBaseActivity implements PostAccountInfoObserver {
	/**
	 * Extra name whose value updateFragment compares, ignoring case, with the tag of the visible
	 * fragment.
	 */
	private static String KEY_FRAGMENT_TAG = "KEY_FRAGMENT_TAG";
	/**
	 * Extra key for a deep-link URL. updateFragment checks it before every other key and hands it
	 * to deepLinkAction.
	 */
	public static final String NOTIFICATION_DEEP_LINK	= "NOTIFICATION_DEEP_LINK";

	public static final String ARGS_ACTIVITY_GO_TO_FAIRS = "ARGS_ACTIVITY_GO_TO_FAIRS";
	/**
	 * Extra key for the news index that getInstanceForPushNewsNotification receives.
	 */
	public static final String ARGS_NEWS_URL = "ARGS_NEWS_URL";
	/**
	 * Set to this activity in onCreate. showLoginAgainDialog and popUpMyPreferencePage read it, so
	 * they rely on onCreate having run.
	 */
	private Context context;
	/**
	 * Kept as a field only so onDestroy can drop the reference.
	 */
	private AppHelper.AppUpdateCallBack mAppUpdateCallBack;
	private ObservablePostAccountInfoRepository mObservablePostAccountInfoRepo;
	/**
	 * Request code for the scanner. onActivityResult uses it to tell scan results apart from
	 * request 100 and from the login pop-up code.
	 */
	static final int OFFLINE_SCAN_REQUEST_CODE = 1000;
	/**
	 * Scanned code waiting for a display name: cut to at most 18 characters, or a single space
	 * when the scan returned nothing. The confirm listener of the name dialog reads it.
	 */
	private String offlineCode;

	/**
	 * With SINGLE_TOP|CLEAR_TOP, an existing instance is brought to the front and receives
	 * onNewIntent. There updateFragment finds ARGS_NEWS_URL and opens the news list for that
	 * index. When the network check returns false, nothing is started.
	 */
	public static void startActivityWithPushNewsIndex(Activity context, String news_index) {
		// Check network available
		if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(context)) {
			return;
		}

		Intent intent = new Intent(context, DORBEFENFairHomeActivity.class);
		Bundle args = new Bundle();
		// TYPE_WHATS_NEW selects the news-list case in updateFragment.
		args.putInt("KEY_ACTIVITY_TYPE", TYPE_WHATS_NEW);
		args.putString(DORBEFENFairHomeActivity.ARGS_NEWS_URL,news_index);
		intent.putExtras(args);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Same route as above, but NOTIFICATION_DEEP_LINK wins over every other key in updateFragment,
	 * so the URL is opened through deepLinkAction.
	 */
	public static void startActivityWithPushUrl(Activity context, String url){
		// Check network available
		if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(context)) {
			return;
		}
		Intent intent = new Intent(context, DORBEFENFairHomeActivity.class);
		Bundle args = new Bundle();
		args.putString(NOTIFICATION_DEEP_LINK, url);
		intent.putExtras(args);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Boxed flag, false from onCreate until a forced update is reported. While true, onResume does
	 * not show the coupon dialog.
	 */
	private Boolean needFocusUpdate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On re-creation the fragment manager already holds the restored home fragment.
		if (savedInstanceState == null) {
			setInitialContentFragment(new DORBEFENFairHomeFragment(), "Home", null);
		}
		setActivityContentType(TYPE_HOME);
		context = this;

		// Pairs with removeObserver in onDestroy. Registering before the launch extras are
		// resolved lets an early account post still reach this activity.
		mObservablePostAccountInfoRepo = ObservablePostAccountInfoRepository.getInstance();
		mObservablePostAccountInfoRepo.registerObserver(this);

		Bundle args = getIntent().getExtras();
		// Reset on every creation, so a forced-update state from an earlier instance does not
		// carry over.
		needFocusUpdate = false;
		// A book push (or a magazine link from the start) opens its issue, or activity type 64 for
		// an issue not in the catalogue; the rest of the notification data is not resolved.
		if (args != null && args.containsKey("PUSH_ARGS_BOOK_URI")) {
			DORBEFENFairUrlSchemeUtils.resolveNotificationUrlScheme(this, args.getParcelable("PUSH_ARGS_BOOK_URI"), 0, true);
		} else {
			DORBEFENFairUrlSchemeUtils.resolveNotificationData(this, args, true);
		}

		// Fetched asynchronously. Only the stored preference is updated; the home fragment added
		// above is not refreshed here.
		updateHomeSessionOrder();
		// When the resources' locale differs from the language chosen in the app, the
		// configuration is rewritten so later resource lookups use the chosen locale.
		if (!getResources().getConfiguration().locale.equals(DORBEFENFairLanguageSettingHelper.getCurrentLanguageLocale())) {
			Configuration config = getResources().getConfiguration();
			config.locale = DORBEFENFairLanguageSettingHelper.getCurrentLanguageLocale();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			getResources().updateConfiguration(config, dm);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Returns before anything else while the EU law is not accepted. Since onStart runs on
		// every return to the screen, the checks below wait until acceptance.
		if (!DORBEFENFairEULawHelper.getHelper(getBaseContext()).isAcceptEULaw()) {
			EULawScreenActivity.popUpEUScreen(this);
			return;
		}

		Bundle args = getIntent().getExtras();
		if (args != null && args.containsKey("IS_NEED_POPUP_LOGOUT_DIALOG")) {
		    boolean isNeedPopUpLogoutDialog = args.getBoolean("IS_NEED_POPUP_LOGOUT_DIALOG");
            // Removed from the intent so the relogin dialog shows only once, not on every later
            // onStart.
            getIntent().removeExtra("IS_NEED_POPUP_LOGOUT_DIALOG");
            if (isNeedPopUpLogoutDialog) {
                showLoginAgainDialog();
            }
        }

		if(args != null && args.containsKey("FromInit")) {
			// Removing FromInit limits analytics, version checks and the rater to the first
			// onStart of a launch intent.
			getIntent().removeExtra("FromInit");
			
			// GA statistics - App Launch
			AnalyticLogger.gaAppLaunch();
			
			AppHelper.checkAppVersion(this);
			
			//Check for new app publish
			mAppUpdateCallBack = new AppHelper.AppUpdateCallBack() {
						
				@Override
				public void onAppHasUpdate(boolean update, boolean force) {
					// A forced update takes precedence over a normal one. It hides the coupon
					// dialog, marks needFocusUpdate for onResume, and posts the dialog to the UI
					// thread because the callback thread is not assumed.
					if (force){
						DORBEFENCouponHelper.getInstance(getBaseContext()).setHideCouponDialogByNotification(true);
						needFocusUpdate = true;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AppHelper.showForceUpdateDialog(DORBEFENFairHomeActivity.this);		
							}
						});
					} else if (update) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AppHelper.showUpdateDialog(DORBEFENFairHomeActivity.this);
							}
						});
					}
				}
			};
			AppHelper.checkUpdate(this, mAppUpdateCallBack);
			AppRater.appLaunched(this);

		}

		// auto download recommend books
		autoDownloadRecommendBookInBackground();
	}

    /**
     * Cannot be cancelled, so the user must press OK. OK opens the login pop-up and then dismisses
     * the dialog.
     */
    private void showLoginAgainDialog () {
        new CustomDialog.Builder(context)
                .setMessage(R.string.logout_pls_login_again)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
						DORBEFENFairLoginPopUpActivity.popUpLoginDialog(DORBEFENFairHomeActivity.this);
                        dialog.dismiss();
                    }
                })
                .setCancelable(false).create().show();
    }

	private void updateHomeSessionOrder() {
		DORBEFENFairHttpRequestHelper.requestHomeSessionOrder(new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
			@Override
			public void onSuccess(String response, String header) throws IOException, XmlPullParserException, JSONException {
				// Only a status of "success", in any case, stores the order. Other statuses and
				// onFailure leave the saved order as it was. A missing key throws JSONException
				// out of onSuccess.
				JSONObject responseWrapperJson = new JSONObject(response);
				if (responseWrapperJson.getString("status").equalsIgnoreCase("success")) {
					JSONArray responseResultJson = responseWrapperJson.getJSONArray("sections_order");
					updateHomeSessionOrder(responseResultJson);
				}
			}
			@Override
			public void onFailure(String errorMessage){

			}
		});
	}


	/**
	 * Stores the array's JSON text under key home_session_order in a preference file of the same
	 * name. For example, ["news","fairs"] is saved as that exact text. apply writes in the
	 * background.
	 */
	private void updateHomeSessionOrder(JSONArray jsonArray) {
	    SharedPreferences sharedpreferences = getSharedPreferences("home_session_order",
                Context.MODE_PRIVATE);
		SharedPreferences.Editor keyValuesEditor = sharedpreferences.edit();
		keyValuesEditor.putString("home_session_order", String.valueOf(jsonArray));
		keyValuesEditor.apply();
    }

	@Override
	protected void onResume() {
		super.onResume();
		if (!DORBEFENFairEULawHelper.getHelper(getBaseContext()).isAcceptEULaw()) {
			return;
		}
		// With network and no preference set yet, the page redirects when the user is logged out,
		// or is logged in and the account info was posted. && binds tighter than ||, so a
		// logged-in user whose post has not succeeded waits for postAccountInfoSuccessful instead.
		if (DORBEFENFairNetworkUtils.checkNetworkCondition(this)) {
			if (!DORBEFENFairMyPreferenceRepository.getRepository(this).isUserSetPreference()) {
				DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(this).getAccountInfo();
				if (!DORBEFENFairUserAccountHelper.getInstance(this).isLogin() || accountInfo != null && accountInfo.isPostAccountInfoSuccessful()) {
					popUpMyPreferencePage();
					// Returning here skips the first-launch flag and the coupon dialog for this
					// resume.
					return;
				}
			}
		}
		// The first resume that gets past the gates above clears the first-launch flag.
		if (DORBEFENCouponHelper.getInstance(getBaseContext()).isFirstLaunchApp())   {
			DORBEFENCouponHelper.getInstance(getBaseContext()).setFirstLaunchedApp();
		}
		
		if (DORBEFENFairEULawHelper.getHelper(getBaseContext()).isAcceptEULaw() && needFocusUpdate == false)   {
			// Should prompt dialog to show the circular in current screen if any
			DORBEFENCouponHelper.getInstance(getBaseContext()).showDialogInCurrentScreen();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters so the singleton repository no longer holds this destroyed activity.
		super.onDestroy();
		mAppUpdateCallBack = null;
		mObservablePostAccountInfoRepo.removeObserver(this);
	};
	
	/**
	 * Runs on every onStart that passes the EU law check. The recommend-book flag is set before
	 * appLaunched, then the year book and the offline queue follow.
	 */
	private void autoDownloadRecommendBookInBackground() {
		// auto download recommend books
		BaseAutoBookDownload.RecommendBookDownload.getInstance().isNeedToDownload = true;
		BaseAutoBookDownload.RecommendBookDownload.getInstance().appLaunched(this);
		// auto download year book
		BaseAutoBookDownload.YearBookDownload.getInstance().appLaunched(this);
		OffLineDownloadQueue.downloadBookInQueue(this);
	}

	/**
	 * Called from onResume and from the observer callback, which may not be on the UI thread.
	 * Login state is read again inside the runnable: logged in opens the preference list,
	 * otherwise the login pop-up.
	 */
	private void popUpMyPreferencePage() {
		Log.i("isLogin", " " + DORBEFENFairUserAccountHelper.getInstance(context).isLogin());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (DORBEFENFairUserAccountHelper.getInstance(context).isLogin()) {
					DORBEFENFairPopUpActivity.popUpPreferenceListByLaunchPage(DORBEFENFairHomeActivity.this);
				} else {
					DORBEFENFairLoginPopUpActivity.popUpLoginDialog(DORBEFENFairHomeActivity.this, true, false, true);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without an intent is ignored completely, whatever its request code.
		if (data == null) {
			return;
		}

		// Request 100 leads to the offline scan only when it returned OK and asked for the scan.
		if (requestCode == 100
				&& resultCode == Activity.RESULT_OK
				&& data.getBooleanExtra("shouldShowOfflineScan",false)){
			showConfirmOfflineScanDialog();
		} else {
			if (requestCode == OFFLINE_SCAN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
				String code = data.getStringExtra("SCAN_RESULT");
				// Example: a 25-character code keeps its first 18 characters; null or empty
				// becomes a single space.
				if (TextUtils.isEmpty(code)) {
					offlineCode = " ";
				} else {
					if (code.length() > 18) {
						offlineCode = code.substring(0, 18);
					} else {
						offlineCode = code;
					}
				}
				showOfflineDisplayNameInputDialog();
			} else {
				boolean goToNotificationCenter = data.getBooleanExtra("GO_TO_NC", false);
				// -1 means no page was requested. goToNotificationCenter is checked first and
				// overrides activityFlag.
				int activityFlag = data.getIntExtra("GO_TO_NEXT_PAGE", -1);
				boolean isLogin = DORBEFENFairUserAccountHelper.getInstance(this.getBaseContext()).isLogin();
				// Follow-up navigation after the login request happens only when the user is now
				// logged in.
				if (requestCode == DORBEFENFairLoginPopUpActivity.LOGIN_POPUP_CODE && isLogin) {
					if(goToNotificationCenter){
						startNewRootBaseActivity(DORBEFENFairNotificationCenterActivity.class, TYPE_NOTIFICATION_CENTER);
					}else{
						if (activityFlag == TYPE_EBUSINESSCARD) {
							DORBEFENFairMyEBusinessCardActivity.startActivityWithEbusinessDetailInfo(this);
						} else if (activityFlag == TYPE_MY_BADGE) {
							// Always opens the badge list at position 0.
							DORBEFENMyBadgeActivity.startMyBadgeActivityWithPosition(this, 0);
						}else if (activityFlag == TYPE_MY_COUPON) {
							startNewRootBaseActivity(DORBEFENFairMyCouponActivity.class, TYPE_MY_COUPON);
						}
					}
				}
			}
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// URI data that can open natively goes to deepLinkAction without replacing getIntent.
		// Otherwise setIntent makes later onStart calls read the new extras, such as the relogin
		// flag.
		Uri data = intent.getData();
		// Test deep_link
		if (data != null && DORBEFENFairDeepLinkUtils.getInstance(getBaseContext()).shouldOpenNativeAccordingLink(data.toString())) {
			deepLinkAction(data.toString());
		} else {
			setIntent(intent);
			Bundle args = intent.getExtras();
			if (args != null) {
				updateFragment(args);
			}
		}
	}
	

	
	/**
	 * Order of precedence: NOTIFICATION_DEEP_LINK, then ARGS_NEWS_URL, then KEY_FRAGMENT_TAG. A
	 * bundle with none of these keys changes nothing.
	 */
	private void updateFragment(Bundle args) {
		if (args.containsKey(NOTIFICATION_DEEP_LINK)) {
			String link = args.getString(NOTIFICATION_DEEP_LINK);
			// The network is checked again here, because the intent may arrive long after the
			// starter checked it.
			if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(this)) {
				return;
			}
			deepLinkAction(link);
			return;
		} else if (args.containsKey(ARGS_NEWS_URL)){
			DORBEFENFairNewsListFragment frag = DORBEFENFairNewsListFragment.getInstanceForPushNewsNotification(args.getString(ARGS_NEWS_URL));
			// The static analytics name is set before the fragment is shown, so the fragment reads
			// the news prefix.
			DORBEFENFairNewsListFragment.AnalyticName = "WhatsNew_";
			// The push news case goes through setInitialContentFragment rather than the replace
			// helper used for the tagged cases below.
			setInitialContentFragment(frag, "WhatsNews", null);
			return;
		}

		String fragTag = args.getString(KEY_FRAGMENT_TAG);
		boolean isSameTagAndVisible = false;
		// same fragment, that means set the visible
		if (fragTag != null && fragTag.equalsIgnoreCase(getCurrentVisibleFragment().getTag())) {
			isSameTagAndVisible = true;
		}
		
		// the old activity stack top fragment not the same tag, should change it
		if (args.containsKey(KEY_FRAGMENT_TAG) && !isSameTagAndVisible) {
			// A missing type falls back to TYPE_HOME, the home fragment.
			int activityType = args.getInt("KEY_ACTIVITY_TYPE", TYPE_HOME);
			switch (activityType) {
			case TYPE_TRADE_FAIRS:
				updateFragment(new DORBEFENFairTradeFairsFairListFragment(), "TRADE_FAIR_LIST");
				break;
				
			case TYPE_WHATS_NEW:
				DORBEFENFairNewsListFragment frag = new DORBEFENFairNewsListFragment();
				DORBEFENFairNewsListFragment.AnalyticName = "WhatsNew_";
				updateFragment(frag, "WhatsNews");
				break;
			case TYPE_HOME:
			default:
				updateFragment(new DORBEFENFairHomeFragment(), "Home");
				break;
			}
		}
	}
	
	/**
	 * Replaces whatever is in the content frame under the given tag. No back stack entry is added,
	 * so Back does not return to the previous fragment.
	 */
	private void updateFragment(Fragment fragment, String tag) {
		if (fragment == null) {
			return;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.dorbefen_activity_content_frame, fragment, tag).commit();
	}

	private void deepLinkAction(String link) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The new transaction is handed to the deep-link helper. Its callback reports failure and
		// a tag, and only a failure shows the dialog.
		DORBEFENFairDeepLinkUtils.getInstance(getBaseContext()).openNativeFromDeepLink(ft, link, (isDeepLinkFailed, tag) -> {
            if (isDeepLinkFailed) {
                // Show dialog with deep link failed item thumbnail
                DORBEFENFairDeepLinkUtils.getInstance(getBaseContext()).showFailedDialog(DORBEFENFairHomeActivity.this, tag);
            }
        });
	}

	@Override
	public void postAccountInfoSuccessful(Boolean success) {
		// Acts only on success while no preference is set. It unregisters after opening the pop-up
		// so later posts do not open it again.
		if (success) {
			if (!DORBEFENFairMyPreferenceRepository.getRepository(this).isUserSetPreference()) {
				popUpMyPreferencePage();
				mObservablePostAccountInfoRepo.removeObserver(this);
			}
		}
	}
	private void showConfirmOfflineScanDialog() {
		CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
		dialogBuilder.setMessage(R.string.badge_title_offline_scan);
		// The positive button carries the cancel label and only dismisses. The negative button,
		// labelled continue, opens the scanner.
		dialogBuilder.setPositiveButton(R.string.button_cancel,new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogBuilder.setNegativeButton(R.string.badge_text_continue, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				goToOfflineScanner();
			}
		});
		dialogBuilder.create().show();
	}

	/**
	 * Also called from the name dialog's cancel, which lets the user scan again.
	 * startActivityForResult runs on the UI thread.
	 */
	private void goToOfflineScanner() {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Custom scan action restricted to QR mode. When no activity handles it, the
				// exception is logged and the flow stops quietly.
				Intent intentScan = new Intent("com.google.zxing.client.android.HKTDCSCAN");
				intentScan.putExtra("SCAN_MODE", "QR_CODE_MODE");

				try {
					startActivityForResult(intentScan, OFFLINE_SCAN_REQUEST_CODE);
				} catch (ActivityNotFoundException e) {
					Log.d("QRHistory", "Showed Activated Dialog - Show Scanner Error");
					e.printStackTrace();
				}
			}
		});
	}

	private void showOfflineDisplayNameInputDialog() {
		BadgeOfflineNameInputDialog.Builder inputDialogBuilder = new BadgeOfflineNameInputDialog.Builder(this);
		inputDialogBuilder.setOnClickListener(new BadgeOfflineNameInputDialog.OnClickListener(){

			@Override
			public void onConfirmClicked(String displayName) {
				saveOfflineBadge(offlineCode, displayName);
			}

			@Override
			public void onCancelClicked() {
				goToOfflineScanner();
			}
		});
		// Touching outside cannot close the dialog, so the user must confirm with a name or cancel
		// to rescan.
		inputDialogBuilder.setOutsideCancelable(false);
		inputDialogBuilder.create().show();
	}

	private void saveOfflineBadge(String code, String displayName) {
		DORBEFENRoomOfflineBadgeDao dao = DatabaseCreator.getAppDatabase(this).offlineBadgeDao();
		// The table is cleared before inserting, so this method leaves exactly one offline badge.
		dao.clearTable();
		DORBEFENRoomOfflineBadge offlineBadge = new DORBEFENRoomOfflineBadge();
		offlineBadge.setQrCodeString(code);
		offlineBadge.setDisplayName(displayName);
		// The expiry is Hong Kong time plus 6 days, set back to 00:00:00 of that day; milliseconds
		// are not cleared. Example: a scan at 15:30 on the 10th expires at 00:00 on the 16th.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
			calendar.add(Calendar.DAY_OF_YEAR, 6);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		offlineBadge.setExpireDate(calendar.getTime());
		dao.insert(offlineBadge);
		// After the insert, navigation goes straight to the offline badge screen.
		onNavigateToActivity(TYPE_OFFLINE_BADGE);
	}
}
