/*
 * Decodes one batch of image files on its own thread, optionally after a delay, and delivers them
 * in a single SubTaskFinished packet to its channel. Method code 0 loads each file with
 * Drawable.createFromPath; any other code decodes a bitmap and scales it to mWidth. cancel only
 * clears the channel, so a started load still runs but its result is dropped.
 */
package com.lanritro.activity.pubreader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanritro.content.util.Utils;

import java.util.ArrayList;

public class ImageLoaderThread extends Thread
{
	private String TAG = "ImageLoader";
	/**
	 * Volatile so a cancel from another thread is seen by the loading thread before it delivers.
	 */
	private volatile ImageLoaderChannel mChannel;
	private ImageLoaderPacket mPacket;
	private ArrayList<String> mImgFiles;
	private int mMethodCode = 0;
	private Resources mResource;
	private int mWidth;
	private long mDelay;

	public ImageLoaderThread()
	{
	}

	public void setLoadingMethod(int methodCode, Resources resource, int width)
	{
		mMethodCode = methodCode;
		mResource = resource;
		mWidth = width;
	}

	public void start(ArrayList<String> imgFileNames, ImageLoaderChannel channel)
	{
		mDelay=-1;
		mChannel = channel;
		mImgFiles = imgFileNames;
		super.start();
	}
	
	public void start(ArrayList<String> imgFileNames, ImageLoaderChannel channel,long delay)
	{
		mChannel = channel;
		mImgFiles = imgFileNames;
		mDelay=delay;
		super.start();
	}

	@Override
	public void run()
	{
		// -1 means no delay; an interrupt ends the sleep early and loading continues.
		if(mDelay!=-1){
			try{
				sleep(mDelay);
			} catch(InterruptedException e){
				e.printStackTrace();
			}
		}
		action();
	}

	public void cancel()
	{
		mChannel = null;
	}

	public void action()
	{
		if (mChannel == null || mImgFiles == null)
			return;
		// prepare the return packet
		mPacket = new ImageLoaderPacket();
		mPacket.setEvent(ImageLoaderEvent.SubTaskFinished);
		for (int i = 0; i < mImgFiles.size(); i++)
		{
			// A file that fails to decode or runs out of memory adds a null entry, so packet
			// indexes still match file order.
			mPacket.addImage(loadingWithMethod(mImgFiles.get(i), mMethodCode));
		}
		// Reads the channel once into a local, so a cancel between the null check and the call
		// cannot cause a null dereference.
		ImageLoaderChannel channel = mChannel;
		if (channel != null)
		{
			channel.evenHappened(mPacket);
		}
		mPacket = null;
		System.gc();
	}

	protected Drawable loadingWithMethod(String fileName, int methodCode)
	{
		Drawable d = null;
		try
		{
			// any method code other than 0 decodes and scales a bitmap
			if (methodCode != 0)
			{
				Bitmap src;
				src = BitmapFactory.decodeFile(fileName);
				if (src != null)
				{
					d = new BitmapDrawable(mResource, getScaleToParentWidthBitmap(mWidth, src));
					src.recycle();
				}
				System.gc();
			}
			else
			{
				d = Drawable.createFromPath(fileName);
			}
		}
		catch (OutOfMemoryError error)
		{
			error.printStackTrace();
		}
		return d;
	}

	protected Bitmap getScaleToParentWidthBitmap(int width, Bitmap source)
	{
		int originalWidth = source.getWidth();
		int originalHeight = source.getHeight();
		// Keeps the aspect ratio: a 1000x1500 source at width 500 gives height 1500*500/1000 =
		// 750.
		int newHeight = originalHeight * width / originalWidth;
		return Utils.getCropTopBitmap(source, width, newHeight);
	}
}
