/*
 * Callback through which loaders and threads hand back ImageLoaderPacket results.
 */
package com.lanritro.activity.pubreader;

public interface ImageLoaderChannel
{
	public void evenHappened(ImageLoaderPacket packet);
}
