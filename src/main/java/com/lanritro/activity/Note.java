/*
 * Shows an editable note for one QR history entry and saves the text back into that entry whenever
 * the screen pauses. The entry arrives as a JSON string in the intent extra under NOTE_QRHISTORY
 * and is parsed once in onCreate. The same JSONObject is then passed to QRCodeHelper.setQRCodeNote
 * in onPause. Because saving happens in onPause, leaving by the done button, by back or by being
 * backgrounded all store the text. Large tablets get their own layout and wider edit-text margins.
 */
package com.lanritro.activity;

import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;
import com.lanritro.ioutil.SystemUtilities;

import org.json.JSONException;
import org.json.JSONObject;

public class Note extends BaseActivity {
    public static final String NOTE_QRHISTORY = "qrhistory";
    private EditText mEditText;
    private JSONObject mQRCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SystemUtilities.isLargeTablet()) {
        	setContentView(R.layout.note_large_tablet);
        } else {
            setContentView(R.layout.note);
        }

        Bundle b = getIntent().getExtras();

        try {
            mQRCode = new JSONObject(b.getString(NOTE_QRHISTORY));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // set edit text values and properties
        mEditText = (EditText)findViewById(R.id.edit_text);
        // setCornerRadius takes pixels, so the 18 is not scaled by screen density, unlike the
        // dip-based margins below.
        PaintDrawable pd = new PaintDrawable();
        pd.getPaint().setColor(0xFFFFFFCB);
        pd.setCornerRadius(18);
        mEditText.setBackgroundDrawable(pd);
        
        // A missing note key shows an empty field.
        mEditText.setText(mQRCode.optString(QRCodeHelper.QR_NOTE, ""));
        // Puts the cursor after the existing text so typing continues the note.
        mEditText.setSelection(mEditText.getText().length());

        // add margin (20,50 by default, 80,80 for large tablets)
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mEditText.getLayoutParams();
        int leftMargin, topMargin;

        if (SystemUtilities.isLargeTablet()) {
        	leftMargin = Utils.getPixelFromDip(this, 80);
        	topMargin = Utils.getPixelFromDip(this, 80);
        } else {
        	leftMargin = Utils.getPixelFromDip(this, 20);
        	topMargin = Utils.getPixelFromDip(this, 50);
        }

        // The right and bottom margins both reuse the left value, so a phone gets 20dp on the
        // left, right and bottom and 50dp on top.
        lp.setMargins(leftMargin, topMargin, leftMargin, leftMargin);
        mEditText.setLayoutParams(lp);

        final Button closeButton = (Button) findViewById(R.id.close_button);
        // The label is picked from a per-language string array indexed by the current language.
        closeButton.setText(ContentStore.string_top_panel_done[Language.getInstance().getLanguage()]);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackerAfterOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause writes the current text, so the close button only needs to finish.
        QRCodeHelper.setQRCodeNote(mQRCode, mEditText.getText().toString());
    }
}
