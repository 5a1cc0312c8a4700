/*
 * Describes one product photo by its upload token (photoId) and local path, plus primary and
 * uploaded flags. DORBEFENFairProductData sends each photo's token when it builds its JSON.
 */
package com.dorbefen.hktdcfair.model.product;

import android.text.TextUtils;

public class DORBEFENFairProductPhotoData {
    private String mPhotoId;
    private String mPhotoPath;
    private boolean mIsPrimary;
    private boolean mIsUploaded;

    public DORBEFENFairProductPhotoData() {
    }

    public DORBEFENFairProductPhotoData(String photoId, String photoPath) {
        mPhotoId = photoId;
        mPhotoPath = photoPath;
        // A photo counts as uploaded when it already has a non-empty id. The setters below do not
        // recompute this, so calling setPhotoId alone leaves isUploaded unchanged.
        mIsUploaded = !TextUtils.isEmpty(mPhotoId);
    }

    public DORBEFENFairProductPhotoData(String photoId, String photoPath, boolean isPrimary) {
        this(photoId, photoPath);
        mIsPrimary = isPrimary;
    }

    public boolean isPrimary() {
        return mIsPrimary;
    }

    public void setIsPrimary(boolean isPrimary) {
        mIsPrimary = isPrimary;
    }

    public boolean isUploaded() {
        return mIsUploaded;
    }

    public void setIsUploaded(boolean isUpload) {
        this.mIsUploaded = isUpload;
    }

    public String getPhotoId() {
        return mPhotoId;
    }

    public void setPhotoId(String photoId) {
        this.mPhotoId = photoId;
    }

    public String getPhotoPath() {
        return mPhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.mPhotoPath = photoPath;
    }
}
