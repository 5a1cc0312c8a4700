/*
 * Base panel that shows the details of one QR history record. `onFinishInflate` looks up the child
 * views by id and wires the share, note and company profile buttons itself. `assignListeners`
 * attaches the caller's handlers to the booth, products, small order zone and enquire buttons, so
 * it must run after inflation. `updateWithQRCode` stores the record, fills labels from the
 * localized string tables for the current language, and shows or hides each control depending on
 * which fields the record holds. Share and note taps go to a weakly held delegate, so
 * `setDelegate` must be called before the first tap.
 */
package com.lanritro.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.enquiry.EnquireHelper;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class QRHistoryBaseDetailView extends RelativeLayout{
	
	protected Button mEnquireButton;
	protected Button mBoothButton;
	protected Button mCompanyProfileButton;
	protected Button mProductServiceButton;
    protected Button mShareButton;
    protected Button mNoteButton;
    protected Button mSozButton;
    protected Button mVoteButton;
    
	protected TextView mCompanyNameTextView;
	protected TextView mEnquiredDateTextView;
	protected TextView mBoothNumberTextView;
	protected TextView mRegionTextView;
	
	protected JSONObject mQRCode;
	
	protected ScrollView mScrollView;

	/**
	 * Held weakly so this view does not keep the delegate alive; the handlers check for a cleared
	 * reference before calling.
	 */
	protected WeakReference<QRHistoryBaseDetailViewDelegate> mDelegate;
	
	protected ImageView mCoffeeCouponImageView;
	
	protected ProgressBar mProgressBar;
	
	public QRHistoryBaseDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate () {
		super.onFinishInflate();

		// get ScrollView.
		mScrollView = (ScrollView) findViewById(R.id.qr_history_details_scroll_view);
		// get company name TextView.
		mCompanyNameTextView = (TextView) findViewById(R.id.qr_history_company_details_name);
		//get region TextView
		mRegionTextView = (TextView) findViewById(R.id.qr_history_company_details_region);
		// get booth Button.
		mBoothButton = (Button) findViewById(R.id.qr_history_company_details_booth_button);
		// get booth TextView
		mBoothNumberTextView = (TextView) findViewById(R.id.qr_history_details_booth_number);
		// get company profile Button.
		mCompanyProfileButton = (Button) findViewById(R.id.qr_history_company_details_company_profile_button);
		mCompanyProfileButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showCompanyProfileBtnClicked();
			}
		});
		
		// get products and services Button.
		mProductServiceButton = (Button) findViewById(R.id.qr_history_company_details_products_services_button);
		// get Small Order Zone Button
		mSozButton = (Button) findViewById(R.id.qr_history_small_zone_order_button);
		// get enquire_button
		mEnquireButton = (Button) findViewById(R.id.qr_history_details_enquire_button);
		// get enquired date
		mEnquiredDateTextView = (TextView) findViewById(R.id.qr_history_details_enquired);
		
		mShareButton = (Button) findViewById(R.id.qr_history_details_share_button);
		mShareButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				shareBtnClicked();
			}
		});
		
		mNoteButton = (Button) findViewById(R.id.qr_history_details_note_button);
		mNoteButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The note tap is dropped when the delegate has been collected.
				if (mDelegate.get() != null) {
					mDelegate.get().takeNote();
				}
			}
		});
		
		mVoteButton = (Button) findViewById(R.id.qr_history_details_vote_button);
		
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		
		mCoffeeCouponImageView = (ImageView) findViewById(R.id.qr_history_coffee_coupon_image);
	}
	
	public void setDelegate(QRHistoryBaseDetailViewDelegate delegate) {
		mDelegate = new WeakReference<QRHistoryBaseDetailViewDelegate>(delegate);
	}
	
	public interface QRHistoryBaseDetailViewDelegate {
		public void share(String title, String body);
		public void showCompanyprofile(String url);
		public void takeNote();
	}
	
	/**
	 * Each listener replaces whatever handler the button already had; any of them may be null,
	 * which leaves that button with no click handler.
	 */
	public void assignListeners(OnClickListener boothListener, 
            OnClickListener productListener, 
            OnClickListener sozListener, 
            OnClickListener enquireListener) {
		
		mBoothButton.setOnClickListener(boothListener);
		
		mProductServiceButton.setOnClickListener(productListener);
		
		mSozButton.setOnClickListener(sozListener);
		
		mEnquireButton.setOnClickListener(enquireListener);
	}
	
	/**
	 * Call after inflation: all fields found in `onFinishInflate` are used here. It resets the
	 * scroll position and the small order zone button for each new record.
	 */
	public void updateWithQRCode(JSONObject qrCode) {

		// clear the last QR code.
		mSozButton.setVisibility(View.GONE);
		mQRCode = qrCode;
		scrollToTop();
		mCompanyNameTextView.setText(mQRCode
				.optString(QRCodeHelper.QR_URL_FASCIA));
		
		// Region
		String currentCountryID = mQRCode.optString(QRCodeHelper.QR_URL_CTY,"");
		// A country id of "-1" hides the region, and further down also the booth button, the
		// enquire button and the enquired date.
		if (currentCountryID.equals("-1")) {
			mRegionTextView.setVisibility(View.GONE);
		} else {
			mRegionTextView.setVisibility(View.VISIBLE);
			
			// Known ids show the localized country name, and unknown ids show the raw id; a
			// missing id gives an empty string, which is not "-1", so the region stays visible.
			if(ContentStore.countryNamesById.containsKey(currentCountryID)){
				String countryName = ContentStore.countryNamesById.get(currentCountryID)[Language.getInstance().getLanguage()]; 
				mRegionTextView.setText(countryName);
			}else{
				mRegionTextView.setText(currentCountryID);
			}
		}

		// booth
		if (mQRCode.optString(QRCodeHelper.QR_URL_BOOTH, "").equalsIgnoreCase(
				"")) {
			mBoothNumberTextView.setText("");
		} else {
			// Prefixes the booth number with the localized booth label; those table entries are
			// string resource ids resolved through `getString`.
			String boothDisplay = getResources()
					.getString(
							ContentStore.string_bookmark_booth_no[Language.getInstance().getLanguage()])
					+ mQRCode.optString(QRCodeHelper.QR_URL_BOOTH);
			mBoothNumberTextView.setText(boothDisplay);
		}
		// booth button
		mBoothButton
				.setText(ContentStore.string_bookmark_display_map[Language.getInstance().getLanguage()]);
		
		// The button needs only the booth key to exist, so a record whose booth value is empty
		// still shows it while the booth text above is blank.
		if (!currentCountryID.equals("-1")
				&& mQRCode.has(QRCodeHelper.QR_URL_BOOTH)) {
			mBoothButton.setVisibility(View.VISIBLE);
		} else {
			mBoothButton.setVisibility(View.GONE);
		}
		// company profile
		mCompanyProfileButton
				.setText(ContentStore.string_company_profile[Language.getInstance().getLanguage()]);
		// Clickable, enabled and visibility are switched together, so a hidden button never takes
		// taps.
		if (mQRCode.has(QRCodeHelper.QR_URL_URL)) {
			mCompanyProfileButton.setClickable(true);
			mCompanyProfileButton.setEnabled(true);
			mCompanyProfileButton.setVisibility(View.VISIBLE);

		} else {

			mCompanyProfileButton.setClickable(false);
			mCompanyProfileButton.setEnabled(false);
			mCompanyProfileButton.setVisibility(View.GONE);

		}
		// product and services
		mProductServiceButton
				.setText(ContentStore.string_products_services[Language.getInstance().getLanguage()]);
		// Products and services need a URL, a CRM value, an EMS or CID value, and a fair code, all
		// at once.
		if (mQRCode.has(QRCodeHelper.QR_URL_URL)
				&& mQRCode.has(QRCodeHelper.QR_URL_CRM)
				&& (mQRCode.has(QRCodeHelper.QR_URL_EMS) || mQRCode
						.has(QRCodeHelper.QR_URL_CID))
				&& QRCodeHelper.hasFairCode(mQRCode)) {
			mProductServiceButton.setClickable(true);
			mProductServiceButton.setEnabled(true);
			mProductServiceButton.setVisibility(View.VISIBLE);
		} else {
			mProductServiceButton.setClickable(false);
			mProductServiceButton.setEnabled(false);
			mProductServiceButton.setVisibility(View.GONE);
		}
		
		// enquire
		mEnquireButton
				.setText(ContentStore.string_enquire[Language.getInstance().getLanguage()]);

		// Show enquired date
		String enquiredDateStr = EnquireHelper.getEnquriedDateString(mQRCode
				.optString("enquired_date", ""));
		// An empty string from the date helper means there is no date to show.
		if (!"".equals(enquiredDateStr)) {
			mEnquiredDateTextView.setVisibility(View.VISIBLE);
			String enquired_str = getResources()
					.getString(
							ContentStore.string_enquire_on[Language.getInstance().getLanguage()]);
			mEnquiredDateTextView.setText(enquired_str + " " + enquiredDateStr);
		} else {
			mEnquiredDateTextView.setVisibility(View.GONE);
		}

		// Runs after the date block so that a "-1" country overrides any date shown there.
		if (currentCountryID.equals("-1")) {
			mEnquireButton.setVisibility(View.GONE);
			mEnquiredDateTextView.setVisibility(View.GONE);
		} else {
			mEnquireButton.setVisibility(View.VISIBLE);
		}
		
		// share
		mShareButton
		.setText(ContentStore.string_exhibitor_list_share[Language.getInstance().getLanguage()]);
		
		// note
		mNoteButton
		.setText(ContentStore.string_note[Language.getInstance().getLanguage()]);
		// Runs only after `mQRCode` has been set above, since the note status is read from the
		// stored record.
		updateNoteBtnStatus();
		
		// Coupon records cannot be shared or noted.
		if (QRCodeHelper.isCoupon(mQRCode)) {
			mShareButton.setVisibility(View.GONE);
			mNoteButton.setVisibility(View.GONE);
		}
		else {
			mShareButton.setVisibility(View.VISIBLE);
			mNoteButton.setVisibility(View.VISIBLE);
		}
	    
	    //coupon
	    if (mCoffeeCouponImageView != null) {
	    	// Only when the layout has a coupon image view: a matching coffee CRM and EMS pair
	    	// shows the image in place of the scroll view.
	    	if (mQRCode.optString(QRCodeHelper.QR_URL_CRM, "").equals(QRCodeHelper.QR_COFFEE_TAG_CRM) &&
	    			mQRCode.optString(QRCodeHelper.QR_URL_EMS, "").equals(QRCodeHelper.QR_COFFEE_TAG_EMS)) {
	    		mCoffeeCouponImageView.setVisibility(View.VISIBLE);
	    		mScrollView.setVisibility(View.GONE);
	    	} else {
	    		mCoffeeCouponImageView.setVisibility(View.GONE);
	    		mScrollView.setVisibility(View.VISIBLE);
	    	}
	    }
	}
	
	/**
	 * Dereferences `mDelegate`, so `setDelegate` must have been called before a share tap.
	 */
	protected void shareBtnClicked() {
	if(mDelegate.get() != null){
			mDelegate.get().share(genShareTitle(), genShareBody());
		}
	}
	
	protected void scrollToTop() {
		mScrollView.scrollTo(0, 0);
	}
	
	/**
	 * Empty hook called by the company profile button; a subclass supplies the behaviour.
	 */
	protected void showCompanyProfileBtnClicked() {
		
	}
	
	/**
	 * Returns an empty title here; being protected, it can be overridden to build the shared text.
	 */
	protected String genShareTitle() {
		String title;

		title = "";

		return title;
	}

	protected String genShareBody() {
		String body;

		body = "";

		return body;
	}
	
	/**
	 * Does nothing until a record has been set; otherwise it picks the on or off background from
	 * whether the record has a note.
	 */
	public void updateNoteBtnStatus() {
		JSONObject qrRecord = mQRCode;
		if (qrRecord != null) {
			if (QRCodeHelper.hasNote(qrRecord)) {
				mNoteButton
						.setBackgroundDrawable(getContext().getResources().
								getDrawable(R.drawable.note_button_on));
			} else {
				mNoteButton
						.setBackgroundDrawable(getContext().getResources().
								getDrawable(R.drawable.note_button_off));
			}
			// Padding is set after the background because a new background drawable can replace
			// the view's padding.
			mNoteButton.setPadding(Utils.getPixelFromDip(getContext(), 20), 0, 0, 0);
		}
	}
	
	/**
	 * Covers seven buttons; the vote button is not included.
	 */
	protected void setAllButtonsClickable(boolean isClickable) {
		mBoothButton.setClickable(isClickable);
		mCompanyProfileButton.setClickable(isClickable);
		mProductServiceButton.setClickable(isClickable);
		mSozButton.setClickable(isClickable);
		mEnquireButton.setClickable(isClickable);
		mShareButton.setClickable(isClickable);
		mNoteButton.setClickable(isClickable);

	}
}
