/*
 * Shows a two-level, expandable list of user preferences and lets the user pick entries, select or
 * clear them all, and submit the picks. There are two modes: a navigation page that submits from
 * its toolbar button, and popup pages that submit from their own button and then close. A shared
 * ViewModel holds the list data, the select-all status and each group's expanded state. The
 * fragment observes these as LiveData and rebuilds or refreshes the adapter when they change. On
 * submit, the selected second-level ids go to the ViewModel, and a success observer saves both id
 * lists and shows a toast.
 */
package com.dorbefen.hktdcfair.feature.mypreference;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.mypreference.model.MyPreferenceFirstLevelItem;
import com.dorbefen.hktdcfair.feature.mypreference.model.MyPreferenceSecondLevelItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairToastDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class DORBEFENFairMyPreferenceFragment extends DORBEFENFairNavigationBaseFragment {

    private static final String TAG = "DORBEFENFairMyPreferenceFragment";
    /**
     * Bundle key under which the factory methods store the page type; onCreate reads it back into
     * mPageType.
     */
    public static final String ARGS_PAGE_TYPE = "ARGS_PAGE_TYPE";

    /**
     * Page types: the navigation page uses the toolbar button to submit, while both popup types
     * show the submit button and the popup navigation bar.
     */
    public static final int TYPE_NAVIGATION_PAGE = 0;
    public static final int TYPE_POPUP_PREF_BY_SKIP_LOGIN_BTN = 1;
    public static final int TYPE_POPUP_LAUNCH_PAGE = 2;

    private Button mSubmitButton;
    private ImageButton mBackButton;
    private ImageView mSelectAllIV;

    private ExpandableListView mExpandableListView;
    private ExpandableListAdapter mExpandableListAdapter;

    /**
     * One of the three TYPE_ constants; it falls back to TYPE_NAVIGATION_PAGE when no argument was
     * given.
     */
    private int mPageType;
    private List<MyPreferenceFirstLevelItem> mFirstLevelItemList = new ArrayList<>();
    /**
     * Second-level lists keyed by each group's getKey(), filled by firstLevelItemListObserver and
     * read by setExpandableListItemsStatus; a duplicate key keeps only the list of the later
     * group.
     */
    private HashMap<String, List<MyPreferenceSecondLevelItem>> mSecondLevelItemMap = new HashMap<>();


    private DORBEFENFairProgressDialog mProgressDialog;

    public MyPreferenceViewModel mPreferenceViewModel;

    public static DORBEFENFairMyPreferenceFragment newInstanceFromLaunch() {
        return newInstanceForPopUpPageByType(TYPE_POPUP_LAUNCH_PAGE);
    }

    public static DORBEFENFairMyPreferenceFragment newInstanceByTapSkipLoginBtn() {
        return newInstanceForPopUpPageByType(TYPE_POPUP_PREF_BY_SKIP_LOGIN_BTN);
    }

    /**
     * Stores the type in the arguments bundle rather than a field, because arguments are restored
     * when the system recreates the fragment, so onCreate can read the type back either way.
     */
    public static DORBEFENFairMyPreferenceFragment newInstanceForPopUpPageByType(int typeCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_PAGE_TYPE, typeCode);
        DORBEFENFairMyPreferenceFragment fragment = new DORBEFENFairMyPreferenceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_mypreferences_fragment);
    }

    @Override
    protected int getNavigationBarRes() {
        // Both popup types get the navigation bar with its own back button; the navigation page
        // gets the title-with-button bar.
        if (mPageType == TYPE_POPUP_LAUNCH_PAGE || mPageType == TYPE_POPUP_PREF_BY_SKIP_LOGIN_BTN)
            return R.layout.navigationbar_hktdcfair_preference_with_back_popup;
        else
            return R.layout.navigationbar_hktdcfair_title_button;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_my_preferences;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {

        // On the navigation page the toolbar text button acts as submit, but only when at least
        // one group is fully or partly selected; otherwise an alert asks the user to pick
        // something.
        if (mPageType == TYPE_NAVIGATION_PAGE) {
            mBackButton = view.findViewById(R.id.hktdcfair_navbar_back_button);
            Button button = view.findViewById(R.id.hktdcfair_navbar_content_textbutton);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getFirstLevelItemsSelectedIdsList().size() > 0) {
                        saveAndSubmitPreference();
                    } else {
                        DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(),
                                getString(R.string.messages_hktdcfair_select_at_least_one_item));
                    }

                }
            });
        } else {
            // Popups take their back button from the popup navigation bar; findViews later
            // attaches its click listener, so this assignment has to happen first.
            mBackButton = view.findViewById(R.id.hktdcfair_mypreferences_back_button);
            // The launch popup hides and disables its back button, so only the submit button
            // leaves this page.
            if (mPageType == TYPE_POPUP_LAUNCH_PAGE) {
                mBackButton.setVisibility(View.GONE);
                mBackButton.setEnabled(false);
            }
        }
    }

    // Observer component
    private Observer<List<MyPreferenceFirstLevelItem>> firstLevelItemListObserver = new Observer<List<MyPreferenceFirstLevelItem>>() {
        @Override
        public void onChanged(@Nullable List<MyPreferenceFirstLevelItem> firstLevelItems) {
            // A null or empty list is ignored, so an empty load leaves the previous adapter and
            // list in place.
            if (firstLevelItems == null || firstLevelItems.size() <= 0)
                return;

            mFirstLevelItemList = firstLevelItems;
            for (MyPreferenceFirstLevelItem firstLevelItem : mFirstLevelItemList) {
                mSecondLevelItemMap.put(firstLevelItem.getKey(), firstLevelItem.getPreferenceSecondLevelItemsList());
            }
            // A new adapter is built on every non-empty emission, which resets the list view to
            // the new groups and the shared map.
            mExpandableListAdapter = new MyPreferenceExpandableListAdapter(getContext(), mPreferenceViewModel, firstLevelItems, mSecondLevelItemMap);
            mExpandableListView.setAdapter(mExpandableListAdapter);

            // TextUtils.isEmpty treats null and "" alike, so the icon is set from the list
            // contents only before any select-all status exists in the ViewModel; after that,
            // selectedAllBtnObserver drives the icon.
            if (TextUtils.isEmpty(mPreferenceViewModel.getSelectedAllBtnStatus().getValue())) {
                Boolean isAllSelected = ((MyPreferenceExpandableListAdapter) mExpandableListAdapter).isSelectedAllItems(firstLevelItems);
                initSelectedAllBtnStatus(isAllSelected);
                updateSubmitButtonState();
            }
        }
    };

    private Observer<String> selectedAllBtnObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String selectedAll) {

            // Only SELECTED_ALL shows the selected icon; SELECTED_SOME and NOT_SELECTED_ANY both
            // show the empty icon.
            if (selectedAll.equals(MyPreferenceFirstLevelItem.SELECTED_ALL))
                mSelectAllIV.setImageResource(R.drawable.icon_list_selected);
            else
                mSelectAllIV.setImageResource(R.drawable.icon_list_not_select);
            // The submit state depends on the adapter's groups, so it is only recomputed once the
            // adapter exists.
            if (mExpandableListAdapter != null)
                updateSubmitButtonState();
            refreshPreferenceListView();
        }
    };

    private Observer<Boolean> getUserPrefObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean isSuccess) {
            // On success the stored expand status list is rebuilt from the ViewModel, so every
            // group's stored state is reinitialised after user preferences load.
            if (isSuccess) {
                mProgressDialog.dismissDialog();
                LiveData<List<MyPreferenceFirstLevelItem>> preferenceFirstLevelItemListLiveData =
                        mPreferenceViewModel.getFirstLevelItemListLiveData();

                List<Boolean> isGroupExpandedStatusList = mPreferenceViewModel.initExpandListAdapterExpandStatusList();
                mPreferenceViewModel.setListAdapterGroupExpandStatusList(isGroupExpandedStatusList);

            } else {
                mProgressDialog.dismissDialog();
                Log.d(TAG, "get user preference failed");
            }
        }
    };

    private void initSelectedAllBtnStatus(Boolean isAllSelected) {
        if (isAllSelected == true)
            mSelectAllIV.setImageResource(R.drawable.icon_list_selected);
        else
            mSelectAllIV.setImageResource(R.drawable.icon_list_not_select);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing bundle or missing key both give TYPE_NAVIGATION_PAGE, so plain construction
        // yields the navigation page.
        if (getArguments() != null)
            mPageType = getArguments().getInt(ARGS_PAGE_TYPE, TYPE_NAVIGATION_PAGE);
        else
            mPageType = TYPE_NAVIGATION_PAGE;

        // Initial ViewModel for List and Button
        mPreferenceViewModel = ViewModelProviders.of(this).get(MyPreferenceViewModel.class);
        // Loading starts here, before any view exists; the observers below are bound to the
        // fragment and receive values only once it is started, which comes after onViewCreated has
        // found the views.
        mPreferenceViewModel.getAllPreferenceListData();

        // ViewModel on Observe DataListLiveData changes
        LiveData<List<MyPreferenceFirstLevelItem>> preferenceFirstLevelItemListLiveData =
                mPreferenceViewModel.getFirstLevelItemListLiveData();
        preferenceFirstLevelItemListLiveData.observe(this, firstLevelItemListObserver);

        // ViewModel on Observe SelectedAllButton changes
        LiveData<String> selectedAllBtnStatus = mPreferenceViewModel.getSelectedAllBtnStatus();
        selectedAllBtnStatus.observe(this, selectedAllBtnObserver);

        LiveData<Boolean> isGetUserPreferencesSuccessful = mPreferenceViewModel.getIsGetUserPrefSuccessful();
        isGetUserPreferencesSuccessful.observe(this, getUserPrefObserver);

        // Seeds the per-group expand status so the group click listener has a list to toggle.
        List<Boolean> isGroupExpandedStatusList = mPreferenceViewModel.initExpandListAdapterExpandStatusList();
        mPreferenceViewModel.setListAdapterGroupExpandStatusList(isGroupExpandedStatusList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The dialog stays up while preferences load and is dismissed by getUserPrefObserver or
        // refreshPreferenceListView; logged-out users skip the fetch and close it at once.
        mProgressDialog = new DORBEFENFairProgressDialog(getActivity());
        mProgressDialog.showDialog();
        // no need to get preferences if user not login
        if (DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
            mPreferenceViewModel.getUserPreferences();
        }else{
            mProgressDialog.dismissDialog();
        }

        findViews(view);

        // Modified divide height for expandable list view
        mExpandableListView.setDividerHeight(0);

        // initial header view
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The select-all row is added as a list header, so it scrolls with the list rather than
        // sitting above it.
        View headerView = inflater.inflate(R.layout.my_preference_selected_all_view, null, false);
        mExpandableListView.addHeaderView(headerView);
        mSelectAllIV = headerView.findViewById(R.id.ivSelectAll);

        // A recreated view keeps showing the list already loaded for this fragment
        if (mExpandableListAdapter != null)
            mExpandableListView.setAdapter(mExpandableListAdapter);

        // setting header view on click listener
        mSelectAllIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any status other than SELECTED_ALL, including null or SELECTED_SOME, makes a tap
                // select everything; only a fully selected state clears.
                if (Objects.equals(mPreferenceViewModel.getSelectedAllBtnStatus().getValue(), MyPreferenceFirstLevelItem.SELECTED_ALL)) {
                    mPreferenceViewModel.setSelectedAllBtnStatus(MyPreferenceFirstLevelItem.NOT_SELECTED_ANY);
                    // The ViewModel status is set first so selectedAllBtnObserver updates the icon
                    // and submit button, and then every group and child model is changed to match.
                    setExpandableListItemsStatus(MyPreferenceFirstLevelItem.NOT_SELECTED_ANY, false);
                } else {
                    mPreferenceViewModel.setSelectedAllBtnStatus(MyPreferenceFirstLevelItem.SELECTED_ALL);
                    setExpandableListItemsStatus(MyPreferenceFirstLevelItem.SELECTED_ALL, true);
                }
                refreshPreferenceListView();
                mExpandableListView.refreshDrawableState();

            }
        });

        // Toggle the stored expand status of the clicked group in the ViewModel
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                List<Boolean> isGroupExpandedStatusList = mPreferenceViewModel.getListAdapterGroupExpandStatusList().getValue();

                // The list from the ViewModel is flipped in place at groupPosition and
                // republished; it needs an entry for every group position.
                if (isGroupExpandedStatusList.get(groupPosition)) {
                    isGroupExpandedStatusList.set(groupPosition, false);
                } else {
                    isGroupExpandedStatusList.set(groupPosition, true);
                }

                mPreferenceViewModel.setListAdapterGroupExpandStatusList(isGroupExpandedStatusList);

                // Returning false lets ExpandableListView still perform its own expand or
                // collapse, and the stored status follows it.
                return false;
            }
        });

    }

    /**
     * Sets every group's status string and every child's selected flag; each group's key must be
     * present in mSecondLevelItemMap, which the list observer guarantees for loaded groups.
     */
    public void setExpandableListItemsStatus(String status, Boolean secondLevelItemToggleStatus) {

        for (MyPreferenceFirstLevelItem firstLevelItems : mFirstLevelItemList) {
            firstLevelItems.setFirstLevelItemsStatusString(status);
            List<MyPreferenceSecondLevelItem> secondLevelItems = mSecondLevelItemMap.get(firstLevelItems.getKey());
            for (MyPreferenceSecondLevelItem secondLevelItem : secondLevelItems) {
                secondLevelItem.setSelected(secondLevelItemToggleStatus);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The same screen name is sent to both analytics helpers each time the page resumes.
        String screenNameRes = "MyPreferences";
        AnalyticLogger.gaOpenScreenWithScreenName(screenNameRes);
        TealiumScreenSender sender = new TealiumScreenSender(getContext());
        sender.setTypeMyPreferences();
        sender.sendTrackDataWithScreenName(screenNameRes);
    }

    /**
     * Refresh Preference List by reloading the expandable list adapter
     */
    private void refreshPreferenceListView() {
        // Nothing runs if the fragment is not attached to an activity; otherwise the work is
        // posted to the UI thread so it can be called from any observer.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any visible refresh also ends the loading state, so the progress dialog is
                    // closed here as well.
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismissDialog();
                    Log.d(TAG, "refresh preference list");
                    if (mExpandableListAdapter != null)
                        ((MyPreferenceExpandableListAdapter) mExpandableListAdapter).notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void findViews(View view) {
        mSubmitButton = view.findViewById(R.id.hktdcfair_mypreferences_submit_button);

        mExpandableListView = (ExpandableListView) view.findViewById(R.id.elvPreference);

        // Only the popup types show the submit button; it submits without the at-least-one-group
        // check used by the navigation page's toolbar button.
        if (mPageType == TYPE_POPUP_LAUNCH_PAGE || mPageType == TYPE_POPUP_PREF_BY_SKIP_LOGIN_BTN) {
            mSubmitButton.setVisibility(View.VISIBLE);

            mSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveAndSubmitPreference();
                }
            });

            // mBackButton must already have been set by bindLayoutWithToolBarActions for the popup
            // types.
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

        } else {
            mSubmitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Collects ids of groups whose status is SELECTED_ALL or SELECTED_SOME; for example, groups
     * with statuses SELECTED_ALL, NOT_SELECTED_ANY and SELECTED_SOME yield the first and third
     * ids. With no adapter yet the result is empty.
     */
    private List<Integer> getFirstLevelItemsSelectedIdsList() {
        List<Integer> resultList = new ArrayList<>();
        if (mExpandableListAdapter != null) {
            for (int i = 0; i < mExpandableListAdapter.getGroupCount(); i++) {
                MyPreferenceFirstLevelItem firstLevelItem = (MyPreferenceFirstLevelItem) mExpandableListAdapter.getGroup(i);

                if (firstLevelItem.getFirstLevelItemsStatusString().equals(MyPreferenceFirstLevelItem.SELECTED_ALL) ||
                        firstLevelItem.getFirstLevelItemsStatusString().equals(MyPreferenceFirstLevelItem.SELECTED_SOME))
                    resultList.add(firstLevelItem.getId());
            }
        } else {
            return new ArrayList<>();
        }
        return resultList;
    }

    /**
     * Walks every group's children in adapter order and returns the ids of those marked selected;
     * it is empty before the adapter exists.
     */
    private List<Integer> getSecondLevelItemsSelectedIdList() {
        List<Integer> resultList = new ArrayList<>();
        if (mExpandableListAdapter != null) {
            for (int i = 0; i < mExpandableListAdapter.getGroupCount(); i++) {
                MyPreferenceFirstLevelItem firstLevelItem = (MyPreferenceFirstLevelItem) mExpandableListAdapter.getGroup(i);

                for (MyPreferenceSecondLevelItem secondLevelItem : firstLevelItem.getPreferenceSecondLevelItemsList()) {
                    if (secondLevelItem.isSelected()) {
                        resultList.add(secondLevelItem.getId());
                    }
                }
            }
        } else {
            return new ArrayList<>();
        }
        return resultList;
    }

    private void updateSubmitButtonState() {
        // Only popups have a visible submit button, so the navigation page skips this.
        if (mPageType == TYPE_POPUP_LAUNCH_PAGE || mPageType == TYPE_POPUP_PREF_BY_SKIP_LOGIN_BTN) {
            boolean enable = false;

            // A selected group or child enables the button at first; a non-null select-all status
            // then decides. For example, one SELECTED_SOME group with status NOT_SELECTED_ANY
            // leaves it disabled, while a null status keeps the id-based result.
            if (getFirstLevelItemsSelectedIdsList().size() > 0 || getSecondLevelItemsSelectedIdList().size() > 0) {
                enable = true;
            }

            String status = mPreferenceViewModel.getSelectedAllBtnStatus().getValue();
            if (status != null) {
                if (status.equals(MyPreferenceFirstLevelItem.SELECTED_ALL) || status.equals(MyPreferenceFirstLevelItem.SELECTED_SOME)) {
                    enable = true;
                } else if (status.equals(MyPreferenceFirstLevelItem.NOT_SELECTED_ANY)) {
                    enable = false;
                }
            }


            if (enable) {
                mSubmitButton.setAlpha(1.0f);
                mSubmitButton.setEnabled(true);
            } else {
                // Half alpha marks the disabled state alongside setEnabled(false).
                mSubmitButton.setAlpha(0.5f);
                mSubmitButton.setEnabled(false);
            }
        }
    }

    private void saveAndSubmitPreference() {
        // Without a network connection nothing is sent and only an alert is shown.
        if (DORBEFENFairNetworkUtils.checkNetworkCondition(getContext())) {
            mProgressDialog.showDialog();
            // Only second-level ids are submitted; first-level ids are saved locally after
            // success.
            List<Integer> secondLevelItemSelectedIds = getSecondLevelItemsSelectedIdList();

            // submit new pref to server
            mPreferenceViewModel.updateUserPreference(secondLevelItemSelectedIds);

            LiveData<Boolean> isUpdatePrefSuccessful = mPreferenceViewModel.getIsUpdateUserPrefSuccessful();
            // The result observer is attached after the request is started; it is bound to the
            // fragment, so the result arrives once the fragment is started.
            isUpdatePrefSuccessful.observe(this, updateUserPrefObserver);

        } else {
            DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(),
                    getString(R.string.messages_hktdcfair_network_unavailable),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    // save selected preference ids after the update succeeded
    private Observer<Boolean> updateUserPrefObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean isSuccess) {
            // Both id lists are read from the current adapter state at the moment the success
            // arrives and saved through the ViewModel.
            if (isSuccess) {

                mPreferenceViewModel.savePrefFirstLevelSelectedIds(getFirstLevelItemsSelectedIdsList());
                mPreferenceViewModel.savePrefSecondLevelSelectedIdsList(getSecondLevelItemsSelectedIdList());

                updateUserPrefSuccessful();
            } else {
                failedUpdateUserPref();
            }

        }
    };

    private void updateUserPrefSuccessful() {
        mProgressDialog.dismissDialog();

        // The toast is built before the branch so each page type can decide what happens when it
        // is dismissed.
        DORBEFENFairToastDialog dialog = new DORBEFENFairToastDialog(getActivity()).
                setMessage(getString(R.string.message_hktdcfair_mypreference_save_success));

        // download related book details
        DORBEFENFairMyPreferenceRepository.getRepository(getContext()).downloadPreferenceRelatedBooks();

        // Popups finish after the toast: they return RESULT_OK with shouldFinish set to true to
        // the hosting activity and then go back; the navigation page stays and just refreshes the
        // list.
        if (mPageType == TYPE_POPUP_LAUNCH_PAGE || mPageType == TYPE_POPUP_PREF_BY_SKIP_LOGIN_BTN) {
            dialog.setOnDialogDismissListener(new DORBEFENFairToastDialog.OnDialogDismissLister() {
                @Override
                public void onDialogDismiss() {
                    Intent intent = new Intent();
                    intent.putExtra("shouldFinish", true);
                    getActivity().setResult(Activity.RESULT_OK, intent);

                    onBackPressed();
                }
            });
        } else {
            refreshPreferenceListView();
        }
        dialog.showDialog();
    }

    private void failedUpdateUserPref() {

        // The dismiss is posted to the UI thread and skipped if the fragment is detached, while
        // the error alert below is always requested.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismissDialog();
                }
            });
        }

        DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getString(R.string.messages_hktdcfair_server_unavailable),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

}
