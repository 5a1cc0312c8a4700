/*
 * Describes one business card image in the ORMLite table business_card_image: which owner and
 * contact it belongs to, where the image file is, and its order among that contact's images. The
 * same fields can also travel between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel handle the same five fields in the same order.
 */
package com.dorbefen.hktdcfair.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "business_card_image")
public class DORBEFENFairEBusinessCardImageBean implements Parcelable {

    /**
     * Column names for ORMLite queries. IMAGEPAHT keeps its spelling, but its value "imagePath"
     * matches the field.
     */
    public static final String CREATETIME = "createTime";
    public static final String OWNERSSOID = "ownerSSOId";
    public static final String CONTACTSSOID = "contactSSOId";
    public static final String IMAGEPAHT = "imagePath";
    public static final String IMAGEORDER = "imageOrder";
    /**
     * Android uses this CREATOR to rebuild beans from a Parcel through the protected Parcel
     * constructor.
     */
    public static final Creator<DORBEFENFairEBusinessCardImageBean> CREATOR = new Creator<DORBEFENFairEBusinessCardImageBean>() {
        @Override
        public DORBEFENFairEBusinessCardImageBean createFromParcel(Parcel in) {
            return new DORBEFENFairEBusinessCardImageBean(in);
        }

        @Override
        public DORBEFENFairEBusinessCardImageBean[] newArray(int size) {
            return new DORBEFENFairEBusinessCardImageBean[size];
        }
    };
    /**
     * createTime is the id column, so each image needs a distinct creation string, or a new image
     * maps to the same row as an existing one.
     */
    @DatabaseField(id = true)
    private String createTime;
    @DatabaseField
    private String ownerSSOId;
    @DatabaseField
    private String contactSSOId;
    @DatabaseField
    private String imagePath;
    /**
     * Position of this image among a contact's images, exposed through getImageorder and
     * setImageorder.
     */
    @DatabaseField
    private int imageOrder;


    public DORBEFENFairEBusinessCardImageBean() {

    }

    public DORBEFENFairEBusinessCardImageBean(String createTime, String ownerSSOId, String contactSSOId, String imagePath, int order) {
        this.createTime = createTime;
        this.ownerSSOId = ownerSSOId;
        this.contactSSOId = contactSSOId;
        this.imagePath = imagePath;
        this.imageOrder = order;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (four strings, then the int), so
     * reordering one method breaks the other.
     */
    protected DORBEFENFairEBusinessCardImageBean(Parcel in) {
        createTime = in.readString();
        ownerSSOId = in.readString();
        contactSSOId = in.readString();
        imagePath = in.readString();
        imageOrder = in.readInt();
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOwnerSSOId() {
        return ownerSSOId;
    }

    public void setOwnerSSOId(String ownerSSOId) {
        this.ownerSSOId = ownerSSOId;
    }

    public String getContactSSOId() {
        return contactSSOId;
    }

    public void setContactSSOId(String contactSSOId) {
        this.contactSSOId = contactSSOId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getImageorder() {
        return imageOrder;
    }

    public void setImageorder(int imageOrder) {
        this.imageOrder = imageOrder;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(createTime);
        dest.writeString(ownerSSOId);
        dest.writeString(contactSSOId);
        dest.writeString(imagePath);
        dest.writeInt(imageOrder);
    }
}
