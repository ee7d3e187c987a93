/*
 * Merges cloud conversion candidates into the input method's shared candidate list and manages one
 * "first cloud word" shown apart from that list. On each composing change, processCloudWordRequest
 * does one of two things: it turns a shared placeholder word into a guide entry, or it checks
 * CloudInputCache and posts MSG_CLOUD_INPUT so the input method receives SET_CLOUD_INPUT and
 * starts the request. addCloudList tags the words in mCloudImeList, merges them through
 * SuggestionViewManager, picks and sizes the first word with computeSize, and writes the result
 * back to the cache. Screen refreshes go through ICloudRequestRefreshCallback, either directly or
 * through delayed MSG_CLOUD_SHOW messages that are dropped once the composing text has changed.
 * init must run first, because later calls read mWnn, mCandidatesList and the callback, which is
 * also cast to SuggestionRootView.
 */
package com.talrabex.android.input.simeji.suggestion.cloud;

import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.suggestion.CandidateWordView;
import com.talrabex.android.input.simeji.suggestion.SuggestionRootView;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;
import com.talrabex.android.input.simeji.suggestion.WnnWordData;
import com.talrabex.android.input.simeji.suggestion.WnnWordUtil;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;

import jp.obdanor.simeji.cloudinput.CloudInputCache;
import jp.obdanor.simeji.cloudinput.CloudInputParser;
import jp.obdanor.simeji.cloudinput.CloudInputCache.CacheFilter;
import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.NetUtil;
import jp.obdanor.simeji.util.Util;
import jp.co.cymera.openwnn.OpenWnn;
import jp.co.cymera.openwnn.OpenWnnEvent;
import jp.co.cymera.openwnn.OpenWnnJAJP;
import jp.co.cymera.openwnn.WnnWord;

/**
 * Process-wide singleton whose fields carry state for the current composition from one request to
 * the next; the handler and the views mean it is used from the thread that created it.
 */
public class CloudWordManager {
    /**
     * Handled by asking the input method to run SET_CLOUD_INPUT.
     */
    private static final int MSG_CLOUD_INPUT = 1;
    /**
     * Handled by refreshing the suggestion view, but only if the stroke in msg.obj still matches
     * the composing text.
     */
    private static final int MSG_CLOUD_SHOW = 2;
    private static CloudWordManager sInstance;
    /**
     * One event object, reused for every MSG_CLOUD_INPUT dispatch.
     */
    final OpenWnnEvent SET_CLOUD_INPUT = new OpenWnnEvent(OpenWnnSimejiEvent.SET_CLOUD_INPUT);
    private Animation mAnimation;
    private CandidateWordView mCandidateWordView;
    /**
     * The list object handed to init; the removals done here change the caller's list directly.
     */
    private ArrayList<WnnWord> mCandidatesList;
    private boolean mCloudEngine;
    /**
     * Cloud words for the current stroke; reset to null at the start of each
     * processCloudWordRequest.
     */
    private ArrayList<WnnWord> mCloudImeList;
    private CloudInputCache mCloudInputCache;
    private String mCurrStroke;
    /**
     * Reused description of the word shown apart from the list (a real cloud word, the guide or
     * the loading placeholder), or null when nothing is shown.
     */
    private WnnWordData mFirstCloudWnnWordData;
    /**
     * Width forced on the first cloud word in two-line mode; init sets it to half the raw view
     * width, and later code sets it to half mViewWidth or to the word's measured width.
     */
    private int mFirstCloudWordFixedWidth;
    private FirstCloudWordRootView mFirstCloudWordRootView;
    private View mFirstCloudWordView;
    /**
     * True once cached words were used for this stroke, which stops addCloudList from adding the
     * loading placeholder.
     */
    private boolean mHasCloudCache = false;
    /**
     * Good cloud words pulled out of the visible list past the first row, at most five per
     * addCloudList pass.
     */
    private ArrayList<WnnWord> mFirstCloudWords = new ArrayList();
    /**
     * While true, several refresh callbacks are suppressed so the view does not change under the
     * user's finger.
     */
    private boolean mIsTouching = false;
    private boolean mIsTwoLine;
    private CandidateWordView mTempCandWordView;
    private int mViewWidth;

    /**
     * Besides this interface, the object must be a SuggestionRootView, because init, computeSize
     * and getLineNum cast it.
     */
    ICloudRequestRefreshCallback mSuggestionRootView;
    OpenWnn mWnn;
    /**
     * The cloud engine is queried only when fewer candidates than this already exist locally.
     */
    private static final int MAX_CANDIDATE_NUMBER_FOR_ACCESSING_CLOUD_ENGINE = 128;
    /**
     * Candidate count at request time, passed to CloudInputCache.put together with the results.
     */
    private int mMaxNum;
    /**
     * 48dp converted to pixels, reserved on the first row by getLineNum mode 1.
     */
    private int mMinWidth;
    /**
     * The no-argument Handler binds to the looper of the thread that first creates the singleton.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLOUD_INPUT:
                    // The onEvent result only decides whether the call is logged; either way the
                    // message is consumed.
                    if (CloudWordManager.this.mWnn.onEvent(CloudWordManager.this.SET_CLOUD_INPUT)) {
                        Logging.D("call-->", "onEvent(SET_CLOUD_INPUT)");
                        return;
                    }
                    return;
                case MSG_CLOUD_SHOW:
                    // arg1: 1 = a first cloud word is shown, arg2: 1 = first cloud word unchanged
                    String orignalStr = (String) msg.obj;
                    // A message posted for an older stroke is dropped, so a late delay cannot
                    // refresh the view for text that is no longer being composed.
                    if (orignalStr != null && orignalStr.equals(CloudWordManager.this.mWnn.getComposingString())) {
                        if (msg.arg1 == 1) {
                            CloudWordManager.this.mSuggestionRootView.processBeforeCloudRequest();
                            return;
                        } else if (msg.arg2 == 1) {
                            CloudWordManager.this.mSuggestionRootView.processAfterCloudRequest(false);
                            return;
                        } else {
                            CloudWordManager.this.mSuggestionRootView.processAfterCloudRequest(true);
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Cache filter installed once: no word is reported as filtered, words that are not good cloud
     * words are reported for discard, and words without isCloudCache are reported as not cached.
     */
    private CacheFilter mCandidatesFilter = new CacheFilter() {
        @Override
        public boolean shouldFiltered(WnnWord word) {
            return false;
        }

        @Override
        public boolean shouldDiscarded(WnnWord word, int index) {
            return !WnnWordUtil.isFromGoodCloudWord(word);
        }

        @Override
        public boolean shouldNotCached(String stroke, WnnWord word) {
            return !word.isCloudCache;
        }
    };

