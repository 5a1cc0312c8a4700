/*
 * Holds the metadata of one downloadable fair package and tracks its download progress as an int
 * state. The constructor parses the version and starts at STATE_NOT_DOWNLOADED; setIdentifier must
 * run before hasNewVersion. startDownload saves the current state and marks the package as
 * downloading, finishDownload and finishVerified advance it, and reset returns to the saved state.
 */
package com.dorbefen.hktdcfair.model.fair;

import android.text.TextUtils;
import android.text.format.Time;

public class DORBEFENFairFairPackageData
{
	private String mIdentifier;
	private float mVersion;
	private String mDownloadUrl;
	private String mLastModifyTime;
	private long mSize;
	private int mState;
	private int mPrevState;
	private String mRelatedIssueIdsString;
	private String mHighestPriorityIssueId;
	private DORBEFENFairFairPackageIdentifier mPackageIdentifier;
	private Time mLocalPackageUpdateTime;
	
	public static final int STATE_NOT_DOWNLOADED = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_DOWNLOADED = 2;
	public static final int STATE_VERIFIED = 3;
	
	public DORBEFENFairFairPackageData(String version, String downloadUrl, String lastModifyTime, String relatedIssueIdsString, String highestPriorityIssueId, long size)
	{
		// Throws NumberFormatException for non-numeric text, so a bad version string aborts
		// construction.
		mVersion = Float.valueOf(version);
		mDownloadUrl = downloadUrl;
		mLastModifyTime = lastModifyTime;
		mSize = size;
		mRelatedIssueIdsString = relatedIssueIdsString;
		mHighestPriorityIssueId = highestPriorityIssueId;
		mState = STATE_NOT_DOWNLOADED;
	}
	
	public void setIdentifier(DORBEFENFairFairPackageIdentifier identifier)
	{
		// Caches the fair code joined with the coming fiscal year, which is the key that
		// hasNewVersion compares.
		mIdentifier = identifier.getFairIdentifier();
		mPackageIdentifier = identifier;
	}

	public float getVersion() {
		return mVersion;
	}
	
	public String getIdentifier()
	{
		return mIdentifier;
	}
	
	public DORBEFENFairFairPackageIdentifier getPackageIdentifier()
	{
		return mPackageIdentifier;
	}
	
	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public String getLastModifyTime() {
		return mLastModifyTime;
	}
	
	public void startDownload()
	{
		// Remembered so that reset can undo an interrupted download; if startDownload never ran,
		// reset falls back to 0, which is STATE_NOT_DOWNLOADED.
		mPrevState = mState;
		mState = STATE_DOWNLOADING;
	}
	
	public void finishDownload()
	{
		mState = STATE_DOWNLOADED;
	}
	
	public void finishVerified()
	{
		mState = STATE_VERIFIED;
	}
	
	public void reset()
	{
		mState = mPrevState;
	}

	public int getState() {
		return mState;
	}

	public long getSize() {
		return mSize;
	}
	
	public void setRelatedIssueIdsString(String ids)
	{
		mRelatedIssueIdsString = ids;
	}
	
	public void setHighestPriorityIssueId(String id)
	{
		mHighestPriorityIssueId = id;
	}
	
	public String getRelatedIssueIdsString()
	{
		return mRelatedIssueIdsString;
	}

	public String getHighestPriorityIssueId()
	{
		return mHighestPriorityIssueId;
	}

	public Time getLocalPackageUpdateTime() {
		return mLocalPackageUpdateTime;
	}

	public void setLocalPackageUpdateTime(Time localPackageUpdateTime) {
		this.mLocalPackageUpdateTime = localPackageUpdateTime;
	}
	
	public String getInfo()
	{
		return ("Version: " + mVersion + "\nSize: " + mSize + "\nLast: " + mLastModifyTime);
	}
	
	public boolean hasNewVersion(DORBEFENFairFairPackageData data)
	{
		// Throws NullPointerException if setIdentifier was never called on this instance. Example:
		// with the same identifier, this at 1.5 and data at 2.0 gives true; equal versions give
		// false.
		return mIdentifier.equals(data.getIdentifier()) && (data.getVersion() > mVersion);
	}

	public void setVersion(float mVersion) {
		this.mVersion = mVersion;
	}
	
	public String[] getRelatedIssueIdsArray()
	{
		// Null or empty gives an empty array, never null.
		if (TextUtils.isEmpty(mRelatedIssueIdsString))
			return new String[0];
		else
		{
    		// No trimming is done, so "a, b" yields "a" and " b"; split drops trailing empty
    		// pieces.
    		String[] ids = mRelatedIssueIdsString.split(",");
    		return ids;
		}
	}
}
