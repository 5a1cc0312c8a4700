package com.lanritro.content;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dorbefen.appgazilib.PreviewerApplication;
import com.lanritro.ioutil.IOUtilities;
import com.lanritro.ioutil.ImportUtilities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Test data: a downloaded issue in magazine_cache, as the portal's package unpacks it. */
public final class IssueFixture {

    /** Each test has its own storage folder: drop the folder the statics kept from an earlier test. */
    public static void resetStorage() {
        IOUtilities.mKeepExternalStorageDir = null;
        ContentStore.mKeepExternalFoldername = PreviewerApplication.getExternalFilesDirPathString();
        ContentStore.mContext = PreviewerApplication.getAppContext();
        ContentStore.mCurrentBookIssueData = null;
        ContentStore.mCurrentBookIssueConfig = null;
    }

    /** The portal's index entry of an issue. */
    public static JSONObject issueJson(String itemId) throws Exception {
        return new JSONObject().put("item_id", itemId).put("title", "Gifts " + itemId)
                .put("issue_label", "Spring").put("pub_code", "GP").put("emag_issue", "2019-01")
                .put("price", 0).put("preview_url", ContentStore.SERVER_URL + "/files/" + itemId + "_preview.zip")
                .put("cover_thumbnail_url", ContentStore.SERVER_URL + "/files/" + itemId + "_cover.png")
                .put("fair", new JSONObject().put("fair_code", "hkgiftfair").put("fair_fiscal_year", "18-19"));
    }

    /** A page of the issue config; areas may be added by the test. */
    public static JSONObject page(int n) throws Exception {
        return new JSONObject().put("filename", "p" + n + ".png").put("thumbnail_filename", "p" + n + ".png")
                .put("page_id", "id" + n).put("page_label", String.valueOf(n)).put("tags", new JSONArray())
                .put("areas", new JSONArray()).put("map", new JSONArray()).put("side_tabs", new JSONArray()).put("width", 600).put("height", 800);
    }

    /** Writes the unpacked full issue (issue.config, page images) and marks it downloaded. */
    public static BookIssueData fullIssue(String itemId, JSONArray pages) throws Exception {
        return fullIssue(itemId, pages, new JSONObject());
    }

    /** extraConfig: more issue.config keys (dorbefen_exhibitor_list, dorbefen_advertiser_list, ...). */
    public static BookIssueData fullIssue(String itemId, JSONArray pages, JSONObject extraConfig) throws Exception {
        JSONObject config = issueJson(itemId).put("pages", pages).put("sidetab_initialized", true)
                .put("directory_tags", new JSONArray().put("toys"));
        for (java.util.Iterator<String> keys = extraConfig.keys(); keys.hasNext(); ) {
            String key = keys.next();
            config.put(key, extraConfig.get(key));
        }
        File folder = ImportUtilities.getCurrentPortalCacheFileOrDirectory(itemId + "/full");
        new File(folder, "source").mkdirs();
        new File(folder, "thumbnail").mkdirs();
        write(new File(folder, "issue.config"), config.toString().getBytes("UTF-8"));
        for (int i = 0; i < pages.length(); i++) {
            String name = pages.getJSONObject(i).getString("filename");
            png(new File(folder, "source/" + name), Color.rgb(40 * i, 90, 200));
            png(new File(folder, "thumbnail/" + name), Color.rgb(40 * i, 90, 200));
        }
        BookIssueData data = new BookIssueData(issueJson(itemId));
        ContentStore.saveSessionInfo(data.SESSIONKEY, BookIssueData.FULL_DONE, data.mIssueData.toString());
        return data;
    }

    /** A page area of the given type at the top left of the page. */
    public static JSONObject area(String type, JSONObject source) throws Exception {
        return new JSONObject().put("type", type).put("left", 10).put("top", 10).put("width", 100)
                .put("height", 60).put("option", new JSONObject()).put("source", source)
                .put("companyname", "Acme Toys");
    }

    public static JSONObject urlSource(String url) throws Exception {
        return new JSONObject().put("source_type", "url").put("value", new JSONObject().put("url", url));
    }

    /**
     * An issue package holding one stored file, built so that every byte is ASCII: LocalServer
     * sends text, and this text is the ZIP itself. Spaces are added to the file until its CRC fits.
     */
    public static String asciiZip(String name, String content) throws Exception {
        for (String padded = content; ; padded += " ") {
            byte[] data = padded.getBytes("US-ASCII");
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(data);
            java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(name);
            entry.setMethod(java.util.zip.ZipEntry.STORED);
            entry.setSize(data.length);
            entry.setCrc(crc.getValue());
            entry.setTime(new java.util.GregorianCalendar(2000, 0, 1).getTimeInMillis());
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                zip.putNextEntry(entry);
                zip.write(data);
                zip.closeEntry();
            }
            byte[] out = bytes.toByteArray();
            boolean ascii = true;
            for (byte b : out) ascii &= b >= 0;
            if (ascii) return new String(out, "US-ASCII");
        }
    }

    /** The first view under root showing exactly this text, or null. */
    public static android.view.View withText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return view;
        return find(view, v -> v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString()));
    }

    /** The first view under root of the type, or null. */
    public static <T extends android.view.View> T first(android.view.View view, Class<T> type) {
        return type.cast(find(view, type::isInstance));
    }

    private static android.view.View find(android.view.View view, java.util.function.Predicate<android.view.View> test) {
        if (test.test(view)) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A folder under magazine_cache. */
    public static File folder(String path) {
        return ImportUtilities.getCurrentPortalCacheFileOrDirectory(path);
    }

    public static void write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    public static void png(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
