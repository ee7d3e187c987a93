/*
 * Coordinates the input method's candidate strip. A single shared instance inflates one container
 * and switches it between a suggestion view and a control panel view, according to mViewType.
 * Converter output enters through displayNormalCandidates, which removes duplicates into
 * mCandidatesList through mCandidateMap, adds time-stamp and face-symbol entries, hands the list
 * to CloudWordManager and the other lookups, and shows it through displayCandidates. Category
 * fields, derived from preferences in setPreferences and the update*Preference methods, pick the
 * layout each view uses and how tall the stuffer area is. initView must run before any method that
 * touches the views, because most of them use mMainView, mWnn or the root views directly.
 */
package com.talrabex.android.input.simeji.suggestion;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.SymbolSimejiList;
import com.talrabex.android.input.simeji.controlpanel.ControlpanelUtil;
import com.talrabex.android.input.simeji.copy.CopyAndPasteManager;
import com.talrabex.android.input.simeji.framework.IProviderDisplayer;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.GoogleSearchAdPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.OtherSearchAdPlus;
import com.talrabex.android.input.simeji.suggestion.cloud.CloudWordManager;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.obdanor.simeji.ad.AdFilterHelper;
import jp.obdanor.simeji.ad.news.HotNewsFacade;
import jp.obdanor.simeji.ad.news.HotNewsManager;
import jp.obdanor.simeji.ad.popin.PopinFacade;
import jp.obdanor.simeji.ad.twitter.TwitterTopicManager;
import jp.obdanor.simeji.ad.twitter.TwitterTopicProvider;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.ad.ydn.YdnAdFacade;
import jp.obdanor.simeji.cloudinput.translation.CloudTranslationManager;
import jp.obdanor.simeji.cloudinput.translation.CloudTranslationText;
import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.cloudservices.fixedphrase.CloudFixedPhraseManager;
import jp.obdanor.simeji.cloudservices.guide.CloudWordGuideDialog;
import jp.obdanor.simeji.egg.music.EggMusicData;
import jp.obdanor.simeji.heartservice.HeartService;
import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.logsession.GlobalValueUtils;
import jp.obdanor.simeji.ranking.HotNewsData;
import jp.obdanor.simeji.topiclink.TopicLinkManager;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.Util;
import jp.obdanor.simeji.widget.HorizontalListView;
import jp.co.cymera.openwnn.JAJP.OpenWnnEngineJAJP;
import jp.co.cymera.openwnn.OpenWnn;
import jp.co.cymera.openwnn.OpenWnnEvent;
import jp.co.cymera.openwnn.OpenWnnJAJP;
import jp.co.cymera.openwnn.SymbolList;
import jp.co.cymera.openwnn.WnnEngine;
import jp.co.cymera.openwnn.WnnWord;

public class SuggestionViewManager {

	/**
	 * View types stored in mViewType; addViewToParent attaches the suggestion root for this value
	 * and the control panel root for TYPE_CONTROL_PANEL.
	 */
	public static final int TYPE_SUGGESTION_VIEW = 1;

	public static final int TYPE_CONTROL_PANEL = 2;

	/**
	 * Candidate categories stored in mCandidateCategory; the first three select the one-line
	 * layout in showSuggestionViewWithCategory, and TWO_LINE_CANDIDATE selects the two-line
	 * layout.
	 */
	public static final int CATEGORY_CANDIDATE_FIRST_CLOUD_WORD = 1;
	
	public static final int CATEGORY_CANDIDATE_CLOUD_TRANSLATION = 2;
	
	public static final int CATEGORY_CANDIDATE_KEYWORD_NEWS = 3;
	
	public static final int CATEGORY_CANDIDATE_TWO_LINE_CANDIDATE = 4;


	/**
	 * Control panel categories stored in mControlPanelCategory; showControlPanelViewWithCategory
	 * hides the panel for NONE and sets up the launcher and banners for the others.
	 */
	public static final int CATEGORY_CONTROL_NONE = 1;

	public static final int CATEGORY_CONTROL_NORMAL = 2;

	public static final int CATEGORY_CONTROL_SYMBOL = 3;
	
	public static final int CATEGORY_CONTROL_CLOUD_TRANSLATION = 4;

	/**
	 * Created lazily by getsInstance and then shared by every caller.
	 */
	private static SuggestionViewManager sInstance;

	/**
	 * One event object is reused for every selection; selectCandidate sets its word field right
	 * before each dispatch.
	 */
	private static final OpenWnnEvent SELECT_CANDIDATE_EVENT = new OpenWnnEvent(
			OpenWnnEvent.SELECT_CANDIDATE);

	/**
	 * Sent when the candidate list expands over the keyboard; SHOW_KEYBOARD_EVENT is sent when it
	 * collapses or is rebuilt.
	 */
	private static final OpenWnnSimejiEvent GONE_KEYBOARD_EVENT = new OpenWnnSimejiEvent(OpenWnnSimejiEvent.GONE_KEYBOARD_VIEW);
	
	public static final OpenWnnSimejiEvent SHOW_KEYBOARD_EVENT = new OpenWnnSimejiEvent(OpenWnnSimejiEvent.SHOW_KEYBOARD_VIEW);

	public static final OpenWnnSimejiEvent CANDIDATE_CLEAR_EVENT = new OpenWnnSimejiEvent(OpenWnnSimejiEvent.CANDIDATE_CLEAR);
	
	/**
	 * Keys into mExtraSymbols; each one maps to a face-symbol list loaded in initView.
	 */
	private static final String SYMBOL_JAPANESE_KIMOFACE = "j_kimoface";
	
	private static final String SYMBOL_JAPANESE_DOKIFACE = "j_dokiface";
	
	private static final String SYMBOL_JAPANESE_KITAFACE = "j_kitaface";
	
	private static final String SYMBOL_JAPANESE_OWENFACE = "j_owenface";
	
	private static final String SYMBOL_JAPANESE_SUGEFACE = "j_sugeface";
	
	private static final String SYMBOL_JAPANESE_YATTAFACE = "j_yattaface";
	
	private static final String SYMBOL_JAPANESE_TEHEPERO = "j_teheperoface";
	
	/**
	 * Readings that select the matching face-symbol list in setStrokeCandidate, which compares
	 * only readings of three or four characters. Each key is also the dictionary key passed to
	 * getDictionaryFromExml.
	 */
	private static final String DICTIONARY_KEY_KIMOFACE = "きもい";

	private static final String DICTIONARY_KEY_DOKIFACE = "どきどき";

	private static final String DICTIONARY_KEY_KITAFACE = "きたー";

	private static final String DICTIONARY_KEY_OWENFACE = "がんばれ";

	private static final String DICTIONARY_KEY_SUGEFACE = "すげー";

	private static final String DICTIONARY_KEY_YATTAFACE = "やったー";

	private static final String DICTIONARY_KEY_TEHEPERO = "てへぺろ";

	/**
	 * Currently attached view type. initView sets it to -1, which matches neither TYPE constant,
	 * so the first decideViewShow always attaches a view.
	 */
	private int mViewType;
	
	/**
	 * Full width passed to initView; the candidate area widths subtract the padding from
	 * KbdSizeAdjustUtils.
	 */
	private int mViewWidth;
	
	private int mViewHeigh;

	/**
	 * Both categories are -1 after initView until a setter or an update*Preference method assigns
	 * a real constant.
	 */
	private int mControlPanelCategory;

	private int mCandidateCategory;

	/**
	 * True while the candidate list is expanded over the keyboard; displayCandidates redraws only
	 * when its full argument equals this flag.
	 */
	private boolean mIsFullView = false;

	/**
	 * Mirrors the "control_panel_kbd" preference. setControlPanelCategory also clears it when
	 * CATEGORY_CONTROL_NONE is requested.
	 */
	private boolean mControlPanelOn = true;

	private OpenWnn mWnn;

	private SuggestionRootView mSuggestionRootView;

	private ControlPanelRootView mControlPanelRootView;

	private FrameLayout mMainView;
	
	private View mMainStduffView;

	/**
	 * Converter whose candidates are shown; it is set in displayNormalCandidates, and
	 * displayCandidates does nothing while it is null.
	 */
	private WnnEngine mConverter;

	/**
	 * Gates saving online words to the user dictionary in selectCandidate; setPreferences resets
	 * it to false.
	 */
	private boolean mAutoDictionaryOn;

