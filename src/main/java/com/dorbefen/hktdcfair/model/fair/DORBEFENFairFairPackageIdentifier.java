/*
 * Names a fair package by fair code, name, fiscal years and language, and turns these into
 * identifier strings and storage paths. Instances come either from createIdentifier, which copies
 * the fields from fair data, or from a Parcel through CREATOR. The package path joins the content
 * store's fair package directory with the identifier built from the coming fiscal year; the
 * original path uses the current fiscal year instead.
 */
package com.dorbefen.hktdcfair.model.fair;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanritro.content.ContentStore;

public class DORBEFENFairFairPackageIdentifier implements Parcelable
{
	private String mFairCode;
	private String mComingFiscalyear;
	private String mFiscalyear;
	private String mLanguage;
	private String mFairName;
	
	public static DORBEFENFairFairPackageIdentifier createIdentifier(DORBEFENFairFairData fairData, String language)
	{
		return new DORBEFENFairFairPackageIdentifier(fairData.getFairCode(), fairData.getFairName(), fairData.getFiscalyear(), fairData.getComingFiscalyear(), language);
	}
	
	private DORBEFENFairFairPackageIdentifier(String fairCode, String fairName, String fiscalyear, String comingFiscalyear, String language)
	{
		mFairCode = fairCode;
		mFairName = fairName;
		mFiscalyear = fiscalyear;
		mLanguage = language;
		mComingFiscalyear = comingFiscalyear;
	}
	
	public DORBEFENFairFairPackageIdentifier(Parcel in)
	{
		// Reads the fields in exactly the order writeToParcel writes them; changing one order
		// without the other shuffles the values between fields.
		mFairCode = in.readString();
		mFairName = in.readString();
		mFiscalyear = in.readString();
		mComingFiscalyear = in.readString();
		mLanguage = in.readString();
	}
	
	public String getFairIdentifier() {
		// Plain concatenation with no separator, so code "AB" and year "12" give "AB12"; a null
		// part appears as "null".
		return mFairCode + mComingFiscalyear;
	}
	
	public String getOriginalFairIdentifier() 
	{
		return mFairCode + mFiscalyear;
	}

	public String getFairCode() {
		return mFairCode;
	}

	public String getFiscalyear() {
		return mFiscalyear;
	}
	
	public String getComingFiscalyear() {
		return mComingFiscalyear;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public String getFairName() {
		return mFairName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(mFairCode);
		dest.writeString(mFairName);
		dest.writeString(mFiscalyear);
		dest.writeString(mComingFiscalyear);
		dest.writeString(mLanguage);
	}

	public String getPackagePath() {
		// Appends the identifier directly to the returned directory string and adds no separator.
		return ContentStore.getFairPackagePath() + getFairIdentifier();
	}

	public String getOriginalPackagePath() {
		return ContentStore.getFairPackagePath() + getOriginalFairIdentifier();
	}

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
        public DORBEFENFairFairPackageIdentifier createFromParcel(Parcel in) {
            return new DORBEFENFairFairPackageIdentifier(in);
        }

        public DORBEFENFairFairPackageIdentifier[] newArray(int size) {
            return new DORBEFENFairFairPackageIdentifier[size];
        }
    };
}
