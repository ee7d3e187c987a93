/*
 * Finds sound eggs for typed words and caches their voice files and icons. A background thread
 * reads the server entry list saved in preferences and publishes a map from pronunciation to
 * entry, keeping only entries whose icon and voice are both cached. getEggMusic looks words up in
 * that map, and updateWord copies a match's icon onto a candidate word. Voice files live in a
 * cache directory on external storage, named by the hash code of their URL string, and a lazily
 * read preference switch turns lookups off.
 */
package jp.obdanor.simeji.egg.music;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.obdanor.simeji.util.ImageUtils;
import jp.obdanor.simeji.util.IoUtils;
import jp.co.cymera.openwnn.WnnWord;

public class EggMusicData {
    private static EggMusicData eggs = null;
    /**
     * Null when external storage is unavailable; file names are appended directly, so the path
     * ends with a slash.
     */
    public static String DIR_PATH;
    private int onflag = 0;

    static {
        if (Environment.getExternalStorageDirectory() != null) {
            DIR_PATH = Environment.getExternalStorageDirectory() + "/simeji/" + "cache/";
        } else {
            DIR_PATH = null;
        }
    }

    private EggMusicData() {

    }

    public static EggMusicData getInstance() {
        if (eggs == null) {
            eggs = new EggMusicData();
        }
        return eggs;
    }

    /**
     * Null until the first lookup; initFileMap assigns a whole finished map at the end, and
     * volatile lets lookup threads see it.
     */
    volatile Map<String, Object> resFileMap = null;

    public void initFileMap() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Object listData = SimejiPreference.getObject(App.instance, "key_egg_music_server_data");
                Map<String, Object> map = new HashMap<String, Object>();
                if (listData instanceof List<?>) {
                    List<?> list = (List<?>) listData;
                    if (list != null && list.size() > 0) {
                        try {
                            // The cast is unchecked: an element of another type throws
                            // ClassCastException inside the loop, and the catch swallows it,
                            // leaving the entries gathered so far.
                            for (EggMusicServerData data : (List<EggMusicServerData>) list) {
                                if (data != null) {
                                    if (data.icon != null && data.voice != null) {
                                        boolean iconFlag = false;
                                        // The icon is decoded only to confirm that a readable
                                        // cached image exists, then recycled at once.
                                        Bitmap bitmap = loadIcon(data.icon);
                                        if (bitmap != null) {
                                            iconFlag = true;
                                            if (!bitmap.isRecycled()) {
                                                bitmap.recycle();
                                            }
                                        }

                                        // only entries whose icon and voice are both cached are usable
                                        boolean amrFlag = hasCacheVoice(data.voice);
                                        if (iconFlag && amrFlag) {
                                            // Keyed by pron, so a later entry with the same
                                            // pronunciation replaces an earlier one.
                                            map.put(data.pron, data);
                                        }
                                        Logging.D("Egg", "eggs map text:" + data.pron);
                                    }
                                }
                            }
                            Logging.D("Egg", "eggs music size:" + map.size() + ",list size:" + list.size());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The map is published even when the preference is missing or the load fails, so
                // later lookups find nothing rather than reloading.
                resFileMap = map;
            }
        }).start();
    }

    public EggMusicServerData getEggMusic(String text) {
        EggMusicServerData data = null;
        if (TextUtils.isEmpty(text)) {
            Logging.D("Egg", "eggs input empty.");
            return data;
        }
        if (!canShowInputMusicEgg()) {
            Logging.D("Egg", "eggs can't ShowInputMusicEgg.");
            return data;
        }
        // The first lookup installs an empty map before starting the load, so it and each lookup
        // until the thread finishes return null, and later calls do not start the load again.
        if (resFileMap == null) {
            resFileMap = new HashMap<String, Object>();
            initFileMap();
        }
        Object dataObject = resFileMap.get(text);
        if (dataObject != null && dataObject instanceof EggMusicServerData) {
            data = (EggMusicServerData) dataObject;
            Logging.D("Egg", "eggs data in map.");
        }
        return data;
    }


    public void updateFlag() {
        // canShowInputMusicEgg reads this lazily on first use only, so a changed preference takes
        // effect only after updateFlag is called again.
        boolean flag = SimejiPreference.getBooleanPreference(App.instance, "key_server_input_eggs_sound", false);
        Logging.D("Eggs", "updateFlag:" + flag);
        onflag = flag ? 1 : 2;

    }

    public boolean canShowInputMusicEgg() {
        // 0: not loaded yet, 1: on, 2: off
        if (onflag == 0) {
            updateFlag();
        }
        return onflag != 2;
    }

    public boolean loadServerVoice(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (hasCacheVoice(url)) {
            return true;
        }
        InputStream is = null;
        try {
            // The download uses the decoded URL, but the file is named from the hash of the
            // original string, matching what hasCacheVoice and getCacheVoice look up.
            String imageUrl = URLDecoder.decode(url, "UTF-8");
            final URL imgUrl = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                saveFile(is, String.valueOf(url.hashCode()));
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeStream(is);
        }
        // Success means the file exists afterward; a failed copy deletes its file, so this returns
        // false.
        return hasCacheVoice(url);
    }

    private void saveFile(InputStream is, String name) {
        File directory = new File(DIR_PATH);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(DIR_PATH + name);
        OutputStream outStream = null;
        try {
            byte[] buffer = new byte[1024];
            int len = -1;
            outStream = new FileOutputStream(file);

            while ((len = is.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The partial file is removed so an interrupted download is not later taken as cached.
            file.delete();
        } finally {
            IoUtils.closeStream(is);
            IoUtils.closeStream(outStream);
        }
    }

    public boolean hasCacheVoice(String url) {
        // Names are the decimal String.hashCode of the URL, which can be negative; distinct URLs
        // with equal hashes map to the same file.
        File file = new File(DIR_PATH + String.valueOf(url.hashCode()));
        return file.exists();
    }

    public String getCacheVoice(String url) {
        String path = DIR_PATH + String.valueOf(url.hashCode());
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        return path;
    }

    public boolean loadServerIcon(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        // Downloads only when the image is not already cached; a cached image counts as success
        // without a network call.
        if (!ImageUtils.isCacheImage(url)) {
            return ImageUtils.downloadImage(url);
        } else {
            return true;
        }
    }

    public Bitmap loadIcon(String url) {
        Bitmap bitmap = null;
        if (ImageUtils.isCacheImage(url)) {
            bitmap = ImageUtils.getCacheImage(url);
        }
        return bitmap;
    }

    public void updateWord(WnnWord word) {
        // An icon already set on the word is kept; otherwise the icon of the egg that matches the
        // candidate text is used, if there is one.
        if (TextUtils.isEmpty(word.iconUrl)) {
            EggMusicServerData data = getEggMusic(word.candidate);
            if (data != null) {
                word.iconUrl = data.icon;
            }
        }

    }
}