    /**
     * Implemented by the suggestion root view; the manager calls it to refresh the view before or
     * after a cloud request.
     */
    public interface ICloudRequestRefreshCallback {
        void processAfterCloudRequest(boolean needFresh);

        void processBeforeCloudRequest();

        void release();

        void showBigIconTips();
    }

    /**
     * The placeholder starts with empty candidate and stroke; addCloudGuideButton and
     * addCloudLoadingButton later reuse this same object as the guide or the loading word.
     */
    private CloudWordManager() {
        this.mCloudGuidWnnWord = new WnnWord("", "");
    }

    /**
     * Created on the first call; every caller after that gets the same instance and shares its
     * state.
     */
    public static CloudWordManager getsInstance() {
        if (sInstance == null) {
            synchronized (CloudWordManager.class) {
                sInstance = new CloudWordManager();
            }
        }
        return sInstance;
    }

    /**
     * Resets touch state and rebinds the input method before anything else, because the dp2px call
     * below needs mWnn. For example, viewWidth 1080 with candidate padding 40 gives mViewWidth
     * 1040 and mFirstCloudWordFixedWidth 540.
     */
    public void init(OpenWnn wnn, ArrayList<WnnWord> candidatesList, int viewWidth, ICloudRequestRefreshCallback suggestionRootView) {
        this.mIsTouching = false;
        updatePreference(wnn);
        this.mCandidatesList = candidatesList;
        this.mViewWidth = viewWidth - KbdSizeAdjustUtils.getInstance().getCandidatesPadding();
        this.mFirstCloudWordFixedWidth = viewWidth / 2;
        this.mSuggestionRootView = suggestionRootView;
        this.mMinWidth = DensityUtil.dp2px(this.mWnn, 48.0f);
        this.mTempCandWordView = ((SuggestionRootView) this.mSuggestionRootView).getTemplateView();
    }

    /**
     * Re-reads opt_cloud_engine on every call, but looks up the cache and installs the filter only
     * once.
     */
    public void updatePreference(OpenWnn wnn) {
        this.mWnn = wnn;
        this.mCloudEngine = PreferenceManager.getDefaultSharedPreferences(this.mWnn).getBoolean("opt_cloud_engine", false);
        if (this.mCloudInputCache == null) {
            this.mCloudInputCache = CloudInputCache.getInstance(this.mWnn.getApplicationContext());
            this.mCloudInputCache.setFilter(this.mCandidatesFilter);
        }
    }

    /**
     * Sends the delayed cloud request for the stroke (posted by the input method after
     * SET_CLOUD_INPUT); the answer comes back as an event to the input method.
     */
    public void access(String stroke) {
        // Runs asynchronously; the result reaches the input method instance rather than being
        // returned here.
        CloudInputParser.accessCloudInputAsync(stroke, OpenWnnSimeji.getInstance());
    }

    public ArrayList<WnnWord> getCloudWordList() {
        return this.mCloudImeList;
    }

    /**
     * In one-line mode, cloud words from the previous list are removed from the candidate list
     * before the new list replaces them.
     */
    public void setCloudWordList(ArrayList<WnnWord> cloudImeList) {
        if (this.mCloudImeList != null && !this.mIsTwoLine) {
            ((SuggestionRootView) this.mSuggestionRootView).removeOtherWord(this.mCandidatesList, false);
        }
        this.mCloudImeList = cloudImeList;
    }

    /**
     * Returns true for null or empty text; any character outside U+3041–U+308F, U+3092–U+3093,
     * U+30FC and U+30F4 makes it false.
     */
    private boolean ifStrokeIsFitForCloudLoading() {
        String inputStroke = this.mWnn.getComposingString();
        boolean isHiraganaInput = true;
        if (!TextUtils.isEmpty(inputStroke)) {
            for (int i = 0; i < inputStroke.length(); i++) {
                char currentChar = inputStroke.charAt(i);
                if ((currentChar < '\u3041' || currentChar > '\u308f') && ((currentChar < '\u3092' || currentChar > '\u3093') && currentChar != '\u30fc' && currentChar != '\u30f4')) {
                    isHiraganaInput = false;
                    break;
                }
            }
        }
        return isHiraganaInput;
    }

