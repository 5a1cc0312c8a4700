/*
 * Swaps bundled drawables and assets for files from an unzipped preview package when the app runs
 * as a preview store and the unzip succeeds. It also reads portal, panel colour and email-sharing
 * settings from config.json. loadAndUnzipUIPreferencePackage must run first, because it sets the
 * package folder, the success flag, the parsed config and both lookup maps that the other methods
 * read. Image requests go from resource id to filename to a cache of decoded images under
 * magazine_cache/<folder>/drawable or drawable-hdpi, and use the bundled resource when the flag is
 * false. All state is static and shared by every caller.
 */
package com.lanritro.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.Button;
import android.widget.ImageView;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.util.Language;
import com.lanritro.ioutil.ImportUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UIPreferenceFactory{
	public static final String UI_ABOUT_HTML = "about.html";
	
	/**
	 * Config keys that getPanelColor can look up through its panelType argument.
	 */
	public static final String UI_PANEL_BACKGROUND_COLOR_CODE = "CATEGORY_MENU_BACKGROUND_COLOR_CODE";
	public static final String UI_PANEL_TEXT_COLOR_CODE = "CATEGORY_MENU_TEXT_COLOR_CODE";
	
	private static final String UI_ASSETS = "assets";
	private static final String UI_DRAWABLE = "drawable";
	
	private static final String UI_CONFIG_JSON = "config.json";
	private static final String UI_USER_KEY = "USER_KEY";
	private static final String UI_IS_EMAIL_SHARING_ENABLED = "IS_EMAIL_SHARING_ENABLED";
	/**
	 * Per-language config keys, indexed by the number from Language: index 0 is the plain key, and
	 * 1 and 2 are the _tc and _sc variants.
	 */
	private static final String[] EMAIL_BODY = {"body", "body_tc", "body_sc"}; 
	private static final String[] EMAIL_SUBJECT = {"subject", "subject_tc", "subject_sc"};
	private static final String UI_EMAIL_BODY = "EMAIL_BODY";
	private static final String UI_EMAIL_SUBJECT = "EMAIL_SUBJECT";
	/**
	 * Placeholder inside EMAIL_SUBJECT and EMAIL_BODY that is replaced by the title passed to
	 * getEmailSubject(String) and getEmailBody(String).
	 */
	private static final String UI_EMAIL_TITLE_KEY = "[[ BOOK TITLE ]]";
	
	
	/**
	 * Parsed config.json, which stays null until loadAndUnzipUIPreferencePackage has run.
	 */
	private static JSONObject mConfigJSON;
	
	/**
	 * Set from the unzip result, and checked by every image and asset lookup before it reads from
	 * the unzipped folder.
	 */
	private static boolean mUnzipPreviewerUIPackageSuccess = false;
	// preview of issue
	private static String mFolderName;

	//<resource id, filename>
	private static HashMap<Integer, String> mResID2Filename;
	//<filename, resource>
	private static HashMap<String, Object> mFilename2Bitmap;
	
	public static boolean loadAndUnzipUIPreferencePackage(Context context, String folderName, String filename) {
		// The unzip runs only in the preview store with both names given, so otherwise the success
		// flag keeps its previous value.
		if(XBookPortalProtocol.isPreviewStore() && folderName != null && filename != null) {
			mFolderName = folderName;
			mUnzipPreviewerUIPackageSuccess = ImportUtilities.unzipFile(folderName, filename);
		}
		
		// This must come after the unzip so that getAssetsFileBytebuffer picks the unpacked
		// config.json over the bundled asset.
		getConfigJSON(context);
		
		// Only these two resource ids have replacement files, and any other id maps to a null
		// filename. Both maps are recreated on each call, which drops every cached image.
		mResID2Filename = new HashMap<Integer, String>();
		mResID2Filename.put(R.drawable.primrary_button_bg, "primrary_button_bg.9.png");
		mResID2Filename.put(R.drawable.secondary_button_bg, "secondary_button_bg.9.png");
		mFilename2Bitmap = new HashMap<String, Object>();
		return true;
	}
	
	public static void viewRequestImageBitmap(ImageView view, int id){
		if (mUnzipPreviewerUIPackageSuccess) {
			String filename = mResID2Filename.get(id);
			Bitmap bmp = null;
			// A null result from a failed decode is cached too, so that file is not decoded again
			// until the maps are rebuilt.
			if(mFilename2Bitmap.containsKey(filename)) {
				bmp = (Bitmap)mFilename2Bitmap.get(filename);
			} else {
				bmp = BitmapFactory.decodeFile(ContentStore.mKeepExternalFoldername + "/magazine_cache/" + mFolderName + "/" + UI_DRAWABLE + "/" + filename);
				mFilename2Bitmap.put(filename, bmp);
			}
			view.setImageBitmap(bmp);
		} else {
			view.setImageResource(id);
		}
	}
	
	// support hidpi only now
	public static void set9PatchBackground(Button button, int id) {
		if (mUnzipPreviewerUIPackageSuccess) {
			String filename = mResID2Filename.get(id);
			// The cached NinePatch is shared by every button that asks for the same id, and each
			// button gets its own NinePatchDrawable around it.
			if(mFilename2Bitmap.containsKey(filename)) {
				NinePatch ninePatch = (NinePatch)mFilename2Bitmap.get(filename);
				button.setBackgroundDrawable(new NinePatchDrawable(ContentStore.res, ninePatch));
			} else {
				Bitmap bmp = BitmapFactory.decodeFile(ContentStore.mKeepExternalFoldername + "/magazine_cache/" + mFolderName + "/" + UI_DRAWABLE + "-hdpi/" + filename);
				byte[] chunk = bmp != null ? bmp.getNinePatchChunk() : null;
				// A missing file, or a decoded file without a valid nine-patch chunk, is replaced
				// by the bundled resource, and that is what gets cached.
				boolean result = NinePatch.isNinePatchChunk(chunk);
				if (!result) {
					if (bmp != null)
						bmp.recycle();
					bmp = BitmapFactory.decodeResource(ContentStore.res, id);
					chunk = bmp.getNinePatchChunk();
				}
				NinePatch ninePatch = new NinePatch(bmp, chunk, null);
				mFilename2Bitmap.put(filename, ninePatch);
				button.setBackgroundDrawable(new NinePatchDrawable(ContentStore.res, ninePatch));
			}
		} else {
			button.setBackgroundResource(id);
		}
	}
	
	public static void setOrientationBackground(ImageView view, int id){
	}
	
	public static void setOrientationHeader(ImageView view, int id){
	}
	
	/**
	 * Prefers the file in the unzipped assets folder and uses the bundled asset of the same name
	 * when that file is absent or no package was unzipped. An IOException is printed and turns
	 * into null.
	 */
	public static byte[] getAssetsFileBytebuffer(Context context, String filename) {
		try {
			InputStream is = null;
			if (mUnzipPreviewerUIPackageSuccess) {
				File f = new File(ContentStore.mKeepExternalFoldername + "/magazine_cache/" + mFolderName + "/" + UI_ASSETS + "/" + filename);
				if(f.exists()) {
					is = new FileInputStream(f);
				} else {
					is = context.getAssets().open(filename);
				}
			} else {
				is = context.getAssets().open(filename);
			}
			int size = is.available();

			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			return buffer;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Defined in config.json, 
	 * which is contained in previewer magazine package.
	 */
	public static String getPortalKey(){
		// Returns null when USER_KEY is absent, and needs the config to be loaded first.
		return mConfigJSON.optString(UI_USER_KEY, null);
	}
	
	public static int getPanelColor(String panelType){
		String color = mConfigJSON.optString(panelType, null);
		if(color != null){
			// Drops the first character and parses the rest as hex, and subtracting 2^24 sets the
			// alpha byte for a six-digit value. For example, "#FF0000" gives 16711680 - 16777216 =
			// -65536, which is 0xFFFF0000, opaque red.
			color = color.substring(1);
			return Integer.parseInt(color, 16) - 16777216; //16^8 = 4294967296, 16^6 = 16777216;
		} else {
			// A missing key gives opaque black.
			return Color.BLACK;
		}
	}
	
	
	public static String getInfoPageFolder(){
		// Builds the same folder path that the asset lookup uses, with a trailing slash, whether
		// or not a package was unzipped.
		return ContentStore.mKeepExternalFoldername + "/magazine_cache/" + UIPreferenceFactory.mFolderName + "/" + UIPreferenceFactory.UI_ASSETS + "/";
	}
	
	private static void getConfigJSON(Context context) {
		byte[] configBuf =  UIPreferenceFactory.getAssetsFileBytebuffer(context, UI_CONFIG_JSON);
		try {
			// A parse error is printed and leaves mConfigJSON unchanged.
			mConfigJSON = new JSONObject(new String(configBuf));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/* public static operation */	
	public static boolean isEmailShareEnable(){
		// Sharing is off when the flag is missing or is not a boolean.
		return mConfigJSON.optBoolean(UI_IS_EMAIL_SHARING_ENABLED, false);
	}
	
	public static String getEmailSubject(String title){
		// Returns null when sharing is disabled or the key is absent. Otherwise it replaces every
		// occurrence of the title placeholder, or returns the raw text when title is null.
		if (isEmailShareEnable() && mConfigJSON.has(UI_EMAIL_SUBJECT)){
			String s = mConfigJSON.optString(UI_EMAIL_SUBJECT);
			if (title != null)
				return s.replace(UI_EMAIL_TITLE_KEY , title);
			else
				return s;
		} else {
			return null;
		}
	}
	
	public static String getEmailBody(String title){
		// Same rules as getEmailSubject(String), applied to the EMAIL_BODY key.
		if (isEmailShareEnable() && mConfigJSON.has(UI_EMAIL_BODY)){
			String s = mConfigJSON.optString(UI_EMAIL_BODY);
			if (title != null)
				return s.replace(UI_EMAIL_TITLE_KEY , title);
			else
				return s;
		} else {
			return null;
		}
	}

	public static String getEmailBody(JSONObject config) {
		// The enable flag comes from the loaded config.json, while the text comes from the given
		// config under the current language's key. For example, language index 1 reads "body_tc",
		// and a missing key gives null.
		if (isEmailShareEnable() && config.has(EMAIL_BODY[Language.getInstance().getLanguage()])){
			return config.optString(EMAIL_BODY[Language.getInstance().getLanguage()]);
		} else {
			return null;
		}
	}

	public static String getEmailSubject(JSONObject config) {
		// Works like getEmailBody(JSONObject), but uses the subject keys.
		if (isEmailShareEnable() && config.has(EMAIL_SUBJECT[Language.getInstance().getLanguage()])){
			return config.optString(EMAIL_SUBJECT[Language.getInstance().getLanguage()]);
		} else {
			return null;
		}
	}
}
