/*
 * Shows the QR code history records of the QRHistory screen as list rows, newest first, by reading
 * that screen's shared list on every call. On large tablets, `getCount` pads the list up to a
 * minimum row count, and `getView` fills the extra positions with gift rows that cannot be
 * selected. Records marked as gift records also use the gift layout. Every other record gets a
 * newly inflated row whose layout rules change with the record's fields. Its checkbox writes a
 * selection flag back into the record, and taps on its text are passed on to the history list
 * view. The row at the screen's selected index gets a highlighted background and is stored as the
 * screen's last item view.
 */
package com.lanritro.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.util.Language;
import com.lanritro.ioutil.SystemUtilities;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QRHistoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	public static final String QRCODE_SELECTED = "qrcode_selected";
	/**
	 * Minimum row counts used to pad the list on large tablets: 15 in portrait and 8 otherwise.
	 */
	private static final int MIN_VERTICAL_ORITENTATION_ENTRIES = 15;
	private static final int MIN_HORIZONTAL_ORITENTATION_ENTRIES = 8;
	/**
	 * This list is owned by the history screen and is never copied, so any change made there shows
	 * up on the next `getCount` or `getView`.
	 */
	private final QRHistory mQRHistory;

	public QRHistoryAdapter(QRHistory history, Context context) {
		mQRHistory = history;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	private int getMinEntries() {
		return (ContentStore.getOrientation() == Configuration.ORIENTATION_PORTRAIT) ? MIN_VERTICAL_ORITENTATION_ENTRIES
				: MIN_HORIZONTAL_ORITENTATION_ENTRIES;
	}

	@Override
	public int getCount() {
		// Example: on a large tablet in portrait with 3 records this returns 15, and positions 3
		// to 14 become filler gift rows. On other devices it is simply the record count.
		int size = mQRHistory.getQRHistoryJSONArrayList().size();
		if (SystemUtilities.isLargeTablet()) {
			int min_entries = getMinEntries();
			if (size < min_entries)
				return min_entries;
		}
		return size;
	}

	/**
	 * Returning false makes the ListView ask `isEnabled` for each position, so the filler rows
	 * cannot be selected.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Only positions that map to a real record are enabled, and padding positions are not.
	 */
	public boolean isEnabled(int position) {
		return position >= 0
				&& position < mQRHistory.getQRHistoryJSONArrayList().size();
	}

	/**
	 * Returns the position itself, not the record; callers must map it to a record the same way
	 * `getView` does.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes the object from the history screen's own list, so it drops out of the next count and
	 * view.
	 */
	public void remove(JSONObject qrCode) {
		mQRHistory.getQRHistoryJSONArrayList().remove(qrCode);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ArrayList<JSONObject> arrayList = mQRHistory
				.getQRHistoryJSONArrayList();
		int arraySize = arrayList.size();

		if (position >= 0 && position < arraySize) {
			// newest record is shown first
			final JSONObject qrCode = arrayList.get(arraySize - position - 1);
			if (qrCode.has(QRCodeHelper.QR_GIFT_RECORD)) {
				// A recycled view is reused only when it is a TextView; otherwise the gift layout
				// is inflated.
				if (convertView == null || !(convertView instanceof TextView)) {
					convertView = mInflater.inflate(
							R.layout.qr_history_gift_item, null);
				}

				TextView textView = (TextView) convertView
						.findViewById(android.R.id.text1);
				textView.setText(ContentStore.string_thank_you_for_using_qr_code_feature_redeem_a_gift[Language
						.getInstance().getLanguage()]);
				textView.setTextSize(17);
				textView.setTextColor(Color.parseColor("#4A6715"));
				textView.setTypeface(null, Typeface.BOLD);

				RelativeLayout tile = (RelativeLayout) convertView
						.findViewById(R.id.qr_history_vertical_tile);

				// Off large tablets the vertical tile is hidden and the text and horizontal
				// container are stretched to full width.
				if (!SystemUtilities.isLargeTablet()) {
					if (tile != null) {
						tile.setVisibility(View.GONE);

						LayoutParams layout = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						textView.setLayoutParams(layout);
					}

					RelativeLayout horizontal = (RelativeLayout) convertView
							.findViewById(R.id.qr_history_horizontal);
					LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) horizontal
							.getLayoutParams();
					layoutParams.width = LayoutParams.MATCH_PARENT;
					layoutParams.height = LayoutParams.WRAP_CONTENT;
					horizontal.setLayoutParams(layoutParams);
				}

				// A null tag marks this row as carrying no record, unlike regular rows, which are
				// tagged with theirs.
				convertView.setTag(null);
			} else {
				// Always inflates a fresh row, so the layout rules added below start from the XML
				// defaults rather than from a recycled row.
				convertView = mInflater.inflate(R.layout.qr_history_item, null);

				TextView companyName = (TextView) convertView
						.findViewById(R.id.qr_history_item_company_name);
				TextView productName = (TextView) convertView
						.findViewById(R.id.qr_history_item_product_name);
				TextView fairName = (TextView) convertView
						.findViewById(R.id.qr_history_item_fair_name);
				TextView magazineName = (TextView) convertView
						.findViewById(R.id.qr_history_item_magazine_name);
				TextView enquiredDate = (TextView) convertView
						.findViewById(R.id.qr_history_item_enquired);
				RelativeLayout tile = (RelativeLayout) convertView
						.findViewById(R.id.qr_history_vertical_tile);
				if (!SystemUtilities.isLargeTablet()) {
					tile.setVisibility(View.GONE);
					((RelativeLayout) convertView
							.findViewById(R.id.qr_history_item_content))
							.setLayoutParams(new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));

					RelativeLayout horizontal = (RelativeLayout) convertView
							.findViewById(R.id.qr_history_horizontal);
					LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) horizontal
							.getLayoutParams();
					layoutParams.width = LayoutParams.MATCH_PARENT;
					layoutParams.height = LayoutParams.WRAP_CONTENT;
					horizontal.setLayoutParams(layoutParams);
				}
				CheckBox boothCheckBox = (CheckBox) convertView
						.findViewById(R.id.qr_history_item_select_box);
				ImageView sozImageView = (ImageView) convertView
						.findViewById(R.id.qr_history_item_soz);
				ImageView noteImageView = (ImageView) convertView
						.findViewById(R.id.qr_history_item_note);

				// Both the row and the checkbox carry the record, and the checkbox listener reads
				// it back from the tag.
				convertView.setTag(qrCode);
				// The checked state is set before any listener is attached, so restoring it does
				// not write to the record or refresh the menu.
				boothCheckBox.setChecked(qrCode.optBoolean(QRCODE_SELECTED,
						false));
				boothCheckBox.setTag(qrCode);

				if (qrCode.has("enquired_date")
						|| QRCodeHelper.isProductEnquired(qrCode)) {
					enquiredDate.setVisibility(View.VISIBLE);
				} else {
					enquiredDate.setVisibility(View.GONE);
				}

				boothCheckBox
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								JSONObject qrCode;
								try {
									// Stores the new check state in the record and asks the screen
									// to refresh its menu buttons; the context must therefore be a
									// QRHistory.
									qrCode = (JSONObject) buttonView.getTag();
									qrCode.put(QRHistoryAdapter.QRCODE_SELECTED,
											isChecked);
									((QRHistory) QRHistoryAdapter.this.mContext)
											.updateMenuButtons();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

				String companyNameStr = qrCode.optString(QRCodeHelper.QR_URL_FASCIA);
				String productNameStr = qrCode.optString(QRCodeHelper.QR_PRD_NAME);

				// Advertiser or other codes, unless the email type is "g", show the magazine line.
				// A company name of 30 or more characters is cut to its first 30 plus "...", so a
				// 40-character name becomes 33 characters.
				if ((QRCodeHelper.isAdvertiser(qrCode) || QRCodeHelper.isOtherQRCode(qrCode))
						&& !qrCode.optString(QRCodeHelper.QR_EMAIL_TYPE, "").equalsIgnoreCase("g")) {
					if (companyNameStr.length() >= 30) {
						companyNameStr = companyNameStr.substring(0, 30) + "...";
					}
					magazineName.setText(QRCodeHelper
							.getMagazineName(qrCode));
					magazineName.setVisibility(View.VISIBLE);
					fairName.setVisibility(View.GONE);

				} else if(QRCodeHelper.isHTML(qrCode)) {

					Log.d("QRHistoryAdapter", "IS HTML : " + qrCode);

					// HTML records use their description as the product line and their title as
					// the company line, both cut at 30 characters in the same way.
					productNameStr = qrCode.optString(QRCodeHelper.QR_HTML_DESCRIPTION);
					productName.setTextColor(fairName.getTextColors());

					companyNameStr = qrCode.optString(QRCodeHelper.QR_HTML_TITLE);

					if(companyNameStr.length() >= 30)
						companyNameStr = companyNameStr.substring(0, 30) + "...";


					if(productNameStr.length() >= 30)
						productNameStr = productNameStr.substring(0, 30) + "...";


				} else {
					// All remaining records show the fair line instead of the magazine line.
					fairName.setText(QRCodeHelper.getFairName(qrCode));
					magazineName.setVisibility(View.GONE);
					fairName.setVisibility(View.VISIBLE);

				}

				companyName.setText(companyNameStr);
				productName.setText(productNameStr);


				// fairParams belongs to magazineName and magzineParams to fairName; the rules
				// below are added to each view's own params.
				LayoutParams fairParams = (RelativeLayout.LayoutParams) magazineName
						.getLayoutParams();
				LayoutParams magzineParams = (RelativeLayout.LayoutParams) fairName
						.getLayoutParams();
				// With no product text, both the magazine and fair lines sit under the company
				// name and the product line moves under them. Its single space keeps it holding a
				// line of height.
				if (productNameStr == null || productNameStr.equals("")) {
					fairParams.addRule(RelativeLayout.BELOW,
							R.id.qr_history_item_company_name);
					magazineName.setLayoutParams(fairParams);

					magzineParams.addRule(RelativeLayout.BELOW,
							R.id.qr_history_item_company_name);
					fairName.setLayoutParams(magzineParams);

					LayoutParams productParams = (RelativeLayout.LayoutParams) productName
							.getLayoutParams();
					if (QRCodeHelper.isAdvertiser(qrCode) || QRCodeHelper.isOtherQRCode(qrCode)) {
						productParams.addRule(RelativeLayout.BELOW,
								R.id.qr_history_item_magazine_name);
					} else {
						productParams.addRule(RelativeLayout.BELOW,
								R.id.qr_history_item_fair_name);
					}

					productName.setLayoutParams(productParams);
					productName.setText(" ");

				} else {

					// For HTML records the fair line holds a space, since the HTML branch never
					// sets it.
					if(QRCodeHelper.isHTML(qrCode))
						fairName.setText(" ");

					fairParams.addRule(RelativeLayout.BELOW,
							R.id.qr_history_item_product_name);
					magazineName.setLayoutParams(fairParams);

					magzineParams.addRule(RelativeLayout.BELOW,
							R.id.qr_history_item_product_name);
					fairName.setLayoutParams(magzineParams);
				}

				LayoutParams noteParams = (RelativeLayout.LayoutParams) noteImageView
						.getLayoutParams();

				// The note icon stacks below the small order zone icon only when that icon is
				// shown.
				if (QRCodeHelper.isSmallOrderZone(qrCode)) {
					sozImageView.setVisibility(View.VISIBLE);
					noteParams.addRule(RelativeLayout.BELOW,
							R.id.qr_history_item_soz);
					noteImageView.setLayoutParams(noteParams);
				} else {
					sozImageView.setVisibility(View.GONE);
					// Passing 0 as the anchor removes the BELOW rule.
					noteParams.addRule(RelativeLayout.BELOW, 0);
					noteImageView.setLayoutParams(noteParams);
				}

				// With a note, the enquired label sits below the note icon and is released from
				// the parent bottom; without one it is pinned to the bottom instead.
				if (QRCodeHelper.hasNote(qrCode)) {
					noteImageView.setVisibility(View.VISIBLE);

					LayoutParams params = (RelativeLayout.LayoutParams) enquiredDate
							.getLayoutParams();
					params.addRule(RelativeLayout.BELOW,
							R.id.qr_history_item_note);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					enquiredDate.setLayoutParams(params);
				} else {
					noteImageView.setVisibility(View.GONE);
					LayoutParams params = (RelativeLayout.LayoutParams) enquiredDate
							.getLayoutParams();
					params.addRule(RelativeLayout.BELOW, 0);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
					enquiredDate.setLayoutParams(params);
				}

				// The company name stops left of the first icon shown: the small order zone icon,
				// then the note icon, or no limit.
				LayoutParams companyparams = (RelativeLayout.LayoutParams) companyName
						.getLayoutParams();
				if (QRCodeHelper.isSmallOrderZone(qrCode)) {
					companyparams.addRule(RelativeLayout.LEFT_OF,
							R.id.qr_history_item_soz);
				} else if (QRCodeHelper.hasNote(qrCode)) {
					companyparams.addRule(RelativeLayout.LEFT_OF,
							R.id.qr_history_item_note);
				} else {
					companyparams.addRule(RelativeLayout.LEFT_OF, 0);
				}
				companyName.setLayoutParams(companyparams);

				// The magazine and fair lines stop left of the enquired label when the record has
				// an enquired date, else left of the note icon.
				if (qrCode.has("enquired_date")) {
					fairParams.addRule(RelativeLayout.LEFT_OF,
							R.id.qr_history_item_enquired);
					magzineParams.addRule(RelativeLayout.LEFT_OF,
							R.id.qr_history_item_enquired);
				} else if (QRCodeHelper.hasNote(qrCode)) {
					fairParams.addRule(RelativeLayout.LEFT_OF,
							R.id.qr_history_item_note);
					magzineParams.addRule(RelativeLayout.LEFT_OF,
							R.id.qr_history_item_note);
				} else {
					fairParams.addRule(RelativeLayout.LEFT_OF, 0);
					magzineParams.addRule(RelativeLayout.LEFT_OF, 0);
				}

				// Applied again so the LEFT_OF rules added after the earlier `setLayoutParams`
				// calls take effect.
				fairName.setLayoutParams(magzineParams);
				magazineName.setLayoutParams(fairParams);

				OnClickListener qrCodeClick = new OnClickListener() {
					public void onClick(View view) {
						// Forwards a tap on any text line as an item click on the row's
						// grandparent view, passing the position as both position and id to match
						// `getItemId`.
						mQRHistory.mListView.performItemClick(
								(View) view.getParent().getParent(), position,
								position);
					}
				};

				fairName.setOnClickListener(qrCodeClick);
				companyName.setOnClickListener(qrCodeClick);
				productName.setOnClickListener(qrCodeClick);
				magazineName.setOnClickListener(qrCodeClick);

				// `mSelectingItemPosition` is an index into the list, so it is turned into a row
				// position the same way; e.g. with 5 records, index 4 is row 0.
				if (position == arraySize - mQRHistory.mSelectingItemPosition - 1) {
					if (SystemUtilities.isLargeTablet()) {
						if(QRCodeHelper.isHTML(qrCode))
							convertView.setBackgroundResource(R.drawable.bg_selected_html_arrow);
						else
							convertView
								.setBackgroundResource(R.drawable.bg_selected_arrow);
						tile.setVisibility(View.GONE);
					}
					// Stored on every device type, even where no highlight is drawn.
					mQRHistory.mLastItemView = convertView;
				} else if (SystemUtilities.isLargeTablet()) {
					if(QRCodeHelper.isHTML(qrCode))
						convertView.setBackgroundResource(R.drawable.bg_selected_html_bg);
					else
						convertView.setBackgroundColor(Color.TRANSPARENT);
					tile.setVisibility(View.VISIBLE);
				} else {
					if(QRCodeHelper.isHTML(qrCode))
						convertView.setBackgroundResource(R.drawable.bg_selected_phone_html_bg);
					else
						convertView.setBackgroundColor(Color.TRANSPARENT);
				}

				// A generated QR code gets a solid fill that replaces whatever background was
				// chosen above.
				if (QRCodeHelper.isGenerateQRCode(qrCode.optString("FULL_QR_CODE"))) {
					convertView.setBackgroundColor(Color.parseColor("#FFF2CC"));
				}
			}
		} else {
			// Padding positions past the last record on large tablets always inflate a new gift
			// row, styled larger and in white.
			convertView = mInflater.inflate(R.layout.qr_history_gift_item,
					null);

			TextView textView = (TextView) convertView
					.findViewById(android.R.id.text1);
			textView.setText(ContentStore.string_thank_you_for_using_qr_code_feature_redeem_a_gift[Language
					.getInstance().getLanguage()]);
			textView.setTextSize(18);
			textView.setTextColor(Color.parseColor("#FFFFFF"));
			textView.setTypeface(null, Typeface.BOLD);

			RelativeLayout tile = (RelativeLayout) convertView
					.findViewById(R.id.qr_history_vertical_tile);
			if (!SystemUtilities.isLargeTablet()) {
				tile.setVisibility(View.GONE);

				LayoutParams layout = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(layout);
			}

			convertView.setTag(null);
		}

		return convertView;
	}
}
