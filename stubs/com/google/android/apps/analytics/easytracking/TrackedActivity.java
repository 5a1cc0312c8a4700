// Stand-in for the old Google Analytics EasyTracker library (not served by Maven Central):
// TrackedActivity is a plain Activity here; no screen views are tracked.
package com.google.android.apps.analytics.easytracking;

import android.app.Activity;

public class TrackedActivity extends Activity {
}