    /**
     * Runs for each new stroke: it cancels pending messages, clears cloud state, and then either
     * sets up the guide placeholder or tries the cache and schedules the network request.
     */
    public void processCloudWordRequest(boolean isTwoLine, String currStr, int currentCandidateNum) {
        Logging.D(SuggestionRootView.TAG, "currStroke is" + currStr);
        // Messages queued for the previous stroke would act on stale state, so both kinds are
        // dropped first.
        this.mHandler.removeMessages(MSG_CLOUD_INPUT);
        this.mHandler.removeMessages(MSG_CLOUD_SHOW);
        this.mIsTwoLine = isTwoLine;
        this.mHasCloudCache = false;
        this.mCloudImeList = null;
        this.mCurrStroke = currStr;
        String inputStroke = this.mWnn.getComposingString();
        // Guide branch: the cloud icon may be shown but the engine is off, so only the guide word
        // is sized, with width 0 meaning not fixed.
        if (SimejiPreference.isAvailableDisplayCloudIcon(this.mWnn) && !this.mCloudEngine) {
            addCloudGuideButton();
            computeSize(this.mCloudGuidWnnWord, 0);
            if (!this.mIsTwoLine && !Util.isLand(this.mWnn)) {
                this.mSuggestionRootView.processBeforeCloudRequest();
            }
        } else {
            // Engine branch: in one-line portrait the callback is released before any new cloud
            // words are added.
            if (!this.mIsTwoLine && !Util.isLand(this.mWnn)) {
                this.mSuggestionRootView.release();
            }
            // Strokes shorter than two characters never reach the cloud.
            if (inputStroke != null && inputStroke.length() > 1) {
                this.mMaxNum = currentCandidateNum;
                // Every condition must hold: engine on, kana-only stroke, fewer than 128 local
                // candidates, and secret mode off.
                if (this.mCloudEngine && ifStrokeIsFitForCloudLoading() && currentCandidateNum < MAX_CANDIDATE_NUMBER_FOR_ACCESSING_CLOUD_ENGINE && !SimejiPreference.getBooleanPreference(App.instance, "opt_secret_mode", false)) {
                    if (this.mCloudImeList == null) {
                        if (this.mWnn instanceof OpenWnnJAJP) {
                            // In convert state this returns without reading the cache or posting a
                            // request.
                            if (((OpenWnnJAJP) this.mWnn).getEngineState().isConvertState()) {
                                return;
                            }
                            ArrayList<WnnWord> cacheResult = this.mCloudInputCache.get(inputStroke, currentCandidateNum);
                            UserLog.addCount(299);
                            // Cache miss: in two-line portrait, a loading placeholder sized to
                            // half the view width takes the first-word slot while the request
                            // runs.
                            if (cacheResult == null || cacheResult.size() <= 0) {
                                if (this.mIsTwoLine && !Util.isLand(this.mWnn)) {
                                    this.mFirstCloudWordFixedWidth = this.mViewWidth / 2;
                                    WnnWord loadingwnnword = addCloudLoadingButton();
                                    if (loadingwnnword != null) {
                                        computeSize(loadingwnnword, this.mFirstCloudWordFixedWidth);
                                    }
                                }
                            } else {
                                Logging.D("CloudInputCache", "mCloudInputCache hit :" + inputStroke);
                                UserLog.addCount(298);
                                // Cache hit: cached words are merged right away as a full pass
                                // (isPreview false), so they appear without waiting for the
                                // network.
                                this.mCloudImeList = cacheResult;
                                this.mHasCloudCache = true;
                                addCloudList(false);
                                Logging.D("CloudInputTest", "存在云词条缓存,需确定是否有top词条，否则会抖动，如果跟着有输出top词条log，说明有，否则没");
                            }
                            // MSG_CLOUD_INPUT is posted on both a hit and a miss. The request to the
                            // engine goes out even when cached words are already shown.
                            this.mHandler.removeMessages(MSG_CLOUD_INPUT);
                            this.mHandler.sendMessage(this.mHandler.obtainMessage(MSG_CLOUD_INPUT));
                            return;
                        }
                        return;
                    }
                    Logging.D("CloudInputTest", "云词条已经下载下来，可以直接使用");
                    this.mHasCloudCache = true;
                    addCloudList(false);
                }
            }
        }
    }

