/*
 * Wraps the popup_base layout, a close button over a content container, in an AlertDialog created
 * at construction. Callers add their own views with addContentView and then call show, and the
 * close button dismisses the dialog.
 */
package com.lanritro.customui;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dorbefen.appgazilib.R;

public class PopupBase extends RelativeLayout {

	protected RelativeLayout mContentView;
	protected ImageButton mCloseButton;
	protected AlertDialog mAlertDialog;

    public PopupBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init( context );
    }

    public PopupBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init( context );
    }

    public PopupBase(Context context) {
        super(context);
        init( context );
    }

	private void init( Context context ) {
		// The inflated layout, not this RelativeLayout, becomes the dialog's view, so content must
		// go through addContentView rather than addView on this object.
		View baseView  = LayoutInflater.from(context).inflate(R.layout.popup_base, null);
		mCloseButton = (ImageButton) baseView.findViewById(R.id.close_button);
		mContentView = (RelativeLayout) baseView.findViewById(R.id.content_view);
		mCloseButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if ( mAlertDialog != null )
					mAlertDialog.dismiss();
			}
		});
		mAlertDialog = new AlertDialog.Builder(context).create();
		mAlertDialog.setView(baseView, 0, 0, 0, 0);
	}
	
	public void addContentView(View view) {
		mContentView.addView(view);
	}
	
	public void show() {
		// show is skipped while the dialog is already showing, so repeated calls do nothing extra.
		if ( mAlertDialog != null ) {
			if ( !mAlertDialog.isShowing() )
				mAlertDialog.show();
		}
	}

}
