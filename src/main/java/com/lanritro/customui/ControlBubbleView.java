/*
 * A horizontal strip of menu buttons built one at a time. The container itself takes no clicks or
 * focus, so touches go to the buttons added by addControlButton, which appear left to right in
 * call order.
 */
package com.lanritro.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;

public class ControlBubbleView extends LinearLayout {
    private Context mContext;
    private LayoutInflater mInflater;
    
    public ControlBubbleView(Context context) {
        this(context, null);
    }
    
    // Do stuff that's common to the 2 constructors
    public ControlBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setOrientation(HORIZONTAL);
        
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        
        // The container itself must not take clicks or focus
        setClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }
      
    /**
     * Inflates a menu button from its layout, fills in the image and name, then attaches the tag
     * and click listener to the whole inflated view, so a tap anywhere on the button fires the
     * listener. Listeners can read the tag from the view to tell buttons apart.
     */
    public void addControlButton( int drawableId, String buttonName, Object tag, OnClickListener listener )
    {
    	View v = mInflater.inflate(R.layout.menu_button, null);
	        
	    ImageView iv = (ImageView)v.findViewById(R.id.menu_image);
	    TextView tv = (TextView)v.findViewById(R.id.menu_name);
	
	    iv.setImageResource(drawableId);
	    tv.setText(buttonName);
	        
	    v.setClickable(true);
	    v.setFocusable(true);
	    v.setOnClickListener(listener);
	    v.setTag(tag);
	  
	    addView(v);
    }
}