    /**
     * Packs the flags into the message as 1 (true) or 2 (false). The handler checks arg1 before
     * arg2, so isFirstCloudWord true leads to processBeforeCloudRequest whatever arg2 says. Only
     * one-line portrait posts anything.
     */
    private void showWFirstCloudWnnWordIfOneLineCandidateType(boolean isFirstCloudWord, boolean isFirstCloudWordTheSame) {
        if (!this.mIsTwoLine && !Util.isLand(this.mWnn)) {
            Message msg = this.mHandler.obtainMessage(MSG_CLOUD_SHOW);
            msg.what = MSG_CLOUD_SHOW;
            msg.obj = this.mCurrStroke;
            msg.arg1 = isFirstCloudWord ? 1 : 2;
            msg.arg2 = isFirstCloudWordTheSame ? 1 : 2;
            if (isFirstCloudWord && this.mSuggestionRootView != null) {
                this.mSuggestionRootView.showBigIconTips();
            }
            // The 500 ms delay lets a newer stroke cancel the refresh through removeMessages in
            // processCloudWordRequest.
            this.mHandler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * Reuses one CandidateWordView and detaches it from any RelativeLayout parent so the caller
     * can attach it again; returns null when no first word is set.
     */
    public View getFirstCloudWnnWordView() {
        if (this.mCandidateWordView == null) {
            this.mCandidateWordView = new CandidateWordView(this.mWnn);
        } else if (this.mCandidateWordView.getParent() != null && (this.mCandidateWordView.getParent() instanceof RelativeLayout)) {
            ((RelativeLayout) this.mCandidateWordView.getParent()).removeView(this.mCandidateWordView);
        }
        if (this.mFirstCloudWnnWordData == null || this.mFirstCloudWnnWordData.wnnWord == null) {
            return null;
        }
        DensityUtil.dp2px(this.mWnn, 5.0f);
        // The word is over size when its view is wider than half of mViewWidth.
        boolean isOverSize = this.mFirstCloudWnnWordData.candidateWordViewWidth > this.mViewWidth / 2;
        this.mCandidateWordView.setWnnWord(this.mFirstCloudWnnWordData, isOverSize);
        // Width beyond half the view is taken off the text width. For example, with mViewWidth
        // 1000 and a view width of 620, the excess is 120, so the text width drops by 120; a view
        // of 400 gives 0.
        int kaomojiAndStateWidth = this.mFirstCloudWnnWordData.candidateWordViewWidth - Math.min(this.mFirstCloudWnnWordData.candidateWordViewWidth, this.mViewWidth / 2);
        this.mFirstCloudWnnWordData.candidateWordTextWidth -= kaomojiAndStateWidth;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.mFirstCloudWnnWordData.candidateWordViewWidth, DensityUtil.dp2px(this.mWnn, 35.0f));
        // ALIGN_PARENT_RIGHT and gravity RIGHT | CENTER_VERTICAL together pin the word to the
        // right edge.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.rightMargin = DensityUtil.dp2px(this.mWnn, 10.0f);
        this.mCandidateWordView.setLayoutParams(lp);
        this.mCandidateWordView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        this.mCandidateWordView.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordItemBackground(this.mWnn));
        this.mCandidateWordView.setCandidatWordSize(this.mFirstCloudWnnWordData.candidateWordTextWidth);
        // The animation is loaded once and reused for every later view.
        if (this.mAnimation == null) {
            this.mAnimation = AnimationUtils.loadAnimation(this.mWnn, R.anim.fade_rigth_n);
        }
        this.mCandidateWordView.setEnabled(true);
        this.mCandidateWordView.setPressed(false);
        this.mCandidateWordView.setFocusable(true);
        this.mCandidateWordView.clearAnimation();
        this.mCandidateWordView.setAnimation(this.mAnimation);
        this.mCandidateWordView.setTag(this.mFirstCloudWnnWordData);
        return this.mCandidateWordView;
    }

    /**
     * Fills mFirstCloudWnnWordData for the word. The preview width is max(48dp, 20dp + text width
     * + description width), capped at the SuggestionViewManager width. A nonzero fixedWeight
     * forces the view width and may shrink the text width. Nothing happens without a callback.
     */
    private void computeSize(WnnWord wnnWord, int fixedWeight) {
        if (this.mSuggestionRootView != null) {
            int paddingSize = DensityUtil.dp2px(this.mWnn, 20.0f);
            int minWidth = DensityUtil.dp2px(this.mWnn, 48.0f);
            if (this.mFirstCloudWnnWordData == null) {
                this.mFirstCloudWnnWordData = new WnnWordData();
            }
            this.mFirstCloudWnnWordData.wnnWord = wnnWord;
            int candWordTextMeasureWidth = ((SuggestionRootView) this.mSuggestionRootView).measureText(this.mFirstCloudWnnWordData.wnnWord.candidate, 0, this.mFirstCloudWnnWordData.wnnWord.candidate.length());
            int descriptionWidth = CandidateWordView.measureText(this.mWnn, this.mTempCandWordView.getPaint(), this.mFirstCloudWnnWordData.wnnWord);
            // For example, at 2x density, text 100 and description 30 give max(96, 40+100+30) =
            // 170.
            int candPreviewViewWidth = Math.max(minWidth, paddingSize + candWordTextMeasureWidth + descriptionWidth);
            int cappedPreviewViewWidth = Math.min(candPreviewViewWidth, SuggestionViewManager.getsInstance().getmViewWidth());
            // Flags a word whose width reaches within 5px of mViewWidth; nothing here sets the
            // flag back to false.
            if (cappedPreviewViewWidth >= this.mViewWidth - 5) {
                this.mFirstCloudWnnWordData.candWordTextMoreLength = true;
            }
            if (fixedWeight == 0) {
                this.mFirstCloudWnnWordData.fixedSize = false;
                // The guide word gets text width -2 rather than a measured width.
                if (wnnWord.attribute == WnnWordUtil.CLOUD_IME_GUIDE) {
                    this.mFirstCloudWnnWordData.candidateWordTextWidth = -2;
                } else {
                    this.mFirstCloudWnnWordData.candidateWordTextWidth = candWordTextMeasureWidth;
                }
                this.mFirstCloudWnnWordData.candidateWordViewWidth = cappedPreviewViewWidth;
                return;
            }
            this.mFirstCloudWnnWordData.fixedSize = true;
            // For example, with fixedWeight 540, padding 40, description 30 and capped width 600,
            // 470 < 600, so the text width becomes 470. With a capped width of 170, the measured
            // text width is kept. The view width is 540 either way.
            if (fixedWeight - paddingSize - descriptionWidth < cappedPreviewViewWidth) {
                this.mFirstCloudWnnWordData.candidateWordTextWidth = (fixedWeight - paddingSize) - descriptionWidth;
            } else {
                this.mFirstCloudWnnWordData.candidateWordTextWidth = candWordTextMeasureWidth;
            }
            this.mFirstCloudWnnWordData.candidateWordViewWidth = fixedWeight;
        }
    }

