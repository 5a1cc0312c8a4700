/*
 * A composite input field that inflates a wrapper holding a MaterialEditText and an optional
 * ImageButton, then configures both in the constructor from styleable XML attributes. The public
 * methods mostly forward to the inner edit text. A tap on the button goes to one
 * OnButtonClickListener, which receives both the edit text and the button. Instance state is kept
 * by the container alone: the children's own save and restore is suppressed, and the text travels
 * in SavedState and is written back through setText. When the editable attribute is false, the
 * container intercepts every touch, so neither child receives it.
 */
package com.dorbefen.hktdcfair.view.edittexts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dorbefen.dorbefen_fair.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class DORBEFENFairFloatLabelEditText extends RelativeLayout {

    private OnButtonClickListener mOnButtonClickListener;
    private RelativeLayout mWrapperView;
    private MaterialEditText mEditText;
    private ImageButton mImageButton;
    /**
     * Read from the editable attribute, default true. When false, the edit text is made
     * non-focusable and onInterceptTouchEvent takes every touch.
     */
    private boolean mIsEditable;
    /**
     * Read from the floatable attribute, default true. False keeps the floating label always
     * shown, using float_text instead of the hint.
     */
    private boolean mIsFloatLable;

    public DORBEFENFairFloatLabelEditText(Context context) {
        this(context, null);
    }

    public DORBEFENFairFloatLabelEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public DORBEFENFairFloatLabelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_hktdcfair_float_label_edittext, this);
        mWrapperView = (RelativeLayout) findViewById(R.id.hktdcfair_float_label_edittext_wrapper);
        mEditText = (MaterialEditText) findViewById(R.id.hktdcfair_float_label_edittext);
        mImageButton = (ImageButton) findViewById(R.id.hktdcfair_float_label_edittext_imagebutton);
        mImageButton.setActivated(false);

        // Without attrs, obtainStyledAttributes on a null set yields an array whose getters all
        // return the defaults passed below, so an instance created in code gets those defaults;
        // obtainAttributes reads the raw XML values without theme or style resolution.
        TypedArray a = attrs != null
                ? context.getResources().obtainAttributes(attrs, R.styleable.DORBEFENFairFloatLabelEditText)
                : context.obtainStyledAttributes(null, R.styleable.DORBEFENFairFloatLabelEditText, 0, 0);
        String hintText = a.getString(R.styleable.DORBEFENFairFloatLabelEditText_hint_text);
        String floatText = a.getString(R.styleable.DORBEFENFairFloatLabelEditText_float_text);
        ColorStateList hintTextColor = a.getColorStateList(R.styleable.DORBEFENFairFloatLabelEditText_android_textColorHint);
        Drawable drawable = a.getDrawable(R.styleable.DORBEFENFairFloatLabelEditText_button_drawable);
        Drawable bgDrawable = a.getDrawable(R.styleable.DORBEFENFairFloatLabelEditText_background_drawable);
        mIsEditable = a.getBoolean(R.styleable.DORBEFENFairFloatLabelEditText_editable, true);
        mIsFloatLable = a.getBoolean(R.styleable.DORBEFENFairFloatLabelEditText_floatable, true);
        // -1 marks "no limit"; only another value reaches the length block further down.
        int maxLength = a.getInteger(R.styleable.DORBEFENFairFloatLabelEditText_android_maxLength, -1);
        int innerPddingLeft = a.getLayoutDimension(R.styleable.DORBEFENFairFloatLabelEditText_innerpadding_left, 0);
        int innerPddingRight = a.getLayoutDimension(R.styleable.DORBEFENFairFloatLabelEditText_innerpadding_right, 0);
        int textSize = a.getDimensionPixelSize(R.styleable.DORBEFENFairFloatLabelEditText_android_textSize, 0);
        int inputType = a.getInt(R.styleable.DORBEFENFairFloatLabelEditText_android_inputType, 0);
        int imeOptions = a.getInt(R.styleable.DORBEFENFairFloatLabelEditText_android_imeOptions, 0);
        int imageButtonSize = a.getDimensionPixelSize(R.styleable.DORBEFENFairFloatLabelEditText_button_drawable_size, 0);
        int imageButtonWidth = a.getDimensionPixelSize(R.styleable.DORBEFENFairFloatLabelEditText_button_drawable_width, 0);
        boolean showUnderline = a.getBoolean(R.styleable.DORBEFENFairFloatLabelEditText_show_underline, true);
        boolean showButton = a.getBoolean(R.styleable.DORBEFENFairFloatLabelEditText_show_button, false);

        // The button is hidden by default and takes no space when gone.
        mImageButton.setVisibility(showButton?View.VISIBLE:View.GONE);
        // Inner padding is applied horizontally to the wrapper only, so the underline background
        // spans the padded area.
        mWrapperView.setPadding(innerPddingLeft, 0, innerPddingRight, 0);

        // The span is EXCLUSIVE_EXCLUSIVE and does not grow when text is inserted at its edges, so
        // it is reapplied over the whole current text after every change.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                editable.setSpan(new StyleSpan(Typeface.NORMAL), 0, editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
        // A size sets the height and also the width unless a separate width is given: size 24px
        // with width 0 gives 24x24; size 24 with width 40 gives 40x24.
        if (imageButtonSize != 0) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) mImageButton.getLayoutParams();
            layoutParams.width = ((imageButtonWidth != 0) ? imageButtonWidth: imageButtonSize);
            layoutParams.height = imageButtonSize;
            mImageButton.setLayoutParams(layoutParams);
        }
        // A width also applies without a size, leaving the layout's height unchanged; when both
        // are set, this writes the same width again.
        if (imageButtonWidth != 0) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) mImageButton.getLayoutParams();
            layoutParams.width = imageButtonWidth;
            mImageButton.setLayoutParams(layoutParams);
        }

        // setBackground exists only from API 16 (Jelly Bean), so older devices use
        // setBackgroundDrawable.
        int sdk = Build.VERSION.SDK_INT;
        if (bgDrawable != null) {
            if(sdk < Build.VERSION_CODES.JELLY_BEAN) {
                setBackgroundDrawable(bgDrawable);
            } else {
                setBackground(bgDrawable);
            }
        }
        // The selector drawn on the wrapper can react to the selected state that highlight()
        // toggles.
        if(showUnderline) {
            Drawable wrapperDrawable = ContextCompat.getDrawable(getContext(), R.drawable.hktdcfair_float_label_edittext_background_selector);
            if(sdk < Build.VERSION_CODES.JELLY_BEAN) {
                mWrapperView.setBackgroundDrawable(wrapperDrawable);
            } else {
                mWrapperView.setBackground(wrapperDrawable);
            }
        }
        if(drawable != null)
            mImageButton.setImageDrawable(drawable);
        // The hint doubles as the floating label text.
        if(!TextUtils.isEmpty(hintText)) {
            mEditText.setHint(hintText);
            mEditText.setFloatingLabelText(hintText);
        }
        // This runs after the hint block, so float_text replaces the label set there; if
        // float_text is absent, null is passed as the label.
        if(!mIsFloatLable) {
            mEditText.setFloatingLabelAlwaysShown(true);
            mEditText.setFloatingLabelText(floatText);
        }
        if (hintTextColor != null) {
            mEditText.setHintTextColor(hintTextColor);
        }
        // The limit is both shown as MaterialEditText's character limit and enforced by a
        // LengthFilter; for maxLength 10 an 11th character is rejected. setFilters replaces any
        // filters already on the view.
        if(maxLength != -1) {
            mEditText.setMaxCharacters(maxLength);
            mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        }
        mEditText.setFocusable(mIsEditable);
        // inputType and imeOptions are always applied, as 0 when their attributes are absent.
        mEditText.setInputType(inputType);
        mEditText.setImeOptions(imeOptions);
        // The font is loaded from assets on every construction; createFromAsset throws if the
        // asset is missing.
        mEditText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/GillSansLight.ttf"));
        // An attribute size is in pixels; otherwise 15 is given in sp, the unit setTextSize(float)
        // uses.
        if(textSize != 0)
            mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        else
            mEditText.setTextSize(15f);

        // Recycled only after every attribute has been read; the array must not be touched after
        // this.
        a.recycle();
        mImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a listener is set are ignored.
                if(mOnButtonClickListener != null)
                    mOnButtonClickListener.onButtonClick(mEditText, mImageButton);
            }
        });
        mEditText.invalidate();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only the plain string is saved, so spans on the text are lost across a restore.
        return new SavedState(superState, getText().toString());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from this class's onSaveInstanceState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // setText notifies every text watcher, including those added through addTextWatcher.
        setText(savedState.getText());
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Every instance inflates children with the same IDs, so letting them save under those IDs
        // would make several instances on one screen overwrite each other's state; the text is
        // saved by this view instead.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        mEditText.addTextChangedListener(textWatcher);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the touch stream to this view, so neither the edit text nor the
        // button gets taps.
        if(!mIsEditable) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setText(String str) {
        mEditText.setText(str);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    /**
     * Toggles the wrapper's selected state, which the underline selector can draw.
     */
    public void highlight(boolean flag) {
        mWrapperView.setSelected(flag);
    }

    public EditText getEditFieldView() {
        return mEditText;
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void setOnFocusChange(OnFocusChangeListener listener) {
        mEditText.setOnFocusChangeListener(listener);
    }

    /**
     * Only the inner edit text loses focus; the container's own clearFocus is not called.
     */
    @Override
    public void clearFocus() {
        mEditText.clearFocus();
    }

    public static interface OnButtonClickListener {
        public abstract void onButtonClick(EditText editText, ImageButton imageButton);
    }

    private static class SavedState implements Parcelable {
        private String mText;
        private Parcelable mSuperState;

        /**
         * A null text is stored as an empty string.
         */
        private SavedState(Parcelable superState, String text) {
            mSuperState = superState;
            mText = text == null ? "" : text;
        }

        private SavedState(Parcel source) {
            // Fields are read in the same order writeToParcel writes them.
            mSuperState = source.readParcelable(Parcelable.class.getClassLoader());
            mText = source.readString();
        }

        public Parcelable getSuperState() {
            return mSuperState;
        }

        public String getText() {
            return mText;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mSuperState, flags);
            dest.writeString(mText);
        }

        /**
         * Interface that enables you to create instances of the class that implements this interface from a
         * {@link Parcel Parcel}.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }
}
