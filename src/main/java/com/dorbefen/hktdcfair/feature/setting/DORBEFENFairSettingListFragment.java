/*
 * Builds the settings screen. onCreate reads account, language, notification and version data.
 * onViewCreated binds the views and listeners, then handles taps on the language cells, switches,
 * share, feedback and rate cells, policy links, follow buttons and the log-in/out cell. An
 * account-state observer keeps the email text and the log-in/out cell in step with the account
 * helper; it is registered in loadViewContent and removed in onDestroyView. A language change
 * chains two runnables: with a network, the preference runnable runs in the background, starts a
 * fair-list refresh, and that refresh's observer restarts the activities; with no network the
 * restart happens at once.
 */
package com.dorbefen.hktdcfair.feature.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dorbefen.appgazilib.PreviewerApplication;
import com.dorbefen.fairutils.DORBEFENFairNotificationAccessHelper;
import com.dorbefen.fairutils.DORBEFENFairNotificationUtils;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairSettinglistBinding;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.eulawscreen.EULawScreenActivity;
import com.dorbefen.hktdcfair.feature.mypreference.DORBEFENFairMyPreferenceRepository;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.utils.thread.DORBEFENFairThreadHelper;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.util.Language;
import com.lanritro.helper.TealiumScreenSender;
import com.lanritro.ioutil.EmailSharing;
import com.lanritro.physicsutil.MyFirebaseUtils;

/**
 * Settings fragment hosted by the navigation base class. It implements DataBindingInstance so the
 * base can get the inflated content from getBinding.
 */
public class DORBEFENFairSettingListFragment extends DORBEFENFairNavigationBaseFragment implements DORBEFENFairNavigationBaseFragment.DataBindingInstance {

    /**
     * Rate-app row. When PreviewerApplication.IsChinaVersionApp is set, setViewListeners hides it
     * and makes it non-clickable, then still attaches its click listener.
     */
    private View mRateAppView;

    /**
     * Key of the boolean in the default shared preferences that records whether fingerprint login
     * is active. It is read to set the touch switch, and this class writes it only as false. Being
     * public static, code outside this class can read the same entry.
     */
    public static final String KEY_ACTIVE_TOUCH_ID = "preferences_active_touch_id";

    //region Member Variable
    private boolean mNotificationEnableState;
    /**
     * Taken from ContentStore.app_version and formatted into the version text in both
     * loadViewContent and initViewContent.
     */
    private String mVersionNumber;
    /**
     * Visitor code from QRCodeHelper, or "N/A" when it is null or empty. It is read in initData
     * and again on each onResume.
     */
    private String mAccountNumber;
    /**
     * 0, 1 or 2 for the en, tc and sc cells. loadViewContent uses it to mark exactly the matching
     * cell as activated.
     */
    private int mCurrentLanguageCode;

    /**
     * Created once in initData and shared by several views; each listener tells its views apart by
     * view id.
     */
    private OnLinkButtonClickListener mOnLinkButtonClickListener;
    private OnFollowButtonClickListener mOnFollowButtonClickListener;
    private OnLanguageButtonClickListener mOnLanguageButtonClickListener;

    private TextView mVersionTextView;
    private ImageButton mWeiboFollowButton, mWechatFollowButton;
    private Switch mNotificationSwitch, mTouchSwitch;
    private View mLanguageEngCellView, mLanguageTcCellView, mLanguageScCellView, mShareAppCellView, mFeedbackCellView, mLoginOutCellView;
    private ImageView mLoginOutCellIcon;
    private TextView mLogoutCellTitleTextView;
    private TextView mAccountNumberTextView, mAccountEmailTextView;
    private Button mTermsConditionButton, mPrivacyPolicyButton, mEULawButton;
    private LinearLayout mAccountEmailLayout;
    private ImageButton mFacebookFollowButton, mTwitterFollowButton, mLinkinFollowButton, mYoutubeFollowButton;

    /**
     * HTML paths from DORBEFENFairContentUtils. They are loaded into web view fragments and also
     * built into tracking page names.
     */
    private String mPrivacyPolicyUrlString, mTermsConditionUrlString;

    /**
     * Current account info. The login observer replaces it on every notification, and
     * switchLanguage deletes its QR code.
     */
    DORBEFENFairAccountInfo mAccountInfo;

    /**
     * Receives login state changes. It stores the new account info and then refreshes the email
     * and log-in/out views.
     */
    private DORBEFENFairUserAccountHelper.AccountStateObserver mLoginStateObserver;

