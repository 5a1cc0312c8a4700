/*
 * Lets page hotspots receive a zoom control and pause their media.
 */
package com.lanritro.zoom;

public interface AreaTapAndPause {
	public void setZoomControl(DynamicZoomControl zoomControl);
	public void stopPlayback();
	public void stopAndRecordPause();
}
