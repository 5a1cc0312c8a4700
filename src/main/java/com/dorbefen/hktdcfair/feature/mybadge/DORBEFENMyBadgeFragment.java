/*
 * Shows the user's stored e-badges in a horizontal pager with one extra page at the end, and runs
 * beacon pairing, badge refresh, badge redemption and analytics around that pager. The view
 * model's badge LiveData feeds mBadgeObserver, which filters the list into mBadgeList and calls
 * initPage. initPage rebuilds BadgePagerAdapter and chooses the landing page. The adapter builds
 * one EBadgeSlider and one BluetoothStatus per badge page, and all three lists use the pager
 * position as their index. The view model's current position names the selected badge, and
 * onPageSelected changes it only for badge pages. Bluetooth and location changes arrive through
 * mBroadcastReceiver and the lifecycle callbacks, which start or stop work on BluetoothLeManager
 * and repaint the per-page status icons; redemption runs through the visitor-id dialog, a verify
 * call and a redeem call, and ends in getResultAfterDownloadBadge, which saves the badge.
 */
package com.dorbefen.hktdcfair.feature.mybadge;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageButton;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.dorbefen_fair.databinding.BadgeFragmentMyBadgeBinding;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.mybadge.identityverification.DORBEFENFairBadgeIdentityVerificationActivity;
import com.dorbefen.hktdcfair.feature.mybadge.identityverification.DORBEFENFairBadgeIdentityVerificationFragment;
import com.dorbefen.hktdcfair.feature.mybadge.identityverification.DORBEFENFairPreviewPhotoFragment;
import com.dorbefen.hktdcfair.feature.tutorial.DORBEFENFairTutorialActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.BadgeJson;
import com.dorbefen.hktdcfair.model.badge.DORBEFENEbadgeConfigData;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTextUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.beacon.BluetoothLeManager;
import com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENBadgeUtils;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairBlueToothUtils;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENIbmRetrofitCallback;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;
import com.dorbefen.hktdcfair.utils.qrcode.DORBEFENFairQRCodeHistoryHelper;
import com.dorbefen.hktdcfair.view.dialogs.BadgeRegistrationDetailDialog;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairPagerAdapter;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairViewSliderView;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.helper.TealiumScreenSender;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves three roles: it receives the result of the location permission request, provides the data
 * binding for the base fragment's content layout, and is the listener the host activity calls
 * after a badge transfer.
 */
