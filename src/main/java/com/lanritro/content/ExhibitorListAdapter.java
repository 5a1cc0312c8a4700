/*
 * Turns a list of BaseDataItem entries into rows for an exhibitor search list, where a null entry
 * renders a no-result row instead. getView binds each row through a cached ExhibitorHolder and
 * picks exhibitor or advertiser data for it. It loads thumbnails with getBitmapFromFilePath, which
 * tries the plain file, then a zip in the same folder, then a default image, and it builds booth
 * links, icon rows and an enquire button. Row selection is shared state: rowOnClickListener
 * records the highlighted layout in lastSelectedView and its position in selectingItem, and
 * getView checks both when views are recycled. Click handlers cast the context to ExhibitorList
 * and Activity, so the adapter has to be created with that activity.
 */
package com.lanritro.content;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.dorbefen.appgazilib.R;
import com.dorbefen.fairutils.DORBEFENFairLibraryCallers;
import com.lanritro.activity.ExhibitorList;
import com.lanritro.activity.LogHelper;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;
import com.lanritro.ioutil.SystemUtilities;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds the caller's list object itself rather than a copy, so changes the caller makes to that
 * list appear after the adapter is notified of a data change.
 */
public class ExhibitorListAdapter extends BaseAdapter implements Filterable {

    public static String TAG = "ExhibitorListAdapter";

    /**
     * Called by rowOnClickListener with the holder's recorded position, after the highlight has
     * moved to the clicked row.
     */
    public interface ExhibitorListInlistBtnClickListener {
        void rowItemClicked(int pos);
    }
    private LayoutInflater mInflater;
    /**
     * The RelativeLayout currently painted with the highlight color, set by rowOnClickListener; it
     * stays null until the first row click.
     */
    private View lastSelectedView=null;
    /**
     * Position of the highlighted row, -1 before any click; getView uses it to tell whether a
     * recycled view that still shows the highlight now belongs to another position.
     */
    private int selectingItem = -1;
    /**
     * Opened lazily on the first zip lookup in getBitmapFromFilePath and kept for later lookups.
     */
    private ZipResourceFile mImageResourceFile = null;
    /**
     * Decoded once on first use and returned whenever a thumbnail cannot be loaded.
     */
    private Bitmap mDefaultBitmap = null;
    private ExhibitorListInlistBtnClickListener inlistBtnClickListener;
    private Context context;
    /**
     * Entries may be null; a null entry renders the no-result row instead of an exhibitor row.
     */
    ArrayList<BaseDataItem> dataList;

    /**
     * Only repaints the view; selectingItem keeps its value.
     */
    public void clearBgColor() {
        if (lastSelectedView != null)
            lastSelectedView.setBackgroundColor(Color.WHITE);
    }

