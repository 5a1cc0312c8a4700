/*
 * Holds one order as decoded by Gson, with its nested supplier, buyer, product list and feedback,
 * and is made parcelable by Parceler through its wrapper class. Besides plain accessors, it
 * derives display values: a lazily formatted creation date, zero defaults for a missing status,
 * discount or adjusted price, and the other party's name. The repository field has no Gson
 * annotations and is set through setRepository. Together with the status and the confirmation
 * date, it decides which action the user may take and which confirmation text goes with it.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.smallordermanagement.DORBEFENFairOrderConstants;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderdetail.DORBEFENFairOrderBuyer;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderdetail.DORBEFENFairOrderFeedback;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderdetail.DORBEFENFairOrderSupplier;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderproduct.DORBEFENFairOrderProduct;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.dorbefen.hktdcfair.utils.ordermanagement.DORBEFENFairOrderProcessor;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.parceler.Parcel;

/**
 * Parceler and the wrapper in this package read and write these package-private fields directly.
 */
@Parcel
public class DORBEFENFairOrderInfo implements DORBEFENFairOrderProcessor.OrderStatus {
    @SerializedName("orderNo")
    @Expose
    String orderNo;

    @SerializedName("orderURN")
    @Expose
    String orderURN;

    @SerializedName("status")
    @Expose
    Integer status;

    @SerializedName("supplier")
    @Expose
    DORBEFENFairOrderSupplier supplier;

    @SerializedName("buyer")
    @Expose
    DORBEFENFairOrderBuyer buyer;

    /**
     * Stays null when the response carries no items. createProductIds and getPrimaryProduct handle
     * that case, but getProducts and getItems return the null as is.
     */
    @SerializedName("items")
    @Expose
    List<DORBEFENFairOrderProduct> items = null;

    @SerializedName("createDate")
    @Expose
    String createDate;
    /**
     * Cache for the formatted createDate. It is not part of the JSON, but it is parcelled, so a
     * restored order keeps the cached text.
     */
    String formatCreateDate;

    /**
     * Formats the date on the first call and then reuses the result; calling setCreateDate later
     * does not refresh a value that is already cached.
     */
    public String getFormatCreateDate() {
        if (formatCreateDate == null) {
            formatCreateDate = DORBEFENFairTimeFormatUtils.getOrderDate(createDate);
        }
        return formatCreateDate;
    }

    @SerializedName("totalPrice")
    @Expose
    Double totalPrice;

    @SerializedName("discountAmount")
    @Expose
    Double discountAmount;

    @SerializedName("adjustedPrice")
    @Expose
    Double adjustedPrice;

    @SerializedName("adjustmentRemark")
    @Expose
    String adjustmentRemark;

    @SerializedName("finalPrice")
    @Expose
    Double finalPrice;

    @SerializedName("currency")
    @Expose
    String currency;

    @SerializedName("lastModifyDate")
    @Expose
    String lastModifyDate;

    @SerializedName("orderConfirmDate")
    @Expose
    String orderConfirmDate;

    @SerializedName("unreadMessageCount")
    @Expose
    Integer unreadMessageCount;

    @SerializedName("feedback")
    @Expose
    DORBEFENFairOrderFeedback feedback;

    /**
     * Compared against the repository constants in isBuyer and getOrderAction.
     */
    int repository; // 1:Buyer ; 2:Supplier

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderURN() {
        return orderURN;
    }

    public void setOrderURN(String orderURN) {
        this.orderURN = orderURN;
    }

