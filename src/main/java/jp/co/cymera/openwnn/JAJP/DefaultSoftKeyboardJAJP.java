package jp.co.cymera.openwnn.JAJP;

import com.talrabex.android.input.simeji.kbd.BellKeyboardView;
import com.talrabex.android.input.simeji.kbd.EnToggleEventProcessor;
import com.talrabex.android.input.simeji.kbd.FlickKeyboardView;
import com.talrabex.android.input.simeji.kbd.QwertyJaKeyboardView;
import com.talrabex.android.input.simeji.kbd.ToggleKeyboardView;

import jp.co.cymera.openwnn.DefaultSoftKeyboard;
import jp.co.cymera.openwnn.OpenWnn;
import jp.co.cymera.openwnn.OpenWnnEvent;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;

/**
 * The Japanese soft keyboard: the 12-key kana keys (-201 to -211) toggle through their kana row,
 * the -213 key turns the last kana into its voiced, semi-voiced or small form.
 */
public abstract class DefaultSoftKeyboardJAJP extends DefaultSoftKeyboard {
    /** The kana of the 12-key keys -201 (あ) to -211 (、) */
    public static final String[][] JP_FULL_HIRAGANA_CYCLE_TABLE = {
            {"あ", "い", "う", "え", "お", "ぁ", "ぃ", "ぅ", "ぇ", "ぉ"},
            {"か", "き", "く", "け", "こ"},
            {"さ", "し", "す", "せ", "そ"},
            {"た", "ち", "つ", "て", "と", "っ"},
            {"な", "に", "ぬ", "ね", "の"},
            {"は", "ひ", "ふ", "へ", "ほ"},
            {"ま", "み", "む", "め", "も"},
            {"や", "ゆ", "よ", "ゃ", "ゅ", "ょ"},
            {"ら", "り", "る", "れ", "ろ"},
            {"わ", "を", "ん", "ゎ", "ー"},
            {"、", "。", "？", "！", "・", "\u3000"},
    };

    /** The forms the -213 key cycles through: plain, voiced, semi-voiced, small */
    private static final String[] DAKUTEN_CYCLES = {
            "かが", "きぎ", "くぐ", "けげ", "こご", "さざ", "しじ", "すず", "せぜ", "そぞ",
            "ただ", "ちぢ", "つっづ", "てで", "とど", "はばぱ", "ひびぴ", "ふぶぷ", "へべぺ", "ほぼぽ",
            "あぁ", "いぃ", "うぅゔ", "えぇ", "おぉ", "やゃ", "ゆゅ", "よょ", "わゎ",
    };

    public DefaultSoftKeyboardJAJP() {
        super();
    }

    @Override
    protected SimejiKeyboardView createKeyboardView(OpenWnn wnn) {
        switch (mKeyboardTypeJa) {
        case BELL:
            return new BellKeyboardView(wnn, null);
        case FLICK:
            return new FlickKeyboardView(wnn, null);
        case TOGGLE:
            return new ToggleKeyboardView(wnn, null);
        default:
            return new QwertyJaKeyboardView(wnn, null);
        }
    }

    /**
     * @return the voiced / semi-voiced / small form that follows c, or null if it has none
     */
    public static String nextDakutenForm(String c) {
        for (String cycle : DAKUTEN_CYCLES) {
            int i = cycle.indexOf(c);
            if (i >= 0) {
                return String.valueOf(cycle.charAt((i + 1) % cycle.length()));
            }
        }
        return null;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (mDisableKeyInput) {
            return;
        }
        if (primaryCode <= -201 && primaryCode >= -211 && isHiraganaMode()) {
            TOGGLE_CHAR_EVENT.toggleTable = JP_FULL_HIRAGANA_CYCLE_TABLE[-201 - primaryCode];
            mWnn.onEvent(TOGGLE_CHAR_EVENT);
            return;
        }
        if (primaryCode <= -201 && primaryCode >= -211 && isEnglishMode()) {
            TOGGLE_CHAR_EVENT.toggleTable = EnToggleEventProcessor.toggleTable(primaryCode, mShiftOn != 0);
            mWnn.onEvent(TOGGLE_CHAR_EVENT);
            return;
        }
        if (primaryCode == -213 && isHiraganaMode()) {
            if (mNoInput) {
                onKey(1100, new int[] {1100});
            } else {
                mWnn.onEvent(new OpenWnnEvent(OpenWnnEvent.REPLACE_CHAR));
            }
            return;
        }
        super.onKey(primaryCode, keyCodes);
    }
}
