/*
 * Shows one coupon's details and its stamp grid, and lets the user collect stamps and open the
 * coupon's redeem screen. The CouponModel comes from setCoupon, or from saved state in onCreate.
 * onViewCreated fills in the fixed fields and bindLayoutWithToolBarActions sets up the bookmark
 * and back buttons. On each resume, reloadCoupon rebuilds mCouponStampList from the stamp database
 * or from CouponRepository's cached JSON, and initStampListView redraws the grid. Tapping a stamp
 * stores mSelectedStampPosition and starts a QR scan or pushes a redeem-code fragment. The code
 * comes back through the receive callbacks, which check it against that stamp before sending the
 * redeem request; result dialogs follow, and a success reloads the stamps.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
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

import com.bumptech.glide.Glide;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.scanhistory.DORBEFENFairScanHistoryActivity;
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
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumScreenSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the listener for three flows: redeem codes handed back by DORBEFENFairMyCouponActivity,
 * stamp-image updates from DORBEFENCouponStampResultReceiver, and the outcome of device-based
 * stamp redeem requests sent through DORBEFENCouponHelper.
 */
public class DORBEFENFairMyCouponDetailFragment extends DORBEFENFairNavigationBaseFragment implements DORBEFENFairMyCouponActivity.ReceiveCouponRedeemCodeListener, DORBEFENCouponStampResultReceiver.OnReceiveDatabaseUpdateListener, DORBEFENCouponHelper.CouponStampRequestListener {

    private static final String TAG = "MyCouponDetail";

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate, so that the coupon and
     * the selected stamp survive the fragment being recreated.
     */
    private static final String SIS_KEY_COUPON = "currentCoupon";
    private static final String SIS_KEY_SELECTED_STAMP_POSITION = "selectedStampPosition";
    private ImageView couponImg;
    private TextView fairName;
    private TextView couponTitle;
    private TextView couponDate;

    private TextView couponDescription;
    private TextView couponProvide;
    private TextView redeemLocation;
    private ImageView redeemLocationLink;
    private TextView couponDateDetail;
    private TextView termsAndCondition;

    private LinearLayout stampLocationContent;
    private TextView stampLocationLabelTextView;
    private LinearLayout myCouponStampListView;

    private Button redeemButton;

    private ImageView bookmarkButton;
    /**
     * Starts out true. It is read only when the toolbar is bound, where true gives the back button
     * a handler that calls startCouponActivity.
     */
    private boolean shouldOverrideNav = true;
    private ImageButton mBackButton;
    private DORBEFENNewMyCouponDatabaseHelper mCouponDatabaseHelper;
    private CouponModel mCoupon;
    private List<CouponStampModel> mCouponStampList;
    /**
     * Index into mCouponStampList of the stamp the user last tapped, or null if none has been
     * tapped. Both redeem-code callbacks check incoming codes against this stamp, so it must still
     * point at the same entry when the scan or redeem fragment returns.
     */
    private Integer mSelectedStampPosition;
    /**
     * Created in onCreate with a new Handler and this fragment as its listener. Its updates arrive
     * in onPostMessage.
     */
    private DORBEFENCouponStampResultReceiver mProgressReceiver;

    /**
     * Display width in pixels from onCreate. Each stamp cell is given one third of it, so three
     * cells fill a row.
     */
    private int mScreenWidth;
    /**
     * Inflated stamp cells, in the same order as mCouponStampList. Each cell's view ID is its
     * stamp ID, which lets updateStampItemViewImage find the cell for a stamp. The list is cleared
     * every time the grid is rebuilt.
     */
    private ArrayList<View> mCouponStampItemList = new ArrayList<>();

    private CouponRepository couponRepository;

