/*
 * Keeps device facts in static fields: a screen class set by setDeviceType, plus a device id and
 * account name cached on first successful lookup. Until setDeviceType runs, the screen getters
 * return 0 and false.
 */
package com.lanritro.ioutil;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.telephony.TelephonyManager;

public class SystemUtilities {
	private static int screenInch = 0;
	private static boolean isTablet = false;
	private static boolean isLargeTablet = false;

	private static String mPossibleEmail;

	private static String _DeviceId;

	/**
	 * The short side in pixels divided by density gives it in density-independent units. 1200x1920
	 * at 1.5 gives 800, so both flags are true; 720x1280 at 2.0 gives 360, so both are false.
	 */
	public static void setDeviceType( int height, int width, float density) {
		int shortLen = Math.min(height, width);
		screenInch = (int) (shortLen / density);
		isTablet = screenInch >= 720;
		isLargeTablet = screenInch >=720;
	}

	public static boolean isTablet() {
		return isTablet;
	}

	public static boolean isLargeTablet() {
		return isLargeTablet;
	}

	public static int screenInch() {
		return screenInch;
	}

	public static String getDeviceIMEI(Context context) {
		if(_DeviceId!=null)
			return _DeviceId;
		TelephonyManager teleMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// This result is not cached, so later calls try again.
		if (teleMgr == null) return "android-noid";
		String imei = teleMgr.getDeviceId();
		// A fixed digit string replaces a missing id, and that result is cached too.
		if (imei == null) imei = "000000000000000";
		_DeviceId = "android-" + imei;
		return _DeviceId;
	}

	public static String getPrimaryEmail(Context context) {
		String s = mPossibleEmail;
		// Once an account name is cached, AccountManager is not queried again; a null result leads
		// to a fresh query next time.
		if (s != null) return s;
		try {
			AccountManager accountMgr = AccountManager.get(context);
			Account[] accounts = accountMgr.getAccounts();
			for (Account account : accounts) {
				// the last account name is kept
				mPossibleEmail = account.name;
			}
			s = mPossibleEmail;
		} catch(Exception e) {
			// no accounts available, null is returned
		}
		return s;
	}
}
