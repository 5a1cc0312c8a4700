/*
 * Shows the user's electronic badges as pages of a swipeable slider, followed by one extra page
 * for adding a badge, and runs a beacon scan for the badge on screen so that badge can be marked
 * as scanned. The view model holds the badge list and the current position. Every list change goes
 * through initPage, which rebuilds the adapter in setPagerAdapter. The adapter's instantiateItem
 * builds an EBadgeSlider for each page and grows the per-position Bluetooth status list alongside
 * it. Scan results arrive in onPostMessage, and Bluetooth, location and refresh broadcasts arrive
 * in mBroadcastReceiver; both update those statuses and restart scanning. The refresh paths fetch
 * badge data and profile photos again and write to the local database only when something differs.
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairMybadgeBinding;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.mybadge.identityverification.DORBEFENFairBadgeIdentityVerificationActivity;
import com.dorbefen.hktdcfair.feature.mybadge.terms.DORBEFENTermsActivity;
import com.dorbefen.hktdcfair.feature.tutorial.DORBEFENFairTutorialActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.DORBEFENFairMyBadgeData;
import com.dorbefen.hktdcfair.service.DORBEFENMyBadgeScanResultReceiver;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.beacon.BeaconActivityViewModel;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairBlueToothUtils;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairSliderAdapter;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairViewSliderView;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the scan-result listener for the receiver created in onCreate, so scan outcomes come
 * back to onPostMessage. It also acts as the adapter callback, so the refresh button on a locked
 * page reaches refreshClickedBadge through the adapter's weak reference.
 */
