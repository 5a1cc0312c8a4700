/*
 * A TextView that also carries a URL string, starting as "" until setURL stores one. Its three
 * constructors pass straight to TextView, so the view can be built in code or inflated from XML.
 */
package com.lanritro.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BoothTextView extends TextView
{

	private String urlString = "";
	
	public BoothTextView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public BoothTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public BoothTextView(Context context) 
	{
		super(context);
	}

	public void setURL( String urlString )
	{
		this.urlString = urlString;
	}
	
	public String getURL()
	{
		return urlString;
	}
}
