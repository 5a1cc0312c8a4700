/*
 * Shows a two-tab message centre (inbox, outbox) backed by a pager adapter and fed by a message
 * manager that calls this fragment back as a mail-list observer. onCreate builds the manager, the
 * adapter and its interaction listener, and copies any push-notification arguments into a
 * LayoutConfiguration. onStart registers the observer, restores the tab, sends screen analytics
 * and loads both folders when nothing is loaded yet; onStop unregisters it. Each observer callback
 * posts its adapter work through runOnUiThread. Tapping an item fetches its detail (or reads it
 * from the local database when offline) and pushes a detail fragment with request code 1000, whose
 * result can trigger a reload of both lists.
 */
package com.dorbefen.hktdcfair.feature.messagecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.model.messagecenter.DORBEFENFairMessageDetail;
import com.dorbefen.hktdcfair.model.messagecenter.DORBEFENFairMessageMeta;
import com.dorbefen.hktdcfair.model.pushnotification.DORBEFENFairPushNotificationData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMessageDatabaseHelper;
import com.dorbefen.hktdcfair.utils.messagecenter.DORBEFENFairMessageManager;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.utils.pushnotification.DORBEFENFairPushNotificationHelper;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.parceler.Parcels;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * fragment implementation of Message Center Page
 */
public class DORBEFENFairMessageCenterFragment extends DORBEFENFairNavigationBaseFragment implements DORBEFENFairMessageManager.MailListObserver {
    public static final String ARGS_SHOULD_REFRESH_LIST = "ARGS_SHOULD_REFRESH_LIST";
    /**
     * Bundle key under which newInstance stores the wrapped push data and
     * parsePushNotificationData reads it back in onCreate.
     */
    private static final String KEY_PUSH_NOTIFICATION = "KEY_PUSH_NOTIFICATION";

    private TabLayout mTabLayout;
    private ViewPager mViewpager;
    private TabLayout.Tab mOutBoxTab;
    private TabLayout.Tab mInBoxTab;
    private Button mDeleteButton;
    private Button mNavigationButton;

    private DORBEFENFairMessageManager mMessageManager;
    private DORBEFENFairMessagePagerAdapter mViewPagerAdapter;
    private DORBEFENFairProgressDialog mProgressDialog;
    private PageInteractionListener mPageInteractionListener;

    /**
     * True while edit mode is on; only setEditingMode changes it, keeping the button text, the
     * adapter mode and the delete button visibility in step with it.
     */
    private boolean mIsEditing;
    /**
     * Holds the initial folder and any pending auto-navigation target; created in onCreate before
     * parsePushNotificationData fills it.
     */
    private LayoutConfiguration mLayoutConfiguration;

    /**
     * initializer the fragment with push notification data
     * to allow auto navigate to message detail of push message.
     * @param data
     */
    public static DORBEFENFairMessageCenterFragment newInstance(DORBEFENFairPushNotificationData data) {
        // Parceler wraps the push data so it can travel in the arguments Bundle;
        // parsePushNotificationData unwraps it with Parcels.unwrap.
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(KEY_PUSH_NOTIFICATION, Parcels.wrap(data));
        DORBEFENFairMessageCenterFragment messageCenterFragment = new DORBEFENFairMessageCenterFragment();
        messageCenterFragment.setArguments(mBundle);
        return messageCenterFragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.text_hktdcfair_mc_message_centre);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_title_button;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_message_center;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {
        mNavigationButton = (Button) view.findViewById(R.id.hktdcfair_navbar_content_textbutton);
        mNavigationButton.setText(R.string.title_hktdcfair_edit_button);
        mNavigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setEditingMode runs before the loop, so the loop reads the updated flag and tabs
                // become unclickable exactly while editing.
                setEditingMode(!mIsEditing);
                // Child 0 of the TabLayout is treated as the strip holding one view per tab;
                // turning off their clickability blocks tab taps during edit mode.
                LinearLayout tabStrip = ((LinearLayout)mTabLayout.getChildAt(0));
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    tabStrip.getChildAt(i).setClickable(!mIsEditing);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessageManager = new DORBEFENFairMessageManager();
        // The adapter is created once per fragment instance, before any view exists; onViewCreated
        // attaches it to each new ViewPager and onDestroyView saves pager state into it.
        mViewPagerAdapter = new DORBEFENFairMessagePagerAdapter(getContext());
        mPageInteractionListener = new PageInteractionListener();
        mViewPagerAdapter.setOnItemPageInteractionListener(mPageInteractionListener);
        mLayoutConfiguration = new LayoutConfiguration();
        // Default folder 1 is set first so parsePushNotificationData can override it when a push
        // message is present.
        mLayoutConfiguration.setInitialFolder(1);
        parsePushNotificationData();
    }

