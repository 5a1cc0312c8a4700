/*
 * Receiver for integer event codes; the constants are the codes it is sent.
 */
package com.lanritro.activity.pubreader;

public interface ImageViewChannel
{
	public int PAGECHANGEFINISH = 0;
	public int PAINTCHANGE = 1;
	public int PAINTCHANGETOFINE = 2;

	public void receiveEvent(int eventCode);
}
