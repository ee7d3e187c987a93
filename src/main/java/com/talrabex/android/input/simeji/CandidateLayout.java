/*
 * Lays out input-method candidate words in two modes: a collapsed grid of reusable slot views
 * (mViewCandidateList1st), and an expanded ListView whose header is a second grid (mHeadView) and
 * whose further rows come from CandidateListAdapter, packed into four columns. displayCandidates
 * copies the word list into mResult and routes it to displayHeadCandidates or
 * displayMoreCandidates; both call setCandidate once per word, and setCandidate measures the word,
 * wraps rows through createNextLine and may reorder or drop entries of mResult as it goes. The row
 * state shared by these methods is reset at the start of each pass: mLineCount, mLineLength,
 * mNormalViewWordCountOfLine, mWordCount, mWordsWidth and mWidthPlus. The calls must come in
 * order: inflation, setViewWidth, the listener setters (so the slot views receive them), init,
 * setTextCandidatesViewManager, and then displayCandidates. Gesture callbacks switch between the
 * two modes, and symbol mode keeps those gestures from being detected.
 */
package com.talrabex.android.input.simeji;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.framework.imp.SymbolLauncher;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.PopupDisplayManager;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.imp.CloudPopupDialogForClick;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.imp.WordlessDialogForClick;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.talrabex.android.input.simeji.suggestion.WnnWordUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;

import jp.obdanor.simeji.cloudinput.translation.CloudTranslationManager;
import jp.obdanor.simeji.cloudservices.fixedphrase.CloudFixedPhraseManager;
import jp.obdanor.simeji.theme.CandidateThemeBottomLineLinearLayout;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.topiclink.TopicLink;
import jp.obdanor.simeji.topiclink.TopicLinkManager;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.NetUtil;
import jp.co.cymera.openwnn.TextCandidatesViewManager;
import jp.co.cymera.openwnn.WnnWord;

/**
 * The class is also its own GestureDetector listener. Only onScroll and onFling react to gestures;
 * the other callbacks consume nothing.
 */
public class CandidateLayout extends FrameLayout implements GestureDetector.OnGestureListener {

    private static final String TAG = "CandidateLayout";

    /**
     * Width available to one candidate row. Divided by the minimum slot width, it sets how many
     * slot views each row gets, and init derives mCloudInputViewWidth from it, so it has to be set
     * before init.
     */
    private int mViewWidth;

    // 总布局
    private ViewGroup mViewBody;
    /**
     * Parent of both the collapsed grid and the list; it carries the theme background behind them.
     */
    private FrameLayout mCandyLayout;

    // 控制面板布局
    private FrameLayout mCandidateLayoutAdjust;
    // symbol panel head tab
    private LinearLayout mSymbolHeadLayoutAdjust;

    // 收缩状态候选项布局
    LinearLayout mViewCandidateList1st;
    /**
     * Expanded-mode grid, created in init and re-attached to mListView as its header on every
     * expanded display.
     */
    private LinearLayout mHeadView;

    /**
     * Trailing view of row 0 from the most recent grid build. Its paints and paddings are the
     * source for every width measurement, and displayCandidates and refreshHeadCandidates point it
     * at Template1 or Template2.
     */
    private CandidateWordView mViewCandidateTemplate;
    private CandidateWordView mViewCandidateTemplate1;  // 收缩状态
    private CandidateWordView mViewCandidateTemplate2;  // 展开状态

    // 展开状态布局
    ListView mListView;

    //符号选择器
    private SymbolLauncher mSymbolLauncher;
    /**
     * Container shown in symbol mode; isSymbolLayoutVisible reports its visibility.
     */
    private View mSymbolLauncherLayout;
    /**
     * Extra width per slot, indexed [row][slot]: the part of a word's width beyond its decoration
     * width, which is 0 for a fixed cloud word. createNextLine adds the row's spread to these
     * values and applies them. Each grid build reallocates the array, so both grids share one
     * array sized by the latest build.
     */
    private int[][] mWordsWidth;
    /**
     * Set by both showSymbolLayout variants and cleared by dismissSymbolLayout. While it is set,
     * onInterceptTouchEvent does not feed the gesture detector.
     */
    private boolean mIsSymbolMode = false;

    /**
     * Last good cloud word counted in the usage log. A word with the same candidate text is not
     * counted again until setmFirstCloudWord replaces this value.
     */
    private WnnWord mFirstCloudWord;
    /**
     * Filler view inside the symbol layout; getSymbolStufferHeight can report its height.
     */
    private View mStufferView = null;

    /**
     * Per-slot spread computed when the last word is placed; the display loops pass it to their
     * final createNextLine.
     */
    private int mWidthPlus;
    /**
     * Also the index of the next free slot in the current row; createNextLine resets it to 0.
     */
    private int mNormalViewWordCountOfLine; // words in current line
    /**
     * Current reading set through setCurrStroke; the footer hands it to the wordless dialog when
     * tapped.
     */
    String mCurrStroke;

    // line count
    private int mLineCount = 1;

    /**
     * Sum of the widths of the words placed on the current row, compared with the row's usable
     * width to decide when to wrap.
     */
    private int mLineLength = 0;
    /**
     * Running number of words placed in this display. It becomes each text view's id and each
     * ListData.count, so list rows continue the numbering after the header words.
     */
    private int mWordCount;

    //候选词字号
    private int mFontSize = 0;

    //展开状态候选项视图 适配器
    CandidateListAdapter mAdapter;

    //当前显示的候选词
    private ArrayList<WnnWord> mResult = new ArrayList<>();

    /**
     * displayCandidates resets this flag, so in each display only the first word with mSubDictId
     * above 0 gets hasDimentionWordIcon.
     */
    private boolean mHasGetDimentionWord = false; //是否已经有次元词

    private GestureDetector mGestureDetector; //展开状态候选词视图手势监听

    /**
     * Static, so it is shared by every instance. Only init sets it, so a later setViewWidth leaves
     * it at the old width until init runs again.
     */
    public static int mCloudInputViewWidth; //整句云只占1/3的宽度
    /**
     * When this is true, the manager's checkAbortFirstCloudWithMoreParameter passes and a
     * first-cloud word is present, the first-cloud word gets the fixed width mCloudInputViewWidth;
     * this combined condition is the ableCloudInput flag below.
     */
    private boolean mNeedFixedPostion = false; //是否需要固定整句云位置

    // 候选词点击、长按监听
    private View.OnClickListener mCandidateOnClick;
    /**
     * Both listeners are given to slot views while a grid is built, so they must be set before
     * init or setCandLayoutHeaderView. Each new adapter also reads the click listener.
     */
    private View.OnLongClickListener mCandidateOnLongClick;

    /**
     * Must be set before displayCandidates. Every placed word is registered with it through
     * addWnnWordArray, and it supplies the row limit getMaxLine.
     */
    TextCandidatesViewManager mTextCandidatesViewManager;
    /**
     * Built once in init; the adapter attaches it only in hiragana mode.
     */
    private View mFooterView = null;

    public CandidateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Resolves the child views from the inflated layout. init uses mViewBody found here, so
        // inflation must finish before init runs.
        Logging.D(TAG, "onFinishInflate()");
        super.onFinishInflate();

