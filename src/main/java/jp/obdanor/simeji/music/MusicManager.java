/*
 * Holds the app-wide key-sound settings: whether sounds are on, whether the choice is locked, and
 * which IMusic is current. Each setter writes SimejiPreference's multi-process store and then
 * broadcasts an action. The inner receiver rereads the store for each action, so every process
 * that built the singleton converges on the same values. Built-in sets are identified by their
 * index in musics, while a theme sound is marked by a separate boolean.
 */
package jp.obdanor.simeji.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.framework.IPlus;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.MusicPlus;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.util.ArrayList;
import java.util.List;

public class MusicManager {

    private static MusicManager INSTANCE;

    /**
     * These intents carry no data; receivers read the new value back from preferences, so the save
     * must happen before the broadcast.
     */
    private static final String ACTION_ENABLE_MUSIC = "jp.obdanor.simeji.ACTION_ENABLE_MUSIC";
    private static final String ACTION_SET_MUSIC_LOCKED = "jp.obdanor.simeji.ACTION_SET_MUSIC_LOCKED";
    private static final String ACTION_SET_CURRENT_MUSIC = "jp.obdanor.simeji.ACTION_SET_CURRENT_MUSIC";

    private static final String KEY_MUSIC_ENABLE = "key_music_enable";
    private static final String KEY_CURRENT_MUSIC_ID = "key_current_music_id";
    private static final String KEY_CURRENT_MUSIC_IS_THEME_MUSIC = "key_current_music_is_theme_music";

    /**
     * A set's position in this array is the music id stored in preferences, so reordering the
     * array changes which set a saved id selects. Index 3 is SystemMusic, the default used
     * throughout.
     */
    @SuppressWarnings("unchecked")
    private Class<? extends IMusic>[] musics = new Class[] {
            CherryMusic.class,
            PianoMusic.class,
            PaopaoMusic.class,
            SystemMusic.class
    };

    boolean isEnable;

    private static final String KEY_MUSIC_LOCKED = "key_music_locked";
    /**
     * When true, setCurrentMusic rejects every change.
     */
    boolean isMusicLocked = false;

    /**
     * Stays null when the stored id is -1 or instantiation fails.
     */
    IMusic currentMusic;

    private MusicEventBroadcastReceiver musicEventBroadcastReceiver;

