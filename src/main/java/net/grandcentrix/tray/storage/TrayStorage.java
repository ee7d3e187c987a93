package net.grandcentrix.tray.storage;

import android.content.Context;
import android.net.Uri;

import java.util.Collection;
import java.util.List;

import net.grandcentrix.tray.provider.TrayItem;
import net.grandcentrix.tray.provider.TrayProviderHelper;

public class TrayStorage extends ModularizedStorage {
    private final Context a;
    private final TrayProviderHelper b;

    @Override
    public Object a(String key) {
        return c(key);
    }

    public TrayStorage(Context context, String trayName) {
        super(trayName);

        // Only the application context is held, so the caller's own context is not retained.
        this.a = context.getApplicationContext();
        this.b = new TrayProviderHelper(this.a);
    }

    public Context e() {
        return a;
    }

    @Override
    public void b() {
        final Uri uri = b.a().buildUpon().appendPath(a()).build();
        // delete all entries
        a.getContentResolver().delete(uri, null, null);
    }

    public TrayItem c(String key) {
        final Uri keyUri = b.b(a(), key);
        List<TrayItem> data = b.a(keyUri);
        // Zero or several matching rows both give null.
        return data.size() == 1 ? data.get(0) : null;
    }

    @Override
    public Collection<TrayItem> c() {
        final Uri uri = b.a(a());
        return b.a(uri);
    }

    @Override
    public int d() {
        Uri uri = b.a(a(), "version");
        List<TrayItem> cs = b.a(uri);

        int result = 0;
        if (cs.size() != 0) {
            // The version is stored as a string by a(int); with no entry the result is 0, and
            // non-numeric text throws NumberFormatException.
            result = Integer.valueOf(cs.get(0).a());
        }

        return result;
    }

    @Override
    public void a(String key, Object value) {
        a(key, null, value);
    }

    @Override
    public void a(String key, String subKey, Object value) {
        String s;
        // Null is passed through as null; other values become text, e.g. 5 becomes "5".
        if (value == null) {
            s = null;
        } else {
            s = String.valueOf(value);
        }
        b.a(a(), key, subKey, s);
    }

    @Override
    public void b(String key) {
        // A null key is rejected so that removing everything must go through b().
        if (key == null) {
            throw new IllegalArgumentException("null is not valid. use clear to delete all preferences");
        }

        final Uri uri = b.b(a(), key);
        a.getContentResolver().delete(uri, null, null);
    }

    @Override
    public void a(int version) {
        b.a(a(), "version", String.valueOf(version));
    }
}
