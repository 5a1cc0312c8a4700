/*
 * Stores one message-list entry as an ORMLite row in message_list. Each entry holds the folder and
 * position it was listed at, plus the subject, sender address, alias, date and read state. The
 * JSON constructor turns missing strings into "" and a missing readInd into false. Equality and
 * hash code use only the id, so two entries with the same id but a different folder or read state
 * count as equal in sets and maps.
 */
package com.dorbefen.hktdcfair.model.messagecenter;

import android.text.TextUtils;

import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.json.JSONObject;

@DatabaseTable(tableName = "message_list")
public class DORBEFENFairMessageMeta {
	public static final String FIELD_ID = "id";
	public static final String FIELD_FOLDER = "folder";
	public static final String FIELD_ORDER = "order";
	public static final String FIELD_DATE = "date";
	public static final String FIELD_SUBJECT = "subject";
	public static final String FIELD_ADDRESS = "address";
	public static final String FIELD_ALIAS = "alias";
	public static final String FIELD_READIND = "readInd";

	@DatabaseField(id = true)
	private String id;

	@DatabaseField
	private int folder;

	@DatabaseField
	private int order;

	@DatabaseField
	private String subject;

	@DatabaseField
	private String address;

	@DatabaseField
	private String alias;

	@DatabaseField
	private Date date;

	@DatabaseField
	private boolean readInd;

	/**
	 * No-argument constructor that ORMLite uses to create objects from table rows.
	 */
	public DORBEFENFairMessageMeta() {
	}

	public DORBEFENFairMessageMeta(int folder, int order, JSONObject messageObj) {
		// A missing id becomes "", so all messages without an id share one key and compare equal.
		this.id = messageObj.optString("id", "");
		this.folder = folder;
		this.order = order;
		this.subject = messageObj.optString("subject", "");
		this.address = messageObj.optString("address", "");
		this.alias = messageObj.optString("alias", "");
		this.date = DORBEFENFairTimeFormatUtils.parseFairDateString(messageObj.optString("date", ""));
		this.readInd = messageObj.optBoolean("readInd", false);
	}

	public String getId() {
		return this.id;
	}

	public String getSubject() {
		return this.subject;
	}

	public String getAddress() {
		return this.address;
	}

	public String getAlias() {
		return this.alias;
	}

	public Date getDate() {
		return this.date;
	}

	public int getFolder() {
		return this.folder;
	}

	public int getOrder() {
		return this.order;
	}

	public boolean isReadInd() {
		return this.readInd;
	}

	public void setReadInd(boolean readInd) {
		this.readInd = readInd;
	}

	/**
	 * A null or empty alias falls back to the address; alias "" with address "a1" gives "a1".
	 */
	public String getDisplayName() {
		if (TextUtils.isEmpty(this.alias)) return this.address;
		return this.alias;
	}

	@Override
	public int hashCode() {
		// Hashes only the id, matching equals, so equal entries always share a hash code.
		return new HashCodeBuilder()
				.append(id)
				.toHashCode();
	}

	@Override
	public boolean equals(Object o) {

		if (o == this) return true;

		if (!(o instanceof DORBEFENFairMessageMeta)) return false;

		DORBEFENFairMessageMeta otherMessageMeta = (DORBEFENFairMessageMeta) o;

		return new EqualsBuilder()
				.append(this.id, otherMessageMeta.id)
				.isEquals();
	}
}
