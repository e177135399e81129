package com.altenex.myfinances.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Appends the extension (given with its dot, e.g. ".csv") unless the name already ends with it.
     */
    public static String addExtensionIfNeeded(String fileName, String extension) {
        // The comparison ignores case, so "data.CSV" with ".csv" comes back unchanged, while
        // "data" gives "data.csv".
        if (fileName.toLowerCase().endsWith(extension.toLowerCase())) {
            return fileName;
        }
        return fileName + extension;
    }

    /**
     * Where backups and exports go until the user picks another directory.
     */
    public static File getDefaultBackupsDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
    }

    /**
     * Copies the content of source over destination.
     */
    public static void copyFile(File source, File destination) throws IOException {
        // Both streams are closed even if a read or write throws; the destination may then hold
        // only part of the data.
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int length;
            // The loop stops at end of stream, where read returns -1.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }
}