	/**
	 * Face-symbol lists keyed by the SYMBOL_JAPANESE_* names, filled on each initView.
	 */
	private final HashMap<String, ArrayList<WnnWord>> mExtraSymbols = new HashMap<String, ArrayList<WnnWord>>();

	/**
	 * Reading of the last non-empty candidate scanned; it drives the time-stamp and face-symbol
	 * additions.
	 */
	private String mCurrStroke;

	/**
	 * Ordered list that is displayed; mCandidateMap indexes the same words by candidate text, so
	 * later words with the same text are skipped.
	 */
	private ArrayList<WnnWord> mCandidatesList = new ArrayList<WnnWord>();
	
	private HashMap<String, WnnWord> mCandidateMap = new HashMap<String, WnnWord>();

	/**
	 * Size of mCandidatesList after the local words are added and before cloud words arrive; it is
	 * passed to CloudWordManager.
	 */
	private int mConvertCandidateSize = 0;
	
	/**
	 * Katakana words stored by addKatakanaCandidateList and merged by addKatakanaList.
	 */
	private ArrayList<WnnWord> mKatakanaList;
	
	/**
	 * Scratch copy of the converter's getAllCandidates() result, iterated while mCandidatesList is
	 * built.
	 */
	private ArrayList<WnnWord> mCandidateListCache = new ArrayList<WnnWord>();

	/**
	 * Set once more predictions have been requested for the current converter output, so a second
	 * expansion does not request them again; displayNormalCandidates clears it.
	 */
	private boolean mIsPredictMore;
	
	private DisplayMetrics mMetrics = new DisplayMetrics();
	
	/**
	 * Pixel width of a 48dp minimum candidate cell; it is subtracted from the strip width when
	 * scroll targets are computed.
	 */
	private int mMiniCandWordWidth;
	
	/**
	 * Pixel heights taken from the landscape and portrait control panel dimensions;
	 * getStufferHeight returns one of them.
	 */
	private int mOneLineHigh;
	private int mTwoLineHigh;
	
	/**
	 * Reads resources through App.instance, so the application object must exist before the first
	 * getsInstance call. Math.round turns fractional dimensions into ints, so 40.5 becomes 41.
	 */
	private SuggestionViewManager() {
		mMetrics.setToDefaults();
		mMiniCandWordWidth = DensityUtil.dp2px(App.instance, 48.0f);
		
		mOneLineHigh = Math.round(App.instance.getResources().getDimension(R.dimen.conpane_land_height));
		mTwoLineHigh = Math.round(App.instance.getResources().getDimension(R.dimen.conpane_height));
	}

	/**
	 * Creates the instance on the first call; every later call returns that same object, so all
	 * the state below is shared.
	 */
	public static SuggestionViewManager getsInstance() {
		if (sInstance == null) {
			synchronized (SuggestionViewManager.class) {
				sInstance = new SuggestionViewManager();
			}
		}
		return sInstance;
	}

	/**
	 * Inflates the container and resets the type and both categories to -1 so the next updates
	 * take effect. It then loads the seven face lists and builds both root views without attaching
	 * either one; that is left to decideViewShow.
	 */
	public View initView(OpenWnn wnn, int width) {

		mWnn = wnn;
		mMainView = (FrameLayout) LayoutInflater.from(mWnn).inflate(
				R.layout.layout_suggestion_view_container, null);

		mMainStduffView = mMainView.findViewById(R.id.main_stuff);
		FrameLayout.LayoutParams mainStuffParams = (FrameLayout.LayoutParams) mMainStduffView.getLayoutParams();
		// In portrait, the main stuff area's layout height is raised by one.
		if (!Util.isLand(mWnn)) {
			mainStuffParams.height++;
		}

		mViewType = -1;

		mControlPanelCategory = -1;

		mCandidateCategory = -1;
		
		mViewWidth = width;

		// Each face list is loaded from its XML resource with its reading as the dictionary key
		// and stored under its SYMBOL_JAPANESE_* name.
		ArrayList<WnnWord> extraWords = SymbolList.getDictionaryFromExml(mWnn,
				R.xml.symbols_kimo_face,
				DICTIONARY_KEY_KIMOFACE);
		mExtraSymbols.put(SYMBOL_JAPANESE_KIMOFACE, extraWords);

		extraWords = SymbolList.getDictionaryFromExml(mWnn,
				R.xml.symbols_owen_dokidoki_face, DICTIONARY_KEY_DOKIFACE);
		mExtraSymbols.put(SYMBOL_JAPANESE_DOKIFACE, extraWords);

		extraWords = SymbolList.getDictionaryFromExml(mWnn,
				R.xml.symbols_owen_kita_face, DICTIONARY_KEY_KITAFACE);
		mExtraSymbols.put(SYMBOL_JAPANESE_KITAFACE, extraWords);

		extraWords = SymbolList.getDictionaryFromExml(mWnn,
				R.xml.symbols_owen_face, DICTIONARY_KEY_OWENFACE);
		mExtraSymbols.put(SYMBOL_JAPANESE_OWENFACE, extraWords);

		extraWords = SymbolList.getDictionaryFromExml(mWnn,
				R.xml.symbols_owen_suge_face, DICTIONARY_KEY_SUGEFACE);
		mExtraSymbols.put(SYMBOL_JAPANESE_SUGEFACE, extraWords);

		extraWords = SymbolList.getDictionaryFromExml(mWnn,
				R.xml.symbols_owen_yatta_face, DICTIONARY_KEY_YATTAFACE);
		mExtraSymbols.put(SYMBOL_JAPANESE_YATTAFACE, extraWords);

		extraWords = SymbolList.getDictionaryFromExml(mWnn,
				R.xml.symbols_tehepero_face, DICTIONARY_KEY_TEHEPERO);
		mExtraSymbols.put(SYMBOL_JAPANESE_TEHEPERO, extraWords);

		mControlPanelRootView = new ControlPanelRootView(mWnn);

		mControlPanelRootView.initControlPanelRootView(mWnn);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The control panel pins to the top-left of the shared FrameLayout, the suggestion view to
		// the bottom-left.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		mControlPanelRootView.setLayoutParams(params);

		mSuggestionRootView = new SuggestionRootView(mWnn);

		mSuggestionRootView.initSuggestionView(mWnn, mViewWidth);

		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		mSuggestionRootView.setLayoutParams(params);
		
		// Runs after both roots exist, so both receive the padded width.
		resizeSuggestionWidth();

		return mMainView;
	}

	/**
	 * Only stores the value; it takes effect on the next decideViewShow(TYPE_SUGGESTION_VIEW).
	 */
	public void setCandidateViewCategory(int category) {
		mCandidateCategory = category;
	}

	/**
	 * The symbol category always applies. Any other category applies only while the panel is on,
	 * and a request for NONE also turns the panel off, so later non-symbol requests resolve to
	 * NONE until setPreferences or getPlusProviderLaucher rereads the preference.
	 */
	public void setControlPanelCategory(int category) {
		if (category == CATEGORY_CONTROL_SYMBOL) {
			mControlPanelCategory = CATEGORY_CONTROL_SYMBOL;
		} else {
			if (mControlPanelOn) {
				mControlPanelCategory = category;
			} else {
				mControlPanelCategory = CATEGORY_CONTROL_NONE;
			}
			
			if (category == CATEGORY_CONTROL_NONE) {
				mControlPanelOn = false;
			}
		}
	}

	public int getmControlPanelCategory() {
		return mControlPanelCategory;
	}

	public int getmCandidateCategory() {
		return mCandidateCategory;
	}

