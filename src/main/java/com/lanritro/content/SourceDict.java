/*
 * Reads a JSON source description into public fields: a type code (file or URL), and either a URL
 * or file details (extension, encryption and filename codes). The input can be a wrapper with
 * "source_type" and "value", or a bare file object. Any text it does not recognise leaves the code
 * at 0, which toString prints as "UNKNOWN".
 */
package com.lanritro.content;

import org.json.JSONObject;

public class SourceDict {
	public static final String SOURCE_TYPE="source_type";
	public static final String SOURCE_TYPE_FILE="file";
	public static final String SOURCE_TYPE_URL="url";

	public static final String SOURCE_VALUE="value";

	public static final int TYPE_UNDEF=0;
	public static final int TYPE_FILE=101;
	public static final int TYPE_URL=102;

	public int mType=0;
	public static final String VALUE_URL="url";
	public static final String DICTIONARY_EXTENSION="extension";
	public static final String DICTIONARY_ENCRYPTION="encryption";
	public static final String DICTIONARY_FILENAME="filename";

	public static final String DICTIONARY_ENCRYPTION_AES128="AES128";

	public static final String DICTIONARY_EXTENSION_JPG=".jpg";
	public static final String DICTIONARY_EXTENSION_MP4=".mp4";
	public static final int EXT_JPG=201;
	public static final int EXT_MP4=202;
	public static final int ENC_AES128=301;

	public int mExt=0;
	public int mEncryption=0;
	public String mFilename=null;
	public String mUrl=null;

	public SourceDict(JSONObject jsonSource) {
		if (jsonSource!=null) {
			// The wrapped form needs both keys. An object with only one of them falls through to
			// the bare-file branch below.
			if (jsonSource.has(SOURCE_TYPE) && jsonSource.has(SOURCE_VALUE))
			{
				String type = jsonSource.optString(SOURCE_TYPE,null);
				if  (SOURCE_TYPE_FILE.equals(type))
					mType=TYPE_FILE;
				else if (SOURCE_TYPE_URL.equals(type))
					mType=TYPE_URL;


				// With an unknown source_type, mType stays 0 and the switch skips the value
				// entirely. For example, {"source_type":"url","value":{"url":"u"}} gives mType 102
				// and mUrl "u".
				JSONObject valueObject = jsonSource.optJSONObject(SOURCE_VALUE);

				if (valueObject!=null)
					switch (mType) {
						case TYPE_URL:
						{
							if (valueObject.has(VALUE_URL)) {
								mUrl=valueObject.optString(VALUE_URL);
							}

						} break;

						case TYPE_FILE:
						{
							parseFile(valueObject);
						} break;
					}


			} else {
				// No source type given: the object itself describes a file
				mType=TYPE_FILE;
				// Example: {"extension":".jpg","filename":"a.jpg"} gives mType 101, mExt 201 and
				// mFilename "a.jpg".
				parseFile(jsonSource);
			}
		}
	}

	/**
	 * Sets a field only when its key is present, so fields whose keys are absent keep their
	 * previous values. A present but unrecognised extension or encryption resets its code to 0.
	 */
	public void parseFile(JSONObject valueObject) {
		if (valueObject.has(DICTIONARY_EXTENSION)) {
			String ext = valueObject.optString(DICTIONARY_EXTENSION);
			if (DICTIONARY_EXTENSION_JPG.equals(ext))
				mExt = EXT_JPG;
			else if (DICTIONARY_EXTENSION_MP4.equals(ext))
				mExt = EXT_MP4;
			else
				mExt = 0;
		}
		if (valueObject.has(DICTIONARY_ENCRYPTION)) {
			String enc = valueObject.optString(DICTIONARY_ENCRYPTION);
			if (DICTIONARY_ENCRYPTION_AES128.equals(enc)) {
				mEncryption = ENC_AES128;
			} else {
				mEncryption = 0;
			}
		}
		if (valueObject.has(DICTIONARY_FILENAME)) {
			mFilename=valueObject.optString(DICTIONARY_FILENAME);
		}
	}

	/**
	 * Maps each code back to its text form, with "UNKNOWN" for 0 or any other code. Filename and
	 * URL are printed as they are, so they show as "null" when unset.
	 */
	public String toString() {
		String typeText,extText,encText,filename,url;
		switch (mType) {
			case TYPE_FILE:
				typeText="file";
				break;
			case TYPE_URL:
				typeText="url";
				break;
			default:
				typeText="UNKNOWN";
				break;
		}
		switch (mExt) {
			case EXT_JPG:
				extText=DICTIONARY_EXTENSION_JPG;
				break;
			case EXT_MP4:
				extText=DICTIONARY_EXTENSION_MP4;
				break;
			default:
				extText= "UNKNOWN";
				break;
		}
		switch (mEncryption) {
			case ENC_AES128:
				encText= DICTIONARY_ENCRYPTION_AES128;
				break;
			default:
				encText= "UNKNOWN";
				break;
		}
		filename=mFilename;
		url=mUrl;

		return "type="+typeText+" extension="+extText+" encryption="+encText+" mFilename="+filename+" mUrl="+url;
	}
}
