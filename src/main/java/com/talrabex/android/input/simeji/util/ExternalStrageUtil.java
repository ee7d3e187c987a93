/*
 * Creates and finds folders and files under the external storage root. Most helpers build on the
 * app folder that createSimejiDir makes on demand, and each create*Dir method makes one named
 * subfolder inside it. Each directory helper checks for its folder, creates it when absent and
 * returns the File whether or not creation worked, so callers may call these freely but must check
 * the result themselves. The file helpers append the given path straight to the storage root.
 * calculatePicassoDiskCacheSize sizes an image disk cache from the total size of the file system
 * that holds a given folder.
 */
package com.talrabex.android.input.simeji.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class ExternalStrageUtil {
    /**
     * 检查SD卡访问状况
     */
    public static boolean enableExternalStorage() {
        // Only the fully mounted read-write state counts; read-only media and every other state
        // give false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * SD卡存储中重新创建一个该文件
     */
    public static File recreateFileInSimeji(String name) throws IOException {
        // The name is appended to the storage root with no separator, so it must start with one:
        // "/Simeji/log.txt" gives <root>/Simeji/log.txt. The app folder is made first so that
        // names inside it have a parent.
        String root = Environment.getExternalStorageDirectory().getPath();
        File simejiRoot = new File(root + "/Simeji");
        // mkdir makes only one level and its result is ignored, so if the storage root is missing
        // the folder stays absent and createNewFile below throws IOException.
        if (!simejiRoot.isDirectory()) {
            simejiRoot.mkdir();
        }
        File fyy = new File(root + name);
        // Deleting any existing file before createNewFile leaves an empty file, so each call
        // starts the contents afresh.
        if (fyy.exists()) {
            fyy.delete();
        }
        fyy.createNewFile();
        return fyy;
    }

    public static PrintWriter getWriterInSimeji(String logFile) throws IOException {
        // Any earlier file of that name is emptied before the writer opens it; the caller owns the
        // writer and must close it so buffered text reaches the file.
        File file = recreateFileInSimeji(logFile);
        return new PrintWriter(new BufferedWriter(new FileWriter(file)));
    }

    public static File createSimejiDir() {
        String root = Environment.getExternalStorageDirectory().getPath();
        File simejiRoot = new File(root + "/Simeji");
        // isDirectory is false both when nothing exists and when a plain file has the name; in the
        // second case mkdir fails and the returned File still names that plain file.
        if (!simejiRoot.isDirectory()) {
            simejiRoot.mkdir();
        }
        return simejiRoot;
    }

    public static File createSkinDir() {
        File simejiDir = createSimejiDir();
        String skinRoot = simejiDir.getPath() + "/skins";
        File skins = new File(skinRoot);
        if (!skins.isDirectory()) {
            skins.mkdir();
        }
        return skins;
    }

    public static File createSkinTmpDir() {
        // Adding the File object to a string uses its path; mkdirs would also create the skins
        // level, though createSkinDir has already made it.
        File tmpDir = new File(createSkinDir() + File.separator + "tmp");
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        return tmpDir;
    }

    public static File createCacheDir() {
        File simejiDir = createSimejiDir();
        String cacheDirPath = simejiDir.getPath() + "/cache";
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static File createImageCacheDir() {
        File simejiDir = createSimejiDir();
        String imageCacheDirPath = simejiDir.getPath() + "/image_cache";
        File imageCacheDir = new File(imageCacheDirPath);
        if (!imageCacheDir.exists()) {
            imageCacheDir.mkdirs();
        }
        return imageCacheDir;
    }

    public static File createBannerDir() {
        File simejiDir = createSimejiDir();
        String root = simejiDir.getPath() + "/banners";
        File fyy = new File(root);
        if (!fyy.isDirectory()) {
            fyy.mkdir();
        }
        return fyy;
    }

    public static File createThemeDir() {
        File simejiDir = createSimejiDir();
        String root = simejiDir.getPath() + "/themes";
        File faliaoye = new File(root);
        if (!faliaoye.isDirectory()) {
            faliaoye.mkdir();
        }
        return faliaoye;
    }

    public static void createNomedia() {
        File simejiDir = createSimejiDir();
        if (simejiDir != null) {
            // An empty .nomedia file is the Android convention that tells the media scanner to
            // skip the folder, so images stored here stay out of galleries.
            File f = new File(simejiDir.getAbsolutePath() + "/.nomedia");
            if (f != null && !f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static File createGifDir() {
        File simejiDir = createSimejiDir();
        String gifRoot = simejiDir.getPath() + "/gif";
        File gifsDir = new File(gifRoot);
        if (!gifsDir.isDirectory()) {
            gifsDir.mkdir();
        }
        return gifsDir;
    }

    public static File createPopinDir() {
        File simejiDir = createSimejiDir();
        String popinRoot = simejiDir.getPath() + "/popin";
        File popinDir = new File(popinRoot);
        if (!popinDir.isDirectory()) {
            popinDir.mkdir();
        }
        return popinDir;
    }

    public static File createOnlineCacheDir() {
        File simejiDir = createSimejiDir();
        String onlineCachesRoot = simejiDir.getPath() + "/online_caches";
        File onlineCachesDir = new File(onlineCachesRoot);
        if (!onlineCachesDir.isDirectory()) {
            onlineCachesDir.mkdir();
        }
        return onlineCachesDir;
    }

    /**
     * 检查SD内存储是否存在该文件
     */
    public static boolean exist(String logFile) {
        String root = Environment.getExternalStorageDirectory().getPath();
        // As with the other path helpers, the argument is appended directly to the storage root
        // and must start with a separator.
        File file = new File(root + logFile);
        if (file.exists())
            return true;
        return false;
    }

    public static boolean existAndDelete(String logFile) {
        String root = Environment.getExternalStorageDirectory().getPath();
        File file = new File(root + logFile);
        // Returns true whenever the file was present, even if delete fails.
        if (file.exists()) {
            file.delete();
            return true;
        }
        return false;
    }

    public static BufferedReader readFileInSimeji(String file) throws IOException {
        String root = Environment.getExternalStorageDirectory().getPath();
        File fm = new File(root + file);
        // When the file is absent the method returns null instead of a reader, so callers must
        // check for null; a returned reader is the caller's to close.
        if (fm.exists()) {
            FileReader wr = new FileReader(fm);
            return new BufferedReader(wr);
        } else {
            new FileNotFoundException("Can't fine the file:" + fm.getCanonicalPath());
        }
        return null;
    }

    public static void deleteFileInSimeji(String file) {
        String root = Environment.getExternalStorageDirectory().getPath();
        File fm = new File(root + file);
        if (fm.exists()) {
            fm.delete();
        }
    }

    public static File createStampDir() {
        File simejiDir = createSimejiDir();
        String root = simejiDir.getPath() + "/stamps";
        File stampsDir = new File(root);
        if (!stampsDir.isDirectory()) {
            stampsDir.mkdir();
        }
        return stampsDir;
    }

    public static File createPicassoCacheDir() {
        File simejiDir = ExternalStrageUtil.createSimejiDir();
        // Unlike the sibling helpers, this uses the two-argument File constructor and mkdirs.
        File picassoDir = new File(simejiDir.getPath(), "tempimage");
        if (!picassoDir.exists()) {
            picassoDir.mkdirs();
        }
        return picassoDir;

    }

    /**
     * Upper bound of 52,428,800 bytes for the computed cache size.
     */
    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    /**
     * Lower bound of 5,242,880 bytes, also used as the fallback when the file system cannot be
     * queried.
     */
    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;

    /**
     * Examples: a 16 GiB volume gives about 343 MB at 2%, which is clamped down to 50 MiB; a 100
     * MiB volume gives about 2 MiB, which is raised to 5 MiB.
     */
    public static long calculatePicassoDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;

        try {
            // StatFs throws IllegalArgumentException for a path it cannot query, such as a folder
            // never created; size then stays at the minimum.
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Widening to long before multiplying keeps large volumes from overflowing int; the
            // product is the volume's total size, not its free space.
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            // Target 2% of the total space.
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    public static File createOcrDir() {
        File simejiDir = createSimejiDir();
        // Makes and returns the "ocr" subfolder of the app folder, even if mkdir fails.
        String gifRoot = simejiDir.getPath() + "/ocr";
        File gifsDir = new File(gifRoot);
        if (!gifsDir.isDirectory()) {
            gifsDir.mkdir();
        }
        return gifsDir;
    }

}
