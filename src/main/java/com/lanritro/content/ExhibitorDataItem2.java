/*
 * Wraps one exhibitor record parsed from JSON, adding fascia name, booth lists, order identifiers
 * and a product thumbnail path to what BaseDataItem holds, and matches it against search text. The
 * thumbnail path is built once in the constructor from IOUtilities.mKeepExternalStorageDir and the
 * folder of ContentStore.mCurrentBookIssueData, so that book must be set before records are
 * created. Getters return the parsed values unchanged; the two thumbnail getters return null when
 * the record names no thumbnail.
 */
package com.lanritro.content;

import com.lanritro.ioutil.IOUtilities;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorDataItem2 extends BaseDataItem{
	
	/**
	 * The constructor builds paths with its own copy of this folder name, so reassigning this
	 * field does not move thumbnail paths.
	 */
	public static String ZIP_FILE_FOLDER = "dorbefen_exhibitor_thumb";
	public static String ZIP_FILE_NAME = "dorbefen_exhibitor_thumb.zip";
	private String fasciaName;
	private JSONArray boothList;
	private JSONArray mBoothListLocations;
	private String productthumbnail;
	private String productThumbNailFolder;
	private String productThumbNailFileName;
	private String fairCode;
	private String projectCode;
	private String urnOrderId;
	private String emsOrderNo;
	private String fiscalYear;
	
	public ExhibitorDataItem2(JSONObject obj){
		super(obj);
		// optString without a default returns "" for a missing key, so these string fields are
		// never null, which the equals("") checks below depend on.
		fasciaName = obj.optString("fascianame");
		String bookFolderPath = IOUtilities.mKeepExternalStorageDir + "/magazine_cache/" + ContentStore.mCurrentBookIssueData.getBookFolder();
		// For book folder "b1" and thumbnail "p.png" this gives mKeepExternalStorageDir +
		// "/magazine_cache/b1/dorbefen_exhibitor_thumb/p.png", and the relative folder below
		// becomes "b1/dorbefen_exhibitor_thumb/".
		this.productthumbnail = bookFolderPath + "/"+ "dorbefen_exhibitor_thumb" + "/" + obj.optString("productthumbnail");
		this.productThumbNailFolder = ContentStore.mCurrentBookIssueData.getBookFolder() + "/"+ "dorbefen_exhibitor_thumb" + "/";
		this.productThumbNailFileName = obj.optString("productthumbnail");
		// optJSONArray returns null when the key is absent or not an array, so both booth getters
		// may return null.
		boothList = obj.optJSONArray("booths");
		mBoothListLocations = obj.optJSONArray("fair_locations");
		fairCode = obj.optString("faircode", "");
		projectCode = obj.optString("projectcode");
		urnOrderId = obj.optString("urn_order_id");
		emsOrderNo = obj.optString("emsorderno");
		fiscalYear = obj.optString("fiscalyear");
	}
	
	/**
	 * Case-insensitive substring match over the booth entries joined with no separator, the fascia
	 * name and the inherited product range and keyword fields; any single hit is enough.
	 */
	@Override
	public boolean match(String search){
		search = search.toLowerCase();
		boolean result = false;
		try {
			if( 
					(boothList != null && boothList.join("").toLowerCase().contains(search)) || 
					this.fasciaName.toLowerCase().contains(search) ||
					this.productServiceRange.toLowerCase().contains(search) ||
					this.keyword.toLowerCase().contains(search)
				){
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
		
	}
	
	public String getFasciaName(){
		return this.fasciaName;
	}
	
	public JSONArray getBoothList(){
		return this.boothList;
	}
	
	public JSONArray getBoothLocationList(){
		return mBoothListLocations;
	}
	
	/**
	 * Returns the entry's text plus a trailing space, or "" when the list is absent or the index
	 * is past its end.
	 */
	public String getBoothLocationListAtIndex(int index){
		if(mBoothListLocations != null && mBoothListLocations.length() > index){
			try {
				return mBoothListLocations.get(index).toString() + " ";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}
	
	/**
	 * Returns a path only when a thumbnail name is set and the file is already on disk.
	 */
	public String getProductThumbNailPath(){
		if(this.productThumbNailFileName.equals("")){
			return null;
		}else if(new File(this.productthumbnail).exists()){
			return this.productthumbnail;
		}else{
			return null;
		}
	}
	
	/**
	 * Same path without the disk check, for callers that will fetch or unpack the file themselves.
	 */
	public String getProductThumbNailPathPure(){
		if(this.productThumbNailFileName.equals("")){
			return null;
		}else{
			return this.productthumbnail;
		}
	}
	
	public String getProductThumbNailFolder(){
		return this.productThumbNailFolder;
	}
	
	public String getProductThumbNailFileName(){
		return this.productThumbNailFileName;
	}
	
	public String getFairCode(){
		return this.fairCode;
	}
	
	public String getUrnOrderId(){
		return this.urnOrderId;
	}
	
	public String getProjectCode(){
		return this.projectCode;
	}
	
	public String getEmsOrderNo(){
		return this.emsOrderNo;
	}
	
	public String getFiscalYear(){
		return this.fiscalYear;
	}
}