    /**
     * Counts how many candidates from startIndex fit side by side within maxWidth. Mode 1 reserves
     * mMinWidth, mode 2 reserves the first cloud word's width, and any other mode allows 0. For
     * example, mode 1 with mViewWidth 1000 and mMinWidth 96 allows 904, and widths 300, 300, 350
     * give 2, because 950 ≥ 904 stops the count.
     */
    private int getLineNum(int mode, int startIndex) {
        int maxWidth;
        if (mode == 1) {
            maxWidth = this.mViewWidth - this.mMinWidth;
        } else if (mode == 2) {
            if (this.mFirstCloudWnnWordData != null) {
                maxWidth = this.mViewWidth - this.mFirstCloudWnnWordData.candidateWordViewWidth;
            } else {
                maxWidth = this.mViewWidth;
            }
        } else {
            maxWidth = 0;
        }
        CandidateWordView view = ((SuggestionRootView) this.mSuggestionRootView).getTemplateView();
        int lineNum = 0;
        int totalWidth = 0;
        for (int i = startIndex; i < this.mCandidatesList.size(); i++) {
            WnnWord cand = this.mCandidatesList.get(i);
            int descriptionWidth = CandidateWordView.measureText(this.mWnn, view.getPaint(), cand);
            int viewWidth = descriptionWidth + ((SuggestionRootView) this.mSuggestionRootView).measureText(cand.candidate, 0, cand.candidate.length());
            if (totalWidth + viewWidth >= maxWidth) {
                // If the very first candidate at index 0 does not fit, it still counts as one so
                // the row is never empty.
                if (i == 0) {
                    lineNum = 1;
                }
                break;
            }
            lineNum++;
            totalWidth += viewWidth;
        }
        return lineNum;
    }

