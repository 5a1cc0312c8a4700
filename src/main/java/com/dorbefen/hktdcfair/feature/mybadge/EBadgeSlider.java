/*
 * Binds one stored badge record to an inflated badge layout, filling fair name, date, registration
 * code and QR image, and then either a locked layout (photo and data status, submit-photo button)
 * or an unlocked one (holder details, fair image, booth, country, gender and time codes, Bluetooth
 * status). The constructor looks up views, calls setData to fill content and then setAdaptiveUI to
 * size images from the screen height, so the locked or unlocked view set chosen there decides
 * which fields stay null for the object's lifetime. Images come from local storage first: the fair
 * image from files in the app files directory, the profile photo from the badge's stored bytes.
 * Otherwise they are fetched in the background and cached back. The hosting code later pushes
 * Bluetooth state through setBlueToothStatus and a new photo through setEbadgePhoto.
 */
package com.dorbefen.hktdcfair.feature.mybadge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.tradefairs.DORBEFENFairTradeFairsActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairProfileInfoCardClickUtil;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairBlueToothUtils;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.view.imageviews.DORBEFENFairProfileImageView;
import com.lanritro.helper.TealiumEventSender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The passed Context is cast to Activity in several methods (window metrics, dialogs, starting the
 * fair page), so it must be an Activity or those calls throw ClassCastException.
 */
public class EBadgeSlider {
    /**
     * Log tag shared by every Log call here, including those in the inner thread and task classes.
     */
    private final String TAG = "EBadgeSlider";
    // 1：竖屏，2：横屏
    private int mOrientation;

    /**
     * Used for view lookups' drawables, file storage, database and network helpers; must be an
     * Activity (see the class comment).
     */
    private Context mContext;
    /**
     * Stored from the constructor; the click handler on the business-card view fetches account
     * info afresh from the account helper instead of reading this field.
     */
    private DORBEFENFairAccountInfo mUserInfo;
    /**
     * Source of every orientation check in this class through getResources(), rather than the
     * context's own resources.
     */
    private Resources mResources;

    /**
     * The badge being shown; isLocked() on it decides which view set is looked up and which branch
     * of setData, setAdaptiveUI and setBlueToothStatus runs.
     */
    private DORBEFENRoomMyBadge mMyBadgeData;
    private ConstraintLayout itemViewLayout;

    // top part, always there
    private TextView fairName;
    /**
     * The views from here to visitorInfoLayout are looked up for both locked and unlocked badges.
     */
    private TextView fairDate;
    private TextView codeNumber;
    private ImageView registrationCode;
    private DORBEFENFairProfileImageView ebadgePhoto;
    private RelativeLayout buyerNameLayout;
    private LinearLayout visitorInfoLayout;

    // locked part
    private RelativeLayout photoLocked, photoUploaded, photoOpticalFilter;
    private AppCompatImageView photoStatusIcon, dataStatusIcon;
    private RelativeLayout submitPhotoButtonContainer;
    private Button submitPhotoButton;
    private TextView photoVerified;

    // unlocked part for information
    private ImageView ivDORBEFENLogo;

