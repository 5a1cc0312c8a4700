/*
 * Lists the fairs stored locally as "my fairs" in a swipeable list, opens a fair's landing screen
 * on tap, and offers an edit mode for checking and deleting fairs. The adapter and a storage
 * observer are created in onCreate. The observer is registered with the fair list storage helper
 * in onViewCreated and removed in onDestroyView. Each update replaces the adapter contents on the
 * UI thread and switches between the list and an empty message. The navbar buttons toggle edit
 * mode, the adapter's checked-count callbacks drive the delete button label, and deleting goes
 * through the adapter, whose per-item hook removes a fair's package data.
 */
package com.dorbefen.hktdcfair.feature.myfairandmagazine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.DORBEFENFairTradeFairsLandingFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlist.DORBEFENFairTradeFairsListViewAdapter;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.hktdcfair.utils.packagemanager.DORBEFENFairPackageManager;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairStickyListSwipeListView;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairSwipeListViewAdapter;
import com.lanritro.content.AnalyticLogger;

import java.util.ArrayList;
import java.util.List;

public class DORBEFENFairMyFairsFragment extends DORBEFENFairNavigationBaseFragment {

    private DORBEFENFairStickyListSwipeListView mFairListView;
    private Button mEditButton;
    private Button mCancelEditButton;
    private Button mFairDeleteButton;
    private TextView mFairEmptyListMessageView;
    private ImageButton mQrCodeButton;

