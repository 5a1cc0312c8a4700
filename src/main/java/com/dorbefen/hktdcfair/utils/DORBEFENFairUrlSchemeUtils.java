package com.dorbefen.hktdcfair.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairHomeActivity;
import com.dorbefen.hktdcfair.feature.notificationcenter.DORBEFENFairNotificationCenterActivity;
import com.dorbefen.hktdcfair.feature.productmagazine.DORBEFENFairProductMagazineActivity;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairInAppBrowserActivity;
import com.dorbefen.hktdcfair.feature.whatsnews.DORBEFENFairWhatsNewsActivity;
import com.dorbefen.hktdcfair.model.pushnotification.DORBEFENFairPushNotificationData;
import com.dorbefen.hktdcfair.utils.pushnotification.DORBEFENFairPushNotificationHelper;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;

import java.util.List;

/**
 * Routes app URL-scheme links (magazine issues) and push bundles (the keys the push receiver and
 * the notification centre write) to the screens of the app.
 */
public class DORBEFENFairUrlSchemeUtils {
    private static final String TAG = "UrlSchemeUtils";

    /**
     * Push bundle keys: PUSH_TYPE, PUSH_ARGS_CONTENT, PUSH_ARGS_BOOK_URI, PUSH_ARGS_NEWS_URL,
     * PUSH_ARGS_NEWS_LIST, PUSH_ARGS_EXTRA (JSON of a message or order push, type "2") and
     * PUSH_ARGS_WEB_URL. fromPushLaunch is true when the user tapped a notification of the tray;
     * a push without a target then opens the notification centre.
     */
    public static void resolveNotificationData(Activity activity, Bundle bundle, boolean fromPushLaunch) {
        if (activity == null || bundle == null) {
            return;
        }
        Uri bookUri = bundle.getParcelable("PUSH_ARGS_BOOK_URI");
        String webUrl = bundle.getString("PUSH_ARGS_WEB_URL");
        String newsUrl = bundle.getString("PUSH_ARGS_NEWS_URL");
        String extra = bundle.getString("PUSH_ARGS_EXTRA");
        String pushType = bundle.getString("PUSH_TYPE", "");

        if (bookUri != null) {
            resolveNotificationUrlScheme(activity, bookUri, 0, fromPushLaunch);
        } else if ("2".equals(pushType) && !TextUtils.isEmpty(extra)) {
            try {
                DORBEFENFairPushNotificationData data = new Gson().fromJson(extra, DORBEFENFairPushNotificationData.class);
                if (data != null) {
                    data.setMessage(bundle.getString("PUSH_ARGS_CONTENT"));
                    DORBEFENFairPushNotificationHelper.getInstance().pushPageWithData(activity, data, false);
                }
            } catch (JsonSyntaxException e) {
                Log.d(TAG, "invalid push extra: " + e.getMessage());
            }
        } else if (!TextUtils.isEmpty(webUrl)) {
            if (DORBEFENFairDeepLinkUtils.getInstance(activity).shouldOpenNativeAccordingLink(webUrl)) {
                DORBEFENFairHomeActivity.startActivityWithPushUrl(activity, webUrl);
            } else {
                DORBEFENFairInAppBrowserActivity.startActivity(activity, webUrl);
            }
        } else if (!TextUtils.isEmpty(newsUrl) || "Y".equals(bundle.getString("PUSH_ARGS_NEWS_LIST"))) {
            if (fromPushLaunch) {
                DORBEFENFairHomeActivity.startActivityWithPushNewsIndex(activity, newsUrl);
            } else {
                DORBEFENFairWhatsNewsActivity.startActivityWithPushNewsIndex(activity, newsUrl);
            }
        } else if (fromPushLaunch && bundle.containsKey("PUSH_ARGS_CONTENT") && !"3".equals(pushType)) {
            DORBEFENFairNotificationCenterActivity.startActivityWithPush(activity);
        }
    }

    /**
     * Opens the issue named by an app URL-scheme link: the book id is the first path segment of an
     * URL_SCHEME_NAME/HOST link, or the issue_id query of an URL_SCHEME_NEW_NAME/NEW_HOST link.
     * An issue not in the catalogue opens the product magazines section. Other links go to the
     * home screen, which resolves deep links. intentFlags are added to the started intent.
     */
    public static void resolveNotificationUrlScheme(Activity activity, Uri uri, int intentFlags, boolean fromPush) {
        if (activity == null || uri == null) {
            return;
        }
        Log.d(TAG, "resolve " + uri + (fromPush ? " (push)" : ""));
        if (isMagazineScheme(uri)) {
            String bookId = getBookId(uri);
            BookIssueData bookIssueData = TextUtils.isEmpty(bookId) ? null : ContentStore.getBookIssueDataByItemID(bookId);
            if (bookIssueData != null) {
                DORBEFENFairProductMagazineActivity.startActivityWithBookIssueDate(activity, bookIssueData);
            } else if (activity instanceof DORBEFENFairBaseActivity) {
                ((DORBEFENFairBaseActivity) activity).onSideMenuNavigationToActivity(DORBEFENFairBaseActivity.TYPE_PRODUCT_MAGAZINE);
            } else {
                Intent intent = new Intent(activity, DORBEFENFairHomeActivity.class);
                intent.putExtra("PUSH_ARGS_BOOK_URI", uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | intentFlags);
                activity.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(activity, DORBEFENFairHomeActivity.class);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | intentFlags);
            activity.startActivity(intent);
        }
    }

    /** Handles an app URL-scheme link met inside a web page; false for any other link. */
    public static boolean resolveWebPageFairUrlScheme(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!isMagazineScheme(uri)) {
            return false;
        }
        resolveNotificationUrlScheme(activity, uri, 0, false);
        return true;
    }

    private static boolean isMagazineScheme(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        return (scheme.equals(ContentStore.URL_SCHEME_NAME) && host.equals(ContentStore.URL_SCHEME_HOST))
                || (scheme.equals(ContentStore.URL_SCHEME_NEW_NAME) && host.equals(ContentStore.URL_SCHEME_NEW_HOST));
    }

    private static String getBookId(Uri uri) {
        if (uri.getScheme().equals(ContentStore.URL_SCHEME_NAME) && uri.getHost().equals(ContentStore.URL_SCHEME_HOST)) {
            List<String> segments = uri.getPathSegments();
            return segments.isEmpty() ? null : segments.get(0);
        }
        return uri.getQueryParameter("issue_id");
    }
}
