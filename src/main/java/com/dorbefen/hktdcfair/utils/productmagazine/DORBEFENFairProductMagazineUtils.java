/*
 * Opens the publication reader for product magazine content and works out which magazine issue a
 * scanned QR record refers to. Both open methods assign ContentStore.mCurrentBookIssueData before
 * the analytics call and the PubReader launch. Scan records are JSONObjects that this code reads
 * and also fills in with the resolved item id, image id and image path.
 */
package com.dorbefen.hktdcfair.utils.productmagazine;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Base64;

import com.dorbefen.hktdcfair.model.mybookmark.DORBEFENFairMagazineBookmarkData;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Util class for handle the implementation of product magazine function.
 */

public class DORBEFENFairProductMagazineUtils {

    private static final String QR_RELATED_BOOK_IMAGE_ID = "related_book_image_id";
    private static final String QR_RELATED_BOOK_IMAGE_PATH = "related_book_image_path";
    public static final String QR_RELATED_BOOK_ITEM_ID = "related_book_item_id";

    /**
     * Builds a BookIssueData from only the bookmarked page's item_id, stores it as the current
     * issue, then launches the reader at the page's imageid. A null fragment returns without doing
     * anything. Any exception, including a JSONException while building the item object, is
     * printed and the reader is not launched.
     */
    public static void readBookmarkedMagazinePage(Fragment containerFragment,
                                                  DORBEFENFairMagazineBookmarkData bookmarkData) {

        if (containerFragment == null) {
            return;
        }

        JSONObject pageObj = bookmarkData.getPageJsonObject();

        try {
            int imageId = pageObj.optInt("imageid");
            String source_folder = pageObj.optString("source_folder");
            ContentStore.mCurrentBookIssueData = new BookIssueData(new JSONObject().put("item_id", pageObj.optString("item_id")));

            // When the issue's full state is not 1 and the page's source folder name contains
            // "full", that folder is passed on to the issue.
            if(ContentStore.mCurrentBookIssueData.getFullState() != 1) {
                if(source_folder.contains("full")) {
                    ContentStore.mCurrentBookIssueData.setCallByBookmark(source_folder);
                }
            }

            // Issue-open analytics are logged here only for signed-in users, whereas
            // callAdvertisementActivity logs them for every caller.
            if (DORBEFENFairUserAccountHelper.getInstance(containerFragment.getContext()).isLogin()) {
                AnalyticLogger.gaOpenIssueWithInfo(AnalyticLogger.gaCurrentBookIssueConfigInfo());
            }

            PubReader.launchPubReaderFromFragmentPage(containerFragment, imageId, 101);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the given issue as-is as the current issue; a null activity returns before the shared
     * field is changed.
     */
    public static void callAdvertisementActivity(Activity containerActivity, BookIssueData bookIssueData, int imageId) {
        if (containerActivity == null) {
            return;
        }

        ContentStore.mCurrentBookIssueData = bookIssueData;

        AnalyticLogger.gaOpenIssueWithInfo(AnalyticLogger.gaCurrentBookIssueConfigInfo());

        PubReader.launchPubReader(containerActivity, imageId, -1);
    }

    public static int getTargetBookImageId(JSONObject recordObj) {
        return recordObj.optInt(QR_RELATED_BOOK_IMAGE_ID, -1);
    }

    public static String getTargetBookImagePath(JSONObject recordObj) {
        return recordObj.optString(QR_RELATED_BOOK_IMAGE_PATH, null);
    }

    /**
     * Resolves the issue in two stages. If the record already has an item id, image id and image
     * path, the item id is used directly. Otherwise the issue is looked up by fair code and fiscal
     * year. The found item id is written back into the record, and for full-state issues so are
     * the image id and path matched from the decoded CRM value. Example: a record holding only
     * faircode, fiscal year and CRM gets related_book_item_id added and returns the issue fetched
     * by that id.
     */
    public static BookIssueData getRelatedBookIssuesFromScanRecord(JSONObject recordObj) {
        String relatedBookItemID = recordObj.optString(QR_RELATED_BOOK_ITEM_ID, null);
        int relatedBookImageID = recordObj.optInt(QR_RELATED_BOOK_IMAGE_ID, -1);
        String relatedBookImagePath = recordObj.optString(QR_RELATED_BOOK_IMAGE_PATH, null);
        BookIssueData bookIssueDataFromRecord = null;

        // Try to find Book info by using [QR_RELATED_BOOK_ITEM_ID]

        if (relatedBookItemID == null || relatedBookImageID == -1 || relatedBookImagePath == null) {
            // Try to find Book info by using [QR_URL_FAIRCODE]
            String faircode = recordObj.optString(QRCodeHelper.QR_URL_FAIRCODE, null);
            String fiscalyear = recordObj.optString(QRCodeHelper.QR_URL_FISCAL_YEAR, null);
            String qr_url_crm = recordObj.optString(QRCodeHelper.QR_URL_CRM, null);

            if (faircode != null && fiscalyear != null && qr_url_crm != null) {
                // The CRM value is decoded before the issue lookup and is used only for the image
                // match below.
                String base64_decoded_str = new String(Base64.decode(qr_url_crm.getBytes(), Base64.DEFAULT));
                bookIssueDataFromRecord = ContentStore.getBookIssueDataByFaircodeNFiscalYear(faircode, fiscalyear);
                if (bookIssueDataFromRecord != null) {
                    relatedBookItemID = bookIssueDataFromRecord.getItemId();

                    try {
                        recordObj.put(QR_RELATED_BOOK_ITEM_ID, bookIssueDataFromRecord.getItemId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (bookIssueDataFromRecord.getFullState() == 1) {
                        BookIssueData.ImageID_And_Path_Pair idPathPair = bookIssueDataFromRecord.findImageIdByCRM(base64_decoded_str);
                        relatedBookImageID = idPathPair.mImageId;
                        relatedBookImagePath = idPathPair.mPath;

                        try {
                            recordObj.put(DORBEFENFairProductMagazineUtils.QR_RELATED_BOOK_IMAGE_ID, idPathPair.mImageId);
                            recordObj.put(DORBEFENFairProductMagazineUtils.QR_RELATED_BOOK_IMAGE_PATH, idPathPair.mPath);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // A record that had an item id but lacked the image id or path keeps that item id through
        // the fallback, so it still resolves even when the fair-code lookup finds nothing.
        if (relatedBookItemID != null) {
            return ContentStore.getBookIssueDataByItemID(relatedBookItemID);
        }

        return null;
    }

    /**
     * Position of the issue with the given item id in the list, or 0 when it is not there.
     */
    public static int getBookIssueIndexInBookIssueList(int itemId, java.util.List<BookIssueData> bookIssueList) {
        // A null list is treated as empty, so a miss, a null list and a match at the first
        // position all return 0.
        for (int i = 0; bookIssueList != null && i < bookIssueList.size(); i++) {
            if (bookIssueList.get(i).getItemIDInteger() == itemId) {
                return i;
            }
        }
        return 0;
    }

}
