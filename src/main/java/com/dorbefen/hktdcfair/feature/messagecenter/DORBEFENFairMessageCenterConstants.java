/*
 * Holds fixed message center codes, namely integer actions 0 to 3 and short string type codes.
 */
package com.dorbefen.hktdcfair.feature.messagecenter;

/**
 *
 * <p>Description: A constants file for Message Center used </p>
 */
public class DORBEFENFairMessageCenterConstants {
    /**
     * Action codes are distinct consecutive ints, so each can serve as its own switch case.
     */
    public static final int ACTION_DEFAULT = 0;
    public static final int ACTION_SMALL_ORDER_MANAGEMENT = 1;
    public static final int ACTION_SMALL_ORDER_MESSAGE = 2;
    public static final int ACTION_REPLY = 3;

    /**
     * Type codes compare as case-sensitive strings, and TYPE_SOEN and TYPE_SOCON mix cases, so any
     * equals check must match that case exactly.
     */
    public static final String TYPE_RFQ = "RFQ";
    public static final String TYPE_MC = "MC";
    public static final String TYPE_MM = "MM";
    public static final String TYPE_DIY = "DIY";
    public static final String TYPE_BES = "BES";
    public static final String TYPE_CEX = "CEX";
    public static final String TYPE_EN = "EN";
    public static final String TYPE_QR = "QR";
    public static final String TYPE_EMS = "EMS";
    public static final String TYPE_EMG = "EMG";
    public static final String TYPE_SOEN = "soEN";
    public static final String TYPE_SOCON = "soCON";
    public static final String TYPE_SOZ = "SOZ";
    public static final String TYPE_FL = "FL";
}
