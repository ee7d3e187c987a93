/*
 * Builds and drives the keyboard's candidate strip. It turns an engine's word list into an
 * ordered, de-duplicated mCandidatesList, which CandidateLayout draws, and it switches between
 * several views: the normal rows, the full list, a single enlarged word, the symbol layout and the
 * control panel. A display pass adds words in a fixed order: engine words, a timestamp word, face
 * symbols, cloud words (from CloudInputCache or a later reply), social words, then placeholder
 * buttons. mCandidateMap is shared by every add step so each text appears once. Picks go through
 * selectCandidate, and initView must run before any display call.
 */
package jp.co.cymera.openwnn;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.CandidateLayout;
import com.talrabex.android.input.simeji.CandidateWordView;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.SymbolSimejiList;
import com.talrabex.android.input.simeji.controlpanel.ControlPanelView;
import com.talrabex.android.input.simeji.controlpanel.ControlpanelUtil;
import com.talrabex.android.input.simeji.copy.CopyAndPasteManager;
import com.talrabex.android.input.simeji.framework.IProviderDisplayer;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.GoogleSearchAdPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.OtherSearchAdPlus;
import com.talrabex.android.input.simeji.framework.memory.IMemoryManager;
import com.talrabex.android.input.simeji.framework.memory.MemoryManager;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.HashMap;

import jp.obdanor.simeji.ad.AdFilterHelper;
import jp.obdanor.simeji.ad.SceneFacade;
import jp.obdanor.simeji.ad.news.HotNewsFacade;
import jp.obdanor.simeji.ad.news.HotNewsManager;
import jp.obdanor.simeji.ad.popin.PopinFacade;
import jp.obdanor.simeji.ad.popin.PopinTask;
import jp.obdanor.simeji.ad.twitter.TwitterTopicManager;
import jp.obdanor.simeji.ad.twitter.TwitterTopicProvider;
import jp.obdanor.simeji.ad.ydn.YdnAdFacade;
import jp.obdanor.simeji.cloudinput.CloudInputCache;
import jp.obdanor.simeji.cloudinput.translation.CloudTranslationManager;
import jp.obdanor.simeji.cloudinput.translation.CloudTranslationText;
import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.cloudservices.fixedphrase.CloudFixedPhraseManager;
import jp.obdanor.simeji.cloudservices.guide.CloudWordGuideDialog;
import jp.obdanor.simeji.heartservice.HeartService;
import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.logsession.GlobalValueUtils;
import jp.obdanor.simeji.ranking.HotNewsData;
import jp.obdanor.simeji.theme.CandidateThemeBottomLineLinearLayout;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.topiclink.TopicLinkManager;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.NetUtil;
import jp.co.cymera.openwnn.JAJP.OpenWnnEngineJAJP;

/**
 * The manager class for displaying converted candidates.
 *
 */
public class TextCandidatesViewManager implements IMemoryManager, CandidatesViewManager {
    /*static define*/
    /** Tag for log */
    private static final String TAG = "TextCandidatesViewManager";
    /** Minimum height of a candidate */
    public static final int CANDIDATE_MINIMUM_HEIGHT = 35;
    /**
     * Static candidate height in pixels. The constructor overwrites it from the
     * conpane_land_height dimension, so the initial 35 holds only until the first instance is
     * built, and the value is shared by all instances.
     */
    public static int mCadidateMininumHeightDip = 35;
    /** The minimum value of candidate view size */
    private static final int CANDIDATE_MINIMUM_WIDTH = 48;
    /** Cloud input is not requested when there are more candidates than this */
    private static final int MAX_CANDIDATE_NUMBER_FOR_ACCESSING_CLOUD_ENGINE = 128;

    /** FULL candidate view:number of divide */
    public static final int FULL_VIEW_DIV = 4;
    /** The max number of candidate lines(land) */
    public static final int LINE_NUM_LANDSCAPE = 1;
    /** The max number of candidate lines(port) */
    public static int mLineNumPortal = 2;
    /**
     * These two values are public layout constants; nothing in this class reads them.
     */
    public static final int CANDIDATE_LEFT_ALIGN_THRESHOLD  = 120;
    public static final int LINE_HEIGHT = 34;
    /** CandidateView Size ID Default Value [px] */
    public static int mCandidateMininumWidthDip = CANDIDATE_MINIMUM_WIDTH;

    public static final int WORD_BE = 1;
    /** Result of the social converting */
    public static final int SOCIAL_IME = 287378;
    /** Guide button for enabling the cloud input */
    public static final int CLOUD_IME_GUIDE = 287379;
    /** Result of the cloud conversion */
    public static final int CLOUD_IME = 2;
    /** Result of the kata conversion */
    public static final int KATA_IME = 6;
    /** Loading placeholder of the first cloud candidate */
    public static final int FIRST_CLOUD_INPUT_ATTR = 287380;

    /**
     * The int values from here on are stored in WnnWord.attribute. Switches and equality tests
     * tell words apart by them, so they must stay distinct. isFromCloud and isFromGoodCloudWord
     * group several of them.
     */
    public static final int CLOUD_CMS = 13;
    /**
     * A face-symbol cloud word that won the top slot; when addCloudList promotes a CLOUD_KAOMOJI
     * word it uses this tag.
     */
    public static final int CLOUD_FIRST_CMS_KAOMOJI = 18;
    public static final int CLOUD_CMS_KAOMOJI = 19;
    public static final int CLOUD_NEW_KAOMOJI_ICON = 20;
    /**
     * A new face result. addCloudList also gives this tag to cloud words with icon 1, and in
     * portrait sets their description to a "New! " literal equal to
     * CLOUD_NEW_KAOMOJI_MARK_CONTENT.
     */
    public static final int CLOUD_NEW_KAOMOJI_MARK = 21;
    public static final String CLOUD_NEW_KAOMOJI_MARK_CONTENT = "New! ";
    /**
     * Message code for mHandler. autoRequestCloud removes any pending one before sending, so at
     * most one placeholder insertion is queued at a time.
     */
    private static final int MSG_CLOUD_INPUT = 1;

    /**
     * Tag for cloud words whose prop has bit value 2 set and whose text is not among the words
     * fitting on the first line.
     */
    public static final int CLOUD_PREPOSE = 23;
    /**
     * Topic word: selecting it sends its stroke to the topic provider and returns without
     * committing text.
     */
    public static final int CLOUD_TWITTER_TOPIC = 25;

    /**
     * Selecting a fixed phrase opens the fixed-phrase view with its stroke and text instead of
     * committing.
     */
    public static final int CLOUD_FIXED_PHRASE = 26;
    /**
     * Selecting a link word hands its stroke to TopicLinkManager and returns without committing.
     */
    public static final int TOPIC_LINK = 27;

    /**
     * The single cloud word promoted to the top slot. isFromGoodCloudWord treats it as a top word,
     * and processFirstCloudDefaultWidth adds the first-cloud icon width for it.
     */
    public static final int FIRST_CLOUD_IME = 7;
    public static final int FIRST_IME = 8;
    public static final int FIRST_IME_CONNECTING = 9;
    public static final int DIRECT_ONSCREEN_WITH_KANA    = 10;
    public static final int DIRECT_ONSCREEN_WITHOUT_KANA = 11;

    public static final int USER_IME = 12;

    /** The candidate which was converted by using cloud dict */
    public static final int CLOUD_DICT = 16;

    /**
     * Plain face-symbol cloud result; it becomes CLOUD_FIRST_CMS_KAOMOJI only when it is the first
     * cloud entry and qualifies for the top slot.
     */
    public static final int CLOUD_KAOMOJI = 17;

    /** The mode of the language engine:4 */
    public static final int ALADING_FE = 4;
    /** The mode of the language engine:3 */
    public static final int STRATEGY_FE = 3;

    public static final int LEARN_SEGMENT = 14;
    public static final int LEARN_USERDICT = 15;
    public static final int LEARN_IME = 5;
    public static final int SYMBOL_HOT_INFO = 22;
    public static final int LOCAL_CONTACT = 24;

    public static final String COOKIE = "cookies";

    /** Readings that show the extra face symbols */
    private static final String DICTIONARY_KEY_DOKIFACE = "\u3069\u304d\u3069\u304d";
    /**
     * setStrokeCandidate compares readings by length first. This reading and the KITA and SUGE
     * readings are compared only for 3-character strokes; the OWEN, DOKI, YATTA and TEHEPERO
     * readings only for 4-character strokes.
     */
    private static final String DICTIONARY_KEY_KIMOFACE = "\u304d\u3082\u3044";
    private static final String DICTIONARY_KEY_KITAFACE = "\u304d\u305f\u30fc";
    private static final String DICTIONARY_KEY_OWENFACE = "\u304c\u3093\u3070\u308c";
    private static final String DICTIONARY_KEY_SUGEFACE = "\u3059\u3052\u30fc";
    private static final String DICTIONARY_KEY_TEHEPERO = "\u3066\u3078\u307a\u308d";
    private static final String DICTIONARY_KEY_YATTAFACE = "\u3084\u3063\u305f\u30fc";

    /** Keys of the extra face symbol lists */
    private static final String SYMBOL_JAPANESE_DOKIFACE = "j_dokiface";
    private static final String SYMBOL_JAPANESE_KIMOFACE = "j_kimoface";
    private static final String SYMBOL_JAPANESE_KITAFACE = "j_kitaface";
    private static final String SYMBOL_JAPANESE_OWENFACE = "j_owenface";
    private static final String SYMBOL_JAPANESE_SUGEFACE = "j_sugeface";
    private static final String SYMBOL_JAPANESE_TEHEPERO = "j_teheperoface";
    private static final String SYMBOL_JAPANESE_YATTAFACE = "j_yattaface";

    /**
     * Static and reused: selectCandidate overwrites its word field before each dispatch, so a
     * handler that keeps the event sees the word replaced by the next selection.
     */
    private static final OpenWnnEvent SELECT_CANDIDATE_EVENT = new OpenWnnEvent(OpenWnnEvent.SELECT_CANDIDATE);
    private static final OpenWnnSimejiEvent GONE_KEYBOARD_EVENT = new OpenWnnSimejiEvent(OpenWnnSimejiEvent.GONE_KEYBOARD_VIEW);
    private static final OpenWnnSimejiEvent SHOW_KEYBOARD_EVENT = new OpenWnnSimejiEvent(OpenWnnSimejiEvent.SHOW_KEYBOARD_VIEW);
    private static final OpenWnnSimejiEvent CANDIDATE_CLEAR_EVENT = new OpenWnnSimejiEvent(OpenWnnSimejiEvent.CANDIDATE_CLEAR);
    /**
     * Shared params for the normal strip, full width and wrap height. setViewLayout(0) applies
     * them to mCandidateLayout each time the normal view is chosen.
     */
    private static final FrameLayout.LayoutParams DEFAULT_CAND_LAYOUT_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Static flag set when a candidate is tapped and cleared by clearCandidates. toggleReadMore
     * uses it to choose which counter to add when the list is expanded.
     */
    public static boolean CANDIDATE_CLICKED=false;
    /**
     * Static tally of redisplays in addCloudList where the loading slot was still pinned and no
     * top cloud word came back; it is only written to the log.
     */
    private static  int count = 0;
    /**
     * Static copy of the opt_cloud_engine preference, written by setPreferences. needCloudEngine
     * and addCloudGuideButton read it, so the last instance to load preferences decides for all.
     */
    public static boolean mCloudEngine = true;
    /*member define*/
    ControlPanelView mControlView;
    /**
     * Draws the candidate rows and the full list. initCandidateWithoutExtends sets it, so it is
     * null until initView runs, and most methods dereference it unchecked.
     */
    private CandidateLayout mCandidateLayout;
    /**
     * Filled only by setToDefaults in the constructor; its density scales CANDIDATE_MINIMUM_WIDTH
     * into pixels.
     */
    private final DisplayMetrics mMetrics;
    /** The current input mode */
    private WnnEngine mConverter;
    /** The number of candidate */
    private int mWordCount;
    /** The offset of the display area */
    private int mDisplayEndOffset = 0;
    /** The view for EXPAND or CLOSE */
    ImageView mReadMoreButton;
    /** The view for Candidate Button(Issue View) */
    View mViewScaleUp;
    /** The word shown in the scale up view */
    WnnWord mWord;

    /**
     * Full-list layout params for each orientation, rebuilt by resizeSelf; setViewLayout picks one
     * by mPortrait.
     */
    private FrameLayout.LayoutParams mFullCandLayoutLand;
    private FrameLayout.LayoutParams mFullCandLayoutPort;
    /** The max number of displayed candidates */
    private int mDisplayLimit;
    /** Candidate list */
    ArrayList<WnnWord> mWnnWordArray;
    /** Is it possible to expand the candidate list ? */
    private boolean mCanReadMore = true;
    /** Social Cloud Word */
    private WnnWord mSocialWnnWord;
    /**
     * Reused placeholder for the cloud slot. addCloudGuideButton and mHandler turn it into either
     * the empty loading marker (FIRST_CLOUD_INPUT_ATTR) or the guide button (CLOUD_IME_GUIDE). It
     * is removed and re-added so that it stays at the end of the list.
     */
    private WnnWord mCloudWnnWord;
    /**
     * Previous topic word; addTwitterTopic removes it from the list when it is set.
     */
    private WnnWord mTwitterWnnWord;
    /**
     * Composing text recorded by the latest addTwitterTopic call.
     */
    private String mLastTwitterTopicKey = null;
    /** Whether the screen is in portrait orientation */
    private boolean mPortrait;
    /** The width of candidate view */
    private int mViewWidth;
    /** The focused index */
    private int mFocusedIndex = 0;
    /** The focused view */
    private TextView mFocusedTV;
    /** The arrayList of candidates */
    private ArrayList<TextView> mWordTextArray;
    /** Is it scale up candidate ? */
    private boolean mIsScaleUp = false;
    /** The view type */
    private int mViewType;
    /** Candidate list cache */
    private ArrayList<WnnWord> mCandidateListCache;

    /** View Manager */
    private LayoutInflater mInflater;
    /**
     * Host input method, set by initView; requests go back to it through onEvent and
     * setCandidatesViewShown.
     */
    OpenWnn mWnn;
    /**
     * Root returned by initView. It holds the candidate body, the control panel inserted at index
     * 0, the translation row and the hot-news keyword title row.
     */
    private ViewGroup mMainLayout;

    private TextView mTranslateTextView;
    private TextView mTransateLanguageTextView;
    private View mCloudTranslationView;
    private CandidateThemeBottomLineLinearLayout mCloudTranlateBGView;
    private View mCloudLine;

    final OpenWnnEvent SET_CLOUD_INPUT = new OpenWnnEvent(OpenWnnSimejiEvent.SET_CLOUD_INPUT);

    private final StringBuilder mSocialDictionary = new StringBuilder();
    /**
     * When true, the control panel takes the strip's place whenever there are no candidates. When
     * false, the body stays visible and the whole candidates view is hidden instead. Set by
     * setPreferences and setContorlPanelOn.
     */
    private boolean mControlPanelOn = true;

    /** Extra face symbol lists keyed by symbol name */
    private final HashMap<String, ArrayList<WnnWord>> mExtraSymbols = new HashMap<String, ArrayList<WnnWord>>();

    /**
     * Scratch lists rebuilt by addCloudList on each merge. firstCloudImeList takes the top-type
     * cloud words and cloudImeList the rest; they are joined with the top words first and written
     * to the cache.
     */
    ArrayList<WnnWord> cloudImeList = new ArrayList<WnnWord>();
    ArrayList<WnnWord> firstCloudImeList = new ArrayList<WnnWord>();

