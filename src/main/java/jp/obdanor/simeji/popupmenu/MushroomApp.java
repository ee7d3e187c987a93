/*
 * Links one launchable activity's class, package, label and icon to the dialog that lists it.
 */
package jp.obdanor.simeji.popupmenu;

import android.graphics.drawable.Drawable;

class MushroomApp {
    final PopupMushroomDialog dialog;
    public String clazz;
    public String packageName;
    public String appName;
    public Drawable icon;

    public MushroomApp(PopupMushroomDialog dialog, String clazz, String packageName, String appName, Drawable icon) {
        this.dialog = dialog;
        this.clazz = clazz;
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
    }

    /**
     * Launches the entry by passing its class and package names to the owning dialog's
     * openWnn.invokeMushroomDirect.
     */
    public void start() {
        this.dialog.openWnn.invokeMushroomDirect(clazz, packageName);
    }
}
