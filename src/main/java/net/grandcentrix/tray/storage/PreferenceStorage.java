package net.grandcentrix.tray.storage;

import java.util.Collection;

/**
 * Generic store contract of one module: its values and its version.
 */
public interface PreferenceStorage<T> {
    T get(String key);

    Collection<T> getAll();

    int getVersion();

    void put(String key, Object value);

    void put(String key, String migrationKey, Object value);

    void clear();

    void remove(String key);

    void setVersion(int version);
}
