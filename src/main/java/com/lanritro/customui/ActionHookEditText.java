package com.lanritro.customui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A search box that runs its hooked action when the user clears it, so the screen can go back to
 * the unfiltered list.
 */
public class ActionHookEditText extends EditText {
    private Runnable mHookAction;

    public ActionHookEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            private int mLengthBefore;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mLengthBefore = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mHookAction != null && mLengthBefore > 0 && s.length() == 0) {
                    mHookAction.run();
                }
            }
        });
    }

    public void setHookAction(Runnable hookAction) {
        mHookAction = hookAction;
    }
}
