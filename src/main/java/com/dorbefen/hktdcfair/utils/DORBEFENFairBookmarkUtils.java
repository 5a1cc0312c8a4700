/*
 * Toggles the bookmark on an exhibitor bean or a scanned QR code record. When the item is both
 * noted and already bookmarked, it first asks the user whether to drop the note. Each public
 * method decides whether to show that dialog, then hands off to a private method. That method
 * writes the bookmark to the bookmark database, toasts on failure, and on success runs the
 * optional callback so the caller can refresh its view.
 */
package com.dorbefen.hktdcfair.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairExhibitorBean;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairBookmarkDatabaseHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.lanritro.content.QRCodeHelper;

import java.sql.SQLException;

import org.json.JSONObject;

public class DORBEFENFairBookmarkUtils {

    /**
     * Receives the same object that was passed in, after the bookmark database write succeeded.
     */
    public interface BookmarkSuccessCallBack<T> {
        void updateView(T bean);
    }

    public static void setExhibitorBookmark(final Activity activity, final DORBEFENFairExhibitorBean exhibitorData, final boolean setToBookmarked, final BookmarkSuccessCallBack<DORBEFENFairExhibitorBean> callBack) {
        if (activity != null) {
            // The note dialog appears whenever the bean is both noted and bookmarked, whatever
            // setToBookmarked asks for; otherwise the state is written straight away. A null
            // activity makes the whole call do nothing.
            if (exhibitorData.isTakenNote() && exhibitorData.isBookmarked()) {
                DORBEFENFairUIUtils.showBookmarkChoiceAlertDialog(activity,
                        activity.getString(R.string.messages_hktdcfair_bookmark_note_remove),
                        new DialogInterface.OnClickListener() {
                            // This listener only closes the dialog, so neither the note nor the
                            // bookmark changes.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The note is cleared in the trade fair database by storing an
                                // empty string, and on the bean by setting it to null.
                                try {
                                    DORBEFENFairTradeFairDatabaseHelper.getHelper(activity).setExhibitorNote(exhibitorData.getEmsorderno(),"");
                                    exhibitorData.setNote(null);
                                } catch (SQLException e) {
                                    // A failed note removal is reported but does not stop the
                                    // bookmark update below.
                                    DORBEFENFairUIUtils.backgroundThreadShortToast(activity, "Fail to remove note.");
                                }
                                setExhibitorBookmarkDataBaseState(activity, exhibitorData, setToBookmarked, callBack);
                                dialog.dismiss();
                            }
                        });
            } else {
                setExhibitorBookmarkDataBaseState(activity, exhibitorData, setToBookmarked, callBack);
            }
        }
    }

    private static void setExhibitorBookmarkDataBaseState(Activity activity, DORBEFENFairExhibitorBean exhibitorData, boolean setToBookmarked, BookmarkSuccessCallBack<DORBEFENFairExhibitorBean> callBack) {
        // The bean's flag and the callback change only after the database reports success, so the
        // view never shows a state that was not stored.
        if (!DORBEFENFairBookmarkDatabaseHelper.getHelper(activity).setExhibitorBeanBookmarked(exhibitorData, setToBookmarked)) {
            DORBEFENFairUIUtils.backgroundThreadShortToast(activity, "Fail to update bookmark.");
        } else {
            exhibitorData.setBookmarked(setToBookmarked);
            if (callBack != null) {
                callBack.updateView(exhibitorData);
            }
        }
    }

    public static void setQRCodeRecordBookmark(final Activity activity, final JSONObject scanData, final boolean setToBookmarked, final BookmarkSuccessCallBack<JSONObject> callBack) {
        if (activity != null) {
            // If the lookup throws, the record is treated as not bookmarked and the note dialog is
            // skipped.
            boolean currentDataIsBookmarked = false;
            try {
                currentDataIsBookmarked = DORBEFENFairBookmarkDatabaseHelper.getHelper(activity).isJsonRecordBookmarked(scanData);
            } catch (SQLException e) {
                Log.d("Scan Detail", "Fetch bookmark state error: " + e.getMessage());
            }
            if (QRCodeHelper.hasNote(scanData) && currentDataIsBookmarked) {
                DORBEFENFairUIUtils.showBookmarkChoiceAlertDialog(activity,
                        activity.getString(R.string.messages_hktdcfair_bookmark_note_remove),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The note is cleared through QRCodeHelper on the JSON object
                                // itself before the bookmark write.
                                QRCodeHelper.setQRCodeNote(scanData, null);
                                setScanRecordBookmarkDataBaseState(activity, scanData, setToBookmarked, callBack);
                                dialog.dismiss();
                            }
                        });
            } else {
                setScanRecordBookmarkDataBaseState(activity, scanData, setToBookmarked, callBack);
            }
        }
    }

    private static void setScanRecordBookmarkDataBaseState(Activity activity, JSONObject scanData, boolean setToBookmarked, BookmarkSuccessCallBack<JSONObject> callBack) {
        if (!DORBEFENFairBookmarkDatabaseHelper.getHelper(activity).setJsonRecordBookmarked(scanData, setToBookmarked)) {
            DORBEFENFairUIUtils.backgroundThreadShortToast(activity, "Fail to update bookmark.");
        } else {
            // No field is set on the JSON object here; the callback receives it unchanged apart
            // from any note cleared above.
            if (callBack != null) {
                callBack.updateView(scanData);
            }
        }
    }
}
