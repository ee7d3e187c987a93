package jp.obdanor.simeji.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import jp.obdanor.simeji.music.key.KeyMusicHelper;

/** A new Space-key sound: the picked file is stored under the key and selected. */
@RunWith(RobolectricTestRunner.class)
public class MusicSettingActivityTest {

    @Test
    public void pickedSoundIsStoredAndSelected() throws Exception {
        File picked = File.createTempFile("rain", ".ogg");
        FileOutputStream out = new FileOutputStream(picked);
        out.write(new byte[]{1, 2, 3});
        out.close();

        Intent start = MusicSettingActivity.newIntent(RuntimeEnvironment.getApplication(),
                KeyMusicHelper.KEY_NAME_SPACE);
        MusicSettingActivity activity = Robolectric.buildActivity(MusicSettingActivity.class, start)
                .setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));

        String path = KeyMusicHelper.getSelectedFilePath(activity, KeyMusicHelper.KEY_NAME_SPACE);
        assertNotNull(path);
        String name = new File(path).getName();
        assertTrue(name.startsWith("voice_"));
        assertEquals(picked.getName().substring(0, picked.getName().indexOf('.')),
                KeyMusicHelper.getMusicName(name));
        assertTrue(activity.isFinishing());
    }
}
