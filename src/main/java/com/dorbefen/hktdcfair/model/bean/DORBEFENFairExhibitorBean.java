/*
 * Holds one exhibitor of one fair, both as a row of the fair_exhibitors table and as a Parcelable
 * that Android can pass between components. The main constructor flattens a fair package and the
 * exhibitor data into plain strings: booth names joined with commas, address lines joined with
 * newlines, and a search string built from name, booths and English country name. Bookmark, note
 * and enquiry fields start empty and are changed later through setters. writeToParcel and the
 * Parcel constructor must keep the same field order, because a Parcel carries values by position
 * only.
 */
package com.dorbefen.hktdcfair.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorbefen.hktdcfair.model.exhibitor.DORBEFENFairExhibitorBoothData;
import com.dorbefen.hktdcfair.model.exhibitor.DORBEFENFairExhibitorData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairPackageIdentifier;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "fair_exhibitors")
public class DORBEFENFairExhibitorBean implements Parcelable {
    /**
     * Separates the fascia name, booth list and country name inside searchField.
     */
    private static final String CONCAT_TAG = "!DIV!";
    /**
     * Joins address lines into the single address column, and getAddress returns the joined text.
     */
    private static final String SPLIT_TAG = "\n";
    /**
     * Column names for queries; FIELD_EXHIBITORID and FIELD_EMSORDERNO name the same column,
     * emsorderno, which is the table's id.
     */
    public static final String FIELD_FAIRID = "packageidentifier";
    public static final String FIELD_FAIRCODE = "fairCode";
    public static final String FIELD_FISCALYEAR = "fiscalyear";
    public static final String FIELD_COMPANYURN = "companyurn";
    public static final String FIELD_EXHIBITORID = "emsorderno";
    public static final String FIELD_EMSORDERNO = "emsorderno";
    public static final String FIELD_FASCIANAME = "fasciaName";
    public static final String FIELD_URL_EN = "urlEn";
    public static final String FIELD_URL_SC = "urlSc";
    public static final String FIELD_URL_TC = "urlTc";
    public static final String FIELD_ISSOZ = "isSOZ";
    public static final String FIELD_COUNTRY = "countryId";
    public static final String FIELD_SEARCHFIELD = "searchField";
    public static final String FIELD_BOOTHNAME_SC = "boothName";
    public static final String FIELD_PRODUCTCATS = "productcats";
    public static final String FIELD_TEL = "tel";
    public static final String FIELD_FAX = "fax";
    public static final String FIELD_VERSION = "version";
    public static final String FIELD_NOTE = "note";
    public static final String FIELD_BOOKMARK_TAG = "isBookmarked";
    public static final String FIELD_BOOKMARK_TIME = "bookmarkTime";
    public static final String FIELD_ENQUIRE_TIME = "enquireTime";

    @DatabaseField
    private String packageidentifier;
    @DatabaseField
    private String fairCode;
    @DatabaseField
    private String fiscalyear;
    @DatabaseField
    private String companyurn;
    /**
     * Primary key of the table, so each order number maps to at most one row; getExhibitorId and
     * getEmsorderno both return it.
     */
    @DatabaseField(id = true)
    private String emsorderno;
    @DatabaseField
    private String fasciaName;
    /**
     * Comes from the constructor argument, not from the exhibitor data.
     */
    @DatabaseField
    private float version;
    @DatabaseField
    private String urlEn;
    @DatabaseField
    private String urlSc;
    @DatabaseField
    private String urlTc;
    @DatabaseField
    private boolean isSOZ;
    @DatabaseField
    private String countryId;
    /**
     * Built once in the constructor from other fields and has no setter, so nothing here rebuilds
     * it.
     */
    @DatabaseField
    private String searchField;
    /**
     * Comma-joined English booth names, or null when the data had no booths.
     */
    @DatabaseField
    private String boothName;
    @DatabaseField
    private String productcats;
    @DatabaseField
    private String tel;
    @DatabaseField
    private String fax;
    /**
     * Address lines joined with SPLIT_TAG, or an empty string when the data had none.
     */
    @DatabaseField
    private String address;
    @DatabaseField
    private String note;
    /**
     * Per-user state not taken from the exhibitor data: the data constructor leaves isBookmarked
     * false and both times at 0.
     */
    @DatabaseField
    private boolean isBookmarked;
    @DatabaseField
    private long bookmarkTime;
    @DatabaseField
    private long enquireTime;

    public String getExhibitorId() {
        return emsorderno;
    }

    public boolean isBookmarked() {
        return isBookmarked;
    }

    /**
     * True only for a non-null, non-empty note, so an empty string counts as no note.
     */
    public boolean isTakenNote() {
        return note != null && note.length() > 0;
    }

    public void setBookmarked(boolean bookmarked) {
        isBookmarked = bookmarked;
    }

    public long getBookmarkTime() {
        return bookmarkTime;
    }

    public void setBookmarkTime(long bookmarkTime) {
        this.bookmarkTime = bookmarkTime;
    }

    public DORBEFENFairExhibitorBean() {

    }

