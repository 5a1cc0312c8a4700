/*
 * Shows a vote form for one scanned QR code JSON, with four rating groups, a comment box and a
 * "vote this wine" checkbox. The constructor inflates the layout and collects the groups in a
 * fixed order. It sets the checkbox visibility from the voting date window, then fills in the
 * localized text and the saved values from the JSON. Every dismissal writes the current inputs
 * back into the JSON through QRCodeHelper.updateQRCode. Submit also marks the code unsent and
 * sends offline codes on a background thread, showing a confirmation when the send returns 1.
 */
package com.lanritro.customui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WineFairVotePopupView extends PopupBase {
	private static final String LOG_TAG = "WineFairVotePopupView";
	private View mWineFairVotePopupView;
	/**
	 * The list order is appearance, nose, taste, value for money; index i matches character i of
	 * the ratings string.
	 */
	private ArrayList<WineFairVoteRadioGroupLayout> mRadioGroupList = new ArrayList<WineFairVoteRadioGroupLayout>();
	private EditText mEditText;
	private CheckBox mCheckBox;
	private JSONObject mQRCode;
	private Button mSubmitButton;
	private Context mContext;
	
	public WineFairVotePopupView(Context context, JSONObject qrCode) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		mQRCode = qrCode;
		mContext = context;

		mWineFairVotePopupView = inflater.inflate(R.layout.wine_fair_vote_popup_layout, null);
        this.addContentView(mWineFairVotePopupView);
        
        mCheckBox = (CheckBox) mWineFairVotePopupView.findViewById(R.id.wine_fair_vote_check_box);
        WineFairVoteRadioGroupLayout RGLAppearance = (WineFairVoteRadioGroupLayout)mWineFairVotePopupView.findViewById(R.id.wine_fair_vote_radio_appearance);
        WineFairVoteRadioGroupLayout RGLNose = (WineFairVoteRadioGroupLayout)mWineFairVotePopupView.findViewById(R.id.wine_fair_vote_radio_nose);
        WineFairVoteRadioGroupLayout RGLTaste = (WineFairVoteRadioGroupLayout)mWineFairVotePopupView.findViewById(R.id.wine_fair_vote_radio_taste);
        WineFairVoteRadioGroupLayout RGLValueForMoney = (WineFairVoteRadioGroupLayout)mWineFairVotePopupView.findViewById(R.id.wine_fair_vote_radio_value_of_money);
        mEditText = (EditText) mWineFairVotePopupView.findViewById(R.id.wine_fair_vote_comment_edit_text);
        mSubmitButton = (Button) mWineFairVotePopupView.findViewById(R.id.wine_fair_vote_submit_button);
        
        mEditText.clearFocus();
        mRadioGroupList.clear();
        mRadioGroupList.add(RGLAppearance);
        mRadioGroupList.add(RGLNose);
        mRadioGroupList.add(RGLTaste);
        mRadioGroupList.add(RGLValueForMoney);
        
        // Dates are compared as yyyyMMdd integers, so later days are larger; the window includes
        // both end days.
        int dateNow = Integer.valueOf(Utils.getDateNowString("yyyyMMdd"));
        int voteDateFrom = Integer.valueOf(ContentStore.DATE_WINE_FAIR_VOTE_FROM);
        int voteDateTo = Integer.valueOf(ContentStore.DATE_WINE_FAIR_VOTE_TO);
        
        // Only the visibility depends on this check, because initInputValue then sets the checked
        // state from the QR data.
        if ( dateNow >= voteDateFrom && dateNow <= voteDateTo ) {
        	mCheckBox.setVisibility(View.VISIBLE);
        	mCheckBox.setChecked(true);
        } else {
        	mCheckBox.setVisibility(View.GONE);
        	mCheckBox.setChecked(false);
        }
        
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmitVoting();
				// Dismissing fires the dismiss listener, so a submit saves the values twice.
				mAlertDialog.dismiss();
			}
		});
        
        // Touching outside closes the dialog, and that path also saves through the dismiss
        // listener.
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				saveVoteValue();
			}
		});
        
        initText();
        initInputValue();
	}
	
	public void initText() {
		// The language index selects the entry from each per-language string array.
		int lang = Language.getInstance().getLanguage();

		mRadioGroupList.get(0).initRadioTextView(ContentStore.string_wine_fair_voting_title_appearance[lang]);
		mRadioGroupList.get(1).initRadioTextView(ContentStore.string_wine_fair_voting_title_nose[lang]);
		mRadioGroupList.get(2).initRadioTextView(ContentStore.string_wine_fair_voting_title_taste[lang]);
		mRadioGroupList.get(3).initRadioTextView(ContentStore.string_wine_fair_voting_title_value_for_money[lang]);
		
		TextView votingTitle = (TextView) mWineFairVotePopupView.findViewById(R.id.wine_fair_vote_voting_title);
		TextView commentTextView = (TextView) mWineFairVotePopupView.findViewById(R.id.wine_fair_vote_comment_text_view);
		
		votingTitle.setText(ContentStore.string_wine_fair_voting_section_title[lang]);
		commentTextView.setText(ContentStore.string_wine_fair_voting_other_comment[lang]);
		mCheckBox.setText(ContentStore.string_wine_fair_i_vote_this_wine[lang]);
        mSubmitButton.setText(ContentStore.string_enquire_submit[lang]);
	}
	
	public void initInputValue() {
		// Used only to decide whether to log the QR JSON for debugging.
		String raterString = mQRCode.optString(QRCodeHelper.QR_URL_FAIRCODE, "");

		if (raterString.equals(QRCodeHelper.QR_WINE_FAIR_CODE)) {
			Log.d(LOG_TAG, mQRCode.toString());
		}
		
		String ratingCode = QRCodeHelper.getQRCodeWineVoteRatings(mQRCode);
		
		// Each character is one digit rating, and the loop stops at whichever is shorter, 4 groups
		// or the string. For example, "3425" sets ratings 3, 4, 2 and 5; a non-digit character
		// makes parseInt throw.
		for (int i = 0; i < mRadioGroupList.size() && i < ratingCode.length(); i ++) {
			mRadioGroupList.get(i).setRadioButtonToggle(Integer.parseInt(ratingCode.charAt(i) + ""));
		}
		
		mEditText.setText(QRCodeHelper.getQRCodeWineVoteOtherComment(mQRCode));
		mCheckBox.setChecked(QRCodeHelper.getQRCodeWineVoteThisWine(mQRCode));
	}
	
	private void saveVoteValue() {
		// Built by appending each group's selection in list order.
		String ratings = "";
		
		for (int i = 0; i < mRadioGroupList.size(); i ++) {
			ratings += mRadioGroupList.get(i).getRadioButtonSelection();
		}
		
		String otherComment = mEditText.getText().toString();
		boolean isVoteThisWine = mCheckBox.isChecked();

		try {
			// If a put throws, the stack trace is printed and updateQRCode still runs with
			// whatever fields were stored.
			mQRCode.put("vote_i_vote_for_this_wine", isVoteThisWine);
			mQRCode.put("vote_ratings", ratings);
			mQRCode.put("vote_other_comments", otherComment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		QRCodeHelper.updateQRCode(mQRCode);
	}
	
	private void onSubmitVoting() {
		// Marks the code unsent and saves it before the background send starts.
		QRCodeHelper.setSentQRCodeToUnsent(mQRCode);
		saveVoteValue();
		
		//send QR.
		new Thread() {
			@Override
			public void run() {
				if (QRCodeHelper.sendOfflineQRCode() == 1) {
					(((Activity)mContext)).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new CustomDialog.Builder(mContext)
							.setTitle(ContentStore.string_wine_fair_vote_submit_confirm_dialog[Language.getInstance().getLanguage()])
							.setCenterButton(ContentStore.string_dialog_continue[Language.getInstance().getLanguage()], 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.create().show();
						}
					});
				}
				
			}
		}.start();
	}
	
	public static void alertDialogShow(Context context, JSONObject qrCode) {
		WineFairVotePopupView votePopup = new WineFairVotePopupView(context, qrCode);						
		votePopup.show();
	}
	
	/**
	 * Always returns false.
	 */
	public boolean isAutoOpenVotePopup() {
		return false;
	}
}