	/**
	 * Returns mOneLineHigh, mTwoLineHigh or 0 from the first rule that matches. For example,
	 * portrait with the suggestion view, not cloud, the single-line preference on and the ads
	 * adjust container hidden gives mOneLineHigh. The two-line height is used only when the
	 * control panel view is attached but the panel itself is GONE. With the panel on, the adjust
	 * container visible and the panel not GONE, no rule matches and 0 is returned.
	 */
	public int getStufferHeight() {
		int height = 0;
		// Landscape suggestion view with the panel switched off.
		if (!mControlPanelOn && mViewType == TYPE_SUGGESTION_VIEW && Util.isLand(mWnn)) {
			height += mOneLineHigh;
		} else if (mViewType == TYPE_SUGGESTION_VIEW && !Util.isLand(mWnn) && !SimejiPreference.getIsCloud(mWnn) && SimejiPreference.load(App.instance, "single_candidates_line", true)
				&& (mControlPanelRootView.getAdsAjustContainerView() == null || mControlPanelRootView.getAdsAjustContainerView().getVisibility() != View.VISIBLE)) {
			height += mOneLineHigh;
		} else if (mControlPanelCategory == CATEGORY_CONTROL_SYMBOL && (mControlPanelRootView.getAdsAjustContainerView() == null || mControlPanelRootView.getAdsAjustContainerView().getVisibility() != View.VISIBLE)) {
			height += mOneLineHigh;
		} else if (mControlPanelRootView.getVisibility() == View.GONE && mViewType == TYPE_CONTROL_PANEL) {
			height += mTwoLineHigh;
		} else if (mControlPanelOn && (mControlPanelRootView.getAdsAjustContainerView() == null || mControlPanelRootView.getAdsAjustContainerView().getVisibility() != View.VISIBLE)) {
			height += mOneLineHigh;
		}
		return height;
	}

	/**
	 * True if either root's ads adjust area is showing; a missing control-panel container counts
	 * as not visible.
	 */
	public boolean isAdsAjustViewVisibilty() {
		boolean ajustControlPanelVisibility = false;
		if (mControlPanelRootView.getAdsAjustContainerView() != null) {
			ajustControlPanelVisibility = mControlPanelRootView.getAdsAjustContainerView().getVisibility() == View.VISIBLE;
		}
		boolean ajustSuggestionVisibility = mSuggestionRootView.isAjustLayoutContainerVisibility();
		return ajustControlPanelVisibility || ajustSuggestionVisibility;
	}
	
	/**
	 * Views are re-attached only when the type changes: both roots are removed from the container
	 * and from any other parent, and then only the one for the new type is added. The category
	 * setup below runs on every call, so repeating a call with the same type refreshes the
	 * content.
	 */
	public void decideViewShow(int type) {
		if (mViewType != type) {
			mViewType = type;
			mMainView.removeView(mControlPanelRootView);
			mMainView.removeView(mSuggestionRootView);

			removeFromParents();

			addViewToParent();
		}
		mSuggestionRootView.resetMainContiner();
		switch (type) {
		case TYPE_SUGGESTION_VIEW:
			// With the panel off and GlobalValueUtils.gAction equal to 3, the search ad plus
			// chosen by the current app package is released before the candidates show.
			if(!mControlPanelOn&&GlobalValueUtils.gAction==3){
				if("com.google.android.googlequicksearchbox".equals(GlobalValueUtils.gApp)){
					GoogleSearchAdPlus.getInstance(PlusManager.getInstance()).release();
				}else{
					OtherSearchAdPlus.getInstance(PlusManager.getInstance()).release();
				}
			}
			showSuggestionViewWithCategory();
			break;
		case TYPE_CONTROL_PANEL:
			// Leaving the suggestion view releases its content before the panel is shown.
			if (mSuggestionRootView != null) {
				mSuggestionRootView.release();
			}
			showControlPanelViewWithCategory();
			break;
		default:
			break;
		}
	}

	/**
	 * Detaches each root from whatever parent holds it, which may be a container other than
	 * mMainView; the cast expects that parent to be a FrameLayout.
	 */
	private void removeFromParents() {
		if (mSuggestionRootView != null) {
			if (mSuggestionRootView.getParent() != null) {
				((FrameLayout) mSuggestionRootView.getParent())
						.removeView(mSuggestionRootView);
			}
		}
		if (mControlPanelRootView != null) {
			if (mControlPanelRootView.getParent() != null) {
				((FrameLayout) mControlPanelRootView.getParent())
						.removeView(mControlPanelRootView);
			}
		}
	}

	private void addViewToParent() {
		switch (mViewType) {
		case TYPE_SUGGESTION_VIEW:
			mMainView.addView(mSuggestionRootView);
			break;
		case TYPE_CONTROL_PANEL:
			mMainView.addView(mControlPanelRootView);
			break;
		default:
			break;
		}
	}

	/**
	 * Any category outside the four candidate constants, including -1, leaves the suggestion root
	 * as resetMainContiner left it.
	 */
	private void showSuggestionViewWithCategory() {
		switch (mCandidateCategory) {
		case CATEGORY_CANDIDATE_FIRST_CLOUD_WORD:
		case CATEGORY_CANDIDATE_CLOUD_TRANSLATION:
		case CATEGORY_CANDIDATE_KEYWORD_NEWS:
			mSuggestionRootView.showOneLineCandidate(mCandidateCategory);
			break;
		case CATEGORY_CANDIDATE_TWO_LINE_CANDIDATE:
				mSuggestionRootView.showTwoLineCandidate(mCandidateCategory);
			break;
		default:
			break;
		}
	}

	/**
	 * Expanding hides the keyboard. With the Japanese engine and IME, the first expansion since
	 * the last displayNormalCandidates also requests more predictions and sets mIsPredictMore;
	 * otherwise the expansion time is logged. mIsFullView is updated before displayCandidates
	 * runs, so that call passes its full check.
	 */
	public void setCandidateViewType(boolean full) {
		mIsFullView = full;
		if (mSuggestionRootView != null) {
			if (full) {
				mWnn.onEvent(GONE_KEYBOARD_EVENT);
				if (!mIsPredictMore
						&& mConverter instanceof OpenWnnEngineJAJP
						&& mWnn instanceof OpenWnnJAJP) {
					displayCandidates(true, false);
					((OpenWnnJAJP) mWnn).updateMorePrediction();
					mIsPredictMore = true;
				} else {
					displayCandidates(true, false);
					if (OpenWnn.tXmlLog != null) {
						OpenWnn.tXmlLog.saveshowtime(System.nanoTime());
						if (mConverter instanceof SymbolSimejiList) {
							OpenWnn.tXmlLog.showSymbolExpand();
						} else {
							OpenWnn.tXmlLog.showExpandTime();
						}
					}
				}
			} else {
				mWnn.onEvent(SHOW_KEYBOARD_EVENT);
				displayCandidates(false, false);
			}
		}
	}