    public OpenWnn getOpenWnn() {
        return mWnn;
    }
    //定义显示符号键盘的类型
    private int mShowSymbolType = 0;

    /**
     * Constructor
     *
     * @param displayLimit  The max number of displayed candidates
     */
    public TextCandidatesViewManager(int displayLimit) {
        mDisplayLimit = displayLimit;
        mWnnWordArray = new ArrayList<WnnWord>();
        mCandidateListCache = new ArrayList<WnnWord>();
        mMetrics = new DisplayMetrics();
        // setToDefaults fills density from the platform's device default. Example: with a density
        // of 2.0, the 48-unit minimum width becomes 96 pixels.
        mMetrics.setToDefaults();

        // Reads resources through the host singleton, so that instance must exist before this
        // manager is built.
        mCadidateMininumHeightDip = OpenWnnSimeji.getInstance().getResources().getDimensionPixelOffset(R.dimen.conpane_land_height);
        mCandidateMininumWidthDip = (int) (CANDIDATE_MINIMUM_WIDTH * mMetrics.density);
        // Both placeholders start with the text "...". The head-navigation methods skip candidates
        // with that text.
        mSocialWnnWord = new WnnWord("...", "...");
        mCloudWnnWord = new WnnWord("...", "...");
        mWordTextArray = new ArrayList<TextView>();
        mFocusedIndex = 0;
        // Registers with MemoryManager so that trimMemory can be called back for this instance.
        MemoryManager.getInstance().registerCallback(2, this);
    }
    /**
     * null means no cloud result yet for the current candidate set. displayCandidates(WnnEngine)
     * resets it to null, and while it is non-null autoRequestCloud merges the stored list instead
     * of requesting again.
     */
    private ArrayList<WnnWord> mCloudImeList;
    /**
     * A non-null social list disables cloud requests in needCloudEngine and suppresses the social
     * button. addSocialList merges it.
     */
    private ArrayList<WnnWord> mSocialImeList;
    /**
     * Kept by reference until addKatakanaList merges it; displayCandidates(WnnEngine) resets it to
     * null.
     */
    private ArrayList<WnnWord> mKatakanaList;

    /**
     * While true, addCloudList and processCloudError skip their redraw; each private display pass
     * sets it back to false.
     */
    public void setIsTouching(boolean isTouching){
        mIsTouching = isTouching;
    }