    /**
     * Created once in onCreate with an empty list, so it outlives view recreation; its rows come
     * only from the observer's updates.
     */
    private DORBEFENFairMyFairListAdapter mDownloadedFairListAdapter;
    /**
     * Kept as a field so that onDestroyView removes the same instance that onViewCreated
     * registered.
     */
    private DORBEFENFairFairListDataStorageHelper.FairListObserver mFairListObserver;


    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_myfair_fragment);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_edit_qrcode;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_myfairs;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View containerView) {
        mEditButton = containerView.findViewById(R.id.hktdcfair_navbar_edit_button);
        mQrCodeButton = containerView.findViewById(R.id.hktdcfair_navbar_qrcode_scan);
        mCancelEditButton = containerView.findViewById(R.id.hktdcfair_navbar_edit_cancel_button);

        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableEditing(true);
            }
        });

        mCancelEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableEditing(false);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableScreenTracking(getString(R.string.hktdcfair_analytics_screen_myfair));

        mDownloadedFairListAdapter = new DORBEFENFairMyFairListAdapter(getContext(),
                R.layout.listcell_hktdcfair_tradefairs_fairlist,
                new ArrayList<DORBEFENFairFairData>());
        // The listener rewrites the delete button label whenever the number of checked rows
        // changes.
        mDownloadedFairListAdapter.setListCellCheckedListener(new ItemDeletionCheckListener());
        mFairListObserver = new DORBEFENFairFairListDataStorageHelper.FairListObserver() {
            @Override
            public void onUpdate() {
                // The list is read on whatever thread delivers the update, and only the view
                // changes are posted to the UI thread.
                final List<DORBEFENFairFairData> downloadedFairList =
                        DORBEFENFairFairListDataStorageHelper.getHelper(
                                getContext()).getMyFairList();
                // With no activity, because the fragment is detached, the update is dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing before addAll replaces the rows; without it, each update
                            // would append duplicates.
                            mDownloadedFairListAdapter.clear();
                            mDownloadedFairListAdapter.addAll(downloadedFairList);
                            // An empty stored list, for example after the last fair is deleted
                            // elsewhere, hides the list and shows the message; otherwise the list
                            // is shown again.
                            if (mDownloadedFairListAdapter.getCount() == 0) {
                                showEmptyFairListLayout();
                            } else {
                                mFairListView.setVisibility(View.VISIBLE);
                                mFairEmptyListMessageView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            // Errors are ignored, so the list keeps its previous contents.
            @Override
            public void onError(String displayMessage) {

            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFairListView = view.findViewById(R.id.hktdcfair_myfairs_fairlist_listview);
        mFairListView.setOnSwipeListViewItemClickListener(new DORBEFENFairStickyListSwipeListView.OnSwipeListViewItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                DORBEFENFairFairData fair = mDownloadedFairListAdapter.getItem(position);
                DORBEFENFairTradeFairsLandingFragment fairLandingFragment =
                        DORBEFENFairTradeFairsLandingFragment.newInstance(fair);
                // The category joins the upper-cased current language, so "en" gives "MyFair |
                // EN", and the label is the fair code and fiscal year joined by "_".
                AnalyticLogger.gaTrackViewClickEvent("MyFair | " + DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase(),
                        fair.getFairCode() + "_" + fair.getFiscalyear(),
                        fair.getFairName());
                // The landing screen is tracked under the fair code and the coming fiscal year,
                // not the fiscal year used in the click event above.
                fairLandingFragment.enableScreenTracking(String.format(getString(R.string.hktdcfair_analytics_screen_myfair_fair), fair.getFairCode(), fair.getComingFiscalyear()));
                pushToFragment(fairLandingFragment);
            }
        });

        mFairEmptyListMessageView = view.findViewById(R.id.hktdcfair_myfairs_emptylist_message_view);
        mFairDeleteButton = view.findViewById(R.id.hktdcfair_myfairs_fairlist_delete_button);
        mFairDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFairsFromLocal();
            }
        });

        // The adapter is attached before the observer is registered, so the first update has a
        // list to show.
        mFairListView.setAdapter(mDownloadedFairListAdapter);

        DORBEFENFairFairListDataStorageHelper.getHelper(getContext()).addObserver(mFairListObserver);
        // Notifying just this observer loads the stored list at once instead of waiting for the
        // next storage change.
        DORBEFENFairFairListDataStorageHelper.getHelper(getContext()).notifyObserver(mFairListObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops updates from touching views that belong to a destroyed view
        // hierarchy.
        DORBEFENFairFairListDataStorageHelper.getHelper(getContext()).removeObserver(mFairListObserver);
    }

    /**
     * Called both by the observer and by the adapter's empty-list callback.
     */
    private void showEmptyFairListLayout() {
        mFairListView.setVisibility(View.GONE);
        mFairEmptyListMessageView.setVisibility(View.VISIBLE);
    }

    /**
     * Entering edit mode shows the row checkboxes and the delete button, and swaps the edit and QR
     * buttons for cancel; leaving reverses every change.
     */
    private void enableEditing(boolean enable) {
        mDownloadedFairListAdapter.toggleShowCheckBox(enable);
        mFairDeleteButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (enable) {
            // The label starts at the zero-selection text each time edit mode opens.
            mFairDeleteButton.setText(getString(R.string.title_hktdcfair_select_to_delete_button));
        }
        mEditButton.setVisibility(enable ? View.GONE : View.VISIBLE);
        mQrCodeButton.setVisibility(enable ? View.GONE : View.VISIBLE);
        mCancelEditButton.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void removeFairsFromLocal() {
        // With nothing checked, only a toast is shown and no data changes.
        if (mDownloadedFairListAdapter.getSelectionCount() == 0) {
            DORBEFENFairUIUtils.backgroundThreadShortToast(getActivity(),
                    getString(R.string.messages_hktdcfair_select_at_least_one_fair));
        } else {
            mDownloadedFairListAdapter.removeCheckedItems();
            // The checked rows are gone, so the label falls back to the zero-selection text.
            mFairDeleteButton.setText(getString(R.string.title_hktdcfair_select_to_delete_button));
            // Deleting every fair leaves nothing to edit, so edit mode ends and the navbar is
            // restored.
            if (mDownloadedFairListAdapter.getCount() == 0) {
                enableEditing(false);
            }
        }
    }

    /**
     * Adapter callbacks that keep the delete button and empty message in step with the checked
     * rows.
     */
    private class ItemDeletionCheckListener implements DORBEFENFairSwipeListViewAdapter.OnListCellCheckedListener {

        @Override
        public void onReturnItemsNum(int count) {
            // A count of 0 gives the plain label; a count of 3 fills the count format with 3.
            if (count == 0) {
                mFairDeleteButton.setText(getString(R.string.title_hktdcfair_select_to_delete_button));
            } else {
                mFairDeleteButton.setText(String.format(getString(R.string.title_hktdcfair_select_to_delete_count_button), count));
            }
        }

        @Override
        public void onShowEmptyMessageView() {
            // Only an empty adapter switches to the message; remaining rows leave the layout as it
            // is.
            if (mDownloadedFairListAdapter.getCount() == 0) {
                showEmptyFairListLayout();
            }
        }
    }

    /**
     * Static, so it holds no reference to the fragment; rows reuse the trade fairs list cell view
     * holder.
     */
    private static class DORBEFENFairMyFairListAdapter extends DORBEFENFairSwipeListViewAdapter<DORBEFENFairFairData> {

        public DORBEFENFairMyFairListAdapter(Context context,
                                          int resource,
                                          List<DORBEFENFairFairData> data) {
            super(context, resource, data);
        }

        @Override
        protected DORBEFENFairCellViewHolder<DORBEFENFairFairData> createContentViewHolder(Context context, View containerView) {
            return new DORBEFENFairTradeFairsListViewAdapter.ViewHolder(context, containerView);
        }

        /**
         * The cast holds because createContentViewHolder is this adapter's view holder factory and
         * builds only that ViewHolder type.
         */
        @Override
        protected void updateViewContentAtPosition(DORBEFENFairCellViewHolder viewHolder, int position) {
            ((DORBEFENFairTradeFairsListViewAdapter.ViewHolder) viewHolder).updateData(getItem(position));
        }

        @Override
        protected void removeSingleDataFromLocal(DORBEFENFairFairData data) {
            // Deleting one checked fair removes its package data from local storage through the
            // package manager.
            DORBEFENFairPackageManager.getInstance(getContext()).removePackageDataFromLocal(data);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // Each header is a blank View, so no sticky header content appears.
            return new View(parent.getContext());
        }

        @Override
        public long getHeaderId(int position) {
            // A constant id puts every row under the same single header group.
            return 0;
        }
    }
}
