package net.grandcentrix.tray;

import android.content.Context;

import net.grandcentrix.tray.accessor.ItemNotFoundException;
import net.grandcentrix.tray.provider.TrayItem;
import net.grandcentrix.tray.storage.TrayStorage;

/**
 * Preferences of one module kept in the Tray content provider, so every process of the app reads
 * the same values (the library's TrayModulePreferences). Values are stored as text. On first use
 * onCreate runs; when the stored version is lower than the given one, onUpgrade runs.
 */
public abstract class TrayModulePreferences {

    private final TrayStorage mStorage;

    public TrayModulePreferences(Context context, String module, int version) {
        mStorage = new TrayStorage(context, module);
        changeVersion(version);
    }

    private void changeVersion(int newVersion) {
        if (newVersion < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + newVersion);
        }
        int version = mStorage.getVersion();
        if (version != newVersion) {
            if (version == 0) {
                onCreate(newVersion);
            } else if (version < newVersion) {
                onUpgrade(version, newVersion);
            } else {
                onDowngrade(version, newVersion);
            }
            mStorage.setVersion(newVersion);
        }
    }

    protected abstract void onCreate(int initialVersion);

    protected abstract void onUpgrade(int oldVersion, int newVersion);

    protected void onDowngrade(int oldVersion, int newVersion) {
        throw new IllegalStateException("Can't downgrade " + mStorage.getModuleName() + " from version "
                + oldVersion + " to " + newVersion);
    }

    public TrayStorage getStorage() {
        return mStorage;
    }

    public String getName() {
        return mStorage.getModuleName();
    }

    public void put(String key, String value) {
        mStorage.put(key, value);
    }

    public void put(String key, int value) {
        mStorage.put(key, value);
    }

    public void put(String key, long value) {
        mStorage.put(key, value);
    }

    public void put(String key, float value) {
        mStorage.put(key, value);
    }

    public void put(String key, boolean value) {
        mStorage.put(key, value);
    }

    public void remove(String key) {
        mStorage.remove(key);
    }

    public void clear() {
        mStorage.clear();
    }

    /** The stored text; throws when the key holds no value. */
    public String getString(String key) throws ItemNotFoundException {
        TrayItem item = mStorage.getItem(key);
        if (item == null) {
            throw new ItemNotFoundException("Value for Key <%s> not found", key);
        }
        return item.value();
    }

    public String getString(String key, String defaultValue) {
        try {
            return getString(key);
        } catch (ItemNotFoundException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public int getInt(String key, int defaultValue) {
        try {
            String value = getString(key, null);
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            String value = getString(key, null);
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getFloat(String key, float defaultValue) {
        try {
            String value = getString(key, null);
            return value == null ? defaultValue : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
