/*
 * Carries one batch of loaded drawables plus the event describing it. A loader thread fills it and
 * hands it to a channel; readers fetch entries by index and get null outside the list.
 */
package com.lanritro.activity.pubreader;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class ImageLoaderPacket
{
	private ImageLoaderEvent mEvent;
	private ArrayList<Drawable> mDrawables;

	public ImageLoaderPacket()
	{
		mDrawables = new ArrayList<Drawable>();
		this.setEvent(ImageLoaderEvent.TaskFinished);
	}

	public ImageLoaderPacket(ImageLoaderEvent event)
	{
		this.setEvent(event);
	}

	public void setEvent(ImageLoaderEvent event)
	{
		mEvent = event;
	}

	public ImageLoaderEvent getEvent()
	{
		return mEvent;
	}

	public void addImage(Drawable drawable)
	{
		mDrawables.add(drawable);
	}

	public int getImageSize()
	{
		return mDrawables.size();
	}

	public Drawable getImageAtIndex(int index)
	{
		if (index >= 0 && index < mDrawables.size())
			return mDrawables.get(index);
		else
			return null;
	}

	public void release()
	{
		mDrawables.clear();
	}
}
