/*
 * Keeps user-chosen key sounds in one external-storage folder per key and records which file is
 * selected for each key in preferences. Saved files are named
 * voice_<millis>_<musicName><extension>; the listing keeps only names with the voice_ prefix, and
 * getMusicName reads the name back out. Loading the class creates the home folder if it is
 * missing.
 */
package jp.obdanor.simeji.music.key;

import android.content.Context;
import android.os.Environment;

import com.talrabex.android.input.simeji.util.SimejiPreference;

import jp.obdanor.simeji.util.FileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class KeyMusicHelper {

    public static final String HOME_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Simeji/Music/Key";
    public static final String KEY_NAME_SPACE = "key_space_music";
    public static final String KEY_NAME_ENTER = "key_enter_music";

    static {
        File dir = new File(HOME_DIR);
        if(!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static String[] getKeyMusicFileNameList(String keyName) {
        File dir = new File(HOME_DIR + '/' + keyName);
        if(!dir.exists()) {
            // Returns null when the key's folder is missing, unlike an empty array when the folder
            // exists but holds no voice files.
            return null;
        }
        return dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith("voice_");
            }
        });
    }

    public static String getMusicName(String fileName) {
        // For "voice_123_bell.mp3", the text before the first dot is "voice_123_bell", and the
        // third "_" part is "bell".
        String company = fileName.substring(0, fileName.indexOf('.'));
        return company.split("_")[2];
    }

    public static void deleteMusicFile(String keyName, String fileName) {
        File file = new File(HOME_DIR + '/' + keyName + '/' + fileName);
        file.delete();
    }

    public static void saveMusicFile(String keyName, String musicName, File file) {
        // The source file is moved; where it cannot be renamed there, it is copied and deleted.
        File targetFile = new File(HOME_DIR + '/' + keyName + '/' + buildFileName(musicName, file));
        // The parent folder must exist first, because both the rename and the copy need it.
        targetFile.getParentFile().mkdirs();
        if (!file.renameTo(targetFile)) {
            try {
                FileUtil.copyFile(file.getPath(), targetFile.getPath());
                file.delete();
            } catch (IOException e) {
                // If the copy fails, the partial target is removed and the source file is kept.
                targetFile.delete();
            }
        }
    }

    private static String buildFileName(String musicName, File file) {
        String fileName = file.getName();
        // The extension runs from the first dot of the source name: "song.mp3" gives ".mp3".
        return "voice_" + System.currentTimeMillis() + "_" + musicName + fileName.substring(fileName.indexOf('.'));
    }

    public static String getSelectedMusicFileName(Context ctx, String keyName) {
        return SimejiPreference.getStringInMulti(ctx, keyName);
    }

    public static String getSelectedFilePath(Context ctx, String keyName) {
        String fileName = getSelectedMusicFileName(ctx, keyName);
        // Returns null both when no file is selected and when the selected file is no longer on
        // disk.
        if(fileName != null) {
            File file = new File(HOME_DIR + "/" + keyName + "/" + fileName);
            if(file.exists()) {
                return file.getAbsolutePath();
            }else{
                return null;
            }
        }else{
            return null;
        }
    }

    public static void setSelectedMusicFileName(Context ctx, String keyName, String fileName) {
        SimejiPreference.saveStringInMulti(ctx, keyName, fileName);
    }
}
