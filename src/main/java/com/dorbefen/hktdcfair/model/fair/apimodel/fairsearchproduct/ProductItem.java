/*
 * Models one product entry from a fair product search response, which Gson fills from JSON using
 * each field's @SerializedName key. Most fields carry @Expose, so a Gson instance built to require
 * that annotation reads only those and leaves isExhibitor, isSupplier, the two featured-listing
 * strings, imageUrl and linkUrl untouched. The two nested enums map the JSON strings Y and N to
 * constants through their own Gson adapters. Besides plain accessors, three getters turn list
 * fields into comma-separated display strings: the root path ids, the booth numbers, and the last
 * id of each main path.
 */
package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class ProductItem {

    private String featuredListingPs;
    private String featuredListingCs;

    /**
     * Null when the key was absent or its value was anything other than exactly Y or N, since the
     * adapter's fromValue returns null. There is no setter, so only deserialization fills this
     * field.
     */
    public IsExhibitorEnum getIsExhibitor() {
        return isExhibitor;
    }

    /**
     * Follows the same null rules as getIsExhibitor.
     */
    public IsSupplierEnum getIsSupplier() {
        return isSupplier;
    }

    public String getFeaturedListingPs() {
        return featuredListingPs;
    }

    public void setFeaturedListingPs(String featuredListingPs) {
        this.featuredListingPs = featuredListingPs;
    }

    public String getFeaturedListingCs() {
        return featuredListingCs;
    }

    public void setFeaturedListingCs(String featuredListingCs) {
        this.featuredListingCs = featuredListingCs;
    }

    /**
     * Choice
     * (Y, N)
     */
    @SerializedName("isExhibitor")
    private IsExhibitorEnum isExhibitor = null;

    /**
     * Choice
     * (Y, N)
     */
    @SerializedName("isSupplier")
    private IsSupplierEnum isSupplier = null;

    /**
     * Boxed Integer, so a missing productId key leaves null rather than 0.
     */
    @Expose
    @SerializedName("productId")
    private Integer productId;
    @Expose
    @SerializedName("companyName")
    private String companyName;
    @Expose
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("fairSymbol")
    private String fairSymbol;
    @Expose
    @SerializedName("boothNumber")
    private List<BoothNumber> boothNumber = null;
    @Expose
    @SerializedName("productBrand")
    private String productBrand;
    @Expose
    @SerializedName("modelNo")
    private String modelNo;
    @Expose
    @SerializedName("productMediaDetail")
    private List<ProductMediaDetail> productMediaDetail = null;
    @Expose
    @SerializedName("color")
    private String color;
    @Expose
    @SerializedName("packageSize")
    private String packageSize;
    @Expose
    @SerializedName("paymentTerm")
    private String paymentTerm;
    @Expose
    @SerializedName("port")
    private String port;
    @Expose
    @SerializedName("specification")
    private String specification;
    @Expose
    @SerializedName("specificationRaw")
    private String specificationRaw;
    @Expose
    @SerializedName("deliveryTime")
    private String deliveryTime;
    @Expose
    @SerializedName("deliveryUnit")
    private String deliveryUnit;
    @Expose
    @SerializedName("fobPrice")
    private String fobPrice;
    @Expose
    @SerializedName("minOrderQuantity")
    private String minOrderQuantity;
    @Expose
    @SerializedName("isAcceptPayment")
    private String isAcceptPayment;
    /**
     * Starts null and is filled only from JSON or setRootDfcPathId; getRootDfcPathId needs it to
     * be non-null.
     */
    @Expose
    @SerializedName("rootDfcPathId")
    private List<Integer> rootDfcPathId = null;
    @Expose
    @SerializedName("priceDetail")
    private List<PriceDetail> priceDetail = null;
    @Expose
    @SerializedName("dpaDetail")
    private List<DpaDetail> dpaDetail = null;
    /**
     * Each inner list is one path of ids; getDpMainPathDetailLastEntries reads only the final id
     * of each path.
     */
    @Expose
    @SerializedName("dpMainPathDetail")
    private List<List<Integer>> dpMainPathDetail = null;
    @Expose
    @SerializedName("isSmallOrder")
    private String isSmallOrder;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("companyIdUrn")
    private String companyIdUrn;
    @Expose
    @SerializedName("productIdUrn")
    private String productIdUrn;
    @Expose
    @SerializedName("emsOrderNoUrn")
    private String emsOrderNoUrn;
    /**
     * Not bound to any JSON key by annotation; callers fill these two through their setters.
     */
    private String imageUrl;
    private String linkUrl;

    public Integer getProductId() {
        return productId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getFairSymbol() {
        return fairSymbol;
    }

    public void setFairSymbol(String fairSymbol) {
        this.fairSymbol = fairSymbol;
    }

    public List<BoothNumber> getBoothNumber() {
        return boothNumber;
    }

    public void setBoothNumber(List<BoothNumber> boothNumber) {
        this.boothNumber = boothNumber;
    }

    public String getProductBrand() {
        return productBrand;
    }

    public void setProductBrand(String productBrand) {
        this.productBrand = productBrand;
    }



    public String getModelNo() {
        return modelNo;
    }

    public void setModelNo(String modelNo) {
        this.modelNo = modelNo;
    }


    public List<ProductMediaDetail> getProductMediaDetail() {
        return productMediaDetail;
    }

    public void setProductMediaDetail(List<ProductMediaDetail> productMediaDetail) {
        this.productMediaDetail = productMediaDetail;
    }



    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public String getPaymentTerm() {
        return paymentTerm;
    }

    public void setPaymentTerm(String paymentTerm) {
        this.paymentTerm = paymentTerm;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getSpecificationRaw() {
        return specificationRaw;
    }

    public void setSpecificationRaw(String specificationRaw) {
        this.specificationRaw = specificationRaw;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDeliveryUnit() {
        return deliveryUnit;
    }

    public void setDeliveryUnit(String deliveryUnit) {
        this.deliveryUnit = deliveryUnit;
    }

    public String getFobPrice() {
        return fobPrice;
    }

    public void setFobPrice(String fobPrice) {
        this.fobPrice = fobPrice;
    }

    public String getMinOrderQuantity() {
        return minOrderQuantity;
    }

    public void setMinOrderQuantity(String minOrderQuantity) {
        this.minOrderQuantity = minOrderQuantity;
    }

    public String getIsAcceptPayment() {
        return isAcceptPayment;
    }

    public void setIsAcceptPayment(String isAcceptPayment) {
        this.isAcceptPayment = isAcceptPayment;
    }

    /**
     * Joins the ids with commas and no spaces, e.g. [12, 34, 5] gives "12,34,5". An empty list
     * gives an empty string, and a null list throws NullPointerException at size().
     */
    public String getRootDfcPathId() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rootDfcPathId.size(); i++) {
            b.append(rootDfcPathId.get(i));
            // Appends the separator only while another element follows, so the result never ends
            // with a comma.
            if(i<rootDfcPathId.size()-1){
                b.append(",");
            }
        }
        return b.toString();
    }

    public void setRootDfcPathId(List<Integer> rootDfcPathId) {
        this.rootDfcPathId = rootDfcPathId;
    }

    public List<PriceDetail> getPriceDetail() {
        return priceDetail;
    }

    public void setPriceDetail(List<PriceDetail> priceDetail) {
        this.priceDetail = priceDetail;
    }

    public List<DpaDetail> getDpaDetail() {
        return dpaDetail;
    }

    public void setDpaDetail(List<DpaDetail> dpaDetail) {
        this.dpaDetail = dpaDetail;
    }

    /**
     * Returns TBC when the booth list is null and an empty string for an empty list. Otherwise it
     * joins the booth strings with a comma and a space, e.g. entries 1A-01 and 3C-22 give "1A-01,
     * 3C-22".
     */
    public String getBooth() {
        if(boothNumber == null){
            return "TBC";
        }
        Iterator<BoothNumber> iterator = boothNumber.iterator();
        String booth = "";
        // The first entry is taken bare and every later one is prefixed with the separator; a null
        // booth string in a later entry is concatenated as the text null.
        if(iterator.hasNext()){
            BoothNumber boothEntry = iterator.next();
            booth = boothEntry.getBoothNumber();
        }
        while (iterator.hasNext()){
            BoothNumber boothEntry = iterator.next();
            booth += ", " + boothEntry.getBoothNumber();
        }
        return booth;
    }

    public String getIsSmallOrder() {
        return isSmallOrder;
    }

    public void setIsSmallOrder(String isSmallOrder) {
        this.isSmallOrder = isSmallOrder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompanyIdUrn() {
        return companyIdUrn;
    }

    public void setCompanyIdUrn(String companyIdUrn) {
        this.companyIdUrn = companyIdUrn;
    }

    public String getProductIdUrn() {
        return productIdUrn;
    }

    public void setProductIdUrn(String productIdUrn) {
        this.productIdUrn = productIdUrn;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getEmsOrderNoUrn() {
        return emsOrderNoUrn;
    }

    public void setEmsOrderNoUrn(String emsOrderNoUrn) {
        this.emsOrderNoUrn = emsOrderNoUrn;
    }

    public List<List<Integer>> getDpMainPathDetail() {
        return dpMainPathDetail;
    }

    public void setDpMainPathDetail(List<List<Integer>> dpMainPathDetail) {
        this.dpMainPathDetail = dpMainPathDetail;
    }

    /**
     * Takes the last id of each inner path and joins them with commas, e.g. [[1, 2, 3], [4, 5]]
     * gives "3,5". A null outer list throws NullPointerException, and an empty inner list throws
     * IndexOutOfBoundsException from get(-1).
     */
    public String getDpMainPathDetailLastEntries() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < dpMainPathDetail.size(); i++) {
            // The comma goes before every entry except the first, giving the same format as
            // getRootDfcPathId.
            if(i >= 1) b.append(",");
            b.append(dpMainPathDetail.get(i).get(dpMainPathDetail.get(i).size() - 1).toString());
        }
        return b.toString();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Choice
     * (Y, N)
     */
    @JsonAdapter(IsSupplierEnum.Adapter.class)
    public enum IsSupplierEnum {
        /**
         * Each constant stores the exact JSON text it is read from and written as.
         */
        Y("Y"),

        N("N");

        private String value;

        IsSupplierEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Case-sensitive linear match on the stored text; a lowercase y, null or any other text
         * returns null instead of throwing.
         */
        public static IsSupplierEnum fromValue(String text) {
            for (IsSupplierEnum b : IsSupplierEnum.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            return null;
        }

        public static class Adapter extends TypeAdapter<IsSupplierEnum> {
            @Override
            public void write(final JsonWriter jsonWriter, final IsSupplierEnum enumeration) throws IOException {
                // Writes the constant's text as a JSON string, Y or N.
                jsonWriter.value(enumeration.getValue());
            }

            @Override
            public IsSupplierEnum read(final JsonReader jsonReader) throws IOException {
                // An unknown string becomes null through fromValue, so an unexpected value empties
                // the field rather than failing the whole parse.
                String value = String.valueOf(jsonReader.nextString());
                return IsSupplierEnum.fromValue(value);
            }
        }
    }

    /**
     * Choice
     * (Y, N)
     */
    @JsonAdapter(IsExhibitorEnum.Adapter.class)
    public enum IsExhibitorEnum {
        /**
         * Mirrors IsSupplierEnum constant for constant, but the two are separate types, so a value
         * of one cannot be stored in the other's field.
         */
        Y("Y"),

        N("N");

        private String value;

        IsExhibitorEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Uses the same case-sensitive match as IsSupplierEnum.fromValue and returns null when
         * nothing matches.
         */
        public static IsExhibitorEnum fromValue(String text) {
            for (IsExhibitorEnum b : IsExhibitorEnum.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            return null;
        }

        public static class Adapter extends TypeAdapter<IsExhibitorEnum> {
            @Override
            public void write(final JsonWriter jsonWriter, final IsExhibitorEnum enumeration) throws IOException {
                jsonWriter.value(enumeration.getValue());
            }

            @Override
            public IsExhibitorEnum read(final JsonReader jsonReader) throws IOException {
                // An unknown string yields null rather than an exception.
                String value = String.valueOf(jsonReader.nextString());
                return IsExhibitorEnum.fromValue(value);
            }
        }
    }
}
