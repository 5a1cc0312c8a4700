package com.dorbefen.hktdcfair.model;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.dorbefen.dorbefen_fair.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static side menu state. getMenuItems returns null until initMenuItems has run.
 */
public class DORBEFENFairSideMenuContent {

    private static List<DORBEFENFairMenuListItemData> sideMenuItemList;
    // Activity types in the order of the side menu entries
    public static final Integer[] TYPE_ORDER = {16, 32, 1792, 1024, 225, 112, 48, 64, 80, 144, 160, 176, 256, 192,
            208, 224};

    /**
     * 16 is the first entry of TYPE_ORDER, so the initial selection is position 0.
     */
    private static int sCurrentType = 16;

    public static List<DORBEFENFairMenuListItemData> getMenuItems() {
        return sideMenuItemList;
    }

    public static void initMenuItems(Resources resources) {
        String[] menuArray = resources.getStringArray(R.array.array_hktdcfair_sidemenu_menu);
        TypedArray iconArray = resources.obtainTypedArray(R.array.hktdcfair_sidemenu_icon_list);

        sideMenuItemList = new ArrayList<DORBEFENFairMenuListItemData>();

        int menuArrayLength = menuArray.length;

        // If the text and icon arrays differ in length, the menu stays empty.
        if (menuArrayLength == iconArray.length()) {
            for (int i = 0; i < menuArrayLength; i++) {
                sideMenuItemList.add(new DORBEFENFairMenuListItemData(menuArray[i],
                        iconArray.getResourceId(i, -1)));
            }

            iconArray.recycle();
        }
    }

    public static int getCurrentSelection() {
        // TYPE_ORDER is Integer[], so asList returns List<Integer>; an int[] would give a
        // one-element List<int[]>. Returns -1 when sCurrentType is not in the array.
        return Arrays.asList(TYPE_ORDER).indexOf(sCurrentType);
    }

    public static int getCurrentType(int position) {
        // position must be from 0 to 15, or this throws ArrayIndexOutOfBoundsException.
        return TYPE_ORDER[position];
    }

    public static int getCurrentType() {
        return sCurrentType;
    }

    public static void setActivityType(int type) {
        sCurrentType = type;
    }
}
