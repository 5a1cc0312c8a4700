// Stand-in for the old Google Analytics EasyTracker library (not served by Maven Central):
// TrackedListActivity is a plain ListActivity here; no screen views are tracked.
package com.google.android.apps.analytics.easytracking;

import android.app.ListActivity;

public class TrackedListActivity extends ListActivity {
}
