/*
 * Keeps a file cache under "magazine_cache" on external storage and fills it over HTTP. Every
 * cache path is resolved through getCurrentPortalCacheFileOrDirectory, and ensureCache creates a
 * directory before anything is written to it. Downloads go through HttpManager.execute, are
 * written to "<name>.tmp" and are renamed to the final name only after the copy succeeds;
 * resumeSaveURLtoFile appends to that same .tmp file with a Range request. Each HTTP method
 * releases its response entity in a finally block. Further helpers open, copy, unzip and delete
 * cache files, and a zip is unpacked next to itself.
 */
package com.lanritro.ioutil;

import android.util.Log;

import com.lanritro.content.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds only static methods, and every cache name or file name they take is relative to the
 * magazine_cache root.
 */
@SuppressWarnings({
		"FinalMethod",
		"deprecation"
})
public final class ImportUtilities {
    private static final String LOG_TAG = "ImportUtilities";

    /**
     * Resolves a path inside the "magazine_cache" directory of external storage.
     * @param path
     * @return
     */
    public static File getCurrentPortalCacheFileOrDirectory(String path){
        // Both "images" and "/images" resolve to "magazine_cache/images". An empty path becomes
        // "/", which gives the cache root itself.
        if (!path.startsWith("/"))
            path = "/" + path;

        String localPath = "magazine_cache" + path;
        return IOUtilities.getExternalFile(localPath);
    }

    /**
     * Makes sure the cache directory exists; a newly created one gets a .nomedia file.
     * @param path
     * @return
     * @throws IOException
     */
    public static File ensureCache(String path) throws IOException {
        File f = getCurrentPortalCacheFileOrDirectory(path);
        // An existing directory is returned untouched, so .nomedia is added only when the
        // directory is first created. If mkdirs fails, createNewFile throws IOException and that
        // reaches the caller.
        if (!f.exists()) {
            f.mkdirs();

            // keep the media scanner out of the cache
            File noMedia = new File(f, ".nomedia");
            noMedia.createNewFile();
        }

        return f;
    }

    /**
     * Lists the entries of a cache directory.
     * @param path
     */
    public static String[] getItemList(String path){
        // A null path lists the cache root: "" becomes "/" and resolves to "magazine_cache/". A
        // path such as "a" becomes "/a".
        String strPath = "";
        if (path != null)
            strPath += "/" + path;

        File file = getCurrentPortalCacheFileOrDirectory(strPath);
        // File.list returns null when the directory is missing or is not a directory, so callers
        // must handle null.
        return file.list();
    }

    /**
     * Derives a cache file name from a URL (its MD5).
     * @param url
     * @return
     */
    public static String getFilenameFromURL(String url){
    	// The same URL always gives the same name, so a cached file can be found again by hashing
    	// its URL once more.
    	return Utils.md5String(url);
    }

    // POSTs the form parameters and returns the whole response body as bytes only on a 200 reply.
    // Any other status, or an IOException, is logged and returns null.
    public static byte[] httpload(String url, ArrayList<BasicNameValuePair> param) {
        HttpPost postMethod = new HttpPost(url);
        HttpEntity entity = null;
        byte[] ret = null;

        try {
            // With null params the POST is sent with no body. Otherwise the pairs are form-encoded
            // as UTF-8.
            if (param != null)
                postMethod.setEntity(new UrlEncodedFormEntity(param, "utf-8"));

            HttpResponse response = HttpManager.execute(postMethod);
            // Taken whatever the status, so the finally below releases the shared client's
            // connection after an error reply too.
            entity = response.getEntity();
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                InputStream in = null;
                ByteArrayOutputStream out = null;
                OutputStream localOut = null;

                try {
                    in = entity.getContent();
                    out = new ByteArrayOutputStream();
                    localOut = new BufferedOutputStream(out, 4096);
                    IOUtilities.copy(in, localOut);
                    // The flush is needed before toByteArray, or up to 4096 bytes would stay in
                    // the BufferedOutputStream and be missing from the result.
                    localOut.flush();
                    ret = out.toByteArray();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Could not load data from " + url, e);
                } finally {
                    IOUtilities.closeStream(in);
                    IOUtilities.closeStream(localOut);
                }
            } else{
                Log.i(LOG_TAG, "access url=" + url + " fail, status Code=" +response.getStatusLine().getStatusCode());
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not load data from " + url, e);
        } finally {
            if (entity != null) {
                try {
                    // Draining the rest of the body here frees the connection for later requests,
                    // including after a failed copy or a non-200 status.
                    entity.consumeContent();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Could not load data from " + url, e);
                }
            }
        }

        return ret;
    }

