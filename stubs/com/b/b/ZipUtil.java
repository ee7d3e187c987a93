// Stand-in for the native crash kit's zip helper (shrunk name com.b.b.c, real name unknown):
// zipFolder(srcDir, zipPath) packs the files under a folder into one zip, with paths relative to
// that folder.
package com.b.b;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    public static void zipFolder(String srcDir, String zipPath) throws IOException {
        File root = new File(srcDir);
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            add(zos, root, "");
        } finally {
            zos.close();
        }
    }

    private static void add(ZipOutputStream zos, File file, String prefix) throws IOException {
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File child : children) {
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                add(zos, child, name + "/");
                continue;
            }
            zos.putNextEntry(new ZipEntry(name));
            InputStream in = new FileInputStream(child);
            try {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    zos.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            zos.closeEntry();
        }
    }
}
