/*
 * Event model built from parsed XML values. The constructor stores the plain fields, turns the two
 * date strings into Date objects with Utils.parseDate, and then calls formatDetailList. That
 * method pulls speaker and venue rows out of the detail list and joins their text into single
 * strings, so those rows do not appear in getDetailList. getSpeaker and getLocation return an
 * empty string instead of null.
 */
package com.dorbefen.hktdcfair.model.event;

import android.text.TextUtils;

import com.lanritro.content.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DORBEFENFairEventXMLData {

    public static String DIVIDE_CHAR = "<br/>";
    /**
     * Separator placed between joined speaker entries and between joined venue entries.
     */
    public static String DIVIDR_CHAR_2 = "<br/><br/>";

    private String mEventId;
    private String mLanguageCode;
    private String mEventGroupName;
    private String mTitle;
    private String mSpeaker;
    private String mLocation;
    private String mRegistrationUrl;
    private Date mStartDate;
    private Date mEndDate;
    private Boolean mIsHighlight;
    private String mEventImage;
    private List<DORBEFENFairEventDetailXMLData> mDetailList;

    public DORBEFENFairEventXMLData(
            String languageCode, String eventGroupName, String eventId, String title,
            String startDate, String endDate, String registationUrl, Boolean isHighlight,
            String eventImage, List<DORBEFENFairEventDetailXMLData> detailList
    ) {
        mEventGroupName = eventGroupName;
        mTitle = title;
        mEventId = eventId;
        mLanguageCode = languageCode;
        mRegistrationUrl = registationUrl;
        // The raw start and end strings are not kept; only the parsed results are stored.
        mStartDate = Utils.parseDate(startDate);
        mEndDate = Utils.parseDate(endDate);
        mIsHighlight = isHighlight;
        mEventImage = eventImage;
        // Runs last, after every plain field is set; a null detailList throws NullPointerException
        // here because the for-each loop dereferences it.
        formatDetailList(detailList);
    }

    public String getExtraDetails() {
        return null;
    }

    /**
     * Rebuilds mDetailList, mSpeaker and mLocation from scratch on each call. The speaker test
     * runs first, so a row whose title matches both keyword sets is counted as a speaker. Example:
     * rows titled "Speakers" (body "A"), "Speakers" (body "B"), "Venue" and "Remarks" give
     * mSpeaker "A<br/><br/>B", mLocation set to the venue body, and mDetailList holding only the
     * "Remarks" row.
     */
    public void formatDetailList(List<DORBEFENFairEventDetailXMLData> detailList) {
        mDetailList = new ArrayList<>();
        List<String> speakerList = new ArrayList<>();
        List<String> locationList = new ArrayList<>();

        for (DORBEFENFairEventDetailXMLData data : detailList) {
            if (data.isTypeSpeaker()) {
                speakerList.add(data.getDetailContentText());
            } else if (data.isTypeLocation()) {
                locationList.add(data.getDetailContentText());
            } else {
                mDetailList.add(data);
            }
        }
        // With no matching rows, TextUtils.join on an empty list yields "", not null.
        mSpeaker = TextUtils.join(DIVIDR_CHAR_2, speakerList);
        mLocation = TextUtils.join(DIVIDR_CHAR_2, locationList);
    }

    public String getEventGroupName() {
        return mEventGroupName;
    }

    public String getEventId() {
        return mEventId;
    }

    public String getTitle() {
        return mTitle;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public String getSpeaker() {
        return mSpeaker == null ? "" : mSpeaker;
    }

    public String getLocation() {
        return mLocation == null ? "" : mLocation;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public String getRegistrationUrl() {
        return mRegistrationUrl;
    }

    public Boolean getIsHighlight() {
        return mIsHighlight;
    }

    public String getEventImage() {
        return mEventImage;
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter this event.
     */
    public List<DORBEFENFairEventDetailXMLData> getDetailList() {
        return mDetailList;
    }
}