    /**
     * Resumes a download, appending to the partial ".tmp" file.<br/>
     * @param urlString
     * @param cacheName
     * @param fileName
     * @param handler
     * @return True if success; false otherwise.
     */
    public static boolean resumeSaveURLtoFile(String urlString, String cacheName, String fileName, IOUtilities.MessageHandler handler) {
        // If the cache directory cannot be created, false is returned without a log line.
        File dir = null;
        try{
            dir = ensureCache(cacheName);
        }catch (IOException e) {
            return false;
        }

        File safeFile = new File(dir, fileName + ".tmp");
        // The size of the partial file sets the resume offset. A missing .tmp has length 0, so the
        // request asks for "bytes=0-", which is the whole resource. A 1000-byte partial asks for
        // "bytes=1000-".
        long fileLength = safeFile.length();

        HttpGet httpGet = new HttpGet(urlString);
        httpGet.setHeader("Range", "bytes=" + fileLength +"-");
        HttpEntity entity = null;
        HttpResponse response = null;

        InputStream in = null;
        try {
            response = HttpManager.execute(httpGet);
            // Released in the finally below whatever the status.
            entity = response.getEntity();

            int responseCode = response.getStatusLine().getStatusCode();

            //redirect
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
                Header [] header = response.getHeaders("Location");
                if (header != null && header.length != 0 )
                    return resumeSaveURLtoFile(header[header.length - 1].getValue(), cacheName, fileName, handler);
                else
                    return false;
            }
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND){
                Log.i(LOG_TAG, "on resume, 404 not found, Could not save file " + fileName + " from " + urlString);
                return false;
            }
            // Any other status, such as 416, returns false and leaves the .tmp file as it is.
            if (responseCode == HttpStatus.SC_OK || responseCode == HttpStatus.SC_PARTIAL_CONTENT) {

                FileOutputStream localOut = null;
                try {
                    in = entity.getContent();
                    // A 206 body is appended so new bytes continue the partial file; a 200 body
                    // holds the whole resource and replaces it.
                    if (responseCode == HttpStatus.SC_OK)
                        fileLength = 0;
                    localOut = new FileOutputStream(safeFile, responseCode == HttpStatus.SC_PARTIAL_CONTENT);

                    if (handler != null) {
                        // Message code 100 carries the expected final size in its first int. For
                        // example, an offset of 1000 plus a 206 body of 500 gives 1500, and
                        // progress is then counted from 1000. Both values are cast to int.
                        handler.sendMessage(handler.obtainMessage(100,
                                (int)fileLength + (int)entity.getContentLength(), 0));
                        IOUtilities.copyStreamToFileNSendMesg(in, localOut, (int)fileLength, handler);
                    }
                    else {
                        IOUtilities.copy(in, localOut);
                    }
                    localOut.flush();

                    File finalFile = new File(dir, fileName);
                    // The rename happens only after a full copy and flush, so a reader of fileName
                    // never sees half a file. After an IOException the .tmp file stays for the
                    // next resume.
                    safeFile.renameTo(finalFile);
                } catch (IOException e1) {
                    Log.e(LOG_TAG, "on resume, (e1) Could not save file " + fileName + " from " + urlString, e1);
                    return false;
                }
                finally {
                    IOUtilities.closeStream(in);
                    IOUtilities.closeStream(localOut);
                }
            } else {
                return false;
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "on resume, (e2) Could not save file " + fileName + " from " + urlString, e);
            return false;
        } finally {
            if (entity != null) {
                try {
                    // A failure here returns false even after a successful copy, because a return
                    // in finally replaces the result of the try.
                    entity.consumeContent();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "on resume, Could not save file" + fileName + " from " + urlString, e);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Save a URL to a given location
     * @param urlString URL to load
     * @param cacheName The cache name to save the data to
     * @param fileName The name to store the data in
     * @return True if success; false otherwise.
     */
    public static boolean saveURLtoFile(String urlString, String cacheName, String fileName, IOUtilities.MessageHandler handler) {
        File dir = null;
        try{
            // Downloads the whole resource with no Range header, replacing any earlier .tmp file,
            // and sends progress to the handler when one is given.
            dir = ensureCache(cacheName);
        }catch (IOException e) {
            Log.e(LOG_TAG, "on saveURLtoFile, (e0) Could not save file " + fileName + " from " + urlString, e);
            return false;
        }

        HttpGet httpGet = new HttpGet(urlString);
        HttpEntity entity = null;
        HttpResponse response = null;

        InputStream in = null;
        try {
            response = HttpManager.execute(httpGet);
            // Taken whatever the status, so the finally below releases the shared client's
            // connection after an error reply too.
            entity = response.getEntity();
            // The empty branch lets a 200 reply fall through to the copy below. Every other status
            // either redirects or returns false.
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            }else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
                Header [] header = response.getHeaders("Location");
                if (header != null && header.length != 0 )
                    return saveURLtoFile(header[header.length - 1].getValue(), cacheName, fileName, handler);
                else
                    return false;
            }else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                Log.i(LOG_TAG, "on download, 404 not found, Could not save file " + fileName + " from " + urlString);
                return false;
            }else {
                return false;
            }


            File safeFile = new File(dir, fileName + ".tmp");

            FileOutputStream localOut = null;

            try {
                in = entity.getContent();
                // The stream opens without append, so an earlier partial .tmp is truncated rather
                // than continued.
                localOut = new FileOutputStream(safeFile);
                if (handler != null) {
                    // Message code 100 carries the body length, and copying reports progress from
                    // offset 0. An unknown length arrives here as the value getContentLength
                    // gives.
                    handler.sendMessage(handler.obtainMessage(100, (int)entity.getContentLength(), 0));
                    IOUtilities.copyStreamToFileNSendMesg(in, localOut, 0, handler);
                }
                else {
                    IOUtilities.copy(in, localOut);
                }
                localOut.flush();

                File finalFile = new File(dir, fileName);
                // The final name appears only after the whole body is on disk. A failed copy
                // leaves only the .tmp file.
                safeFile.renameTo(finalFile);
            } catch (IOException e1) {
                Log.e(LOG_TAG, "on download, (e1) Could not save file " + fileName + " from " + urlString, e1);
                return false;
            } finally {
                IOUtilities.closeStream(in);
                IOUtilities.closeStream(localOut);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "on download, (e2) Could not save file " + fileName + " from " + urlString, e);
            return false;
        } finally {
            if (entity != null)  {
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "on download, (f) Could not save file" + fileName + " from " + urlString, e);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Get an InputStream for a file within the cache
     * @param cacheName The cache name
     * @param fileName The file name
     * @return An InputStream for the file
     * @throws FileNotFoundException
     */
    public static InputStream getInputStream(String cacheName, String fileName) throws FileNotFoundException {
        // Obtain the cache directory
        File dir = getCurrentPortalCacheFileOrDirectory(cacheName);
        // Nothing is created here, so a missing directory or file throws FileNotFoundException to
        // the caller.
        File file = new File(dir, fileName);

        FileInputStream fis = new FileInputStream(file);
        return fis;
    }

    public static boolean copyfile(String sourceDir, String sourceFileName, String targetDir, String targetFileName)
    {
        // Any exception, such as a missing source or an unwritable target, is logged and turns the
        // result into false. The target is opened through getOutputStream, so the first directory
        // in targetFileName is created first.
        boolean bCopyFileSucceed = true;

        InputStream is = null;
        OutputStream os = null;
        try {
            is = ImportUtilities.getInputStream(sourceDir, sourceFileName);
            os = ImportUtilities.getOutputStream(targetDir, targetFileName);

            IOUtilities.copy(is, os);
            os.flush();

            is.close();
            os.close();
        }
        catch (Exception e) {
            Log.i("copyfile", "Exception on copyfile:" + e.getMessage());
            bCopyFileSucceed = false;
        } finally {
            // These closes also run when the copy fails partway through, so neither stream stays
            // open.
            IOUtilities.closeStream(os);
            IOUtilities.closeStream(is);
        }

        return bCopyFileSucceed;
    }

    /**
     *
     * @param cacheName
     * @param fileName may contain a sub directory
     * @return
     * @throws FileNotFoundException
     */
    public static OutputStream getOutputStream(String cacheName, String fileName) throws FileNotFoundException {
    	// Only the part before the first slash is created. For example, "pages/p1.png" in "books"
    	// ensures "books/pages", while "a/b/c.png" ensures only "books/a", so "b" must already
    	// exist.
    	int indexOfSlash = fileName.indexOf("/");
    	try {
	    	if (indexOfSlash != -1) { // create the sub directory the file goes into
	    		String subDir = fileName.substring(0, indexOfSlash);
	    		ensureCache(cacheName + (subDir.startsWith("/") ? "" : "/") + subDir);
	    	} else
	    		ensureCache(cacheName);
    	} catch (IOException e) {
    		// A failure to create the directory is only logged. The FileOutputStream below then
    		// throws FileNotFoundException if the directory is missing.
    		Log.i("getFileOutputStream", "Exception on ensureCache:" + e.getMessage());
    	}

        // Obtain the cache directory
        File dir = getCurrentPortalCacheFileOrDirectory(cacheName);
        File file = new File(dir, fileName);

        FileOutputStream fos = new FileOutputStream(file);
        return fos;
    }

    public static boolean checkExist(String cacheName, String fileName)
    {
        // Obtain the cache directory
        File file = getCurrentPortalCacheFileOrDirectory(cacheName+"/"+fileName);
        // The names are joined with "/", so fileName may name a subdirectory or a file.
        return file.exists();
    }

    public static boolean unzipFile(String cacheName, String sourceFileName)
    {
        File file = getCurrentPortalCacheFileOrDirectory(cacheName);
        file = new File(file, sourceFileName);
        // Entries are extracted into the zip's own directory. For example, "books/issue.zip"
        // unpacks into "magazine_cache/books/".
        String outpathDir = file.getParent() + "/";

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            // The separator is added so that a sibling such as "books2" does not pass the prefix
            // test for "books".
            String canonicalOutDir = new File(outpathDir).getCanonicalPath() + File.separator;

            for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements();)
            {
                ZipEntry entry = (ZipEntry) entries.nextElement();

                String zipEntryName = entry.getName();
                InputStream in = null;
                OutputStream out = null;

                // skip entries that would land outside the target directory
                if (!new File(outpathDir, zipEntryName).getCanonicalPath().startsWith(canonicalOutDir))
                    continue;

                if (entry.isDirectory())
                {
                    createDir(new File(outpathDir, zipEntryName));
                }
                else
                {
                    // make sure the parent directory exists
                    File outFile = new File(outpathDir, zipEntryName);
                    if (!outFile.getParentFile().exists())
                    {

                        // createDir throws RuntimeException when mkdirs fails. Neither catch below
                        // handles it, so it leaves this method, after the finally has closed the
                        // zip.
                        createDir(outFile.getParentFile());
                    }

                    in = new BufferedInputStream(zipFile.getInputStream(entry), 4096);
                    out = new BufferedOutputStream(new FileOutputStream(outFile), 4096);
                    try {
                        IOUtilities.copy(in, out);
                    } finally {
                        // Both streams are closed after every entry, even if the copy throws, so
                        // one handle per entry is never left open.
                        out.close();
                        in.close();
                    }
                }
            }
        }
        catch (ZipException e1) {
            e1.printStackTrace();
            return false;
        }
        catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }
        finally {
            IOUtilities.closeStream(zipFile);
        }
        // Returns true even when some entries were skipped by the directory test.
        return true;
    }

    public static void createDir(File dir)
    {
        // This returns early for any existing path, even when that path is a plain file.
        if (dir.exists())
            return;

        if (!dir.mkdirs())
            throw new RuntimeException("Can not create dir " + dir);
    }

    public static void removeDir(File dir)
    {
        if (!dir.exists())
            return;

        // File.delete removes only an empty directory, so a directory that still has contents
        // throws RuntimeException. The remove method below deletes recursively instead.
        if (!dir.delete())
            throw new RuntimeException("Can not create dir " + dir);
    }

    public static void remove(File file)
  {
    // Deletes depth-first: the files and subdirectories of a directory are removed before the
    // directory itself.
    if (file.isDirectory())
    {
      String[] children = file.list();
      // File.list returns null on an I/O error. In that case nothing is deleted and nothing is
      // logged.
      if (children == null) {
        return ;
      }
      for (int i = 0; i < children.length; i++) {
        String fileName = children[i];

        File child = new File(file, fileName);
        if (child.isDirectory())
        {
          remove(child);
        }
        else
        {
          boolean success = child.delete();
          if (!success)
          {
            Log.i("removeDir", "Unable to delete file " + child.getAbsolutePath());
          }
        }

      }

      // This can fail when a child could not be deleted above, and that failure is only logged.
      boolean success = file.delete();
      if (!success)
        Log.i("removeDir", "Unable to delete file " + file.getAbsolutePath());
    }
    else
    {
      // The result of delete is ignored, so a missing file or a failed delete goes unnoticed here.
      file.delete();
    }
  }

    public static FileOutputStream getFileOutputStream(String cacheName, String fileName) throws Exception
    {
    	// Prepares directories the same way as getOutputStream, only the first path segment of
    	// fileName, but returns the concrete FileOutputStream type.
    	int indexOfSlash = fileName.indexOf("/");
    	try{
    		if (indexOfSlash != -1) {// create the sub directory the file goes into
    			String subDir = fileName.substring(0, indexOfSlash);
    			ensureCache(cacheName + (subDir.startsWith("/") ? "" : "/") + subDir);
    		}
    		else
    			ensureCache(cacheName);
    	} catch (IOException e) {
    		Log.i("getFileOutputStream", "Exception on ensureCache:" + e.getMessage());
    	}

        File file = getCurrentPortalCacheFileOrDirectory(cacheName);
        file = new File(file, fileName);
        return new FileOutputStream(file);
    }

    /**
     * Returns the last modification time of a cached file.
     * @param cacheName
     * @param fileName
     */
    public static long getLastModifiedTime(String cacheName, String fileName){
        File file = getCurrentPortalCacheFileOrDirectory(cacheName + "/" + fileName);
        // File.lastModified returns 0 when the file does not exist, so 0 also stands for a missing
        // file.
        return file.lastModified();
    }

    public static boolean saveURLtoFile(String urlString, String cacheName, String fileName) {
    	File dir = null;
    	try{
    		// Follows the same flow as the four-argument saveURLtoFile without progress messages,
    		// and its outer catch handles any Exception, not just IOException.
    		dir = ensureCache(cacheName);
    	}catch (IOException e) {
    		Log.e(LOG_TAG, "on saveURLtoFile, (e0) Could not save file " + fileName + " from " + urlString, e);
    		return false;
    	}

    	HttpGet httpGet = new HttpGet(urlString);
    	HttpEntity entity = null;
    	HttpResponse response = null;

    	InputStream in = null;
    	try {
    		response = HttpManager.execute(httpGet);
    		entity = response.getEntity();
    		// The empty branch lets a 200 reply fall through to the copy. A 302 recurses with the
    		// last Location header.
    		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
    		}else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
    			Header [] header = response.getHeaders("Location");
    			if (header != null && header.length != 0 )
    				return saveURLtoFile(header[header.length - 1].getValue(), cacheName, fileName);
    			else
    				return false;
    		}else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
    			Log.i(LOG_TAG, "on download, 404 not found, Could not save file " + fileName + " from " + urlString);
    			return false;
    		}else {
    			return false;
    		}

    		File safeFile = new File(dir, fileName + ".tmp");

    		FileOutputStream localOut = null;

    		try {
    			in = entity.getContent();
    			localOut = new FileOutputStream(safeFile);
    			IOUtilities.copy(in, localOut);
    			localOut.flush();

    			File finalFile = new File(dir, fileName);
    			// As in the other download methods, the final name appears only after the copy has
    			// been flushed.
    			safeFile.renameTo(finalFile);
    		} catch (IOException e1) {
    			Log.e(LOG_TAG, "on download, (e1) Could not save file " + fileName + " from " + urlString, e1);
    			return false;
    		} finally {
    			IOUtilities.closeStream(in);
    			IOUtilities.closeStream(localOut);
    		}
    	} catch (Exception e) {
    		Log.e(LOG_TAG, "on download, (e2) Could not save file " + fileName + " from " + urlString, e);
    		return false;
    	} finally {
    		if (entity != null)  {
    			try {
    				entity.consumeContent();
    			} catch (IOException e) {
    				Log.e(LOG_TAG, "on download, (f) Could not save file" + fileName + " from " + urlString, e);
    				return false;
    			}
    		}
    	}

    	return true;
    }

}
