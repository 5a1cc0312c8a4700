/*
 * Logging helpers writing at error level under tag "devlog", with the caller's tag prefixed to the
 * message; Log filters by allowTags, while Push writes unconditionally.
 */
package com.lanritro.activity;

import android.util.Log;

public class LogHelper
{
	private static String[] allowTags = {"PubReader"};
	private static final boolean DEBUG = true;
	
	// Logs only messages whose tag is in allowTags
	public static void Log(String Tag, String Msg)
	{
			if(isValidTag(Tag))
				Log.e("devlog", Tag + " : " + Msg);
	}
	
	private static boolean isValidTag(String tag)
	{
		for(int i = 0; i < allowTags.length; i++)
		{
			if(tag.equals(allowTags[i]))
				return true;
		}

		return false;
	}
	
	public static void Push(String Tag, String Msg)
	{
		Log.e("devlog", Tag + " : " + Msg);
	}
}
