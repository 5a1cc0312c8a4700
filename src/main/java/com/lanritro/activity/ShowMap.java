/*
 * Opens a booth location map in a WebView. It loads a locally built page that posts the booth
 * parameters to ContentStore.MYMAP_API_URL as soon as the page loads. The parameters come from a
 * "parameters" bundle in the launching intent. Links stay inside the WebView except mailto and tel
 * links, which go to other apps. A progress overlay covers each page load.
 */
package com.lanritro.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;

/**
 * ShowMap shows the mapping api.
 */
public class ShowMap extends BaseActivity {
	public static String URL = "com.lanritro.activity.ShowMap.URL";
	
	/**
	 * These fields stay null when the intent carries no "parameters" bundle.
	 */
	String mFpFavExBthNo;
	String mFpFairCode;
	String mFpFavExEmsOrderNo;
	String mFpFiscalYear;
	String mFpLanguage;

	WebView webview;
	WebViewClient mWebClient = new WebViewClient() {
        @Override        
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
        	// mailto and tel links go to whatever app handles ACTION_VIEW. Returning true stops
        	// the WebView from loading them itself, even when no app is found.
        	if (url.startsWith("mailto:") || url.startsWith("tel:")) {
	        	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        	try {
	        		startActivity(i);
	        	} catch (ActivityNotFoundException e) {
	        		// No app handles the link; the page stays as it is.
	        	}
	            return true;
        	}
        	
        	((RelativeLayout)findViewById(R.id.showmap_progresscenter)).setVisibility(View.VISIBLE);
            // Every other URL loads in this same WebView, after the progress overlay is shown. The
            // chrome client hides the overlay again once progress reaches 100.
            view.loadUrl(url);
            return true;
        }
    };
    
    // Escapes a value for an HTML attribute; null becomes "null" as in plain concatenation
    private static String escapeHtml(String value) {
        // htmlEncode escapes quotes, ampersands and angle brackets, so a value like A&"B becomes
        // A&amp;&quot;B and cannot end the value attribute early.
        return TextUtils.htmlEncode(String.valueOf(value));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to be called before setContentView, which is why it comes before the
        // layout is set below.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        
        Bundle extras = getIntent().getExtras();
        Bundle parameters = extras.getBundle("parameters");
        if (parameters != null) {
        	mFpFavExBthNo = parameters.getString("mFpFavExBthNo");
        	mFpFavExEmsOrderNo = parameters.getString("mFpFavExEmsOrderNo");
        	mFpFairCode = parameters.getString("mFpFairCode");
        	mFpFiscalYear = parameters.getString("mFpFiscalYear");
        	mFpLanguage = parameters.getString("mFpLanguage");
        }
       
        
        setContentView(R.layout.showmapwebview);
        
        webview = (WebView) this.findViewById(R.id.showmap_webview);
        webview.setWebViewClient(mWebClient);
        
    	// JavaScript is required for the generated page's onload handler, which submits the hidden
    	// form.
    	webview.getSettings().setJavaScriptEnabled(true);
    	webview.getSettings().setUserAgentString("Mozilla/5.0(iPad; U; CPU iPhone OS 3_2 like Mac OS X; en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B314 Safari/531.21.10");

    	// Wide viewport together with overview mode shows pages zoomed out to fit the screen, and
    	// built-in zoom lets the user zoom back in.
    	webview.getSettings().setLoadWithOverviewMode(true);
    	webview.getSettings().setBuiltInZoomControls(true);
    	webview.getSettings().setSupportZoom(true);
    	webview.getSettings().setUseWideViewPort(true);

    	
    	// auto-submitting form that posts the booth parameters to the map api
    	String htmlText = "<html>" +
    			"<script LANGUAGE=\"JavaScript\">" +
    			"function MiFuncion(){document.getElementById('MiFormulario').submit()};" +
    			"</script>" +
    			"<body onload=\"MiFuncion()\">" +
    			"<div style='display:none;'>" +
    			"<form method=\"post\" id=\"MiFormulario\" name=\"MiFormulario\" action=\"" + ContentStore.MYMAP_API_URL + "\">" +
    				"<input type=\"hidden\" name=\"fpFavExBthNo\" value=\"" + escapeHtml(mFpFavExBthNo) + "\"/>" +
    				"<input type=\"hidden\" name=\"fpFavExEmsOrderNo\" value=\"" + escapeHtml(mFpFavExEmsOrderNo) + "\"/>" +
    				"<input type=\"hidden\" name=\"fpFairCode\" value=\"" + escapeHtml(mFpFairCode) + "\"/>" +
    				"<input type=\"hidden\" name=\"fpFiscalYear\" value=\"" + escapeHtml(mFpFiscalYear) + "\"/>" +
    				"<input type=\"hidden\" name=\"fpLanguage\" value=\"" + escapeHtml(mFpLanguage) + "\"/>" +
    				"<input type=\"submit\" value=\"Submit\"/>" +
    			"</form>" +
    			"</div>"+
    			"</body>" +
    			"</html>";

        webview.getSettings().setDefaultTextEncodingName("utf-8");
        // Loading with a null base runs the onload script. It POSTs the hidden form, and the map
        // response then replaces this generated page.
        webview.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);
        
        AnalyticLogger.gaOpenBooth(mFpFairCode);
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
            	// At full progress the overlay is hidden 500 ms later, through a runnable posted
            	// on the WebView.
            	if (progress == 100) {
                	view.postDelayed(new Runnable() {
        				@Override
        				public void run() {
        					((RelativeLayout)findViewById(R.id.showmap_progresscenter)).setVisibility(View.INVISIBLE);
        				}
        			}, 500);
            	}
            }
        });
    }

    @Override
	protected void onResume() {
		super.onResume();
		trackerAfterOnResume();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history

        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBackOrForward(-2)) {
        	// Back steps through WebView history only when the WebView can go two entries back.
        	// Going back one entry from the first map page would reach the generated form page,
        	// which submits the form again on load.
        	webview.goBack();
        	return true;
        }

        // If it wasn't the Back key or there's no web page history, exit the activity
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays fade_out as this screen closes and ContentStore.anim_hold for the screen it
		// returns to.
		overridePendingTransition(ContentStore.anim_hold, android.R.anim.fade_out);
	}
}
