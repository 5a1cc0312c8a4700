/*
 * Static helpers over java.io for package folders: existence checks, creating and recursively
 * deleting folders, a gallery-hiding tag file, reading a text file, taking a file extension,
 * extracting a zip into a folder and renaming. None of them keeps state. readXmlFile and unzip
 * throw IOException; the rest report problems by return value or ignore them.
 */
package com.dorbefen.hktdcfair.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File and folder helpers for downloaded fair packages and message attachments.
 */
public class DORBEFENFairFileOperationUtils {

    public static boolean checkPathExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean checkIsFolder(String path) {
        return path != null && new File(path).isDirectory();
    }

    /** Creates the folder (and its parents) when missing. */
    public static void dirChecker(String dir) {
        File folder = new File(dir);
        if (!folder.isDirectory()) {
            // The result of mkdirs is not checked, so callers see no error if the folder could not
            // be made.
            folder.mkdirs();
        }
    }

    public static void deleteFileOrDirectory(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because a folder must be empty before it can be deleted;
        // listFiles gives null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDirectory(child);
            }
        }
        file.delete();
    }

    /** Puts a ".nomedia" file in the folder so the gallery skips it. */
    public static void createNoMediaTagFile(String dir) {
        dirChecker(dir);
        File noMedia = new File(dir, ".nomedia");
        try {
            if (!noMedia.exists()) {
                noMedia.createNewFile();
            }
        } catch (IOException e) {
            // the folder is still usable without the tag
        }
    }

    public static StringBuilder readXmlFile(String path) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, gets '\n', so "\r\n" endings come back as '\n'.
                builder.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return builder;
    }

    /** The extension without the dot, "" when there is none. */
    public static String getExtensionFromString(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // "a.pdf" gives "pdf"; "a." and "readme" give ""; ".nomedia" gives "nomedia".
        return dot < 0 || dot == fileName.length() - 1 ? "" : fileName.substring(dot + 1);
    }

    public static void unzip(String zipPath, String destDir) throws IOException {
        dirChecker(destDir);
        // The canonical form resolves ".." and links, so it can be compared with each entry's
        // resolved path.
        String destCanonical = new File(destDir).getCanonicalPath();
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                // The trailing separator stops a sibling such as "/x/pkg2/f" from passing as
                // inside "/x/pkg". An entry like "../f" fails this check and stops the extraction,
                // leaving the files written so far in place.
                if (!target.getCanonicalPath().startsWith(destCanonical + File.separator) && !target.getCanonicalPath().equals(destCanonical)) {
                    throw new IOException("Zip entry outside the destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Entries may arrive without their folder entries, so the parent folders are
                    // made here.
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int read;
                        // read on the ZipInputStream returns -1 at the end of the current entry,
                        // not at the end of the whole archive.
                        while ((read = zip.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                    }
                }
                zip.closeEntry();
            }
        } finally {
            zip.close();
        }
    }

    public static boolean renameFolderName(String from, String to) {
        File source = new File(from);
        // False when the source is missing or when renameTo fails.
        return source.exists() && source.renameTo(new File(to));
    }
}
