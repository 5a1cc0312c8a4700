/*
 * Presents a modal login screen that takes an account and password, social sign-in through an
 * external browser, or fingerprint unlock of a saved password. Static popUpLoginDialog variants
 * start it for a result and pass flags as intent extras. onCreate wires the views and observes the
 * login view model's LiveData. A password or fingerprint login is first validated, then sent as a
 * legacy-token login chosen by isSyncLegacyToken, and the result is routed by isUseTouchIdLogin to
 * one of two view-state updaters. After a successful password login on a fingerprint-capable
 * device, the password is encrypted and stored with its IV in default SharedPreferences, and the
 * user is asked whether to enable fingerprint login.
 */
package com.dorbefen.hktdcfair.feature.account;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.annotation.Nullable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.api.AbstractLoginCallback;
import com.dorbefen.hktdcfair.feature.fingerprint.FingerprintAuthenticationDialogFragment;
import com.dorbefen.hktdcfair.feature.mypreference.DORBEFENFairMyPreferenceRepository;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairInAppBrowserActivity;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairPopUpActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.account.LoginCallBackResult;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairConfigHelper;
import com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper;
import com.dorbefen.hktdcfair.utils.fingerprint.Decryptor;
import com.dorbefen.hktdcfair.utils.fingerprint.Encryptor;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.helper.TealiumScreenSender;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.lucasr.twowayview.TwoWayView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Several fields (mHaveSkip, isUseTouchIdLogin, isSyncLegacyToken) are written during setup or
 * just before a request and read later by lifecycle callbacks or LiveData observers, so they must
 * be set before the matching event arrives.
 */
public class DORBEFENFairLoginPopUpActivity extends AppCompatActivity {

    /**
     * Passed as the first argument to both encryptor.encryptText and decryptor.decryptData, so
     * saving and reading the password use the same value; because it is derived from the class
     * name, renaming the class changes what both calls receive.
     */
    public final String TAG = DORBEFENFairLoginPopUpActivity.class.getSimpleName();

    /**
     * Tag under which the fingerprint authentication dialog fragment is shown on the fragment
     * manager.
     */
    private static final String DIALOG_FRAGMENT_TAG = "fingerprintDialogFragment";
    /**
     * Keystore alias of the AES key that createKey regenerates on each fingerprint-capable resume
     * and that initCipher loads into the cipher handed to the fingerprint dialog.
     */
    public static final String DEFAULT_KEY_NAME = "default_key";
    /**
     * Default SharedPreferences key for the account name saved after a successful password login;
     * onPurchased reads it back into the account field before a fingerprint login.
     */
    private static final String USERNAME_KEY_NAME = "saved_username";
    /**
     * Preference key for the Base64 ciphertext of the saved password; whether it exists right
     * after savePassword decides if the enable-fingerprint prompt is shown.
     */
    private static final String ENCRYPTION_KEY_NAME = "saved_password_encryption";
    /**
     * Preference key for the Base64 IV stored beside the ciphertext; savePassword writes the two
     * together and removes the two together on failure.
     */
    private static final String IV_KEY_NAME = "saved_password_iv";
    /**
     * Intent extra that, when true, shows the skip button instead of the close button and blocks
     * the back key; setSkipMode removes it from the intent after reading it.
     */
    private static final String HAVE_SKIP = "HaveSkip";
    /**
     * A true VERIFY_ACCOUNT extra makes onCreate pass the VERIFY_ACCOUNT_TOKEN extra to the view
     * model's verifyUser instead of checking the intent for a social login code.
     */
    private static final String VERIFY_ACCOUNT = "VERIFY_ACCOUNT";
    private static final String VERIFY_ACCOUNT_TOKEN = "VERIFY_ACCOUNT_TOKEN";
    private static final int SSOLOGINREQUESTCODE = 1234;

    /**
     * Account status value that both result updaters treat as an unactivated account: the app
     * fingerprint setting is cleared and a dialog offers to resend the verification email.
     */
    public static final int INACTIVE = 1001;

    // The fingerprint dialog is opened automatically only on the first resume
    private boolean mHasOnResumed;

    /**
     * Extras written by the popUpLoginDialog variants; GO_TO_NEXT_PAGE holds -1 when no next page
     * was requested.
     */
    public final static String ARUO_POPUP_MYPREFERENCE_PAGE = "ARUO_POPUP_MYPREFERENCE_PAGE";
    public final static String GO_TO_NC = "GO_TO_NC";
    public final static String GO_TO_NEXT_PAGE = "GO_TO_NEXT_PAGE";

    /**
     * Read once at the end of onCreate; when true, valid login data is sent through
     * loginSyncLegacyToken instead of loginAsyncLegacyToken.
     */
    public final static String SYNC_LEGACY_TOKEN = "sync_legacy_token";

    /**
     * Inline error under the fields for a failed password login; it is hidden with INVISIBLE,
     * which keeps its space in the layout.
     */
    private TextView mInvalidHintMessage;
    private DORBEFENFairFloatLabelEditText mAccountEditText;
    private DORBEFENFairFloatLabelEditText mPasswordEditText;
    private DORBEFENFairFloatLabelEditText.OnButtonClickListener mPasswordVisibilitySwitchListener;
    private DORBEFENFairProgressDialog mProgressDialog;


    /**
     * The token entry point uses SOCIAL_LOGIN_POPUP_CODE and the other entry points use
     * LOGIN_POPUP_CODE, so the calling activity can tell them apart in its onActivityResult.
     */
    public static final int SOCIAL_LOGIN_POPUP_CODE = 10610;
    public static final int LOGIN_POPUP_CODE = 10612;

