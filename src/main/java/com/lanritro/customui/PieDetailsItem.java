/*
 * Plain data holder for one pie slice: label, share, count, colour.
 */
package com.lanritro.customui;

public class PieDetailsItem {

	public String label;
	public float percent;
	public int count;
	public int color;

}
