/*
 * Extends OpenWnnEvent with extra event codes and payload fields for this keyboard. A sender
 * builds an event from one of the int codes, fills whichever field the receiver reads, and passes
 * it to OpenWnnSimeji.onEvent. In this package INPUT_EGG_SOUND and SHOW_PLUGIN_VIEW carry their
 * data in obj, while CLOSE_KEYBOARD_FORCE_VIEW is sent with no payload. The second constructor
 * fills list at construction; every other payload field stays null until a sender assigns it.
 */
package com.talrabex.android.input.simeji;

import java.util.ArrayList;

import jp.co.cymera.openwnn.OpenWnnEvent;
import jp.co.cymera.openwnn.WnnWord;

public class OpenWnnSimejiEvent extends OpenWnnEvent {
    /**
     * Only the code is set, through OpenWnnEvent; stroke, obj, candidates and list are left null.
     */
    public OpenWnnSimejiEvent(int code) {
        super(code);
    }        
    /**
     * Hex literals with the top bit set, as in every code here except SETTINGS_MODE_CLOUD, are
     * negative int values in Java, so treat them as labels rather than ordered numbers.
     */
    public static final int REBOOT_SIMEJI             = 0xf000004b; // 重启simeji
    /**
     * Sent by both ResolveAndStart runnables just before they start an external activity, without
     * any payload.
     */
    public static final int CLOSE_KEYBOARD_FORCE_VIEW = 0xf000004a;
    public static final int LAUNCH_SETTINGS           = 0xf0000048;
    public static final int LAUNCH_SKIN               = 0xf0000049;
    public static final int CLOSE_KEYBOARD_VIEW       = 0xf0000045;
    public static final int GONE_KEYBOARD_VIEW        = 0xf0000046;
    public static final int SHOW_KEYBOARD_VIEW        = 0xf0000044;
    public static final int CLOSE_CTRL_VIEW           = 0xf0000047;
    public static final int INPUT_NUMBER_DIRECT = 0xf0000054;
    /**
     * Unlike its neighbours, this code has 0xff in its top byte rather than 0xf0.
     */
    public static final int SYMBOL_RESET_KEYBOARD = 0xff000002;
    public static final int SHOW_NUM_KEYBOARD = 0xf0000060;
    public static final int INVOKE_CANDY = 0xf0000041;
    public static final int SET_CANDY_CANDIDATE = 0xf0000042;
    public static final int VOICE_INPUT = 0xf0000043;
    public static final int LOGSESSION_ADD_MORE = 0xf0000058;
    public static final int LOGSESSION_ADD_CHANGEMODE = 0xf0000057;
    public static final int CLOUD_IME_REQUEST_ERROR = 0xf0000057;
    public static final int INVOKE_REPLACE_FULL_TEXT = 0xf000004d;
    public static final int COMMIT_ALLTEXT_WITHOUT_PREDICT = 0xf0000059;
    public static final int ADJUST_KBD_SIZE = 0xf0000067;
    public static final int OPEN_ADJSUT_KBD_SIZE = 0xf0000069;
    public static final int CLOSE_ADJUST_KBD_SIZE = 0xf0000068;
    public static final int LAUNCH_SLIDE_INFO = 0xf0000066;
    public static final int SHOW_COPY_KEYBOARD = 0xf0000062;
    public static final int PERFORM_SELECTALL_ACTION = 0xf0000063;
    public static final int CHANGE_KEYBOARD = 0xf0000064;
    public static final int RESIZE_SLIDE_MENU_ON_SCALE = 0xf0000072;
    public static final int OPEN_ALIGN_KBD_LAYOUT = 0xf0000071;
    public static final int CLOSE_ALIGN_KBD_LAYOUT = 0xf0000070;
    public static final int LAUNCH_MYSKIN_LOCALSKIN = 0xf0000065;
    public static final int LAUNCH_THEME = 0xf0000075;
    public static final int UPDATE_SYMBOL_VIEW = 0xf0000076;
    public static final int SHOW_EMOJI_FROM_CONTROLPANEL = 0xf0000078;
    public static final int UPDATE_CLOUD_TRANSLATION = 0xf0000084;
    public static final int UPDATE_PLUS_ATTACH_VIEW = 0xf0000083;
    public static final int CHANGE_SYMBOL_IN_CANDIDATES = 0xf0000022;
    public static final int CONVERT_KANA_KATAKANA = 0xf0000021;
    public static final int SIMEJI_REVERSE_CHAR = 0xf0000025;
    public static final int INPUT_ALPHABET = 0xf0000027;
    public static final int BREAK_TOGGLE_MODE = 0xf0000028;
    public static final int TOGGLE_SIEMJI_BT = 0xf0000031;
    public static final int TOGGLE_SIEMJI_WIFI = 0xf0000029;
    public static final int CHANGE_CURSOR_MODE = 0xf0000034;
    public static final int PERFORM_START_SELECTING_ACTION = 0xf0000035;
    public static final int PERFORM_STOP_SELECTING_ACTION = 0xf0000036;
    public static final int PERFORM_PASTE_ACTION = 0xf0000037;
    public static final int PERFORM_CUT_ACTION = 0xf0000039;
    public static final int PERFORM_COPY_ACTION = 0xf0000038;
    public static final int DELETE_LEARN_WORD = 0xf0000033;
    public static final int SHOW_MUSHROOM_SELECTOR = 0xf0000089;
    public static final int SET_CLOUD_INPUT = 0xf0000050;
    public static final int REMOVE_CLOUD_INPUT = 0xf0000051;
    public static final int OPEN_RANKING_ACTIVITY = 0xf0000077;
    /**
     * Sent by EggSoundEventRunnable with EggMusicServerData stored in obj.
     */
    public static final int INPUT_EGG_SOUND = 0xF000008F;
    public static final int ADD_CANDIDATES_IF_SAME_STROKE = 0xf000004F;
    public static final int ADD_KATAKANA_CANDIDATES_IF_SAME_STROKE = 0xf0000052;
    public static final int CANDIDATE_CLEAR = 0xf0000087;
    public static final int CHANGE_INPUT_VIEW_BG = 0xf0000040;
    public static final int UPDATE_THEME = 0xf0000090;
    public static final int CHANGE_CANDIDATE_FONT_SIZE = 0xf000004c;
    public static final int INVOKE_MUSHROOM = 0xf0000024;
    public static final int REFRESH_MUSHROOM_DIALOG = 0xf0000026;
    public static final int CLOUD_INPUT_TRANSLATION = 0xf0000085;
    public static final int SELECT_GIF_INPUT = 0xf0000086;
    public static final int REMOVE_CANDIDATE_WORD = 0xf000008c;
    public static final int SELECT_STAMP_INPUT = 0xf000008a;
    public static final int SHOW_OPERATION_HINT_MUSIC = 0xf000008b;
    public static final int SELECT_TEXT_STAMP = 0xf0000053;
    public static final int SHOW_OPERATION_HINT_EN = 0xf0000073;
    public static final int SHOW_OPERATION_HINT_EN_SPACE_KEY = 0xf000008d;
    public static final int SHOW_OPERATION_HINT_LONG_PRESS_TOGGLE = 0xF000008E;
    public static final int ADD_CANDIDATES = 0xf0000032;
    public static final int SHOW_FEEDBACK = 0xf0000088;
    public static final int RECORD_INPUT = 0xF0000056;
    public static final int SHOW_SETTINGS = 0xF0000030;
    public static final int SET_SYMBOL_CANDIDATE = 0xf0000023;
    /**
     * Sent by ShowPluginViewRunnable with the View to show stored in obj.
     */
    public static final int SHOW_PLUGIN_VIEW = 0xf0000081;
    /**
     * A small positive decimal, outside the range of the hex event codes above.
     */
    public static final int SETTINGS_MODE_CLOUD = 100;

    /**
     * Public mutable payload slots; a sender sets whichever one the receiver of its code expects,
     * and unset ones stay null.
     */
    public String stroke;
    /**
     * Untyped payload, so the receiver must cast it to the type the sender stored, such as
     * EggMusicServerData or View.
     */
    public Object obj;
    /**
     * Holds WnnWord candidates when a sender supplies them; nothing in this package fills it.
     */
    public ArrayList<WnnWord> candidates;

    public ArrayList<String> list;

    /**
     * Stores inlist by reference, so later changes to the caller's list show through the event.
     */
    public OpenWnnSimejiEvent(int code, ArrayList<String> inlist) {
        super(code);
        list = inlist;
    }
}
