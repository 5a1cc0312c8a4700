/*
 * Builds the menu for a trade fair's landing page. initMenuItems fills a shared common list from a
 * string array and an icon array, tagging each row by position with COMMON_MENU_LISTTAGS.
 * getMenuItems copies that list on each call and, when the fair offers free sourcing services,
 * inserts a BES row at index 2. initMenuItems must run first, because otherwise addAll is given
 * null and throws.
 */
package com.dorbefen.hktdcfair.model;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;

import java.util.ArrayList;
import java.util.List;

public class DORBEFENFairTradeFairsLandingMenuContentUtils {

    public static final String FAIR_CATALOGUE = "FAIR_CATALOGUE";
    public static final String GENERAL_INFORMATION = "GENERAL_INFORMATION";
    public static final String PRODUCTS = "PRODUCTS";
    public static final String EXHIBITORS = "EXHIBITORS";
    public static final String EVENT_SCHEDULE = "EVENT_SCHEDULE";
    public static final String FAIRUPDATE = "FAIRUPDATE";
    public static final String BES = "BES";
    public static final String NO_ACTION = "NO_ACTION";

    /**
     * The order must match the string and icon resource arrays, because rows are tagged by index.
     */
    public static final String[] COMMON_MENU_LISTTAGS = {FAIR_CATALOGUE, GENERAL_INFORMATION,
            PRODUCTS, EXHIBITORS, EVENT_SCHEDULE, FAIRUPDATE};

    private static List<DORBEFENFairMenuListItemData> commonMenuItemList;

    public static List<DORBEFENFairMenuListItemData> getMenuItems(Context context, DORBEFENFairFairData fairData) {
        List<DORBEFENFairMenuListItemData> menuItems = new ArrayList<DORBEFENFairMenuListItemData>();
        // Copying keeps the BES insert out of the shared list. The row objects themselves are
        // shared, so updateItemText on one changes it everywhere.
        menuItems.addAll(commonMenuItemList);

        if (fairData != null && fairData.isFreeSourcingServicesAvailable()) {
            DORBEFENFairMenuListItemData besMenuItem =
                    new DORBEFENFairMenuListItemData(BES,
                            context.getString(R.string.item_hktdcfair_tradefairs_landing_bes),
                            R.drawable.hktdcfair_tradefairs_list_bes);
            // Index 2 puts BES after the first two common rows. If the common list has fewer than
            // two rows, as when initMenuItems found mismatched array lengths, this throws
            // IndexOutOfBoundsException.
            menuItems.add(2, besMenuItem);
        }

        return menuItems;
    }

    public static void initMenuItems(Resources resources) {
        String[] menuArray =
                resources.getStringArray(R.array.array_hktdcfair_tradefairs_landing_menu);
        TypedArray iconArray =
                resources.obtainTypedArray(R.array.hktdcfair_tradefairs_landing_menu_icon_list);

        commonMenuItemList = new ArrayList<DORBEFENFairMenuListItemData>();

        int menuArrayLength = menuArray.length;

        if (menuArrayLength == iconArray.length()) {
            for (int i = 0; i < menuArrayLength; i++) {
                // COMMON_MENU_LISTTAGS has six entries, so resource arrays longer than six throw
                // ArrayIndexOutOfBoundsException here.
                commonMenuItemList.add(new DORBEFENFairMenuListItemData(COMMON_MENU_LISTTAGS[i],
                        menuArray[i], iconArray.getResourceId(i, -1)));
            }

            iconArray.recycle();
        }
    }
}
