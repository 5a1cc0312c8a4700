/*
 * Fetches URL content into a disk cache folder and decodes cached files as bitmaps, keeping small
 * decoded bitmaps in an in-memory LRU map. downloadURLContentFromNetworkOrCache and isExist treat
 * a disk copy older than thirty minutes as stale. getCachedBitmap looks first in memory, then for
 * a cropped copy on disk, then a width-scaled copy, then the original file. Any crop or scale it
 * makes is written back to disk so a later call finds it at an earlier step. Memory keys and disk
 * names share one scheme, the URL's file name optionally suffixed with width and height, and one
 * static lock guards map lookups, insertions and every decode.
 */
package com.lanritro.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lanritro.content.util.Utils;
import com.lanritro.ioutil.ImportUtilities;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ContentManager {
	
	/**
	 * Folder name passed to every ImportUtilities call in this class, so downloads and their
	 * cropped or scaled copies sit side by side.
	 */
	public static final String NETWORK_CACHE_FOLDER = "network_cache";
	/**
	 * 1000*60*30 = 1,800,000 ms, i.e. thirty minutes.
	 */
	private static final long EXPIRE_TIME_LIMIT = 1000*60*30;//ms
	private static final int HARD_CACHE_CAPACITY = 30;
	private static Object sBitmapLoadingBlockLock = new Object();
	/**
	 * With access order set to true, every get moves an entry to the young end, so when a put
	 * makes the size 31 the least recently used bitmap is dropped.
	 */
	private static final HashMap<String, Bitmap> sHardBitmapCache =
    	    new LinkedHashMap<String, Bitmap>(HARD_CACHE_CAPACITY, 0.75f, true) {
    	        @Override
    	        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
    	            if (size() > HARD_CACHE_CAPACITY) {
    	                return true;
    	            }
    	            return false;
    	        }
    	    };
	
	private ContentManager(){
	}
	
	public static void flushBitmapCache(){
		sHardBitmapCache.clear();
	}
	/**
	 * Returns true as soon as any copy exists on disk, whatever the refresh call returns; only a
	 * first download reports its own success or failure.
	 */
	public static boolean downloadURLContentFromNetworkOrCache(Context context, String url){
		Log.d("ContentManager", url);
		String  fName = ImportUtilities.getFilenameFromURL(url);
		if(ImportUtilities.checkExist(NETWORK_CACHE_FOLDER, fName)){
			long lastModified = ImportUtilities.getLastModifiedTime(NETWORK_CACHE_FOLDER, fName);
			long currentTime = System.currentTimeMillis();
			// Example: a file saved 40 minutes ago gives 2,400,000 > 1,800,000, so it is
			// downloaded again under the same name.
			if( (currentTime-lastModified) > EXPIRE_TIME_LIMIT ){
				ImportUtilities.saveURLtoFile(url, NETWORK_CACHE_FOLDER, fName);
			}
			return true;
		}else{
			return ImportUtilities.saveURLtoFile(url, NETWORK_CACHE_FOLDER, fName);
		}
		
	}
	
	/**
	 * With isCheckEffective false any disk copy counts; with true a copy saved 20 minutes ago
	 * (1,200,000 ms) passes and one saved 31 minutes ago fails.
	 */
	public static boolean isExist(String url, boolean isCheckEffective){
		String  fName = ImportUtilities.getFilenameFromURL(url);
		if(ImportUtilities.checkExist(NETWORK_CACHE_FOLDER, fName)){
			if(!isCheckEffective){
				return true;
			}else{
				long lastModified = ImportUtilities.getLastModifiedTime(NETWORK_CACHE_FOLDER, fName);
				long currentTime = System.currentTimeMillis();
				if( (currentTime - lastModified) <= EXPIRE_TIME_LIMIT ){
					return true;
				}else{
					return false;
				}
			}
		}else{
			return false;
		}
	}
	
	/**
	 * -1 marks a dimension as not requested throughout the overloads.
	 */
	public static Bitmap getCachedBitmap(String url){
		return getCachedBitmap(url, -1);
	}
	
	public static Bitmap getCachedBitmap(String url, int scaledWidth){
		return getCachedBitmap(url, scaledWidth, -1, false);
	}
	
	public static Bitmap getCachedBitmap(String url, int scaledWidth, int scaledHeight){
		return getCachedBitmap(url, scaledWidth, scaledHeight, false);
	}
	
	/**
	 * Each disk step swallows its exception and falls through to the next step, so a broken
	 * cropped file still lets the original be used.
	 */
	public static Bitmap getCachedBitmap(String url, int scaledWidth, int scaledHeight, boolean cached){
		String fName = ImportUtilities.getFilenameFromURL(url);
		// For file name "a.png", width 120 and height 80, the keys are "a.png_120_80" and
		// "a.png_120"; with no width the width-only key is "a.png_-1".
		String fName_WH = String.format("%s_%d_%d", fName, scaledWidth, scaledHeight);
		String fName_W =  String.format("%s_%d", fName, scaledWidth);
		synchronized (sBitmapLoadingBlockLock) {
			if(sHardBitmapCache.containsKey(fName_WH)){
				Log.d("ContentManager", "sHardBitmapCache");
				return sHardBitmapCache.get(fName_WH);
			}else if(sHardBitmapCache.containsKey(fName_W)){
				return sHardBitmapCache.get(fName_W);
			}else if(cached){
				return null;
			}
		}
		
		// Step one needs both dimensions and reuses a crop saved earlier.
		if(scaledWidth != -1 && scaledHeight != -1 && ImportUtilities.checkExist(NETWORK_CACHE_FOLDER, fName_WH)){
			try{
				FileInputStream fis = (FileInputStream)ImportUtilities.getInputStream(NETWORK_CACHE_FOLDER, fName_WH);
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				// A 16 KB scratch buffer for the decoder, allocated per decode.
				bitmapOptions.inTempStorage = new byte[16 * 1024];
				synchronized (sBitmapLoadingBlockLock) {
					Bitmap bitmap = BitmapFactory.decodeStream(fis, null, bitmapOptions);
					fis.close();
					// Only bitmaps at most 250 pixels wide are kept in memory; wider ones are
					// decoded from disk on every call.
					if(bitmap.getWidth()<=250){
						Log.d("ContentManager", "sHardBitmapCache width height");
						sHardBitmapCache.put(fName_WH, bitmap);
					}
					return bitmap;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Step two reuses a width-scaled copy, returning it directly when no height was asked for.
		if(scaledWidth != -1  && ImportUtilities.checkExist(NETWORK_CACHE_FOLDER, fName_W)){
			try{
				FileInputStream fis = (FileInputStream)ImportUtilities.getInputStream(NETWORK_CACHE_FOLDER, fName_W);
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				bitmapOptions.inTempStorage = new byte[16 * 1024];
				Bitmap bitmap;
				synchronized (sBitmapLoadingBlockLock) {
					bitmap = BitmapFactory.decodeStream(fis, null, bitmapOptions);
					fis.close();
					if(bitmap.getWidth()<=250){
						Log.d("ContentManager", "sHardBitmapCache width");
						sHardBitmapCache.put(fName_W, bitmap);
					}
					if(scaledHeight == -1){
						return bitmap;
					}
				}
				// A height was requested, so the scaled copy is cropped from the top, saved under
				// the width-and-height name and cached, which lets step one find it next time.
				if(scaledHeight != -1){
					synchronized (sBitmapLoadingBlockLock) {
						bitmap = Utils.getCropTopBitmap(bitmap, scaledWidth, scaledHeight);
						FileOutputStream fos = ImportUtilities.getFileOutputStream(NETWORK_CACHE_FOLDER, fName_WH);
						bitmap.compress(Bitmap.CompressFormat.PNG,90,fos);
						fos.close();
						if(bitmap.getWidth()<=250){
							Log.d("ContentManager", "sHardBitmapCache width height");
							sHardBitmapCache.put(fName_WH, bitmap);
						}
					}
				}
				return bitmap;
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Step three decodes the original download.
		if(ImportUtilities.checkExist(NETWORK_CACHE_FOLDER, fName)){
			try{
				synchronized (sBitmapLoadingBlockLock) {
					FileInputStream fis = (FileInputStream)ImportUtilities.getInputStream(NETWORK_CACHE_FOLDER, fName);
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					bitmapOptions.inTempStorage = new byte[16 * 1024];
					Bitmap bitmap = BitmapFactory.decodeStream(fis, null, bitmapOptions);
					fis.close();
					// No width requested: the original is cached under the width-only key, e.g.
					// "a.png_-1".
					if(scaledWidth == -1){
						if(bitmap.getWidth() <= 250){
							Log.d("ContentManager", "sHardBitmapCache width");
							sHardBitmapCache.put(fName_W, bitmap);
						}
						return bitmap;
					}else if(scaledWidth != -1 && scaledHeight != -1){
						bitmap = Utils.getCropTopBitmap(bitmap, scaledWidth, scaledHeight);
						try {
							FileOutputStream fos = ImportUtilities.getFileOutputStream(NETWORK_CACHE_FOLDER, fName_WH);
							bitmap.compress(Bitmap.CompressFormat.PNG,90,fos);
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(bitmap.getWidth() <= 250){
							Log.d("ContentManager", "sHardBitmapCache width height");
							sHardBitmapCache.put(fName_WH, bitmap);
						}
						return bitmap;
					}else{
						// Height keeps the aspect ratio: an 800x600 original scaled to width 200
						// gets 600*200/800 = 150.
						bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, (bitmap.getHeight() * scaledWidth)/bitmap.getWidth(), false);
						try {
							FileOutputStream fos = ImportUtilities.getFileOutputStream(NETWORK_CACHE_FOLDER, fName_W);
							bitmap.compress(Bitmap.CompressFormat.PNG,90,fos);
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(bitmap.getWidth() <= 250){
							Log.d("ContentManager", "sHardBitmapCache width");
							sHardBitmapCache.put(fName_W, bitmap);
						}
						return bitmap;
					}
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Reached when no disk file exists or every decode step threw.
		return null;
	}
}
