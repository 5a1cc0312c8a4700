/*
 * Shows one collected coupon in full and lets the user bookmark it, collect its stamps and redeem
 * it. The coupon comes from setCoupon, or after recreation it is reloaded by the id kept in saved
 * state. onCreate loads its stamps from the stamp database, onViewCreated fills in the text,
 * image, dates and redeem button, and onResume reloads the stamps and rebuilds the stamp grid.
 * Tapping an available stamp records its position, then starts a QR scan or pushes a redeem-code
 * fragment. The code comes back through receiveRedeemCode, and the coupon helper's onRequestFinish
 * callbacks either mark the stamp redeemed or show an error dialog.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.bean.DORBEFENMyCouponStampBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENNewMyCouponBean;
import com.dorbefen.hktdcfair.service.DORBEFENCouponStampResultReceiver;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENMyCouponStampDatabaseHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENNewMyCouponDatabaseHelper;
import com.dorbefen.hktdcfair.utils.qrcode.DORBEFENFairQRCodeHistoryHelper;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.AnalyticLogger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements both listener interfaces so the stamp result receiver and the coupon helper call
 * straight back into this fragment; UI work done in those callbacks is posted through
 * runOnUiThread.
 */
public class DORBEFENFairNewMyCouponDetailFragment extends DORBEFENFairNavigationBaseFragment implements DORBEFENCouponStampResultReceiver.OnReceiveDatebaseUpdateListener,
        DORBEFENCouponHelper.CouponStampRequestListener {

    /**
     * Must be set through setCoupon before the fragment is created, or restored in onCreate from
     * the saved id. onCreate, onViewCreated and the toolbar binding dereference it without a null
     * check; only onResume and onSaveInstanceState tolerate null.
     */
    private DORBEFENNewMyCouponBean mCoupon;

    /**
     * Assigned in onViewCreated; the bookmark click listener and the final checkCoupon call rely
     * on it being set by then.
     */
    private DORBEFENNewMyCouponDatabaseHelper mCouponDatabaseHelper;

    private ImageView couponImg;
    private Button redeemButton;
    private TextView couponProvide;
    private TextView redeemLocation;
    private ImageView redeemLocationLink;
    private TextView couponDateDetail;
    private TextView couponDate;
    private TextView couponTitle;
    private TextView couponDescription;
    private TextView fairName;
    private TextView termsAndCondition;
    private ImageView bookmarkButton;
    private ImageButton mBackButton;
    private LinearLayout myCouponStampListView;
    private LinearLayout stampLocationContent;
    private TextView stampLocationLabelTextView;

    /**
     * Built in onCreate around a Handler on the calling thread and passed to the stamp database
     * helper, so stamp image results reach onPostMessage.
     */
    private DORBEFENCouponStampResultReceiver mProgressReceiver;

    /**
     * Index into myCouponStampBeans of the last stamp the user tapped, or null before any tap. It
     * is saved and restored with instance state so getCouponStamp can still find the stamp when
     * the redeem code returns after recreation.
     */
    private Integer mSelectedStampPosition;

    /**
     * The stamps of the current coupon, replaced from the database in onCreate and onResume; list
     * order sets both the grid order and the numbering of the location lines.
     */
    private List<DORBEFENMyCouponStampBean> myCouponStampBeans = new ArrayList<>();

    /**
     * Screen width in pixels, read once in onCreate; each stamp cell is given a third of it.
     */
    private int mScreenWidth;

    /**
     * When true, the toolbar back button calls startCouponActivity on the host instead of keeping
     * the base class behaviour.
     */
    private boolean shouldOverrideNav =  true;
    /**
     * Cells built by initStampListView, each with its view id set to its stamp bean id so
     * updateStampItemViewImage can find it by id; the list is cleared and refilled on every
     * rebuild.
     */
    private ArrayList<View> mCouponStampItemList = new ArrayList<>();

    public void setShouldOverrideNav(boolean shouldOverrideNav) {
        this.shouldOverrideNav = shouldOverrideNav;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.text_hktdcfair_coupon_detail_title);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_mycoupon_detail;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_new_my_coupon_detail;
    }

    /**
     * Logs one screen name per status, with the coupon id appended after an underscore. For
     * example, an available, unbookmarked coupon with id 42 logs
     * "MyCoupon_Collected_CouponDetails_42". Any other status logs nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mCoupon != null) {
            switch (mCoupon.getStatus()) {
                case COUPONAVAILABLE:
                    if(mCoupon.isBookMarked()) {
                        AnalyticLogger.gaOpenScreenWithScreenName("MyCoupon_Favourite_CouponDetails" + '_' + mCoupon.getId());
                    } else {
                        AnalyticLogger.gaOpenScreenWithScreenName("MyCoupon_Collected_CouponDetails" + '_' + mCoupon.getId());
                    }
                    break;
                case COUPONREDEEMED:
                    AnalyticLogger.gaOpenScreenWithScreenName("MyCoupon_Redeemed_CouponDetails" + '_' + mCoupon.getId());
                    break;
                case COUPONEXPIRED:
                    AnalyticLogger.gaOpenScreenWithScreenName("MyCoupon_Expired_CouponDetails" + '_' + mCoupon.getId());
                    break;
            }

            // Reloading from the database on each resume, rather than reusing the list from
            // onCreate, lets the grid show stamp statuses written while the fragment was paused,
            // for instance during a scan.
            myCouponStampBeans = DORBEFENMyCouponStampDatabaseHelper.getHelper(getActivity()).getCouponStampByCouponId(mCoupon.getId());
            initStampListView();
        }
    }

    @Override
    protected void bindLayoutWithToolBarActions(View toolBarView) {
        bookmarkButton = (ImageView) toolBarView.findViewById(R.id.hktdcfair_navbar_bookmark);

        // Bookmarking only works on available coupons; for redeemed or expired ones the icon is
        // dimmed to half alpha and its listener removed.
        if (mCoupon.getStatus() == DORBEFENNewMyCouponBean.CouponStatus.COUPONAVAILABLE) {
            if (mCoupon.isBookMarked())
                bookmarkButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.hktdcfair_navbar_bookmark_done));
            else
                bookmarkButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.hktdcfair_navbar_bookmark));

            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The database is toggled first, and then the icon is chosen from the old
                    // in-memory flag. A bookmarked coupon gets the plain icon; an unbookmarked one
                    // logs the favourite event and gets the done icon. The flag is flipped last,
                    // so the next click sees the new state.
                    mCouponDatabaseHelper.toogleBookMarkCoupon(mCoupon);
                    if (mCoupon.isBookMarked())
                        bookmarkButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.hktdcfair_navbar_bookmark));
                    else {
                        DORBEFENFairAnalyticsUtils.sendClickEventOnMyCoupon("MyCoupon_CouponDetails_AddToFavourite", mCoupon.getId().toString());
                        bookmarkButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.hktdcfair_navbar_bookmark_done));
                    }
                    mCoupon.setBookMarked(!mCoupon.isBookMarked());
                }
            });
        } else {
            bookmarkButton.setAlpha(0.5f);
            bookmarkButton.setOnClickListener(null);
        }

        // An expired coupon opened with the GO_TO_COUPON_DETAIL extra shows the expired dialog.
        // The extra is then removed from the intent, so rebinding the toolbar later does not show
        // the dialog again.
        if (mCoupon.getStatus() == DORBEFENNewMyCouponBean.CouponStatus.COUPONEXPIRED && getActivity().getIntent().getBooleanExtra(DORBEFENFairMyCouponActivity.GO_TO_COUPON_DETAIL, false)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DORBEFENFairMyCouponDialogFactory.makeCustomDialog(getContext(), "coupon_expired").show();
                    getActivity().getIntent().removeExtra(DORBEFENFairMyCouponActivity.GO_TO_COUPON_DETAIL);
                }
            });
        }
        if (shouldOverrideNav) {
            // This cast assumes the host activity is DORBEFENFairMyCouponActivity whenever
            // shouldOverrideNav is true.
            mBackButton = (ImageButton) toolBarView.findViewById(R.id.hktdcfair_navbar_back_button);
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DORBEFENFairMyCouponActivity) getActivity()).startCouponActivity();
                }
            });
        }
    }

    /**
     * Must be called before the fragment reaches onCreate unless it is being restored from saved
     * state.
     */
    public void setCoupon(DORBEFENNewMyCouponBean coupon) {
        mCoupon = coupon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProgressReceiver = new DORBEFENCouponStampResultReceiver(new Handler(), this);
        // On recreation mCoupon starts null and is looked up again by the id that
        // onSaveInstanceState stored as a string; Long.parseLong throws if that string is not
        // numeric.
        if (mCoupon == null && savedInstanceState.getString("currentCouponId") != null) {
            mCoupon = DORBEFENNewMyCouponDatabaseHelper.getHelper(getContext()).getCouponWithId(Long.parseLong(savedInstanceState.getString("currentCouponId")));
        }

        // The -1 default marks the key as absent. The position is restored only when it was not
        // already set, so a value held by the instance wins.
        if (mSelectedStampPosition == null && savedInstanceState != null && savedInstanceState.getInt("selectedStampPosition", -1) > -1) {
            mSelectedStampPosition = savedInstanceState.getInt("selectedStampPosition");
        }

        // Besides loading the stamps, this hands mProgressReceiver to the stamp database helper,
        // which is how stamp image results get to onPostMessage.
        myCouponStampBeans = DORBEFENMyCouponStampDatabaseHelper.getHelper(getActivity(), mProgressReceiver).getCouponStampByCouponId(mCoupon.getId());

        // The width read here feeds the one-third cell width in initStampListView, so it must be
        // set before the first grid build in onResume.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        mScreenWidth = displayMetrics.widthPixels;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mCoupon != null) {
            // The id is stored as a string and parsed back with Long.parseLong in onCreate.
            outState.putString("currentCouponId", mCoupon.getId().toString());
        }

        if (mSelectedStampPosition != null) {
            outState.putInt("selectedStampPosition", mSelectedStampPosition);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before any listener that uses it can fire, since the bookmark listener is attached
        // during the toolbar binding.
        mCouponDatabaseHelper = DORBEFENNewMyCouponDatabaseHelper.getHelper(getContext());

        couponImg = (ImageView) view.findViewById(R.id.coupon_detail_image);
        fairName = (TextView) view.findViewById(R.id.coupon_detail_fair_name);
        couponTitle = (TextView) view.findViewById(R.id.coupon_detail_coupon_name);
        couponDescription = (TextView) view.findViewById(R.id.coupon_detail_coupon_description);
        couponProvide = (TextView) view.findViewById(R.id.coupon_detail_coupon_provide);
        redeemLocation = (TextView) view.findViewById(R.id.coupon_detail_redeem_location);
        redeemLocationLink = (ImageView) view.findViewById(R.id.coupon_detail_redeem_location_link);
        couponDate = (TextView) view.findViewById(R.id.coupon_detail_date);
        couponDateDetail = (TextView) view.findViewById(R.id.coupon_detail_date_detail);
        termsAndCondition = (TextView) view.findViewById(R.id.coupon_detail_terms_and_conditions);

        redeemButton = (Button) view.findViewById(R.id.coupon_detail_redeem_button);

        stampLocationContent = (LinearLayout) view.findViewById(R.id.stamp_location_content);
        stampLocationLabelTextView = (TextView) view.findViewById(R.id.stamp_location_label);
        myCouponStampListView = (LinearLayout) view.findViewById(R.id.my_coupon_stamp_listview);

        String currentLanguage = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();

        // With no redeem location in the current language, both the label and the content block
        // are hidden. Otherwise the map icon stays visible only when a link also exists.
        if (TextUtils.isEmpty(mCoupon.getRedeemLocation(currentLanguage))) {
            view.findViewById(R.id.redeem_location_label).setVisibility(View.GONE);
            view.findViewById(R.id.redeem_location_content).setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(mCoupon.getRedeemLocationLink(currentLanguage))) {
                redeemLocationLink.setOnClickListener(new OnRedeemLocationClickListener());
            } else {
                redeemLocationLink.setVisibility(View.GONE);
            }
            redeemLocation.setText(mCoupon.getRedeemLocation(currentLanguage));
        }

        // A bitmap already held by the bean is preferred; otherwise ImageLoader loads the image
        // from the URL into the view asynchronously.
        if (mCoupon.getCouponImg(currentLanguage) != null) {
            couponImg.setImageBitmap(mCoupon.getCouponImg(currentLanguage));
        } else {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(mCoupon.getCouponImgUrl(currentLanguage), couponImg);
        }

        String displayFairName = "";
        // The fair code "None" gives an empty fair name instead of a lookup.
        if ("None".equals(mCoupon.getFairCode())) {
            displayFairName = "";
        } else {
            displayFairName = DORBEFENFairContentUtils.getFairNameByFairCode(getContext(), mCoupon.getFairCode());
        }
        fairName.setText(displayFairName);
        couponTitle.setText(mCoupon.getTitle(currentLanguage));
        couponDescription.setText(mCoupon.getCouponDescription(currentLanguage));
        couponProvide.setText(mCoupon.getProvider(currentLanguage));

        String displayDateDetailString = "";
        // English uses "h:mma" in Locale.US and then lowercases the marker, so 2:30PM becomes
        // 2:30pm, and the two dates are joined with " to ".
        if (currentLanguage.equals("en")) {
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy h:mma", Locale.US);
            String startDateString = outputFormat.format(mCoupon.getRedemptionStartDate());
            String endDateString = outputFormat.format(mCoupon.getRedemptionEndDate());
            displayDateDetailString = startDateString + " to " + endDateString;
            displayDateDetailString = displayDateDetailString.replace("AM", "am");
            displayDateDetailString = displayDateDetailString.replace("PM", "pm");
        } else {
            // Locale.US makes the "a" field print AM or PM, which the replace calls turn into 上午
            // or 下午. For example, "PM2:30 " becomes "下午2:30 ", and the dates are joined with " -
            // ". Under a different locale the replace calls would find nothing to match.
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy年M月d日 ah:mm ", Locale.US);
            String startDateString = outputFormat.format(mCoupon.getRedemptionStartDate());
            String endDateString = outputFormat.format(mCoupon.getRedemptionEndDate());
            displayDateDetailString = startDateString + " - " + endDateString;
            displayDateDetailString = displayDateDetailString.replace("AM", "上午");
            displayDateDetailString = displayDateDetailString.replace("PM", "下午");
        }
        // The label ends with ": ", and the date range goes in a separate view.
        String displayDateString = getContext().getString(R.string.text_hktdcfair_my_coupon_redemption_date) + ": ";
        couponDate.setText(displayDateString);
        couponDateDetail.setText(displayDateDetailString);


        termsAndCondition.setText(mCoupon.getTermsCondition(currentLanguage));

        // The redeem button is shown only when the coupon has a non-empty redeem code. Redeemed
        // and expired coupons show their status text on a dimmed button with no listener.
        if(mCoupon.getRedeemCode()!= null && !mCoupon.getRedeemCode().equals("")) {
            switch (mCoupon.getStatus()) {
                case COUPONREDEEMED:
                    redeemButton.setText(getString(R.string.text_hktdcfair_my_coupon_status_icon_title_redeemed));
                    redeemButton.setOnClickListener(null);
                    redeemButton.setAlpha(0.5f);
                    break;
                case COUPONEXPIRED:
                    redeemButton.setText(getString(R.string.text_hktdcfair_my_coupon_status_icon_title_expired));
                    redeemButton.setOnClickListener(null);
                    redeemButton.setAlpha(0.5f);
                    break;
                default:
                    redeemButton.setText(getString(R.string.text_hktdcfair_my_coupon_redeem_gift));
                    // An available coupon whose redemption start is still in the future gets a
                    // dimmed button without a listener, so redeeming only becomes possible once
                    // the start time has passed.
                    if (mCoupon.getRedemptionStartDate().after(new Date())) {
                        redeemButton.setOnClickListener(null);
                        redeemButton.setAlpha(0.5f);
                    } else {
                        redeemButton.setOnClickListener(new OnRedeemButtonClickListener());
                    }
                    break;
            }
        } else {
            redeemButton.setVisibility(View.GONE);
        }

        mCouponDatabaseHelper.checkCoupon(mCoupon);
    }

    @Override
    public void onPostMessage(int resultCode, Integer couponStampId, boolean isImgOn, byte[] imgByteArray) {
        // Results that arrive after the fragment is detached are dropped; resultCode is not used.
        if (getActivity() != null) {
            DORBEFENMyCouponStampBean.StampStatus stampStatus = DORBEFENMyCouponStampBean.StampStatus.STAMPAVAILABLE;
            // An image flagged on is meant for a redeemed stamp and one flagged off for an
            // available stamp. The image is applied only when a bean with this id has that status,
            // so an update for the other state is ignored.
            if (isImgOn) {
                stampStatus = DORBEFENMyCouponStampBean.StampStatus.STAMPREDEEMED;
            }

            for (int stamp = 0; stamp < myCouponStampBeans.size(); stamp++) {
                if (myCouponStampBeans.get(stamp).getId().intValue() == couponStampId.intValue() && stampStatus == myCouponStampBeans.get(stamp).getStatus()) {
                        updateStampItemViewImage(couponStampId, imgByteArray);
                }
            }
        }
    }

    /**
     * Looks up each cell whose view id equals the stamp id and decodes the bytes into a bitmap for
     * that cell's stamp image.
     */
    private void updateStampItemViewImage(int couponStampId, byte[] imgByteArray) {
        for (int view = 0; view < mCouponStampItemList.size(); view++) {
            if (mCouponStampItemList.get(view).getId() == couponStampId) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(imgByteArray , 0, imgByteArray .length);
                ( (ImageView) mCouponStampItemList.get(view).findViewById(R.id.hktdcfair_coupon_stamp_image) ).setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public void onPostProgress(int progress) {
    }

    /**
     * Both ids arrive as strings and are parsed, so a non-numeric value throws
     * NumberFormatException. The request goes out only when the coupon id matches this coupon and
     * the selected stamp carries that stamp id; anything else shows the invalid QR code dialog.
     */
    public void receiveRedeemCode(String couponId, String stampId, String redeemCode) {
        DORBEFENMyCouponStampBean stamp = getCouponStamp(Integer.parseInt(stampId));
        if (mCoupon.getId().longValue() == Long.parseLong(couponId) && stamp != null) {
            DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
            // Sends the redeem request with the current account info and this fragment as
            // listener; the outcome returns through one of the onRequestFinish overloads.
            DORBEFENCouponHelper.getInstance(getContext()).redeemCouponStamp(accountInfo, String.valueOf(mCoupon.getId()), stamp.getStampId(), redeemCode, this);

        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DORBEFENFairMyCouponDialogFactory.makeCustomDialog(getContext(), "invalid_stamp_qr_code").show();
                }
            });
        }
    }

    /**
     * Only the stamp at mSelectedStampPosition is checked. For example, if position 1 holds
     * stampId 7, then id 7 returns that bean and id 8 returns null. With no selection the result
     * is null.
     */
    private DORBEFENMyCouponStampBean getCouponStamp(int id) {
        DORBEFENMyCouponStampBean stamp = null;
        if (mSelectedStampPosition != null && mSelectedStampPosition > -1 && myCouponStampBeans.get(mSelectedStampPosition) != null) {
            if (myCouponStampBeans.get(mSelectedStampPosition).getStampId().longValue() == id) {
                stamp = myCouponStampBeans.get(mSelectedStampPosition);
            }
        }
        return stamp;
    }

    @Override
    public void onRequestFinish(boolean success, String message) {
        // Each known failure code maps to its own dialog key. Success, and codes other than the
        // four listed, show nothing.
        if (!success) {
            if (message.equals("1000")) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DORBEFENFairMyCouponDialogFactory.makeCustomDialog(getContext(), "stamp_general_error").show();
                    }
                });
            } else if (message.equals("1001")) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DORBEFENFairMyCouponDialogFactory.makeCustomDialog(getContext(), "invalid_user_tier").show();
                    }
                });
            } else if (message.equals("1002")) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For this code the wording depends on the selected stamp's redeem method:
                        // "0" means the QR code was rejected, and any other value means the typed
                        // redeem code was.
                        if (myCouponStampBeans.get(mSelectedStampPosition).getRedeemMethod().equals("0")) {
                            DORBEFENFairMyCouponDialogFactory.makeCustomDialog(getContext(), "invalid_stamp_qr_code").show();
                        } else {
                            DORBEFENFairMyCouponDialogFactory.makeCustomDialog(getContext(), "invalid_stamp_redeem_code").show();
                        }
                    }
                });
            } else if (message.equals("3000")) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DORBEFENFairMyCouponDialogFactory.makeCustomDialog(getContext(), "clearco_api_error").show();
                    }
                });
            }
        }
    }

    @Override
    public void onRequestFinish(boolean success, Long couponStampId, final Boolean isShowBLRPointButton, String message) {
        // The stamp is found through getCouponStamp, with the id narrowed to int. The success and
        // message arguments are not read.
        DORBEFENMyCouponStampBean stamp = getCouponStamp(couponStampId.intValue());
        if (stamp != null) {
            // Logs the coupon id and the English stamp description, then marks the stamp redeemed
            // both in memory and in the stamp database.
            DORBEFENFairAnalyticsUtils.sendClickEventOnMyCoupon("MyCoupon_CouponDetails_StampCollection", stamp.getMyCouponId() + "_" + stamp.getDescription("en"));
            stamp.setStatus(DORBEFENMyCouponStampBean.StampStatus.STAMPREDEEMED);
            DORBEFENMyCouponStampDatabaseHelper.getHelper(getContext()).updateCouponStampStatus(stamp.getId(), stamp.getStatus());
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The grid is rebuilt after the dialog is shown, so the collected stamp
                    // switches to its redeemed image.
                    getRedeemStampSuccessDialog(isShowBLRPointButton).show();
                    initStampListView();
                }
            });
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DORBEFENFairMyCouponDialogFactory.makeCustomDialog(getContext(), "invalid_stamp_qr_code").show();
                }
            });
        }
    }

    /**
     * isShowBLRPointButton is unboxed in the if below, so callers must pass a non-null value.
     */
    public CustomDialog getRedeemStampSuccessDialog(Boolean isShowBLRPointButton) {
        String message =  getString(R.string.blr_auto_earn_points_alert_title_stamp_collected);
        CustomDialog.Builder successDialogBuilder = new CustomDialog.Builder(getContext())
                .setTitle(message);

        // The extra centre button is added only when the server result asks for it.
        if (isShowBLRPointButton) {
            successDialogBuilder.setCenterButton(getString(R.string.blr_auto_earn_points_alert_option_check_my_points_now),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Navigation happens only when the network check passes; the dialog is
                            // dismissed either way.
                            if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                                pushToActivity(226);
                            }
                            dialog.dismiss();
                        }
                    });
        }

        // The OK button is always present, and setVerticalButtons stacks it with the optional
        // centre button.
        successDialogBuilder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).setVerticalButtons();

        return successDialogBuilder.create();
    }

    private void initStampListView() {
        // All three containers are emptied first, so calling this again from onResume or after a
        // redeem does not duplicate cells or location lines.
        stampLocationContent.removeAllViews();
        myCouponStampListView.removeAllViews();
        mCouponStampItemList.clear();

        // With no stamps the location label is hidden and the containers stay empty.
        if (myCouponStampBeans.size() == 0) {
            stampLocationLabelTextView.setVisibility(View.GONE);
        } else {
            LinearLayout stampGroupView = new LinearLayout(getContext());
            stampGroupView.setOrientation(LinearLayout.HORIZONTAL);
            stampGroupView.setGravity(Gravity.LEFT);

            // Stamps are laid out in rows of three
            for (int stamp = 0; stamp < myCouponStampBeans.size(); stamp++) {
                // Inflated with a null root, so the cell has no layout params until it is added to
                // its row.
                RelativeLayout stampItemLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.listcell_hktdcfair_mycoupon_stamp, null);
                ((ImageView) stampItemLayout.findViewById(R.id.hktdcfair_coupon_stamp_image)).setImageBitmap(myCouponStampBeans.get(stamp).getImgWithStatus());
                ((TextView) stampItemLayout.findViewById(R.id.hktdcfair_coupon_stamp_description)).setText(myCouponStampBeans.get(stamp).getDescription(DORBEFENFairLanguageSettingHelper.getCurrentLanguage()));
                // Gives the cell its stamp bean id as view id, which updateStampItemViewImage uses
                // to find it.
                stampItemLayout.setId(myCouponStampBeans.get(stamp).getId());
                stampItemLayout.setOnClickListener(new OnStampClickListener(myCouponStampBeans.get(stamp)));

                // Cells reach a row in order, so index stamp % 3 (0, 1, 2) amounts to appending.
                stampGroupView.addView(stampItemLayout, stamp % 3);

                mCouponStampItemList.add(stampItemLayout);

                // Read after addView, because adding a view without params gives it the parent's
                // default params; reading before would return null. On a 1080-pixel-wide screen
                // each cell becomes 360 pixels wide.
                ViewGroup.LayoutParams stampItemLayoutLayoutParams = stampItemLayout.getLayoutParams();
                stampItemLayoutLayoutParams.width = mScreenWidth / 3;
                stampItemLayout.setLayoutParams(stampItemLayoutLayoutParams);

                // A row is attached after every third cell and after the last one. For example, 5
                // stamps flush after indexes 2 and 4, giving rows of 3 and 2. The fresh row made
                // after the last flush is never attached.
                if ((stamp + 1) % 3 == 0 || stamp == myCouponStampBeans.size() - 1) {
                    myCouponStampListView.addView(stampGroupView);
                    stampGroupView = new LinearLayout(getContext());
                    stampGroupView.setOrientation(LinearLayout.HORIZONTAL);
                    stampGroupView.setGravity(Gravity.LEFT);
                }

                // Adds one numbered location line per stamp, counting from 1 in list order.
                TextView stampLocation = new TextView(getContext());
                stampLocation.setText(String.valueOf(stamp + 1) + ". " + myCouponStampBeans.get(stamp).getLocation(DORBEFENFairLanguageSettingHelper.getCurrentLanguage()));
                stampLocationContent.addView(stampLocation);
            }
        }
    }

    /**
     * One listener per cell, bound to that cell's stamp bean. It also serves as the redeem
     * callback handed to the redeem fragment, so typed codes return through it.
     */
    private class OnStampClickListener implements View.OnClickListener, DORBEFENFairNewMyCouponRedeemFragment.MyCouponStampRedeemCallBack {
        private DORBEFENMyCouponStampBean currentCouponStamp;

        public OnStampClickListener(DORBEFENMyCouponStampBean currentCouponStamp) {
            this.currentCouponStamp = currentCouponStamp;
        }

        @Override
        public void onClick(View v) {
            // Only available stamps react. The checks run in order: network, coupon expired,
            // coupon not started, then login; the first one that fails stops the flow.
            if (currentCouponStamp.getStatus() == DORBEFENMyCouponStampBean.StampStatus.STAMPAVAILABLE) {
                if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    if (mCoupon.getStatus() == DORBEFENNewMyCouponBean.CouponStatus.COUPONEXPIRED) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DORBEFENFairMyCouponDialogFactory.makeCustomDialog(getContext(), "coupon_expired").show();
                            }
                        });
                    } else if(mCoupon.getRedemptionStartDate().after(new Date())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DORBEFENFairMyCouponDialogFactory.makeCustomDialog(getContext(), "coupon_not_start").show();
                            }
                        });
                    } else if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
                        DORBEFENFairLoginPopUpActivity.popUpLoginDialog(getActivity());
                    } else {
                        // The position is recorded before the scan or fragment starts, because
                        // getCouponStamp later finds the stamp only through it.
                        mSelectedStampPosition = myCouponStampBeans.indexOf(currentCouponStamp);
                        // Redeem method "0" opens the QR scanner, and "1" pushes the redeem
                        // fragment with this listener as callback. Any other value only records
                        // the position.
                        if (currentCouponStamp.getRedeemMethod().equals("0")) {
                            DORBEFENFairQRCodeHistoryHelper.startScanQrCode(getActivity(), true, 3);
                        } else if (currentCouponStamp.getRedeemMethod().equals("1")) {
                            DORBEFENFairNewMyCouponRedeemFragment redeemFragment = new DORBEFENFairNewMyCouponRedeemFragment();
                            redeemFragment.setCouponStamp(currentCouponStamp, this);
                            pushToFragment(redeemFragment);
                        }

                    }
                }
            }
        }

        @Override
        public void receiveRedeemCode(String couponId, String couponStampId, String redeemCode) {
            // Forwards to the fragment's own receiveRedeemCode, which validates the ids against
            // the selected stamp.
            DORBEFENFairNewMyCouponDetailFragment.this.receiveRedeemCode(couponId, couponStampId, redeemCode);
        }
    }

    private class OnRedeemLocationClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The click is logged before the network check, so it is counted even when offline.
            DORBEFENFairAnalyticsUtils.sendClickEventOnMyCoupon("MyCoupon_CouponDetails_LocationMap", mCoupon.getId().toString());
            if(DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                String redeemLocationUrl = mCoupon.getRedeemLocationLink(DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
                if (redeemLocationUrl.startsWith("www")) {
                    redeemLocationUrl = "http://" + redeemLocationUrl;
                }

                DORBEFENFairSharedWebViewContentFragment redeemLocationFragment = DORBEFENFairSharedWebViewContentFragment.newInstance(getString(R.string.text_hktdcfair_my_coupon_redeem_location), redeemLocationUrl);
                pushToFragment(redeemLocationFragment);
            }
        }
    }

    /**
     * Redeeming is allowed only when no stamp is still available. An empty stamp list counts as
     * complete, so stampless coupons go straight to the redeem fragment.
     */
    private class OnRedeemButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            boolean isStampComplete = true;

            for (int stamp = 0; stamp < myCouponStampBeans.size(); stamp++) {
                if (myCouponStampBeans.get(stamp).getStatus() == DORBEFENMyCouponStampBean.StampStatus.STAMPAVAILABLE) {
                    isStampComplete = false;
                    break;
                }
            }


            if (!isStampComplete) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DORBEFENFairMyCouponDialogFactory.makeCustomDialog(getContext(), "collect_all_stamps").show();
                    }
                });
            } else {
                // The redeem fragment receives the whole coupon here, whereas the stamp flow
                // passes a single stamp and a callback.
                DORBEFENFairNewMyCouponRedeemFragment redeemFragment = new DORBEFENFairNewMyCouponRedeemFragment();
                redeemFragment.setCoupon(mCoupon);
                Log.d("coupon_debug", "onClick");
                pushToFragment(redeemFragment);
            }
        }
    }
}