    /**
     * Tags and merges every word in mCloudImeList, pulls good cloud words out of the candidate
     * list past the first row, picks the first cloud word, and caches the merged order. isPreview
     * false treats the pass as final; true compares the pick with the word already shown and asks
     * for a refresh.
     */
    public void addCloudList(boolean isPreview) {
        // The shared guide or loading placeholder must not stay in the candidate list once real
        // cloud words are merged.
        this.mCandidatesList.remove(this.mCloudGuidWnnWord);
        this.mFirstCloudWords.clear();
        ArrayList<WnnWord> goodList = new ArrayList<>();
        ArrayList<WnnWord> otherList = new ArrayList<>();
        ArrayList<WnnWord> needToRemoveWord = new ArrayList<>();
        WnnWord first = null;
        if (this.mCloudImeList != null) {
            // The first-row count bounds the duplicate search in findByCandidate and sets where
            // the pull-out loop below begins.
            int lineNum = getLineNum(1, 0);
            for (int w = 0; w < this.mCloudImeList.size(); w++) {
                WnnWord cloudWnnWord = this.mCloudImeList.get(w);
                cloudWnnWord.isFirstCloud = false;
                if (cloudWnnWord != null && cloudWnnWord.candidate != null && !cloudWnnWord.candidate.equals("")) {
                    // Only the word at index 0 can become the first cloud word, and
                    // checkFirstCloudCandidate must accept it.
                    if (w == 0 && checkFirstCloudCandidate(cloudWnnWord, lineNum)) {
                        // A first word that came as CLOUD_KAOMOJI becomes CLOUD_FIRST_CMS_KAOMOJI,
                        // and any other becomes FIRST_CLOUD_IME.
                        // setAttributAgain then copies that onto the matching entry held by
                        // SuggestionViewManager.
                        if (cloudWnnWord.attribute == WnnWordUtil.CLOUD_KAOMOJI) {
                            cloudWnnWord.attribute = WnnWordUtil.CLOUD_FIRST_CMS_KAOMOJI;
                        } else {
                            cloudWnnWord.attribute = WnnWordUtil.FIRST_CLOUD_IME;
                        }
                        Logging.D("add first cloud : ", cloudWnnWord.candidate + " / " + cloudWnnWord.prop);
                        SuggestionViewManager.getsInstance().updateCandidatesListCommon(cloudWnnWord);
                        setAttributAgain(cloudWnnWord);
                        // The first word is shown apart from the list only in candidate category
                        // FIRST_CLOUD_WORD or TWO_LINE_CANDIDATE in portrait. Otherwise first
                        // stays null.
                        if ((SuggestionViewManager.getsInstance().getmCandidateCategory() == SuggestionViewManager.CATEGORY_CANDIDATE_FIRST_CLOUD_WORD || SuggestionViewManager.getsInstance().getmCandidateCategory() == SuggestionViewManager.CATEGORY_CANDIDATE_TWO_LINE_CANDIDATE) && !Util.isLand(this.mWnn)) {
                            // first is the merged list's own copy, looked up through
                            // SuggestionViewManager, so the list removals below hit the right
                            // object.
                            first = SuggestionViewManager.getsInstance().getCandidateWord(cloudWnnWord);
                        }
                    } else if (cloudWnnWord.attribute == WnnWordUtil.CLOUD_NEW_KAOMOJI_MARK) {
                        Logging.D("CloudInputCache", "kaomoji:" + cloudWnnWord.candidate + " / " + cloudWnnWord.attribute);
                        if (Util.isLand(this.mWnn)) {
                            cloudWnnWord.discription = "New! ";
                        }
                        SuggestionViewManager.getsInstance().updateCandidatesListCommon(cloudWnnWord);
                    } else if (WnnWordUtil.isPreposition(cloudWnnWord) && findByCandidate(cloudWnnWord.candidate, lineNum) == null) {
                        cloudWnnWord.attribute = WnnWordUtil.CLOUD_PREPOSE;
                        SuggestionViewManager.getsInstance().updateCandidatesListCommon(cloudWnnWord);
                        Logging.D("add prepose cloud : ", cloudWnnWord.candidate + " / " + cloudWnnWord.prop);
                    } else if (cloudWnnWord.icon == 1 && findByCandidate(cloudWnnWord.candidate, lineNum) == null) {
                        cloudWnnWord.attribute = WnnWordUtil.CLOUD_NEW_KAOMOJI_MARK;
                        if (Util.isLand(this.mWnn)) {
                            cloudWnnWord.discription = "New! ";
                        }
                        SuggestionViewManager.getsInstance().updateCandidatesListCommon(cloudWnnWord);
                        Logging.D("add cms cloud kaomoji: ", cloudWnnWord.candidate + " / " + cloudWnnWord.prop);
                    } else if (SuggestionViewManager.getsInstance().getCandidateWord(cloudWnnWord) == null) {
                        cloudWnnWord.attribute = WnnWordUtil.CLOUD_IME;
                        Logging.D("add cloud : ", cloudWnnWord.candidate);
                        SuggestionViewManager.getsInstance().updateCandidatesListCommon(cloudWnnWord);
                    } else {
                        needToRemoveWord.add(cloudWnnWord);
                        Logging.D("delete cloud : ", cloudWnnWord.candidate);
                    }
                    // Good cloud words go in goodList and the rest in otherList; these lists are
                    // separate from the removals, so a word in needToRemoveWord is still sorted
                    // here.
                    if (WnnWordUtil.isFromGoodCloudWord(cloudWnnWord)) {
                        goodList.add(cloudWnnWord);
                    } else {
                        otherList.add(cloudWnnWord);
                    }
                }
            }
            boolean isFirstWordAdd = false;
            // Removal waits until the loop ends, because removing inside the indexed loop would
            // skip entries.
            if (needToRemoveWord != null && needToRemoveWord.size() > 0) {
                for (WnnWord word : needToRemoveWord) {
                    this.mCloudImeList.remove(word);
                }
                needToRemoveWord.clear();
            }
            boolean isFirstCloudWordTheSame = false;
            int index = lineNum;
            // Stops once five words are collected; index-- undoes the advance after each removal
            // so the next entry, now moved into the same slot, is not skipped.
            while (index < this.mCandidatesList.size()) {
                WnnWord wnnWord = this.mCandidatesList.get(index);
                if (this.mFirstCloudWords != null && this.mFirstCloudWords.size() >= 5) {
                    break;
                }
                if (WnnWordUtil.isFromGoodCloudWord(wnnWord)) {
                    // The entry equal to first is kept in place once in portrait category
                    // FIRST_CLOUD_WORD or TWO_LINE_CANDIDATE. It is taken out below when not
                    // previewing.
                    if ((SuggestionViewManager.getsInstance().getmCandidateCategory() != SuggestionViewManager.CATEGORY_CANDIDATE_FIRST_CLOUD_WORD && SuggestionViewManager.getsInstance().getmCandidateCategory() != SuggestionViewManager.CATEGORY_CANDIDATE_TWO_LINE_CANDIDATE) || isFirstWordAdd || Util.isLand(this.mWnn) || first != wnnWord) {
                        this.mCandidatesList.remove(SuggestionViewManager.getsInstance().getCandidateWord(wnnWord));
                        SuggestionViewManager.getsInstance().removeCandidateWord(wnnWord);
                        this.mFirstCloudWords.add(wnnWord);
                        index--;
                    } else {
                        isFirstWordAdd = true;
                    }
                }
                index++;
            }
            if (!isPreview) {
                // Final pass with a first word: the word leaves the list, is sized unfixed, and
                // then either gets a default fixed width in two-line portrait or triggers a
                // delayed one-line refresh.
                if (first != null) {
                    first.isFirstCloud = true;
                    this.mCandidatesList.remove(first);
                    SuggestionViewManager.getsInstance().removeCandidateWord(first);
                    computeSize(first, 0);
                    if (this.mIsTwoLine && !Util.isLand(this.mWnn)) {
                        processFirstCloudDefaultWidth(first);
                    } else {
                        this.mHandler.removeMessages(MSG_CLOUD_SHOW);
                        showWFirstCloudWnnWordIfOneLineCandidateType(true, false);
                    }
                } else if (!this.mHasCloudCache) {
                    if (this.mIsTwoLine && !Util.isLand(this.mWnn)) {
                        if (addCloudLoadingButton() != null) {
                            this.mFirstCloudWordFixedWidth = this.mViewWidth / 2;
                            computeSize(this.mCloudGuidWnnWord, this.mFirstCloudWordFixedWidth);
                        } else {
                            this.mFirstCloudWnnWordData = null;
                        }
                    } else {
                        this.mFirstCloudWnnWordData = null;
                    }
                }
            } else {
                this.mCandidatesList.remove(first);
                SuggestionViewManager.getsInstance().removeCandidateWord(first);
                if (first != null) {
                    first.isFirstCloud = true;
                    // Compares candidate text with the word already shown, so a preview that
                    // brings back the same word does not force a full refresh.
                    boolean isSameAsShownWord = this.mFirstCloudWnnWordData != null && this.mFirstCloudWnnWordData.wnnWord.candidate.equals(first.candidate);
                    computeSize(first, this.mIsTwoLine && this.mFirstCloudWnnWordData != null && this.mFirstCloudWnnWordData.fixedSize ? this.mFirstCloudWordFixedWidth : 0);
                    isFirstCloudWordTheSame = isSameAsShownWord;
                } else if (this.mFirstCloudWnnWordData == null || this.mFirstCloudWnnWordData.wnnWord == null || this.mFirstCloudWnnWordData.wnnWord.attribute == WnnWordUtil.FIRST_CLOUD_INPUT_ATTR) {
                    this.mFirstCloudWnnWordData = null;
                } else {
                    isFirstCloudWordTheSame = true;
                }
            }
            if (goodList.size() > 0) {
                // Good cloud words go first, so the cache keeps them ahead of the others.
                otherList.addAll(0, goodList);
            }
            if (isPreview && this.mSuggestionRootView != null && otherList.size() > 0) {
                if (this.mIsTwoLine || Util.isLand(this.mWnn)) {
                    // Two-line or landscape refreshes at once unless the user is touching;
                    // one-line portrait goes through the delayed MSG_CLOUD_SHOW.
                    if (!this.mIsTouching) {
                        this.mSuggestionRootView.processAfterCloudRequest(isFirstCloudWordTheSame ? false : true);
                    }
                } else {
                    if (this.mSuggestionRootView != null && !isFirstCloudWordTheSame && first != null) {
                        this.mSuggestionRootView.showBigIconTips();
                    }
                    if (!isFirstCloudWordTheSame) {
                        Logging.D(SuggestionRootView.TAG, "not the same");
                        this.mHandler.removeMessages(MSG_CLOUD_SHOW);
                    }
                    showWFirstCloudWnnWordIfOneLineCandidateType(false, isFirstCloudWordTheSame);
                }
            }
            String inputStroke = this.mWnn.getComposingString();
            // Results are cached only when they belong to the current composing text, which keeps
            // a late answer from being stored under a newer stroke.
            if (otherList.size() > 0 && inputStroke.equals(otherList.get(0).stroke)) {
                this.mCloudInputCache.put(inputStroke, new ArrayList<>(otherList), this.mMaxNum);
            }
        }
    }

