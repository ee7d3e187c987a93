/*
 * Reads keyboard settings from SharedPreferences once, in the constructor. These cover vibration,
 * sound, landscape fullscreen, single candidate line, the control panel and a refresh flag.
 * Getters and setters work only on this in-memory copy. The one write-back is isRefreshBehindMenu,
 * which clears the stored refresh flag whenever it reads true, so a stored request is consumed by
 * the first reader.
 */
package jp.obdanor.simeji;

import android.content.SharedPreferences;
import android.content.res.Configuration;

/**
 * keeps client side preferences.
 *
 */
public class ClientSidePreference {

    private boolean isHapitEnable;
    private boolean isSoundEnable;
    private boolean isFullViewLanscape;
    /**
     * Raw stored sound setting; any value other than "off" means sound is on.
     */
    private String soundRaw = "off";
    private boolean isSinegleCandidateLine;
    private boolean isRefreshBehindMenu = false;
    private boolean isControlPanelOn;


    /**
     * Editor taken at construction and used only to clear the stored refresh flag.
     */
    private SharedPreferences.Editor mEditor;

    public ClientSidePreference(SharedPreferences prefs , Configuration conf){

        mEditor = prefs.edit();
        isHapitEnable = prefs.getBoolean("key_vibration", false);

        soundRaw = prefs.getString("key_sound_new", "off");
        // For example, "off" gives false, and any other string, including an unknown level, gives
        // true.
        isSoundEnable = "off".equals(soundRaw) ? false : true;

        // Defaults apply when a key is absent: fullscreen, single line and control panel default
        // to true; vibration and refresh default to false.
        isFullViewLanscape = prefs.getBoolean("opt_fullscreen_land", true);
        isSinegleCandidateLine = prefs.getBoolean("single_candidates_line", true);
        isRefreshBehindMenu = prefs.getBoolean("key_isbehind_refresh", false);
        isControlPanelOn = prefs.getBoolean("control_panel_kbd", true);
    }

    public boolean isRefreshBehindMenu() {
        // Clears the stored flag with a synchronous commit but leaves the field true, so later
        // calls on this instance keep returning true and commit again until
        // setRefreshBehindMenu(false).
        boolean isRefresh = isRefreshBehindMenu;
        if(isRefresh && mEditor != null){
            mEditor.putBoolean("key_isbehind_refresh" , false);
            mEditor.commit();
        }
        return isRefresh;
    }

    public void setRefreshBehindMenu(boolean isBehindRefresh) {
        // Changes memory only; nothing here is written to preferences.
        isRefreshBehindMenu = isBehindRefresh;
    }

    public boolean isSinegleCandidateLine() {
        return isSinegleCandidateLine;
    }

    public void setSinegleCandidateLine(boolean isSinegleCandidateLine) {
        this.isSinegleCandidateLine = isSinegleCandidateLine;
    }

    public boolean isControlPanelOn() {
        return isControlPanelOn;
    }

    public void setControlPanelOn(boolean isControlPanelOn) {
        this.isControlPanelOn = isControlPanelOn;
    }

    public boolean isFullViewLanscape() {
        return isFullViewLanscape;
    }

    public void setFullViewLanscape(boolean isFullViewLanscape) {
        this.isFullViewLanscape = isFullViewLanscape;
    }

    public boolean isSoundEnable() {
        return isSoundEnable;
    }

    /**
     * returns wether haptic feedback is active or not.
     *
     * @return
     */
    public boolean isHapitEnable() {
        return isHapitEnable;
    }

    /**
     * sets wether to enable haptic feedback or not.
     *
     * @param isHapitEnable
     */
    public void setHapitEnable(boolean isHapitEnable) {
        this.isHapitEnable = isHapitEnable;
    }

}
