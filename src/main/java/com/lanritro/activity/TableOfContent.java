/*
 * This activity is a search screen that finds pages of the current issue and returns the chosen
 * page index to its caller. A word list (mWordList, shown by SearchWordAdapter) is filled from the
 * issue config's TOC query. Picking a word or pressing search fills mSearchedPageIdxs, which
 * LibraryAdapter lays out as rows of thumbnails. Tapping a thumbnail sets the page index as the
 * result code and finishes. On large tablets both panes are shown side by side; otherwise the
 * search pane and the result pane alternate, and back returns from results to search. The typed
 * key and the chosen word are saved with saveToc, and initList restores them on create.
 */
package com.lanritro.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Language;
import com.lanritro.customui.ActionHookEditText;
import com.lanritro.customui.IssueListView;
import com.lanritro.ioutil.SystemUtilities;

import java.util.ArrayList;

public class TableOfContent extends BaseActivity {
    
    protected static final String TAG = "TableOfContent";
    private ListView mListView;
    private LibraryAdapter mLibraryAdapter;
    private RelativeLayout mListLayout;
    private RelativeLayout mSearchLayout;
    /**
     * Page indices of the current results. The config's query methods fill this list in place as
     * an output argument, LibraryAdapter reads it, and the text hook clears it.
     */
    private ArrayList<Integer> mSearchedPageIdxs = new ArrayList<Integer>();
    
    private SearchWordAdapter mSearchWordAdapter;
    /**
     * Words shown in the search list, refilled in place by getTOCListByQuery; a null query is used
     * on create and on the search key.
     */
    private ArrayList<String> mWordList  = new ArrayList<String>();
    