    /**
     * Double-checked locking, so the constructor, which reads preferences and registers a
     * receiver, runs once per process.
     */
    public static MusicManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MusicManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MusicManager();
                }
            }
        }
        return INSTANCE;
    }

    private MusicManager() {
        // Runs first so that the reads below see any migrated legacy setting.
        initIfNeed();

        isEnable = SimejiPreference.getBooleanInMulti(App.instance, KEY_MUSIC_ENABLE, false);
        isMusicLocked = SimejiPreference.getBooleanInMulti(App.instance, KEY_MUSIC_LOCKED, false);
        // id 3 is SystemMusic
        int defaultMusicId = SimejiPreference.getIntInMulti(App.instance, KEY_CURRENT_MUSIC_ID, 3);
        // A stored id of -1 leaves no current music and registers no receiver, so this instance
        // does not follow later broadcasts.
        if (defaultMusicId != -1) {
            if( SimejiPreference.getBooleanInMulti(App.instance, KEY_CURRENT_MUSIC_IS_THEME_MUSIC, false) ) {
                currentMusic = new ThemeMusic();
            } else {
                try {
                    // The stored id is used directly as an index; for example 1 builds PianoMusic
                    // with id 1.
                    currentMusic = musics[defaultMusicId].newInstance();
                    currentMusic.setId(defaultMusicId);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            musicEventBroadcastReceiver = new MusicEventBroadcastReceiver();
            musicEventBroadcastReceiver.register(App.instance);
        }
    }

    /**
     * Migrates the legacy "key_sound_new" string from default preferences. Any value other than
     * "off" turns sounds on and selects id 3, which every branch stores. Rewriting the value to
     * "off" makes the migration run only once.
     */
    private void initIfNeed() {
        final String KEY_SOUND_NEW = "key_sound_new";
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.instance);
        String soundName = sp.getString(KEY_SOUND_NEW, "off");
        if(!"off".equals(soundName)) {
            sp.edit().putString(KEY_SOUND_NEW, "off").commit();
            SimejiPreference.saveBooleanInMulti(App.instance, KEY_MUSIC_ENABLE, true);
            if ("simple".equals(soundName)) {
                SimejiPreference.saveIntInMulti(App.instance, KEY_CURRENT_MUSIC_ID, 3);
            } else if ("typewriter".equals(soundName)) {
                SimejiPreference.saveIntInMulti(App.instance, KEY_CURRENT_MUSIC_ID, 3);
            } else {
                SimejiPreference.saveIntInMulti(App.instance, KEY_CURRENT_MUSIC_ID, 3);
            }
        }
    }

    /**
     * Builds new instances on every call, with ids set from their index. If one class fails to
     * instantiate, the loop stops and the list holds only the sets before it.
     */
    public List<IMusic> getMusicList() {
        List<IMusic> list = new ArrayList<>(musics.length);
        try {
            for (int i = 0; i < musics.length; i++) {
                IMusic music = musics[i].newInstance();
                music.setId(i);
                list.add(music);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return list;
    }

    public IMusic getCurrentMusic() {
        return currentMusic;
    }

    /**
     * Returns the current object itself when the ids match, so callers share its state; otherwise
     * it returns a fresh instance, or null for a negative or out-of-range id. For example, with
     * SystemMusic current, getMusic(3) returns that same object and getMusic(4) returns null.
     */
    public IMusic getMusic(int musicId) {
        if( musicId < 0 ) {
            return null;
        }
        IMusic music = null;
        if( null != currentMusic && currentMusic.getId() == musicId ) {
            music = currentMusic;
        } else {
            if( musicId < musics.length ) {
                try {
                    music = musics[musicId].newInstance();
                    music.setId(musicId);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return music;
    }

    /**
     * Returns false only when locked or given null. Choosing the set that is already current
     * returns true without saving or broadcasting.
     */
    public boolean setCurrentMusic(IMusic music) {

        if( isMusicLocked() || null == music ) {
            return false;
        }

        if( null == music || null == currentMusic || music.getId() != currentMusic.getId() ) {
            currentMusic = music;
            // A theme sound only sets the flag and leaves the stored id untouched, so clearing the
            // flag later falls back to the last built-in choice.
            if( music instanceof ThemeMusic ) {
                SimejiPreference.saveBooleanInMulti(App.instance, KEY_CURRENT_MUSIC_IS_THEME_MUSIC, true);
            } else {
                SimejiPreference.saveBooleanInMulti(App.instance, KEY_CURRENT_MUSIC_IS_THEME_MUSIC, false);
                SimejiPreference.saveIntInMulti(App.instance, KEY_CURRENT_MUSIC_ID, currentMusic.getId());
            }

            // This process's own receiver also gets the broadcast; its getMusic call finds
            // matching ids and keeps the same object.
            App.instance.sendBroadcast(new Intent(ACTION_SET_CURRENT_MUSIC));
        }

        return true;
    }

    public boolean isMusicLocked() {
        return isMusicLocked;
    }

    public void setMusicLock(boolean lock) {
        if( this.isMusicLocked != lock ) {
            this.isMusicLocked = lock;
            SimejiPreference.saveBooleanInMulti(App.instance, KEY_MUSIC_LOCKED, lock);
            App.instance.sendBroadcast(new Intent(ACTION_SET_MUSIC_LOCKED));
        }
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * The receiver acts on this broadcast by registering or unregistering the music plugin with
     * PlusManager.
     */
    public void setEnable(boolean enable) {
        if (enable != isEnable) {
            isEnable = enable;
            SimejiPreference.saveBooleanInMulti(App.instance, KEY_MUSIC_ENABLE, enable);
            App.instance.sendBroadcast(new Intent(ACTION_ENABLE_MUSIC));
        }
    }

    public void setupMusicTheme(Context context, IMusicTheme musicTheme) {
        String path = musicTheme.getKeyboardMusicResDirPath(context);

        // Unlocks first, because a lock left by the previous theme would make setCurrentMusic
        // reject the new choice.
        setMusicLock(false);

        if( !TextUtils.isEmpty(path) ) {
            setCurrentMusic(new ThemeMusic());

        } else if( musicTheme.getKeyboardMusicId(context) > -1 ) {
            // An out-of-range id gives null, which setCurrentMusic rejects, so the previous music
            // stays.
            setCurrentMusic(getMusic(musicTheme.getKeyboardMusicId(context)));

        } else {
            // With no theme sound and no theme id, falls back to the user's last stored built-in
            // id.
            int musicId = SimejiPreference.getIntInMulti(App.instance, KEY_CURRENT_MUSIC_ID, 3);
            try {
                IMusic music = musics[musicId].newInstance();
                music.setId(musicId);
                setCurrentMusic(music);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Applied last; for example, a theme with id 1 and lock true selects PianoMusic and then
        // locks it.
        setMusicLock(musicTheme.isKeyboardMusicLocked(context));
    }

    class MusicEventBroadcastReceiver extends BroadcastReceiver {

        public void register(Context context) {
            final IntentFilter filter  = new IntentFilter();
            filter.addAction(ACTION_ENABLE_MUSIC);
            filter.addAction(ACTION_SET_CURRENT_MUSIC);
            filter.addAction(ACTION_SET_MUSIC_LOCKED);
            // From API 33 a runtime receiver must say whether other apps may reach it; these
            // broadcasts come only from this app's own processes.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
        }

        public void unregister(Context context) {
            context.unregisterReceiver(MusicEventBroadcastReceiver.this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_ENABLE_MUSIC.equals(intent.getAction()) ) {
                // Reads the saved value rather than trusting the sender. When sounds are on, it
                // adds a new MusicPlus to PlusManager; when off, it removes the registered one,
                // looked up by its id string.
                isEnable = SimejiPreference.getBooleanInMulti(App.instance, KEY_MUSIC_ENABLE, false);
                if (isEnable) {
                    final MusicPlus plus = new MusicPlus(PlusManager.getInstance());
                    PlusManager.getInstance().register(plus, 1057280);
                } else {
                    final IPlus plus = PlusManager.getInstance().getPlus("com.talrabex.android.input.simeji.plus.music");
                    if (null != plus) {
                        PlusManager.getInstance().unregister(plus);
                    }
                }

            } else if( ACTION_SET_CURRENT_MUSIC.equals(intent.getAction()) ) {
                // Rebuilds the current music from the saved flag and id, keeping an existing
                // ThemeMusic instance rather than replacing it, then tells the registered plugin
                // to update.
                int musicId = SimejiPreference.getIntInMulti(context.getApplicationContext(), KEY_CURRENT_MUSIC_ID, 3);
                if( SimejiPreference.getBooleanInMulti(App.instance, KEY_CURRENT_MUSIC_IS_THEME_MUSIC, false) ) {
                    if( null == currentMusic || !(currentMusic instanceof ThemeMusic) ) {
                        currentMusic = new ThemeMusic();
                    }
                } else {
                    currentMusic = getMusic(musicId);
                }
                MusicPlus plus = (MusicPlus)PlusManager.getInstance().getPlus("com.talrabex.android.input.simeji.plus.music");
                if( null != plus ) {
                    plus.updateMusic();
                }

            } else if( ACTION_SET_MUSIC_LOCKED.equals(intent.getAction()) ) {
                isMusicLocked = SimejiPreference.getBooleanInMulti(App.instance, KEY_MUSIC_LOCKED, false);
            }

        }
    }

}
