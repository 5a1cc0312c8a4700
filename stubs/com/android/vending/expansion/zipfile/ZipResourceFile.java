// Stand-in for the APK expansion zip library's ZipResourceFile (not served by Maven Central): the
// entries of one zip file, read with java.util.zip. The file stays open while the object lives.
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    private final ZipFile mZipFile;

    public ZipResourceFile(String zipFileName) throws IOException {
        mZipFile = new ZipFile(zipFileName);
    }

    /** Returns null when the zip has no entry of that path. */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = mZipFile.getEntry(assetPath);
        return entry == null ? null : mZipFile.getInputStream(entry);
    }
}