    /**
     * Unlocked-only views: null for a locked badge, which is why setAdaptiveUI null-checks them
     * and setBlueToothStatus returns early when locked.
     */
    private ImageView blueToothImage;
    private TextView buyerName, companyName, genderCode, verificationDigit;
    private ImageView badgeLevelImage;
    private ImageView fairImage;
    private ImageView shinAnimationImage;
    private ImageView enameCard;
    private LinearLayout detailLinear, buyerInfoLayout;
    /**
     * Carries one image request and its result from the caller through DownloadImage: fileName is
     * the cache name to save under, url the source, imageView the target, and bitMap is filled by
     * the download (callers pass null).
     */
    public class ImageInfo{
        public String fileName, url;
        public Bitmap bitMap;
       public  ImageView imageView;
        public ImageInfo(Bitmap bitMap, String fileName, String url, ImageView imageView) {
            this.bitMap = bitMap;
            this.fileName = fileName;
            this.url = url;
            this.imageView = imageView;
        }

    }
    /**
     * Writes downloaded profile photo bytes into the badge's database row, keyed by the badge id,
     * so the next setData finds them through getEbadgeProfilePhotoImage and skips the network.
     */
    class SavingImageThread extends Thread{
        private DORBEFENRoomMyBadge mBadge;
        private byte[] mImageBytes;
        public SavingImageThread(DORBEFENRoomMyBadge badge, byte[] imageBytes){
            mBadge = badge;
            mImageBytes = imageBytes;
        }
        public void run(){
            DORBEFENFairMyBadgeDatabaseHelper.getHelper(mContext).updateEBadgeProfilePhotoImage(mBadge.getId(), mImageBytes);
            Log.d(TAG, " Saved ebadgePhotoProfile into Room badgeID="+mBadge.getId());
        }
    }
    /**
     * Looks up the views, then fills content and sizes images. The order matters because
     * setAdaptiveUI relies on which optional views the locked or unlocked branch populated.
     */
    EBadgeSlider(Context context, DORBEFENFairAccountInfo userInfo, Resources resources, DORBEFENRoomMyBadge badgeData, ConstraintLayout itemLayout) {
        mContext = context;
        mUserInfo = userInfo;
        mResources = resources;

        mMyBadgeData = badgeData;

        itemViewLayout = itemLayout;


        fairName = itemViewLayout.findViewById(R.id.fair_name);
        fairDate = itemViewLayout.findViewById(R.id.fair_date);
        codeNumber = itemViewLayout.findViewById(R.id.code_number);
        registrationCode = itemViewLayout.findViewById(R.id.registrationCode);
        ebadgePhoto = itemViewLayout.findViewById(R.id.ebadge_photo);
        buyerNameLayout = itemViewLayout.findViewById(R.id.buyer_name_layout);
        visitorInfoLayout = itemViewLayout.findViewById(R.id.visitor_info_layout);

        // 判断是否展示锁屏
        if(mMyBadgeData.isLocked()) {
            photoLocked = itemViewLayout.findViewById(R.id.photo_locked);
            photoUploaded = itemViewLayout.findViewById(R.id.photo_uploaded);
            photoOpticalFilter = itemViewLayout.findViewById(R.id.ebadge_photo_optical_filter);
            photoStatusIcon = itemViewLayout.findViewById(R.id.ebadge_photo_status_icon);
            dataStatusIcon = itemViewLayout.findViewById(R.id.ebadge_data_status_icon);
            submitPhotoButtonContainer = itemViewLayout.findViewById(R.id.btn_submit_photo_container);
            submitPhotoButton = itemViewLayout.findViewById(R.id.btn_submit_photo);
            photoVerified = itemViewLayout.findViewById(R.id.photo_verified);
        } else {
            ivDORBEFENLogo = itemViewLayout.findViewById(R.id.dorbefen_ebadge_logo);
            blueToothImage = itemViewLayout.findViewById(R.id.blue_tooth_image);
            buyerName = itemViewLayout.findViewById(R.id.buyer_name);
            companyName = itemViewLayout.findViewById(R.id.company_name);
            genderCode = itemViewLayout.findViewById(R.id.gender_code);
            verificationDigit = itemViewLayout.findViewById(R.id.verification_digit);
            badgeLevelImage = itemViewLayout.findViewById(R.id.badge_level);
            fairImage = itemViewLayout.findViewById(R.id.fair_image);
            shinAnimationImage = itemViewLayout.findViewById(R.id.dorbefen_shin_animation);
            enameCard = itemViewLayout.findViewById(R.id.dorbefen_ebadge_ename_card);

            detailLinear = itemViewLayout.findViewById(R.id.detail_text_container);
            buyerInfoLayout = itemViewLayout.findViewById(R.id.buyer_info_layout);
        }
        setData();
        setAdaptiveUI();
    }

    /**
     * Sizes images as fractions of the display height in pixels. For example, a 1920 px tall
     * portrait screen gives a fair image 499 px high (1920 × 0.26 = 499.2, truncated), a 364 px
     * square photo and a 307 px square Bluetooth icon; landscape uses larger fractions because the
     * height is the short side.
     */
    private void setAdaptiveUI() {
        WindowManager wm = ((Activity)mContext).getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        int height = dm.heightPixels;
        float fairImageHeight, ebadgePhotoHeight, blueToothImageSize;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            fairImageHeight = (float)height*0.26f;
            ebadgePhotoHeight = (float)height*0.19f;
            blueToothImageSize = (float)height*0.16f;
            if (!mMyBadgeData.isLocked()) {
                // Shrinks the name fonts on lower-density or shorter screens: density below 3 or
                // height under 1800 px. The same thresholds are used in setCountryNameUI.
                if (dm.density < 3f || height < 1800) {
                    buyerName.setTextSize(22f);
                    companyName.setTextSize(15f);
                    Log.d(TAG, "setAdaptiveUI() set small font ");

                }
            }
        }else{
            fairImageHeight = (float)height*0.58f;
            ebadgePhotoHeight = (float)height*0.35f;
            blueToothImageSize = (float)height*0.2f;
        }

