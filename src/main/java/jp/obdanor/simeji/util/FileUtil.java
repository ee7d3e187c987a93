package jp.obdanor.simeji.util;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers: sizes, deletion, copying, text files and unzipping skins into the skin directory.
 */
public class FileUtil {

    /** Step by which the skin-folder size limit is raised. */
    public static final long BLOCK_SIZE = 10L * 1024 * 1024;

    /** Default size limit of the skin folder. */
    public static final long MIN_THRESHOLD_VALUE = 50L * 1024 * 1024;

    /** Size in bytes of a file, or of all files under a directory. */
    public static long getFileSize(String path) {
        return getFileSize(new File(path));
    }

    private static long getFileSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** Names of the entries of a directory; empty when it has none. */
    public static List<String> getFileName(String dir) {
        List<String> names = new ArrayList<String>();
        String[] list = new File(dir).list();
        if (list != null) {
            for (String name : list) {
                names.add(name);
            }
        }
        return names;
    }

    public static void delete(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    /** Deletes a file, or a directory with everything in it. */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }

    /** Creates the file, and its missing parent directories, if it does not exist. */
    public static void ensureFileExist(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Writes the stream to the path and closes it; returns the file, or null on failure. */
    public static File write2SDFromInput(String path, InputStream input) {
        OutputStream output = null;
        try {
            ensureFileExist(path);
            output = new FileOutputStream(path);
            copy(input, output);
            return new File(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(output);
            closeQuietly(input);
        }
    }

    public static void copyFile(String from, String to) throws IOException {
        ensureFileExist(to);
        InputStream in = new FileInputStream(from);
        OutputStream out = null;
        try {
            out = new FileOutputStream(to);
            copy(in, out);
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    /** Writes the text (UTF-8) to the path, replacing its content. */
    public static void saveText(String text, String path) {
        OutputStream out = null;
        try {
            ensureFileExist(path);
            out = new FileOutputStream(path);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /** The text (UTF-8) of the file, or null if it can't be read. */
    public static String read(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try {
            return readFileContent(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Reads the whole reader and closes it. */
    public static String readFileContent(Reader reader) throws IOException {
        BufferedReader br = new BufferedReader(reader);
        try {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = br.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        } finally {
            closeQuietly(br);
        }
    }

    public static boolean isGif(String path) {
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    /** Extracts every entry of the zip below the directory. */
    public static void unZip(String zipPath, String destDir) throws IOException {
        unZip(zipPath, new File(destDir), null);
    }

    /**
     * Unzips a skin group (one folder per skin) into the skin directory. True when at least one
     * entry was extracted.
     */
    public static boolean unZipForSkinGroup(String zipPath) throws IOException {
        return unZip(zipPath, ExternalStrageUtil.createSkinDir(), null) > 0;
    }

    /**
     * Unzips one skin into the skin directory. Entries at the top of the zip go into a folder named
     * after the zip (the skin id), so each skin keeps its own folder.
     */
    public static boolean unZipForSkin(String zipPath) throws IOException {
        String name = new File(zipPath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return unZip(zipPath, ExternalStrageUtil.createSkinDir(), name) > 0;
    }

    private static int unZip(String zipPath, File destDir, String topFolder) throws IOException {
        String base = destDir.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
        int count = 0;
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String name = entry.getName();
                if (topFolder != null && name.indexOf('/') < 0) {
                    name = topFolder + "/" + name;
                }
                File target = new File(destDir, name);
                // entries that would land outside the target directory are skipped
                if (!target.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(zis, out);
                } finally {
                    out.close();
                }
                count++;
            }
        } finally {
            closeQuietly(zis);
        }
        return count;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
