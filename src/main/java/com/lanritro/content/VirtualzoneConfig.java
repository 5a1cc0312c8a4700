/*
 * Loads the virtual_zone.config JSON array for one book issue and exposes each entry's thumbnail,
 * title and link by index. The constructor reads and parses the file once into three parallel
 * string arrays. getName and getLink read those arrays, while getImage and isFileReady turn a
 * thumbnail name into a path under the issue's dorbefen_virtual_zone_thumb folder in
 * magazine_cache. A thrown read or parse error leaves an empty array, so isExist then reports
 * false.
 */
package com.lanritro.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lanritro.ioutil.IOUtilities;
import com.lanritro.ioutil.ImportUtilities;
import com.lanritro.ioutil.JSONUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualzoneConfig {
    public static final String FILENAME_VIRTUALZONE_CONFIG = "virtual_zone.config";
    private static final String LOG_TAG = "VirtualzoneConfig";
    /**
     * Keys read from each array entry, and initContent uses the same literal strings.
     */
    public static final String VIRTUALZONE_CONFIG_KEY_IMAGE = "productthumbnail";
    public static final String VIRTUALZONE_CONFIG_KEY_NAME = "title";
    public static final String VIRTUALZONE_CONFIG_KEY_URL = "url";
    public static final String ZIP_FILE_FOLDER = "dorbefen_virtual_zone_thumb";
    private BookIssueData mBookIssueData;
    private JSONArray mVirtualzoneJsonArray;
    /**
     * These arrays are parallel to the JSON array: slot i holds entry i's values, or null when
     * entry i is not an object.
     */
    private String[] mImages;
    private String[] mLinks;
    private String[] mNames;

    public VirtualzoneConfig(BookIssueData bookIssueData) {
        this.mBookIssueData = bookIssueData;
        initContent();
    }

    /**
     * False both for an empty array and for a config that could not be read.
     */
    public Boolean isExist() {
        return this.mVirtualzoneJsonArray != null && this.mVirtualzoneJsonArray.length() > 0;
    }

    public int getLength() {
        return this.mVirtualzoneJsonArray.length();
    }

    public String getName(int index) {
        // An out-of-range index gives an empty string rather than throwing, while a slot left null
        // by a bad entry is returned as null.
        if (index < this.mNames.length && index >= 0) {
            return this.mNames[index];
        }
        return "";
    }

    public String getLink(int index) {
        if (index < this.mLinks.length && index >= 0) {
            return this.mLinks[index];
        }
        return "";
    }

    public Bitmap getImage(int index) {
        Bitmap bitmap = null;
        FileInputStream in = null;
        try {
            // The index is not bounds-checked here. A missing file leaves bitmap null.
            in = new FileInputStream(getFilePath(this.mImages[index]));
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            Log.i(LOG_TAG, e.getMessage());
        } finally {
            IOUtilities.closeStream(in);
        }
        // A missing or undecodable file is replaced by a new copy of ContentStore.mErrorBitmap
        // instead of null, and the stream is closed on every path.
        return bitmap == null ? Bitmap.createBitmap(ContentStore.mErrorBitmap) : bitmap;
    }

    public Boolean isFileReady(int index) {
        // Only checks that the file exists, so getImage may still fall back for a file that is
        // present but unreadable. The index must be below getLength().
        if (new File(getFilePath(this.mImages[index])).exists()) {
            return true;
        }
        return false;
    }

    private String getFilePath(String fileName) {
        return IOUtilities.mKeepExternalStorageDir + "/magazine_cache/" + this.mBookIssueData.getBookFolder() + "/" + ZIP_FILE_FOLDER + "/" + fileName;
    }

    private void initContent() {
        JSONObject virtualzoneObject;
        this.mVirtualzoneJsonArray = getVirtualzoneConfig();
        // The arrays are sized to the entry count, so every index below getLength() has a slot in
        // each one.
        int length = this.mVirtualzoneJsonArray.length();
        this.mImages = new String[length];
        this.mLinks = new String[length];
        this.mNames = new String[length];
        for (int i = 0; i < length; i++) {
            try {
                // A non-object entry is logged and skipped, which leaves its three slots null, and
                // optString fills any absent key with an empty string.
                virtualzoneObject = this.mVirtualzoneJsonArray.getJSONObject(i);
                this.mImages[i] = virtualzoneObject.optString("productthumbnail", "");
                this.mLinks[i] = virtualzoneObject.optString("url", "");
                this.mNames[i] = virtualzoneObject.optString("title", "");
            } catch (JSONException e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }
    }

    private JSONArray getVirtualzoneConfig() {
        // Starts as an empty array, so any exception while opening or parsing falls back to zero
        // entries instead of null.
        JSONArray json = new JSONArray();
        try {
            json = JSONUtilities.openJSONArrayFile(ImportUtilities.getInputStream(this.mBookIssueData.getBookFolder(), FILENAME_VIRTUALZONE_CONFIG));
        } catch (Exception e) {
            Log.i(LOG_TAG, "Exception error:" + e.getMessage());
        }
        return json;
    }
}
