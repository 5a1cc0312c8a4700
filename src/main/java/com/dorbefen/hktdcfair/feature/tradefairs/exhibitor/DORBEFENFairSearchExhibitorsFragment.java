/*
 * Lets the user type a term and lists the matching exhibitors of one fair, read from the local
 * trade fair database. Each edit of the search box cancels any pending search message and posts a
 * new one to QueryHandler, delayed by SEARCH_TRIGGER_DELAY_IN_MS. When that message arrives,
 * QueryHandler starts a worker thread that calls startQuery. startQuery runs the database query
 * and posts the list refill and result display back to the UI thread. mResultList is the single
 * list handed to the adapter and is refilled in place. Tapping a row opens the exhibitor's
 * details, and onResume re-reads the tapped row from the database.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.exhibitor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairExhibitorBean;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairBookmarkUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.hktdcfair.view.DORBEFENFairProgressIndicator;
import com.lanritro.content.AnalyticLogger;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The {@link android.app.Fragment} which works as the page that allow user to input search term
 * to search exhibitors in the fair.
 */
public class DORBEFENFairSearchExhibitorsFragment extends DORBEFENFairNavigationBaseFragment
       implements AdapterView.OnItemClickListener, DORBEFENFairTradeFairsExhibitorListViewAdapter.ListViewCellInteractionListener{

    /**
     * Bundle key under which newInstance stores the fair and onCreate reads it back.
     */
    public static final String ARGS_FAIR_DATA = "ARGS_FAIR_DATA";
    /**
     * Passed to the details fragment through setSourcePage when a row is tapped.
     */
    public static final String PAGE_SEARCH_EXHIBITOR = "PAGE_SEARCH_EXHIBITOR";

    /**
     * Debounce window: every edit cancels and re-posts the search message, so a search runs only
     * once the text has stayed unchanged for this many milliseconds.
     */
    public static final long SEARCH_TRIGGER_DELAY_IN_MS = 500;
    /**
     * Message code handled by QueryHandler; removeMessages with this code cancels a pending
     * search.
     */
    public static final int TRIGGER_SERACH = 1;
    /**
     * Value meaning no row is selected; updateExhibitorDataAtPosition skips it along with any
     * out-of-range position.
     */
    public static final int ITEM_NO_SELECTED = -1;

    /**
     * Position of the last tapped row, refreshed from the database in onResume; the bounds check
     * makes that a no-op while the list is empty.
     */
    private int mExhibitorSelectPosition;
    /**
     * Minimum text length for a search; at 1, any non-empty text is searched.
     */
    public static int MIN_SEARCH_WORD_LENGTH = 1;

    /* UI element in the layout */
    private ImageButton mClearInputTextButton;
    private EditText mInputEditText;
    private TextView mResultCounterText;
    private DORBEFENFairProgressIndicator mProgressIndicator;
    private StickyListHeadersListView mResultListView;
    private View mResultLabel;

    /* Cache the text from resource */
    private String mCounterText;
    /**
     * Shown when the adapter has no rows; otherwise mCounterText is used as a format string with
     * the row count.
     */
    private String mZeroCounterText;

    /* Listview adapter */
    private ResultListViewAdapter mResultListViewAdapter;

    /**
     * Created in onCreate on the main thread, so its delayed messages are handled there.
     */
    private QueryHandler mQueryHandler;

    /**
     * Given to the adapter in onCreate; it is cleared and refilled in place on the UI thread
     * rather than replaced.
     */
    private List<DORBEFENFairExhibitorBean> mResultList;
    /**
     * Text of the last search started by startQuery; compared with the box text to tell whether
     * the shown results are already current.
     */
    private String mCurrentSearchText;

    private DORBEFENFairFairData mFairData;

    /**
     * Return a new instance of {@link DORBEFENFairSearchExhibitorsFragment}
     * @param fairData the fair to search in
     * @return the return instance
     */
    public static DORBEFENFairSearchExhibitorsFragment newInstance(DORBEFENFairFairData fairData) {
        // The fair is parcelled into the arguments so onCreate can read it back.
        DORBEFENFairSearchExhibitorsFragment fragment = new DORBEFENFairSearchExhibitorsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_FAIR_DATA, fairData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getResources().getString(R.string.title_hktdcfair_tradefairs_exhibitor_list_fragment);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_search;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_search_exhibitor;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View toolBarView) {
        mClearInputTextButton = (ImageButton) toolBarView.findViewById(R.id.hktdcfair_navbar_clear_button);
        mInputEditText = (EditText) toolBarView.findViewById(R.id.hktdcfair_navbar_search_edtitext);
        mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startQuery();
                    handled = true;
                }
                return handled;
            }
        });

        mClearInputTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with length 0, which hides this button
                // and stops the spinner; the result area is hidden here because that branch does
                // not hide it.
                mInputEditText.setText(null);
                hideResultContent();
            }
        });


        // On the search or done key, once a search term has been recorded, logs the term for
        // analytics and hides the keyboard; no query starts here, since typing has already
        // scheduled one.
        mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) && !TextUtils.isEmpty(mCurrentSearchText)) {
                    AnalyticLogger.gaTrackViewClickEvent(
                        "SearchExhibitors | " + DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase(),
                        "Search", mCurrentSearchText);
                    dismissKeyboard();
                    handled = true;
                }
                return handled;
            }
        });

        mInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button appears as soon as there is text and is hidden again when the
                // box is empty; empty text also stops the loading spinner.
                if (mClearInputTextButton.getVisibility() != View.VISIBLE && s.length() > 0) {
                    mClearInputTextButton.setVisibility(View.VISIBLE);
                }else if (s.length() == 0) {
                    mClearInputTextButton.setVisibility(View.INVISIBLE);
                    mProgressIndicator.stopAnimation();
                }
                // If the text equals the last searched term, the current results are shown again
                // without a query. Otherwise the results are hidden, the spinner starts, and the
                // message is re-posted. For example, typing "a", "ab", "abc" within 500 ms runs
                // one search, 500 ms after the last key.
                if (s.length() >= MIN_SEARCH_WORD_LENGTH) {
                    if (mCurrentSearchText != null && mCurrentSearchText.equals(s.toString())) {
                        showResultContent();
                    }else {
                        hideResultContent();
                        showLoadingLayout();
                        if (mQueryHandler != null) {
                            mQueryHandler.removeMessages(TRIGGER_SERACH);
                            mQueryHandler.sendEmptyMessageDelayed(TRIGGER_SERACH, SEARCH_TRIGGER_DELAY_IN_MS);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableScreenTracking(getString(R.string.hktdcfair_analytics_screen_searchexhibitor));
        mResultList = new ArrayList<>();
        // Handler is built here on the main thread, so handleMessage runs on the UI thread.
        mQueryHandler = new QueryHandler(this);
        mResultListViewAdapter = new ResultListViewAdapter(getContext(), mResultList, this);
        // The fair must be in the arguments, as newInstance puts it there; onViewCreated reads its
        // fiscal year.
        mFairData = getArguments().getParcelable(ARGS_FAIR_DATA);
        mCounterText = getResources().getString(R.string.text_hktdcfair_search_exhibitor_search_result);
        mZeroCounterText = getResources().getString(R.string.text_hktdcfair_search_exhibitor_search_result_empty);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressIndicator = (DORBEFENFairProgressIndicator) view.findViewById(R.id.hktdcfair_search_exhibitor_progress_indicator);
        mResultLabel = view.findViewById(R.id.hktdcfair_search_exhibitor_result_label);
        TextView resultTitleText = (TextView) view.findViewById(R.id.hktdcfair_search_exhibitor_result_label_title);
        // Appends the fair's formatted fiscal year to the result title text.
        resultTitleText.append(mFairData.getFormattedFiscalYearForView());
        mResultCounterText = (TextView) view.findViewById(R.id.hktdcfair_search_exhibitor_result_label_counter);
        mResultListView = (StickyListHeadersListView) view.findViewById(R.id.hktdcfair_search_exhibitor_result_listview);
        mResultListView.setAdapter(mResultListViewAdapter);
        mResultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state, such as the start of a drag, hides the keyboard.
                dismissKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mResultListView.setOnItemClickListener(this);
        // Relies on mInputEditText having been bound from the toolbar before this runs; it focuses
        // the box and asks for the keyboard implicitly.
        mInputEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInputEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the row tapped before leaving, so it matches the current database record.
        updateExhibitorDataAtPosition(mExhibitorSelectPosition);
        // If the box holds text that differs from the last searched term, for example after
        // onPause cancelled a pending search, that search is scheduled again.
        if (mInputEditText.length() >= MIN_SEARCH_WORD_LENGTH
                && !mInputEditText.getText().toString().equals(mCurrentSearchText)) {
            mQueryHandler.sendEmptyMessageDelayed(TRIGGER_SERACH, SEARCH_TRIGGER_DELAY_IN_MS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending search message and interrupts the last worker thread.
        mQueryHandler.removeMessages(TRIGGER_SERACH);
        mQueryHandler.stopQuery();
        dismissKeyboard();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembered for onResume, which refreshes this row from the database.
        mExhibitorSelectPosition = position;
        AnalyticLogger.gaTrackViewClickEvent(
            "SearchExhibitors | " + DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase(),
            "Search", mCurrentSearchText);
        DORBEFENFairExhibitorBean exhibitorData = mResultListViewAdapter.getItem(position);
        DORBEFENFairTradeFairsExhibitorDetailsFragment nextFragment = DORBEFENFairTradeFairsExhibitorDetailsFragment.newInstance(exhibitorData);
        // The details screen's tracking name includes the tapped exhibitor's fascia name.
        nextFragment.enableScreenTracking(String.format("SearchExhibitors_%s", exhibitorData.getFasciaName()));
        nextFragment.setSourcePage(PAGE_SEARCH_EXHIBITOR);
        pushToFragment(nextFragment, "SearchExhibitorDetail", null);
    }

    @Override
    public void onClickBookmarkButton(final int position) {
        DORBEFENFairExhibitorBean data = mResultListViewAdapter.getItem(position);
        // Asks DORBEFENFairBookmarkUtils to set the opposite flag; only its success callback
        // changes the row, copying the returned flag into the item at the same position and
        // redrawing the list.
        boolean newBookmarked = !data.isBookmarked();
        DORBEFENFairBookmarkUtils.setExhibitorBookmark(getActivity(), data, newBookmarked, new DORBEFENFairBookmarkUtils.BookmarkSuccessCallBack<DORBEFENFairExhibitorBean>() {
            @Override
            public void updateView(final DORBEFENFairExhibitorBean data) {
                mResultListViewAdapter.getItem(position).setBookmarked(data.isBookmarked());
                mResultListViewAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Start to query the matched exhibitor when conditions are reached.
     */
    public void startQuery() {
        // The text is recorded as the searched term before the query, so afterTextChanged and
        // onResume treat it as current.
        mCurrentSearchText = mInputEditText.getText().toString();
        if (mCurrentSearchText.length() < MIN_SEARCH_WORD_LENGTH) {
            mProgressIndicator.stopAnimation();
        }else {
            try {
                String queryTerm = mInputEditText.getText().toString();
                // Queries by fair identifier and term, and copies the result into a new list
                // before handing it to the UI thread.
                final List<DORBEFENFairExhibitorBean> queryResult = new ArrayList<>(DORBEFENFairTradeFairDatabaseHelper.getHelper(getContext()).queryMatchedExhibitors(mFairData.getIdentifier(), queryTerm));
                // startQuery normally runs on a worker thread started by QueryHandler, so list and
                // view updates are posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The shared list is refilled in place and then the counter and list are
                        // shown.
                        mResultList.clear();
                        mResultList.addAll(queryResult);
                        mUpdateResultContentRunnable.run();
                    }
                });
            }catch (SQLException e) {
                // On an SQL failure, the message is shown as a toast through the background-thread
                // helper, and the list is left as it was.
                DORBEFENFairUIUtils.backgroundThreadShortToast(getActivity(), e.getMessage());
            }
        }
    }

    private void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
    }

    /**
     * Stops the spinner, shows the label and list, and redraws the adapter before counting. Zero
     * rows shows mZeroCounterText; for example, 12 rows shows String.format(mCounterText, 12).
     */
    private void showResultContent() {
        mProgressIndicator.stopAnimation();
        mResultLabel.setVisibility(View.VISIBLE);
        mResultListView.setVisibility(View.VISIBLE);
        mResultListViewAdapter.notifyDataSetChanged();
        if (mResultListViewAdapter.getCount() == 0) {
            mResultCounterText.setText(mZeroCounterText);
        }else {
            mResultCounterText.setText(String.format(mCounterText, mResultListViewAdapter.getCount()));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the list and label taking up their layout space while the
     * spinner runs.
     */
    private void showLoadingLayout() {
        mProgressIndicator.startAnimation();
        if (mResultListView.getVisibility() == View.VISIBLE) {
            mResultListView.setVisibility(View.INVISIBLE);
        }
        if (mResultLabel.getVisibility() == View.VISIBLE) {
            mResultLabel.setVisibility(View.INVISIBLE);
        }
    }

    private void hideResultContent() {
        if (mResultListView.getVisibility() == View.VISIBLE) {
            mResultListView.setVisibility(View.INVISIBLE);
        }
        if (mResultLabel.getVisibility() == View.VISIBLE) {
            mResultLabel.setVisibility(View.INVISIBLE);
        }
    }

    private void updateExhibitorDataAtPosition(int position) {
        // Guards against the no-selection marker and any position outside the current list.
        if(position != ITEM_NO_SELECTED && position >= 0 && position < mResultList.size()) {
            String exhibitorId = mResultList.get(position).getExhibitorId();
            try {
                // Re-reads the exhibitor by its identifier and replaces the list entry with the
                // fresh record.
                DORBEFENFairExhibitorBean updatedExhibitorData = DORBEFENFairTradeFairDatabaseHelper.getHelper(getActivity()).queryForExhibitorData(exhibitorId);
                mResultList.set(position, updatedExhibitorData);
                mResultListViewAdapter.notifyDataSetChanged();
            }catch (SQLException e) {
                DORBEFENFairUIUtils.backgroundThreadShortToast(getActivity(), e.getMessage());
            }
        }
    }

    /**
     * Every row has header id 0 and an empty header view, so the sticky list shows one section
     * with a blank header.
     */
    private static class ResultListViewAdapter extends DORBEFENFairTradeFairsExhibitorListViewAdapter {

        public ResultListViewAdapter(Context context, List<DORBEFENFairExhibitorBean> objects, ListViewCellInteractionListener interactionListener) {
            super(context, R.layout.listcell_hktdcfair_tradefairs_exhibitorlist, objects, interactionListener);
        }

        @Override
        public View getHeaderView(int position, View view, ViewGroup viewGroup) {
            return new View(viewGroup.getContext());
        }

        @Override
        public long getHeaderId(int position) {
            return 0;
        }
    }

    private static class QueryHandler extends Handler {

        /**
         * Held weakly so a queued delayed message does not keep the fragment alive; the trigger is
         * ignored once the fragment has been collected.
         */
        private WeakReference<DORBEFENFairSearchExhibitorsFragment> mWeakQueryExecutor;
        private Thread queryThread;

        public QueryHandler(DORBEFENFairSearchExhibitorsFragment queryExecutor) {
            this.mWeakQueryExecutor = new WeakReference<DORBEFENFairSearchExhibitorsFragment>(queryExecutor);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRIGGER_SERACH:
                    if (mWeakQueryExecutor.get() != null) {
                        // Each trigger starts a new thread; the field keeps only the latest one
                        // for stopQuery.
                        queryThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mWeakQueryExecutor.get().startQuery();
                            }
                        });
                        queryThread.start();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Interrupts only the most recently started query thread, if any.
         */
        public void stopQuery() {
            if (queryThread != null) {
                queryThread.interrupt();
            }
        }
    }

    /**
     * Run on the UI thread after startQuery refills the list.
     */
    private final Runnable mUpdateResultContentRunnable = new Runnable() {
        @Override
        public void run() {
            showResultContent();
        }
    };

}
