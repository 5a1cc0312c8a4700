package com.lanritro.activity;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.ContentStore;
import com.lanritro.content.ExhibitorDataItem;

/**
 * Shows the detail HTML of the exhibitor last stored by ExhibitorList, in a WebView with
 * JavaScript enabled.
 */
public class ExhibitorDetail extends BaseActivity {
    public static String exhibitorDetail = "com.lanritro.activity.ExhibitorDetail.Exhibitor.Detail";

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitor_detail);

        // Requires ExhibitorList to have stored an item first. Without one (e.g. after the
        // process was restarted) there is nothing to show and the screen closes.
        ExhibitorDataItem exhibitordataItem = ExhibitorList.getExhibitorDataItem();
        if (exhibitordataItem == null) {
            finish();
            return;
        }
        Log.v("sam log exhibitordetail", exhibitordataItem.toString());

        String filename = ContentStore.mCurrentBookIssueConfig.getExhibitorHTMLPath(exhibitordataItem.getDetailHtml());

        WebView mWebView = (WebView) findViewById(R.id.webView1);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("file:/" + filename);
    }
}
