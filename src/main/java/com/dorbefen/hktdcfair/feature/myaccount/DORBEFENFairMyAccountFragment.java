/*
 * Builds the My Account screen: a header that shows either a login button or the user's avatar and
 * name, above a grid of feature buttons that carry red-dot badges. In onViewCreated an
 * account-state observer is registered and notified at once, so each login change runs
 * updateLoginStatus, then updateBRPUI, then refreshGridView on the UI thread. refreshGridView
 * rebuilds the grid's items, and the adapter then finds the items it badges. Badge changes arrive
 * from three sources, each attached in one lifecycle callback and detached in its pair:
 * push-notification badge flags (onStart/onStop), notification-centre results (onResume/onPause)
 * and coupon download results (onCreate). Item taps are routed by each item's text resource id.
 */
package com.dorbefen.hktdcfair.feature.myaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.fairutils.DORBEFENFairNotificationAccessHelper;
import com.dorbefen.fairutils.DORBEFENNotificaionCenterResultReceiver;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.productDIY.DORBEFENFairProductDIYActionSheetActivity;
import com.dorbefen.hktdcfair.feature.productDIY.DORBEFENFairProductDIYActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.service.DORBEFENMyCouponDownloadResultReceiver;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.utils.pushnotification.DORBEFENFairPushNotificationHelper;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;
import com.dorbefen.hktdcfair.view.imageviews.DORBEFENFairProfileImageView;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.helper.TealiumScreenSender;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Receives badge flags, coupon download results and notification-centre results through the three
 * listener interfaces it implements. It also sends some taps through the action-sheet and DIY
 * activities and reads their results in onActivityResult.
 */
public class DORBEFENFairMyAccountFragment extends DORBEFENFairNavigationBaseFragment implements DORBEFENFairPushNotificationHelper.BadgeStateListener, DORBEFENMyCouponDownloadResultReceiver.OnReceiveDownloadResultListener, DORBEFENNotificaionCenterResultReceiver.OnReceiveNotificationResultListener {
    private static final String TAG = "MyAccountFragment";
    
    private View mMyAccountBannerView;
    private GridViewWithHeaderAndFooter mGridView;
    private View mMyAccountHeaderView;
    private Button mLoginButton;
    private GridViewAdapter mGridViewAdapter;
    private DORBEFENFairUserAccountHelper.AccountStateObserver mAccountStateObserver;
    private DORBEFENFairProfileImageView profileImageView;
    private TextView mUsernameTextView;
    private LinearLayout mTitleAndNameView;
    private LinearLayout userNameLinearlayout;
    private TextView welcomeTextView;
    /**
     * Handed to the coupon helper singleton in onCreate. The helper reports through it to
     * onPostMessage, with results posted through the Handler made on the thread that called
     * onCreate.
     */
    private DORBEFENMyCouponDownloadResultReceiver mCouponDownloadResultReceiver;
    /**
     * Replaced with a new instance on every onResume and detached from the helper in onPause, so
     * notification-centre results reach this fragment only while it is resumed.
     */
    private DORBEFENNotificaionCenterResultReceiver mNotificationCenterResultReceiver;
    /**
     * Request code for the DIY activity. onActivityResult matches it with RESULT_RESTART to reopen
     * the action sheet.
     */
    private static final int PHOTO_UPLOADING_REQUEST = 1002;

