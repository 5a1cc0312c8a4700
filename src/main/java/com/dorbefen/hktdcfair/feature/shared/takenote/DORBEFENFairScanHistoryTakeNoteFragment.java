/*
 * Edits the note attached to a scanned QR code record, which is passed in as JSON text, using the
 * shared take-note screen. The record is re-parsed from the arguments to become the data index,
 * and its note field fills the editor. Saving writes the note back onto that object and, for a
 * non-empty note, bookmarks the matching history record.
 */
package com.dorbefen.hktdcfair.feature.shared.takenote;

import android.os.Bundle;

import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairBookmarkDatabaseHelper;
import com.lanritro.content.QRCodeHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairScanHistoryTakeNoteFragment extends DORBEFENFairTakeNoteAbstractFragment<JSONObject> {

    private JSONObject mJsonRecord;

    public static DORBEFENFairScanHistoryTakeNoteFragment newInstance(JSONObject qrRecordJSON) {
        DORBEFENFairScanHistoryTakeNoteFragment fragment = new DORBEFENFairScanHistoryTakeNoteFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_INDEX_STRING, qrRecordJSON.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The parameter is ignored and the JSON is re-parsed from the arguments instead; malformed
     * text yields an empty object, so the note loads as "" rather than failing.
     */
    @Override
    protected JSONObject getDataIndex(String qrcodeRecord) {
        JSONObject jsonIndex = new JSONObject();
        try {
            jsonIndex = new JSONObject(getArguments().getString(ARGS_INDEX_STRING));
        } catch (JSONException e) {
            // falls back to an empty record
        }
        return jsonIndex;
    }

    /**
     * Runs after the data index is set in initData, so the QRCodeHelper history lookup receives
     * the parsed record; the result may be null, which saving checks before bookmarking.
     */
    @Override
    protected void initExtraData() {
        mJsonRecord = QRCodeHelper.getQRCodeFromHistory(super.getDataIndex());
    }

    @Override
    protected String loadNoteFromLocal(final JSONObject dataIndex) {
        return dataIndex.optString(QRCodeHelper.QR_NOTE, "");
    }

    @Override
    protected boolean saveNoteToLocal(JSONObject activeQRCode, String takeNoteContent) {
        // Null text returns false, which keeps the screen open.
        if (takeNoteContent == null) {
            return false;
        }

        /** update note json object **/
        QRCodeHelper.setQRCodeNote(activeQRCode, takeNoteContent);

        /** update bookmark if user save non-empty note **/
        if (takeNoteContent.length() > 0 && mJsonRecord != null) {
            // A failed bookmark update only shows a toast; the method still returns true, so the
            // note is kept and the screen closes.
            if (!DORBEFENFairBookmarkDatabaseHelper.getHelper(getContext()).setJsonRecordBookmarked(mJsonRecord, true)) {
                DORBEFENFairUIUtils.backgroundThreadShortToast(getActivity(), "Fail to update bookmark.");
            }
        }

        return true;
    }
}