    private void parsePushNotificationData() {
        // Without arguments or this key the configuration keeps its defaults: folder 1 and no
        // auto-navigation.
        if (getArguments() == null || !getArguments().containsKey(KEY_PUSH_NOTIFICATION)) {
            return;
        }
        DORBEFENFairPushNotificationData notificationData = Parcels.unwrap(getArguments().getParcelable(KEY_PUSH_NOTIFICATION));
        String relatedMessageId = notificationData.getRelatedId();
        mLayoutConfiguration.setAutoNavToDetail(true);
        mLayoutConfiguration.setMessageId(relatedMessageId);
        // "r" is tested before "c", so an id containing both picks folder 1, and an id with
        // neither keeps the default 1; for example "c12" gives folder 0.
        if (relatedMessageId.contains("r")) {
            mLayoutConfiguration.setInitialFolder(1);
        } else if (relatedMessageId.contains("c")) {
            mLayoutConfiguration.setInitialFolder(0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created per view; setShowProgressDialog does nothing while this is still null.
        mProgressDialog = new DORBEFENFairProgressDialog(getActivity());
        mViewpager = (ViewPager)view.findViewById(R.id.hktdcfair_messagecenter_viewpager);
        mViewpager.setAdapter(mViewPagerAdapter);
        mDeleteButton = (Button)view.findViewById(R.id.hktdcfair_messagecenter_delete_button);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current pager position selects both the folder id and the list adapter whose
                // checked items are deleted.
                int pos = mViewpager.getCurrentItem();
                int folder = mViewPagerAdapter.getFolderId(pos);
                DORBEFENFairMessageListAdapter listAdapter = mViewPagerAdapter.getListAdapter(pos);
                //Analytics Tracking.
                DORBEFENFairAnalyticsUtils.sendClickEventOnMessageCentre(String.format("MC_%s_Delete", mViewpager.getCurrentItem() == DORBEFENFairMessagePagerAdapter.POS_INBOX ? "Inbox" : "Outbox"), String.valueOf(listAdapter.getSelectedItems().size()));

                // An empty selection shows an alert instead of sending any delete request.
                if (listAdapter.getSelectedItems().size() > 0) {
                    deleteMessage(folder, listAdapter.getSelectedItems());
                } else {
                    DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getString(R.string.messages_hktdcfair_select_at_least_one_item));
                }
            }
        });
        mTabLayout = (TabLayout) view.findViewById(R.id.hktdcfair_messagecenter_tabs);
        mInBoxTab = mTabLayout.newTab().setText(R.string.text_hktdcfair_mc_inbox);
        mOutBoxTab = mTabLayout.newTab().setText(R.string.text_hktdcfair_mc_outbox);

        // Inbox is added first, so tab position 0 is the inbox; onTabSelected passes the tab
        // position straight to the pager and analytics treats position 0 as inbox, relying on this
        // order.
        mTabLayout.addTab(mInBoxTab);
        mTabLayout.addTab(mOutBoxTab);
        // Must run after addTab, because it walks the tab views those calls create.
        changeSpecificTabFont();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The boolean result is ignored here, so the page switch goes ahead whatever the
                // network check reports.
                DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity());
                int pos = tab.getPosition();
                mViewpager.setCurrentItem(pos);
                DORBEFENFairMessageListAdapter listAdapter = mViewPagerAdapter.getListAdapter(pos);

                AnalyticLogger.gaOpenScreenWithScreenName(pos == 0 ? "MessageCenter_Inbox_List" : "MessageCenter_Outbox_List");

                TealiumScreenSender sender = new TealiumScreenSender(getContext());
                sender.setTypeMessageCenter();
                if (mViewpager.getCurrentItem() == DORBEFENFairMessagePagerAdapter.POS_INBOX) {
                    sender.sendTrackDataWithScreenName("MessageCenter_Inbox_List");
                } else {
                    sender.sendTrackDataWithScreenName("MessageCenter_Outbox_List");
                }

                // The null check skips the caption update when no list adapter exists for that
                // position.
                if (listAdapter != null) {
                    updateDeleteButtonTitle(listAdapter.getSelectionCount());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * when returning from detail page, refresh the lists if requested.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 matches the request code given to setTargetFragment in onMessageItemClick; a
        // missing result Intent ends handling early.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            // A missing extra reads as false, so the lists reload only when the detail page
            // explicitly asks for it.
            boolean shouldRefreshList = bundle.getBoolean("ARGS_REFRESH_LIST", false);
            bundle.getString("ARGS_MESSAGEID");
            if (shouldRefreshList) {
                refreshAllMessageList();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start and removed in onStop, so list callbacks only reach the
        // fragment while it is started.
        mMessageManager.addMailListObserver(this);

        // Re-selects the tab that matches the pager page; any position other than inbox or outbox
        // falls back to the inbox tab.
        int currentItem = mViewpager.getCurrentItem();
        if (currentItem == DORBEFENFairMessagePagerAdapter.POS_INBOX) {
            mInBoxTab.select();
        } else if (currentItem == DORBEFENFairMessagePagerAdapter.POS_OUTBOX) {
            mOutBoxTab.select();
        } else {
            mInBoxTab.select();
        }

        // Asks the current page's list adapter to report its unread count again, guarded for the
        // case where no adapter exists yet.
        DORBEFENFairMessageListAdapter currentListAdapter = getCurrentListAdapter();
        if (currentListAdapter != null) {
            currentListAdapter.notifyUnreadItemCount();
        }

        AnalyticLogger.gaOpenScreenWithScreenName(mViewpager.getCurrentItem() == DORBEFENFairMessagePagerAdapter.POS_INBOX ? "MessageCenter_Inbox_List" : "MessageCenter_Outbox_List");

        TealiumScreenSender sender = new TealiumScreenSender(getContext());
        sender.setTypeMessageCenter();
        if (mViewpager.getCurrentItem() == DORBEFENFairMessagePagerAdapter.POS_INBOX) {
            sender.sendTrackDataWithScreenName("MessageCenter_Inbox_List");
        } else {
            sender.sendTrackDataWithScreenName("MessageCenter_Outbox_List");
        }
        // Both folders load only when the base class reports nothing loaded and the network check
        // passes.
        if (!isLoaded()) {
            //check network condition before load the list.
            if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                refreshAllMessageList();
            }
        }
        DORBEFENFairPushNotificationHelper.getInstance().clearFlag(1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with addMailListObserver in onStart so no list updates are delivered while
        // stopped.
        mMessageManager.removeMailListObservers();
    }

    /**
     * auto navigate
     * @param messageMetaList
     * @param folderType
     */
    private void autoNavigatePushedMessage(List<DORBEFENFairMessageMeta> messageMetaList, int folderType) {
        // This runs once per pushed message: the flag is cleared after the first list update of
        // the initial folder. Only that folder's list is searched.
        if (mLayoutConfiguration.isAutoNavToDetail() && folderType == mLayoutConfiguration.getInitialFolder()) {
            int initialFolder = mLayoutConfiguration.getInitialFolder();
            // FOLDER_POSITION_MAP converts the folder id into a pager position before switching
            // pages.
            mViewpager.setCurrentItem(DORBEFENFairMessagePagerAdapter.FOLDER_POSITION_MAP.get(initialFolder));
            // If no listed meta matches the pushed id, this empty meta is passed on, so
            // onMessageItemClick still opens the detail by id.
            DORBEFENFairMessageMeta targetMeta = new DORBEFENFairMessageMeta();
            for (DORBEFENFairMessageMeta meta: messageMetaList) {
                if (mLayoutConfiguration.getMessageId().equals(meta.getId())) {
                    targetMeta = meta;
                    break;
                }
            }
            onMessageItemClick(mLayoutConfiguration.getInitialFolder(), mLayoutConfiguration.getMessageId(), targetMeta);
            // Cleared whether or not the detail actually opens, so later list updates never
            // navigate again for this push.
            mLayoutConfiguration.setAutoNavToDetail(false);
        }
    }

    private void refreshAllMessageList() {
        // Each folder is reset to its first PAGEITEM_SIZE items. The inbox is requested before the
        // outbox.
        mMessageManager.refreshMailList(getContext(), DORBEFENFairMessageManager.FOLDER_MAIL_INBOX, 1, DORBEFENFairMessagePagerAdapter.PAGEITEM_SIZE);
        mMessageManager.refreshMailList(getContext(), DORBEFENFairMessageManager.FOLDER_MAIL_OUTBOX, 1, DORBEFENFairMessagePagerAdapter.PAGEITEM_SIZE);
    }

    private void setEditingMode(boolean isEditing) {
        // No-op when the state is unchanged, so repeated calls do not redo the view updates.
        if (mIsEditing != isEditing) {
            mNavigationButton.setText(isEditing ? R.string.title_hktdcfair_done_button : R.string.title_hktdcfair_edit_button);
            mViewPagerAdapter.setEditingMode(isEditing);
            mDeleteButton.setVisibility(isEditing ? View.VISIBLE : View.GONE);
            mIsEditing = isEditing;
        }
    }

    /**
     * change the typeface of tabs label to
     * Gill Sans.
     */
    private void changeSpecificTabFont() {
        // Walks each tab view through the strip at child 0 and applies the font only to TextView
        // children; other children are untouched.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            ViewGroup tabLayout = (ViewGroup) ((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(i);
            for (int j = 0; j < tabLayout.getChildCount(); j++) {
                View tabViewChild = tabLayout.getChildAt(j);
                if (tabViewChild instanceof TextView) {
                    TextView textView = (TextView) tabViewChild;
                    CalligraphyUtils.applyFontToTextView(getContext(), textView, "fonts/GillSans.ttf");
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hands the pager's state to the adapter, which outlives this view, when the view is torn
        // down.
        mViewPagerAdapter.saveViewPagerState(mViewpager);
    }

    private void updateDeleteButtonTitle(int selectionCount) {
        // A count below 1 shows the plain caption; otherwise the count is formatted into the
        // caption, e.g. 3 gives the count caption with 3.
        mDeleteButton.setText(selectionCount < 1 ?
                getString(R.string.title_hktdcfair_select_to_delete_button) :
                getString(R.string.title_hktdcfair_select_to_delete_count_button, selectionCount));
    }

    private void updateInboxTabTitle(int unreadItemCount) {
        mInBoxTab.setText(getString(R.string.text_hktdcfair_mc_inbox));
    }

    private DORBEFENFairMessageListAdapter getCurrentListAdapter() {
        int currentPagerIndex = mViewpager.getCurrentItem();
        return mViewPagerAdapter.getListAdapter(currentPagerIndex);
    }

    //delete the message. listview should remove the deleted item.
    private void deleteMessage(int folder, final DORBEFENFairMessageMeta meta) {
        // A single delete is wrapped into a one-element list so both paths share the same network
        // request and callback.
        List<DORBEFENFairMessageMeta> metaList = new ArrayList<>();
        metaList.add(meta);
        deleteMessage(folder, metaList);
    }

    private void deleteMessage(final int folder, final List<DORBEFENFairMessageMeta> metaList) {
        // When the network check fails, it returns before showing the dialog, so no request is
        // sent.
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            return;
        }
        setShowProgressDialog(true);
        // Only message ids are sent to the server; the metas themselves stay in the list adapter.
        List<String> deleteList = new ArrayList<>();
        for (DORBEFENFairMessageMeta meta: metaList) {
            deleteList.add(meta.getId());
        }
        DORBEFENFairMessageManager.deleteRemoteMessage(getContext(), deleteList, new DORBEFENFairHttpRequestHelper.HttpRequestSimpleCallBack() {
            @Override
            public void onShowMessage(String message) {
                // Called on the network thread; the dialog needs the UI thread.
                runOnUiThread(() -> DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), message));
            }

            @Override
            public void onRequestFinish(boolean success) {
                // The dialog is hidden on both success and failure; setShowProgressDialog posts to
                // the UI thread itself.
                setShowProgressDialog(false);
                if (success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int folderType = mViewPagerAdapter.getFolderId(folder);
                            DORBEFENFairMessageListAdapter listAdapter = mViewPagerAdapter.getListAdapter(folderType);
                            if (listAdapter != null) {
                                // On success the list drops its checked rows locally instead of
                                // reloading from the server.
                                listAdapter.removeCheckedItems();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onListRetrieveStart(final int folder) {
        // Turns on the refresh indicator for that folder's page; onListRetrieveFinish turns it
        // off.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mViewPagerAdapter.setPageRefresh(true, folder);
            }
        });
    }

    @Override
    public void onMailListUpdate(final List<DORBEFENFairMessageMeta> messageMetaList, final int folder) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // false replaces the folder's list, unlike onMailListAppend which passes true to
                // append.
                mViewPagerAdapter.updateMailList(messageMetaList, folder, false);
                // A fresh first page re-enables load-more for the folder, in case an earlier empty
                // append had disabled it.
                mViewPagerAdapter.setCanLoadMore(folder, true);
                //auto navigate to message detail when receive message from push.
                autoNavigatePushedMessage(messageMetaList, folder);
            }
        });
    }

    @Override
    public void onMailListAppend(final List<DORBEFENFairMessageMeta> moreMessageList, final int folder) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mViewPagerAdapter.updateMailList(moreMessageList, folder, true);
                // An empty appended page turns off further load-more for the folder; e.g. 0 items
                // gives false, 5 items gives true.
                mViewPagerAdapter.setCanLoadMore(folder, moreMessageList.size() != 0);
            }
        });

    }

    @Override
    public void onListRetrieveFinish(String message, boolean success, final int folder) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The indicator is cleared whether the retrieval succeeded or not.
                mViewPagerAdapter.setPageRefresh(false, folder);
            }
        });
    }

    private void setShowProgressDialog(final boolean show) {
        // Before onViewCreated the dialog is null and both showing and hiding are skipped.
        if (mProgressDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        mProgressDialog.showDialog();
                    } else {
                        mProgressDialog.dismissDialog();
                    }
                }
            });
        }
    }

    private void onMessageItemClick(final int initialFolder, final String messageId, final DORBEFENFairMessageMeta meta) {
        //network unavailable: open the locally stored detail if any
        if (!DORBEFENFairNetworkUtils.checkNetworkCondition(getContext())) {
            // Offline, the detail can only come from the database copy saved by an earlier online
            // fetch in this method.
            DORBEFENFairMessageDetail messageDetail = DORBEFENFairMessageDatabaseHelper.getHelper(getContext()).queryMessageDetail(messageId);
            //make sure we have the message detail
            if (messageDetail != null) {
                // The third argument is false here, whereas the online path passes whether the
                // message was unread.
                DORBEFENFairMessageDetailFragment fragment = DORBEFENFairMessageDetailFragment.newInstance(initialFolder, messageId, false);
                fragment.setTargetFragment(this, 1000);
                pushToFragment(fragment);
            } else {
                // message detail is not available locally.
                DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity());
            }
            return;
        }
        // Shown before the request and hidden at the start of the callback, whatever the outcome.
        setShowProgressDialog(true);
        DORBEFENFairMessageManager.fetchMessageDetail(getContext(), messageId, new DORBEFENFairHttpRequestHelper.IbmApiRequestCallBack() {
            @Override
            public void onRequestFinish(JSONObject data, String apiStatus, boolean activeCallBack) {
                setShowProgressDialog(false);
                // Anything other than an active callback with data only closes the dialog; no
                // detail page opens.
                if (activeCallBack && data != null) {
                    // Captured before the meta is marked read, so the detail fragment learns
                    // whether the message was unread when opened.
                    final boolean shouldUpdateMeta = !meta.isReadInd();
                    //need update read status in list.
                    if (meta != null) {
                        meta.setReadInd(true);
                        // The read flag is persisted so the list shows the message as read.
                        DORBEFENFairMessageDatabaseHelper.getHelper(getContext()).addOrUpdateMessageMeta(meta);
                    }
                    DORBEFENFairMessageDetail messageDetail = new DORBEFENFairMessageDetail(messageId, data);
                    // Saving the fetched detail is what lets the offline branch above open this
                    // message later.
                    DORBEFENFairMessageDatabaseHelper.getHelper(getContext()).saveMessageDetail(messageDetail);
                    //check if current page is destroy.
                    if (isVisible()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DORBEFENFairMessageDetailFragment fragment = DORBEFENFairMessageDetailFragment.newInstance(initialFolder, messageId, shouldUpdateMeta);
                                fragment.setTargetFragment(DORBEFENFairMessageCenterFragment.this, 1000);
                                pushToFragment(fragment);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * handle message item interaction of listview
     * message could be clicked to check message detail.
     */
    private class PageInteractionListener implements DORBEFENFairMessagePagerAdapter.OnItemPageInteractionListener {

        @Override
        public void onPagePullUpLoadMore(int folderType) {
            // The count comes from the current pager page; e.g. with 20 items loaded it requests
            // items 21 to 20 plus PAGEITEM_SIZE of the given folder.
            int curPage = mViewpager.getCurrentItem();
            int count = mViewPagerAdapter.getListAdapter(curPage).getCount();
            mMessageManager.loadMoreMailList(getContext(), folderType, count + 1, count + DORBEFENFairMessagePagerAdapter.PAGEITEM_SIZE);
        }

        @Override
        public void onPageListViewItemClick(int pos, DORBEFENFairMessageMeta meta) {
            // The folder comes from the tapped meta, so a message opens with the folder it belongs
            // to.
            onMessageItemClick(meta.getFolder(), meta.getId(), meta);
        }

        @Override
        public void onPagePullDownRefresh(int folderType) {
            // A pull-down reloads only the first page of that folder, and only when the network
            // check passes.
            if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                mMessageManager.refreshMailList(getContext(), folderType, 1, DORBEFENFairMessagePagerAdapter.PAGEITEM_SIZE);
            }
        }

        @Override
        public void onCheckedCountUpdate(int count) {
            updateDeleteButtonTitle(count);
        }

        @Override
        public void onUnReadItemCountUpdate(int folder, int unreadItemCount) {
            // Only the inbox folder's unread count drives the inbox tab title.
            if (folder == DORBEFENFairMessageManager.FOLDER_MAIL_INBOX) {
                updateInboxTabTitle(unreadItemCount);
            }
        }

        @Override
        public void onItemDelete(int folder, DORBEFENFairMessageMeta meta) {
            // A null meta is ignored, so no empty delete request is sent.
            if (meta == null) {
                return;
            }
            deleteMessage(folder, meta);
        }
    }

    /**
     * layout configuration configured by bundle arguments.
     */
    private static class LayoutConfiguration {

        /**
         * Folder id shown first and searched for the pushed message; the shown code sets it to 1
         * or 0.
         */
        private int mInitialFolder;
        /**
         * True only after push arguments are parsed; autoNavigatePushedMessage clears it after one
         * navigation.
         */
        private boolean mAutoNavToDetail;
        /**
         * Id taken from the push data and compared against each listed meta's id.
         */
        private String mMessageId;

        public LayoutConfiguration() {
        }

        public int getInitialFolder() {
            return mInitialFolder;
        }

        public void setInitialFolder(int initialPageFolderType) {
            mInitialFolder = initialPageFolderType;
        }

        public boolean isAutoNavToDetail() {
            return mAutoNavToDetail;
        }

        public void setAutoNavToDetail(boolean autoNavToDetail) {
            mAutoNavToDetail = autoNavToDetail;
        }

        public String getMessageId() {
            return mMessageId;
        }

        public void setMessageId(String messageId) {
            mMessageId = messageId;
        }
    }
}
