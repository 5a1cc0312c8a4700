/*
 * Holds the contact details of one electronic business card and lets them pass between Android
 * components as a Parcelable. An instance is built in one of three ways: by parsing vCard text
 * line by line, by copying a contact profile bean, or by reading a Parcel. The Parcel constructor
 * and writeToParcel must keep the same field order. The vCard parser relies on private helpers
 * that remove escapes, split on semicolons while respecting escaped ones, and capture text with a
 * regex. getSalutation and getRegion prefer names looked up from the stored numeric ids, and fall
 * back to the parsed or copied text when an id is not a number or the country is unknown.
 */
package com.dorbefen.hktdcfair.model.ebusiness;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dorbefen.hktdcfair.model.bean.DORBEFENFairUserContactProfileInfoBean;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.lanritro.content.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DORBEFENFairEbusinessCardDetailInfo implements Parcelable {

    /**
     * Required by Parcelable so the platform can rebuild instances; createFromParcel delegates to
     * the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public DORBEFENFairEbusinessCardDetailInfo createFromParcel(Parcel parcel) {
            return new DORBEFENFairEbusinessCardDetailInfo(parcel);
        }

        @Override
        public DORBEFENFairEbusinessCardDetailInfo[] newArray(int i) {
            return new DORBEFENFairEbusinessCardDetailInfo[i];
        }
    };

    private String ssoId;
    private String scanDate;
    private String firstName;
    private String lastName;
    private String avatar;
    private String salutation;
    private String position;
    private String company;
    private String region;
    private String officeAdress;
    private String telephone;
    private String mobile;
    private String email;
    private String website;
    /**
     * Stays null when built from vCard text without an x-whatsapp line; writeToParcel turns null
     * into false.
     */
    private Boolean showWhatsApp;
    private String tags;
    private String notes;
    private String salutationId;
    private String countryId;
    private String provinceSid;
    private String citySid;




    /**
     * Each line is matched by its prefix and the first matching branch wins. Lines with no known
     * prefix are ignored, so a field without a matching line keeps null.
     */
    public DORBEFENFairEbusinessCardDetailInfo(String vCardStr){
        String[] lines = vCardStr.split(System.getProperty("line.separator"));
        for(String line : lines){

            // N lines are not unescaped here because splitLine needs the escaped "\;" to tell a
            // literal semicolon from a part separator, and it unescapes each part itself.
            if(!line.startsWith("N:"))
                line = unEscapeVcard(line);

            Log.i("robin 34 :", line);
            // The captured id is passed through Utils.decodeSSOID before it is stored.
            if(line.startsWith("x-dorbefenUid:"))
                ssoId = Utils.decodeSSOID(getMatchString(line, "x-dorbefenUid:(.*)"));
            else if(line.startsWith("N:")){
                // N parts are family;given;additional;prefix, so index 1 is the first name, 0 the
                // last name and 3 the salutation. Needs at least four parts; splitLine keeps
                // trailing empty parts.
                ArrayList<String> values = splitLine(line.replace("N:", ""));
                firstName = values.get(1);
                lastName = values.get(0);
                salutation = values.get(3);
            }else if(line.startsWith("TITLE:")){
                position = getMatchString(line, "TITLE:(.*)");
            }else if(line.startsWith("ORG:")){
                company = getMatchString(line, "ORG:(.*)");
                // Drops a trailing semicolon, e.g. "Acme;" becomes "Acme".
                if (company.endsWith(";"))
                    company = company.substring(0, company.length() -1);
            }else if(line.startsWith("ADR;")){
                // The regex skips the first two ADR parts after the colon, so values holds street,
                // locality, region, postal code and country. For example, "ADR;TYPE=WORK:;;1 Main
                // St;Town;State;123;Land" gives [1 Main St, Town, State, 123, Land]. Padding to
                // five parts keeps the get calls below in range when trailing parts are missing.
                ArrayList<String> values = splitLine(getMatchString(line,"ADR;.*:;;(.+)"));
                while (values.size() < 5) values.add("");

                // Orders the region from widest to narrowest and leaves out blank parts. The
                // example above gives "Land, State, Town" and an officeAdress of "1 Main St".
                region = values.get(4) + ((isOnlySpace(values.get(2)))?"":", " + values.get(2)) +(isOnlySpace(values.get(1))? "": ", " + values.get(1)) ;
                officeAdress = (isOnlySpace(values.get(0)))?null:values.get(0);
            }else if(line.startsWith("TEL;") && line.toUpperCase().contains("TYPE=HOME")){
                telephone = getMatchString(line, "TEL;[^:]*:(.+)");
            }else if(line.startsWith("TEL;") && line.toUpperCase().contains("TYPE=WORK")){
                mobile = getMatchString(line, "TEL;[^:]*:(.+)");
            }else if(line.startsWith("EMAIL")){
                email = getMatchString(line, "EMAIL[^:]*:(.*)");
            }else if(line.startsWith("item1.URL")){
                String url = getMatchString(line, "[^:]*:(.*)");
                website = ((isOnlySpace(url))?null:url);
            }else if( line.startsWith("URL:")){
                String url = getMatchString(line, "URL:(.*)");
                website = ((isOnlySpace(url))?null:url);
            }
            else if(line.startsWith("x-whatsapp:")){
                String value = getMatchString(line, "x-whatsapp:(.*)");
                // Accepts "1" or "true" in any casing; any other value gives false.
                showWhatsApp = "1".equals(value) || Boolean.parseBoolean(value);
            }else if(line.startsWith("x-dorbefen-saluationid:")){
                salutationId = getMatchString(line, "x-dorbefen-saluationid:(.*)");
            }else if(line.startsWith("x-dorbefen-countryid:")){
                countryId = getMatchString(line, "x-dorbefen-countryid:(.*)");
            }else if(line.startsWith("x-dorbefen-provinceid:")){
                provinceSid = getMatchString(line, "x-dorbefen-provinceid:(.*)");
            }else if(line.startsWith("x-dorbefen-cityid:")){
                citySid = getMatchString(line, "x-dorbefen-cityid:(.*)");
            }

        }
        // scanDate is the current time in epoch milliseconds as a decimal string. avatar, tags and
        // notes start empty because the vCard carries none of them.
        this.scanDate = String.valueOf(new Date().getTime());
        this.avatar = "";
        this.tags = "";
        this.notes = "";
    }

    /**
     * Copies every field straight from the bean with no parsing, so each value, null included, is
     * kept as the bean holds it.
     */
    public DORBEFENFairEbusinessCardDetailInfo(DORBEFENFairUserContactProfileInfoBean item){
        this.ssoId = item.getContactSSOId();
        this.scanDate = item.getScanDate();
        this.firstName  = item.getFirstName();
        this.lastName  = item.getLastName();
        this.avatar  = item.getAvatar();
        this.salutation  = item.getSalutation();
        this.position  = item.getPosition();
        this.company  = item.getCompany();
        this.region  = item.getRegion();
        this.officeAdress  = item.getOfficeAddress();
        this.telephone  =item.getTelephone();
        this.mobile  = item.getMobile();
        this.email  = item.getEmail();
        this.website  = item.getWebsite();
        this.showWhatsApp = item.getShowWhatsApp();
        this.tags  = item.getTags();
        this.notes  = item.getNotes();
        this.salutationId = item.getSalutationId();
        this.countryId = item.getCountryId();
        this.provinceSid = item.getProvinceSid();
        this.citySid = item.getCitySid();
    }

    /**
     * Only plain spaces are removed before the empty check, so a tab or a newline counts as
     * content.
     */
    private Boolean isOnlySpace(String check){

        if(check.replaceAll(" ","").isEmpty()){
            return true;
        }else
            return false;
    }


    /**
     * Returns capture group 1 of the first match found anywhere in target, or an empty string when
     * nothing matches. Every pattern passed in from this class has a group.
     */
    private String getMatchString(String target, String pattern){

        target.replace("\\","\\\\");
        Pattern p  = Pattern.compile(pattern);
        Matcher   m  = p.matcher(target);//查找符合规则的子串
        if(m.find()){
            return  m.group(1);//返回第一个分组
        }else{
            return "";

        }
    }
    /**
     * Turns the vCard escapes for colon, semicolon, comma and backslash back into the plain
     * characters.
     */
    private String unEscapeVcard(String value){
        return value.replace("\\:",":").replace("\\;",";").replace("\\,",",").replace("\\\\","\\");
    }

    /**
     * Splits on semicolons and treats a part that ends in a backslash as an escaped semicolon,
     * joining it with the next part; the limit of -1 keeps trailing empty parts. For "a\;b;c", the
     * split gives "a\", "b" and "c". The first part is carried as "a\;", then joined into "a\;b"
     * and unescaped to "a;b", so the result is ["a;b", "c"].
     */
    private ArrayList<String> splitLine(String target){
        String[] values = target.split(";", -1);
        ArrayList<String> results = new ArrayList();
        String notFinished = "";
        for(String value : values){

            String unfiltered = notFinished + (value.replace("\\;", ";"));
            if(value.endsWith("\\")){
                notFinished = unfiltered + ";";
            }else {
                results.add(unEscapeVcard(unfiltered));
                notFinished = "";
            }
        }
        return results;
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any change to one must
     * be mirrored in the other. The WhatsApp flag always comes back as a non-null Boolean.
     */
    public DORBEFENFairEbusinessCardDetailInfo(Parcel in) {
        this.ssoId = in.readString();

        this.scanDate = in.readString();
        this.firstName  = in.readString();
        this.lastName  = in.readString();
        this.avatar  = in.readString();
        this.salutation  = in.readString();
        this.position  = in.readString();
        this.company  = in.readString();
        this.region  = in.readString();
        this.officeAdress  = in.readString();
        this.telephone  =in.readString();
        this.mobile  = in.readString();
        this.email  = in.readString();
        this.website  = in.readString();
        this.showWhatsApp = in.readByte() != 0;
        this.tags  = in.readString();
        this.notes  = in.readString();
        this.salutationId = in.readString();
        this.countryId = in.readString();
        this.provinceSid = in.readString();
        this.citySid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ssoId);
        parcel.writeString(scanDate);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(avatar);
        parcel.writeString(salutation);
        parcel.writeString(position);
        parcel.writeString(company);
        parcel.writeString(region);
        parcel.writeString(officeAdress);
        parcel.writeString(telephone);
        parcel.writeString(mobile);
        parcel.writeString(email);
        parcel.writeString(website);
        // A null showWhatsApp is written as false.
        parcel.writeByte((byte) (Boolean.TRUE.equals(showWhatsApp) ? 1 : 0));
        parcel.writeString(tags);
        parcel.writeString(notes);
        parcel.writeString(salutationId);
        parcel.writeString(countryId);
        parcel.writeString(provinceSid);
        parcel.writeString(citySid);
    }

    public String getSsoId() {
        return ssoId;
    }

    public String getScanDate() {
        return scanDate;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * When salutationId parses to 1 or more, looks up the entry at index id minus one, so "2"
     * reads entry 1. An id below 1, or a null or non-numeric id, falls back to the stored
     * salutation text.
     */
    public String getSalutation() {
        try {
            int _salutationId = Integer.parseInt(salutationId);
            if(_salutationId < 1)
                return salutation;
            return DORBEFENFairContentUtils.getSalutationName(_salutationId - 1);
        }catch (NumberFormatException e){
            Log.e("robin 236 salutation", "" + e);
        }
        return salutation;
    }

    public String getPosition() {
        return position;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Builds "country, state, city" from the stored ids; for example, country "A", state "B" and
     * an empty city name give "A, B". A non-numeric countryId, or a lookup result of "Unknown
     * Country", returns the stored region text instead. A failed state or city parse only leaves
     * that part out.
     */
    public String getRegion() {
        String countryName;
        String stateName = "";
        String cityName = "";

        try {
            countryName = DORBEFENFairContentUtils.getCountryName(Integer.parseInt(countryId));
        }catch (NumberFormatException e){
            return region;
        }

        try {
            // The state lookup is keyed by the country and province ids, and the city lookup below
            // by the province and city ids.
            stateName = DORBEFENFairContentUtils.getStateOrCityName(Integer.parseInt(countryId), Integer.parseInt(provinceSid), false);
        }catch (NumberFormatException e){
            Log.i("robin 258 :",   countryId + " " + provinceSid);
        }

        try {
            cityName = DORBEFENFairContentUtils.getStateOrCityName(Integer.parseInt(provinceSid), Integer.parseInt(citySid), true);

        }catch (NumberFormatException e){
            Log.i("robin 263 :",   provinceSid + " " + citySid);
        }

        if ("Unknown Country".equals(countryName)) {
            return region;
        }

        return countryName + ((stateName.isEmpty())?"":(", " + stateName)) + ((cityName.isEmpty())?"":(", " + cityName));
    }


    public String getOfficeAdress() {
        return officeAdress;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public Boolean getShowWhatsApp() {
        return showWhatsApp;
    }

    public String getTags() {
        return tags;
    }

    public String getNotes() {
        return notes;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSalutationId() {
        return salutationId;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getProvinceSid() {
        return provinceSid;
    }

    public String getCitySid() {
        return citySid;
    }
}
