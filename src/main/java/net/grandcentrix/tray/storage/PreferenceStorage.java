package net.grandcentrix.tray.storage;

import java.util.Collection;

/**
 * Generic store contract, overloaded by parameter count and type.
 */
public interface PreferenceStorage<T> {
    T a(String key);

    Collection<T> c();

    int d();

    void a(String key, Object value);

    void a(String key, String subKey, Object value);

    void b();

    void b(String key);

    void a(int version);
}
