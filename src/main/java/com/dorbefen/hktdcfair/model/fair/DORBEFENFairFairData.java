/*
 * Fair model that builds and parcels the layout of a fair's page. The full constructor copies the
 * menu list and calls generateLayoutInfo. That method flattens all menu items, picks out the
 * fair-details, photo-gallery and previous-gallery items by exact label in three languages, and
 * keeps the remaining visible items as general information, headed by a copy of the fair-details
 * item. It also builds the product-list URL. formatHallPlanCode and formatFairTime are separate
 * steps for callers to run; generateLayoutInfo rebuilds the general list and so discards an
 * earlier hall-plan entry. Parcel writing and reading must keep the same field order.
 */
package com.dorbefen.hktdcfair.model.fair;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.model.fair.menu.DORBEFENFairFairMenuData;
import com.dorbefen.hktdcfair.model.fair.menu.DORBEFENFairFairMenuItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.lanritro.content.ContentStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class DORBEFENFairFairData implements Parcelable {

    private int mCmsOrder;
    private String mFairName;
    private String mFairCode;
    private String mFiscalyear;
    private String mComingFiscalyear;
    private String mFairyear;
    private String mStartDate;
    private String mEndDate;
    private String mPregistrationUrl;
    private String mProductListUrl;
    private String mHallPlanCode;
    private ArrayList<DORBEFENFairFairMenuData> mMenuList;
    /**
     * Set only by formatFairTime or read from a parcel; null until one of these runs.
     */
    private String mFormattedTimeString;
    private DORBEFENFairFairMenuItem mFairDetails;
    /**
     * Recreated by generateLayoutInfo and prepended to by formatHallPlanCode.
     */
    private ArrayList<DORBEFENFairFairMenuItem> mGeneralInformationList;
    private DORBEFENFairFairMenuItem mPhotoGallery;
    private DORBEFENFairFairMenuItem mPreviousPhotoGallery;
    private String mMediaImageUrl;
    private boolean mIsRecommend;
    private String mDfcIds;
    private boolean mFairType;
    private String mSiteType;
    private String mEventUrl;

    /**
     * Leaves mMenuList and mFairName null, so setMenuList and setFairName must be called before
     * generateLayoutInfo; otherwise iterating the menus or replacing characters in the name throws
     * NullPointerException.
     */
    public DORBEFENFairFairData() {
        mGeneralInformationList = new ArrayList<>();
    }

    public DORBEFENFairFairData(
            int cmsOrder, String fairName, String fairCode, String fiscalyear, String comingFiscalyear,
            String fairyear, String startDate, String endDate, String pregistrationUrl,
            String hallPlanCode, String siteType, String eventUrl, List<DORBEFENFairFairMenuData> menuList) {
        mCmsOrder = cmsOrder;
        mFairName = fairName;
        mFairCode = fairCode;
        mFiscalyear = fiscalyear;
        mComingFiscalyear = comingFiscalyear;
        mFairyear = fairyear;
        mStartDate = startDate;
        mEndDate = endDate;
        mPregistrationUrl = pregistrationUrl;
        mHallPlanCode = hallPlanCode;
        mSiteType = siteType;
        mEventUrl = eventUrl;
        // Copies into a new list so later changes to the caller's list do not affect this fair; a
        // null menuList throws here.
        mMenuList = new ArrayList<>();
        mMenuList.addAll(menuList);

        // Needs mFairCode and mFairName, which are assigned above, to build the product-list URL.
        generateLayoutInfo();
    }

    /*
     * Methods concerning Parcelable
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DORBEFENFairFairData createFromParcel(Parcel in) {
            return new DORBEFENFairFairData(in);
        }

        public DORBEFENFairFairData[] newArray(int size) {
            return new DORBEFENFairFairData[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field means changing
     * both methods in the same position.
     */
    public DORBEFENFairFairData(Parcel in) {
        mCmsOrder = in.readInt();
        mFairName = in.readString();
        mFairCode = in.readString();
        mFiscalyear = in.readString();
        mComingFiscalyear = in.readString();
        mFairyear = in.readString();
        mStartDate = in.readString();
        mEndDate = in.readString();
        mPregistrationUrl = in.readString();
        mProductListUrl = in.readString();
        mHallPlanCode = in.readString();
        mMenuList = new ArrayList<>();
        in.readList(mMenuList, DORBEFENFairFairMenuData.class.getClassLoader());
        mFormattedTimeString = in.readString();
        mFairDetails = in.readParcelable(DORBEFENFairFairMenuItem.class.getClassLoader());
        mGeneralInformationList = new ArrayList<>();
        in.readList(mGeneralInformationList, DORBEFENFairFairMenuItem.class.getClassLoader());
        mPhotoGallery = in.readParcelable(DORBEFENFairFairMenuItem.class.getClassLoader());
        mPreviousPhotoGallery = in.readParcelable(DORBEFENFairFairMenuItem.class.getClassLoader());
        // Booleans travel as one byte each, and any nonzero value reads back as true.
        mIsRecommend = in.readByte() != 0;
        mFairType = in.readByte() != 0;
        mSiteType = in.readString();
        mEventUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCmsOrder);
        dest.writeString(mFairName);
        dest.writeString(mFairCode);
        dest.writeString(mFiscalyear);
        dest.writeString(mComingFiscalyear);
        dest.writeString(mFairyear);
        dest.writeString(mStartDate);
        dest.writeString(mEndDate);
        dest.writeString(mPregistrationUrl);
        dest.writeString(mProductListUrl);
        dest.writeString(mHallPlanCode);
        dest.writeList(mMenuList);
        dest.writeString(mFormattedTimeString);
        dest.writeParcelable(mFairDetails, flags);
        dest.writeList(mGeneralInformationList);
        dest.writeParcelable(mPhotoGallery, flags);
        dest.writeParcelable(mPreviousPhotoGallery, flags);
        dest.writeByte((byte) (mIsRecommend ? 1 : 0));
        dest.writeByte((byte) (mFairType ? 1 : 0));
        dest.writeString(mSiteType);
        dest.writeString(mEventUrl);
    }

    /*
     * Methods concerning Fair Page Menu
     */
    private ArrayList<DORBEFENFairFairMenuItem> getMenuItemList() {
        ArrayList<DORBEFENFairFairMenuItem> list = new ArrayList<>();
        for (DORBEFENFairFairMenuData menuData : mMenuList) {
            list.addAll(menuData.menuItems);
        }
        return list;
    }

    /**
     * If several items share a special label, the last one visited wins, because each match
     * overwrites the field.
     */
    public void generateLayoutInfo() {
        // initialize list
        ArrayList<String> fairDetailsLabelKeyWords = new ArrayList<>();
        fairDetailsLabelKeyWords.add("Fair Details");
        fairDetailsLabelKeyWords.add("簡介");
        fairDetailsLabelKeyWords.add("简介");
        ArrayList<String> photoGalleryLabelKeyWords = new ArrayList<>();
        photoGalleryLabelKeyWords.add("Photo Gallery");
        photoGalleryLabelKeyWords.add("照片廊");
        photoGalleryLabelKeyWords.add("照片廊");
        ArrayList<String> previousPhotoGalleryLabelKeyWords = new ArrayList<>();
        previousPhotoGalleryLabelKeyWords.add("Previous Fair Photo Gallery");
        previousPhotoGalleryLabelKeyWords.add("照片廊(上屆展覽)");
        previousPhotoGalleryLabelKeyWords.add("照片廊(上届展览)");

        // initialize object to null
        mFairDetails = null;
        mPhotoGallery = null;
        mPreviousPhotoGallery = null;
        mGeneralInformationList = new ArrayList<>();

        // loop menu items so that the layout can be formed
        ArrayList<DORBEFENFairFairMenuItem> list = getMenuItemList();
        for (DORBEFENFairFairMenuItem menuItem : list) {
            // ArrayList.contains compares with equals, so only exact labels match; "Fair Details
            // 2024" would become a general-information item.
            if (fairDetailsLabelKeyWords.contains(menuItem.mLabel)) {
                mFairDetails = menuItem;
            } else if (photoGalleryLabelKeyWords.contains(menuItem.mLabel)) {
                mPhotoGallery = menuItem;
            } else if (previousPhotoGalleryLabelKeyWords.contains(menuItem.mLabel)) {
                mPreviousPhotoGallery = menuItem;
            } else {
                // A null hide flag counts as not hidden, so such items are shown.
                boolean hideMenuItemMobileApp = menuItem.getHideMenuItemMobileApp() != null &&
                        menuItem.getHideMenuItemMobileApp();
                if (!hideMenuItemMobileApp) {
                    mGeneralInformationList.add(menuItem);
                }
            }
        }

        // prepend a copy of the fair details item to the general information list
        if (mFairDetails != null) {
            DORBEFENFairFairMenuItem fairDetailsCopyForGIFragment =
                    new DORBEFENFairFairMenuItem(mFairDetails.mLabel, mFairDetails.mUrl);
            mGeneralInformationList.add(0, fairDetailsCopyForGIFragment);
        }

        // For example, base B, code "HKJF", a language helper returning "en", and name "Toy
        // Fair/Expo" give "B/HKJF-en/0/Toy-Fair-Expo/Index.htm".
        mProductListUrl = String.format("%s/%s-%s/0/%s/Index.htm",
                ContentStore.URL_FAIRLANDING_PRODUCTLIST_BASE,
                mFairCode,
                DORBEFENFairLanguageSettingHelper.getCurrentLanguage(),
                formatFairNameString(mFairName));
    }

    /**
     * Adds a hall-plan item only when a code is set, and places it ahead of the fair-details copy.
     * Each call prepends another item. The label array is indexed by getCurrentLanguageCode, which
     * must return 0 to 2 or an ArrayIndexOutOfBoundsException is thrown.
     */
    public void formatHallPlanCode() {
        if (!TextUtils.isEmpty(mHallPlanCode)) {
            String[] hallPlanNames = {"Hall Plan", "展覽廳切面圖", "展览厅切面图"};
            String menuItemLabel = hallPlanNames[DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode()];
            String menuItemUrl = "file:///android_asset/" + mHallPlanCode + ".html";
            DORBEFENFairFairMenuItem hallPlanMenuItem = new DORBEFENFairFairMenuItem(menuItemLabel, menuItemUrl);
            hallPlanMenuItem.setContentType(DORBEFENFairSharedWebViewContentFragment.TYPE_OFFLINE_IMAGE);
            mGeneralInformationList.add(0, hallPlanMenuItem);
        }
    }

    /**
     * Formats the date range for the current language; when parsing fails, the raw strings are
     * joined with no separator, so start "S" and end "E" give "SE".
     */
    public void formatFairTime() {
        try {
            mFormattedTimeString = DORBEFENFairTimeFormatUtils.formatTimeForFairDetailLayout(
                    mStartDate, mEndDate, DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode());
        } catch (ParseException pe) {
            mFormattedTimeString = mStartDate + mEndDate;
        }
    }

    /*
     * Getters
     */
    public String getFormattedTimeString() {
        return mFormattedTimeString;
    }

    public int getCmsOrder() {
        return mCmsOrder;
    }

    public String getFairName() {
        return mFairName;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public String getFairCode() {
        return mFairCode;
    }

    public String getFiscalyear() {
        return mFiscalyear == null ? "" : mFiscalyear;
    }

    public String getComingFiscalyear() {
        return mComingFiscalyear == null ? "" : mComingFiscalyear;
    }

    public String getFairyear() {
        return mFairyear;
    }

    /**
     * Fair year "Y" gives " (Y)", with a leading space for appending after a name; null or empty
     * gives "".
     */
    public String getFormattedFiscalYearForView() {
        return TextUtils.isEmpty(mFairyear) ? "" : String.format(" (%s)", mFairyear);
    }

    public String getPregistrationUrl() {
        return mPregistrationUrl;
    }

    /**
     * Always built with the language fixed as "en", whatever the current setting.
     */
    public DORBEFENFairFairPackageIdentifier getFairPackageIdentifier() {
        return DORBEFENFairFairPackageIdentifier.createIdentifier(this, "en");
    }

    /**
     * Combines the fair code with the coming fiscal year; a null part is concatenated as "null",
     * for example "ABC" with a null year gives "ABCnull".
     */
    public String getIdentifier() {
        return mFairCode + mComingFiscalyear;
    }

    /**
     * Same as getIdentifier but uses the current fiscal year.
     */
    public String getOriginalIdentifier() {
        return mFairCode + mFiscalyear;
    }

    public void setRecommend(boolean recommend) {
        mIsRecommend = recommend;
    }

    public boolean isRecommend() {
        return mIsRecommend;
    }

    public Boolean isNonEoFair() {
        return mFairType;
    }

    public String getEventUrl() {
        return mEventUrl;
    }

    public ArrayList<DORBEFENFairFairMenuItem> getGeneralInformationList() {
        return mGeneralInformationList;
    }

    public String getFormattedFairNameString() {
        return formatFairNameString(mFairName);
    }

    /**
     * Slashes and spaces become hyphens before UTF-8 URL encoding, so "Toys & Games" turns into
     * "Toys-&-Games" and then "Toys-%26-Games". Java guarantees UTF-8 support, so the catch branch
     * is not reached in practice.
     */
    private String formatFairNameString(String fairName) {
        String formattedName = fairName.replace("/", "-").replace(" ", "-");
        try {
            formattedName = URLEncoder.encode(formattedName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // keep the unencoded name
        }
        return formattedName;
    }

    public String getmDfcIds() {
        return mDfcIds;
    }

    public void setCmsOrder(int cmsOrder) {
        mCmsOrder = cmsOrder;
    }

    public void setFairName(String fairName) {
        mFairName = fairName;
    }

    public void setFairCode(String fairCode) {
        mFairCode = fairCode;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public void setEndDate(String mEndDate) {
        this.mEndDate = mEndDate;
    }

    public void setPregistrationUrl(String pregistrationUrl) {
        mPregistrationUrl = pregistrationUrl;
    }

    public void setEventUrl(String eventUrl) {
        mEventUrl = eventUrl;
    }

    public void setmDfcIds(String mDfcIds) {
        this.mDfcIds = mDfcIds;
    }

    public void setFiscalyear(String fiscalyear) {
        mFiscalyear = fiscalyear;
    }

    public void setComingFiscalyear(String comingFiscalyear) {
        mComingFiscalyear = comingFiscalyear;
    }

    public void setFairyear(String fairyear) {
        mFairyear = fairyear;
    }

    public void setHallPlanCode(String hallPlanCode) {
        mHallPlanCode = hallPlanCode;
    }

    /**
     * Stores the given list without copying and does not rebuild the layout; call
     * generateLayoutInfo afterwards for the change to take effect.
     */
    public void setMenuList(ArrayList<DORBEFENFairFairMenuData> menuList) {
        mMenuList = menuList;
    }

    public void setFairType(boolean mFairType) {
        this.mFairType = mFairType;
    }

    public boolean isFreeSourcingServicesAvailable() {
        return false;
    }

    public String getMediaImageUrl() {
        return mMediaImageUrl;
    }

    public void setMediaImageUrl(String mMediaImageUrl) {
        this.mMediaImageUrl = mMediaImageUrl;
    }

}