    private TextWatcher mEditTextWatcher;

    /**
     * Created in onCreate only on API 23 and above and null below it; createKey and initCipher,
     * the only users, are reached only behind API 23 checks.
     */
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;
    private DORBEFENFairLoginPopUpViewModel mLoginPopUpVM;

    private boolean mHaveSkip;
    private Button mSkipButton;


    /**
     * Set just before each validLoginData call and read when the login result arrives: true routes
     * it to the fingerprint updater, false to the password updater.
     */
    private Boolean isUseTouchIdLogin;
    /**
     * Created only on API 23 and above; if the Decryptor constructor throws, decryptor stays null
     * and getPassword falls into its catch blocks and returns an empty string.
     */
    private Encryptor encryptor;
    private Decryptor decryptor;

    private boolean isSyncLegacyToken = false;

    /**
     * Every overload funnels into the five-argument version, filling flags it does not take with
     * false and the next page with -1.
     */
    public static void popUpLoginDialog(final Activity activity) {
        popUpLoginDialog(activity, false);
    }

    public static void popUpLoginDialog(final Activity activity, int goNextPage) {
        popUpLoginDialog(activity, false, false, false, goNextPage);
    }

    public static void popUpLoginDialog(final Activity activity, Boolean haveSkip) {
        popUpLoginDialog(activity, haveSkip, false);
    }

    public static void popUpLoginDialog(final Activity activity, Boolean haveSkip, Boolean goToNC) {
        popUpLoginDialog(activity, haveSkip, goToNC, false);
    }

    public static void popUpLoginDialog(final Activity activity, Boolean haveSkip, Boolean goToNC, Boolean aruoPage) {
        popUpLoginDialog(activity, haveSkip, goToNC, aruoPage, -1);
    }

    /**
     * Returns without doing anything for a null activity. HAVE_SKIP is read by setSkipMode; the
     * slide-in-from-bottom animation here is paired with the slide-out-to-bottom animation in
     * finish.
     */
    public static void popUpLoginDialog(final Activity activity, Boolean haveSkip, Boolean goToNC, Boolean aruoPage, int goToNextPage) {
        if (activity == null) {
            return;
        }
        Intent startIntent = new Intent(activity, DORBEFENFairLoginPopUpActivity.class);
        startIntent.putExtra(HAVE_SKIP, haveSkip);
        startIntent.putExtra(ARUO_POPUP_MYPREFERENCE_PAGE, aruoPage);
        startIntent.putExtra(GO_TO_NC, goToNC);
        startIntent.putExtra(GO_TO_NEXT_PAGE,goToNextPage);
        activity.startActivityForResult(startIntent, LOGIN_POPUP_CODE);
        activity.overridePendingTransition(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition, R.anim.abc_fade_out);
    }

    /**
     * Verification entry point: no skip button, VERIFY_ACCOUNT true with the given token, and the
     * separate SOCIAL_LOGIN_POPUP_CODE request code.
     */
    public static void popUpLoginDialog(Activity activity, String token) {
        if (activity == null) {
            return;
        }
        Intent startIntent = new Intent(activity, DORBEFENFairLoginPopUpActivity.class);
        startIntent.putExtra(HAVE_SKIP, false);
        startIntent.putExtra(GO_TO_NC, false);
        startIntent.putExtra(GO_TO_NEXT_PAGE, -1);
        startIntent.putExtra(VERIFY_ACCOUNT, true);
        startIntent.putExtra(VERIFY_ACCOUNT_TOKEN, token);
        activity.startActivityForResult(startIntent, SOCIAL_LOGIN_POPUP_CODE);
        activity.overridePendingTransition(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition, R.anim.abc_fade_out);
    }

    /**
     * Same defaults as the one-argument overload except SYNC_LEGACY_TOKEN is written explicitly as
     * false, which onCreate treats the same as a missing extra.
     */
    public static void popUpLoginDialogForOrsForm(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent startIntent = new Intent(activity, DORBEFENFairLoginPopUpActivity.class);
        startIntent.putExtra(HAVE_SKIP, false);
        startIntent.putExtra(ARUO_POPUP_MYPREFERENCE_PAGE, false);
        startIntent.putExtra(GO_TO_NC, false);
        startIntent.putExtra(SYNC_LEGACY_TOKEN, false);
        startIntent.putExtra(GO_TO_NEXT_PAGE,-1);
        activity.startActivityForResult(startIntent, LOGIN_POPUP_CODE);
        activity.overridePendingTransition(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition, R.anim.abc_fade_out);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with CalligraphyContextWrapper lets Calligraphy apply its
        // configured fonts to the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hktdcfair_login);

        // ViewModelProviders scopes the view model to this activity, so it survives configuration
        // changes; every observer registered here is tied to this activity's lifecycle.
        mLoginPopUpVM = ViewModelProviders.of(this).get(DORBEFENFairLoginPopUpViewModel.class);
        mLoginPopUpVM.getLoginCallBackResultLiveData().observe(this, loginCallBackResultObserver);
        mLoginPopUpVM.getSocialMediaLoginLiveData().observe(this, socialMediaLoginResultObserver);
        // Second stage of a password or fingerprint login. Invalid data closes the progress dialog
        // opened by login or loginWithTouchId and shows the view model's message in a dialog;
        // valid data sends the real login, whose outcome is handled by
        // loginCallBackResultObserver. A null value is ignored.
        mLoginPopUpVM.getLoginDataValid().observe(this, (valid) -> {
            if (valid == null) return;

            if (!valid) {
                mProgressDialog.dismissDialog();

                final String invalidMessage = mLoginPopUpVM.getLoginInvalidMessage();
                runOnUiThread(()->{
                    showMediaLoginFailedDialog(invalidMessage);
                });

                return;
            }

            // isSyncLegacyToken is set at the end of onCreate, before the user can press login, so
            // this branch sees its final value.
            if (isSyncLegacyToken) {
                mLoginPopUpVM.loginSyncLegacyToken();
            } else {
                mLoginPopUpVM.loginAsyncLegacyToken();
            }

        });


        // The button's activated state is the source of truth: activated shows plain text, not
        // activated masks it. Only the rendering changes; the typed text stays the same.
        mPasswordVisibilitySwitchListener = new DORBEFENFairFloatLabelEditText.OnButtonClickListener() {
            @Override
            public void onButtonClick(EditText editText, ImageButton button) {
                button.setActivated(!button.isActivated());
                if (button.isActivated()) {
                    // Show Password
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // Hide Password
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                /**
                 * Move cursor of edit text to end of text.
                 */
                editText.setSelection(editText.getText().length());
                mPasswordEditText.postInvalidate();
            }
        };

        mProgressDialog = new DORBEFENFairProgressDialog(this);

        // ADJUST_PAN pans the window so the focused field stays visible when the soft keyboard
        // opens, instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mEditTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clear the error message once the user changes the input again.
                if (mInvalidHintMessage.getVisibility() == View.VISIBLE ||
                        !s.toString().isEmpty()) {
                    // Both sides of the condition lead here, and an already-hidden hint with empty
                    // text stays hidden, so after any edit in either field the hint is invisible.
                    mInvalidHintMessage.setVisibility(View.INVISIBLE);
                }
            }
        };

