/*
 * Event kinds an ImageLoaderPacket reports to its channel.
 */
package com.lanritro.activity.pubreader;

enum ImageLoaderEvent
{
	SubTaskFinished, MemoryOverFlow, TaskFinished
}
