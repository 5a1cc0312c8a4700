/*
 * Button whose background image depends on its type, its on/off state and whether the device is a
 * large tablet. setOn and setOff map each ButtonType to a pair of drawables, choosing the tablet
 * or the phone one. setDim and setNormal change the alpha of the current background along with the
 * enabled state. The type must be set before switching on or off, otherwise both calls return
 * without changing anything.
 */
package com.lanritro.activity.pubreader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.dorbefen.appgazilib.R;
import com.lanritro.ioutil.SystemUtilities;

public class PubReaderButton extends Button {

	/**
	 * Selects which drawable pair setOn and setOff use. It stays null until setType is called.
	 */
	public ButtonType mType;
	
	public PubReaderButton(Context context) {
		super(context);
		
	}

	public PubReaderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public PubReaderButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setType(ButtonType type){
		mType = type;
	}
	
	public ButtonType getType(){
		return mType;
	}
	
	
	public void setOnOff(boolean on){
		if(on){
			setOn();
		}else{
			setOff();
		}
	}
	
	public void setOn(){
		if(mType == null) return;
		// The tablet check runs again on every call, not once per button.
		boolean lgTablet = SystemUtilities.isLargeTablet();
		
		// Every one of the 13 ButtonType values has a case, so the -1 is replaced whenever the
		// type is non-null.
		int resId = -1;
		switch(mType){
		case PRODUCTS:
			resId = lgTablet?R.drawable.products_on:R.drawable.phone_right_menu01_1_on;
			break;
		case VIDEOS:
			resId = lgTablet?R.drawable.video_on:R.drawable.phone_right_menu02_1_on;
			break;
		case BOOTHS:
			resId = lgTablet?R.drawable.booth_location_on:R.drawable.phone_right_menu03_1_on;
			break;
		case ENQUIRE:
			resId = lgTablet?R.drawable.right_menu04_1_on:R.drawable.phone_right_menu04_1_on;
			break;
		case WEBS:
			resId = lgTablet?R.drawable.right_menu05_1_on:R.drawable.phone_right_menu05_1_on;
			break;
		case BOOKMARKS:
			resId = lgTablet?R.drawable.right_menu06_1_on:R.drawable.phone_right_menu06_1_on;
			break;
		case RECORDS:
			resId = lgTablet?R.drawable.right_menu07_1_on:R.drawable.phone_right_menu07_1_on;
			break;
		case EMAILS:
			resId = lgTablet?R.drawable.right_menu08_1_on:R.drawable.phone_right_menu08_1_on;
			break;
		case CATEGORY:
			resId = lgTablet?R.drawable.top_menu02_1_on:R.drawable.phone_top_menu02_1_on;
			break;
		case QRCODE:
			resId = lgTablet?R.drawable.top_menu04_1_on:R.drawable.phone_top_menu04_1_on;
			break;
		case HOME:
			resId = lgTablet?R.drawable.top_menu01_1_on:R.drawable.phone_top_menu01_1_on;
			break;
		case GUIDE:
			resId = lgTablet?R.drawable.top_menu03_1_on:R.drawable.phone_top_menu03_1_on;
			break;
		case VIRTUALZONE:
			resId = lgTablet?R.drawable.top_menu05_5_on:R.drawable.phone_top_menu05_5_on;
			break;
		}
		// Replaces the background drawable, so any earlier alpha from setDim is not carried to the
		// new image.
		setBackgroundResource(resId);
	}
	
	public void setOff(){
		if(mType == null) return;
		boolean lgTablet = SystemUtilities.isLargeTablet();
		
		// Same mapping as setOn, using the "off" drawables. All 13 types are covered here too.
		int resId = -1;
		switch(mType){
		case PRODUCTS:
			resId = lgTablet?R.drawable.products_off:R.drawable.phone_right_menu01_1_off;
			break;
		case VIDEOS:
			resId = lgTablet?R.drawable.video_off:R.drawable.phone_right_menu02_1_off;
			break;
		case BOOTHS:
			resId = lgTablet?R.drawable.booth_location_off:R.drawable.phone_right_menu03_1_off;
			break;
		case ENQUIRE:
			resId = lgTablet?R.drawable.right_menu04_1_off:R.drawable.phone_right_menu04_1_off;
			break;
		case WEBS:
			resId = lgTablet?R.drawable.right_menu05_1_off:R.drawable.phone_right_menu05_1_off;
			break;
		case BOOKMARKS:
			resId = lgTablet?R.drawable.right_menu06_1_off:R.drawable.phone_right_menu06_1_off;
			break;
		case RECORDS:
			resId = lgTablet?R.drawable.right_menu07_1_off:R.drawable.phone_right_menu07_1_off;
			break;
		case EMAILS:
			resId = lgTablet?R.drawable.right_menu08_1_off:R.drawable.phone_right_menu08_1_off;
			break;
		case CATEGORY:
			resId = lgTablet?R.drawable.top_menu02_1_off:R.drawable.phone_top_menu02_1_off;
			break;
		case QRCODE:
			resId = lgTablet?R.drawable.top_menu04_1_off:R.drawable.phone_top_menu04_1_off;
			break;
		case HOME:
			resId = lgTablet?R.drawable.top_menu01_1_off:R.drawable.phone_top_menu01_1_off;
			break;
		case GUIDE:
			resId = lgTablet?R.drawable.top_menu03_1_off:R.drawable.phone_top_menu03_1_off;
			break;
		case VIRTUALZONE:
			resId = lgTablet?R.drawable.top_menu05_5_off:R.drawable.phone_top_menu05_5_off;
			break;
		}
		setBackgroundResource(resId);
	}
	
	
	public void setDimNormal(boolean normal){
		if(normal){
			setNormal();
		}
		else{
			setDim();
		}
	}
	
	public void setDim(){
		// 130 of 255 gives roughly half opacity. This needs an existing background, so setOn,
		// setOff or a layout background must come first.
		getBackground().setAlpha(130);
		setEnabled(false);
	}
	
	public void setNormal(){
		// Restores full opacity and re-enables clicks.
		getBackground().setAlpha(255);
		setEnabled(true);
	}
	
	/**
	 * Each value has its own on/off drawables. PubReaderButtonList splits these values into
	 * right-bar and top-bar groups.
	 */
	public enum ButtonType{
		PRODUCTS,
		VIDEOS,
		BOOTHS,
		ENQUIRE,
		WEBS,
		BOOKMARKS,
		RECORDS,
		EMAILS,
		CATEGORY,
		QRCODE,
		HOME,
		GUIDE,
		VIRTUALZONE
	}
}