    /**
     * Copies the fair identity from the package and the exhibitor details from the data, and reads
     * each booth and address list once to flatten it into one string.
     */
    public DORBEFENFairExhibitorBean(DORBEFENFairFairPackageIdentifier fairPackage, DORBEFENFairExhibitorData data, float version) {
        this.packageidentifier = fairPackage.getFairIdentifier();
        this.fairCode = fairPackage.getFairCode();
        this.fiscalyear = fairPackage.getFiscalyear();
        this.version = version;
        this.companyurn = data.getCompanyurn();
        this.emsorderno = data.getEmsorderno();
        this.fasciaName = data.getFascianame();
        this.urlEn = data.getUrl("en");
        this.urlSc = data.getUrl("sc");
        this.urlTc = data.getUrl("tc");
        this.isSOZ = data.isSOZ();
        this.bookmarkTime = 0;
        this.enquireTime = 0;
        this.countryId = data.getCountry();
        String countryName = DORBEFENFairContentUtils.getEnglishCountryName(data.getCountry());
        ArrayList<String> boothArrayList = new ArrayList<String>();
        // Only English booth names are requested, so only those reach boothName and searchField.
        List<DORBEFENFairExhibitorBoothData> booths = data.getBooths("en");
        if (booths != null && booths.size() > 0) {
            for (int i = 0; i < booths.size(); i++) {
                boothArrayList.add(booths.get(i).getName());
            }
            this.boothName = TextUtils.join(",", boothArrayList);
        }
        // With no booths, boothName is still null here, so the middle part is written empty,
        // e.g. "ABC Ltd!DIV!!DIV!Japan".
        this.searchField = this.fasciaName + CONCAT_TAG + (this.boothName != null ? this.boothName : "") + CONCAT_TAG + countryName;
        this.productcats = data.getProductcats();
        this.tel = data.getTel();
        this.fax = data.getFax();
        // An empty list gives "" rather than null; two lines such as "Unit 1" and "Tower A" are
        // stored as one string with a newline between them.
        if(data.getAddress().size() == 0)
            address = "";
        else {
            address = data.getAddress().get(0);
            for (int i = 1; i < data.getAddress().size(); i++)
                address = address + SPLIT_TAG + data.getAddress().get(i);
        }
    }

    public String getFairIdentifier() {
        return packageidentifier;
    }

    public void setFairIdentifier(String identifier) {
        this.packageidentifier = identifier;
    }

    /**
     * Removes every occurrence of fairCode from the package identifier, e.g. identifier "ABC123"
     * with fairCode "ABC" gives "123". Both fields must be non-null, because String.replace throws
     * on a null target.
     */
    public String getComingFiscalyear() {
        return packageidentifier.replace(fairCode, "");
    }

    public String getFairCode() {
        return fairCode;
    }

    public String getFiscalyear() {
        return fiscalyear;
    }

    public String getCompanyurn() {
        return companyurn;
    }

    public String getEmsorderno() {
        return emsorderno;
    }

    public String getFasciaName() {
        return fasciaName;
    }

    /**
     * "sc" and "tc" pick their own URL; any other value, null included, falls back to the English
     * URL.
     */
    public String getUrl(String lang) {
        if ("sc".equals(lang)) {
            return urlSc;
        } else if ("tc".equals(lang)) {
            return urlTc;
        }
        return urlEn;
    }

    public boolean isSOZ() {
        return isSOZ;
    }

    public String getCountryId() {
        return countryId;
    }

    /**
     * Re-joins the stored list with a comma and a space for display, e.g. "1A-01,3B-12" becomes
     * "1A-01, 3B-12"; with no booths it returns an empty string.
     */
    public String getBoothListString() {
        if(boothName != null){
            return TextUtils.join(", ", boothName.split(","));
        }
        return "";
    }

    public String getProductcats() {
        return productcats;
    }

    public String getTel() {
        return tel;
    }

    public String getFax() {
        return fax;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getEnquireTime() {
        return enquireTime;
    }

    public void setEnquireTime(long enquireTime) {
        this.enquireTime = enquireTime;
    }

    public String getAddress() {
        return address;
    }

    // Parcelable
    public DORBEFENFairExhibitorBean(Parcel in) {
        // Reads in exactly the order writeToParcel writes; each boolean arrives as one byte, where
        // any non-zero value means true.
        companyurn = in.readString();
        packageidentifier = in.readString();
        emsorderno = in.readString();
        fasciaName = in.readString();
        fairCode = in.readString();
        fiscalyear = in.readString();
        version = in.readFloat();
        urlEn = in.readString();
        // urlTc comes before urlSc both here and in writeToParcel; moving one without the other
        // would swap the two URLs.
        urlTc = in.readString();
        urlSc = in.readString();
        isSOZ = in.readByte() != 0;
        countryId = in.readString();
        searchField = in.readString();
        boothName = in.readString();
        productcats = in.readString();
        tel = in.readString();
        fax = in.readString();
        address = in.readString();
        note = in.readString();
        isBookmarked = in.readByte() != 0;
        bookmarkTime = in.readLong();
        enquireTime = in.readLong();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same fields the Parcel constructor reads, in the same order, with booleans
        // sent as 1 or 0.
        dest.writeString(companyurn);
        dest.writeString(packageidentifier);
        dest.writeString(emsorderno);
        dest.writeString(fasciaName);
        dest.writeString(fairCode);
        dest.writeString(fiscalyear);
        dest.writeFloat(version);
        dest.writeString(urlEn);
        dest.writeString(urlTc);
        dest.writeString(urlSc);
        dest.writeByte((byte) (isSOZ ? 1 : 0));
        dest.writeString(countryId);
        dest.writeString(searchField);
        dest.writeString(boothName);
        dest.writeString(productcats);
        dest.writeString(tel);
        dest.writeString(fax);
        dest.writeString(address);
        dest.writeString(note);
        dest.writeByte((byte) (isBookmarked ? 1 : 0));
        dest.writeLong(bookmarkTime);
        dest.writeLong(enquireTime);
    }

    /**
     * Lets Android rebuild beans, and arrays of them, from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public DORBEFENFairExhibitorBean createFromParcel(Parcel in) {
            return new DORBEFENFairExhibitorBean(in);
        }

        @Override
        public DORBEFENFairExhibitorBean[] newArray(int size) {
            return new DORBEFENFairExhibitorBean[size];
        }
    };
}