        mViewBody = (ViewGroup) this.findViewById(R.id.cand_body2);
        mCandyLayout = (FrameLayout) this.findViewById(R.id.cand_layout);
        mCandyLayout.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(getContext()));

        mViewCandidateList1st = (LinearLayout) mCandyLayout.findViewById(R.id.candidates_1st_view2);
        mViewCandidateList1st.setClickable(true);

        //展开状态下 候选词listview
        mListView = (ListView) mCandyLayout.findViewById(R.id.list_view);
        mListView.setDivider(new ColorDrawable(ThemeManager.getInstance().getCurTheme().getCandidateLineDivideLineColor(getContext())));
        mListView.setDividerHeight(1);
        mListView.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(getContext()));

        mListView.setVerticalFadingEdgeEnabled(false);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Logs counter 2158 once scrolling stops with the last list position
                        // visible, and only while the adapter reports a footer.
                        if (mAdapter != null && mAdapter.hasFooterView() &&
                                view.getLastVisiblePosition() == view.getCount() - 1) {
                            UserLog.addCount(2158);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });

        // 符号选择器
        mSymbolLauncher = (SymbolLauncher) this.findViewById(R.id.symbol_launcher);
        mSymbolLauncherLayout = this.findViewById(R.id.symbol_layout);
        // May be absent; getSymbolStufferHeight then reports 0.
        mStufferView = findViewById(R.id.symbol_layout_stuffer);
        //展开和收缩状态 调节控制面板内边距
        mCandidateLayoutAdjust = (FrameLayout) this.findViewById(R.id.candidate_adjust);
        mSymbolHeadLayoutAdjust = (LinearLayout) this.findViewById(R.id.symbol_head_adjust);
    }

    public void init() {
        // Both grids get two rows, or one row when cloud translation is enabled. With a width
        // below the minimum slot width, no slot views are created. mViewCandidateTemplate is left
        // pointing at the expanded grid's template until a display chooses one.
        createNormalCandidateView(mViewCandidateList1st, CloudTranslationManager.getInstance().enableCloudTranslation());
        mViewCandidateList1st.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(getContext()));
        mViewCandidateTemplate1 = mViewCandidateTemplate;
        mFooterView = getCandidateFooterView();
        // The header grid is created here and is never inflated; it only lives as the ListView
        // header.
        mHeadView = new LinearLayout(mViewBody.getContext());
        createNormalCandidateView(mHeadView, CloudTranslationManager.getInstance().enableCloudTranslation());
        mViewCandidateTemplate2 = mViewCandidateTemplate;

        // Fed only from onInterceptTouchEvent.
        mGestureDetector = new GestureDetector(getContext(), this);

        mCloudInputViewWidth = mViewWidth / 3;
    }

    //设置候选词 点击监听
    public void setCandidateOnClickListener(View.OnClickListener listener) {
        mCandidateOnClick = listener;
    }

    //设置候选词 长按监听
    public void setCandidateOnLongClickListener(View.OnLongClickListener listener) {
        mCandidateOnLongClick = listener;
    }

    public void setTextCandidatesViewManager(TextCandidatesViewManager tcvm) {
        mTextCandidatesViewManager = tcvm;
    }

    //创建候选词行布局，第一行末尾附加模板视图
    private void createNormalCandidateView(final LinearLayout headView, boolean isCloud) {
        // Fills headView with vertical rows of reusable slot views, into which setCandidate later
        // binds words by row and slot index. Slots per row = mViewWidth / minimum slot width; for
        // example 1080 / 120 gives 9. Row 0 gets one extra trailing template view, so it has one
        // more child than the other rows, and mViewCandidateTemplate ends up pointing at that
        // view. mWordsWidth is reallocated here, which discards the widths recorded for the other
        // grid.
        LinearLayout ll = null;
        headView.setOrientation(LinearLayout.VERTICAL);

        //默认两行候选词，云翻译时一行
        int visibleLines = 2;

        if (isCloud) {
            visibleLines = 1;
        }
        //每行布局参数
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Integer division drops the remainder. createNextLine spreads the unused width over the
        // filled slots later.
        int wordCount = mViewWidth / TextCandidatesViewManager.mCandidateMininumWidthDip;
        mWordsWidth = new int[visibleLines][wordCount];

        for (int i = 0; i < visibleLines; i++) {
            // 每一行
            if (i + 1 < visibleLines) {
                // Every row except the last draws a bottom divider line.
                ll = new CandidateThemeBottomLineLinearLayout(mViewBody.getContext());
            } else {
                // 最后一行无分割线
                ll = new CandidateThemeBottomLineLinearLayout(mViewBody.getContext(), false);
            }
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setLayoutParams(lp);

            for (int j = 0; j < wordCount; j++) {
                CandidateWordView imageView = new CandidateWordView(getContext().getApplicationContext());
                // Weight 1 lets the slots share leftover row space until createNextLine sets
                // explicit word widths.
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                lp2.gravity = Gravity.CENTER;
                imageView.setLayoutParams(lp2);
                imageView.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordItemBackground(getContext()));
                imageView.setGravity(Gravity.CENTER);
                imageView.setMinimumHeight(TextCandidatesViewManager.mCadidateMininumHeightDip);
                imageView.setMinimumWidth(TextCandidatesViewManager.mCandidateMininumWidthDip);
                ll.addView(imageView);

                // The listener values are read at this point, so a later change to
                // mCandidateOnClick or mCandidateOnLongClick reaches these views only after a
                // rebuild.
                imageView.setOnClickListener(mCandidateOnClick);
                //设置TextView长按监听
                imageView.setOnLongClickListener(mCandidateOnLongClick);

                // Reports touch state to the manager. Pressing the empty first-cloud word (the
                // cloud icon) reports not touching, any other word reports touching, and release
                // or cancel clears it. Returning false leaves the event to click and long-click
                // handling.
                imageView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                if (v instanceof CandidateWordView) {
                                    WnnWord wnnWord = ((CandidateWordView) v).getWnnWord();
                                    if (wnnWord != null && wnnWord.isFirstCloud && TextUtils.isEmpty(wnnWord.candidate)) {
                                        Logging.D("CandidateBug", "word cloud icon");
                                        if (mTextCandidatesViewManager != null)
                                            mTextCandidatesViewManager.setIsTouching(false);
                                    } else {
                                        Logging.D("CandidateBug", "candidate word");
                                        if (mTextCandidatesViewManager != null)
                                            mTextCandidatesViewManager.setIsTouching(true);
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                if (mTextCandidatesViewManager != null)
                                    mTextCandidatesViewManager.setIsTouching(false);
                                break;
                        }
                        return false;
                    }
                });
            }

            // Only row 0 gets this right-aligned template with empty text. createNextLine keeps it
            // visible while it hides the unused slots around it.
            if (i == 0) {
                // 第一行末尾的模板视图
                CandidateWordView imageView = new CandidateWordView(getContext().getApplicationContext());

                imageView.setGravity(Gravity.CENTER);
                imageView.setMinimumHeight(TextCandidatesViewManager.mCadidateMininumHeightDip);
                imageView.setMinimumWidth(TextCandidatesViewManager.mCandidateMininumWidthDip);
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                lp3.gravity = Gravity.RIGHT;
                imageView.setLayoutParams(lp3);
                imageView.setWidthText("", getContext());
                ll.addView(imageView);
                mViewCandidateTemplate = imageView;
            }
            headView.addView(ll);
        }
    }

    public CandidateWordView getmViewCandidateTemplate() {
        // Returns the template chosen most recently, which can change with every display.
        return mViewCandidateTemplate;
    }

    /**
     * 重建收缩和展开状态的候选词视图，并设置上边距
     *
     * @param isCloud 为true时使用一行布局并留出上边距
     */
    public void setCandLayoutHeaderView(boolean isCloud) {

        // Only the cloud branch uses this dimension, and only half of it as top padding; for
        // example 48 gives 24.
        int statusBarHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.conpane_height);

        // Both branches rebuild both grids from scratch with the current mViewWidth. Bindings, the
        // widths recorded in mWordsWidth, and sizes applied to the old views by
        // setCandidateFontSize are all gone, and Template1 and Template2 are re-pointed to the new
        // row-0 templates.
        if (isCloud) {
            mViewCandidateList1st.removeAllViews();
            createNormalCandidateView(mViewCandidateList1st, true);
            mViewCandidateTemplate1 = mViewCandidateTemplate;
            mViewCandidateList1st.setPadding(0, statusBarHeight / 2, 0, 0);

            mHeadView.removeAllViews();
            createNormalCandidateView(mHeadView, true);
            mViewCandidateTemplate2 = mViewCandidateTemplate;
            mListView.setPadding(0, statusBarHeight / 2, 0, 0);
            mCandyLayout.invalidate();
        } else {
            mViewCandidateList1st.removeAllViews();
            createNormalCandidateView(mViewCandidateList1st, false);
            mViewCandidateTemplate1 = mViewCandidateTemplate;
            mViewCandidateList1st.setPadding(0, 0, 0, 0);

            mHeadView.removeAllViews();
            createNormalCandidateView(mHeadView, false);
            mViewCandidateTemplate2 = mViewCandidateTemplate;

            mListView.setPadding(0, 0, 0, 0);
        }
    }

    public void setViewWidth(int width) {
        // Affects grids built afterwards and the width checks in setCandidate.
        // mCloudInputViewWidth is recomputed only by init.
        mViewWidth = width;
    }

    public View getListView() {
        return mListView;
    }

    public ViewGroup getHeadView() {
        // Returns the collapsed grid, not mHeadView.
        return mViewCandidateList1st;
    }

    public void setCandidateFontSize(int fontSize) {
        // Stores the size and applies it to both grids now. Views created by a later rebuild are
        // not updated here.
        mFontSize = fontSize;
        setViewFontSize(mHeadView);
        setViewFontSize(mViewCandidateList1st);
    }

    // 设置候选词字号
    private void setViewFontSize(LinearLayout linearLayout) {

        // Walks rows, then slots. Only CandidateWordView children get the size, the row-0 template
        // included, and it is set on both the inner text view and the view itself.
        int childCount = linearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout ll = (LinearLayout) linearLayout.getChildAt(i);
            int count = ll.getChildCount();
            for (int j = 0; j < count; j++) {
                View view = ll.getChildAt(j);
                if (view instanceof CandidateWordView) {
                    CandidateWordView candidateView = (CandidateWordView) view;
                    candidateView.getTextView().setTextSize(mFontSize);
                    candidateView.setTextSize(mFontSize);
                }
            }
        }
    }

    public void setmNeedFixedPostion(boolean mNeedFixedPostion) {
        this.mNeedFixedPostion = mNeedFixedPostion;
    }

    public boolean getmNeedFixedPosition() {
        return mNeedFixedPostion;
    }

    /**
     * Entry point for each candidate update. It leaves symbol mode, copies wordList into mResult
     * (later steps reorder or remove entries in this copy, not in wordList), resets all row state
     * and the manager's word array, and checks for any first-cloud attribute. isFullSize selects
     * the expanded list or the collapsed grid, and the matching template becomes the measuring
     * template.
     */
    public void displayCandidates(ArrayList<WnnWord> wordList, boolean isFullSize) {
        if (mIsSymbolMode) {
            dismissSymbolLayout();
        }
        mResult.clear();
        mResult.addAll(wordList);
        mNormalViewWordCountOfLine = 0;
        mLineCount = 1;
        mLineLength = 0;
        mWordCount = 0;
        mHasGetDimentionWord = false;

        // The manager's word array is rebuilt from scratch, in display order, as words are placed.
        mTextCandidatesViewManager.clearWnnWordArray();

        boolean hasCloudFirst = false;

        //整句云
        for (int i = 0; i < wordList.size(); i++) {
            // Any one of the three first-cloud attributes anywhere in the list is enough for
            // ableCloudInput, provided its other conditions hold.
            WnnWord word = wordList.get(i);
            if (word.attribute == WnnWordUtil.FIRST_CLOUD_IME
                    || word.attribute == WnnWordUtil.CLOUD_FIRST_CMS_KAOMOJI
                    || word.attribute == WnnWordUtil.FIRST_CLOUD_INPUT_ATTR) {
                hasCloudFirst = true;
                break;
            }
        }
        if (isFullSize) {
            // The chosen template is shown before layout; createNextLine keeps it visible in row 0
            // while it hides unused slots.
            mViewCandidateTemplate2.setVisibility(VISIBLE);
            mViewCandidateTemplate = mViewCandidateTemplate2;

            displayMoreCandidates(hasCloudFirst);

        } else {

            mViewCandidateTemplate1.setVisibility(VISIBLE);
            mViewCandidateTemplate = mViewCandidateTemplate1;

            displayHeadCandidates(hasCloudFirst);
        }
    }

    //是否开启定型文预测功能
    private boolean checkAvailableDisplayCloud() {
        // True only when the manager's static mCloudEngine flag is off and the preference for
        // showing the cloud icon is on. It gates moving a trailing CLOUD_IME_GUIDE word to the
        // start of row 2.
        return !TextCandidatesViewManager.mCloudEngine && SimejiPreference.isAvailableDisplayCloudIcon(App.instance);
    }

    /**
     * 对收缩状态的候选词进行填充
     *
     * @param hasCloudFirst 是否存在整句云
     */
    private void displayHeadCandidates(boolean hasCloudFirst) {
        mListView.setVisibility(View.GONE);
        mViewCandidateList1st.setVisibility(View.VISIBLE);
        if (mResult != null) {

            // A first-cloud word gets its fixed width only when all three conditions hold. The
            // same flag goes to every setCandidate and createNextLine call of this pass.
            boolean ableCloudInput = ((mTextCandidatesViewManager.checkAbortFirstCloudWithMoreParameter()) && mNeedFixedPostion) && hasCloudFirst;

            //每个候选词
            for (int i = 0; i < mResult.size(); i++) {
                // mResult.size() is read on every iteration because setCandidate may insert, move
                // or remove entries, for example dropping a trailing empty cloud icon.
                WnnWord word = mResult.get(i);
                if (word != null) {
                    //具体的赋值
                    setCandidate(mResult, mViewCandidateList1st, i, ableCloudInput);
                    if (word.isSubSection()) {
                        UserLog.addCount(197);
                    }
                    if (word.isCorrected()) {
                        UserLog.addCount(199);
                    }
                    // When a word no longer fits, setCandidate moves mLineCount past the row
                    // limit. The loop then stops and records i, the first word not shown, as the
                    // first-screen count.
                    if (mTextCandidatesViewManager.getMaxLine() < mLineCount) {
                        UserLog.firstScreenCount = i;
                        break;
                    }
                    // When every word fits, the last row is closed with the spread mWidthPlus
                    // computed while the last word was placed. If setCandidate removed a trailing
                    // cloud icon, mResult shrank and i no longer equals the last index, so the row
                    // it already closed is not closed again.
                    if (i == mResult.size() - 1) {
                        createNextLine(mViewCandidateList1st, mWidthPlus, ableCloudInput);
                        UserLog.firstScreenCount = i;
                    }
                }
            }
        }
    }

    /**
     * Replays the first totalWordCount words into the collapsed grid without measuring them: each
     * word takes the next slot, and a row closes after index firstLineWordCount - 1 and after the
     * last word, with zero spread. Counters and the manager's array are reset first, so the header
     * words are registered again and mWordCount counts up from 0. This also makes Template1 the
     * measuring template for the list rows that follow. Slot widths come from whatever mWordsWidth
     * still holds from the mHeadView pass.
     */
    private void refreshHeadCandidates(ArrayList<WnnWord> wnnWordList, int totalWordCount, int firstLineWordCount, boolean ableCloudInput) {
        mNormalViewWordCountOfLine = 0;
        mLineCount = 1;
        mLineLength = 0;
        mWordCount = 0;

        mTextCandidatesViewManager.clearWnnWordArray();
        mViewCandidateTemplate1.setVisibility(VISIBLE);
        mViewCandidateTemplate = mViewCandidateTemplate1;

        for (int i = 0; i < totalWordCount; i++) {
            // Stops once mLineCount passes the last row of the grid.
            LinearLayout ll = (LinearLayout) mViewCandidateList1st.getChildAt(mLineCount - 1);
            if (ll == null)
                break;

            CandidateWordView wordView = (CandidateWordView) ll.getChildAt(mNormalViewWordCountOfLine);

            WnnWord word = wnnWordList.get(i);
            addHeadLineCadidate(wordView, word, ableCloudInput);
            mNormalViewWordCountOfLine++;

            // Example: with 7 words and firstLineWordCount 4, row 1 closes after index 3 and row 2
            // after index 6. A value of -1 leaves only the final close.
            if (i == firstLineWordCount - 1 || i == totalWordCount - 1) {
                createNextLine(mViewCandidateList1st, 0, ableCloudInput);
            }
        }
    }

    /**
     * Binds one word to a slot without recording widths; it only sets ellipsizing and registers
     * the word with the manager. Row 1 gives up one minimum slot width for the cloud icon, so a
     * word wider than the remaining width is cut with an ellipsis at its end. First-cloud words
     * keep whatever ellipsize setting the view already had. A null view or word leaves mWordCount
     * unchanged.
     */
    private void addHeadLineCadidate(CandidateWordView view, WnnWord wnnWord, boolean ableCloudInput) {
        if (view == null || wnnWord == null) {
            return;
        }

        int wordWidth = measureText(wnnWord.candidate, 0, wnnWord.candidate.length());
        int viewWidth = mViewWidth;
        if (mLineCount == 1) {
            //减去最右边云图标的宽度
            viewWidth -= TextCandidatesViewManager.mCandidateMininumWidthDip;
        }
        view.setWnnWord(wnnWord, ableCloudInput);
        view.getTextView().setId(mWordCount);
        view.setVisibility(VISIBLE);
        view.setPressed(false);
        view.setFocusable(true);
        if (!wnnWord.isFirstCloud) {
            //超出宽度时 设置省略号
            if (viewWidth < wordWidth) {
                view.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                view.setEllipsize(null);
            }
        }
        // Only the first word of a display with attribute ALADING_FE starts the periodic refresh.
        if (mWordCount == 0 && wnnWord.attribute == WnnWordUtil.ALADING_FE) {
            updateNow(view.getTextView(), wnnWord, 1000);
        }
        mWordCount++;
        mTextCandidatesViewManager.addWnnWordArray(wnnWord, false);
    }

    //清理展开状态表头候选词
    private void clearHeadViewCandidate() {
        // Hides every child of every header row, template included. setCandidate shows the slots
        // it binds, and createNextLine shows the template again.
        LinearLayout ll = mHeadView;
        int count = ll.getChildCount();
        for (int j = 0; j < count; j++) {
            LinearLayout ll2 = (LinearLayout) ll.getChildAt(j);
            int count2 = ll2.getChildCount();
            for (int i = 0; i < count2; i++) {
                View childView = ll2.getChildAt(i);
                childView.setVisibility(GONE);
            }
        }

    }

    /**
     * Builds the list footer: a translucent, centered text row with 14dp vertical padding. A tap
     * logs 2159 and reads the opt_cloud_engine preference, which defaults to false. When it is
     * off, the cloud popup dialog is queued with its OK and cancel log counters; when it is on,
     * the wordless dialog for the current stroke is queued. Both go through
     * PopupDisplayManager.decide.
     */
    private View getCandidateFooterView() {
        TextView candidateFooterTextView = new TextView(getContext());
        candidateFooterTextView.setBackgroundColor(0x3D000000);
        candidateFooterTextView.setText(R.string.wordless_dialog_title);
        candidateFooterTextView.setTextColor(0xFF139CBE);
        candidateFooterTextView.setGravity(Gravity.CENTER);
        // Alpha is applied only above API level 11; View.setAlpha does not exist before level 11.
        if (Build.VERSION.SDK_INT > 11) {
            candidateFooterTextView.setAlpha(0.55f);
        }
        int padding = DensityUtil.dp2px(getContext(), 14);
        candidateFooterTextView.setPadding(0, padding, 0, padding);
        candidateFooterTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLog.addCount(2159);
                boolean openCloudEngine = SimejiPreference.getBooleanPreference(getContext(), "opt_cloud_engine", false);
                if (!openCloudEngine) {//not open yet.
                    CloudPopupDialogForClick cloudPopupDialog = new CloudPopupDialogForClick();
                    cloudPopupDialog.setLogIndexOK(2153);
                    cloudPopupDialog.setLogIndexCancel(2154);
                    PopupDisplayManager.getInstance().registerDisplayObserver(cloudPopupDialog);
                    PopupDisplayManager.getInstance().decide(CloudPopupDialogForClick.TAG, 7);
                    UserLog.addCount(2152);
                } else {//open. WordlessDialogForClick
                    UserLog.addCount(2155);
                    // mCurrStroke is read at tap time, so the dialog gets the latest stroke set
                    // through setCurrStroke.
                    WordlessDialogForClick wordlessDialog = new WordlessDialogForClick(mCurrStroke);
                    PopupDisplayManager.getInstance().registerDisplayObserver(wordlessDialog);
                    PopupDisplayManager.getInstance().decide(WordlessDialogForClick.TAG, 7);
                }
            }
        });
        return candidateFooterTextView;
    }

    /**
     * 显示展开状态下的所有候选词
     *
     * @param hasCloudFirst 是否存在整句云
     */
    private void displayMoreCandidates(boolean hasCloudFirst) {
        // Builds the expanded view in three stages: setCandidate fills the header grid rows in
        // mHeadView, the same words are replayed into the collapsed grid, and the remaining words
        // are packed into list rows of four equal columns. The header, footer and adapter are
        // detached first because the same header and footer views are reused on every call.
        Logging.D(TAG, "displayMoreCandidates");

        mViewCandidateList1st.setVisibility(GONE);

        //清理掉已有的数据
        clearHeadViewCandidate();

        if (mListView.getHeaderViewsCount() != 0 && (mHeadView != null)) {
            mListView.removeHeaderView(mHeadView);
        }


        if (mFooterView != null && mListView.getFooterViewsCount() != 0) {
            mListView.removeFooterView(mFooterView);
        }

        // Clearing the adapter before addHeaderView matters on older ListView releases, which
        // reject adding a header while a plain adapter is set.
        mListView.setAdapter(null);

        boolean ableCloudInput = ((mTextCandidatesViewManager.checkAbortFirstCloudWithMoreParameter()) && mNeedFixedPostion) && hasCloudFirst;

        // index walks mResult. endIndex holds the number of words consumed once the end is
        // reached. firstLineWordCount holds the index of the first word placed on row 2, or -1 if
        // row 2 is never reached.
        int endIndex = 0;
        int index = 0;
        int firstLineWordCount = -1;

        //先填充展开状态表头的候选词
        while (true) {
            // The loop exits either here, with index set to the number of words the header
            // consumed, or on overflow below, with index at the first word that did not fit.
            // Example with 5 words that all fit: index 4 closes the row and sets endIndex to 5,
            // index becomes 5, and here it is set to 5.
            if (index >= mResult.size()) {
                index = endIndex;
                break;
            }
            setCandidate(mResult, mHeadView, index, ableCloudInput);
            // The trailing empty cloud icon was removed and its row already closed.
            if (index >= mResult.size()) {
                endIndex = mResult.size();
            }

            //超过表头可展示的行数
            if (mTextCandidatesViewManager.getMaxLine() < mLineCount) {
                break;
            }
            // The first word bound after the row-1 wrap marks where refreshHeadCandidates closes
            // its first row.
            if (mLineCount == 2 && firstLineWordCount == -1) {
                firstLineWordCount = index;
            }
            if (index == mResult.size() - 1) {
                //走到最后一个候选词 且未超过表头行数 则结束当前行
                if (mResult.get(index).attribute == WnnWordUtil.FIRST_CLOUD_INPUT_ATTR) {
                    mResult.remove(index);
                }
                createNextLine(mHeadView, mWidthPlus, ableCloudInput);
                endIndex = mResult.size();
            }
            index++;
        }

        // Added back only after it is filled; the removal above keeps it attached at most once.
        mListView.addHeaderView(mHeadView);

        //填充到listview中的第一行
        refreshHeadCandidates(mResult, index, firstLineWordCount, ableCloudInput);

        // A new adapter on every call; it takes the click listener that is current at this moment.
        mAdapter = new CandidateListAdapter(getContext().getApplicationContext());
        mAdapter.setOnClickListener(mCandidateOnClick);
        // After refreshHeadCandidates this is Template1. Its paddings give the fixed overhead
        // added to every list word.
        CandidateWordView candidateTextView = mViewCandidateTemplate;
        int paddingLength = candidateTextView.getPaddingLength();
        int paddingLeft = candidateTextView.getPaddingLeft();
        int paddingRight = candidateTextView.getPaddingRight();

        int horizontalPadding = paddingLeft + paddingRight;
        int textViewPadding = paddingLength + horizontalPadding;
        // Each list row is split into four equal columns, and viewEachGap is the width of one
        // column; for example 1080 / 4 = 270.
        int maxCompositeLine = 4;
        float viewEachGap = mViewWidth / (float) maxCompositeLine;
        ArrayList<CandidateListAdapter.ListData> lineDataList = null;

        int accessPosition;
        // needNewLine starts true, so the first remaining word opens the adapter's first row.
        boolean needNewLine = true;
        int availableColumn = maxCompositeLine;
        int currentPosition = 0;//当前行号
        boolean startsWithFixedPhrase = false;//剩余候选词是否以定型文开头

        // A fixed phrase at the first list position stays in front of the cloud words that are
        // moved below.
        if (index < mResult.size()) {
            WnnWord word = mResult.get(index);
            if (word.attribute == WnnWordUtil.CLOUD_FIXED_PHRASE) {
                startsWithFixedPhrase = true;
            }
        }

        // Cloud words among the remaining candidates are moved to the front of the list part,
        // behind a leading fixed phrase if one is there. CLOUD_NEW_KAOMOJI_ICON and
        // CLOUD_NEW_KAOMOJI_MARK are put ahead of the others, in reverse of their original order;
        // the rest keep their order.
        if ((mTextCandidatesViewManager.checkAbortFirstCloud())) {
            ArrayList<WnnWord> removedDataList = new ArrayList<>();
            int size = mResult.size();
            int temp = index;
            if (startsWithFixedPhrase) {
                temp = index + 1;
            }
            for (int i = temp; i < size; i++) {
                WnnWord data = mResult.get(i);
                if (data != null && (data.attribute == WnnWordUtil.FIRST_CLOUD_IME
                        || data.attribute == WnnWordUtil.CLOUD_CMS
                        || data.attribute == WnnWordUtil.CLOUD_DICT
                        || data.attribute == WnnWordUtil.CLOUD_NEW_KAOMOJI_ICON
                        || data.attribute == WnnWordUtil.CLOUD_NEW_KAOMOJI_MARK
                        || data.attribute == WnnWordUtil.CLOUD_FIRST_CMS_KAOMOJI
                        || data.attribute == WnnWordUtil.CLOUD_CMS_KAOMOJI
                        || data.attribute == WnnWordUtil.CLOUD_PREPOSE)) {

                    if (data.attribute != WnnWordUtil.CLOUD_NEW_KAOMOJI_ICON
                            && data.attribute != WnnWordUtil.CLOUD_NEW_KAOMOJI_MARK) {
                        removedDataList.add(data);
                    } else {
                        removedDataList.add(0, data);
                    }
                }
            }

            if (removedDataList.size() > 0) {
                mResult.removeAll(removedDataList);

                // The moved words are reinserted right after the header words, or one position
                // later when a fixed phrase leads.
                accessPosition = temp;
                mResult.addAll(accessPosition, removedDataList);
            }
        }

        //表头填充完毕 其余候选词按列宽分行放入listview
        for (int i = index, n = mResult.size(); i < n; i++) {
            // Opening a row registers its still-empty data list with the adapter under the
            // zero-based row number; later words fill that list in place.
            if (needNewLine) {
                currentPosition++;
                needNewLine = false;
                availableColumn = maxCompositeLine;
                lineDataList = new ArrayList<>();
                mAdapter.addLineData(currentPosition - 1, lineDataList);
            }

            WnnWord wnnWord = (WnnWord) mResult.get(i);
            // Same dimension-icon rule as in setCandidate. The flag carries over from the header
            // pass, so at most one word per display is marked.
            if (!mHasGetDimentionWord && (wnnWord.mSubDictId > 0)) {
                mHasGetDimentionWord = true;
                wnnWord.hasDimentionWordIcon = true;
            }

            CandidateWordView candidateWordView = mViewCandidateTemplate;
            int viewPrintWidth = CandidateWordView.measureText(getContext(), candidateWordView.getWidthPaint(), wnnWord);

            // Total width the word needs: template overhead, measured text, and the decoration
            // width from CandidateWordView.measureText.
            int calculateGap = textViewPadding + measureText(wnnWord.candidate, 0, wnnWord.candidate.length()) + viewPrintWidth;
            // Columns taken = floor(need / column) + 1, capped at 4. With a 270 column, a need of
            // 100 takes 1 column, 300 takes 2, exactly 270 takes 2, and 1200 takes 4.
            accessPosition = (int) ((calculateGap + viewEachGap) / viewEachGap);
            accessPosition = Math.min(accessPosition, maxCompositeLine);
            if (accessPosition <= availableColumn) {
                CandidateListAdapter.ListData data = new CandidateListAdapter.ListData();
                data.height = TextCandidatesViewManager.mCadidateMininumHeightDip;
                // Text width the item gets: its columns, minus the template's horizontal padding
                // and the decoration width.
                data.width = accessPosition * (int) viewEachGap - horizontalPadding - viewPrintWidth;
                data.count = mWordCount;
                data.word = wnnWord;
                lineDataList.add(data);
                availableColumn -= accessPosition;
                mWordCount++;

                // List words are registered with the more flag set, after the header words.
                mTextCandidatesViewManager.addWnnWordArray(wnnWord, true);
            } else {
                // The word does not fit the columns left, so the row's last item absorbs the
                // leftover columns, a new row is requested, and i-- retries the same word. The row
                // cannot be empty here, because fewer than 4 columns left means an item was
                // already added. A fresh row always has room, since a word takes at most 4
                // columns, so the retry succeeds.
                CandidateListAdapter.ListData data = lineDataList.get(lineDataList.size() - 1);
                data.width += availableColumn * viewEachGap;
                needNewLine = true;
                i--;
            }

        }
        // The final row's unused columns are left unassigned. The footer is attached only while
        // the manager's engine reports hiragana mode.
        if (mTextCandidatesViewManager.getOpenWnn().isHiraganaMode()) {
            mAdapter.setFooterView(mFooterView);
        }
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(VISIBLE);
        mAdapter.notifyDataSetChanged();
        // Posted so that it runs after layout. If the footer is already the last visible row
        // without any scrolling, counter 2158 is logged; a last visible position of 0 is excluded.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (mListView != null && mListView.getLastVisiblePosition() != 0 && mAdapter != null && mAdapter.hasFooterView() &&
                        mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
                    UserLog.addCount(2158);
                }
            }
        });
    }

    /**
     * Places result[accessPosition] in the next slot of layout, measuring it against the current
     * row and wrapping through createNextLine. A word's width is its decoration width plus padding
     * and text, clamped to the minimum slot width, or else the fixed cloud width. Row 1 reserves
     * one minimum slot width for the cloud icon; row 2 reserves the cloud width while a fixed
     * cloud word is shown online. On a wrap into row 2 it may reorder result and call itself for
     * the same index; that call cannot wrap again, because createNextLine has reset mLineLength to
     * 0.
     */
    private void setCandidate(ArrayList<WnnWord> result, LinearLayout layout, int accessPosition, boolean ableCloudInput) {
        if (layout == null) {
            return;
        }

        // Words placed into any container other than mHeadView are registered with the more flag
        // set.
        boolean isMore = layout != mHeadView;

        CandidateWordView textView = null;

        WnnWord wnnWord = (WnnWord) result.get(accessPosition);

        int imageGap = mViewCandidateTemplate.getPaddingLength();
        int textWidth = (int) Layout.getDesiredWidth(wnnWord.candidate, 0, wnnWord.candidate.length(), mViewCandidateTemplate.getTextView().getPaint());
        int lineWidth = imageGap + textWidth;

        // A first-cloud word that has text and is the last word on row 1 keeps its natural width,
        // even when ableCloudInput is set.
        boolean hideWnnWord = ((mLineCount == 1) && (accessPosition == result.size() - 1) && wnnWord.isFirstCloud && !(TextUtils.isEmpty(wnnWord.candidate)));

        CandidateWordView textProperty = mViewCandidateTemplate;
        // printWidth keeps the bare decoration width; the difference between it and the final
        // width is stored in mWordsWidth for this slot.
        int wnnWordWidth = CandidateWordView.measureText(getContext(), textProperty.getWidthPaint(), wnnWord);
        int printWidth = wnnWordWidth;

        if (wnnWord.isFirstCloud) {
            if (hideWnnWord || !ableCloudInput) {
                wnnWordWidth += lineWidth;
            } else {
                // For a fixed cloud word both widths become the cloud width, so the extra width
                // recorded for its slot is 0.
                wnnWordWidth = mCloudInputViewWidth;
                printWidth = mCloudInputViewWidth;
                lineWidth = 0;
            }
        } else {
            wnnWordWidth += lineWidth;
        }

        if (!mHasGetDimentionWord && (wnnWord.mSubDictId > 0)) {
            wnnWord.hasDimentionWordIcon = true;
            mHasGetDimentionWord = true;
        }

        int widthWnn = mViewWidth;

        // Past the row limit nothing is measured or bound: textView stays null and the method
        // simply returns.
        if (mLineCount <= mTextCandidatesViewManager.getMaxLine()) {
            // The clamp makes even a short word take at least one minimum slot width. lineLength
            // is the row width if this word joins the row.
            wnnWordWidth = Math.max(wnnWordWidth, TextCandidatesViewManager.mCandidateMininumWidthDip);
            int lineLength = mLineLength + wnnWordWidth;

            if (mLineCount == 1) {
                //减去最右边云图标的宽度
                widthWnn -= TextCandidatesViewManager.mCandidateMininumWidthDip;

                // The trailing empty first-cloud word (the cloud icon) adds nothing to the row,
                // because its slot is already reserved.
                if ((accessPosition == result.size() - 1) && wnnWord.isFirstCloud && TextUtils.isEmpty(wnnWord.candidate)) {
                    lineLength = mLineLength;
                }
            } else if (mLineCount == 2 && ableCloudInput && NetUtil.isConnected()) {
                //减去次云词的宽度
                widthWnn -= mCloudInputViewWidth;
            }

            // A fixed cloud word on row 2 counts as length 0 in the wrap test below.
            if (mLineCount == 2 && ableCloudInput && wnnWord.isFirstCloud) {
                lineLength = 0;
            }

            // The row wraps when it would exceed the usable width less a margin of 5, unless this
            // is the first word overall or the row is still empty. Example: width 1080, minimum
            // slot 120, row 1 gives 960 usable; a row at 900 plus a word of 100 makes 1000 > 955,
            // so the row wraps.
            boolean newLinetype = ((widthWnn - 5) < lineLength && mWordCount != 0 && mLineLength > 0);
            if (newLinetype) {

                // Leftover width is spread evenly over the row's filled slots, for example (960 -
                // 900) / 3 = 20 each. On row 2 with a fixed cloud word, the cloud's slot is left
                // out of the divisor.
                if (mLineCount == 2 && (mNormalViewWordCountOfLine - 1 > 0) && ableCloudInput) {
                    widthWnn = (widthWnn - mLineLength) / (mNormalViewWordCountOfLine - 1);
                } else if (mNormalViewWordCountOfLine > 0) {
                    widthWnn = (widthWnn - mLineLength) / mNormalViewWordCountOfLine;
                }
                createNextLine(layout, widthWnn, ableCloudInput);
                widthWnn = mViewWidth;
                // The row overflowed the last allowed row. The word stays unbound, and the callers
                // stop at this index.
                if (mTextCandidatesViewManager.getMaxLine() < mLineCount) {
                    mLineLength = 0;
                    return;
                }

                // Entering row 2: a trailing CLOUD_IME_GUIDE word is moved to the start of the
                // row, then the word at accessPosition is laid out again.
                if (mLineCount == 2 && checkAvailableDisplayCloud()) {
                    // If the last word has another attribute, none of the branches below run and
                    // the word simply starts row 2.
                    WnnWord wnnWordLast = result.get(result.size() - 1);
                    if (wnnWordLast.attribute == WnnWordUtil.CLOUD_IME_GUIDE) {
                        result.remove(result.size() - 1);
                        result.add(accessPosition, wnnWordLast);
                        insertCloudFixedPhrase((ArrayList<WnnWord>) result, accessPosition, widthWnn);
                        setCandidate((ArrayList<WnnWord>) result, layout, accessPosition, ableCloudInput);
                        return;
                    }

                } else if (mLineCount == 2 && mTextCandidatesViewManager.checkAbortFirstCloud()) {
                    // Chooses the cloud words that lead row 2. Scanning from accessPosition, it
                    // collects the first good cloud word, flags it isFirstCloud when online, and
                    // remembers the last topic-attribute word it sees. The scan stops at a further
                    // good cloud word once both have been found. The chosen words then move to
                    // accessPosition, with the topic word after the cloud word.
                    ArrayList<WnnWord> secondPriorityCloudWordList = new ArrayList<>();

                    WnnWord mLastWnnWord = null;
                    int size = result.size();
                    for (int i = accessPosition; i < size; i++) {
                        WnnWord data = result.get(i);
                        if (data != null) {
                            if ((TextCandidatesViewManager.isFromGoodCloudWord(data)) || (data.attribute == WnnWordUtil.CLOUD_TWITTER_TOPIC)) {
                                if (!(data.attribute == WnnWordUtil.CLOUD_TWITTER_TOPIC)) {

                                    if (secondPriorityCloudWordList.size() == 0) {
                                        if (TextCandidatesViewManager.isFromGoodCloudWord(data)) {

                                            if (NetUtil.isConnected()) {
                                                data.isFirstCloud = true;
                                            }

                                            // Usage counters fire only outside full view, and only
                                            // when the chosen word's text differs from
                                            // mFirstCloudWord, so redrawing the same word does not
                                            // count again.
                                            if ((!mTextCandidatesViewManager.isFullView()) && ((mFirstCloudWord == null) || ((data.candidate != null && !data.candidate.equals(mFirstCloudWord.candidate))))) {
                                                mFirstCloudWord = data;
                                                UserLog.addCount(210);
                                                UserLog.addCount(1552);

                                                // Which further counter fires depends on
                                                // isCloudCache and on bits 1 and 8 of prop; any
                                                // other combination logs nothing.
                                                if (!data.isCloudCache && (data.prop & 1) == 0 && (data.prop & 8) == 0) {
                                                    UserLog.addCount(1554);
                                                } else if (data.isCloudCache && (data.prop & 1) == 0 && (data.prop & 8) == 0) {
                                                    UserLog.addCount(1556);
                                                } else if (data.isCloudCache && (data.prop & 1) == 1 && (data.prop & 8) == 8) {
                                                    UserLog.addCount(1558);
                                                } else if (data.isCloudCache && (data.prop & 1) == 1 && (data.prop & 8) == 0) {
                                                    UserLog.addCount(1560);
                                                }
                                            }

                                            secondPriorityCloudWordList.add(data);
                                        }
                                    } else if (mLastWnnWord != null && secondPriorityCloudWordList.size() != 0) {
                                        break;
                                    }
                                } else {
                                    mLastWnnWord = data;
                                }
                            }
                        }
                    }
                    WnnWord firstCloudWord = null;
                    if (secondPriorityCloudWordList.size() == 0) {
                        if (firstCloudWord != null) {
                            result.remove(firstCloudWord);
                            secondPriorityCloudWordList.add(firstCloudWord);

                            if (NetUtil.isConnected()) {
                                firstCloudWord.isFirstCloud = true;
                            }
                            WnnWord lastWord = result.get(result.size() - 1);
                            if (lastWord.attribute == WnnWordUtil.FIRST_CLOUD_INPUT_ATTR) {
                                result.remove(result.size() - 1);
                            }
                        } else {
                            // With no good cloud word found, a trailing FIRST_CLOUD_INPUT_ATTR
                            // word leads row 2 instead.
                            WnnWord lastWord = result.get(result.size() - 1);
                            if (lastWord.attribute == WnnWordUtil.FIRST_CLOUD_INPUT_ATTR) {
                                result.remove(result.size() - 1);
                                secondPriorityCloudWordList.add(lastWord);
                            }
                        }
                    } else {
                        // Once a good cloud word was chosen, a trailing FIRST_CLOUD_INPUT_ATTR
                        // word is dropped from result.
                        WnnWord lastWord = result.get(result.size() - 1);
                        if (lastWord.attribute == WnnWordUtil.FIRST_CLOUD_INPUT_ATTR) {
                            result.remove(result.size() - 1);
                        }
                    }
                    // The topic word is appended after the chosen cloud word.
                    if (mLastWnnWord != null) {
                        secondPriorityCloudWordList.remove(mLastWnnWord);
                        secondPriorityCloudWordList.add(mLastWnnWord);
                    }
                    // removeAll followed by addAll at accessPosition moves the selected words to
                    // the start of row 2, and the other words keep their order.
                    result.removeAll(secondPriorityCloudWordList);

                    result.addAll(accessPosition, secondPriorityCloudWordList);
                    // Row 2 starts empty before the recursive call places the first moved word.
                    mLineLength = 0;
                    insertCloudFixedPhrase((ArrayList<WnnWord>) result, accessPosition, this.mViewWidth);
                    setCandidate((ArrayList<WnnWord>) result, layout, accessPosition, ableCloudInput);
                    return;
                } else if (mLineCount == 2) {
                    if (!mTextCandidatesViewManager.checkAbortFirstCloud()) {
                        insertTopicLink((ArrayList<WnnWord>) result, accessPosition, this.mViewWidth);
                    }
                    insertCloudFixedPhrase((ArrayList<WnnWord>) result, accessPosition, this.mViewWidth);
                    setCandidate((ArrayList<WnnWord>) result, layout, accessPosition, ableCloudInput);
                    return;
                }
                // Wraps into rows that reach none of the cases above start the new row with this
                // word's width.
                mLineLength = wnnWordWidth;

            } else {
                mLineLength = lineLength;
            }

            //第一行最后一个为空的整句云（云图标）时
            if ((mLineCount == 1) && (accessPosition == result.size() - 1) && wnnWord.isFirstCloud && TextUtils.isEmpty(wnnWord.candidate)) {
                // The icon is removed from mResult instead of being bound. Row 1 is closed with
                // the leftover width spread over its words, and the display loops see the shorter
                // list.
                mResult.remove(accessPosition);
                mWidthPlus = widthWnn;
                if (mNormalViewWordCountOfLine > 0) {
                    mWidthPlus = (widthWnn - mLineLength) / mNormalViewWordCountOfLine;
                }
                createNextLine(layout, mWidthPlus, ableCloudInput);
            } else {

                // Looks up the slot by row and position. A missing row or slot, which happens when
                // there are more words than slot views, returns without binding or counting the
                // word.
                LinearLayout ll = (LinearLayout) layout.getChildAt(mLineCount - 1);
                if (ll == null) {
                    return;
                }

                textView = (CandidateWordView) ll.getChildAt(mNormalViewWordCountOfLine);
                if (textView == null) {
                    return;
                }
                mNormalViewWordCountOfLine++;
                // Extra width = final width minus decoration width; for example 130 - 30 = 100 for
                // a plain word. createNextLine adds the spread to it and applies it.
                mWordsWidth[mLineCount - 1][mNormalViewWordCountOfLine - 1] = (wnnWordWidth - printWidth);
            }
        }

        if (textView != null) {
            textView.setEnabled(true);
            textView.setWnnWord(wnnWord, ableCloudInput);
            // row records the 1-based row the word landed in.
            wnnWord.row = mLineCount;

            textView.getTextView().setId(mWordCount);
            textView.setVisibility(VISIBLE);
            textView.setPressed(false);
            textView.setFocusable(true);
            // The width is reset to wrap_content on every bind because slot views are reused
            // between displays. Only a fixed cloud word gets an explicit width.
            ViewGroup.LayoutParams params = textView.getLayoutParams();

            ((LinearLayout.LayoutParams) params).width = ViewGroup.LayoutParams.WRAP_CONTENT;

            //固定位置的整句云使用固定宽度
            if (wnnWord.isFirstCloud && !hideWnnWord && ableCloudInput) {
                ((LinearLayout.LayoutParams) params).width = mCloudInputViewWidth;
            }

            if (!wnnWord.isFirstCloud) {
                // The word is cut with an ellipsis when it is wider than the usable row width.
                // First-cloud words keep their previous ellipsize setting.
                if (widthWnn < wnnWordWidth) {
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    textView.setEllipsize(null);
                }
            }
            if (mWordCount == 0 && wnnWord.attribute == WnnWordUtil.ALADING_FE) {
                updateNow(textView.getTextView(), wnnWord, 1000);
            }
            mWordCount++;

            mTextCandidatesViewManager.addWnnWordArray(wnnWord, isMore);

            // For the last word, precomputes the spread mWidthPlus that the caller's closing
            // createNextLine applies, using the same divisor rule as a wrap.
            if (accessPosition == result.size() - 1) {
                mWidthPlus = widthWnn;
                if (mLineCount == 2 && (mNormalViewWordCountOfLine - 1 > 0) && ableCloudInput) {
                    mWidthPlus = (widthWnn - mLineLength) / (mNormalViewWordCountOfLine - 1);
                } else if (mNormalViewWordCountOfLine > 0) {
                    mWidthPlus = (widthWnn - mLineLength) / mNormalViewWordCountOfLine;
                }
            }
        }
    }

    public boolean isCloudWordButNotFirstCloud(WnnWord word) {
        // True for seven cloud attributes, CLOUD_IME among them. FIRST_CLOUD_IME and
        // CLOUD_FIRST_CMS_KAOMOJI are not in the set.
        if (word.attribute == WnnWordUtil.CLOUD_CMS ||
                word.attribute == WnnWordUtil.CLOUD_DICT ||
                word.attribute == WnnWordUtil.CLOUD_NEW_KAOMOJI_ICON ||
                word.attribute == WnnWordUtil.CLOUD_NEW_KAOMOJI_MARK ||
                word.attribute == WnnWordUtil.CLOUD_CMS_KAOMOJI ||
                word.attribute == WnnWordUtil.CLOUD_PREPOSE ||
                word.attribute == WnnWordUtil.CLOUD_IME) {
            return true;
        }
        return false;
    }

    public void setCurrStroke(String currStroke) {
        mCurrStroke = currStroke;
    }

    /**
     * Width a word would need in a grid slot: padding, text and decoration, clamped to the minimum
     * slot width; for example 20 + 60 + 0 = 80 becomes 120 with a minimum of 120. It does not
     * apply the fixed cloud width; callers substitute that themselves.
     */
    private int mesuareWnnWordWidth(WnnWord wnnWord) {
        int candidateWordLength = measureText(wnnWord.candidate, 0, wnnWord.candidate.length());
        int wordWidth = mViewCandidateTemplate.getPaddingLength() + candidateWordLength;
        CandidateWordView textProperty = mViewCandidateTemplate;
        wordWidth += CandidateWordView.measureText(getContext(), textProperty.getWidthPaint(), wnnWord);
        // 小于最小宽度，取最小宽度
        wordWidth = Math.max(wordWidth, TextCandidatesViewManager.mCandidateMininumWidthDip);
        return wordWidth;
    }

    /**
     * The word's second field is "type:::title:::path", and it gets attribute TOPIC_LINK.
     */
    private void insertTopicLink(ArrayList<WnnWord> result, int position, int width) {
        // Nothing is inserted when the manager has no link. Otherwise the word shows the link
        // title and goes in at position, which is the start of row 2.
        TopicLink.Link link = TopicLinkManager.getInstance().getLink();
        if (link != null) {
            WnnWord word = new WnnWord(link.title, link.type + ":::" + link.title + ":::" + link.path);
            word.attribute = WnnWordUtil.TOPIC_LINK;
            result.add(position, word);
        }
    }

    private void insertCloudFixedPhrase(ArrayList<WnnWord> result, int position, int width) {
        // Returns at once unless the fixed-phrase manager allows showing and internet access is
        // enabled.
        if (!CloudFixedPhraseManager.getInstance().canShow()
                || !BaiduSimeji.enableInternetAccess(getContext())) {
            return;
        }

        String tag = null;
        String stroke = mCurrStroke;
        int maxWidth = width - 5;
        Logging.D("CloudFix", stroke == null ? "null" : stroke);

        if (tag != null && tag.length() > 0) {
            UserLog.addCount(1516);
            Logging.D("CloudFix", "tag" + tag);
            WnnWord cloudFixedPhrase = new WnnWord(null, stroke);
            cloudFixedPhrase.attribute = WnnWordUtil.CLOUD_FIXED_PHRASE;
            cloudFixedPhrase.discription = "\uff3b\u5b9a\u578b\u6587\uff3d";

            int fixedWidth = mesuareWnnWordWidth(cloudFixedPhrase);
            int tempLineLength = fixedWidth;
            for (int i = position; i < result.size() - 1; i++) {
                int mWordsWidthTemp = mesuareWnnWordWidth(result.get(i));
                if (result.get(i).isFirstCloud && this.mNeedFixedPostion) {
                    mWordsWidthTemp = mCloudInputViewWidth;
                }
                int nextWordTemp = mesuareWnnWordWidth(result.get(i + 1));
                if (result.get(i + 1).isFirstCloud && this.mNeedFixedPostion) {
                    nextWordTemp = mCloudInputViewWidth;
                }

                tempLineLength += mWordsWidthTemp;
                if (i == position) {

                    if (fixedWidth > maxWidth || tempLineLength > maxWidth) {
                        //第一个词就超出宽度时，放在第一个词的后面
                        result.add(i + 1, cloudFixedPhrase);
                        break;
                    }
                } else {
                    if (tempLineLength > maxWidth) {
                        result.add(i, cloudFixedPhrase);
                        break;
                    }
                    if (tempLineLength + nextWordTemp > maxWidth) {
                        result.add(i + 1, cloudFixedPhrase);
                        break;
                    }
                    if (i == result.size() - 2) {
                        result.add(cloudFixedPhrase);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Measures with the current template's paint, so results follow whichever template was chosen
     * last, and init must have run.
     */
    public int measureText(CharSequence cs, int start, int end) {
        return (int) mViewCandidateTemplate.getPaint().measureText(cs, start, end);
    }

    /**
     * Closes the current row. Within the row limit, each filled slot gets its recorded extra width
     * plus _widthPlus through setWordWidth, unfilled slots are hidden except the row-0 template,
     * and the row counters reset. mLineCount is incremented in every case, even past the limit,
     * and that is how callers detect overflow. Example: extras of 10, 0 and 4 with a spread of 20
     * give widths of 30, 20 and 24.
     */
    private void createNextLine(LinearLayout layout, int _widthPlus, boolean ableCloudInput) {
        if (layout == null) {
            return;
        }
        int row = this.mLineCount;
        boolean isNetConnected = NetUtil.isConnected();
        if (this.mLineCount <= mTextCandidatesViewManager.getMaxLine()) {
            int j = row - 1;
            LinearLayout ll = (LinearLayout) layout.getChildAt(j);
            if (ll != null) {
                int count = ll.getChildCount();
                for (int i = 0; i < count; i++) {
                    CandidateWordView childView = (CandidateWordView) ll.getChildAt(i);
                    if (i < mNormalViewWordCountOfLine) {
                        // While online, the fixed cloud word in slot 0 of row 2 keeps its explicit
                        // layout width.
                        if (mLineCount == 2 && i == 0 && ableCloudInput && isNetConnected) {
                            continue;
                        } else {
                            // += leaves the sum in mWordsWidth, so a later close of the same row
                            // with a spread of 0, as in refreshHeadCandidates, applies the same
                            // width again.
                            mWordsWidth[mLineCount - 1][i] += _widthPlus;
                            childView.setWordWidth(mWordsWidth[mLineCount - 1][i]);
                        }
                    } else {
                        if (childView != mViewCandidateTemplate) {
                            childView.setVisibility(View.GONE);
                        } else {
                            childView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            mLineLength = 0;
            mNormalViewWordCountOfLine = 0;
        }
        this.mLineCount++;
    }

    /**
     * Refreshes the text view every intervalMsec milliseconds while its text still starts with the
     * checked prefix. Each time, both the word's candidate and the shown text are replaced with
     * the helper's output for the pattern. Once the view is rebound to a word without that prefix,
     * the chain ends on the next tick.
     */
    final void updateNow(final TextView textView, final WnnWord word, final int intervalMsec) {
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (textView.getText().toString().startsWith("なう(")) {
                    String text = BaiduSimeji.now("なう(%d/%02d/%02d %02d:%02d:%02d)");
                    word.candidate = text;
                    textView.setText(text);
                    updateNow(textView, word, intervalMsec);
                }
            }
        }, intervalMsec);
    }

    // 非符号模式下 由手势检测决定是否拦截触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Events go to the detector only outside symbol mode. When the detector returns true, as
        // onScroll or onFling do on a matching swipe, this layout takes the rest of the touch
        // stream away from its children.
        return !mIsSymbolMode && mGestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Not claiming the down event lets the children receive it, while the detector still
        // tracks the gesture from the intercepted stream.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Logging.D("CandidateLayout", "onScroll");
        // A downward drag of more than 20 pixels while the list shows its first position asks the
        // manager for the normal view.
        if ((e1 != null) && (e2 != null) && (e1.getY() < e2.getY()) && mListView.getFirstVisiblePosition() == 0 && (e2.getY() - e1.getY()) > 20) {
            mTextCandidatesViewManager.gestureDetectorListCadidateNormal();
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // An upward fling longer than 10dp asks the manager for the full view.
        if ((e1 != null) && (e2 != null) && (e1.getY() > e2.getY()) && ((e1.getY() - e2.getY()) > DensityUtil.dp2px(getContext(), 10))) {
            mTextCandidatesViewManager.gestureDetectorListCadidateFull();
            return true;
        }
        return false;
    }

    public void showSymbolLayout() {
        Logging.D(TAG, "showSymbolLayout");
        // Shows the launcher and hides the candidate control panel for as long as symbol mode
        // lasts.
        mSymbolLauncherLayout.setVisibility(VISIBLE);
        mIsSymbolMode = true;
        mCandidateLayoutAdjust.setVisibility(GONE);
    }

    public void showSymbolLayoutFromControlPanel(int position) {
        Logging.D(TAG, "showSymbolLayout");
        // Enters symbol mode with both the launcher and the control panel hidden, so
        // isSymbolLayoutVisible reports false.
        mIsSymbolMode = true;
        mSymbolLauncherLayout.setVisibility(GONE);
        mCandidateLayoutAdjust.setVisibility(GONE);

    }

    public void dismissSymbolLayout() {
        // displayCandidates also calls this when symbol mode is on, which brings the control panel
        // back.
        mIsSymbolMode = false;
        mSymbolLauncherLayout.setVisibility(GONE);
        mCandidateLayoutAdjust.setVisibility(VISIBLE);
    }

    public boolean isCandidateSymbolMode() {
        return mIsSymbolMode;
    }

    public boolean isSymbolLayoutVisible() {
        return mSymbolLauncherLayout.getVisibility() == VISIBLE;
    }

    public int getSymbolStufferHeight() {
        // Returns 0 when cloud translation is on. With the launcher shown, it returns the
        // stuffer's height only when the stuffer exists and is hidden, and 0 otherwise. With the
        // launcher hidden, it returns the launcher's own height, which is 0 before its first
        // layout.
        if (CloudTranslationManager.getInstance().enableCloudTranslation()) {
            return 0;
        }

        if (mSymbolLauncherLayout.getVisibility() == VISIBLE) {
            if (mStufferView == null || mStufferView.getVisibility() == VISIBLE) return 0;
            return mStufferView.getHeight();
        } else {
            return mSymbolLauncherLayout.getHeight();
        }
    }

    public void updateTheme() {
        // Reapplies the current theme's backgrounds and divider, then re-inits every row and
        // refreshes every slot of both grids. The casts rely on createNormalCandidateView building
        // every row as CandidateThemeBottomLineLinearLayout and every row child as
        // CandidateWordView.
        mViewCandidateList1st.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(getContext()));
        mListView.setDivider(new ColorDrawable(ThemeManager.getInstance().getCurTheme().getCandidateLineDivideLineColor(getContext())));
        mListView.setDividerHeight(1);
        mListView.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(getContext()));
        //全背景
        mCandyLayout.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(getContext()));

        int lineCount = mViewCandidateList1st.getChildCount();
        for (int i = 0; i < lineCount; i++) {
            CandidateThemeBottomLineLinearLayout ll = (CandidateThemeBottomLineLinearLayout) mViewCandidateList1st.getChildAt(i);
            ll.init();
            int wordCount = ll.getChildCount();
            for (int j = 0; j < wordCount; j++) {
                CandidateWordView imageView = (CandidateWordView) ll.getChildAt(j);
                imageView.updateTheme();
                imageView.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordItemBackground(getContext()));
            }
        }

        int headCount = mHeadView.getChildCount();
        for (int i = 0; i < headCount; i++) {
            CandidateThemeBottomLineLinearLayout ll = (CandidateThemeBottomLineLinearLayout) mHeadView.getChildAt(i);
            ll.init();
            int wordCount = ll.getChildCount();
            for (int j = 0; j < wordCount; j++) {
                CandidateWordView imageView = (CandidateWordView) ll.getChildAt(j);
                imageView.updateTheme();
                imageView.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordItemBackground(getContext()));
            }
        }
    }

    public void setItmePadding(int left, int top, int right, int bottom) {
        // The candidate control panel and the symbol head tab get the same padding; each is
        // skipped if absent.
        if (mCandidateLayoutAdjust != null) {
            mCandidateLayoutAdjust.setPadding(left, top, right, bottom);
        }
        if (mSymbolHeadLayoutAdjust != null) {
            mSymbolHeadLayoutAdjust.setPadding(left, top, right, bottom);
        }
    }

    public SymbolLauncher getSymbolLauncher() {
        return mSymbolLauncher;
    }

    public void setmFirstCloudWord(WnnWord wnnWord) {
        // Passing null lets the next good cloud word be counted in the usage log again.
        mFirstCloudWord = wnnWord;
    }
}
