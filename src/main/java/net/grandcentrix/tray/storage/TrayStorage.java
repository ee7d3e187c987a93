/*
 * Keeps one module's values in a content provider. TrayProviderHelper builds URIs scoped by module
 * name and key, and its queries return lists of TrayItem. Writes go through persist, or through
 * persistInternal for the version, which is stored as an internal "version" entry. Values are
 * turned into strings before they are stored, and deletes go straight to the ContentResolver.
 */
package net.grandcentrix.tray.storage;

import android.content.Context;
import android.net.Uri;

import java.util.Collection;
import java.util.List;

import net.grandcentrix.tray.provider.TrayItem;
import net.grandcentrix.tray.provider.TrayProviderHelper;

public class TrayStorage extends ModularizedStorage {
    private final Context mContext;
    private final TrayProviderHelper mProviderHelper;

    @Override
    public Object get(String key) {
        return getItem(key);
    }

    public TrayStorage(Context context, String moduleName) {
        super(moduleName);

        // Only the application context is held, so a long-lived storage does not keep the caller's
        // context, such as an Activity, alive.
        this.mContext = context.getApplicationContext();
        this.mProviderHelper = new TrayProviderHelper(this.mContext);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void clear() {
        // The URI is the provider's content URI with the module name appended. Deleting it with a
        // null selection removes every entry under that module.
        final Uri uri = mProviderHelper.getContentUri().buildUpon().appendPath(getModuleName()).build();
        // delete all entries
        mContext.getContentResolver().delete(uri, null, null);
    }

    public TrayItem getItem(String key) {
        final Uri keyUri = mProviderHelper.getUri(getModuleName(), key);
        List<TrayItem> data = mProviderHelper.queryProvider(keyUri);
        // Returns null both when there is no match and when there is more than one.
        return data.size() == 1 ? data.get(0) : null;
    }

    @Override
    public Collection<TrayItem> getAll() {
        final Uri uri = mProviderHelper.getUri(getModuleName());
        return mProviderHelper.queryProvider(uri);
    }

    @Override
    public int getVersion() {
        Uri uri = mProviderHelper.getInternalUri(getModuleName(), "version");
        List<TrayItem> items = mProviderHelper.queryProvider(uri);

        int result = 0;
        if (items.size() != 0) {
            // The version is stored as a string by setVersion(int); with no entry the result is 0, and
            // non-numeric text throws NumberFormatException.
            result = Integer.valueOf(items.get(0).value());
        }

        return result;
    }

    @Override
    public void put(String key, Object value) {
        // A plain put stores no migration key.
        put(key, null, value);
    }

    @Override
    public void put(String key, String migrationKey, Object value) {
        String s;
        // A null value stays null. String.valueOf would otherwise store the four-letter text
        // "null".
        if (value == null) {
            s = null;
        } else {
            s = String.valueOf(value);
        }
        mProviderHelper.persist(getModuleName(), key, migrationKey, s);
    }

    @Override
    public void remove(String key) {
        // A null key is rejected so that removing everything must go through clear().
        if (key == null) {
            throw new IllegalArgumentException("null is not valid. use clear to delete all preferences");
        }

        final Uri uri = mProviderHelper.getUri(getModuleName(), key);
        mContext.getContentResolver().delete(uri, null, null);
    }

    @Override
    public void setVersion(int version) {
        // The version goes in as text and is read back by getVersion through getInternalUri under
        // the same "version" key.
        mProviderHelper.persistInternal(getModuleName(), "version", String.valueOf(version));
    }
}
