/*
 * Bundles a menu name with its items so the whole menu can pass between Android components as a
 * Parcelable. The list constructor copies the caller's items into a new ArrayList, so later
 * changes to the caller's list don't reach this menu. writeToParcel writes the name and then the
 * list, and CREATOR rebuilds the menu through the Parcel constructor, which reads them back in
 * that same order.
 */
package com.dorbefen.hktdcfair.model.fair.menu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DORBEFENFairFairMenuData implements Parcelable {

	public String name;
	public ArrayList<DORBEFENFairFairMenuItem> menuItems;
	
	public DORBEFENFairFairMenuData(String name, List<DORBEFENFairFairMenuItem> menuItems)
	{
		this.name = name;
		this.menuItems = new ArrayList<DORBEFENFairFairMenuItem>();
		// The caller's list must not be null, because addAll on null throws NullPointerException.
		this.menuItems.addAll(menuItems);
	}
	
	/**
	 * Reads fields in the order writeToParcel writes them: name, then list. Each item is rebuilt
	 * through DORBEFENFairFairMenuItem's CREATOR, found via its class loader.
	 */
	public DORBEFENFairFairMenuData(Parcel data) {
		this.name = data.readString();
		this.menuItems = new ArrayList<DORBEFENFairFairMenuItem>();
		data.readList(this.menuItems, DORBEFENFairFairMenuItem.class.getClassLoader());
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeList(this.menuItems);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public DORBEFENFairFairMenuData createFromParcel(Parcel source) {
			return new DORBEFENFairFairMenuData(source);
		}

		@Override
		public DORBEFENFairFairMenuData[] newArray(int size) {
			return new DORBEFENFairFairMenuData[size];
		}
		
	};
	
}
