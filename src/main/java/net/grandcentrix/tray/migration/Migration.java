package net.grandcentrix.tray.migration;

/**
 * Generic contract of one value to migrate into Tray from another store.
 */
public interface Migration<T> {

    Object getData();

    void onPostMigrate(T value);

    String getPreviousKey();

    String getTrayKey();

    boolean shouldMigrate();
}
