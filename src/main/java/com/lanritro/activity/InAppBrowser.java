/*
 * Shows a URL in a full-screen WebView, with optional basic-auth credentials and an optional
 * pre-check passed in the intent extras. When a marker key and fallback HTML are supplied, loadUrl
 * first fetches the page on a background thread. A non-HTML response is saved and handed to an
 * external PDF viewer. HTML containing the marker is loaded into the WebView, and any other 200
 * response, or a 404, shows the fallback HTML written to a cache file. Without the marker the
 * WebView loads the URL directly, while mWebClient routes mailto, tel and .pdf links to other
 * apps, appends tracking parameters, answers HTTP auth for the starting host and asks the user
 * about SSL errors.
 */
package com.lanritro.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.ContentStore;
import com.lanritro.content.enquiry.EnquireHelper;
import com.lanritro.content.util.Utils;
import com.lanritro.ioutil.IOUtilities;
import com.lanritro.ioutil.ImportUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class InAppBrowser
	extends BaseActivity
{
	private static final String TAG = "InAppBrowser";
	/**
	 * Intent extra keys read in onCreate; the account and password are only taken when both are
	 * present, and NON_EMPTY_KEY and EMPTY_HTML are likewise only taken as a pair.
	 */
	public static final String URL = "com.lanritro.activity.InAppBrowser.URL";
	public static final String PUB_CODE = "com.lanritro.activity.InAppBrowser.PUB_CODE";
	public static final String ISSUE_NUMBER = "com.lanritro.activity.InAppBrowser.ISSUE_NUMBER";
	public static final String BASIC_AUTH_ACCOUNT = "com.lanritro.activity.InAppBrowser.BASIC_AUTH_ACCOUNT";
	public static final String BASIC_AUTH_PASSWORD = "com.lanritro.activity.InAppBrowser.BASIC_AUTH_PASSWORD";
	public static final String NON_EMPTY_KEY = "com.lanritro.activity.InAppBrowser.NON_EMPTY_KEY";
	public static final String EMPTY_HTML = "com.lanritro.activity.InAppBrowser.EMPTY_HTML";
	private WebView webview;
	private ProgressDialog progressDialog;
	private String mPubCode;
	private String mIssueNumber;
	private String mBasicAuthAccount = null;
	private String mBasicAuthPassword = null;
	/**
	 * A non-null mNonEmptyKey switches loadUrl to the background pre-fetch path; mEmptyHTML is the
	 * body that loadEmptyHtml writes out.
	 */
	private String mNonEmptyKey = null;
	private String mEmptyHTML = null;
	/**
	 * User agent captured in onCreate before any load, and set back on the UI thread just before a
	 * verified page is loaded.
	 */
	private String mOldUAString = null;
	/**
	 * Host of the starting URL; onReceivedHttpAuthRequest only answers challenges from this host.
	 */
	private String mRequestHost = null;

	/**
	 * Posts to the UI thread so the loader thread in loadUrl can call it.
	 */
	public void showToast(final String content)
	{
		runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText( InAppBrowser.this, content, Toast.LENGTH_LONG ).show();
			}
		} );
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );

		webview = new WebView( this );
		ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		webview.setLayoutParams( layoutParam );
		setContentView( webview );
		Bundle b = getIntent().getExtras();

		// With no URL extra, requestUrl stays empty and mRequestHost stays null, so every auth
		// challenge falls through to the default handling.
		String requestUrl = "";
		if (b != null && b.containsKey( URL ))
		{
			// Rewrites iPad channel values to the Android one, e.g. "...?channel=iPad&x=1" becomes
			// "...?channel=android_emag_form&x=1"; the second replace catches the lowercase
			// "channel=ipad_emag" form.
			requestUrl = b.getString( URL ).replace( "channel=iPad", "channel=android_emag_form" ).replace( "channel=ipad_emag",
					"channel=android_emag_form" );
			mRequestHost = Uri.parse( requestUrl ).getHost();

			Log.d( TAG, requestUrl );
		}
		if (b != null && b.containsKey( PUB_CODE ))
		{
			mPubCode = b.getString( PUB_CODE );
		}
		if (b != null && b.containsKey( ISSUE_NUMBER ))
		{
			mIssueNumber = b.getString( ISSUE_NUMBER );
		}
		if (b != null && b.containsKey( BASIC_AUTH_ACCOUNT ) && b.containsKey( BASIC_AUTH_PASSWORD ))
		{
			mBasicAuthAccount = b.getString( BASIC_AUTH_ACCOUNT );
			mBasicAuthPassword = b.getString( BASIC_AUTH_PASSWORD );
		}
		if (b != null && b.containsKey( NON_EMPTY_KEY ) && b.containsKey( EMPTY_HTML ))
		{
			mNonEmptyKey = b.getString( NON_EMPTY_KEY );
			mEmptyHTML = b.getString( EMPTY_HTML );
		}

		// mWebClient is a field initializer, so it already exists when onCreate runs.
		webview.setWebViewClient( mWebClient );

		webview.getSettings().setLoadWithOverviewMode( true );
		webview.getSettings().setBuiltInZoomControls( true );
		webview.getSettings().setSupportZoom( true );

		webview.getSettings().setUseWideViewPort( true );
		webview.getSettings().setJavaScriptEnabled( true );

		// The app cache lives under the application's cache directory and is capped at 8 MB; DOM
		// storage and file access are on for pages that need them.
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		webview.getSettings().setAppCachePath( appCachePath );
		webview.getSettings().setAllowFileAccess( true );
		webview.getSettings().setAppCacheEnabled( true );
		webview.getSettings().setDomStorageEnabled( true );
		webview.getSettings().setAppCacheMaxSize( 8 * 1024 * 1024 ); // 8MB
		webview.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT );
		mOldUAString = webview.getSettings().getUserAgentString();
		// Backing out of the spinner also stops the page load, so cancelling does not leave a load
		// running behind the dismissed dialog.
		progressDialog = new ProgressDialog( this )
		{
			@Override
			public void onBackPressed()
			{
				webview.stopLoading();
				super.onBackPressed();
			}
		};
		progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		progressDialog.setCancelable( true );
		progressDialog.setMessage( "Loading..." );
		progressDialog.show();

		// The spinner is dismissed only when progress reaches 100; the try keeps an exception from
		// dismiss from escaping the WebView callback.
		webview.setWebChromeClient( new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				if (progress == 100)
				{
					if (progressDialog.isShowing())
					{
						try
						{
							progressDialog.dismiss();
						}
						catch (Exception e)
						{
							Log.d( TAG, "Dismiss Progress Dialog Exception" );
						}
					}
				}
			}
		} );
		// Called last so every field the loader thread reads is already set.
		loadUrl( requestUrl );
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		trackerAfterOnResume();
	}

	/**
	 * Lets the background thread in loadUrl hand a URL to the WebView, which has to be driven from
	 * the UI thread.
	 */
	public void loadUrlFromThread(final String url)
	{
		runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				webview.loadUrl( url );
			}
		} );
	}

	/**
	 * Chooses between a direct WebView load and the background pre-fetch; the pre-fetch runs only
	 * when mNonEmptyKey was supplied.
	 */
	public void loadUrl(final String url)
	{
		final Uri uri = Uri.parse( url );
		if (mNonEmptyKey != null)
		{
			Thread loadUrlThread = new Thread()
			{
				@Override
				public void run() {
					// uri.getPort() gives -1 when the URL has no port, which AuthScope treats as
					// any port, so the credentials apply to every port on that host.
					DefaultHttpClient client = EnquireHelper.getHttpClient(uri);
					if (mBasicAuthAccount != null && mBasicAuthPassword != null) {
						client.getCredentialsProvider().setCredentials(new AuthScope(uri.getHost(), uri.getPort(), AuthScope.ANY_SCHEME), new UsernamePasswordCredentials(mBasicAuthAccount, mBasicAuthPassword));
					}
					HttpGet httpGet = new HttpGet(url);
					try {
						HttpContext localContext = new BasicHttpContext();
						HttpResponse httpResponse = client.execute(httpGet, localContext);
						int statusCode = httpResponse.getStatusLine().getStatusCode();
						// Only 200 and 404 lead to a load; any other status code, or a caught
						// exception, leaves the WebView without one.
						if (statusCode == 200) {
							Header contentType = httpResponse.getEntity().getContentType();
							HttpUriRequest currentReq = (HttpUriRequest) localContext.getAttribute(ExecutionContext.HTTP_REQUEST);
							HttpHost currentHost = (HttpHost) localContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
							String currentUrl = currentHost.toURI() + currentReq.getURI();
							Log.d(TAG, currentUrl);
							Log.d(TAG, contentType.getValue());
							// A non-HTML content type is treated as a document to download:
							// saveURLtoFile fetches currentUrl again into temp.pdf in the "pdf"
							// cache rather than reading this response.
							if (!contentType.getValue().contains("text/html")) {
								showToast("Downloading...");
								boolean success = ImportUtilities.saveURLtoFile(currentUrl, "pdf", "temp.pdf", null);
								if (success) {
									Log.d(TAG, currentUrl);
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									// FileProvider maps the cached file to a content URI under the
									// authority "<package>.fileprovider", which must match a
									// provider declared with that authority; the flag lets the
									// viewer read it.
									intent.setDataAndType(FileProvider.getUriForFile(InAppBrowser.this, getPackageName() + ".fileprovider",
											new File(ImportUtilities.getCurrentPortalCacheFileOrDirectory("pdf"), "temp.pdf")), "application/pdf");
									intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									try {
										InAppBrowser.this.startActivity(intent);
									} catch (ActivityNotFoundException ae) {
										showToast("Please download Acrobat Reader to read");
									}
								} else {
									showToast("Download Failed");
								}
								// The browser closes after the download path whether it succeeded
								// or not.
								InAppBrowser.this.finish();
								return;
							}
							String respondStr = EntityUtils.toString( httpResponse.getEntity() );
							Log.d( TAG, respondStr );
							// The marker test decides between the real page and the fallback; on a
							// match the WebView loads currentUrl itself, so the page is requested
							// a second time.
							if (respondStr.contains( mNonEmptyKey ))
							{
								// WebView calls must run on the UI thread, so the user agent and
								// the load are posted there.
								runOnUiThread( new Runnable()
								{
									@Override
									public void run()
									{
										webview.getSettings().setUserAgentString( mOldUAString );
									}
								} );
								// Both runnables go to the UI thread queue in order, so the user
								// agent is restored before this load starts.
								loadUrlFromThread( currentUrl );
							}
							else
							{
								// Empty
								loadUrlFromThread( loadEmptyHtml() );
							}
						}
						else if (statusCode == 404)
						{
							// Empty
							loadUrlFromThread( loadEmptyHtml() );
						}
					}
					catch (ClientProtocolException walface)
					{
						Log.d( TAG, "Client Protocol Exception when accessing " + url );
					}
					catch (IOException ieface)
					{
						Log.d( TAG, "IO Exception when accessing " + url );
					}
				}
			};
			loadUrlThread.start();
		}
		else
		{
			webview.loadUrl( url );
		}
	}

	public String loadEmptyHtml()
	{
		try
		{
			ImportUtilities.ensureCache( "html" );
		}
		catch (IOException ioe)
		{
			Log.d( TAG, "loadEmptyHtml Exception" );
		}
		File f = new File( ImportUtilities.getCurrentPortalCacheFileOrDirectory( "html" ), "temp.html" );
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream( f );
			out.write( mEmptyHTML.getBytes() );
		}
		catch (IOException egface)
		{
			Log.d( TAG, "IO Error when writing to Empty Html" );
		}
		finally
		{
			IOUtilities.closeStream( out );
		}
		return Uri.fromFile( f ).toString();
	}

	/**
	 * Handles navigation, SSL errors and HTTP auth for the browser's WebView.
	 */
	private final WebViewClient mWebClient = new WebViewClient()
	{
		// Built fresh on each call: four fixed tracking parameters, plus pub and issue only when
		// those values are non-empty.
		private Map<String, String> getModifiedUriParamMap()
		{
			Map<String, String> modifiedUrlParamMapInput = new HashMap<String, String>();
			modifiedUrlParamMapInput.put( "chnl", "mobileapp" );
			modifiedUrlParamMapInput.put( "channel", "android_emag" );
			modifiedUrlParamMapInput.put( "utm_source", "Appagzine" );
			modifiedUrlParamMapInput.put( "utm_medium", "android" );
			if (mPubCode != null && !mPubCode.equals( "" ))
			{
				modifiedUrlParamMapInput.put( "pub", mPubCode );
			}
			if (mIssueNumber != null && !mIssueNumber.equals( "" ))
			{
				modifiedUrlParamMapInput.put( "issue", mIssueNumber );
			}
			return modifiedUrlParamMapInput;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished( view, url );
			Log.d( "sam:", "url: " + url );
		}

		/**
		 * shouldOverrideUrlLoading()
		 * 
		 * Give the host application a chance to take over the control when a new
		 * url is about to be loaded in the current WebView.
		 * 
		 * @param view
		 *            The WebView that is initiating the callback.
		 * @param url
		 *            The url to be loaded.
		 * @return True if the host application wants to leave the current
		 *         WebView and handle the url itself, otherwise return false.
		 * 
		 **/
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// mailto and tel links go to an external app; returning true keeps the WebView from
			// trying to load them, and with no handling app nothing happens.
			if (url.startsWith( "mailto:" ) || url.startsWith( "tel:" ))
			{
				Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
				try
				{
					startActivity( intent );
				}
				catch (ActivityNotFoundException ae)
				{
					// No app handles the link; the page stays as it is.
				}
				return true;
			}
			else
			{
				// Any URL containing ".pdf" anywhere, e.g. "x.pdf?y", is offered to an external
				// viewer; returning false lets the WebView continue its own load as well.
				if (url.contains( ".pdf" ))
				{
					Intent intent = new Intent();
					intent.setAction( android.content.Intent.ACTION_VIEW );
					intent.setData( Uri.parse( url ) );
					try
					{
						startActivity( intent );
					}
					catch (ActivityNotFoundException ae)
					{
						showToast( "Please download Acrobat Reader to read" );
					}
					return false;
				}
				// Other URLs show the spinner and load in this view; if Utils reports that the
				// tracking parameters are absent, a load of the rewritten URL follows at once and
				// supersedes it.
				progressDialog.show();
				view.loadUrl( url );
			}
			if (!Utils.isModifiedUrlForMobileDevice( url, getModifiedUriParamMap() ))
			{
				view.loadUrl( Utils.modifyUrlForMobileDevice( url, getModifiedUriParamMap() ) );
			}
			return true;
		}

		@Override
		public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error)
		{
			// Title and default message are the same string; the switch only replaces the message
			// for the four recognised primary errors.
			AlertDialog.Builder builder = new AlertDialog.Builder( InAppBrowser.this );
			StringBuilder cat = new StringBuilder();
			String title = getResources().getString( R.string.notification_error_ssl_cert_invalid );

			String message = getResources().getString( R.string.notification_error_ssl_cert_invalid );
			switch (error.getPrimaryError())
			{
				case SslError.SSL_NOTYETVALID:
					message = getResources().getString( R.string.notification_error_ssl_cert_not_yet_valid );
					break;
				case SslError.SSL_EXPIRED:
					message = getResources().getString( R.string.notification_error_ssl_cert_expired );
					break;
				case SslError.SSL_IDMISMATCH:
					message = getResources().getString( R.string.notification_error_ssl_cert_id_missmatch );
					break;
				case SslError.SSL_UNTRUSTED:
					message = getResources().getString( R.string.notification_error_ssl_cert_untrusted );
					break;
			}
			cat.append( message ).append( "\n" ).append( getResources().getString( R.string.notification_error_ssl_cert_continue_question ) );

			builder.setTitle( title );
			builder.setMessage( cat.toString() );
			// Continue calls proceed and Cancel calls cancel on the handler.
			builder.setPositiveButton( R.string.dialog_continue, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					handler.proceed();
				}
			} );
			builder.setNegativeButton( R.string.dialog_cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					handler.cancel();
				}
			} );
			try
			{
				builder.create().show();
			}
			catch (Exception erface)
			{
				Log.i( "SSL dialog Exception : ", "" + erface );
			}
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
		{
			// Credentials are offered only to the host of the starting URL, compared
			// case-insensitively; they may be null when the extras did not supply them.
			if (mRequestHost != null && mRequestHost.equalsIgnoreCase( host ))
			{
				handler.proceed( mBasicAuthAccount, mBasicAuthPassword );
			}
			else
			{
				super.onReceivedHttpAuthRequest( view, handler, host, realm );
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first walks the WebView history, so onBackPressed is only reached once there is no
		// page to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack())
		{
			webview.goBack();
			return true;
		}
		return super.onKeyDown( keyCode, event );
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Leaves with a fade-out, holding the underlying screen with ContentStore.anim_hold.
		overridePendingTransition( ContentStore.anim_hold, android.R.anim.fade_out );
	}
}