    /**
     * Refreshes the fair list, then restarts the activities whether the refresh succeeds or fails.
     */
    private Runnable mUpdateOnlineDataRequestRunnable;
    /**
     * Sends the user preferences when allowed, then always schedules
     * mUpdateOnlineDataRequestRunnable on a background thread.
     */
    private Runnable mUpdateTokenPrefsRequestRunnable;

    private DORBEFENFairMyPreferenceRepository mPreferenceRepository;

    /**
     * Progress dialog shown while a language switch is pending. It is created in loadViewContent,
     * so it exists only once the view has been created, and is dismissed by reloadActivity and
     * onDestroyView.
     */
    private DORBEFENFairProgressDialog mSwitchProgressDialog;

    /**
     * Set by getBinding and read by initViewContent to set the static texts.
     */
    private FragmentHktdcfairSettinglistBinding mBinding;
    //endregion

    //region Fragment LifeCycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment for screen tracking and sends a settings-type tracking event,
        // both under the name "Setting".
        enableScreenTracking("Setting");
        tealiumSettingBaseScreenTrack("Setting");
        // initData runs before onViewCreated, so the listener fields and the login observer are
        // non-null when setViewListeners and loadViewContent use them.
        initData();
        initRunnables();
        // mUpdateTokenPrefsRequestRunnable uses this repository, so it must be set before any
        // language switch can run that runnable.
        mPreferenceRepository = DORBEFENFairMyPreferenceRepository.getRepository(getContext());

    }
    //endregion


    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_setting_fragment);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_qrcode;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_settinglist;
    }

    @Override
    public ViewDataBinding getBinding(LayoutInflater inflater, ViewGroup container) {
        // Inflates with attachToParent false so the base class decides where the root goes, and
        // keeps the binding for initViewContent.
        mBinding =
                DataBindingUtil.inflate(inflater, getContentLayoutRes(), container, false);
        return mBinding;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View baseView) {
    }

    //region Logic Methods
    private void initData() {
        // TextUtils.isEmpty is also true for null, so both a missing and a blank visitor code show
        // as "N/A".
        mAccountNumber = QRCodeHelper.getVisitorCode();

        if (TextUtils.isEmpty(mAccountNumber)) {
            mAccountNumber = "N/A";
        }

        mCurrentLanguageCode = DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode();
        // Snapshot of the system notification state, used for the switch's first checked value.
        // updateNotificationStatus replaces it on each resume.
        mNotificationEnableState = DORBEFENFairNotificationUtils.isNotificationEnabled(getContext());
        mVersionNumber = ContentStore.app_version;

        mOnLinkButtonClickListener = new OnLinkButtonClickListener();
        mOnFollowButtonClickListener = new OnFollowButtonClickListener();
        mOnLanguageButtonClickListener = new OnLanguageButtonClickListener();

        mTermsConditionUrlString = DORBEFENFairContentUtils.getTermsAndConditionHtmlPath();
        mPrivacyPolicyUrlString = DORBEFENFairContentUtils.getPrivacyPolicyHtmlPath();

        // Account info at creation time. The observer below overwrites it whenever the helper
        // notifies.
        mAccountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();

        // Also called right away by notifyObserver in loadViewContent, so the views show the
        // current state before any login change happens.
        mLoginStateObserver = new DORBEFENFairUserAccountHelper.AccountStateObserver() {
            @Override
            public void updateLoginState(boolean hasLogin, DORBEFENFairAccountInfo accountInfo) {
                mAccountInfo = accountInfo;
                updateLoginCellViewState(hasLogin);
            }
        };


    }

    private void initRunnables() {
        // Always started through DORBEFENFairThreadHelper.runOnBackground, either directly or from
        // the preference callback.
        mUpdateOnlineDataRequestRunnable = new Runnable() {
            @Override
            public void run() {

                // One-shot observer: each callback removes itself before reloading, so a later
                // fair-list event does not restart the activities a second time.
                DORBEFENFairFairListDataStorageHelper.FairListObserver fairListObserver = new DORBEFENFairFairListDataStorageHelper.FairListObserver() {
                    @Override
                    public void onError(String errorMessage) {
                        DORBEFENFairFairListDataStorageHelper.getHelper(getContext()).removeObserver(this);
                        reloadActivity();
                    }

                    @Override
                    public void onUpdate() {
                        DORBEFENFairFairListDataStorageHelper.getHelper(getContext()).removeObserver(this);
                        reloadActivity();
                    }
                };

                final DORBEFENFairFairListDataStorageHelper fairListDataStorageHelper = DORBEFENFairFairListDataStorageHelper.getHelper(getContext());

                // The observer is added before the request or the error notice, so it is in place
                // for whichever callback follows.
                fairListDataStorageHelper.addObserver(fairListObserver);

                // With no network the helper is told to report an error, so this observer's
                // onError still runs and the activities restart with the new language.
                if (!DORBEFENFairNetworkUtils.checkNetworkCondition(getContext())) {
                    fairListDataStorageHelper.notifyObserversError(getString(R.string.messages_hktdcfair_network_unavailable));

                } else {
                    fairListDataStorageHelper.requestForFairList();
                }


            }
        };

        mUpdateTokenPrefsRequestRunnable = new Runnable() {
            @Override
            public void run() {
                // Reads the push token kept in shared preferences.
                String token = MyFirebaseUtils.getFcmTokenFromSharedPreferences(getContext());

                // When IS_CHINA_VERSION is false and no token is stored, the preference update is
                // skipped and only the fair list is refreshed. Otherwise the update is sent first.
                // Example: a build with the flag false and an empty token goes straight to the
                // refresh.
                if (!ContentStore.IS_CHINA_VERSION && TextUtils.isEmpty(token)) {
                    DORBEFENFairThreadHelper.runOnBackground(mUpdateOnlineDataRequestRunnable);

                } else {
                    DORBEFENFairMyPreferenceRepository.updateUserPreferenceCallBack callBack =
                            new DORBEFENFairMyPreferenceRepository.updateUserPreferenceCallBack() {
                                @Override
                                public void onRequestFinish(boolean isSuccess) {
                                    // isSuccess is ignored; the fair-list refresh and the restart
                                    // follow either way.
                                    DORBEFENFairThreadHelper.runOnBackground(mUpdateOnlineDataRequestRunnable);
                                }
                            };

                    mPreferenceRepository.updateUserPreference(null, callBack);
                }

            }
        };

    }

    @Override
    public void onViewCreated(View baseView, Bundle savedInstanceState) {
        super.onViewCreated(baseView, savedInstanceState);

        // findViews must come first, because setViewListeners and loadViewContent dereference the
        // fields it fills.
        findViews(baseView);
        setViewListeners();
        loadViewContent();


        // Runs last; it queues the static text setup through a Handler.
        initViewContent();

    }

    /**
     * Each cast assumes the widget type that the layout declares for that id.
     */
    private void findViews(View baseView) {
        mAccountNumberTextView = (TextView) baseView.findViewById(R.id.hktdcfair_setting_account_number_textview);
        mAccountEmailTextView = (TextView) baseView.findViewById(R.id.hktdcfair_setting_account_email_textview);
        mLanguageEngCellView = baseView.findViewById(R.id.hktdcfair_setting_language_en_button_cellview);
        mLanguageTcCellView = baseView.findViewById(R.id.hktdcfair_setting_language_tc_button_cellview);
        mLanguageScCellView = baseView.findViewById(R.id.hktdcfair_setting_language_sc_button_cellview);

        mNotificationSwitch = (Switch) baseView.findViewById(R.id.hktdcfair_setting_notification_switch);
        mTouchSwitch = (Switch) baseView.findViewById(R.id.hktdcfair_setting_touch_switch);
        mShareAppCellView = baseView.findViewById(R.id.hktdcfair_setting_shareapp_cellview);
        mRateAppView = baseView.findViewById(R.id.hktdcfair_setting_rate_app_ll);
        mFeedbackCellView = baseView.findViewById(R.id.hktdcfair_setting_feedback_cellview);
        mLoginOutCellView = baseView.findViewById(R.id.hktdcfair_setting_log_in_out_cellview);
        mLoginOutCellIcon = (ImageView) baseView.findViewById(R.id.hktdcfair_setting_log_in_out_cellview_icon);

        mLogoutCellTitleTextView = (TextView) baseView.findViewById(R.id.hktdcfair_setting_log_in_out_cellview_title);
        mEULawButton = (Button) baseView.findViewById(R.id.hktdcfair_setting_eu_law_button);
        mTermsConditionButton = (Button) baseView.findViewById(R.id.hktdcfair_setting_terms_condition_button);
        mPrivacyPolicyButton = (Button) baseView.findViewById(R.id.hktdcfair_setting_policy_button);
        mVersionTextView = (TextView) baseView.findViewById(R.id.hktdcfair_setting_app_version_textview);
        mFacebookFollowButton = (ImageButton) baseView.findViewById(R.id.hktdcfair_setting_follow_facebook_button);
        mTwitterFollowButton = (ImageButton) baseView.findViewById(R.id.hktdcfair_setting_follow_twitter_button);
        mLinkinFollowButton = (ImageButton) baseView.findViewById(R.id.hktdcfair_setting_follow_linkin_button);
        mYoutubeFollowButton = (ImageButton) baseView.findViewById(R.id.hktdcfair_setting_follow_youtube_button);
        mWeiboFollowButton = (ImageButton) baseView.findViewById(R.id.hktdcfair_setting_follow_weibo_button);
        mWechatFollowButton = (ImageButton) baseView.findViewById(R.id.hktdcfair_setting_follow_wechat_button);

    }

    /**
     * Wires click and checked-change handlers. The follow buttons are wired later, in
     * loadViewContent.
     */
    private void setViewListeners() {
        mLanguageEngCellView.setOnClickListener(mOnLanguageButtonClickListener);
        mLanguageTcCellView.setOnClickListener(mOnLanguageButtonClickListener);
        mLanguageScCellView.setOnClickListener(mOnLanguageButtonClickListener);

        // The notification switch takes clicks, not checked changes, and sends the user to the
        // system settings. Its checked state is set only from the system value, in loadViewContent
        // and in updateNotificationStatus on resume.
        mNotificationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DORBEFENFairNotificationAccessHelper.getHelper(getContext()).goToNotificationSettingsInSystem(getContext());
            }
        });

        // setChecked calls from code also fire this listener, so the comparison below with the
        // stored flag turns those calls into no-ops.
        mTouchSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                final SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                boolean isCheck = shared_prefs.getBoolean(KEY_ACTIVE_TOUCH_ID, false);
                // Example: the stored flag is false and the user turns the switch on, so isOn is
                // true and differs. The pop-up opens and setChecked(false) fires this listener
                // again with isOn false, which now equals the stored value, so nothing more
                // happens.
                if (isCheck != isOn) {
                    // Turning the switch on never writes true here. Both branches force the switch
                    // back off, and onResume re-reads the stored flag later.
                    if (isOn) {
                        // The login pop-up needs API 23 or higher and fingerprint reported as
                        // enabled by DORBEFENFairSettingFingerprintUtil. Otherwise the user gets the
                        // disabled alert.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && DORBEFENFairSettingFingerprintUtil.getAndroidFingerprintEnable(getContext())) {
                            DORBEFENFairLoginPopUpActivity.popUpLoginDialog(getActivity());
                            mTouchSwitch.setChecked(false);
                        } else {
                            // When the fragment is detached, it returns without showing the alert
                            // and without resetting the switch.
                            if (getContext() == null) return;
                            DORBEFENFairSettingFingerprintUtil.showAlertAndroidFingerprintDisable(getContext());
                            mTouchSwitch.setChecked(false);
                        }
                    } else {
                        // Turning the switch off stores false; apply writes to disk
                        // asynchronously.
                        SharedPreferences.Editor editor = shared_prefs.edit();
                        editor.putBoolean(KEY_ACTIVE_TOUCH_ID, isOn);
                        editor.apply();
                    }
                }
            }
        });

        mShareAppCellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recipient is empty. The subject and body are picked from ContentStore arrays
                // by the current Language index.
                EmailSharing.getInstance().shareByEmail(getContext(),
                        null,
                        "",
                        getResources().getString(ContentStore.string_tell_friend_subject[Language.getInstance().getLanguage()]),
                        getResources().getString(ContentStore.string_tell_friend_body[Language.getInstance().getLanguage()]));

            }
        });

        if (PreviewerApplication.IsChinaVersionApp) {
            mRateAppView.setVisibility(View.GONE);
            mRateAppView.setClickable(false);
        }

        mRateAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the store listing through an ACTION_VIEW intent with a market: URI.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dorbefen.appgazine"));
                startActivity(marketIntent);

            }
        });

        mFeedbackCellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback mail goes to the string_feedback_to address, with a language-indexed
                // subject and body.
                String emailContent = getResources().getString(ContentStore.string_feedback_body[Language.getInstance().getLanguage()]);
                EmailSharing.getInstance().shareByEmail(getContext(),
                        null,
                        getResources().getString(ContentStore.string_feedback_to),
                        getResources().getString(ContentStore.string_feedback_subject[Language.getInstance().getLanguage()]),
                        emailContent);
            }
        });

        mEULawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //should open EU
                EULawScreenActivity.slideEUScreen(getActivity());
                // Sends a settings-type tracking event after starting the EU screen.
                tealiumSettingBaseScreenTrack("UserAcceptanceStatement");
            }
        });

        mTermsConditionButton.setOnClickListener(mOnLinkButtonClickListener);
        mPrivacyPolicyButton.setOnClickListener(mOnLinkButtonClickListener);

        mLoginOutCellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If the network check fails, the tap does nothing more.
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {

                    return;
                }

                // A user who is not logged in gets the login pop-up; a logged-in user gets the
                // logout confirmation.
                if (! DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
                    //should open login
                    DORBEFENFairLoginPopUpActivity.popUpLoginDialog(getActivity());


                } else {
                    showLogoutDialog();
                }

            }
        });


    }

    /**
     * Fills the views from the values read in initData, attaches the follow listeners and starts
     * observing the account state.
     */
    private void loadViewContent() {
        // Only the cell whose code equals mCurrentLanguageCode is activated. For example, code 1
        // activates only the tc cell.
        mLanguageEngCellView.setActivated((mCurrentLanguageCode == 0));
        mLanguageTcCellView.setActivated((mCurrentLanguageCode == 1));
        mLanguageScCellView.setActivated((mCurrentLanguageCode == 2));


        mAccountNumberTextView.setText(mAccountNumber);
        mVersionTextView.setText(String.format(getString(R.string.text_hktdcfair_setting_app_version), mVersionNumber));
        mNotificationSwitch.setChecked(mNotificationEnableState);
        // Sets the switch from the stored flag; the listener then sees equal values and writes
        // nothing.
        final SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean isCheck = shared_prefs.getBoolean(KEY_ACTIVE_TOUCH_ID, false);
        mTouchSwitch.setChecked(isCheck);

        mFacebookFollowButton.setOnClickListener(mOnFollowButtonClickListener);
        mTwitterFollowButton.setOnClickListener(mOnFollowButtonClickListener);
        mLinkinFollowButton.setOnClickListener(mOnFollowButtonClickListener);
        mYoutubeFollowButton.setOnClickListener(mOnFollowButtonClickListener);
        mWeiboFollowButton.setOnClickListener(mOnFollowButtonClickListener);
        mWechatFollowButton.setOnClickListener(mOnFollowButtonClickListener);

        // Created here, not in onCreate, because it needs the activity.
        mSwitchProgressDialog = new DORBEFENFairProgressDialog(getActivity());
        // Registers first, then notifies this observer directly, so the email and log-in/out cell
        // show the current state without waiting for a change.
        DORBEFENFairUserAccountHelper.getInstance(getContext()).addAccountStateObserver(mLoginStateObserver);

        DORBEFENFairUserAccountHelper.getInstance(getContext()).notifyObserver(mLoginStateObserver);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the dialog and removes the observer when the view is torn down, so later
        // account callbacks no longer reach this fragment's views.
        mSwitchProgressDialog.dismissDialog();
        DORBEFENFairUserAccountHelper.getInstance(getContext()).removeAccountStateObserver(mLoginStateObserver);

    }

    /**
     * Asks for confirmation, then logs out with a progress dialog and updates the views from the
     * result.
     */
    private void showLogoutDialog() {

        // Returns when the fragment is detached; otherwise runOnUiThread would be called on null.
        if (getActivity() == null) return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                // The positive button carries the string_dialog_no label and only dismisses. The
                // negative button carries string_dialog_yes and performs the logout. Both labels
                // are chosen by the current language code.
                builder.setMessage(getString(R.string.message_hktdcfair_account_logout_comfirm))
                        .setPositiveButton(ContentStore.string_dialog_no[DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode()], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        })
                        .setNegativeButton(ContentStore.string_dialog_yes[DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode()], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Each logout gets its own progress dialog, separate from
                                // mSwitchProgressDialog.
                                final DORBEFENFairProgressDialog progressDialog = new DORBEFENFairProgressDialog(getActivity());
                                progressDialog.showDialog();
                                DORBEFENFairUserAccountHelper.getInstance(getContext()).logout(new DORBEFENFairUserAccountHelper.RequestListener() {
                                    @Override
                                    public void onRequestFinish(boolean isSuccess, String failMessage) {
                                        // The reply arrives on a network thread; the dialogs need
                                        // the UI thread.
                                        runOnUiThread(() -> {
                                        // Success gives the logged-out look; failure keeps the
                                        // logged-in look.
                                        updateLoginCellViewState(!isSuccess);

                                        progressDialog.dismissDialog();
                                        if (isSuccess) {
                                            // On success, clears the coupon helper's red-dot
                                            // state; on failure, shows the server message instead.
                                            DORBEFENCouponHelper.getInstance(getContext()).setHideRedDot();
                                        } else {
                                            DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), failMessage);
                                        }
                                        });

                                    }
                                });

                            }
                        })
                        .setCancelable(false).create().show();
            }
        });


    }

    /**
     * Both updates are queued to the UI thread, one through runOnUiThread and one through the
     * cell's post, so any thread may call this, including the observer.
     */
    private void updateLoginCellViewState(final boolean hasLogin) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null account info and an empty email both show "N/A".
                if (mAccountInfo != null) {
                    if (TextUtils.isEmpty(mAccountInfo.getEmail())) {
                        mAccountEmailTextView.setText("N/A");
                    } else {
                        mAccountEmailTextView.setText(mAccountInfo.getEmail());
                    }
                } else {
                    mAccountEmailTextView.setText("N/A");
                }


            }
        });


        // Picks the logout icon and title when hasLogin is true, and the login ones otherwise.
        mLoginOutCellView.post(new Runnable() {
            @Override
            public void run() {
                if (hasLogin) {
                    mLoginOutCellIcon.setImageResource(R.drawable.hktdcfair_button_logout);
                    mLogoutCellTitleTextView.setText(R.string.title_hktdcfair_login_logout_button);

                } else {
                    mLoginOutCellIcon.setImageResource(R.drawable.hktdcfair_button_login);
                    mLogoutCellTitleTextView.setText(R.string.title_hktdcfair_login_login_button);
                }
            }
        });


    }

    //endregion

    private void showFollowUsFragment(String link) {

        // Builds the tracked page name from the link. For example, link "x" gives "Webview_x",
        // sent under the "Webview" screen name.
        String pageName = String.format("Webview_%1$s",link);
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeWebView();
        tealiumScreenSender.setUrlInfo(link);
        tealiumScreenSender.sendTrackDataWithScreenNames(pageName, "Webview");


        // Opens the link in a shared web view fragment titled with the follow-us title.
        pushToFragment(DORBEFENFairSharedWebViewContentFragment.newInstance(getString(R.string.title_hktdcfair_setting_followus_fragment), link));
    }

    /**
     * The WeChat button opens a dedicated activity instead of a web view.
     */
    private void showWeChatDetailActivity() {
        Intent openIntent = new Intent(getActivity(), DORBEFENFairFollowUsWechatActivity.class);
        getActivity().startActivity(openIntent);

    }

    /**
     * Stores the new language, clears cached content, and either starts the background chain with
     * a progress dialog or restarts the activities at once.
     */
    private void switchLanguage(int languageCode) {
        DORBEFENFairLanguageSettingHelper.getInstance(getContext()).setCurrentLanguage(languageCode);

        // Clears all cached content right after the language is stored.
        DORBEFENFairContentUtils.clearAllCache();

        if (DORBEFENFairNetworkUtils.checkNetworkCondition(getContext())) {
            DORBEFENFairThreadHelper.runOnBackground(mUpdateTokenPrefsRequestRunnable);
            // Shown after the chain is scheduled. reloadActivity dismisses it when the refresh
            // ends.
            mSwitchProgressDialog.showDialog();
        } else {
            reloadActivity();
        }

        // Deletes the QR code held by the current account info, when there is one.
        if (mAccountInfo != null) {
            mAccountInfo.deleteQRCode();
        }
    }

    /**
     * Dismisses the switch dialog before the detach check, so it is closed even if no restart
     * follows.
     */
    private void reloadActivity() {
        mSwitchProgressDialog.dismissDialog();
        if (getActivity() == null) return;

        // Restarts the activities through the base class, passing 160 as its second argument.
        DORBEFENFairBaseActivity.restartActivities(getActivity(), 160);
    }

    /**
     * Re-reads values that may have changed while the user was away: the fingerprint flag, the
     * visitor code and the system notification state.
     */
    @Override
    public void onResume() {
        //update fingerprint
        final SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean isCheck = shared_prefs.getBoolean(KEY_ACTIVE_TOUCH_ID, false);
        // Matches the stored value, so the checked-change listener fires without writing anything.
        mTouchSwitch.setChecked(isCheck);

       mAccountNumber = QRCodeHelper.getVisitorCode();

        if (TextUtils.isEmpty(mAccountNumber)) {
            mAccountNumber = "N/A";
        }

        // The visitor code may have changed, for example after a login, so the text is set again.
        mAccountNumberTextView.setText(mAccountNumber);

            // Resyncs the switch after the user returns from the system notification settings.
            updateNotificationStatus();




        // super.onResume runs after the views are refreshed.
        super.onResume();
    }
    /**
     * Maps the tapped language cell to a language code and switches to it.
     */
    private class OnLanguageButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {


            final int languageCode;
            switch (v.getId()) {
                case R.id.hktdcfair_setting_language_en_button_cellview:
                    languageCode = 0;
                    break;
                case R.id.hktdcfair_setting_language_tc_button_cellview:
                    languageCode = 1;
                    break;
                case R.id.hktdcfair_setting_language_sc_button_cellview:
                    languageCode = 2;
                    break;
                default:
                    // Any other id gives -1, which is still passed to switchLanguage.
                    languageCode = -1;
            }


        switchLanguage(languageCode);

        }
    }

    /**
     * The system value is written back into DORBEFENFairNotificationAccessHelper, so its stored flag
     * follows changes the user made in system settings.
     */
    private void updateNotificationStatus() {
        mNotificationEnableState = DORBEFENFairNotificationUtils.isNotificationEnabled(getContext());

        DORBEFENFairNotificationAccessHelper
                .getHelper(getContext()).setNotificationEnable(mNotificationEnableState);
        // The notification switch has only a click listener, so this setChecked triggers no
        // further handling.
        mNotificationSwitch.setChecked(mNotificationEnableState);
    }
    /**
     * Checks the network, then tracks and opens the page for the tapped social button.
     */
    private class OnFollowButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {

                return;
            }

            // One sender per click with type "other". Each case sets its own page name and sends
            // it under the "FollowUs" screen name.
            TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
            tealiumScreenSender.setTypeOther();
            switch (v.getId()) {
                case R.id.hktdcfair_setting_follow_facebook_button:
                    tealiumScreenSender.setPageName("FaceBook");
                    tealiumScreenSender.sendTrackDataWithScreenName("FollowUs");
                    showFollowUsFragment(ContentStore.URL_FAIR_FOLLOW_FACEBOOK);
                    break;

                case R.id.hktdcfair_setting_follow_twitter_button:

                    tealiumScreenSender.setPageName("Twitter");
                    tealiumScreenSender.sendTrackDataWithScreenName("FollowUs");
                    showFollowUsFragment(ContentStore.URL_FAIR_FOLLOW_TWITTER);
                    break;

                case R.id.hktdcfair_setting_follow_linkin_button:

                    tealiumScreenSender.setPageName("LinkIn");
                    tealiumScreenSender.sendTrackDataWithScreenName("FollowUs");
                    showFollowUsFragment(ContentStore.URL_FAIR_FOLLOW_LINKIN);
                    break;

                case R.id.hktdcfair_setting_follow_youtube_button:
                    tealiumScreenSender.setPageName("Youtube");
                    tealiumScreenSender.sendTrackDataWithScreenName("FollowUs");
                    showFollowUsFragment(ContentStore.URL_FAIR_FOLLOW_YOUTUBE);
                    break;

                case R.id.hktdcfair_setting_follow_weibo_button:
                    tealiumScreenSender.setPageName("Weibo");
                    tealiumScreenSender.sendTrackDataWithScreenName("FollowUs");
                    showFollowUsFragment(ContentStore.URL_FAIR_FOLLOW_WEIBO);
                    break;

                case R.id.hktdcfair_setting_follow_wechat_button:
                    tealiumScreenSender.setPageName("Wechat");
                    tealiumScreenSender.sendTrackDataWithScreenName("FollowUs");
                    // Opens the WeChat activity instead of a URL, after sending its tracking
                    // event.
                    showWeChatDetailActivity();
                    break;

                default:
                    // Any other id opens the web view with an empty link.
                    showFollowUsFragment("");
            }


        }

    }




    /**
     * Checks the network, then tracks and opens the terms or privacy page in a web view fragment.
     */
    private class OnLinkButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {

                return;
            }

            // Stays null for any id other than the two buttons and is passed to pushToFragment as
            // it is.
            DORBEFENFairSharedWebViewContentFragment contentFragment = null;

            switch (view.getId()) {
                case R.id.hktdcfair_setting_terms_condition_button:
                    DORBEFENFairAnalyticsUtils.sendClickEventOnSettingsPage("TermsAndConditions");

                    // Page name example: a path "p" becomes "Webview_p".
                    String pageName = String.format("Webview_%1$s", mTermsConditionUrlString);
                    TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
                    tealiumScreenSender.setTypeWebView();
                    tealiumScreenSender.setUrlInfo(mTermsConditionUrlString);
                    tealiumScreenSender.sendTrackDataWithScreenNames(pageName, "Webview");

                    contentFragment =  DORBEFENFairSharedWebViewContentFragment.newInstance(getString(R.string.title_hktdcfair_terms_conditions_fragment), mTermsConditionUrlString);
                    // Set up tracking for terms conditions fragment
                    contentFragment.enableScreenTracking(getString(R.string.hktdcfair_analytics_screen_setting_termsandconditions));
                    // Also sends a settings-type tracking event.
                    tealiumSettingBaseScreenTrack("Terms&Conditions");
                    break;
                case R.id.hktdcfair_setting_policy_button:
                    DORBEFENFairAnalyticsUtils.sendClickEventOnSettingsPage("PrivacyPolicy");

                    String pageName2 = String.format("Webview_%1$s", mPrivacyPolicyUrlString);
                    TealiumScreenSender tealiumScreenSender2 = new TealiumScreenSender(getContext());
                    tealiumScreenSender2.setTypeWebView();
                    tealiumScreenSender2.setUrlInfo(mPrivacyPolicyUrlString);
                    tealiumScreenSender2.sendTrackDataWithScreenNames(pageName2,"Webview");

                    contentFragment = DORBEFENFairSharedWebViewContentFragment.newInstance(getString(R.string.title_hktdcfair_privacy_policy_fragment), mPrivacyPolicyUrlString);
                    // Set up tracking for privacy policy fragment
                    contentFragment.enableScreenTracking(getString(R.string.hktdcfair_analytics_screen_setting_privacypolicy));
                    // No break here; control falls into the empty default, which ends the switch
                    // just as a break would.
                    tealiumSettingBaseScreenTrack("PrivacyPolicy");
                default:
            }
            // Pushes whichever fragment the switch built.
            pushToFragment(contentFragment);
        }
    }

    /**
     * Sets the fragment title and the fixed texts of the layout through the binding.
     */
    private void initViewContent() {


        // The new Handler uses the calling thread's looper, so this block runs after onViewCreated
        // returns, not inline.
        new Handler().post(() -> {


            // Skipped when getBinding has not set mBinding.
            if (mBinding != null) {
                updateFragmentTitle(getString(R.string.title_hktdcfair_setting_fragment));
                mBinding.textView10.setText(R.string.text_hktdcfair_setting_my_email);
                mBinding.hktdcfairSettingRegistrationText.setText(R.string.text_hktdcfair_setting_registration_number);
                mBinding.hktdcfairSettingLanguageTitleTextview.setText(R.string.text_hktdcfair_setting_language);
                mBinding.hktdcfairSettingNotificationText.setText(R.string.text_hktdcfair_setting_notification);
                mBinding.hktdcfairSettingFingerprintText.setText(R.string.text_hktdcfair_setting_fingerprint);
                mBinding.hktdcfairSettingShareAppText.setText(R.string.text_hktdcfair_setting_share);
                mBinding.hktdcfairSettingShareFeedbackText.setText(R.string.text_hktdcfair_setting_feedback);
                mBinding.hktdcfairSettingRateAppTv.setText(R.string.text_hktdcfair_setting_rate_app);
                mBinding.hktdcfairSettingTermsConditionButton.setText(R.string.text_hktdcfair_setting_terms_condition);
                mBinding.hktdcfairSettingPolicyButton.setText(R.string.text_hktdcfair_setting_policy);
                mBinding.hktdcfairSettingEuLawButton.setText(R.string.text_hktdcfair_setting_en_law);
                // Uses the same format and value as loadViewContent, so the version text is set
                // twice to the same string.
                mBinding.hktdcfairSettingAppVersionTextview.setText(String.format(getString(R.string.text_hktdcfair_setting_app_version), mVersionNumber));
            }
        });
    }

    /**
     * Sends a settings-type tracking event under the given page name, using a new sender on each
     * call.
     */
    public void tealiumSettingBaseScreenTrack(String pageName){
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeSetting();
        tealiumScreenSender.sendTrackDataWithScreenName(pageName);
    }
}
