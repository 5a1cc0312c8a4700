/*
 * Lists the exhibitors and advertisers of the current issue held in
 * ContentStore.mCurrentBookIssueConfig, filtered by a typed key and by the static search_type
 * ("all", "exhibitor" or "advertiser"). onCreate wires the search field, the type selectors and
 * the enquire, share, bookmark and view-on-map buttons, then after a 300 ms timer loads
 * mSourceList through getSourceList and runs search. getSourceList sorts every item by name and
 * pairs each advertiser with an exhibitor of the same company id, so search can show a paired
 * company once, through its exhibitor row. searchList is shared with the ExhibitorListAdapter,
 * whose isSelected flags feed every action; each successful action ends with setMenuToNormal and
 * setAllItemsUnselected. search does nothing while mSourceList is empty, so any search run in
 * onCreate before the timer fires leaves the list untouched.
 */
package com.lanritro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.dorbefen.fairutils.DORBEFENFairLibraryCallers;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.content.AdvertiserDataItem;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.BaseDataItem;
import com.lanritro.content.ContentStore;
import com.lanritro.content.ExhibitorDataItem2;
import com.lanritro.content.ExhibitorListAdapter;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;
import com.lanritro.customui.ActionHookEditText;
import com.lanritro.ioutil.IOUtilities;
import com.lanritro.ioutil.SystemUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorList extends BaseListActivity implements ExhibitorListAdapter.ExhibitorListInlistBtnClickListener{

	private static final String TAG = "ExhibitorList";
	public static boolean last_is_blank_result = false;
	
	/**
	 * Rows currently shown; the same instance is handed to the adapter, so search refills it in
	 * place and then calls notifyDataSetChanged, and it holds a single null entry when nothing
	 * matches.
	 */
	private ArrayList<BaseDataItem> searchList = new ArrayList<BaseDataItem>();
	private String mSearchKey = null;
	/**
	 * Sorted full list built by getSourceList; every combinedItemIndex stored on an item is a
	 * position in this list, read back through getDataItem.
	 */
	private ArrayList<BaseDataItem> mSourceList= new ArrayList<BaseDataItem>();
	
	ProgressDialog progDailog;
	/**
	 * Keeps showLoading from opening a second progress dialog while one is already shown.
	 */
	private boolean isLoading;
	
	private ListView listView;
	
	public IOUtilities.MessageHandler messageHandler = new IOUtilities.MessageHandler(
			IOUtilities.MessageHandler.GetDefaultLooper());
	
	/**
	 * Key passed in by the launching intent; search uses it instead of the edit text once, on its
	 * first run after mSourceList is filled, then resets it to "".
	 */
	private String mIntentSearchKey = "";

	ActionHookEditText mEditText;
	
	//search types
	public static String search_type = "all";
	
	/**
	 * Adapter over searchList; it reports row taps back through rowItemClicked, since this
	 * activity is passed in as its click listener.
	 */
	private ExhibitorListAdapter adap;
	
	/**
	 * Builds the whole screen; list data is not loaded here but on the main thread 300 ms later,
	 * through the timer and handler at the end of this method.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibitor_list);
		
		//size calculation
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics( dm );
	    int iWidth=dm.widthPixels;
	    int iHeight=dm.heightPixels;
	    // Thumbnails get a third of the shorter screen side, e.g. a 1080 x 1920 screen gives
	    // min(1920, 1080) / 3 = 360 pixels.
	    ContentStore.mThumbDimension = Math.min(iHeight,iWidth)/3;
	    ContentStore.mScreenWidth = iWidth;
	    ContentStore.mScreenHeight = iHeight;

		mEditText = (ActionHookEditText) findViewById(R.id.search_hint);
		// Only tablets whose issue config has an exhibitor list get the hint that mentions
		// exhibitors; every other case uses the hint without them.
		if (SystemUtilities.isTablet()) {
			if (ContentStore.mCurrentBookIssueConfig.hasExhibitorList()) {
				mEditText.setHint(ContentStore.string_toc_search[Language
						.getInstance().getLanguage()]);
			} else {
				mEditText.setHint(ContentStore.string_toc_search_without_exhibitor[Language
						.getInstance().getLanguage()]);
			}
		} else {
			// Hardcode for mobile
			mEditText.setHint(ContentStore.string_toc_search_without_exhibitor[Language
					.getInstance().getLanguage()]);
		}

		// The edit text runs mEditText_HookAction, which clears the saved exhibitor key and
		// searches again.
		mEditText.setHookAction(mEditText_HookAction);
		
		// search by press keyboard enter
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	      public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
	        boolean handled = false;
	        // Only the keyboard's search action is consumed; returning false for other actions
	        // leaves them to the default handling.
	        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	          search();
	          // Hide keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	          handled = true;
	        }
	        return handled;
	      }
	    });
		
		Button enquire_btn = (Button) findViewById(R.id.enquire);
		
		// The enquire button is hidden from the start; its listener below is still attached.
		enquire_btn.setVisibility(View.GONE);
		
		enquire_btn.setText(ContentStore.string_enquire[Language
				.getInstance().getLanguage()]);
		
		enquire_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each selected row is turned into a JSON object by addEnquireItem; rows for which
				// no object can be built are left out of the array but still counted.
				JSONArray enquireJSONArray = new JSONArray();
				
				int ga_enquireCount = 0;
				for(int i=0;i<searchList.size();i++){
					BaseDataItem dataItem = searchList.get(i);
					
					if(dataItem.isSelected) {
						ga_enquireCount++;	
						addEnquireItem(enquireJSONArray, dataItem);
					}
				}
				
				String ga_BookInfo = AnalyticLogger.gaCurrentBookIssueConfigInfo();
				// Label is the book info plus the number of selected rows, e.g. "<info> | 3"; the
				// analytics event is sent before the selection check, so it is sent even when the
				// count is 0.
				String ga_label = ga_BookInfo+" | "+ga_enquireCount;
				AnalyticLogger.gaTrackViewClickEvent("ProductMagazines | "+Language.getInstance().getLanguageAbb().toUpperCase(), "Magazine_Multiple", ga_label);
				
				if(hasItemSelected()) {
					Bundle arguments = new Bundle();
					// The enquire form receives the JSON array as a string together with
					// enquire_type 4 and the analytics action and label.
					arguments.putString("com.lanritro.activity.Enquire.ENQUIRE", enquireJSONArray.toString());
					arguments.putInt("enquire_type", 4);
					arguments.putString("GA_ACTION_TAG", "Magazine_Multiple");
					arguments.putString("GA_LABEL_TAG", ga_label);
					DORBEFENFairLibraryCallers.getFairActivityCallee().callEnquireFormActivity(ExhibitorList.this, arguments);
					overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
					
					// Clearing the selection after handing off resets the button backgrounds and
					// the row checkmarks for the next action.
					setMenuToNormal();
					setAllItemsUnselected();
				} else {
					int resId = ContentStore.string_dialog_select_at_least_one_item[Language
							.getInstance().getLanguage()];
					showInfoDialog(getResources().getString(resId));
				}
			}
		});
		
		Button share_btn = (Button) findViewById(R.id.share);
		
		share_btn.setText(ContentStore.string_exhibitor_list_share[Language
              .getInstance().getLanguage()]);
		share_btn.setOnClickListener(new View.OnClickListener() {
			
			String title;
			String country;
			String content;
			private String url;
			// One intent lives for the lifetime of this listener, so each click overwrites its
			// extras instead of starting from a fresh intent.
			Intent myIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			@Override
			public void onClick(View v) {
				if(hasItemSelected()) {
					String html = new String();
					
					ArrayList<String> strings = new ArrayList<String>();
					
					Log.d("Test", "length:"+strings.size());
					
					for(int i=0;i<searchList.size();i++){
						BaseDataItem dataItem = searchList.get(i);
						
						// Booth text is rebuilt for each row; booths ["1A", "2B"] give "Booth no.
						// 1A, 2B", and a row without booths gives "".
						String booth = "";
						
						if(dataItem.isSelected) {
							if(ExhibitorDataItem2.class.isInstance(dataItem)) {
								ExhibitorDataItem2 exhibitor = (ExhibitorDataItem2) dataItem;	
								title = exhibitor.getFasciaName() ;
								country = exhibitor.getCountry();
								content = exhibitor.getProductServiceRange();
								url = exhibitor.getUrl();
								JSONArray bthNoes = exhibitor.getBoothList();
								
								for(int j=0; bthNoes != null && j<bthNoes.length(); j++ ) {
									if(booth.equals("")) {
										try {
											booth += "Booth no. " + bthNoes.get(j);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										try {
											booth += ", " + bthNoes.get(j);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}
							
							// Advertiser rows have no booth list, so their block is built with an
							// empty booth string.
							if(AdvertiserDataItem.class.isInstance(dataItem)) {
								AdvertiserDataItem advertiser = (AdvertiserDataItem) dataItem;
								title = advertiser.getCompanyName();
								country = advertiser.getCountry();
								content = advertiser.getProductServiceRange();
								url = advertiser.getUrl();
							}
							
							// sendMailByIntent sets the intent's type and mail extras and returns
							// one HTML block per selected row; the blocks are joined afterwards.
							strings.add(sendMailByIntent(myIntent, title, country, content, url, booth));
						}
					}
					
					for(int i=0;i<strings.size();i++)
						html += strings.get(i);
					
					// The joined HTML is turned into styled text with Html.fromHtml before it is
					// sent through the chooser.
					myIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html));
					startActivity(Intent.createChooser(myIntent, ""));
					
					setMenuToNormal();
					setAllItemsUnselected();
				
				} else {
					int resId = ContentStore.string_dialog_select_at_least_one_item[Language
							.getInstance().getLanguage()];
					showInfoDialog(getResources().getString(resId));
				}
				
			}
			
		});
		
		Button bookmark_btn = (Button) findViewById(R.id.bookmark);
		
		bookmark_btn.setText(ContentStore.string_exhibitor_list_bookmark[Language
               .getInstance().getLanguage()]);
		bookmark_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(hasItemSelected()) {
					for(int i=0;i<searchList.size();i++){
						BaseDataItem dataItem = searchList.get(i);
						
						if(dataItem.isSelected) {
							// a combined item is bookmarked as the advertiser unless the exhibitor view applies
							if(ExhibitorDataItem2.class.isInstance(dataItem) && dataItem.isCombinedItem){
								ExhibitorDataItem2 exhibitor = ((ExhibitorDataItem2)dataItem);
								String thumbnailPath = exhibitor.getProductThumbNailPath();
								
								// A paired exhibitor is bookmarked as an exhibitor in exhibitor
								// mode, or in "all" mode when it has a product thumbnail;
								// otherwise its partner advertiser is fetched from mSourceList by
								// combinedItemIndex and bookmarked by page.
								if(search_type.equals("exhibitor") || (search_type.equals("all") && (thumbnailPath != null))) {
									ContentStore.mCurrentBookIssueConfig.saveExhibitorBookmark(exhibitor);
								}else{
									AdvertiserDataItem advertiser = (AdvertiserDataItem)getDataItem(dataItem.combinedItemIndex);
									saveAdvertiserBookmark(advertiser);
								}

							} else if(ExhibitorDataItem2.class.isInstance(dataItem)) {
								ExhibitorDataItem2 exhibitor = (ExhibitorDataItem2) dataItem;
								ContentStore.mCurrentBookIssueConfig.saveExhibitorBookmark(exhibitor);
							} else if(AdvertiserDataItem.class.isInstance(dataItem)) {
								AdvertiserDataItem advertiser = (AdvertiserDataItem) dataItem;
								saveAdvertiserBookmark(advertiser);
							}
						}
							
					}
					
					// One confirmation alert is shown after all selected rows are bookmarked, not
					// one per row.
					IOUtilities.showAlertBox(v.getContext(),getResources().getString(ContentStore.
							string_bookmark_alerts_title[Language.getInstance().getLanguage()]),
							getResources().getString(ContentStore.
									string_bookmark_alerts[Language.getInstance().getLanguage()]));

					setMenuToNormal();
					setAllItemsUnselected();
				} else {
					int resId = ContentStore.string_dialog_select_at_least_one_item[Language
							.getInstance().getLanguage()];
					showInfoDialog(getResources().getString(resId));
				}
			}
		});
		
		Button view_on_map_btn = (Button) findViewById(R.id.view_on_map);
		view_on_map_btn.setText(ContentStore.string_exhibitor_list_view_on_map[Language
              .getInstance().getLanguage()]);
		view_on_map_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(hasItemSelected()) {
					// Booths are Base64-encoded each and joined with ";", and the order number is
					// appended once per booth so both strings line up, e.g. one exhibitor with
					// booths 1A and 2B and order 77 gives "b64(1A);b64(2B)" and "77;77".
					StringBuilder local_bthNos = new StringBuilder();
					StringBuilder local_emsOrderNos = new StringBuilder();
					// Ends the loop holding the last selected exhibitor visited; its fair code and
					// fiscal year are the ones sent to the map.
					ExhibitorDataItem2 firstSelectedExhibitor = null;
					for(int index = 0; index < searchList.size(); index++){
						if(ExhibitorDataItem2.class.isInstance(searchList.get(index))){
							if(searchList.get(index).isSelected){
								firstSelectedExhibitor = (ExhibitorDataItem2) searchList.get(index);
								for(int i=0; firstSelectedExhibitor.getBoothList() != null && i<firstSelectedExhibitor.getBoothList().length(); i++ ) {
									// Empty booth entries are skipped, so they add neither a
									// separator nor an order number.
									if(!firstSelectedExhibitor.getBoothList().opt(i).toString().equals("")){
										if (!local_bthNos.toString().isEmpty()) {
											local_bthNos.append(";");
											local_emsOrderNos.append(";");
										}
										local_bthNos.append(Utils.base64Encode(firstSelectedExhibitor.getBoothList().opt(i).toString()));
										local_emsOrderNos.append(firstSelectedExhibitor.getEmsOrderNo());
									}
								}
							}
						}
					}

					// When no selected exhibitor has a booth, a map-unavailable dialog is shown
					// and the selection is kept.
					if(local_bthNos.toString()==null || local_bthNos.toString().equals("")) {
						int resId = ContentStore.string_map_unavailable[Language
								.getInstance().getLanguage()];
						showInfoDialog(getResources().getString(resId));
					}else{
						if(firstSelectedExhibitor != null){
							Bundle parameters = new Bundle();
							parameters.putString("mFpFavExBthNo", local_bthNos.toString());
							Log.d("ExhibitorList","booths:"+ local_bthNos.toString() +";orders:" + local_emsOrderNos.toString());
							parameters.putString("mFpFavExEmsOrderNo", local_emsOrderNos.toString());
							parameters.putString("mFpFairCode", firstSelectedExhibitor.getFairCode());
							parameters.putString("mFpFiscalYear", firstSelectedExhibitor.getFiscalYear());
							parameters.putString("mFpLanguage", Language.getInstance().getLanguageAbb());

							Intent intent = new Intent(ExhibitorList.this, ShowMap.class);
							intent.putExtra("parameters", parameters);
							startActivity(intent);
						}

						setMenuToNormal();
						setAllItemsUnselected();
					}
				} else {
					int resId = ContentStore.string_dialog_select_at_least_one_item[Language
							.getInstance().getLanguage()];
					showInfoDialog(getResources().getString(resId));
				}
			}
		});
		
		// Tablets show three segmented type buttons; phones use one type button that opens the
		// options menu.
		if(SystemUtilities.isTablet()) {
			Button search_all = (Button) findViewById(R.id.search_all);
			Button search_advertiser = (Button) findViewById(R.id.search_advertiser);
			Button search_exhibitor = (Button) findViewById(R.id.search_exhibitor);
			search_all.setVisibility(View.VISIBLE);
			search_advertiser.setVisibility(View.VISIBLE);
			search_exhibitor.setVisibility(View.VISIBLE);
			search_all.setText(ContentStore.string_exhibitor_list_all[Language
                    .getInstance().getLanguage()]);
			search_advertiser.setText(ContentStore.string_exhibitor_list_advertisers[Language
                    .getInstance().getLanguage()]);
			search_exhibitor.setText(ContentStore.string_exhibitor_list_exhibitors[Language
                  .getInstance().getLanguage()]);
			
			search_all.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					search_type = "all";
					updateSearchButtons();
					setAllItemsUnselected();
					setMenuToNormal();
					search();
				}
			});
			
			// Runs the "all" handler so the type resets to "all"; search returns early while
			// mSourceList is empty, and mIntentSearchKey stays set for the timed search.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				mIntentSearchKey = extras.getString(PubReader.SEARCH_KEY);
				mEditText.setText(mIntentSearchKey);
				search_all.performClick();
			}
			// Draws the segment state for the current search_type, which is static and so carries
			// over from an earlier instance of this screen.
			updateSearchButtons();
			
			search_advertiser.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					search_type = "advertiser";
					updateSearchButtons();
					setAllItemsUnselected();
					setMenuToNormal();
					search();
				}
			});
			
			search_exhibitor.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					search_type = "exhibitor";
					updateSearchButtons();
					setAllItemsUnselected();
					setMenuToNormal();
					search();
				}
			});
		} else {
		
			//set the search key frm intent
			Bundle extras = getIntent().getExtras();
			// On phones the intent key is only placed in the field; the timed search then takes it
			// from mIntentSearchKey.
			if (extras != null) {
				mIntentSearchKey = extras.getString(PubReader.SEARCH_KEY);
				mEditText.setText(mIntentSearchKey);
			}
			
			// The label follows the static search_type, so a type chosen on an earlier visit shows
			// again here.
			Button type_btn = (Button) findViewById(R.id.type_button);
			if(search_type.equals("all")) {
				type_btn.setText(ContentStore.string_exhibitor_list_all[Language
                    .getInstance().getLanguage()]);
			} else if (search_type.equals("exhibitor")) {
				type_btn.setText(ContentStore.string_exhibitor_list_exhibitors[Language
                    .getInstance().getLanguage()]);
			} else {
				type_btn.setText(ContentStore.string_exhibitor_list_advertisers[Language
                    .getInstance().getLanguage()]);
			}
			type_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Opens the menu built in onCreateOptionsMenu, whose choice is handled in
					// onOptionsItemSelected.
					openOptionsMenu();
				}
			});
			
			Button close_btn = (Button) findViewById(R.id.close_button);
			
			close_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}

		ImageButton search_button = (ImageButton) findViewById(R.id.search_button);
		search_button.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	          search();
	          // Hide keyboard
	          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	          imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	        }
	      });
		adap = new ExhibitorListAdapter(this,this,searchList);
		
		setListAdapter(adap);
		
		listView = getListView(); 
		listView.setTextFilterEnabled(true);
		// Any change of scroll state hides the soft keyboard, so it does not cover the list while
		// scrolling.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		
		// Large tablets restore the saved exhibitor key into the field; the search here hits the
		// empty source list, so the timed search is what applies the key, and saveExhibitor stores
		// it back with the saved web value.
		if (SystemUtilities.isLargeTablet()) {
			if(ContentStore.mCurrentBookIssueConfig.getExhibitorKey()!=null &&
					!ContentStore.mCurrentBookIssueConfig.getExhibitorKey().equalsIgnoreCase("")){
				mEditText.setText(ContentStore.mCurrentBookIssueConfig.getExhibitorKey());
				search();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				ContentStore.mCurrentBookIssueConfig.saveExhibitor(mEditText.getText().toString(), 
						ContentStore.mCurrentBookIssueConfig.getExhibitorWeb());
			}
			
			// Stretches the list area to fill its parent on large tablets.
			listLayout = (RelativeLayout) findViewById(R.id.exhibitor_list_list_layout);
			listLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		}
		
		// TimerTask.run executes on the timer's own thread, so it only posts a message; the
		// handler is created here on the main thread and loads the data, searches and hides the
		// progress bar there. The timer is cancelled after its one run.
		final Timer timer = new Timer();

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				getSourceList();
				search();
				
				ProgressBar bar=(ProgressBar)findViewById(R.id.progressBar);
				bar.setVisibility(View.GONE);
				super.handleMessage(msg);
			}
		};

		TimerTask timerTask = new TimerTask() {
			public void run() {
				Message message = new Message();
				handler.sendMessage(message);
				timer.cancel();
			}
		};

		timer.schedule(timerTask, 300);
		
	}

	/**
	 * Finds the page whose file name equals the advertiser's page file; when none matches, the
	 * loop ends with localPages equal to the array length and nothing is saved, e.g. names [a, b,
	 * c] with page b bookmark page 1.
	 */
	protected void saveAdvertiserBookmark(AdvertiserDataItem advertiser) {
		String[] fileNameList = ContentStore.mCurrentBookIssueConfig.getImageFileNames();
		int localPages = 0;
		for(localPages=0;localPages<fileNameList.length;localPages++){
			if(fileNameList[localPages].equals(advertiser.getPageFileName()))
				break;
		}
		if(fileNameList.length > 0 && localPages < fileNameList.length) {
			ContentStore.mCurrentBookIssueConfig.
			saveBookmark(localPages, "", false);
		}
	}

	// clears the saved exhibitor key and searches again
	private final Runnable mEditText_HookAction = new Runnable() {
		@Override
		public void run() {
			ContentStore.mCurrentBookIssueConfig.saveExhibitor("", 
					ContentStore.mCurrentBookIssueConfig.getExhibitorWeb());
			search();
		}
	};
	
	/**
	 * Shows a custom dialog with msg as its title and one localized OK button that only dismisses
	 * it.
	 */
	public void showInfoDialog(String msg){
	    // the dialog's builder
	    CustomDialog.Builder builder = new CustomDialog.Builder(this);
	    builder.setTitle(msg);
	    
	    // Add the OK Button and the constant handler
	    builder.setPositiveButton(getResources().
	    		getString(ContentStore.string_dialog_ok[Language.getInstance().getLanguage()]),
	    		new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	          dialog.dismiss();
	        }
	    });
	    
	    builder.create().show();
	}
	
	/**
	 * Returns false for an empty list and for the null placeholder that search adds when nothing
	 * matches, otherwise true as soon as one row is selected.
	 */
	private Boolean hasItemSelected() {
		if(this.searchList.size()<1) return false;
		if(this.searchList.get(0)==null) return false;
		for(int i=0;i<this.searchList.size();i++){
			if(this.searchList.get(i).isSelected)
				return true;
		}
		return false;
	}
	
    /**
     * Rebuilds the item's original JSON from its string form, so the added company id under
     * QR_URL_CID and enquire_type 1 go into a new object; returns null if parsing or putting
     * throws.
     */
    public JSONObject getExhibitorEnquireJSONObject(ExhibitorDataItem2 item2){
		JSONObject ret = null;
		try 
		{
			ret = new JSONObject(item2.getOriginalJSON().toString());
			ret.put(QRCodeHelper.QR_URL_CID, item2.getCompanyId());
			ret.put("enquire_type", 1);
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return ret;
    }
	
	/**
	 * Uses the same page lookup as saveAdvertiserBookmark and tags the page's JSON with
	 * enquire_type 0; returns null when the advertiser's page file is not in the issue.
	 */
	public JSONObject getAdvertiserEnquireJSONObject(AdvertiserDataItem advertiser) {
		String[] fileNameList = ContentStore.mCurrentBookIssueConfig.getImageFileNames();
		int localPages = 0;
		JSONObject obj = null;
		
		for(localPages=0;localPages<fileNameList.length;localPages++){
			if(fileNameList[localPages].equals(advertiser.getPageFileName()))
				break;
		}
		
		if(fileNameList.length > 0 && localPages < fileNameList.length){
			obj = ContentStore.mCurrentBookIssueConfig.getPageJSONObject(localPages);
			try {
				obj.put("enquire_type", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return obj;
	}
	
	/**
	 * Chooses exhibitor or advertiser data with the same rule as the bookmark button: a paired
	 * exhibitor counts as an exhibitor in exhibitor mode or, in "all" mode, when it has a product
	 * thumbnail, and otherwise as its partner advertiser; null results are not added to the array.
	 */
	public void addEnquireItem(JSONArray enquireJSONArray, BaseDataItem item){
		JSONObject enquireJSONObject = null;
		
		//if combineItem, search advertise list , else parsing by current type
		if(ExhibitorDataItem2.class.isInstance(item) && item.isCombinedItem){
			ExhibitorDataItem2 exhibitor = (ExhibitorDataItem2)item;
            String thumbnailPath = exhibitor.getProductThumbNailPath();

			if(search_type.equals("exhibitor") || (search_type.equals("all") && (thumbnailPath != null))) {
				enquireJSONObject = getExhibitorEnquireJSONObject(exhibitor);
			}else{
				AdvertiserDataItem advertiser = (AdvertiserDataItem)getDataItem(item.combinedItemIndex);
				enquireJSONObject = getAdvertiserEnquireJSONObject(advertiser);
			}
		}
		else if(ExhibitorDataItem2.class.isInstance(item)) {
			ExhibitorDataItem2 exhibitor = (ExhibitorDataItem2) item;
			enquireJSONObject = getExhibitorEnquireJSONObject(exhibitor);
			
		} else {
			AdvertiserDataItem advertiser = (AdvertiserDataItem) item;
			enquireJSONObject = getAdvertiserEnquireJSONObject(advertiser);
		}
			if(enquireJSONObject != null)
				enquireJSONArray.put(enquireJSONObject);
	}
	
	/**
	 * Drawables are looked up by name through getIdentifier, so renaming menu_button in resources
	 * breaks these lookups without a compile error.
	 */
	public void setMenuToNormal() {
		Button enquire_btn = (Button) findViewById(R.id.enquire);
		enquire_btn.setBackgroundResource(getResources().getIdentifier("drawable/menu_button", null, getPackageName()));
		
		Button bookmark_btn = (Button) findViewById(R.id.bookmark);
		bookmark_btn.setBackgroundResource(getResources().getIdentifier("drawable/menu_button", null, getPackageName()));
		
		Button share_btn = (Button) findViewById(R.id.share);
		share_btn.setBackgroundResource(getResources().getIdentifier("drawable/menu_button", null, getPackageName()));
		
		Button view_on_map_btn = (Button) findViewById(R.id.view_on_map);
		view_on_map_btn.setBackgroundResource(getResources().getIdentifier("drawable/menu_button", null, getPackageName()));
	}
	
	/**
	 * Turns all four action buttons on as soon as one row is selected and returns; with no
	 * selection, including the null placeholder list, it falls back to setMenuToNormal.
	 */
	public void updateMenuButtons() {
		
		for(int i=0;i<searchList.size();i++)
			if(searchList.get(i).isSelected) {
				Button enquire_btn = (Button) findViewById(R.id.enquire);
				enquire_btn.setBackgroundResource(getResources().getIdentifier("drawable/menu_button_on", null, getPackageName()));
				
				Button bookmark_btn = (Button) findViewById(R.id.bookmark);
				bookmark_btn.setBackgroundResource(getResources().getIdentifier("drawable/menu_button_on", null, getPackageName()));
				
				Button share_btn = (Button) findViewById(R.id.share);
				share_btn.setBackgroundResource(getResources().getIdentifier("drawable/menu_button_on", null, getPackageName()));
				
				Button view_on_map_btn = (Button) findViewById(R.id.view_on_map);
				view_on_map_btn.setBackgroundResource(getResources().getIdentifier("drawable/menu_button_on", null, getPackageName()));
				
				return;
			}
		
		setMenuToNormal();
	}
	
	/**
	 * Skips the null placeholder row; the adapter is created on demand so this is safe to call
	 * before it exists and always ends by refreshing the list.
	 */
	public void setAllItemsUnselected() {

		for(int i=0;i<searchList.size();i++){
			BaseDataItem item = searchList.get(i);
			if(item != null)
				item.isSelected = false;
		}
		
		if(adap==null){
			adap = new ExhibitorListAdapter(this,this,searchList);
		}
		adap.notifyDataSetChanged();
	}

	/**
	 * Item ids 2, 3 and 4 must match the cases in onOptionsItemSelected; the exhibitor and
	 * advertiser choices appear only when the issue has those lists.
	 */
	@Override  
    public boolean onCreateOptionsMenu(Menu menu) {	    
		menu.add(0, 2, 1, ContentStore.string_exhibitor_list_all[Language.getInstance().getLanguage()]);
		if(ContentStore.mCurrentBookIssueConfig.hasExhibitorList()) {
			menu.add(0, 3, 2, ContentStore.string_exhibitor_list_exhibitors[Language.getInstance().getLanguage()]);	
		}
		if(ContentStore.mCurrentBookIssueConfig.hasAdvertiserList()) {
			menu.add(0, 4, 3, ContentStore.string_exhibitor_list_advertisers[Language.getInstance().getLanguage()]);
		}
		return true;		  
    }
    
	/**
	 * Sets search_type and the type button label for the chosen id, shows the map button only in
	 * exhibitor mode, then clears the selection and searches again.
	 */
	@Override  
    public boolean onOptionsItemSelected(MenuItem item) {
		Button type_btn = (Button) findViewById(R.id.type_button);
		Button view_on_map_btn = (Button) findViewById(R.id.view_on_map);
        switch(item.getItemId()) { 
		        case 2:
			    	search_type = "all";
			    	type_btn.setText(ContentStore.string_exhibitor_list_all[Language.getInstance().getLanguage()]);
			    	view_on_map_btn.setVisibility(View.INVISIBLE);
		        break;
		        
		        case 3:
		        	search_type = "exhibitor";
			    	type_btn.setText(ContentStore.string_exhibitor_list_exhibitors[Language.getInstance().getLanguage()]);
			    	view_on_map_btn.setVisibility(View.VISIBLE);
		        break;
		     
		        case 4:
	        	    search_type = "advertiser";
	        	type_btn.setText(ContentStore.string_exhibitor_list_advertisers[Language.getInstance().getLanguage()]);
	        	view_on_map_btn.setVisibility(View.INVISIBLE);
		        break;
         }
         setAllItemsUnselected();
  	     search();
  	     return false;
	}
    
    /**
     * Sets the mail extras and the text/html type on the given intent and returns one HTML block
     * with the title linked to url, the country, the booth text and the product range; the values
     * are inserted as they are, without HTML escaping.
     */
    public String sendMailByIntent(Intent myIntent, String title, String country, 
			String content, String url, String boothList) {
		final String mailto = "";
		myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mailto});
		myIntent.putExtra(android.content.Intent.EXTRA_CC, "cc");
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		myIntent.setType("text/html");
		String body = "<div style='font-family:Helvetica, Roboto, Arial, sans-serif; font-size:14px; color:#666; border-top:1px solid #e6e6e6; padding:15px'><div style='color:#d20000'><font color='#d20000'><a href='"+url+"' style='color:#d20000; font-weight:bold; font-size:16px'>"+title+"</a> - "+country+"</font></div><div>"+
		boothList+"</div><div style='padding:8px 0;'><b>Product/ Service Range:</b></div><div style='padding-bottom:8px'>"+
		content+"</div></div>";
		Log.d(TAG,"body:"+body);
		return body;
	}
    
    /**
     * Enables each type segment only when the issue has that list, marks the active segment with
     * the "on" background and white text, and shows the map button only in exhibitor mode.
     */
    protected void updateSearchButtons() {
    	Button search_all = (Button) findViewById(R.id.search_all);
    	Button search_advertiser = (Button) findViewById(R.id.search_advertiser);
    	Button search_exhibitor = (Button) findViewById(R.id.search_exhibitor);
		search_advertiser.setEnabled(ContentStore.mCurrentBookIssueConfig.hasAdvertiserList());
		search_exhibitor.setEnabled(ContentStore.mCurrentBookIssueConfig.hasExhibitorList());

		Button view_on_map_btn = (Button) findViewById(R.id.view_on_map);

		if(search_type.equals("exhibitor")) {
			search_all.setBackgroundResource(R.drawable.seg_left_off);
			search_all.setTextColor(Color.BLACK);
			search_advertiser.setBackgroundResource(R.drawable.seg_mid_off);
			search_advertiser.setTextColor(Color.BLACK);
			search_exhibitor.setBackgroundResource(R.drawable.seg_right_on);
			search_exhibitor.setTextColor(Color.WHITE);
			view_on_map_btn.setVisibility(View.VISIBLE);
		} else if(search_type.equals("advertiser")) {
			search_all.setBackgroundResource(R.drawable.seg_left_off);
			search_all.setTextColor(Color.BLACK);
			search_advertiser.setBackgroundResource(R.drawable.seg_mid_on);
			search_advertiser.setTextColor(Color.WHITE);
			search_exhibitor.setBackgroundResource(R.drawable.seg_right_off);
			search_exhibitor.setTextColor(Color.BLACK);
			view_on_map_btn.setVisibility(View.INVISIBLE);
		} else {
			search_all.setBackgroundResource(R.drawable.seg_left_on);
			search_all.setTextColor(Color.WHITE);
			search_advertiser.setBackgroundResource(R.drawable.seg_mid_off);
			search_advertiser.setTextColor(Color.BLACK);
			search_exhibitor.setBackgroundResource(R.drawable.seg_right_off);
			search_exhibitor.setTextColor(Color.BLACK);
			view_on_map_btn.setVisibility(View.INVISIBLE);
		}
    }
    
    /**
     * Sorts by lowercase display name, the fascia name for exhibitors and the company name for
     * advertisers, with any other pairing of types counted as equal. Pairing runs after sorting so
     * the stored indexes match the final positions, e.g. sorted [Acme advertiser, Acme exhibitor]
     * gives the exhibitor index 0 and the advertiser index 1.
     */
    private void getSourceList(){
    	ArrayList<BaseDataItem> list = ContentStore.mCurrentBookIssueConfig.getAllSearchList();
    	
		Collections.sort(list, new Comparator<BaseDataItem>(){
			public int compare(BaseDataItem l, BaseDataItem r) {
				if(ExhibitorDataItem2.class.isInstance(l) && ExhibitorDataItem2.class.isInstance(r))
					return ((ExhibitorDataItem2)l).getFasciaName().toLowerCase().compareTo(((ExhibitorDataItem2) r).getFasciaName().toLowerCase());
				else if(ExhibitorDataItem2.class.isInstance(l) && AdvertiserDataItem.class.isInstance(r)) 
					return ((ExhibitorDataItem2)l).getFasciaName().toLowerCase().compareTo(((AdvertiserDataItem) r).getCompanyName().toLowerCase());
				else if(AdvertiserDataItem.class.isInstance(l) && ExhibitorDataItem2.class.isInstance(r)) 
					return ((AdvertiserDataItem)l).getCompanyName().toLowerCase().compareTo(((ExhibitorDataItem2) r).getFasciaName().toLowerCase());
				else if(AdvertiserDataItem.class.isInstance(l) && AdvertiserDataItem.class.isInstance(r)) 
					return ((AdvertiserDataItem)l).getCompanyName().toLowerCase().compareTo(((AdvertiserDataItem) r).getCompanyName().toLowerCase());
			return 0;
		}});
		
		for(int indexA=0;indexA<list.size();indexA++){
			if(AdvertiserDataItem.class.isInstance(list.get(indexA))){
				// For each advertiser, the scan stops at the first exhibitor with an equal company
				// id; an exhibitor matched by several advertisers keeps the index of the last one.
				for(int indexB=0;indexB<list.size();indexB++){
					if(ExhibitorDataItem2.class.isInstance(list.get(indexB))){
						if(list.get(indexB).getCompanyId().equals(list.get(indexA).getCompanyId())){
							ExhibitorDataItem2 exhibitor = (ExhibitorDataItem2)list.get(indexB);
							AdvertiserDataItem advertiser = (AdvertiserDataItem)list.get(indexA);
							exhibitor.isCombinedItem = true;
							exhibitor.combinedItemIndex = indexA;
							advertiser.isCombinedItem = true;
							advertiser.combinedItemIndex = indexB;
							break;
						}
					}
				}
			}
		}
		
		mSourceList = list;
    }
    
    /**
     * Resolves a combinedItemIndex; the index is only valid against the list built by the latest
     * getSourceList.
     */
    public BaseDataItem getDataItem(int index){
    	return mSourceList.get(index);
    }
	
	/**
	 * Keys of one character or less count as empty and list everything, e.g. "a" shows all rows
	 * while "ac" keeps rows whose match("ac") is true. Paired advertisers are always skipped; in
	 * advertiser mode their paired exhibitors stand in for them.
	 */
	public void search() {
		if(mSourceList.size()==0){
			return;
		}
		
		String local_searchTxt = mEditText.getText().toString();
		if (!mIntentSearchKey.isEmpty()) {
			local_searchTxt = mIntentSearchKey;
			mIntentSearchKey = "";
		}
		if (local_searchTxt.length() <= 1) {
			local_searchTxt = "";
		}
		
		searchList.clear();
		
		int listSize = mSourceList.size();
Log.d("SIXE",search_type);
		for (int i = 0; i < listSize; i++) {
			BaseDataItem item = mSourceList.get(i);
			
			if(local_searchTxt.equals("") || (!local_searchTxt.equals("") && item.match(local_searchTxt))){
				if( (AdvertiserDataItem.class.isInstance(item) && item.isCombinedItem))
					
					continue;
				
				if(search_type.equals("all"))	
					searchList.add(item);
				else if(search_type.equals("advertiser") && (AdvertiserDataItem.class.isInstance(item) ||
						(ExhibitorDataItem2.class.isInstance(item) && item.isCombinedItem))) 
					searchList.add(item);
				else if(search_type.equals("exhibitor") && ExhibitorDataItem2.class.isInstance(item)) 
					searchList.add(item);
			}
		}
		
		// A single null row stands for "no results"; hasItemSelected and setAllItemsUnselected
		// check for it.
		if(searchList.size() == 0) {
			searchList.add(null);
		}
		
		mSearchKey = local_searchTxt;
		
		adap.notifyDataSetChanged();
	}
	
	/**
	 * Opens an indeterminate progress dialog unless one is already showing.
	 */
	public void showLoading() {
		if (!isLoading) {
			progDailog = ProgressDialog.show(this, "", "Loading....", true);
			isLoading = true;
		}
	}
	
	/**
	 * Must follow showLoading, since progDailog is only assigned there.
	 */
	public void loadingFinished(){
		progDailog.dismiss();
		
		isLoading = false;
	}
	
	/**
	 * Clears the row highlight kept by the adapter each time the screen returns.
	 */
	@Override
	public void onResume(){
		super.onResume();
		adap.clearBgColor();
	}
	
	/**
	 * Empties both lists before the activity is destroyed.
	 */
	@Override
	protected void onDestroy(){
		if(mSourceList.size()!=0){
			mSourceList.clear();
		}
		if(searchList!=null){
			searchList.clear();
		}
		super.onDestroy();
	}
	
	private RelativeLayout listLayout;

	/**
	 * position indexes searchList; the title comes from the "fascianame" field of the item's
	 * original JSON, which optString gives as "" when absent, and the item's url is opened in the
	 * in-app browser with a fade transition.
	 */
	@Override
	public void rowItemClicked(int position) {
		
		BaseDataItem item = searchList.get(position);
		JSONObject itemObject = item.getOriginalJSON();
		String title = null;
		if(itemObject != null){
			title = itemObject.optString("fascianame");
		}
		
		DORBEFENFairLibraryCallers.getFairActivityCallee().callInAppBrowserActivity(this, title, item.getUrl());
	  	overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
	}

}