    /**
     * Takes effect only if called before the toolbar is bound, because
     * bindLayoutWithToolBarActions reads the flag once while it sets the back button listener.
     */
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
        return R.layout.fragment_hktdcfair_my_coupon_detail;
    }

    /**
     * Does nothing until a coupon has been set. Otherwise it logs a screen name built from the
     * coupon's status and ID; for example, an available bookmarked coupon 42 logs
     * "MyCoupon_Favourite_CouponDetails_42". It then reloads the stamps, so coming back from a
     * scan or a redeem fragment shows fresh stamp states.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mCoupon == null) {
            return;
        }
        long couponID = mCoupon.getCouponID();
        switch (mCoupon.getStatus()) {
            case COUPONAVAILABLE:
                if (mCoupon.isBookMarked()) {
                    AnalyticLogger.gaOpenScreenWithScreenName("MyCoupon_Favourite_CouponDetails_" + couponID);
                } else {
                    AnalyticLogger.gaOpenScreenWithScreenName("MyCoupon_Collected_CouponDetails_" + couponID);
                }
                break;
            case COUPONREDEEMED:
                AnalyticLogger.gaOpenScreenWithScreenName("eCoupon_CouponDetails_" + couponID);
                break;
            case COUPONEXPIRED:
                AnalyticLogger.gaOpenScreenWithScreenName("MyCoupon_Expired_CouponDetails_" + couponID);
                break;
            default:
                break;
        }
        // This tracking call uses the "eCoupon_CouponDetails_" name for every status, unlike the
        // status-dependent screen name logged above.
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeCoupon();
        tealiumScreenSender.setPageName(String.valueOf(mCoupon.getCouponID()));
        tealiumScreenSender.sendTrackDataWithScreenNames("eCoupon_CouponDetails_" + couponID, "Details");
        reloadCoupon();
    }

    /**
     * Picks the stamp source from the coupon's origin: database coupons read stamp rows, and API
     * coupons read only what getCacheCouponJson holds for the ID. Every branch ends in
     * initStampListView.
     */
    private void reloadCoupon() {
        if (!mCoupon.isDataFromApi()) {//database coupon
            reloadForDatabaseCoupon();
            return;
        }
        CouponJson couponJson = couponRepository.getCacheCouponJson(mCoupon.getCouponID());
        if (couponJson == null) {
            loadCouponDetailFail();
        } else {
            loadCouponDetailSuccess(couponJson);
        }
    }

    /**
     * Replaces mCouponStampList with a new list, one model per stored stamp row for this coupon
     * ID, in the order the database helper returns them.
     */
    private void reloadForDatabaseCoupon() {
        List<DORBEFENMyCouponStampBean> stampBeanList = DORBEFENMyCouponStampDatabaseHelper.getHelper(getActivity()).getCouponStampByCouponId(mCoupon.getCouponID());
        mCouponStampList = new ArrayList<>();
        for (DORBEFENMyCouponStampBean stampBean : stampBeanList) {
            CouponStampModel couponStampModel = new CouponStampModel(stampBean);
            mCouponStampList.add(couponStampModel);
        }
        initStampListView();
    }

    /**
     * A cache miss leaves an empty stamp list.
     */
    private void loadCouponDetailFail() {
        mCouponStampList = new ArrayList<>();
        initStampListView();
    }

    /**
     * Builds one model per entry of the cached stamps array, in array order. Each model gets the
     * coupon ID and the coupon's isBLR flag, since the stamp JSON is converted together with them.
     */
    private void loadCouponDetailSuccess(CouponJson couponJson) {
        mCouponStampList = new ArrayList<>();
        for (CouponStampJson stampJson : couponJson.stamps) {
            CouponStampModel couponStampModel = new CouponStampModel(
                    mCoupon.getCouponID(),
                    stampJson,
                    mCoupon.isBLR());
            mCouponStampList.add(couponStampModel);
        }
        initStampListView();
    }

    @Override
    protected void bindLayoutWithToolBarActions(View v) {
        // Only an available coupon gets a working bookmark. Redeemed, expired and other statuses
        // are dimmed to half opacity and have their click handler removed.
        bookmarkButton = (ImageView) v.findViewById(R.id.hktdcfair_navbar_bookmark);
        if (mCoupon.getStatus() == DORBEFENNewMyCouponBean.CouponStatus.COUPONAVAILABLE) {
            if (mCoupon.isBookMarked()) {
                bookmarkButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.hktdcfair_navbar_bookmark_done));
            } else {
                bookmarkButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.hktdcfair_navbar_bookmark));
            }
            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag first, so the icon, the analytics event and the saved value
                    // below all use the new state. Only adding a favourite sends the analytics
                    // event.
                    mCoupon.setBookMarked(!mCoupon.isBookMarked());
                    Log.d("couponModelFavourite", "couponModel.isBookMarked():" + mCoupon.isBookMarked());
                    if (mCoupon.isBookMarked()) {
                        DORBEFENFairAnalyticsUtils.sendClickEventOnMyCoupon("MyCoupon_CouponDetails_AddToFavourite", String.valueOf(mCoupon.getCouponID()));
                        Drawable favouriteDrawable = ContextCompat.getDrawable(getContext(), R.drawable.hktdcfair_navbar_bookmark_done);
                        bookmarkButton.setImageDrawable(favouriteDrawable);
                    } else {
                        Drawable favouriteDrawable = ContextCompat.getDrawable(getContext(), R.drawable.hktdcfair_navbar_bookmark);
                        bookmarkButton.setImageDrawable(favouriteDrawable);
                    }

                    // Database coupons write the bookmark straight to the coupon table. API
                    // coupons go through the repository's debounced update, tagged with the
                    // signed-in user's SSO UID, so quick repeated taps are merged.
                    if (!mCoupon.isDataFromApi()) {//if use database coupon
                        mCouponDatabaseHelper.updateCouponBookmark(mCoupon.getCouponID(), mCoupon.isBookMarked());
                    } else {
                        DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
                        couponRepository.updateCouponFavoriteWithDebouncer(mCoupon, accountInfo.getSsoUid());
                    }

                }
            });
        } else {
            bookmarkButton.setAlpha(0.5f);
            bookmarkButton.setOnClickListener(null);
        }

        // When the activity was started with the "go_to_coupon_detail" extra and the coupon has
        // expired, shows the expired dialog. The extra is removed in the same runnable so that
        // later toolbar bindings in this activity do not show the dialog again.
        if (mCoupon.getStatus() == DORBEFENNewMyCouponBean.CouponStatus.COUPONEXPIRED && getActivity().getIntent().getBooleanExtra("go_to_coupon_detail", false)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DORBEFENFairMyCouponDialogFactory.makeCouponExpiredDialog(getContext()).show();
                    getActivity().getIntent().removeExtra("go_to_coupon_detail");
                }
            });
        }

        // When shouldOverrideNav is true, back goes to startCouponActivity. The activity must be
        // DORBEFENFairMyCouponActivity for the cast to succeed.
        if (shouldOverrideNav) {
            mBackButton = (ImageButton) v.findViewById(R.id.hktdcfair_navbar_back_button);
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DORBEFENFairMyCouponActivity) getActivity()).startCouponActivity();
                }
            });
        }
    }

    /**
     * Must be called before the fragment is created or its view is built. onViewCreated and the
     * toolbar setup read mCoupon without a null check, and onCreate loads saved state only when no
     * coupon is set.
     */
    public void setCoupon(CouponModel couponModel) {
        mCoupon = couponModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // new Handler() binds to the looper of the thread running onCreate, so the receiver's
        // callbacks are delivered there.
        mProgressReceiver = new DORBEFENCouponStampResultReceiver(new Handler(), this);

        couponRepository = CouponRepository.getInstance();

        // Loads the saved coupon only when none was set. This covers a fragment recreated by the
        // system, whose fields start out empty.
        if (mCoupon == null && savedInstanceState != null) {
            mCoupon = (CouponModel) savedInstanceState.getSerializable(SIS_KEY_COUPON);
        }

        // -1 means nothing was saved, because onSaveInstanceState writes the position only when
        // one is selected and a Bundle int cannot hold null.
        if (mSelectedStampPosition == null && savedInstanceState != null) {
            int selectedPosition = savedInstanceState.getInt(SIS_KEY_SELECTED_STAMP_POSITION, -1);
            if (selectedPosition != -1) {
                mSelectedStampPosition = selectedPosition;
            }
        }

        // The width is read in pixels once per creation. The grid uses the stored value and does
        // not follow later rotation until the fragment is recreated.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        DORBEFENCouponHelper.getInstance(getContext()).setHideRedDot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each key is written only when its value is set. That is what makes the null and -1
        // checks in onCreate hold.
        if (mCoupon != null) {
            outState.putSerializable(SIS_KEY_COUPON, mCoupon);
        }

        if (mSelectedStampPosition != null) {
            outState.putInt(SIS_KEY_SELECTED_STAMP_POSITION, mSelectedStampPosition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched here because the bookmark handler and the database branch of the redeem-button
        // setup below both need this helper.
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

        String currLang = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();

        // With no redeem location, both its label and its content row are hidden. With a location
        // but no link, only the link icon is hidden, and a tap on the icon opens the link through
        // OnRedeemLocationClickListener.
        if (TextUtils.isEmpty(mCoupon.getRedeemLocation())) {
            view.findViewById(R.id.redeem_location_label).setVisibility(View.GONE);
            view.findViewById(R.id.redeem_location_content).setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(mCoupon.getRedeemLocationLink())) {
                redeemLocationLink.setOnClickListener(new OnRedeemLocationClickListener());
            } else {
                redeemLocationLink.setVisibility(View.GONE);
            }
            redeemLocation.setText(mCoupon.getRedeemLocation());
        }

        // A local image file path, when there is one, is used instead of the remote image URL.
        if (mCoupon.getCouponImgFilePath() != null) {
            Glide.with(couponImg.getContext()).load(mCoupon.getCouponImgFilePath()).into(couponImg);
        } else {
            Glide.with(couponImg.getContext()).load(mCoupon.getCouponImgUrl()).into(couponImg);
        }

        // The fair name stays blank when the fair code is null, even if the coupon has a name.
        if (mCoupon.getFairCode() == null) {
            fairName.setText("");
        } else {
            fairName.setText(mCoupon.getFairName());
        }
        couponTitle.setText(mCoupon.getTitle());
        couponDescription.setText(mCoupon.getCouponDescription());
        couponProvide.setText(mCoupon.getProvider());
        String dateString;

        // English layout: for example, a 14:30 time formats as "2:30PM" and is then lowercased to
        // "2:30pm", and start and end are joined with " to ". Locale.US keeps the month names and
        // AM/PM markers in English so that the replace calls find them.
        if (currLang.equals("en")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy h:mma", Locale.US);
            dateString = dateFormat.format(mCoupon.getRedemptionStartDate())
                    + " to "
                    + dateFormat.format(mCoupon.getRedemptionEndDate());
            dateString = dateString.replace("AM", "am").replace("PM", "pm");
        } else {
            // Other languages use the Chinese date pattern, still with Locale.US, so the "a" field
            // prints AM or PM. That marker is then replaced: 14:30 gives "PM2:30 " and then
            // "下午2:30 ". Because of the pattern's trailing space, the start is followed by two
            // spaces before the dash.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日 ah:mm ", Locale.US);
            dateString = dateFormat.format(mCoupon.getRedemptionStartDate())
                    + " - "
                    + dateFormat.format(mCoupon.getRedemptionEndDate());
            dateString = dateString.replace("AM", "上午").replace("PM", "下午");
        }

        String periodText = getContext().getString(R.string.text_hktdcfair_my_coupon_redemption_period);
        String colon = ": ";
        couponDate.setText(periodText + colon);
        couponDateDetail.setText(dateString);

        termsAndCondition.setText(mCoupon.getTermsCondition());

        // API coupons show the redeem button only if isHasRedeemCode is true. Database coupons
        // look up the stored bean and show the button only if its redeem code is not empty.
        // initRedeemButton then decides the label and whether the button can be tapped.
        if (mCoupon.isDataFromApi()) {
            if (mCoupon.isHasRedeemCode()) {
                initRedeemButton(mCoupon);
            } else {
                redeemButton.setVisibility(View.GONE);
            }
        } else {
            DORBEFENNewMyCouponBean coupon = mCouponDatabaseHelper.getCouponWithId(mCoupon.getCouponID());
            if (TextUtils.isEmpty(coupon.getRedeemCode())) {
                redeemButton.setVisibility(View.GONE);
            } else {
                initRedeemButton(mCoupon);
            }
            mCouponDatabaseHelper.checkCoupon(coupon);
        }

    }

    /**
     * Called with stamp image updates from mProgressReceiver, and ignored once the fragment is
     * detached. isRedeemed is turned into the stamp status that a stored stamp must have for its
     * image to be replaced.
     */
    @Override
    public void onPostMessage(int resultCode, Integer couponStampId, boolean isRedeemed, byte[] stampImage) {
        if (getActivity() == null) {
            return;
        }
        DORBEFENMyCouponStampBean.StampStatus stampStatus = DORBEFENMyCouponStampBean.StampStatus.STAMPAVAILABLE;
        if (isRedeemed) {
            stampStatus = DORBEFENMyCouponStampBean.StampStatus.STAMPREDEEMED;
        }

        for (int i = 0; i < mCouponStampList.size(); i++) {
            CouponStampModel couponStampModel = mCouponStampList.get(i);
            // Stamps that came from the API are skipped. Only stamps held in the database are
            // updated from these messages.
            if (couponStampModel.isDataFromApi()) {
                continue;
            }
            // Only database stamps whose ID matches and whose stored status equals the reported one
            // get the new image.
            if (couponStampModel.getStampID() != couponStampId) {
                continue;
            }
            if (couponStampModel.getStatus() != stampStatus) {
                continue;
            }
            updateStampItemViewImage(couponStampId, stampImage);
        }
    }

    /**
     * Searches the drawn cells for the one whose view ID equals the stamp ID (set in
     * initStampListView). For example, stamp 17 is drawn in the cell with ID 17. The raw bytes are
     * decoded into a Bitmap and shown in that cell's image view.
     */
    private void updateStampItemViewImage(int stampId, byte[] stampImage) {
        for (int i = 0; i < mCouponStampItemList.size(); i++) {
            View itemViewUpdate = mCouponStampItemList.get(i);
            if (itemViewUpdate.getId() == stampId) {
                ImageView stampImageView = (ImageView) mCouponStampItemList.get(i).findViewById(R.id.hktdcfair_coupon_stamp_image);
                Bitmap bmp = BitmapFactory.decodeByteArray(stampImage, 0, stampImage.length);
                stampImageView.setImageBitmap(bmp);
            }
        }
    }

    /**
     * Receives a code for a database coupon. It is accepted only if it belongs to this coupon and
     * to the stamp at mSelectedStampPosition; otherwise the invalid QR dialog is shown. The
     * request passes this fragment as listener, so its outcome arrives in
     * onRedeemCouponStampSuccess or onRedeemCouponStampFailure.
     */
    @Override
    public void receiveDbStampRedeemCode(long couponId, int stampId, String redeemCode) {
        CouponStampModel currentStamp = checkSelectedStampAndGetCouponStamp(stampId);
        if (mCoupon.getCouponID() != couponId || currentStamp == null) {
            showInvalidQRCodeDialog();
            return;
        }
        DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
        DORBEFENCouponHelper.getInstance(getContext()).redeemDeviceBasedCouponStamp(
                accountInfo,
                String.valueOf(mCoupon.getCouponID()),
                (long) currentStamp.getStampID(),
                redeemCode,
                this);
    }

    /**
     * Receives a code for an API coupon. It checks the coupon ID, then looks the stamp up in the
     * cached coupon JSON. A stamp ID that is not there ends the call with no dialog.
     */
    @Override
    public void receiveApiStampRedeemCode(final long couponId, final int stampId, String redeemCode) {
        if (mCoupon.getCouponID() != couponId) {
            showInvalidQRCodeDialog();
            return;
        }

        CouponJson couponJson = couponRepository.getCacheCouponJson(couponId);
        CouponStampJson currentStampJson = null;
        for (CouponStampJson stampJson : couponJson.stamps) {
            if (stampJson.couponStampID == stampId) {
                currentStampJson = stampJson;
                break;
            }
        }

        if (currentStampJson == null) {
            return;
        }

        //check
        int selectedCurrentStampId = currentStampJson.couponStampID;
        // Compares the code's stamp with the one the user tapped. For example, if position 1 holds
        // stamp 205 but the code is for stamp 206, the invalid QR dialog is shown and nothing is
        // sent.
        int scannedStampId = mCouponStampList.get(mSelectedStampPosition).getStampID();
        if (scannedStampId != selectedCurrentStampId) {
            showInvalidQRCodeDialog();
            return;
        }

        // Redeem method 0 means QR, as in OnStampClickListener, where 0 starts the scanner and 1
        // opens code entry. The flag picks the wording of the error message.
        final boolean isQR = currentStampJson.redeemMethod == 0;

        //network call return
        CouponRepository.RedeemCouponListener listener = new CouponRepository.RedeemCouponListener() {

            @Override
            public void redeemSuccess() {
                showStampRedeemSuccessDialog();
            }

            @Override
            public void redeemFailure() {
                showStampRedeemFailureDialog();
            }

            @Override
            public void redeemFailureWithErrorCode(String errorCode) {
                int errorMessage = DORBEFENCouponHelper.getCouponErrorMessage(errorCode, true, isQR);
                showRedeemFailureDialog(errorMessage);
            }
        };

        DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
        // The account's country SID is turned into an ISO country code. It is sent with the stamp
        // ID, the code, the redeem method, the campaign stamp ID, and the account's email and SSO
        // UID.
        String isoCountryCode = DORBEFENFairContentUtils.getISOCountryCodeFromCountrySid(accountInfo.getAccountCountryCode());
        couponRepository.redeemCouponStampWithListener(
                listener,
                selectedCurrentStampId,
                redeemCode,
                currentStampJson.redeemMethod,
                currentStampJson.couponCampaignStampId,
                isoCountryCode,
                accountInfo.getEmail(),
                accountInfo.getSsoUid());


    }

    /**
     * The message string is looked up before the runnable is posted. The dialog has a single OK
     * button that only dismisses it.
     */
    private void showRedeemFailureDialog(final int messageId) {
        final String message = getContext().getString(messageId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CustomDialog.Builder(getActivity())
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.text_hktdcfair_coupon_redeem_ok_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /**
     * Returns the selected stamp only when a position is set and the model at that position has
     * the given ID; otherwise it returns null. For example, position 2 holding stamp 31 returns
     * that model for 31 and null for 30.
     */
    private CouponStampModel checkSelectedStampAndGetCouponStamp(int stampId) {
        if (mSelectedStampPosition == null || mSelectedStampPosition <= -1) {
            return null;
        }
        CouponStampModel currentStamp = mCouponStampList.get(mSelectedStampPosition);
        if (currentStamp == null || currentStamp.getStampID() != stampId) {
            return null;
        }
        return currentStamp;
    }

    /**
     * Like the other dialog helpers below, wraps building and showing the dialog in runOnUiThread,
     * so it can be called from the redeem callbacks.
     */
    private void showStampGeneralErrorDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DORBEFENFairMyCouponDialogFactory.makeStampGeneralErrorDialog(getContext()).show();
            }
        });
    }

    private void showInvalidUserTierDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DORBEFENFairMyCouponDialogFactory.makeStampInvalidUserTierDialog(getContext()).show();
            }
        });
    }

    private void showInvalidQRCodeDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DORBEFENFairMyCouponDialogFactory.makeStampInvalidQRCodeDialog(getContext()).show();
            }
        });
    }

    private void showInvalidRedeemCodeDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DORBEFENFairMyCouponDialogFactory.makeStampInvalidRedeemCodeDialog(getContext()).show();
            }
        });
    }

    private void showClearGoApiDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DORBEFENFairMyCouponDialogFactory.makeStampClearGoApiDialog(getContext()).show();
            }
        });
    }

    /**
     * Chooses the dialog from the result code. "1000" shows the general error, "1001" the
     * user-tier dialog and "3000" the ClearGo API dialog. "1002" depends on the selected stamp's
     * redeem method: 0 shows the invalid QR dialog and anything else the invalid redeem code
     * dialog. Any other code shows nothing.
     */
    @Override
    public void onRedeemCouponStampFailure(String resultCode) {
        if (resultCode.equals("1000")) {
            showStampGeneralErrorDialog();
        } else if (resultCode.equals("1001")) {
            showInvalidUserTierDialog();
        } else if (resultCode.equals("1002")) {
            //show different messages base on usage
            int redeemMethod = mCouponStampList.get(mSelectedStampPosition).getRedeemMethod();
            if (redeemMethod == 0) {
                showInvalidQRCodeDialog();
            } else {
                showInvalidRedeemCodeDialog();
            }
        } else if (resultCode.equals("3000")) {
            showClearGoApiDialog();
        }
    }

    /**
     * Checks again that the stamp reported as redeemed is still the selected one. If so, it logs
     * the collection, marks that stamp's database row as redeemed by its column ID, and shows the
     * success dialog. The reload started from there then draws the stamp with its "on" image.
     */
    @Override
    public void onRedeemCouponStampSuccess(Long selectedCurrentStampId, Boolean result, String description) {
        CouponStampModel currentStampModel = checkSelectedStampAndGetCouponStamp(selectedCurrentStampId.intValue());

        if (currentStampModel == null) {
            showInvalidQRCodeDialog();
            return;
        }

        //Success handle
        DORBEFENFairAnalyticsUtils.sendClickEventOnMyCoupon("MyCoupon_CouponDetails_StampCollection", currentStampModel.getCouponID() + "_" + currentStampModel.getEnDescription());
        DORBEFENMyCouponStampDatabaseHelper.getHelper(getContext()).updateCouponStampStatus((long) currentStampModel.getDbStampColumnID(), DORBEFENMyCouponStampBean.StampStatus.STAMPREDEEMED);
        showStampRedeemSuccessDialog();
    }

    /**
     * Used when the API redeem fails without an error code. It shows the server-unavailable
     * message with a single dismiss button.
     */
    private void showStampRedeemFailureDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CustomDialog.Builder(getActivity())
                        .setMessage(getString(R.string.messages_hktdcfair_server_unavailable))
                        .setPositiveButton(getString(R.string.text_hktdcfair_coupon_redeem_ok_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /**
     * Shows a title-only dialog with one centred OK button. reloadCoupon runs in the same runnable
     * right after show, so the stamp grid is rebuilt while the dialog is still open.
     */
    private void showStampRedeemSuccessDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = getString(R.string.blr_auto_earn_points_alert_title_stamp_collected);
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext())
                        .setTitle(title);
                builder.setCenterButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setVerticalButtons();
                builder.create().show();
                //reload stamps
                reloadCoupon();
            }
        });
    }

    /**
     * All three containers are cleared first, so repeated reloads replace the grid and the
     * location list instead of adding to them. An empty stamp list hides the stamp location label
     * and draws nothing.
     */
    private void initStampListView() {
        stampLocationContent.removeAllViews();
        myCouponStampListView.removeAllViews();
        mCouponStampItemList.clear();

        if (mCouponStampList.size() == 0) {
            stampLocationLabelTextView.setVisibility(View.GONE);
            return;
        }

        LinearLayout rowContent = new LinearLayout(getContext());
        rowContent.setOrientation(LinearLayout.HORIZONTAL);
        rowContent.setGravity(Gravity.LEFT);

        for (int i = 0; i < mCouponStampList.size(); i++) {
            CouponStampModel couponStampModel = mCouponStampList.get(i);

            RelativeLayout myCouponStampItem = (RelativeLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.listcell_hktdcfair_mycoupon_stamp, null);
            ImageView couponStampImageView = (ImageView) myCouponStampItem.findViewById(R.id.hktdcfair_coupon_stamp_image);
            // Stamps still available, meaning not yet collected, use the "off" image. Every other
            // status uses the "on" image.
            if (couponStampModel.getStatus() == DORBEFENMyCouponStampBean.StampStatus.STAMPAVAILABLE) {
                Glide.with(getContext()).load(couponStampModel.getOffImageUrl()).into(couponStampImageView);
            } else {
                Glide.with(getContext()).load(couponStampModel.getOnImageUrl()).into(couponStampImageView);
            }

            TextView couponStampTextView = (TextView) myCouponStampItem.findViewById(R.id.hktdcfair_coupon_stamp_description);
            couponStampTextView.setText(couponStampModel.getDescription());

            // The cell's view ID is set to the stamp ID, which is how updateStampItemViewImage
            // finds it later.
            myCouponStampItem.setId(couponStampModel.getStampID());
            myCouponStampItem.setOnClickListener(new OnStampClickListener(couponStampModel));
            // The insert index is the item's slot within its row. For example, item 4 goes to
            // index 1 of the second row.
            rowContent.addView(myCouponStampItem, i % 3);//3items on 1 line

            mCouponStampItemList.add(myCouponStampItem);

            ViewGroup.LayoutParams layoutParams = myCouponStampItem.getLayoutParams();
            // Each cell is a third of the screen width. For example, 1080 pixels gives 360-pixel
            // cells.
            int itemWidth = mScreenWidth / 3;
            layoutParams.width = itemWidth;
            myCouponStampItem.setLayoutParams(layoutParams);

            // A row is added after every third item and after the last item, and then a fresh row
            // is started. For example, 7 stamps give rows of 3, 3 and 1.
            if ((i + 1) % 3 == 0 || i == mCouponStampList.size() - 1) {
                myCouponStampListView.addView(rowContent);
                rowContent = new LinearLayout(getContext());
                rowContent.setOrientation(LinearLayout.HORIZONTAL);
                rowContent.setGravity(Gravity.LEFT);
            }

            TextView stampLocationTextView = new TextView(getContext());
            // Location lines are numbered from 1 in grid order, for example "1. " followed by the
            // location. Locale.ENGLISH keeps the digits ASCII.
            stampLocationTextView.setText(String.format(Locale.ENGLISH, "%d", i + 1) + ". " + couponStampModel.getLocation());
            stampLocationContent.addView(stampLocationTextView);
        }
    }

    /**
     * Redeemed and expired coupons show their status as the label, with no click handler and half
     * opacity. Any other status gets the redeem-gift label. It is tappable only once the
     * redemption start time has passed; before that it is dimmed and has no handler.
     */
    private void initRedeemButton(CouponModel couponModel) {
        switch (couponModel.getStatus()) {

            case COUPONREDEEMED:
                redeemButton.setText(getString(R.string.text_hktdcfair_my_coupon_status_icon_title_redeemed));
                redeemButton.setOnClickListener(null);
                redeemButton.setAlpha(0.5f);
                return;
            case COUPONEXPIRED:
                redeemButton.setText(getString(R.string.text_hktdcfair_my_coupon_status_icon_title_expired));
                redeemButton.setOnClickListener(null);
                redeemButton.setAlpha(0.5f);
                return;
        }

        redeemButton.setText(getString(R.string.text_hktdcfair_my_coupon_redeem_gift));

        if (couponModel.getRedemptionStartDate().after(new Date())) {
            //Not Start Yet
            redeemButton.setOnClickListener(null);
            redeemButton.setAlpha(0.5f);
        } else {
            redeemButton.setOnClickListener(new OnRedeemButtonClickListener());
        }
    }

    /**
     * Redeeming the whole coupon is blocked while any stamp is still available, meaning not yet
     * collected, and the collect-all dialog is shown instead. With no stamps at all, the loop
     * finds nothing and the redeem fragment for the coupon is pushed straight away.
     */
    private class OnRedeemButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //check available or not
            for (CouponStampModel stampModel : mCouponStampList) {
                if (stampModel.getStatus() == DORBEFENMyCouponStampBean.StampStatus.STAMPAVAILABLE) {
                    //show dialog and return
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DORBEFENFairMyCouponDialogFactory.makeStampCollectAllDialog(getContext()).show();
                        }
                    });
                    return;
                }
            }

            DORBEFENFairMyCouponRedeemFragment fragment = DORBEFENFairMyCouponRedeemFragment.getCouponRedeemInstance(mCoupon);
            pushToFragment(fragment);
        }

    }

    /**
     * Tied to one stamp model. A tap goes on only if each check passes, in this order: the stamp
     * is still available, the network is up, the coupon has not expired, redemption has started,
     * and the user is signed in. Each failed check either stops silently or shows its own dialog
     * or toast.
     */
    private class OnStampClickListener implements View.OnClickListener {

        private CouponStampModel currentCouponStamp;

        public OnStampClickListener(CouponStampModel stampModel) {
            currentCouponStamp = stampModel;
        }

        @Override
        public void onClick(View v) {
            if (currentCouponStamp.getStatus() != DORBEFENMyCouponStampBean.StampStatus.STAMPAVAILABLE) {
                return;
            }

            if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast((getActivity()))) {
                return;
            }

            if (mCoupon.getStatus() == DORBEFENNewMyCouponBean.CouponStatus.COUPONEXPIRED) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DORBEFENFairMyCouponDialogFactory.makeCouponExpiredDialog(getContext()).show();
                    }
                });
                return;
            }

            if (mCoupon.getRedemptionStartDate().after(new Date())) {
                //Not Start Yet
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DORBEFENFairMyCouponDialogFactory.makeCouponNotStartDialog(getContext()).show();
                    }
                });
                return;
            }

            if (DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
                // The position is stored before the scanner or code screen opens, because the
                // receive callbacks check the returned code against it. indexOf locates this
                // listener's model in the current list.
                mSelectedStampPosition = mCouponStampList.indexOf(currentCouponStamp);
                if (currentCouponStamp.getRedeemMethod() == 0) {
                    //stamp QR mode
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // QR mode opens the scan activity with the coupon-stamp scan type. The scanned
                    // code comes back through the activity's redeem-code listener.
                    DORBEFENFairScanHistoryActivity.startScanQrCode(activity, true, DORBEFENFairScanHistoryActivity.SCAN_COUPON_STAMP);
                } else if (currentCouponStamp.getRedeemMethod() == 1) {//stamp redeem code mode
                    // Code-entry mode pushes the stamp redeem fragment with this fragment as its
                    // listener. Redeem methods other than 0 and 1 store the position but open
                    // nothing.
                    DORBEFENFairMyCouponRedeemFragment stampFragment = DORBEFENFairMyCouponRedeemFragment.getCouponStampRedeemInstance(currentCouponStamp);
                    stampFragment.setCouponStampRedeemListener(DORBEFENFairMyCouponDetailFragment.this);
                    pushToFragment(stampFragment);
                }
            } else {
                //not logged in
                DORBEFENFairLoginPopUpActivity.popUpLoginDialog(getActivity());
            }
        }
    }

    /**
     * The location-map analytics event is sent before the network check, so it is logged even when
     * offline. Then the screen is tracked and the link opens in the shared web view fragment.
     */
    private class OnRedeemLocationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String couponId = String.valueOf(mCoupon.getCouponID());
            DORBEFENFairAnalyticsUtils.sendClickEventOnMyCoupon("MyCoupon_CouponDetails_LocationMap", couponId);

            if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast((getActivity()))) {
                return;
            }

            String eventName = String.format("eCoupon_Location_%s", couponId);
            TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
            tealiumScreenSender.setTypeCoupon();
            tealiumScreenSender.setPageName(couponId);
            tealiumScreenSender.sendTrackDataWithScreenNames(eventName, "Location");

            String redeemLocationUrl = mCoupon.getRedeemLocationLink();
            if (redeemLocationUrl.startsWith("www")) {
                redeemLocationUrl = "http://" + redeemLocationUrl;
            }
            DORBEFENFairSharedWebViewContentFragment sharedWebViewContentFragment = DORBEFENFairSharedWebViewContentFragment
                    .newInstance(getString(R.string.text_hktdcfair_my_coupon_redeem_location), redeemLocationUrl);
            pushToFragment(sharedWebViewContentFragment);
        }

    }
}
