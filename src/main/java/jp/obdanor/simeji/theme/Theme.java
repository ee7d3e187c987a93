package jp.obdanor.simeji.theme;

/**
 * A theme offered by an installed theme APK: its id (hex id from the APK's meta-data), its name and
 * its package. One row of the ext_apk_theme table.
 */
public class Theme {
    private int id;
    private String theme_name;
    private String theme_package;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTheme_name() {
        return theme_name;
    }

    public void setTheme_name(String theme_name) {
        this.theme_name = theme_name;
    }

    public String getTheme_package() {
        return theme_package;
    }

    public void setTheme_package(String theme_package) {
        this.theme_package = theme_package;
    }
}
