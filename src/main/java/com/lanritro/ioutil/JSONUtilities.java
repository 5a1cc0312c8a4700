/*
 * Converts between JSON text and org.json trees. Reading uses Jackson's streaming parser, and
 * parseToJSONObject and parseToJSONArray call each other to build nested JSONObject and JSONArray
 * values. Writing walks a tree with jsonObjectGenerator and jsonArrayGenerator into a UTF-8
 * generator opened on a File. The stream entry points check the first token before building
 * anything and close the input stream in a finally block. The save methods report success as a
 * boolean, and the two list readers turn each object of a top-level array into a data item.
 */
package com.lanritro.ioutil;

import android.util.Log;

import com.lanritro.content.AdvertiserDataItem;
import com.lanritro.content.BaseDataItem;
import com.lanritro.content.ExhibitorDataItem2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtilities
{
	// load JSON file from URL (where JSON is returned as a string)
	public static JSONObject getJsonObjFromURL(String URL, ArrayList<BasicNameValuePair> params)
	{
		// A null result from httpload goes to the else branch, which only logs.
		byte[] jsonodata = ImportUtilities.httpload(URL, params);
		if (jsonodata != null)
		{
			// Decodes the bytes with the platform default charset, not an explicit one.
			String jsondata = new String(jsonodata);
			try {
				JSONObject rootJson;
				rootJson = new JSONObject(jsondata);
				return rootJson;
			} catch (JSONException e) {
				Log.i("ImportUtilities","JSON file corrupted "+URL, e);
			}
		}
		else
		Log.i("ImportUtilities","Cannot load JSONObj"+URL);
		// Null is returned both when no bytes arrive and when the text is not a valid JSON object,
		// because the JSONException is only logged.
		return null;
	}

	/**
	 * Precondition: the parser has just returned START_ARRAY. This consumes tokens up to and
	 * including the matching END_ARRAY. Nested arrays and objects recurse and each consumes its
	 * own end token, so this loop never sees an inner END_ARRAY. Tokens not listed below are
	 * skipped.
	 */
	public static JSONArray parseToJSONArray(JsonParser jp) throws IOException,
			JsonParseException, JSONException {
		JSONArray arr = new JSONArray();
		JsonToken tk = null;
		tk = jp.nextToken();
		while (tk != JsonToken.END_ARRAY) {
			if (tk == JsonToken.START_OBJECT) {
				arr.put(parseToJSONObject(jp));
			} else if (tk == JsonToken.START_ARRAY) {
				arr.put(parseToJSONArray(jp));
			} else if (tk == JsonToken.VALUE_FALSE) {
				arr.put(false);
			} else if (tk == JsonToken.VALUE_TRUE) {
				arr.put(true);
			} else if (tk == JsonToken.VALUE_NULL) {
				arr.put(JSONObject.NULL);
			} else if (tk == JsonToken.VALUE_NUMBER_FLOAT) {
				arr.put(jp.getDoubleValue());
			} else if (tk == JsonToken.VALUE_NUMBER_INT) {
				arr.put(jp.getLongValue());
			} else if (tk == JsonToken.VALUE_STRING) {
				arr.put(jp.getText());
			}
			tk = jp.nextToken();
		}
		return arr;
	}

	public static JSONObject openJSONfile(InputStream inputStream) {
		try {
			JsonFactory jsonf = new JsonFactory();
			JsonParser jp = jsonf.createJsonParser(inputStream);
			// Only a top-level object is accepted; any other first token gives null. Failures are
			// rethrown unchecked, and the stream is closed in finally on every path.
			JSONObject obj = jp.nextToken() == JsonToken.START_OBJECT ? parseToJSONObject(jp) : null;
			jp.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("openJSONfile", "Exception:" + e.getMessage());
			throw new RuntimeException(e);
		} finally {
			IOUtilities.closeStream(inputStream);
		}
	}

	/**
	 * Dispatch uses exact class equality, so a value whose class is not one of those listed is
	 * written as nothing. Integer values are written as int and Float values as float.
	 */
	public static void jsonArrayGenerator(JsonGenerator jg, JSONArray arr)
			throws JsonGenerationException, IOException, JSONException {

		jg.writeStartArray();// [
		final int len = arr.length();
		for (int i = 0; i < len; ++i) {
			final Object o = arr.get(i);
			// Testing for null first keeps getClass off a null reference, and JSONObject.NULL is
			// written as a JSON null literal.
			if (o == null || o.equals(JSONObject.NULL)) {
				jg.writeNull();
				continue;
			}
			// Handle String
			if (o.getClass().equals(String.class)) {
				jg.writeString((String) o);
				continue;
			}
			// Handle # Long
			if (o.getClass().equals(Long.class)) {
				jg.writeNumber(((Long) (o)).longValue());
				continue;
			}
			if (o.getClass().equals(Integer.class)) {
				jg.writeNumber(((Integer) (o)).intValue());
				continue;
			}

			// Handle # Double
			if (o.getClass().equals(Double.class)) {
				jg.writeNumber(((Double) (o)).doubleValue());
				continue;
			}
			// Handle # Float
			if (o.getClass().equals(Float.class)) {
				jg.writeNumber(((Float) (o)).floatValue());
				continue;
			}
			// Handle # Boolean
			if (o.getClass().equals(Boolean.class)) {
				jg.writeBoolean(((Boolean) (o)).booleanValue());
				continue;
			}
			// Handle [
			if (o.getClass().equals(JSONArray.class)) {
				jsonArrayGenerator(jg, (JSONArray) o);
				continue;
			}
			// handle {
			if (o.getClass().equals(JSONObject.class)) {
				jsonObjectGenerator(jg, (JSONObject) o);
				continue;
			}
		}
		jg.writeEndArray();
	}

	/**
	 * Fields are written in the order obj.keys() returns them, using the same exact-class dispatch
	 * as jsonArrayGenerator.
	 */
	public static void jsonObjectGenerator(JsonGenerator jg, JSONObject obj)
			throws JsonGenerationException, IOException, JSONException {
		jg.writeStartObject();// {
		final Iterator<String> it = obj.keys();

		while (it.hasNext()) {
			final String key = it.next();
			final Object o = obj.get(key);
			if (o == null || o.equals(JSONObject.NULL)) {
				jg.writeNullField(key);
				continue;
			}
			// Handle String
			if (o.getClass().equals(String.class)) {
				jg.writeStringField(key, (String) o);
				continue;
			}

			// Handle # Long
			if (o.getClass().equals(Long.class)) {
				jg.writeNumberField(key, ((Long) (o)).longValue());
				continue;
			}
			if (o.getClass().equals(Integer.class)) {
				jg.writeNumberField(key, ((Integer) (o)).intValue());
				continue;
			}

			// Handle # Double
			if (o.getClass().equals(Double.class)) {
				jg.writeNumberField(key, ((Double) (o)).doubleValue());
				continue;
			}
			// Handle # Float
			if (o.getClass().equals(Float.class)) {
				jg.writeNumberField(key, ((Float) (o)).floatValue());
				continue;
			}
			// Handle # Boolean
			if (o.getClass().equals(Boolean.class)) {
				jg.writeBooleanField(key, ((Boolean) (o)).booleanValue());
				continue;
			}
			// Handle [
			if (o.getClass().equals(JSONArray.class)) {
				// The nested generators start with writeStartArray or writeStartObject and write
				// no key, so the field name must be written first.
				jg.writeFieldName(key);
				jsonArrayGenerator(jg, (JSONArray) o);
				continue;
			}
			// handle {
			if (o.getClass().equals(JSONObject.class)) {
				jg.writeFieldName(key);
				jsonObjectGenerator(jg, (JSONObject) o);
				continue;
			}
		}
		jg.writeEndObject();
		return;
	}

	/**
	 * Resolves the name to a File in the current portal cache and drops the boolean result.
	 */
	public static void saveJSONFileToCard(JSONArray jsonData, String fileName) {
		saveJSONFileToCard(jsonData, ImportUtilities.getCurrentPortalCacheFileOrDirectory(fileName));
	}
	
	public static void saveJSONFileToCard(JSONObject jsonData, String fileName) {
		saveJSONFileToCard(jsonData, ImportUtilities.getCurrentPortalCacheFileOrDirectory(fileName));
	}

	// Returns false when the file could not be written in full.
	public static boolean saveJSONFileToCard(JSONArray jsonData, File theFile) {
		JsonGenerator jg = null;
		try {
			// Opening a generator on a File opens that file for writing as UTF-8.
			jg = new JsonFactory().createJsonGenerator(theFile, JsonEncoding.UTF8);
			jsonArrayGenerator(jg, jsonData);
			// Closing flushes the output, so true is returned only after the close succeeds.
			jg.close();
			return true;
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on both paths; on success the generator has already been closed once.
			IOUtilities.closeStream(jg);
		}
		return false;
	}
	
	// Returns false when the file could not be written in full.
	public static boolean saveJSONFileToCard(JSONObject jsonData, File theFile) {
		JsonGenerator jg = null;
		try {
			jg = new JsonFactory().createJsonGenerator(theFile, JsonEncoding.UTF8);
			// Any exception part way through leaves a partly written file and makes the method
			// return false.
			jsonObjectGenerator(jg, jsonData);
			jg.close();
			return true;
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			IOUtilities.closeStream(jg);
		}
		return false;
	}

	/**
	 * ensureCache yields the cache directory for subDir; an IOException there returns false before
	 * anything is written.
	 */
	public static boolean saveJSONfile(String subDir, String fileName,JSONObject text, String encoding) {
		File cache;
		try {
			cache = ImportUtilities.ensureCache( subDir);
		} catch (IOException e1) {
			return false;
		}
		// For a name with a subpath, such as "a/b/c.json", this creates cache/a/b first. The
		// result of mkdirs is not checked, so a failure shows up later as a false return from the
		// write.
		if (fileName.indexOf("/") != -1)
			(new File(cache + "/" + fileName.substring(0, fileName.lastIndexOf("/")))).mkdirs();
		File theFile = new File(cache, fileName);
		try {
			// saveJSONFileToCard catches its checked exceptions itself, so the catch here only
			// sees runtime exceptions.
			if (!saveJSONFileToCard(text,theFile))
				return false;
		} catch (Exception ex) {
			Log.i("saveFastcaheBitmap", "Exception on write " + theFile.toString());
			return false;
		} finally {
			IOUtilities.closeStream(null);
		}
		return true;
	}
	
	public static boolean saveJSONfile(String subDir, String fileName,JSONArray text, String encoding) {
		File cache;
		try {
			cache = ImportUtilities.ensureCache( subDir);
		} catch (IOException e1) {
			return false;
		}
		// Same subdirectory handling as the JSONObject overload.
		if (fileName.indexOf("/") != -1)
			(new File(cache + "/" + fileName.substring(0, fileName.lastIndexOf("/")))).mkdirs();
		File theFile = new File(cache, fileName);
		try {
			if (!saveJSONFileToCard(text,theFile))
				return false;
		} catch (Exception ex) {
			Log.i("saveFastcaheBitmap", "Exception on write " + theFile.toString());
			return false;
		} finally {
			IOUtilities.closeStream(null);
		}
		return true;
	}

	/**
	 * Precondition: the parser has just returned START_OBJECT, and this consumes through the
	 * matching END_OBJECT. Each FIELD_NAME token matches no branch and is skipped, and the value
	 * token that follows still reports that name through getCurrentName. For {"a":1}: FIELD_NAME
	 * "a" is skipped, then VALUE_NUMBER_INT puts ("a", 1L), then END_OBJECT ends the loop. A
	 * repeated key overwrites the earlier value.
	 */
	public static JSONObject parseToJSONObject(JsonParser jp)
			throws IOException, JsonParseException, JSONException {
		JSONObject obj = new JSONObject();
		String key = null;
		JsonToken tk = null;
		tk = jp.nextToken();
		while (tk != JsonToken.END_OBJECT) {
			key = jp.getCurrentName();
			if (tk == JsonToken.START_OBJECT) {
				obj.put(key, parseToJSONObject(jp));
			} else if (tk == JsonToken.START_ARRAY) {
				obj.put(key, parseToJSONArray(jp));
			} else if (tk == JsonToken.VALUE_FALSE) {
				obj.put(key, false);
			} else if (tk == JsonToken.VALUE_TRUE) {
				obj.put(key, true);
			} else if (tk == JsonToken.VALUE_NULL) {
				obj.put(key, JSONObject.NULL);
			} else if (tk == JsonToken.VALUE_NUMBER_FLOAT) {
				obj.put(key, jp.getDoubleValue());
			} else if (tk == JsonToken.VALUE_NUMBER_INT) {
				obj.put(key, jp.getLongValue());
			} else if (tk == JsonToken.VALUE_STRING) {
				obj.put(key, jp.getText());
			}
			tk = jp.nextToken();
		}
		return obj;
	}



	public static JSONArray openJSONArrayFile(InputStream inputStream) {
		try {
			JsonFactory jsonf = new JsonFactory();
			JsonParser jp = jsonf.createJsonParser(inputStream);
			// Mirrors openJSONfile: any first token other than START_ARRAY gives null.
			JSONArray array = jp.nextToken() == JsonToken.START_ARRAY ? parseToJSONArray(jp) : null;
			jp.close();
			return array;
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("openJSONfile", "Exception:" + e.getMessage());
			throw new RuntimeException(e);
		} finally {
			IOUtilities.closeStream(inputStream);
		}
	}
	
	/**
	 * Builds one AdvertiserDataItem per object element of a top-level array, one object at a time.
	 * Scalar elements are skipped. If the input does not start with an array, an empty list is
	 * returned.
	 */
	public static ArrayList<BaseDataItem> getAdvertiserArrayFromFile(InputStream inputStream) {
		ArrayList<BaseDataItem> ret = new ArrayList<BaseDataItem>();
		try {
			JsonFactory jsonf = new JsonFactory();
			JsonParser jp = jsonf.createJsonParser(inputStream);
			if (jp.nextToken() == JsonToken.START_ARRAY) {
				JsonToken jt = jp.nextToken();
				while (jt != JsonToken.END_ARRAY)
				{
					if (jt == JsonToken.START_OBJECT) {
						// The parser sits on this object's END_OBJECT afterwards, so the nextToken
						// below moves to the next element.
						JSONObject obj = parseToJSONObject(jp);
						ret.add(new AdvertiserDataItem(obj));
					}
					jt = jp.nextToken();
				}
			}
			jp.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("openJSONfile", "Exception:" + e.getMessage());
			throw new RuntimeException(e);
		} finally {
			IOUtilities.closeStream(inputStream);
		}
		return ret;
	}
	
	/**
	 * Same walk as getAdvertiserArrayFromFile, building ExhibitorDataItem2 items.
	 */
	public static ArrayList<BaseDataItem> getExhibitorItemArrayFromFile(InputStream inputStream) {
		ArrayList<BaseDataItem> ret = new ArrayList<BaseDataItem>();
		try {
			JsonFactory jsonf = new JsonFactory();
			JsonParser jp = jsonf.createJsonParser(inputStream);
			if (jp.nextToken() == JsonToken.START_ARRAY) {
				JsonToken jt = jp.nextToken();
				while (jt != JsonToken.END_ARRAY)
				{
					if (jt == JsonToken.START_OBJECT) {
						JSONObject obj = parseToJSONObject(jp);
						ret.add(new ExhibitorDataItem2(obj));
					}
					jt = jp.nextToken();
				}
			}
			jp.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("openJSONfile", "Exception:" + e.getMessage());
			throw new RuntimeException(e);
		} finally {
			IOUtilities.closeStream(inputStream);
		}
		return ret;
	}


	/**
	 * Opening failures return null. Parse failures come from openJSONArrayFile as an unchecked
	 * RuntimeException and are not caught here.
	 */
	public static JSONArray readJSONArrayFile(String cache, String path) {
		try {
			InputStream input = ImportUtilities.getInputStream(cache, path);
			JSONArray array = openJSONArrayFile(input);
			input.close();
			return array;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Same as readJSONArrayFile, for a top-level object.
	 */
	public static JSONObject readJSONObjectFile(String cache, String path) {
		try {
			InputStream input = ImportUtilities.getInputStream(cache, path);
			JSONObject object = openJSONfile(input);
			input.close();
			return object;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
