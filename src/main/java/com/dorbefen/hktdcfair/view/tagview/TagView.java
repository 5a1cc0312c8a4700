/*
 * Draws one tag as a rounded, single-line text view, using the colours, text size, padding and
 * border of its Tag and falling back to fixed defaults when a value is zero or less. A tag with a
 * filter key gets a cross after its text. onTouchEvent records where the finger was, and the click
 * handler set by the container uses that x to tell a tap on the cross from a tap on the tag.
 */
package com.dorbefen.hktdcfair.view.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * One rounded tag of a {@link TagContainerLayout}, drawn from the colours, sizes and padding of
 * its {@link Tag}. A tag that carries a filter key shows a cross; tapping the cross reports
 * onTagCrossClick instead of onTagClick.
 */
public class TagView extends AppCompatTextView {
    /**
     * Appended to the text, and its measured width later decides which taps count as cross taps.
     */
    private static final String CROSS = "  \u00D7";

    private final Tag mTag;
    private final boolean mShowCross;
    private float mLastTouchX;

    public interface OnTagClickListener {
        void onTagClick(int position, Tag tag);

        void onTagLongClick(int position, Tag tag);

        void onTagCrossClick(int position);
    }

    public TagView(Context context, Tag tag) {
        super(context);
        mTag = tag;
        // The cross is shown only when the tag has a filter key, so only those tags can report
        // onTagCrossClick.
        mShowCross = tag.getFilterKey() != null;
        float density = context.getResources().getDisplayMetrics().density;

        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER);
        setText(mShowCross ? tag.getText() + CROSS : tag.getText());
        // Defaults to 13 sp when the tag gives no positive size, and to the colour 0xFF333333 when
        // its colour is 0.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.getTagTextSize() > 0 ? tag.getTagTextSize() : 13);
        setTextColor(tag.getTagTextColor() != 0 ? tag.getTagTextColor() : 0xFF333333);

        // Padding is given in dp, defaulting to 10 and 5. At density 2 these become 20 px and 10
        // px.
        int horizontal = tag.getmTagHorizontalPadding() > 0 ? tag.getmTagHorizontalPadding() : 10;
        int vertical = tag.getmTagVerticalPadding() > 0 ? tag.getmTagVerticalPadding() : 5;
        setPadding(Math.round(horizontal * density), Math.round(vertical * density),
                Math.round(horizontal * density), Math.round(vertical * density));

        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(15 * density);
        background.setColor(tag.getmBackgroundColor());
        float borderWidth = tag.getmBorderWidth() > 0 ? tag.getmBorderWidth() : 1;
        // Keeps the stroke at least 1 px wide, even at densities where the rounded width would be
        // 0.
        background.setStroke(Math.max(1, Math.round(borderWidth * density)), tag.getmBorderColor());
        setBackground(background);
    }

    public Tag getTheTag() {
        return mTag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before super runs, so when the click fires on ACTION_UP this holds the x where
        // the finger was lifted.
        mLastTouchX = event.getX();
        return super.onTouchEvent(event);
    }

    /**
     * The container calls this. A null listener clears both click handlers, so the tag stops
     * reacting to taps.
     */
    void setOnTagClickListener(final OnTagClickListener listener, final int position) {
        if (listener == null) {
            setOnClickListener(null);
            setOnLongClickListener(null);
            return;
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cross area is the cross text plus the right padding. Example: width 200, cross
                // 20 px, padding 20: taps at x of 160 or more report a cross click.
                float crossWidth = getPaint().measureText(CROSS) + getPaddingRight();
                if (mShowCross && mLastTouchX >= getWidth() - crossWidth) {
                    listener.onTagCrossClick(position);
                } else {
                    listener.onTagClick(position, mTag);
                }
            }
        });
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onTagLongClick(position, mTag);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }
}
