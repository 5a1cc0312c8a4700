/*
 * Bundles an index range with the Handler that requested it, as plain public fields.
 */
package com.lanritro.activity.pubreader;

import android.os.Handler;

class loadingPacket {
	public loadingPacket(int startIndex, int endIndex, Handler requestedHandler){
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		handler = requestedHandler;
	}
	public int startIndex;
	public int endIndex;
	public Handler handler;
}
