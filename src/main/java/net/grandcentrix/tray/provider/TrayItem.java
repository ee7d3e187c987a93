package net.grandcentrix.tray.provider;

/**
 * One stored row of the Tray provider (the library's TrayItem); a() is its value.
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

    public String a() {
        return mValue;
    }

    public String b() {
        return mKey;
    }

    public String c() {
        return mModule;
    }

    public String d() {
        return mMigratedKey;
    }

    @Override
    public String toString() {
        return mModule + "/" + mKey + "=" + mValue;
    }
}
