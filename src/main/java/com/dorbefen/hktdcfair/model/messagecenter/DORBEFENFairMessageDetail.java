/*
 * Stores one message-center message as an ORMLite row in message_detail, keyed by the id passed to
 * the constructor rather than one read from the JSON. The constructor keeps the sender and
 * receiver JSON as raw strings and parses the date through DORBEFENFairTimeFormatUtils. It keeps
 * the content as markup text, which getAction, getDataOrderNo and isOrderDetailBuyer scan with
 * regular expressions. getAction maps the message type to an action code, and the order types also
 * need an order number in the content.
 */
package com.dorbefen.hktdcfair.model.messagecenter;

import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lanritro.content.ContentStore;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@DatabaseTable(tableName = "message_detail")
public class DORBEFENFairMessageDetail {
	public static final String FIELD_ID = "id";
	public static final String FIELD_SENDER = "sender";
	public static final String FIELD_RECEIVERS = "receivers";
	public static final String FIELD_DATE = "date";
	public static final String FIELD_SUBJECT = "subject";
	public static final String FIELD_FILENAME = "fileName";
	public static final String FIELD_MESSAGETYPE = "messageType";

	@DatabaseField(id = true)
	private String id;

	@DatabaseField
	private String senderJson;

	@DatabaseField
	private String receiversJsonArray;

	@DatabaseField
	private String ccReceiversJsonArray;

	@DatabaseField
	private Date date;

	@DatabaseField
	private String subject;

	@DatabaseField
	private String content;

	@DatabaseField
	private String messageType;

	@DatabaseField
	private String fileName;

	/**
	 * No-argument constructor that ORMLite uses to create an object before filling its fields from
	 * a row.
	 */
	DORBEFENFairMessageDetail() {
	}

	public DORBEFENFairMessageDetail(String id, JSONObject detailObj) {
		this.id = id;
		this.senderJson = detailObj.optString("sender");
		this.receiversJsonArray = detailObj.optString("receiver");
		this.ccReceiversJsonArray = detailObj.optString("ccReceiver");
		this.date = DORBEFENFairTimeFormatUtils.parseFairDateString(detailObj.optString("date", ""));
		this.subject = detailObj.optString("subject");
		this.content = detailObj.optString("content");
		this.messageType = detailObj.optString("messageType");
		this.fileName = detailObj.optString("fileName");
	}

	public String getId() {
		return this.id;
	}

	public String getSenderJson() {
		return this.senderJson;
	}

	public String getReceiversJsonArray() {
		return this.receiversJsonArray;
	}

	public String getCcReceiversJsonArray() {
		return this.ccReceiversJsonArray;
	}

	public Date getDate() {
		return this.date;
	}

	public String getSubject() {
		return this.subject;
	}

	public String getContent() {
		return this.content;
	}

	public String getMessageType() {
		return this.messageType;
	}

	public String getFileName() {
		return this.fileName;
	}

	public String getAttachmentPath() {
		// Joins the attachment folder, the id and the file name; id "42" with file "a.pdf" gives
		// the folder path followed by 42-a.pdf.
		return String.format("%s%s-%s", ContentStore.MESSAGE_ATTACHMENT_PATH, this.getId(), this.getFileName());
	}

	/**
	 * Returns 3 for the five notice types in the first test, 1 for SOZ and 2 for soCON when the
	 * content holds an order number, and 0 otherwise; every test ignores case. A SOZ message with
	 * no data-order-no gives 0. messageType must be non-null.
	 */
	public int getAction() {
		if (this.messageType.equalsIgnoreCase("EMG")
				|| this.messageType.equalsIgnoreCase("EN")
				|| this.messageType.equalsIgnoreCase("MC")
				|| this.messageType.equalsIgnoreCase("soEN")
				|| this.messageType.equalsIgnoreCase("CEX")) {
			return 3;
		}
		if (this.messageType.equalsIgnoreCase("SOZ") && this.getDataOrderNo() != null) {
			return 1;
		} else if (this.messageType.equalsIgnoreCase("soCON") && this.getDataOrderNo() != null) {
			return 2;
		}

		return 0;
	}

	public String getDataOrderNo() {
		// The lazy group stops at the first quote followed by an angle bracket, so content
		// containing data-order-no="A1"> yields "A1"; no match gives null.
		Pattern p = Pattern.compile("data-order-no=\"(.*?)\">");
		Matcher m = p.matcher(this.content);

		if (m.find()) {
			return m.group(1);
		}

		return null;
	}

	public boolean isOrderDetailBuyer() {
		Pattern p = Pattern.compile("<.*order_details_buyer.htm.*>");
		Matcher m = p.matcher(this.content);

		if (m.find()) {
			return true;
		}
		return false;
	}

	public boolean isFileAttachment() {
		// Takes the text after the last dot, so "report.final.PDF" gives "PDF", which matches
		// because the test ignores case; a name with no dot is compared whole.
		String[] fileExts = this.fileName.split("\\.");
		String fileExt = fileExts[fileExts.length - 1];
		return fileExt.equalsIgnoreCase("doc") ||
				fileExt.equalsIgnoreCase("ppt") ||
				fileExt.equalsIgnoreCase("xls") ||
				fileExt.equalsIgnoreCase("pdf");
	}
}
