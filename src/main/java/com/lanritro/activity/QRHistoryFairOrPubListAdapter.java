/*
 * Fills a dialog list with QR history filter tags and gives each tag a readable label. A tag is
 * either a category constant from QRHistory or a fair or publication code, which may be followed
 * by "!splitter!" and year digits. getName maps the code part to a string resource id for the
 * current language, trying fair names before publication names, and getTrimFairYear turns the
 * digits into a year. getView shows the label, styles three category tags as headers that can't be
 * clicked, and makes each other row set the history's fair filter to its tag and close the dialog.
 */
package com.lanritro.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;

import java.util.ArrayList;

public class QRHistoryFairOrPubListAdapter extends ArrayAdapter<String> {
	private final QRHistory mQRHistory;
	private Context context;
	private  ArrayList<String> mList;
	public QRHistoryFairOrPubListAdapter(QRHistory qrHistory , Context context, int numColumn, ArrayList<String> objects) {
		super(context,numColumn,objects);
		mQRHistory = qrHistory;
		mList = objects;
		this.context = context;
	
		
	}
	
	/**
	 * Returns 0 for a null or unknown tag, and callers read 0 as "no label". Category constants
	 * are checked before the fair name map.
	 */
	public static int getFairName(String qrCodeTag)
	{
		int ret = 0;
		if( qrCodeTag == null){
			
		}else if( QRHistory.ALL_QRCODE.equalsIgnoreCase(qrCodeTag) )
			ret = ContentStore.string_all_code[Language.getInstance().getLanguage()];
		else if( QRHistory.EXHIBITOR_QRCODE.equalsIgnoreCase(qrCodeTag)){
			ret = ContentStore.string_exhibitor_qrode[Language.getInstance().getLanguage()];
		}else if( QRHistory.ADVERTISER_QRCODE.equalsIgnoreCase(qrCodeTag)){
			ret = ContentStore.string_advertiser_qrcode[Language.getInstance().getLanguage()];
		}else if( QRHistory.HTML_QRCODE.equalsIgnoreCase(qrCodeTag)){
			ret = ContentStore.string_html_qrcode[Language.getInstance().getLanguage()];
		}else if(QRHistory.OTHER_QRCODE.equalsIgnoreCase(qrCodeTag)){
			ret = ContentStore.string_other_qrcode[Language.getInstance().getLanguage()];
		}
		else{
			int[] check=ContentStore.string_fairnames.get(qrCodeTag);
			if( check==null){
				ret = 0;
			}
			else
				ret =  check[Language.getInstance().getLanguage()];
		}
		return ret;
	}
	/**
	 * Handles only the "all" constant itself; every other tag is looked up in the publication name
	 * map, with 0 when it is absent.
	 */
	public static int  getPubName(String qrCodeTag)
	{
		int ret = 0;
		if( qrCodeTag == null){
			
		}else if( QRHistory.ALL_QRCODE.equalsIgnoreCase(qrCodeTag) )
			ret = ContentStore.string_all[Language.getInstance().getLanguage()];
		
		else{
			int[] check=ContentStore.string_pubnames.get(qrCodeTag);
			if( check==null){
				ret = 0;
			}
			else
				ret =  check[Language.getInstance().getLanguage()];
	}
		return ret;
	}
	/**
	 * Fair names are tried first, so the "all" tag always resolves to string_all_code and never
	 * reaches string_all.
	 */
	public static int getName(String s)
	{
		int ret = getFairName(s);
		if( ret == 0 ){
			ret = getPubName(s);
		}
		return ret;
	}
	
	
	public static String getTrimFairName(String qrCodeTag) {
		String ret;
		// Needs a non-null tag; a tag without the marker is returned whole.
		int pos = qrCodeTag.indexOf("!splitter!");
		if(pos!=-1){
			ret=qrCodeTag.substring(0, pos);
		}else{
			ret=qrCodeTag;
		}
		return ret;
	}
	
