package jp.obdanor.ime.engine;

import android.content.Context;

import java.io.File;

/**
 * The engine's learning dictionary, which lives with the user dictionary in files/dict.
 */
public class LearningDictionaryOperation {

    /** Forgets every learned word. */
    public static void clearLearn(Context context) {
        File dir = new File(context.getFilesDir(), "dict");
        if (!dir.exists()) {
            dir.mkdir();
        }
        BaiduImeEngineJni.ClearUserHistory(dir.getPath() + File.separator);
    }
}
