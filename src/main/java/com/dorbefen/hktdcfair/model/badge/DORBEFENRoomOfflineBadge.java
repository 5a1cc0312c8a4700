/*
 * Holds a badge kept for offline display: an int id, the raw QR code text, a display name and an
 * expiry date. It has plain getters and setters and no logic of its own. Unlike the main badge,
 * the QR code is kept as text rather than image bytes.
 */
package com.dorbefen.hktdcfair.model.badge;

import java.util.Date;

public class DORBEFENRoomOfflineBadge {
    private static final String TAG = "DORBEFENRoomOfflineBadge";
    private int id;
    private String qrCodeString;
    private String displayName;
    private Date expireDate;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getQrCodeString() {
        return qrCodeString;
    }

    public void setQrCodeString(String qrCodeString) {
        this.qrCodeString = qrCodeString;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String badgeName) {
        this.displayName = badgeName;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date date) {
        this.expireDate = date;
    }
}