public class EBadgeFragment extends DORBEFENFairNavigationBaseFragment implements DORBEFENMyBadgeScanResultReceiver.OnReceiveScanResultListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        DORBEFENFairNavigationBaseFragment.DataBindingInstance,
        BeaconActivityViewModel.ViewModelObserver,
        ViewPagerAdapterCallback {
    /**
     * Beacon state of one badge page, kept in mBluetoothStatusList and shown by its EBadgeSlider.
     * Several paths refuse to move a position that has reached BLE_SCAN_SUCCESS back to
     * BLE_NOT_OPEN. A scan restart in startBeaconScanning still sets it to BLE_SCANNING.
     */
    public enum BluetoothStatus {
        BLE_NOT_OPEN,
        BLE_SCANNING,
        BLE_SCAN_SUCCESS
    }

    private static final String TAG = "EBadgeFragment";
    /**
     * Sent by refreshClickedBadge after a badge changes. The fragment's own receiver listens for
     * it, and because the action matches both of its branches, the Bluetooth and location checks
     * are both run again.
     */
    public static final String ACTION_EBADGE_REFRESHED = "com.dorbefen.hktdcfair.action.ACTION_EBADGE_REFRESHED";
    /**
     * Static, so each new fragment instance replaces it in onCreate before handing it to the view
     * model. onDestroy clears it.
     */
    private static DORBEFENMyBadgeScanResultReceiver mProgressReceiver;
    /**
     * The slider view is taken from the binding in setPagerAdapter. mPageListenerView records
     * which slider already has the page-change listener, so repeated adapter rebuilds do not stack
     * listeners.
     */
    private DORBEFENFairViewSliderView mImageSliderView;
    private DORBEFENFairViewSliderView mPageListenerView;
    private ViewPagerAdapter pagerAdapter;
    private ImageView shinAnimation;
    private AnimationDrawable shinAnimationBitmap;
    private EBadgeViewModel mEBadgeViewModel;
    /**
     * mEBadgeSlider and mBluetoothStatusList are parallel lists indexed by page position.
     * instantiateItem appends to both together, and every lookup by the view model's current
     * position depends on that alignment.
     */
    private List<EBadgeSlider> mEBadgeSlider = new ArrayList<>();
    private List<BluetoothStatus> mBluetoothStatusList = new ArrayList<>();
    private DORBEFENFairAccountInfo userInfo;
    /**
     * The badge initPage tries to land on after a rebuild. It is set when a page is selected, when
     * a badge is downloaded, and when the adapter instantiates the page currently shown.
     */
    private DORBEFENFairMyBadgeData mCurrentBadge = null;
    private View badgeTermsOutBadgeLayout;
    private BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Blocks a second start while a scan is active. Only stopBeaconScanning clears it back to
     * false.
     */
    private boolean mIsBeaconRunning = false;
    /**
     * One-shot flags so the location and Bluetooth settings dialogs do not reappear on every scan
     * attempt. The receiver resets the location flag when providers change. Nothing in this class
     * sets the Bluetooth flag back to true, so that dialog comes up at most once per fragment
     * instance.
     */
    private boolean needPopUpGps = true;
    private boolean needPopUpBlueTooth = true;
    private CustomDialog errorDialog, gpsErrorDialog;
    private BeaconActivityViewModel mBeaconActivityViewModel;
    /**
     * Gates startBeaconScanning. It is true from onViewCreated or onResume until onPause.
     */
    private boolean mIsInForeground = false;
    /**
     * Together with mWaitForSetCurrentItem, this gates enterCompanyNamePopup. The prompt only
     * appears after a badge update has finished and the pager is not in the middle of a
     * programmatic jump.
     */
    private boolean isFinishUpdateBadge = false;
    private boolean mWaitForSetCurrentItem = false;
    /**
     * Stops a second company-name dialog from stacking while one is open. It is cleared only after
     * a non-empty name is submitted.
     */
    private boolean mIsShowingEnterCompanyDialog = false;
    /**
     * Ensures the location permission request is made at most once per fragment instance.
     */
    private boolean isCheckLocationPermission = false;
    /**
     * The page indicator and its layout params are cached on the first non-empty setPagerAdapter.
     * changeBadgeLayout then changes the same params object in place for each orientation.
     */
    private View indicatorView;
    private RelativeLayout.LayoutParams indicatorLayoutParams;

    private DORBEFENFairProgressDialog mProgressDialog;
    private FragmentHktdcfairMybadgeBinding mBinding;

    public EBadgeFragment() { }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.my_badge_title);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_mybadge;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_mybadge;
    }

    /**
     * The toolbar tutorial button opens the same tutorial that onViewCreated shows on first open,
     * with the same request code.
     */
    @Override
    protected void bindLayoutWithToolBarActions(View toolBarView) {
        ImageButton hktdcfairNavbarEbadgeTutorial = toolBarView.findViewById(R.id.hktdcfair_navbar_ebadge_tutorial);
        hktdcfairNavbarEbadgeTutorial.setOnClickListener((View v) -> {
            DORBEFENFairTutorialActivity.popUpEbadgeTutorial(getActivity(), RESULTCODE);
        });
    }

    @Override
    public void onPostMessage(int resultCode, String badgeId, boolean status) {
        if (getActivity() != null) {
            isFinishUpdateBadge = true;
            mEBadgeViewModel.reload();
            if (resultCode == 200) {
                // The id match ignores case. The loop also stops at the first badge whose id is
                // null, so badges after it are never matched.
                for (int index = 0; index < mEBadgeViewModel.getEBadgeList().getValue().size() && mEBadgeViewModel.getEBadgeList().getValue().get(index).getId() != null; index++) {
                    if (mEBadgeViewModel.getEBadgeList().getValue().get(index).getId().equalsIgnoreCase(badgeId)) {
                        mEBadgeViewModel.getEBadgeList().getValue().get(index).setScanStatus(status);
                        if (status) {
                            // The loop counter changes on each pass, so a fixed copy is captured
                            // by the two anonymous tasks below.
                            int position = index;
                            AsyncTask postEbadgeAccessLogAsyncTask = new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    DORBEFENEbadgeHelper.getInstance(getContext()).postEbadgeLog(
                                            ContentStore.URL_EBADGE_ACCESSED_LOG,
                                            userInfo,
                                            mEBadgeViewModel.getEBadgeList().getValue().get(position).getFairCode(),
                                            mEBadgeViewModel.getEBadgeList().getValue().get(position).getFiscalYear()
                                    );
                                    return null;
                                }
                            };

                            AsyncTask etEbadgeGreenTickCouponAsyncTask = new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    DORBEFENCouponHelper.getInstance(getContext()).getCoupons(userInfo, "5", null, mEBadgeViewModel.getEBadgeList().getValue().get(position), false, null);
                                    return null;
                                }
                            };

                            // Running on the thread pool executor lets the access log post and the
                            // coupon fetch run in parallel instead of queuing on the serial
                            // default executor.
                            postEbadgeAccessLogAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            etEbadgeGreenTickCouponAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            // A successful scan is recorded per position and pushed to that page's
                            // slider. Screen and event analytics are then sent for the page
                            // currently shown, which may not be the page that was matched.
                            mBluetoothStatusList.set(index, BluetoothStatus.BLE_SCAN_SUCCESS);
                            mEBadgeSlider.get(index).setBlueToothStatus(true, mBluetoothStatusList.get(index));
                            sendEbadgeGA(mEBadgeViewModel.getCurrentPosition().getValue());
                            sendBadgeGAEvent(mEBadgeViewModel.getCurrentPosition().getValue(), false);
                        } else {
                            mBluetoothStatusList.set(index, BluetoothStatus.BLE_SCANNING);
                            mEBadgeSlider.get(index).setBlueToothStatus(false, mBluetoothStatusList.get(index));
                        }
                        // Only the visible badge restarts scanning. The inner startBeaconScanning
                        // overload still returns early if a scan is already marked running.
                        if(index == mEBadgeViewModel.getCurrentPosition().getValue()){
                            startBeaconScanning(index);
                        }
                        break;
                    }
                }
            } else if (resultCode == 201) {
                initPage();
            } else if (resultCode == 202) {
                enterCompanyNamePopup();
            }
        }
    }

    @Override
    public void onPostProgress(int resultCode) {
    }

    /**
     * Handles only the location request code. The flag is true only if every requested permission
     * was granted. An empty result array sets it to false and scanning is not retried.
     * startBeaconScanning checks the permission itself rather than reading this flag.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUESTLOCATINOCODE: {
                if (grantResults.length > 0) {
                    boolean isAllGranted = true;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            isAllGranted = false;
                        }
                    }
                    locationPermissionGranted = isAllGranted;
                    // A zero delay posts the restart to the main looper, so it runs after this
                    // callback has returned.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            startBeaconScanning(mEBadgeViewModel.getCurrentPosition().getValue());
                        }
                    }, 0);

                } else {
                    locationPermissionGranted = false;
                }
                return;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mNavigationListener.getIsBadgeFramgmentPopUp() && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().finish();
        } else {
            if (mEBadgeViewModel.getEBadgeList().getValue().size() > 0) {
                int currentPosition = mEBadgeViewModel.getCurrentPosition().getValue();
                int currentItem = mImageSliderView.getCurrentItem();
                // onPageSelected ignores the extra page, so the view model stays on the last badge
                // while the slider shows the extra page. Example with 3 badges: slider at 3 and
                // view model at 2 gives 3 == 2 + 1, so page 3 is restored.
                if (currentItem == (currentPosition + 1)) {
                    currentPosition = currentItem;
                }

                mImageSliderView.setContentAdapter(pagerAdapter);
                mImageSliderView.setCurrentItem(currentPosition);
            }

            sendEbadgeGA(mEBadgeViewModel.getCurrentPosition().getValue());
        }
    }

    @Override
    public ViewDataBinding getBinding(LayoutInflater inflater, ViewGroup container) {
        mBinding = DataBindingUtil.inflate(inflater, getContentLayoutRes(), container, false);
        return mBinding;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start position comes from the launching intent's "mCurrentPosition" extra and
        // defaults to 0. onCreateView treats -1 as popup mode. Every list change after this
        // reaches initPage through mBadgeOberver.
        mEBadgeViewModel = ViewModelProviders.of(this).get(EBadgeViewModel.class);
        mEBadgeViewModel.setCurrentPosition(getActivity().getIntent().getIntExtra("mCurrentPosition", 0));
        mEBadgeViewModel.getEBadgeList().observe(this, mBadgeOberver);

        // The receiver is given a Handler created on the main thread, so onPostMessage is
        // delivered on the UI thread.
        mProgressReceiver = new DORBEFENMyBadgeScanResultReceiver(new Handler(), this);
        mEBadgeViewModel.setProgressReceiver(mProgressReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        mProgressDialog = new DORBEFENFairProgressDialog(getActivity());
        mBeaconActivityViewModel = BeaconActivityViewModel.getHelper(getActivity());
        mBeaconActivityViewModel.setObserver(this);

        // Position -1 marks a popup launch. onConfigurationChanged reads this flag to decide
        // whether portrait rotation should close the activity.
        if(mEBadgeViewModel.getCurrentPosition().getValue() == -1){
            mNavigationListener.setIsBadgeFramgmentPopUp(true);
        }
        userInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();

        // The reload must come before refreshAllBadge, which reads the current list to build its
        // registration codes. An empty list makes that refresh return at once.
        mEBadgeViewModel.reload();
        refreshAllBadge();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.addAction(ACTION_EBADGE_REFRESHED);
        // This registration is paired with unregisterReceiver in onDestroy. The
        // ACTION_EBADGE_REFRESHED entry lets the fragment react to its own refresh broadcast.
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);

        DORBEFENEbadgeHelper.getInstance(getContext()).downloadAllBadge(null, null);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState){
        // Starting the shine here has effect only if instantiateItem or changeBadgeLayout has
        // already assigned the drawable. The tutorial pops up when the ebadge helper reports a
        // first-time open.
        super.onViewCreated(view, savedInstanceState);
        mIsInForeground= true;
        startShinAnimation();
        if(DORBEFENEbadgeHelper.getInstance(getContext()).isFirstTimeOpenMyBadge()) {
            DORBEFENFairTutorialActivity.popUpEbadgeTutorial(getActivity(), RESULTCODE);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        mIsInForeground= true;
        sendEbadgeGA(mEBadgeViewModel.getCurrentPosition().getValue());
        DORBEFENFairMyBadgeDatabaseHelper.getHelper(getActivity()).checkingBadgeStatus();
        startBeaconScanning(mEBadgeViewModel.getCurrentPosition().getValue());
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsInForeground = false;
        stopBeaconScanning();
    }

    @Override
    public void onDestroy() {
        stopBeaconScanning();
        clearLayoutParams();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(shinAnimation != null) {
                    shinAnimation.destroyDrawingCache();
                    shinAnimation.setBackground(null);
                }
                shinAnimationBitmap = null;
                Runtime.getRuntime().gc();
            }
        }, 500);
        mEBadgeViewModel.getEBadgeList().removeObserver(mBadgeOberver);
        mBeaconActivityViewModel.onDestroyModel(getActivity());
        mBeaconActivityViewModel = null;
        getActivity().unregisterReceiver(mBroadcastReceiver);
        mProgressReceiver = null;
        super.onDestroy();
    }

    /**
     * Request code passed when the ebadge tutorial is popped up.
     */
    private static final int RESULTCODE = 1024;

    /**
     * Request code for the location permission request, matched in onRequestPermissionsResult.
     */
    private static final int REQUESTLOCATINOCODE = 203;

    /**
     * Starts as true and is overwritten only by onRequestPermissionsResult.
     */
    private boolean locationPermissionGranted = true;

    /**
     * Every change to the observed badge list triggers a full rebuild through initPage.
     */
    private Observer<List<DORBEFENFairMyBadgeData>> mBadgeOberver = new Observer<List<DORBEFENFairMyBadgeData>>() {
        @Override
        public void onChanged(@Nullable List<DORBEFENFairMyBadgeData> dorbefenFairMyBadgeData) {
            initPage();
        }
    };

    private Observer<Integer> mCurrentPosionOberver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer currentPosition) {
        }
    };

    /**
     * ACTION_EBADGE_REFRESHED matches both branches. In the Bluetooth branch, the turning-off, off
     * and on states all return early, so the location branch runs for the Bluetooth action only in
     * other adapter states, such as turning on. On an emulator the Bluetooth branch does nothing
     * and falls through to the location checks.
     */
    public final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED) || action.equals(ACTION_EBADGE_REFRESHED)) {
                if (DORBEFENEbadgeHelper.isEmulator()) {
                } else if (btAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                    return;
                } else if (btAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    // The status and slider lookups index the lists by the current position. They
                    // throw when no badge page exists there, for example with an empty list or on
                    // the extra page, and the catch makes the receiver return quietly.
                    try {
                        if (getCurrentBluetoothStatus() == BluetoothStatus.BLE_SCANNING) {
                            setCurrentBluetoothStatus(BluetoothStatus.BLE_NOT_OPEN);
                            getCurrentEBadgeSlider().setBlueToothStatus(false, getCurrentBluetoothStatus());
                            stopBeaconScanning();
                        }
                    } catch (Exception e) {
                    } catch (Throwable e) {
                    }
                    return;
                } else if (btAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    if (getActivity() != null) {
                        if(errorDialog != null) {
                            errorDialog.dismiss();
                        }
                        // The current position equals the slider count on the extra page, so the
                        // status is only changed on a real badge page. startBeaconScanning applies
                        // its own guards for the extra page.
                        if (mEBadgeViewModel.getCurrentPosition().getValue() < mEBadgeSlider.size()) {
                            setCurrentBluetoothStatus(BluetoothStatus.BLE_SCANNING);
                            getCurrentEBadgeSlider().setBlueToothStatus(false, BluetoothStatus.BLE_SCANNING);
                        }
                        startBeaconScanning(mEBadgeViewModel.getCurrentPosition().getValue());
                    }
                    return;
                }
            }
            // When location becomes available, any location dialog is dismissed and the current
            // page goes back to scanning. When it is off, the popup flag is reset so the dialog is
            // shown again, replacing any previous one. The badge is downgraded to BLE_NOT_OPEN
            // unless it has already scanned successfully.
            if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION) || action.equals(ACTION_EBADGE_REFRESHED)) {
                if (DORBEFENFairBlueToothUtils.getLocationState(getContext())) {
                    if (getActivity() != null) {
                        if(gpsErrorDialog != null) {
                            gpsErrorDialog.dismiss();
                        }
                        setCurrentBluetoothStatus(BluetoothStatus.BLE_SCANNING);
                        getCurrentEBadgeSlider().setBlueToothStatus(false, BluetoothStatus.BLE_SCANNING);
                        startBeaconScanning(mEBadgeViewModel.getCurrentPosition().getValue());
                    }
                } else {
                    needPopUpGps = true;
                    if (needPopUpGps) {
                        needPopUpGps = false;
                        if(gpsErrorDialog != null) {
                            gpsErrorDialog.dismiss();
                        }
                        gpsErrorDialog = errorMessageDialog(R.string.my_badge_turn_on_gps);
                        gpsErrorDialog.show();
                    }
                    if (mBluetoothStatusList.get(mEBadgeViewModel.getCurrentPosition().getValue()) != BluetoothStatus.BLE_SCAN_SUCCESS) {
                        mBluetoothStatusList.set(mEBadgeViewModel.getCurrentPosition().getValue(), BluetoothStatus.BLE_NOT_OPEN);
                        mEBadgeSlider.get(mEBadgeViewModel.getCurrentPosition().getValue()).setBlueToothStatus(false, BluetoothStatus.BLE_NOT_OPEN);
                    }
                }
            }
        }
    };

    /**
     * Has two modes. With no badges it shows the empty view, locks the screen to portrait and
     * wires the empty-view buttons. Otherwise it unlocks orientation, caches the slider views,
     * attaches the page listener once and installs a new adapter on every call.
     */
    private void setPagerAdapter() {
        Log.d(TAG, "setPagerAdapter");
        if (mEBadgeViewModel.getEBadgeList().getValue().size() == 0) {
            mBinding.hktdcfairBadgeSliderview.setVisibility(View.GONE);
            mBinding.hktdcfairEmptyBadge.setVisibility(View.VISIBLE);
            //for lock orientation
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mBinding.goToFairBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_NoBadge", "GoToTradeFair");
                    mNavigationListener.onNavigateToActivity(DORBEFENFairBaseActivity.TYPE_TRADE_FAIRS_FROM_HOME);
                }
            });
            mBinding.scanPaperBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_NoBadge", "ScanPaperBadge");
                    onNavigateToQRCode();
                }
            });
            initVisitorTextView(mBinding.visitorIdRedeemBadge, "NoBadge");
            sendEbadgeGA(mEBadgeViewModel.getCurrentPosition().getValue());
        } else {
            //for unlock orientation
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            mBinding.hktdcfairBadgeSliderview.setVisibility(View.VISIBLE);
            mBinding.hktdcfairEmptyBadge.setVisibility(View.GONE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                showNavigationBar();
            } else {
                hideNavigationBar();
            }

            mImageSliderView = mBinding.hktdcfairBadgeSliderview;

            if (badgeTermsOutBadgeLayout == null) {
                badgeTermsOutBadgeLayout = mImageSliderView.findViewById(R.id.badge_terms_out_badge_layout);
                badgeTermsOutBadgeLayout.setVisibility(View.GONE);
            }

            if (indicatorView == null) {
                indicatorView = mImageSliderView.findViewById(R.id.hktdcfair_imageslider_viewPagerIndicator);
                indicatorLayoutParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
            }

            // The listener is added only when the slider view instance changes. This keeps one
            // listener per slider, even though setPagerAdapter runs on every badge list change.
            if (mPageListenerView != mImageSliderView) {
            mPageListenerView = mImageSliderView;
            mImageSliderView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Acts only when sliders exist for every badge and the selected page is a
                    // badge page. Selecting the extra page changes nothing, so the view model
                    // keeps the last badge. Scanning stops before the position changes and
                    // restarts for the new badge afterwards.
                    if (position < mEBadgeSlider.size() && mEBadgeSlider.size() == mEBadgeViewModel.getEBadgeList().getValue().size()) {
                        stopBeaconScanning();
                        mEBadgeViewModel.setCurrentPosition(position);
                        batchChangeBadgeLayout(getResources().getConfiguration().orientation, position);
                        mCurrentBadge = mEBadgeViewModel.getEBadge(position);
                        startBeaconScanning(position);
                        enterCompanyNamePopup();
                        sendEbadgeGA(position);
                        sendBadgeGAEvent(position, false);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    Log.d("state", String.valueOf(state));
                    // Scanning stops as soon as a drag begins, so the previous badge's scan does
                    // not continue during the swipe.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        stopBeaconScanning();
                    }
                }
            });
            }
            // The adapter gets this fragment as a weak callback. Content caching is turned off on
            // it.
            pagerAdapter = new ViewPagerAdapter(getContext(), mEBadgeViewModel.getEBadgeList().getValue());
            pagerAdapter.setCallback(this);
            pagerAdapter.setShouldCacheContent(false);
            mImageSliderView.setContentAdapter(pagerAdapter);
            // The slider holds badge count + 1 pages. Example: 3 badges gives an offscreen limit
            // of 2 across 4 pages.
            mImageSliderView.setOffscreenPageLimit(mEBadgeViewModel.getEBadgeList().getValue().size() - 1);
            mImageSliderView.findViewById(R.id.img_badge_terms_out_badge).setVisibility(View.GONE);
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            // A screenBrightness of 1 sets this window to full brightness while badges are shown.
            params.screenBrightness = 1;
            getActivity().getWindow().setAttributes(params);
            // Selecting the page that is already shown does not fire onPageSelected. Page 0
            // therefore gets its company-name prompt and view event here.
            if (mEBadgeViewModel.getCurrentPosition().getValue() == 0) {
                enterCompanyNamePopup();
                sendBadgeViewGAEvent(mEBadgeViewModel.getCurrentPosition().getValue());
            }
            // Re-applies the current item after 300 ms, once the new adapter's pages exist.
            // Scanning is started here only for page 0, because onPageSelected starts it for other
            // pages.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mImageSliderView.setCurrentItem(mEBadgeViewModel.getCurrentPosition().getValue(), false);
                    if (mEBadgeViewModel.getCurrentPosition().getValue() != mEBadgeViewModel.getEBadgeList().getValue().size()) {
                        if (mEBadgeViewModel.getCurrentPosition().getValue() == 0) {
                            startBeaconScanning(mEBadgeViewModel.getCurrentPosition().getValue());
                        }
                    }
                }
            }, 300);
        }
    }

    /**
     * Re-fetches every local badge by registration code. A background thread then fetches each
     * profile photo synchronously. On the UI thread, the database is updated only if
     * compareBadgeList finds a difference. An empty local list skips the request entirely.
     */
    public void refreshAllBadge() {
        List<DORBEFENFairMyBadgeData> currentDataList = mEBadgeViewModel.getEBadgeList().getValue();
        if (currentDataList.size() == 0) return;

        ArrayList<String> registrationCodeList = new ArrayList<>();
        for (DORBEFENFairMyBadgeData data : currentDataList) {
            registrationCodeList.add(data.getRegistrationCode());
        }

        DORBEFENEbadgeHelper.getInstance(getContext()).refreshEbadgeWithRegistrationCodeList(registrationCodeList, new DORBEFENEbadgeHelper.RequestListener() {
            @Override
            public void onRequestFinish(boolean success, String message) {
                if (success) {
                    Log.d(TAG, message);
                    ArrayList<DORBEFENFairMyBadgeData> refreshedDataList = new ArrayList<>();
                    try {
                        // Entries are parsed from the response's "result" array in order. A JSON
                        // error stops parsing and keeps whatever entries were read before it.
                        JSONArray dataArrayObj = new JSONObject(message).getJSONArray("result");
                        for (int i = 0; i < dataArrayObj.length(); i++) {
                            JSONObject dataObj = dataArrayObj.getJSONObject(i);
                            DORBEFENFairMyBadgeData myBadgeData = new DORBEFENFairMyBadgeData(dataObj, getContext());
                            refreshedDataList.add(myBadgeData);
                        }
                    } catch (JSONException e) {
                    }
                    new Thread(() -> {
                        // Refreshed entries are paired with local entries by index, so keeping the
                        // previous photo relies on the server returning results in request order.
                        for (int index = 0; index < refreshedDataList.size(); index++) {
                            DORBEFENFairMyBadgeData originalBadge = currentDataList.get(index);
                            DORBEFENFairMyBadgeData refreshedBadge = refreshedDataList.get(index);

                            try {
                                Response<ResponseBody> response = DORBEFENEbadgeHelper.getInstance(getContext()).getProfilePhotoImmediate(refreshedBadge.getRegistrationCode());

                                int responseCode = response.code();
                                // An HTTP 200 with a body replaces the photo with the downloaded
                                // bytes. A 404 clears it. Any other code, or an IOException, keeps
                                // the local badge's existing photo.
                                if (responseCode == 200) {
                                    ResponseBody responseBody = response.body();
                                    if (responseBody != null) {
                                        try {
                                            refreshedBadge.setEbadgeProfilePhotoImage(responseBody.bytes());
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                else if (responseCode == 404) {
                                    refreshedBadge.setEbadgeProfilePhotoImage(null);
                                }
                                else {
                                    refreshedBadge.setEbadgeProfilePhotoImage(originalBadge.getEbadgeProfilePhotoImage());
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                refreshedBadge.setEbadgeProfilePhotoImage(originalBadge.getEbadgeProfilePhotoImage());
                            }
                        }

                        // The activity is checked because this runs on a worker thread and the
                        // fragment may have been detached while the photos downloaded.
                        FragmentActivity activity = EBadgeFragment.this.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                if (!compareBadgeList(currentDataList, refreshedDataList)) {
                                    Log.d(TAG, "Refresh Badge");
                                    DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext()).updateBadgeWithDataList(refreshedDataList);
                                    mEBadgeViewModel.reload();
                                    if (EBadgeFragment.this.pagerAdapter != null) {
                                        pagerAdapter.updateContent(mEBadgeViewModel.getEBadgeList().getValue());
                                    }
                                } else {
                                    Log.d(TAG, "Nothing to update eBadge");
                                }
                            });
                        }
                    }).start();

                }
            }
        });
    }

    /**
     * Returns true only when both lists have the same non-zero size and every current badge finds
     * some new badge for which has() is true. A null or empty new list returns false. Matching is
     * by existence rather than one-to-one, so duplicates in the current list can match a single
     * new entry.
     */
    boolean compareBadgeList(List<DORBEFENFairMyBadgeData> currentList, List<DORBEFENFairMyBadgeData> newList){
        boolean checkFlag = false;
        if(newList == null || newList.size() == 0 || currentList.size() != newList.size()){
            return checkFlag;
        }
        for(int i=0; i<currentList.size(); i++){
            checkFlag = false;
            for(int j = 0; j<newList.size(); j++){
                if(currentList.get(i).has(newList.get(j))){
                    checkFlag = true;
                    break;
                }
            }
            if(checkFlag==false) {
                return checkFlag;
            }
        }
        return checkFlag;
    }

    @Override
    public void refreshClickedBadge(String registrationCode) {

        boolean state = DORBEFENFairNetworkUtils.checkNetworkCondition(getActivity());
        if (!state) {
            showNetworkErrorAlertAboutRefreshBadge();
            return;
        }
        mEBadgeViewModel.reload();
        DORBEFENFairMyBadgeData currentBadge = mEBadgeViewModel.getEBadge(mEBadgeViewModel.getCurrentPosition().getValue());
        DORBEFENEbadgeHelper.getInstance(getContext()).refreshEbadgeWithRegistrationCode(registrationCode, new DORBEFENEbadgeHelper.RequestListener() {
            @Override
            public void onRequestFinish(boolean success, String message) {
                if (success) {
                    Log.d(TAG, message);
                    try {
                        // Only the first entry of the "result" array is used. A JSON error shows
                        // the server error alert.
                        JSONObject dataObj = new JSONObject(message).getJSONArray("result").getJSONObject(0);
                        DORBEFENFairMyBadgeData refreshBadge = new DORBEFENFairMyBadgeData(dataObj, getContext());
                        DORBEFENEbadgeHelper.getInstance(getContext()).getProfilePhoto(registrationCode, new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                int responseCode = response.code();
                                // A 200 with a readable body sets the new photo, and a 404 clears
                                // it. A missing body, a read error or any other code goes to
                                // onFailure, which shows the server error and skips the
                                // comparison.
                                if (responseCode == 200) {
                                    ResponseBody responseBody = response.body();
                                    if (responseBody != null) {
                                        try {
                                            refreshBadge.setEbadgeProfilePhotoImage(responseBody.bytes());
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            onFailure(call, new Throwable(e.getMessage()));
                                            return;
                                        }
                                    } else {
                                        onFailure(call, new Throwable("Missing response body."));
                                        return;
                                    }
                                }
                                else if (responseCode == 404) {
                                    refreshBadge.setEbadgeProfilePhotoImage(null);
                                }
                                else {
                                    onFailure(call, new Throwable(response.message()));
                                    return;
                                }

                                if (!currentBadge.has(refreshBadge)) {
                                    Log.d(TAG, "Refresh Badge");
                                    DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext()).updateBadge(refreshBadge);
                                    mEBadgeViewModel.reload();
                                    pagerAdapter.updateContent(mEBadgeViewModel.getEBadgeList().getValue());
                                    // The broadcast reaches this fragment's own receiver, which
                                    // re-runs the Bluetooth and location checks and restarts
                                    // scanning.
                                    getActivity().sendBroadcast(new Intent().setAction(ACTION_EBADGE_REFRESHED));
                                } else {
                                    Log.d(TAG, "Nothing to refresh");
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Logs the message from the badge request, not the photo failure's
                                // throwable.
                                Log.d(TAG, message);
                                showServerErrorAlertAboutRefreshBadge();
                            }
                        });
                    } catch (JSONException e) {
                        showServerErrorAlertAboutRefreshBadge();
                    }
                } else {
                    Log.d(TAG, message);
                    showServerErrorAlertAboutRefreshBadge();
                }
            }
        });
    }

    private void showNetworkErrorAlertAboutRefreshBadge() {
        DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getResources().getString(R.string.my_badge_locked_ebadge_refresh_network_error));
    }

    private void showServerErrorAlertAboutRefreshBadge() {
        DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getResources().getString(R.string.my_badge_locked_ebadge_refresh_server_error));
    }

    /**
     * The screen name becomes part of the analytics label "MyBadge_" + screenName when the entered
     * ID is submitted.
     */
    private void initVisitorTextView(TextView visitorIdRedeemTextView, String screenName) {
        visitorIdRedeemTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterVisitorIdPopup(screenName);
            }
        });
    }

    /**
     * Submit is placed on the dialog's negative-button slot and cancel on its center button. The
     * dialog cannot be dismissed by back or an outside tap. Input is capped at 18 characters, and
     * validation needs at least 15 letters or digits.
     */
    private void enterVisitorIdPopup(String screenName) {
        CustomDialog alertDialog = new CustomDialog.Builder(getContext())
                .setTitle(R.string.my_badge_enter_title)
                .setMessage(R.string.my_badge_enter_popup_message)
                .setEditText("", getString(R.string.my_badge_enter_placeholder))
                .setNegativeButton(R.string.my_badge_registration_enter_submit, new EnterVisitorIdSubmitListener(screenName) {
                    @Override
                    public void onValidateFail(Boolean shouldShowTitle, int errorMessageId) {
                        getEbadgeFailDialog(shouldShowTitle.booleanValue(), errorMessageId).show();
                    }

                    @Override
                    public void onValidateSuccess(String visitorId) {
                        mProgressDialog.showDialog();
                        DORBEFENEbadgeHelper.getInstance(getActivity()).downLoadEbadgeByRegistrationCode(visitorId, getActivity(), new DORBEFENEbadgeHelper.RequestListener() {
                            @Override
                            public void onRequestFinish(boolean success, String result) {
                                getResultAfterDownloadBadge(success, result);
                            }
                        });
                    }
                })
                .setCenterButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        // The filter caps typing at 18 characters. The submit listener then keeps only the first
        // 15, so "ABC123DEF456GHI78" is used as "ABC123DEF456GHI".
        alertDialog.mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        alertDialog.show();
    }

    /**
     * Does shared validation and lookup on submit. Subclasses decide how to show a failure and
     * what to do with a valid ID that is not yet stored locally.
     */
    abstract class EnterVisitorIdSubmitListener implements DialogInterface.OnClickListener {
        private String mScreenName;

        public EnterVisitorIdSubmitListener(String screenName) {
            super();
            mScreenName = screenName;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_" + mScreenName, "SubmitVisitorNo");
            EditText editText = (EditText) ((CustomDialog) dialog).mLayoutView.findViewById(com.dorbefen.appgazilib.R.id.editText);
            String content = editText.getText().toString();
            if (!vaildVisitorId(content)) {
                onValidateFail(false, R.string.my_badge_registration_invalid_number);
            } else {
                String visitorId = content.substring(0, 15);
                // A badge already stored for this user is not downloaded again. The dialog closes
                // and the slider scrolls to that badge's position.
                int badgeInLocalPosition = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext()).getBadgePostionInMadgeList(userInfo.getSSOUID(), visitorId);
                if (badgeInLocalPosition > -1) {
                    dialog.dismiss();
                    mImageSliderView.setCurrentItem(badgeInLocalPosition, true);
                } else {
                    DORBEFENEbadgeHelper.RedeemEbadgeStatus redeemEbadgeStatus = DORBEFENEbadgeHelper.getInstance(getContext()).validEbadgeStatus(
                            getContext(),
                            userInfo,
                            visitorId);
                    dialog.dismiss();

                    boolean withTitle = true;
                    int errorMessageId;
                    // Maps each blocking redeem status to a message. Only the invalid-number case
                    // is shown without a title. Any other status falls to -1, meaning the ID may
                    // be downloaded.
                    switch (redeemEbadgeStatus) {
                        case EBADGE_INVALID:
                            withTitle = false;
                            errorMessageId = R.string.my_badge_registration_invalid_number;
                            break;
                        case EBADGE_NOT_AVAILABLE:
                            errorMessageId = R.string.my_badge_registration_not_available;
                            break;
                        case OUT_OF_DISPLAY_PERIOD:
                            errorMessageId = R.string.my_badge_registration_out_of_display_period;
                            break;
                        case ALREADY_REDEEMED:
                            errorMessageId = R.string.my_badge_registration_already_redeemed;
                            break;
                        default:
                            errorMessageId = -1;
                            break;
                    }

                    // -1 marks no error, and Android resource ids are positive, so any real
                    // message id passes this test.
                    if (errorMessageId > 0) {
                        onValidateFail(withTitle, errorMessageId);
                    } else {
                        onValidateSuccess(visitorId);
                    }
                }
            }
        }

        public abstract void onValidateFail(Boolean shouldShowTitle, int errorMessageId);

        public abstract void onValidateSuccess(String visitorId);
    }

    /**
     * Handles the badge download result. On success the badge is saved, stored as mCurrentBadge so
     * initPage lands on its page, and the pages are rebuilt. On failure a message is chosen from
     * the result string, or from the errorCode field when the result is JSON. The progress dialog
     * is dismissed on every path before a message is shown.
     */
    private void getResultAfterDownloadBadge(boolean success, String result) {
        if (success) {
            try {
                JSONObject badgeData = new JSONObject(result);
                DORBEFENFairMyBadgeData myBadgeData = new DORBEFENFairMyBadgeData(badgeData, getActivity());
                DORBEFENFairMyBadgeDatabaseHelper.getHelper(getActivity()).createOrUpdateBadge(myBadgeData);
                mEBadgeViewModel.reload();
                mCurrentBadge = myBadgeData;
                mProgressDialog.dismissDialog();
                initPage();
            } catch (JSONException e) {
                e.printStackTrace();
                mProgressDialog.dismissDialog();
                getEbadgeFailDialog(false, R.string.messages_hktdcfair_server_unavailable).show();
            }
        } else {
            // The literal result strings "404" (case ignored) and "verify_ebadge_fail" are checked
            // before any JSON parsing.
            if (result.equalsIgnoreCase("404")) {
                mProgressDialog.dismissDialog();
                getEbadgeFailDialog(true, R.string.my_badge_registration_already_been_previously).show();
            } else if (result.equals("verify_ebadge_fail")) {
                mProgressDialog.dismissDialog();
                getEbadgeFailDialog(false, R.string.my_badge_registration_verify_fail).show();
            } else {
                mProgressDialog.dismissDialog();
                try {
                    // A missing errorCode gives an empty string and falls to the
                    // server-unavailable message. A result that is not JSON shows the
                    // unable-to-connect message instead.
                    String errorCode = new JSONObject(result).optString("errorCode");
                    switch (errorCode) {
                        case "EBBE-E-000":
                            getEbadgeFailDialog(R.string.ebbe_error_message_000_title, R.string.ebbe_error_message_000_input).show();
                            break;
                        case "EBBE-E-009":
                            getEbadgeFailDialog(false, R.string.my_badge_registration_verify_fail).show();
                            break;
                        case "EBBE-E-010":
                            getEbadgeFailDialog(false, R.string.ebbe_error_message_010).show();
                            break;
                        case "EBBE-E-011":
                            getEbadgeFailDialog(false, R.string.ebbe_error_message_011).show();
                            break;
                        default:
                            getEbadgeFailDialog(false, R.string.messages_hktdcfair_server_unavailable).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getEbadgeFailDialog(false, R.string.messages_hktdcfair_server_unable_to_connect).show();
                }
            }
        }
    }

    /**
     * Stops scanning, then rebuilds the pages on the UI thread. The list size is saved before the
     * reload so a first badge can be told apart from later changes. The target page is chosen from
     * mCurrentBadge or, when it is null, from the intent extra.
     */
    private void initPage() {
        stopBeaconScanning();
        runOnUiThread(() -> {
            int OriginalResourcesSize = mEBadgeViewModel.getEBadgeList().getValue().size();
            mEBadgeViewModel.reload();
            int current;
            if (mCurrentBadge != null) {
                // A current badge without a fair code targets the last badge. Example: 3 badges
                // gives current = 2. Otherwise the database finds the position of the badge with
                // that fair code for this user.
                if (mCurrentBadge.getFairCode() == null)
                    current = mEBadgeViewModel.getEBadgeList().getValue().size() - 1;
                else
                    current = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getActivity()).getBadgePostionInMadgeListWithFairCode(userInfo.getSSOUID(), mCurrentBadge.getFairCode());
            } else
                current = getActivity().getIntent().getIntExtra("mCurrentPosition", 0);
            setPagerAdapter();
            // Coming from an empty list, the position is simply reset to 0, and setPagerAdapter's
            // own delayed step selects page 0.
            if (OriginalResourcesSize == 0) {
                mEBadgeViewModel.setCurrentPosition(0);
            } else {
                // The wait flag suppresses the company-name prompt while the pager jumps. It is
                // cleared 300 ms later, when the item is applied again and page 0 gets the prompt
                // and scan that onPageSelected would not send.
                mWaitForSetCurrentItem = true;
                mImageSliderView.setCurrentItem(current, false);
                mEBadgeViewModel.setCurrentPosition(current);
                Log.d("finish update", "true");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mWaitForSetCurrentItem = false;
                        isFinishUpdateBadge = true;
                        mImageSliderView.setCurrentItem(mEBadgeViewModel.getCurrentPosition().getValue(), false);
                        if (mEBadgeViewModel.getCurrentPosition().getValue() == 0) {
                            enterCompanyNamePopup();
                            startBeaconScanning(mEBadgeViewModel.getCurrentPosition().getValue());
                        }
                    }
                }, 300);
            }
        });
    }

    /**
     * Converts through the content utility using this fragment's resources.
     */
    private int coverNumberToDpSize(int number) {
        return DORBEFENFairContentUtils.coverNumberToDpSize(number, getResources());
    }

    /**
     * Sets the page's slider orientation and scales the slider's bottom padding and the
     * indicator's negative bottom margin to the screen height. It also attaches the shine drawable
     * when this unlocked badge is the current item. Nothing happens until a slider with an item
     * layout exists for the position.
     */
    private void changeBadgeLayout(int position) {
        DORBEFENFairMyBadgeData myBadgeData = mEBadgeViewModel.getEBadgeList().getValue().get(position);

        if (mEBadgeSlider.size() > position && null != mEBadgeSlider.get(position).getItemViewLayout()) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int deviceHeight = outMetrics.heightPixels;
            // Slider bottom padding and indicator margin scale with the screen height
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mEBadgeSlider.get(position).setOrientation(Configuration.ORIENTATION_LANDSCAPE);

                // Landscape padding is 6% of the height, so a 1080 px height gives 64. The
                // indicator margin is -0.95 of that padding when density is below 3 or the height
                // is below 1800 px, giving 1080 × 0.06 × -0.95 = -61. Otherwise it is -0.7 of the
                // padding.
                mImageSliderView.setPadding(
                        mImageSliderView.getPaddingLeft(),
                        mImageSliderView.getPaddingTop(),
                        mImageSliderView.getPaddingRight(),
                        (int) (deviceHeight * 0.06f)
                );
                indicatorLayoutParams.setMargins(
                        indicatorLayoutParams.leftMargin,
                        indicatorLayoutParams.topMargin,
                        indicatorLayoutParams.rightMargin,
                        (outMetrics.density < 3) || (deviceHeight < 1800) ?
                        (int)(deviceHeight * 0.06f* -0.95f) : (int)(deviceHeight * 0.06f* -0.7f)
                );
                indicatorView.setLayoutParams(indicatorLayoutParams);
            } else {
                mEBadgeSlider.get(position).setOrientation(getResources().getConfiguration().orientation);

                // Portrait padding is 4% of the height. For a 2400 px screen at density 3.5,
                // padding is 96 and the margin is 2400 × 0.04 × -0.7 = -67 after truncation. At
                // lower density or height the margin is the full -4%.
                mImageSliderView.setPadding(
                        mImageSliderView.getPaddingLeft(),
                        mImageSliderView.getPaddingTop(),
                        mImageSliderView.getPaddingRight(),
                        (int) (deviceHeight * 0.04f)
                );
                indicatorLayoutParams.setMargins(
                        indicatorLayoutParams.leftMargin,
                        indicatorLayoutParams.topMargin,
                        indicatorLayoutParams.rightMargin,
                        (outMetrics.density < 3) || (deviceHeight < 1800) ?
                        (int)(deviceHeight * -0.04f) : (int)(deviceHeight * 0.04f* -0.7f)
                );
                indicatorView.setLayoutParams(indicatorLayoutParams);
            }

            // Only unlocked badges on the current item get the shine. A new drawable replaces the
            // shared field each time, and the caller starts it.
            if (!myBadgeData.isLocked()) {
                if(mImageSliderView.getCurrentItem() == position) {
                    shinAnimation = (ImageView) mEBadgeSlider.get(position).getItemViewLayout().findViewById(R.id.dorbefen_shin_animation);
                    shinAnimationBitmap = (AnimationDrawable) getActivity().getResources().getDrawable(R.drawable.hktdcfair_vertical_shin);
                    shinAnimation.setBackground(shinAnimationBitmap);
                }
            }
        }
    }

    /**
     * Re-lays out the previous, current and next pages, skipping indexes outside the badge list.
     * Example: position 0 with 2 badges processes indexes 0 and 1. The shine is stopped first and
     * started last, so the drawable assigned for the new current page is the one that runs.
     */
    private void batchChangeBadgeLayout(int orientation, int position) {
        List<Integer> needChageLayoutItemList = new ArrayList<>();
        needChageLayoutItemList.add(position - 1);
        needChageLayoutItemList.add(position);
        needChageLayoutItemList.add(position + 1);
        stopShinAnimation();
        for (int index = 0; index < needChageLayoutItemList.size(); index++) {
            if (!(needChageLayoutItemList.get(index) < 0) && !(needChageLayoutItemList.get(index) >= mEBadgeViewModel.getEBadgeList().getValue().size())) {
                changeBadgeLayout(needChageLayoutItemList.get(index));
            }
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
     * The whole string must be letters or digits and at least 15 long. An empty string matches the
     * pattern but fails the length test.
     */
    private boolean vaildVisitorId(String visitorId) {
        Pattern badgePattern = Pattern.compile("[A-Za-z0-9]*");
        return badgePattern.matcher(visitorId).matches() && visitorId.length() >= 15;
    }

    /**
     * Builds a titled failure dialog from a title id and a message id, with a single OK button
     * that dismisses it.
     */
    private CustomDialog getEbadgeFailDialog(int title, int message) {
        CustomDialog.Builder customDialogBuilder = new CustomDialog.Builder(getActivity())
                .setTitle(getString(title))
                .setMessage(getString(message))
                .setPositiveButton(getString(R.string.button_ok), (DialogInterface dialog, int whichButton) -> {
                    dialog.dismiss();
                });
        return customDialogBuilder.create();
    }


    /**
     * Builds a failure dialog with the fixed error title only when withTitle is set. Its OK button
     * just dismisses it.
     */
    private CustomDialog getEbadgeFailDialog(boolean withTitle, int stringId) {
        CustomDialog.Builder customDialogBuilder = new CustomDialog.Builder(getActivity())
                .setMessage(getString(stringId))
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        if (withTitle) {
            customDialogBuilder.setTitle(getString(R.string.my_badge_enter_error_title));
        }
        return customDialogBuilder.create();
    }

    /**
     * The same dialog serves both prompts. Its settings button opens location settings when the
     * message is the turn-on-GPS string and Bluetooth settings for any other message. The center
     * button only dismisses.
     */
    private CustomDialog errorMessageDialog(int stringId) {
        return new CustomDialog.Builder(getContext())
                .setMessage(getActivity().getString(stringId))
                .setPositiveButton(getActivity().getString(R.string.my_badge_go_to_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intentOpenBluetoothSettings = new Intent();
                        if (stringId == R.string.my_badge_turn_on_gps) {
                            intentOpenBluetoothSettings.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        } else {
                            intentOpenBluetoothSettings.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                        }
                        startActivity(intentOpenBluetoothSettings);
                        dialog.dismiss();
                    }
                }).setCenterButton(getActivity().getString(R.string.my_badge_thanks), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();
    }

    /**
     * Asks once for a company name when the current badge has none. It is blocked until a badge
     * update has finished and while the pager is mid-jump. It returns on the extra page or with an
     * empty list.
     */
    public void enterCompanyNamePopup() {
        if (isFinishUpdateBadge && !mWaitForSetCurrentItem) {
            if (TextUtils.isEmpty(mEBadgeViewModel.getEBadge(mEBadgeViewModel.getCurrentPosition().getValue()).getCompanyName(getContext()))
                    && !mIsShowingEnterCompanyDialog) {
                int size = mEBadgeViewModel.getEBadgeList().getValue().size();
                if (mEBadgeViewModel.getCurrentPosition().getValue() == size || size == 0) return;
                mIsShowingEnterCompanyDialog = true;
                // The dialog cannot be dismissed by back or an outside tap. Pressing OK with empty
                // text shows a notice and does not call dismiss, so the prompt stays until a name
                // is entered.
                runOnUiThread(() -> {
                    CustomDialog alertDialog = new CustomDialog.Builder(getContext())
                            .setMessage(R.string.my_badge_input_ebadge_company_name)
                            .setEditText("", getString(R.string.text_hktdcfair_som_company_name))
                            .setNegativeButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EditText editText = (EditText) ((CustomDialog) dialog).mLayoutView.findViewById(com.dorbefen.appgazilib.R.id.editText);
                                    String content = editText.getText().toString();
                                    if (!TextUtils.isEmpty(content)) {
                                        // The name is saved through the company-name update and
                                        // shown on the slider at once. The badge is then re-read
                                        // by id, given the name and saved in full, so the
                                        // adapter's refreshed content carries it.
                                        DORBEFENFairMyBadgeDatabaseHelper.getHelper(getActivity()).updateEbadgeCompanyName(mEBadgeViewModel.getEBadge(mEBadgeViewModel.getCurrentPosition().getValue()).getId(), content);
                                        mEBadgeViewModel.reload();
                                        mEBadgeSlider.get(mEBadgeViewModel.getCurrentPosition().getValue()).getCompanyName().setText(content);
                                        String eBadgeId = mEBadgeViewModel.getEBadge(mEBadgeViewModel.getCurrentPosition().getValue()).getId();
                                        DORBEFENFairMyBadgeData eBadgeData = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext()).getMyBadgeByID(eBadgeId);
                                        eBadgeData.setCompanyName(content);
                                        DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext()).updateBadge(eBadgeData);
                                        mEBadgeViewModel.reload();
                                        pagerAdapter.updateContent(mEBadgeViewModel.getEBadgeList().getValue());
                                        dialog.dismiss();
                                        mIsShowingEnterCompanyDialog = false;
                                    } else {
                                        DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), EBadgeFragment.this.getString(R.string.my_badge_enter_company_name));
                                    }
                                }
                            }).setCancelable(false).create();
                    alertDialog.show();
                });
            }
        }
    }

    /**
     * Requests only coarse location, and at most once per instance because the flag is set before
     * the check. The fragment's requestPermissions routes the answer to
     * onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (!isCheckLocationPermission) {
            isCheckLocationPermission = true;
            ArrayList<String> permissionArray = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionArray.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (permissionArray.size() > 0) {
                String[] permissions = permissionArray.toArray(new String[0]);
                requestPermissions(permissions, REQUESTLOCATINOCODE);
            }
        }
    }

    /**
     * Picks the analytics screen name from the list size, whether the position is the extra page
     * (position == size), the badge's scan status and the orientation. Example: 2 badges at
     * position 2 in landscape logs "MyBadge_ExtraBadge_horizontal".
     */
    public void sendEbadgeGA(int position) {
        int size = mEBadgeViewModel.getEBadgeList().getValue().size();
        if (size == 0) {
            AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_NoBadge");
        } else {
            if (position == size) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_ExtraBadge_horizontal");
                } else {
                    AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_ExtraBadge");
                }
            } else if (mEBadgeViewModel.getEBadge(position).getScanStatus()) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_eBadge_GreenTick_horizontal");
                } else {
                    AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_eBadge_GreenTick");
                }
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_eBadge_horizontal");
                } else {
                    AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_eBadge");
                }
            }
        }
    }

    /**
     * Logs a click event labelled fairCode_fiscalYear_registrationCode. The terms flag takes
     * priority over scan status. Nothing is sent with an empty list or on the extra page, where
     * position equals size.
     */
    public void sendBadgeGAEvent(int position, boolean isTermsClicked) {
        int size = mEBadgeViewModel.getEBadgeList().getValue().size();
        if (size != 0 && position != size) {
            DORBEFENFairMyBadgeData currentBadge = mEBadgeViewModel.getEBadge(position);
            String label = currentBadge.getFairCode() + "_" + currentBadge.getFiscalYear() + "_" + currentBadge.getRegistrationCode();
            if (isTermsClicked) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_eBadge_Information", label);
            } else if (currentBadge.getScanStatus()) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_eBadge_GreenTick", label);
            } else {
                DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_eBadge_View", label);
            }
        }
    }

    /**
     * Sends the same label as sendBadgeGAEvent, but always as a view event.
     */
    public void sendBadgeViewGAEvent(int position) {
        int size = mEBadgeViewModel.getEBadgeList().getValue().size();
        if (size != 0 && position != size) {
            DORBEFENFairMyBadgeData currentBadge = mEBadgeViewModel.getEBadge(position);
            String label = currentBadge.getFairCode() + "_" + currentBadge.getFiscalYear() + "_" + currentBadge.getRegistrationCode();
            DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_eBadge_View", label);
        }
    }

    private void clearLayoutParams() {
    }

    /**
     * Returns when not in the foreground, with no sliders, on the extra page or on an emulator.
     * The beacon helper is recreated if onDestroy nulled it. The target is set from the badge's
     * short year, project code, major and minor, and the scan itself starts 300 ms later.
     */
    private void startBeaconScanning(int position) {
        int size = mEBadgeSlider.size();
        if (!mIsInForeground) return;
        if (size == 0 || position == size) return;
        if (DORBEFENEbadgeHelper.isEmulator()) return;
        if (mBeaconActivityViewModel == null) {
            mBeaconActivityViewModel = BeaconActivityViewModel.getHelper(getActivity());
            mBeaconActivityViewModel.setObserver(this);
        }
        DORBEFENFairMyBadgeData myBadgeData = mEBadgeViewModel.getEBadge(position);
        mBeaconActivityViewModel.setTargetWithYearAndProjectNumber(myBadgeData.getShortYear(), myBadgeData.getProjectCode(), myBadgeData.getMajor(), myBadgeData.getMinor());

        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The badge's isBadgeFairInActive value is passed as the status, and the overload
                // starts nothing when it is false.
                startBeaconScanning(myBadgeData.isBadgeFairInActive(), position);
            }
        }, 300);
    }

    /**
     * Does nothing for a locked badge, while a scan is already running, without a beacon helper,
     * or on an emulator. With location off, it shows the GPS dialog once and downgrades the page
     * unless it has already succeeded. Otherwise it checks permission and Bluetooth before
     * starting.
     */
    private void startBeaconScanning(boolean status, int position) {
        DORBEFENFairMyBadgeData myBadgeData = mEBadgeViewModel.getEBadgeList().getValue().get(position);
        if (myBadgeData.isLocked()) return;
        if (mIsBeaconRunning || null == mBeaconActivityViewModel || DORBEFENEbadgeHelper.isEmulator())
            return;
        if (!status) {
            mIsBeaconRunning = false;
        } else if (status) {
            if (!DORBEFENFairBlueToothUtils.getLocationState(getContext())) {
                if (needPopUpGps) {
                    needPopUpGps = false;
                    gpsErrorDialog = errorMessageDialog(R.string.my_badge_turn_on_gps);
                    gpsErrorDialog.show();
                }
                if (mBluetoothStatusList.get(position) != BluetoothStatus.BLE_SCAN_SUCCESS) {
                    mBluetoothStatusList.set(position, BluetoothStatus.BLE_NOT_OPEN);
                    mEBadgeSlider.get(position).setBlueToothStatus(false, BluetoothStatus.BLE_NOT_OPEN);
                }
            } else {
                checkLocationPermission();
                if (!DORBEFENFairBlueToothUtils.checkBlueToothStatus(getContext())) {
                    if (getActivity() == null) {
                        return;
                    }
                    // The first time Bluetooth is found off, the page is marked not open, the
                    // settings dialog is shown and the method returns. On later attempts it falls
                    // through to the adapter-state check below.
                    if (needPopUpBlueTooth) {
                        needPopUpBlueTooth = false;
                        mBluetoothStatusList.set(position, BluetoothStatus.BLE_NOT_OPEN);
                        mEBadgeSlider.get(position).setBlueToothStatus(false, mBluetoothStatusList.get(position));
                        errorDialog = errorMessageDialog(R.string.my_badge_turn_on_bluetooth);
                        errorDialog.show();
                        return;
                    }
                }
                // A scan starts only when the adapter is not off and coarse location is granted.
                // The page is set to BLE_SCANNING even if it had succeeded before. Otherwise it is
                // downgraded unless it has already succeeded.
                if (btAdapter.getState() != BluetoothAdapter.STATE_OFF
                        && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mBluetoothStatusList.set(position, BluetoothStatus.BLE_SCANNING);
                    mEBadgeSlider.get(position).setBlueToothStatus(false, mBluetoothStatusList.get(position));
                    mBeaconActivityViewModel.startBeaconScanning();
                    mIsBeaconRunning = true;
                } else if (mBluetoothStatusList.get(position) != BluetoothStatus.BLE_SCAN_SUCCESS) {
                    mBluetoothStatusList.set(position, BluetoothStatus.BLE_NOT_OPEN);
                    mEBadgeSlider.get(position).setBlueToothStatus(false, BluetoothStatus.BLE_NOT_OPEN);
                }
            }
        }
    }

    /**
     * Does nothing when the beacon helper is null, so the running flag stays as it was in that
     * case.
     */
    private void stopBeaconScanning() {
        if (mBeaconActivityViewModel != null) {
            mBeaconActivityViewModel.stopBeaconScanning();
            mIsBeaconRunning = false;
        }
    }

    /**
     * These three helpers index the parallel lists by the view model's current position. They
     * throw when that position has no badge page, such as the extra page or a list not yet
     * populated.
     */
    private BluetoothStatus getCurrentBluetoothStatus() {
        return mBluetoothStatusList.get(mEBadgeViewModel.getCurrentPosition().getValue());
    }

    private void setCurrentBluetoothStatus(BluetoothStatus bluetoothStatus) {
        mBluetoothStatusList.set(mEBadgeViewModel.getCurrentPosition().getValue(), bluetoothStatus);
    }

    private EBadgeSlider getCurrentEBadgeSlider() {
        return mEBadgeSlider.get(mEBadgeViewModel.getCurrentPosition().getValue());
    }


    /**
     * The identity verification activity was started from a locked page with this fragment as the
     * caller. Its OK result carries the uploaded photo path, which is shown on the current slider
     * before the adapter content is refreshed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == DORBEFENFairBadgeIdentityVerificationActivity.BADGE_IDENTITY_VERIFICATION_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                String ebadgeProfilePhotoPath = data.getStringExtra("UPLOADED_EBADGE_PROFILE_PHOTO");
                getCurrentEBadgeSlider().setEbadgePhoto(ebadgeProfilePhotoPath);

                mEBadgeViewModel.reload();
                pagerAdapter.updateContent(mEBadgeViewModel.getEBadgeList().getValue());
            }
        }
    }

    /**
     * Serves one page per badge plus a final extra page. Inflated badge views are cached per
     * orientation and keyed by position. Each view's tag holds the locked flag it was built for,
     * so a change in lock state forces a new layout.
     */
    class ViewPagerAdapter extends DORBEFENFairSliderAdapter<DORBEFENFairMyBadgeData> {

        Context mContext;
        LayoutInflater mLayoutInflater;
        Map<Integer, View> mEBadgeLandLayoutList;
        Map<Integer, View> mEBadgePortLayoutList;
        /**
         * Held weakly, so a cleared reference makes the refresh button do nothing.
         */
        WeakReference<ViewPagerAdapterCallback> mCallback;

        public ViewPagerAdapter(Context context, List<DORBEFENFairMyBadgeData> badgeList) {
            super(context, badgeList);
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mEBadgeLandLayoutList = new ArrayMap<>();
            mEBadgePortLayoutList = new ArrayMap<>();
        }

        public synchronized void setCallback(ViewPagerAdapterCallback callback) {
            mCallback = new WeakReference<>(callback);
        }

        @Override
        public int getCount() {
            // Counts the view model's live list plus one for the extra page, rather than the list
            // passed to the constructor.
            return mEBadgeViewModel.getEBadgeList().getValue().size() + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d(TAG, "instantiateItem position=" + position);
            // inflate layout file to view by using mLayoutInflater
            View itemView;
            if (position < mEBadgeViewModel.getEBadgeList().getValue().size()) {
                final DORBEFENFairMyBadgeData myBadgeData = mEBadgeViewModel.getEBadgeList().getValue().get(position);
                if(!isAlreadyRenderedLayout(position)) {
                    itemView = getEBadgeItemView(container, position, myBadgeData);
                } else {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        itemView = mEBadgeLandLayoutList.get(position);
                    } else {
                        itemView = mEBadgePortLayoutList.get(position);
                    }
                    // A cached view built for the other lock state is replaced by a new inflation,
                    // which also overwrites the cache entry.
                    if(itemView.getTag() != myBadgeData.isLocked()) {
                        itemView = getEBadgeItemView(container, position, myBadgeData);
                    }
                }
                itemView.setTag(myBadgeData.isLocked());

                setEBadgeItemViewClickEvent(itemView, myBadgeData);

                // A new slider is built on every instantiation. An existing slot is replaced and
                // keeps its Bluetooth status. Otherwise slider and status are appended together as
                // BLE_NOT_OPEN, which relies on first instantiations arriving in ascending
                // position order so that list index equals page position.
                EBadgeSlider newBadgeSlider = new EBadgeSlider(getActivity(), userInfo, getResources(), mEBadgeViewModel.getEBadge(position), (ConstraintLayout) itemView.findViewById(R.id.my_badge_constraint_layout));

                if (mEBadgeSlider.size() > position) {
                    newBadgeSlider.setBlueToothStatus(mBluetoothStatusList.get(position) == BluetoothStatus.BLE_SCAN_SUCCESS, mBluetoothStatusList.get(position));
                    mEBadgeSlider.set(position, newBadgeSlider);
                } else {
                    mBluetoothStatusList.add(BluetoothStatus.BLE_NOT_OPEN);
                    mEBadgeSlider.add(newBadgeSlider);
                }
                changeBadgeLayout(position);

                // The page currently shown becomes mCurrentBadge. If it is unlocked, its shine
                // drawable is attached and started 500 ms later.
                if (mImageSliderView.getCurrentItem() == position && mEBadgeSlider.size() > position) {
                    mCurrentBadge = mEBadgeViewModel.getEBadge(position);
                    if (!myBadgeData.isLocked()) {
                        shinAnimation = (ImageView) mEBadgeSlider.get(position).getItemViewLayout().findViewById(R.id.dorbefen_shin_animation);
                        shinAnimationBitmap = (AnimationDrawable) getActivity().getResources().getDrawable(R.drawable.hktdcfair_vertical_shin);
                        shinAnimation.setBackground(shinAnimationBitmap);

                        new Handler().postDelayed(() -> {startShinAnimation();}, 500);
                    }
                }
            } else {
                itemView = getEBadgeExtraItemView(container, position);
                setEBadgeExtraItemViewClickEvent(itemView, position);
            }
            // The view is added to the container and returned as the page's key, as the pager
            // adapter contract requires.
            container.addView(itemView);

            return itemView;
        }

        /**
         * True when a view is cached for this position in the cache for the current orientation.
         * Other orientations, such as undefined, never count as cached.
         */
        private boolean isAlreadyRenderedLayout(int position) {
            return (
                    (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    && mEBadgeLandLayoutList.containsKey(position)
            ) || ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    && mEBadgePortLayoutList.containsKey(position)
            );
        }

        /**
         * Inflates one of four layouts, locked or unlocked in portrait or landscape, and stores it
         * in the matching orientation cache. A locked badge also logs the blur screen view each
         * time it is inflated.
         */
        private View getEBadgeItemView(ViewGroup container, int position, final DORBEFENFairMyBadgeData myBadgeData) {
            View itemView;
            if (myBadgeData.isLocked()) {
                //lock
                AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_eBadge_Blur");
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    itemView = mLayoutInflater.inflate(R.layout.sliderview_hktdcfair_mybadge_lock, container, false);
                    mEBadgePortLayoutList.put(position, itemView);
                }
                else {
                    itemView = mLayoutInflater.inflate(R.layout.sliderview_hktdcfair_mybadge_lock_land, container, false);
                    mEBadgeLandLayoutList.put(position, itemView);
                }
            } else {
                //unlock
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    itemView = mLayoutInflater.inflate(R.layout.sliderview_hktdcfair_mybadge_photo, container, false);
                    mEBadgePortLayoutList.put(position, itemView);
                } else {
                    itemView = mLayoutInflater.inflate(R.layout.sliderview_hktdcfair_mybadge_photo_land, container, false);
                    mEBadgeLandLayoutList.put(position, itemView);
                }
            }
            return itemView;
        }

        private View getEBadgeExtraItemView(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.sliderview_hktdcfair_mybadge_extra, container, false);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                itemView.findViewById(R.id.badge_terms_in_badge_layout).setVisibility(View.VISIBLE);

                android.util.DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                // In landscape the extra page icon is made a square sized to 15% of the screen
                // height in pixels. A 1080 px height gives 162.
                int dp = (int) Math.round(height * 0.15);
                ImageView extraEBadgeIconImageView = (ImageView) itemView.findViewById(R.id.extra_ebadge_last_card_icon);
                LinearLayout.LayoutParams iconImageParams = new LinearLayout.LayoutParams(dp, dp);
                extraEBadgeIconImageView.setLayoutParams(iconImageParams);
            }
            return itemView;
        }

        /**
         * Only locked badges in portrait get the photo-submit, refresh, preview and verification
         * listeners. Unlocked badges and locked landscape pages get only the Bluetooth icon
         * listener, if that view exists.
         */
        private void setEBadgeItemViewClickEvent(View itemView, final DORBEFENFairMyBadgeData myBadgeData) {
            if (myBadgeData.isLocked() && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
                //lock

                RelativeLayout submitPhotoButtonContainer = itemView.findViewById(R.id.btn_submit_photo_container);
                submitPhotoButtonContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DORBEFENFairBadgeIdentityVerificationActivity.popUp(EBadgeFragment.this, myBadgeData.getRegistrationCode());
                    }
                });

                final AppCompatImageButton refreshButton = itemView.findViewById(R.id.top_refresh);
                refreshButton.setOnClickListener(view -> {
                    if (mCallback != null && mCallback.get() != null) {
                        String registrationCode = myBadgeData.getRegistrationCode();
                        mCallback.get().refreshClickedBadge(registrationCode);
                    }
                });

                RelativeLayout photoUploaded = itemView.findViewById(R.id.photo_uploaded);
                // The preview opens only when the badge has profile photo bytes.
                photoUploaded.setOnClickListener(view -> {
                    if (myBadgeData.getEbadgeProfilePhotoImage() != null) {
                        DORBEFENFairPreviewPhotoFragment.navigateFrom(EBadgeFragment.this, myBadgeData.getId());
                    }
                });

                // The locked-photo and info areas share one listener. It opens the badge-zone
                // popup when the badge's info is verified and the registration-counter popup
                // otherwise.
                View.OnClickListener verifyStatusClickListener = view -> {
                    if (myBadgeData.isInfoVerified()) {
                        DORBEFENFairEBadgeBuyerPopupActivity.popUpEBadgeZone(EBadgeFragment.this.getActivity());
                    } else {
                        DORBEFENFairEBadgeBuyerPopupActivity.popUpRegistrationCounter(EBadgeFragment.this.getActivity());
                    }
                };

                RelativeLayout photoLocked = (RelativeLayout) itemView.findViewById(R.id.photo_locked);
                RelativeLayout infoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_info);
                photoLocked.setOnClickListener(verifyStatusClickListener);
                infoLayout.setOnClickListener(verifyStatusClickListener);

            } else {
                //unlock
                ImageView blueToothImage = (ImageView) itemView.findViewById(R.id.blue_tooth_image);
                if (blueToothImage != null) {
                    blueToothImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens Bluetooth settings only when Bluetooth is off and the current
                            // page, not necessarily this one, is marked BLE_NOT_OPEN.
                            if (!DORBEFENFairBlueToothUtils.checkBlueToothStatus(getContext()) && getCurrentBluetoothStatus() == BluetoothStatus.BLE_NOT_OPEN) {
                                Intent intentOpenBluetoothSettings = new Intent();
                                intentOpenBluetoothSettings.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                                startActivity(intentOpenBluetoothSettings);
                            }
                        }
                    });
                }
            }
        }

        private void setEBadgeExtraItemViewClickEvent(View itemView, final int position) {
            itemView.findViewById(R.id.go_to_fair_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_ExtraBadge", "GoToTradeFair");
                    // Clearing the popup flag before navigating stops onConfigurationChanged from
                    // finishing the activity when the device later turns to portrait.
                    mNavigationListener.setIsBadgeFramgmentPopUp(false);
                    mNavigationListener.onNavigateToActivity(DORBEFENFairBaseActivity.TYPE_TRADE_FAIRS_FROM_HOME);
                }
            });
            itemView.findViewById(R.id.scan_paper_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_ExtraBadge", "ScanPaperBadge");
                    onNavigateToQRCode();
                }
            });
            TextView visitorIdRedeemTextView = (TextView) itemView.findViewById(R.id.visitor_id_redeem_badge);
            initVisitorTextView(visitorIdRedeemTextView, "ExtraBadge");

            ImageView terms = (ImageView) itemView.findViewById(R.id.img_badge_terms_in_badge);
            terms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The terms tap sends the event with this extra page's position, then opens
                    // the terms dialog.
                    sendBadgeGAEvent(position, true);
                    DORBEFENTermsActivity.popUpWalkThoughDialog(getActivity());
                }
            });
        }
    }
}