public class DORBEFENMyBadgeFragment extends DORBEFENFairNavigationBaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback,
        DORBEFENFairNavigationBaseFragment.DataBindingInstance,
        DORBEFENMyBadgeActivity.TransferBadgeListener {
    private final static String TAG = "DORBEFENMyBadgeFragment";
    /**
     * A manual refresh signal for this fragment's own receiver. It enters both the Bluetooth
     * branch and the location branch of onReceive, so a single broadcast can restart beacon work
     * without any real change in Bluetooth or location state.
     */
    public static final String ACTION_EBADGE_REFRESHED = "com.dorbefen.hktdcfair.action.ACTION_EBADGE_REFRESHED";
    public static final String ACTION_EBADGE_NEW_DELETED = "com.dorbefen.hktdcfair.action.ACTION_EBADGE_DELETED";
    /**
     * Passed to requestPermissions in checkLocationPermission and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_CODE = 203;

    /**
     * Holds the badge LiveData and the selected page position. It is obtained through
     * ViewModelProviders.of(this), so it survives rotation, and onConfigurationChanged can read
     * the stored position back from it.
     */
    DORBEFENMyBadgeViewModel mEBadgeViewModel;
    /**
     * Replaced by every setPagerAdapter call. onConfigurationChanged sets it on the slider again
     * so that pages are rebuilt for the new orientation.
     */
    private BadgePagerAdapter badgeSliderAdapter;

    /**
     * Looked up once inside the slider view on the first non-empty setPagerAdapter call.
     * changeBadgeLayout shows it in portrait and hides it in landscape.
     */
    private LinearLayout transferEBadgeLayout;
    /**
     * Layout params of the page indicator. changeBadgeLayout rewrites their bottom margin from the
     * screen height on each orientation change.
     */
    private RelativeLayout.LayoutParams indicatorLayoutParams;

    private ImageView iconTransferEBadge;
    private View indicatorView;


    /**
     * Beacon state shown on each badge page. updateBTIconAndStatus skips pages that are already at
     * BLE_SCAN_SUCCESS, and only handleGreenTick moves a page out of that state.
     */
    public enum BluetoothStatus {
        BLE_NOT_OPEN,
        BLE_SCANNING,
        BLE_SCAN_SUCCESS
    }

    /**
     * Holds one EBadgeSlider per badge page, indexed by pager position and filled by
     * BadgePagerAdapter.instantiateItem. mBluetoothStatusList grows in the same call, so entry i
     * of both lists belongs to page i. handleGreenTick, updateBTIconAndStatus and the company-name
     * dialog read both lists by position.
     */
    final List<EBadgeSlider> mEBadgeSlider = new ArrayList<>();
    private final List<BluetoothStatus> mBluetoothStatusList = new ArrayList<>();
    private BadgeFragmentMyBadgeBinding mBinding;
    private DORBEFENFairViewSliderView mBadgeSliderView;
    private DORBEFENFairProgressDialog mProgressDialog;
    private ImageView mExtraBadgeIcon;
    private TextView mExtraBadgeTitle;
    /**
     * The shine view and its frame animation for the badge on the current page. changeBadgeLayout
     * and instantiateItem replace them, and onDestroy releases them after a delay.
     */
    private ImageView shinAnimation;
    private AnimationDrawable shinAnimationBitmap;
    private BluetoothLeManager mBluetoothLeManager;


    /**
     * Stays true until initPage has placed the first page. It lets initPage send the screen event
     * once when that first landing is on page 0.
     */
    private boolean shouldSendBadgeScreenWhenFirstLaunch;

    /**
     * Only logs changes of position; observing the LiveData has no other effect.
     */
    private final Observer<Integer> mCurrentPositionObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@android.support.annotation.Nullable Integer currentPosition) {
            Log.d(TAG, "mCurrentPositionObserver:onChanged() currentPosition=" + currentPosition);
        }
    };

    /**
     * The badge the user last selected or just redeemed. initPage uses it, together with
     * mCurrentExtraBadge, to decide which page to show after the list changes.
     */
    private DORBEFENRoomMyBadge mCurrentBadge = null;
    private boolean mCurrentExtraBadge = false;

    /**
     * Each flag allows one location or Bluetooth prompt and is cleared when its dialog is shown.
     * The receiver sets needPopUpGps again when location goes off. needPopUpBlueTooth is never set
     * back to true, so the Bluetooth prompt appears at most once per fragment instance.
     */
    private boolean needPopUpGps = true;
    private boolean needPopUpBlueTooth = true;

    /**
     * Set in onViewCreated and onResume and cleared in onPause. startBluetoothConnect does nothing
     * while it is false.
     */
    private boolean mIsInForeground = false;
    /**
     * These three flags gate enterCompanyNamePopup. isFinishUpdateBadge turns on 300 ms after the
     * first non-empty initPage. mWaitForSetCurrentItem is true during that 300 ms window.
     * mIsShowingEnterCompanyDialog keeps a second prompt from opening.
     */
    boolean isFinishUpdateBadge = false;
    boolean mWaitForSetCurrentItem = false;
    boolean mIsShowingEnterCompanyDialog = false;
    /**
     * Kept so the receiver can dismiss the Bluetooth or location prompt as soon as that service
     * comes back on.
     */
    private CustomDialog errorDialog;
    private CustomDialog gpsErrorDialog;
    // check Location Permission
    private boolean isCheckLocationPermission = false;
    /**
     * Set by transferBadgeSuccess and consumed once by the next initPage, which then lands on page
     * 0 instead of its usual choice.
     */
    private boolean transferBadgeUpdatedDatabase = false;
    /**
     * The display list that DORBEFENBadgeUtils.filterDisplayBadgeList produces on each observer
     * emission. The field is reassigned and never mutated, so code holding an earlier reference
     * keeps working on the old list.
     */
    private List<DORBEFENRoomMyBadge> mBadgeList = new ArrayList<>();


    @Override
    protected String getDefaultFragmentTitle() {
        return this.getString(R.string.my_badge_title);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.badge_navigation_bar_my_badge;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.badge_fragment_my_badge;
    }

    @Override
    protected void bindLayoutWithToolBarActions(final View toolbarLayout) {
        // The tutorial opens with the e-badge flag set and slides in from the bottom.
        ImageButton tutorialButton = toolbarLayout.findViewById(R.id.hktdcfair_navbar_ebadge_tutorial);
        tutorialButton.setOnClickListener(view -> {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, DORBEFENFairTutorialActivity.class);
            intent.putExtra("IS_EBADGE_TUTORIAL", true);
            // Started on the activity, so the result for request 1024 goes to the activity's
            // onActivityResult and not to the one in this fragment.
            activity.startActivityForResult(intent, 1024);
            activity.overridePendingTransition(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition,
                    R.anim.hktdcfair_slide_out_top_dorbefen_transition);
        });
    }


    /**
     * Any non-empty result for the location request, granted or denied, restarts beacon work.
     * startBluetoothConnect checks the permission again, and because isCheckLocationPermission is
     * already set it does not ask a second time.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION_CODE && grantResults.length > 0) {
            // Posting with zero delay runs the restart on the main thread's queue after this
            // callback has returned.
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    Log.d(TAG, "BluetoothLe: tealium: startBeaconWorks 357");
                    startBluetoothConnect();
                }
            }, 0);
        }
    }

    /**
     * In popup mode, rotation decides whether the activity stays open. With no orientation lock,
     * turning to portrait closes it, and turning to landscape closes it only when there are no
     * badges. In the remaining case with no badges the lock is cleared. Outside popup mode the
     * adapter is set again so that pages use the layouts for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mNavigationListener.getIsBadgeFramgmentPopUp()) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                getActivity().finish();
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                if (mEBadgeViewModel != null && mBadgeList.size() == 0) {
                    getActivity().finish();
                }
            } else if (mEBadgeViewModel != null && mBadgeList.size() == 0) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            return;
        }
        // Rotation can arrive before the slider or the view model exists, and nothing is restored
        // in that case.
        if (mEBadgeViewModel == null || mBadgeSliderView == null){
            return;
        }
        if (mBadgeList.size() > 0) {
            Integer currentPosition = mEBadgeViewModel.getCurrentPosition().getValue();
            int current = mBadgeSliderView.getCurrentItem();
            // Keep the slider's item when it is one ahead of the stored position

            if (current == currentPosition + 1) {
                currentPosition = current;
            }
            // Setting the adapter again makes the slider rebuild its pages, and BadgePagerAdapter
            // picks the cached or freshly inflated layout for the current orientation.
            mBadgeSliderView.setContentAdapter(badgeSliderAdapter);
            Log.d(TAG, "SliderView.setCurrentItem: restorePosition " + currentPosition);
            // The page is restored without animation. Example: with a stored position of 1 and the
            // slider at 2, page 2 is kept; with a stored 1 and the slider at 0, page 1 is
            // restored.
            mBadgeSliderView.setCurrentItem(currentPosition,false);
        }
        // The screen event is sent again because its name depends on orientation.
        sendEbadgeGA(mEBadgeViewModel.getCurrentPosition().getValue());
    }

    @Override
    public ViewDataBinding getBinding(LayoutInflater inflater, ViewGroup container) {
        // Kept in mBinding so onViewCreated and setPagerAdapter can reach the slider and the
        // empty-state views.
        mBinding = DataBindingUtil.inflate(inflater, getContentLayoutRes(), container, false);
        return mBinding;
    }

    /**
     * Used only by the receiver to read the current Bluetooth state.
     */
    private final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Handles three actions: Bluetooth state changes, location provider changes and
            // ACTION_EBADGE_REFRESHED. On an emulator the Bluetooth branch is skipped entirely.
            String action = intent.getAction();
            if ((action.equals(BluetoothAdapter.ACTION_STATE_CHANGED) ||
                    action.equals(ACTION_EBADGE_REFRESHED)) && !DORBEFENFairBlueToothUtils.isEmulator()) {
                // The Bluetooth branch returns for turning off, off and on. The location branch is
                // therefore reached by a provider change, or by the refresh broadcast while
                // Bluetooth is turning on or while running on an emulator.
                if (btAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                    return;
                }
                if (btAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    // Errors while stopping are swallowed so the receiver still returns normally.
                    try {
                        stopBluetoothConnect();
                        updateBTIconAndStatus();
                    } catch (Throwable ignored) {
                    }
                    return;
                }
                if (btAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    // The fragment can be detached while the receiver is still registered; without
                    // an activity, no dialog or scan is touched.
                    if (getActivity() == null) {
                        return;
                    }
                    if (errorDialog != null) {
                        errorDialog.dismiss();
                    }
                    Log.d(TAG,"BluetoothLe: tealium: startBeaconWorks 211");
                    startBluetoothConnect();
                    updateBTIconAndStatus();
                    return;
                }
            }
            if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION) || action.equals(ACTION_EBADGE_REFRESHED)) {
                // Reads whether location is on now, independent of which action arrived.
                boolean locationState = DORBEFENFairBlueToothUtils.getLocationState(getContext());
                // With location on, the GPS prompt is dismissed and beacon work restarts. That
                // restart checks Bluetooth and the permission again on its own.
                if (locationState) {
                    if (getActivity() != null) {
                        if (gpsErrorDialog != null) {
                            gpsErrorDialog.dismiss();
                        }
                        Log.d(TAG,"BluetoothLe: tealium: startBeaconWorks 225");
                        startBluetoothConnect();
                    }
                } else {
                    // Setting the flag just before testing it means every location-off broadcast
                    // shows a new GPS prompt. Clearing it right away keeps checkLocationServiceOn
                    // from adding a second prompt on top.
                    needPopUpGps = true;
                    if (needPopUpGps) {
                        needPopUpGps = false;
                        gpsErrorDialog = errorMessageDialog(R.string.my_badge_turn_on_gps);
                        gpsErrorDialog.show();
                    }
                    // With location off, scanning and pairing stop, and every page not already
                    // scanned shows the not-open state.
                    stopBluetoothConnect();
                    updateBTIconAndStatus();
                }
            }
        }
    };

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shouldSendBadgeScreenWhenFirstLaunch = true;
        mEBadgeViewModel = ViewModelProviders.of(this).get(DORBEFENMyBadgeViewModel.class);

        // Takes the starting page from the activity intent. Only a non-zero value is written, so a
        // missing extra leaves any position the view model already holds. A value of -1
        // (EXTRA_BADGE) is also written, and it makes onCreateView switch to popup mode.
        int mCurrentPosition =getActivity().getIntent().getIntExtra("mCurrentPosition",
                0);
        Log.d(TAG,"onCreate mCurrentPosition = " + mCurrentPosition);
        if (mCurrentPosition!=0){
            mEBadgeViewModel.setCurrentPosition(mCurrentPosition);
        }
        // The Bluetooth manager exists only on real devices, and every later use of it in this
        // class checks for null first.
        if(!DORBEFENFairBlueToothUtils.isEmulator()) {
            mBluetoothLeManager = new BluetoothLeManager(getContext());
            mBluetoothLeManager.onCreate(getContext());
        }
    }

    /**
     * Ensures the device-id check and the full refresh run at most once per fragment instance.
     */
    private boolean isCheckedDeviceId = false;

    /**
     * Runs on each change of the badge list. The filtered list replaces mBadgeList before initPage
     * posts its work, so the posted runnable sees the new list. Each badge not yet registered as a
     * beacon is then added; ids already registered are skipped, so repeated emissions add no
     * duplicates.
     */
    private final Observer<List<DORBEFENRoomMyBadge>> mBadgeObserver = new Observer<List<DORBEFENRoomMyBadge>>() {
        @Override
        public void onChanged(@android.support.annotation.Nullable List<DORBEFENRoomMyBadge> dorbefenFairMyBadgeData) {
            Log.d(TAG,"BluetoothLe: tealium: onChanged 247");
            Log.d(TAG, "onChanged() dorbefenFairMyBadgeData.size()=" + dorbefenFairMyBadgeData.size());

            final DORBEFENFairMyBadgeDatabaseHelper dbHelper = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getActivity());
            mBadgeList = DORBEFENBadgeUtils.filterDisplayBadgeList(dorbefenFairMyBadgeData);
            initPage();

            dbHelper.checkingBadgeStatus();

            if (!isCheckedDeviceId) {
                // Runs on the first emission even when that list is empty.
                // checkDeviceIdAndRefreshAllBadge then returns early, and because the flag is
                // already set, later emissions do not retry.
                checkDeviceIdAndRefreshAllBadge();
                isCheckedDeviceId = true;
            }

            // Handle Beacon
            if (mBluetoothLeManager == null || mBadgeList == null || mBadgeList.isEmpty()) return;
            for (DORBEFENRoomMyBadge badge : mBadgeList) {
                String id = badge.getId();
                if (!(mBluetoothLeManager.isRegistered(id))) {
                    mBluetoothLeManager.addBadgeBeacon(badge);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @android.support.annotation.Nullable ViewGroup container,
                             @android.support.annotation.Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mProgressDialog = new DORBEFENFairProgressDialog(this.getActivity());
        // A stored position of EXTRA_BADGE (-1), taken from the intent in onCreate, puts the
        // fragment in popup mode. onConfigurationChanged reads that mode, and the go-to-fair
        // buttons clear it.
        if (mEBadgeViewModel.getCurrentPosition().getValue() == EXTRA_BADGE) {
            mNavigationListener.setIsBadgeFramgmentPopUp(true);
        }
        // Loaded before observing, because initPage, handleGreenTick and the visitor-id flow all
        // read userInfo.
        userInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
        // Both observers are tied to the fragment's lifecycle, and onDestroy also removes the
        // badge observer explicitly.
        mEBadgeViewModel.getEBadgeList().observe(this, mBadgeObserver);
        mEBadgeViewModel.getCurrentPosition().observe(this, mCurrentPositionObserver);

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mIntentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        mIntentFilter.addAction(ACTION_EBADGE_REFRESHED);
        // Registered on the activity here and unregistered in onDestroy inside a try block that
        // ignores failures.
        getActivity().registerReceiver(mBroadcastReceiver, mIntentFilter);

        final DORBEFENEbadgeHelper helper = DORBEFENEbadgeHelper.getInstance(getContext());

        // When badge configuration is already loaded, badges linked to the account email are
        // redeemed. A successful response goes to downloadBadgeCreateOrUpdate, and failures are
        // ignored. The account info is read again into a local variable for this call.
        if (helper.getAllBadgeConfigMap().size() > 0) {
            DORBEFENFairAccountInfo userInfo =
                    DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
            helper.redeemEbadgeWithEmail(helper.getAllEnableBadgeConfigList(), userInfo,
                    new DORBEFENRetrofitCallback() {
                        @Override
                        public void onSuccess(String response, String errorMessage) throws IOException, XmlPullParserException, JSONException {
                            helper.downloadBadgeCreateOrUpdate(response);
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                        }
                    });
        }

        return view;
    }

    private DORBEFENFairAccountInfo userInfo;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marked as foreground here as well as in onResume, so a startBluetoothConnect reached
        // before the first onResume is not blocked.
        mIsInForeground = true;
        // Starts only an animation left over from an earlier page build; on a fresh fragment the
        // drawable is still null and nothing happens.
        startShinAnimation();
        mBadgeSliderView = mBinding.hktdcfairBadgeSliderview;
        mBadgeSliderView.addOnPageChangeListener(OnPageChangeListener);
        // Wires the empty-state buttons in the fragment's own layout, which use the same ids as
        // the buttons on the extra pager page.
        setExtraBadgeItems(view);

        // A SHOW_POPUP extra of POPUP_TYPE_TRANSFER_EBADGE_DONE opens the transfer-complete dialog
        // on arrival.
        if (getActivity().getIntent().getIntExtra("SHOW_POPUP",
                0) == DORBEFENFairBaseActivity.POPUP_TYPE_TRANSFER_EBADGE_DONE) {
            new CustomDialog.Builder(getActivity())
                    .setMessage(getString(R.string.e_badge_transfer_step3_success))
                    .setPositiveButton(getString(R.string.text_hktdcfair_fingerprint_alert_ok),
                            (dialog, which) -> {
                                dialog.dismiss();
                                DORBEFENMyBadgeTransferFragment.sendBadgeTransferGAEvent("NewDevice_TransferComplete");
                            })
                    .create()
                    .show();
        }
    }

    /**
     * Each return to the foreground sends the screen event again, re-checks badge status in the
     * database, and restarts beacon work before the manager itself resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsInForeground = true;
        sendEbadgeGA(mEBadgeViewModel.getCurrentPosition().getValue());
        DORBEFENFairMyBadgeDatabaseHelper.getHelper(getActivity()).checkingBadgeStatus();

        Log.d(TAG,"BluetoothLe: tealium: startBeaconWorks 501");
        startBluetoothConnect();

        if (mBluetoothLeManager != null) {
            mBluetoothLeManager.onResume(getContext());
        }
    }

    /**
     * Leaving the foreground stops pairing and scanning, and the manager is paused after that.
     */
    @Override
    public void onPause() {
        super.onPause();
        mIsInForeground = false;
        stopBluetoothConnect();
        if ( mBluetoothLeManager != null) mBluetoothLeManager.onPause(getContext());

    }

    /**
     * Beacon work stops first. The shine drawable is released 500 ms later on the main thread.
     * Observer removal, receiver unregistration and BLE teardown run in one try block, so
     * super.onDestroy still runs if any of them throws.
     */
    @Override
    public void onDestroy() {
        stopBluetoothConnect();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (shinAnimation != null) {
                    shinAnimation.destroyDrawingCache();
                    shinAnimation.setBackground(null);
                }
                shinAnimationBitmap = null;
                Runtime.getRuntime().gc();
            }
        }, 500);
        try {
            mEBadgeViewModel.getEBadgeList().removeObserver(mBadgeObserver);
            getActivity().unregisterReceiver(mBroadcastReceiver);
            destroyBluetoothConnect();
        } catch (Exception ignored) {

        }
        super.onDestroy();
        if (mBluetoothLeManager != null) mBluetoothLeManager.onDestroy(getContext());
    }

    /**
     * View Pager Action
     */
    private BluetoothStatus getCurrentBluetoothStatus(){
        // These three helpers index by the stored position. onPageSelected sets that position only
        // for badge pages, so while the extra page is showing they read the last badge viewed.
        return mBluetoothStatusList.get(mEBadgeViewModel.getCurrentPosition().getValue());
    }

    private void setCurrentBluetoothStatus(BluetoothStatus status){
        mBluetoothStatusList.set(mEBadgeViewModel.getCurrentPosition().getValue(), status);
    }

    private EBadgeSlider getCurrentEBadgeSlider(){
        return mEBadgeSlider.get(mEBadgeViewModel.getCurrentPosition().getValue());
    }

    /**
     * Builds the pager for the current mBadgeList. With no badges it shows the empty view, sets
     * its title and icon, and locks portrait. Otherwise it removes the orientation lock, shows the
     * navigation bar only in portrait, and installs a new adapter.
     */
    private void setPagerAdapter() {
        Log.d(TAG, "setPagerAdapter");
        if (mBadgeList.size() == 0) {
            mBinding.hktdcfairBadgeSliderview.setVisibility(View.GONE);
            mBinding.hktdcfairEmptyBadge.setVisibility(View.VISIBLE);
            mExtraBadgeTitle.setText(getResources().getString(R.string.my_badge_empty_badge));
            mExtraBadgeIcon.setImageResource(R.drawable.icn_last_card);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            mBinding.hktdcfairBadgeSliderview.setVisibility(View.VISIBLE);
            mBinding.hktdcfairEmptyBadge.setVisibility(View.GONE);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                showNavigationBar();
            } else {
                hideNavigationBar();
            }
            // Views inside the slider are looked up once and reused across later rebuilds.
            if (transferEBadgeLayout == null) {
                transferEBadgeLayout = mBadgeSliderView.findViewById(R.id.transfer_ebadge_layout);
                iconTransferEBadge = mBadgeSliderView.findViewById(R.id.icon_transfer_ebadge);
                transferEBadgeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The transfer screen opens only when the network check passes, and the
                        // click then sends both the click event and the transfer tracking event.
                        boolean validNetwork = DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity());
                        if (validNetwork) {
                            int minimumSeconds = 1500;
                            DORBEFENFairUIUtils.avoidDoubleClicks(v, minimumSeconds);
                            DORBEFENMyBadgeTransferFragment mTransferFrangment = new DORBEFENMyBadgeTransferFragment();
                            showPopOverFragment(mTransferFrangment);
                            DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_eBadge",
                                    "Transfer");
                            DORBEFENMyBadgeTransferFragment.trackEBadgeTransferEvent(getContext(),
                                    "Click", "Transfer", "Transfer");
                        }
                    }
                });
            }
            if (indicatorView == null) {
                indicatorView = mBadgeSliderView.findViewById(R.id.hktdcfair_imageslider_viewPagerIndicator);
                indicatorLayoutParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
            }
            // The adapter gets its own copy of the list, so reassigning mBadgeList later does not
            // change the pages it serves.
            ArrayList arrayList = new ArrayList(mBadgeList);
            badgeSliderAdapter = new BadgePagerAdapter(getContext(), arrayList);
            badgeSliderAdapter.setShouldCacheContent(false);
            mBadgeSliderView.setContentAdapter(badgeSliderAdapter);
            // With caching off and the offscreen limit one above the badge count, every page,
            // including the extra one, stays built and has its EBadgeSlider entry. Example: 3
            // badges give 4 pages and a limit of 4.
            mBadgeSliderView.setOffscreenPageLimit(mBadgeList.size() + 1);

            // set Brightness to max
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.screenBrightness = 1.0f;
            getActivity().getWindow().setAttributes(lp);

            // When the stored position is 0, the company prompt and the view event are triggered
            // here. The prompt still returns early until initPage's 300 ms delay has set
            // isFinishUpdateBadge.
            if (mEBadgeViewModel.getCurrentPosition().getValue() == 0) {
                enterCompanyNamePopup();
                sendBadgeViewGAEvent(mEBadgeViewModel.getCurrentPosition().getValue());
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException for the extra page position; enterCompanyNamePopup catches
     * it.
     */
    final DORBEFENRoomMyBadge getEBadge(int position) {
        return mBadgeList.get(position);
    }

    /**
     * Skips the check for an empty list. Otherwise the device-id check receives refreshAllBadge as
     * its callback.
     */
    private void checkDeviceIdAndRefreshAllBadge() {
        if (mBadgeList == null || mBadgeList.size() <= 0) {
            return;
        }
        DORBEFENEbadgeHelper.getInstance(getContext()).checkEBadgeDeviceID(mBadgeList, getActivity(), () -> refreshAllBadge());
    }

    /**
     * Refreshes every displayed badge with one request that carries all their registration codes.
     */
    public void refreshAllBadge() {
        // Works on the list reference taken at this point. A later observer emission replaces
        // mBadgeList but not this snapshot.
        final FragmentActivity activity = getActivity();
        final List<DORBEFENRoomMyBadge> currentDataList = mBadgeList;

        if (currentDataList.size() == 0) {
            return;
        }
        ArrayList<String> registrationCodeList = new ArrayList<String>();
        for (DORBEFENRoomMyBadge data : currentDataList) {
            registrationCodeList.add(data.getRegistrationCode());
        }
        DORBEFENEbadgeHelper.getInstance(activity).refreshEbadgeWithRegistrationCodeList(registrationCodeList, new DORBEFENRetrofitCallback() {
            @Override
            public void onSuccess(final String result, String responseCode) {
                Log.d(TAG, result);
                // The reply is processed on a new thread because getProfilePhotoImmediate returns
                // a finished Response, which blocks the calling thread until it arrives.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Context context = getContext();
                        if (context == null) {
                            return;
                        }
                        // A reply that does not parse ends processing with nothing written.
                        List<BadgeJson> badgeDataList = DORBEFENBadgeUtils.parseRefreshBadgeDataList(result, "result");
                        if (badgeDataList == null) {
                            return;
                        }

                        List<DORBEFENRoomMyBadge> updatedList = new ArrayList<>();
                        List<DORBEFENRoomMyBadge> deleteList = new ArrayList<>();
                        // Each badge ends up in at most one list. Example: for badges A, B and C,
                        // where the server marks B as deleted, C has changed fields and A's photo
                        // bytes match, deleteList is [B] and updatedList is [C]. A badge missing
                        // from the reply keeps its data but still has its config flags and photo
                        // checked.
                        for (DORBEFENRoomMyBadge data : currentDataList) {
                            BadgeJson badgeJson = getSameRegistrationCodeJson(data, badgeDataList);

                            boolean dataNeedUpdate = false;
                            if (badgeJson != null && badgeJson.getIsMarkedDelete()) {
                                deleteList.add(data);
                                continue;
                            } else if (badgeJson != null && !data.isSame(badgeJson)) {
                                // updateData applies the server fields using the context, and the
                                // badge is marked to be saved.
                                data.updateData(badgeJson, context);
                                dataNeedUpdate = true;
                            }

                            // Config flags are copied from the local badge config for every badge
                            // that is kept, so the photo step below follows the current config.
                            DORBEFENEbadgeConfigData badgeConfigData = DORBEFENEbadgeHelper.getInstance(context)
                                    .getBadgeConfigByRegistrationCode(data.getRegistrationCode());
                            if (badgeConfigData != null) {
                                data.setEnableEBadge(badgeConfigData.isEnableEBadge());
                                data.setEnablePhotoEBadge(badgeConfigData.isEnablePhotoEBadge());
                            }

                            // Badges without photo e-badges skip the photo request and are saved
                            // only if their fields changed.
                            if (!data.isEnablePhotoEBadge()) {
                                if (dataNeedUpdate) {
                                    updatedList.add(data);
                                }
                                continue;
                            }

                            // If the photo request throws IOException, the old photo stays. Status
                            // codes other than 200 and 404 leave it untouched too, and any field
                            // change is still saved.
                            try {
                                Response<ResponseBody> response =
                                        DORBEFENEbadgeHelper.getInstance(context).getProfilePhotoImmediate(data.getRegistrationCode());
                                int statusCode = response.code();
                                if (statusCode == 404) {
                                    data.setEbadgeProfilePhotoImage(null);
                                } else if (statusCode == 200) {
                                    ResponseBody responseBody = response.body();
                                    if (responseBody != null) {
                                        byte[] imageBytes = responseBody.bytes();
                                        // Bytes are compared by content, so an unchanged photo
                                        // does not cause a database write.
                                        if (!Arrays.equals(data.getEbadgeProfilePhotoImage(), imageBytes)) {
                                            data.setEbadgeProfilePhotoImage(imageBytes);
                                            dataNeedUpdate = true;
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (dataNeedUpdate) {
                                updatedList.add(data);
                            }
                        }
                        Log.d(TAG, "Refresh Badge");
                        // Deletes and updates are written only when their lists are non-empty,
                        // with deletes first.
                        if (deleteList.size() > 0) {
                            DORBEFENFairMyBadgeDatabaseHelper.getHelper(context).deleteBadgeList(deleteList);
                        }
                        if (updatedList.size() > 0) {
                            DORBEFENFairMyBadgeDatabaseHelper.getHelper(context).updateBadgeWithDataList(updatedList);
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(String responseCode) {

            }
        });
    }

    /**
     * Returns the first reply entry whose registration code equals this badge's, or null. equals
     * is called on the badge's code, so that code must not be null.
     */
    BadgeJson getSameRegistrationCodeJson(DORBEFENRoomMyBadge data, List<BadgeJson> badgeDataList) {
        for (BadgeJson badgeJson : badgeDataList) {
            if (data.getRegistrationCode().equals(badgeJson.registrationCode)) {
                return badgeJson;
            }
        }
        return null;
    }

    /**
     * Same search as getSameRegistrationCodeJson, but it starts from a code string and calls
     * equals on each entry's code; refreshBadge uses it.
     */
    private static BadgeJson getBadgeJson(List<BadgeJson> badgeDataList, String registrationCode) {
        for (BadgeJson badgeJson : badgeDataList) {
            if (badgeJson.registrationCode.equals(registrationCode)) {
                return badgeJson;
            }
        }
        return null;
    }

    /**
     * Refreshes one badge from its page's refresh button. Without a network only an alert is
     * shown. The badge object that gets updated is the one at the stored position, read now, and
     * is not looked up by registrationCode.
     */
    public void refreshBadge(final String registrationCode) {
        if (!(DORBEFENFairNetworkUtils.checkNetworkCondition(getActivity()))) {
            showNetworkErrorAlertAboutRefreshBadge();
            return;
        }

        final DORBEFENRoomMyBadge currentBadge = getEBadge(mEBadgeViewModel.getCurrentPosition().getValue());
        List<String> registrationCodeList = new ArrayList<String>();
        registrationCodeList.add(registrationCode);
        DORBEFENEbadgeHelper.getInstance(getContext()).refreshEbadgeWithRegistrationCodeList(registrationCodeList
                , new DORBEFENRetrofitCallback() {
                    @Override
                    public void onSuccess(final String result, String message) throws IOException, XmlPullParserException, JSONException {
                        Log.d(TAG, result);
                        final Context context = getContext();
                        if (context == null) {
                            return;
                        }
                        // A reply that does not parse, or that has no entry for this code, shows
                        // the server error. A deletion mark removes the badge and skips the photo
                        // request.
                        List<BadgeJson> badgeDataList = DORBEFENBadgeUtils.parseRefreshBadgeDataList(result, "result");
                        if (badgeDataList == null) {
                            showServerErrorAlertAboutRefreshBadge();
                            return;
                        }
                        final BadgeJson badgeJson = getBadgeJson(badgeDataList, registrationCode);
                        if (badgeJson == null) {
                            showServerErrorAlertAboutRefreshBadge();
                            return;
                        }

                        if (badgeJson.getIsMarkedDelete()) {
                            DORBEFENFairMyBadgeDatabaseHelper.getHelper(context).deleteBadge(currentBadge);
                            return;
                        }

                        // Photo and fields are merged inside the photo callback so one database
                        // write covers both. A 200 with different bytes replaces the photo and a
                        // 404 clears it; any field difference is then applied before saving.
                        DORBEFENEbadgeHelper.getInstance(getContext()).getProfilePhoto(registrationCode, new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                boolean dataNeedUpdate = false;
                                int statusCode = response.code();
                                if (statusCode == 200) {
                                    ResponseBody responseBody = response.body();
                                    if (responseBody == null) {
                                        // Calling onFailure here only shows the error dialog.
                                        // Execution continues to the field comparison, so changed
                                        // text fields are still saved.
                                        onFailure(call, new Throwable("Missing response body."));
                                    } else {
                                        try {
                                            byte[] imageBytes = responseBody.bytes();
                                            if (!Arrays.equals(currentBadge.getEbadgeProfilePhotoImage(), imageBytes)) {
                                                currentBadge.setEbadgeProfilePhotoImage(imageBytes);
                                                dataNeedUpdate = true;
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            onFailure(call, new Throwable(e.getMessage()));
                                        }
                                    }
                                } else if (statusCode == 404) {
                                    currentBadge.setEbadgeProfilePhotoImage(null);
                                    dataNeedUpdate = true;
                                } else {
                                    onFailure(call, new Throwable(response.message()));
                                }

                                if (!currentBadge.isSame(badgeJson)) {
                                    currentBadge.updateData(badgeJson, context);
                                    dataNeedUpdate = true;
                                }
                                if (dataNeedUpdate) {
                                    Log.d(TAG, "Refresh Badge");
                                    DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext()).updateBadge(currentBadge);
                                } else {
                                    Log.d(TAG, "Nothing to refresh");
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Logs the message from the outer refresh reply, not the photo
                                // failure.
                                Log.d(TAG, message);
                                showServerErrorAlertAboutRefreshBadge();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Log.d(TAG, errorMessage);
                        showServerErrorAlertAboutRefreshBadge();
                    }
                });
    }


    /**
     * Called from instantiateItem with the badge's scan status. For a scanned badge it queues the
     * accessed log and coupon collection, marks the page BLE_SCAN_SUCCESS and sends both analytics
     * events. Otherwise it moves the page to BLE_SCANNING regardless of Bluetooth and location,
     * until updateBTIconAndStatus next runs. The status and slider entries for the position must
     * already exist.
     */
    private void handleGreenTick(final boolean status, final int position) {
        Log.d(TAG, "handleGreentick() status=" + status + " position=" + position);
        if (status) {
            // Both requests run on the shared thread pool with the badge taken from mBadgeList
            // here. They are sent every time a page for a scanned badge is instantiated.
            final DORBEFENRoomMyBadge greenTickBadge = mBadgeList.get(position);
            AsyncTask badgeLog = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    DORBEFENEbadgeHelper helper = DORBEFENEbadgeHelper.getInstance(getContext());
                    DORBEFENRoomMyBadge mBadge = greenTickBadge;
                    helper.postEbadgeLog(ContentStore.URL_EBADGE_ACCESSED_LOG,
                            userInfo,
                            mBadge.getFairCode(),
                            mBadge.getFiscalYear());
                    return null;
                }
            };
            AsyncTask coupons = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    ArrayList<DORBEFENRoomMyBadge> badges = new ArrayList<>();
                    DORBEFENRoomMyBadge mBadge = greenTickBadge;
                    if (mBadge != null) {
                        badges.add(mBadge);
                    }
                    DORBEFENCouponHelper helper = DORBEFENCouponHelper.getInstance(getContext());
                    helper.collectCoupons(helper.getCouponRequestBodyMap(userInfo,
                            "5", null, badges),
                            "5",
                            false);
                    return null;
                }
            };
            badgeLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            coupons.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // The success status is written right after both tasks are queued, without waiting for
            // them to finish.
            mBluetoothStatusList.set(position, BluetoothStatus.BLE_SCAN_SUCCESS);
            mEBadgeSlider.get(position).setBlueToothStatus(true, mBluetoothStatusList.get(position));
            sendEbadgeGA(position);
            sendBadgeGAEvent(position, false);
        } else {
            mBluetoothStatusList.set(position, BluetoothStatus.BLE_SCANNING);
            mEBadgeSlider.get(position).setBlueToothStatus(false, mBluetoothStatusList.get(position));
        }
    }

    /**
     * Network
     */

    private void showNetworkErrorAlertAboutRefreshBadge() {
        DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getResources().getString(R.string.messages_hktdcfair_network_unavailable));
    }

    private void showServerErrorAlertAboutRefreshBadge() {
        DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getResources().getString(R.string.my_badge_locked_ebadge_refresh_server_error));
    }

    /**
     * Binds a redeem link to the visitor-id dialog. screenName becomes part of the analytics label
     * when an id is submitted; for example, "NoBadge" gives "MyBadge_NoBadge".
     */
    private void initVisitorTextView(TextView textView, String type) {
        final String screenName = type;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int minimumSeconds = 3000;
                DORBEFENFairUIUtils.avoidDoubleClicks(view, minimumSeconds);
                enterVisitorIdPopup(screenName);
            }
        });
    }

    /**
     * Text of the last visitor-id entry. It refills the dialog when the dialog reopens after a
     * retry, and it is cleared on cancel and after a successful download.
     */
    private String mVmsId = "";

    /**
     * The submit action sits on the negative button and runs through EnterVisitorIdSubmitListener.
     * On success the id is routed by what it needs: a booth number, a last name, both, or neither.
     * Only the last case redeems directly here, and it shows the progress dialog first.
     */
    private void enterVisitorIdPopup(String screenName) {
        CustomDialog dialog = new CustomDialog.Builder(getContext())
                .setTitle(R.string.my_badge_enter_title)
                .setMessage(R.string.my_badge_enter_popup_message)
                .setEditText(mVmsId,
                        getString(R.string.my_badge_enter_placeholder))
                .setNegativeButton(R.string.my_badge_registration_enter_submit,
                        new EnterVisitorIdSubmitListener(screenName) {
                            @Override
                            public void onValidateSuccess( final String visitorId) {
                                final DORBEFENEbadgeHelper helper = DORBEFENEbadgeHelper.getInstance(getContext());
                                boolean needBoothNumber = helper.isNeedBoothNumber(visitorId);
                                boolean needLastName = helper.isNeedLastName(visitorId);
                                if (needBoothNumber && needLastName) {
                                    showInputBoothNumberDialog(visitorId,
                                            BadgeRegistrationDetailDialog.DisplayType.BOTH_BOOTH_NUMBER_AND_LAST_NAME);
                                } else if (needBoothNumber) {
                                    showInputBoothNumberDialog(visitorId,
                                            BadgeRegistrationDetailDialog.DisplayType.ONLY_BOOTH_NUMBER);
                                } else if (needLastName) {
                                    showInputBoothNumberDialog(visitorId,
                                            BadgeRegistrationDetailDialog.DisplayType.ONLY_LAST_NAME);
                                } else {
                                    mProgressDialog.showDialog();
                                    final DORBEFENEbadgeHelper ebadgeHelper = DORBEFENEbadgeHelper.getInstance(getActivity());
                                    ebadgeHelper.verifyBadgeByRegistrationCode(visitorId, new DORBEFENIbmRetrofitCallback<ResponseBody>() {
                                        @Override
                                        public void onSuccess(final String result, String message) throws IOException, XmlPullParserException, JSONException {
                                            // The verify reply must carry response_code "0",
                                            // compared without regard to case. A missing key reads
                                            // as an empty string and fails too, and a failure ends
                                            // in the verify-fail dialog without calling redeem.
                                            JSONObject jsonObject = new JSONObject(result);
                                            String responseCode = jsonObject.optString("response_code");
                                            if (!responseCode.equalsIgnoreCase("0")) {
                                                getResultAfterDownloadBadge(false, "verify_ebadge_fail", visitorId, -1);
                                                return;
                                            }

                                            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                                                @Override
                                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                    // A 200 passes the body text on as success. Any
                                                    // other status passes the error body as a failure
                                                    // together with its status code. An IOException
                                                    // while reading reports a failure with status 0, as
                                                    // does a transport failure.
                                                    try {
                                                        String emptyString = "";
                                                        String responseString;
                                                        int statusCode = response.code();
                                                        if (statusCode == 200) {
                                                            responseString = response.body() != null ? response.body().string() : emptyString;
                                                            getResultAfterDownloadBadge(true, responseString, visitorId, statusCode);
                                                        } else {
                                                            responseString = response.errorBody() != null ? response.errorBody().string() : emptyString;
                                                            getResultAfterDownloadBadge(false, responseString, visitorId, statusCode);
                                                        }
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        getResultAfterDownloadBadge(false, String.valueOf(e.getMessage()), visitorId, 0);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                    getResultAfterDownloadBadge(false, t.getMessage(), visitorId, 0);
                                                }
                                            };

                                            ebadgeHelper.redeemByRegistrationCode(visitorId, callback);
                                        }

                                        @Override
                                        public void onRequestFinish(JSONObject result, String responseCode, boolean isValidConfigLogicResponse) {
                                            // The helper's own validity flag and code go straight
                                            // to the result handler, with status -1.
                                            getResultAfterDownloadBadge(isValidConfigLogicResponse, responseCode, visitorId, -1);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onValidateFail(Boolean shouldRetry, int errorStringRes) {
                                getBadgeFailWithRetryDialog(shouldRetry, errorStringRes).show();
                            }
                        })
                .setCenterButton(getString(R.string.button_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mVmsId = "";
                                dialogInterface.dismiss();
                            }
                        })
                .setCancelable(false)
                .create();
        // Up to 18 characters can be typed; EnterVisitorIdSubmitListener keeps only the first 15
        // as the visitor id.
        dialog.mEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(18)});
        // Places the cursor after any refilled text.
        dialog.mEditText.setSelection(mVmsId.length());
        dialog.show();
    }

    /**
     * Final step of every redeem path. The network check comes first, so even a successful reply
     * ends in the network alert if the connection has dropped by now.
     */
    final void getResultAfterDownloadBadge(boolean isSuccess, String responseCode,
                                           String registrationCode, int httpCode) {
        if (!(DORBEFENFairNetworkUtils.checkNetworkCondition(getContext()))) {
            mProgressDialog.dismissDialog();
            DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getContext().getString(R.string.messages_hktdcfair_network_unavailable));
        } else {
            Log.d(TAG,"getResultAfterDownloadBadge() registrationCode=" + registrationCode);
            if (isSuccess) {
                // A success body that contains EBBE-E-006 is handled as an error and is not parsed
                // as a badge.
                if (responseCode.contains("EBBE-E-006")) {
                    mProgressDialog.dismissDialog();
                    getBadgeFailDialog(R.string.ebbe_error_message_006_200_code).show();
                    return;
                }
                mVmsId = "";
                Type listType = new TypeToken<BadgeJson>() {
                }.getType();
                // The body is parsed as a single BadgeJson. An empty body parses to null and shows
                // the no-response error.
                BadgeJson data = new Gson().fromJson(responseCode, listType);
                if (data == null) {
                    mProgressDialog.dismissDialog();
                    getBadgeFailDialog(R.string.ebbe_error_message_no_response).show();
                    return;
                }
                DORBEFENRoomMyBadge badge = new DORBEFENRoomMyBadge(data, getActivity());
                // mCurrentBadge is set so that the next initPage can find this badge's page by its
                // fair code.
                DORBEFENFairMyBadgeDatabaseHelper.getHelper(getActivity()).checkAndSaveBadge(badge);
                mCurrentBadge = badge;
                mCurrentExtraBadge = false;
                mProgressDialog.dismissDialog();
            } else {
                // The verify-fail marker gets a retry dialog whose OK reopens the visitor-id
                // dialog.
                if (responseCode.equals("verify_ebadge_fail")) {
                    mProgressDialog.dismissDialog();
                    getBadgeFailWithRetryDialog(
                            false,
                            R.string.my_badge_registration_verify_fail).show();
                    return;
                }

                mProgressDialog.dismissDialog();

                try {
                    // Other failures carry a JSON error body, and its errorCode together with the
                    // HTTP status picks the message; -1 means no mapping exists. EBBE-E-012 and
                    // EBBE-E-017 offer a retry, and other codes get a plain dialog. A body that is
                    // not JSON, such as an IOException message passed with status 0, shows the
                    // server-unreachable message.
                    JSONObject jsonObject = new JSONObject(responseCode);
                    String errorCode = jsonObject.optString("errorCode");
                    final int errorMsgRes = DORBEFENBadgeUtils.getRedeemBadgeErrorMessageStringRes(errorCode, httpCode);
                    if (errorMsgRes == -1) {
                        getBadgeFailDialog(R.string.ebbe_error_message_no_response).show();
                    } else if ("EBBE-E-012".equals(errorCode) ||
                            "EBBE-E-017".equals(errorCode)) {
                        getBadgeFailWithRetryDialog(false, errorMsgRes).show();
                    } else {
                        getBadgeFailDialog(errorMsgRes).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    final int errorMsgRes = R.string.messages_hktdcfair_server_unable_to_connect;
                    getBadgeFailDialog(errorMsgRes).show();
                }
            }
        }
    }

    /**
     * Rebuilds the pager on the main thread and picks the landing page in this order. After a
     * transfer it uses page 0. With no current badge it uses the intent's mCurrentPosition. With a
     * current badge that has no fair code it uses the last badge. On the extra page it stays where
     * the slider already is. Otherwise it uses the database position of the current badge's fair
     * code.
     */
    private void initPage() {
        Log.d(TAG, "SliderView.setCurrentItem: initPage()");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                int current;
                // The size is read before setPagerAdapter, so the branch below matches the list
                // the adapter is built from.
                final int size = mBadgeList.size();
                if (transferBadgeUpdatedDatabase) {
                    transferBadgeUpdatedDatabase = false;
                    current = 0;
                } else if (mCurrentBadge == null) {
                    Log.d(TAG, "SliderView.setCurrentItem: mCurrentBadge == null");
                    current = getActivity().getIntent().
                            getIntExtra("mCurrentPosition",0);
                    Log.d(TAG,"getIntExtra mCurrentPosition = " + current);
                } else if (mCurrentBadge.getFairCode() == null) {
                    Log.d(TAG, "SliderView.setCurrentItem: mCurrentBadge.getFairCode() == null");
                    // Example: with 4 badges this lands on index 3, the last badge, and not on the
                    // extra page at 4.
                    current = mBadgeList.size() - 1;
                } else if (mCurrentExtraBadge) {
                    Log.d(TAG, "SliderView.setCurrentItem: mCurrentExtraBadge");
                    current = mBadgeSliderView.getCurrentItem();
                } else {
                    Log.d(TAG, "SliderView.setCurrentItem: getBadgePositionInMyBadgeListWithFairCode");
                    current = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getActivity())
                            .getBadgePositionInMyBadgeListWithFairCode(userInfo.getLegacySsoUid(),
                                    userInfo.getSsoUid(), mCurrentBadge.getFairCode());
                }

                Log.d(TAG, "SliderView.setCurrentItem: current = " + current);

                setPagerAdapter();
                // An empty list resets the stored position to 0. Otherwise the slider moves
                // without animation, and mWaitForSetCurrentItem holds off the company prompt for
                // 300 ms while the page change settles.
                if (size == 0) {
                    mEBadgeViewModel.setCurrentPosition(0);
                } else {
                    mWaitForSetCurrentItem = true;
                    Log.d(TAG, "SliderView.setCurrentItem: current " + current + " false ");
                    mBadgeSliderView.setCurrentItem(current, false);
                    // Only a first landing on page 0 sends the screen event here; a first landing
                    // on any other page does not.
                    if (shouldSendBadgeScreenWhenFirstLaunch) {
                        shouldSendBadgeScreenWhenFirstLaunch = false;
                        if (current == 0) {
                            sendEbadgeGA(current);
                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mWaitForSetCurrentItem = false;
                            isFinishUpdateBadge = true;
                            enterCompanyNamePopup();
                        }
                    }, 300);
                }

                // Handle Beacon
                if (mEBadgeViewModel == null || mBadgeList == null) return;
                // Beacon work starts only when the slider shows a badge page, not the extra page,
                // and no pairing is pending.
                if (mBadgeSliderView != null && mBadgeSliderView.getCurrentItem() < mBadgeList.size()) {
                    Log.d(TAG,"BluetoothLe: tealium: startBeaconWorks 1079");
                    if (mBluetoothLeManager != null && !mBluetoothLeManager.isNeedPairing()) {
                        //如果Beacon没有配对，启动Beacon寻找
                        startBluetoothConnect();
                    }
                }
            }
        });
    }

    /**
     * Stored-position value that means popup mode for the extra page; onCreateView compares the
     * stored position with it.
     */
    private static final int EXTRA_BADGE = -1;

    /**
     * Wires the empty-state view in the fragment layout with the same actions as the extra pager
     * page, then sends the opening screen event for the stored position.
     */
    private void setExtraBadgeItems(View view) {
        view.findViewById(R.id.go_to_fair_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int minimumSeconds = 3000;
                DORBEFENFairUIUtils.avoidDoubleClicks(view, minimumSeconds);
                DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_ExtraBadge", "GoToTradeFair");
                // Popup mode is cleared before navigating, so onConfigurationChanged no longer
                // closes the activity on rotation.
                mNavigationListener.setIsBadgeFramgmentPopUp(false);
                mNavigationListener.onNavigateToActivity(DORBEFENFairBaseActivity.TYPE_TRADE_FAIRS_FROM_HOME);
            }
        });
        view.findViewById(R.id.scan_paper_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int minimumSeconds = 3000;
                DORBEFENFairUIUtils.avoidDoubleClicks(view, minimumSeconds);
                DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_ExtraBadge", "ScanPaperBadge");
                DORBEFENFairQRCodeHistoryHelper.startScanner(getActivity());
            }
        });
        TextView redeemBadge = view.findViewById(R.id.visitor_id_redeem_badge);
        initVisitorTextView(redeemBadge,"NoBadge");
        mExtraBadgeTitle = view.findViewById(R.id.extra_ebadge_title_text);
        mExtraBadgeIcon = view.findViewById(R.id.extra_ebadge_last_card_icon);
        sendEbadgeGA(mEBadgeViewModel.getCurrentPosition().getValue());
    }

    /* CHANGE ViewPager Background resource */

    private void changeBadgeLayout(int currentPosition) {
        // Adjusts one badge page, the slider padding and the page indicator for the current
        // orientation. It returns when that page's EBadgeSlider or its layout does not exist yet.
        DORBEFENRoomMyBadge badge = mBadgeList.get(currentPosition);
        if (mEBadgeSlider.size() <= currentPosition || mEBadgeSlider.get(currentPosition).getItemViewLayout() == null) {
            return;
        }
        // The display metrics follow the current rotation, so height here is the height on screen
        // in the current orientation.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        display.getMetrics(mDisplayMetrics);

        int height = mDisplayMetrics.heightPixels;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mEBadgeSlider.get(currentPosition).setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            mBadgeSliderView.setPadding(mBadgeSliderView.getPaddingLeft(),
                    mBadgeSliderView.getPaddingTop(),
                    mBadgeSliderView.getPaddingRight(),
                    (int) (0.06f * height));
            // Landscape example: a height of 1080 at density 2.75 gives 0.06 × 1080 × -0.95 =
            // -61.56, so the indicator's bottom margin is -61 and the slider's bottom padding is
            // 64. Screens with density 3 or more and height 1800 or more use -0.7 instead.
            indicatorLayoutParams.setMargins(indicatorLayoutParams.leftMargin,
                    indicatorLayoutParams.topMargin,
                    indicatorLayoutParams.rightMargin,
                    ((int) (0.06f * height * (mDisplayMetrics.density < 3.0 || height < 1800 ? -0.95f : -0.7f))));
            indicatorView.setLayoutParams(indicatorLayoutParams);
            // The transfer button is hidden in landscape and shown in portrait only when there are
            // badges.
            transferEBadgeLayout.setVisibility(View.GONE);
            int[] padding = mBadgeSliderView.getDotPadding();
            mBadgeSliderView.setDotPadding(padding[0], padding[1], padding[2], 11);
        } else {
            mEBadgeSlider.get(currentPosition).setOrientation(getResources().getConfiguration().orientation);
            mBadgeSliderView.setPadding(mBadgeSliderView.getPaddingLeft(),
                    mBadgeSliderView.getPaddingTop(),
                    mBadgeSliderView.getPaddingRight(),
                    (int) (height * 0.04f));
            // Portrait example: a height of 2400 at density 3.5 gives 2400 × 0.045 × -0.9 = -97.2,
            // so the margin is -97 and the bottom padding is 96. A screen under density 3 or under
            // 1800 pixels high uses -0.045 × height instead.
            indicatorLayoutParams.setMargins(indicatorLayoutParams.leftMargin,
                    indicatorLayoutParams.topMargin,
                    indicatorLayoutParams.rightMargin,
                    (int) (mDisplayMetrics.density < 3.0 || height < 1800 ? height * -0.045f : height * 0.045f * -0.9f));
            indicatorView.setLayoutParams(indicatorLayoutParams);
            // Caps the transfer icon two pixels below the indicator's current height.
            iconTransferEBadge.setMaxHeight(indicatorView.getHeight() - 2);
            if (mBadgeList.size() != 0) {
                transferEBadgeLayout.setVisibility(View.VISIBLE);
            }


            int[] padding = mBadgeSliderView.getDotPadding();
            mBadgeSliderView.setDotPadding(padding[0], padding[1], padding[2], 22);
        }

        // Only the unlocked badge on the visible page gets the shine drawable. The new drawable
        // replaces the previous one, and the caller starts it.
        if (!badge.isLocked() && mBadgeSliderView.getCurrentItem() == currentPosition) {
            shinAnimation = mEBadgeSlider
                    .get(currentPosition)
                    .getItemViewLayout()
                    .findViewById(R.id.dorbefen_shin_animation);
            shinAnimationBitmap = (AnimationDrawable) getActivity().getResources().getDrawable(R.drawable.hktdcfair_vertical_shin);
            shinAnimation.setBackground(shinAnimationBitmap);
        }
    }

    /**
     * Lays out the selected page and its two neighbours again, skipping indices outside
     * mBadgeList; for example, position 0 with three badges touches pages 0 and 1. The animation
     * is stopped first and started afterwards, so the drawable installed by changeBadgeLayout is
     * the one that runs.
     */
    private void batchChangeBadgeLayout(int orientation, int currentPosition) {
        List<Integer> changePosition = new ArrayList<>();
        changePosition.add(currentPosition-1);
        changePosition.add(currentPosition);
        changePosition.add(currentPosition+1);
        stopShinAnimation();
        for (int i=0;i<changePosition.size();i++){
            if (changePosition.get(i)>-1 && changePosition.get(i)<mBadgeList.size())
            changeBadgeLayout(changePosition.get(i));
        }
        startShinAnimation();
    }

    private void startShinAnimation() {
        if (shinAnimationBitmap != null) {
            shinAnimationBitmap.start();
        }
    }

    private void stopShinAnimation() {
        if (shinAnimationBitmap != null && shinAnimationBitmap.isRunning()) {
            shinAnimationBitmap.stop();
        }
    }

    /**
     * AlertDialog
     */

    private CustomDialog getBadgeFailWithRetryDialog(
            boolean hasTitle, int message) {
        // hasTitle adds the error title. OK reopens the visitor-id dialog with "reInputVMSId" as
        // its analytics screen, and that dialog is refilled with the last typed id from mVmsId.
        CustomDialog.Builder alertDialog = new CustomDialog.Builder(getActivity());
        if (hasTitle) {
            alertDialog.setTitle(getString(R.string.my_badge_enter_error_title));
        }
        alertDialog.setMessage(getString(message));
        alertDialog.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                enterVisitorIdPopup("reInputVMSId");
            }
        });
        return alertDialog.create();
    }

    /**
     * Plain error dialog with a single OK button that only dismisses it.
     */
    private CustomDialog getBadgeFailDialog(int message) {
        CustomDialog.Builder alertDialog = new CustomDialog.Builder(getActivity());
        alertDialog.setMessage(getString(message));
        alertDialog.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return alertDialog.create();
    }

    /**
     * Collects a booth number, a last name or both in a dialog, then runs the same
     * verify-then-redeem chain as the direct path, passing the extra fields to redeem. This path
     * shows no progress dialog, although the result handler dismisses it.
     */
    public void showInputBoothNumberDialog(final String registrationCode, BadgeRegistrationDetailDialog.DisplayType displayType) {
        BadgeRegistrationDetailDialog.ConfirmOnClickListener confirmOnClickListener = (boothNumber, lastName) -> {
            Log.d(TAG, "boothNumber="
                    + boothNumber
                    + " lastName="
                    + lastName);
            final DORBEFENEbadgeHelper ebadgeHelper = DORBEFENEbadgeHelper.getInstance(getActivity());
            ebadgeHelper.verifyBadgeByRegistrationCode(registrationCode, new DORBEFENIbmRetrofitCallback<ResponseBody>() {
                @Override
                public void onSuccess(final String result, String message) throws IOException, XmlPullParserException, JSONException {
                    JSONObject jsonObject = new JSONObject(result);
                    String responseCode = jsonObject.optString("response_code");
                    if (!responseCode.equalsIgnoreCase("0")) {
                        getResultAfterDownloadBadge(false, "verify_ebadge_fail", registrationCode, -1);
                        return;
                    }

                    Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                int statusCode = response.code();
                                String responseString = "";
                                if (statusCode == 200) {
                                    responseString = response.body() != null ? response.body().string() : "";
                                    getResultAfterDownloadBadge(true, responseString, registrationCode, statusCode);
                                } else {
                                    responseString = response.errorBody() != null ? response.errorBody().string() : "";
                                    getResultAfterDownloadBadge(false, responseString, registrationCode, statusCode);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                getResultAfterDownloadBadge(false, String.valueOf(e.getMessage()), registrationCode, 0);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            getResultAfterDownloadBadge(false, t.getMessage(), registrationCode, 0);
                        }
                    };

                    ebadgeHelper.redeemByRegistrationCode(registrationCode, boothNumber, lastName, callback);
                }

                @Override
                public void onRequestFinish(JSONObject result, String responseCode, boolean isValidConfigLogicResponse) {
                    getResultAfterDownloadBadge(isValidConfigLogicResponse, responseCode, registrationCode, -1);
                }
            });
        };

        new BadgeRegistrationDetailDialog.Builder(getContext(), displayType)
                .setOutsideCancelable(false)
                .setOnClickListener(confirmOnClickListener)
                .create()
                .show();
    }

    /**
     * The OK button dismisses the dialog and opens system settings: location source settings for
     * the GPS message, and Bluetooth settings for any other message.
     */
    private CustomDialog errorMessageDialog(int stringId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        return builder.setMessage(getString(stringId))
                .setPositiveButton(getString(R.string.button_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                if (stringId == R.string.my_badge_turn_on_gps) {
                                    intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                                } else {
                                    intent.setAction("android.settings.BLUETOOTH_SETTINGS");
                                }
                                startActivity(intent);
                            }
                        })
                .create();
    }

    /**
     * Called after page selection, after initPage's 300 ms delay, and for page 0 in
     * setPagerAdapter; the checks below let only one prompt be open at a time.
     */
    public void enterCompanyNamePopup() {
        try {
            // The prompt needs isFinishUpdateBadge, no pending setCurrentItem, an empty company
            // name on the current badge and no prompt already open. An out-of-range position
            // throws inside this check and no prompt is shown. The size check below also stops
            // the extra page and an empty list.
            if (isFinishUpdateBadge && !mWaitForSetCurrentItem
                    && TextUtils.isEmpty(getEBadge(mEBadgeViewModel.getCurrentPosition()
                    .getValue()).getCompanyName(getContext()))) {
                if (mIsShowingEnterCompanyDialog) {
                    return;
                }
            } else {
                return;
            }
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        final int size = mBadgeList.size();
        if (mEBadgeViewModel.getCurrentPosition().getValue() == size || size == 0) {
            return;
        }
        // The flag is set before the dialog is posted, so a second call in between returns early.
        // It is cleared only when a non-empty name is saved, and the dialog offers no way to
        // cancel.
        mIsShowingEnterCompanyDialog = true;
        this.runOnUiThread(() -> {
            CustomDialog dialog = new CustomDialog.Builder(getContext())
                    .setMessage(R.string.my_badge_input_ebadge_company_name)
                    .setEditText("", getString(R.string.text_hktdcfair_som_company_name))
                    .setNegativeButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_eBadge",
                                    "enterCompanyName");
                            // The name is stored on the badge that is current when OK is pressed,
                            // not when the prompt opened. Empty input keeps the dialog open and
                            // only asks for the name.
                            String companyName = ((EditText) ((CustomDialog) dialog).mLayoutView.findViewById(com.dorbefen.appgazilib.R.id.etVmsID)).getText().toString();
                            if (TextUtils.isEmpty(companyName)) {
                                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getString(R.string.my_badge_enter_company_name));
                                return;
                            }
                            int position = mEBadgeViewModel.getCurrentPosition().getValue();
                            // The name is written through updateEbadgeCompanyName, shown on the
                            // page, and then saved a second time on the badge re-read from the
                            // database by id.
                            DORBEFENFairMyBadgeDatabaseHelper helper = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext());
                            helper.updateEbadgeCompanyName(getEBadge(position).getId(), companyName);
                            mEBadgeSlider.get(position).getCompanyName().setText(companyName);
                            DORBEFENRoomMyBadge badge = helper.getMyBadgeByID(getEBadge(position).getId());
                            badge.setCompanyName(companyName);
                            helper.updateBadge(badge);
                            dialog.dismiss();
                            mIsShowingEnterCompanyDialog = false;
                        }
                    })
                    .setCancelable(false)
                    .create();
            dialog.show();
        });
    }

    /**
     * Called by the host activity after a transfer. The slider jumps to page 0 right away, and a
     * database change also makes the next initPage land on page 0.
     */
    @Override
    public void transferBadgeSuccess(boolean databaseUpdated) {
        mBadgeSliderView.setCurrentItem(0,false);

        // A call with false leaves an earlier pending true in place.
        if (databaseUpdated) transferBadgeUpdatedDatabase = databaseUpdated;
    }

    /**
     * Requests coarse location at most once per fragment instance and returns whether it is
     * granted now. Example: the first call without the permission sends the request and returns
     * false; later calls return false without asking until the user grants it.
     */
    private boolean checkLocationPermission() {
        final List<String> permissionsList = new ArrayList<>();
        boolean access_coarse_location = true;
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            access_coarse_location = false;
        }
        if (!isCheckLocationPermission) {
            isCheckLocationPermission = true;
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[0]), REQUEST_LOCATION_CODE);
            }
        }
        return access_coarse_location;
    }

    /**
     * OnPageChangeListener
     */

    private ViewPager.OnPageChangeListener OnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Drives the fragment's state from page selection.
        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected() position=" + position);

            // Pairing for the previous page stops on every selection, before the new badge is
            // checked.
            stopBluetoothPairingConnect();
            // Acts only while the slider list covers the badge list, so a page selected during a
            // rebuild, before all pages exist, is ignored. A position equal to the count is the
            // extra page: it sets only the extra flag and leaves the stored position on the last
            // badge viewed.
            if (position<=mBadgeList.size()&&mEBadgeSlider.size()>=mBadgeList.size()) {
                if (position == mBadgeList.size()) {
                    mCurrentExtraBadge = true;
                    sendEbadgeGA(position);
                } else {
                    mEBadgeViewModel.setCurrentPosition(position);
                    batchChangeBadgeLayout(getResources().getConfiguration().orientation,position);
                    mCurrentBadge = getEBadge(position);
                    mCurrentExtraBadge = false;
                    Log.d(TAG, "BluetoothLe: Beacon: startBeaconAdvertisement: check badge status");
                    // The conditions are evaluated left to right and stop at the first false one,
                    // so a location-off prompt appears before any permission request, and the
                    // Bluetooth prompt only after both pass. Pairing starts only for an unscanned
                    // badge inside its green tick period.
                    if (!mCurrentBadge.getScanStatus() && mCurrentBadge.isGreenTickDuration() && checkLocationServiceOn() && checkLocationPermission() && checkBluetoothDeviceOn()) {
                        Log.d(TAG, "BluetoothLe: Beacon: startBeaconAdvertisement: badge status pass");
                        Log.d(TAG, "BluetoothLe: tealium: startBeaconAdvertisement 294");
                        startBluetoothPairingConnect(position);
                    }
                    updateBTIconAndStatus();
                    enterCompanyNamePopup();
                    sendEbadgeGA(position);
                    sendBadgeGAEvent(position, false);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Sends the screen event for a page. With no badges it sends the no-badge screen, and position
     * size is the extra page. For a badge, a scanned badge with a visitor type sends a green-tick
     * screen and an unscanned one sends the plain badge screen. A second sender then reports a
     * visitor-type screen: blur when locked, otherwise the horizontal or portrait variant.
     */
    public void sendEbadgeGA(int position) {
        TealiumScreenSender sender = new TealiumScreenSender(getContext());
        sender.setTypeBadge();
        final int size = mBadgeList.size();
        if (size==0){
            sender.sendTrackDataWithScreenNames("eBadge_NoBadge", "NoBadge");
            AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_NoBadge");
            return;
        }
        // The no-badge event is sent before this range check, so it goes out even for a position
        // of -1.
        if (position < 0 || position > size) return;
        boolean isLandscape;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }
        else {
            isLandscape = false;
        }
        if (position == size) {
            if (isLandscape) {
                sender.sendTrackDataWithScreenNames("eBadge_ExtraBadge_Horizontal", "ExtraBadge_Horizontal");
                AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_ExtraBadge_horizontal");
            } else {
                sender.sendTrackDataWithScreenNames("eBadge_ExtraBadge", "ExtraBadge");
                AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_ExtraBadge");
            }
            return;
        }
        DORBEFENRoomMyBadge badge = mBadgeList.get(position);
        String type = badge.getVisitorType();
        if (badge.getScanStatus() && type != null) {
            String pageName = DORBEFENFairTextUtils.firstLetterUpperCase(type);
            sender.setPageName(pageName);
            if (isLandscape) {
                String tealium = String.format("eBadge_GreenTick_Horizontal_%s", pageName);
                sender.sendTrackDataWithScreenNames(tealium, "GreenTick_Horizontal");
                AnalyticLogger.gaOpenScreenWithScreenName(tealium);
            } else {
                String tealium = String.format("eBadge_GreenTick_%s", pageName);
                sender.sendTrackDataWithScreenNames(tealium, "GreenTick");
                AnalyticLogger.gaOpenScreenWithScreenName(tealium);
            }
        } else if (!badge.getScanStatus()){
            if (isLandscape) {
                sender.sendTrackDataWithScreenName("eBadge_horizontal");
                AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_eBadge_horizontal");
            } else {
                sender.sendTrackDataWithScreenName("eBadge_");
                AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_eBadge");
            }
        }
        if (type != null) {
            TealiumScreenSender updateSender = new TealiumScreenSender(getContext());
            updateSender.setTypeBadge();
            type = DORBEFENFairTextUtils.firstLetterUpperCase(type);
            updateSender.setPageName(type);
            if (badge.isLocked()) {
                updateSender.sendTrackDataWithScreenNames("eBadge_Blur_" + type, "eBadge_Blur");
                AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_eBadge_Blur");
            } else if (isLandscape) {
                updateSender.sendTrackDataWithScreenNames(String.format("eBadge_Horizontal_%s", type), "eBadge_Horizontal");
            } else {
                updateSender.sendTrackDataWithScreenNames(String.format("eBadge_%s", type), "eBadge_");
            }
        }
    }

    /**
     * Reports a badge click labelled fairCode_fiscalYear_registrationCode, for example "A_B_C" for
     * fair A, year B and code C. The extra page and an empty list send nothing. The flag selects
     * the information label; otherwise the scan status selects the green-tick or view label.
     */
    public void sendBadgeGAEvent(int position, boolean showGreenTickDurationDialog) {
        final int size = mBadgeList.size();
        if (size==0) return;
        if (position < size) {
            DORBEFENRoomMyBadge data = getEBadge(position);
            String event_loc = data.getFairCode() +
                    "_" + data.getFiscalYear() +
                    "_" + data.getRegistrationCode();
            if (showGreenTickDurationDialog) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_eBadge_Information", event_loc);
            } else {
                if (data.getScanStatus()) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_eBadge_GreenTick", event_loc);
                } else {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_eBadge_View", event_loc);
                }
            }
        }
    }
    /**
     * Uses the same label as sendBadgeGAEvent, always under the view action; setPagerAdapter calls
     * it for the first page.
     */
    public void sendBadgeViewGAEvent(int position) {
        final int size = mBadgeList.size();
        if (size==0) return;
        // Nothing is sent for the extra page (position size).
        if (position < size) {
            DORBEFENRoomMyBadge data = getEBadge(position);
            String event_loc = data.getFairCode() +
                    "_" + data.getFiscalYear() +
                    "_" + data.getRegistrationCode();
            DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_eBadge_View", event_loc);
        }
    }

    /**
     * Bluetooth
     */

    private boolean checkBluetoothDeviceOn() {
        // Returns the Bluetooth state. When Bluetooth is off and the fragment is attached, it
        // shows the prompt whose OK opens Bluetooth settings, once per fragment instance.
        boolean blueToothState;
        if (!(blueToothState = DORBEFENFairBlueToothUtils.checkBlueToothStatus(getContext()))) {
            if (getActivity() != null && needPopUpBlueTooth) {
                needPopUpBlueTooth = false;
                errorDialog = errorMessageDialog(R.string.my_badge_turn_on_bluetooth);
                errorDialog.show();
            }
        }
        return blueToothState;
    }

    /**
     * Returns the location state. When location is off, it shows the GPS prompt unless one was
     * already shown since the receiver last reset needPopUpGps.
     */
    private boolean checkLocationServiceOn() {
        boolean locationState = false;
        locationState = DORBEFENFairBlueToothUtils.getLocationState(getContext());
        if (locationState) {
            return true;
        } else {
            if (needPopUpGps) {
                needPopUpGps = false;
                gpsErrorDialog = errorMessageDialog(R.string.my_badge_turn_on_gps);
                gpsErrorDialog.show();
            }
        }
        return locationState;
    }

    /**
     * The manager is initialised before any early return, so it is ready even when no pages exist
     * yet. Pairing needs badges, built pages, the foreground, a real device and all three checks
     * to pass. It targets the stored position, and only an unscanned badge inside its green tick
     * period.
     */
    private void startBluetoothConnect() {
        Log.d(TAG, "BluetoothLe: Beacon: startBluetoothConnect()");

        if (mBluetoothLeManager != null && !mBluetoothLeManager.isInitialized()){
            mBluetoothLeManager.initialize();
        }
        if (mEBadgeViewModel == null || mBadgeList== null || mBadgeList.size() == 0) {
            return;
        }
        if (mEBadgeSlider == null || mEBadgeSlider.size() == 0) {
            return;
        }

        if (mBluetoothLeManager == null || !mIsInForeground || DORBEFENFairBlueToothUtils.isEmulator()) {
            return;
        }
        if (checkLocationServiceOn() && checkLocationPermission() && checkBluetoothDeviceOn()) {
            Log.d(TAG, "BluetoothLe: Beacon: startBeaconAdvertisement: check badge status");
            if (mEBadgeViewModel != null && mCurrentBadge != null && !mCurrentBadge.getScanStatus() && mCurrentBadge.isGreenTickDuration()) {
                Log.d(TAG, "BluetoothLe: Beacon: startBeaconAdvertisement: badge status pass");
                int currentPosition = mEBadgeViewModel.getCurrentPosition().getValue();
                Log.d(TAG, "BluetoothLe: tealium: startBeaconAdvertisement 1524");
                startBluetoothPairingConnect(currentPosition);
            }
        }
        // Icons are refreshed whenever the early returns are passed, even if pairing did not
        // start.
        updateBTIconAndStatus();
    }

    /**
     * Repaints every page not already at BLE_SCAN_SUCCESS: BLE_SCANNING when Bluetooth, the coarse
     * location permission and location are all on, and BLE_NOT_OPEN otherwise. It shows no
     * dialogs. Each status index needs a matching mEBadgeSlider entry.
     */
    private void updateBTIconAndStatus() {
        if (mBluetoothStatusList == null || mBluetoothStatusList.size() == 0) {
            return;
        }
        if (DORBEFENFairBlueToothUtils.checkBlueToothStatus(getContext()) && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && DORBEFENFairBlueToothUtils.getLocationState(getContext())) {
            for (int i = 0; i < mBluetoothStatusList.size(); i++) {
                if (mBluetoothStatusList.get(i) != BluetoothStatus.BLE_SCAN_SUCCESS) {
                    mBluetoothStatusList.set(i, BluetoothStatus.BLE_SCANNING);
                    mEBadgeSlider.get(i).setBlueToothStatus(false, mBluetoothStatusList.get(i));
                    if (mEBadgeSlider != null & mEBadgeSlider.get(i) != null){
                        mEBadgeSlider.get(i).setBlueToothStatus(false, BluetoothStatus.BLE_SCANNING);
                    }
                }
            }
        } else {
            for (int i = 0; i < mBluetoothStatusList.size(); i++) {
                if (mBluetoothStatusList.get(i) != BluetoothStatus.BLE_SCAN_SUCCESS) {
                    mBluetoothStatusList.set(i, BluetoothStatus.BLE_NOT_OPEN);
                    if (mEBadgeSlider != null & mEBadgeSlider.get(i) != null){
                        mEBadgeSlider.get(i).setBlueToothStatus(false, BluetoothStatus.BLE_NOT_OPEN);
                    }
                }
            }
        }
    }

    /**
     * Stops both pairing and scanning. It runs on pause, on destroy, and when Bluetooth or
     * location turns off.
     */
    private void stopBluetoothConnect() {
        Log.d(TAG, "BluetoothLe: Beacon: stopBluetoothConnect()");
        if (mBluetoothLeManager != null) {
            mBluetoothLeManager.stopPairingConnect();
        }
        stopDeviceScan();
    }

    /**
     * Final teardown of the manager's BLE work, called only from onDestroy.
     */
    private void destroyBluetoothConnect(){
        Log.d(TAG,"BluetoothLe: Beacon: destroyBluetoothConnect()");
        if (mBluetoothLeManager != null){
            mBluetoothLeManager.destroyBLEWorks();
        }
    }

    private void startDeviceScan(){
        Log.d(TAG,"BluetoothLe: Beacon: startDeviceScan()");
        // The isScanning checks here and in stopDeviceScan make repeated start and stop calls do
        // nothing.
        if (mBluetoothLeManager!=null && !mBluetoothLeManager.isScanning()){
            mBluetoothLeManager.startBLEScan();
        }
    }

    private void stopDeviceScan(){
        Log.d(TAG,"BluetoothLe: Beacon: stopDeviceScan()");
        if (mBluetoothLeManager!=null && mBluetoothLeManager.isScanning()){
            mBluetoothLeManager.stopBLEScan();
        }
    }

    /**
     * Starts the scan if needed, then pairs with the badge at currentPosition unless a pairing is
     * already pending, the badge is locked, or its id is null. Any exception, including a position
     * outside mBadgeList, is swallowed and the method just returns.
     */
    private void startBluetoothPairingConnect(int currentPosition) {
        Log.d(TAG, "BluetoothLe: tealium: startBeaconAdvertisement 1627");
        Log.d(TAG, "BluetoothLe: Beacon: startBeaconAdvertisement() currentPosition=" + currentPosition);
        if (mBluetoothLeManager == null) {
            Log.d(TAG, "BluetoothLe: Beacon: startBeaconAdvertisement() mBeaconService == null");
            return;
        }
        if (!mBluetoothLeManager.isScanning()){
            Log.d(TAG,"BluetoothLe: Beacon: startBeaconAdvertisement() !mBeaconService.isScanning()");
            startDeviceScan();
        }
        try {
            if (mBluetoothLeManager.isNeedPairing()){
                Log.d(TAG, "BluetoothLe: Beacon: mBeaconService.isTransmitting() true");
                return;
            }
            if (mBadgeList.get(currentPosition).isLocked()){
                Log.d(TAG, "BluetoothLe: Beacon: mBadgeList.get(i).isLocked() true");
                return;
            }
            String id = mBadgeList.get(currentPosition).getId();
            if (id == null) {
                Log.d(TAG, "BluetoothLe: Beacon: badgeId != null");
                return;
            }
            Log.d(TAG, "BluetoothLe: Beacon: startBeaconAdvertisement() badgeId = " + id);
            mBluetoothLeManager.startPairingConnect(id);
        } catch (Exception e) {
        }
    }

    /**
     * Stops pairing only when the manager reports that one is pending.
     */
    private void stopBluetoothPairingConnect(){
        Log.d(TAG, "BluetoothLe: Beacon: stopBeaconAdvertisement()");
        if (mBluetoothLeManager == null) return;
        if (mBluetoothLeManager.isNeedPairing()) {
            mBluetoothLeManager.stopPairingConnect();
        }
    }

    /**
     * The uploaded photo is applied to the slider entry at the stored position.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The identity verification request carries the uploaded photo for the badge at the stored
        // position, and data must be non-null when the result is OK.
        if (requestCode == DORBEFENFairBadgeIdentityVerificationActivity.BADGE_IDENTITY_VERIFICATION_REQUEST && resultCode == Activity.RESULT_OK) {
            String eBadgeProfilePhoto = data.getStringExtra("UPLOADED_EBADGE_PROFILE_PHOTO");
            getCurrentEBadgeSlider().setEbadgePhoto(eBadgeProfilePhoto);
        }

    }

    /**
     * Serves one page per badge plus a final extra page; for example, two badges give a count of
     * 3, with position 2 as the extra page. Inflated badge views are cached by position in one map
     * per orientation, and they are reused while the badge's locked state is unchanged.
     */
    class BadgePagerAdapter extends DORBEFENFairPagerAdapter<DORBEFENRoomMyBadge> {

        Context mContext;
        LayoutInflater mLayoutInflater;

        Map<Integer, View> mEBadgeLandLayoutList;
        Map<Integer, View> mEBadgePortLayoutList;

        public BadgePagerAdapter(Context context,
                                 List<DORBEFENRoomMyBadge> badgeList) {
            super(context, badgeList);
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mEBadgeLandLayoutList = new ArrayMap<>();
            mEBadgePortLayoutList = new ArrayMap<>();
        }

        @Override
        public int getCount() {
            return super.getItems().size() + 1;
        }

        /**
         * Builds a badge page, or the extra page at the last position. For a badge page it reuses
         * or inflates the view, attaches click actions, creates a new EBadgeSlider, updates the
         * per-page lists and the layout, and applies the scan status through handleGreenTick,
         * which can send network requests on each build.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d(TAG, "instantiateItem position=" + position);

            View itemView;
            List<DORBEFENRoomMyBadge> badgeList = super.getItems();
            if (position < badgeList.size()) {
                DORBEFENRoomMyBadge myBadgeData = badgeList.get(position);

                if (!isAlreadyRenderedLayout(position)) {
                    itemView = getEBadgeItemView(container, position, myBadgeData);
                } else {
                    Map<Integer, View> viewList = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? mEBadgeLandLayoutList : mEBadgePortLayoutList;
                    itemView = viewList.get(position);
                    // The tag holds the locked state from the last build. Autoboxing yields the
                    // cached Boolean.TRUE or Boolean.FALSE, so this reference comparison detects a
                    // change and triggers a fresh inflate.
                    if (itemView.getTag() != myBadgeData.isLocked()) {
                        itemView = getEBadgeItemView(container, position, myBadgeData);
                    }
                }
                itemView.setTag(myBadgeData.isLocked());

                setEBadgeItemViewClickEvent(itemView, myBadgeData);


                // EBadgeSlider is the class for changing EBadge display
                EBadgeSlider mEBadgeSliderData = new EBadgeSlider(DORBEFENMyBadgeFragment.this.getActivity(),
                        userInfo,
                        getResources(),
                        getEBadge(position),
                        (ConstraintLayout) itemView.findViewById(R.id.my_badge_constraint_layout));
                // A rebuilt page replaces its EBadgeSlider and keeps its status, so that status
                // survives adapter rebuilds. A page with no entry yet appends both, with
                // BLE_NOT_OPEN as its status.
                if (mEBadgeSlider.size() > position) {
                    mEBadgeSliderData.setBlueToothStatus(mBluetoothStatusList.get(position) == BluetoothStatus.BLE_SCAN_SUCCESS, mBluetoothStatusList.get(position));
                    mEBadgeSlider.set(position, mEBadgeSliderData);
                } else {
                    mBluetoothStatusList.add(BluetoothStatus.BLE_NOT_OPEN);
                    mEBadgeSlider.add(mEBadgeSliderData);
                }
                // Runs after the entry exists, because changeBadgeLayout returns early without
                // one.
                changeBadgeLayout(position);

                // The page that is showing becomes mCurrentBadge and, if it is unlocked, gets the
                // shine drawable, which starts 500 ms later.
                if (mBadgeSliderView.getCurrentItem() == position && mEBadgeSlider.size() > position) {
                    mCurrentBadge = getEBadge(position);
                    mCurrentExtraBadge = false;
                    if (!myBadgeData.isLocked()) {
                        shinAnimation = mEBadgeSlider
                                .get(position)
                                .getItemViewLayout()
                                .findViewById(R.id.dorbefen_shin_animation);

                        shinAnimationBitmap = (AnimationDrawable) getActivity().getResources().getDrawable(R.drawable.hktdcfair_vertical_shin);
                        shinAnimation.setBackground(shinAnimationBitmap);
                        new Handler().postDelayed(() -> startShinAnimation(), 500);
                    }
                }
                handleGreenTick(badgeList.get(position).getScanStatus(), position);
            } else {
                itemView = getEBadgeExtraItemView(container, position);
                setEBadgeExtraItemViewClickEvent(itemView, position);
            }
            // Badge pages and the extra page are both added to the container here and returned as
            // the page key.
            container.addView(itemView);

            return itemView;
        }

        /**
         * True only when the orientation is portrait or landscape and that orientation's map
         * already has a view for the position.
         */
        private boolean isAlreadyRenderedLayout(int position) {
            return ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    && mEBadgeLandLayoutList.containsKey(position)) ||
                    ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                            && mEBadgePortLayoutList.containsKey(position));
        }

        /**
         * Picks one of four layouts by locked state and orientation, and stores the view in that
         * orientation's map, replacing any earlier view for the same position.
         */
        private View getEBadgeItemView(ViewGroup containerView, int position, DORBEFENRoomMyBadge myBadgeData) {
            View itemView;

            if (myBadgeData.isLocked()) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    itemView = mLayoutInflater.inflate(R.layout.badge_pager_item_lock_photo_badge, containerView, false);
                    mEBadgePortLayoutList.put(position, itemView);
                } else {
                    itemView = mLayoutInflater.inflate(R.layout.badge_pager_item_lock_photo_badge_land, containerView, false);
                    mEBadgeLandLayoutList.put(position, itemView);
                }
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    itemView = mLayoutInflater.inflate(R.layout.badge_pager_item_photo_badge, containerView, false);
                    mEBadgePortLayoutList.put(position, itemView);
                } else {
                    itemView = mLayoutInflater.inflate(R.layout.badge_pager_item_photo_badge_land, containerView, false);
                    mEBadgeLandLayoutList.put(position, itemView);
                }
            }

            return itemView;
        }

        private View getEBadgeExtraItemView(ViewGroup containerView, int position) {
            View itemView;
            itemView = mLayoutInflater.inflate(R.layout.badge_pager_item_extra_badge, containerView, false);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // In landscape, the extra page's icon becomes a square 15% of the screen height;
                // for example, 1080 pixels gives 162 × 162.
                int height = (int) Math.round(displayMetrics.heightPixels * 0.15);
                ImageView icon = itemView.findViewById(R.id.extra_ebadge_last_card_icon);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(height, height);
                icon.setLayoutParams(linearParams);
            }
            return itemView;
        }

        /**
         * Locked badges in portrait get the photo upload, refresh, photo preview and guide
         * actions. Locked badges in landscape and all unlocked badges get only the Bluetooth icon
         * action, when the layout has that icon.
         */
        private void setEBadgeItemViewClickEvent(View itemView, DORBEFENRoomMyBadge myBadgeData) {
            if (myBadgeData.isLocked() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                RelativeLayout submitContainer = itemView.findViewById(R.id.btn_submit_photo_container);
                submitContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DORBEFENFairBadgeIdentityVerificationActivity.popUp(DORBEFENMyBadgeFragment.this,
                                DORBEFENFairBadgeIdentityVerificationFragment.class,
                                myBadgeData.getRegistrationCode());
                    }
                });

                AppCompatImageButton refreshButton = itemView.findViewById(R.id.top_refresh);
                refreshButton.setOnClickListener(v -> refreshBadge(myBadgeData.getRegistrationCode()));

                RelativeLayout photoUploaded = itemView.findViewById(R.id.photo_uploaded);
                // The preview opens only once a profile photo exists.
                photoUploaded.setOnClickListener(v -> {
                    if (myBadgeData.getEbadgeProfilePhotoImage() != null) {
                        int minimumSeconds = 1500;
                        DORBEFENFairUIUtils.avoidDoubleClicks(v, minimumSeconds);
                        DORBEFENFairBadgeIdentityVerificationActivity.popUp(DORBEFENMyBadgeFragment.this,
                                DORBEFENFairPreviewPhotoFragment.class,
                                myBadgeData.getRegistrationCode());
                    }
                });

                View.OnClickListener popupListener = v -> {
                    // A verified badge opens the e-badge zone guide, and an unverified one opens
                    // the registration counter guide.
                    if (myBadgeData.isInfoVerified()) {
                        DORBEFENFairBadgeGuideActivity.popUpEBadgeZone(getActivity());
                    } else {
                        DORBEFENFairBadgeGuideActivity.popUpRegistrationCounter(getActivity());
                    }
                };

                RelativeLayout photoLocked = itemView.findViewById(R.id.photo_locked);
                photoLocked.setOnClickListener(popupListener);

                RelativeLayout infoLayout = itemView.findViewById(R.id.rl_info);
                infoLayout.setOnClickListener(popupListener);

                TextView tvLockBadgeInstruction = itemView.findViewById(R.id.tvLockBadgeInstruction);
                if (myBadgeData.isExhibitorOrStorage()) {
                    tvLockBadgeInstruction.setText(R.string.my_badge_locked_ebadge_exhibitor_instruction);
                } else {
                    tvLockBadgeInstruction.setText(R.string.my_badge_locked_ebadge_instruction);
                }
            } else {
                ImageView bluetoothButton = itemView.findViewById(R.id.blue_tooth_image);
                if (bluetoothButton != null) {
                    bluetoothButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The icon opens Bluetooth settings only when Bluetooth is off and the
                            // stored page's status is BLE_NOT_OPEN. That status comes from the
                            // stored position, not necessarily from this page.
                            if (!DORBEFENFairBlueToothUtils.checkBlueToothStatus(getContext()) && getCurrentBluetoothStatus() == BluetoothStatus.BLE_NOT_OPEN) {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.BLUETOOTH_SETTINGS");
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Same actions as setExtraBadgeItems, with "ExtraBadge" as the analytics screen for the
         * redeem link.
         */
        private void setEBadgeExtraItemViewClickEvent(View itemView, int position) {
            itemView.findViewById(R.id.go_to_fair_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int minimumSeconds = 3000;
                    DORBEFENFairUIUtils.avoidDoubleClicks(view, minimumSeconds);
                    DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_ExtraBadge", "GoToTradeFair");
                    mNavigationListener.setIsBadgeFramgmentPopUp(false);
                    mNavigationListener.onNavigateToActivity(DORBEFENFairBaseActivity.TYPE_TRADE_FAIRS_FROM_HOME);
                }
            });
            itemView.findViewById(R.id.scan_paper_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int minimumSeconds = 3000;
                    DORBEFENFairUIUtils.avoidDoubleClicks(view, minimumSeconds);
                    DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_ExtraBadge", "ScanPaperBadge");
                    DORBEFENFairQRCodeHistoryHelper.startScanner(getActivity());
                }
            });
            TextView redeemBadge = itemView.findViewById(R.id.visitor_id_redeem_badge);
            initVisitorTextView(redeemBadge, "ExtraBadge");
        }

    }

    /**
     * Submit handler for the visitor-id dialog. It stores the typed text in mVmsId, validates it,
     * and then either jumps to a badge already stored, reports a validation error, or passes the
     * 15-character id to onValidateSuccess.
     */
    abstract class EnterVisitorIdSubmitListener implements DialogInterface.OnClickListener {

        private final String mScreenName;

        public EnterVisitorIdSubmitListener(String screenName) {
            mScreenName = screenName;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The click is labelled with the screen name, for example "MyBadge_ExtraBadge".
            DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_" + mScreenName, "SubmitVisitorNo");
            final EditText editText =
                    ((CustomDialog)dialog).mLayoutView.findViewById(com.dorbefen.appgazilib.R.id.etVmsID);
            mVmsId = editText.getText().toString();
            // An invalid id closes the dialog and shows the format error, whose OK reopens the
            // entry dialog.
            if (!DORBEFENFairTextUtils.validVisitorId(mVmsId)) {
                dialog.dismiss();
                onValidateFail(false, R.string.ebbe_error_message_007_200_code);
                return;
            }
            // substring needs at least 15 characters, so this line depends on validVisitorId
            // having rejected shorter text.
            final String visitorId = mVmsId.substring(0, 15);
            int badgeInLocalPosition = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext())
                    .getBadgePositionInMyBadgeList(
                            userInfo.getLegacySsoUid(), userInfo.getSsoUid(), visitorId);
            // A badge already stored for this account is not redeemed again. The slider scrolls to
            // it with animation, and the page change updates the state.
            if (badgeInLocalPosition > -1) {
                dialog.dismiss();
                Log.d(TAG, "SliderView.setCurrentItem: badgeInLocalPosition " + badgeInLocalPosition + " true");
                mBadgeSliderView.setCurrentItem(badgeInLocalPosition,true);
            } else {
                final DORBEFENEbadgeHelper helper = DORBEFENEbadgeHelper.getInstance(getContext());
                // Statuses not listed below leave errMsg at -1 and count as valid. Android
                // resource ids are positive, so errMsg > 0 means one of the cases matched. A
                // config that is not ready also starts a config reload before the error is shown.
                final DORBEFENEbadgeHelper.BadgeRedeemValidStatus validStatus =
                        helper.validEbadgeStatus(userInfo, visitorId);
                dialog.dismiss();
                int errMsg = -1;
                boolean errShowTitle = true;
                switch (validStatus) {
                    case BADGE_CONFIG_NOT_READY:
                        helper.refreshBadgeConfigFromApi();
                        errMsg = R.string.messages_hktdcfair_server_unable_to_connect;
                        break;
                    case BADGE_CONFIG_NOT_FOUND:
                        errShowTitle = false;
                        errMsg = R.string.ebbe_error_message_008_404_code;
                        break;
                    case HIGHER_TYPE_BADGE_ALREADY_REDEEMED:
                        errMsg = R.string.text_hktdcfair_fair_ebadge_already_redeem;
                        break;
                    case DISABLE_PAPER_BADGE_TO_E_BADGE:
                        errMsg = R.string.my_badge_registration_not_available;
                        break;
                }
                if (errMsg > 0) {
                    onValidateFail(errShowTitle, errMsg);
                } else {
                    onValidateSuccess(visitorId);
                }
            }
        }

        public abstract void onValidateSuccess(String visitorId);

        public abstract void onValidateFail(Boolean previousDialog, int errMsg);

    }
}
