// Stand-in for the APK expansion zip library (not served on Maven Central): reads one entry of an
// obb zip with java.util.zip.
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    private final ZipFile zipFile;

    public ZipResourceFile(String zipPath) throws IOException {
        zipFile = new ZipFile(zipPath);
    }

    public InputStream getInputStream(String entryName) throws IOException {
        ZipEntry entry = zipFile.getEntry(entryName);
        return entry == null ? null : zipFile.getInputStream(entry);
    }
}
