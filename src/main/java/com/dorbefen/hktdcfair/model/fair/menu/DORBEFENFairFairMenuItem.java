/*
 * Describes one menu entry (label, URL, integer content type and an optional hide flag) and lets
 * it pass between components as a Parcelable. writeToParcel writes the label, then the URL, then
 * the content type, and the Parcel constructor must read them in that same order. The hide flag is
 * not written to the parcel, so an item rebuilt through CREATOR has it null.
 */
package com.dorbefen.hktdcfair.model.fair.menu;

import android.os.Parcel;
import android.os.Parcelable;

public class DORBEFENFairFairMenuItem implements Parcelable {

	public String mLabel;
	public String mUrl;
	public int mContentType;
	/**
	 * Boxed, so it stays null until setHideMenuItemMobileApp is called; mContentType likewise
	 * starts at 0 after the label-URL constructor.
	 */
	private Boolean isHideMenuItemMobileApp;

	public DORBEFENFairFairMenuItem(String label, String url) {
		this.mLabel = label;
		this.mUrl = url;
	}

	public Boolean getHideMenuItemMobileApp() {
		return isHideMenuItemMobileApp;
	}

	public void setHideMenuItemMobileApp(Boolean hideMenuItemMobileApp) {
		isHideMenuItemMobileApp = hideMenuItemMobileApp;
	}

	public DORBEFENFairFairMenuItem(Parcel data) {
		this.mLabel = data.readString();
		this.mUrl = data.readString();
		this.mContentType = data.readInt();
	}

	public void setContentType(int type) {
		this.mContentType = type;
	}

	public int getContentType() {
		return this.mContentType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mLabel);
		dest.writeString(this.mUrl);
		dest.writeInt(this.mContentType);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public DORBEFENFairFairMenuItem createFromParcel(Parcel source) {
			return new DORBEFENFairFairMenuItem(source);
		}

		@Override
		public DORBEFENFairFairMenuItem[] newArray(int size) {
			return new DORBEFENFairFairMenuItem[size];
		}

	};

}
