/*
 * Builds and drives the keyboard's candidate bar: a LinearLayout that inflates one content layout
 * holding a two-line word grid, a one-line horizontal list, an expandable vertical ListView and an
 * adjust bar for cloud, translation and news views. initSuggestionView must run before anything
 * else, since it wires the adapters, listeners and size parameters. Candidates come from
 * SuggestionViewManager's shared list; processCandidateShow measures each word with the template
 * view's paint, packs the words into rows of WnnWordData whose widths fill mViewWidth, and hands
 * those rows to SuggestionListAdapter or SuggestionHorizontalListAdapter. The flags mIsOneLine,
 * mIsFullView and mCategory, set by showOneLineCandidate, showTwoLineCandidate and
 * setCandidateViewType, pick which containers are visible and which packing path runs.
 * Cloud-request callbacks refresh the bar through mHandler, while taps, long presses and vertical
 * swipes are passed back to SuggestionViewManager.
 */
package com.talrabex.android.input.simeji.suggestion;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.suggestion.cloud.CloudWordManager;
import com.talrabex.android.input.simeji.suggestion.cloud.CloudWordManager.ICloudRequestRefreshCallback;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.PopupDisplayManager;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.imp.CloudPopupDialogForClick;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.imp.WordlessDialogForClick;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;

import jp.obdanor.simeji.ad.news.HotNewsManager;
import jp.obdanor.simeji.ad.twitter.TwitterTopicProvider;
import jp.obdanor.simeji.cloudinput.translation.CloudTranslationManager;
import jp.obdanor.simeji.cloudinput.translation.CloudTranslationView;
import jp.obdanor.simeji.cloudservices.fixedphrase.CloudFixedPhraseManager;
import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.topiclink.TopicLinkManager;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.Util;
import jp.obdanor.simeji.widget.HorizontalListView;
import jp.co.cymera.openwnn.OpenWnn;
import jp.co.cymera.openwnn.WnnWord;

/**
 * Implements ICloudRequestRefreshCallback so CloudWordManager can call showBigIconTips,
 * processBeforeCloudRequest, processAfterCloudRequest and release when a cloud word request
 * starts, finishes or is dropped.
 */
public class SuggestionRootView extends LinearLayout implements ICloudRequestRefreshCallback{
    public static final String TAG = SuggestionRootView.class.getSimpleName();
    /**
     * Enlarged-candidate view from CandidateScaleViewManager. A long press adds it in place of
     * mMainContainer, and setCandidateViewType removes it again.
     */
    View mScaleView;
    /**
     * Word from the last tapped cell; releaseDataIfNewCandidateList resets it to null whenever the
     * row data is thrown away.
     */
    WnnWord mSelectedWord;
    OpenWnn mWnn;
    /**
     * True while the expanded ListView shows every row. The read-more button toggles it, and
     * setCandidateViewType and processCandidateShow read it to choose containers and layout paths.
     */
    boolean mIsFullView;
    private RelativeLayout mAjustLayoutContainer;
    /**
     * CANDIDATE_MINIMUM_WIDTH converted by DensityUtil.dp2px. It is the smallest cell width, and
     * it is also the width held back from the first row so the read-more button has room.
     */
    public int mCandViewMinWidth;
    LinearLayout mMainContainer;
    /**
     * CANDIATE_PADDING converted by DensityUtil.dp2px; wrapWnnwordData and
     * processOneLineWholeDatas add it to every measured text width.
     */
    private int mCandidatePadding;
    public static final int CANDIATE_PADDING = 20;
    public static final int CANDIDATE_MINIMUM_WIDTH = 48;
    // 用于两行候选词模式
    private LinearLayout mReadMoreLayout,mReadMoreLayoutForTwoLine;
    private View mLineHighForTwoLine,mLineHigh,mReadMoreBackground,mLineView;
    private ImageView mReadMoreBtn,mReadMoreBtnForTwoLine;
    private LinearLayout mTwoLineNormalContainer;
    private View mTwoLineNormalMiddleLineView,mTwoLineHeadMiddleLineView;
    private LinearLayout mTwoLineHeadViewContainer;
    private FrameLayout mTwoLineNormalOutLayout;
    private HorizontalListView mCandidateHorizontalListView;
    private Drawable mReadMoreBtnDrawable, mCandDelBtnDrawable;
    /**
     * Rebuilt by updateSizeParams whenever the width changes: the two full-height params size the
     * expanded ListView, and m35dpParams sizes the collapsed one-line horizontal list.
     */
    private FrameLayout.LayoutParams mPortFullParams,mLandFullParams,m35dpParams,m70dpParams;
    private int mViewWidth,mMaginHeight;
    private FrameLayout mCandilistContainer;
    private SuggestionHorizontalListAdapter mHorizontalAdapter;
    /**
     * Rows for the expanded ListView. In two-line mode only the rows from the third one on are
     * stored here, because the first two sit in the list header; in one-line mode every row is
     * stored, the first two included.
     */
    private ArrayList<ArrayList<WnnWordData>> mWholeDatas = new ArrayList<ArrayList<WnnWordData>>();
    /**
     * Point at the first and second row lists built by the last packing pass.
     * releaseDataIfNewCandidateList clears them in place, so any other holder of the same list
     * objects sees them emptied.
     */
    private ArrayList<WnnWordData> mFirstLineDatas,mSecondLineDatas;
    /**
     * Flat, unwrapped word list for the collapsed one-line bar. While it is non-empty,
     * processOneLineWholeDatas reuses it without measuring again.
     */
    ArrayList<WnnWordData> mOneLineWholeDatas = new ArrayList<WnnWordData>();
    /**
     * One of SuggestionViewManager's CATEGORY_CANDIDATE_* values, or -1 after init. It decides
     * which view fills the adjust bar and whether the first-cloud callbacks act.
     */
    private int mCategory = -1;
    /**
     * True for one-line layout, including two-line mode forced into one line in landscape by
     * showTwoLineCandidate.
     */
    private boolean mIsOneLine = false;
    private View mfooterView;
    private View mSuggestionView;
    private View mCloudTranslationView;
    private View mFirstCloudWnnWordView;
    /**
     * Makes sure that within one layout pass only the first word with mSubDictId > 0 gets
     * hasDimentionWordIcon; the flag is reset before each new pass.
     */
    private boolean mHasDimention = false;
    private View mHotKeyWordsNews;
    
    /**
     * View that is never shown; its paint measures candidate text, so its text size must match the
     * real cells. updateTheme and updateCandidateSize keep the two in step.
     */
    public CandidateWordView mTemplateWordView;
    private View mFixWnnWordView;
    /**
     * Number of extra words (cloud, topic, link, fixed phrase) inserted ahead of the current real
     * candidate during two-line packing, added to real indices so each word's index counts its
     * on-screen position.
     */
    private int mOtherWordCount = 0; // 只处理固定词和第一个云词和话题
    /**
     * When true, the main read-more button shows the delete drawable and clears the candidates
     * instead of expanding the list.
     */
    boolean mOnScreenMode;
    
    /**
     * The constructors only pass their arguments to LinearLayout; no child views, adapters or
     * sizes exist until initSuggestionView is called.
     */
    public SuggestionRootView(Context context) {
        super(context);
    }

