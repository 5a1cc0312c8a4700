/*
 * Renders one coupon list page: a swipe-to-refresh ListView whose empty view is a default panel
 * with a loading indicator, an empty message and a login prompt. initLayout inflates the layout,
 * finds the views, registers a login observer and wires the listeners. It must run before
 * bindViewModel, which needs the list view. The bound view model reaches back through
 * PageViewModelListener: refresh work is posted on this view, and loading or empty results switch
 * the default panel. Login state from the account helper toggles the login prompt, while item
 * clicks and scroll offsets go to listeners held by the view model.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.widget.Space;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;

import java.lang.ref.WeakReference;

public class DORBEFENFairMyCouponListView extends RelativeLayout implements DORBEFENFairMyCouponListViewModel.PageViewModelListener {

    /**
     * Set by the constructor; initLayout does nothing if it is 0.
     */
    private int mLayoutRes;

    /**
     * Weak, so getViewModel and the listener getters can return null once the model is collected.
     */
    private WeakReference<DORBEFENFairMyCouponListViewModel> mViewModel;

    private SwipeRefreshLayout mRefreshLayout;

    private View mDefaultLayout;
    private ListView mSwipeListView;
    private View mDefaultContent;
    private View mLoadingIndicator;
    private View mDefaultContentLogin;

    /**
     * Created in initLayout; removeObserver unregisters it from the account helper.
     */
    private LoginStateObserver mLoginStateObserver;

    private TextView mLoginStatement;

    private Button mLoginOrRegister;

    public DORBEFENFairMyCouponListView(Context context) {
        this(context, null);
    }

    public DORBEFENFairMyCouponListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutRes = R.layout.view_hktdcfair_mycoupon_page;
    }

    public void initLayout(boolean keepTopPadding) {
        if(mLayoutRes == 0) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(mLayoutRes, this);
        mLoginStateObserver = new LoginStateObserver();
        findViewsById();
        setListViewStyle(keepTopPadding);
        setViewListeners();
    }

    private void findViewsById(){
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.hktdcfair_pager_listview_refresh_layout);
        mDefaultLayout = findViewById(R.id.hktdcfair_pager_default_layout);
        mSwipeListView = (ListView) findViewById(R.id.hktdcfair_pager_listview);
        mDefaultContent = findViewById(R.id.hktdcfair_pager_default_layout_content);
        mLoadingIndicator = findViewById(R.id.hktdcfair_progress_indicator);
        mDefaultContentLogin = findViewById(R.id.hktdcfair_pager_default_layout_content_login);
        mLoginStatement = (TextView)findViewById(R.id.hktdcfair_coupon_login_statement);
        mLoginOrRegister = (Button)findViewById(R.id.hktdcfair_loginpop_login_button);

        // Registering and then notifying at once makes the login prompt match the current login
        // state without waiting for a change.
        DORBEFENFairUserAccountHelper.getInstance(getContext()).addAccountStateObserver(mLoginStateObserver);
        DORBEFENFairUserAccountHelper.getInstance(getContext()).notifyObserver(mLoginStateObserver);
    }

    private void setListViewStyle(boolean keepTopPadding){
        if(keepTopPadding) {
            View listHeaderPadding = new Space(getContext());
            int paddingHeight = DORBEFENFairUIUtils.getPxFromDp(getContext(), 35);
            listHeaderPadding.setLayoutParams(new AbsListView.LayoutParams(0, paddingHeight));
            // Added as a non-selectable header, so ListView wraps the adapter in a header adapter
            // and shifts list positions by one. onItemClick reads through getAdapter, which
            // accounts for that shift.
            mSwipeListView.addHeaderView(listHeaderPadding, null, false);
        }
        // The default panel shows whenever the list adapter is empty.
        mSwipeListView.setEmptyView(mDefaultLayout);

        SpannableString spanString = new SpannableString(getContext().getString(R.string.text_hktdcfair_my_coupon_join_us));

        // The spans cover the first occurrence of the highlight text inside the full text. For
        // example, full text "abc JOIN" with highlight "JOIN" gives start 4 and end 8.
        int startIndexOfLink = getContext().getString(R.string.text_hktdcfair_my_coupon_join_us).indexOf(getContext().getString(R.string.text_hktdcfair_my_coupon_join_us_highlight));
        int endIndexOfLink = startIndexOfLink + getContext().getString(R.string.text_hktdcfair_my_coupon_join_us_highlight).length();
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hktdcfair_main_theme_color)), startIndexOfLink, endIndexOfLink, 0);

        spanString.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfLink, endIndexOfLink, 0);
        mLoginStatement.setText(spanString);
    }

    /**
     * The context is cast to DORBEFENFairMyCouponActivity, so this view must be created with that
     * activity. runOnUiThread lets the account observer call this from any thread.
     */
    public void setLoginStatus(final boolean isLogin){
        ((DORBEFENFairMyCouponActivity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isLogin) {
                    mDefaultContentLogin.setVisibility(GONE);
                }
                else {
                    mDefaultContentLogin.setVisibility(VISIBLE);
                }
            }
        });
    }

    public void removeObserver(){
        DORBEFENFairUserAccountHelper.getInstance(getContext()).removeAccountStateObserver(mLoginStateObserver);
    }

    private void setViewListeners(){
        mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CouponModel itemClicked = (CouponModel) mSwipeListView.getAdapter().getItem(position);
                getPageInteractionListener().onCouponItemClick(itemClicked);
            }
        });

        mLoginOrRegister.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login popup opens only when the network check passes.
                if(DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast((DORBEFENFairMyCouponActivity)getContext())) {
                    DORBEFENFairLoginPopUpActivity.popUpLoginDialog((DORBEFENFairMyCouponActivity) getContext());
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshListView();
            }
        });
        mSwipeListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Tops of the rows seen at the previous scroll callback, keyed by adapter position;
            // null until the first call.
            private SparseArray<Integer> mPositions;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mRefreshLayout.setEnabled(false);

                if(getPageScrollListener() != null) {
                    // A negative distance means the shared row moved upward on screen, which this
                    // code reports as isScrollUp.
                    float scrollDistance = calculateScrollOffset(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    boolean isScrollUp = false;

                    if(scrollDistance < 0) {
                        isScrollUp = true;
                    }

                    getPageScrollListener().onScrollPositionChange(isScrollUp, scrollDistance);
                }
            }

            // Records each visible row's top by position, then scans the previous record in
            // ascending key order. It returns the top change of the first previously recorded
            // position that is still visible. Example: last time {3: 100, 4: 300}, now the first
            // visible row is 4 at top 250; position 3 is gone, and 4 gives 250 - 300 = -50.
            // Returns 0 on the first call or when no row is shared.
            private int calculateScrollOffset(AbsListView view, int firstVisibleItem,
                                              int visibleItemCount, int totalItemCount) {
                SparseArray<Integer> savedPositions = mPositions;
                mPositions = new SparseArray<Integer>();

                for (int listIndex = 0; listIndex < visibleItemCount; ++listIndex) {
                    View item = view.getChildAt(listIndex);
                    int position = firstVisibleItem + listIndex;
                    mPositions.put(position, item.getTop());
                }

                if (savedPositions != null) {
                    int savedPosition;
                    int savedTop;

                    for (int index = 0; index < savedPositions.size(); ++index) {
                        savedPosition = savedPositions.keyAt(index);

                        savedTop = savedPositions.get(savedPosition);

                        Integer top = mPositions.get(savedPosition);
                        if (top != null)
                            return top.intValue() - savedTop;
                    }
                }
                return 0;
            }
        });
    }

    public DORBEFENFairMyCouponListViewModel getViewModel() {
        return mViewModel == null ? null : mViewModel.get();
    }

    public void bindViewModel(DORBEFENFairMyCouponListViewModel pageViewModel) {
        // This view becomes the model's listener, and each side holds the other weakly.
        pageViewModel.setmModelListener(this);
        mViewModel = new WeakReference<DORBEFENFairMyCouponListViewModel>(pageViewModel);
        // Requires initLayout first, since mSwipeListView is set by findViewsById.
        mSwipeListView.setAdapter(pageViewModel.getmCouponListAdapter());

        setLayoutStyleWithViewModel(pageViewModel);
    }

    private void setLayoutStyleWithViewModel(DORBEFENFairMyCouponListViewModel pageViewModel) {
    }

    private void setDefaultPageVisibility(final boolean progressVisible, final boolean contentVisible) {
        // Changes the panel's children only while the default panel is showing, and posts the
        // change to run on the UI thread.
        if(mDefaultLayout.getVisibility() == VISIBLE) {
            postUiRunnable(new Runnable() {
                @Override
                public void run() {
                    mDefaultContent.setVisibility(contentVisible ? VISIBLE : GONE);
                    mLoadingIndicator.setVisibility(progressVisible ? VISIBLE : GONE);
                }
            });
        }
    }

    /**
     * Pull-to-refresh lands here; without a live view model it does nothing.
     */
    public void refreshListView(){
        if(getViewModel() != null) {
            getViewModel().refreshAll();
        }
    }

    @Override
    public void postUiRunnable(Runnable uiRunnable) {
        // Model work runs through View.post on the UI thread.
        post(uiRunnable);
    }

    @Override
    public void onDataLoading() {
        // Shows only the progress indicator in the default panel.
        setDefaultPageVisibility(true, false);
    }

    @Override
    public void onDataEmpty() {
        // The default panel is made visible before setDefaultPageVisibility runs; otherwise its
        // visibility check would skip the update.
        mSwipeListView.setVisibility(View.GONE);
        mDefaultLayout.setVisibility(View.VISIBLE);
        setDefaultPageVisibility(false, true);
    }

    private DORBEFENFairMyCouponListViewModel.PageInteractionListener getPageInteractionListener() {
        return getViewModel() != null ? getViewModel().getPageInteractionListener() : null;
    }

    private DORBEFENFairMyCouponListViewModel.PageScrollListener getPageScrollListener() {
        return getViewModel() != null ? getViewModel().getmPageScrollListener() : null;
    }

    /**
     * Remembers the last login state so that onPageResumeAfterLogin can reapply it.
     */
    private class LoginStateObserver implements DORBEFENFairUserAccountHelper.AccountStateObserver{
        private boolean mIsLogin;

        @Override
        public void updateLoginState(boolean isLoggedIn, DORBEFENFairAccountInfo infoIfLoggedIn) {
            mIsLogin = isLoggedIn;
            setLoginStatus(mIsLogin);
        }

        public void onPageResumeAfterLogin(){
            setLoginStatus(mIsLogin);
        }
    }
}
