/*
 * Base fragment that wraps each subclass's content in a shared layout with an optional toolbar,
 * and routes toolbar actions and navigation requests to the hosting activity through
 * FragmentInteractionListener. onAttach casts the activity to that listener, onCreate records the
 * current language, and onCreateView builds the toolbar and the content view. onResume reapplies
 * the chosen locale; if the language changed since onCreate it refreshes the side menu and
 * detaches and reattaches itself to rebuild the view. Otherwise it marks the fragment loaded,
 * sends screen analytics and may schedule an orientation unlock, which onStop reverts. The
 * navigation helpers all delegate to the listener, so they only work while the fragment is
 * attached.
 */
package com.dorbefen.hktdcfair.feature.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper;
import com.dorbefen.hktdcfair.view.toolbars.DORBEFENFairToolBar;
import com.lanritro.content.AnalyticLogger;

import java.util.List;

/**
 * Common basic Fragment to handle navigation bars and setup fragment view.
 * It listen to the Navigation UI's click action and call corresponse actions
 */
public abstract class DORBEFENFairNavigationBaseFragment extends Fragment implements
        DORBEFENFairToolBar.ToolBarNavigationListener {
    /**
     * Set in onAttach and nulled in onDetach; every navigation helper below dereferences it, so
     * they must only be called between those two callbacks.
     */
    public FragmentInteractionListener mNavigationListener;
    /**
     * Holds the attaching activity and is what getContext() returns, so it is null before onAttach
     * and after onDetach.
     */
    private Context mContext;
    private Handler mUiHandler;
    protected FrameLayout toolBarContainer;
    /**
     * Language captured in onCreate and compared in onResume to detect a language switch made
     * while this fragment was away.
     */
    private String mCurrentLanguage;
    private DORBEFENFairToolBar mToolBar;
    /**
     * Created only when onResume schedules the badge orientation unlock; onStop uses their
     * presence to decide whether to restore portrait.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    public static final String TITLE_KEY = "TITLE_KEY";
    /**
     * Becomes true only in the onResume branch where the language is unchanged; nothing shown
     * resets it to false.
     */
    private boolean mIsLoaded;
    private boolean mEnableScreenTracking;
    private String mPageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init UI handler
        mUiHandler = new Handler();
        // Baseline for the language comparison in onResume.
        mCurrentLanguage = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        try {
            // The cast is the contract check: a host activity that does not implement
            // FragmentInteractionListener fails here with its own name in the message.
            mNavigationListener = (FragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        DORBEFENFairUIUtils.dismissKeyBoard(getActivity());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter,
            int nextAnim) {
        Animation anim = null;

        // A nextAnim of 0 means the transaction requested no custom animation, so the default
        // behaviour is kept and no touch blocking is installed.
        if (nextAnim == 0) {
            anim = super.onCreateAnimation(transit, enter, nextAnim);
        } else {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            // The window ignores touches for the duration of the custom transition and accepts
            // them again at its end; the null checks cover the fragment being detached before a
            // callback fires.
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });
        }

        return anim;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Fill in common fragment view
        View fragment_view = inflater.inflate(
                R.layout.fragment_hktdcfair_base, container, false);

        toolBarContainer = (FrameLayout) fragment_view
                .findViewById(R.id.hktdcfair_fragment_toolbar_container);
        // If navigation bar resource id is 0, no tool bar will be added
        if (getNavigationBarRes() == 0) {
            toolBarContainer.setVisibility(View.GONE);
        } else {
            // The toolbar receives this fragment as its ToolBarNavigationListener, so back, menu,
            // QR code and account taps arrive at the overrides further down.
            mToolBar = DORBEFENFairToolBar.getInstance(mContext,
                    getNavigationBarRes(), this);
            toolBarContainer.addView(mToolBar);

            // Bind tool bar actions
            bindLayoutWithToolBarActions(mToolBar);
        }
        LayoutInflater contentInflater = null;
        // A non-zero theme wraps the activity so the content layout is inflated with that theme; 0
        // keeps the inflater passed in.
        if (getFragmentTheme() != 0) {
            contentInflater = LayoutInflater.from(new ContextThemeWrapper(
                    getActivity(), getFragmentTheme()));
        } else {
            contentInflater = inflater;
        }
        View view = null;
        boolean isDataBinding = this instanceof DORBEFENFairNavigationBaseFragment.DataBindingInstance;
        // Subclasses implementing DataBindingInstance build their own binding, and
        // getContentLayoutRes is then not used for the content.
        if (isDataBinding) {
            DORBEFENFairNavigationBaseFragment.DataBindingInstance instance = (DORBEFENFairNavigationBaseFragment.DataBindingInstance) this;
            ViewDataBinding binding = instance.getBinding(inflater, container);
            view = binding.getRoot();
        } else {
            // Inflated without a parent because it is added to the content container just below.
            view = contentInflater
                    .inflate(getContentLayoutRes(), null, false);
        }

        FrameLayout mBodyView = (FrameLayout) fragment_view
                .findViewById(R.id.hktdcfair_fragment_content_container);
        mBodyView.addView(view);
        return fragment_view;
    }

    /**
     * To indicate the sub class override the way to create the fragment view
     */
    public interface DataBindingInstance {
        /**
         * Must return a binding whose root becomes the content view placed under the toolbar.
         */
        public ViewDataBinding getBinding(LayoutInflater inflater,
                ViewGroup container);
    }

    /**
     * Hide the navigation bar of the tool bar
     */
    public void hideNavigationBar() {
        // toolBarContainer is assigned in onCreateView, so this and showNavigationBar are only
        // valid once the view exists.
        toolBarContainer.setVisibility(View.GONE);
    }

    /**
     * Show navigation bar of the tool bar
     */
    public void showNavigationBar() {
        toolBarContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Override if you have custom fragment theme.
     */
    protected int getFragmentTheme() {
        // 0 tells onCreateView to skip the theme wrapper.
        return 0;
    }

    /**
     * Override if you have custom navigation bar.
     *
     * @return Navigation Bar's resource id
     */
    abstract protected int getNavigationBarRes();

    /**
     * Using for inflate fragment content view from the resource layout id.
     *
     * @return Content layout's resource id
     */
    abstract protected int getContentLayoutRes();

    /**
     * Using for bind the navigation bar with back/menu button action.
     *
     * @param toolBar The tool bar view
     */
    abstract protected void bindLayoutWithToolBarActions(View toolBar);

    /**
     * Override if Fragment has title
     *
     * @return Default fragment title in string
     */
    abstract protected String getDefaultFragmentTitle();

    public interface FragmentInteractionListener {

        void onNavigateToActivity(int type);

        void onFragmentBackNavigation(String fragment);

        void onFragmentNextNavigation(Fragment fragment, String tobeAdded,
                String currentToExit);

        void onPopUpFragment(Fragment fragment);

        void onCallQrCodeScanner();

        void onAddFragment(Fragment fragment);

        void onOpenSideMenu();

        void updateMenuItemListAdapter();

        void updateMenuLoginStatus(boolean isLogin, DORBEFENFairAccountInfo info);

        boolean getIsBadgeFramgmentPopUp();

        void setIsBadgeFramgmentPopUp(boolean state);

        boolean needDisplayBadge();

        Fragment getCurrentVisibleFragment();

        List<String> getNoNeedPopupMyBadgeFragments();

        int getOrientation();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates the shared resource configuration in place so strings loaded afterwards come
        // from the language chosen in the app settings.
        if (!this.getResources().getConfiguration().locale
                .equals(DORBEFENFairLanguageSettingHelper
                        .getCurrentLanguageLocale())) {
            Configuration currentConfig = this.getResources()
                    .getConfiguration();
            currentConfig.locale = DORBEFENFairLanguageSettingHelper
                    .getCurrentLanguageLocale();

            DisplayMetrics displayMetrics = this.getResources()
                    .getDisplayMetrics();
            this.getResources().updateConfiguration(currentConfig,
                    displayMetrics);
        }

        // mCurrentLanguage is updated before the detach/attach, so the rebuilt fragment's next
        // onResume takes the else branch instead of rebuilding again.
        if (!mCurrentLanguage.equals(DORBEFENFairLanguageSettingHelper
                .getCurrentLanguage())) {

            // Update ListCell
            mNavigationListener.updateMenuItemListAdapter();
            // Update Menu Header
            mNavigationListener.updateMenuLoginStatus(
                    DORBEFENFairUserAccountHelper.getInstance(getContext())
                            .isLogin(),
                    DORBEFENFairUserAccountHelper.getInstance(getContext())
                            .getAccountInfo());

            mCurrentLanguage = DORBEFENFairLanguageSettingHelper
                    .getCurrentLanguage();

            // Recreate the fragment view for the new language
            getFragmentManager().beginTransaction().detach(this).attach(this)
                    .commit();

        } else {
            mIsLoaded = true;

            sendScreenAnalytics();

            // Unlock the orientation when the badge needs to be displayed
            if (mNavigationListener.needDisplayBadge()
                    && !mNavigationListener.getNoNeedPopupMyBadgeFragments().contains(
                    mNavigationListener.getCurrentVisibleFragment().getClass()
                            .getSimpleName())) {
                mHandler = new Handler();
                mRunnable = new Runnable() {

                    @Override
                    public void run() {
                        if (mNavigationListener.needDisplayBadge()
                                && !mNavigationListener.getNoNeedPopupMyBadgeFragments()
                                        .contains(
                                                mNavigationListener
                                                        .getCurrentVisibleFragment()
                                                        .getClass()
                                                        .getSimpleName())) {
                            getActivity().setRequestedOrientation(
                                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }

                    }
                };
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    }

    @Override
    public void onStop() {

        // True only after an onResume scheduled the unlock: the activity is locked back to
        // portrait and the pending unlock is cancelled. The fields are not cleared, so later stops
        // repeat this.
        if (mHandler != null || mRunnable != null) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mHandler.removeCallbacks(mRunnable);
        }

        super.onStop();
    }

    /**
     * True after the first onResume that did not trigger a language rebuild.
     */
    public boolean isLoaded() {
        return this.mIsLoaded;
    }

    /**
     * Screen analytics need both the flag and a non-empty page name; the boolean overload below
     * toggles the flag but keeps any page name already set.
     */
    public void enableScreenTracking(String pageName) {
        mEnableScreenTracking = true;
        mPageName = pageName;
    }

    public boolean isEnableScreenTracking() {
        return mEnableScreenTracking;
    }

    /**
     * Called from onResume, so each resume of a tracked fragment logs one screen view.
     */
    private void sendScreenAnalytics() {
        if (mEnableScreenTracking && !TextUtils.isEmpty(mPageName)) {
            AnalyticLogger.gaOpenScreenWithScreenName(mPageName);
        }
    }

    public void enableScreenTracking(boolean enableScreenTracking) {
        this.mEnableScreenTracking = enableScreenTracking;
    }

    @Override
    public void onDetach() {
        // Releases the activity references taken in onAttach.
        super.onDetach();
        mContext = null;
        mNavigationListener = null;
    }

    @Override
    public void onOpenSideMenu() {
        DORBEFENFairUIUtils.dismissKeyBoard(getActivity());
        mNavigationListener.onOpenSideMenu();
    }

    /**
     * Empty hook; subclasses may override it.
     */
    protected void postUiRunnable() {
    }

    public FragmentInteractionListener getNavigationListener() {
        return mNavigationListener;
    }

    /**
     * The runnable is dropped without running when the fragment has no activity; mUiHandler is
     * created in onCreate, so these helpers need onCreate to have run.
     */
    protected void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) {
            mUiHandler.post(runnable);
        }
    }

    protected void runOnUiThread(Runnable runnable, int delay) {
        if (getActivity() != null) {
            mUiHandler.postDelayed(runnable, delay);
        }
    }

    @Override
    public String onReturnTitle() {
        return getDefaultFragmentTitle();
    }

    public void pushToActivity(int activityType) {
        mNavigationListener.onNavigateToActivity(activityType);
    }

    public void pushToFragment(Fragment fragment) {
        // Null tag and null fragment-to-exit are passed on to the listener unchanged.
        pushToFragment(fragment, null, null);
    }

    public void pushToFragment(Fragment fragment, String tag,
            String currentToExit) {
        mNavigationListener.onFragmentNextNavigation(fragment, tag, currentToExit);
    }

    public void popToLastFragment() {
        // A null name is passed as the back target, the same value onBackPressed sends.
        popToFragment(null);
    }

    public void popToFragment(String fragment) {
        mNavigationListener.onFragmentBackNavigation(fragment);
    }

    public void showPopOverFragment(Fragment fragment) {
        mNavigationListener.onPopUpFragment(fragment);
    }

    public void addToFragment(Fragment fragment) {
        mNavigationListener.onAddFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed while the badge pop-up is reported as showing.
        if (!mNavigationListener.getIsBadgeFramgmentPopUp()) {
            mNavigationListener.onFragmentBackNavigation(null);
        } else {
            return;
        }

    }

    @Override
    public void onNavigateToQRCode() {
        mNavigationListener.onCallQrCodeScanner();
    }

    @Override
    public void onOpenMyAccountPage() {
        // Subclasses can log analytics in addGAForMyAccountNavigate before the account activity is
        // requested.
        addGAForMyAccountNavigate();
        pushToActivity(DORBEFENFairBaseActivity.TYPE_MY_ACCOUNT);
    }

    public void addGAForMyAccountNavigate(){};

    protected void updateFragmentTitle(String title) {
        // mToolBar exists only when getNavigationBarRes() returned non-zero, so this is for
        // fragments that show a toolbar.
        mToolBar.setTitle(title);
    }

    /**
     * Overrides Fragment.getContext() to return the activity stored in onAttach.
     */
    public Context getContext() {
        return mContext;
    }

    public void updateAccountBadgeState(final View view, final int accountState) {
        // Posted through runOnUiThread, so it does nothing when the fragment has no activity; the
        // non-short-circuit | evaluates both operands, e.g. no coupon red dot with accountState 0
        // gives GONE, while either a red dot or any non-zero state gives VISIBLE.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean shouldShowRedDot = DORBEFENCouponHelper
                        .getInstance(getContext()).shouldShowRedDot();
                view.setVisibility(
                        (shouldShowRedDot | (accountState != 0)) ? View.VISIBLE
                                : View.GONE);
            }
        });
    }
}
