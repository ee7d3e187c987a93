/*
 * Holds the attribute codes compared against WnnWord.attribute and static tests that classify a
 * word by those codes or by bits in its prop field. Each test returns false for a null word, so
 * callers can pass words without checking for null.
 */
package com.talrabex.android.input.simeji.suggestion;

import jp.co.cymera.openwnn.WnnWord;

public class WnnWordUtil {
    /**
     * Source attribute codes from 1 to 27; the adapter uses ALADING_FE to decide when to start its
     * repeating text refresh.
     */
    public static final int WORD_BE = 1;
    public static final int CLOUD_IME = 2;
    public static final int STRATEGY_FE = 3;
    public static final int ALADING_FE = 4;
    public static final int LEARN_IME = 5;
    public static final int KATA_IME = 6;
    public static final int FIRST_CLOUD_IME = 7;
    public static final int FIRST_IME = 8;
    public static final int FIRST_IME_CONNECTING = 9;
    public static final int DIRECT_ONSCREEN_WITH_KANA = 10;
    public static final int DIRECT_ONSCREEN_WITHOUT_KANA = 11;
    public static final int USER_IME = 12;
    public static final int CLOUD_CMS = 13;
    public static final int LEARN_SEGMENT = 14;
    public static final int LEARN_USERDICT = 15;
    public static final int CLOUD_DICT = 16;
    public static final int CLOUD_KAOMOJI = 17;
    public static final int CLOUD_FIRST_CMS_KAOMOJI = 18;
    public static final int CLOUD_CMS_KAOMOJI = 19;
    public static final int CLOUD_NEW_KAOMOJI_ICON = 20;
    public static final int CLOUD_NEW_KAOMOJI_MARK = 21;
    public static final int SYMBOL_HOT_INFO = 22;
    public static final int CLOUD_PREPOSE = 23;
    public static final int LOCAL_CONTACT = 24;
    public static final int CLOUD_TWITTER_TOPIC = 25;
    public static final int CLOUD_FIXED_PHRASE = 26;
    public static final int TOPIC_LINK = 27;

    /**
     * These three codes lie far outside the 1 to 27 range, so they cannot collide with the ones
     * above.
     */
    public static final int CLOUD_IME_GUIDE = 287379;
    public static final int FIRST_CLOUD_INPUT_ATTR = 287380;
    public static final int SOCIAL_IME = 287378;

    public static final String CLOUD_NEW_KAOMOJI_MARK_CONTENT = "New! ";

    public static boolean CANDIDATE_CLICKED = false;

    /**
     * Whether the word's prop has the preposition flag (2) set.
     */
    public static boolean isPreposition(WnnWord word) {
        if (word != null && (word.prop & 2) == 2) {
            return true;
        }
        return false;
    }

    /**
     * Tests bit 1 of prop, the same bit SuggestionLogManager uses to choose its first-cloud
     * counters.
     */
    public static boolean isLearn(WnnWord word) {
        if (word != null && (word.prop & 1) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Matches twelve attribute codes; SOCIAL_IME and all codes not listed return false.
     */
    public static boolean isFromCloud(WnnWord word) {
        if (word != null) {
            switch (word.attribute) {
                case CLOUD_IME:
                case FIRST_CLOUD_IME:
                case CLOUD_CMS:
                case CLOUD_NEW_KAOMOJI_ICON:
                case CLOUD_NEW_KAOMOJI_MARK:
                case CLOUD_CMS_KAOMOJI:
                case CLOUD_FIRST_CMS_KAOMOJI:
                case CLOUD_DICT:
                case CLOUD_KAOMOJI:
                case CLOUD_PREPOSE:
                case CLOUD_IME_GUIDE:
                case FIRST_CLOUD_INPUT_ATTR:
                    return true;
            }
        }
        return false;
    }

    /**
     * Matches a six-code subset of the codes accepted by isFromCloud, leaving out CLOUD_IME,
     * CLOUD_DICT, CLOUD_KAOMOJI, CLOUD_CMS_KAOMOJI, CLOUD_IME_GUIDE and FIRST_CLOUD_INPUT_ATTR.
     */
    public static boolean isFromGoodCloudWord(WnnWord word) {
        if (word == null) {
            return false;
        }
        if (word.attribute == FIRST_CLOUD_IME
                || word.attribute == CLOUD_CMS
                || word.attribute == CLOUD_NEW_KAOMOJI_ICON
                || word.attribute == CLOUD_NEW_KAOMOJI_MARK
                || word.attribute == CLOUD_FIRST_CMS_KAOMOJI
                || word.attribute == CLOUD_PREPOSE) {
            return true;
        }
        return false;
    }

}
