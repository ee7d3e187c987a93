/*
 * Typed key-value settings contract: each getter takes a key and a default, each update method
 * takes a key and a new value, and updatePlace takes a single int.
 */
package jp.obdanor.simeji.newsetting.keyboard;

public interface ConfigChangeListener {
    boolean getBoolean(String key, boolean defaultValue);

    float getFloat(String key, float defaultValue);

    int getInt(String key, int defaultValue);

    String getString(String key, String defaultValue);

    void updateBoolean(String key, boolean newValue);

    void updateFloat(String key, float newValue);

    void updateInt(String key, int newValue);

    void updatePlace(int prop);

    void updateString(String key, String newValue);
}
