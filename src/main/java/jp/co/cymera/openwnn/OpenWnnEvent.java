package jp.co.cymera.openwnn;

import android.view.KeyEvent;

/**
 * An event sent to the IME (OpenWnn.onEvent): a code and the data the code needs.
 */
public class OpenWnnEvent {
    /** Nothing */
    public static final int UNDEFINED = 0;
    /** Commit the composing text (0xF0000001) */
    public static final int COMMIT_COMPOSING_TEXT = 0xF0000001;
    /** Convert the composing text (0xF0000002) */
    public static final int CONVERT = 0xF0000002;
    /** List candidates, normal view (0xF0000003) */
    public static final int LIST_CANDIDATES_NORMAL = 0xF0000003;
    /** List candidates, full view (0xF0000004) */
    public static final int LIST_CANDIDATES_FULL = 0xF0000004;
    /** Close the view (0xF0000005) */
    public static final int CLOSE_VIEW = 0xF0000005;
    /** Insert characters (chars) (0xF0000006) */
    public static final int INPUT_CHAR = 0xF0000006;
    /** Toggle a character through toggleTable (0xF0000007) */
    public static final int TOGGLE_CHAR = 0xF0000007;
    /** Toggle back (0xF0000008) */
    public static final int TOGGLE_REVERSE_CHAR = 0xF0000008;
    /** Replace the last character through replaceTable (0xF0000009) */
    public static final int REPLACE_CHAR = 0xF0000009;
    /** A hardware key (keyEvent) (0xF000000A) */
    public static final int INPUT_KEY = 0xF000000A;
    /** Select a candidate (word) (0xF000000B) */
    public static final int SELECT_CANDIDATE = 0xF000000B;
    /** Predict (0xF000000C) */
    public static final int PREDICT = 0xF000000C;
    /** Initialize the composing state (0xF000000D) */
    public static final int INITIALIZE = 0xF000000D;
    /** A soft key sent as a key event (keyEvent) (0xF000000E) */
    public static final int INPUT_SOFT_KEY = 0xF000000E;
    /** Change the mode (mode) (0xF000000F) */
    public static final int CHANGE_MODE = 0xF000000F;
    /** Initialize the learning dictionary (0xF0000010) */
    public static final int INITIALIZE_LEARNING_DICTIONARY = 0xF0000010;
    /** Initialize the user dictionary (0xF0000011) */
    public static final int INITIALIZE_USER_DICTIONARY = 0xF0000011;
    /** Focus the next candidate (0xF0000012) */
    public static final int FOCUS_CANDIDATE_NEXT = 0xF0000012;
    /** Focus the previous candidate (0xF0000013) */
    public static final int FOCUS_CANDIDATE_PREV = 0xF0000013;
    /** Commit the composing text without conversion (0xF0000014) */
    public static final int COMMIT_NOPREDICT = 0xF0000014;
    /** Space key conversion (0xF0000015) */
    public static final int SPACE_CONVERT = 0xF0000015;
    /** Add a word (word) to the user dictionary (0xF0000016) */
    public static final int ADD_WORD = 0xF0000016;
    /** Delete a word (word) from the user dictionary (0xF0000017) */
    public static final int DELETE_WORD = 0xF0000017;
    /** Update the candidates (0xF0000019) */
    public static final int UPDATE_CANDIDATE = 0xF0000019;
    /** Insert one alphabet character (chars) after the composing text (0xF0000027) */
    public static final int INPUT_ALPHABET = 0xF0000027;

    public int code = UNDEFINED;
    public int mode = 0;
    public char[] chars = null;
    public KeyEvent keyEvent = null;
    public String[] toggleTable = null;
    public java.util.HashMap<?, ?> replaceTable = null;
    public WnnWord word = null;
    public String string = null;

    public OpenWnnEvent(int code) {
        this.code = code;
    }

    public OpenWnnEvent(int code, int mode) {
        this.code = code;
        this.mode = mode;
    }

    public OpenWnnEvent(int code, char c) {
        this.code = code;
        this.chars = new char[1];
        this.chars[0] = c;
    }

    public OpenWnnEvent(int code, char[] c) {
        this.code = code;
        this.chars = c;
    }

    public OpenWnnEvent(int code, String[] toggleTable) {
        this.code = code;
        this.toggleTable = toggleTable;
    }

    public OpenWnnEvent(int code, java.util.HashMap<?, ?> replaceTable) {
        this.code = code;
        this.replaceTable = replaceTable;
    }

    public OpenWnnEvent(int code, KeyEvent ev) {
        this.code = code;
        this.keyEvent = ev;
    }

    public OpenWnnEvent(int code, WnnWord word) {
        this.code = code;
        this.word = word;
    }

    public OpenWnnEvent(int code, int mode, WnnWord word) {
        this.code = code;
        this.mode = mode;
        this.word = word;
    }
}
