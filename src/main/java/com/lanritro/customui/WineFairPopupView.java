/*
 * Shows a popup whose scan button opens the QR history activity. alertDialogShow shows it only
 * while the static flag shouldShowPopup is true, then clears that flag. show() moves the dialog on
 * screens that are not large tablets.
 */
package com.lanritro.customui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.ioutil.SystemUtilities;

public class WineFairPopupView extends PopupBase {

	private Button mScanButton;
	private Activity mActivity;
	/**
	 * Static, so it is shared by every instance; only alertDialogShow changes it here, setting it
	 * to false.
	 */
	public static boolean shouldShowPopup = true;

	public WineFairPopupView(Activity context) {
		super(context);
		mActivity = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View wineFairPopupView = inflater.inflate(R.layout.wine_fair_popup_view, null);
		this.addContentView(wineFairPopupView);

		mScanButton = (Button) wineFairPopupView.findViewById(R.id.wine_fair_scan_button);

		mScanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QRCodeHelper.startQRHistoryActivity(mActivity, 0, true);
			}
		});
	}
	
	public static boolean alertDialogShow(Activity activity) {
		if (shouldShowPopup) {
			WineFairPopupView winePopup = new WineFairPopupView(activity);						
			winePopup.show();
			shouldShowPopup = false;			
			return true;
		} else {
			return false;
		}
	}
	
	public void show() {
		if (!SystemUtilities.isLargeTablet()) {
			// The window is centred and moved down by 130 before super.show() displays it.
			final WindowManager.LayoutParams params = mAlertDialog.getWindow().getAttributes();
			params.gravity = Gravity.CENTER;
			params.y = 130;
		}
		super.show();
	}
}
