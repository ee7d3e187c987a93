/*
 * Serializable server entry linking a pronunciation to its icon and voice URLs.
 */
package jp.obdanor.simeji.egg.music;

import java.io.Serializable;

public class EggMusicServerData implements Serializable {
    private static final long serialVersionUID = 28425644795290677L;
    public String icon;
    public String voice;
    public String pron;

}
