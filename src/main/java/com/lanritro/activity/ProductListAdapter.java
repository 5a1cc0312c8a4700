/*
 * Backs a product ListView with rows built from a ShowRoom, with an optional banner row first when
 * the SOZ flag is on. setShowRoom builds a BuyProductHelper for every product id, then on the
 * list's thread merges the products and resets the per-row state arrays before notifying the list.
 * getView binds each product row: image, title, enquiry date from the QR code JSON, buy widgets
 * from the helper, and a WebView holding spec HTML. Each WebView's page reports its content size
 * back through setDescHeight, which resizes the view using the mTempSpecViews slot for that
 * position. Checkbox changes are recorded in mSelected, which the getSelected methods read by
 * product index.
 */
package com.lanritro.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.buyProduct.BuyProductHelper;
import com.lanritro.content.buyProduct.BuyableProductInformation;
import com.lanritro.content.product.Product;
import com.lanritro.content.product.ShowRoom;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;
import com.lanritro.ioutil.ImageDownloader;
import com.lanritro.ioutil.SystemUtilities;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProductListAdapter extends BaseAdapter {
    /**
     * Inflates both row layouts, and its context supplies screen width and dip conversion.
     */
    private LayoutInflater mInflater;

    /**
     * Used for localized strings on the enquire button and the enquiry date text.
     */
    private Context mContext;

    // Layout's tag is set as the position
    private ArrayList<WebView> mTempSpecViews; // stores the views whose height needs adjusting

    /**
     * Null until the first setShowRoom update runs on the list's thread; getCount returns 0 until
     * then.
     */
    private ShowRoom mShowRoom;

    /**
     * One flag per adapter row, sized by getCount in setShowRoom, indexed by the product position
     * stored in each checkbox tag.
     */
    private boolean[] mSelected;

    /**
     * Used to post state changes onto its thread and to forward row, spec and touch clicks as item
     * clicks.
     */
    private ListView mListView;

    /**
     * Receives the product position when an enquire button is clicked.
     */
    private ProductListUpdateListener mParent;

    /**
     * May be null; refreshQRCode then leaves it null, and getView passes it as it is to
     * QRCodeHelper.
     */
    private JSONObject mQRCode;

    /**
     * When true, adapter row 0 is the banner and every later row is shifted by one product.
     */
    private boolean mIsSOZ;

    private boolean mIsProductService;

    /**
     * Built for the merged product list in setShowRoom and read by product position in getView.
     */
    private BuyProductHelper mBuyProductHelper;

    /**
     * Combined with the upper-case language abbreviation as "category | XX" when a buy click is
     * tracked.
     */
    public String mGaCategory;

    /**
     * Prefix of the tracked action; a value of "List" gives the action "ListBuyNow".
     */
    public String mGaActionHalf;

    /**
     * Overwritten with the name of each product as its row binds, so it holds the last bound
     * product.
     */
    public String mGaLabel;

    public interface ProductListUpdateListener {
        void popupEnquireView(int position);
    }

    /**
     * Takes its context from the inflater and turns the product-service flag off.
     */
    public ProductListAdapter(ListView listView, LayoutInflater inflater, ProductListUpdateListener updateListener, JSONObject qrCode, boolean isSOZ) {
        mContext = inflater.getContext();
        mInflater = inflater;
        mListView = listView;
        mParent = updateListener;
        mQRCode = qrCode;
        mIsSOZ = isSOZ;
        mIsProductService = false;
    }

    public ProductListAdapter(Context context, ListView listView, LayoutInflater inflater, ProductListUpdateListener updateListener, JSONObject qrCode, boolean isSOZ,
            boolean isProductService) {
        mContext = context;
        mInflater = inflater;
        mListView = listView;
        mParent = updateListener;
        mQRCode = qrCode;
        mIsSOZ = isSOZ;
        mIsProductService = isProductService;
    }

    /**
     * Callers run this on a worker thread: the buyable products are asked for here, for the rows
     * shown so far and the new ones, and the rows themselves change on the list's thread, together
     * with the notification the list reads them by.
     */
    public void setShowRoom(final ShowRoom showRoom) {
        Log.d("ProductListAdapter", "Set ShowRoom");

        // Ids of products already shown come first, so the helper's positions line up with the
        // merged list, where new products are appended after the old ones.
        ArrayList<String> productIds = mShowRoom != null ? getAllProductIds() : new ArrayList<String>();
        for (Product product : showRoom.getProducts()) {
            productIds.add(product.getId());
        }
        // Built here, off the list's thread, and only published to mBuyProductHelper inside the
        // posted runnable together with the new rows.
        final BuyProductHelper buyProductHelper = new BuyProductHelper(mListView.getContext(), productIds, mQRCode);

        if (mListView != null) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    if (mShowRoom != null) {
                        mShowRoom.addShowRoom(showRoom);
                    }
                    else {
                        mShowRoom = showRoom;
                    }

                    // Both arrays are rebuilt for the merged count, so earlier checkbox selections
                    // are dropped.
                    mTempSpecViews = new ArrayList<WebView>(getCount());
                    mSelected = new boolean[getCount()];
                    // Filling the list with nulls creates real slots; a capacity alone would leave
                    // getView's set(position, ...) out of range.
                    for (int count = getCount() - 1; count >= 0; count--) {
                        mTempSpecViews.add(null);
                        mSelected[count] = false;
                    }
                    mBuyProductHelper = buyProductHelper;
                    // Runs after mShowRoom, the arrays and the helper all match, so the list never
                    // reads a count larger than the arrays.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public ShowRoom getShowRoom() {
        return mShowRoom;
    }

    /**
     * The refreshed JSON only shows in rows bound after this call, since getView reads enquiry
     * dates from it.
     */
    public void refreshQRCode() {
        if (mQRCode == null) {
            return;
        }

        mQRCode = QRCodeHelper.getQRCodeFromHistory(mQRCode);
    }

    /**
     * Needs setShowRoom's posted update to have run, as mSelected is allocated there; visible
     * checkboxes only change when their rows rebind.
     */
    public void clearSelection() {
        for (int item = 0; item < mSelected.length; item++) {
            mSelected[item] = false;
        }
    }

    @Override
    public int getCount() {
        if (null == mShowRoom) {
            return 0;
        }
        Log.d("ProductListAdapter", "count " + mShowRoom.getProducts().size());
        // One extra row for the banner: 5 products with the SOZ flag on give 6 rows.
        return mShowRoom.getProducts().size() + (mIsSOZ ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Takes a product index, not a list row; getView subtracts the banner row before calling
        // it.
        return mShowRoom.getProducts().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the product id string, again indexed by product position.
        return mShowRoom.getProducts().get(position).getId().hashCode();
    }

    /**
     * Sets up a freshly inflated spec WebView once; later binds only reload its HTML and update
     * its tag.
     */
    private void initSpecView(final WebView specView) {
        specView.setVerticalScrollBarEnabled(false);
        specView.setHorizontalScrollBarEnabled(false);
        specView.getSettings().setLoadWithOverviewMode(false);
        specView.getSettings().setUseWideViewPort(false);
        specView.getSettings().setJavaScriptEnabled(true);
        specView.getSettings().setPluginState(WebSettings.PluginState.ON);
        specView.setWebViewClient(new CommonWebViewClient());
        specView.clearCache(false);
        specView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Waits for the full load so the content div has its final size before it is
                // measured.
                if (progress == 100) {
                    try {
                        int pos = (Integer) view.getTag();
                        // The page script calls setDescHeight on this adapter through the
                        // JSInterface name, passing the div's width, its height and the view's
                        // position tag.
                        specView.loadUrl("javascript:window.JSInterface.setDescHeight(" + "document.getElementById('content').offsetWidth, " + "document.getElementById('content').offsetHeight,"
                                + pos + ")");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        specView.addJavascriptInterface(this, "JSInterface");
        specView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Forwards a finished touch on the spec text as a click on the row; returning
                // false lets the WebView handle the event too.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    mListView.performItemClick(v, (Integer) v.getTag(), (Integer) v.getTag());
                }
                return false;
            }
        });
    }

    /**
     * Screen width in pixels; product images on non-large tablets are a quarter of it.
     */
    public int getWidth() {
        return mInflater.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public void setDescHeight(final String contentWidth, final String contentHeight, final String webViewTag) {
        // contentWidth * webview height = contentHeight * webview width
        final int pos = Integer.parseInt(webViewTag);
        // A null slot means no WebView is bound to this position any more, so the late size report
        // is skipped.
        final WebView webView = mTempSpecViews.get(pos);
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                    // Scales the page height to the view's measured width: content 320 by 160
                    // shown at 640 wide gives 160 / 320 * 640 = 320 pixels.
                    lp.height = (int) (Integer.parseInt(contentHeight) / Float.parseFloat(contentWidth) * webView.getMeasuredWidth());
                    webView.setLayoutParams(lp);
                }
            });
        }
    }

    private String getSpecHtml(String specHtml, Product p) {
        Log.d("ProductListAdapter", "in getSpectHtml");
        Log.d("ProductListAdapter", "qr code:" + mQRCode);
        // The SOZ description text is appended directly after the product spec inside the same
        // content div.
        specHtml = specHtml + p.getSozDescription();
        // Large tablets get 15px text on 20px lines, others 11px on 14px; the div id 'content' is
        // what the height script measures, and hidden overflow leaves sizing to setDescHeight.
        String html = "<html><head>" + "<meta name='viewport' content='width=320'/>" + "<style>li {margin-left:0px;} * {color:#656565;font-size:" + (SystemUtilities.isLargeTablet() ? "15" : "11")
                + "px;line-height:" + (SystemUtilities.isLargeTablet() ? "20" : "14") + "px;font-family:Helvetica;}" + p.getSozDetailsCssStyle()
                + "</style></head><body style='margin:0px;padding:0px;font-style:helvetica;overflow:hidden'><div id='content'>" + specHtml + "</div></body></html>";
        return html;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;
        // The banner row is reused only when the recycled view is the banner ImageView, so a
        // product row is never shown as the banner.
        if (mIsSOZ && position == 0) {
            if (convertView != null && convertView instanceof ImageView) {
                rowView = convertView;
            }
            else {
                rowView = mInflater.inflate(R.layout.product_soz_banner, null);
                ((ImageView) rowView).setImageResource(R.drawable.smallorderzone);
                Log.d("ProductListAdapter", "Create the product soz banner");
            }
            return rowView;
        }

        if (mIsSOZ) {
            // From here on, position is a product index into the ShowRoom.
            position--;
        }

        // A banner ImageView cannot be reused as a product row, so a new row is inflated instead.
        if (convertView == null || convertView instanceof ImageView) {
            rowView = mInflater.inflate(R.layout.product_item, null);
            WebView specView = (WebView) rowView.findViewById(R.id.product_item_spec);
            initSpecView(specView);
            Button enquireButton = (Button) rowView.findViewById(R.id.product_item_enquire_button);
            enquireButton.setOnClickListener(mEnquireClickListener);
            CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.product_item_select_box);
            checkBox.setOnCheckedChangeListener(mCheckBoxChangeListener);
            if (!SystemUtilities.isLargeTablet()) {
                // On a 1080-pixel-wide screen the image is 270 by 270, and its border is 2dp
                // larger in each direction.
                int size = getWidth() / 4;
                ImageView image = (ImageView) rowView.findViewById(R.id.product_item_image);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.getLayoutParams();
                lp.width = size;
                lp.height = size;

                image.setLayoutParams(lp);
                View border = rowView.findViewById(R.id.product_item_border);
                lp = (RelativeLayout.LayoutParams) border.getLayoutParams();
                lp.width = size + Utils.getPixelFromDip(mInflater.getContext(), 2);
                lp.height = size + Utils.getPixelFromDip(mInflater.getContext(), 2);
                border.setLayoutParams(lp);
            }
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the stored product index as both the position and the id of the
                    // click.
                    mListView.performItemClick(v, (Integer) v.getTag(), (Integer) v.getTag());
                }
            });
        }
        else {
            rowView = convertView;
        }

        // the tag is set as position
        rowView.setTag(position);

        // Bind the UI element in the view
        RelativeLayout relativeLayoutView = (RelativeLayout) rowView;
        ImageView imageView = (ImageView) relativeLayoutView.findViewById(R.id.product_item_image);
        TextView titleView = (TextView) relativeLayoutView.findViewById(R.id.product_item_title);
        Button enquireButton = (Button) relativeLayoutView.findViewById(R.id.product_item_enquire_button);
        TextView enquireDateView = (TextView) relativeLayoutView.findViewById(R.id.product_item_enquire_date);
        WebView specView = (WebView) rowView.findViewById(R.id.product_item_spec);
        CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.product_item_select_box);

        // Clear the array if needed
        int preIndex = mTempSpecViews.indexOf(specView);
        // When a recycled row moves to a new position, its old slot is cleared so a late height
        // report for that position cannot resize this view.
        if (preIndex >= 0) {
            mTempSpecViews.set(preIndex, null);
        }

        // Bind the data with the UI element
        mTempSpecViews.set(position, specView);
        // Read back by the page's load script and by the touch listener.
        specView.setTag(position);
        final Product p = (Product) getItem(position);

        if ("Y".equalsIgnoreCase(p.getSmallOrder())) {
            ((ImageView) rowView.findViewById(R.id.small_order_icon)).setVisibility(View.VISIBLE);
        }
        else {
            ((ImageView) rowView.findViewById(R.id.small_order_icon)).setVisibility(View.GONE);
        }

        specView.getSettings().setDefaultTextEncodingName("utf-8");
        specView.loadDataWithBaseURL(null, getSpecHtml(p.getProductSpec(), p), "text/html", "utf-8", null);
        titleView.setText(p.getName());
        mGaLabel = p.getName();
        checkBox.setTag(position);
        checkBox.setChecked(mSelected[position]);
        enquireButton.setTag(position);
        // The enquire label and date prefix are picked from ContentStore arrays by the current
        // language index.
        enquireButton.setText(mContext.getString(ContentStore.string_enquire[Language.getInstance().getLanguage()]));

        if (SystemUtilities.isLargeTablet()) {
            ImageDownloader.download(p.getPhotoLargeUrl(), imageView, 290);
        }
        else {
            ImageDownloader.download(p.getPhotoLargeUrl(), imageView, getWidth() / 4);
        }

        String enquiredDate = QRCodeHelper.getProductEnquiredDate(mQRCode, p.getId());
        // An empty result from QRCodeHelper means no enquiry date to show, so the view is hidden.
        if ("".equals(enquiredDate)) {
            enquireDateView.setText("");
            enquireDateView.setVisibility(View.GONE);
        }
        else {
            enquireDateView.setVisibility(View.VISIBLE);
            enquireDateView.setText(mContext.getString(ContentStore.string_enquire_on[Language.getInstance().getLanguage()]) + enquiredDate);
        }
        Button buyButton = (Button) rowView.findViewById(R.id.product_item_buy_button);
        ImageView discountIcon = (ImageView) rowView.findViewById(R.id.small_order_discount_icon);
        ImageView freeShippingIcon = (ImageView) rowView.findViewById(R.id.small_order_free_shipping_icon);
        ImageView outOfStockIcon = (ImageView) rowView.findViewById(R.id.small_out_of_stock_icon);
        // Recycled rows may still show another product's buy widgets, so every one is hidden
        // before this product's data decides.
        buyButton.setVisibility(View.INVISIBLE);
        discountIcon.setVisibility(View.INVISIBLE);
        freeShippingIcon.setVisibility(View.INVISIBLE);
        outOfStockIcon.setVisibility(View.INVISIBLE);
        // The URL is read now and captured by the click listener, so the click opens the URL for
        // this product.
        final String buyProductUrl = mBuyProductHelper.getBuyableProductUrlWithProsition(position);
        BuyableProductInformation buyableProductInformation = mBuyProductHelper.getBuyableProductInformationWithProsition(position);
        if (buyableProductInformation != null && buyableProductInformation.getIsBuyNow()) {
            buyButton.setVisibility(View.VISIBLE);
            buyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String ga_actionstr = String.format("%s%s", mGaActionHalf, "BuyNow");
                    AnalyticLogger.gaTrackEvent(String.format("%s | %s", mGaCategory, Language.getInstance().getLanguageAbb().toUpperCase()), ga_actionstr, p.getName());
                    // In the production setting the URL opens in InAppBrowser; otherwise it goes
                    // to whatever app handles ACTION_VIEW for it.
                    if (ContentStore.IS_PROD_ENVIR) {
                        Intent intent = new Intent(mListView.getContext(), InAppBrowser.class);
                        intent.putExtra("com.lanritro.activity.InAppBrowser.URL", buyProductUrl);
                        mListView.getContext().startActivity(intent);
                    }
                    else {
                        Uri uri = Uri.parse(buyProductUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mListView.getContext().startActivity(intent);
                    }

                }
            });

            if (buyableProductInformation.getDiscountRate() != null) {
                discountIcon.setVisibility(View.VISIBLE);
                ImageDownloader.download(buyableProductInformation.getDiscountRateImageURL(), discountIcon, 114);
            }

            if (buyableProductInformation.getIsFreeShipping()) {
                freeShippingIcon.setVisibility(View.VISIBLE);
                ImageDownloader.download(buyableProductInformation.getIsFreeShippingImageURL(), freeShippingIcon, 55);
            }

            // Out-of-stock products keep the buy button visible but disabled at half opacity; the
            // else branch undoes this on a recycled row.
            if (buyableProductInformation.getIsOutOfStock()) {
                outOfStockIcon.setVisibility(View.VISIBLE);
                buyButton.setEnabled(false);
                buyButton.setAlpha((float) 0.5);
            }
            else {
                buyButton.setEnabled(true);
                buyButton.setAlpha(1);
            }
        }

        return relativeLayoutView;
    }

    @Override
    public boolean isEmpty() {
        // Also true when the SOZ flag adds a banner row but the ShowRoom has no products.
        if (getCount() == 0) {
            return true;
        }
        return ((mShowRoom.getProducts().isEmpty()) ? true : false);
    }

    /**
     * Collects the ids of checked products, matched by product index into the ShowRoom.
     */
    public ArrayList<String> getSelectedProductIds() {
        ArrayList<String> selectedProducts = new ArrayList<String>();
        for (int item = 0; item < mSelected.length; item++) {
            if (mSelected[item]) {
                selectedProducts.add(mShowRoom.getProducts().get(item).getId());
            }
        }
        return selectedProducts;
    }

    /**
     * Ids in ShowRoom order; setShowRoom uses it so new product ids come after existing ones.
     */
    private ArrayList<String> getAllProductIds() {
        ArrayList<String> allProducts = new ArrayList<String>();
        for (int item = 0; item < mShowRoom.getProducts().size(); item++) {
            allProducts.add(mShowRoom.getProducts().get(item).getId());
        }
        return allProducts;
    }

    /**
     * Same walk over mSelected as getSelectedProductIds, returning names.
     */
    public ArrayList<String> getSelectedProductNames() {
        ArrayList<String> selectedProducts = new ArrayList<String>();
        for (int item = 0; item < mSelected.length; item++) {
            if (mSelected[item]) {
                selectedProducts.add(mShowRoom.getProducts().get(item).getName());
            }
        }
        return selectedProducts;
    }

    /**
     * Same walk over mSelected, returning each checked product's small-order value.
     */
    public ArrayList<String> getSelectedProductSmallOrderTags() {
        ArrayList<String> selectedProducts = new ArrayList<String>();
        for (int item = 0; item < mSelected.length; item++) {
            if (mSelected[item]) {
                selectedProducts.add(mShowRoom.getProducts().get(item).getSmallOrder());
            }
        }
        return selectedProducts;
    }

    private View.OnClickListener mEnquireClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.d("ProductListAdapter", "Enquired Button Clicked");
            // The button's tag holds the product position set when its row was bound.
            mParent.popupEnquireView((Integer) v.getTag());

        }

    };

    private CompoundButton.OnCheckedChangeListener mCheckBoxChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = (Integer) buttonView.getTag();
            // Records the state by the product position tag; getView restores it when the row
            // rebinds.
            mSelected[position] = isChecked;
        }
    };

}
