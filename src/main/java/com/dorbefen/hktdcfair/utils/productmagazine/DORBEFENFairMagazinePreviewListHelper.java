/*
 * Stores each magazine issue's list of preview pages as a Gson JSON string in a private
 * SharedPreferences file, keyed by the issue id written as a decimal string. One instance is built
 * lazily through getInstance and keeps the application context. saveBookPreviewListMap writes the
 * entries and queryPreviewListByIssueId parses one of them back, so a list saved under issue 42 is
 * read from the key "42".
 */
package com.dorbefen.hktdcfair.utils.productmagazine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.hktdcfair.model.magazine.DORBEFENFairMagazinePageData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DORBEFENFairMagazinePreviewListHelper {

    // The JSON format
    public final static Type MAGAZINE_PAGE_TYPE = new TypeToken<List<DORBEFENFairMagazinePageData>>() {}.getType();

    private SharedPreferences mMagazinePreviewListPrefs;
    private Context mApplicationContext;

    /**
     * Private so that instances only come from getInstance. The application context is kept, so
     * holding it for the life of the app does not keep an activity alive.
     */
    private DORBEFENFairMagazinePreviewListHelper(Context context) {
        mApplicationContext = context.getApplicationContext();
        mMagazinePreviewListPrefs =
                context.getApplicationContext().getSharedPreferences(
                        "magazine_preview_list", Context.MODE_PRIVATE);
    }

    private static volatile DORBEFENFairMagazinePreviewListHelper sHelperInstance;
    /**
     * Double-checked locking on the volatile field creates one instance. The context from the
     * first call is the one kept, and contexts passed in later calls are ignored.
     */
    public static DORBEFENFairMagazinePreviewListHelper getInstance(Context context) {
        if (sHelperInstance == null) {
            synchronized (DORBEFENFairMagazinePreviewListHelper.class) {
                if (sHelperInstance == null) {
                    sHelperInstance = new DORBEFENFairMagazinePreviewListHelper(context);
                }
            }
        }
        return sHelperInstance;
    }

    public Context getContext() {
        return mApplicationContext;
    }

    public void saveBookPreviewListMap(Map<Integer, List<DORBEFENFairMagazinePageData>> bookPreviewListMap) {

        // Keys already in the file that are not in the map are left unchanged, and keys that are
        // in the map are overwritten.
        SharedPreferences.Editor editor = mMagazinePreviewListPrefs.edit();
        Gson gson = new Gson();
        for (int issueIdKey : bookPreviewListMap.keySet()) {

            List<DORBEFENFairMagazinePageData> bookPreviewList = bookPreviewListMap.get(issueIdKey);

            // Convert to string format
            String json = gson.toJson(bookPreviewList, MAGAZINE_PAGE_TYPE);
            editor.putString(String.valueOf(issueIdKey), json);
        }

        // apply writes asynchronously, so the method returns before the data reaches disk.
        editor.apply();
    }

    /**
     * Counts every key in the file, which is one per issue id saved so far.
     */
    public int getPreviewListsCount() {
        return mMagazinePreviewListPrefs.getAll().keySet().size();
    }

    public List<DORBEFENFairMagazinePageData> queryPreviewListByIssueId(int issueId) {

        List<DORBEFENFairMagazinePageData> bookPreviewList = new ArrayList<>();

        // query
        String value = mMagazinePreviewListPrefs.getString(String.valueOf(issueId), "");

        // A missing key gives the empty default, so an unknown issue returns an empty list rather
        // than null.
        if(!TextUtils.isEmpty(value)) {
            Gson gson = new Gson();
            bookPreviewList = gson.fromJson(value, MAGAZINE_PAGE_TYPE);
        }

        return bookPreviewList;

    }
}