    /**
     * Appends to mWnnWordArray. When needCount is set, it also counts emoji and face-symbol words:
     * the two flags make the first-of-kind counter fire once per list until clearWnnWordArray
     * resets them, while the per-word counter is added on every call.
     */
    public void addWnnWordArray(WnnWord word, boolean needCount) {
        if (needCount) {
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
        mWnnWordArray.add(word);
    }

    public void clearWnnWordArray() {
        mWnnWordArray.clear();
        mIsCandidateHasEmoji = false;
        mIscandidateHasKaomoji = false;
    }

    /**
     * Constructor
     */
    public TextCandidatesViewManager() {
        this(-1);
    }

    /**
     * Moves focus to the next TextView in mWordTextArray and returns it, or null. mFocusedIndex is
     * the slot to focus next and grows by one per call. While the read-more arrow is visible, the
     * last two slots are not normal candidates, so reaching them switches to full view through
     * LIST_CANDIDATES_FULL. Example: 6 views with the arrow visible leave 4 normal slots, so index
     * 4 expands the list and then focuses slot 4 if it still exists.
     */
    public TextView focusNext() {
        Logging.I(TextCandidatesViewManager.class, "focusNext:"+mFocusedIndex);
        if (mFocusedTV != null) {
            // Restores the plain background on the previously focused view before choosing a new
            // one.
            mFocusedTV.setBackgroundResource(R.drawable.cand_back);
        }
        int size = mWordTextArray.size();
        // Nothing to focus: there are no views and no way to expand the list.
        if (size == 0 && (mIsFullView || mReadMoreButton.getVisibility() != View.VISIBLE)) {
            mFocusedTV = null;
            return null;
        }

        int normalViewCandidateNum = size;
        if (mReadMoreButton.getVisibility() == View.VISIBLE) {
            normalViewCandidateNum = size - 2;
        }

        if (mFocusedIndex < normalViewCandidateNum) {
            mFocusedTV = mWordTextArray.get(mFocusedIndex);
            boolean isgone = mFocusedTV.getVisibility() == View.GONE;
            // A hidden slot is passed over by moving one position forward, wrapping to slot 0
            // after the last view.
            if (isgone) {
                mFocusedIndex = (mFocusedIndex + 1) % mWordTextArray.size();
                mFocusedTV = mWordTextArray.get(mFocusedIndex);
            }
        } else if (mIsFullView){
            // In full view the index wraps around. Example: index 7 with 5 views focuses slot 2.
            mFocusedIndex = mFocusedIndex % mWordTextArray.size();
            mFocusedTV = mWordTextArray.get(mFocusedIndex);
        } else if (mReadMoreButton.getVisibility() == View.VISIBLE){
            // Saved before the event so the same slot can be looked up again in the possibly
            // rebuilt array after the host handles the expansion.
            int index = mFocusedIndex;
            this.mIsFullView = true;
            OpenWnnEvent event = new OpenWnnEvent(OpenWnnEvent.LIST_CANDIDATES_FULL);
            mWnn.onEvent(event);
            if (index < mWordTextArray.size()) {
                mFocusedIndex = index;
                mFocusedTV = mWordTextArray.get(mFocusedIndex);
            } else {
                mFocusedTV = null;
            }
        }else {
            mFocusedIndex = mFocusedIndex % mWordTextArray.size();
            mFocusedTV = mWordTextArray.get(mFocusedIndex);
        }
        // Advanced after choosing, so the next call starts one slot later.
        mFocusedIndex++;
        if (mFocusedTV != null) {
            focus(mFocusedTV);
        }
        return mFocusedTV;
    }

    private void focus(TextView view) {
        Logging.I(TextCandidatesViewManager.class, "focus:"+view.getText().toString());
        view.requestFocus();
    }

    /**
     * Builds the view tree and must precede any display call, because mWnn, mCandidateLayout,
     * mReadMoreButton and mMainLayout are first set here. The order matters: the cache filter is
     * installed, the portrait line count is read, the body is inflated with mViewWidth already
     * set, any old panel is dropped, the buttons are wired, the full-list sizes are computed, the
     * seven face-symbol lists are loaded, and finally the translation row is built with a forced
     * reset.
     */
    @Override
    public View initView(OpenWnn parent, int width, int height) {
        mWnn = parent;
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(parent);

        // The cache is shared; installing this manager's filter makes cache hits depend on the
        // current composing text and the engine word count.
        mCloudInputCache = CloudInputCache.getInstance(mWnn.getApplicationContext());
        mCloudInputCache.setFilter(mCandidatesFilter);
        mViewWidth = width;
        mPortrait = (mWnn.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
        // mLineNumPortal is static, so this preference applies to every instance;
        // refreshCandidateLine can change it later.
        if (preferences.getBoolean("single_candidates_line", false)) {
            mLineNumPortal = 1;
        } else {
            mLineNumPortal = 2;
        }
        mInflater = mWnn.getLayoutInflater();
        mMainLayout = initCandidateWithoutExtends(parent, mInflater);

        // A panel left over from an earlier initView belongs to the old tree. It is closed and
        // dropped so that setPreferences or getPlusProviderLaucher inflate a new one into the new
        // mMainLayout.
        if( mControlView != null ){
            mControlView.closeControlPanel();
            mControlView = null;
        }

        mReadMoreButton = (ImageView) mCandidateLayout.findViewById(R.id.read_more_button);
        mReadMoreButton.setOnClickListener(mMoreButtOnClickListener);

        mViewScaleUp = mInflater.inflate(R.layout.candidate_scale_up, null);
        Button select = (Button) mViewScaleUp.findViewById(R.id.candidate_select);
        // Commits the word saved by the long-click handler; nothing happens when no word was
        // saved.
        select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mWord != null) {
                    selectCandidate(mWord);
                }
            }
        });
        Button cancel = (Button) mViewScaleUp.findViewById(R.id.candidate_cancel);
        // Closes the enlarged view and asks the host to return to the normal list.
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setViewScaleUp(false, null);
                mWnn.onEvent(new OpenWnnEvent(OpenWnnEvent.LIST_CANDIDATES_NORMAL));
            }
        });
        Button delete = (Button) mViewScaleUp.findViewById(R.id.candidate_delete);
        // Removes the word only from mCandidatesList and redraws. Its text stays a key in
        // mCandidateMap, so later adds in the same pass still treat that text as present.
        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCandidatesList.remove(mWord);
                setViewScaleUp(false, null);
                mCandidateLayout.displayCandidates(mCandidatesList, mIsFullView);
            }
        });

        resizeSelf();

        // Each list is loaded from its XML resource together with its reading; setStrokeCandidate
        // picks one when the composing stroke matches.
        ArrayList<WnnWord> list;
        list = SymbolList.getDictionaryFromExml(mWnn, R.xml.symbols_kimo_face, DICTIONARY_KEY_KIMOFACE);
        mExtraSymbols.put(SYMBOL_JAPANESE_KIMOFACE, list);
        list = SymbolList.getDictionaryFromExml(mWnn, R.xml.symbols_owen_dokidoki_face, DICTIONARY_KEY_DOKIFACE);
        mExtraSymbols.put(SYMBOL_JAPANESE_DOKIFACE, list);
        list = SymbolList.getDictionaryFromExml(mWnn, R.xml.symbols_owen_kita_face, DICTIONARY_KEY_KITAFACE);
        mExtraSymbols.put(SYMBOL_JAPANESE_KITAFACE, list);
        list = SymbolList.getDictionaryFromExml(mWnn, R.xml.symbols_owen_face, DICTIONARY_KEY_OWENFACE);
        mExtraSymbols.put(SYMBOL_JAPANESE_OWENFACE, list);
        list = SymbolList.getDictionaryFromExml(mWnn, R.xml.symbols_owen_suge_face, DICTIONARY_KEY_SUGEFACE);
        mExtraSymbols.put(SYMBOL_JAPANESE_SUGEFACE, list);
        list = SymbolList.getDictionaryFromExml(mWnn, R.xml.symbols_owen_yatta_face, DICTIONARY_KEY_YATTAFACE);
        mExtraSymbols.put(SYMBOL_JAPANESE_YATTAFACE, list);
        list = SymbolList.getDictionaryFromExml(mWnn, R.xml.symbols_tehepero_face, DICTIONARY_KEY_TEHEPERO);
        mExtraSymbols.put(SYMBOL_JAPANESE_TEHEPERO, list);

        // needReset true rebuilds the translation row even if the requested shown state equals the
        // current one.
        showCloudTranslationView(CloudTranslationManager.getInstance().enableCloudTranslation(), true);
        return mMainLayout;
    }

    private boolean mTranslateShow = false;
    /**
     * Shows or hides the translation row. The keyword title row is removed on every call. Without
     * needReset, a call that asks for the current state returns early. Showing removes any old
     * row, inflates a fresh one, sizes and colours it from KbdSizeAdjustUtils and the theme, and
     * appends it to mMainLayout. The candidate header flag and the arrow margin then follow the
     * shown state.
     */
    public void showCloudTranslationView(boolean show, boolean needReset){
        mMainLayout.removeView(mHotNewsKeyWordsTitleView);
        if (!needReset && mTranslateShow == show){
            return;
        }
        mTranslateShow = show;
        if (mTranslateShow){
            if (mCloudTranslationView != null){
                mMainLayout.removeView(mCloudTranslationView);
                mCloudTranslationView = null;
            }
            mCloudTranslationView = getOpenWnn().getLayoutInflater().inflate(R.layout.cloud_translation_input, null);
            mCloudLine = mCloudTranslationView.findViewById(R.id.cloud_line);
            mTransateLanguageTextView = (TextView)mCloudTranslationView.findViewById(R.id.cloud_language);
            mTransateLanguageTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showTranslationView();
                }
            });
            mTranslateTextView = (TextView)mCloudTranslationView.findViewById(R.id.cloud_translated_text);
            mTranslateTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CloudTranslationText.getInstance().requestReplace();
                }
            });
            int size = KbdSizeAdjustUtils.getInstance().getCandidateFontSize(mWnn);
            mTranslateTextView.setTextSize(size);
            mTransateLanguageTextView.setTextSize(size);
            mCloudLine.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getCandidateLineDivideLineColor(getOpenWnn().getApplicationContext()));
            mTransateLanguageTextView.setTextColor(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getOpenWnn()));
            mTranslateTextView.setTextColor(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getOpenWnn()));
            mMainLayout.addView(mCloudTranslationView);
        }
        // The row reference survives a hide, so hiding leaves the view in the tree with GONE
        // visibility rather than removing it.
        if (mCloudTranslationView != null){
            updateSelectLanguage();
            if (mTranslateShow) {
                mCandidateLayout.setCandLayoutHeaderView(mTranslateShow);
                setReadBottomPosition(true);
                mCloudTranslationView.setVisibility(View.VISIBLE);
                // Showing translation also forces the panel's stuffer row visible.
                if (mControlView != null) {
                    View view = getControlView().getStrufferAdjustView();
                    if (view != null && view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mCandidateLayout.setCandLayoutHeaderView(mTranslateShow);
                setReadBottomPosition(false);
                mCloudTranslationView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the language menu on the control panel; mControlView must be set, as it is used
     * without a null check.
     */
    public void showTranslationView(){
        mControlView.ShowCloudTranslationMenu();
    }

    /**
     * Moves the read-more arrow down by one conpane_land_height when a header row (translation or
     * keyword title) sits in the candidate area, and back to a zero margin otherwise. Nothing
     * happens if the button's params carry no margins.
     */
    private void setReadBottomPosition(boolean needOffsetBystrufferHeight){
        if (needOffsetBystrufferHeight) {
            if (mReadMoreButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                int offsetHeight = getOpenWnn()
                        .getResources()
                        .getDimensionPixelOffset(R.dimen.conpane_land_height);
                ((ViewGroup.MarginLayoutParams) mReadMoreButton.getLayoutParams()).setMargins(0, offsetHeight, 0, 0);
                mReadMoreButton.requestLayout();
            }
        } else {
            if (mReadMoreButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) mReadMoreButton.getLayoutParams()).setMargins(0, 0, 0, 0);
                mReadMoreButton.requestLayout();
            }
        }
    }

    /**
     * Reapplies theme colours and font size. It returns at once unless all four views are set,
     * including the background view mCloudTranlateBGView.
     */
    public void updateTranslateTheme(){
        if (mCloudLine == null || mCloudTranlateBGView == null || mTransateLanguageTextView == null || mTranslateTextView == null){
            return;
        }
        mCloudTranlateBGView.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(getOpenWnn().getApplicationContext()));
        mTransateLanguageTextView.setTextColor(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getOpenWnn()));
        mTranslateTextView.setTextColor(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getOpenWnn()));
        mCloudTranlateBGView.init();
        mCloudLine.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getCandidateLineDivideLineColor(getOpenWnn().getApplicationContext()));
        int size = KbdSizeAdjustUtils.getInstance().getCandidateFontSize(mWnn);
        mTranslateTextView.setTextSize(size);
    }

    /**
     * Maps the translation manager's language index to a label: 0, 1 and 2 each have a string, and
     * any other value leaves the label as it was.
     */
    public void updateSelectLanguage(){
        if (mTransateLanguageTextView == null){
            return;
        }
        switch (CloudTranslationManager.getInstance().getCurLanguage()){
            case 0:
                mTransateLanguageTextView.setText(R.string.cloud_jp_en);
                break;
            case 1:
                mTransateLanguageTextView.setText(R.string.cloud_jp_ch);
                break;
            case 2:
                mTransateLanguageTextView.setText(R.string.cloud_jp_kr);
                break;
            default:break;
        }

    }
    /**
     * Re-reads the translation and hot-news settings and resets translation state. The row is
     * shown or hidden (rebuilt when needFresh says so), the stuffer row is forced visible when
     * translation is on, and the displayed text and translated string are cleared.
     */
    public void initTranslatePreferences(){
        CloudTranslationManager.getInstance().init(mWnn);
        HotNewsManager.getInstance().updatePreference();
        showCloudTranslationView(CloudTranslationManager.getInstance().enableCloudTranslation(), CloudTranslationManager.getInstance().needFresh());
        if (CloudTranslationManager.getInstance().enableCloudTranslation()){
            updateSelectLanguage();
        }
        if (CloudTranslationManager.getInstance().enableCloudTranslation() && mControlView != null){
            View view = getControlView().getStrufferAdjustView();
            if (view != null && view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
        CloudTranslationText.getInstance().setExKeyPress(true);
        updateTranslationText("");
        CloudTranslationText.getInstance().setTranslatedString("");
    }

    public void updateTranslationText(String text){
        if (mTranslateTextView != null){
            mTranslateTextView.setText(text);
        }
    }

    /**
     * Shows a translation result, except when the ex-key flag is set while the candidate body is
     * INVISIBLE. In that case the result is dropped and the pending query and translated string
     * are cleared instead.
     */
    public void updateTranslation(String text){
        if (CloudTranslationText.getInstance().isExKeyPress() && mCandidateLayout.getVisibility() == View.INVISIBLE){

            updateTranslationText("");
            CloudTranslationText.getInstance().clearQueryString();
            CloudTranslationText.getInstance().setTranslatedString("");
            return;
        }
        updateTranslationText(text);
    }

    /**
     * The full list's height is the keyboard's total height plus the control panel height, using
     * the portrait and landscape panel dimensions for the two param sets. Example: a 600 px
     * keyboard and an 80 px panel give a 680 px portrait list.
     */
    public void resizeSelf(){
        Context context = mWnn.getApplicationContext();
        //resize view
        int totalHeight = (int) (KbdSizeAdjustUtils.getInstance(context).getKbdTotalHeight() + mWnn.getResources().getDimension(R.dimen.conpane_height));
        mFullCandLayoutPort = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, totalHeight);

        totalHeight = (int) (KbdSizeAdjustUtils.getInstance().getKbdTotalHeight() + mWnn.getResources().getDimension(R.dimen.conpane_land_height));
        mFullCandLayoutLand = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, totalHeight);
    }
    /**
     * Initialize the candidate view without OpenWnn(IME) extends features.
     *
     * @return            The view as a candidate.
     */
    private ViewGroup initCandidateWithoutExtends(OpenWnn parent, LayoutInflater inflater) {
        int[] padding = null;
        ViewGroup mainLayout = (ViewGroup)inflater.inflate(R.layout.candidates_without_ctrl, null);
        // Four padding values, passed in setPadding order: left, top, right, bottom.
        padding = KbdSizeAdjustUtils.getInstance().getCandidatesLayoutPadding();
        mainLayout.setVisibility(View.VISIBLE);
        mCandidateLayout = (CandidateLayout)mainLayout.findViewById(R.id.cand_body2);
        mCandidateLayout.setTextCandidatesViewManager(this);
        mCandidateLayout.setItmePadding(padding[0], padding[1], padding[2], padding[3]);
        // mViewWidth must already be set, which initView does before calling here. The usable
        // width subtracts the side padding reported by KbdSizeAdjustUtils.
        mCandidateLayout.setViewWidth(mViewWidth - KbdSizeAdjustUtils.getInstance().getCandidatesPadding());
        mCandidateLayout.setCandidateOnClickListener(mCandidateOnClick);
        mCandidateLayout.setCandidateOnLongClickListener(mCandidateOnLongClick);
        mCandidateLayout.init();
        return mainLayout;
    }


    /**
     * Returns the candidate body rather than the root; the ad request and the fixed-phrase view
     * attach to this view.
     */
    @Override
    public View getCurrentView(){
    	return mCandidateLayout;
    }

    /**
     * With the panel on, true shows the candidate body and hides the panel; false swaps them back
     * and, when the stuffer row is visible, asks SceneFacade to fill the ad container. With the
     * panel off the argument is ignored; for action code 3, the search ad plus matching the host
     * package is released.
     */
    @Override
    public void onCandidateViewChanged(final boolean bool) {
        if (mControlPanelOn) {
            if (bool) {
                if (mCandidateLayout.getVisibility() != View.VISIBLE) {
                    mCandidateLayout.setVisibility(View.VISIBLE);
                }
                if (mControlView != null && mControlView.getVisibility() != View.INVISIBLE) {
                    mControlView.setVisibility(View.INVISIBLE);
                }
            } else {
                mCandidateLayout.setVisibility(View.INVISIBLE);
                if (mControlView != null) {
                    mControlView.setVisibility(View.VISIBLE);
                    if (mControlView.getStrufferAdjustView() != null
                            && mControlView.getStrufferAdjustView().getVisibility() == View.VISIBLE) {
                        RelativeLayout layout = mControlView.getAdsContainerView();
                        SceneFacade.getInstance().showAds(layout);
                    }
                }
            }
        } else {
            if (GlobalValueUtils.gAction == 3) {
                if ("com.google.android.googlequicksearchbox".equals(GlobalValueUtils.gApp)) {
                    GoogleSearchAdPlus.getInstance(PlusManager.getInstance()).release();
                } else {
                    OtherSearchAdPlus.getInstance(PlusManager.getInstance()).release();
                }
            }
        }
    }

    /**
     * Clears the ad container tag, which displayCandidates sets to record what content was placed
     * there.
     */
    @Override
    public void onCloseKeyboard() {

        if (mControlView != null && mControlView.getAdsContainerView() != null) {
            mControlView.getAdsContainerView().setTag("");
        }
    }

    /**
     * Change the display mode of candidate view.
     *
     * @param viewType    The display mode.
     */
    @Override
    public void setViewType(int viewType) {
        Logging.I(getClass(), "setViewType:"+viewType);

        // setViewLayout returns true for every non-zero type, so any non-normal type takes the
        // full-list branch.
        boolean needNotify = setViewLayout(viewType);
        if (needNotify) {
            // Full View
            if (!mIsPredictMore && mConverter instanceof OpenWnnEngineJAJP && mWnn instanceof OpenWnnJAJP) {
                OpenWnnJAJP imeJAJP = (OpenWnnJAJP)mWnn;
                displayCandidates(mConverter, false, -1);
                if ((mCloudImeList == null) && (mSocialImeList != null)) {

                }
                imeJAJP.updateMorePrediction();
                mIsPredictMore = true;
            } else {
                displayCandidates(mConverter, false, -1);
                // Optional timing log: symbol lists and word lists log different expand events.
                if (null != OpenWnn.tXmlLog) {
                    OpenWnn.tXmlLog.saveshowtime(System.nanoTime());
                    if (mConverter instanceof SymbolSimejiList) {
                        OpenWnn.tXmlLog.showSymbolExpand();
                    } else {
                        OpenWnn.tXmlLog.showExpandTime();
                    }
                }
            }
        } else {
            if (viewType == 0) {
                mIsFullView = false;
                // Without a display offset, the current mCandidatesList is redrawn as it is and
                // only the arrow is refreshed.
                if (mDisplayEndOffset > 0) {
                    // If the ReadMore button is OFF, revert the candidate display.
                    final int maxLine = getMaxLine();
                    displayCandidates(mConverter, false, maxLine);
                } else {
                    setReadMore();
                    mCandidateLayout.displayCandidates(mCandidatesList, mIsFullView);
                }
            } else {
                // The candidate view is hidden
                if ( mMainLayout.isShown() ) {
                    mWnn.setCandidatesViewShown(false);
                }
            }
        }
    }

    /**
     * Switch the layout of candidate view.
     *
     * @param viewType    The layout type.
     * @return            {@code true} if the full candidate view was set.
     */
    public boolean setViewLayout(int viewType) {
        Logging.I(TextCandidatesViewManager.class, "setViewLayout:"+viewType);
        boolean expand = false;
        mViewType = viewType;
        // Any enlarged word is closed first; setViewScaleUp returns at once when none is shown.
        setViewScaleUp(false, null);
        switch (viewType) {
        // normal view
        case 0:
            // The normal view needs mWnn; before initView sets it, case 0 changes nothing.
            if (mWnn != null) {
                mCandidateLayout.setLayoutParams(DEFAULT_CAND_LAYOUT_PARAMS);
                mWnn.onEvent(SHOW_KEYBOARD_EVENT);
                mCandidateLayout.getHeadView().setVisibility(View.VISIBLE);
                mCandidateLayout.getListView().setVisibility(View.GONE);
                mCandidateLayout.setMinimumHeight(FrameLayout.LayoutParams.FILL_PARENT);
            }
            break;
        // Full candidate view
        default:
            // Full view hides the keyboard, shows the candidates view, and sizes the list to the
            // keyboard-plus-panel height for the current orientation.
            mWnn.onEvent(GONE_KEYBOARD_EVENT);
            if ( !mMainLayout.isShown() ) {
                mWnn.setCandidatesViewShown(true);
            }
            if (mPortrait) {
                mCandidateLayout.getListView().setLayoutParams(mFullCandLayoutPort);
            } else {
                mCandidateLayout.getListView().setLayoutParams(mFullCandLayoutLand);
            }
            mCandidateLayout.getListView().setVisibility(View.VISIBLE);
            expand = true;
            break;
        }
        return expand;
    }


    /**
     * Get the current candidate mode
     *
     * @return    The current candidate mode
     */
    @Override
    public int getViewType() {
        return mViewType;
    }

    /**
     * If returned value is {@code true}, the current mode is portrait.
     *
     * @return    {@code true} if the current mode is portrait.
     */
    public boolean isPortrait() {
        return mPortrait;
    }

    /**
     * Display the converted candidates.
     *
     * @param converter    The converter.
     */
    @Override
    public void displayCandidates(WnnEngine converter) {

        if ((converter == null)) {
            return;
        }
        // Snapshot of the engine's full list; the private displayCandidates reads it.
        mCandidateListCache.clear();
        mCandidateListCache.addAll(converter.getAllCandidates());

        // An empty result ends the call here unless symbol mode is on; in symbol mode the empty
        // list later opens the symbol layout.
        if ((mCandidateListCache.size() == 0) && (!mWnn.isSymbolMode())) {
            Logging.D("test","size="+mCandidateListCache.size());
            return;
        }

        // 显示两行候选
        if(mControlView!=null){
            // With a panel present, the stuffer row is made visible and its ad container filled.
            // It gets either a popin ad loaded asynchronously, or, when popin is not allowed and
            // the topic row is not due, the hot-news view. The container tag records which was
            // placed.
            showTwoLineCandidatesView();
            if (PopinFacade.canPopin(mWnn)){
                if (PopinFacade.getInstance().canShow()) {
                    PopinFacade.getInstance().setStatus(1);
                    PopinTask task = new PopinTask();
                    task.setOnLoadListener(new PopinTask.OnLoadListener() {
                        @Override
                        public void onLoadSuccessed() {
                            SceneFacade.getInstance().setFirstOpenKeyboard();
                            RelativeLayout layout = mControlView.getAdsContainerView();
                            View adsView = PopinFacade.getInstance().getmView();
                            if (adsView != null) {
                                SimejiPreference.save(mWnn, "key_ad_has_show", false);
                                adsView.findViewById(R.id.pop_flip_left).setVisibility(View.GONE);
                                adsView.findViewById(R.id.flipper).setVisibility(View.VISIBLE);
                                layout.setTag("popin");
                                layout.removeAllViews();
                                layout.setOnClickListener(null);
                                // A view can have only one parent, so the ad view is detached from
                                // any earlier container before it is added.
                                if (adsView.getParent() != null && adsView.getParent() instanceof RelativeLayout) {
                                    ((RelativeLayout) adsView.getParent()).removeAllViews();
                                }
                                layout.addView(adsView);
                            }
                        }
                    });
                    task.startExecute();
                    UserLog.addCount(936);
                }
            } else {
                if (HotNewsFacade.canShowNewsIn(mWnn) && !TwitterTopicManager.shouldShowTwitterTopic()) {
                    SimejiPreference.save(mWnn, "key_ad_has_show", false);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(App.instance, 35f));
                    final View view = HotNewsFacade.initView(mWnn);
                    if (view.getParent() != null && view.getParent() instanceof RelativeLayout) {
                        ((RelativeLayout) view.getParent()).removeAllViews();
                    }
                    RelativeLayout layout = mControlView.getAdsContainerView();
                    if (layout != null) {
                        layout.removeAllViews();
                        layout.setTag("hotNews");
                        HotNewsFacade.setSceneRealy(true);
                        layout.addView(view, layoutParams);
                    }
                }
            }

        }
        // A fresh candidate set starts here. Touch, read-more, offset and full-view state, head
        // views, word arrays, map, list and pending cloud, social and katakana lists are all reset
        // before the private pass rebuilds mCandidatesList. setViewLayout(0) also brings the
        // keyboard back.
        mIsTouching=false;
        mCanReadMore = true;
        mDisplayEndOffset = 0;
        mIsFullView = false;

        resetCandidateDate();
        mConverter = converter;
        setViewLayout(0);
        mCandidateMap.clear();
        mCandidatesList.clear();
        mCloudImeList = null;
        mSocialImeList = null;
        mKatakanaList = null;
        mWordCount = 0;
        mIsPredictMore = false;
        mIsRequestedSocial = false;
        // true resets the subsection log for the new set.
        displayCandidates(mConverter, true, getMaxLine());
    }


    /**
     * Display the all converted candidates.
     */
    public void displayMoreCandidates() {
        // Unlike displayCandidates(WnnEngine), this keeps mCandidatesList and mCandidateMap, so
        // only words with new texts are added. An empty engine list leaves everything unchanged.
        mCandidateListCache.clear();
        mCandidateListCache.addAll(mConverter.getAllCandidates());
        if (mCandidateListCache.size() == 0) {
            Logging.D("test","size="+mCandidateListCache.size());
            return;
        }

        displayCandidates(mConverter, false, -1);
        if (null != OpenWnn.tXmlLog) {
            OpenWnn.tXmlLog.saveshowtime(System.nanoTime());
            if (mConverter instanceof SymbolSimejiList) {
                OpenWnn.tXmlLog.showSymbolExpand();
            } else {
                OpenWnn.tXmlLog.showExpandTime();
            }
        }
    }

    /**
     * Get the max number of candidate lines.
     *
     * @return The max number of candidate lines
     */
    public int getMaxLine() {
        // Landscape always uses one line; portrait uses the static mLineNumPortal.
        return mPortrait ? mLineNumPortal : LINE_NUM_LANDSCAPE;
    }

    @Override
    public String getCurrentStroke() {
        return mCurrStroke;
    }

    /**
     * Joins candidate texts with a slash after each one, for debug logs. Example: [a, b] gives
     * "a/b/"; null gives an empty string.
     */
    private String printList(ArrayList<WnnWord> wordList) {
        StringBuilder sb = new StringBuilder();
        if (wordList != null) {
            for (int i = 0; i < wordList.size(); i++) {
                WnnWord word = wordList.get(i);
                sb.append(word.candidate);
                sb.append("/");
            }

        }
        return sb.toString();
    }

    public boolean isSelectedFirstCloudWord(){
        return mHasSelectedCloudFirst;
    }

    public void setSelectedFirstCloudWord(boolean selected){
        mHasSelectedCloudFirst=selected;
    }

    //============load cloudWord============
    private boolean mLoadCloudWord = false;
    /**
     * Set once the current pass has redrawn with cloud words or after a cloud error, so later
     * replies or errors do not redraw again. Each private display pass resets it.
     */
    private boolean mHasRefreshCloudWord = false;
    private boolean mIsTouching = false;
    /**
     * True when this pass took its cloud words from CloudInputCache; a late reply then redraws
     * only if it brought a top word.
     */
    private boolean mHasCloudCache = false;
    /**
     * Adds to mCandidatesList from mCandidateListCache and draws it. The order is fixed: engine
     * words, the timestamp word, face symbols, cloud words, social words, then buttons.
     * mCandidateMap drops repeated texts, so a word keeps the position of its first source.
     * clearCandidates only controls the log reset; callers wanting a fresh list clear the list and
     * map first.
     */
    private void displayCandidates(WnnEngine converter, boolean clearCandidates, int maxLine) {

        if ((converter == null)) {
            return;
        }
        if( clearCandidates ){
            UserLog.resetSubsectionAndCorrected();
        }

        // Makes sure the candidates view is up; if it already is, the body is swapped in for the
        // control panel.
        if ( !mMainLayout.isShown() ) {
            mWnn.setCandidatesViewShown(true);
        }else{
        	onCandidateViewChanged(true);
        }

        // Display the converted candidates.
        if( mCandidateListCache != null ){
            for( WnnWord word : mCandidateListCache ){
                // A null entry ends the scan, so later words in the cache are not shown; empty
                // texts are only skipped.
                if( word == null ){
                    break;
                }
                if((word.candidate == null) || (word.candidate.equals(""))) {
                    continue;
                } else {
                    // mCurrStroke ends as the stroke of the last non-empty word scanned; the
                    // timestamp and face-symbol words below are chosen by it.
                    mCurrStroke = word.stroke;
                    if (mCandidateMap != null && mCandidateMap.get(word.candidate) == null ) {
                        updateCandidatesList(word);
                    }
                }
            }
        }
        mCandidateLayout.setCurrStroke(mWnn.getComposingString());

        // Counts engine words only, before any extra or cloud word. It keys the cloud cache, so a
        // cached entry is reused only while the engine returns the same number of words.
        mConvertCandidateSize = mCandidatesList.size();
        setNowStrokeCandidate(mCurrStroke);
        setStrokeCandidate(mCurrStroke);

        // Clears the first-cloud slot and pins its position until a cloud result arrives; the
        // cloud view width defaults to half the strip.
        mCandidateLayout.setmFirstCloudWord(null);
        mCandidateLayout.setmNeedFixedPostion(true);
        mHasRefreshCloudWord=false;
        mHasCloudCache = false;
        CandidateLayout.mCloudInputViewWidth = mViewWidth/2;

        autoRequestCloud();
        addSocialList();
        addSocialButton();
        addCloudGuideButton(true);
        setReadMore();
        addTwitterTopic();

        Logging.D("get candidate result:",printList(mCandidatesList));
        //Display candidates(When candidate list is empty)
        if ((mCandidatesList.size() == 0) && (mWnn.isSymbolMode())) {
            displaySymbolLayout(converter);
        }else{
            mCandidateLayout.displayCandidates(mCandidatesList, mIsFullView);
            // With translation on and the normal strip shown, the first candidate is appended to
            // the pending query and sent for translation.
            if(CloudTranslationManager.getInstance().enableCloudTranslation() && mCandidatesList != null &&  mCandidatesList.size() > 0 && !mIsFullView){
                WnnWord word = mCandidatesList.get(0);
                String str = mWnn.getComposingString();
                if (word != null && str != null && str.length() > 0) {
                    CloudTranslationText.getInstance().setFirstCandiateShow(true);
                    String request = CloudTranslationText.getInstance().getQueryString() + word.candidate;
                    CloudTranslationManager.getInstance().queryTranslate(request);
                }
            }
            String composing = mWnn.getComposingString();
            // Composing text of two or more characters also triggers an ad data request tied to
            // the candidate body.
            if (composing != null && composing.length() > 1) {
                YdnAdFacade.getInstance().requestData(mWnn.getApplicationContext(), composing, getCurrentView());
            }
        }
    }

    /** Whether the composing text consists only of kana that the cloud input accepts */
    private boolean ifStrokeIsFitForCloudLoading(){
        // Null or empty composing text passes. The first character outside the listed ranges and
        // the two single characters returns false at once; for example, a text containing a Latin
        // letter fails at that letter.
        String stroke = mWnn.getComposingString();

        boolean isHiragana = true;
        if(!TextUtils.isEmpty(stroke)) {
            for (int i = 0; i < stroke.length(); i++) {
                char c = stroke.charAt(i);

                // ひらがなの判定
                if(( c >= '\u3041' && c <= '\u308F' ) || // カタカナの判定
                        ( c >= '\u3092' && c <= '\u3093' ) ||
                        ( c == '\u30FC' ) ||
                        ( c == '\u30F4' ) ) {
                        continue;
                 } else {
                    isHiragana = false;
                    return isHiragana;
                }
            }
        }

        return isHiragana;
    }



    /**
     * Takes the previous topic word out of the list and records the composing text as the last
     * topic key; no word is added here.
     */
    private void addTwitterTopic() {
        if (mCandidatesList != null && mTwitterWnnWord != null) {
            mCandidatesList.remove(mTwitterWnnWord);
        }
        String input = mWnn.getComposingString();
        boolean needAdd = !TextUtils.isEmpty(input);
        mLastTwitterTopicKey = input;
    }

    /**
     * For the exact stroke "なう", inserts at the head of the list a word built by the helper's now
     * method from a pattern with six numeric fields, tagged attribute 4 and prop 254. The check on
     * the first word's attribute prevents a second insertion when the pass is repeated. The word
     * goes in directly, bypassing mCandidateMap.
     */
    private void setNowStrokeCandidate(String mStroke) {
        if(mStroke != null && mStroke.length() == 2 &&mStroke.equals("なう")
                && !(mCandidatesList.size()>0 && mCandidatesList.get(0).attribute == 4)){
            WnnWord word = new WnnWord(BaiduSimeji.now("なう(%d/%02d/%02d %02d:%02d:%02d)"), "");
            word.attribute = 4;
            word.stroke = mStroke;
            word.prop = 254;
            if (!mCandidatesList.contains(word)) {
                mCandidatesList.add(0, word);
            }
        }
    }

    /**
     * Adds a face-symbol list when the stroke equals one of the seven readings; the stroke's
     * length selects which readings are compared. Each face word whose text is not yet listed is
     * tagged 2, the CLOUD_IME value, and appended. The tag is written into the shared list entry,
     * so it stays on later passes.
     */
    private void setStrokeCandidate(String mStroke) {
        if(mStroke == null)
            return;
        int strokeLength = mStroke.length();
        ArrayList<WnnWord> list = null;
        if(strokeLength == 3) {
            if (mStroke.equals(DICTIONARY_KEY_KIMOFACE)) {
                list = mExtraSymbols.get(SYMBOL_JAPANESE_KIMOFACE);
            } else if (mStroke.equals(DICTIONARY_KEY_KITAFACE)) {
                list = mExtraSymbols.get(SYMBOL_JAPANESE_KITAFACE);
            } else if (mStroke.equals(DICTIONARY_KEY_SUGEFACE)) {
                list = mExtraSymbols.get(SYMBOL_JAPANESE_SUGEFACE);
            }
        } else if(strokeLength == 4) {
            if (mStroke.equals(DICTIONARY_KEY_OWENFACE)) {
                list = mExtraSymbols.get(SYMBOL_JAPANESE_OWENFACE);
            } else if (mStroke.equals(DICTIONARY_KEY_DOKIFACE)) {
                list = mExtraSymbols.get(SYMBOL_JAPANESE_DOKIFACE);
            } else if (mStroke.equals(DICTIONARY_KEY_YATTAFACE)) {
                list = mExtraSymbols.get(SYMBOL_JAPANESE_YATTAFACE);
            } else if (mStroke.equals(DICTIONARY_KEY_TEHEPERO)) {
                list = mExtraSymbols.get(SYMBOL_JAPANESE_TEHEPERO);
            }
        }
        if(list != null){
            int size = list.size();
            for (int i = 0; i < size; i++) {
                WnnWord word = (WnnWord) list.get(i);
                if (mCandidateMap != null && mCandidateMap.get(word.candidate) == null) {
                    word.attribute=2;
                    updateCandidatesList(word);
                }
            }
        }
    }

    /**
     * Use cached cloud candidates or request new ones for the current composing text.
     */
    private void autoRequestCloud() {
        // Cloud words are considered only outside symbol mode and when needCloudEngine allows them
        // for the current list size.
        if (!mWnn.isSymbolMode() && needCloudEngine(mCandidatesList.size())) {
            // No cloud list yet for this candidate set: try the cache first, then queue the
            // loading placeholder.
            if (mCloudImeList == null) {
                if (mWnn instanceof OpenWnnJAJP && !((OpenWnnJAJP) mWnn).getEngineState().isConvertState()) {
                    String composing = mWnn.getComposingString();
                    if (composing != null) {
                        mCurrComposingStrLen = composing.length();
                        // The lookup uses the composing text and mConvertCandidateSize; the filter
                        // installed in initView rejects entries whose stored size or stroke
                        // differs.
                        ArrayList<WnnWord> cacheList = mCloudInputCache.get(composing, mConvertCandidateSize);
                        UserLog.addCount(299);
                        firstCloudImeList.clear();
                        cloudImeList.clear();
                        if (cacheList != null && cacheList.size() > 0) {
                            Logging.D("CloudInputCache", "mCloudInputCache hit :" + composing);
                            UserLog.addCount(298);
                            addCloudImeCandidateList(cacheList);
                            mHasCloudCache = true;
                            addCloudList(false);
                            Logging.D("CloudInputTest",
                                    "\u5b58\u5728\u4e91\u8bcd\u6761\u7f13\u5b58,\u9700\u786e\u5b9a\u662f\u5426\u6709top\u8bcd\u6761\uff0c\u5426\u5219\u4f1a\u6296\u52a8\uff0c\u5982\u679c\u8ddf\u7740\u6709\u8f93\u51fatop\u8bcd\u6761log\uff0c\u8bf4\u660e\u6709\uff0c\u5426\u5219\u6ca1");
                        } else {
                            mCandidateLayout.setmNeedFixedPostion(true);
                            Logging.D("CloudInputCache", "mCloudInputCache not hit :" + composing);
                        }
                        // Removing first keeps at most one message pending. The handler runs later
                        // on its looper, after this pass has added its buttons, so the placeholder
                        // is appended after them.
                        mHandler.removeMessages(MSG_CLOUD_INPUT);
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_CLOUD_INPUT));
                    }
                }
            } else {
                // A cloud list already arrived for this candidate set, so it is merged without a
                // new request and the first-cloud slot is unpinned.
                mHasRefreshCloudWord = true;
                Logging.D("CloudInputTest",
                        "\u4e91\u8bcd\u6761\u5df2\u7ecf\u4e0b\u8f7d\u4e0b\u6765\uff0c\u53ef\u4ee5\u76f4\u63a5\u4f7f\u7528");
                addCloudList(false);
                if (mCandidateLayout != null) {
                    mCandidateLayout.setmNeedFixedPostion(false);
                }
            }
        } else if (!needCloudEngine(mCandidatesList.size())) {
            Logging.D("CloudInputTest",
                    "\u8d85\u8fc7128\u4e2a\u5019\u9009\u8bcd\uff0c\u4e0d\u8bf7\u6c42\u4e91\u8bcd\u6761");
            if (mCandidateLayout != null) {
                mCandidateLayout.setmNeedFixedPostion(false);
            }
        }
    }

    /**
     * A cloud word qualifies for the top slot when its text differs from the composing text, its
     * id is 1, its prop has bit value 2, and its text is not among the first cloudEnd words.
     * Example: cloudEnd 3 searches only list indexes 0 to 2.
     */
    private boolean checkFirstCloudCandidate(WnnWord word, int cloudEnd) {
        return !word.candidate.equals(mWnn.getComposingString()) && word.id == 1
                && isPreposition(word.prop) && findByCandidate(word.candidate, cloudEnd) == null;
    }

    /**
     * Bit value 2 of prop; example: prop 2 and prop 3 pass, prop 1 does not.
     */
    final boolean isPreposition(int prop) {
        return (prop & 2) == 2;
    }

    /**
     * Bit value 1 of prop; example: prop 5 passes, prop 4 does not.
     */
    public static boolean isLearn(int prop) {
        return (prop & 1) == 1;
    }

    /**
     * True for the twelve listed tags, including the loading and guide placeholders. Face words
     * that setStrokeCandidate tags 2 also count, since 2 equals CLOUD_IME. SOCIAL_IME, KATA_IME
     * and USER_IME give false.
     */
    public static boolean isFromCloud(int attribute) {
        switch (attribute) {
            case CLOUD_IME:
            case FIRST_CLOUD_IME:
            case CLOUD_CMS:
            case CLOUD_DICT:
            case CLOUD_KAOMOJI:
            case CLOUD_FIRST_CMS_KAOMOJI:
            case CLOUD_CMS_KAOMOJI:
            case CLOUD_NEW_KAOMOJI_ICON:
            case CLOUD_NEW_KAOMOJI_MARK:
            case CLOUD_PREPOSE:
            case CLOUD_IME_GUIDE:
            case FIRST_CLOUD_INPUT_ATTR:
                return true;
            default:
                return false;
        }
    }

    /**
     * Stores the list by reference; addCloudList later rewrites the attribute, description and
     * isFirstCloud fields of its entries.
     */
    public void addCloudImeCandidateList(ArrayList<WnnWord> list){
        mCloudImeList = list;
    }

    /**
     * Merges mCloudImeList into mCandidatesList after removing both placeholders. It first counts
     * how many current words fit on the first line, then classifies each cloud word: the first may
     * become the top word, new-face and prepose words get their tags, and other unseen texts
     * become CLOUD_IME. All are appended through updateCandidatesList. It then sets the cloud
     * width, redraws at most once for a late reply (needRefresh), and caches the classified list.
     */
    public void addCloudList(boolean needRefresh) {
        mCandidatesList.remove(mSocialWnnWord);
        mCandidatesList.remove(mCloudWnnWord);
        firstCloudImeList.clear();
        cloudImeList.clear();
        if (needRefresh && !isFullView()) {
            UserLog.addCount(2141);
        }
        int cloudCandidateNumbers = 0;
        // Example: a 720 strip with a 96 minimum leaves 624. Words of total width 200, 250 and 210
        // give checks of 205 and 455 below the limit, then 665 reaches it, so 2 words fit. If even
        // the first word does not fit, the count is set to 1.
        int availableWidth = mViewWidth - mCandidateMininumWidthDip;
        CandidateWordView view = mCandidateLayout.getmViewCandidateTemplate();
        int widthLength = 0;
        // Count the candidates that fit into the first line
        for (int i = 0; i < mCandidatesList.size(); i++) {
            WnnWord word = mCandidatesList.get(i);
            // Each width is the text width plus the template's padding plus the value
            // CandidateWordView.measureText returns for the word.
            int spaceWidth = CandidateWordView.measureText(mWnn, view.getWidthPaint(), word);
            int textWidth = (int) Layout.getDesiredWidth(word.candidate, 0, word.candidate.length(), view.getTextView().getPaint());
            int widthLength2 = textWidth + view.getPaddingLength() + spaceWidth;
            if (widthLength + widthLength2 + 5>= availableWidth) {
                if (i == 0) {
                    cloudCandidateNumbers = 1;
                }
                break;
            }
            widthLength += widthLength2;
            cloudCandidateNumbers++;
        }
        String composingStr;
        if (mCloudImeList != null) {
            UserLog.addCount(773);
            for (int j = 0; j < mCloudImeList.size(); j++){
                WnnWord cloudWord = mCloudImeList.get(j);
                cloudWord.isFirstCloud = false;
                if((cloudWord.candidate == null) || (cloudWord.candidate.equals(""))){
                    continue;
                }
                // Only the first entry can take the top slot, and only when the first-cloud
                // conditions hold and its text is not on the first line. A face result becomes
                // CLOUD_FIRST_CMS_KAOMOJI; any other becomes FIRST_CLOUD_IME.
                if (j == 0 && checkAbortFirstCloud() && checkFirstCloudCandidate(cloudWord, cloudCandidateNumbers)) {
                    if(cloudWord.attribute==CLOUD_KAOMOJI){
                        cloudWord.attribute = CLOUD_FIRST_CMS_KAOMOJI;
                    }else{
                        cloudWord.attribute = FIRST_CLOUD_IME;
                    }
                    updateCandidatesList(cloudWord);
                    Logging.D("add first cloud : ", cloudWord.candidate+" / "+cloudWord.prop);
                } else if(cloudWord.attribute==CLOUD_NEW_KAOMOJI_MARK){
                    Logging.D("CloudInputCache", "kaomoji:"+cloudWord.candidate +" / "  + cloudWord.attribute);
                    if(isPortrait()){
                        cloudWord.discription = "New! ";
                    }
                    updateCandidatesList(cloudWord);
                } else if (isPreposition(cloudWord.prop) && findByCandidate(cloudWord.candidate, cloudCandidateNumbers) == null) {
                    cloudWord.attribute = CLOUD_PREPOSE;
                    updateCandidatesList(cloudWord);
                    Logging.D("add prepose cloud : ", cloudWord.candidate+" / "+cloudWord.prop);
                }else if(cloudWord.icon == 1 && findByCandidate(cloudWord.candidate, cloudCandidateNumbers) == null){
                    cloudWord.attribute=CLOUD_NEW_KAOMOJI_MARK;
                    if(isPortrait()){
                        cloudWord.discription = "New! ";
                    }
                    updateCandidatesList(cloudWord);
                    Logging.D("add cms cloud kaomoji: ",cloudWord.candidate+" / "+cloudWord.prop);
                }else if (mCandidateMap != null && mCandidateMap.get(cloudWord.candidate) == null) {
                    cloudWord.attribute=CLOUD_IME;
                    Logging.D("add cloud : ",cloudWord.candidate);
                    updateCandidatesList(cloudWord);
                }else{
                    Logging.D("delete cloud : ",cloudWord.candidate);
                }

                // Split for the cache. The first top-type word, and every new-face word, go to
                // firstCloudImeList; later top-type words and all others go to cloudImeList.
                // Example: prepose P, new-face N and plain C give first [P, N] and rest [C],
                // cached as [P, N, C].
                if (cloudWord.attribute == CLOUD_NEW_KAOMOJI_MARK
                        || cloudWord.attribute== FIRST_CLOUD_IME
                        || cloudWord.attribute == CLOUD_FIRST_CMS_KAOMOJI
                        || cloudWord.attribute == CLOUD_PREPOSE) {
                    if (firstCloudImeList.size() == 0 || (firstCloudImeList.size() > 0 && cloudWord.attribute == CLOUD_NEW_KAOMOJI_MARK)) {
                        Logging.D("CloudInputCache", "word 1: "+cloudWord.candidate);
                        firstCloudImeList.add(cloudWord);
                    } else {
                        cloudImeList.add(cloudWord);
                        Logging.D("CloudInputCache", "word 2: "+cloudWord.candidate);
                    }
                } else {
                    cloudImeList.add(cloudWord);
                }
            }

            boolean hasGetFirstCloudWord = false;
            // Searches past the first line for the first top-type cloud word. Only that word sets
            // the cloud width and decides whether the slot can be unpinned.
            for (int i = cloudCandidateNumbers; i < mCandidatesList.size(); i++) {
                WnnWord word = mCandidatesList.get(i);
                if (!isFromGoodCloudWord(word)) {
                    continue;
                }
                // On a merge during the pass, the width is taken from the word; on a late reply
                // only a counter is added.
                if (!needRefresh) {
                    processFirstCloudDefaultWidth(word);
                } else {
                    if (!isFullView()) {
                        UserLog.addCount(2142);
                    }
                }
                hasGetFirstCloudWord = true;
                Logging.D("CloudInputTest", "成功获取云首选，标识为top的词条");
                break;
            }
            if (!hasGetFirstCloudWord && needRefresh && !isFullView()) {
                UserLog.addCount(2143);
            }
            // The slot is unpinned when a top word was found during the pass or when the words
            // came from the cache; with neither, the cloud width goes back to half the strip.
            if ((hasGetFirstCloudWord && !needRefresh) || mHasCloudCache) {
                mCandidateLayout.setmNeedFixedPostion(false);
            }else if(!needRefresh && !mHasCloudCache){
            	CandidateLayout.mCloudInputViewWidth = mViewWidth/2;
            }
            Logging.D("after cloud candidate:",printList(mCandidatesList));
            // A late reply redraws only once per pass and not while the user is touching. When
            // cached words were already shown, it redraws only if it brought a top word.
            if (needRefresh && !mIsTouching && !mHasRefreshCloudWord&&(!mHasCloudCache||hasGetFirstCloudWord)) {
                if (mCandidateLayout.getmNeedFixedPosition() && !hasGetFirstCloudWord) {
                    count++;
                    Logging.D("cloudInputCandidateChange", "change:" + count);
                }
                mHasRefreshCloudWord=true;
                mCandidateLayout.displayCandidates(mCandidatesList, mIsFullView);
            }
            if (firstCloudImeList.size() > 0) {
                cloudImeList.addAll(0, firstCloudImeList);
            }
            //增加写cache，手动修改候选词条也可以多级记录
            composingStr  = mWnn.getComposingString();
            // The list is written to the cache only when its first entry's stroke equals the
            // current composing text. Passing a copy keeps later edits of cloudImeList out of the
            // cache.
            if(cloudImeList.size() > 0 && composingStr.equals(cloudImeList.get(0).stroke)) {
                mCloudInputCache.put(composingStr, new ArrayList<WnnWord>(cloudImeList),mConvertCandidateSize);
            }
        }
    }

    /**
     * True only for the six top-type tags; null and plain CLOUD_IME words give false.
     */
    public static boolean isFromGoodCloudWord(WnnWord wnnWord) {
        boolean flag = false;
        if (wnnWord != null) {
            switch (wnnWord.attribute) {
                case FIRST_CLOUD_IME:
                case CLOUD_CMS:
                case CLOUD_NEW_KAOMOJI_ICON:
                case CLOUD_NEW_KAOMOJI_MARK:
                case CLOUD_FIRST_CMS_KAOMOJI:
                case CLOUD_PREPOSE:
                    flag = true;
                    break;
                default:
                    break;
            }
        }
        return flag;
    }

    /**
     * Sets the shared cloud view width to the text width plus padding, plus the first-cloud icon
     * width for FIRST_CLOUD_IME and CLOUD_FIRST_CMS_KAOMOJI, capped at mViewWidth. Example: 150
     * text, 20 padding and a 40 icon give 210; a result of 800 on a 720 strip becomes 720.
     */
    private void processFirstCloudDefaultWidth(WnnWord word) {
        if (word != null && !TextUtils.isEmpty(word.candidate) && mCandidateLayout != null) {
            int textWidth = (int) Layout.getDesiredWidth(word.candidate, 0, word.candidate.length(), mCandidateLayout.getmViewCandidateTemplate().getTextView().getPaint());
            textWidth += mCandidateLayout.getmViewCandidateTemplate().getPaddingLength();
            boolean isTop = word.attribute == FIRST_CLOUD_IME
                    || word.attribute == CLOUD_FIRST_CMS_KAOMOJI;
            int iconWidth = isTop ? CandidateWordView.getFirstCloudWidth(mWnn) : 0;
            CandidateLayout.mCloudInputViewWidth = textWidth + iconWidth;
            if (CandidateLayout.mCloudInputViewWidth > mViewWidth) {
                CandidateLayout.mCloudInputViewWidth = mViewWidth;
            }
        }
    }

    /**
     * Runs only with social input on and a social list received. The placeholders are removed so
     * social words land before them. Each unseen non-empty word is appended with attribute 0, the
     * cloud placeholder is re-added at the end, and the strip is redrawn. mIsRequestedSocial then
     * stops addSocialButton.
     */
    public void addSocialList() {
        if(mSocialIme && mSocialImeList != null) {
            mCandidatesList.remove(mSocialWnnWord);
            mCandidatesList.remove(mCloudWnnWord);
            int size = mSocialImeList.size();
            for (int i = 0; i < size; i++) {
                WnnWord headWnnWord = mSocialImeList.get(i);
                if(headWnnWord.candidate == null || headWnnWord.candidate.length() == 0)
                    continue;
                if (mCandidateMap != null && mCandidateMap.get(headWnnWord.candidate) == null) {
                    headWnnWord.attribute=0;
                    updateCandidatesList(headWnnWord);
                }
            }
            //to end of array
            addCloudGuideButton(true);
            mCandidateLayout.displayCandidates(mCandidatesList, mIsFullView);
            mIsRequestedSocial = true;
        }
    }

    /**
     * Appends unseen katakana words tagged KATA_IME after removing the placeholders, then re-adds
     * the social button and the cloud guide without the load-status check; the strip is not
     * redrawn here.
     */
    public void addKatakanaList() {
        if(mKatakanaList != null) {
            mCandidatesList.remove(mSocialWnnWord);
            mCandidatesList.remove(mCloudWnnWord);
            int size = mKatakanaList.size();
            for (int i = 0; i < size; i++) {
                WnnWord headWnnWord = mKatakanaList.get(i);
                if (mCandidateMap != null && mCandidateMap.get(headWnnWord.candidate) == null) {
                    headWnnWord.attribute=KATA_IME;
                    updateCandidatesList(headWnnWord);
                }
            }
            addSocialButton();
            addCloudGuideButton(false);
        }
    }

    /**
     * Adds the social placeholder at the list end when all of these hold: social input is on, no
     * social list has arrived or been merged, a stroke exists, and the JAJP engine is not
     * converting.
     */
    private void addSocialButton() {
        if(mSocialIme && mSocialImeList == null && !mIsRequestedSocial && mCurrStroke != null && mCurrStroke.length() > 0
                && mWnn instanceof OpenWnnJAJP
                && !((OpenWnnJAJP)mWnn).getEngineState().isConvertState()) {
            mSocialWnnWord.stroke = mCurrStroke;
            mSocialWnnWord.attribute=SOCIAL_IME;
            updateCandidatesList(mSocialWnnWord);
        }
    }

    /**
     * Decides what the reused cloud placeholder becomes. When the cloud icon may not be shown, or
     * the cloud engine is on, it can become the empty loading marker at the list end: this needs
     * the first-cloud conditions, needCheckLoadStatus, a pinned slot, a network and the load flag.
     * With the engine off and the icon allowed, it becomes the guide button outside conversion.
     */
    private void addCloudGuideButton(boolean needCheckLoadStatus) {
        mCandidatesList.remove(mCloudWnnWord);

        if (!SimejiPreference.isAvailableDisplayCloudIcon(mWnn) || mCloudEngine) {
            if (checkAbortFirstCloud() && needCheckLoadStatus && mCandidateLayout.getmNeedFixedPosition()) {
                if (NetUtil.isAvailable() && mLoadCloudWord) {
                    mCloudWnnWord.candidate = "";
                    mCloudWnnWord.stroke = mCurrStroke;
                    mCloudWnnWord.isFirstCloud = true;
                    mCloudWnnWord.attribute = FIRST_CLOUD_INPUT_ATTR;
                    mCandidatesList.remove(mCloudWnnWord);
                    mCandidatesList.add(mCloudWnnWord);
                }
            } else {
                mCandidatesList.remove(mCloudWnnWord);
            }
        } else {
            if (mWnn instanceof OpenWnnJAJP
                    && !((OpenWnnJAJP) mWnn).getEngineState().isConvertState()) {
                mCloudWnnWord.stroke = mCurrStroke;
                mCloudWnnWord.isFirstCloud = false;
                mCloudWnnWord.attribute = CLOUD_IME_GUIDE;
                updateCandidatesList(mCloudWnnWord);

                UserLog.addCount(1037);
            }
        }

    }

    /**
     * Single path for adding to mCandidatesList. A word equal to a placeholder is first removed
     * together with its text key, so adding it again moves it to the end. The word is then
     * appended only when its text is not yet a key of mCandidateMap, and the text is recorded.
     */
    private void updateCandidatesList(WnnWord word){
        if (word.equals(mSocialWnnWord) || word.equals(mCloudWnnWord)) {
            mCandidatesList.remove(word);
            mCandidateMap.remove(word.candidate);
        }

        if((!mCandidateMap.containsKey(word.candidate)|| (word.attribute != FIRST_CLOUD_IME
                        && word.attribute != CLOUD_CMS
                        && word.attribute!=CLOUD_NEW_KAOMOJI_ICON
                        && word.attribute!= CLOUD_NEW_KAOMOJI_MARK
                        && word.attribute!=CLOUD_FIRST_CMS_KAOMOJI
                        && word.attribute != CLOUD_PREPOSE))
                && !mCandidateMap.containsKey(word.candidate)){
                mCandidateMap.put(word.candidate, true);
                mCandidatesList.add(word);
        }
    }

    /**
     * Looks for an exact text among the first cloudEnd words; -1, 0 or a value past the end search
     * the whole list. Example: cloudEnd 2 on a 5-word list checks indexes 0 and 1 only. Returns
     * null when nothing matches.
     */
    private final WnnWord findByCandidate(String candidate, int cloudEnd) {
        int end = cloudEnd;
        WnnWord wnnWord = null;
        if(mCandidatesList!=null){
            if (end == -1 || end == 0 || (end > mCandidatesList.size())) {
                end = mCandidatesList.size();
            }
            for (int i = 0; i < end; i++) {
                wnnWord = mCandidatesList.get(i);
                if (wnnWord != null && wnnWord.candidate.equals(candidate)) {
                    Logging.D("CloudInputttt", wnnWord.candidate+": "+candidate);
                    return wnnWord;
                }
            }
            return null;
        }
        return  wnnWord;
    }

    /**
     * Obtain the minimum size of Candidate View
     *
     * @return    minimum size
     */
    public int getCandidateMinimumWidth() {
        // Pixel width derived in the constructor from CANDIDATE_MINIMUM_WIDTH and the default
        // density.
        return mCandidateMininumWidthDip;
    }

    /**
     * Obtain the minimum size of Candidate View
     *
     * @return    minimum size
     */
    public int getCandidateMinimumHeight() {
        return mCadidateMininumHeightDip;
    }

    /**
     * Arrow state: hidden while a word is enlarged; up arrow in full view; down arrow when more
     * can be read; hidden otherwise.
     */
    private void setReadMore() {
        if ( !mIsScaleUp ) {
            if ( mIsFullView ) {
                mReadMoreButton.setVisibility(View.VISIBLE);
                mReadMoreButton.setImageResource(R.drawable.cand_up);
            } else if (mCanReadMore ) {
                mReadMoreButton.setVisibility(View.VISIBLE);
                mReadMoreButton.setImageResource(R.drawable.cand_down);
            } else {
                mReadMoreButton.setVisibility(View.GONE);
            }
        } else {
            mReadMoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Flips mIsFullView before telling the host, so code handling the list event already sees the
     * new state. Expanding also adds counters that depend on whether a candidate was tapped
     * earlier.
     */
    final void toggleReadMore() {
        if(OpenWnn.tXmlLog!=null) {
            OpenWnn.tXmlLog.savainputtime(System.nanoTime());
            OpenWnn.tXmlLog.savebeginlearntime(System.nanoTime());
            OpenWnn.tXmlLog.savebeginconverttime(System.nanoTime());
            OpenWnn.tXmlLog.saveendconverttime(System.nanoTime());
        }
        if (mIsFullView) {
            this.mIsFullView = false;
            OpenWnnEvent event = new OpenWnnEvent(OpenWnnEvent.LIST_CANDIDATES_NORMAL);
            mWnn.onEvent(event);
        } else {
            UserLog.addCount(24);
            if(CANDIDATE_CLICKED){
                UserLog.addCount(722);
            }else{
                UserLog.addCount(723);
            }
            this.mIsFullView = true;
            OpenWnnEvent event = new OpenWnnEvent(OpenWnnEvent.LIST_CANDIDATES_FULL);
            mWnn.onEvent(event);
        }
    }

	/**
	 * Hides every child in each row of the head view without removing it; the head view and its
	 * rows are cast to LinearLayout.
	 */
	private void clearNormalViewCandidate() {
        Logging.I(TextCandidatesViewManager.class, "clearNormalViewCandidate");
		LinearLayout headLayout = (LinearLayout) mCandidateLayout.getHeadView();
        if(headLayout!=null){
            int lineChildCount = headLayout.getChildCount();
            for (int i=0; i<lineChildCount; i++) {
                LinearLayout line = (LinearLayout) headLayout.getChildAt(i);
                int childCount = line.getChildCount();
                for (int j=0; j<childCount; j++) {
                    Logging.D("-- NormalCandidateLine GONE:"+j);
                    View view = line.getChildAt(j);

                        if (view.getVisibility() != View.GONE) {
                            view.setVisibility(View.GONE);
                        }
                }
            }
        }
	}

    /**
     * Clear the all converted candidates.
     */
    @Override
    public void clearCandidates() {
        // Before initView there is no layout, so nothing is cleared and no CANDIDATE_CLEAR event
        // is sent.
        CANDIDATE_CLICKED=false;
        Logging.I(TextCandidatesViewManager.class, "clearCandidates");
        if (mCandidateLayout != null) {
            resetCandidateDate();
            setViewLayout(0);
            // With the panel on, the empty strip gives way to the control panel, and ads are
            // refreshed when the stuffer row is visible. A pending translation query is marked for
            // clearing, and cleared at once when the ex-key flag is set.
            if(mControlPanelOn){
                mCandidateLayout.setVisibility(View.INVISIBLE);
                if(mControlView!=null){
                    mControlView.setVisibility(View.VISIBLE);
                    mControlView.closeControlPanel();
                    if (mControlView.getStrufferAdjustView() != null && mControlView.getStrufferAdjustView().getVisibility() == View.VISIBLE) {
                        RelativeLayout layout = mControlView.getAdsContainerView();
                        SceneFacade.getInstance().showAds(layout);
                    }
                }
                if (CloudTranslationManager.getInstance().enableCloudTranslation()){
                    CloudTranslationText.getInstance().setNeedClearQuery(true);
                    if(CloudTranslationText.getInstance().isExKeyPress()){
                        CloudTranslationText.getInstance().clearQueryString();
                        CloudTranslationText.getInstance().setTranslatedString("");
                        updateTranslationText("");
                    }
                }
            }else{
                // No Control Pannel
            	if (mMainLayout.isShown()) {
                    // Without a panel, the whole candidates view is hidden while the body itself
                    // is left VISIBLE for the next show.
                    mWnn.setCandidatesViewShown(false);
                }
            	mCandidateLayout.setVisibility(View.VISIBLE);
                if (GlobalValueUtils.gAction == 3 && isPortrait()) {
                    if ("com.google.android.googlequicksearchbox".equals(GlobalValueUtils.gApp)) {
                        GoogleSearchAdPlus.getInstance(PlusManager.getInstance()).showForNoControlPannel();
                    } else {
                        OtherSearchAdPlus.getInstance(PlusManager.getInstance()).showForNoControlPannel();
                    }
                }
            }
            // The arrow is enabled again so it can appear on the next strip.
            mCanReadMore = true;
            setReadMore();

            // Leave the symbol mode if it is active
            if (mCandidateLayout.isCandidateSymbolMode()) {
                PlusManager.getInstance().closeCurrentProvider();
                dismissSymbolLayout();
            }
            mWnn.onEvent(CANDIDATE_CLEAR_EVENT);
        }

    }

    /**
     * Resets per-list state: hides the head views, empties the word and view arrays, restarts
     * focus at slot 0 and leaves full view. mCandidatesList and mCandidateMap are not touched.
     */
    private void resetCandidateDate() {
		clearNormalViewCandidate();
		mWordCount = 0;
        mWnnWordArray.clear();
        mWordTextArray.clear();
        mFocusedIndex = 0;
        mIsFullView = false;
	}

    /**
     * Does nothing before initView; otherwise pushes the adjusted font size to the body.
     */
    public void setCandidateFontSize() {
        if( mWnn != null ) {
            int size = KbdSizeAdjustUtils.getInstance().getCandidateFontSize(mWnn);
            if (mCandidateLayout != null) {
                mCandidateLayout.setCandidateFontSize(size);
            }
        }
    }
    private boolean mSocialIme = true;
    /**
     * Gate for saving cloud-picked words to the user dictionary; setPreferences sets it to false.
     */
    private boolean mAutoDictionaryOn = true;
    private CloudInputCache mCloudInputCache;
    private boolean mIsCandidateHasEmoji = false;
    private boolean mIscandidateHasKaomoji = false;

	/**
	 * Apply settings from {@code prefs}.
	 *
	 * @param prefs    Shared preferences.
	 */
    @Override
    public void setPreferences(SharedPreferences prefs) {
        // Applies settings and rebuilds the panel state. A first user gets the random-hit flag
        // saved. When the panel is off but that flag was never saved, both keys are saved as on
        // and the panel is forced on, so turning the panel off lasts only once the flag exists.
        // mAutoDictionaryOn is fixed to false here.
        mCloudEngine = prefs.getBoolean("opt_cloud_engine", false);
        mSocialIme = prefs.getBoolean("opt_social_ime", false);
        mAutoDictionaryOn = false;

        if(ControlpanelUtil.mIsFirstUser)
            ControlpanelUtil.savePreferenceValue(prefs,"key_control_panel_random_hit",true);
        mControlPanelOn = prefs.getBoolean("control_panel_kbd",true);
        if(!mControlPanelOn && !prefs.getBoolean("key_control_panel_random_hit",false)){
            ControlpanelUtil.savePreferenceValue(prefs,"control_panel_kbd",true);
            ControlpanelUtil.savePreferenceValue(prefs,"key_control_panel_random_hit",true);
            mControlPanelOn = true;
        }

        // Panel off: the body stays visible, the candidates view is hidden until candidates
        // arrive, and the panel view is removed.
        if(!mControlPanelOn){
            mCandidateLayout.setVisibility(View.VISIBLE);
            mWnn.setCandidatesViewShown(false);
            if(mControlView!=null){
                mMainLayout.removeView(mControlView);
                mControlView=null;
            }
        }else{
            mWnn.setCandidatesViewShown(true);
            mCandidateLayout.setVisibility(View.INVISIBLE);
            // Panel on: the panel is inflated once, padded like the candidate rows, and inserted
            // at index 0 of mMainLayout with top gravity. Its height is the orientation's panel
            // height; in landscape the dimension is rounded by adding 0.5 before truncating.
            if(mControlView==null){
                mControlView = (ControlPanelView)mInflater.inflate(R.layout.control_panel, null);
                mControlView.setWnnInstance(mWnn);

                FrameLayout.LayoutParams layout = null;
                int heightPx = (int) mWnn.getResources().getDimension(R.dimen.conpane_height);
                if (!mPortrait) {//LANDSCAPE
                    heightPx = (int) (mWnn.getResources().getDimension(R.dimen.conpane_land_height) + 0.5);
                }
                int padding[] = null;
                padding = KbdSizeAdjustUtils.getInstance().getCandidatesLayoutPadding();
                View controlPanelLayout = mControlView.findViewById(R.id.control_panel_adjustlayout);
                if (controlPanelLayout != null) {
                    controlPanelLayout.setPadding(padding[0], padding[1], padding[2], padding[3]);
                }
                View strufferView = getControlView().getStrufferAdjustView();
                if (strufferView != null) {
                    strufferView.setPadding(padding[0], padding[1], padding[2], padding[3]);
                }
                layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, heightPx);
                layout.gravity = Gravity.TOP;
                mMainLayout.addView(mControlView,0, layout);
            }
            mControlView.setVisibility(View.VISIBLE);
            View strufferView = getControlView().getStrufferAdjustView();
            // Outside the first keyboard open, the stuffer row is hidden for every host app except
            // the one package compared here. For that package, ads are shown in it when the row is
            // visible.
            if (strufferView != null && !GlobalValueUtils.isKeyboardFirstOpen) {
                Logging.D("AD", "editor info:"+GlobalValueUtils.gAction);
                if (!"jp.naver.line.android".equals(GlobalValueUtils.gApp)) {
                    strufferView.setVisibility(View.INVISIBLE);
                    if (PopinFacade.canPopin(mWnn)){
                        SceneFacade.getInstance().setFirstOpenKeyboard();
                    }
                } else if (strufferView.getVisibility() == View.VISIBLE) {
                    SceneFacade.getInstance().setFirstOpenKeyboard();
                    SceneFacade.getInstance().showAds(getControlView().getAdsContainerView());
                }
            }
        }

        // Each preference pass also hides any popin window, refreshes ad filters and translation
        // settings, logs input time and asks the topic provider for server data.
        PopinFacade.getInstance().hidePopWnd();
        AdFilterHelper.getInstance().updateData();
        initTranslatePreferences();
		HeartService.logInputTime();
        TwitterTopicProvider.getInstance().getDataFromServer();
    }

    /**
     * Reapplies the theme to the panel and the body, and to the translation row only when isPayed
     * reports true.
     */
    public void refreshControlPanel(){
    	if(mControlView != null){
    		mControlView.updateTheme();
    	}
    	if(mCandidateLayout != null){
            mCandidateLayout.updateTheme();
        }
    	if (CloudTranslationManager.getInstance().isPayed()){
            updateTranslateTheme();
        }
    }

    /**
     * The event handler that is called when a candidate is selected.
     *
     * @param word    The converted result.
     */
    final void selectCandidate(WnnWord word) {

        // Routes a picked word by attribute. The empty loading placeholder is ignored. Topic and
        // link words run their own action and stop. A guide word records that the cloud icon is no
        // longer to be displayed and is then handled like other words. A top cloud word with a
        // positive cell count opens a guide dialog for users isPayed rejects, and a fixed phrase
        // opens its view; neither is committed.
        if (word.isFirstCloud && TextUtils.isEmpty(word.candidate)) {
            return;
        }
        if (word.isFirstCloud) {
            UserLog.addCount(1553);
        }
        if (word.attribute == CLOUD_IME_GUIDE) {
            SimejiPreference.saveUnableDisplayCloudIcon(mWnn);
        } else if (word.attribute == CLOUD_TWITTER_TOPIC) {
            UserLog.addCount(1460);
            TwitterTopicProvider.getInstance().sendTwitter(word.stroke);
            return;
        } else if (word.attribute == TOPIC_LINK) {
            TopicLinkManager.getInstance().clickLink(word.stroke);
            return;
        }
        if ((word.attribute == FIRST_CLOUD_IME || word.attribute == CLOUD_FIRST_CMS_KAOMOJI)
                && word.cell > 0 && !UserInfoHelper.isPayed(mWnn)) {
            CloudWordGuideDialog.ShowDialogOnKeyboard(mWnn);
        } else if (word.attribute == CLOUD_FIXED_PHRASE) {
            CloudFixedPhraseManager.getInstance().showView(mWnn.getApplicationContext(), getCurrentView(), word.stroke, word.candidate);
        } else {
            // The static event is reused; its word is overwritten right before each dispatch.
            SELECT_CANDIDATE_EVENT.word = word;
            mWnn.onEvent(SELECT_CANDIDATE_EVENT);

            if (mWnn != null) {
                if (mWnn.isHiraganaMode() || mWnn.isInputingHiragana() ) {
                    // Kana candidate
                    UserLog.addCount(1342);
                    if (word.mSubDictId > 0) {
                        // Hiragana predictive candidate
                        UserLog.addCount(1341);
                    }
                }
            }

            // Counts picks with index below 12 that are not on-screen predictions, outside
            // alphabet and symbol modes.
            if(word.index<12 && !word.isOnScreenPredict && !mWnn.isAlphabetMode() && !mWnn.isSymbolMode()){
                UserLog.addCount(50);
            }

            // Runs only while mAutoDictionaryOn is true, which setPreferences turns off.
            if(word.onlineime && mAutoDictionaryOn) {
                saveToUserDictionary(word);
            }
            // With translation on, the picked text extends the pending query, which is sent again.
            if(CloudTranslationManager.getInstance().enableCloudTranslation()){
                Logging.D("cloudtranslate",word.stroke);
                if(word.stroke != null && word.stroke.length() > 0){
                    CloudTranslationText.getInstance().selectCandidate(word.candidate);
                    String request = CloudTranslationText.getInstance().getQueryString();
                    CloudTranslationManager.getInstance().queryTranslate(request);
                }
            }
            // Both run after the commit: the keyword check may show the hot-news title row, and
            // the log records cache origin and prop bits of a first-cloud pick.
            processHotNewsKeyView(word.candidate);
            processFirstCloudLog(word);
        }
    }
	/**
	 * When hot news can show and the picked text matches a keyword, and the stuffer row is
	 * visible, the keyword title row is appended to mMainLayout. The candidate header and arrow
	 * margin are then adjusted, and a hit is reported. Otherwise, a title row that is showing is
	 * cleared through resetCandidtesView.
	 */
	public void processHotNewsKeyView(String candidate) {
        if (HotNewsManager.getInstance().canShow() && HotNewsManager.getInstance().matchKey(candidate)) {
        	if(getControlView() == null){
        		return;
        	}
            View view = getControlView().getStrufferAdjustView();
            if (view != null && view.getVisibility() == View.VISIBLE) {
            	if(mMainLayout == null)
            		return;
                if (mHotNewsKeyWordsTitleView == null) {
                    mHotNewsKeyWordsTitleView = HotNewsManager.getInstance().getKeyWordTitleViewForCand(mWnn);
                }

                if(mHotNewsKeyWordsTitleView.getParent() != null && mHotNewsKeyWordsTitleView instanceof FrameLayout){
                    ((FrameLayout)mHotNewsKeyWordsTitleView.getParent()).removeView(mHotNewsKeyWordsTitleView);
                }

                int[] padding = KbdSizeAdjustUtils.getInstance().getCandidatesLayoutPadding();
                mHotNewsKeyWordsTitleView.setPadding(padding[0], padding[1], padding[2], padding[3]);

                HotNewsManager.getInstance().setKeyWordsViewIsShowing(true);
                HotNewsManager.getInstance().setTitleClicked(false);
                // Removing before adding keeps the view from being added to mMainLayout twice.
                mMainLayout.removeView(mHotNewsKeyWordsTitleView);
                mMainLayout.addView(mHotNewsKeyWordsTitleView);
                if(mCandidateLayout != null){
                    HotNewsManager.getInstance().initTitleView(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getOpenWnn()));
                    mCandidateLayout.setCandLayoutHeaderView(true);
                    setReadBottomPosition(true);
                }

                UserLog.addCount(1299);
                HotNewsData data = HotNewsManager.getInstance().getCurrentData();
                if(data != null){
                	if(data.src == 0){
                		UserLog.addCount(1447);
                	}
                    HotNewsManager.getInstance().sendReport("keyword_hit", data.newsId, data.title, candidate, null);
                }
            }
        } else {
            if(HotNewsManager.getInstance().getKeyWordsViewIsShowing()){
                HotNewsManager.getInstance().setKeyWordsViewIsShowing(false);
                resetCandidtesView();
            }

        }
    }

    /**
     * Request exchanging the normal view to full view.
     */
    public void gestureDetectorListCadidateFull() {
        // Expands only from the normal view (type 0) and only when more can be read.
        if (mViewType == 0) {
            if (mCanReadMore) {
                this.mIsFullView = true;
                OpenWnnEvent event = new OpenWnnEvent(OpenWnnEvent.LIST_CANDIDATES_FULL);
                mWnn.onEvent(event);
            }
        }
    }

    /**
     * Request exchanging the full view to normal view.
     */
    public void gestureDetectorListCadidateNormal() {
        // Returns to normal only from type 1; other non-zero types are not reverted by this
        // gesture.
        if (mViewType == 1) {
            this.mIsFullView = false;
            OpenWnnEvent event = new OpenWnnEvent(OpenWnnEvent.LIST_CANDIDATES_NORMAL);
            mWnn.onEvent(event);
        }
    }

    /**
     * Show or hide the enlarged view of a candidate.
     *
     * @param up      {@code true} to show the enlarged view
     * @param word    The candidate to show
     */
    final void setViewScaleUp(boolean up, WnnWord word) {
        // No-op when the requested state equals the current one or the view is missing. Showing
        // first resets to the normal layout; the nested setViewScaleUp(false) there returns at
        // once because mIsScaleUp is still false. The method then hides the rows, adds the
        // enlarged view, and sets mIsScaleUp before setReadMore so the arrow is hidden. Hiding
        // only removes the view; setViewLayout(0) makes the rows visible again.
        if (up == mIsScaleUp || mViewScaleUp == null) {
            return;
        }
        if (up) {
            setViewLayout(0);
            mCandidateLayout.getHeadView().setVisibility(View.GONE);
            mCandidateLayout.setMinimumHeight(-1);
            mCandidateLayout.addView(mViewScaleUp);
            TextView text = (TextView) mViewScaleUp.findViewById(R.id.candidate_scale_up_text);
            text.setText(word.candidate);
            mIsScaleUp = true;
            setReadMore();
        } else {
            mIsScaleUp = false;
            mCandidateLayout.removeView(mViewScaleUp);
        }
    }

    /**
     * Taps on views that are not word views are ignored; a tap marks CANDIDATE_CLICKED before
     * selecting.
     */
    private View.OnClickListener mCandidateOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof CandidateWordView) {
                CandidateWordView wordView = (CandidateWordView) view;
                final WnnWord word = wordView.getWnnWord();
                CANDIDATE_CLICKED=true;
                selectCandidate(word);
            }
        }
    };

    /**
     * A long press toggles the enlarged view and returns true to consume the event; a view without
     * a word, or of another type, returns false.
     */
    private View.OnLongClickListener mCandidateOnLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (view instanceof CandidateWordView) {
                CandidateWordView wordView = (CandidateWordView) view;
                WnnWord word = wordView.getWnnWord();
                if (word == null) {
                    return false;
                }
                if (mIsScaleUp) {
                    setViewScaleUp(false, null);
                } else {
                    mWord = word;
                    setViewScaleUp(true, word);
                }
                return true;
            }
            return false;
        }
    };

    private View.OnTouchListener mMoreButtOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return false;
        }
    };

    private View.OnClickListener mMoreButtOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleReadMore();
        }
    };

    /**
     * Put the Social ime list
     */
    public void setSocialImeCandidateList(ArrayList<WnnWord> wordList) {
        // Extend one list
        ArrayList<WnnWord> targets = new ArrayList<WnnWord>(mWnnWordArray.size() + wordList.size());
        // Builds the social list from the current words, minus earlier social words and timestamp
        // words (attribute 4), followed by the new words; addSocialList merges it on the next
        // pass. Example: current [A, S(SOCIAL_IME), T(4)] with new [D, E] gives [A, D, E].
        for(int i=0; i < mWnnWordArray.size(); i++) {
            WnnWord word = mWnnWordArray.get(i);
            if(word.attribute == SOCIAL_IME || word.attribute == 4)
                continue;
            targets.add(word);
        }
        for(int i=0; i < wordList.size(); i++) {
            targets.add(wordList.get(i));
        }
        mSocialImeList = targets;
    }

    /**
     * Put the Katakana ime list
     */
    public void addKatakanaCandidateList(ArrayList<WnnWord> wordList) {
        // Kept by reference for addKatakanaList to merge.
        mKatakanaList = wordList;
    }

    /**
     * Cloud requests need all of: not alphabet mode, no social list, the cloud engine enabled, at
     * most 128 candidates and secret mode off. Example: 129 words give false, 128 give true.
     */
    private boolean needCloudEngine(int candidatesSize) {
        if(mWnn.isAlphabetMode()) {
            return false;
        }
        if ((mSocialImeList == null) && (mCloudEngine) && candidatesSize <= MAX_CANDIDATE_NUMBER_FOR_ACCESSING_CLOUD_ENGINE
                && !SimejiPreference.getBooleanPreference(mWnn,"opt_secret_mode",false)) {
            return true;
        }
        return false;
    }

    /**
     * One less than the size of mWnnWordArray, floored at zero: 5 words give 4, while 1 or 0 words
     * give 0.
     */
    @Override
    public int getCandidateNum() {
        int nLength = mWnnWordArray.size() - 1;
        if (nLength < 0) {
            return 0;
        } else {
            return nLength;
        }
    }

    @Override
    public ArrayList<WnnWord> getCandidates() {
        return mWnnWordArray;
    }

    /**
     * When the arrow is shown, resends the list event that matches the current mIsFullView; it
     * does not toggle the state.
     */
    public void openFullCandidatesView() {
    	Logging.I(TextCandidatesViewManager.class, "openFullCandidatesView");
    	if (mReadMoreButton.isShown()) {
	        if (mIsFullView) {
	            OpenWnnEvent event = new OpenWnnEvent(OpenWnnEvent.LIST_CANDIDATES_FULL);
	            mWnn.onEvent(event);
	        } else {
	        	OpenWnnEvent event = new OpenWnnEvent(OpenWnnEvent.LIST_CANDIDATES_NORMAL);
	            mWnn.onEvent(event);
	        }
    	}
    }

    /**
     * Sends ADD_WORD carrying the word to the host.
     */
    private final void saveToUserDictionary(WnnWord word) {
        OpenWnnEvent event = new OpenWnnEvent(OpenWnnEvent.ADD_WORD, 0, word);
        mWnn.onEvent(event);
    }

    public final boolean isFullView() {
        return mIsFullView;
    }

    /**
     * Releases the copy-and-paste manager and returns false, leaving the back key to the host.
     */
    @Override
    public boolean processBackKey() {
        CopyAndPasteManager.getInstance().release();
        return false;
    }

    /**
     * Get the first visible candidate of the normal view.
     *
     * @param press    {@code true} to highlight the found candidate
     */
    public final WnnWord getFirstHeadCandidate(boolean press) {
        // Scans the rows in order for the first visible word view with non-empty text and
        // optionally presses it. If none qualifies, it returns the last visible word seen (which
        // may have empty text) or null.
        WnnWord word = null;
        LinearLayout headLayout = (LinearLayout) mCandidateLayout.getHeadView();
        int lineCount = headLayout.getChildCount();
        for (int i = 0; i < lineCount; i++) {
            LinearLayout line = (LinearLayout) headLayout.getChildAt(i);
            int childCount = line.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View child = line.getChildAt(j);
                if (child != null && child.getVisibility() == View.VISIBLE && child instanceof CandidateWordView) {
                    word = ((CandidateWordView) child).getWnnWord();
                    if (word != null && word.candidate.length() > 0) {
                        if (press) {
                            child.setPressed(true);
                        }
                        return word;
                    }
                }
            }
        }
        return word;
    }

    /**
     * Get the visible candidate that follows the given one in the normal view.
     *
     * @param candidate    The current candidate
     * @param press        {@code true} to move the highlight to the found candidate
     */
    public final WnnWord getNextHeadCandidate(String candidate, boolean press) {
        // Finds the visible view whose text equals candidate, then returns the next visible word
        // with non-empty text other than "...", moving the pressed state to it when asked. Returns
        // null if candidate is not found or nothing follows it.
        View currentView = null;
        LinearLayout headLayout = (LinearLayout) mCandidateLayout.getHeadView();
        int lineCount = headLayout.getChildCount();
        for (int i = 0; i < lineCount; i++) {
            LinearLayout line = (LinearLayout) headLayout.getChildAt(i);
            int childCount = line.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View child = line.getChildAt(j);
                if (child == null || child.getVisibility() != View.VISIBLE || !(child instanceof CandidateWordView)) {
                    continue;
                }
                WnnWord word = ((CandidateWordView) child).getWnnWord();
                if (currentView != null && word != null && word.candidate != null && word.candidate.length() > 0
                        && !word.candidate.equals("...")) {
                    if (press) {
                        child.setPressed(true);
                        currentView.setPressed(false);
                    }
                    return word;
                }
                if (currentView == null && word != null && word.candidate.equals(candidate)) {
                    currentView = child;
                }
            }
        }
        return null;
    }

    /**
     * Get the visible candidate that precedes the given one in the normal view.
     *
     * @param candidate    The current candidate
     * @param press        {@code true} to move the highlight to the found candidate
     */
    public final WnnWord getPreHeadCandidate(String candidate, boolean press) {
        // Mirror of getNextHeadCandidate: rows and children are scanned from the end, so it
        // returns the visible qualifying word before candidate, or null.
        View currentView = null;
        LinearLayout headLayout = (LinearLayout) mCandidateLayout.getHeadView();
        for (int i = headLayout.getChildCount() - 1; i >= 0; i--) {
            LinearLayout line = (LinearLayout) headLayout.getChildAt(i);
            for (int j = line.getChildCount() - 1; j >= 0; j--) {
                View child = line.getChildAt(j);
                if (child == null || child.getVisibility() != View.VISIBLE || !(child instanceof CandidateWordView)) {
                    continue;
                }
                WnnWord word = ((CandidateWordView) child).getWnnWord();
                if (currentView != null && word != null && word.candidate != null && word.candidate.length() > 0
                        && !word.candidate.equals("...")) {
                    if (press) {
                        child.setPressed(true);
                        currentView.setPressed(false);
                    }
                    return word;
                }
                if (currentView == null && word != null && word.candidate.equals(candidate)) {
                    currentView = child;
                }
            }
        }
        return null;
    }

    /**
     * Get the highlighted candidate of the normal view and store its position in its index.
     */
    public final WnnWord getHighlightCandidate() {
        // index counts every child slot, hidden or not, row after row, so it is a position in the
        // head layout rather than in mCandidatesList. Example: with 4 children per row, a pressed
        // child second in row 2 gets index 5. The index is written even when the word is then
        // rejected for empty or "..." text.
        LinearLayout headLayout = (LinearLayout) mCandidateLayout.getHeadView();
        int lineCount = headLayout.getChildCount();
        int index = 0;
        for (int i = 0; i < lineCount; i++) {
            LinearLayout line = (LinearLayout) headLayout.getChildAt(i);
            int childCount = line.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View child = line.getChildAt(j);
                if (child != null && child.getVisibility() == View.VISIBLE && child.isPressed()
                        && child instanceof CandidateWordView) {
                    WnnWord word = ((CandidateWordView) child).getWnnWord();
                    if (word != null) {
                        word.index = index;
                    }
                    if (word != null && word.candidate != null && word.candidate.length() > 0
                            && !word.candidate.equals("...")) {
                        return word;
                    }
                }
                index++;
            }
        }
        return null;
    }

    /**
     * Set once addSocialList has merged social words; it stops addSocialButton until
     * displayCandidates(WnnEngine) clears it.
     */
    private boolean mIsRequestedSocial = false;
    /**
     * Guards the one-time request for more predictions in setViewType.
     */
    private boolean mIsPredictMore = false;
    /** The current stroke */
    private String mCurrStroke = null;
    /**
     * Ordered words drawn by CandidateLayout. Within a candidate set it only grows or loses single
     * entries; displayCandidates(WnnEngine) clears it.
     */
    private ArrayList<WnnWord> mCandidatesList = new ArrayList<WnnWord>();
    private int mCurrComposingStrLen = 0;
    /**
     * Texts already in mCandidatesList; only key presence is used, never the stored value.
     */
    private HashMap<String, Boolean> mCandidateMap = new HashMap<String, Boolean>();

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the manager. On MSG_CLOUD_INPUT it appends the empty loading placeholder and
     * redraws, provided the engine is not converting and the first-cloud conditions still hold,
     * including a live connection.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLOUD_INPUT:
                    // Show the loading placeholder of the first cloud candidate
                    if (checkAbortFirstCloudWithMoreParameter() && mWnn instanceof OpenWnnJAJP
                            && !((OpenWnnJAJP) mWnn).getEngineState().isConvertState()) {
                        mCloudWnnWord.candidate = "";
                        mCloudWnnWord.stroke = mCurrStroke;
                        mCloudWnnWord.isFirstCloud = true;
                        mCloudWnnWord.attribute = FIRST_CLOUD_INPUT_ATTR;
                        mCandidatesList.remove(mCloudWnnWord);
                        mCandidatesList.add(mCloudWnnWord);
                        mCandidateLayout.displayCandidates(mCandidatesList, mIsFullView);
                    }
                    break;
            }
        }
    };

    /**
     * Display candidate symbol layout.
     */
    boolean mIsFullView = false;
    /**
     * Type 0 shows the plain symbol layout, bringing up the candidates view and hiding the panel.
     * Types 1 and 2 use the control-panel variant. Any other value only makes the body visible.
     */
    public void displaySymbolLayout(WnnEngine converter) {
        Logging.D("TextCandidatesViewManager", "displaySymbolLayout");
        mCandidateLayout.setVisibility(View.VISIBLE);

        if(mShowSymbolType == 0) {
            if (!mMainLayout.isShown()) {
                mWnn.setCandidatesViewShown(true);
            }
            if (null != mControlView) {
                mControlView.setVisibility(View.INVISIBLE);
            }
            mConverter = converter;
            mCandidateLayout.showSymbolLayout();
        } else if (mShowSymbolType == 1 || mShowSymbolType == 2){
            displaySymbolLayoutFromControlPanel(converter);
        }
    }

    /**
     * Shows the symbol layout for the requested type with the panel visible, then resets
     * mShowSymbolType to 0 so that the next call uses the plain layout.
     */
    private void displaySymbolLayoutFromControlPanel(WnnEngine converter) {
        Logging.D("TextCandidatesViewManager", "displaySymbolLayout");
        if (!mMainLayout.isShown()) {
            mWnn.setCandidatesViewShown(true);
        }
        mConverter = converter;
        mCandidateLayout.showSymbolLayoutFromControlPanel(mShowSymbolType);
        if(mControlView != null) {
            mControlView.setVisibility(View.VISIBLE);
        }
        //reset to default
        mShowSymbolType = 0;
    }

    /**
     * Must be called before displaySymbolLayout to take effect; it also switches the panel into
     * kaomoji mode.
     */
    public void setDisplaySymbolType(int type) {
        mShowSymbolType = type;
        if (mControlView != null) {
            mControlView.setKaomojiMode(true);
        }
    }


    /**
     * Hide candidate symbol layout.
     */
    public void dismissSymbolLayout () {
        mCandidateLayout.dismissSymbolLayout();
    }

    public void dismissSymbolCategoryLayout() {
        mCandidateLayout.showSymbolLayout();
        mWnn.onEvent(SHOW_KEYBOARD_EVENT);
    }

    /**
     * Leaves kaomoji mode on the panel and asks the host to reset the keyboard.
     */
    public void resetKeyboard() {
    	if (mControlView != null) {
            mControlView.setKaomojiMode(false);
        }
    	mWnn.onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.SYMBOL_RESET_KEYBOARD));
    }

    /**
     * Sends a DEL down-and-up pair through the host's input connection. The result is that of the
     * up event, or false when there is no connection.
     */
    public boolean onKeyDel() {
        boolean result = false;
        if (mWnn.mInputConnection != null) {
            mWnn.mInputConnection.sendKeyEvent( new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            result = mWnn.mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
        return result;
    }

    /**
     * True only when a provider displayer exists and reports that it is displaying.
     */
    public boolean isSymbolInputMode() {
        IProviderDisplayer displayer = PlusManager.getInstance().getProviderDisplayer();
        return displayer != null ? displayer.isDisplaying() : false;
    }

    public boolean isCandidateSymbolMode() {
        return mCandidateLayout.isCandidateSymbolMode();
    }

    public boolean isCandidateLayoutShow() {
        return mCandidateLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The first argument becomes mControlPanelOn; visibility changes only when restart is set.
     * Turning the panel on is skipped while the keyword title row shows and its title was clicked;
     * an unclicked title row is cleared first.
     */
    @Override
    public void setContorlPanelOn(boolean distroy, boolean restart){
        mControlPanelOn = distroy;
        if(restart){
            if(mControlPanelOn){
                if(HotNewsManager.getInstance().getKeyWordsViewIsShowing()){
                    if(HotNewsManager.getInstance().getTitleClicked()){
                        return;
                    }else{
                        HotNewsManager.getInstance().setKeyWordsViewIsShowing(false);
                        resetCandidtesView();
                    }
                }
                mCandidateLayout.setVisibility(View.INVISIBLE);
                if(mControlView!=null){
                    mControlView.setVisibility(View.VISIBLE);
                }
            }else{
                mCandidateLayout.setVisibility(View.VISIBLE);
                if(mControlView!=null){
                    mControlView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    @Override
    public ControlPanelView getControlView(){
        return mControlView;
    }

    @Override
    public boolean getContorlPanelOn(){
        return mControlPanelOn;
    }

    /**
     * Reapplies padding from KbdSizeAdjustUtils to the rows, panel, stuffer row and keyword title
     * row, and closes the panel's attached layout. It then recomputes the row width and full-list
     * sizes and redraws the current list when the body is shown.
     */
    @Override
    public void resizeCandidatesView() {
        int padding[] = null;
        padding = KbdSizeAdjustUtils.getInstance().getCandidatesLayoutPadding();
        mCandidateLayout.setItmePadding(padding[0], padding[1], padding[2], padding[3]);
        if (mControlView != null) {
            View controlPanelLayout = mControlView.findViewById(R.id.control_panel_adjustlayout);
            if (controlPanelLayout != null) {
                controlPanelLayout.setPadding(padding[0], padding[1], padding[2], padding[3]);
            }
            //closeAttachLayout
            mControlView.closeAttachLayout();
            View strufferView = getControlView().getStrufferAdjustView();
            if ( strufferView != null ) {
                strufferView.setPadding(padding[0], padding[1], padding[2], padding[3]);
            }
        }
        mCandidateLayout.setViewWidth(mViewWidth - KbdSizeAdjustUtils.getInstance().getCandidatesPadding());
        if(mHotNewsKeyWordsTitleView != null){
            mHotNewsKeyWordsTitleView.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
        resizeSelf();
        mMainLayout.invalidate();
        if( mCandidateLayout.isShown() ) {
            displayCandidates(mConverter, false, -1);
        }
    }

    public boolean isSymbolLayoutHeadVisible() {
        return mCandidateLayout.isSymbolLayoutVisible();
    }

    /**
     * Width of the first view in the first row; the head view must have a row with at least one
     * child.
     */
    public int getFirstCandidateViewWidth() {
        LinearLayout linearLayout= (LinearLayout)mCandidateLayout.getHeadView().getChildAt(0);
        View firstView = linearLayout.getChildAt(0);
        return firstView.getWidth();
    }

    /**
     * Returns 0 when the second slot of the first row is missing, GONE or INVISIBLE.
     */
    public int getSecondCandidateViewWidth() {
        LinearLayout linearLayout= (LinearLayout)mCandidateLayout.getHeadView().getChildAt(0);
        View secondView = linearLayout.getChildAt(1);
        if(secondView==null|| secondView.getVisibility()==View.GONE|| secondView.getVisibility()==View.INVISIBLE){
            return 0;
        }
        return secondView.getWidth();
    }

    /**
     * Sets the static portrait line count read by getMaxLine, so it takes effect on the next
     * display pass.
     */
    @Override
    public void refreshCandidateLine(int lineNum){
        mLineNumPortal = lineNum;
    }

    @Override
    public void refreshControlPanelHotmark() {
        if (mControlView != null) {
            mControlView.refreshHotmark();
        }
    }

    public CandidateLayout getLayout(){
        return mCandidateLayout;
    }

    /**
     * With the panel on and visible, returns the stuffer row's height only when that row is not
     * VISIBLE. Otherwise, when the symbol layout is visible, returns its stuffer height; in all
     * other cases 0.
     */
    @Override
    public int getStufferHeight() {
        int height = 0;
        if (mControlPanelOn && getControlView() != null && getControlView().getVisibility() == View.VISIBLE) {
            View strufferAdjustView = getControlView().getStrufferAdjustView();
            if (strufferAdjustView != null && strufferAdjustView.getVisibility() != View.VISIBLE) {
                height = strufferAdjustView.getHeight();
            }
        } else if (mCandidateLayout.isSymbolLayoutVisible()){
            height = mCandidateLayout.getSymbolStufferHeight();
        }
        return height;
    }

    /**
     * Null before initView sets mInflater. In symbol mode it returns the symbol launcher;
     * otherwise it inflates the panel on demand, exactly as setPreferences does, and returns the
     * panel's launcher.
     */
    @Override
    public View getPlusProviderLaucher() {
        View view = null;
        if (mInflater != null) {
            if(mWnn.isSymbolMode()) {
                view = mCandidateLayout.getSymbolLauncher();
            } else {
                if (mControlView == null) {
                    mControlView = (ControlPanelView) mInflater.inflate(R.layout.control_panel, null);
                    mControlView.setWnnInstance(mWnn);

                    FrameLayout.LayoutParams layout = null;
                    int heightPx = (int) mWnn.getResources().getDimension(R.dimen.conpane_height);
                    if (!mPortrait) {//LANDSCAPE
                        heightPx = (int) (mWnn.getResources().getDimension(R.dimen.conpane_land_height) + 0.5);
                    }
                    int padding[] = null;
                    padding = KbdSizeAdjustUtils.getInstance().getCandidatesLayoutPadding();
                    View controlPanelLayout = mControlView.findViewById(R.id.control_panel_adjustlayout);
                    if (controlPanelLayout != null) {
                        controlPanelLayout.setPadding(padding[0], padding[1], padding[2], padding[3]);
                    }
                    View strufferView = getControlView().getStrufferAdjustView();
                    if (strufferView != null) {
                        strufferView.setPadding(padding[0], padding[1], padding[2], padding[3]);
                    }
                    layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, heightPx);
                    layout.gravity = Gravity.TOP;
                    mMainLayout.addView(mControlView, 0, layout);
                }
                if (mControlView != null) {
                    view = mControlView.getPlusProviderLaucher();
                }
            }

        }
        return view;
    }

    /**
     * Every condition must hold for the top cloud slot: the first-cloud setting, portrait with two
     * lines, hiragana mode, the cloud engine setting (read here with default true), secret mode
     * off, the load flag, a kana-only composing text and at least two characters. Example:
     * landscape or a one-line strip fails whatever the input.
     */
    public boolean checkAbortFirstCloud(){
        String composing = mWnn.getComposingString();
        return SimejiPreference.getFirstCloud(mWnn.getApplicationContext())
                && isPortrait()
                && (getMaxLine() == 2)
                && mWnn.isHiraganaMode()
                && (SimejiPreference.load(App.instance, "opt_cloud_engine", true))
                && (!SimejiPreference.getBooleanPreference(mWnn,"opt_secret_mode",false))
                && mLoadCloudWord
                && ifStrokeIsFitForCloudLoading()
                && composing != null
                && composing.length() > 1;
    }

    /**
     * The same conditions as checkAbortFirstCloud plus NetUtil.isConnected; the handler uses it
     * before placing the loading placeholder.
     */
    public boolean checkAbortFirstCloudWithMoreParameter(){//加上是否联网属性，供判断云请求和显示时使用
        String composing = mWnn.getComposingString();
        return SimejiPreference.getFirstCloud(mWnn.getApplicationContext())
                && isPortrait()
                && (getMaxLine() == 2)
                && mWnn.isHiraganaMode()
                && (SimejiPreference.load(App.instance, "opt_cloud_engine", true))
                && (!SimejiPreference.getBooleanPreference(mWnn,"opt_secret_mode",false))
                && mLoadCloudWord
                && ifStrokeIsFitForCloudLoading()
                && NetUtil.isConnected()
                && composing != null
                && composing.length() > 1;
    }

    /**
     * Makes the stuffer row visible; getControlView() is dereferenced unchecked, so the panel must
     * exist.
     */
    public void showTwoLineCandidatesView(){
        View strufferView = getControlView().getStrufferAdjustView();
        if (strufferView != null && strufferView.getVisibility() != View.VISIBLE) {
            strufferView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created lazily by processHotNewsKeyView and reused. showCloudTranslationView and
     * resetCandidtesView remove it from mMainLayout.
     */
    private  View mHotNewsKeyWordsTitleView;
    /**
     * Removes the keyword title row and restores the candidate header and arrow margin; does
     * nothing before initView.
     */
    @Override
    public void resetCandidtesView() {
        if(mMainLayout != null) {
            mMainLayout.removeView(mHotNewsKeyWordsTitleView);
            mCandidateLayout.setCandLayoutHeaderView(false);
            setReadBottomPosition(false);
        }
    }
    /**
     * Unpins the first-cloud slot and redraws the current list unchanged.
     */
    public void refreshCandidateWords() {
        if (mCandidateLayout != null) {
            mCandidateLayout.setmNeedFixedPostion(false);
            mCandidateLayout.displayCandidates(mCandidatesList, mIsFullView);
        }

    }
    /**
     * The first-cloud checks and the loading placeholder require this flag to be true.
     */
    public void setCloudWordLoadingFlag(boolean hasLoaded){
        mLoadCloudWord = hasLoaded;
    }

    @Override
    public void trimMemory(int level) {
    }
    /**
     * Set when a first-cloud word is picked; exposed through isSelectedFirstCloudWord.
     */
    private boolean mHasSelectedCloudFirst = false;
    /**
     * Engine word count of the current pass, written by the private displayCandidates; it keys
     * cache lookups and the cache filter.
     */
    private int mConvertCandidateSize = 0;

    /**
     * Accepts a cache entry only when it was stored with the same engine word count and the same
     * stroke as the current composing text. Example: an entry stored with 20 words is rejected
     * after the engine returns 21 for the same text.
     */
    private CloudInputCache.CacheFilter mCandidatesFilter = new CloudInputCache.CacheFilter() {
        @Override
        public boolean accept(String stroke,int oldSize){
        	String s = mWnn.getComposingString();
        	return (oldSize == mConvertCandidateSize && stroke != null && s!= null && s.equals(stroke) );
        }
    };
    /**
     * Counts first-cloud picks by cache origin and prop bits 0x01 and 0x08. Four cases are
     * counted: fresh with neither bit, cached with neither, cached with both, and cached with only
     * 0x01. Other combinations add nothing.
     */
    public void processFirstCloudLog(WnnWord word) {
        if (word != null && word.isFirstCloud) {
            mHasSelectedCloudFirst = true;
            if (!word.isCloudCache && ((word.prop & 0x01) == 0) && ((word.prop & 0x08) == 0)) {
            	UserLog.addCount(1555);
            } else if (word.isCloudCache && ((word.prop & 0x01) == 0) && ((word.prop & 0x08) == 0)) {
                UserLog.addCount(1557);
            } else if (word.isCloudCache && ((word.prop & 0x01) == 0x01) && ((word.prop & 0x08) == 0x08)) {
                UserLog.addCount(1559);
            } else if (word.isCloudCache && ((word.prop & 0x01) == 0x01) && ((word.prop & 0x08) == 0)) {
                UserLog.addCount(1561);
            }
        }
    }

    /**
     * After a cloud failure, acts only during an eligible pass that has not yet redrawn and is not
     * being touched. It drops the loading placeholder if it is the first-cloud marker, unpins the
     * slot and redraws; mHasRefreshCloudWord then blocks a second redraw.
     */
    public void processCloudError(){
        if(mCandidatesList != null && mCandidatesList.size() > 0 && checkAbortFirstCloud() && !mIsTouching && !mHasRefreshCloudWord){
            if(mCloudWnnWord.isFirstCloud) {
                mCandidatesList.remove(mCloudWnnWord);
                Logging.D("CloudInputParser", "溢出云输入加载icon");
            }
            mHasRefreshCloudWord = true;
            mCandidateLayout.setmNeedFixedPostion(false);
            mCandidateLayout.displayCandidates(mCandidatesList, mIsFullView);
            Logging.D("CloudInputParser", "刷新候选列表");
        }
    }
}
