/*
 * A custom AlertDialog that asks for an email address and shows an HTML message with a link to a
 * local privacy statement and a referral-terms checkbox. All visible text is picked from
 * ContentStore tables indexed by the current Language value. The checkbox writes "Y" or "N" into
 * shared session storage, which getReferralValue reads back as "U" until the box has been toggled.
 * Callers must attach a listener with setContactTypeEmailPopupViewListener, because until then the
 * submit and cancel buttons have no click handlers; after a button runs the listener, it dismisses
 * the dialog.
 */
package com.lanritro.customui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.lanritro.activity.InAppBrowser;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Language;
import com.lanritro.ioutil.SystemUtilities;

public class ContactTypeEmailPopupView extends AlertDialog {

	public interface ContactTypeEmailPopupViewListener {
		void onSubmitButtonOnClick();

		void onCancelButtonOnClick();
	}

	private static String CONTACT_SESSION = "CONTACT_SESSION";
	private static String CONTACT_SESSION_REFERRAL = "CONTACT_SESSION_REFERRAL";

	private Activity mActivity;

	private ContactTypeEmailPopupViewListener mListener;
	private Button mSubmitButton;
	private Button mCancelButton;

	private CheckBox mReferralTermsCheckBox;
	private EditText mEditText;
	private WebView mWebView;
	private TextView mTextView;
	private TextView mReferralTextView;

	public static void setReferralValue(String value) {
		ContentStore.saveSessionInfo(CONTACT_SESSION, CONTACT_SESSION_REFERRAL,
				value);
	}

	/**
	 * Returns "U" when no referral value was stored this session; otherwise it returns the stored
	 * "Y" or "N" from the checkbox.
	 */
	public static String getReferralValue() {
		if (ContentStore.getSessionInfoString(CONTACT_SESSION,
				CONTACT_SESSION_REFERRAL) == null) {
			return "U";
		} else {
			return ContentStore.getSessionInfoString(CONTACT_SESSION,
					CONTACT_SESSION_REFERRAL);
		}

	}

	public ContactTypeEmailPopupView(Activity activity) {
		super(activity);
		mActivity = activity;

		// Every ContentStore text table below is indexed by this language value, read once while
		// the dialog is built.
		int language = Language.getInstance().getLanguage();

		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View customizedView = inflater.inflate(
				R.layout.contact_type_email_popup_view, null);

		mSubmitButton = (Button) customizedView
				.findViewById(R.id.submit_button);

		mCancelButton = (Button) customizedView
				.findViewById(R.id.cancel_button);

		mReferralTermsCheckBox = (CheckBox) customizedView
				.findViewById(R.id.referral_terms_checkbox);

		mEditText = (EditText) customizedView.findViewById(R.id.edit_text);

		mWebView = (WebView) customizedView.findViewById(R.id.main_web_view);

		mTextView = (TextView) customizedView.findViewById(R.id.title);

		mReferralTextView = (TextView) customizedView
				.findViewById(R.id.referral_terms_message);

		mEditText
				.setHint(ContentStore.string_wine_fair_contact_email_hints[language]);

		mReferralTextView
				.setText(ContentStore.string_wine_fair_contact_email_referral_message[language]);

		mSubmitButton
				.setText(ContentStore.string_enquire_submit[language]);

		mCancelButton
				.setText(ContentStore.string_enquire_cancel[language]);

		// The message table holds resource ids here, resolved with getString and loaded as HTML
		// with no base URL.
		mWebView.loadDataWithBaseURL(
				null,
				mActivity
						.getString(ContentStore.string_wine_fair_contact_email_message[language]),
				"text/html", "utf-8", null);

		if (!SystemUtilities.isLargeTablet()) {
			mWebView.getSettings().setDefaultFontSize(13);
		}

		// Any link in the message opens the local privacy statement page
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String URL = "file:///android_asset/pps_html/pps"
						+ Language.getInstance().getLanguage() + ".html";

				Intent intent = new Intent(mActivity, InAppBrowser.class);
				intent.putExtra("com.lanritro.activity.InAppBrowser.URL", URL);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(
						ContentStore.anim_fade,
						ContentStore.anim_hold);
				return true;
			}
		});

		mReferralTermsCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each toggle overwrites the session value, so it reflects only the last
						// state of the checkbox.
						if (isChecked) {
							setReferralValue("Y");
						} else {
							setReferralValue("N");
						}

					}
				});

		setView(customizedView, 0, 0, 0, 0); // remove padding
	}

	/**
	 * True switches the title to a red prompt asking for a valid address; false restores the
	 * normal black title.
	 */
	public void setAskAgain(boolean askAgain) {
		if (askAgain) {
			mTextView.setTextColor(Color.RED);
			mTextView
					.setText(ContentStore.string_dialog_valid_email_address[Language
							.getInstance().getLanguage()]);
		} else {
			mTextView.setTextColor(Color.BLACK);
			mTextView
					.setText(ContentStore.string_wine_fair_contact_email_title[Language
							.getInstance().getLanguage()]);
		}
	}

	public void setContactTypeEmailPopupViewListener(
			ContactTypeEmailPopupViewListener listener) {
		mListener = listener;

		mSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it can still read getEmail while the dialog
				// is open.
				mListener.onSubmitButtonOnClick();
				dismiss();
			}

		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onCancelButtonOnClick();
				dismiss();
			}

		});

	}

	/**
	 * Returns the raw text as typed; nothing here validates it.
	 */
	public String getEmail() {
		return mEditText.getText().toString();
	}

	public static void alertDialogShow(Activity activity) {
		ContactTypeEmailPopupView view = new ContactTypeEmailPopupView(activity);
		// The no-op listener is needed so the buttons get handlers at all; with it, both buttons
		// simply dismiss.
		view.setContactTypeEmailPopupViewListener(new ContactTypeEmailPopupViewListener() {
			@Override
			public void onSubmitButtonOnClick() {
			}

			@Override
			public void onCancelButtonOnClick() {
			}
		});
		view.show();
	}
}
