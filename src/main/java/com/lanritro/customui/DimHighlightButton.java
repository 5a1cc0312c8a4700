/*
 * A Button that paints a colored overlay over itself while a touch is in progress. The button
 * registers itself as its own touch listener. Each touch event updates a dim flag, copies that
 * flag into ContentStore's shared mActivityOnTouch, and requests a redraw; onDraw then paints the
 * overlay on top of the normal button when the flag is set.
 */
package com.lanritro.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.lanritro.content.ContentStore;

public class DimHighlightButton extends Button implements View.OnTouchListener
{
    private boolean mDim = false;
    private Paint   mPaint;
    
    public DimHighlightButton(Context context) 
    {
        super(context);
    
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.setOnTouchListener(this);
    }
    
    public DimHighlightButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.setOnTouchListener(this);
    }
    
    public DimHighlightButton(Context context, AttributeSet attrs, int defStyle)
    {
    	super(context, attrs, defStyle);
        
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.setOnTouchListener(this);
    }
    
    @Override 
    protected void onDraw(Canvas canvas)
    {
    	super.onDraw(canvas);
            
        if ( mDim )
        {
            // Covers the whole current clip area, drawn after super.onDraw so it sits above the
            // text and background.
            Rect boundry = canvas.getClipBounds();
        
            mPaint.setColor(ContentStore.color_area_pressed_background);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(boundry, mPaint);
        }
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        int action = event.getAction();
        
        // DOWN, MOVE and any action other than UP or CANCEL keep the button dimmed.
        if ( action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL )
            mDim = false;
        else
            mDim = true;
        
        ContentStore.mActivityOnTouch = mDim;
        invalidate();
        
        // Returns false so the Button's own touch handling, including click detection, still runs.
        return false;
    }
}
