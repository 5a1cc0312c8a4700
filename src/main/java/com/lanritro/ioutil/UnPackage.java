/*
 * Extracts a zip archive into an output directory on a worker thread, reporting progress through
 * an optional message handler, and saves a downscaled JPEG copy of each extracted file under a
 * "source" prefix into a separate cache directory. run() visits entries in order, honouring the
 * global canUnzip pause flag and the handler's cancel and pause queries, and resolveEntryFile
 * checks every entry path before writing. Decoding uses one static BitmapFactory.Options that the
 * constructor reconfigures.
 */
package com.lanritro.ioutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lanritro.content.ContentStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnPackage implements Runnable {
	/**
	 * Every running extraction checks this before each entry and sleeps while it is false;
	 * volatile makes a write from another thread visible.
	 */
	public static volatile boolean canUnzip = true;
	public void log(String msg, Exception e) {
		if (e != null)
			Log.i("unzip", msg, e);
		else
			Log.i("unzip", msg);
	}
	
	/**
	 * Every call shares this object, and decoding writes outWidth and outHeight back into it, so
	 * generateFastCacheFiles is synchronized.
	 */
	final static BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * The shorter screen side is the width limit and the longer side is TARGET_HEIGHT: a 1080x1920
	 * screen gives 1080 and 1920 in either orientation.
	 */
	public static int TARGET_WIDTH = ContentStore.mScreenWidth < ContentStore.mScreenHeight ? ContentStore.mScreenWidth
			: ContentStore.mScreenHeight;
	public static int TARGET_HEIGHT = ContentStore.mScreenWidth > ContentStore.mScreenHeight ? ContentStore.mScreenWidth
			: ContentStore.mScreenHeight;
	
	public UnPackage(File archive, String outputDir, IOUtilities.MessageHandler mesgHandler, String fastCacheDir,
			boolean isWidthResized, int resizeFactor) {
		this.archive = archive;
		this.outputDir = outputDir;
		this.mesgHandler = mesgHandler;
		this.fastCacheDir = fastCacheDir;
		this.byWidth = isWidthResized;
		this.targetValue = resizeFactor;
		
		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[16 * 1024];
		options.inScaled = true;
		// inSampleSize 2 halves each dimension while decoding, so a 4000x3000 image decodes to
		// about 2000x1500.
		options.inSampleSize = 2;
	}

	File archive;
	String outputDir;
	IOUtilities.MessageHandler mesgHandler;
	String fastCacheDir;
	boolean byWidth;
	int targetValue;


	@Override
	public void run() {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(archive);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			if (mesgHandler != null) { // inform the listener on the upzip progress
				// Code 400 carries the entry count, directories included, in arg1.
				mesgHandler.sendMessage(mesgHandler.obtainMessage(400, zipFile.size(), 0)); // total number of entry in zip file
			}
			// Removes a leftover is_first_opened entry before extracting; outputDir is joined by
			// plain concatenation here and below, so it must end with a separator.
			if (ImportUtilities.checkExist(outputDir, "is_first_opened"))
				ImportUtilities.removeDir(ImportUtilities.getCurrentPortalCacheFileOrDirectory(outputDir + "is_first_opened"));
			while (entries.hasMoreElements()) { // unzip
				ZipEntry entry = entries.nextElement();
				
				// wait while unzipping is suspended
				while (!canUnzip) {
					try {
						// Re-checks canUnzip every 15000 ms; an interrupt is only printed.
						Thread.sleep(0x3a98);
					} catch (InterruptedException interruptedexception) {
						interruptedexception.printStackTrace();
					}
				}
				if (mesgHandler != null) {
					boolean isCancel = mesgHandler.isCancel();
					// Cancel reports code 600 with no text; pause returns silently and keeps what
					// is already written.
					if (isCancel) {
						mesgHandler.sendMessage(mesgHandler.obtainMessage(
								600, null));
						return;
					}
					if (mesgHandler.isPause()) {
						return;
					}

					// entry.getName()= file name
					mesgHandler.sendMessage(mesgHandler.obtainMessage(
							450, "Extracting "
									+ entry.getName()));

				}
				unzipEntry(zipFile, entry, outputDir);
				
				// Runs after unzipEntry because the cache copy is decoded from the extracted file;
				// a missing file throws and ends the run through the catch below.
				if(entry.getName().startsWith("source") && !entry.isDirectory() && fastCacheDir != null) {
					String entryName = entry.getName();
					generateFastCacheFiles(outputDir, fastCacheDir, entryName);
				}
			}

			if (mesgHandler != null)
				mesgHandler.sendMessage(mesgHandler.obtainMessage(500));

		} catch (Exception e) {
			// Any failure, including an entry outside the output directory or a directory that
			// cannot be created, ends extraction with code 600.
			e.printStackTrace();
			if (mesgHandler != null) {
				mesgHandler.sendMessage(mesgHandler.obtainMessage(
						600,
						"I am sorry but we are not about to unzip  the downloaded file.\nPlease try again.\n"));
			}

		} finally {
			IOUtilities.closeStream(zipFile);
		}

	}
	
	public static synchronized void generateFastCacheFiles(String basePath, String cacheBasePath, String entryName) throws FileNotFoundException {
		File src = new File(basePath + entryName);
		Log.v("generate fast cache img", basePath + entryName + " is " + src.exists());
		FileInputStream fin = new FileInputStream(src);
		Bitmap bitmap = BitmapFactory.decodeStream(fin, null, options);
		IOUtilities.closeStream(fin);
		Bitmap mBitmap = null;
		if (bitmap != null) { // resize
			int w = options.outWidth;
			int h = options.outHeight;
			if (options.outWidth > TARGET_WIDTH
					|| options.outHeight > TARGET_HEIGHT) {
				// The larger overshoot ratio makes both sides fit: 2000x1500 against 1080x1920
				// gives 1.85 and 0.78, so the image becomes 1080x810.
				float ratio = Math.max(
						(float) options.outWidth / TARGET_WIDTH,
						(float) options.outHeight / TARGET_HEIGHT);
				w = (int) (w / ratio);
				h = (int) (h / ratio);
			}
			mBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
		}
		// compress to output
		if (mBitmap == null) {
			// decodeStream returns null for data it cannot read as an image, so such files are
			// only logged.
			Log.v("error decode ", "maybe not an image file " + src, null);
		} else {
			saveFastcacheBitmap(cacheBasePath, entryName, mBitmap);
			mBitmap.recycle();
		}
	}

	private void unzipEntry(ZipFile zipfile, ZipEntry zipentry,
			String outputDirectory) throws IOException {
		if (zipentry.isDirectory()) {
			File outputDir = resolveEntryFile(outputDirectory, zipentry.getName());
			createDir(outputDir);
			return;
		}

		String zipname = zipentry.getName();

		File outputFile = resolveEntryFile(outputDirectory, zipname);
		if (!outputFile.getParentFile().exists()) {
			createDir(outputFile.getParentFile());
		}
		BufferedInputStream inputStream = new BufferedInputStream(zipfile
				.getInputStream(zipentry),
				4096);
		BufferedOutputStream outputStream = new BufferedOutputStream(
				new FileOutputStream(outputFile),
				4096);

		try {
			IOUtilities.copy(inputStream, outputStream);
		} finally {
			outputStream.close();
			inputStream.close();
		}
	}

	/**
	 * Canonicalising resolves ".." and links, so a name like "../x.png" lands outside
	 * outputDirectory and throws. The separator on the prefix stops a sibling like /data/out2 from
	 * passing as inside /data/out.
	 */
	private static File resolveEntryFile(String outputDirectory, String name) throws IOException {
		String basePath = new File(outputDirectory, "").getCanonicalPath();
		File target = new File(outputDirectory, name);
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target dir: " + name);
		}
		return target;
	}

	/**
	 * A failed mkdirs throws a RuntimeException, which run() reports as a failed unzip.
	 */
	private void createDir(File dir) {
		if (dir.exists()) {
			return;
		}
		if (!dir.mkdirs()) {
			throw new RuntimeException("Can not create dir " + dir);
		}
	}
	
	/**
	 * Returns false if the cache directory cannot be ensured or the write throws. For a nested
	 * name such as "source/a/b.png", the folder is created first.
	 */
	public static boolean saveFastcacheBitmap(String basePath, String name,
			Bitmap bitmap) {
		File cacheDir;
		FileOutputStream fos = null;
		try {
			cacheDir = ImportUtilities.ensureCache(basePath);
		} catch (IOException e) {
			return false;
		}
		if (name.indexOf("/") != -1) {
			File dir = new File(cacheDir + "/"
					+ name.substring(0, name.lastIndexOf("/")));
			dir.mkdirs();
		}
		File cache = new File(cacheDir, name);

		try {
			fos = new FileOutputStream(cache);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
			return true;
		} catch (Exception e) {
			Log.i("saveFastcaheBitmap", "Exception on write " + cache.toString() + e.toString());
		} finally {
			IOUtilities.closeStream(fos);
		}
		return false;
	}
}
