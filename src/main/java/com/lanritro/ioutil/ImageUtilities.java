/*
 * Loads images over HTTP into bitmaps and rewrites stored images at a new size. httpload issues a
 * GET, optionally with a cookie header, and decodes only a 200 response body, buffering it fully
 * in memory first. copyAndResizeImage reads an image through ImportUtilities, scales it and writes
 * it back through ImportUtilities as JPEG. Both report failure by return value (null or false)
 * rather than by throwing, and log or print the cause.
 */
package com.lanritro.ioutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Utility class to help extract and manipulate images.
 */
public class ImageUtilities
{
    private static final boolean FLAG_DECODE_BITMAP_WITH_SKIA = false;

    private static final String LOG_TAG = "ImageUtilities";

    /**
     * Load an image specified by the given URL.
     *
     * @param url
     *            The URL of the image.
     *
     */
    public static Bitmap httpload(final String url, final String cookie)
    {
        // Returns null when the status is not 200, on an I/O error, or when the bytes do not
        // decode into an image.
        final HttpGet httpGet = new HttpGet(url);
        if (cookie != null)
        {
        	httpGet.setHeader("cookie", cookie);
        }
        HttpEntity entity = null;
        Bitmap bitmap = null;
        try
        {
            final HttpResponse response = HttpManager.execute(httpGet);
            entity = response.getEntity();
            if(response.getStatusLine().getStatusCode() == 200) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = entity.getContent();
                    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    out = new BufferedOutputStream(bytes, 4096);
                    IOUtilities.copy(in, out);
                    // The buffered stream can hold up to 4096 bytes not yet passed to the byte
                    // array, so it must be flushed before toByteArray or the tail of the image
                    // would be lost.
                    out.flush();
                    final byte[] bitmapBytes = bytes.toByteArray();
                    bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
                } catch (IOException e) {
                    android.util.Log.e(LOG_TAG, "Could not load image from " + url, e);
                } finally {
                    IOUtilities.closeStream(in);
                    IOUtilities.closeStream(out);
                }
            }
        }
        catch (final IOException e)
        {
            android.util.Log.e(LOG_TAG, "Could not load image from " + url, e);
        }
        finally
        {
            // Consuming the entity finishes the response in every case, including non-200 bodies
            // that were never read.
            if (entity != null)
            {
                try
                {
                    entity.consumeContent();
                }
                catch (final IOException e)
                {
                    android.util.Log.e(LOG_TAG, "Could not load image from " + url, e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Decodes an image, scales it to the given size and writes it out as JPEG.
     *
     * @param inName
     *            The input name of the image.
     * @param outName
     *            The output name of the image.
     */
    public static boolean copyAndResizeImage(String inDirPath, String inName, String outDirPath, String outName, Integer outputWidth, Integer outputHeight) {
        // Returns false when the input cannot be opened or decoded, or the output cannot be written.
        InputStream is = null;
        OutputStream os = null;
        try {
            is = ImportUtilities.getInputStream(inDirPath, inName);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            IOUtilities.closeStream(os);
            IOUtilities.closeStream(is);
            return false;
        }

        try {
            // A stream that is not a decodable image gives null here, which ends the method with
            // false.
            Bitmap origBitmap = BitmapFactory.decodeStream(is);
            if (origBitmap == null) {
                return false;
            }
            // Scales to exactly outputWidth by outputHeight without keeping the aspect ratio, so
            // 800x600 becomes a stretched 100x100, with filtering off. Both Integers are unboxed
            // here, so they must not be null.
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(origBitmap, outputWidth, outputHeight, false);
            try {
                os = ImportUtilities.getOutputStream(outDirPath, outName);
                // Always writes JPEG at quality 100, whatever the input format was.
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();
                // The bitmaps are recycled only after a successful write.
                origBitmap.recycle();
                resizedBitmap.recycle();
            } catch (Exception e2) {
                e2.printStackTrace();
                return false;
            }
        }finally{
            // Runs on every exit after the input opens, including the early false returns, so the
            // input stream is closed even when decoding or writing fails.
            IOUtilities.closeStream(os);
            IOUtilities.closeStream(is);
        }
        return true;
    }
}
