/*
 * Picks the sound file to play for a key press from the current theme's music folder, or returns
 * null when nothing fits. A theme "rhythm" file takes priority: its comma-separated names are
 * played one per press, looping, and start over after a long pause. Without it, the lookup falls
 * back through key-specific, main-key and default file names. The rhythm state is cached per theme
 * path and rebuilt when the path changes, and onFinishInputView clears the timestamp.
 */
package jp.obdanor.simeji.music;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import jp.obdanor.simeji.theme.ThemeManager;

public class ThemeMusic extends AbstractMusic {
    private static final long RESTAT_RHYTHM_TIME = 6000;

    private String hasChecked = null;
    private String[] rhythmTokens;
    private int rhythmIndex;
    private long lastRhythmTime = 0;  //记录上次获取rhythm的时间，如果节奏中的每两次点击时间间隔超出了RESTAT_RHYTHM_TIME，就不连续播放了

    public ThemeMusic() {
        super("Theme Music");
        setId(1099);
    }

    @Override
    protected SourceFileDescriptor getSourceFileDescriptor(Context context, int code) {
        String themePath = ThemeManager.getInstance().getCurTheme().getKeyboardMusicResDirPath(context);
        if(TextUtils.isEmpty(themePath)) {
            return null;
        }


        // A null result here means there is no rhythm, or the current rhythm step has no sound
        // file; either way the per-key lookup below runs.
        SourceFileDescriptor sfd = getRhythmSourceFileDescriptor(themePath);
        if(sfd != null) {
            return sfd;
        }

        File file ;

        // Lookup order is the key's own file, then the main-key file (only for main keys), then
        // the default file; each later name is tried only if the earlier file is missing.
        file = new File(themePath + "/" + getKeyResourceName(code));
        if (!file.exists() && isMainKey(code)) {
            file = new File(themePath + "/" + getMainKeyResourceName(code));
        }
        if (!file.exists()) {
            file = new File(themePath + "/" + getDefaultResourceName(code));
        }

        if (file.exists()) {
            return new SourceFileDescriptor(file.getAbsolutePath());
        }

        return null;
    }

    private SourceFileDescriptor getRhythmSourceFileDescriptor(String themePath){
        // hasChecked starts null, so the first call always loads; later calls reload only when the
        // theme path changes.
        if(!themePath.equals(hasChecked)) {
            hasChecked = themePath;
            rhythmIndex = 0;
            rhythmTokens = null;
            File rhythmFile = new File(themePath + "/rhythm");
            if(rhythmFile.exists()) {
                try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(rhythmFile)))) {
                    String line = br.readLine();
                    if(line != null) {
                        // Only the first line is used; "a,b,c" yields three steps.
                        rhythmTokens = line.split(",");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if(rhythmTokens == null || rhythmTokens.length == 0) {
            return null;
        }

        // After the last step the index equals the length; with three tokens, index 3 wraps to 0.
        if(rhythmIndex >= rhythmTokens.length) {
            rhythmIndex -= rhythmTokens.length;
        }

        long curr = System.currentTimeMillis();

        // A press more than 6000 ms after the previous one restarts the rhythm at its first step;
        // a press after 7 s jumps back to step 0.
        if (rhythmIndex != 0 && curr > lastRhythmTime + RESTAT_RHYTHM_TIME) {
            rhythmIndex = 0;
        }
        lastRhythmTime = curr;

        String rhythm = rhythmTokens[rhythmIndex];

        File file;
        // The index moves on even when the step has no file, so a missing sound still uses up its
        // step.
        rhythmIndex ++;

        // A .wav file wins over an .ogg file of the same name.
        file = new File(themePath + "/" + rhythm + ".wav");
        if (!file.exists()) {
            file = new File(themePath + "/" + rhythm + ".ogg");
        }

        if (file.exists()) {
            return new SourceFileDescriptor(file.getAbsolutePath());
        }

        return null;
    }

    @Override
    public void onFinishInputView() {
        super.onFinishInputView();
        // With the timestamp at 0, the next press is always past the 6000 ms window, so a rhythm
        // in progress restarts when the keyboard is shown again.
        lastRhythmTime = 0;
    }
}
