/*
 * Checks a product form before submission. validate asks the DataSource for the current
 * DORBEFENFairProductData and first clears every field's error hint. It then flags the fields
 * listed as unfilled and, for small-order products, range-checks quantities, price and lead time.
 * Failing fields are mostly reported to OnErrorHintShowListener with true while messages are
 * collected. The ValidateCallBack then gets the product's JSON on success, or all messages joined
 * by newlines on failure; a null data source or listener fails at once.
 */
package com.dorbefen.hktdcfair.model.product;

import android.content.Context;
import android.text.TextUtils;

import com.dorbefen.dorbefen_fair.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DORBEFENFairProductFormValidator {

    private DataSource mDataSource;
    private OnErrorHintShowListener mErrorHintShowListener;

    /**
     * Basic field codes carry the 0x1000 bit and small-order codes do not, so a bit test finds a
     * field's group. For example, 0x1001 & 0x1000 is nonzero, while 0x003 & 0x1000 is 0.
     */
    public static final int FIELD_TYPE_BASIC = 0x1000;
    public static final int FIELD_PRODUCT_NAME = FIELD_TYPE_BASIC + 0x001;
    public static final int FIELD_PRODUCT_DESCRIPTION = FIELD_TYPE_BASIC + 0x002;
    public static final int FIELD_PRODUCT_KEYWORDS = FIELD_TYPE_BASIC + 0x003;

    public static final int FIELD_PRODUCT_ORDER_QUANTITY_FIRST = 0x001;
    public static final int FIELD_PRODUCT_ORDER_QUANTITY_SECOND = 0x002;
    public static final int FIELD_PRODUCT_PRICE = 0x003;
    public static final int FIELD_PRODUCT_LEADTIME = 0x004;

    /**
     * Lists every field a form may flag. Builder.initData seeds its unfilled list from this, and
     * clearHints resets each entry.
     */
    public static final Integer[] FIELD_LIST = {
            FIELD_PRODUCT_NAME,
            FIELD_PRODUCT_DESCRIPTION,
            FIELD_PRODUCT_KEYWORDS,

            FIELD_PRODUCT_ORDER_QUANTITY_FIRST,
            FIELD_PRODUCT_ORDER_QUANTITY_SECOND,
            FIELD_PRODUCT_PRICE,
            FIELD_PRODUCT_LEADTIME
    };

    public interface OnErrorHintShowListener {
        void onTextFieldErrorShow(boolean isShow, int field);
    }

    public interface ValidateCallBack {
        void onFail(String errorMessage);

        void onSuccess(JSONObject product);
    }

    public DORBEFENFairProductFormValidator(DataSource dataSource, OnErrorHintShowListener listener) {
        mDataSource = dataSource;
        mErrorHintShowListener = listener;
    }

    public void validate(Context context, ValidateCallBack callBack) {
        if (mErrorHintShowListener == null || mDataSource == null) {
            callBack.onFail("Interface Implement Exception");
            return;
        }

        clearHints();
        boolean isPass = true;
        List<String> errorMessageList = new ArrayList<>();
        DORBEFENFairProductData product = mDataSource.onGetProductData();

        // The generic message is added whenever the unfilled list is not empty, but it is only
        // shown if isPass ends false. For example, an unfilled price with small orders off still
        // passes.
        if (product.getUnFilledFieldArray().size() > 0) {
            errorMessageList.add(context.getString(R.string.text_hktdcfair_product_diy_please_input_all_information));
            // Small order fields only count when small orders are accepted
            for (Integer field : product.getUnFilledFieldArray()) {
                if (product.isAcceptSmallOrder() || (field & FIELD_TYPE_BASIC) != 0) {
                    isPass = false;
                    mErrorHintShowListener.onTextFieldErrorShow(true, field);
                }
            }
        }

        if (product.isAcceptSmallOrder()) {
            // Range checks run only for filled fields, so an empty field gets the generic message
            // and no second one. The start must be 5 to 1000, so both 4 and 1001 are rejected.
            if (!product.getUnFilledFieldArray().contains(FIELD_PRODUCT_ORDER_QUANTITY_FIRST)) {
                if (product.getOrderQuantityStart() == -1) {
                    mErrorHintShowListener.onTextFieldErrorShow(true, FIELD_PRODUCT_ORDER_QUANTITY_FIRST);
                    errorMessageList.add(context.getString(R.string.text_hktdcfair_product_diy_the_order_quantity_is_invalid));
                    isPass = false;
                } else if (product.getOrderQuantityStart() < 5 && product.getOrderQuantityStart() > -1) {
                    mErrorHintShowListener.onTextFieldErrorShow(true, FIELD_PRODUCT_ORDER_QUANTITY_FIRST);
                    errorMessageList.add(context.getString(R.string.text_hktdcfair_product_diy_the_minimum_order_quantity_is_5));
                    isPass = false;
                }else if(product.getOrderQuantityStart() > 1000) {
                    mErrorHintShowListener.onTextFieldErrorShow(true, FIELD_PRODUCT_ORDER_QUANTITY_FIRST);
                    errorMessageList.add(context.getString(R.string.text_hktdcfair_product_diy_the_minimum_order_quantity_is_5));
                    isPass = false;
                }
            }

            // The end must be at least the start and at most 1000, so 10 to 8 is rejected. The
            // over-1000 message is added only if the start check has not already added it.
            if (!product.getUnFilledFieldArray().contains(FIELD_PRODUCT_ORDER_QUANTITY_SECOND)) {
                if (product.getOrderQuantityEnd() == -1) {
                    errorMessageList.add(context.getString(R.string.text_hktdcfair_product_diy_the_order_quantity_is_invalid));
                    isPass = false;
                }else if (product.getOrderQuantityEnd() < product.getOrderQuantityStart()) {
                    mErrorHintShowListener.onTextFieldErrorShow(true, FIELD_PRODUCT_ORDER_QUANTITY_SECOND);
                    errorMessageList.add(context.getString(R.string.text_hktdcfair_product_diy_the_order_quantity_is_invalid));
                    isPass = false;
                } else if (product.getOrderQuantityEnd() > 1000) {
                    mErrorHintShowListener.onTextFieldErrorShow(true, FIELD_PRODUCT_ORDER_QUANTITY_SECOND);
                    if(!errorMessageList.contains(context.getString(R.string.text_hktdcfair_product_diy_the_minimum_order_quantity_is_5)))
                        errorMessageList.add(context.getString(R.string.text_hktdcfair_product_diy_the_minimum_order_quantity_is_5));
                    isPass = false;
                }
            }

            if (!product.getUnFilledFieldArray().contains(FIELD_PRODUCT_PRICE)) {
                // Price checks run in this order: an intValue of -1, then the decimal pattern,
                // then a string longer than 10 characters. "12.505" fails the pattern,
                // "1234567.89" passes with 10 characters, and "12345678.90" fails with 11.
                if (product.getPrice().intValue() == -1) {
                    mErrorHintShowListener.onTextFieldErrorShow(true, FIELD_PRODUCT_PRICE);
                    errorMessageList.add(context.getString(R.string.text_hktdcfair_product_diy_the_price_is_invalid));
                    isPass = false;
                } else if (!product.getPrice().toString().matches("^[0-9]+(.[0-9]{1,2})?$")) {
                    mErrorHintShowListener.onTextFieldErrorShow(true, FIELD_PRODUCT_PRICE);
                    errorMessageList.add(context.getString(R.string.text_hktdcfair_product_diy_price_cannot_have_more_than_2_decimal_places));
                    isPass = false;
                } else if (product.getPrice().toString().length() > 10) {
                    mErrorHintShowListener.onTextFieldErrorShow(true, FIELD_PRODUCT_PRICE);
                    errorMessageList.add(context.getString(R.string.text_hktdcfair_product_diy_the_price_is_invalid));
                    isPass = false;
                }
            }

            if (!product.getUnFilledFieldArray().contains(FIELD_PRODUCT_LEADTIME)) {
                // Lead time may have at most 9 digits, so 999999999 passes and 1000000000 fails.
                if (product.getLeadTime() == -1) {
                    mErrorHintShowListener.onTextFieldErrorShow(true, FIELD_PRODUCT_LEADTIME);
                    errorMessageList.add(context.getString(R.string.text_hktdcfair_product_diy_the_lead_time_is_invalid));
                    isPass = false;
                } else if (Long.toString(product.getLeadTime()).length() > 9) {
                    mErrorHintShowListener.onTextFieldErrorShow(true, FIELD_PRODUCT_LEADTIME);
                    errorMessageList.add(context.getString(R.string.text_hktdcfair_product_diy_the_lead_time_is_invalid));
                    isPass = false;
                }

            }
        }

        // On success the JSON comes from toJsonData, which may be an empty object if building it
        // failed.
        if (isPass) {
            callBack.onSuccess(product.toJsonData());
        } else {
            callBack.onFail(TextUtils.join("\n", errorMessageList));
        }
    }

    /**
     * Hides the hint of every field in FIELD_LIST, so marks from an earlier run do not linger on a
     * field that is now valid.
     */
    private void clearHints() {
        for (int field : FIELD_LIST) {
            mErrorHintShowListener.onTextFieldErrorShow(false, field);
        }
    }

    public interface DataSource {
        DORBEFENFairProductData onGetProductData();
    }
}
