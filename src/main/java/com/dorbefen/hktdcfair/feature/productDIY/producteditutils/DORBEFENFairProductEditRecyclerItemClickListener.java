/*
 * Item touch listener that sees each touch before the RecyclerView handles it and feeds it to a
 * GestureDetector that answers true only on a single tap-up. On such a tap it finds the touched
 * child, turns it into its adapter position and calls the listener. It never claims the touch, so
 * scrolling and dragging go on as usual.
 */
package com.dorbefen.hktdcfair.feature.productDIY.producteditutils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports single taps on RecyclerView cells with the cell's adapter position. Other gestures,
 * such as the long press that starts a drag, pass through untouched.
 */
public class DORBEFENFairProductEditRecyclerItemClickListener implements RecyclerView.OnItemTouchListener
{
    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public DORBEFENFairProductEditRecyclerItemClickListener(Context context, OnItemClickListener listener)
    {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                // Returning true only here makes the detector report true for a tap-up alone; a
                // long press or a moving touch returns false.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e)
    {
        // A tap on a gap between cells finds no child, and no click is reported.
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e))
        {
            int position = recyclerView.getChildAdapterPosition(childView);
            // NO_POSITION comes up for a child that is being removed or is not yet laid out; such
            // taps are dropped.
            if (position != RecyclerView.NO_POSITION)
            {
                mListener.onItemClick(childView, position);
            }
        }
        // Always false, so onTouchEvent below is never called and the RecyclerView keeps handling
        // the touch.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e)
    {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
    }
}
