/*
 * Keeps static state for the side menu: the item list built from two parallel resource arrays, and
 * the activity type currently shown. TYPE_ORDER maps menu positions to activity types, so item i
 * in the list is expected to stand for TYPE_ORDER[i]. getCurrentSelection turns the stored type
 * back into a position, and getCurrentType(int) does the reverse. Until initMenuItems runs,
 * getMenuItems returns null.
 */
package com.dorbefen.hktdcfair.model;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DORBEFENFairSideMenuContent {

    /**
     * Null until initMenuItems is called; replaced with a fresh list on every call.
     */
    private static List<DORBEFENFairMenuListItemData> sideMenuItemList;
    // Activity types in the order of the side menu entries
    public static final Integer[] TYPE_ORDER = {
            DORBEFENFairBaseActivity.TYPE_HOME,
            DORBEFENFairBaseActivity.TYPE_WHATS_NEW,
            DORBEFENFairBaseActivity.TYPE_EBUSINESSCARD,
            DORBEFENFairBaseActivity.TYPE_MY_BADGE,
            DORBEFENFairBaseActivity.TYPE_SCAN_QRCODE,
            DORBEFENFairBaseActivity.TYPE_MY_COUPON,
            DORBEFENFairBaseActivity.TYPE_TRADE_FAIRS,
            DORBEFENFairBaseActivity.TYPE_PRODUCT_MAGAZINE,
            DORBEFENFairBaseActivity.TYPE_ONLINE_MARKETPLACE,
            DORBEFENFairBaseActivity.TYPE_ABOUT_DORBEFEN,
            DORBEFENFairBaseActivity.TYPE_SETTINGS,
            DORBEFENFairBaseActivity.TYPE_TUTORIAL,
            DORBEFENFairBaseActivity.TYPE_MY_BOOKMARKS,
            DORBEFENFairBaseActivity.TYPE_MY_MAGAZINES,
            DORBEFENFairBaseActivity.TYPE_MY_FAIRS,
            DORBEFENFairBaseActivity.TYPE_SCAN_HISTORY};

    /**
     * TYPE_HOME is the first entry of TYPE_ORDER, so the initial selection is position 0.
     */
    private static int sCurrentType = DORBEFENFairBaseActivity.TYPE_HOME;

    public static List<DORBEFENFairMenuListItemData> getMenuItems() {
        return sideMenuItemList;
    }

    /**
     * Pairs each menu string with the icon at the same index; a missing icon resource gives -1.
     * When the two arrays differ in length, the list is left empty, not null.
     */
    public static void initMenuItems(Resources resources) {
        String[] menuArray = resources.getStringArray(R.array.array_hktdcfair_sidemenu_menu);
        TypedArray iconArray = resources.obtainTypedArray(R.array.hktdcfair_sidemenu_icon_list);

        sideMenuItemList = new ArrayList<DORBEFENFairMenuListItemData>();

        int menuArrayLength = menuArray.length;

        if (menuArrayLength == iconArray.length()) {
            for (int i = 0; i < menuArrayLength; i++) {
                sideMenuItemList.add(new DORBEFENFairMenuListItemData(menuArray[i],
                        iconArray.getResourceId(i, -1)));
            }

            iconArray.recycle();
        }
    }

    public static int getCurrentSelection() {
        // Returns -1 when the current type is not in TYPE_ORDER. For example, TYPE_MY_BADGE gives
        // 3.
        return Arrays.asList(TYPE_ORDER).indexOf(sCurrentType);
    }

    public static int getCurrentType(int position) {
        // TYPE_ORDER has 16 entries, so any position outside 0 to 15 throws
        // ArrayIndexOutOfBoundsException.
        return TYPE_ORDER[position];
    }

    public static int getCurrentType() {
        return sCurrentType;
    }

    /**
     * The type is not checked against TYPE_ORDER; a type missing from it makes getCurrentSelection
     * return -1.
     */
    public static void setActivityType(int type) {
        sCurrentType = type;
    }
}