    /**
     * Position in mWordList that is highlighted, or -1 for none; SearchWordAdapter.getView
     * compares each row against it.
     */
    private int mSelectingItem = -1;
    /**
     * The word-list row that was last highlighted, so its colours can be reset directly without
     * waiting for a redraw.
     */
    private View mLastItemView;
    private TextView mBannerTextView;
    
    	
    /**
     * Cover buttons get this listener in ViewHolder.attachContent, which also tags each button
     * with its page index; the index becomes the result code, unlike the -1 set on back.
     */
    private View.OnClickListener mPage_ClickListener = new View.OnClickListener() {
        // Return the tapped page index to the caller
        public void onClick(View v) {
            int pageIndex = (Integer) v.getTag();
            setResult(pageIndex);
            finish();
            overridePendingTransition(ContentStore.anim_hold, android.R.anim.fade_out);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.table_of_content);
        mListView = (ListView) findViewById(R.id.toc_listview);
        mLibraryAdapter = new LibraryAdapter(this);
        mListView.setAdapter(mLibraryAdapter);
        
        mListView.setBackgroundResource(ContentStore.color_table_of_content_background);
        
        
        // SearchBar
        mListLayout = (RelativeLayout)findViewById(R.id.toc_list_layout);
        mSearchLayout = (RelativeLayout)findViewById(R.id.toc_search_layout);
        
        mSearchEditText = (ActionHookEditText) findViewById(R.id.toc_search_edittext);
        // The hint depends on whether the issue has an exhibitor list; both string arrays are
        // indexed by the current language.
        if(ContentStore.mCurrentBookIssueConfig.hasExhibitorList()) {
        	mSearchEditText.setHint(ContentStore.string_toc_search[Language.getInstance().getLanguage()]);	
        }
        else {
        	mSearchEditText.setHint(ContentStore.string_toc_search_without_exhibitor[Language.getInstance().getLanguage()]);
        }
        // The hook action refilters the word list from the typed text and drops old results.
        mSearchEditText.setHookAction(mEditText_HookAction);
        
        // Enter in the search field runs the same code as the search button.
        mSearchEditText.setOnKeyListener(mSearchEditText_KeyListener);
        
        mSearchButton = (ImageButton) findViewById(R.id.toc_search_button);
        mSearchButton.setOnClickListener(mSearchButton_ClickListener);
        
        mSearchListView = (ListView) findViewById(R.id.toc_search_listview);
        // The word list is filled before the adapter is attached, so the first getCount already
        // sees it.
        ContentStore.mCurrentBookIssueConfig.getTOCListByQuery(null, mWordList);
        mSearchWordAdapter = new SearchWordAdapter(this);
        mSearchListView.setAdapter(mSearchWordAdapter);  
        mSearchListView.setOnItemClickListener(mSearchListView_ItemClickListener);
        
        // Touching the word list hides the keyboard; returning false lets the touch go on to
        // scrolling and item clicks.
        mSearchListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}
        	
        });
        
        
        mBannerTextView = (TextView) findViewById(R.id.toc_topbanner_text);
        mBannerTextView.setText("Search Result");
        
        // On large tablets the result layout is moved next to the 300 px wide word list, with a
        // dotted vertical line between them, and the banner is hidden. Both panes then stay
        // visible, so the search pane is never hidden there.
        if(SystemUtilities.isLargeTablet()) 
        {
        	mSearchListView.setLayoutParams(new RelativeLayout.LayoutParams(300, ViewGroup.LayoutParams.MATCH_PARENT));
        	
        	((RelativeLayout)mListLayout.getParent()).removeView(mListLayout);
        	((RelativeLayout)mSearchListView.getParent()).addView(mListLayout);
        	mListLayout.setVisibility(View.VISIBLE);
        	RelativeLayout.LayoutParams list_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        	list_params.addRule(RelativeLayout.RIGHT_OF, R.id.toc_search_listview);
        	list_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	mListLayout.setLayoutParams(list_params);
        	
        	RelativeLayout line = new RelativeLayout(this);
        	line.setBackgroundResource(R.drawable.store_item_vertical_dot_line);
        	RelativeLayout.LayoutParams line_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        	line_params.addRule(RelativeLayout.RIGHT_OF, R.id.toc_search_listview);
        	line.setLayoutParams(line_params);
        	((RelativeLayout)mSearchListView.getParent()).addView(line);
        	
        	mBannerTextView.setVisibility(View.GONE);
        }
        
        // Runs last because it may set text and simulate a word click, which needs all views,
        // adapters and listeners in place.
        initList();
    }
    

    @Override
    protected void onResume() {
    	super.onResume();
    	
    	trackerAfterOnResume();
    }

    /**
     * Restores the saved search key and selected word; an empty string means nothing was saved.
     * The word is selected only if it is still in mWordList, through selectQuery, which runs the
     * normal click path.
     */
    private void initList() 
    {
    	String key = ContentStore.mCurrentBookIssueConfig.getSearchKey();
    	String query = ContentStore.mCurrentBookIssueConfig.getTocQuery();
    	if(!"".equals(key))
    	{
    		mSearchEditText.setText(key);
    	}
    	if(!"".equals(query))
    	{
    		mSearchWordAdapter.selectQuery(query);
    	}
    }

    @Override
    protected void onDestroy() {
        // Release the list's drawing cache and adapter
        mListView.destroyDrawingCache();
        // Detaching the adapter stops the list from calling back into the adapter once the
        // activity is gone.
        mListView.setAdapter(null);

        super.onDestroy();
    }
    
    @Override
	public void onBackPressed() {
		// On large tablets, or while the search pane is showing, back closes with result -1. On a
		// phone showing results, back instead clears the highlight, shows the search pane again
		// and saves the key with an empty word, so initList will not reselect a word next time.
		if(SystemUtilities.isLargeTablet() || (mSearchLayout.getVisibility() != View.GONE)) 
		{
			setResult(-1);
			super.onBackPressed();
			overridePendingTransition(ContentStore.anim_hold, android.R.anim.fade_out);
		}
		else
		{
			if(mLastItemView != null)
			{
				mLastItemView.setBackgroundColor(Color.WHITE);
				TextView text = (TextView) mLastItemView.findViewById(android.R.id.text1);
				text.setTextColor(Color.BLACK);
			}
			mSearchLayout.setVisibility(View.VISIBLE);
			ContentStore.mCurrentBookIssueConfig.saveToc(mSearchEditText.getText().toString(), "", true);
			mSelectingItem = -1;
		}
	}
    
    /**
     * Lays results out in rows: each list row is an IssueListView holding mNumItemsOnRow cells,
     * and the row count is worked out inside getView.
     */
    public class LibraryAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Starts at 1 so the list calls getView at least once, which is where the real row count
         * is computed.
         */
        private int mTotalRows = 1;
        private int mOldTotalRows = 0;
        private int mNumItemsOnRow;
        /**
         * Cell width in pixels; the column count is the parent width divided by this.
         */
        private int mItemWidth = 150;
        
        
        /**
         * Constructor
         * 
         * @param context
         *            the context that the UI should be created from.
         */
        public LibraryAdapter(Context context) {
            mContext = context;
        }
        
        @Override
        public int getCount() {
        	return mTotalRows;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are never selectable; taps are handled by the cover buttons inside them.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Example: a parent 720 px wide gives 720 / 150 = 4 cells per row.
            mNumItemsOnRow = parent.getWidth() / mItemWidth;
            
            if(mSearchedPageIdxs == null || mSearchedPageIdxs.size() == 0) {
            	return new ImageView(mContext);
            }
            
            // Example: 10 results with 4 columns give ceil(2.5) = 3 rows. When the count changes,
            // notifyDataSetChanged makes the list read getCount again, and mOldTotalRows stops
            // this from repeating on every getView.
            mTotalRows = (int)Math.ceil((float)mSearchedPageIdxs.size() / (float)mNumItemsOnRow);
            if (mOldTotalRows != mTotalRows) {
                notifyDataSetChanged();
                mOldTotalRows = mTotalRows;
            }
            
            if (position >= mTotalRows) {
                // return empty view
                return new ImageView(mContext);
            }
            
            // Example: row 2 with 4 columns and 10 results gives start 8; end 12 is clamped to 9,
            // so cells 0 and 1 show pages 8 and 9 and cells 2 and 3 are hidden.
            int startPosition = position * mNumItemsOnRow;
            if(startPosition >= mSearchedPageIdxs.size()){
            	startPosition = -1;
            }
            
            
            int endPosition = startPosition + mNumItemsOnRow;
            if(endPosition >= mSearchedPageIdxs.size()){
            	endPosition = mSearchedPageIdxs.size() - 1;
            }
            
            // A row past the results comes from a row count that is out of date; a blank view is
            // returned and the list is redrawn 50 ms later with the new count.
            if(startPosition == -1) {
            	mListView.postDelayed(new Runnable(){
            		public void run(){
            			mListView.invalidateViews();	
            		}
            	}, 50);
            	
            	return new ImageView(mContext);
            }
       
            // A recycled row is reused only if it is an IssueListView with the same number of
            // cells; a width change that alters the column count builds a new row.
            IssueListView iv = null;
            if (convertView == null || !(convertView instanceof IssueListView)
            		|| ((IssueListView)convertView).getNumItems() != mNumItemsOnRow) {
            	iv = new IssueListView(mContext, parent.getWidth(), mNumItemsOnRow, R.layout.table_of_content_item,  false);
            	iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));    			
            } 
            else 
            {
            	iv = (IssueListView)convertView;
            }
            
            View v = null;
            ViewHolder holder;
            int stepIdx = 0;
            for(int i = startPosition; stepIdx < mNumItemsOnRow; i++,stepIdx++) {
            	v = iv.getCoreChildAt(stepIdx);
            	holder = (ViewHolder)v.getTag();
            	// A cell without a holder is being bound for the first time, so its subviews are
            	// looked up; otherwise the thumbnail is reloaded only when the page differs.
            	if (i<= endPosition) {
            		v.setVisibility(View.VISIBLE);
            		if(holder == null) {
            			holder = new ViewHolder();
            			holder.attachViewAndContent(v, mSearchedPageIdxs.get(i));
            		}
            		else {
            			if(holder.issueId != mSearchedPageIdxs.get(i)) {
            				holder.attachContent(mSearchedPageIdxs.get(i), true);
            			}
            			else {
            				holder.attachContent(mSearchedPageIdxs.get(i), false);
            			}                			

            		}
            		
            	}
            	else 
            	{
            		v.setVisibility(View.GONE);
            	}
            }
            // The row itself takes no focus or clicks, so taps reach the cover buttons.
            iv.setFocusable(false);
            iv.setClickable(false);
            return iv;
        }
    }
    
    /**
     * Caches one cell's icon and cover button, plus the page index whose thumbnail is loaded, so
     * getView can skip reloading an unchanged bitmap.
     */
    public class ViewHolder {
        public ImageButton issue_cover_view;
        public ImageView issue_icon;
        public int issueId;
        
        public void attachViewAndContent(View v, int issueId) {
            issue_icon = (ImageView) v.findViewById(R.id.toc_page_icon);
            
            issue_cover_view = (ImageButton) v.findViewById(R.id.toc_page_cover_view);
            issue_cover_view.setScaleType(ImageView.ScaleType.FIT_XY);
            
            // tag holder into view
            v.setTag(this);
            
            attachContent(issueId, true);
        }

        /**
         * Fast-attach the icon and content with tag
         * @param issueId
         * @param changeIcon
         */
        public void attachContent(int issueId, boolean changeIcon) {
            
            // With changeIcon false the bitmap is kept, but the tag and listener are still set so
            // a tap reports the current page.
            if (changeIcon) {
            	this.issueId = issueId;
                
            	issue_icon.destroyDrawingCache();
            	issue_icon.setImageBitmap(ContentStore.mCurrentBookIssueConfig.getBitmapThumbNailById(issueId));
            }
            
            issue_cover_view.setTag(issueId); // Tag data into view
            issue_cover_view.setOnClickListener(mPage_ClickListener);
            issue_cover_view.setClickable(true);
        }
    }
    
    
    // Start Search feature
    private ActionHookEditText mSearchEditText;
    private ImageButton mSearchButton;
    private ListView mSearchListView;
    
    /**
     * Refilters the word list by the typed text and saves the key with no word. It then clears the
     * page results and the highlight, so thumbnails and selection from the old text disappear.
     */
    private final Runnable mEditText_HookAction = new Runnable(){
    	public void run() {
    		ContentStore.mCurrentBookIssueConfig.getTOCListByQuery(mSearchEditText.getText().toString(), mWordList);
    		ContentStore.mCurrentBookIssueConfig.saveToc(mSearchEditText.getText().toString(), "", true); 
    		mSearchWordAdapter.notifyDataSetChanged();
    		mSearchedPageIdxs.clear();
    		mLibraryAdapter.notifyDataSetChanged();
    		deselectSearchItem();
        }
	};	
	
	/* Enter key triggers the search */
	private View.OnKeyListener mSearchEditText_KeyListener = 
    		new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    
                	// The search listener ignores its view argument, so null is passed; returning
                	// false lets the field handle the key as usual.
                	if(keyCode == KeyEvent.KEYCODE_ENTER) {
                		mSearchButton_ClickListener.onClick(null);
                	}
                    return false;
                }
};
	
	/**
	 * Looks up pages for the typed key into mSearchedPageIdxs and saves the key without a word. On
	 * phones it hides the search pane to show results, then redraws the grid and updates the
	 * banner.
	 */
	private View.OnClickListener mSearchButton_ClickListener = new View.OnClickListener(){
    	public void onClick(View vw) {
    		String searchKey = mSearchEditText.getText().toString();
    		ContentStore.mCurrentBookIssueConfig.getPageIdxByQueryJohn(searchKey, mSearchedPageIdxs, false);
    		ContentStore.mCurrentBookIssueConfig.saveToc(searchKey, "", false); 
    		if(!SystemUtilities.isLargeTablet()) {
    			mSearchLayout.setVisibility(View.GONE);
    		}
    		mListView.invalidateViews();
    		mBannerTextView.setText("Results for \""+ searchKey + "\"");
    		hideKeyboard();
        	}
	};
	
	/**
	 * Shows mWordList as text rows and paints the row at mSelectingItem orange with white text.
	 */
	public class SearchWordAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        
        public SearchWordAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);  
        }
        
        public int getCount() {

            return mWordList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Finds the saved word in the current list; if it is found, a row view is built and
         * performItemClick runs the same listener as a real tap, while -1 does nothing.
         */
        public void selectQuery(String query) {
        	int index = mWordList.indexOf(query);
        	Log.d("TOC", "Key: " + query + " index: "+ index);
        	if(index >= 0) {
        		mSearchListView.performItemClick(getView(index, null, mSearchListView), index, index);
        	}
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
        	if(convertView == null) {
        		convertView = mInflater.inflate(R.layout.simple_list_item_for_toc, null);
        	}
        	TextView tex = (TextView)convertView;
            tex.setText(mWordList.get(position));
            // An empty first word is shown with the localized label for all.
            if(position == 0 && mWordList.get(position).equalsIgnoreCase("")) {
            	tex.setText(ContentStore.string_all[Language.getInstance().getLanguage()]);
            }
            tex.setTextSize(18);
        	
            // Recycled views can carry old colours, so every row sets both colour pairs; the
            // highlighted row is also stored in mLastItemView so deselection can reset it.
            if(position == mSelectingItem)
            {
            	Log.d("TOC", "Position: " + position);
            	tex.setBackgroundColor(Color.parseColor("#F9781C"));
            	tex.setTextColor(Color.WHITE);
            	mLastItemView = convertView;
            }
            else
            {
            	tex.setBackgroundColor(Color.WHITE);
            	tex.setTextColor(Color.BLACK);
            }
            return convertView;
        }
	}
	
	private void hideKeyboard()  
	{
		  InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);    
		  imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0); //強制隱藏鍵盤
	}
		
	/**
	 * Looks up pages for the tapped word, logs them and saves both key and word. It then moves the
	 * highlight and redraws both lists; on phones the search pane is hidden 50 ms later and the
	 * banner names the word.
	 */
	private AdapterView.OnItemClickListener mSearchListView_ItemClickListener = 
		    		new AdapterView.OnItemClickListener() {
	                      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                              TextView textview = (TextView) view;
                              String word = mWordList.get(position);
                              ContentStore.mCurrentBookIssueConfig.getPageIdxByQueryJohn(word, mSearchedPageIdxs, false);
                              for(int i = 0; i < mSearchedPageIdxs.size(); i++){
                            	  Log.d(TAG, "index:" + String.valueOf(mSearchedPageIdxs.get(i)));
                              }
                              ContentStore.mCurrentBookIssueConfig.saveToc(mSearchEditText.getText().toString(), word, true); 
                              // Deselecting must come first, because it resets mSelectingItem to
                              // -1 and would otherwise erase the new selection.
                              deselectSearchItem();
                              mSelectingItem = position;
                              mLastItemView = view;
                              Log.d("TOC", "ItemClick: " + position);
                              mListView.invalidateViews();
                              mSearchListView.invalidateViews();
                              if(!SystemUtilities.isLargeTablet()) {
                            	  // The thread only posts the runnable; postDelayed runs it on the
                            	  // UI thread, which may change view visibility.
                            	  new Thread()
                            	  {
                            		  public void run()
                            		  {
                            			  mListView.postDelayed(new Runnable(){
                            				  
                            				  public void run() {
                            					  mSearchLayout.setVisibility(View.GONE);
                            				  }
                            				  
                            			  }, 50 );
                            		  }
                            	  }.start();
                            	  
                            	  mBannerTextView.setText("Results for \""+ word + "\"");
                              }
                              hideKeyboard();
	                      }
	};
  /**
   * Resets the last highlighted row to white with black text and clears both selection fields, so
   * no row stays marked.
   */
  public void deselectSearchItem()
  {
	  if(mLastItemView != null)
	  {
		  mLastItemView.setBackgroundColor(Color.WHITE);
		  TextView text = (TextView) mLastItemView.findViewById(android.R.id.text1);
		  text.setTextColor(Color.BLACK);
	  }
	  mSelectingItem = -1;
	  mLastItemView = null;
  }
  
  public boolean onKeyUp(int keyCode, KeyEvent msg) {
	  // The search key reloads the full word list, shows the search pane and clears the field; the
	  // key is still passed on to the superclass.
	  if(keyCode == KeyEvent.KEYCODE_SEARCH) 
	  {
		  ContentStore.mCurrentBookIssueConfig.getTOCListByQuery(null, mWordList);
		  mSearchLayout.setVisibility(View.VISIBLE);
		  mSearchEditText.setText(null);
	  	  mSearchWordAdapter.notifyDataSetChanged();
	  }
	  
	  return super.onKeyUp(keyCode, msg);
  }
}
