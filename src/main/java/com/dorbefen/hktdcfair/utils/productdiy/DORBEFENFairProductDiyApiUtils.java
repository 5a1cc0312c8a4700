/*
 * Sends the server requests behind the customize-your-own-item feature: two JSON PUT calls, one to
 * preview a product and one to add it, plus a multipart photo upload. Each request's JSON gets a
 * generated requestId and a yyyyMMddHHmmss createDate, and is sent through the shared HTTP helper.
 * ImageUploader is the delegate the image SDK calls on save; it checks the network and forwards to
 * uploadPhoto. uploadPhoto re-encodes the file as JPEG, posts it, and lets
 * PhotoUploadHttpPostCallBack turn the reply into a token or a localized error message for
 * PhotoUploadCallback.
 */
package com.dorbefen.hktdcfair.utils.productdiy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.lanritro.content.ContentNetwork;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Utils;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

import ly.img.android.sdk.operator.ImageSaveOperation;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Util class for making server requests to support "Customize Your Own Item" operations.
 */

public class DORBEFENFairProductDiyApiUtils {

    /**
     * Adds requestId and createDate to the caller's object in place, so the passed JSONObject is
     * changed and any keys of the same name are overwritten. If a put throws, nothing is sent and
     * this method never calls the callback.
     */
    public static void requestForPreviewProductInfo(final Context context,
                                                    JSONObject requestObj,
                                                    final DORBEFENFairHttpRequestHelper.HttpRequestCallBack callback) {
        try {
            requestObj.put("requestId", Utils.genRequestId(context));
            requestObj.put("createDate", Utils.getDateNowString("yyyyMMddHHmmss"));

            RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, requestObj.toString());

            DORBEFENFairHttpRequestHelper.getInstance().ssoApiHttpPost(ContentStore.URL_DIY_PREVIEW_PRODUCT,
                    "PUT",
                    requestBody,
                    callback);
        } catch (JSONException exception) {
            // The request is not sent if the JSON cannot be built
        }
    }

    /**
     * Prepares the body the same way as the preview request and sends it to the add-product URL; a
     * JSON failure likewise leaves the callback uncalled.
     */
    public static void requestForAddProductInfo(final Context context,
                                                JSONObject requestObj,
                                                final DORBEFENFairHttpRequestHelper.HttpRequestCallBack callback) {
        try {
            requestObj.put("requestId", Utils.genRequestId(context));
            requestObj.put("createDate", Utils.getDateNowString("yyyyMMddHHmmss"));

            RequestBody requestBody = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, requestObj.toString());

            DORBEFENFairHttpRequestHelper.getInstance().ssoApiHttpPost(ContentStore.URL_DIY_ADD_PRODUCT,
                    "PUT",
                    requestBody,
                    callback);
        } catch (JSONException exception) {
            // The request is not sent if the JSON cannot be built
        }
    }

    /**
     * Adapts the image SDK's upload hook to uploadPhoto. When isUploadOperator is false, no
     * network call is made and success is reported with a millisecond timestamp as the token.
     */
    public static class ImageUploader extends ImageSaveOperation.ImageUploadDelegate {

        boolean isUploadOperator = true;

        /**
         * A weak reference, so the uploader does not keep the Context alive; if the Context has
         * been collected, the upload is reported as failed with the message "Failed".
         */
        WeakReference<Context> mContext;

        public ImageUploader(Context context) {
            mContext = new WeakReference<Context>(context);
        }

        public void setUploadOperator(boolean flag) {
            isUploadOperator = flag;
        }

        @Override
        public void uploadImage(String imagePath, final ImageSaveOperation.ImageUploadDelegate.CallBack callback) {
            if (isUploadOperator) {
                if(mContext != null && mContext.get() != null) {
                    // When offline, the localized network-unavailable string is returned at once
                    // and no upload is attempted.
                    if (!DORBEFENFairNetworkUtils.checkNetworkCondition(mContext.get())) {
                        callback
                                .onReturn(false, null, mContext.get().getString(R.string.messages_hktdcfair_network_unavailable));
                        return;
                    }
                    uploadPhoto(mContext.get(), imagePath, new PhotoUploadCallback() {
                        @Override
                        public void onSuccess(String token) {
                            // The server token is handed to the SDK together with the fixed
                            // message "Success".
                            callback.onReturn(true, token, "Success");
                        }

                        @Override
                        public void onFail(String message) {
                            callback.onReturn(false, null, message);
                        }
                    });
                } else {
                    callback.onReturn(false, null, "Failed");
                }
            } else {
                // Upload disabled: report success with a timestamp as token
                long long_token = System.currentTimeMillis();
                callback.onReturn(true, "" + long_token, "Success");
            }
        }
    }

    public interface PhotoUploadCallback {
        void onSuccess(String token);
        void onFail(String message);
    }

    /**
     * Failures reach callback.onFail as a localized message in three ways: the file does not
     * decode as a bitmap, the JSON part cannot be built, or the HTTP reply reports an error.
     * Nothing is sent in the first two cases.
     */
    public static void uploadPhoto(final Context context,
                                   String imagePath,
                                   final PhotoUploadCallback callback) {
        try {
            String jsonData = generatePhotoUploadJsonDataString(context, imagePath);
            byte[] imageData = generatePhotoUploadImageDataString(imagePath);
            // null means BitmapFactory could not decode the file, which is reported with the
            // unsupported-format message.
            if (imageData == null) {
                callback.onFail(context.getString(R.string.text_hktdcfair_product_diy_photo_upload_failed_the_file_format_is_not_supported));
                return;
            }

            RequestBody jsonPart = RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, jsonData);
            RequestBody imagePart = RequestBody.create(ContentNetwork.MEDIA_TYPE_JPEG, imageData);

            // Two form parts: the metadata JSON under the field name json, and the JPEG bytes
            // under a field name and file name that are both the image path.
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("json", "default.json", jsonPart)
                    .addFormDataPart(imagePath, imagePath, imagePart)
                    .build();

            DORBEFENFairHttpRequestHelper.getInstance().ssoApiHttpPost(ContentStore.URL_DIY_UPLOAD_PHOTO,
                    "PUT",
                    requestBody,
                    new PhotoUploadHttpPostCallBack() {
                        @Override
                        void onUploadSuccess(String token) {
                            callback.onSuccess(token);
                        }

                        @Override
                        void onUploadFail(String errorCode, String errorMessage) {
                            // The server error code picks the message: 3001 uses the
                            // unsupported-format text and 3002 the under-5MB text. Any other code,
                            // including the null code sent on transport or parse failures, gets
                            // the generic upload-failed text.
                            int resourceId = R.string.text_hktdcfair_product_diy_photo_upload_failed;
                            if (!TextUtils.isEmpty(errorCode)) {
                                if (errorCode.equalsIgnoreCase("3001")) {
                                    resourceId = R.string.text_hktdcfair_product_diy_photo_upload_failed_the_file_format_is_not_supported;
                                } else if (errorCode.equalsIgnoreCase("3002")) {
                                    resourceId = R.string.text_hktdcfair_product_diy_photo_upload_failed_please_upload_an_image_file_in_less_than_5mb;
                                }
                            }

                            callback.onFail(context.getString(resourceId));
                        }
                    });

        } catch (JSONException exception) {
            Log.d("uploadPhoto post", exception.getMessage());
            callback.onFail(context.getString(R.string.text_hktdcfair_product_diy_photo_upload_failed));
        }
    }

    private static String generatePhotoUploadJsonDataString(Context context, String imagePath) throws JSONException {
        JSONObject requestObj = new JSONObject();
        requestObj.put("requestId", Utils.genRequestId(context));
        requestObj.put("createDate", Utils.getDateNowString("yyyyMMddHHmmss"));
        requestObj.put("channel", "APP");
        requestObj.put("fileName", imagePath);

        return requestObj.toString();
    }

    /**
     * Decodes and re-compresses at quality 100, so a PNG or any other format BitmapFactory can
     * decode is sent as JPEG bytes; the full bitmap is held in memory while this runs.
     */
    private static byte[] generatePhotoUploadImageDataString(String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        return stream.toByteArray();
    }

    /**
     * Turns the raw HTTP reply into onUploadSuccess or onUploadFail. Success needs responseCode
     * "0" and a non-empty token inside responseBody. Example:
     * {"responseCode":"0","responseBody":{"token":"t1"}} gives onUploadSuccess("t1"), while
     * responseCode "3002" gives onUploadFail("3002", "Server Response Code Error").
     */
    private abstract static class PhotoUploadHttpPostCallBack extends DORBEFENFairHttpRequestHelper.HttpRequestCallBack {

        @Override
        public void onSuccess(String response, String tag) {
            Log.d("uploadPhoto post", response);
            try {
                JSONObject responseJson = new JSONObject(response);
                // Both keys must be present; otherwise the failure carries whatever responseCode
                // exists, or null when it is absent.
                if (responseJson.has("responseBody") &&
                        responseJson.has("responseCode")) {
                    String responseCode = responseJson.optString("responseCode");
                    if (responseCode.equalsIgnoreCase("0")) {
                        JSONObject responseBody = responseJson.optJSONObject("responseBody");
                        String token = responseBody.optString("token");
                        // A missing or empty token is turned into a JSONException, so it takes the
                        // same onUploadFail(null, message) path as unparsable JSON.
                        if (TextUtils.isEmpty(token)) {
                            throw new JSONException("Token is not found");
                        }
                        onUploadSuccess(token);
                    } else {
                        onUploadFail(responseCode, "Server Response Code Error");
                    }
                } else {
                    onUploadFail(responseJson.optString("responseCode", null), "Server Response Error");
                }
            } catch (JSONException exception) {
                onUploadFail(null, exception.getMessage());
            }
        }

        @Override
        public void onFailure(String message) {
            // Transport failures carry no error code, so they end with the generic upload-failed
            // message.
            onUploadFail(null, message);
        }

        abstract void onUploadSuccess(String token);
        abstract void onUploadFail(String errorCode, String errorMessage);
    }
}