    /**
     * Copies the attribute onto the list's own entry for the same word, which may be a different
     * object from the cloud word.
     */
    private void setAttributAgain(WnnWord candidate) {
        WnnWord newCand = SuggestionViewManager.getsInstance().getCandidateWord(candidate);
        if (newCand != null) {
            newCand.attribute = candidate.attribute;
        }
    }

    /**
     * The word must differ from the typed text, be preposition-type, and not already appear on the
     * first row of endIndex entries.
     */
    private boolean checkFirstCloudCandidate(WnnWord candidate, int endIndex) {
        boolean notInputCandidate = !candidate.candidate.equals(this.mWnn.getComposingString());
        return notInputCandidate && WnnWordUtil.isPreposition(candidate) && findByCandidate(candidate.candidate, endIndex) == null;
    }

    /**
     * Returns the first candidate with equal text. endIndex -1, 0 or past the list size searches
     * the whole list; any other value searches indexes below endIndex.
     */
    private final WnnWord findByCandidate(String candidate, int endIndex) {
        int searchEnd;
        if (this.mCandidatesList != null) {
            if (endIndex == -1 || endIndex == 0 || endIndex > this.mCandidatesList.size()) {
                searchEnd = this.mCandidatesList.size();
            } else {
                searchEnd = endIndex;
            }
            for (int i = 0; i < searchEnd; i++) {
                WnnWord cand = this.mCandidatesList.get(i);
                if (cand != null && cand.candidate.equals(candidate)) {
                    return cand;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Clamps the measured width between 48 and mViewWidth. For example, a width of 1200 with
     * mViewWidth 1040 gives 1040, and 30 gives 48.
     */
    private void processFirstCloudDefaultWidth(WnnWord firstCloudWnnWord) {
        if (firstCloudWnnWord != null && !TextUtils.isEmpty(firstCloudWnnWord.candidate)) {
            this.mFirstCloudWordFixedWidth = calculateCandWordViewWidth(firstCloudWnnWord);
            int cappedWidth = Math.min(this.mFirstCloudWordFixedWidth, this.mViewWidth);
            this.mFirstCloudWordFixedWidth = Math.max(cappedWidth, 48);
        }
    }

    /**
     * The same sum computeSize uses, but with 10dp padding instead of 20dp and no minimum or cap.
     */
    public int calculateCandWordViewWidth(WnnWord word) {
        int padding = DensityUtil.dp2px(this.mWnn, 10.0f);
        int descriptionWidth = CandidateWordView.measureText(this.mWnn, this.mTempCandWordView.getPaint(), word);
        int candWordTextMeasureWidth = ((SuggestionRootView) this.mSuggestionRootView).measureText(word.candidate, 0, word.candidate.length());
        return descriptionWidth + candWordTextMeasureWidth + padding;
    }

    /**
     * Clears the first-word slot and the pulled-out words; mCloudImeList and the cache are kept.
     */
    public void release() {
        this.mIsTouching = false;
        this.mFirstCloudWnnWordData = null;
        if (this.mFirstCloudWords != null) {
            this.mFirstCloudWords.clear();
        }
    }

    /**
     * One shared object that serves as the guide word or the loading word, depending on which
     * method set it last.
     */
    private WnnWord mCloudGuidWnnWord;

    /**
     * The shared placeholder becomes the guide word, marked by attribute CLOUD_IME_GUIDE, only outside
     * convert state.
     */
    private void addCloudGuideButton() {
        if (this.mWnn instanceof OpenWnnJAJP) {
            OpenWnnJAJP jajpWnn = (OpenWnnJAJP) this.mWnn;
            if (!jajpWnn.getEngineState().isConvertState()) {
                // Writing these fields overwrites any loading state set on the same object by
                // addCloudLoadingButton.
                WnnWord guideWord = this.mCloudGuidWnnWord;
                guideWord.stroke = this.mCurrStroke;
                guideWord.isFirstCloud = false;
                guideWord.attribute = WnnWordUtil.CLOUD_IME_GUIDE;
                UserLog.addCount(1037);
            }
        }
    }

    /**
     * The shared placeholder becomes the loading word, marked by attribute FIRST_CLOUD_INPUT_ATTR. It returns null
     * unless checkAbortFirstCloud passes and the network is available.
     */
    private WnnWord addCloudLoadingButton() {
        if (checkAbortFirstCloud() && NetUtil.isAvailable()) {
            WnnWord candidate = this.mCloudGuidWnnWord;
            candidate.stroke = this.mCurrStroke;
            candidate.isFirstCloud = true;
            candidate.attribute = WnnWordUtil.FIRST_CLOUD_INPUT_ATTR;
            return candidate;
        }
        return null;
    }

    /**
     * Returns true only when the first-cloud preference is on, the display is portrait, two-line
     * mode is active and the composing text has at least two characters; true lets the loading
     * placeholder be created.
     */
    private boolean checkAbortFirstCloud() {
        if (!SimejiPreference.getFirstCloud(this.mWnn.getApplicationContext()) || Util.isLand(this.mWnn) || !this.mIsTwoLine) {
            return false;
        }
        String inputStroke = this.mWnn.getComposingString();
        if (inputStroke == null || inputStroke.length() <= 1) {
            return false;
        }
        return true;
    }

    /**
     * The root view and its View are built once and reused; the View is detached from any
     * RelativeLayout parent before being returned.
     */
    public View getFirstCloudWordView(OpenWnn wnn) {
        if (this.mFirstCloudWordRootView == null) {
            this.mFirstCloudWordRootView = new FirstCloudWordRootView();
        }
        if (this.mFirstCloudWordView == null) {
            this.mFirstCloudWordView = this.mFirstCloudWordRootView.getView(wnn);
        }
        if (this.mFirstCloudWordView.getParent() instanceof RelativeLayout) {
            ((RelativeLayout) this.mFirstCloudWordView.getParent()).removeView(this.mFirstCloudWordView);
        }
        return this.mFirstCloudWordView;
    }

    public FirstCloudWordRootView getmFirstCloudWordRootView() {
        return this.mFirstCloudWordRootView;
    }

    public WnnWordData getFirstCloudWord() {
        return this.mFirstCloudWnnWordData;
    }

    public ArrayList<WnnWord> getFirstCloudWords() {
        return this.mFirstCloudWords;
    }

    /**
     * On a failed request, a loading placeholder is cleared and a full refresh is requested. With
     * no first word at all, processBeforeCloudRequest is called instead. A real first word is left
     * in place. Both refreshes are skipped while touching.
     */
    public void processCloudError() {
        if (this.mFirstCloudWnnWordData != null && this.mFirstCloudWnnWordData.wnnWord != null && this.mFirstCloudWnnWordData.wnnWord.attribute == WnnWordUtil.FIRST_CLOUD_INPUT_ATTR) {
            this.mFirstCloudWnnWordData = null;
            if (this.mSuggestionRootView != null && !this.mIsTouching) {
                this.mSuggestionRootView.processAfterCloudRequest(true);
            }
        } else if (this.mFirstCloudWnnWordData == null && !this.mIsTouching) {
            Logging.D(SuggestionRootView.TAG, "processCloudError");
            this.mSuggestionRootView.processBeforeCloudRequest();
        }
    }

    /**
     * A word matches when its text equals the shown first cloud word or any word in
     * mFirstCloudWords; null never matches.
     */
    public boolean isFitCloudWord(WnnWord wnnWord) {
        if (wnnWord == null) {
            return false;
        }
        if (this.mFirstCloudWnnWordData == null || this.mFirstCloudWnnWordData.wnnWord == null || this.mFirstCloudWnnWordData.wnnWord.candidate == null
                || !this.mFirstCloudWnnWordData.wnnWord.candidate.equals(wnnWord.candidate)) {
            for (int i = 0; this.mFirstCloudWords != null && i < this.mFirstCloudWords.size(); i++) {
                WnnWord tempWord = this.mFirstCloudWords.get(i);
                if (tempWord != null && tempWord.candidate != null && tempWord.candidate.equals(wnnWord.candidate)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Set from the view while a touch is in progress; release resets it to false.
     */
    public void setmIsTouching(boolean isTouching) {
        this.mIsTouching = isTouching;
    }

    public boolean getmIsTouching() {
        return this.mIsTouching;
    }
}