    public ExhibitorListAdapter(Context context, ExhibitorListInlistBtnClickListener inlistBtnClickListener,ArrayList<BaseDataItem> lst) {
        mInflater = LayoutInflater.from(context);
        this.inlistBtnClickListener = inlistBtnClickListener;
        this.context = context;
        dataList = lst;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ExhibitorListAdapter.ExhibitorHolder holder;
        // The no-result layout is inflated fresh and gets no holder tag. The shared flag
        // ExhibitorList.last_is_blank_result is set so that the next non-null row inflates a new
        // view instead of reusing this one.
        if (dataList.get(position) == null) {
            convertView = mInflater.inflate(R.layout.search_no_result_found, null);

            TextView tv = (TextView) convertView.findViewById(R.id.no_result);
            tv.setText(ContentStore.string_no_result_found[Language.getInstance().getLanguage()]);

            ExhibitorList.last_is_blank_result = true;
            return convertView;
        }
        // Re-inflates when there is nothing to recycle, when the previous view was a no-result
        // row, or when the recycled view carries no holder tag; otherwise the tagged holder is
        // reused.
        if (convertView == null || ExhibitorList.last_is_blank_result || convertView.getTag() == null) {
            ExhibitorList.last_is_blank_result = false;
            convertView = mInflater.inflate(R.layout.exhibitor_list_search_row_view, null);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ExhibitorListAdapter.ExhibitorHolder();
            holder.selectBox = (Button) convertView.findViewById(R.id.select_box);
            holder.selectBox.setContentDescription("monkey_select");
            holder.productThumbnail = (ImageView) convertView.findViewById(R.id.product_thumbnail);
            holder.country = (TextView) convertView.findViewById(R.id.country);
            holder.fasciaName = (TextView) convertView.findViewById(R.id.fascia_name);
            holder.serverRange = (TextView) convertView.findViewById(R.id.product_service_range);
            holder.iconsLinearLayout = (LinearLayout) convertView.findViewById(R.id.icons_linearLayout);
            holder.boothNo = (LinearLayout) convertView.findViewById(R.id.booth_buttons);
            holder.viewAd = (Button) convertView.findViewById(R.id.view_ad);
            holder.enquire = (Button)convertView.findViewById(R.id.enquire_button);
            holder.serverRangeTitle = (TextView)convertView.findViewById(R.id.product_service_range_title);
            convertView.setTag(holder);


            // Attached once per inflation; the listener reads the position from the holder tag, so
            // a reused view stays correct because mypos is refreshed below.
            convertView.setOnClickListener(rowOnClickListener);

        } else {
            holder = (ExhibitorListAdapter.ExhibitorHolder) convertView.getTag();
            holder.selectBox.setContentDescription("monkey_select");
        }
        // Must be updated on every bind, since rowOnClickListener reads this field and not the
        // position seen at inflation.
        holder.mypos = position;
        RelativeLayout rowBg = (RelativeLayout) convertView.findViewById(R.id.relative_layout1);
        // A recycled view that still carries the highlight but now shows another position is reset
        // to white. For example, after a click on position 3, a view reused for position 10 loses
        // the highlight.
        if (rowBg != null && rowBg == lastSelectedView && position != selectingItem)
            rowBg.setBackgroundColor(Color.WHITE);
        BaseDataItem data = dataList.get(position);


        // The checkbox image is taken from the data item's isSelected flag, so the state survives
        // view recycling.
        if (data.isSelected)
            holder.selectBox.setBackgroundResource(R.drawable.checked_on);
        else
            holder.selectBox.setBackgroundResource(R.drawable.checked_off);

        // The click handler below reads the position back from this tag at click time.
        holder.selectBox.setTag(position);

        // Toggling flips isSelected on the data item itself and then asks the activity to refresh
        // its menu buttons, which needs context to be an ExhibitorList.
        holder.selectBox.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int mypos = (Integer) v.getTag();
                BaseDataItem eDateItem = dataList.get(mypos);
                eDateItem.isSelected = !eDateItem.isSelected;
                if (eDateItem.isSelected)
                    v.setBackgroundResource(R.drawable.checked_on);
                else
                    v.setBackgroundResource(R.drawable.checked_off);

                ((com.lanritro.activity.ExhibitorList) context).updateMenuButtons();
            }
        });

         //──── BOOTH NUMBERS ─────────────────
        holder.boothNo.removeAllViews();

        // Tablets get a 10-pixel top margin on the range title; phones get none.
        LinearLayout.LayoutParams serverRangeTitleParams = (android.widget.LinearLayout.LayoutParams) holder.serverRangeTitle.getLayoutParams();
        if (SystemUtilities.isTablet()) {
            serverRangeTitleParams.setMargins(0, 10, 0, 0);
        } else {
            serverRangeTitleParams.setMargins(0, 0, 0, 0);
        }
        holder.serverRangeTitle.setLayoutParams(serverRangeTitleParams);

        // View Ad
        holder.viewAd.setVisibility(View.GONE);
        // The View Ad button starts hidden on every bind; showViewAd reveals it only for items
        // with a non-empty ad page path.
        holder.viewAd.setTextSize(16);
        if (SystemUtilities.isTablet())
            holder.viewAd.setTypeface(null, Typeface.BOLD);
        else
            holder.viewAd.setTypeface(null, Typeface.NORMAL);
        holder.viewAd.setText(ContentStore.string_exhibitor_list_view_ad[Language.getInstance().getLanguage()]);


        // For exhibitor items, a combined item also has an advertiser entry at combinedItemIndex,
        // fetched from the activity. ExhibitorList.search_type then picks which of the two
        // supplies the name and thumbnail.
        if (ExhibitorDataItem2.class.isInstance(data)) {
            ExhibitorDataItem2 eDateItem = (ExhibitorDataItem2) data;

            if (data.isCombinedItem) {

                // The exhibitor also has an ad: depending on the search type, show the
                // advertiser data, the exhibitor data, or the exhibitor name with a fallback thumbnail
                AdvertiserDataItem advertiserDataItem = (AdvertiserDataItem) ((ExhibitorList)context).getDataItem(data.combinedItemIndex);
                showViewAd(advertiserDataItem, holder);
                if (ExhibitorList.search_type.equals("advertiser")) {
                    setHolderWithAdvertiserDataItem(holder, advertiserDataItem);
                } else if (ExhibitorList.search_type.equals("exhibitor")) {
                    setHolderWithExhibitorDataItem(holder, eDateItem);
                } else {
                    // For other search types the exhibitor name is kept, and the advertiser page
                    // thumbnail is used only when the exhibitor has no product thumbnail path.
                    holder.fasciaName.setText(eDateItem.getFasciaName());
                    String imagePath = eDateItem.getProductThumbNailPath();
                    if(imagePath == null)
                    {
                        imagePath = advertiserDataItem.getPageThumbnailFilePath();
                    }

                    Bitmap tmpBitMap= getBitmapFromFilePath(imagePath);
                    holder.productThumbnail.setImageBitmap(tmpBitMap);
                }
            } else {
                setHolderWithExhibitorDataItem(holder, eDateItem);
            }

                // Booth links are built for every exhibitor item, combined or not, into the
                // container emptied earlier in this method.
                showBoothNo(holder,eDateItem,convertView);
        }


        // Advertiser items take their name and page thumbnail from the advertiser data and may
        // show the View Ad button.
        if (AdvertiserDataItem.class.isInstance(data)) {
            AdvertiserDataItem aDateItem = (AdvertiserDataItem) data;
            showViewAd(aDateItem, holder);
            setHolderWithAdvertiserDataItem(holder, aDateItem);
        }

        holder.country.setText(data.getCountry());

        holder.serverRange.setText(data.getProductServiceRange());


        // Clears the icons left from the previous bind of a recycled view before new rows are
        // added.
        holder.iconsLinearLayout.removeAllViewsInLayout();
        holder.iconsLinearLayout.removeAllViews();

        /* ──── compliance icons share one row ────*/
        String[] button_img = new String[]{"ENV_COMPLIANCE", "QUALITY_COMPLIANCE", "SECURITY_COMPLIANCE", "SOCIAL_COMPLIANCE", "SOZ"};
        // Recognised compliance icons all go into this single horizontal row; index 4 of
        // button_img gets a wider box than the others.
        LinearLayout three_button_linearLayout = new LinearLayout(context);
        three_button_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        /*├─ other icons, laid out in rows later ─┤*/

        ArrayList<ImageView> three_button_arraylist = new ArrayList<ImageView>();

        /*━━━━ DRAW BUTTONS ON LINEARLAYOUT ━━━━*/
        for (int i = 0; i < data.getIconList().length(); i++) {
            // Each icon gets its drawable by using its lowercased name as a drawable resource name
            // in the app's package.
            ImageView icon = new ImageView(convertView.getContext());


            /*┌─ GET ICON NAME ─┐*/
            String icon_string = null;
            // If the entry cannot be read, icon_string stays null, matches no compliance name, and
            // the icon is placed among the non-compliance icons.
            try {
                icon_string = data.getIconList().get(i).toString().toLowerCase();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Boolean is_three = false;
            int img_id = 0;
            /*├─ CHECK WHETHER THE ICON IS A COMPLIANCE ICON ─┤*/
            for (int j = 0; j < button_img.length; j++) {
                // Matching ignores case because both sides are lowercased; img_id records the
                // index within button_img.
                if (button_img[j].toLowerCase().equals(icon_string)) {
                    img_id = j;
                    is_three = true;
                    break;
                }
            }

            // Sizes are in pixels. Tablets use 30x30 for compliance icons and 70x30 for index 4
            // and for all other icons; phones use 40x40 and 90x40.
            if (SystemUtilities.isTablet()) {
                if (is_three) {
                    LinearLayout.LayoutParams layoutParams_imageview;
                    if (img_id == 4) {
                        layoutParams_imageview = new android.widget.LinearLayout.LayoutParams(70, 30);
                    } else {
                        layoutParams_imageview = new android.widget.LinearLayout.LayoutParams(30, 30);
                    }
                    layoutParams_imageview.setMargins(0, 0, 5, 0);
                    icon.setLayoutParams(layoutParams_imageview);


                    three_button_linearLayout.addView(icon);
                } else {
                    LinearLayout.LayoutParams layoutParams_imageview = new android.widget.LinearLayout.LayoutParams(70, 30);
                    layoutParams_imageview.setMargins(0, 0, 5, 0);
                    icon.setLayoutParams(layoutParams_imageview);

                    three_button_arraylist.add(icon);
                }
            } else {
                if (is_three) {
                    LinearLayout.LayoutParams layoutParams_imageview;
                    if (img_id == 4) {
                        layoutParams_imageview = new android.widget.LinearLayout.LayoutParams(90, 40);
                    } else {
                        layoutParams_imageview = new android.widget.LinearLayout.LayoutParams(40, 40);
                    }
                    layoutParams_imageview.setMargins(0, 0, 5, 0);
                    icon.setLayoutParams(layoutParams_imageview);

                    three_button_linearLayout.addView(icon);
                } else {
                    LinearLayout.LayoutParams layoutParams_imageview = new android.widget.LinearLayout.LayoutParams(90, 40);
                    layoutParams_imageview.setMargins(0, 0, 5, 0);
                    icon.setLayoutParams(layoutParams_imageview);

                    three_button_arraylist.add(icon);
                }
            }
            // getIdentifier yields 0 when no drawable has that name.
            icon.setImageResource(context.getResources().getIdentifier("drawable/" + icon_string, null, context.getPackageName()));
        }
        /*━━━━ END DRAW BUTTONS ━━━━*/

        /*├─ icons per row; tablets fit more ─┤*/
        int button_counter = 4;
        // Icons per row: 4 on phones, 5 on portrait tablets and 8 on landscape tablets.
        if (SystemUtilities.isTablet()) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                button_counter = 8;
            } else {
                button_counter = 5;
            }
        }

        LinearLayout linearLayout_thousand = new LinearLayout(context);
        linearLayout_thousand.setOrientation(LinearLayout.HORIZONTAL);
        // Non-compliance icons are packed into rows of button_counter, and a row is flushed only
        // when it is full; with 4 per row and 9 icons the rows hold 4, 4 and 1.
        for (int j = 0; j < three_button_arraylist.size(); j++) {
            if (linearLayout_thousand.getChildCount() == button_counter) {
                holder.iconsLinearLayout.addView(linearLayout_thousand);

                /*│INITIALIZE linearLayout_thousand FOR ANOTHER ROW│*/
                linearLayout_thousand = new LinearLayout(context);
                linearLayout_thousand.setOrientation(LinearLayout.HORIZONTAL);
            }
            linearLayout_thousand.addView(three_button_arraylist.get(j));
        }
        // The last row is added even when it is empty, and the compliance row is placed beneath
        // all the other rows.
        holder.iconsLinearLayout.addView(linearLayout_thousand);

        holder.iconsLinearLayout.addView(three_button_linearLayout);

        /*ENQUIRE BUTTON****************************************************************************************/
        holder.enquire.setTag(data);
        // The button text and its click target are refreshed on every bind, because recycled views
        // keep the previous item's listener until this point.
        holder.enquire.setText(ContentStore.string_enquire[Language.getInstance().getLanguage()]);
        // The handler reads the data item from the button tag set just above, so a recycled button
        // refers to the item of its latest bind.
        holder.enquire.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The activity fills the array with the enquiry entries for this item, and the
                // array is then serialized into the bundle.
                JSONArray array = new JSONArray();
                ((com.lanritro.activity.ExhibitorList) context).addEnquireItem(array,(BaseDataItem) v.getTag());


                /* Track Enquire Button On Exhibitor List View */
                String exhibitorName = ((BaseDataItem) v.getTag()).originalJSON.optString("companyname");
                String label = AnalyticLogger.gaCurrentBookIssueConfigInfo() + " | " + exhibitorName;
                // Joins the pub code and issue number with an underscore; for example, codes A and
                // 12 give A_12.
                String pubdate = String.format("%s_%s", AnalyticLogger.getCurrentBookIssuePubCode(), AnalyticLogger.getCurrentBookIssueEmagIssue());

                AnalyticLogger.gaTrackViewClickEvent("ProductMagazines | "
                                + Language.getInstance().getLanguageAbb().toUpperCase(),
                        "Magazine_ContactCompany",
                        label);

                // The bundle goes to the fair library's enquiry form launcher, and the activity
                // transition is overridden right after the launch.
                Bundle data = new Bundle();
                data.putString("com.lanritro.activity.Enquire.ENQUIRE", array.toString());
                data.putInt("enquire_type", 4);
                data.putString("GA_ACTION_TAG", "Magazine_ContactCompany");
                data.putString("GA_LABEL_TAG", label);
                data.putString("PUB_CODE_ISSUE_NO", pubdate);

                DORBEFENFairLibraryCallers.getFairActivityCallee().callEnquireFormActivity((Activity) context, data);
                ((Activity) context).overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
            }
        });
        /*************************************************************************************************/

        return convertView;
    }


    /**
     * Adds up to four underlined booth links, each showing the booth location followed by the
     * booth number. On non-large screens they are placed two per row: indices 0 and 1 in the first
     * child row, and 2 and 3 in the second. On large tablets they are added straight to boothNo.
     */
    private void showBoothNo(ExhibitorHolder holder,ExhibitorDataItem2 eDateItem,View convertView) {
        for (int i = 0; eDateItem.getBoothList() != null && i < eDateItem.getBoothList().length() && i < 4; i++) {
            BoothTextView tv = new BoothTextView(convertView.getContext());
            android.widget.LinearLayout.LayoutParams boothParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only booths after the first get a margin: 10 pixels above on tablets and 2 pixels to
            // the left on phones.
            if (i > 0) {
                if (SystemUtilities.isTablet()) {
                    boothParams.setMargins(0,10,0,0);
                } else {
                    boothParams.setMargins(2, 0, 0, 0);
                }
            }
            if (SystemUtilities.isTablet()) {
                tv.setTextSize(16);
                tv.setTypeface(null, Typeface.BOLD);
            } else {
                tv.setTextSize(13);
                tv.setTypeface(null, Typeface.NORMAL);
            }
            tv.setGravity(Gravity.LEFT);
            tv.setBackgroundResource(0);

            tv.setLayoutParams(boothParams);
            tv.setTextColor(context.getResources().getColor(R.color.exhibitor_blue_text_color));
            // The getEmsOrderNo value travels in the view tag and the raw booth number travels
            // through setURL; the click handler reads both back.
            tv.setTag(eDateItem.getEmsOrderNo());
            tv.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The booth number is Base64 encoded through Utils before it is handed to the
                    // floor plan.
                    bundle.putString("mFpFavExBthNo",Utils.base64Encode(((BoothTextView)v).getURL()));

                    bundle.putString("mFpFavExEmsOrderNo", v.getTag().toString());

                    //find first exhibitor from data list
                    ExhibitorDataItem2 exhibitorData = null;
                    // Fair code and fiscal year come from the first exhibitor item in the whole
                    // list, which is not necessarily the clicked one; both are left out when the
                    // list holds no exhibitor item.
                    for(int i = 0 ; i < dataList.size();i++)
                    {
                        if(ExhibitorDataItem2.class.isInstance(dataList.get(i))){
                            exhibitorData = (ExhibitorDataItem2)dataList.get(i);
                            break;
                        }
                    }

                    if (exhibitorData != null) {
                        bundle.putString("mFpFairCode", exhibitorData.getFairCode());
                        bundle.putString("mFpFiscalYear", exhibitorData.getFiscalYear());
                    }

                    bundle.putString("mFpLanguage",Language.getInstance().getLanguageAbb());

                    DORBEFENFairLibraryCallers.getFairActivityCallee().callFloorPlanActivity((Activity) context, bundle);
                }
            });

            SpannableString content;
            try {
                // The displayed text puts the location at index i in front of the booth number at
                // the same index.
                String boothNum = eDateItem.getBoothLocationListAtIndex(i)+eDateItem.getBoothList().get(i).toString();
                tv.setURL(eDateItem.getBoothList().get(i).toString());
                content = new SpannableString(boothNum);
            } catch (JSONException e) {
                e.printStackTrace();
                content = null;
            }
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            tv.setText(content);

            if(SystemUtilities.isLargeTablet())
            {
                holder.boothNo.addView(tv);
            }
            else
            {
                // Two booths per row: the first two go in row 0, the rest in row 1
                LinearLayout linearLayout = null;
                // Row 0 holds booths 0 and 1, and row 1 holds booths 2 and 3. Each row is created
                // when first needed, which relies on boothNo having been emptied earlier in
                // getView.
                if(i < 2)
                {
                    if(holder.boothNo.getChildCount() > 0)
                    {
                        linearLayout = (LinearLayout)holder.boothNo.getChildAt(0);
                    }
                    else
                    {
                        linearLayout = new LinearLayout(context);
                        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        holder.boothNo.addView(linearLayout);
                    }
                }
                else
                {
                    if(holder.boothNo.getChildCount() > 1)
                    {
                        linearLayout = (LinearLayout)holder.boothNo.getChildAt(1);
                    }
                    else
                    {
                        linearLayout = new LinearLayout(context);
                        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        holder.boothNo.addView(linearLayout);
                    }
                }

                if(linearLayout != null)
                {
                    // The condition holds for i=1 and i=3, so a three-space spacer separates the
                    // two booths within a row.
                    if(((i+1)%2 == 0))
                    {
                        TextView sparator =new TextView(context);
                        sparator.setText("   ");
                        linearLayout.addView(sparator);
                    }
                    linearLayout.addView(tv);
                }

            }
        }
    }


    /**
     * Wires the View Ad button to a popup of the advertiser page image when the page path is not
     * empty, and hides the button otherwise. A new listener replaces any listener left from a
     * recycled view.
     */
    private void showViewAd(AdvertiserDataItem data, ExhibitorHolder holder) {
         // View Ad

            String filepath = data.getPageFilePath();
            if(!filepath.equals(""))
            {

                holder.viewAd.setOnClickListener(new OnPopUpWindowClickListener(filepath, holder.viewAd));
                holder.viewAd.setVisibility(View.VISIBLE);
            }
            else
                holder.viewAd.setVisibility(View.GONE);
    }

    /**
     * Returns the default bitmap, decoded once, when the path is null, the file is missing,
     * decoding gives null or any exception is raised. When the file itself is missing, the method
     * reads an entry of the same file name under ExhibitorDataItem2.ZIP_FILE_FOLDER in the zip
     * ExhibitorDataItem2.ZIP_FILE_NAME in the same directory. For example, a missing /x/y/a.jpg is
     * read as ZIP_FILE_FOLDER/a.jpg from /x/y/ZIP_FILE_NAME.
     */
    private Bitmap getBitmapFromFilePath(String filePath)
    {
        if (mDefaultBitmap == null) {
            mDefaultBitmap = BitmapFactory.decodeResource(ContentStore.res, R.drawable.default_image);
        }

        // falls back to the default bitmap when nothing can be loaded
        Bitmap bitmap = null;

        try {
        if(filePath != null)
        {
            File testFile = new File(filePath);
            if(testFile.exists())
            {
                bitmap = BitmapFactory.decodeFile(filePath);
            }
            else
            {
                String fileName = testFile.getName();
                File parentDir = testFile.getParentFile();
                if(parentDir != null)
                {
                    String zipFilePath = parentDir.getAbsolutePath() + "/" + ExhibitorDataItem2.ZIP_FILE_NAME;
                    testFile = new File(zipFilePath);
                    if(testFile.exists())
                    {
                        // The zip resource is opened only on the first lookup and reused by later
                        // calls.
                        if(mImageResourceFile == null)
                        {
                            mImageResourceFile = new ZipResourceFile(zipFilePath);
                        }
                        InputStream is = mImageResourceFile.getInputStream(ExhibitorDataItem2.ZIP_FILE_FOLDER + "/" + fileName);
                        // The stream is closed in finally even if decoding throws.
                        try {
                            bitmap = BitmapFactory.decodeStream(is);
                        } finally {
                            if (is != null)
                                is.close();
                        }
                        LogHelper.Log(TAG, "load from zip file with name: " + fileName);
                    }


                }
            }
        } } catch (Exception e) {
            e.printStackTrace();
        }
        // The same default bitmap instance is shared by every row that falls back to it.
        return (bitmap == null) ? mDefaultBitmap : bitmap;
    }

    /**
     * Exhibitor binding uses the fascia name and the getProductThumbNailPathPure path.
     */
    private void setHolderWithExhibitorDataItem(ExhibitorHolder holder,ExhibitorDataItem2 item)
    {

        holder.fasciaName.setText(item.getFasciaName());

        String imagePath = item.getProductThumbNailPathPure();
        Bitmap tmpBitMap= getBitmapFromFilePath(imagePath);
        holder.productThumbnail.setImageBitmap(tmpBitMap);
    }

    /**
     * Advertiser binding uses the company name and the page thumbnail path.
     */
    private void setHolderWithAdvertiserDataItem(ExhibitorHolder holder,AdvertiserDataItem item)
    {

        holder.fasciaName.setText(item.getCompanyName());

        String imagePath = item.getPageThumbnailFilePath();
        Bitmap tmpBitMap= getBitmapFromFilePath(imagePath);
        holder.productThumbnail.setImageBitmap(tmpBitMap);
    }

    @Override
    public Filter getFilter() {
        return null;
    }


    /**
     * Cached child views of one row, stored as that row's tag; mypos is the position last bound,
     * read by rowOnClickListener.
     */
    static class ExhibitorHolder {
        Button selectBox;
        ImageView productThumbnail;
        TextView country;
        TextView fasciaName;
        TextView serverRange;
        LinearLayout iconsLinearLayout;
        LinearLayout boothNo;
        Button viewAd;
        Button enquire;
        TextView serverRangeTitle;
        int mypos;
    }


    /**
     * Moves the highlight by resetting the previous layout to white, painting this row's layout,
     * recording the layout and its position, and then notifying the listener. The previous view
     * must be reset before lastSelectedView is replaced, or it would keep its color.
     */
    OnClickListener rowOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ExhibitorListAdapter.ExhibitorHolder holder = (ExhibitorListAdapter.ExhibitorHolder) v.getTag();

            int pos = holder.mypos;
            int index = pos;

            if (lastSelectedView != null) {
                lastSelectedView.setBackgroundColor(Color.WHITE);
            }
            RelativeLayout exHolder = (RelativeLayout) v.findViewById(R.id.relative_layout1);

            exHolder.setBackgroundColor(Color.parseColor("#F9781C"));

            lastSelectedView = exHolder;
            selectingItem = index;
            inlistBtnClickListener.rowItemClicked(pos);
        }
    };

    /**
     * Shows the ad page image in a screen-sized popup anchored at the bottom centre of the window
     * holding the View Ad button.
     */
    class OnPopUpWindowClickListener implements OnClickListener {
        String filePath = null;
        Button button = null;

        public OnPopUpWindowClickListener(String filePath, Button button) {
            super();
            this.filePath = filePath;
            this.button = button;
        }

        public void onClick(View v) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup, null);

            Rect rectangle = new Rect();
            Window window = ((com.lanritro.activity.ExhibitorList) context).getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

            // The popup size comes from the stored screen size, made 50 pixels shorter on phones.
            int height = ContentStore.mScreenHeight;
            if (SystemUtilities.isTablet() == false)
                height -= 50;
            int width = ContentStore.mScreenWidth;
            final PopupWindow popUp = new PopupWindow(layout, width, height);

            Drawable image_d = Drawable.createFromPath(filePath);
            // Nothing is shown when the file cannot be loaded as a drawable or has no positive
            // size, which also keeps the divisions below from dividing by zero.
            if (image_d == null || image_d.getMinimumWidth() <= 0 || image_d.getMinimumHeight() <= 0)
                return;
            Button close_button = (Button) layout.findViewById(R.id.close);
            close_button.setText(context.getResources().getString(ContentStore.string_exhibitor_list_close[Language.getInstance().getLanguage()]));

            ImageView popupImage = (ImageView) layout.findViewById(R.id.popupImage);
            int image_w = image_d.getMinimumWidth();
            int image_h = image_d.getMinimumHeight();

            // fit the image inside the screen while keeping its aspect ratio
            if ((float) ContentStore.mScreenHeight / (float) ContentStore.mScreenWidth > (float) image_h / (float) image_w)
                height = image_h * width / image_w;
            else
                width = image_w * height / image_h;

            // Worked example on a tablet with a 1080x1920 screen and an 800x600 image: the screen
            // ratio 1920/1080 (about 1.78) is greater than 600/800 (0.75), so width stays 1080 and
            // height becomes 600*1080/800 = 810.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            popupImage.setBackgroundDrawable(image_d);
            popupImage.setLayoutParams(layoutParams);

            close_button.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    popUp.dismiss();
                }
            });

            // showAtLocation needs a view attached to a window, taken here from the button's root
            // view.
            popUp.showAtLocation(button.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
