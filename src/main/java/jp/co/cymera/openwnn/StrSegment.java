package jp.co.cymera.openwnn;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Composing string information for IME.<br>
 * This object is used to manage string that is composed
 * mainly in the pre-edit state.
 * 
 */
public class StrSegment {
    
    public String string;
    /**
     * Start cursor position of this string<br>
     * <code>-1</code>: Invalid
     */
    public int from;
    /**
     * End cursor position of this string<br>
     * <code>-1</code>: Invalid
     */
    public int to;
    
    /**
     * The list starts empty, so an operation list is always present after construction.
     */
    public ArrayList<InputOperation> inputOperations = new ArrayList<InputOperation>();
    
    /**
     * Constructor using offset.
     * 
     * @param str       the string
     * @param from      start position
     * @param to        end position
     */
    public StrSegment(String str, int from, int to) { 
        this.string = str;
        this.from = from;
        this.to = to;
    }

    /**
     * Constructor using InputOperation list and offset.
     * 
     * @param str               the string
     * @param mInputOperation   operations applied to this string
     * @param from              start position
     * @param to                end position
     */
    public StrSegment(String str, ArrayList<InputOperation> mInputOperation, int from, int to) { 
        this.string = str;
        this.from = from;
        this.to = to;
        if(mInputOperation != null) {
            // At most the first 20 operations are kept. For example, a list of 25 keeps indexes 0
            // to 19. The entries are shared references, not copies.
            for(int i = 0; i < mInputOperation.size() && i < 20; i++) {
                this.inputOperations.add(mInputOperation.get(i));
            }
        }
    }

    /**
     * Constructor using InputOperation and offset.
     * 
     * @param str               the string
     * @param mInputOperation   operations applied to this string
     * @param from              start position
     * @param to                end position
     */
    public StrSegment(String str, InputOperation mInputOperation, int from, int to) { 
        this.string = str;
        this.from = from;
        this.to = to;
        if(mInputOperation != null)
            this.inputOperations.add(mInputOperation);
    }
    
    /**
     * Constructor.
     */
    public StrSegment() {
        // -1 for from and to marks the positions as invalid.
        this(null, (InputOperation) null, -1, -1);
    }

    /**
     * Constructor using string.
     * 
     * @param str       the string
     */
    public StrSegment(String str) {
        this(str, (InputOperation) null, -1, -1);
    }

    public StrSegment(final char[] text) {
        // new String(char[]) throws on a null array, so text must not be null.
        this(new String(text), (InputOperation) null, -1, -1);
    }
    /**
     * Constructor using string and InputOperation.
     * 
     * @param str            the string
     * @param mInputOperation operations applied to this string
     */
    public StrSegment(String str, InputOperation mInputOperation) {
        this(str, mInputOperation, -1, -1);
    }

    /**
     * Constructor using string and InputOperation list.
     * 
     * @param str            the string
     * @param mInputOperation operations applied to this string
     */
    public StrSegment(String str, ArrayList<InputOperation> mInputOperation) {
        this(str, mInputOperation, -1, -1);
    }
    
    /**
     * Check whether this string information is hiragana.
     * 
     * @return <code>true</code> if the last character is hiragana
     */
    public boolean isHiragana() {
        // Only the last char is checked. A null string throws NullPointerException, and an empty
        // one throws StringIndexOutOfBoundsException.
        char code = this.string.charAt(this.string.length() - 1);
        if (0x3040 <= code && code <= 0x309a) {
            return true;
        }
        return false;
    }
    
    /**
     * Convert to katakana.
     */
    public String convKatakana() { 
        // This replaces this.string and also returns the new value.
        this.string = convKatakana0(this.string);
        return this.string;
    }
    
    /**
     * Convert to hiragana.
     */
    public void convHiragana() {
        // This uses the half-width table through convHiragana0, not the block shift in the static
        // convHiragana(String).
        this.string = convHiragana0(this.string);
    }

    public String convHalfKatakana() {
        this.string = convHalfKatakana0(this.string);
        return this.string;
    }

    public String getAllInputOperationLabel() {
        // Returns an empty string when there are no operations.
        String label = "";
        if(this.inputOperations != null && this.inputOperations.size() > 0) {
            for(InputOperation op : this.inputOperations) {
                label += op.mLabel;
            }
        }
        return label;
    }
    
    @Override
    public String toString() {
        // The result holds only the operations, never the string or its positions, and is empty
        // when there are none.
        String info = "";
        if(this.inputOperations != null && this.inputOperations.size() > 0) {
            for(InputOperation op : this.inputOperations) {
                info += op.toString();
            }
        }
        return info;
    }
    
    /**
     * Convert the string from Hiragana to Katakana.
     * 
     * @param s     input string (hiragana)
     * @return output string (katakana)
     */
    private static final String convKatakana0(String s) {
        int i, len;
        int code;
        StringBuilder sb;

        if (s == null) {
            return null;
        }
        sb = new StringBuilder();
        for (i = 0, len = s.length(); i < len; i++) {
            code = s.charAt(i);
            if (0x3040 <= code && code <= 0x309a) {
                // Shifts the hiragana block onto the katakana block. For example, 0x3042 + 0x60 =
                // 0x30A2.
                code += 0x60;
            }
            sb.append((char)code);
        }

        return sb.toString();
    }
    
    /**
     * Convert the string from Katakana to Hiragana.
     * 
     * @param s     input string (katakana)
     * @return output string (hiragana)
     */
    public static final String convHiragana(String s) {
        int i, len;
        int code;
        StringBuilder sb;

        if (s == null) {
            return null;
        }
        sb = new StringBuilder();
        for (i = 0, len = s.length(); i < len; i++) {
            code = s.charAt(i);
            if (0x30a0 <= code && code <= 0x30fa) {
                // This is the reverse shift. For example, 0x30A2 - 0x60 = 0x3042.
                code -= 0x60;
            }
            sb.append((char)code);
        }
        return sb.toString();
    }

    /**
     * Convert half-pitch katakana to full-pitch hiragana<br>
     * - The whole string is looked up first, then each character.
     * 
     * @param s Input string (half-pitch katakana)
     * @return Output string (full-pitch hiragana)
     */
    public static final String convHiragana0(String s) {
        String hankatakana;

        if (s == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        hankatakana = sHK2H.get(s);
        if (hankatakana != null) {
            sb.append(hankatakana);
            return sb.toString();
        }

        int i = 0;
        for (int len = s.length(); i < len; i++) {
            String source = String.valueOf(s.charAt(i));
            String target = sHK2H.get(source);
            if (target == null) { 
                sb.append(source);
            } else {
                sb.append(target);
            }
        }

        return sb.toString();
    }

    private final static Hashtable<String, String> sK2HK;

    private final static Hashtable<String, String> sHK2H;

    private static final String convHalfKatakana0(String s) {
        int i, len;

        if (s == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (i = 0, len = s.length(); i < len; i++) {
            String source = String.valueOf(s.charAt(i));
            // Chars without an entry pass through unchanged. One char can become two, so the
            // output may be longer than the input.
            String target = sK2HK.get(source);
            if (target == null) { 
                sb.append(source);
            } else {
                sb.append(target);
            }
        }
        return sb.toString();
    }
    
    static {
        // Both tables are built once, when the class loads, and are shared by all instances.
        sK2HK = new KatakanaToHalfWidthMap();
        sHK2H = new HalfWidthToHiraganaMap();
    }
}
