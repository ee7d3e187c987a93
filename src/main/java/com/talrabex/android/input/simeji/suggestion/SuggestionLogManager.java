/*
 * Counts suggestion-bar events through UserLog.addCount for one shared OpenWnn instance. The
 * input-key count depends on the keyboard mode. Some counters are raised once until clearFlag
 * resets the three flags, while others are raised on every call. The first-cloud show and click
 * methods both choose one of four counters from the word's cache flag and bits 1 and 8 of prop.
 */
package com.talrabex.android.input.simeji.suggestion;

import android.text.TextUtils;

import com.talrabex.android.input.simeji.util.UserLog;

import jp.co.cymera.openwnn.OpenWnn;
import jp.co.cymera.openwnn.WnnWord;

public class SuggestionLogManager {

    private static SuggestionLogManager sInstance;

    private OpenWnn mWnn;

    private boolean mIsCandidateHasEmoji;

    private boolean mIscandidateHasKaomoji;

    private boolean mIsFirstCloud;

    private SuggestionLogManager(OpenWnn wnn) {
        mWnn = wnn;
    }

    /**
     * The OpenWnn passed on the first call is kept, and arguments to later calls are ignored.
     */
    public static SuggestionLogManager getInstance(OpenWnn wnn) {
        if (sInstance == null) {
            synchronized (SuggestionLogManager.class) {
                sInstance = new SuggestionLogManager(wnn);
            }
        }
        return sInstance;
    }

    /**
     * Raises a counter only in hiragana or alphabet mode; any other mode counts nothing.
     */
    public void updateInputKeyCount() {
        if (mWnn != null) {
            if (mWnn != null && mWnn.isHiraganaMode()) {
                UserLog.addCount(468);
            } else if (mWnn != null && mWnn.isAlphabetMode()) {
                UserLog.addCount(2180);
            }
        }
    }

    /**
     * The per-word counter rises on every emoji or kaomoji word, while the paired counter rises
     * only on the first such word until clearFlag runs.
     */
    public void updateKaomojiAndEmojiCount(WnnWord word) {
        if (word != null && mWnn != null) {
            if (word.isEmoji()) {
                if (!mIsCandidateHasEmoji) {
                    mIsCandidateHasEmoji = true;
                    UserLog.addCount(1084);
                }
                UserLog.addCount(1073);
            } else if (word.isKaomoji()) {
                if (!mIscandidateHasKaomoji) {
                    mIscandidateHasKaomoji = true;
                    UserLog.addCount(1085);
                }
                UserLog.addCount(1074);
            }
        }
    }

    public void updateCorrectWordShowLog(WnnWord word) {
        if (mWnn != null && word != null && word.isCorrected()) {
            UserLog.addCount(199);
        }
    }

    /**
     * Runs at most once until clearFlag runs, and only for a first-cloud word with non-empty
     * candidate text. For example, a cached word with prop 9 has bits 1 and 8 set and selects the
     * third counter. Combinations outside the four branches, such as an uncached word with bit 1
     * set, add only the two unconditional counters.
     */
    public void updateFirstCloudDetailShowLog(WnnWord word) {
        if (word != null && !mIsFirstCloud && word.isFirstCloud && !TextUtils.isEmpty(word.candidate)) {
            mIsFirstCloud = true;
            UserLog.addCount(210);
            UserLog.addCount(1552);
            if(!word.isCloudCache && (word.prop & 1) == 0 && (word.prop & 8) == 0) {
                UserLog.addCount(1554);
            } else if(word.isCloudCache && (word.prop & 1) == 0 && (word.prop & 8) == 0) {
                UserLog.addCount(1556);
            } else if(word.isCloudCache && (word.prop & 1) == 1 && (word.prop & 8) == 8) {
                UserLog.addCount(1558);
            } else if(word.isCloudCache && (word.prop & 1) == 1 && (word.prop & 8) == 0) {
                UserLog.addCount(1560);
            }
        }
    }
    /**
     * Uses the same four-way selection as the show log, but with no once flag and no check for
     * empty text, so every click is counted.
     */
    public void updateFirstCloudDetailClickLog(WnnWord word) {
        if (word != null && word.isFirstCloud) {
            if(!word.isCloudCache && (word.prop & 1) == 0 && (word.prop & 8) == 0) {
                UserLog.addCount(1555);
            } else if(word.isCloudCache && (word.prop & 1) == 0 && (word.prop & 8) == 0) {
                UserLog.addCount(1557);
            } else if(word.isCloudCache && (word.prop & 1) == 1 && (word.prop & 8) == 8) {
                UserLog.addCount(1559);
            } else if(word.isCloudCache && (word.prop & 1) == 1 && (word.prop & 8) == 0) {
                UserLog.addCount(1561);
            }
        }
    }
    public void clearFlag() {
        mIsCandidateHasEmoji = false;
        mIscandidateHasKaomoji = false;
        mIsFirstCloud = false;
    }
}