    public SuggestionRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestionRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Steps must stay in this order: the content layout is inflated before updateSizeParams pads
     * it, mAdapter exists before initTwoLineViewContainer pulls its row layouts, and updateTheme
     * runs once every view it colours has been created.
     */
    public void initSuggestionView(final OpenWnn context,int viewWidth){
        mWnn = context;
        mViewWidth = viewWidth;
        mCandViewMinWidth = DensityUtil.dp2px(mWnn,CANDIDATE_MINIMUM_WIDTH);
        mCandidatePadding = DensityUtil.dp2px(mWnn,CANDIATE_PADDING);
        LayoutInflater inflater = LayoutInflater.from(mWnn);
        mMainContainer = (LinearLayout) inflater.inflate(R.layout.layout_suggestion_view_content,null);
        mTwoLineNormalOutLayout = (FrameLayout) mMainContainer.findViewById(R.id.twoLineNormalOutLayout);
        mTwoLineNormalContainer = (LinearLayout) mMainContainer.findViewById(R.id.twoLineNormalContainer);
        mAjustLayoutContainer = (RelativeLayout) mMainContainer.findViewById(R.id.ajust_layout_container);
        mLineView = (View) mMainContainer.findViewById(R.id.line);
        // Forces the divider under the adjust bar to one pixel high, whatever the layout file
        // sets.
        if(mLineView != null) ((LayoutParams)mLineView.getLayoutParams()).height = 1;
        //候选词列表
        mCandidateListView = (ListView) mMainContainer.findViewById(R.id.suggestion_list_view);
        initReadMoreLayout(mMainContainer);
        updateSizeParams(mViewWidth);
        mCandilistContainer = (FrameLayout) mMainContainer.findViewById(R.id.candidateListContainer);
        mCandidateHorizontalListView = (HorizontalListView) mMainContainer.findViewById(R.id.oneLineHorizontalListView);
        mCandidateHorizontalListView.setOnItemClickListener(mOnItemClickListener);
        mCandidateHorizontalListView.setOnItemLongClickListener(mOnItemLongClickListener);
        //two-line-normal
        //two-line-list、one-line-list
        mAdapter = new SuggestionListAdapter(mWnn,mOnClickListener,mLongClickListener);
        mAdapter.setmTemplateViewLists(mViewWidth,mCandViewMinWidth);
        //two-line-normal
        if(!Util.isLand(mWnn)){
            initTwoLineViewContainer();
        }
        mfooterView = getCandidateFooterView();
        //one-line-list
        mHorizontalAdapter = new SuggestionHorizontalListAdapter(mWnn);
        mTemplateWordView = new CandidateWordView(mWnn);
        mCategory = -1;
        // The detector is fed from onInterceptTouchEvent and turns vertical drags into expand and
        // collapse requests.
        mGestureDetector = new GestureDetector(mWnn,mOnGestureListener);
        updateTheme();
        addView(mMainContainer);
        setClickable(true);
        // Counts a footer impression once a scroll settles; the check runs only when the adapter
        // has a footer view.
        mCandidateListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState){
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        //滚动停止，如果listView有footerView，且最后一条可见位置为最后一项时，记录一次展示
                        if(null == mAdapter || !mAdapter.hasFooterView()){
                            return;
                        }
                        // The last visible position equals getCount() - 1 only when the footer
                        // row, which is always the last item, is on screen.
                        if(absListView.getLastVisiblePosition() == absListView.getCount() -1){
                            UserLog.addCount(2158);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }
    

    private GestureDetector mGestureDetector;
    SuggestionListAdapter mAdapter;
    ListView mCandidateListView;
    /**
     * Message codes for mHandler; processAfterCloudRequest removes any pending copy before
     * posting, so at most one of each waits in the queue.
     */
    public static final int MSG_OUT_FIRST_CLOUD = 0x01;
    public static final int MSG_REFRESH_CANDIDATE_LIST = 0x02;
    
    
    /**
     * The Handler is bound to the looper of the thread that builds this view. MSG_OUT_FIRST_CLOUD
     * pushes the newest cloud or link word into the large icon, but only while the one-line flat
     * list holds data; MSG_REFRESH_CANDIDATE_LIST re-runs the whole layout with refresh set.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case MSG_OUT_FIRST_CLOUD:
                    Logging.D(TAG, "MSG_OUT_FIRST_CLOUD");
                    if(mOneLineWholeDatas != null &&  mOneLineWholeDatas.size() > 0){
                        processBeforeCloudRequest();
                    }
                    break;
                case MSG_REFRESH_CANDIDATE_LIST:
                    Logging.D(TAG, "MSG_REFRESH_CANDIDATE_LIST");
                    processCandidateShow(mIsFullView, true);
                    break;
            }
        }
    };
    /**
     * The main read-more button has to exist in the layout and is used without a check; the
     * two-line button and its divider are optional and guarded. Both start unselected, which means
     * the collapsed look.
     */
    private void initReadMoreLayout(View view) {
        mLineHigh = view.findViewById(R.id.height_line);
        // Forces the vertical divider beside the read-more button to one pixel wide.
        if(mLineHigh != null) ((LayoutParams)mLineHigh.getLayoutParams()).width = 1;
        mReadMoreLayout = (LinearLayout) view.findViewById(R.id.readMoreLayout);
        mReadMoreBtn = (ImageView) view.findViewById(R.id.read_more_button);
        mReadMoreBtn.setOnClickListener(mOnClickListener);
        mReadMoreBtn.setSelected(false);
        
        mReadMoreBackground = view.findViewById(R.id.read_more_button_background);

        mLineHighForTwoLine = view.findViewById(R.id.height_lineForTwoLine);
        if(mLineHighForTwoLine != null) ((LayoutParams)mLineHighForTwoLine.getLayoutParams()).width = 1;
        mReadMoreLayoutForTwoLine = (LinearLayout) view.findViewById(R.id.readMoreLayoutForTwoLine);
        mReadMoreBtnForTwoLine = (ImageView) view.findViewById(R.id.read_more_buttonForTwoLine);
        if(mReadMoreBtnForTwoLine != null){
            mReadMoreBtnForTwoLine.setOnClickListener(mOnClickListener);
            mReadMoreBtnForTwoLine.setSelected(false);
        }
    }
    /**
     * Builds two stacks from the adapter's row layouts: mTwoLineNormalContainer shows rows one and
     * two in the collapsed two-line bar, and mTwoLineHeadViewContainer holds the adapter's
     * separate temp copies, which processTwoLineFullView adds as the ListView header so the
     * expanded list starts with the same two rows.
     */
    private void initTwoLineViewContainer() {
        //one-time-init
        mTwoLineNormalMiddleLineView = new View(mWnn);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,1);
        mTwoLineNormalMiddleLineView.setLayoutParams(params);
        mTwoLineNormalContainer.addView(mAdapter.getFirstLineLayout());
        mTwoLineNormalContainer.addView(mTwoLineNormalMiddleLineView);
        mTwoLineNormalContainer.addView(mAdapter.getSecondLineLayout());

        mTwoLineHeadViewContainer = new LinearLayout(mWnn);
        mTwoLineHeadViewContainer.setOrientation(LinearLayout.VERTICAL);
        mTwoLineHeadMiddleLineView = new View(mWnn);
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,1);
        mTwoLineHeadMiddleLineView.setLayoutParams(params1);
        mTwoLineHeadViewContainer.addView(mAdapter.getmTempFirstLineLayout());
        mTwoLineHeadViewContainer.addView(mTwoLineHeadMiddleLineView);
        mTwoLineHeadViewContainer.addView(mAdapter.getmTempSecondLineLayout());
    }

    /**
     *  
     * <li>两行中加载/切换</li>
     * <li>取消扩大时候加载/切换</li>
     * <li>切换到横屏时候加载/切换</li>
     */
    private void setReadMoreLayout() {
        // One-line mode and landscape always use the single read-more button. In portrait two-line
        // mode that button appears only while expanded, and the two-line button is used while
        // collapsed. The selected state follows mIsFullView so the button drawable changes between
        // expand and collapse.
        if(mIsOneLine || Util.isLand(mWnn)){
            if(mReadMoreLayoutForTwoLine != null) mReadMoreLayoutForTwoLine.setVisibility(View.GONE);
            mReadMoreLayout.setVisibility(View.VISIBLE);
            mReadMoreBtn.setSelected(mIsFullView);
            if(mIsFullView) {
                mLineHigh.setVisibility(View.GONE);
            }else{
                mLineHigh.setVisibility(View.VISIBLE);
            }
        } else {
            if(mIsFullView) {
            	if(mReadMoreLayoutForTwoLine != null) mReadMoreLayoutForTwoLine.setVisibility(View.GONE);
            	mReadMoreLayout.setVisibility(View.VISIBLE);
            	
            	mReadMoreBtn.setSelected(mIsFullView);
            } else {
            	if(mReadMoreLayoutForTwoLine != null) mReadMoreLayoutForTwoLine.setVisibility(View.VISIBLE);
            	mReadMoreLayout.setVisibility(View.GONE);
            	if(mReadMoreBtnForTwoLine != null) mReadMoreBtnForTwoLine.setSelected(mIsFullView);
            }
        }
    }

    /**
     * 显示两行候选词
     * @param category
     */
    public void showTwoLineCandidate(int category){
        // Resets to the collapsed state and empties and hides the adjust bar. In landscape the
        // two-line request becomes one-line layout. List visibility is left alone here;
        // setCandidateViewType decides it.
        mIsFullView = false;
        mCategory = category;
        if(mAjustLayoutContainer != null) {
            mAjustLayoutContainer.removeAllViews();
            mAjustLayoutContainer.setVisibility(View.GONE);
        }
        if(mLineView!= null)mLineView.setVisibility(View.GONE);
        // 横屏下两行模式变一行模式
        if(Util.isLand(mWnn)){
            mIsOneLine = true;
            if(mTwoLineNormalOutLayout != null) mTwoLineNormalOutLayout.setVisibility(View.GONE);
        }else{
            mIsOneLine = false;
            if(mTwoLineNormalOutLayout != null) mTwoLineNormalOutLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示一行候选词
     * @param category
     */
    public void showOneLineCandidate(int category){
        // Shows the adjust bar and fills it for the new category, then hides the two-line frame
        // and the vertical list so that only the horizontal list remains.
        mIsFullView = false;
        mIsOneLine = true;
        mCategory = category;
        if(mAjustLayoutContainer != null){
            mAjustLayoutContainer.removeAllViews();
            mAjustLayoutContainer.setVisibility(View.VISIBLE);
            if(mLineView!= null)mLineView.setVisibility(View.VISIBLE);
            // Drops the first-cloud and translation views first, so only the view for the new
            // category goes back in.
            initAjustLayout();
            // CLOUD_TRANSLATION shows the translation view, FIRST_CLOUD_WORD the first cloud word
            // view and KEYWORD_NEWS the keyword news title. Other categories leave the adjust bar
            // empty.
            if(mCategory == SuggestionViewManager.CATEGORY_CANDIDATE_CLOUD_TRANSLATION){
                addCloudTranslation();
            }else if(mCategory == SuggestionViewManager.CATEGORY_CANDIDATE_FIRST_CLOUD_WORD){
                addFirstWordView();
            }else{
                processHotNewKeyWordIfCanShow();
            }
        }
        mCategory = category;
        if(mTwoLineNormalOutLayout != null) mTwoLineNormalOutLayout.setVisibility(View.GONE);
        mCandidateListView.setVisibility(View.GONE);
        mCandidateHorizontalListView.setVisibility(View.VISIBLE);
    }
    private void addCloudTranslation() {
        // The translation view is created only once and then reused. A View can have just one
        // parent, so it is detached from any earlier RelativeLayout before being added, and
        // update() then refreshes its content.
        if(mCloudTranslationView == null) {
            mCloudTranslationView = CloudTranslationManager.getInstance().getCloudTranslationView(mWnn);
        }
        if(mCloudTranslationView.getParent() instanceof RelativeLayout){
            ((RelativeLayout)mCloudTranslationView.getParent()).removeView(mCloudTranslationView);
        }
        if(mCloudTranslationView != null){
            mAjustLayoutContainer.removeView(mCloudTranslationView);
            mAjustLayoutContainer.addView(mCloudTranslationView);
            ((CloudTranslationView)mCloudTranslationView).update(mWnn);
        }
    }

    /**
     * The first call creates the view and aligns it to the parent's right edge; later calls only
     * detach it from its old parent. The removeView before addView keeps the container from
     * holding it twice.
     */
    private void addFirstWordView() {
    	if(mFirstCloudWnnWordView != null){
    		if(mFirstCloudWnnWordView.getParent() instanceof RelativeLayout){
    			((RelativeLayout)mFirstCloudWnnWordView.getParent()).removeView(mFirstCloudWnnWordView);
    		}
    	}else{
    		//init
    		mFirstCloudWnnWordView = CloudWordManager.getsInstance().getFirstCloudWordView(mWnn);
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		mFirstCloudWnnWordView.setLayoutParams(params);
    	}
    	mAjustLayoutContainer.removeView(mFirstCloudWnnWordView);
        mAjustLayoutContainer.addView(mFirstCloudWnnWordView);
    }
    
    /**
     * Left-aligned placeholder for the fixed phrase. After the first branch, the field is set to
     * whatever CloudFixedPhraseManager returns; a non-null view gets the shared click listener and
     * is placed in the adjust bar.
     */
    private void addFixWordView() {
    	if(mFixWnnWordView != null){
    	    if(mFixWnnWordView.getParent() instanceof RelativeLayout){
    	        ((RelativeLayout)mFixWnnWordView.getParent()).removeView(mFixWnnWordView);
    	    }
    	}else{
    	    //init
    	    mFixWnnWordView = new CandidateWordView(mWnn);
    	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    	    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	    mFixWnnWordView.setLayoutParams(params);
    	}
    	mFixWnnWordView = CloudFixedPhraseManager.getInstance().getFixedPhraseView(mWnn);
        if(mFixWnnWordView != null){
            mFixWnnWordView.setOnClickListener(mOnClickListener);
            mAjustLayoutContainer.removeView(mFixWnnWordView);
            mAjustLayoutContainer.addView(mFixWnnWordView);
        }else{
            mAjustLayoutContainer.removeView(mFixWnnWordView);
        }
    }
    
   /**
    * Detaches the fixed-phrase view from whichever RelativeLayout holds it, and then from the
    * adjust bar itself.
    */
   private void removeFixWordView(){
    	if(mFixWnnWordView != null){
    	    if(mFixWnnWordView.getParent() instanceof RelativeLayout){
    	        ((RelativeLayout)mFixWnnWordView.getParent()).removeView(mFixWnnWordView);
    	    }
    	}
    	if(mFixWnnWordView != null){
		 mAjustLayoutContainer.removeView(mFixWnnWordView);
		}
   }
    
    /**
     * Clears the top margin that setCandidateViewType sets when the adjust bar is hidden in
     * one-line expanded mode.
     */
    public void resetMainContiner(){
    	((LayoutParams)mMainContainer.getLayoutParams()).topMargin = 0;
    }
    /**
     * Puts mMainContainer back and drops any long-press scale view, then sets the visibility tree:
     * expanded shows the ListView at full height, collapsed one-line shows the horizontal list,
     * collapsed two-line shows the two-line frame. It finishes by laying out the candidates.
     */
    public void setCandidateViewType(boolean isFullView,boolean refresh){
        mMainContainer.setVisibility(View.VISIBLE);
        removeView(mScaleView);
        mIsFullView = isFullView;
        setReadMoreLayout();
        if(isFullView){
            mLineHigh.setVisibility(View.GONE);
            if(mTwoLineNormalOutLayout != null) mTwoLineNormalOutLayout.setVisibility(View.GONE);
            mCandilistContainer.setVisibility(View.VISIBLE);
            //设置为扩大候选词视图
            mCandidateListView.setVisibility(View.VISIBLE);
            if(mCandidateHorizontalListView != null) mCandidateHorizontalListView.setVisibility(View.GONE);
            if(mIsOneLine){//需要去掉广告/富表情/云引擎为工具栏占位
                //如果有广告位或者云引擎则显示，无则隐藏
                if(mAjustLayoutContainer != null){
                    // The adjust bar stays visible when the cloud engine is on, or when the
                    // control panel's ads container is missing or visible. Otherwise the bar is
                    // hidden, and the main container's top margin becomes conpane_land_height
                    // rounded plus one pixel, so the list still starts below that height.
                    if(SimejiPreference.getIsCloud(mWnn)){
                        //开启云引擎
                        mAjustLayoutContainer.setVisibility(View.VISIBLE);
                        mLineView.setVisibility(View.VISIBLE);
                    }else if(SuggestionViewManager.getsInstance().getmControlPanelRootView().getAdsAjustContainerView() == null
                            || SuggestionViewManager.getsInstance().getmControlPanelRootView().getAdsAjustContainerView().getVisibility() == View.VISIBLE){
                        //开启广告位
                        mAjustLayoutContainer.setVisibility(View.VISIBLE);
                        mLineView.setVisibility(View.VISIBLE);
                    }else{
                        mAjustLayoutContainer.setVisibility(View.GONE);
                        if(mLineView != null) mLineView.setVisibility(View.GONE);
                        ((LayoutParams)mMainContainer.getLayoutParams()).topMargin = Math.round(mWnn.getResources().getDimension(R.dimen.conpane_land_height)) + 1;
                    }
                }
                // One-line expanded uses the keyboard height plus conpane_land_height; two-line
                // expanded uses the keyboard height plus conpane_height plus one.
                mCandidateListView.setLayoutParams(mLandFullParams);
                
            }else{
            	if(mLineView != null) mLineView.setVisibility(View.GONE);
                mCandidateListView.setLayoutParams(mPortFullParams);
            }
        }else{
            // Collapsed: the vertical list is hidden, and mLineHigh divides the bar from the
            // read-more button.
            mLineHigh.setVisibility(View.VISIBLE);
            mCandidateListView.setVisibility(View.GONE);
            if(mIsOneLine){
                if(mTwoLineNormalOutLayout != null) mTwoLineNormalOutLayout.setVisibility(View.GONE);
                mCandilistContainer.setVisibility(View.VISIBLE);
                if(mAjustLayoutContainer != null){
                    if(SimejiPreference.getIsCloud(mWnn)){
                        //开启云引擎
                        mAjustLayoutContainer.setVisibility(View.VISIBLE);
                        mLineView.setVisibility(View.VISIBLE);
                    }else if(SuggestionViewManager.getsInstance().getmControlPanelRootView().getAdsAjustContainerView() == null
                            || SuggestionViewManager.getsInstance().getmControlPanelRootView().getAdsAjustContainerView().getVisibility() == View.VISIBLE){
                        //开启广告位
                        mAjustLayoutContainer.setVisibility(View.VISIBLE);
                        mLineView.setVisibility(View.VISIBLE);
                    }else{
                        mAjustLayoutContainer.setVisibility(View.GONE);
                        if(mLineView != null) mLineView.setVisibility(View.GONE);
                    }
                }
                mCandidateHorizontalListView.setVisibility(View.VISIBLE);
                // The collapsed one-line list is conpane_land_height tall and mViewWidth wide.
                mCandidateHorizontalListView.setLayoutParams(m35dpParams);
            }else{
                mTwoLineNormalOutLayout.setVisibility(View.VISIBLE);
                mCandilistContainer.setVisibility(View.GONE);
                mCandidateHorizontalListView.setVisibility(View.GONE);
                if(mLineView != null) mLineView.setVisibility(View.GONE);
            }
        }
        processCandidateShow(isFullView, refresh);
    }
    
    /**
     * 是否设置广告位可见
     */
    public boolean isAjustLayoutContainerVisibility(){
        // True only when the adjust bar exists and is VISIBLE; both GONE and INVISIBLE count as
        // hidden.
        if(mAjustLayoutContainer != null && mAjustLayoutContainer.getVisibility() == View.VISIBLE){
            return true;
        }
        return false;
    }
    /**
     * Acts only for the KEYWORD_NEWS category, and only while HotNewsManager allows showing and
     * has current data. The title view is created once and reused, and it is re-themed each time
     * it is added.
     */
    private void processHotNewKeyWordIfCanShow(){
        if(mCategory == SuggestionViewManager.CATEGORY_CANDIDATE_KEYWORD_NEWS
                && HotNewsManager.getInstance().canShow()
                && HotNewsManager.getInstance().getCurrentData() != null){
            if(mHotKeyWordsNews == null){
                mHotKeyWordsNews = HotNewsManager.getInstance().getKeyWordTitleViewForCand(mWnn);
            }else{
                if(mHotKeyWordsNews.getParent() instanceof RelativeLayout){
                    ((RelativeLayout)mHotKeyWordsNews.getParent()).removeView(mHotKeyWordsNews);
                }
            }
            if(mAjustLayoutContainer != null) {
                mAjustLayoutContainer.removeView(mHotKeyWordsNews);
                mAjustLayoutContainer.addView(mHotKeyWordsNews);
                mHotKeyWordsNews.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(mWnn));
                HotNewsManager.getInstance().initTitleView(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(mWnn));
            }
        }
    }
   /**
    * 候选词展示
    * @param isFullView 是否为扩大候选词视图
    * @param refresh 为true则重新生成候选词数据
    */
    final void processCandidateShow(boolean isFullView,boolean refresh) {
        // If the shared list is null or empty, nothing is laid out and the views keep their
        // earlier content. With refresh, one-line extras are reinserted and cached rows released;
        // collapsed one-line then only rebuilds the flat list. Without refresh, cached rows are
        // bound again when they exist, and a full pack runs only when there are none.
        ArrayList<WnnWord> datas = SuggestionViewManager.getsInstance().getmCandidatesList();
        if(datas != null && datas.size() > 0){
            //两行和一行需要界面，候选词数据队列都需要重新设置
            mOtherWordCount = 0; // 在展示前先置此值
            if(refresh == true){
                if(mIsOneLine){
                    // In one-line mode the extras are removed before being added back; since they
                    // live in the shared list itself, adding alone would pile up copies on every
                    // refresh.
                    removeOtherWord(datas,true);
                    addOtherWord(datas);
                }
                // The argument true keeps the one-line flat list while the view is expanded and
                // clears it while collapsed.
                releaseDataIfNewCandidateList(true);
                if(mIsOneLine && !isFullView){
                    //one line require data structure be create
                    processOneLineWholeDatas();
                    return;
                }
            }else{
                //full view showing previous data,   showing candidate list data that updated maybe
                if(isFullView){
                    // Expanded without refresh: the rows from the last pack are bound again
                    // without measuring, as long as any exist.
                    if(mWholeDatas.size() > 0){
                        Logging.D("oneline", "多行情况");
                        if(!mIsOneLine){
                            //process two-line-normal already in last step
                            //two line
                            processTwoLineFullView(); //update view data to two line full view
                        }else{
                            //one line
                            processOneLineFullView();//update view data to oneline full view
                        }
                        return;
                    }
                }else{
                    if(mIsOneLine){
                        // Extras are reinserted only when the flat list is empty, because that is
                        // the only case in which processOneLineWholeDatas measures the shared list
                        // again.
                        if(mOneLineWholeDatas == null || mOneLineWholeDatas.size() <= 0){
                            removeOtherWord(datas,true);
                            addOtherWord(datas);
                          }
                        processOneLineWholeDatas();
                        return;
                    }else{
                        // Rebinds the cached first two rows; when the first row is empty the
                        // method falls through and packs everything again.
                        processTwoLineNormalView();
                        if(mFirstLineDatas != null && mFirstLineDatas.size() > 0){
                            return;
                        }
                    }
                }
        }
        if(!mIsOneLine){
            //two line
            processTwoLineCandidateListData(isFullView, datas);
        }else{
            //one line
              mHasDimention = false;
              removeOtherWord(datas,true);
              addOtherWord(datas);
            processOneLineWholeCandidateListData(isFullView, datas);
        }
      }
    }
    
    /**
     * Greedy row packing. Row 0 is mViewWidth minus mCandViewMinWidth wide; a word that does not
     * fit closes the row, the leftover is spread over the row, and the word is tried again on the
     * next row. With the view collapsed, packing stops when a third row would start. Example: if
     * row 0 is 936 wide and the words are 300, 300 and 400, then 600 + 400 > 936, so 336 is left
     * and the first two become 468 each.
     */
    private void processTwoLineCandidateListData(boolean isFullView, ArrayList<WnnWord> datas) {
        int line = 0;
        int remainWidth = 0,baseViewWidth = 0,candReserveSpace = mCandidatePadding,currentLineWidth = mViewWidth;
        int firstCloudIndex = 0;
        boolean fixPhrase = false;
        ArrayList<WnnWordData> currentDatas = null;
        boolean newLine = true;
        for(int i = 0;datas != null && i < datas.size();i++){
            if(newLine == true){
                newLine = false;
                currentLineWidth = mViewWidth;
                baseViewWidth = 0;
                if(currentDatas != null && currentDatas.size() > 0){
                    processLastLineData(currentDatas, remainWidth);
                }
                remainWidth = 0;
                // Reached only with line == 2 just before a third row would start: collapsed mode
                // needs only rows one and two, so it binds them and stops.
                if(isFullView == false && line == 2){
                    //two-line-normal,在执行processTwoLineNormalView时候运行一次即可
                    processTwoLineNormalView();
                    return;
                }
                currentDatas = new ArrayList<WnnWordData>();
                // Rows from the third on go into mWholeDatas; rows one and two are kept only in
                // mFirstLineDatas and mSecondLineDatas.
                if(isFullView  && line  >= 2){
                    //two-line-list
                    mWholeDatas.add(currentDatas);
                }
                if(line == 0){
                    currentLineWidth = mViewWidth - mCandViewMinWidth;
                    mFirstLineDatas = currentDatas;
                }else if(line == 1){
                    mSecondLineDatas = currentDatas;
                }
                // line is incremented as each row opens, so while words are placed, 1 means the
                // first row, 2 the second row, and 3 or more the later rows.
                line++;
            }
            int virtualID = 0;
            WnnWord wnnWord = datas.get(i);
            // A real candidate's index is its list position plus the extra words inserted before
            // it. Example: one cloud word placed ahead of candidate 5 gives that candidate index
            // 6.
            wnnWord.index = mOtherWordCount + i;  // 加上之前插入的其他词的个数，用于统计上屏位置
            WnnWordData wnnWordData;
            // First row: real candidates only, with no extra words.
            if(line < 2){
                wnnWordData = wrapWnnwordData(line, wnnWord, candReserveSpace, currentLineWidth);
            }else { 
                //line >= 2
                if(line == 2){
                	// At the start of the second row, one extra word goes first: the first cloud
                	// word, else the topic word, else the link word. i -= 1 makes the loop try the
                	// current real word again afterwards.
                	if(CloudWordManager.getsInstance().getFirstCloudWord() != null && currentDatas.size() == 0){
                		//一个云词
                		wnnWordData = CloudWordManager.getsInstance().getFirstCloudWord();
                    	wnnWordData.wnnWord.index = i;
                    	SuggestionLogManager.getInstance(mWnn).updateFirstCloudDetailShowLog(wnnWordData.wnnWord);
                        virtualID = 1;
                        mOtherWordCount ++;
                        i -=1;
                	}else if(TwitterTopicProvider.getInstance().getTwitterTopicWnnWord() != null && currentDatas.size() == 0){
                	    //拓词话题提示
                	    wnnWordData = wrapWnnwordData(line, TwitterTopicProvider.getInstance().getTwitterTopicWnnWord(), candReserveSpace, currentLineWidth);
                	    virtualID = 1;
                	    mOtherWordCount ++ ;
                	    i -= 1;
                    }else if(TopicLinkManager.getInstance().getLinkWnnWord() != null && currentDatas.size() == 0){
                        wnnWordData = wrapWnnwordData(2, TopicLinkManager.getInstance().getLinkWnnWord(), candReserveSpace, currentLineWidth);
                        wnnWordData.wnnWord.index = i;
                        virtualID = 1;
                        mOtherWordCount ++ ;
                        i-=1;
                    }else{
                    	// Second row, fixed phrase present: when the next real word plus the
                    	// phrase would overflow the row, the phrase is placed if it still fits and
                    	// the word is retried. Example: row 1080 wide, 700 used, word 250, phrase
                    	// 200: 250 + 700 + 200 >= 1080 but 200 + 700 < 1080, so the phrase goes
                    	// in.
                    	if(CloudFixedPhraseManager.getInstance().getmFixWord() == null){
                    		fixPhrase = true;
                    		wnnWordData = wrapWnnwordData(line, wnnWord, candReserveSpace, currentLineWidth);
                    	}else{
                    		WnnWordData d = wrapWnnwordData(line, CloudFixedPhraseManager.getInstance().getmFixWord(), candReserveSpace, currentLineWidth);
                        	wnnWordData = wrapWnnwordData(line, wnnWord, candReserveSpace, currentLineWidth);
                        	int fixWidth = d.candidateWordViewWidth;
                            if(wnnWordData.candidateWordViewWidth + baseViewWidth + fixWidth >= currentLineWidth){
                                //当前词+固定词放不下这一行时候，如果固定词+已有词小于这一行，那么就放固定词
                            	if(fixWidth + baseViewWidth < currentLineWidth){
                            		wnnWordData = d;
                            		virtualID = 1;
                            		mOtherWordCount ++ ;
                            		fixPhrase = true;
                            		i -= 1;
                            	}else{
                            		wnnWordData = d;
                            	}
                            }
                    	}
                    }
                }else if(fixPhrase == false && CloudFixedPhraseManager.getInstance().getmFixWord() != null && currentDatas.size() == 0){
                    // 还没有放固定词且存在固定词，则固定放在这一行第一个
                    wnnWordData = wrapWnnwordData(3, CloudFixedPhraseManager.getInstance().getmFixWord(), candReserveSpace, currentLineWidth);
                    virtualID = 1;
                    fixPhrase = true;
                    mOtherWordCount ++ ;
                    i -= 1;
                }else if (CloudWordManager.getsInstance().getFirstCloudWords() != null && CloudWordManager.getsInstance().getFirstCloudWords().size() >= firstCloudIndex+1){
                    //有云词候选词
                    wnnWordData = wrapWnnwordData(line, CloudWordManager.getsInstance().getFirstCloudWords().get(firstCloudIndex), candReserveSpace, currentLineWidth);
                    virtualID = 1;
                    mOtherWordCount ++;
                    i -= 1;
                    firstCloudIndex ++;
                }else{
                    wnnWordData = wrapWnnwordData(line, wnnWord, candReserveSpace, currentLineWidth);
                }
            }
            //行内的一个词数据计算完成
            if(currentLineWidth < baseViewWidth + wnnWordData.candidateWordViewWidth){
            	//剩余候选词空间不够的时候，建立新行
            	remainWidth = currentLineWidth - baseViewWidth;
            	// A word that wrapWnnwordData capped to the full row width takes a row alone when
            	// it arrives at an empty row; otherwise it is retried on a new row.
            	if(currentDatas.size() == 0 && wnnWordData.candWordTextMoreLength){
                    //一个词太长了自己，单独做一行显示
                    baseViewWidth += wnnWordData.candidateWordViewWidth;
                    currentDatas.add(wnnWordData);
                    remainWidth = 0;
            	}else if(virtualID != 1){ // 并非补充的词
                    i -= 1;
            	}
            	newLine = true;
            }else{
            	//当前词能够放得下
            	baseViewWidth += wnnWordData.candidateWordViewWidth;
            	currentDatas.add(wnnWordData);
            }
        }
        // The last row never meets a new-row step, so its leftover is spread here.
        if(currentDatas != null && currentDatas.size() > 0){
            processLastLineData(currentDatas,currentLineWidth - baseViewWidth);
        }
        // At most two rows while not expanded means the collapsed grid; otherwise the rows go to
        // the expanded list with rows one and two as header.
        if(line <= 2 && !mIsFullView){
            //显示两行
            processTwoLineNormalView();
        }else{
            if(mAdapter != null){
                Logging.D("oneline", "多行情况");
                //two-line-list
                processTwoLineFullView();
            }
        }
      }
    
    /**
     * The same greedy packing without inserting extras, since in one-line mode addOtherWord has
     * already put them into datas. Every row, the first included, goes into mWholeDatas, and each
     * index is simply the list position.
     */
    private void processOneLineWholeCandidateListData(boolean isFullView, ArrayList<WnnWord> datas){
        int line = 0;
        int remainWidth = 0;
        int baseViewWidth = 0;
        int candReserveSpace = mCandidatePadding,currentLineWidth = mViewWidth;
        boolean newLine = true;
        WnnWordData wnnWordData;
        ArrayList<WnnWordData> currentDatas = null;
        for(int i = 0;datas != null && i < datas.size();i++){
            if(newLine == true){
                newLine = false;
                currentLineWidth = mViewWidth;
                baseViewWidth = 0;
                if(currentDatas != null && currentDatas.size() > 0){
                    processLastLineData(currentDatas, remainWidth);
                }
                remainWidth = 0;
                currentDatas = new ArrayList<WnnWordData>();
                mWholeDatas.add(currentDatas);
                if(line == 0){
                    currentLineWidth = mViewWidth - mCandViewMinWidth;
                    mFirstLineDatas = currentDatas;
                }else if(line == 1){
                    mSecondLineDatas = currentDatas;
                }
                line++;
            }
            WnnWord wnnWord = datas.get(i);
            wnnWord.index = i;
            // wrapWnnwordData reads mIsOneLine and mIsFullView, so in one-line expanded mode every
            // cell is at least a quarter of mViewWidth wide.
            wnnWordData = wrapWnnwordData(line, wnnWord, candReserveSpace, currentLineWidth);
         //行内的一个词数据计算完成
            if(currentLineWidth < baseViewWidth + wnnWordData.candidateWordViewWidth){
                //剩余候选词空间不够的时候，建立新行
                remainWidth = currentLineWidth - baseViewWidth;
                if(currentDatas.size() == 0 && wnnWordData.candWordTextMoreLength){
                    //一个词太长了自己，单独做一行显示
                    baseViewWidth += wnnWordData.candidateWordViewWidth;
                    currentDatas.add(wnnWordData);
                    remainWidth = 0;
                }else{
                    i -= 1;
                }
                newLine = true;
            }else{
                //当前词能够放得下
                baseViewWidth += wnnWordData.candidateWordViewWidth;
                currentDatas.add(wnnWordData);
            }
        }
        if(currentDatas != null && currentDatas.size() > 0){
            processLastLineData(currentDatas,currentLineWidth - baseViewWidth);
        }
        if(mAdapter != null && mWholeDatas.size() > 0){
            Logging.D("oneline", "多行情况");
            processOneLineFullView();
        }
    }
    /**
     * 将每一行剩余的宽度平均分给这一行的词；两行模式下第一个词为云词时，只分给其后的词（只有这一个词时全部给它）
     * @param currentDatas
     * @param remarkWidth
     */
    private void processLastLineData(ArrayList<WnnWordData> currentDatas, int remarkWidth) {
        int avgWidth = remarkWidth / currentDatas.size();
        if(!mIsOneLine){
            if(currentDatas.size() == 1 && currentDatas.get(0).wnnWord.isFirstCloud == true){
                currentDatas.get(0).candidateWordViewWidth += remarkWidth;
            }else if(currentDatas.get(0).wnnWord.isFirstCloud == true){
                avgWidth = remarkWidth / (currentDatas.size() - 1);
                for(int i = 1;i < currentDatas.size();i++){
                    currentDatas.get(i).candidateWordViewWidth += avgWidth;
                }
            }else if(avgWidth != 0){
                for(WnnWordData data : currentDatas){
                    data.candidateWordViewWidth += avgWidth;
                }
            }
        }else if(avgWidth != 0){
        	for(WnnWordData data : currentDatas){
                data.candidateWordViewWidth += avgWidth;
            }
        }
    }

    /**
     * The header and footer are taken off and the adapter set to null before being added again; on
     * older Android versions a ListView only accepts header views before an adapter is set.
     */
    private void processTwoLineFullView() {
        if(mCandidateListView.getHeaderViewsCount() != 0 && mTwoLineHeadViewContainer != null){
            mCandidateListView.removeHeaderView(mTwoLineHeadViewContainer);
        }
        if(mfooterView != null && mCandidateListView.getFooterViewsCount() != 0){
                mCandidateListView.removeFooterView(mfooterView);
        }
        mCandidateListView.setAdapter(null);
        mAdapter.setCandidateWordView(0,mFirstLineDatas, mAdapter.getmTempFirstLineLayout());
        mAdapter.setCandidateWordView(1,mSecondLineDatas,  mAdapter.getmTempSecondLineLayout());
        // The header's second row is hidden when it is empty, so a single-row result leaves no
        // blank strip.
        if(mSecondLineDatas != null && mSecondLineDatas.size() > 0) mAdapter.getmTempSecondLineLayout().setVisibility(VISIBLE);
        else mAdapter.getmTempSecondLineLayout().setVisibility(GONE);
        if(mTwoLineHeadViewContainer != null) mCandidateListView.addHeaderView(mTwoLineHeadViewContainer);
        // The footer is handed to the adapter only in hiragana mode; otherwise the adapter keeps
        // whatever footer it held before.
        if(mWnn != null && mWnn.isHiraganaMode()){
            //平假名模式才设置footerView
            mAdapter.setFooterView(mfooterView);
        }
        mCandidateListView.setAdapter(mAdapter);
        mAdapter.setLineCandidateDatas(mWholeDatas,mIsOneLine);
        footerViewLog();
    }

    /**
     * Binds the collapsed two-line grid and sets UserLog.firstScreenCount to the number of words
     * in both rows; nothing happens while the first row is empty.
     */
    private void processTwoLineNormalView() {
        if(mFirstLineDatas != null && mFirstLineDatas.size() > 0){
            Logging.D("oneline", "两行行情况");
            UserLog.firstScreenCount = mFirstLineDatas.size() ;
            if(mSecondLineDatas != null && mSecondLineDatas.size() > 0){
            	UserLog.firstScreenCount += mSecondLineDatas.size();
            }
            mAdapter.setCandidateWordView(0,mFirstLineDatas,  mAdapter.getFirstLineLayout());
            mAdapter.setCandidateWordView(1,mSecondLineDatas,  mAdapter.getSecondLineLayout());
        }
    }

    /**
     * Like processTwoLineFullView but without a header, because in one-line mode mWholeDatas
     * already holds every row, the first included.
     */
    private void processOneLineFullView() {
        if(mCandidateListView.getHeaderViewsCount() != 0 && mTwoLineHeadViewContainer != null){
            mCandidateListView.removeHeaderView(mTwoLineHeadViewContainer);
        }
        if(mfooterView != null && mCandidateListView.getFooterViewsCount() != 0){
            mCandidateListView.removeFooterView(mfooterView);
        }
        if(mWnn != null && mWnn.isHiraganaMode()){
            mAdapter.setFooterView(mfooterView);
        }
        mCandidateListView.setAdapter(mAdapter);
        mAdapter.setLineCandidateDatas(mWholeDatas,mIsOneLine);
        footerViewLog();
    }


    /**
     * 候选词列表显示到footerView时记录一次展示
     */
    private void footerViewLog() {
        // Posted so it runs after the list has laid out its new data and its visible positions are
        // current; a last visible position of 0 is skipped.
        mCandidateListView.post(new Runnable() {
            @Override
            public void run() {
                if(null == mCandidateListView){
                    return;
                }

                if(mCandidateListView.getLastVisiblePosition() == 0){
                    return;
                }

                if(null != mAdapter && mAdapter.hasFooterView()){
                    if(mCandidateListView.getLastVisiblePosition() == mCandidateListView.getCount() - 1){
                        UserLog.addCount(2158);
                    }
                }
            }
        });
    }

    /**
     * Builds the flat one-line list only when it is empty, measuring each word as text width plus
     * padding plus icon width, with mCandViewMinWidth as the minimum and no maximum. The space
     * available is mViewWidth minus mCandViewMinWidth, left for the read-more button.
     */
    private void processOneLineWholeDatas() {
        if(mOneLineWholeDatas.size() <= 0){
            WnnWordData wnnWordData;
            ArrayList<WnnWord> datas = SuggestionViewManager.getsInstance().getmCandidatesList();
            int baseViewWidth = 0;
            int candReserveSpace = mCandidatePadding;
            if(datas != null && datas.size() > 0){
                int numberOfFirstWords = 0;
	            for(int i = 0;i < datas.size();i++){
	                wnnWordData = new WnnWordData();
	                wnnWordData.wnnWord = datas.get(i);
                    wnnWordData.wnnWord.index = i;
	                SuggestionLogManager.getInstance(mWnn).updateKaomojiAndEmojiCount(wnnWordData.wnnWord);
	                SuggestionLogManager.getInstance(mWnn).updateCorrectWordShowLog(wnnWordData.wnnWord);
                    if(!mHasDimention && wnnWordData.wnnWord.mSubDictId > 0){
                        wnnWordData.wnnWord.hasDimentionWordIcon = true;
                        mHasDimention = true;
                    }
	                int textWidth = measureText(wnnWordData.wnnWord.candidate, 0, wnnWordData.wnnWord.candidate.length());
	                int viewWidth = textWidth + candReserveSpace + CandidateWordView.measureText(mWnn,mTemplateWordView.getPaint(), wnnWordData.wnnWord);
	                viewWidth = Math.max(viewWidth, mCandViewMinWidth);
	                wnnWordData.candidateWordViewWidth = viewWidth;
	                wnnWordData.candidateWordTextWidth = textWidth;
	                // A word counts toward firstScreenCount when it fits completely, or when the
	                // width used before it plus the padding still falls inside the available
	                // space.
	                if((baseViewWidth + wnnWordData.candidateWordViewWidth <= mViewWidth - mCandViewMinWidth || baseViewWidth + candReserveSpace < mViewWidth - mCandViewMinWidth)){
	                	numberOfFirstWords ++;
	                }
                    UserLog.firstScreenCount = numberOfFirstWords;
	                baseViewWidth += wnnWordData.candidateWordViewWidth;
	                mOneLineWholeDatas.add(wnnWordData);
	            }
            }
            // When all the words together are narrower than the bar, the gap is shared out;
            // example: 936 available and 736 used by 4 words adds 50 to each.
            if(baseViewWidth < mViewWidth - mCandViewMinWidth && mOneLineWholeDatas.size() > 0){
                int avgWidth = (mViewWidth - mCandViewMinWidth - baseViewWidth)/mOneLineWholeDatas.size();
                for(int i = 0;i < mOneLineWholeDatas.size();i++){
                    mOneLineWholeDatas.get(i).candidateWordViewWidth += avgWidth;
                }
            }
        }
        if(mOneLineWholeDatas.size() > 0 ){
            mHorizontalAdapter.setWnndDatas(mOneLineWholeDatas);
            mCandidateHorizontalListView.setAdapter(mHorizontalAdapter);
        }
    }

    /**
     * The footer row is a centred, translucent TextView. Its click shows the cloud popup when the
     * opt_cloud_engine preference is off, and otherwise the wordless dialog built from mWnn's
     * composing string; both go through PopupDisplayManager.
     */
    public View getCandidateFooterView(){
        View footerView = new TextView(mWnn);
        footerView.setBackgroundColor(0x3D000000);
        ((TextView)footerView).setText(R.string.wordless_dialog_title);
        ((TextView)footerView).setTextColor(0xFF139CBE);
        ((TextView)footerView).setGravity(Gravity.CENTER);
        // View.setAlpha exists from API 11 on; the strict greater-than also skips API 11 itself.
        if (Build.VERSION.SDK_INT > 11){
            footerView.setAlpha(0.55f);
        }
        int pading = DensityUtil.dp2px(mWnn,14);
        footerView.setPadding(0, pading, 0, pading);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLog.addCount(2159);

                if (!SimejiPreference.getBooleanPreference(mWnn, "opt_cloud_engine", false)) {
                    CloudPopupDialogForClick d = new CloudPopupDialogForClick();
                    d.setLogIndexOK(2153);
                    d.setLogIndexCancel(2154);
                    PopupDisplayManager.getInstance().registerDisplayObserver(d);
                    PopupDisplayManager.getInstance().decide(CloudPopupDialogForClick.TAG, 0x07);
                    UserLog.addCount(2152);
                    return;
                }
                UserLog.addCount(2155);
                WordlessDialogForClick d=new WordlessDialogForClick(mWnn.getComposingString());
                PopupDisplayManager.getInstance().registerDisplayObserver(d);
                PopupDisplayManager.getInstance().decide(WordlessDialogForClick.TAG, 0x07);
            }
        });
        return footerView;
    }
    
    /**
     * Cell width is text width plus candReserveSpace plus icon width, raised to a quarter of
     * mViewWidth in one-line expanded mode or from the third row on, and to mCandViewMinWidth
     * otherwise, then capped at currentLineWidth. Example: row 936, text 900, padding 60, no icon
     * gives 960, capped to 936, text 876, and candWordTextMoreLength set.
     */
    public WnnWordData wrapWnnwordData(int line,WnnWord wnnWord,int candReserveSpace,int currentLineWidth){
    	int textWidth = 0;
        int viewWidth = 0;

        // The first word with mSubDictId > 0 in a pass gets the icon flag before the icon width is
        // measured, so that cell's width includes the icon.
        if (!mHasDimention && wnnWord.mSubDictId > 0) {
            wnnWord.hasDimentionWordIcon = true;
            mHasDimention = true;
        }
        SuggestionLogManager.getInstance(mWnn).updateKaomojiAndEmojiCount(wnnWord);
        SuggestionLogManager.getInstance(mWnn).updateCorrectWordShowLog(wnnWord);

        WnnWordData wnnWordData = new WnnWordData();
        String cand = wnnWord.candidate;
        textWidth = measureText(cand, 0, cand.length());
        int imageWidth = CandidateWordView.measureText(mWnn,mTemplateWordView.getPaint(), wnnWord);
        viewWidth = textWidth + candReserveSpace+imageWidth;
        //最小宽度
        viewWidth = Math.max(viewWidth,(mIsOneLine && mIsFullView) || line >= 3 ? mViewWidth/4 : mCandViewMinWidth);
        viewWidth = Math.min(viewWidth,currentLineWidth);//最大为这一行的剩余宽度
        if(viewWidth == currentLineWidth){
            textWidth = viewWidth - candReserveSpace - imageWidth;
            wnnWordData.candWordTextMoreLength = true;
        }
        wnnWordData.candidateWordViewWidth = viewWidth;
        wnnWordData.candidateWordTextWidth = textWidth;
        wnnWordData.wnnWord = wnnWord;
        return wnnWordData;
    }
    
    public int measureText(CharSequence cs, int start, int end){
        // Uses the template view's paint, so widths follow the text size set by updateTheme or
        // updateCandidateSize; the float width is truncated, not rounded.
        return (int) mTemplateWordView.getPaint().measureText(cs, start, end);
    }

    /**
     * Returns null when no matching child exists, when the horizontal adapter is empty in one-line
     * collapsed mode, or when mAdapter is null.
     */
    public View getCandidateWordView(int index){
        if(!mIsFullView  && mIsOneLine){
            if(mIsOneLine && mCandidateHorizontalListView != null && mHorizontalAdapter != null && mHorizontalAdapter.getCount() > 0){
                // In one-line normal mode this returns the cell at index as the bar shows it. In
                // other modes it returns the child at index in the first row.
                View v =  mCandidateHorizontalListView.getChildAt(index);
            	return (CandidateWordView) v;
            }
        }else if (mAdapter != null) {
            LinearLayout view = mAdapter.getFirstLineLayout();
            if (view != null && view instanceof LinearLayout) {
                return (View) ((LinearLayout) view).getChildAt(index);
            }
        }
        return null;
    }
    
    /**
     * Text size goes to the template view first so later measuring matches the cells. The
     * read-more and delete drawables are created once and tinted with the candidate text colour in
     * SRC_ATOP mode; setOnScreenMode later switches between the two. The null checks cover views
     * built only in portrait.
     */
    public void updateTheme(){
        //theme size
        int hCandFontSize = KbdSizeAdjustUtils.getInstance().getCandidateFontSize(mWnn);
        if(mTemplateWordView != null) {
            mTemplateWordView.setTextSize(hCandFontSize);
        }
        if(mReadMoreBtnDrawable == null) {
            mReadMoreBtnDrawable = getResources().getDrawable(R.drawable.suggestion_view_read_more_btn_selector);
        }
        mReadMoreBtnDrawable.setColorFilter(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getContext()),PorterDuff.Mode.SRC_ATOP);
        if(mCandDelBtnDrawable == null) {
            mCandDelBtnDrawable = getResources().getDrawable(R.drawable.cand_delete);
        }
        mCandDelBtnDrawable.setColorFilter(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getContext()), PorterDuff.Mode.SRC_ATOP);

        if(mReadMoreBtnForTwoLine != null) ((ImageView)mReadMoreBtnForTwoLine).getDrawable().setColorFilter(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getContext()), PorterDuff.Mode.SRC_ATOP);
        if(mReadMoreBackground != null) mReadMoreBackground.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getCandidateMoreButtonBackgroundColor(getContext()));
        if(mReadMoreBtnForTwoLine != null) mReadMoreBtnForTwoLine.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getCandidateMoreButtonBackgroundColor(getContext()));
        //listView
        if(mAdapter != null)mAdapter.updateTheme();
        //horizontalListView
        if(mHorizontalAdapter != null) {
            mHorizontalAdapter.setCandidateWordViewBg(ThemeManager.getInstance().getCurTheme().getCandidateWordItemBackground(getContext()));
        }
        //two line normal layout
        if(mLineView != null) mLineView.setBackgroundDrawable(new ColorDrawable(ThemeManager.getInstance().getCurTheme().getCandidateLineDivideLineColor(getContext())));
        if(mLineHigh != null) mLineHigh.setBackgroundDrawable(new ColorDrawable(ThemeManager.getInstance().getCurTheme().getCandidateLineDivideLineColor(getContext())));
        if(mLineHighForTwoLine != null) mLineHighForTwoLine.setBackgroundDrawable(new ColorDrawable(ThemeManager.getInstance().getCurTheme().getCandidateLineDivideLineColor(getContext())));
        if(mTwoLineNormalContainer != null) mTwoLineNormalContainer.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(getContext()));
        if(mTwoLineNormalMiddleLineView != null) mTwoLineNormalMiddleLineView.setBackgroundDrawable(new ColorDrawable(ThemeManager.getInstance().getCurTheme().getCandidateLineDivideLineColor(getContext())));
        //listView head
        if(mTwoLineHeadViewContainer != null) mTwoLineHeadViewContainer.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(getContext()));
        if(mTwoLineHeadMiddleLineView != null) mTwoLineHeadMiddleLineView.setBackgroundDrawable(new ColorDrawable(ThemeManager.getInstance().getCurTheme().getCandidateLineDivideLineColor(getContext())));
        if(mCandidateListView != null ){
            mCandidateListView.setDivider(new ColorDrawable(ThemeManager.getInstance().getCurTheme().getCandidateLineDivideLineColor(getContext())));
            mCandidateListView.setDividerHeight(1); 
            mCandidateListView.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(getContext()));
        }
        if(mCandidateHorizontalListView != null){
            mCandidateHorizontalListView.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(getContext()));
        }
        //ajustLayout
        if(mAjustLayoutContainer != null){
            mAjustLayoutContainer.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getCandidateHeaderBackgroundColor(getContext()));
        }
        // Redraws this view once every colour and drawable has been set.
        invalidate();
    }
   
    /**
     * Rebuilds all size params from viewWidth. Example: keyboard height 800 and conpane_height
     * rounding to 100 give a portrait full height of 901; conpane_land_height of 50.0 gives 850 in
     * the other case, truncated, not rounded. The padding array is applied as left, top, right,
     * bottom.
     */
    public void updateSizeParams(int viewWidth){
        m70dpParams = new FrameLayout.LayoutParams(viewWidth, Math.round(mWnn.getResources().getDimension(R.dimen.conpane_height)));
        m35dpParams = new FrameLayout.LayoutParams(viewWidth, Math.round(mWnn.getResources().getDimension(R.dimen.conpane_land_height)));
        mMaginHeight = Math.round(mWnn.getResources().getDimension(R.dimen.conpane_land_height));
        int height = KbdSizeAdjustUtils.getInstance(mWnn.getApplicationContext()).getKbdTotalHeight() + Math.round(mWnn.getResources().getDimension(R.dimen.conpane_height))+1 ;
        mPortFullParams = new FrameLayout.LayoutParams(viewWidth,height);
        height = (int)(KbdSizeAdjustUtils.getInstance().getKbdTotalHeight() + mWnn.getResources().getDimension(R.dimen.conpane_land_height));
        mLandFullParams = new FrameLayout.LayoutParams(viewWidth,height);
        mViewWidth = viewWidth;
        int[] paddings = KbdSizeAdjustUtils.getInstance().getCandidatesLayoutPadding();
        if(mMainContainer != null) mMainContainer.setPadding(paddings[0], paddings[1], paddings[2],paddings[3]);
    }
    
    /**
     * 更新候选词字号
     */
    public void updateCandidateSize() {
        // Updates both the template view and its inner TextView, then lets the adapter restyle its
        // cells, so measured and drawn text stay the same size.
        int hCandFontSize = KbdSizeAdjustUtils.getInstance().getCandidateFontSize(mWnn);
        if(mTemplateWordView != null) {
            mTemplateWordView.setTextSize(hCandFontSize);
            mTemplateWordView.getTextView().setTextSize(hCandFontSize);
        }
        if(mAdapter != null)mAdapter.updateTheme();
    }

    /**
     * Removes only the first-cloud and translation views; the news and fixed-phrase views are
     * handled by their own methods.
     */
    public void initAjustLayout(){
        if(mAjustLayoutContainer != null){
            mAjustLayoutContainer.removeView(mFirstCloudWnnWordView);
            mAjustLayoutContainer.removeView(mCloudTranslationView);
        }
    }

    @Override
    public void showBigIconTips() {
        if(mIsOneLine && !Util.isLand(mWnn) && mAjustLayoutContainer != null && mCategory == SuggestionViewManager.CATEGORY_CANDIDATE_FIRST_CLOUD_WORD){
            addFirstWordView();
            CloudWordManager.getsInstance().getmFirstCloudWordRootView().beforeWordRequest();
        }
    }
    
    @Override
    public void processAfterCloudRequest(boolean needFresh) {
            if(needFresh && mIsOneLine && !Util.isLand(mWnn) && mOneLineWholeDatas != null && mOneLineWholeDatas.size() > 0){
                Logging.D(TAG, "frist cloud need fresh");
                mHandler.removeMessages(MSG_OUT_FIRST_CLOUD);
                mHandler.sendEmptyMessage(MSG_OUT_FIRST_CLOUD);
            }
        if(!mIsOneLine || Util.isLand(mWnn)){
            if(!CloudWordManager.getsInstance().getmIsTouching()){
                if(mIsFullView){
                    processCandidateShow(mIsFullView, true);
                }else if(needFresh){
                    processCandidateShow(mIsFullView, true);
                }
            }
        }else{
            if(!CloudWordManager.getsInstance().getmIsTouching()){
                Logging.D(TAG, "after frist cloud, fresh candidateList");
                mHandler.removeMessages(MSG_REFRESH_CANDIDATE_LIST);
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_CANDIDATE_LIST,400);
            }
        }
    }

    @Override
    public void processBeforeCloudRequest() {
        // The link word comes before the first cloud word; word can be null when neither exists,
        // and it is still passed to afterWordRequest and to the log call.
        if(mIsOneLine && !Util.isLand(mWnn) && mAjustLayoutContainer != null && mCategory == SuggestionViewManager.CATEGORY_CANDIDATE_FIRST_CLOUD_WORD){
            // 一行竖屏模式下，将话题词或第一个云词更新到大图标中
            WnnWord word = null;
            if(TopicLinkManager.getInstance().getLinkWnnWord() != null){
                word = TopicLinkManager.getInstance().getLinkWnnWord();
            }else{
                WnnWordData data = CloudWordManager.getsInstance().getFirstCloudWord();
                if(data != null)word = data.wnnWord;
            }
            if(CloudWordManager.getsInstance().getmFirstCloudWordRootView() != null){
                CloudWordManager.getsInstance().getmFirstCloudWordRootView().afterWordRequest(word);
                SuggestionLogManager.getInstance(mWnn).updateFirstCloudDetailShowLog(word);
            }
        }
    }
    
    /**
     * 释放第一个云词视图的资源
     */
    @Override
    public void release(){
        // Only one-line portrait mode with a first-cloud view in place cancels the pending icon
        // update and releases the root view.
        if(mIsOneLine && !Util.isLand(mWnn) && mAjustLayoutContainer != null){
            if(mCategory == SuggestionViewManager.CATEGORY_CANDIDATE_FIRST_CLOUD_WORD
                    && mFirstCloudWnnWordView != null
                    && CloudWordManager.getsInstance().getmFirstCloudWordRootView() != null){
                mHandler.removeMessages(MSG_OUT_FIRST_CLOUD);
                CloudWordManager.getsInstance().getmFirstCloudWordRootView().release();
            }
        }
    }

    public void removeFirstCloudWnnWordView() {
        if(mAjustLayoutContainer != null){
            mAjustLayoutContainer.removeView(mFirstCloudWnnWordView);
        }
    }
    
    /**
     * Clears the row data and tells both adapters. The one-line flat list is cleared when
     * needOneLineWholeData is false, or when it is true and the view is collapsed; while expanded
     * it is kept for the return to the collapsed bar. The news view reference is dropped so
     * processHotNewKeyWordIfCanShow fetches it again.
     */
    public void releaseDataIfNewCandidateList(boolean needOneLineWholeData) {
        mHasDimention = false;
        if(mFirstLineDatas != null) mFirstLineDatas.clear();
        if(mSecondLineDatas != null) mSecondLineDatas.clear();
        mWholeDatas.clear();
        if(mAdapter != null) mAdapter.notifyDataSetChanged();
        if(needOneLineWholeData == false){
            if(mOneLineWholeDatas != null)mOneLineWholeDatas.clear();
        }else if(!mIsFullView){//当前不在扩大候选词视图时候，直接删除显示数据
            mOneLineWholeDatas.clear();
        }
        if(mHorizontalAdapter != null)mHorizontalAdapter.notifyDataSetChanged();
        mSelectedWord = null;
        mHotKeyWordsNews = null;
    }
    
    /**
     * Works only in one-line mode. List.remove takes out the first equal element, so one call
     * removes one copy of the topic word and of the fixed phrase, while removeAll takes out every
     * first cloud word.
     */
    public void removeOtherWord(ArrayList<WnnWord>datas,boolean removeFixPhrase){
    	  if(mIsOneLine){
              datas.remove(TwitterTopicProvider.getInstance().getTwitterTopicWnnWord());
              datas.remove(CloudFixedPhraseManager.getInstance().getmFixWord());
              datas.removeAll(CloudWordManager.getsInstance().getFirstCloudWords());
             if(removeFixPhrase){
            	removeFixWordView();
             }
          }
    }
    /**
     * Inserts at index min(5, size). Each later insertion goes at the same index, pushing earlier
     * ones right. Example: with eight candidates, two cloud words, a fixed phrase and a topic
     * word, the order is five candidates, topic, phrase, both cloud words, then the rest.
     */
    public void addOtherWord(ArrayList<WnnWord>datas){
    	if(!mIsOneLine || datas == null){
            return;
        }
        int index = 5;
        if(datas.size() < 5){
            index = datas.size();
        }
        if(CloudWordManager.getsInstance().getFirstCloudWords() != null && CloudWordManager.getsInstance().getFirstCloudWords().size() > 0){
        	datas.addAll(index, CloudWordManager.getsInstance().getFirstCloudWords());
        }
        if(CloudFixedPhraseManager.getInstance().getmFixWord() != null){
            // With the cloud preference on in portrait, the fixed phrase gets its own view in the
            // adjust bar instead of a place in the list.
            if(!SimejiPreference.getIsCloud(mWnn) || Util.isLand(mWnn)){
            	datas.add(index, CloudFixedPhraseManager.getInstance().getmFixWord());
            }else{
                addFixWordView();
            }
        }
        if(TwitterTopicProvider.getInstance().getTwitterTopicWnnWord() != null){
            datas.add(index, TwitterTopicProvider.getInstance().getTwitterTopicWnnWord());
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = false;
        try{
        	if(mGestureDetector.onTouchEvent(ev)){
                super.onInterceptTouchEvent(ev);
                flag = true;
            }else{
            	flag = super.onInterceptTouchEvent(ev);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }
    
    GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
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
            boolean result = false;
            // Collapse: a downward drag of at least 20 px while expanded, with the list scrolled
            // to the top and the latest step more vertical than horizontal.
            if (e1 != null && e2 != null && e1.getY() < e2.getY() && mCandidateListView.getFirstVisiblePosition() == 0 && e2.getY() -e1.getY()>=20
                    && mIsFullView && Math.abs(distanceX) < Math.abs(distanceY)) {
                //扩大候选词状态下，列表在顶部时向下滑动至少20像素则收缩
                Logging.D("yyyy","onScroll--->normal");
                SuggestionViewManager.getsInstance().gestureDetectorListCadidateNormal();
                result = true;
            }else if(e1 != null && e2 != null  && e1.getY() > e2.getY() && e1.getY()-e2.getY()>=50
                    && !mIsFullView && Math.abs(distanceX) < Math.abs(distanceY)){
                Logging.D("yyyy","onScroll--->full");
                SuggestionViewManager.getsInstance().gestureDetectorListCadidateFull();
                result = true;
            }
            return result;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped cell itself is passed on, so mOnClickListener reads the WnnWordData from
            // the cell's tag.
            mOnClickListener.onClick(view);
        }
    };

    AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener(){
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            mLongClickListener.onLongClick(view);
            // Returns false, so this listener leaves the long press unconsumed by the list.
            return false;
        }
    };
    View.OnLongClickListener mLongClickListener = new OnLongClickListener() {
    
        @Override
        public boolean onLongClick(View v) {
        	// Acts only on a shown view whose background is null or has a non-empty state array.
        	// The scale view is created once, detached from any LinearLayout parent, and given the
        	// pressed word. After the manager collapses the bar, it replaces mMainContainer;
        	// setCandidateViewType in this class reverses that swap.
        	if(v.isShown()){
        		Drawable background = v.getBackground();
        		if(background == null || background.getState().length != 0){
        			WnnWordData data = (WnnWordData) v.getTag();
        			WnnWord word = null;
        			if(data != null) word = data.wnnWord;
        			if(mScaleView != null){
        				if(mScaleView.getParent() instanceof LinearLayout){
        					((LinearLayout)mScaleView.getParent()).removeView(mScaleView);
                        }
        				removeView(mScaleView);
        				
        			}else{
        				mScaleView =  CandidateScaleViewManager.getInstance().getScaleView(mWnn);
        			} 
        			// 将选中的候选词传入扩大候选词tv
        			CandidateScaleViewManager.getInstance().initTv(word);
        			SuggestionViewManager.getsInstance().setCandidateViewType(false);
                    removeView(mScaleView);
                    addView(mScaleView);
                    mMainContainer.setVisibility(View.GONE);
                }
        	}
        	// Always consumes the long press, even when nothing is shown.
        	return true;
        }
    };
    OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view tagged with WnnWordData counts as a candidate, whatever its class; a
            // CandidateWordView with a null tag is ignored. A tap records the word and asks the
            // manager to select it.
            if((v instanceof CandidateWordView) || (v != null && v.getTag() instanceof WnnWordData)){
                WnnWordData data = (WnnWordData)v.getTag();
                if (data == null) return;
                SuggestionLogManager.getInstance(mWnn).updateInputKeyCount();
                if (OpenWnn.tXmlLog != null) {
                    OpenWnn.tXmlLog.savaInputMode(1);//选择候选
                    OpenWnn.tXmlLog.savainputtime(System.nanoTime());
                }
                mSelectedWord = data.wnnWord;
                SuggestionViewManager.getsInstance().selectCandidate(data.wnnWord);
            }else{
                switch (v.getId()){
                    case R.id.read_more_button:
                    case R.id.read_more_buttonForTwoLine:
                        // In on-screen mode only the main read-more button clears the candidates;
                        // the two-line button still toggles expansion.
                        if(mOnScreenMode && (v.getId() == R.id.read_more_button)){
                            SuggestionViewManager.getsInstance().clearCandidates();
                            UserLog.addCount(2318);
                        }else{
                        	   if (OpenWnn.tXmlLog != null) {
                                   OpenWnn.tXmlLog.savainputtime(System.nanoTime());
                                   OpenWnn.tXmlLog.savebeginlearntime(System.nanoTime());
                                   OpenWnn.tXmlLog.savebeginconverttime(System.nanoTime());
                                   OpenWnn.tXmlLog.saveendconverttime(System.nanoTime());
                               }
                               SuggestionLogManager.getInstance(mWnn).updateInputKeyCount();
                            if(mIsFullView == false){
                                mIsFullView = true;
                            }else{
                                mIsFullView = false;
                            }
                            // The flag is flipped here first, and the manager is then asked to
                            // apply the new state.
                            SuggestionViewManager.getsInstance().setCandidateViewType(mIsFullView);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public CandidateWordView getTemplateView() {
        return mTemplateWordView;
    }

    public SuggestionListAdapter getListAdapter() {
        return mAdapter;
    }

    public HorizontalListView getHorizontalScrollView() {
        return mCandidateHorizontalListView;
    }

    /**
     * Returns the field itself, so changes made by the caller show up in the next bind of the
     * one-line bar.
     */
    public ArrayList<WnnWordData> getmOneLineWholeDatas() {
        return mOneLineWholeDatas;
    }

    /**
     * Depends on updateTheme having created both drawables, which initSuggestionView does; before
     * that the button would be given a null image.
     */
    public void setOnScreenMode(boolean onScreenMode) {
        mOnScreenMode = onScreenMode;
        if(mOnScreenMode) {
            mReadMoreBtn.setImageDrawable(mCandDelBtnDrawable);
            UserLog.addCount(2319);
        }else{
            mReadMoreBtn.setImageDrawable(mReadMoreBtnDrawable);
        }
    }
}