        // The null checks cover locked badges, where the fair image, shine animation and Bluetooth
        // views were never looked up; ebadgePhoto is looked up in both branches.
        if(fairImage != null){
            fairImage.getLayoutParams().height = ((int)fairImageHeight);
        }
        if(shinAnimationImage != null){
            shinAnimationImage.getLayoutParams().height = ((int)fairImageHeight);

        }
        if(ebadgePhoto != null){
            ebadgePhoto.getLayoutParams().height = ebadgePhoto.getLayoutParams().width = ((int)ebadgePhotoHeight);
        }
        if(blueToothImage != null){
            blueToothImage.getLayoutParams().width = blueToothImage.getLayoutParams().height = ((int)blueToothImageSize);
        }

    }

    /**
     * Type label and colours are set first for both states. The locked branch then sets photo and
     * data status, and the unlocked branch fills holder details and wires the click handlers.
     */
    private void setData() {
        setEBadgeTypeUI();

        codeNumber.setText(mMyBadgeData.getRegistrationCode());
        // Fair name is requested in the current web-view language code, upper-cased.
        fairName.setText(mMyBadgeData.getFairName(DORBEFENFairLanguageSettingHelper.getCurrentLanguageForWebView().toUpperCase()));
        fairDate.setText(mMyBadgeData.getFairDateFormattedString());
        registrationCode.setImageBitmap(mMyBadgeData.getQRCodeImage());


        if (mMyBadgeData.isLocked()) {
            // Dims the name band to 30 % opacity to mark a locked badge.
            buyerNameLayout.setAlpha(0.3f);
            // Stored photo bytes decide the state. With a photo, the upload view shows, plus
            // either a verified tick or a filter with a retake button; without one, the add-photo
            // prompt shows and a server fetch starts.
            if (mMyBadgeData.getEbadgeProfilePhotoImage() !=null){
                ebadgePhoto.loadProfileAvata(mMyBadgeData.getEbadgeProfilePhotoImage());
                Log.d(TAG, "eBadge Photo loaded from Room (locked) badgeID="+mMyBadgeData.getId());
                photoLocked.setVisibility(View.GONE);
                photoUploaded.setVisibility(View.VISIBLE);
                if (mMyBadgeData.isPhotoVerified()) {
                    photoOpticalFilter.setVisibility(View.GONE);
                    photoStatusIcon.setVisibility(View.VISIBLE);
                    submitPhotoButtonContainer.setVisibility(View.GONE);
                    photoVerified.setVisibility(View.VISIBLE);
                } else {
                    photoOpticalFilter.setVisibility(View.VISIBLE);
                    photoStatusIcon.setVisibility(View.GONE);
                    submitPhotoButton.setText(R.string.my_badge_locked_ebadge_retake_photo);
                    submitPhotoButtonContainer.setVisibility(View.VISIBLE);
                    photoVerified.setVisibility(View.GONE);
                }
            } else { // photo image is null
                photoLocked.setVisibility(View.VISIBLE);
                photoUploaded.setVisibility(View.GONE);
                submitPhotoButton.setText(R.string.my_badge_locked_ebadge_add_photo);
                submitPhotoButtonContainer.setVisibility(View.VISIBLE);
                photoVerified.setVisibility(View.GONE);
                // The fetch result is displayed and saved to the database, but the locked/uploaded
                // panels set just above are not switched by it.
                getProfilePhoto();
            }
            if (mMyBadgeData.isInfoVerified()) {
                dataStatusIcon.setImageDrawable(mContext.getDrawable(R.drawable.tick_icon));
            } else {
                dataStatusIcon.setImageDrawable(mContext.getDrawable(R.drawable.info_lock_icon));
            }
        }
        else {
            buyerNameLayout.setAlpha(1f);

            buyerName.setText(mMyBadgeData.getFullName(mContext));
            companyName.setText(mMyBadgeData.getCompanyName(mContext));

            setMemberLevelImage();

            // Fair-detail navigation is attached only in portrait; in landscape these views get no
            // click listener.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                detailLinear.setOnClickListener(turnToTradeFairPage(mMyBadgeData));
                fairName.setOnClickListener(turnToTradeFairPage(mMyBadgeData));
                ivDORBEFENLogo.setOnClickListener(turnToTradeFairPage(mMyBadgeData));
            }

            // Opens the profile card dialog, then sends a tracking event tagged with the account's
            // email and SSO uid plus the badge's fair code and fiscal year. The account info is
            // read at click time and is assumed non-null.
            enameCard.setOnClickListener(v->{
                DORBEFENFairProfileInfoCardClickUtil.getInstance()
                        .alertRelativeDialog((Activity)mContext);

                DORBEFENFairAccountInfo userInfo = DORBEFENFairUserAccountHelper.getInstance(mContext).
                        getAccountInfo();

                TealiumEventSender sender = new TealiumEventSender(mContext);
                sender.addExtraData(TealiumEventSender.getTypeMap("eBadge_MyeBusinessCard", "click", "eBadge"));
                sender.addExtraData(TealiumEventSender.getTrackDataWithEventNames("Click", userInfo.getEmail(), "eBadge", userInfo.getSsoUid()));

                Map<String, String> mapTrackData = new HashMap<>();
                mapTrackData.put("fair_code", this.mMyBadgeData.getFairCode());
                mapTrackData.put("fair_year", this.mMyBadgeData.getFiscalYear());
                sender.addExtraData(mapTrackData);

                sender.sendTrackData("mpapp_click");
            });

            setCountryNameUI();

            setFairImageUI();

            setBoothNumberUI();

            // The gender letter and the date/half-day code show only when photo badges are enabled
            // and the badge reports it is in the fair period; otherwise both are removed from
            // layout with GONE.
            if (mMyBadgeData.isEnablePhotoEBadge()&&mMyBadgeData.isFairPeriod()) {
                String gender = getGenderCodeString(mMyBadgeData.getSalutation());
                genderCode.setText(gender);
                genderCode.setVisibility(View.VISIBLE);

                String verificationDigitString = getVerificationDigitString();
                verificationDigit.setText(verificationDigitString);
                verificationDigit.setVisibility(View.VISIBLE);
            } else {
                genderCode.setVisibility(View.GONE);
                verificationDigit.setVisibility(View.GONE);
            }

            // Stored bytes win over the network; getProfilePhoto is called only when the badge has
            // none saved.
            if (mMyBadgeData.isEnablePhotoEBadge()) {
            // eBadge profile photo (prioritize ebadge and cache over downloading from server)
            byte[] photoImage = mMyBadgeData.getEbadgeProfilePhotoImage();
            if (photoImage !=null) {
                ebadgePhoto.loadProfileAvata(photoImage);
                ebadgePhoto.setVisibility(View.VISIBLE);
                Log.d(TAG, "eBadge Photo loaded from Room ebadge ID="+mMyBadgeData.getId());

            } else {
                getProfilePhoto();
            }
            }
            // re-align the visits info layout
            if(!mMyBadgeData.isEnablePhotoEBadge()) {
                // portrait mode
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) buyerInfoLayout.getLayoutParams();
                    params.topToBottom = R.id.fair_image;
                }
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) visitorInfoLayout.getLayoutParams();
                    // −1 is ConstraintLayout's UNSET value, so this drops the end-to-end
                    // constraint of the visitor info block in landscape when a photo is shown.
                    params.endToEnd = -1;
                    visitorInfoLayout.setLayoutParams(params);
                }
            }

        }
    }

    /**
     * Uses the badge's own country code when present; if empty, non-exhibitor and non-storage
     * badges fall back to the signed-in account's country code, and exhibitor or storage badges
     * show an empty string. Names are always the English ones.
     */
    private void setCountryNameUI() {
        TextView countryNameTextView = itemViewLayout.findViewById(R.id.country);
        String countryCode = mMyBadgeData.getCountryCode();
        String countryName = "";
        if (!TextUtils.isEmpty(countryCode)) {
            countryName = DORBEFENFairContentUtils.getEnglishCountryName(countryCode);
        } else {
            if (!mMyBadgeData.getVisitorType().equalsIgnoreCase("EXHIBITOR") && !mMyBadgeData.getVisitorType().equalsIgnoreCase("STORAGE")){
                countryName = DORBEFENFairContentUtils.getEnglishCountryName(DORBEFENFairUserAccountHelper.getInstance(mContext).getAccountInfo().getAccountCountryCode());
            }
        }
        countryNameTextView.setText(countryName);
        WindowManager wm = ((Activity)mContext).getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int height = dm.heightPixels;
        // Same small-screen rule as setAdaptiveUI (density below 3 or height under 1800 px), here
        // shrinking the country text to 13sp.
        if (dm.density < 3f || height < 1800) {
            countryNameTextView.setTextSize(13f);
        }
    }

    /*
        Set Fair Image
     */

    private void setFairImageUI() {
        // Fair Image
        ImageView mFairImage = itemViewLayout.findViewById(R.id.fair_image);
        // Two candidate files in the app files directory: the name already recorded on the badge,
        // and the name the badge generates for the cache. The first existing one is shown.
        File fairImageFileName = new File(mContext.getFilesDir() + "/" + mMyBadgeData.getFairImageName());
        File fairGeneratedFileName = new File(mContext.getFilesDir() + "/" + mMyBadgeData.generateFairImageName());

        // First choice: the recorded file is shown and no download is started.
        if (fairImageFileName.exists()) {
            Log.d(TAG, "Fair Image load: from storage + " + fairImageFileName.getName());
            mFairImage.setImageBitmap(BitmapFactory.decodeFile(fairImageFileName.getAbsolutePath()));
        } else if (fairGeneratedFileName.exists()) {
            Log.d(TAG, "Fair Image load: from cache and download image + " + fairImageFileName.getName());
            mFairImage.setImageBitmap(BitmapFactory.decodeFile(fairGeneratedFileName.getAbsolutePath()));
            if (DORBEFENFairNetworkUtils.checkNetworkCondition(mContext))
                new DownloadImage().execute(new ImageInfo(null, mMyBadgeData.generateFairImageName(), mMyBadgeData.getEbadgeImageUrl(), mFairImage));
        } else if(DORBEFENFairNetworkUtils.checkNetworkCondition(mContext)) { // Cache image
            new DownloadImage().execute(new ImageInfo(null, mMyBadgeData.generateFairImageName(), mMyBadgeData.getEbadgeImageUrl(), mFairImage));
        }
    }

    /**
     * Maps salutation to a one-letter code, case-insensitively: "Mr" gives "A"; "Mrs", "Miss" or
     * "Ms" give "B"; empty or anything else gives "N/A".
     */
    private String getGenderCodeString(String salutation) {
        if(!TextUtils.isEmpty(salutation)){
            if(salutation.equalsIgnoreCase("MR")){
                return "A";
            }
            if(salutation.equalsIgnoreCase("MRS")||salutation.equalsIgnoreCase("MISS")||salutation.equalsIgnoreCase("MS")){
                return "B";
            }
        }
        return "N/A";
    }

    /**
     * Builds a code from the current time in the fixed GMT+08:00 zone, regardless of device zone:
     * the two-digit day of month plus "A" before noon or "P" from noon on. For example, the 5th at
     * 14:30 there yields "05P".
     */
    private String getVerificationDigitString() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        // %02d pads single-digit days, keeping the code exactly three characters.
        String hk_date = String.format("%02d", cal.get(Calendar.DATE));
        String am_pm;
        if(cal.get(Calendar.HOUR_OF_DAY)<12)
            am_pm = "A";
        else
            am_pm = "P";
        String verificationDigit = hk_date+am_pm;
        return verificationDigit;
    }


    /**
     * Picks colour, background, bilingual text and a landscape right padding from the visitor type
     * string; matching is exact and case-sensitive, and any unlisted type falls to the buyer
     * styling. If the type is null nothing here is changed.
     */
    private void setEBadgeTypeUI() {
        TextView visitorTypeEn = itemViewLayout.findViewById(R.id.buyer_en);
        TextView visitorTypeCn = itemViewLayout.findViewById(R.id.buyer_cn);

        int visitorTypeColor;
        int visitorTypeBackground;
        int visitorTypeTextByCN;
        int visitorTypeTextByEN;
        // Initial value is overwritten in every switch branch; the chosen value is in dp and used
        // only in landscape.
        int visitorTypePaddingValue = 39;
        if (mMyBadgeData.getVisitorType() != null) {
            switch (mMyBadgeData.getVisitorType()) {
                case "VIP":
                    visitorTypeColor = R.color.ebadge_vip_color;
                    visitorTypeBackground = R.drawable.radius_ebadge_type_vip;
                    visitorTypeTextByCN = R.string.ebadge_visitor_type_vip_cn;
                    visitorTypeTextByEN = R.string.ebadge_visitor_type_vip_en;
                    visitorTypePaddingValue = 110;
                    break;

                case "EXHIBITOR":
                    visitorTypeColor = R.color.ebadge_exhibitor_color;
                    visitorTypeBackground = R.drawable.radius_ebadge_type_exhibitor;
                    visitorTypeTextByCN = R.string.ebadge_visitor_type_exhibitor_cn;
                    visitorTypeTextByEN = R.string.ebadge_visitor_type_exhibitor_en;
                    visitorTypePaddingValue = 39;
                    break;

                case "ORGANIZER":
                    visitorTypeColor = R.color.ebadge_organiser_color;
                    visitorTypeBackground = R.drawable.radius_ebadge_type_organiser;
                    visitorTypeTextByCN = R.string.ebadge_visitor_type_organiser_cn;
                    visitorTypeTextByEN = R.string.ebadge_visitor_type_organiser_en;
                    visitorTypePaddingValue = 45;
                    break;

                case "STORAGE":
                    visitorTypeColor = R.color.ebadge_exhibitor_storage_color;
                    visitorTypeBackground = R.drawable.radius_ebadge_type_exhibitor_storage;
                    visitorTypeTextByCN = R.string.ebadge_visitor_type_exhibitor_storage_cn;
                    visitorTypeTextByEN = R.string.ebadge_visitor_type_exhibitor_storage_en;
                    visitorTypePaddingValue = 33;
                    break;

                default:
                    visitorTypeColor = R.color.ebadge_buyer_color;
                    visitorTypeBackground = R.drawable.radius_ebadge_type_buyer;
                    visitorTypeTextByCN = R.string.ebadge_visitor_type_buyer_cn;
                    visitorTypeTextByEN = R.string.ebadge_visitor_type_buyer_en;
                    visitorTypePaddingValue = 41;
            }

            visitorTypeCn.setText(visitorTypeTextByCN);
            visitorTypeEn.setText(visitorTypeTextByEN);

            // Portrait colours the whole name band with the type colour; landscape uses the
            // rounded background drawable plus padding.
            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {

                buyerNameLayout.setBackgroundResource(visitorTypeColor);

                // visit type and status bar for portrait mode
                if (mMyBadgeData.getVisitorType().equals("STORAGE")) {
                    visitorTypeCn.setVisibility(View.GONE);
                    visitorTypeEn.setText(R.string.ebadge_visitor_type_exhibitor_storage_en_cn);
                    visitorTypeEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
            } else {
                // visit type and status bar for landscape mode
                if (mMyBadgeData.getVisitorType().equals("STORAGE")) {
                    WindowManager wm = ((Activity)mContext).getWindowManager();
                    Display display = wm.getDefaultDisplay();
                    DisplayMetrics dm = new DisplayMetrics();
                    display.getMetrics(dm);
                    int height = dm.heightPixels;
                    // Landscape storage labels use a smaller size pair (20/18sp) when density is
                    // below 3 or height under 1200 px, and otherwise 24/22sp.
                    if (dm.density < 3f || height < 1200) {
                        visitorTypeCn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        visitorTypeEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    } else{
                        visitorTypeCn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        visitorTypeEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    }
                }
                buyerNameLayout.setBackgroundResource(visitorTypeBackground);
                // Padding converted from dp to pixels: right padding per type (for example 110 dp
                // for VIP), left fixed at 8 dp.
                int rightPadding = DORBEFENFairUIUtils.getPxFromDp(mContext, visitorTypePaddingValue);
                int leftPadding = DORBEFENFairUIUtils.getPxFromDp(mContext, 8);
                buyerNameLayout.setPadding(leftPadding, 0, rightPadding, 0);
            }

        }
    }

    /**
     * Booth numbers apply only to exhibitor and storage badges; others hide the field with
     * INVISIBLE, which keeps its space. An empty booth shows "N/A"; otherwise entries are stacked
     * one per line in portrait and comma-joined in landscape.
     */
    private void setBoothNumberUI() {
        TextView boothNumberTextView = itemViewLayout.findViewById(R.id.booth_number);
        if (!mMyBadgeData.getVisitorType().equalsIgnoreCase("EXHIBITOR") && !mMyBadgeData.getVisitorType().equalsIgnoreCase("STORAGE")){
            boothNumberTextView.setVisibility(View.INVISIBLE);
        } else {
            String boothNumber = mMyBadgeData.getBoothNumber();
            String text;
            if (TextUtils.isEmpty(boothNumber)) {
                text = "N/A";
                boothNumberTextView.setText(text);
            } else {
                List<String> boothNumberArray = getBoothNumberSplitStringList(boothNumber);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    text = TextUtils.join("\n", boothNumberArray);
                } else {
                    text = TextUtils.join(", ", boothNumberArray);
                }
                boothNumberTextView.setText(text);
            }
            boothNumberTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits on commas, trims each entry and cuts any over 10 characters to its first 10 plus
     * "...". For example, "A1, 1234567890123" yields ["A1", "1234567890..."]. Empty middle entries
     * are kept, while trailing empty ones are dropped by String.split.
     */
    private List<String> getBoothNumberSplitStringList(String boothNumber) {
        String[] split = boothNumber.split(",");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            String it = split[i].trim();
            if (it.length() > 10) { // truncate booth numbers longer than 10 chars
                it = it.substring(0, 10) + "...";
                list.add(it);
            } else {
                list.add(it);
            }

        }
        return list;
    }

    /**
     * Always hides the level image with INVISIBLE, so its layout space is kept; the level data is
     * not consulted.
     */
    private void setMemberLevelImage() {
        ImageView mBadgeLevelImage = itemViewLayout.findViewById(R.id.badge_level);
            mBadgeLevelImage.setVisibility(View.INVISIBLE);
    }


    /**
     * Does nothing for locked badges, whose Bluetooth view was never looked up. A successful scan
     * or an existing connection shows the green tick; scanning shows the searching animation;
     * every other state shows the flip-effect animation.
     */
    public void setBlueToothStatus(boolean isConnected,  DORBEFENMyBadgeFragment.BluetoothStatus bluetoothStatus) {
        if (mMyBadgeData.isLocked())
        {
            return;
        }
        if (!(bluetoothStatus == DORBEFENMyBadgeFragment.BluetoothStatus.BLE_SCAN_SUCCESS) && !isConnected)
        {
            if(bluetoothStatus == DORBEFENMyBadgeFragment.BluetoothStatus.BLE_SCANNING)
            {
                blueToothImage.setImageResource(R.drawable.ebadge_searching_blue_slow);
            }
            else if (bluetoothStatus == DORBEFENMyBadgeFragment.BluetoothStatus.BLE_NOT_OPEN || !DORBEFENFairBlueToothUtils.checkBlueToothStatus(mContext))
            {
                blueToothImage.setImageResource(R.drawable.ebadge_bluetooth_flipeffect_slow);
            }
            else {
                blueToothImage.setImageResource(R.drawable.ebadge_bluetooth_flipeffect_slow);
            }
        }
        else
        {
            blueToothImage.setImageResource(R.drawable.ebadge_greentickappear_slow);
        }
    }

    /**
     * Returns only what setOrientation stored; nothing in this class sets it from the real
     * configuration.
     */
    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public ConstraintLayout getItemViewLayout() {
        return itemViewLayout;
    }

    public TextView getCompanyName() {
        return companyName;
    }

    /**
     * Replaces only the reference held here; the layout and displayed text are untouched.
     */
    public void setCompanyName(TextView companyName) {
        this.companyName = companyName;
    }

    public TextView getFairName() {
        return fairName;
    }

    public void setFairName(TextView fairName) {
        this.fairName = fairName;
    }

    /**
     * Returns the Resources handed to the constructor, which every orientation check reads.
     */
    private Resources getResources() {
        return mResources;
    }

    /**
     * The analytics event is sent before the lookup, so it fires even when the fair is missing
     * from local fair storage; in that case the click only logs and does not navigate.
     */
    private View.OnClickListener turnToTradeFairPage(DORBEFENRoomMyBadge myBadgeData) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnBadge("MyBadge_eBadge", "FairDetails");
                DORBEFENFairFairListDataStorageHelper fairListDataStorageHelper = DORBEFENFairFairListDataStorageHelper.getHelper(mContext);
                DORBEFENFairFairData fairDataByFairCode = fairListDataStorageHelper.getFairDataByFairCode(myBadgeData.getFairCode());
                if (fairDataByFairCode == null) {
                    Log.i("debug 702 : ", "cant find fair " + myBadgeData.getFiscalYear() + " " + myBadgeData.getFairCode() );
                    return;
                }
                DORBEFENFairTradeFairsActivity.startActivityWithFairData(
                        (Activity)mContext,
                        fairDataByFairCode);

            }
        };
    }


    /**
     * Shows a newly supplied photo and switches the locked panels the same way setData does for a
     * stored photo. It uses locked-only views, so it may be called only for a locked badge.
     */
    public void setEbadgePhoto(String photoImage) {

        ebadgePhoto.loadProfileAvata(photoImage);
        photoLocked.setVisibility(View.GONE);
        photoUploaded.setVisibility(View.VISIBLE);
        if (mMyBadgeData.isPhotoVerified()) {
            photoOpticalFilter.setVisibility(View.GONE);
            photoStatusIcon.setVisibility(View.VISIBLE);
            submitPhotoButtonContainer.setVisibility(View.GONE);
            photoVerified.setVisibility(View.VISIBLE);
        } else {
            photoOpticalFilter.setVisibility(View.VISIBLE);
            photoStatusIcon.setVisibility(View.GONE);
            submitPhotoButton.setText(R.string.my_badge_locked_ebadge_retake_photo);
            submitPhotoButtonContainer.setVisibility(View.VISIBLE);
            photoVerified.setVisibility(View.GONE);
        }
    }
    /**
     * save image to local for caching
     * @param bitmap the image bitmap
     * @param imageName cache name
     */
    public void saveImage(Bitmap bitmap, String imageName) {
        // openFileOutput writes into the app files directory, the same directory setFairImageUI
        // reads from, so a saved name can be found there later. Errors are printed and swallowed,
        // leaving no file.
        try (FileOutputStream fos = mContext.openFileOutput(imageName, Context.MODE_PRIVATE)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download and file save run on the worker thread in doInBackground; only onPostExecute
     * touches the view, on the UI thread.
     */
    private class DownloadImage extends AsyncTask<ImageInfo, Void, ImageInfo> {

        /**
         *
         * @param imageInfo  info includes bitmap, fileName, URL and image View
         * @return the same info with the bitmap downloaded from the Internet
         */
        private ImageInfo downloadImageBitmap(ImageInfo imageInfo){
            try{
                // Opens the URL directly and decodes the stream; any failure, including a bad URL
                // or no network, is printed and leaves bitMap null.
                InputStream in = new URL(imageInfo.url).openStream();
                imageInfo.bitMap = BitmapFactory.decodeStream(in);
                in.close();
            }catch (Exception e) {
                e.printStackTrace();
            }
            return  imageInfo;
        }

        @Override
        protected ImageInfo doInBackground(ImageInfo... URLs) {
            // Only the first ImageInfo is processed; the callers pass exactly one.
            ImageInfo imageInfo = downloadImageBitmap(URLs[0]);
            // On success the image is cached under fileName and that name is recorded on the
            // badge, so the name-based lookup in setFairImageUI can match it later.
            if (imageInfo.bitMap != null) {
                saveImage(imageInfo.bitMap, imageInfo.fileName);
                mMyBadgeData.setFairImageName(imageInfo.fileName);
            }
            return  imageInfo;
        }

        @Override
        protected void onPostExecute(ImageInfo imageInfo) {
            // The view is updated with whatever bitmap the download produced.
            if (imageInfo.imageView != null) imageInfo.imageView.setImageBitmap(imageInfo.bitMap);
        }

    }

    /**
     * Fetches the profile photo by registration code. A 200 response with a body is saved to the
     * database and displayed; any other status hides the photo with INVISIBLE, keeping its space.
     * A failed call changes nothing.
     */
    private void getProfilePhoto() {
        DORBEFENEbadgeHelper.getInstance(this.mContext).getProfilePhoto(mMyBadgeData.getRegistrationCode(),
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.code() == 200){
                            try {
                                // response.body() is checked for null before reading; the body's
                                // bytes can be read only once, so they are kept in bs for both
                                // saving and display.
                                byte[] bs = (response.body()!=null)?response.body().bytes():null;
                                if ( bs !=null) {
                                    new SavingImageThread(mMyBadgeData, bs).run();
                                    ebadgePhoto.loadProfileAvata(bs);
                                    ebadgePhoto.setVisibility(View.VISIBLE);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ebadgePhoto.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

}
