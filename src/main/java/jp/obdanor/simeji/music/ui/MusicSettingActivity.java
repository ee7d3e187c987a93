package jp.obdanor.simeji.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jp.obdanor.simeji.music.key.KeyMusicHelper;

/**
 * Adds a custom sound for the Space or Enter key: the user picks an audio file, which is copied
 * into the key's folder under KeyMusicHelper.HOME_DIR, named after the picked file, and selected
 * for that key.
 */
public class MusicSettingActivity extends Activity {

    public static final String EXTRA_KEY_NAME = "extra_key_name";
    static final int REQUEST_PICK_AUDIO = 1;

    private String mKeyName;

    public static Intent newIntent(Context context, String keyName) {
        Intent intent = new Intent(context, MusicSettingActivity.class);
        intent.putExtra(EXTRA_KEY_NAME, keyName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeyName = getIntent().getStringExtra(EXTRA_KEY_NAME);
        if (mKeyName == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("audio/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(pick, REQUEST_PICK_AUDIO);
            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(this, R.string.music_setting_no_picker, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_AUDIO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String fileName = saveSound(data.getData());
            Toast.makeText(this, fileName != null ? R.string.music_setting_saved : R.string.music_setting_failed,
                    Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * Copies the sound into the key's folder and selects it; returns the stored file name, or null.
     */
    String saveSound(Uri uri) {
        String displayName = queryDisplayName(uri);
        int dot = displayName.lastIndexOf('.');
        String ext = dot > 0 ? displayName.substring(dot) : ".ogg";
        // The stored name is "voice_<millis>_<name><ext>" and the name is read back as the part
        // between the second '_' and the first '.', so neither may appear in it.
        String name = (dot > 0 ? displayName.substring(0, dot) : displayName).replace('_', ' ').replace('.', ' ');
        if (name.trim().length() == 0) {
            name = "sound";
        }
        File dir = new File(KeyMusicHelper.HOME_DIR + '/' + mKeyName);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File temp = new File(dir, "tmp" + ext);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            temp.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
        String[] before = KeyMusicHelper.getKeyMusicFileNameList(mKeyName);
        KeyMusicHelper.saveMusicFile(mKeyName, name, temp);
        String[] after = KeyMusicHelper.getKeyMusicFileNameList(mKeyName);
        if (after != null) {
            for (String f : after) {
                if (before == null || !java.util.Arrays.asList(before).contains(f)) {
                    KeyMusicHelper.setSelectedMusicFileName(this, mKeyName, f);
                    return f;
                }
            }
        }
        return null;
    }

    private String queryDisplayName(Uri uri) {
        String name = null;
        Cursor c = null;
        try {
            c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (c != null && c.moveToFirst()) {
                name = c.getString(0);
            }
        } catch (RuntimeException e) {
            // not a content uri with a name
        } finally {
            if (c != null) c.close();
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name == null ? "sound" : name;
    }
}
