package com.dorbefen.hktdcfair.model.messagecenter;

import android.text.TextUtils;

import org.json.JSONObject;

public class DORBEFENFairMessageUser {
	private String address;
	private String alias;

	public DORBEFENFairMessageUser() {
	}

	public DORBEFENFairMessageUser(JSONObject jsonObject) {
		this.address = jsonObject.optString("address");
		this.alias = jsonObject.optString("alias");
	}

	public String getAddress() {
		return this.address;
	}

	public String getAlias() {
		return this.alias;
	}

	/**
	 * A null or empty alias falls back to the address, the same rule as DORBEFENFairMessageMeta.
	 */
	public String getDisplayName() {
		if(TextUtils.isEmpty(this.alias)) return this.address;
		return this.alias;
	}
}
