/*
 * Builds the JSON request that moves one order on by an action, optionally with a tracking number
 * per item. The caller gives the action string and order number at construction, adds tracking
 * entries with addTrackingNo, then calls toRequestJson. That method adds a request id, a timestamp
 * and the fixed channel "APP", and nests the tracking list through TrackingNo.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.requestparams;

import android.content.Context;

import com.lanritro.content.util.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairRequestParamProceedOrder {

    /**
     * Source-only marker on the action parameter; it lists no allowed values and has no effect at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {}

    private String mAction;
    private String mOrderNo;
    private List<TrackingNo> mTrackingNoList;

    /**
     * Action strings sent as given under the "action" key.
     */
    public final static String ACTION_CONFIRM = "CONFIRM";
    public final static String ACTION_DISPATCH = "DISPATCH";
    public final static String ACTION_COMPLETE = "COMPLETE";
    public final static String ACTION_UNKNOWN  = "ACTION_UNKNOWN";

    public DORBEFENFairRequestParamProceedOrder(@Action String action, String orderNo) {
        mAction         = action;
        mOrderNo        = orderNo;
        // Starts empty, so a request with no added tracking numbers has no tracking list.
        mTrackingNoList = new ArrayList<>();
    }

    public JSONObject toRequestJson(Context context) throws JSONException {
        JSONObject jsonProceedOrder = new JSONObject();
        jsonProceedOrder.put("requestId",      Utils.genRequestId(context));
        jsonProceedOrder.put("createDate",     Utils.getDateNowString("yyyyMMddHHmmss"));
        jsonProceedOrder.put("channel",        "APP");
        jsonProceedOrder.put("orderNo",        mOrderNo);
        jsonProceedOrder.put("action",         mAction);
        // toJsonArray gives null for an empty list, and putting null removes the key, so
        // "trackingNoList" then does not appear.
        jsonProceedOrder.put("trackingNoList", TrackingNo.toJsonArray(mTrackingNoList));

        return jsonProceedOrder;
    }

    /**
     * Entries are appended in call order, and that order is kept in the JSON array.
     */
    public void addTrackingNo(Integer itemId, String trackingNo) {
        TrackingNo trackingNoObj = new TrackingNo(itemId, trackingNo);
        mTrackingNoList.add(trackingNoObj);
    }

    public static class TrackingNo {
        private String mItemId;
        private String mTrackingNo;

        public TrackingNo(Integer itemId, String trackingNo) {

            // A null item id leaves mItemId null, so toJson then leaves out "itemId"; e.g. 42
            // becomes "42".
            if (itemId != null) {
                mItemId     = itemId.toString();
            }

            mTrackingNo = trackingNo;
        }

        public static JSONArray toJsonArray(List<TrackingNo> trackingNoList) throws JSONException {
            // A null or empty list gives null instead of an empty array, which lets the caller
            // drop the key.
            if (trackingNoList == null || trackingNoList.size() <= 0) {
                return null;
            }

            JSONArray jsonArray = new JSONArray();
            for (TrackingNo trackingNo : trackingNoList)
                jsonArray.put(trackingNo.toJson());

            return jsonArray;
        }

        public JSONObject toJson() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("itemId",     mItemId);
            jsonObject.put("trackingNo", mTrackingNo);

            return jsonObject;
        }
    }
}
