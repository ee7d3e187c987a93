package jp.co.cymera.openwnn.JAJP;

import java.util.HashMap;

import jp.co.cymera.openwnn.ComposingText;
import jp.co.cymera.openwnn.StrSegment;

/**
 * Romaji to hiragana conversion of the reading, done as the keys are typed.
 */
public class Romkan {
    /** Romaji spelling to hiragana */
    public static final HashMap<String, String> romkanTable = new HashMap<String, String>();

    /** The longest spelling in the table */
    private static final int MAX_LENGTH = 4;

    private static void put(String[] romaji, String kana) {
        for (int i = 0; i < romaji.length; i++) {
            romkanTable.put(romaji[i], String.valueOf(kana.charAt(i)));
        }
    }

    private static void row(String consonant, String kana) {
        String[] vowels = {"a", "i", "u", "e", "o"};
        for (int i = 0; i < 5 && i < kana.length(); i++) {
            if (kana.charAt(i) != ' ') {
                romkanTable.put(consonant + vowels[i], String.valueOf(kana.charAt(i)));
            }
        }
    }

    private static void yoon(String consonant, String iKana) {
        romkanTable.put(consonant + "a", iKana + "ゃ");
        romkanTable.put(consonant + "i", iKana + "ぃ");
        romkanTable.put(consonant + "u", iKana + "ゅ");
        romkanTable.put(consonant + "e", iKana + "ぇ");
        romkanTable.put(consonant + "o", iKana + "ょ");
    }

    static {
        row("", "あいうえお");
        row("k", "かきくけこ");
        row("g", "がぎぐげご");
        row("s", "さしすせそ");
        row("z", "ざじずぜぞ");
        row("t", "たちつてと");
        row("d", "だぢづでど");
        row("n", "なにぬねの");
        row("h", "はひふへほ");
        row("b", "ばびぶべぼ");
        row("p", "ぱぴぷぺぽ");
        row("m", "まみむめも");
        row("y", "や ゆ よ");
        row("r", "らりるれろ");
        row("w", "わ  を");
        row("x", "ぁぃぅぇぉ");
        row("l", "ぁぃぅぇぉ");
        put(new String[] {"shi", "chi", "tsu", "fu", "ji", "nn", "xn", "n'"}, "しちつふじんんん");
        romkanTable.put("ye", "いぇ");
        romkanTable.put("wi", "うぃ");
        romkanTable.put("we", "うぇ");
        romkanTable.put("va", "ゔぁ");
        romkanTable.put("vi", "ゔぃ");
        romkanTable.put("vu", "ゔ");
        romkanTable.put("ve", "ゔぇ");
        romkanTable.put("vo", "ゔぉ");
        romkanTable.put("fa", "ふぁ");
        romkanTable.put("fi", "ふぃ");
        romkanTable.put("fe", "ふぇ");
        romkanTable.put("fo", "ふぉ");
        romkanTable.put("ja", "じゃ");
        romkanTable.put("ju", "じゅ");
        romkanTable.put("je", "じぇ");
        romkanTable.put("jo", "じょ");
        romkanTable.put("sha", "しゃ");
        romkanTable.put("shu", "しゅ");
        romkanTable.put("she", "しぇ");
        romkanTable.put("sho", "しょ");
        romkanTable.put("cha", "ちゃ");
        romkanTable.put("chu", "ちゅ");
        romkanTable.put("che", "ちぇ");
        romkanTable.put("cho", "ちょ");
        romkanTable.put("tsa", "つぁ");
        romkanTable.put("thi", "てぃ");
        romkanTable.put("dhi", "でぃ");
        romkanTable.put("xtu", "っ");
        romkanTable.put("ltu", "っ");
        romkanTable.put("xtsu", "っ");
        romkanTable.put("xya", "ゃ");
        romkanTable.put("xyu", "ゅ");
        romkanTable.put("xyo", "ょ");
        romkanTable.put("lya", "ゃ");
        romkanTable.put("lyu", "ゅ");
        romkanTable.put("lyo", "ょ");
        romkanTable.put("xwa", "ゎ");
        romkanTable.put("xka", "ヵ");
        romkanTable.put("xke", "ヶ");
        romkanTable.put("-", "ー");
        romkanTable.put("ca", "か");
        romkanTable.put("cu", "く");
        romkanTable.put("co", "こ");
        romkanTable.put("qa", "くぁ");
        romkanTable.put("qi", "くぃ");
        romkanTable.put("qe", "くぇ");
        romkanTable.put("qo", "くぉ");
        yoon("ky", "き");
        yoon("gy", "ぎ");
        yoon("sy", "し");
        yoon("zy", "じ");
        yoon("jy", "じ");
        yoon("ty", "ち");
        yoon("cy", "ち");
        yoon("dy", "ぢ");
        yoon("ny", "に");
        yoon("hy", "ひ");
        yoon("by", "び");
        yoon("py", "ぴ");
        yoon("my", "み");
        yoon("ry", "り");
        yoon("fy", "ふ");
        yoon("vy", "ゔ");
    }

    private Romkan() {
    }

    /**
     * Converts the alphabet letters before the cursor of layer 1 into kana where they spell one.
     *
     * @return true if the reading changed
     */
    public static boolean convert(ComposingText text) {
        int cursor = text.getCursor(ComposingText.LAYER1);
        StringBuilder key = new StringBuilder();
        int n = 0;
        for (int i = cursor - 1; i >= 0 && n < MAX_LENGTH; i--, n++) {
            StrSegment s = text.getStrSegment(ComposingText.LAYER1, i);
            if (s.string.length() != 1 || !isRomaji(s.string.charAt(0))) {
                break;
            }
            key.insert(0, s.string);
        }
        String lower = key.toString().toLowerCase();
        for (int len = lower.length(); len > 0; len--) {
            String tail = lower.substring(lower.length() - len);
            String kana = romkanTable.get(tail);
            if (kana != null) {
                text.replaceStrSegment(len, kana);
                return true;
            }
        }
        if (lower.length() >= 2) {
            char c1 = lower.charAt(lower.length() - 2);
            char c2 = lower.charAt(lower.length() - 1);
            if (c1 == c2 && c1 != 'n' && "aiueo-".indexOf(c1) < 0) {
                // a doubled consonant: the first becomes a small tsu
                text.moveCursor(ComposingText.LAYER1, -1);
                text.replaceStrSegment(1, "っ");
                text.moveCursor(ComposingText.LAYER1, 1);
                return true;
            }
            if (c1 == 'n' && "aiueoyn'".indexOf(c2) < 0) {
                text.moveCursor(ComposingText.LAYER1, -1);
                text.replaceStrSegment(1, "ん");
                text.moveCursor(ComposingText.LAYER1, 1);
                return true;
            }
        }
        return false;
    }

    private static boolean isRomaji(char c) {
        return ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z') || c == '-' || c == '\'';
    }
}
