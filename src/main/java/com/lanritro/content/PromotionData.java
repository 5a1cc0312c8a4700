/*
 * Turns a JSON array of promotion entries into an indexed list that gives each entry's type code,
 * source, id and image. The constructor parses every entry and downloads each image into the
 * promotion cache folder without decoding it. getBitmap later decodes the cached file, or falls
 * back to a placeholder. Each accessor returns a default (0, null or a placeholder) when the
 * position is at or past the count.
 */
package com.lanritro.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanritro.ioutil.ImportUtilities;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionData {

    public static final String PROMOTION_ID = "id";
    public static final String PROMOTION_TYPE = "type";
    public static final String PROMOTION_TYPE_NAVIGATION = "navigation";
    public static final String PROMOTION_TYPE_BOOK_DETAIL = "book_detail";
    public static final String PROMOTION_IMAGE_URL = "image_url";
    public static final String PROMOTION_SOURCE = "source";

    public static final String TAG_NAVIGATION = "navigation";
    public static final String TAG_FULLSCREEN_VIDEO = "fullscreen_video";
    public static final String TAG_BOOK_DETAIL = "book_detail";

    public static final int TYPE_NAVIGATION = 101;
    public static final int TYPE_FULLSCREEN_VIDEO = 102;
    public static final int TYPE_BOOK_DETAIL = 103;

    /**
     * Stays 0 when the constructor gets a null array; items is then left unset.
     */
    private int mNumberOfPromotionArea = 0;

    private PromotionItem[] items;

    /**
     * One parsed entry. mType stays 0 when the "type" text matches none of the three known tags.
     */
    public class PromotionItem {
        int mType = 0;
        String mImage_url = null;
        String mSource = null;
        String mId = null;


        public PromotionItem(JSONObject object) {

            // optString without a fallback gives "" for a missing key, so the equals checks below
            // never see null.
            String s = object.optString(PROMOTION_TYPE);
            if (s.equals(TAG_NAVIGATION))
                mType=TYPE_NAVIGATION;
            else if (s.equals(TAG_FULLSCREEN_VIDEO))
                mType=TYPE_FULLSCREEN_VIDEO;
            else if (s.equals(TAG_BOOK_DETAIL))
                mType = TYPE_BOOK_DETAIL;
            mImage_url=object.optString(PROMOTION_IMAGE_URL,null);
            // The literal text "null" counts as no image, so no download or decode is tried for
            // it.
            if ("null".equalsIgnoreCase(mImage_url)) mImage_url=null;

            mSource=object.optString(PROMOTION_SOURCE,null);
            mId=object.optString(PROMOTION_ID,null);

        }
    }

    public int getPromotionCount() {
        return mNumberOfPromotionArea;
    }

    public PromotionData(JSONArray jsonlist) {


        if (jsonlist == null)
            return;
        mNumberOfPromotionArea = jsonlist.length();

        items = new PromotionItem[mNumberOfPromotionArea];
        for (int i=0;i<jsonlist.length();i++) {
            // Passing false only makes sure the image file is in the cache. No bitmap is built
            // here, so the array is filled without decoding any images.
            items[i] = new PromotionItem(jsonlist.optJSONObject(i));
            if (items[i].mImage_url!=null)
                getPromotionBitmap(items[i].mImage_url,false);
        }
    }

    public Bitmap getBitmap(int position ) {
        if (position<this.mNumberOfPromotionArea && items[position].mImage_url!=null)
            return getPromotionBitmap(items[position].mImage_url,true);

        // Used when there is no entry or no image URL. Position 0 gets the large placeholder and
        // every other position gets the small one.
        if (position==0) {
            return Bitmap.createBitmap(ContentStore.mLargePlaceHolder);
        }

            return Bitmap.createBitmap(ContentStore.mSmallPlaceHolder);
    }

    public int getType(int position) {
        if (position<this.mNumberOfPromotionArea)
            return items[position].mType;
        return 0;
    }

    public String getSource(int position) {
        if (position<this.mNumberOfPromotionArea)
            return items[position].mSource;
        return null;
    }

    public String getId(int position) {
        if (position<this.mNumberOfPromotionArea)
            return items[position].mId;
        return null;
    }




    /**
     * Looks in the promotion cache by the file name taken from the URL and downloads the file only
     * when it is not already there. With bCreateBitmap true, it decodes that file, or returns the
     * error bitmap if the file is still missing after the download attempt. With false it returns
     * null.
     */
    private Bitmap getPromotionBitmap(String url, boolean bCreateBitmap) {
        String filename = ImportUtilities.getFilenameFromURL(url);
        if (filename == null) {
            // If there is no suitable filename, just use something really
            // plain...
            filename = "thumbnail.png";
        }

        if (!ImportUtilities.checkExist(ContentStore.mPROMOTION_DIR, filename)) {
            ImportUtilities.saveURLtoFile(url, ContentStore.mPROMOTION_DIR, filename, null);
        }

        if (bCreateBitmap)
            if (ImportUtilities.checkExist(ContentStore.mPROMOTION_DIR, filename)) {
                // The full path is built from the external folder, "magazine_cache" and the
                // promotion folder, in that order.
                return BitmapFactory.decodeFile(ContentStore.mKeepExternalFoldername + "/" +
                        "magazine_cache/" + ContentStore.mPROMOTION_DIR +
                        "/" + filename);
            }
            else
                return ContentStore.mErrorBitmap;
        else
            return null;

    }
}
