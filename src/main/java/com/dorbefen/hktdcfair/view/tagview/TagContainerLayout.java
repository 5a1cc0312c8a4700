/*
 * Lays tags out left to right in rows that wrap, like words in a paragraph. setTags rebuilds every
 * child from the list and binds each one to its index, so a click reports the list position.
 * onMeasure and onLayout apply the same wrap rule and the same intervals, which keeps the measured
 * height equal to the rows actually placed. A click listener set before or after setTags ends up
 * on every child.
 */
package com.dorbefen.hktdcfair.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Lays out one {@link TagView} per {@link Tag} in rows that wrap, so the child at a position is the
 * tag at that position.
 */
public class TagContainerLayout extends ViewGroup {
    /**
     * Gap in pixels between neighbouring tags of a row. It is added only between tags, never
     * before the first tag of a row.
     */
    private int mHorizontalInterval;
    /**
     * Gap in pixels between rows. Only the constructor sets it, to 8 dp.
     */
    private int mVerticalInterval;
    /**
     * Kept so that setTags can bind the listener to tags created after setOnTagClickListener was
     * called.
     */
    private TagView.OnTagClickListener mOnTagClickListener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 8 dp to pixels, for example 16 px at density 2.
        mHorizontalInterval = Math.round(8 * density);
        mVerticalInterval = Math.round(8 * density);
    }

    public void setTags(List<Tag> tags) {
        // Every call replaces all children, so any TagView fetched earlier through getTagView is
        // detached.
        removeAllViews();
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                TagView tagView = new TagView(getContext(), tags.get(i));
                // The index is fixed when the child is bound, so a reordered list needs another
                // setTags call to keep the reported positions right.
                tagView.setOnTagClickListener(mOnTagClickListener, i);
                addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        requestLayout();
    }

    public TagView getTagView(int position) {
        return (TagView) getChildAt(position);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        mOnTagClickListener = listener;
        // Rebinds the children that already exist; tags added later get the listener through
        // setTags.
        for (int i = 0; i < getChildCount(); i++) {
            getTagView(i).setOnTagClickListener(listener, i);
        }
    }

    /** Space between two tags of a row, in pixels. */
    public void setmHorizontalInterval(int horizontalInterval) {
        mHorizontalInterval = horizontalInterval;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit the row never wraps and everything goes on one line.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize;
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is capped at the inner row width, so one long tag is never wider than the
            // container.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childWidth = child.getMeasuredWidth();
            // Starts a new row only when the current row already holds a tag. An oversize first
            // tag still gets a row of its own, and the loop never produces empty rows. Example:
            // available 300, row at 200, interval 16, child 100: 316 > 300, so the child wraps.
            if (lineWidth > 0 && lineWidth + mHorizontalInterval + childWidth > available) {
                height += lineHeight + mVerticalInterval;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mHorizontalInterval : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            // The widest row sets the wrap-content width.
            widest = Math.max(widest, lineWidth);
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY keeps the parent's width. Otherwise the widest row plus padding is used, capped
        // at the width limit.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? widthSize
                : Math.min(maxWidth, widest + getPaddingLeft() + getPaddingRight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            // Same test as onMeasure, since x already includes the trailing interval. The two must
            // stay in step or the children overflow the measured height.
            if (x > getPaddingLeft() && x + childWidth > right) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalInterval;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth + mHorizontalInterval;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
