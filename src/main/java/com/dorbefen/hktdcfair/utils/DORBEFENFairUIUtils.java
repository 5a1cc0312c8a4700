/*
 * Static helpers for activities and views. Toasts and network checks may start on a worker thread
 * and post to the UI thread through runOnUiThread. The many dialog overloads funnel into a few
 * builders that skip a null or finishing activity, make the dialog non-cancelable and fall back to
 * the shared DISMISS listener when a button has none. The rest convert dp and px, hide the
 * keyboard, block repeated taps, size a list to its rows, start a PDF viewer, build text views,
 * download image bytes and dim or round images.
 */
package com.dorbefen.hktdcfair.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Small UI helpers used app-wide: network check toast, one and two button alerts, dp/px,
 * keyboard, double click guard, list height, PDF intent and image helpers.
 */
public class DORBEFENFairUIUtils {

    /**
     * One stateless listener shared by every dialog button that has no listener of its own; it
     * only closes the dialog.
     */
    private static final DialogInterface.OnClickListener DISMISS = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Returns true when a network is connected; otherwise shows the "network unavailable" toast on
     * the UI thread and returns false. Safe to call from a worker thread.
     */
    public static boolean backgroundThreadCheckNetworkToast(final Activity activity) {
        // A null activity gives false and shows no toast.
        if (activity == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        backgroundThreadShortToast(activity, R.string.messages_hktdcfair_network_unavailable);
        return false;
    }

    public static void backgroundThreadShortToast(final Activity activity, final String message) {
        if (activity == null || message == null) {
            return;
        }
        // Toasts must be shown on the UI thread, so the call is posted there and this method
        // returns at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void backgroundThreadShortToast(final Activity activity, final int resId) {
        if (activity != null) {
            // The string is resolved on the calling thread before the toast is posted.
            backgroundThreadShortToast(activity, activity.getString(resId));
        }
    }

    public static void showConfirmAlertDialog(Activity activity, String message) {
        showConfirmAlertDialog(activity, null, message, null);
    }

    public static void showConfirmAlertDialog(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        showConfirmAlertDialog(activity, null, message, okListener);
    }

    public static void showConfirmAlertDialog(Activity activity, int messageRes, DialogInterface.OnClickListener okListener) {
        // With a null activity the message becomes null, and the main overload then returns
        // without showing anything.
        showConfirmAlertDialog(activity, null, activity == null ? null : activity.getString(messageRes), okListener);
    }

    public static void showConfirmAlertDialog(Activity activity, String title, String message) {
        showConfirmAlertDialog(activity, title, message, null);
    }

    /** One button (OK) alert; without a listener OK only dismisses. */
    public static void showConfirmAlertDialog(Activity activity, String title, String message, DialogInterface.OnClickListener okListener) {
        // A finishing activity gets no dialog, since its window is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Because the dialog is not cancelable, the back key and outside taps do not close it;
        // only the OK button does.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, okListener != null ? okListener : DISMISS);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.create().show();
    }

    public static void showCancelChoiceConfirmDialog(Activity activity, String message, String confirmText, DialogInterface.OnClickListener confirmListener) {
        showCancelChoiceConfirmDialog(activity, null, message, confirmText, confirmListener, null);
    }

    public static void showCancelChoiceConfirmDialog(Activity activity, String title, String message, String confirmText, DialogInterface.OnClickListener confirmListener) {
        showCancelChoiceConfirmDialog(activity, title, message, confirmText, confirmListener, null);
    }

    public static void showCancelChoiceConfirmDialog(Activity activity, String message, String confirmText, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        showCancelChoiceConfirmDialog(activity, null, message, confirmText, confirmListener, cancelListener);
    }

    /**
     * Private: the public overloads pass a null title or a null cancel listener where they lack
     * one.
     */
    private static void showCancelChoiceConfirmDialog(Activity activity, String title, String message, String confirmText,
                                                      DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Confirm is the positive button with the caller's text; Cancel is the negative button
        // with the platform's label.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(confirmText, confirmListener != null ? confirmListener : DISMISS)
                .setNegativeButton(android.R.string.cancel, cancelListener != null ? cancelListener : DISMISS);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.create().show();
    }

    /** Asks before removing a bookmark whose note goes with it. */
    public static void showBookmarkChoiceAlertDialog(Activity activity, String message, DialogInterface.OnClickListener cancelListener,
                                                     DialogInterface.OnClickListener confirmRemoveListener) {
        // The argument order differs from this method's parameters: remove is the positive button
        // with confirmRemoveListener, and cancel is the negative button with cancelListener.
        showKeepClearDialog(activity, message, activity == null ? null : activity.getString(R.string.hktdcfair_bookmark_dialog_remove_button),
                activity == null ? null : activity.getString(android.R.string.cancel), confirmRemoveListener, cancelListener);
    }

    public static void showKeepClearDialog(Activity activity, String message, String positiveText, String negativeText,
                                           DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(positiveText, positiveListener != null ? positiveListener : DISMISS)
                .setNegativeButton(negativeText, negativeListener != null ? negativeListener : DISMISS)
                .create().show();
    }

    /** The EU data consent prompt: accept or go on without consent. */
    public static void showEULawAlertDialog(Activity activity, DialogInterface.OnClickListener acceptListener, DialogInterface.OnClickListener declineListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Accept and decline both only close the dialog unless a listener is given, so the
        // listeners alone decide what each choice means.
        new AlertDialog.Builder(activity).setMessage(R.string.hktdcfair_eu_law_alert_message).setCancelable(false)
                .setPositiveButton(R.string.hktdcfair_eu_law_alert_accept, acceptListener != null ? acceptListener : DISMISS)
                .setNegativeButton(R.string.hktdcfair_eu_law_alert_decline, declineListener != null ? declineListener : DISMISS)
                .create().show();
    }

    /** "Function unavailable" alert with the error code, e.g. "[MA-MA-A-005]". */
    public static AlertDialog.Builder getFunctionUnavailableDialogBuilder(Context context, String errorCode) {
        // Returns the builder without showing it, so the caller can add to it and must call show.
        // The message is the localized text, a space, then the code. context must not be null
        // here.
        return new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.hktdcfair_function_unavailable_message) + " " + errorCode)
                .setPositiveButton(android.R.string.ok, DISMISS);
    }

    public static int getPxFromDp(Context context, int dp) {
        // The result is truncated toward zero; for example, 3 dp at density 2.625 gives 7.875,
        // returned as 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float getDpFromPx(Context context, int px) {
        // For example, 42 px at density 2.625 gives 16.0.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** The dp value of a dimension resource. */
    public static int getDpFromResource(Context context, int dimenRes) {
        // getDimensionPixelSize already rounds the pixel size; the dp from the division is rounded
        // again to a whole number.
        return Math.round(getDpFromPx(context, context.getResources().getDimensionPixelSize(dimenRes)));
    }

    public static void dismissKeyBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // There is nothing to hide when no view has focus.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Disables the view and enables it again after the given time. */
    public static void avoidDoubleClicks(final View view, long millis) {
        if (view == null) {
            return;
        }
        // A disabled view ignores taps until the delayed runnable enables it again after millis.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }

    /** Gives a list inside a scroll view the full height of its rows and dividers. */
    public static void setListViewHeightInScrollVIew(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Rows may use up to the list's current width; that width is 0 before the list has been
        // laid out.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh view is made for each row (no convertView) and is used only to measure its
            // height.
            View item = adapter.getView(i, null, listView);
            // Rows built without a parent may lack layout params; these give them full width and
            // content height.
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An UNSPECIFIED height lets each row take its natural height.
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, three rows of 48 px, 2 px dividers and 8 px top and bottom padding give 144
        // + 4 + 16 = 164 px. The max keeps an empty list from getting a negative divider count.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /** Opens the PDF in another app; false when no app handles it. */
    public static boolean openPDFIntent(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // This flag is needed when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app is found, the method returns false without trying to start anything.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static TextView createTextView(Context context, float sizeDp, int color, String fontAssetPath) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        textView.setTextColor(color);
        if (!TextUtils.isEmpty(fontAssetPath)) {
            try {
                // createFromAsset throws a RuntimeException when the font cannot be loaded; the
                // catch below handles it.
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontAssetPath));
            } catch (RuntimeException e) {
                // font missing from the assets: keep the default typeface
            }
        }
        return textView;
    }

    /** Downloads an image; call from a worker thread. Null on failure. */
    public static byte[] getImageToByteArrayFromURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 15 s, so a stalled connect or read ends in an exception and null is
            // returned.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // The whole body is read into memory before it is returned.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                // The connection is released whether the download succeeded or not.
                connection.disconnect();
            }
        }
    }

    /** Clickable views show normally; others are dimmed and take no clicks. */
    public static void setImageViewClickable(View view, boolean clickable) {
        // clickable and enabled are always set together to the same value.
        view.setClickable(clickable);
        view.setEnabled(clickable);
        if (view instanceof ImageView) {
            // Image views are tinted instead of faded.
            setImageViewDimEffect((ImageView) view, !clickable);
        } else {
            // Other views are shown at half opacity when not clickable and at full opacity
            // otherwise.
            view.setAlpha(clickable ? 1f : 0.5f);
        }
    }

    public static void setImageViewDimEffect(ImageView imageView, boolean dim) {
        if (dim) {
            // Multiplies the image with a fixed colour filter.
            imageView.setColorFilter(0x99C7C7C7, PorterDuff.Mode.MULTIPLY);
        } else {
            // Removes any colour filter on the view, including one set elsewhere.
            imageView.clearColorFilter();
        }
    }

    public static void setRoundImage(Context context, String url, ImageView imageView) {
        // Uses Glide's default caching, unlike the no-cache options built by the Glide helper.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
