package net.grandcentrix.tray.provider;

/**
 * One stored row of the Tray provider (the library's TrayItem).
 */
public class TrayItem {

    private final String mModule;
    private final String mKey;
    private final String mMigratedKey;
    private final String mValue;

    public TrayItem(String module, String key, String migratedKey, String value) {
        mModule = module;
        mKey = key;
        mMigratedKey = migratedKey;
        mValue = value;
    }

    public String value() {
        return mValue;
    }

    public String key() {
        return mKey;
    }

    public String module() {
        return mModule;
    }

    public String migratedKey() {
        return mMigratedKey;
    }

    @Override
    public String toString() {
        return mModule + "/" + mKey + "=" + mValue;
    }
}
