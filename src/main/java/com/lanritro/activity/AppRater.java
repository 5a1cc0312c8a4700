/*
 * Keeps a launch count and the time of the first launch in private preferences. showRateDialog
 * asks for a store rating only after at least 7 launches and 3 days since the first launch.
 * Choosing rate or never sets a flag that stops all further counting and prompting. Choosing later
 * resets the count to zero, so the prompt returns after 7 more launches. appLaunched must run
 * before showRateDialog can pass, because the first launch time starts at 0.
 */
package com.lanritro.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dorbefen.appgazilib.R;

/**
 * Counts launches and asks for a store rating once the app has been used for a while, until the
 * user rates it or declines.
 */
public class AppRater {
    /**
     * Preference file and keys shared by counting and prompting; renaming a key loses the stored
     * value.
     */
    private static final String PREFS_NAME = "apprater";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";
    private static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
    private static final int LAUNCHES_UNTIL_PROMPT = 7;
    private static final int DAYS_UNTIL_PROMPT = 3;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void appLaunched(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Counts every launch until the user rates the app or declines.
        editor.putLong(KEY_LAUNCH_COUNT, prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1);
        // Records the first launch only once; the later button leaves it unchanged.
        if (prefs.getLong(KEY_FIRST_LAUNCH, 0) == 0) {
            editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        }
        // commit writes synchronously, so the new count is stored before this returns.
        editor.commit();
    }

    /** Shows the rating dialog when enough launches and days have passed. */
    public static void showRateDialog(final Activity activity) {
        final SharedPreferences prefs = prefs(activity);
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
        // Any one of these stops the prompt: a rating or refusal, no recorded first launch, fewer
        // than 7 launches, or less than 3 days since the first launch.
        if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false) || firstLaunch == 0
                || prefs.getLong(KEY_LAUNCH_COUNT, 0) < LAUNCHES_UNTIL_PROMPT
                || System.currentTimeMillis() < firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            return;
        }
        new CustomDialog.Builder(activity)
                .setTitle(R.string.app_rate_title)
                .setMessage(R.string.app_rate_message)
                .setPositiveButton(R.string.app_rate_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before opening the store, so the prompt stops even if no store app
                        // handles the link.
                        prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
                        dialog.dismiss();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setCenterButton(R.string.app_rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ask again after the next round of launches.
                        prefs.edit().putLong(KEY_LAUNCH_COUNT, 0).commit();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.app_rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining sets the same flag as rating, so the app never asks again.
                        prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
                        dialog.dismiss();
                    }
                })
                .create().show();
    }
}