        // Icons are listed in this array order, and the click handler below maps positions 0 to 3
        // to providers in the same order; adding or reordering an icon needs both places changed
        // together.
        TwoWayView twoWayView = (TwoWayView) this.findViewById(R.id.dorbefen_fair_sso_media_login);
        Integer[] imageResources = {R.drawable.googleloginicon, R.drawable.facebookloginicon, R.drawable.twitterloginicon, R.drawable.linkedinicon};
        twoWayView.setAdapter(new SocialMediaLoginGridAdapter(this, imageResources));
        int margin = (int) getResources().getDimension(R.dimen.hktdcfair_social_media_login_icon_margin);
        twoWayView.setItemMargin(margin);

        // A position outside 0 to 3 leaves both names empty, and the browser is still opened with
        // an empty provider name.
        twoWayView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            String displayName = "";
            String providerName = "";
            if (position == 0) {
                displayName = "Google";
                providerName = "google";
            } else if (position == 1) {
                displayName = "Facebook";
                providerName = "facebook";

            } else if (position == 2) {
                displayName = "Twitter";
                providerName = "twitter";
            } else if (position == 3) {
                displayName = "LinkedIn";
                providerName = "linkedin";
            }

            // Each tap is recorded with the display name as a click event and as a deep-link style
            // event before the browser opens.
            DORBEFENFairAnalyticsUtils.sendClickEventOnForgetPassword("SocialMedia", displayName);
            tealiumDeepLinkSocialMediaLoginTrack(displayName);

