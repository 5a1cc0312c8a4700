/*
 * Turns a badge number and fair parameters into a beacon identity. The constructor computes
 * everything once: a UUID string, and four-digit major and minor parts of the badge number as text
 * and as integers. The getters only return these values.
 */
package com.dorbefen.hktdcfair.utils.beacon;

import android.util.Log;

import java.util.Locale;

public class BadgeBeacon {
    private static final String TAG = "BadgeBeacon";
    private String badgeID;
    private String fairYear;
    private String projectCode;
    private final String baseUUID = "000-0000-0000-0000-000000000002";
    private String uuid;
    private String targetMajor;
    private String targetMinor;
    private Integer intMajor;
    private Integer intMinor;

    BadgeBeacon(String badgeID, String fairYear, String projectCode) {
        this.badgeID = badgeID;
        this.fairYear = fairYear;
        this.projectCode = projectCode;
        this.uuid = String.format("%1$s%2$s%3$s", this.fairYear, this.projectCode, baseUUID);
        // Left-pads the ID with zeros to eight characters and splits it after the fourth. For
        // example, "12345" becomes "00012345", giving major "0001" (1) and minor "2345" (2345).
        // Longer IDs put every extra character in the minor. Non-numeric IDs make parseInt throw
        // NumberFormatException.
        this.targetMajor = String.format("%8s", this.badgeID).replace(' ', '0').substring(0, 4);
        this.targetMinor = String.format("%8s", this.badgeID).replace(' ', '0').substring(4);
        this.intMajor = Integer.parseInt(targetMajor);
        this.intMinor = Integer.parseInt(targetMinor);

        Log.d(TAG, String.format(Locale.ENGLISH, "Beacon: badgeID %s <%s %d %d>",
                this.badgeID, this.uuid, this.intMajor, this.intMinor));
    }

    public String getBadgeID() {
        return badgeID;
    }

    public String getUUID() {
        return uuid;
    }

    public String getTargetMajor() {
        return targetMajor;
    }

    public String getTargetMinor() {
        return targetMinor;
    }

    public Integer getIntMajor() {
        return intMajor;
    }

    public Integer getIntMinor() {
        return intMinor;
    }
}