    public DORBEFENFairMyAccountFragment() {
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.my_account_title);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_myaccount;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_myaccount;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View layout){
        ImageButton toolBarSetting = (ImageButton) layout.findViewById(R.id.hktdcfair_navbar_setting);
        toolBarSetting.setOnClickListener(new View.OnClickListener() {       // Add onClickListener to settingBT
            @Override
            public void onClick(View v) {
                pushToActivity(DORBEFENFairBaseActivity.TYPE_SETTINGS);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The adapter and observer are created here rather than in onViewCreated, so both belong
        // to the fragment instance and outlive any one view hierarchy. The grid is later bound to
        // this same adapter.
        mCouponDownloadResultReceiver =  new DORBEFENMyCouponDownloadResultReceiver(new Handler(), this);
        DORBEFENCouponHelper.getInstance(getContext()).setsReceiver(mCouponDownloadResultReceiver);
        // Starts with an empty list. The buttons only appear once the account observer fires and
        // refreshGridView fills the adapter.
        mGridViewAdapter = new GridViewAdapter(getContext(), R.layout.listcell_hktdcfair_myaccount_button, new ArrayList<MyAccountButtonData>());
        mAccountStateObserver = new DORBEFENFairUserAccountHelper.AccountStateObserver() {
            @Override
            public void updateLoginState(final boolean isLogin, final DORBEFENFairAccountInfo accountInfo) {
                if(getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateLoginStatus(isLogin, accountInfo);
                        }
                    });
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered under the key "MyAccount", and onStop removes it by that same
        // key. Both strings must stay equal or the listener stays registered after the fragment
        // stops.
        DORBEFENFairPushNotificationHelper.getInstance().addBadgeListener("MyAccount", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mNotificationCenterResultReceiver = new DORBEFENNotificaionCenterResultReceiver(new Handler(),this);
        DORBEFENFairNotificationAccessHelper.getHelper(getContext()).setNCReceiver(mNotificationCenterResultReceiver);
        // Reads the current badge state at once, because the new receiver only reports messages
        // posted from now on.
        boolean showNCState = DORBEFENFairNotificationAccessHelper.getHelper(getContext()).getNotificationCenterBadge();
        // The dot follows the state reported by the helper.
        mGridViewAdapter.updateNCState(showNCState);
        // Each resume logs a screen view to both the analytics logger and the Tealium sender.
        AnalyticLogger.gaOpenScreenWithScreenName("MyAccount");
        TealiumScreenSender sender = new TealiumScreenSender(getContext());
        sender.setTypeMyAccount();
        sender.sendTrackDataWithScreenName("MyAccount");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the receiver here pairs with onResume, so no notification-centre result updates
        // the grid while the fragment is paused.
        DORBEFENFairNotificationAccessHelper.getHelper(getContext()).setNCReceiver(null);
    }

    @Override
    public void onStop(){
        super.onStop();
        DORBEFENFairPushNotificationHelper.getInstance().removeBadgeListener("MyAccount");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The action sheet and the DIY screen hand off to each other. An OK result from the sheet
        // opens the DIY screen with the chosen image path and photo id. A RESULT_RESTART result from
        // the DIY screen reopens the sheet.
        if (requestCode == DORBEFENFairProductDIYActionSheetActivity.MY_ACCOUNT_REQUEST &&
                resultCode == Activity.RESULT_OK) {
            String strImageFileName = data.getStringExtra("RESULT_IMAGE_PATH");
            String strQRPhotoID = data.getStringExtra("RESULT_PHOTO_ID");
            DORBEFENFairProductDIYActivity.popUpFromFragment(
                    DORBEFENFairMyAccountFragment.this, PHOTO_UPLOADING_REQUEST, strQRPhotoID, strImageFileName);
        } else if (requestCode == PHOTO_UPLOADING_REQUEST && resultCode == DORBEFENFairProductDIYActivity.RESULT_RESTART){
            DORBEFENFairProductDIYActionSheetActivity.popUpFromFragment(
                    DORBEFENFairMyAccountFragment.this, DORBEFENFairProductDIYActionSheetActivity.MY_ACCOUNT_REQUEST);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        mGridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.hktdcfair_myaccount_gridview);
        mMyAccountHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.view_hktdcfair_myaccount_header, null);
        // Added as a non-selectable header with no data, so the header is not treated as a
        // clickable grid item.
        mGridView.addHeaderView(mMyAccountHeaderView, null, false);
        mMyAccountBannerView = mMyAccountHeaderView.findViewById(R.id.hktdcfair_myaccount_banner);
        mLoginButton = (Button) mMyAccountHeaderView.findViewById(R.id.hktdcfair_myaccount_loginbutton);
        mLoginButton.setOnClickListener((View clickedView) -> {
            // The login dialog opens only when the network check passes. The helper itself handles
            // the no-network case, going by its name.
            if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                DORBEFENFairLoginPopUpActivity.popUpLoginDialog(getActivity());
            }
        });
        profileImageView = (DORBEFENFairProfileImageView) mMyAccountHeaderView.findViewById(R.id.hktdcfair_profile_avatar);
        mUsernameTextView = (TextView) mMyAccountHeaderView.findViewById(R.id.hktdcfair_myaccount_username);
        mTitleAndNameView = (LinearLayout) mMyAccountHeaderView.findViewById(R.id.hktdcfair_myaccount_title_and_name);
        userNameLinearlayout = (LinearLayout) mMyAccountHeaderView.findViewById(R.id.hktdcfair_myaccount_title);
        welcomeTextView = (TextView) mMyAccountHeaderView.findViewById(R.id.hktdcfair_myaccount_title_welcome);
        // Binds the adapter made in onCreate. Its items may still be empty until the account
        // observer runs at the end of this method.
        mGridView.setAdapter(mGridViewAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The padding cell is a real item with zero image and text. It gets past this null
                // check and matches none of the branches below, so tapping it does nothing.
                MyAccountButtonData data = mGridViewAdapter.getItem(position);
                if (data == null) {
                    return;
                }

                // Buttons are told apart by their text resource id, so changing a button's label
                // resource in getButtonList also means changing the matching branch here.
                if (data.text == R.string.title_hktdcfair_my_coupon) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnMyAccount("Click", "MyCoupons");
                    tealiumMyAccountClickEventTrack("eCoupon");
                    pushToActivity(DORBEFENFairBaseActivity.TYPE_MY_COUPON);
                } else if (data.text == R.string.title_hktdcfair_mypreferences_fragment) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnMyAccount("Click", "MyPreferences");
                    // Preferences are blocked only when the user is logged in and posting the
                    // account info did not succeed. A logged-out user or a null account info goes
                    // straight through.
                    DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
                    if (accountInfo != null && !accountInfo.isPostAccountInfoSuccessful() && DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
                        DORBEFENFairUIUtils.getFunctionUnavailableDialogBuilder(getContext(), "[MA-MA-A-003]").create().show();
                    } else {
                        pushToActivity(DORBEFENFairBaseActivity.TYPE_MY_PREFERENCE);
                    }
                } else if (data.text == R.string.my_badge_title) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnMyAccount("Click", "MyBadge");
                    tealiumMyAccountClickEventTrack("eBadge");
                    // A logged-out user gets the login dialog, which is given the badge screen
                    // type. Otherwise the badge screen opens whatever the network state.
                    if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
                        DORBEFENFairLoginPopUpActivity.popUpLoginDialog(getActivity(), DORBEFENFairBaseActivity.TYPE_MY_BADGE);
                    } else if (!DORBEFENFairNetworkUtils.checkNetworkCondition(getActivity())){
                        pushToActivity(DORBEFENFairBaseActivity.TYPE_MY_BADGE);
                    } else {
                        pushToActivity(DORBEFENFairBaseActivity.TYPE_MY_BADGE);
                    }
                } else if (data.text == R.string.my_account_qrcode_scanner) {
                    onNavigateToQRCode();
                } else if (data.text == R.string.title_hktdcfair_notification_center) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnMyAccount("Click", "NotificationCentre");
                    if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
                        // The notification centre needs a login. Logged-out users get the login
                        // dialog with two boolean options, and logged-in users go straight to the
                        // screen.
                        DORBEFENFairLoginPopUpActivity.popUpLoginDialog(getActivity(), false, true);
                    } else {
                        pushToActivity(DORBEFENFairBaseActivity.TYPE_NOTIFICATION_CENTER);
                    }
                } else if (data.text == R.string.item_dorbefen_sidemenu_ebusiness_card) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnMyAccount("Click", "eBusinessCard");
                    tealiumMyAccountClickEventTrack("eBusinessCard");
                    // The e-business card opens only when the user is logged in, the account info
                    // exists and its post succeeded. A logged-in user whose account info is null
                    // or whose post failed gets the function-unavailable dialog.
                    if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
                        DORBEFENFairLoginPopUpActivity.popUpLoginDialog(getActivity(), DORBEFENFairBaseActivity.TYPE_EBUSINESSCARD);
                    } else if (DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo() != null && DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo().isPostAccountInfoSuccessful()) {
                        pushToActivity(DORBEFENFairBaseActivity.TYPE_EBUSINESSCARD);
                    } else {
                        DORBEFENFairUIUtils.getFunctionUnavailableDialogBuilder(getContext(), "[MA-MA-A-005]").create().show();
                    }
                }
            }
        });

        // Registers the observer and then asks the helper to notify it at once, so the header and
        // grid match the current login state without waiting for a change. Removed in
        // onDestroyView, because the observer updates views owned by this view hierarchy.
        DORBEFENFairUserAccountHelper.getInstance(getContext()).addAccountStateObserver(mAccountStateObserver);
        DORBEFENFairUserAccountHelper.getInstance(getContext()).notifyObserver(mAccountStateObserver);

    }

    @Override
    public void pushToActivity(int activityType) {
        // These destinations require a logged-in user
        if((activityType == DORBEFENFairBaseActivity.TYPE_MESSAGE_CENTER ||
                activityType == DORBEFENFairBaseActivity.TYPE_SMALL_ORDER_MANAGEMENT)
                && !DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()){
            DORBEFENFairLoginPopUpActivity.popUpLoginDialog(getActivity());
        } else {
            super.pushToActivity(activityType);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must pair with the add in onViewCreated. Otherwise a later login change would reach
        // views from a destroyed layout.
        DORBEFENFairUserAccountHelper.getInstance(getContext()).removeAccountStateObserver(mAccountStateObserver);
    }

    /**
     * Toggles the header between the logged-out state (login button and welcome text) and the
     * logged-in state (avatar, name and title). It relies on accountInfo being non-null whenever
     * isLogin is true, because the name, photo and listener read it unchecked in that case.
     */
    private void updateLoginStatus(boolean isLogin, final DORBEFENFairAccountInfo accountInfo) {
        mLoginButton.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        profileImageView.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        mUsernameTextView.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        userNameLinearlayout.setVisibility(isLogin ? View.VISIBLE : View.GONE );
        welcomeTextView.setVisibility(isLogin ? View.GONE: View.VISIBLE);
        // The listener is replaced on every state change and captures this call's isLogin and
        // accountInfo. When logged out, a tap does nothing. When logged in, the profile editor
        // opens only if the account info post succeeded.
        mTitleAndNameView.setOnClickListener((View clickedView) -> {
            if (isLogin) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnMyAccount("Click", "MyProfile");
                if (accountInfo.isPostAccountInfoSuccessful()) {
                    pushToActivity(DORBEFENFairBaseActivity.TYPE_MY_EDIT_PROFILE);
                } else {
                    DORBEFENFairUIUtils.getFunctionUnavailableDialogBuilder(getContext(), "[MA-MA-A-004]").create().show();
                }
            }
        });
        if(isLogin) {
            mUsernameTextView.setText(accountInfo.getFirstName());
            profileImageView.setProfileAvatar(accountInfo.getPhoto());
            profileImageView.setDefaultName(accountInfo.getFirstName());
        }
        // Always finishes by rebuilding the grid, so each login change resets every item's badge
        // flag to false before the e-business card badge is worked out again.
        updateBRPUI(isLogin, accountInfo);
    }

    private void refreshGridView(List<MyAccountButtonData> items) {
        // clear and addAll store new MyAccountButtonData objects. The adapter's addAll override
        // then points its badge fields at the new objects, so later badge updates change the items
        // the grid actually shows.
        mGridViewAdapter.clear();
        mGridViewAdapter.addAll(items);
        // Only the e-business card badge is worked out again here. The other badges stay false on
        // the new items until their own update methods or getView set them.
        mGridViewAdapter.updateEBusinessCardState();
    }

    @Override
    public void onBadgeFlagChange(final int flag) {
        // Posts to the UI thread, and the adapter's method posts once more. The flag reaches the
        // items on the second post.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGridViewAdapter.updateBadgeState(flag);
            }
        });
    }

    @Override
    public void onPostNCMessage(boolean success, Bundle resultData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("notification-center ", "run: NS myaccount");
                // Shows the notification-centre dot on every callback, whatever the success value
                // or the bundle contents.
                mGridViewAdapter.updateNCState(true);
            }
        });
    }

    @Override
    public void onPostMessage(int resultCode, boolean reachingLimit) {
        // The coupon badge is recomputed only when the fragment is attached and the download
        // reports reaching the limit. Other results leave the dot as it is.
        if (getActivity()!=null && reachingLimit) {
            mGridViewAdapter.updateCouponState();
        }
    }

    @Override
    public void onBackPressed() {
        getActivity().onBackPressed();
    }

    /**
     * One grid cell: a drawable id, a string id and whether its red dot shows. A cell with zero
     * image or text is drawn blank.
     */
    protected static class MyAccountButtonData {
        public int image;
        public int text;
        public boolean showBadge;

        public MyAccountButtonData() {
        }

        public MyAccountButtonData(int image, int text) {
            this.image = image;
            this.text = text;
        }

        /**
         * Returns six fixed buttons in display order. The adapter finds the badged items by their
         * drawable ids, and the click handler finds them by their string ids.
         */
        public static List<MyAccountButtonData> getButtonList(boolean memberLogin, boolean btnSupplierVisibility){

            List<MyAccountButtonData> list = new ArrayList<MyAccountButtonData>();

            list.add(new MyAccountButtonData(R.drawable.my_business_contact_icon, R.string.item_dorbefen_sidemenu_ebusiness_card));
            list.add(new MyAccountButtonData(R.drawable.hktdcfair_button_myaccount_my_badge, R.string.my_badge_title));
            list.add(new MyAccountButtonData(R.drawable.scanner_icon, R.string.my_account_qrcode_scanner));
            list.add(new MyAccountButtonData(R.drawable.hktdcfair_button_myaccount_my_coupons, R.string.title_hktdcfair_my_coupon));
            list.add(new MyAccountButtonData(R.drawable.hktdcfair_button_myaccount_my_preferences, R.string.title_hktdcfair_mypreferences_fragment));
            list.add(new MyAccountButtonData(R.drawable.hktdcfair_button_myaccount_notification_centre, R.string.title_hktdcfair_notification_center));

            // pad with an empty cell so the grid has an even number of items
            if(list.size()%2==1){
                // The no-argument constructor leaves image and text at zero, which
                // GridItemViewHolder.updateData draws as an empty, badge-free cell.
                list.add(new MyAccountButtonData());
            }
            return list;
        }
    }

    /**
     * Holds one cell's image, label and badge views. getView creates it once per inflated cell and
     * reuses it through the view's tag.
     */
    protected static class GridItemViewHolder extends DORBEFENFairCellViewHolder<MyAccountButtonData> implements Observer {
        private ImageView mImageView;
        private View mBadge;
        private TextView mTextView;

        public GridItemViewHolder(View itemView, Context context) {
            super(itemView, context);
        }

        @Override
        public void findViews(View itemView) {
            mImageView = (ImageView) itemView.findViewById(R.id.hktdcfair_button_myaccount_image);
            mTextView = (TextView) itemView.findViewById(R.id.hktdcfair_button_myaccount_textview);
            mBadge = itemView.findViewById(R.id.hktdcfair_button_myaccount_badge);
        }

        @Override
        public void updateData(MyAccountButtonData data) {
            // Clears the image, text and badge for a padding cell. A reused view would otherwise
            // still show the previous item's content.
            if (data.image == 0 || data.text == 0) {
                mImageView.setImageResource(0);
                mTextView.setText("");
                mBadge.setVisibility(View.GONE);
            } else {
                mImageView.setImageResource(data.image);
                mTextView.setText(data.text);
                mBadge.setVisibility(data.showBadge?View.VISIBLE:View.GONE);
            }
        }

        @Override
        public void update(Observable observable, Object data) {
            if (data instanceof MyAccountButtonData) {
                MyAccountButtonData thisData = (MyAccountButtonData) data;
                if (thisData.image == 0 || thisData.text == 0) {
                    // do no thing on the buttons
                } else {
                    mImageView.setImageResource(thisData.image);
                    mTextView.setText(thisData.text);
                }
            }
        }
    }

    /**
     * Inner, not static, so its update methods can use the fragment's runOnUiThread. Each update
     * method changes an item's showBadge field and then calls notifyDataSetChanged to redraw.
     */
    protected class GridViewAdapter extends ArrayAdapter<MyAccountButtonData> {
        /**
         * These fields point to objects inside the adapter's own list. They are found by drawable
         * id in findBadgeButton and stay null until a matching item has been added.
         */
        private MyAccountButtonData mNotificationCenterData;
        private MyAccountButtonData mMessageCenterData;
        private MyAccountButtonData mOrderManagementData;
        private MyAccountButtonData mCouponData;
        private MyAccountButtonData eBusinessCardData;

        public GridViewAdapter(Context context, int resource, List<MyAccountButtonData> objects) {
            super(context, resource, objects);
            // Runs on the constructor's list, which onCreate passes in empty, so every badge field
            // starts as null.
            findBadgeButton();
        }

        @Override
        public void addAll(Collection<? extends MyAccountButtonData> collection) {
            super.addAll(collection);
            // Both addAll overloads scan again after adding, so the badge fields follow items that
            // refreshGridView replaces.
            findBadgeButton();
        }

        @Override
        public void addAll(MyAccountButtonData... items) {
            super.addAll(items);
            findBadgeButton();
        }

        private void findBadgeButton(){
            // Scans every item and keeps the last match for each drawable id. The ifs are
            // separate, so one item could fill more than one field if drawable ids were ever
            // shared.
            for (int i=0; i < getCount(); i++) {
                MyAccountButtonData data = getItem(i);
                if (data != null) {
                    if (data.image == R.drawable.hktdcfair_button_myaccount_message_center) {
                        mMessageCenterData = data;
                    }
                    if (data.image == R.drawable.hktdcfair_button_myaccount_small_order) {
                        mOrderManagementData = data;
                    }
                    if (data.image == R.drawable.hktdcfair_button_myaccount_my_coupons) {
                        mCouponData = data;
                    }
                    if (data.image == R.drawable.hktdcfair_button_myaccount_notification_centre) {
                        mNotificationCenterData = data;
                    }
                    if (data.image == R.drawable.my_business_contact_icon) {
                        eBusinessCardData = data;
                    }
                }
            }
        }

        /**
         * Decodes the push badge bitmask. For example, flag 5 (binary 101) sets bit 1, so the
         * message badge shows, and bit 4, so the order badge shows. Flag 2 shows only the order
         * badge, and flag 0 clears both.
         */
        public void updateBadgeState(final int flag) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // bit 1: message; bits 2 and 4: orders
                    if (mMessageCenterData != null) {
                        mMessageCenterData.showBadge = (flag &
                                1) != 0;
                    }
                    if (mOrderManagementData != null) {
                        mOrderManagementData.showBadge =  (flag &
                                2) != 0 ||
                                (flag & 4) != 0;
                    }
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Sets the notification-centre dot. If that item has not been found yet, the value is
         * dropped rather than stored for later.
         */
        public void updateNCState(final Boolean showNCDot) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mNotificationCenterData != null) {
                        mNotificationCenterData.showBadge = showNCDot;
                    }
                    notifyDataSetChanged();
                }
            });
        }

        public void updateCouponState() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mCouponData!=null) {
                        // The dot follows the coupon helper's current answer, so this call can
                        // also clear a dot that getView set earlier.
                        mCouponData.showBadge = DORBEFENCouponHelper.getInstance(getContext()).shouldShowRedDot();
                    }
                    notifyDataSetChanged();
                }
            });
        }
        
        public void updateEBusinessCardState() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (eBusinessCardData != null) {
                        // The badge shows when the account helper reports that the required fields
                        // are not complete.
                        boolean isRequiredFieldsEmpty = !DORBEFENFairUserAccountHelper.getInstance(getContext()).isCompleteRequiredFields();
                        eBusinessCardData.showBadge = isRequiredFieldsEmpty;
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemViewHolder holder;
            // Standard view recycling: a new cell gets a holder stored in its tag, and a recycled
            // cell's holder is read back from that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listcell_hktdcfair_myaccount_button, parent, false);
                holder = new GridItemViewHolder(convertView, getContext());
                convertView.setTag(holder);
            } else {
                holder = (GridItemViewHolder) convertView.getTag();
            }
            MyAccountButtonData data = getItem(position);
            // Re-checks the coupon helper each time the coupon cell is drawn. This path can only
            // turn the dot on; it never clears it.
            if (data.image == R.drawable.hktdcfair_button_myaccount_my_coupons) {
                if (DORBEFENCouponHelper.getInstance(getContext()).shouldShowRedDot()) {
                    data.showBadge = true;
                }
            }
            holder.updateData(data);
            return convertView;
        }
    }

    /**
     * Locks on the banner view while setting its tag and background. The banner shows the same
     * no-tier image in every case, and only the supplier flag depends on the login state.
     */
    private void updateBRPUI(Boolean isLogin, final DORBEFENFairAccountInfo accountInfo) {

        boolean btnSupplierVisibility = false;
        synchronized (mMyAccountBannerView) {
            mMyAccountBannerView.setTag("img_tier_none");

            if (isLogin) {
                // Only read when logged in, because accountInfo is dereferenced here without a
                // null check.
                btnSupplierVisibility = accountInfo.isSupplier();
            }
            mMyAccountBannerView.setBackgroundResource(R.drawable.img_tier_none);
        }
        refreshGridView(MyAccountButtonData.getButtonList(isLogin, btnSupplierVisibility));

    }

    private void tealiumMyAccountClickEventTrack(String eventTagName) {
        // Sends one Tealium click event of type MyAccount/click under the event name
        // "mpapp_click". The tag name fills all three event-name fields, so for example "eBadge"
        // appears in each of them.
        TealiumEventSender tealiumEventSender = new TealiumEventSender(getContext());
        tealiumEventSender.addExtraData(TealiumEventSender.getTypeMap("MyAccount", "click"));
        tealiumEventSender.addExtraData(TealiumEventSender.getTrackDataWithEventNames("Click", eventTagName, eventTagName, eventTagName));
        tealiumEventSender.sendTrackData("mpapp_click");
    }
}