            openBrowserForLogin(providerName);
        });

        // The two icons outside the grid follow the same sequence: click event, deep-link event,
        // then the browser with their own provider name.
        ImageView tencentLoginIcon = this.findViewById(R.id.dorbefen_fair_sso_media_login_tencent);
        tencentLoginIcon.setOnClickListener((View v) -> {

            String displayName = "QQ";
            String providerName = "qq";
            DORBEFENFairAnalyticsUtils.sendClickEventOnForgetPassword("SocialMedia", displayName);
            tealiumDeepLinkSocialMediaLoginTrack(displayName);
            openBrowserForLogin(providerName);
        });

        ImageView sinaLoginIcon = this.findViewById(R.id.dorbefen_fair_sso_media_login_sina);
        sinaLoginIcon.setOnClickListener((View v) -> {

            String displayName = "SINAWEIBO";
            String providerName = "sinaweibo";
            DORBEFENFairAnalyticsUtils.sendClickEventOnForgetPassword("SocialMedia", displayName);
            tealiumDeepLinkSocialMediaLoginTrack(displayName);
            openBrowserForLogin(providerName);
        });

        /**
         * View Binding
         */
        mAccountEditText = findViewById(R.id.hktdcfair_loginpop_account_edittext);
        // The same watcher is attached to both fields, so editing either one hides the error hint.
        mAccountEditText.getEditFieldView().addTextChangedListener(mEditTextWatcher);
        mPasswordEditText = findViewById(R.id.hktdcfair_loginpop_password_edittext);
        mPasswordEditText.setOnButtonClickListener(mPasswordVisibilitySwitchListener);
        mPasswordEditText.getEditFieldView().addTextChangedListener(mEditTextWatcher);
        // The keyboard's done action, or a hardware Enter key, submits the form like the login
        // button; returning true marks the event handled, false lets other actions pass through.
        mPasswordEditText.getEditFieldView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    DORBEFENFairUIUtils.dismissKeyBoard(DORBEFENFairLoginPopUpActivity.this);
                    login();
                    return true;
                }
                return false;
            }
        });

        mInvalidHintMessage = findViewById(R.id.hktdcfair_loginpop_invalid_hint_message);

        Button loginButton = findViewById(R.id.hktdcfair_loginpop_login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // login repeats this network check; either check returning false stops before any
                // request is made.
                if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(DORBEFENFairLoginPopUpActivity.this)) {
                    login();
                }
            }
        });

        Button registerButton = findViewById(R.id.hktdcfair_loginpop_register_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration opens in the in-app browser at the configured URL when the config
                // enables it; otherwise the native registration form pops up.
                if (DORBEFENFairConfigHelper.getInstance(DORBEFENFairLoginPopUpActivity.this).isRegistrationInWebview()) {
                    DORBEFENFairInAppBrowserActivity.startActivity(DORBEFENFairLoginPopUpActivity.this, getString(R.string.title_hktdcfair_login_register_button), DORBEFENFairConfigHelper.getInstance(DORBEFENFairLoginPopUpActivity.this).getRegistrationInWebviewUrl());
                } else {
                    DORBEFENFairPopUpActivity.popUpRegistrationForm(DORBEFENFairLoginPopUpActivity.this);
                }
            }
        });

        Button forgetPasswordButton = findViewById(R.id.hktdcfair_loginpop_forget_password_button);
        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account currently typed is passed to the forgotten-password popup along with
                // a click event.
                String account = mAccountEditText.getText().toString();
                DORBEFENFairAnalyticsUtils.sendClickEventOnForgetPassword("Login", "ForgottenPassword");
                DORBEFENFairForgottenPasswordPopUpActivity.popUpForgottenPasswordDialog(DORBEFENFairLoginPopUpActivity.this, account);
            }
        });

        // Reset so that only the first onResume after creation opens the fingerprint prompt
        // automatically.
        mHasOnResumed = false;


        // On API 23 and above, failure to obtain the keystore or key generator throws a
        // RuntimeException out of onCreate, while a failing Decryptor is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Set up the keystore to use when storing credentials
            try {
                mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            } catch (KeyStoreException e) {
                throw new RuntimeException("Failed to get an instance of KeyStore", e);
            }

            try {
                mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            } catch (NoSuchAlgorithmException |
                    NoSuchProviderException e) {
                throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
            }

            encryptor = new Encryptor();
            try {
                decryptor = new Decryptor();
            } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
                e.printStackTrace();
            }
        }

        // setBuildMode only hides the account switch button; setSkipMode must run here because
        // onResume and onBackPressed read the mHaveSkip and mSkipButton fields it sets.
        setBuildMode(DORBEFENFairLoginPopUpActivity.this);
        setSkipMode(DORBEFENFairLoginPopUpActivity.this);

        // With VERIFY_ACCOUNT the token goes to verifyUser, and if a user is already logged in at
        // that moment the screen closes at once through finish, which sets the final result code.
        // Without it, the launch intent is checked for a social login code.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean(VERIFY_ACCOUNT, false)) {
                String verifyToken = getIntent().getExtras().getString(VERIFY_ACCOUNT_TOKEN, null);
                mLoginPopUpVM.verifyUser(verifyToken);

                if (DORBEFENFairUserAccountHelper.getInstance(getBaseContext()).isLogin()) {
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                socialMediaLogin(getIntent());
            }
        }


        if (getIntent() != null) {
            if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean(SYNC_LEGACY_TOKEN, false)) {
                isSyncLegacyToken = true;
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        socialMediaLogin(intent);
    }


    @Override
    @TargetApi(23)
    protected void onResume() {
        // On API 23 and above with a secure lock screen and enrolled fingerprints, the button is
        // rewired with a fresh cipher and key on every resume; otherwise it only shows the
        // device-disabled alert.
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getAndroidFingerprintEnable()) {
            setFingerprintButtonEnableClicker();
            if (getAppFingerprintEnable()) {
                //show touch id login
                if (!mHasOnResumed) {
                    Button touchIdLoginButton = findViewById(R.id.hktdcfair_loginpop_fingerprint);
                    // performClick runs the FingerprintButtonClickListener attached just above by
                    // setFingerprintButtonEnableClicker, which must therefore come first; later
                    // resumes leave the prompt to the user.
                    touchIdLoginButton.performClick();
                }
            }
        } else {
            setFingerprintButtonDisableClicker();
        }
        mHasOnResumed = true;

        // In skip mode, a user who is already logged in when this screen resumes is sent straight
        // to finish.
        if (mHaveSkip && DORBEFENFairUserAccountHelper.getInstance(getBaseContext()).isLogin()) {
            finish();
        }
    }

    @TargetApi(23)
    private void setFingerprintButtonEnableClicker() {
        Cipher defaultCipher;

        try {
            String transformation = KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7;

            defaultCipher = Cipher.getInstance(transformation);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }
        // Generating a key under an existing AndroidKeyStore alias replaces it, so initCipher
        // always loads the key from the latest resume.
        createKey(DEFAULT_KEY_NAME, true);
        Button touchIdLoginButton = findViewById(R.id.hktdcfair_loginpop_fingerprint);
        TextView touchIdDescription = findViewById(R.id.hktdcfair_loginpop_fingerprint_description);
        touchIdLoginButton.setEnabled(true);

        FingerprintButtonClickListener fingerprintButtonClickListener = new FingerprintButtonClickListener(defaultCipher, DEFAULT_KEY_NAME);
        touchIdLoginButton.setOnClickListener(fingerprintButtonClickListener);
        touchIdDescription.setOnClickListener(fingerprintButtonClickListener);
    }

    /**
     * Holds the cipher and alias prepared on one resume. onClick repeats the device check because
     * the lock screen or enrolled fingerprints can change between resume and tap; it also handles
     * the automatic click from onResume.
     */
    private class FingerprintButtonClickListener implements View.OnClickListener {

        Cipher mCipher;
        String mKeyName;

        FingerprintButtonClickListener(Cipher cipher, String keyName) {
            this.mCipher = cipher;
            this.mKeyName = keyName;
        }

        @Override
        public void onClick(View v) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getAndroidFingerprintEnable()) {

                // The device supports fingerprints but the app setting is off, which stays so
                // until fingerprint login is enabled after a password login, so the user is told
                // to log in with a password first.
                if (!getAppFingerprintEnable()) {
                    //dorbefen app setting fingerprint should be enable
                    showAlertAppFingerprintDisable();
                    return;
                }

                // initCipher returns false when the key has been permanently invalidated; the user
                // then sees the same alert as for a device without fingerprint support.
                if (!initCipher(mCipher, mKeyName)) {
                    showAlertAndroidFingerprintDisable();
                } else {
                    // The initialised cipher is handed to the dialog as a CryptoObject, so the
                    // authentication is bound to that key.
                    FingerprintAuthenticationDialogFragment fragment = new FingerprintAuthenticationDialogFragment();
                    fragment.setCryptoObject(new FingerprintManagerCompat.CryptoObject(mCipher));
                    fragment.show(getFragmentManager(), DIALOG_FRAGMENT_TAG);
                }
            } else {
                showAlertAndroidFingerprintDisable();
            }
        }
    }


    /**
     * Used below API 23 or when the device lacks a secure lock screen or enrolled fingerprints:
     * both views only show the fingerprint-not-open alert.
     */
    private void setFingerprintButtonDisableClicker() {
        Button touchIdLoginButton = findViewById(R.id.hktdcfair_loginpop_fingerprint);
        TextView touchIdDescription = findViewById(R.id.hktdcfair_loginpop_fingerprint_description);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertAndroidFingerprintDisable();
            }
        };
        touchIdLoginButton.setOnClickListener(onClickListener);
        touchIdDescription.setOnClickListener(onClickListener);
    }

    /**
     * Hides the account switch button on every launch.
     */
    private void setBuildMode(Context context) {
        Button registerButton = findViewById(R.id.hktdcfair_loginpop_register_account_switch_button);
        registerButton.setVisibility(View.GONE);
    }

    /**
     * With HAVE_SKIP true the skip button replaces the close button; otherwise the close button
     * simply finishes. mHaveSkip records which mode was chosen for onResume.
     */
    private void setSkipMode(Context context) {
        mSkipButton = (Button) findViewById(R.id.hktdcfair_loginpop_skip_button);
        Bundle extras = getIntent().getExtras();

        ImageButton closeButton = findViewById(R.id.hktdcfair_login_close_button);

        if (extras != null && extras.getBoolean(HAVE_SKIP, false)) {
            mHaveSkip = true;
            // After removal, the intent that finish returns as result data no longer carries
            // HAVE_SKIP.
            getIntent().removeExtra(HAVE_SKIP);
            mSkipButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            mSkipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a network the skip goes to the preference list; without one the screen
                    // just closes.
                    if (DORBEFENFairNetworkUtils.checkNetworkCondition(DORBEFENFairLoginPopUpActivity.this)) {
                        popUpMyPreferencePage();
                    } else {
                        finish();
                    }
                }
            });
        } else {
            mHaveSkip = false;
            mSkipButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    /**
     * Posts the preference-list popup on the UI thread, with this activity as the caller.
     */
    private void popUpMyPreferencePage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DORBEFENFairPopUpActivity.popUpPreferenceListByTapSkipLoginBtn(DORBEFENFairLoginPopUpActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the skip button is visible the back key is swallowed, so the screen is left only
        // by skipping or logging in.
        if (mSkipButton.getVisibility() == View.VISIBLE) {
            // disallow back
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Lists accountNames in a dialog; picking entry which fills both fields from the same index,
     * so the two arrays must be the same length and in matching order.
     */
    private void showAccountSelectionList(final String[] accountNames, final String[] accountPasswords) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick a account");
        builder.setItems(accountNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAccountEditText.setText(accountNames[which]);
                mPasswordEditText.setText(accountPasswords[which]);
            }
        });
        builder.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no child view consumed, so tapping
        // empty space hides the keyboard.
        DORBEFENFairUIUtils.dismissKeyBoard(this);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onPostResume() {
        // Runs after every resume: logs the screen view, refills the account field with the last
        // login account and empties the password field.
        super.onPostResume();
        AnalyticLogger.gaOpenScreenWithScreenName("Login_Login");

        TealiumScreenSender screenSender = new TealiumScreenSender(this);
        screenSender.setTypeLogin();
        screenSender.sendTrackDataWithScreenName("Login_Login");

        mAccountEditText.setText(DORBEFENFairUserAccountHelper.getInstance(this).getLoginAccount());
        mPasswordEditText.setText("");
    }

    /**
     * Order matters: network check, hide keyboard, show progress, mark as a non-fingerprint login,
     * then validate. The progress dialog is closed later by the validity observer or by a result
     * updater.
     */
    private void login() {
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(this)) {
            return;
        }
        DORBEFENFairUIUtils.dismissKeyBoard(this);
        String account = mAccountEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();

        mProgressDialog.showDialog();
        isUseTouchIdLogin = false;
        mLoginPopUpVM.validLoginData(account, password);
    }


    /**
     * Identical to login except isUseTouchIdLogin is true, which routes the result to
     * updateViewStateEnableTouchIdAfterLogin; onPurchased fills both fields just before calling
     * it.
     */
    private void loginWithTouchId() {
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(this)) {
            return;
        }
        DORBEFENFairUIUtils.dismissKeyBoard(this);
        String account = mAccountEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();

        mProgressDialog.showDialog();
        isUseTouchIdLogin = true;
        mLoginPopUpVM.validLoginData(account, password);
    }

    /**
     * Handles fingerprint login results in this order: unactivated account, server error, success,
     * other failure. Success keeps fingerprint login on, collects coupons and closes; an
     * unactivated account or a failure turns the app setting off, so later opens do not
     * auto-prompt.
     */
    private void updateViewStateEnableTouchIdAfterLogin(boolean result, String message, int accountStatus) {
        runOnUiThread(() -> {

            mProgressDialog.dismissDialog();

            if (accountStatus == INACTIVE) {
                //Unactivated account
                setTouchIdEnable(false);
                showAccountUnactivatedDialog();

            } else if (accountStatus == AbstractLoginCallback.SERVER_ERROR_500_502) {
                showMediaLoginFailedDialog(message);
            } else if (result) {
                mInvalidHintMessage.setVisibility(View.INVISIBLE);
                setTouchIdEnable(true);

                getCouponListByLoginAccount();
                finish();
            } else {
                setTouchIdEnable(false);
                mInvalidHintMessage.setText(message);
                mInvalidHintMessage.setVisibility(View.VISIBLE);
            }
        });
    }


    @TargetApi(23)
    private void updateViewStateAfterLogin(boolean result, String message, int accountStatus, boolean isSocialLogin) {
        runOnUiThread(() -> {
            mProgressDialog.dismissDialog();
            if (isSocialLogin && !result) {
                showMediaLoginFailedDialog(message);
            } else if (accountStatus == INACTIVE) {
                //Unactivated account
                setTouchIdEnable(false);
                showAccountUnactivatedDialog();

            } else if (accountStatus == AbstractLoginCallback.SERVER_ERROR_500_502) {
                showMediaLoginFailedDialog(message);
            } else if (result) {
                mInvalidHintMessage.setVisibility(View.INVISIBLE);
                // Only a successful password login on a fingerprint-capable device stores
                // credentials; social logins and older devices skip straight to closing with
                // fingerprint login off.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getAndroidFingerprintEnable()  && !isSocialLogin) {

                    // savePassword must run before the contains check below: it writes the
                    // ciphertext key on success and removes it on failure, so the prompt appears
                    // only when a password was stored.
                    savePassword(mPasswordEditText.getText().toString());
                    String username = mAccountEditText.getText().toString();
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putString(USERNAME_KEY_NAME, username);
                    editor.apply();

                    //show fingerprint setting
                    if (PreferenceManager.getDefaultSharedPreferences(this).contains(ENCRYPTION_KEY_NAME)) {
                        showAlertAppFingerprintEnableOrNot();
                    } else {
                        // Without a stored ciphertext, fingerprint login is turned off and the
                        // screen closes without asking the user.
                        setTouchIdEnable(false);
                        getCouponListByLoginAccount();
                        finish();
                    }
                } else {
                    setTouchIdEnable(false);
                    getCouponListByLoginAccount();
                    finish();
                }
            } else {
                setTouchIdEnable(false);
                mInvalidHintMessage.setText(message);
                mInvalidHintMessage.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * App-level fingerprint switch in default SharedPreferences under preferences_active_touch_id;
     * false until set by setTouchIdEnable.
     */
    private boolean getAppFingerprintEnable() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getBoolean("preferences_active_touch_id", false);
    }

    /**
     * apply writes to disk asynchronously, but the in-memory preferences hold the new value
     * immediately, so getAppFingerprintEnable sees it at once.
     */
    private void setTouchIdEnable(boolean isEnable) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("preferences_active_touch_id", isEnable);
        editor.apply();
    }

    /**
     * Not cancelable, so the user must choose; both buttons collect coupons and close, differing
     * only in the fingerprint setting they save.
     */
    private void showAlertAppFingerprintEnableOrNot() {

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.text_hktdcfair_fingerprint_alert_title))
                .setMessage(getString(R.string.text_hktdcfair_fingerprint_enable_description))
                .setPositiveButton(getString(R.string.text_hktdcfair_fingerprint_alert_enable), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setTouchIdEnable(true);
                        getCouponListByLoginAccount();
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.text_hktdcfair_fingerprint_alert_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setTouchIdEnable(false);
                        getCouponListByLoginAccount();
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Shown when the device has no secure lock screen or enrolled fingerprints, or when initCipher
     * fails; OK only dismisses.
     */
    private void showAlertAndroidFingerprintDisable() {

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.text_hktdcfair_fingerprint_alert_title))
                .setMessage(getString(R.string.text_hktdcfair_fingerprint_alert_not_open_description))
                .setPositiveButton(getString(R.string.text_hktdcfair_fingerprint_alert_ok), null)
                .show();
    }

    /**
     * Shown when the device supports fingerprints but the app setting is off, and by onPurchased
     * when no saved password can be read.
     */
    private void showAlertAppFingerprintDisable() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.text_hktdcfair_fingerprint_alert_title))
                .setMessage(getString(R.string.text_hktdcfair_fingerprint_require_login_description))
                .setPositiveButton(getString(R.string.text_hktdcfair_fingerprint_alert_ok), null)
                .show();
    }

    /**
     * Shows a confirm dialog whose only action dismisses it; the login screen stays open for
     * another try.
     */
    private void showMediaLoginFailedDialog (String errorMessage) {
        DORBEFENFairUIUtils.showConfirmAlertDialog(this, errorMessage,
                (dialog, which) -> {
                    dialog.dismiss();
                });
    }

    @Override
    public void finish() {
        if (!DORBEFENFairMyPreferenceRepository.getRepository(this).isUserSetPreference()) {
            setResult(RESULT_OK, getIntent());
        } else {
            setResult(RESULT_CANCELED, getIntent());
        }
        super.finish();
        overridePendingTransition(R.anim.abc_popup_enter, R.anim.hktdcfair_slide_out_bottom_dorbefen_transition);
    }

    /**
     * Receives results of password and fingerprint logins; isUseTouchIdLogin, set just before
     * validation, picks the updater.
     */
    private Observer<LoginCallBackResult>  loginCallBackResultObserver = new Observer<LoginCallBackResult>() {
        @Override
        public void onChanged(@Nullable LoginCallBackResult loginCallBackResult) {
            final Boolean loginCallBackResultValue = loginCallBackResult.isSuccess();
            final String message = loginCallBackResult.getMessage();
            final int accountStatus = loginCallBackResult.getAccountStatus();

            if (isUseTouchIdLogin) {
                updateViewStateEnableTouchIdAfterLogin(loginCallBackResultValue, message, accountStatus);
            } else {
                updateViewStateAfterLogin(loginCallBackResultValue, message, accountStatus, false);
            }
        }
    };

    /**
     * Passes isSocialLogin true, so a failed result shows a dialog rather than the inline hint and
     * no password is saved on success.
     */
    private Observer<LoginCallBackResult>  socialMediaLoginResultObserver = new Observer<LoginCallBackResult>() {
        @Override
        public void onChanged(@Nullable LoginCallBackResult loginCallBackResult) {
            final Boolean loginCallBackResultValue = loginCallBackResult.isSuccess();
            final String message = loginCallBackResult.getMessage();
            final int accountStatus = loginCallBackResult.getAccountStatus();

            updateViewStateAfterLogin(loginCallBackResultValue, message, accountStatus, true);
        }
    };

    /**
     * The positive button, labelled cancel, only closes the dialog; the negative button shows
     * progress, asks the view model to resend the verification email and then observes the send
     * result.
     */
    public void showAccountUnactivatedDialog() {
        CustomDialog.Builder  customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle(getString(R.string.title_hktdcfair_new_unactivated_account));

        customBuilder.setPositiveButton(R.string.title_hktdcfair_cancel_button, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customBuilder.setNegativeButton(R.string.title_hktdcfair_unactivated_account_resend, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mProgressDialog.showDialog();

                mLoginPopUpVM.sendVerifyEmail();
                mLoginPopUpVM.getSendVerifyEmailLiveData().observe(DORBEFENFairLoginPopUpActivity.this, sendVerifyEmailObserver);
                dialog.dismiss();
            }
        });

        customBuilder.setVerticalButtons().create().show();
    }

    /**
     * On success the sent dialog closes the progress dialog itself; on failure only the progress
     * dialog is closed, with no message.
     */
    private Observer<Boolean> sendVerifyEmailObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean isSendSuccess) {
            if (isSendSuccess) {
                verifyEmailPopUpHadSendDialog();
            } else {
                mProgressDialog.dismissDialog();
            }
        }
    };

    private void verifyEmailPopUpHadSendDialog(){
        mProgressDialog.dismissDialog();
        CustomDialog.Builder  customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle(getString(R.string.unactivated_account_resend_to_verify));

        customBuilder.setPositiveButton(R.string.text_hktdcfair_seminar_register_popup_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        customBuilder.create().show();
    }


    /**
     * Encrypts the password and stores IV and ciphertext as Base64 strings in default
     * SharedPreferences. Every caught failure removes both keys, so the contains check in
     * updateViewStateAfterLogin sees no ciphertext; the second group also prints the stack trace.
     */
    private void savePassword(String password) {
        try {
            encryptor.encryptText(TAG, password);
            String encryptionIv = Base64.encodeToString(encryptor.getIv(), Base64.DEFAULT);
            String encryption = Base64.encodeToString(encryptor.getEncryption(), Base64.DEFAULT);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString(IV_KEY_NAME, encryptionIv);
            editor.putString(ENCRYPTION_KEY_NAME, encryption);
            editor.apply();
        } catch (UnrecoverableEntryException |
                NoSuchAlgorithmException |
                NoSuchProviderException |
                KeyStoreException |
                IOException |
                NoSuchPaddingException |
                InvalidKeyException e) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().remove(IV_KEY_NAME).remove(ENCRYPTION_KEY_NAME).apply();
        } catch (InvalidAlgorithmParameterException | SignatureException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
            PreferenceManager.getDefaultSharedPreferences(this).edit().remove(IV_KEY_NAME).remove(ENCRYPTION_KEY_NAME).apply();
        }
    }

    /**
     * Initialises the cipher with the stored key.
     *
     * @return false if the key has been permanently invalidated
     */
    @TargetApi(23)
    private boolean initCipher(Cipher cipher, String keyName) {
        // AndroidKeyStore must be loaded before use; its keys carry no password, hence the null
        // argument to getKey.
        try {
            mKeyStore.load(null);
            SecretKey secretKey = (SecretKey) mKeyStore.getKey(keyName, null);
            // A key invalidated since createKey throws KeyPermanentlyInvalidatedException here,
            // which maps to false; other keystore errors become a RuntimeException.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException |
                CertificateException |
                UnrecoverableKeyException |
                IOException |
                NoSuchAlgorithmException |
                InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    @TargetApi(23)
    public void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            mKeyStore.load(null);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);


            mKeyGenerator.init(builder.build());
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A pop-up started with FAIR_POP_UP that returns RESULT_OK with shouldFinish true closes
        // this screen too.
        if (resultCode == RESULT_OK && requestCode == DORBEFENFairPopUpActivity.FAIR_POP_UP) {
            if (data != null && data.getBooleanExtra("shouldFinish", false)) {
                finish();
            }
        }
    }



    /**
     * Takes the fingerprint outcome. When authenticated, the saved password is decrypted; an empty
     * result turns fingerprint login off and shows the require-login alert. Otherwise the stored
     * username and password fill the fields and loginWithTouchId runs. An unauthenticated call
     * does nothing.
     */
    public void onPurchased(boolean authenticated , FingerprintManagerCompat.CryptoObject cryptoObject) {
        if (authenticated) {
            try {
                String password =  getPassword();
                // getPassword returns an empty string below API 23 or when reading or decrypting
                // the stored values throws.
                if (password.isEmpty()) {
                    setTouchIdEnable(false);
                    showAlertAppFingerprintDisable();
                    return;
                }
                mPasswordEditText.setText(password);
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                String username = pref.getString(USERNAME_KEY_NAME, "");
                mAccountEditText.setText(username);
                loginWithTouchId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Simplified Chinese maps to zh-cn, traditional Chinese to zh-tw, and any other language code
     * to en.
     */
    private String getLanguageForSocialLogin(){
        int languageCode = DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode();
        if( languageCode == DORBEFENFairLanguageSettingHelper.SC_CODE){
            return ("zh-cn");
        }else if( languageCode == DORBEFENFairLanguageSettingHelper.TC_CODE) {
            return ("zh-tw");
        }

        return "en";
    }

    private void openBrowserForLogin(String providerName) {
        // Fills MEDIA_LOGIN_URL's placeholders in order: client id, the URL-encoded redirect URL,
        // a fixed numeric string, the language from getLanguageForSocialLogin and the provider
        // name, then opens the result in an external app with ACTION_VIEW.
        String url = String.format(ContentStore.MEDIA_LOGIN_URL, ContentStore.SOCIAL_CLIENT_ID, getEncodedString(ContentStore.SOCIAL_REDIRECT_URL), "328452", getLanguageForSocialLogin(), providerName);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * One drawable id per item; a recycled convertView is reused and only its image is replaced,
     * so the item layout is inflated once per visible slot.
     */
    public class SocialMediaLoginGridAdapter extends ArrayAdapter<Integer> {
        SocialMediaLoginGridAdapter(Context context, Integer[] objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.itemview_hktdcfair_login_social_media_item, null);
            }

            ImageView mediaItem = convertView.findViewById(R.id.dorbefen_fair_sso_media_login_item);
            mediaItem.setImageResource(getItem(position));

            return convertView;
        }
    }

    /**
     * Builds a coupon request body from the logged-in account's info and submits it, passing the
     * same "2" value to both helper calls.
     */
    private void getCouponListByLoginAccount() {
        DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(getBaseContext()).getAccountInfo();

        Map<String, Object> bodyMap = DORBEFENCouponHelper.getInstance(getBaseContext()).getCouponRequestBodyMap(accountInfo,
                "2", null, new ArrayList<>());
        DORBEFENCouponHelper.getInstance(getBaseContext()).collectCoupons(bodyMap, "2", false);
    }

    @TargetApi(23)
    private String getPassword() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                String encryptionIvString = pref.getString(IV_KEY_NAME, "");
                String encryptionString = pref.getString(ENCRYPTION_KEY_NAME, "");
                byte[] encryptionIv = Base64.decode(encryptionIvString, Base64.DEFAULT);
                byte[] encryption = Base64.decode(encryptionString, Base64.DEFAULT);
                return decryptor.decryptData(TAG, encryption, encryptionIv);
            } catch (UnrecoverableEntryException |
                    NoSuchAlgorithmException |
                    KeyStoreException |
                    NoSuchPaddingException |
                    NoSuchProviderException |
                    IOException |
                    InvalidKeyException e) {
            } catch (IllegalBlockSizeException |
                    BadPaddingException | InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Needs both a secure lock screen and at least one enrolled fingerprint. getSystemService with
     * a class argument requires API 23, so every caller checks the version first.
     */
    private boolean getAndroidFingerprintEnable() {
        KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);

        if (!keyguardManager.isKeyguardSecure()) {
            return false;
        }

        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(getApplicationContext());
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return false;
        }

        return true;
    }

    /**
     * Acts only on ACTION_VIEW intents with a data URI, so normal launches pass through unchanged.
     * The code query parameter, null if absent, goes to the view model behind a progress dialog.
     */
    private void socialMediaLogin(Intent intent) {

        Uri data = intent.getData();

        if (data != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            mProgressDialog.showDialog();

            String code = data.getQueryParameter("code");
            mLoginPopUpVM.socialMediaLogin(code);
        }
    }

    /**
     * URL-encodes the value as UTF-8; if the encoding is unsupported, the value is returned
     * unencoded.
     */
    private String getEncodedString(String value) {
        String encoded = value;
        try {
            encoded = URLEncoder.encode(value,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    /**
     * Sends a deep-link style event named Login_SocialMedia_ followed by the display name, for
     * example Login_SocialMedia_QQ, under the mpapp_launch event.
     */
    private void tealiumDeepLinkSocialMediaLoginTrack(String deeplinkName){
        TealiumEventSender tealiumEventSender = new TealiumEventSender(this);
        tealiumEventSender.addExtraData(TealiumEventSender.getDeepLinkTypeMap());
        tealiumEventSender.addExtraData(TealiumEventSender.getDeepLinkTrackEventName(String.format("Login_SocialMedia_%s",deeplinkName)));
        tealiumEventSender.sendTrackData("mpapp_launch");
    }
}
