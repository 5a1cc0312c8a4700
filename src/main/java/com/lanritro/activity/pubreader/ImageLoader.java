/*
 * Loads a list of image files in batches, with one ImageLoaderThread per batch, and forwards each
 * batch's packet to the client channel. request resets the index and starts the first batch. The
 * loader itself receives each thread's SubTaskFinished, starts the next batch from
 * mNextLoadingIndex, then relays the packet, turning the last one into TaskFinished. Callbacks
 * therefore run on loader threads, and cancel stops both relaying and the running thread's
 * delivery.
 */
package com.lanritro.activity.pubreader;

import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;

public class ImageLoader implements ImageLoaderChannel
{
	private ArrayList<String> mImgNames;
	private ImageLoaderChannel mChannel = null;
	/**
	 * Batch size; setMiniumImage ignores values of 1 or less and keeps the earlier size.
	 */
	private int mMinimumImages = 1;
	private int mNextLoadingIndex = 0;
	private ImageLoaderThread mLoadingThread = null;
	private int mMethodCode;
	private Resources mResource;
	private int mWidth;
	private long mDelay = -1;

	public ImageLoader()
	{
	}

	public void setLoadingMethod(int methodCode, Resources resource, int width)
	{
		mMethodCode = methodCode;
		mResource = resource;
		mWidth = width;
	}

	public void setMiniumImage(int batchSize)
	{
		if (batchSize > 1)
		{
			mMinimumImages = batchSize;
		}
	}

	public void request(ArrayList<String> imgFileNames, ImageLoaderChannel channel)
	{
		mImgNames = imgFileNames;
		mChannel = channel;
		mNextLoadingIndex = 0;
		startLoadingSubFilesFrom(0);
	}
	/**
	 * Only this first batch waits for the delay; batches started from evenHappened take the path
	 * without delay.
	 */
	public void request(ArrayList<String> imgFileNames, ImageLoaderChannel channel,long delay)
	{
		mImgNames = imgFileNames;
		mChannel = channel;
		mDelay = delay;
		mNextLoadingIndex = 0;
		startLoadingSubFilesFrom(0, mDelay);
	}

	private void startLoadingSubFilesFrom(int startIndex, long delay)
	{
		// A Thread can be started only once, so each batch gets a new thread; the old one is
		// cancelled so its late result is not delivered.
		if (mLoadingThread != null)
		{
			mLoadingThread.cancel();
		}
		mLoadingThread = new ImageLoaderThread();
		// method code 1 loads scaled bitmap drawables
		if (mMethodCode == 1)
		{
			mLoadingThread.setLoadingMethod(mMethodCode, mResource, mWidth);
		}
		mLoadingThread.start(getSubFilesFrom(mImgNames, startIndex), this,delay);
	}

	private void startLoadingSubFilesFrom(int startIndex)
	{
		if (mLoadingThread != null)
		{
			mLoadingThread.cancel();
		}
		mLoadingThread = new ImageLoaderThread();
		// method code 1 loads scaled bitmap drawables
		if (mMethodCode == 1)
		{
			mLoadingThread.setLoadingMethod(mMethodCode, mResource, mWidth);
		}
		mLoadingThread.start(getSubFilesFrom(mImgNames, startIndex), this);
	}

	/**
	 * Returns a copy of at most mMinimumImages names starting at startIndex. With 10 files and
	 * batch 4, start 4 gives 4..7, and start 8 gives 8..9 because extraFiles is -2. A start past
	 * the end returns null, which the thread treats as nothing to load.
	 */
	public ArrayList<String> getSubFilesFrom(ArrayList<String> imgFiles, int startIndex)
	{
		int totalFiles = imgFiles.size();
		int extraFiles = totalFiles - startIndex - mMinimumImages;
		int endIndex;
		if (startIndex < totalFiles)
		{
			if (extraFiles <= 0)
			{
				endIndex = imgFiles.size();
			}
			else
			{
				endIndex = startIndex + mMinimumImages;
			}
			return new ArrayList<String>(imgFiles.subList(startIndex, endIndex));
		}
		else
		{
			return null;
		}
	}

	public void cancel()
	{
		mChannel = null;
		if (mLoadingThread != null)
		{
			mLoadingThread.cancel();
		}
	}

	public void evenHappened(ImageLoaderPacket packet)
	{
		if (packet.getEvent() == ImageLoaderEvent.SubTaskFinished)
		{
			// The next batch starts before this packet is relayed, so the next thread may run
			// while the client handles this one.
			mNextLoadingIndex = mNextLoadingIndex + mMinimumImages;
			if (mNextLoadingIndex < mImgNames.size())
			{
				startLoadingSubFilesFrom(mNextLoadingIndex);
			}
			else
			{
				packet.setEvent(ImageLoaderEvent.TaskFinished);
			}
			ImageLoaderChannel channel = mChannel;
			if (channel != null)
			{
				channel.evenHappened(packet);
			}
			Log.e("dev", "load finish");
		}
	}
}
