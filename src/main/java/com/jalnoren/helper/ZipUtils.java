/*
 * Extracts a zip file by streaming its entries one after another with ZipInputStream and writing
 * each file under destDir, reusing one 8 KB buffer for every copy. Errors propagate as IOException
 * once the open streams are closed.
 */
package com.jalnoren.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Describe:zip 解压。
 */
public class ZipUtils {

    /**
     * Unpacks every entry of the zip into destDir, creating folders as needed.
     */
    public static void unzip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        dest.mkdirs();
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Archives may hold files without separate directory entries, so the parent
                // folders are made here.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    copy(zin, os, buffer);
                } finally {
                    os.close();
                }
            }
        } finally {
            zin.close();
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        // read on the zip stream ends at the close of the current entry, so each copy writes
        // exactly one file.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