	public static String getTrimFairYear(String qrCodeTag) {

		String ret = "";
		int pos = qrCodeTag.indexOf("!splitter!");
		if(pos!=-1){
			String fairCode = qrCodeTag.substring(0, pos);
			// Adding 10 skips the marker's 10 characters, and at least four digits must follow it
			// or substring throws. For digits d1d2d3d4, a listed fair gives "20"+d3d4 and any
			// other gives "20"+d1d2; a tag without the marker gives an empty string.
			String yearStr=qrCodeTag.substring(pos + 10);
			if( isFairUsesLastDigits(fairCode) ){
				yearStr=yearStr.substring(2,4);
			}else{
				yearStr=yearStr.substring(0,2);
			}
			ret="20"+yearStr;
		}
		return ret;

	}
	
	public static boolean isFairUsesLastDigits(String fairCode) {

		// Membership is an exact, case-sensitive match against this fixed list.
		String[] fairCodes=new String[]{"hklicensingshow","hktoyfair","hkstationeryfair","hkbabyfair","hkfashionweekfw","worldboutiquehk","hkdgp","hkjewellery"};
		ArrayList<String> fairCodeList=new ArrayList<String>();
		for(int i=0;i<fairCodes.length;i++){
			fairCodeList.add(fairCodes[i]);
		}
		if(fairCodeList.contains(fairCode)){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View myView = convertView;
		try{
		if (myView == null) {
			LayoutInflater vi = (LayoutInflater) mQRHistory.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			myView = vi.inflate(R.layout.simple_list_item_1, null);
		}
		String qrCodeTag = mList.get(position);
		Log.d("QRCODE","tag:"+qrCodeTag);
		// The label is looked up from the code part only; if it resolves, the year is added after
		// a space, and otherwise the raw tag is shown as is.
		int ret = getName(getTrimFairName(qrCodeTag));
		if( ret != 0){
			Log.d("QRCODE","id:"+getContext().getString( ret ));
		}
		final TextView listItemText = (TextView) myView.findViewById(android.R.id.text1);
		if( ret == 0){
			listItemText.setText(qrCodeTag);
		}else{
			listItemText.setText(getContext().getString( ret )+" "+getTrimFairYear(qrCodeTag));
		}
		listItemText.setBackgroundColor(Color.WHITE);
		// The full raw tag is kept on the row so the click handler can pass it to setFairFilter.
		myView.setTag(qrCodeTag);
		// Normal rows are 66dp tall; header rows below override this with 35dp.
		listItemText.setHeight(Utils.getPixelFromDip(context, 66));
		
		listItemText.setTextColor(Color.BLACK);

		// Header rows clear the listener because a recycled convertView may still hold a click
		// handler from a row it showed before.
		if(QRHistory.EXHIBITOR_QRCODE.equalsIgnoreCase(qrCodeTag)||QRHistory.ADVERTISER_QRCODE.equalsIgnoreCase(qrCodeTag)||QRHistory.HTML_QRCODE.equalsIgnoreCase(qrCodeTag)){
			
			myView.setOnClickListener(null);
			listItemText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.filter_2));
			listItemText.setHeight(Utils.getPixelFromDip(context, 35));
			listItemText.setTextColor(Color.WHITE);
			listItemText.setGravity(Gravity.CENTER_VERTICAL);

		}else if(QRHistory.OTHER_QRCODE.equals(qrCodeTag)){
		myView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				mQRHistory.setFairFilter((String) v.getTag());
				mQRHistory.mListDialog.dismiss();
			}
		});
		}else{
			myView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					mQRHistory.setFairFilter((String) v.getTag());
					mQRHistory.mListDialog.dismiss();
				}
			});

		}

		} catch (Exception e) {
			// Any exception during binding is only printed, and the view is returned even if it
			// was only partly filled in.
			e.printStackTrace();
		}
		return myView;
	}

}
