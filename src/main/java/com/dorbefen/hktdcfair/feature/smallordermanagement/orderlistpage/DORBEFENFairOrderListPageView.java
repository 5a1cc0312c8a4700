/*
 * Hosts a pull-to-refresh order list with an empty-state panel and a paging footer, driven by a
 * view model that it holds only weakly. initLayout must run first, because it inflates and wires
 * the views; bindViewModel then attaches the model's adapter and registers this view as the
 * model's listener. When the list settles near its end and more pages exist, it asks the model for
 * the next page, and the model reports back through onFinishRefreshRequest, which stops the
 * spinner and updates the paging flag and footer. Scroll direction and distance are also forwarded
 * to the model's scroll listener, and pull-to-refresh is enabled only at the very top.
 */
package com.dorbefen.hktdcfair.feature.smallordermanagement.orderlistpage;

import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist.DORBEFENFairOrderInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;

import java.lang.ref.WeakReference;

public class DORBEFENFairOrderListPageView extends RelativeLayout implements DORBEFENFairOrderListPageViewModel.PageViewModelListener {

    /**
     * initLayout does nothing at all while this is 0.
     */
    private int mLayoutRes = R.layout.view_hktdcfair_orderlist_page;
    private SwipeRefreshLayout mRefreshLayout;
    private ListView mSwipeListView;
    private ProgressBar mFooterView;
    /**
     * True while the model reports further pages; it is set at bind time and again after each
     * finished request.
     */
    private boolean mCanLoadMore;
    private View mDefaultLayout;
    private View mDefaultContent;
    private View mLoadingIndicator;
    private TextView mDefaultLayoutStatement;

    /**
     * Held weakly, so the caller must keep the model alive; once it is collected, refresh, paging
     * and taps do nothing.
     */
    private WeakReference<DORBEFENFairOrderListPageViewModel> mViewModel;


    public DORBEFENFairOrderListPageView(Context context) {
        this(context, null);
    }

    public DORBEFENFairOrderListPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Underlines and links the first occurrence of spanString. The text must contain it, because
     * indexOf returns -1 otherwise and setSpan rejects a negative start.
     */
    private void setUnderLineOnSpanString(SpannableString spannableString, String spanString) {
        int start = spannableString.toString().indexOf(spanString);
        int end = start + spanString.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (getPageInteractionListener() != null) {
                    getPageInteractionListener().onViewDesktopButtonClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }

        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    /**
     * findViewsById must run before the style and listener steps, which use the fields it fills.
     */
    public void initLayout(boolean hasPadding) {
        if (mLayoutRes == 0) return;

        LayoutInflater.from(getContext()).inflate(mLayoutRes, this);
        findViewsById();
        setListViewStyle(hasPadding);
        setViewListeners();
        setHyperLinkOnDefaultPage(getContext());
    }

    private void findViewsById() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.hktdcfair_pager_listview_refresh_layout);
        mDefaultLayout = findViewById(R.id.hktdcfair_pager_default_layout);
        mDefaultLayoutStatement = (TextView) findViewById(R.id.hktdcfair_pager_default_layout_statement);
        mLoadingIndicator = findViewById(R.id.hktdcfair_progress_indicator);
        mDefaultContent = findViewById(R.id.hktdcfair_pager_default_layout_content);
        mSwipeListView = (ListView) findViewById(R.id.hktdcfair_pager_listview);
    }

    private void setListViewStyle(boolean hasPadding) {
        // With padding, the refresh spinner starts 100dp down, and a 90dp non-selectable spacer
        // header is added, which shifts every order's list position by one.
        if (hasPadding) {
            int top = DORBEFENFairUIUtils.getPxFromDp(getContext(), 100);
            mRefreshLayout.setProgressViewOffset(false, 0, top);
            View emptyView = new Space(getContext());
            int bottom = DORBEFENFairUIUtils.getPxFromDp(getContext(), 90);
            emptyView.setLayoutParams(new AbsListView.LayoutParams(0, bottom));
            mSwipeListView.addHeaderView(emptyView, null, false);
        }
        // The footer is INVISIBLE to keep its height while more pages exist, VISIBLE while a page
        // loads, and GONE when nothing is left.
        mFooterView = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        mFooterView.setVisibility(View.INVISIBLE);
        mFooterView.setIndeterminate(true);
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mSwipeListView.addFooterView(mFooterView, null, false);
        // The default layout takes the list's place whenever the adapter holds no orders.
        mSwipeListView.setEmptyView(mDefaultLayout);
    }

    private void setViewListeners() {
        mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (getPageInteractionListener() != null) {
                    // Header rows are subtracted to get the adapter index; for example, with the
                    // spacer header a tap at position 1 gives order 0.
                    int index = position - mSwipeListView.getHeaderViewsCount();
                    final DORBEFENFairOrderInfo info = getViewModel().getOrderListAdapter().getItem(index);
                    getPageInteractionListener().onOrderItemClick(info);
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

            private SparseArray<Integer> mPositions;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mCanLoadMore) {

                    // The adapter count includes header and footer. For example, with 20 orders, a
                    // footer and no header, the count is 21, so a last visible position of 18
                    // gives 20 >= 20 and loading starts.
                    boolean reachEnd = mSwipeListView.getLastVisiblePosition() + 2 >= mSwipeListView.getAdapter().getCount() - 1;
                    if (getViewModel() != null && reachEnd) {
                        getViewModel().loadNextPage();
                        // The footer and spinner are cleared again in onFinishRefreshRequest.
                        mFooterView.setVisibility(View.VISIBLE);
                        mRefreshLayout.setRefreshing(true);
                    }
                }

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && getPageScrollListener() != null) {
                    // onScrollEnd receives true whenever the first visible position is not 0.
                    boolean canRefresh = mSwipeListView.getFirstVisiblePosition() == 0;
                    getPageScrollListener().onScrollEnd(!canRefresh);
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING && getPageScrollListener() != null) {
                    getPageScrollListener().onScrollFling();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                // Refresh is allowed only when position 0, which is the spacer when there is a
                // header, is first and its top edge sits exactly at 0.
                if (mSwipeListView.getChildCount() > 0) {
                    boolean firstItemVisible = mSwipeListView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = mSwipeListView.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }

                mRefreshLayout.setEnabled(enable);

                if (getPageScrollListener() != null) {
                    float distance = calculateScrollOffset(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    // A negative distance means the content moved up since the last call.
                    boolean isDirectionUp = distance < 0;
                    getPageScrollListener().onScrollPositionChange(isDirectionUp, distance);
                }

            }

            // Stores each visible child's top keyed by its position, then finds the lowest
            // position present in both the previous and current snapshot and returns its change in
            // top. The first call returns 0; for example, position 5 moving from top 40 to 25
            // gives -15.
            private int calculateScrollOffset(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int pixelsOffset = 0;

                final SparseArray<Integer> previousPositions = mPositions;
                mPositions = new SparseArray<Integer>();
                for (int listviewItem = 0; listviewItem < visibleItemCount; ++listviewItem) {
                    int index = firstVisibleItem + listviewItem;
                    View item = listView.getChildAt(listviewItem);
                    int top = item.getTop();
                    mPositions.put(index, top);
                }

                if (previousPositions == null) {
                    return pixelsOffset;
                }

                for (int i = 0; i < previousPositions.size(); ++i) {
                    int previousIndex = previousPositions.keyAt(i);

                    int previousTop = previousPositions.get(previousIndex);
                    Integer top = mPositions.get(previousIndex);
                    if (top != null) {
                        pixelsOffset = top - previousTop;
                        break;
                    }
                }
                return pixelsOffset;
            }
        });
    }

    private void setHyperLinkOnDefaultPage(Context context) {
        final String spanStr = context.getString(R.string.text_hktdcfair_som_hktdccom_smallorders);
        final String wholeStr = context.getString(R.string.text_hktdcfair_som_go_to_hktdccom_smallorders);

        SpannableString spannableString = new SpannableString(wholeStr);
        setUnderLineOnSpanString(spannableString, spanStr);
        mDefaultLayoutStatement.setText(spannableString);

        mDefaultLayoutStatement.setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight colour of 0 is transparent, so tapping the link leaves no coloured highlight
        // behind.
        mDefaultLayoutStatement.setHighlightColor(0);
    }

    private void setDefaultPageVisibility(final boolean showSpinner, final boolean showContent) {

        // Acts only while the empty-state panel is showing, and posts the change so it runs on the
        // UI thread whichever thread the model calls from.
        if (mDefaultLayout.getVisibility() == View.VISIBLE) {
            postUiRunnable(new Runnable() {
                @Override
                public void run() {
                    mDefaultContent.setVisibility(showContent ? View.VISIBLE : View.GONE);
                    mLoadingIndicator.setVisibility(showSpinner ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    public void refreshListView() {
        if (getViewModel() != null) getViewModel().refreshAllList();
    }

    @Override
    public void onDataLoading() {
        setDefaultPageVisibility(true, false);
    }

    @Override
    public void onDataEmpty() {
        setDefaultPageVisibility(false, true);
    }

    @Override
    public void postUiRunnable(Runnable runnable) {
        post(runnable);
    }

    /**
     * The message argument is not used here.
     */
    @Override
    public void onFinishRefreshRequest(boolean canLoadMore, String message) {
        mRefreshLayout.setRefreshing(false);
        mCanLoadMore = canLoadMore;
        mFooterView.setVisibility(mCanLoadMore ? View.INVISIBLE : View.GONE);
    }

    public DORBEFENFairOrderListPageViewModel getViewModel() {
        return mViewModel == null ? null : mViewModel.get();
    }

    private DORBEFENFairOrderListPageViewModel.PageScrollListener getPageScrollListener() {
        return getViewModel() != null ? getViewModel().getPageScrollListener() : null;
    }

    private DORBEFENFairOrderListPageViewModel.PageInteractionListener getPageInteractionListener() {
        return getViewModel() != null ? getViewModel().getPageInteractionListener() : null;
    }

    /**
     * initLayout must already have run, because the list view field is used here; the model is
     * held weakly from here on.
     */
    public void bindViewModel(DORBEFENFairOrderListPageViewModel viewModel) {
        viewModel.setModelListener(this);
        mViewModel = new WeakReference<DORBEFENFairOrderListPageViewModel>(viewModel);
        mSwipeListView.setAdapter(viewModel.getOrderListAdapter());
        mCanLoadMore = viewModel.checkHasMorePage();
        setLayoutStyleWithViewModel(viewModel);
    }

    private void setLayoutStyleWithViewModel(DORBEFENFairOrderListPageViewModel viewModel) {
        // Guarded against null because this view may exist before initLayout has filled the field.
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(viewModel.showSpinnerOnInit() ? View.VISIBLE : View.GONE);
        }
    }
}
