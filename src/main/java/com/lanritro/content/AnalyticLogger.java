/*
 * Wraps a single static Google Analytics Tracker for the app's screen and event logging.
 * initInstance must run first, because setUserId and the sends use the stored tracker directly.
 * Nearly every event helper ends in gaTrackEvent, which always logs locally but sends to Analytics
 * only when ContentStore.IS_CHINA_VERSION is false. Many categories add the current language
 * abbreviation in upper case. The deprecated title-based download helpers also post a record to
 * the portal server on a new thread. Several issue-info helpers rebuild
 * ContentStore.mCurrentBookIssueConfig from ContentStore.mCurrentBookIssueData as a side effect.
 */
package com.lanritro.content;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanritro.content.util.Language;
import com.lanritro.ioutil.JSONUtilities;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticLogger extends Application
{
	/** The tracker of the application to handle the data. */
	private static Tracker mTracker;

	public static final String  PLATFORM_ANDROID = "Android";
	public static final String 	DOWNLOAD_STATUS_COMPLETE = "download_complete";
	public static final String 	DOWNLOAD_STATUS_AUTO = "auto_download";
	public static final String 	DOWNLOAD_STATUS_NORMAL = "normal_download";
	/**
	 * This path is appended to XBookPortalProtocol.getCurrentDomain() to form the
	 * download-analytics URL.
	 */
	public static String 		DORBEFEN_API_DOWNLOAD_ANALYTIC  ="/analytics/add_download_analytics/";

	/**
	 * These names are the form parameter keys sent with each download record.
	 */
	public static final String  JSON_TAG_DOWNLOAD_STATUS= "status";
	public static final String  JSON_TAG_DOWNLOAD_PLATFORM = "platform";
	public static final String  JSON_TAG_DOWNLOAD_TITLE = "title";
	public static final String  JSON_TAG_DOWNLOAD_ISSUE_LABEL= "issue_label";
	/**
	 * Initialize the Google Analytic for the application.
	 * @param application -> The application instance.
	 * @param trackingId -> The id of the google analytic account.
	 */
	public static void initInstance( Application application, String trackingId )
	{
		// Only the first call creates the tracker. Later calls, even with another tracking id,
		// keep the first one.
		if( mTracker == null)
		{
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(application);
			Log.d("AnalyticLogger", "trackingId: " + trackingId);
			mTracker = analytics.newTracker(trackingId);
		}
	}
	
	/**
	 * Get the tracker to handle the data.
	 * @return -> The tracker to handle the data.
	 */
	private static synchronized Tracker getTracker()
	{
		return mTracker;
	}
	
	public static void setUserId( String uid )
	{
		// "&uid" is the Analytics user-id parameter. This call is not gated by the China check,
		// and it needs initInstance to have run.
		mTracker.set("&uid", uid );
	}
	
	public static void gaOpenScreenWithScreenName( String screenName )
	{
		Log.d( "AnalyticLogger-ScreenName", screenName );
		// In the China version the screen name is logged but nothing is sent.
		if( !ContentStore.IS_CHINA_VERSION )
		{
			getTracker().setScreenName( screenName );
			getTracker().send(new HitBuilders.ScreenViewBuilder().build());
		}
	}
	
	public static void gaTrackViewClickEvent( String category , String action , String label )
	{
		gaTrackEvent( category, action , label );
	}
	
	public static void gaTrackEvent( String category , String action , String label )
	{
		Log.d( "AnalyticLogger-ClickEvent", String.format( "%s:%s:%s", category, action , label ) );
		if( !ContentStore.IS_CHINA_VERSION )
			getTracker().send( new HitBuilders.EventBuilder().setCategory( category ).setAction( action ).setLabel( label ).build() );
	}
	
	public static void gaAppLaunch()
	{
		gaTrackEvent( "app", "launch", ContentStore.getMD5DeviceID() );
	}
	
	public static void gaAppLaunch( String action, String label )
	{
		// With language abbreviation "en", the category becomes "LaunchApp | EN".
		gaTrackEvent( 	"LaunchApp" + " | " + Language.getInstance().getLanguageAbb().toUpperCase() , 
						action , 
						label );
	}
	
	public static void gaDeviceId()
	{
		gaTrackEvent( "Get_Device_Id" , "Call" , "Test" );
	}
	
	@Deprecated
	public static void gaReadIssueWithTitle( String issueTitle , Integer pageIndex )
	{
		gaTrackEvent( "magazine" , "read_page" , String.format( "%s:%s" , issueTitle , pageIndex.toString() ) );
	}
	
	public static void gaHomeTrackEvent( String action , String label )
	{
		gaTrackEvent( 	"Home" + " | " + Language.getInstance().getLanguageAbb().toUpperCase() , 
						action , 
						label );
	}
	
	public static void gaReadIssueWithInfo( String info , Integer pageIndex )
	{
		// This turns the zero-based index into a page number. Index 0 gives the label "info | 1".
		// A null pageIndex fails when unboxed.
		pageIndex++;
		gaTrackEvent( 	"ProductMagazines" + " | " + Language.getInstance().getLanguageAbb().toUpperCase() , 
						"Read_Page" , 
						String.format( "%s | %s" , info , pageIndex.toString() ) );
	}
	
	
	@Deprecated
	public static void gaOpenIssueWithTitle( String issueTitle )
	{
		// A null title sends nothing.
		if( issueTitle == null ) return;
		gaTrackEvent( "magazine" , "read" , issueTitle );
	}
	
	public static void gaOpenIssueWithInfo( String info )
	{
		gaTrackEvent(  "ProductMagazines" + " | " + Language.getInstance().getLanguageAbb().toUpperCase() , 
						"Read" , 
						info );
	}
	
	@Deprecated
	public static void gaDownloadIssueCompleteWithTitle( String issueTitle, String issueLabel )
	{
		gaTrackEvent( "magazine" , "download_complete" , issueTitle + ", " + issueLabel );
		// Besides the Analytics event, this posts a "download_complete" record to the server.
		sendDownloadAnalyticData( issueTitle, issueLabel  , AnalyticLogger.DOWNLOAD_STATUS_COMPLETE );
	}
	
	public static void gaDownloadIssueCompleteWithInfo( String info )
	{
		gaTrackEvent( "ProductMagazines" + " | " + Language.getInstance().getLanguageAbb().toUpperCase() , 
						"Download_Complete" , 
						info );
	}
	
	@Deprecated
	public static void gaDownloadIssueAutoWithTitle( String issueTitle, String issueLabel )
	{
		gaTrackEvent( "magazine" , "download_auto" , issueTitle + ", " + issueLabel );
		sendDownloadAnalyticData( issueTitle, issueLabel  , AnalyticLogger.DOWNLOAD_STATUS_AUTO );
	}
	
	public static void gaDownloadIssueAutoWithInfo( String info )
	{
		gaTrackEvent( "ProductMagazines" + " | " + Language.getInstance().getLanguageAbb().toUpperCase() , 
						"Download_Auto" , 
						info );
	}
	
	@Deprecated
	public static void gaDownloadIssueWithTitle( String issueTitle , String issueLabel )
	{
		gaTrackEvent( "magazine" , "download" , issueTitle + ", " + issueLabel );
		sendDownloadAnalyticData( issueTitle, issueLabel , AnalyticLogger.DOWNLOAD_STATUS_NORMAL );
	}
	
	public static void gaDownloadIssueWithInfo( String info )
	{
		gaTrackEvent( "ProductMagazines" + " | " + Language.getInstance().getLanguageAbb().toUpperCase() , 
						"Download" , 
						info );
	}
	
	/**
	 * For pubCode "ABC" and issueNumber "12", this returns "ABC | 12".
	 */
	public static String gaStringPubCodeAndIssueNumber( String pubCode , String issueNumber )
	{
		return String.format( "%s | %s" , pubCode , issueNumber );
	}
	
	public static String gaCurrentBookIssueConfigInfo()
	{
		// When issue data is present, this replaces the shared config with a new one built from
		// it. Otherwise any existing config is used as is.
		if( ContentStore.mCurrentBookIssueData != null )
			ContentStore.mCurrentBookIssueConfig = new BookIssueConfig( ContentStore.mCurrentBookIssueData );
		// The pub code is derived from the issue's "item_id" and followed by the emag issue, for
		// example "<pub code> | <issue>". The method returns "" when no config is available.
		if( ContentStore.mCurrentBookIssueConfig != null )
			return String.format( "%s | %s",  XBookPortalProtocol.getPubCodeWithIssueId( ContentStore.mCurrentBookIssueConfig.queryIssueDataString( "item_id" ) ), ContentStore.mCurrentBookIssueConfig.getEmagIssue() );
		return "";
	}
	
	public static String getCurrentBookIssuePubCode()
	{
		if( ContentStore.mCurrentBookIssueData != null )
			ContentStore.mCurrentBookIssueConfig = new BookIssueConfig( ContentStore.mCurrentBookIssueData );
		if( ContentStore.mCurrentBookIssueConfig != null )
			return XBookPortalProtocol.getPubCodeWithIssueId( ContentStore.mCurrentBookIssueConfig.queryIssueDataString( "item_id" ) );
		return "";
	}
	
	public static String getCurrentBookIssueEmagIssue()
	{
		if( ContentStore.mCurrentBookIssueData != null )
			ContentStore.mCurrentBookIssueConfig = new BookIssueConfig( ContentStore.mCurrentBookIssueData );
		if( ContentStore.mCurrentBookIssueConfig != null )
			return ContentStore.mCurrentBookIssueConfig.getEmagIssue();
		return "";
	}
	
	public static String gaBookIssueConfigInfo( BookIssueConfig bookIssueConfig )
	{
		// Unlike the current-issue helpers, these take the config passed in and touch no shared
		// state. A null config gives "".
		if( bookIssueConfig == null ) return "";
		return String.format( "%s | %s",  XBookPortalProtocol.getPubCodeWithIssueId( bookIssueConfig.queryIssueDataString( "item_id" ) ), bookIssueConfig.getEmagIssue() );
	}
	
	public static String getBookIssueConfigPubCode( BookIssueConfig bookIssueConfig )
	{
		if( bookIssueConfig == null ) return "";
		return XBookPortalProtocol.getPubCodeWithIssueId( bookIssueConfig.queryIssueDataString( "item_id" ) );
	}
	
	public static String getBookIssueConfigEmagIssue( BookIssueConfig bookIssueConfig )
	{
		if( bookIssueConfig == null ) return "";
		return bookIssueConfig.getEmagIssue();
	}
	
	private static void sendDownloadAnalyticData( final String issueTitle, final String issueLabel, final String status )
	{
		// Each call starts its own thread, so the caller never waits for or sees the server
		// result.
		new Thread( new SendDownloadAnalyticDataTaskRunnable( issueTitle, issueLabel, status ) ).start();
	}
	
	
	public static void gaOpenPreviewIssueWithTitle( String issueTitle )
	{
		// Nothing is sent unless a current config already exists, even though the info call below
		// could rebuild one from the issue data.
		if( ContentStore.mCurrentBookIssueConfig == null ) return;
		String issueInfo = gaCurrentBookIssueConfigInfo();
		gaTrackEvent(  "ProductMagazines" + " | " + Language.getInstance().getLanguageAbb().toUpperCase(), 
						"Preview" , 
						issueInfo );
	}
	
	public static void gaOpenBooth( String boothURL )
	{
		gaTrackEvent(  	"ProductMagazines" + " | " + Language.getInstance().getLanguageAbb().toUpperCase() , 
						"Booth_Read" , 
						boothURL );
	}
	
	public static void gaSendEnquire( String info )
	{
		gaTrackEvent( "enquiry" , "send" , info );
	}
	
	public static void gaSendEmpCompanyEnquire( String info )
	{
		gaTrackEvent( "enquiry" , "qrcompany" , info );
	}
	
	public static void gaSendEmpProductEnquire( String info )
	{
		gaTrackEvent( "enquiry" , "qrproduct" , info );
	}

	/**
	 * Log the buy button click in Save Our Zone.
	 * @param eventName
	 * @param label
	 */
	public static void gaSOZBuyNowButton( String eventName, String label ){
		// If either value is null, nothing is logged or sent.
		if( eventName == null || label == null ) return;
		gaTrackEvent( "buy SOZ button" , eventName , label );
	}
	
	public static void gaClickPromotionBanner(int clickIndex, String bannerUrl) {
		String action = "Unknown";
		// Indexes 0 to 3 name the four banner slots. Any other index is reported as "Unknown".
		switch(clickIndex){
			case 0 : action = "Main Top Banner"; break;
			case 1 : action = "Left Banner"; break;
			case 2 : action = "Centre Banner"; break;
			case 3 : action = "Right banner"; break;
			default : break;
		}
		
		gaTrackEvent( "Click Banner" , action , bannerUrl );
	}
	
	/**
	 * Carries one download record into a background thread and posts it to the portal's
	 * download-analytics endpoint.
	 */
	private static class SendDownloadAnalyticDataTaskRunnable implements Runnable
	{
		private String mIssueTitle;
		private String mIssueLabel;
		private String mStatus;

		public SendDownloadAnalyticDataTaskRunnable( String issueTitle, String issueLabel, String status)
		{
			mIssueTitle = issueTitle;
			mIssueLabel = issueLabel;
			mStatus = status;
		}

		@Override
		public void run() {
			String currentDomain = XBookPortalProtocol.getCurrentDomain();

			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			params.add(new BasicNameValuePair(AnalyticLogger.JSON_TAG_DOWNLOAD_STATUS, mStatus));
			params.add(new BasicNameValuePair(AnalyticLogger.JSON_TAG_DOWNLOAD_PLATFORM, AnalyticLogger.PLATFORM_ANDROID));
			params.add(new BasicNameValuePair(AnalyticLogger.JSON_TAG_DOWNLOAD_TITLE, mIssueTitle));
			params.add(new BasicNameValuePair(AnalyticLogger.JSON_TAG_DOWNLOAD_ISSUE_LABEL, mIssueLabel));

			// The request and the parsing of the reply are done by JSONUtilities. A null result
			// ends the task quietly.
			JSONObject jsonObj = JSONUtilities.getJsonObjFromURL(currentDomain+AnalyticLogger.DORBEFEN_API_DOWNLOAD_ANALYTIC, params );

			if( jsonObj != null )
			{
				try
				{
					// A reply whose "status" is not "OK" only logs the parameters. A reply without
					// "status" raises JSONException, which is printed. An "OK" reply needs nothing
					// further.
					if( ! jsonObj.get("status").equals("OK") )
					{
						Log.d("Download Analytic", params.toString());
						return;
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

	}
}
