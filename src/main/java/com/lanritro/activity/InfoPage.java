/*
 * Shows an information page in a WebView. Preview-store builds load about.html bytes from
 * UIPreferenceFactory against a base URL in the info folder, while other builds load a bundled
 * asset chosen by tablet or phone and by the current language index. UIWebViewClient intercepts
 * every navigation: two mailto pseudo-links open email sharing, and any other URL opens
 * InAppBrowser with the current book's pub code and issue number. After each page finishes
 * loading, the visitor code is injected into the element user_badge_id. Back shows a quit
 * confirmation that notifies ContentStore before leaving.
 */
package com.lanritro.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.UIPreferenceFactory;
import com.lanritro.content.XBookPortalProtocol;
import com.lanritro.content.util.Language;
import com.lanritro.ioutil.EmailSharing;
import com.lanritro.ioutil.SystemUtilities;

public class InfoPage
	extends BaseActivity
{
	public static final String FEEDBACK = "mailto://share_your_feedback";
	public static final String TELL_FRIEND = "mailto://tell_a_friend";
	private static final int DIALOG_CONFIRM_QUIT = 200;
	/**
	 * Indexed by Language.getLanguage(), so the order en, tc, sc must match the language indexes,
	 * which must lie in 0..2.
	 */
	private static final String[] ABOUT_HTML_TABLET =
	{ "file:///android_asset/info_en.html", "file:///android_asset/info_tc.html", "file:///android_asset/info_sc.html" };
	private static final String[] ABOUT_HTML_PHONE =
	{ "file:///android_asset/info_en_iphone.html", "file:///android_asset/info_tc_iphone.html", "file:///android_asset/info_sc_iphone.html" };

	private ImageView mBannerImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		// The progress feature has to be requested before setContentView.
		getWindow().requestFeature( Window.FEATURE_PROGRESS );
		getWindow().setFeatureInt( Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON );
		setContentView( R.layout.infowebview );

		WebView webView = (WebView) this.findViewById( R.id.info_webview );

		// false clears only the in-memory cache and keeps cached files on disk.
		webView.clearCache( false );

		// A scale of 1 percent together with the wide viewport and overview mode opens the page
		// zoomed out.
		webView.setInitialScale( 1 );
		webView.setWebViewClient( new UIWebViewClient() );
		webView.getSettings().setJavaScriptEnabled( true );
		webView.getSettings().setLoadWithOverviewMode( true );

		webView.getSettings().setUseWideViewPort( true );
		mBannerImageView = (ImageView) findViewById( R.id.info_topbanner );
		setBannerAndBackground();

		if (XBookPortalProtocol.isPreviewStore())
		{
			byte bytes[] = null;
			String content = null;
			String basePath = "file://";
			String about = "about.html";

			basePath += UIPreferenceFactory.getInfoPageFolder();
			bytes = UIPreferenceFactory.getAssetsFileBytebuffer( InfoPage.this, about );
			// The bytes are decoded with the platform default charset although the WebView is told
			// utf-8; null bytes pass null content to the WebView.
			content = bytes == null ? null : new String( bytes );
			webView.loadDataWithBaseURL( basePath, content, "text/html", "utf-8", "" );
		}
		else
		{
			webView.loadUrl( SystemUtilities.isLargeTablet() ? ABOUT_HTML_TABLET[Language.getInstance().getLanguage()] : ABOUT_HTML_PHONE[Language.getInstance().getLanguage()] );
		}
	}

	/**
	 * Builds a javascript: URL that sets user_badge_id to the visitor code, e.g. code AB12 gives
	 * javascript:(function(){document.getElementById("user_badge_id").innerHTML="AB12";})();
	 */
	public String generateCookieJavascript()
	{
		StringBuilder cat = new StringBuilder();
		cat.append( "javascript:" );
		cat.append( "(function(){" );
		cat.append( "document.getElementById(\"user_badge_id\").innerHTML=\"" + QRCodeHelper.getVisitorCode() + "\";" );
		cat.append( "})();" );
		return cat.toString();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		trackerAfterOnResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged( newConfig );
		// setBannerAndBackground only invalidates the banner, so a configuration change just
		// redraws it.
		setBannerAndBackground();
	}

	private void setBannerAndBackground()
	{
		mBannerImageView.invalidate();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu( menu );
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu( menu );
	}

	/**
	 * With showDialog, this runs once per id and the dialog is reused afterwards, so its labels
	 * follow the language current at first display.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
			case DIALOG_CONFIRM_QUIT:
				return new CustomDialog.Builder( this ).setTitle( ContentStore.string_dialog_quit_title[Language.getInstance().getLanguage()] ).setPositiveButton(
						ContentStore.string_dialog_quit[Language.getInstance().getLanguage()], new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								ContentStore.notifyQuitApp();
								// Calling super skips this class's onBackPressed, which would open
								// the dialog again.
								InfoPage.super.onBackPressed();
							}
						} ).setNegativeButton( ContentStore.string_dialog_cancel[Language.getInstance().getLanguage()], new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				} ).create();
			// Unknown ids fall through to return null.
			default:
		}
		return null;
	}

	@Override
	public void onBackPressed()
	{
		// Back never leaves directly; it always asks for confirmation first.
		showDialog( DIALOG_CONFIRM_QUIT );
	}

	public void openEmailClient(String to, String subject, String text)
	{
		// Sets the inherited mIsSameApp flag before starting another activity, as createWeb does
		// too.
		mIsSameApp = true;
		Intent i = new Intent( Intent.ACTION_SEND );
		i.setType( "plain/text" );
		i.putExtra( android.content.Intent.EXTRA_EMAIL, new String[]
		{ to } );
		i.putExtra( android.content.Intent.EXTRA_SUBJECT, subject );
		i.putExtra( android.content.Intent.EXTRA_TEXT, text );
		startActivity( Intent.createChooser( i, "" ) );
	}

	public void createWeb(String url)
	{
		mIsSameApp = true;
		Intent intent = new Intent( this, InAppBrowser.class );
		intent.putExtra( InAppBrowser.URL, url );
		intent.putExtra( InAppBrowser.PUB_CODE, ContentStore.getCurrentBookPubCode() );
		intent.putExtra( InAppBrowser.ISSUE_NUMBER, ContentStore.getCurrentBookIssueNumber() );
		startActivity( intent );
	}

	class UIWebViewClient
		extends WebViewClient
	{
		/**
		 * Every branch returns true, so this WebView never navigates on its own; links either open
		 * email sharing or a new InAppBrowser.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			Log.d( "DORBEFEN-WebView", "Redirect URL: " + url );
			if (url.startsWith( TELL_FRIEND ))
			{
				EmailSharing.getInstance().shareByEmail( InfoPage.this, null, "", getResources().getString( ContentStore.string_tell_friend_subject[Language.getInstance().getLanguage()] ),
						getResources().getString( ContentStore.string_tell_friend_body[Language.getInstance().getLanguage()] ) );
				return true;
			}
			else if (url.startsWith( FEEDBACK ))
			{
				String debugFeedback = "";
				// When unsent QR code JSON exists it is prefixed to the body, e.g. "For debug
				// use:<br>" + json + "<br><br>" + the feedback text.
				if (!QRCodeHelper.getJSONStringUnsentQRCode().isEmpty())
				{
					debugFeedback = "For debug use:<br>" + QRCodeHelper.getJSONStringUnsentQRCode() + "<br><br>";
				}
				String content = debugFeedback + getResources().getString( ContentStore.string_feedback_body[Language.getInstance().getLanguage()] );
				EmailSharing.getInstance()
						.shareByEmail( InfoPage.this, null, getResources().getString( ContentStore.string_feedback_to ),
								getResources().getString( ContentStore.string_feedback_subject[Language.getInstance().getLanguage()] ), content );
				return true;
			}
			else
			{
				createWeb( url );
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished( view, url );
			// Runs after every finished page, so the badge is refilled on each load whenever a
			// visitor code exists.
			String code = QRCodeHelper.getVisitorCode();
			if (code != null)
			{
				view.loadUrl( "javascript:(function  () {" + "document.getElementById('user_badge_id').innerHTML=\"" + code + "\";" + "})()" );
			}
		}
	}
}