    /**
     * A missing status reads as 0, so this getter never returns null.
     */
    public Integer getStatus() {
        return (status != null) ? status : 0; //TODO: provide error handling logic. we may need to ask a default value
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public DORBEFENFairOrderSupplier getSupplier() {
        return supplier;
    }

    public void setSupplier(DORBEFENFairOrderSupplier supplier) {
        this.supplier = supplier;
    }

    public DORBEFENFairOrderBuyer getBuyer() {
        return buyer;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Double getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(Double finalPrice) {
        this.finalPrice = finalPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Appends one space so the code can sit directly before an amount, turning "USD" into "USD ";
     * a null currency gives "null ".
     */
    public String getCurrencyString() {
        return String.format("%s ", currency);
    }

    public Integer getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(Integer unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public List<DORBEFENFairOrderProduct> getProducts() {
        return items;
    }

    /**
     * Collects each product's id in list order. A null item list yields an empty list rather than
     * null.
     */
    public List<Integer> createProductIds() {
        List<Integer> ids = new ArrayList<>();
        if (items != null) {
            for (DORBEFENFairOrderProduct product : items) {
                ids.add(product.getId());
            }
        }

        return ids;
    }

    /**
     * Returns the first product, or null when the list is null or empty.
     */
    public DORBEFENFairOrderProduct getPrimaryProduct() {
        if (getProducts() != null && getProducts().size() > 0) {
            return getProducts().get(0);
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Hashing and equality both use only orderNo, so two instances with the same order number
     * match in sets and maps even when their status or prices differ. Both methods must keep using
     * the same fields.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(orderNo)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DORBEFENFairOrderInfo)) {
            return false;
        }

        DORBEFENFairOrderInfo otherObj = (DORBEFENFairOrderInfo) other;
        return new EqualsBuilder()
                .append(orderNo, otherObj.orderNo)
                .isEquals();
    }

    public String getLastModifyDate() {
        return lastModifyDate;
    }

    /**
     * A missing discount reads as 0.0.
     */
    public Double getDiscountAmount() {
        return (discountAmount != null) ? discountAmount : 0;
    }

    public List<DORBEFENFairOrderProduct> getItems() {
        return items;
    }

    public void setItems(List<DORBEFENFairOrderProduct> items) {
        this.items = items;
    }

    public String getOrderConfirmDate() {
        return orderConfirmDate;
    }

    /**
     * A missing adjusted price reads as 0.0.
     */
    public Double getAdjustedPrice() {
        return (adjustedPrice != null) ? adjustedPrice : 0;
    }

    public String getAdjustmentRemark() {
        return adjustmentRemark;
    }

    public DORBEFENFairOrderFeedback getFeedback() {
        return feedback;
    }

    @Override
    public int getRepository() {
        return repository;
    }

    public void setRepository(int repository) {
        this.repository = repository;
    }

    public boolean isBuyer() {
        return repository == DORBEFENFairOrderConstants.REPOSITORY_BUYER;
    }

    public void setBuyer(DORBEFENFairOrderBuyer buyer) {
        this.buyer = buyer;
    }

    /**
     * Shows the other party's name: a buyer sees the supplier's name, and any other repository
     * value shows the buyer's full name.
     */
    public String getMessagerTitle() {
        if (isBuyer()) {
            return supplier.getName();
        } else {
            return buyer.getFullName();
        }
    }

    @Override
    public int getOrderStatus() {
        return getStatus() != null ? getStatus() : DORBEFENFairOrderConstants.ORDER_STATE_UNKNOWN;
    }

    @Override
    public boolean hasOrderConfirmDate() {
        return !TextUtils.isEmpty(orderConfirmDate);
    }

    /**
     * Chooses the next step. A buyer whose order awaits confirmation may complete it. A supplier
     * whose order awaits shipping first confirms it, then dispatches it once an orderConfirmDate
     * is present. Every other combination gives ACTION_UNKNOWN.
     */
    @Override
    public String getOrderAction() {
        if (repository == DORBEFENFairOrderConstants.REPOSITORY_BUYER && getOrderStatus() == DORBEFENFairOrderConstants.ORDER_STATE_AWAITING_CONFIRMATION) {
            //complete
            return "COMPLETE";
        } else if (repository == DORBEFENFairOrderConstants.REPOSITORY_SUPPLIER && getOrderStatus() == DORBEFENFairOrderConstants.ORDER_STATE_AWAITING_SHIPPING) {
            if (hasOrderConfirmDate()) {
                //dispatch
                return "DISPATCH";
            } else {
                //confirm
                return "CONFIRM";
            }
        }

        return "ACTION_UNKNOWN";
    }

    /**
     * Maps the action, ignoring case, to its confirmation prompt, and returns 0 for
     * ACTION_UNKNOWN. getOrderAction is recomputed for each comparison, so the result always
     * follows the current status and repository.
     */
    public int getOrderActionMessageStringId() {
        if (getOrderAction().equalsIgnoreCase("COMPLETE")) {
            return R.string.text_hktdcfair_som_are_you_sure_to_confirm_order_completion;
        } else if (getOrderAction().equalsIgnoreCase("CONFIRM")) {
            return R.string.text_hktdcfair_som_are_you_sure_to_confirm_the_order;
        } else if (getOrderAction().equalsIgnoreCase("DISPATCH")) {
            return R.string.text_hktdcfair_som_are_you_sure_to_confirm_the_dispatch;
        } else {
            return 0;
        }
    }

    /**
     * Every action uses the same button title.
     */
    public int getOrderActionButtonTitleStringId() {
        return R.string.title_hktdcfair_confirm_button;
    }
}