	/**
	 * The panel is made visible first, so only CATEGORY_CONTROL_NONE leaves it hidden. Symbol mode
	 * shows the launcher without icons, normal mode adds the ad, and cloud translation shows the
	 * adjust area and the translate banner.
	 */
	private void showControlPanelViewWithCategory() {
		mControlPanelRootView.setVisibility(View.VISIBLE);        
		switch (mControlPanelCategory) {
		case CATEGORY_CONTROL_NONE:
			if (mControlPanelRootView != null) {
				mControlPanelRootView.setVisibility(View.GONE);
			}
			break;

		case CATEGORY_CONTROL_NORMAL:
			mControlPanelRootView.showLuancher(true);
			mControlPanelRootView.showAd();
			break;
		case CATEGORY_CONTROL_CLOUD_TRANSLATION:
			mControlPanelRootView.setAjustLayoutVisibility(View.VISIBLE);
			mControlPanelRootView.showLuancher(true);
			mControlPanelRootView.showCloudTranslateBanner();
			break;
		case CATEGORY_CONTROL_SYMBOL:
			mControlPanelRootView.showLuancher(false);
			if(!mControlPanelOn&&GlobalValueUtils.gAction==3){
				if("com.google.android.googlequicksearchbox".equals(GlobalValueUtils.gApp)){
					GoogleSearchAdPlus.getInstance(PlusManager.getInstance()).release();
				}else{
					OtherSearchAdPlus.getInstance(PlusManager.getInstance()).release();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The suggestion width is mViewWidth minus the candidate padding; for example, 1080 px with 40
	 * px of padding gives 1040. The candidate layout is refreshed only while the suggestion view
	 * is attached.
	 */
	public void resizeSuggestionWidth() {

		int[] candidatesLayoutPadding = KbdSizeAdjustUtils.getInstance().getCandidatesLayoutPadding();

		if (mSuggestionRootView != null) {
			mSuggestionRootView.updateSizeParams(
					mViewWidth - KbdSizeAdjustUtils.getInstance().getCandidatesPadding());

			if (mViewType == TYPE_SUGGESTION_VIEW) {
				mSuggestionRootView.setCandidateViewType(mIsFullView, true);
			}
		}

		if (mControlPanelRootView != null) {
			mControlPanelRootView.resize(candidatesLayoutPadding);
		}
	}

	/**
	 * Reloads translation state, decides whether the panel is on, refreshes the ad and news
	 * providers, recomputes both categories and ends by showing the control panel.
	 */
	public void setPreferences(SharedPreferences pref) {
		mAutoDictionaryOn = false;

		initTranslatePreferences();

	    // First-time users get the random-hit flag set, which stops an off setting from being
	    // forced back on below.
	    if (ControlpanelUtil.mIsFirstUser) {
	      ControlpanelUtil.savePreferenceValue(pref, "key_control_panel_random_hit", true);
	    }

	    mControlPanelOn = pref.getBoolean("control_panel_kbd", true);

	    // If the panel is off but the random-hit flag was never set, the preference is forced back
	    // on and the flag is saved, so the override does not repeat while the flag stays set.
	    if (!mControlPanelOn) {
	      if (!pref.getBoolean("key_control_panel_random_hit", false)) {
	        ControlpanelUtil.savePreferenceValue(pref, "control_panel_kbd", true);
	        ControlpanelUtil.savePreferenceValue(pref, "key_control_panel_random_hit", true);
	        mControlPanelOn = true;
	      }
	    } else if (mControlPanelRootView != null) {
	      // Runs only when the panel is on: the adjust area follows whether cloud translation is
	      // enabled, and the Twitter topic is added.
	      mControlPanelRootView.setPreference();
	      if (CloudTranslationManager.getInstance().enableCloudTranslation()) {
	        mControlPanelRootView.setAjustLayoutVisibility(View.VISIBLE);
	      }else {
	        mControlPanelRootView.setAjustLayoutVisibility(View.GONE);
	      }

	      mControlPanelRootView.addTwitterTopic();
	    }
	    
	    PopinFacade.getInstance().hidePopWnd();
	    AdFilterHelper.getInstance().updateData();
	    HotNewsManager.getInstance().updatePreference();
		
		HeartService.logInputTime();

		TwitterTopicProvider.getInstance().getDataFromServer();

		// The candidate category must be computed first, because the control category reads it to
		// choose CLOUD_TRANSLATION.
		updateCandCategoryPreference();

		updateControlCategoryPreference();

		mWnn.setCandidatesViewShown(true);

		decideViewShow(TYPE_CONTROL_PANEL);
	}

	/**
	 * Clears the translated text and marks the extra key as pressed; when translation is enabled,
	 * the manager also updates its translation from an empty query.
	 */
	public void initTranslatePreferences() {
		CloudTranslationManager.getInstance().init(mWnn);
		CloudTranslationText.getInstance().setExKeyPress(true);
		CloudTranslationText.getInstance().setTranslatedString("");
		if (CloudTranslationManager.getInstance().enableCloudTranslation()) {
			CloudTranslationManager.getInstance().updateTranslation("");
		}
	}

	/**
	 * Rereads the panel switch from the default shared preferences, creates the panel root if
	 * initView has not, forces the control panel view and returns its launcher. The launcher has
	 * icons for NORMAL and CLOUD_TRANSLATION and none for SYMBOL, and null is returned for NONE or
	 * any other category.
	 */
	public View getPlusProviderLaucher() {

		View view = null;

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(mWnn);

		mControlPanelOn = pref.getBoolean("control_panel_kbd", true);

		if (mControlPanelRootView == null) {
			mControlPanelRootView = new ControlPanelRootView(mWnn);
			mControlPanelRootView.initControlPanelRootView(mWnn);
		}

		updateControlCategoryPreference();

		decideViewShow(TYPE_CONTROL_PANEL);

		switch (mControlPanelCategory) {
		case CATEGORY_CONTROL_NORMAL:
		case CATEGORY_CONTROL_CLOUD_TRANSLATION:
			view = mControlPanelRootView.getLuancher(true);
			break;
		case CATEGORY_CONTROL_SYMBOL:
			view = mControlPanelRootView.getLuancher(false);
			break;
		default:
			break;
		}

		return view;
	}

	/**
	 * 更新图标栏配置
	 */
	public void updateControlCategoryPreference() {
		// Symbol mode overrides the panel switch; otherwise the category is NONE when the panel is
		// off, CLOUD_TRANSLATION when the candidate category is translation, and NORMAL in all
		// other cases.
		if (mWnn != null && mWnn.isSymbolMode()) {
			mControlPanelCategory = CATEGORY_CONTROL_SYMBOL;
		} else {
			if (!mControlPanelOn) {
				mControlPanelCategory = CATEGORY_CONTROL_NONE;
			} else if (mCandidateCategory == CATEGORY_CANDIDATE_CLOUD_TRANSLATION) {
				mControlPanelCategory = CATEGORY_CONTROL_CLOUD_TRANSLATION;
			} else {
				mControlPanelCategory = CATEGORY_CONTROL_NORMAL;
			}
		}
	}
	
	/**
	 * 主候选高度变更
	 */
	public void updateCandCategoryPreference() {
        if (mWnn == null) {
			Application context = App.instance;
		}
        //Default
		mCandidateCategory = CATEGORY_CANDIDATE_FIRST_CLOUD_WORD;

		// Translation takes precedence over the line preference; the two-line layout is used only
		// when "single_candidates_line" is false, and it defaults to true.
		if (CloudTranslationManager.getInstance().enableCloudTranslation()) {
			mCandidateCategory = CATEGORY_CANDIDATE_CLOUD_TRANSLATION;
		} else if (!SimejiPreference.load(App.instance, "single_candidates_line", true)) {
			mCandidateCategory = CATEGORY_CANDIDATE_TWO_LINE_CANDIDATE;
		}
	}

	/**
	 * Main entry for new converter output. A null converter only closes the current provider and
	 * shows the keyboard. An empty list outside symbol mode is only logged, and the display is not
	 * rebuilt.
	 */
	public void displayNormalCandidates(WnnEngine converter) {
		PlusManager.getInstance().closeCurrentProvider();
		mWnn.onEvent(SHOW_KEYBOARD_EVENT);
		if (converter != null) {
			SuggestionLogManager.getInstance(mWnn).clearFlag();
			// All three collections are cleared together so that the map and the list describe the
			// same new candidate set.
			mCandidateMap.clear();
			mCandidatesList.clear();
			mCandidateListCache.clear();
			mCandidateListCache.addAll(converter.getAllCandidates());

			if (mCandidateListCache.size() == 0 && !mWnn.isSymbolMode()) {
				Logging.D("test", "size=" + mCandidateListCache.size());
			} else {
				int count = 0;
				if (mCandidateListCache != null) {
					Iterator it = mCandidateListCache.iterator();
					while (it.hasNext()) {
						WnnWord w = (WnnWord) it.next();
						// A null entry ends the scan, so the words after it are not added.
						if(null==w)break;
						if (w.candidate != null && !w.candidate.equals("")) {
							// Only the first ten non-empty candidates are passed to EggMusicData.
							if (count < 10) {
								EggMusicData.getInstance().updateWord(w);
								count++;
							}

							// After the loop this holds the reading of the last non-empty
							// candidate scanned.
							mCurrStroke = w.stroke;
							// Words whose text is already mapped are skipped;
							// updateCandidatesListForLocal also leaves cloud-fit words to
							// CloudWordManager.
							if (mCandidateMap != null &&  mCandidateMap.get(w.candidate) == null) {
								updateCandidatesListForLocal(w);
							}
						}
					}
				}
				
				if (mControlPanelRootView != null) {
					// Cloud mode or the two-line layout needs the adjust area, so it is shown;
					// this step never hides it.
					if (SimejiPreference.getIsCloud(mWnn) || !SimejiPreference.load(App.instance, "single_candidates_line", true)) {
						mControlPanelRootView.setAjustLayoutVisibility(View.VISIBLE);
					}
					
					// Popin has priority; hot news is shown only when Twitter topics are not going
					// to be shown.
					if (PopinFacade.canPopin(mWnn)) {
						mControlPanelRootView.addPopin();
					} else if (HotNewsFacade.canShowNewsIn(mWnn)
							&& !TwitterTopicManager.shouldShowTwitterTopic()) {
						mControlPanelRootView.addHotNewsIcon();
					}
				}

				doTwitterTopicClean();
				// State for the new list is reset before decideViewShow: the view is collapsed,
				// the new converter is stored and predictions are marked as not yet expanded.
				mIsFullView = false;
				mConverter = converter;
				mIsPredictMore = false;
				mSuggestionRootView.releaseDataIfNewCandidateList(false);
				decideViewShow(TYPE_SUGGESTION_VIEW);

				// Records the local candidate count before CloudWordManager can add cloud words to
				// the same list.
				mConvertCandidateSize = mCandidatesList.size();

				// CloudWordManager is released and reinitialised with the shared mCandidatesList
				// each time and then asked for cloud words; the boolean tells it whether the
				// two-line layout is active.
				CloudWordManager.getsInstance().release();
				CloudWordManager.getsInstance().init(mWnn, mCandidatesList,
						mViewWidth,mSuggestionRootView);
				CloudWordManager.getsInstance().processCloudWordRequest(
						mCandidateCategory == CATEGORY_CANDIDATE_TWO_LINE_CANDIDATE,
						mWnn.getComposingString(), mConvertCandidateSize);
				
				String composing = mWnn.getComposingString();
				// 没有输入的时候
				if (TextUtils.isEmpty(composing)) {
					mSuggestionRootView.processBeforeCloudRequest();
				}
				
				// Fixed-phrase results are cleared on every refresh and requested again only when
				// there is composing text.
				CloudFixedPhraseManager.getInstance().clearWord();
				if (!TextUtils.isEmpty(composing)) {
					TwitterTopicProvider.getInstance().processKey(composing);
					CloudFixedPhraseManager.getInstance().getFixedPhrase(mWnn.getComposingString());
				}

				// With translation enabled, the first candidate is appended to the current query
				// text and translated; for example, query text A and first candidate B give the
				// query AB.
				if (CloudTranslationManager.getInstance().enableCloudTranslation() && (mCandidatesList != null && mCandidatesList.size() > 0) && !this.mIsFullView) {
					WnnWord word = mCandidatesList.get(0);
					String compostring = mWnn.getComposingString();
					if (word != null && compostring != null && compostring.length() > 0) {
						CloudTranslationText.getInstance().setFirstCandiateShow(true);
						String querystr = CloudTranslationText.getInstance().getQueryString() + word.candidate;
						CloudTranslationManager.getInstance().queryTranslate(querystr);
					}
				}

				String composingStr = mWnn.getComposingString();
				// The ad lookup needs at least two composing characters.
				if (composingStr != null && composingStr.length() > 1) {
					YdnAdFacade.getInstance().requestData(mWnn.getApplicationContext(), composingStr,
							mMainView);
				}

				// mIsFullView was set to false above, so this call passes the full check in
				// displayCandidates.
				displayCandidates(false, false);

				UserLog.resetSubsectionAndCorrected();
			}
		}
	}

	/**
	 * Redraws only when a converter exists and full equals mIsFullView; callers change the flag
	 * first. With both reset and full, the converter's candidates are merged into the list again,
	 * skipping words already mapped. The more flag passed to the view is true only when reset is
	 * set and the list is not empty.
	 */
	public void displayCandidates(boolean full, boolean reset) {
		if (mConverter != null && full == mIsFullView) {

			mIsFullView = full;
			// 如果CandidateView还没有显示，现在显示出来
			if (!mMainView.isShown()) {
				mWnn.setCandidatesViewShown(true);
			}

			if (reset) {
				if (full) {
					mCandidateListCache.clear();
					mCandidateListCache.addAll(mConverter.getAllCandidates());
					if (mCandidateListCache != null) {
						Iterator it = mCandidateListCache.iterator();
						while (it.hasNext()) {
							WnnWord w = (WnnWord) it.next();
							if(null==w)break;
							if (w.candidate != null && !w.candidate.equals("")) {
								mCurrStroke = w.stroke;
								if (mCandidateMap != null && mCandidateMap.get(w.candidate) == null) {
									updateCandidatesListForLocal(w);
								}
							}
						}
					}

					mConvertCandidateSize = mCandidatesList.size();
				}
			}

			boolean hasMoreCandidates = (reset && mCandidatesList.size() > 0);

			// In symbol mode, an empty list switches to the control panel through clearCandidates;
			// the method then continues with the extra entries and the view update below.
			if (mWnn.isSymbolMode() && 0 == mCandidatesList.size()) {
				clearCandidates();
			}

			// The time-stamp entry goes first and the face symbols are appended after it; both are
			// keyed on mCurrStroke.
			setNowStrokeCandidate(mCurrStroke);
			setStrokeCandidate(mCurrStroke);
			/** 显示生成的候选词 */
			mSuggestionRootView.setCandidateViewType(full, hasMoreCandidates);
			// Empty composing text puts the view in on-screen mode; null composing text counts as
			// not on-screen.
			if (mWnn.getComposingString() != null && mWnn.getComposingString().length() == 0) {
				mSuggestionRootView.setOnScreenMode(true);
			} else {
				mSuggestionRootView.setOnScreenMode(false);
			}

			if (full && reset && OpenWnn.tXmlLog != null) {
				OpenWnn.tXmlLog.saveshowtime(System.nanoTime());
				if (mConverter instanceof SymbolSimejiList) {
					OpenWnn.tXmlLog.showSymbolExpand();
				} else {
					OpenWnn.tXmlLog.showExpandTime();
				}
			}
		}

	}

	/**
	 * Keeps the caller's list object itself, so later changes the caller makes to it appear in
	 * addKatakanaList.
	 */
	public void addKatakanaCandidateList(ArrayList<WnnWord> saveList) {
		mKatakanaList = saveList;
	}

	/**
	 * Appends saved katakana words not already shown and tags each one KATA_IME; the tag is set on
	 * the shared word objects.
	 */
	public void addKatakanaList() {
		if (mKatakanaList != null) {
			int katakanaListsize = mKatakanaList.size();
			for (int i = 0; i < katakanaListsize; i++) {
				WnnWord word = mKatakanaList.get(i);
				if (mCandidateMap != null && mCandidateMap.get(word.candidate) == null) {
					word.attribute = WnnWordUtil.KATA_IME;
					updateCandidatesListForLocal(word);
				}
			}
		}
	}

	/**
	 * Does nothing before initView. Otherwise it collapses the list, shows the keyboard and
	 * switches to the control panel. With the panel off and not in symbol mode, the category is
	 * forced to NONE, and in portrait with gAction 3 the search ad plus for the current app is
	 * shown in place of the panel.
	 */
	public void clearCandidates() {
		if (mMainView != null) {
			mIsFullView = false;

			mWnn.onEvent(SHOW_KEYBOARD_EVENT);

			if ((mControlPanelCategory != CATEGORY_CONTROL_SYMBOL)&&(!mControlPanelOn)){
				mControlPanelCategory = CATEGORY_CONTROL_NONE;
				if(GlobalValueUtils.gAction==3 && !Util.isLand(mWnn)) {
					if("com.google.android.googlequicksearchbox".equals(GlobalValueUtils.gApp)){
						GoogleSearchAdPlus.getInstance(PlusManager.getInstance()).showForNoControlPannel();
					}else{
						OtherSearchAdPlus.getInstance(PlusManager.getInstance()).showForNoControlPannel();
					}
				}
			}
			decideViewShow(TYPE_CONTROL_PANEL);

			// CANDIDATE_CLEAR_EVENT is sent after the view switch.
			mWnn.onEvent(CANDIDATE_CLEAR_EVENT);
		}
	}

	/**
	 * Acts only while the suggestion view is attached and the list is expanded; it collapses the
	 * flag and asks the IME to list candidates normally.
	 */
	public void gestureDetectorListCadidateNormal() {
		if (mIsFullView && mViewType == TYPE_SUGGESTION_VIEW) {
			mIsFullView = false;
			mWnn.onEvent(new OpenWnnEvent(OpenWnnEvent.LIST_CANDIDATES_NORMAL));
		}
	}

	/**
	 * Acts only while the suggestion view is attached and the list is collapsed; it sets the flag
	 * and asks the IME to list candidates in full.
	 */
	public void gestureDetectorListCadidateFull() {
		if (!mIsFullView && mViewType == TYPE_SUGGESTION_VIEW) {
			mIsFullView = true;
			mWnn.onEvent(new OpenWnnEvent(OpenWnnEvent.LIST_CANDIDATES_FULL));
		}
	}

	/**
	 * Returns the composing string, not mCurrStroke, and null before a wnn is set.
	 */
	public String getCurrentStroke() {
		if (mWnn != null) {
			return mWnn.getComposingString();
		}
		return null;
	}

	/** 加入时刻词"现在"，让"现在"总是显示在第一位置  */
	private void setNowStrokeCandidate(String stroke) {
		// The timestamp entry is marked with attribute ALADING_FE. The index-0 check stops it being
		// inserted again on each redisplay. It is never put into mCandidateMap.
		if (stroke != null && stroke.length() == 2 && stroke.equals("なう")) {
			if (mCandidatesList.size() <= 0 || mCandidatesList.get(0).attribute != WnnWordUtil.ALADING_FE) {

				String nowStr = BaiduSimeji.now("なう(%d/%02d/%02d %02d:%02d:%02d)");

				WnnWord nowStrokeCandidate = new WnnWord(nowStr, "");
				nowStrokeCandidate.attribute = WnnWordUtil.ALADING_FE;
				nowStrokeCandidate.stroke = stroke;
				nowStrokeCandidate.prop = 254;

				if (!mCandidatesList.contains(nowStrokeCandidate)) {
					mCandidatesList.add(0, nowStrokeCandidate);
				}
			}
		}

	}

	/** 加入颜文字候选 */
	private void setStrokeCandidate(String stroke) {
		// Readings are sorted by length first, three or four characters, and only an exact match
		// with a DICTIONARY_KEY picks a list; any other reading adds nothing.
		if (stroke == null) {
			return;
		}
		int count = stroke.length();
		ArrayList<WnnWord> extraSymbolList = null;
		if (count == 3) {
			if (stroke.equals(DICTIONARY_KEY_KIMOFACE)) {
				extraSymbolList = mExtraSymbols.get(SYMBOL_JAPANESE_KIMOFACE);
			} else if (stroke.equals(DICTIONARY_KEY_KITAFACE)) {
				extraSymbolList = mExtraSymbols.get(SYMBOL_JAPANESE_KITAFACE);
			} else if (stroke.equals(DICTIONARY_KEY_SUGEFACE)) {
				extraSymbolList = mExtraSymbols.get(SYMBOL_JAPANESE_SUGEFACE);
			}
		} else if (count == 4) {
			if (stroke.equals(DICTIONARY_KEY_OWENFACE)) {
				extraSymbolList = mExtraSymbols.get(SYMBOL_JAPANESE_OWENFACE);
			} else if (stroke.equals(DICTIONARY_KEY_DOKIFACE)) {
				extraSymbolList = mExtraSymbols.get(SYMBOL_JAPANESE_DOKIFACE);
			} else if (stroke.equals(DICTIONARY_KEY_YATTAFACE)) {
				extraSymbolList = mExtraSymbols.get(SYMBOL_JAPANESE_YATTAFACE);
			} else if (stroke.equals(DICTIONARY_KEY_TEHEPERO)) {
				extraSymbolList = mExtraSymbols.get(SYMBOL_JAPANESE_TEHEPERO);
			}
		}

		if (extraSymbolList != null) {
			int ENlistsize = extraSymbolList.size();
			for (int i = 0; i < ENlistsize; i++) {
				WnnWord word = extraSymbolList.get(i);
				if (mCandidateMap != null && mCandidateMap.get(word.candidate) == null) {
					// Matched face words are tagged CLOUD_IME on the shared objects in
					// mExtraSymbols, so the tag stays on them for later uses.
					word.attribute = WnnWordUtil.CLOUD_IME;
					updateCandidatesListForLocal(word);
				}
			}

		}

	}
	
	/**
	 * True in portrait when the panel is on and not in symbol mode, and the ads adjust container
	 * is visible or absent; a missing panel root also satisfies the second part.
	 */
	public boolean hasTwoLineCandidateHeigth() {
		boolean visiable = false;
		visiable = mControlPanelOn && mControlPanelCategory != CATEGORY_CONTROL_SYMBOL && !Util.isLand(mWnn);
		visiable = visiable && (mControlPanelRootView == null || mControlPanelRootView.getAdsAjustContainerView() == null || mControlPanelRootView.getAdsAjustContainerView().getVisibility() == View.VISIBLE);
		return visiable;
	}

	public int getmViewWidth() {
		return mViewWidth;
	}
	
	/**
	 * Words that CloudWordManager accepts as cloud words are left to it; all others are added
	 * locally.
	 */
	public void updateCandidatesListForLocal(WnnWord word) {
		boolean isCloudWord = CloudWordManager.getsInstance().isFitCloudWord(word);
		if (!isCloudWord) {
			updateCandidatesListCommon(word);
		}
	}
	
	/**
	 * Because hasProcessWord must be null, a word is added only when mCandidateMap holds no word
	 * for its text; it is then recorded in both the map and the list, so later words with the same
	 * text are dropped.
	 */
	public void updateCandidatesListCommon(WnnWord aWord) {
		WnnWord hasProcessWord = getsInstance().getCandidateWord(aWord);
		if ((!mCandidateMap.containsKey(aWord.candidate) || !WnnWordUtil.isFromGoodCloudWord(aWord))
				&& hasProcessWord == null) {
			putCandidateWord(aWord);
			mCandidatesList.add(aWord);
		}
	}
	
	public ArrayList<WnnWord> getmCandidatesList() {
		return mCandidatesList;
	}

	/** 已经放进候选框的按键词 */
	public void putCandidateWord(WnnWord word) {
		if (word == null) {
			return;
		}
		mCandidateMap.put(word.candidate, word);
	}

	public WnnWord getCandidateWord(WnnWord word) {
		return word == null ? null: mCandidateMap.get(word.candidate);
	}
	
	public void removeCandidateWord(WnnWord word) {
		if (word == null) {
			return;
		}
		mCandidateMap.remove(word.candidate);
	}

	/**
	 * Two-line portrait layout: scans the first line and then the second, clears the pressed state
	 * on every child and returns the first visible child whose tag holds a non-empty word, marking
	 * it pressed if asked. One-line layout: selects position 0, scrolls so the first cell fits,
	 * and returns its word, or null when there are no candidates.
	 */
	public final WnnWord getFirstHeadCandidate(boolean isSelected) {
		WnnWord headCandidate = null;
		if (mCandidateCategory == CATEGORY_CANDIDATE_TWO_LINE_CANDIDATE && !Util.isLand(mWnn)) {
			if (null != mSuggestionRootView && !isCandidateFullView()) {
				SuggestionListAdapter listAdapter = mSuggestionRootView.getListAdapter();
				if (null != listAdapter && !isCandidateFullView()) {
					LinearLayout firstLayout = listAdapter.getFirstLineLayout();
					LinearLayout secondLayout = listAdapter.getSecondLineLayout();

					int allLayout = 2;
					boolean hasPre = false;
					for (int layoutIndex = 0; layoutIndex < allLayout; layoutIndex++) {
						LinearLayout currentLayout = firstLayout;
						if (layoutIndex != 0) {
							currentLayout = secondLayout;
						}

						int childCount = currentLayout.getChildCount();
						for (int j = 0; j < childCount; j++) {
							View child = currentLayout.getChildAt(j);
							child.setPressed(false);
							if (!hasPre && child != null && child.getVisibility() == View.VISIBLE) {
								WnnWordData data = (WnnWordData) child.getTag();
								if (data != null) {
									WnnWord candidate = data.wnnWord;
									if (candidate != null && !TextUtils.isEmpty(candidate.candidate)) {
										hasPre = true;
										headCandidate = candidate;
										if (isSelected) {
											child.setPressed(true);
										}
									}
								}
							}
						}
					}
				}
			}
		} else {
			// Landscape always uses this one-line strip, even in the two-line category.
			HorizontalListView scrollView = mSuggestionRootView.getHorizontalScrollView();
			SuggestionHorizontalListAdapter horizontalAdapter = (SuggestionHorizontalListAdapter) scrollView
					.getAdapter();
			ArrayList<WnnWordData> candidateViewList = mSuggestionRootView.getmOneLineWholeDatas();

			if (candidateViewList != null && candidateViewList.size() > 0) {
				horizontalAdapter.setSelectionPosition(0);
				horizontalAdapter.notifyDataSetChanged();
				headCandidate = candidateViewList.get(0).wnnWord;
				// The visible width leaves room for one minimum cell; for example, 1080 − 40
				// padding − 144 gives 896, and a 1000 px first cell scrolls to 104.
				int viewWidth = mViewWidth - KbdSizeAdjustUtils.getInstance().getCandidatesPadding() - mMiniCandWordWidth;
				if (candidateViewList.get(0).candidateWordViewWidth > viewWidth) {
					scrollView.scrollTo(candidateViewList.get(0).candidateWordViewWidth - viewWidth);
				}
				scrollView.scrollTo(scrollView.getOffset());

			}
		}
		return headCandidate;
	}

	/**
	 * Returns null while expanded. Two-line: walks the visible children across both lines,
	 * remembers the child whose text equals currentCandidate, and returns the next visible
	 * non-empty one while moving the pressed state. If nothing follows, the current word is
	 * returned, and if the text is not found, null.
	 */
	public final WnnWord getNextHeadCandidate(String currentCandidate, boolean isSelected) {
		WnnWord headCandidate = null;
		if (!mIsFullView) {
			if (mCandidateCategory == CATEGORY_CANDIDATE_TWO_LINE_CANDIDATE && !Util.isLand(mWnn)) {
				if (null != mSuggestionRootView && !isCandidateFullView()) {
					SuggestionListAdapter listAdapter = mSuggestionRootView.getListAdapter();
					if (null != listAdapter && !isCandidateFullView()) {
						LinearLayout firstLayout = listAdapter.getFirstLineLayout();
						LinearLayout secondLayout = listAdapter.getSecondLineLayout();

						View selectedView = null;

						int allLayout = 2;
						for (int layoutIndex = 0; layoutIndex < allLayout; layoutIndex++) {
							LinearLayout currentLayout = firstLayout;
							if (layoutIndex != 0) {
								currentLayout = secondLayout;
							}

							int childCount = currentLayout.getChildCount();
							for (int j = 0; j < childCount; j++) {
								View child = currentLayout.getChildAt(j);
								if (child.getVisibility() == View.VISIBLE) {
									WnnWordData data = (WnnWordData) child.getTag();
									WnnWord candidate = data.wnnWord;
									if (selectedView != null && candidate != null
											&& !TextUtils.isEmpty(candidate.candidate)) {
										selectedView.setPressed(false);
										if (isSelected) {
											child.setPressed(true);
										}
										return candidate;
									}

									if (selectedView == null && candidate != null
											&& candidate.candidate.equals(currentCandidate)) {
										selectedView = child;
										// without a following candidate the current one is returned
										headCandidate = candidate;
									}
								}
							}
						}

					}
				}
			} else {
				HorizontalListView scrollView = mSuggestionRootView.getHorizontalScrollView();
				SuggestionHorizontalListAdapter horizontalAdapter = (SuggestionHorizontalListAdapter) scrollView
						.getAdapter();
				ArrayList<WnnWordData> candidateViewList = mSuggestionRootView.getmOneLineWholeDatas();

				// One-line: at the last position the current word is returned unchanged; otherwise
				// the selection moves forward by one and the strip scrolls so the new cell fits.
				int selection = horizontalAdapter.getmSelectedPosition();
				if (selection == horizontalAdapter.getCount() - 1) {
					headCandidate = candidateViewList.get(selection).wnnWord;
				} else {
					headCandidate = candidateViewList.get(selection + 1).wnnWord;
					// selectionSum is the right edge of the current cell measured from the start
					// of the strip; widths 100, 200 and 300 with selection 1 give 300.
					int selectionSum = 0;
					for (int i = 0; i <= selection; i++) {
						selectionSum += candidateViewList.get(i).candidateWordViewWidth;
					}

					horizontalAdapter.setSelectionPosition(selection + 1);
					int scrollViewWidth = mViewWidth - KbdSizeAdjustUtils.getInstance().getCandidatesPadding() - mMiniCandWordWidth;
					// The distance from the scroll offset to that edge is split into whole visible
					// widths (scrollTo) and a remainder, and lastWidthNeed is the space left after
					// the remainder. For example, edge 1200, offset 0 and width 896 give scrollTo
					// 1, remainder 304 and lastWidthNeed 592.
					int scrollTo = (selectionSum - scrollView.getOffset()) / scrollViewWidth;

					boolean overThread = (selectionSum - scrollView.getOffset()) > scrollViewWidth;
					int scrollToSum = (selectionSum - scrollView.getOffset()) % scrollViewWidth;
					int lastWidthNeed = scrollToSum == 0 ? 0 : scrollViewWidth - scrollToSum;
					// Past the visible width, a next cell that fits the leftover space makes the
					// strip jump by whole widths (a 500 px cell against 592 scrolls to 896);
					// otherwise the next cell's right edge is aligned with the strip's right edge.
					// Within the width, the strip scrolls only when the next cell would overflow.
					if (overThread) {
						if (lastWidthNeed > candidateViewList.get(selection + 1).candidateWordViewWidth) {
							scrollView.scrollTo(scrollView.getOffset() + (scrollViewWidth * (scrollTo)));
						} else {
							scrollView.scrollTo(selectionSum + candidateViewList.get(selection + 1).candidateWordViewWidth
											- scrollViewWidth);
						}
					} else {
						if (lastWidthNeed < candidateViewList.get(selection + 1).candidateWordViewWidth) {
							scrollView.scrollTo(selectionSum + candidateViewList.get(selection + 1).candidateWordViewWidth
											- scrollViewWidth);
						}
					}
					horizontalAdapter.notifyDataSetChanged();

					scrollView.scrollTo(scrollView.getOffset());
				}
			}

		}
		return headCandidate;
	}

	/**
	 * Walks backwards from the last child of the second line and returns the visible non-empty
	 * child just before the one matching currentCandidate. It returns null while expanded, when
	 * the current word is first, or when its text is not found.
	 */
	public final WnnWord getPreHeadCandidate(String currentCandidate, boolean isSelected) {
		WnnWord headCandidate = null;
		if (!mIsFullView) {
			if (mCandidateCategory == CATEGORY_CANDIDATE_TWO_LINE_CANDIDATE && !Util.isLand(mWnn)) {
				if (null != mSuggestionRootView && !isCandidateFullView()) {
					SuggestionListAdapter listAdapter = mSuggestionRootView.getListAdapter();
					if (null != listAdapter && !isCandidateFullView()) {
						LinearLayout firstLayout = listAdapter.getFirstLineLayout();
						LinearLayout secondLayout = listAdapter.getSecondLineLayout();

						View selectedView = null;

						int AllLayout = 2;
						for (int layoutIndex = AllLayout - 1; layoutIndex >= 0; layoutIndex--) {
							LinearLayout currentLayout = firstLayout;
							if (layoutIndex != 0) {
								currentLayout = secondLayout;
							}

							int childCount = currentLayout.getChildCount();
							for (int j = childCount - 1; j >= 0; j--) {
								View child = currentLayout.getChildAt(j);
								if (child.getVisibility() == View.VISIBLE) {
									WnnWordData data = (WnnWordData) child.getTag();
									WnnWord candidate = data.wnnWord;
									if (selectedView != null && candidate != null
											&& !TextUtils.isEmpty(candidate.candidate)) {
										if (isSelected) {
											child.setPressed(true);
										}
										return candidate;
									}
									if (selectedView == null && candidate != null
											&& candidate.candidate.equals(currentCandidate)) {
										child.setPressed(false);
											selectedView = child;
									}
								}
							}
						}

					}
				}
			} else {
				HorizontalListView scrollView = mSuggestionRootView.getHorizontalScrollView();
				SuggestionHorizontalListAdapter horizontalAdapter = (SuggestionHorizontalListAdapter) scrollView
						.getAdapter();
				ArrayList<WnnWordData> candidateViewList = mSuggestionRootView.getmOneLineWholeDatas();

				int selectionSum = 0;
				int beforeSelectionSum = 0;
				int selection = horizontalAdapter.getmSelectedPosition();
				// One-line: moves the selection back by one when it is above 0 and inside the
				// list; at position 0 nothing changes and null is returned.
				if (selection > 0 && selection <= candidateViewList.size() - 1) {
					headCandidate = candidateViewList.get(selection - 1).wnnWord;

					horizontalAdapter.setSelectionPosition(selection - 1);

					// selectionSum is the right edge and beforeSelectionSum the left edge of the
					// newly selected cell; widths 100, 200 and 300 with selection 2 give 100 and
					// 300. If the offset lies inside that cell, the strip scrolls to the cell's
					// left edge, which is 100 here.
					if (selection == 1) {
						selectionSum = candidateViewList.get(0).candidateWordViewWidth;
					} else if (selection >= 2) {
						for (int i = 0; i < selection; i++) {
							if (i <= (selection - 2)) {
								beforeSelectionSum += candidateViewList.get(i).candidateWordViewWidth;
							}

							if (i <= (selection - 1)) {
								selectionSum += candidateViewList.get(i).candidateWordViewWidth;
							}
						}

					}
					if (beforeSelectionSum <= scrollView.getOffset() && selectionSum >= scrollView.getOffset()) {
						scrollView.scrollTo(selectionSum - candidateViewList.get(selection - 1).candidateWordViewWidth);
					}

					horizontalAdapter.notifyDataSetChanged();
					scrollView.scrollTo(scrollView.getOffset());
				}

			}

		}
		return headCandidate;
	}

	public void updateCandidateSize() {
		if (mSuggestionRootView != null) {
			mSuggestionRootView.updateCandidateSize();
		}
	}

	/**
	 * Pixel width of the candidate cell at index, or 0 when there is no such view or it is not
	 * visible.
	 */
	public int getCandidateWidth(int index) {
		View wnnWordView = mSuggestionRootView.getCandidateWordView(index);
		if (wnnWordView != null && wnnWordView.getVisibility() == View.VISIBLE) {
			return wnnWordView.getWidth();
		}
		return 0;
	}

	/**
	 * Clears the Twitter topic views and resets the ads container's tag to an empty string.
	 */
	public void onCloseKeyboard() {
		doTwitterTopicClean();
		if (mControlPanelRootView != null
				&& mControlPanelRootView.getAdsContainerView() != null) {
			mControlPanelRootView.getAdsContainerView().setTag("");
		}
	}

	/**
	 * Acts only when the Twitter topic switch is on.
	 */
	private void doTwitterTopicClean() {
		if (AdUtils.getTwitterTopicSwitch()) {
			TwitterTopicManager.getInstance(App.instance).destroySelf();
			if (mControlPanelRootView != null) {
				mControlPanelRootView.removeTwitterTopic();
			}
		}
	}

	public void selectCandidate(WnnWord word) {
		// Attribute order matters. FIRST_CLOUD_INPUT_ATTR is ignored. CLOUD_IME_GUIDE hides the cloud
		// icon and then commits normally. CLOUD_TWITTER_TOPIC and TOPIC_LINK return without
		// committing.
		if (word.attribute == WnnWordUtil.FIRST_CLOUD_INPUT_ATTR) {
			return;
		}
		// First-cloud words are counted whatever their attribute.
		if (word.isFirstCloud) {
			UserLog.addCount(1553);
		}
		if (word.attribute == WnnWordUtil.CLOUD_IME_GUIDE) {
			SimejiPreference.saveUnableDisplayCloudIcon(mWnn);
			if (null != mSuggestionRootView) {
				mSuggestionRootView.removeFirstCloudWnnWordView();
			}
		}else if (word.attribute == WnnWordUtil.CLOUD_TWITTER_TOPIC) {
			UserLog.addCount(1460);
			TwitterTopicProvider.getInstance().sendTwitter(word.stroke);
			return;
		}else if (word.attribute == WnnWordUtil.TOPIC_LINK) {
			//点击网络链接打开链接
			TopicLinkManager.getInstance().clickLink(word.stroke);
			return;
		} 
		// For the listed attributes, a positive cell value and a user who has not paid, the cloud
		// word guide dialog opens instead of a commit.
		if ((word.attribute == 7 ||  word.attribute == 18) && word.cell > 0 && (!UserInfoHelper.isPayed(mWnn))) {
			CloudWordGuideDialog.ShowDialogOnKeyboard(mWnn);
		} else {
			// Fixed-phrase words open their own view and are not committed through the event.
			if (word.attribute == WnnWordUtil.CLOUD_FIXED_PHRASE) {
				CloudFixedPhraseManager.getInstance().showView(mWnn.getApplicationContext(), mMainView, word.stroke, word.candidate);
			} else {
				SuggestionLogManager.getInstance(mWnn).updateFirstCloudDetailClickLog(word);
				// The shared event receives this word just before dispatch.
				SELECT_CANDIDATE_EVENT.word = word;
				mWnn.onEvent(SELECT_CANDIDATE_EVENT);

				{
					if (mWnn != null && (mWnn.isHiraganaMode() || mWnn.isInputingHiragana())) {
						UserLog.addCount(1342);
						if (word.mSubDictId > 0) {
							UserLog.addCount(1341);
						}
					}
					if (word.index < 12 && !word.isOnScreenPredict && !mWnn.isAlphabetMode() && !mWnn.isSymbolMode()) {
						UserLog.addCount(50);
					}
					// Online words are saved to the user dictionary only when mAutoDictionaryOn is
					// set.
					if (word.onlineime && mAutoDictionaryOn) {
						saveToUserDictionary(word);
					}
				}

				if (CloudTranslationManager.getInstance().enableCloudTranslation()) {
					Logging.D("cloudtranslate", word.stroke);

					// The translation query is rebuilt from the selected text only when the word
					// has a reading.
					if (word.stroke != null && word.stroke.length() > 0) {
						CloudTranslationText.getInstance().selectCandidate(word.candidate);
						String queryStr = CloudTranslationText.getInstance().getQueryString();
						CloudTranslationManager.getInstance().queryTranslate(queryStr);
					}
				}
				// May switch the strip to the keyword news category for the committed text.
				processHotNewsKeyView(word.candidate);
			}
		}
	}

	/**
	 * Reapplies the theme to whichever root views exist.
	 */
	public void refreshControlPanel() {
		if (mControlPanelRootView != null) {
			mControlPanelRootView.updateTheme();
		}

		if (mSuggestionRootView != null) {
			mSuggestionRootView.updateTheme();
		}
		
	}
	
	/**
	 * In portrait, a word that matches a hot news key switches the suggestion view to the keyword
	 * news category and reports the hit. Otherwise the candidate category is reset from
	 * preferences without a redraw.
	 */
	public void processHotNewsKeyView(String key) {
		if (HotNewsManager.getInstance().canShow() && HotNewsManager.getInstance().matchKey(key) && !Util.isLand(mWnn)) {

			mCandidateCategory = CATEGORY_CANDIDATE_KEYWORD_NEWS;
			decideViewShow(TYPE_SUGGESTION_VIEW);
			UserLog.addCount(1299);
			HotNewsData hotNewsData = HotNewsManager.getInstance().getCurrentData();
			if (hotNewsData != null) {
				if (hotNewsData.src == 0) {
					UserLog.addCount(1447);
				}
				HotNewsManager.getInstance().sendReport(
						"keyword_hit", hotNewsData.newsId,
						hotNewsData.title, key, null);
			}
		} else {
			updateCandCategoryPreference();
		}
	}


	public View getMainView() {
		return mMainView;
	}

	public SuggestionRootView getmSuggestionRootView() {
		return mSuggestionRootView;
	}

	
	public ControlPanelRootView getmControlPanelRootView() {
		return mControlPanelRootView;
	}
	
	public int getmViewType() {
		return mViewType;
	}

	public boolean isCandidateFullView() {
		return mIsFullView;
	}

	public boolean getControlPanelOn() {
		return mControlPanelOn;
	}

	/**
	 * Sends an ADD_WORD event carrying the word for the IME to handle.
	 */
	private final void saveToUserDictionary(WnnWord w) {
		OpenWnnEvent ev = new OpenWnnEvent(OpenWnnEvent.ADD_WORD, 0, w);
		mWnn.onEvent(ev);
	}

	/**
	 * Releases the copy-and-paste state and always returns false, so the back key is never
	 * consumed here.
	 */
	public boolean processBackKey() {
		CopyAndPasteManager.getInstance().release();
		return false;
	}
	
	/**
	 * True only while a plus provider displayer exists and reports that it is displaying.
	 */
	public boolean isSymbolInputMode() {
		IProviderDisplayer provider = PlusManager.getInstance().getProviderDisplayer();
		if (provider != null) {
			return provider.isDisplaying();
		}
		return false;
	}

}
