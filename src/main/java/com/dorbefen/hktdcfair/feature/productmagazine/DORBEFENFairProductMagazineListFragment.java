/*
 * Shows a grid of magazine issues picked by the navigation source tag in the fragment arguments,
 * with each cell showing a cover, title, issue label and download state. onCreate builds the list
 * and adapter, starts the progressive downloader, and prepares a click listener and a
 * download-state listener. onViewCreated binds the views, refreshes book states on a background
 * thread and then redraws on the UI thread, and registers the download listener, which
 * onDestroyView removes. Each cell's view holder observes the book it currently shows, so a
 * progress callback can redraw just that cell's state view. Subclasses can swap the cell layout,
 * the view holder, the click behaviour and whether cells are clickable.
 */
package com.dorbefen.hktdcfair.feature.productmagazine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.preference.DORBEFENFairUserPreferenceHelper;
import com.dorbefen.hktdcfair.utils.thread.DORBEFENFairThreadHelper;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;
import com.lanritro.activity.BookProgressiveDownloader;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DORBEFENFairProductMagazineListFragment extends DORBEFENFairNavigationBaseFragment {

    /**
     * Argument key for the source tag; getBookIssueList reads it to choose both the issue list and
     * the page title.
     */
    private static final String ARGS_NAVIGATE_SOURCE = "ARGS_NAVIGATE_SOURCE";

    private TextView mEmptyContentHintMessage;
    private GridView mMagazineGridView;
    private DORBEFENFairProductMagazineListFragment.GridViewAdapter mGridViewAdapter;
    private AdapterView.OnItemClickListener mGridViewItemClickListener;
    private BookProgressiveDownloader.BookDownloadStateListener mBookDownloadStateListener;

    /**
     * Set only as a side effect of getBookIssueList during onCreate; it stays null for an unknown
     * tag, so the title falls back to the generic string.
     */
    private String mPageTitle;

    /**
     * Only "VIEW_TAG_LATEST_ISSUES" and "VIEW_TAG_RECOMMEND_FOR_YOU" are recognised; any other
     * tag, including null, gives an empty grid.
     */
    public static DORBEFENFairProductMagazineListFragment newInstance(String sourceViewTag) {
        Bundle args = new Bundle();
        args.putString(ARGS_NAVIGATE_SOURCE, sourceViewTag);
        DORBEFENFairProductMagazineListFragment fragment = new DORBEFENFairProductMagazineListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return (mPageTitle != null && !TextUtils.isEmpty(mPageTitle)) ? mPageTitle :
                getString(R.string.title_hktdcfair_productmagazine_fragment);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_qrcode;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_product_magazine_list;
    }

    /**
     * No toolbar actions are bound; the navigation bar layout is used as inflated.
     */
    @Override
    protected void bindLayoutWithToolBarActions(View toolBarView) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is built here, before any view exists, and the adapter keeps this same list
        // object, which updateBookIssueListState later updates in place.
        List<BookIssueData> categoryBookIssueList = getBookIssueList();
        mGridViewAdapter = new DORBEFENFairProductMagazineListFragment.GridViewAdapter(getContext(), getGridViewItemLayoutRes(), categoryBookIssueList);

        BookProgressiveDownloader.startDownload();

        // Kept in a field so setGridViewItemClickable can attach or detach it without creating a
        // new listener.
        mGridViewItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookIssueData bookIssueData = mGridViewAdapter.getItem(position);
                onItemClickEvent(bookIssueData);
            }
        };

        mBookDownloadStateListener = new BookProgressiveDownloader.BookDownloadStateListener() {

            // Starts at -1 so the first report always passes. Repeats of the same value are
            // skipped. The value is shared across books, so if book A reports 40 and then book B
            // also reports 40, B's update is dropped.
            private int prevProgress = -1;

            @Override
            public void onPostProgress(final BookIssueData currentDownloadBookIssueData, int progress) {
                // A callback without a book has nothing to notify, so it is ignored.
                if (currentDownloadBookIssueData == null)
                    return;

                if (prevProgress != progress) {
                    prevProgress = progress;
                    // Posted through viewUpdateExecutor so the book notifies its observers on the
                    // UI thread; the update is dropped once the fragment has no activity.
                    viewUpdateExecutor(new Runnable() {
                        @Override
                        public void run() {
                            currentDownloadBookIssueData.notifyMessageUpdate();
                        }
                    });
                }
            }

            @Override
            public void onFinish(BookIssueData finishedBookIssueData) {
                // A finished download changes the state text of its cell, so the whole grid is
                // redrawn rather than a single cell.
                viewUpdateExecutor(new Runnable() {
                    @Override
                    public void run() {
                        mGridViewAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
    }

    /**
     * Uses mEmptyContentHintMessage, so it may only be called after onViewCreated has bound that
     * view.
     */
    public void refreshListLayout() {
        if (mGridViewAdapter.getCount() > 0) {
            mEmptyContentHintMessage.setVisibility(View.GONE);
            mGridViewAdapter.notifyDataSetChanged();
        } else {
            mEmptyContentHintMessage.setVisibility(View.VISIBLE);
        }
    }

    protected GridView getGridView() {
        return mMagazineGridView;
    }

    /**
     * Passing null removes the listener, so taps on cells do nothing.
     */
    protected void setGridViewItemClickable(boolean isClickable) {
        mMagazineGridView.setOnItemClickListener(isClickable ? mGridViewItemClickListener : null);
    }

    protected ArrayAdapter<BookIssueData> getGridViewAdapter() {
        return mGridViewAdapter;
    }

    protected int getGridViewItemLayoutRes() {
        return R.layout.itemview_hktdcfair_magazine_more_list;
    }

    /**
     * Besides returning the list, sets mPageTitle for the two recognised tags. getString needs the
     * fragment to be attached.
     */
    protected List<BookIssueData> getBookIssueList() {
        Bundle args = getArguments();

        List<BookIssueData> categoryBookIssueList;
        String type = "";
        if (args != null) {
            type = args.getString(ARGS_NAVIGATE_SOURCE, "");
        }

        switch(type) {
            case "VIEW_TAG_LATEST_ISSUES":
                mPageTitle = getString(R.string.title_hktdcfair_productmagazine_latest_issue);
                // The size of the latest-id list is used as the count, so every latest issue is
                // requested rather than a fixed top few.
                int latestItemSize = ContentStore.getLatestBookIssueIdList().size();
                categoryBookIssueList = ContentStore.getTopLatestBookIssues(latestItemSize);
                break;

            case "VIEW_TAG_RECOMMEND_FOR_YOU":
                mPageTitle = getString(R.string.title_hktdcfair_productmagazine_recommend_for_you);
                // Recommendations are driven by the preference ids the user has selected.
                List<Integer> preferenceIdList = DORBEFENFairUserPreferenceHelper.getHelper(getContext()).getSelectedPreferenceIds();
                categoryBookIssueList = ContentStore.getPreferenceBookIssues(preferenceIdList);
                break;

            default:
                // Unknown tags get an empty list, which makes onViewCreated show the empty-content
                // hint.
                categoryBookIssueList = new ArrayList<>();
                break;
        }

        return categoryBookIssueList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEmptyContentHintMessage = view.findViewById(R.id.hktdcfair_magazine_list_emptylist_message_view);
        // The initial visibility comes from the adapter count; later changes go through
        // refreshListLayout.
        mEmptyContentHintMessage.setVisibility((mGridViewAdapter.getCount() > 0) ? View.GONE : View.VISIBLE);

        mMagazineGridView = view.findViewById(R.id.hktdcfair_magazine_list_gridview);
        mMagazineGridView.setAdapter(mGridViewAdapter);
        setGridViewItemClickable(true);

        // ContentStore and downloader state lookups run off the main thread. getActivity is read
        // when the task runs, and a null activity skips the redraw.
        DORBEFENFairThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                mGridViewAdapter.updateBookIssueListState(getActivity());
            }
        });

        // Registered per view and removed in onDestroyView, so callbacks only arrive between view
        // creation and destruction.
        BookProgressiveDownloader.addBookDownloadStateListener(mBookDownloadStateListener);
    }

    // Child class can override this method to intercept default behaviour when cell is clicked
    protected void onItemClickEvent(BookIssueData bookIssueData) {
        // The default action opens the landing screen for the tapped issue on the navigation
        // stack.
        DORBEFENFairNavigationBaseFragment fragment =
                DORBEFENFairProductMagazineLandingFragment.newInstance(bookIssueData);

        pushToFragment(fragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        BookProgressiveDownloader.removeBookDownloadStateListener(mBookDownloadStateListener);
    }

    /**
     * Runs the task on the UI thread, or drops it silently when the fragment is detached or the
     * task is null.
     */
    private void viewUpdateExecutor(Runnable viewUpdateRunnable) {
        if (getActivity() == null || viewUpdateRunnable == null)
            return;

        getActivity().runOnUiThread(viewUpdateRunnable);
    }

    /**
     * Hook for subclasses to supply their own holder; getView casts the view tag to
     * GridItemViewHolder, so an override must return that type.
     */
    protected DORBEFENFairProductMagazineListFragment.GridItemViewHolder constructViewHolder(Context context, View cellView) {
        return new DORBEFENFairProductMagazineListFragment.GridItemViewHolder(cellView, context);
    }

    /**
     * Keeps its own reference to the backing list so the state update can pass the whole list to
     * ContentStore and the downloader.
     */
    protected class GridViewAdapter extends ArrayAdapter<BookIssueData> {
        private List<BookIssueData> mBookList;
        private int mListCellRes;

        public GridViewAdapter(Context context, int resource, List<BookIssueData> objects) {
            super(context, resource, objects);
            mListCellRes = resource;
            mBookList = objects;
        }

        /**
         * Called from a background thread. It updates the book objects in place and then posts a
         * single redraw; with a null activity, the states change but nothing is redrawn.
         */
        public void updateBookIssueListState(Activity activity) {
            ContentStore.updateBookStateFromPreviewRequstQueue(mBookList);
            BookProgressiveDownloader.updateBookIssueDownloadState(mBookList);

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GridViewAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemViewHolder viewHolder;

            // A cell is inflated and given a holder only once; recycled cells reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(mListCellRes, parent, false);
                viewHolder = constructViewHolder(getContext(), convertView);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (GridItemViewHolder) convertView.getTag();

            BookIssueData bookIssueData = getItem(position);
            // Rebinding a recycled cell also moves its observer registration to the new book.
            viewHolder.updateData(bookIssueData);

            return convertView;
        }
    }

    public static class GridItemViewHolder extends DORBEFENFairCellViewHolder<BookIssueData> implements Observer {
        ImageView mBookCover;
        TextView mBookStateTextView;
        TextView mBookProgressTextView;
        TextView mBookTitleTextView;
        TextView mBookDateTextView;
        View mBookSateViewGroup;
        /**
         * The last bound book is held weakly, so the holder alone does not keep it alive, while
         * still letting the holder unsubscribe when the cell is rebound.
         */
        WeakReference<BookIssueData> mBookDataObservable;

        public GridItemViewHolder(View cellView, Context context) {
            super(cellView, context);
        }

        @Override
        public void findViews(View view) {
            mBookCover = view.findViewById(R.id.hktdcfair_magazine_gridview_bookcover_imageview);
            mBookStateTextView = view.findViewById(R.id.hktdcfair_magazine_gridview_bookstate_textview);
            mBookProgressTextView = view.findViewById(R.id.hktdcfair_magazine_gridview_bookprogress_textview);
            mBookTitleTextView = view.findViewById(R.id.hktdcfair_magazine_gridview_booktitle_textview);
            mBookDateTextView = view.findViewById(R.id.hktdcfair_magazine_gridview_bookdate_textview);
            mBookSateViewGroup = view.findViewById(R.id.hktdcfair_magazine_gridview_bookstate_viewgroup);
        }

        @Override
        public void updateData(BookIssueData data) {
            // Observation starts only after the views are filled, so an update never reaches a
            // cell still showing the previous book.
            setViewContent(data);
            updateBookStateView(data);
            updateDataObservable(data);
        }

        private void setViewContent(BookIssueData data) {
            // Glide loads the cover from the local file path and shows the default image if
            // loading fails.
            mBookCover.destroyDrawingCache();
            File imageFile = new File(data.getCoverFileName());
            Glide.with(getContext()).load(imageFile).apply(new RequestOptions().error(R.drawable.default_image)).into(mBookCover);

            String title = data.getIssueTitle(DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode());
            // The issue label is read under the "issue_label" key and shown in the date text view.
            String issueLabel = data.queryIssueDataString("issue_label");

            mBookTitleTextView.setText(title);
            mBookDateTextView.setText(issueLabel);
        }

        private void updateDataObservable(BookIssueData data) {
            // Unsubscribing from the previous book stops a recycled cell from redrawing with
            // another book's state. Rebinding the same book removes and re-adds the observer, so
            // it is never registered twice.
            if (mBookDataObservable != null && mBookDataObservable.get() != null) {
                BookIssueData previousObservable = mBookDataObservable.get();
                previousObservable.deleteObserver(this);
            }

            data.addObserver(this);
            mBookDataObservable = new WeakReference<>(data);
        }

        private void updateBookStateView(BookIssueData data) {
            boolean isBookInDownloadQueue = BookProgressiveDownloader.IsBookInDownloadQueue(data);
            int percentage = data.getImageDownloadedPrecent();
            // The state group is shown if any of the four conditions below holds; otherwise the
            // branches below still set the text, but it stays hidden.
            boolean shouldShowStateView = (data.getFullState() == 0
                        || data.getBookStatus() == 12
                        || data.getFullState() == 1
                        || isBookInDownloadQueue);

            mBookSateViewGroup.setVisibility(shouldShowStateView ? View.VISIBLE : View.GONE);

            // Branches are tested in order and the first match wins. Example: full state 1 with
            // 100 percent and still queued takes the third branch and shows 99%; the same book
            // once it leaves the queue falls to the last branch, which clears the progress text.
            if (data.getFullState() == 0) {
                // not begin downloaded
                mBookStateTextView.setText(getContext().getString(R.string.text_hktdcfair_productmagazine_download_state_connecting));
            } else if (data.getBookStatus() == 12) {
                // in preview
                mBookStateTextView.setText(getContext().getString(R.string.text_hktdcfair_productmagazine_download_state_viewnow));
                // This branch always shows a fixed 1%, whatever the downloaded percentage is.
                mBookProgressTextView.setText(String.format("%d%%",1));
            } else if ((percentage < 100 && data.getFullState() == 1) || isBookInDownloadQueue) {
                // Cap at 99% while the book is still queued
                if (isBookInDownloadQueue && percentage == 100)
                    percentage = 99;

                mBookStateTextView.setText(getContext().getString(R.string.text_hktdcfair_productmagazine_download_state_viewnow));
                mBookProgressTextView.setText(String.format("%d%%", percentage));
            } else {
                mBookStateTextView.setText(getContext().getString(R.string.text_hktdcfair_productmagazine_download_state_viewnow));
                // Setting null clears any progress text left behind from an earlier binding of
                // this cell.
                mBookProgressTextView.setText(null);
            }
        }

        @Override
        public void update(Observable observable, Object data) {
            // Only the state view is redrawn here; cover, title and label stay as last bound.
            if (observable instanceof BookIssueData)
                updateBookStateView((BookIssueData) observable);
        }
    }
}
