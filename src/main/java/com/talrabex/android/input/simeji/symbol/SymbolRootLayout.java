/*
 * Builds and keeps one symbol-picker view for a symbol type supplied by an ISymbolViewManager. The
 * view is a ViewPager of ISymbolPage pages with a footer holding a category strip, a back button
 * and a delete button. getSymbolView either refreshes the already inflated root or rebuilds the
 * adapter and footer, and both paths finish by choosing the start page and marking new categories.
 * The pager and category strip stay in step through two listeners that also record mSelectedItem,
 * and symbol taps go back to the manager and feed usage counters. For type 4 an ad view is loaded
 * and flipped in with a 3D rotation; dismissSymbolView tears everything down and unregisters the
 * theme listener.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.symbol.data.AsciiArtSymbolDataManager;
import com.talrabex.android.input.simeji.symbol.data.FixedPhraseSymbolDataManager;
import com.talrabex.android.input.simeji.symbol.widget.AnimationLayout;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.ad.anim.Rotate3dAnimation;
import jp.obdanor.simeji.ad.core.AdMainProvider;
import jp.obdanor.simeji.ad.core.IAdEvent;
import jp.obdanor.simeji.theme.IThemeListener;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.Util;
import jp.obdanor.simeji.widget.LinearScroller;
import jp.obdanor.simeji.widget.ParabolaScroller;

/**
 * Keeps its view references between calls so a repeated request for the same type can reuse the
 * inflated layout. Theme changes only set a flag here and are applied on the next getSymbolView.
 */
public class SymbolRootLayout implements IThemeListener
{
    public static final String TAG = "SymbolRootLayout";
    Context mContext;

    /**
     * -1 means no view is built for any type. Because dismissSymbolView sets it back to -1, the
     * next getSymbolView cannot match it and always takes the full rebuild path.
     */
    int mSymbolType = -1;

    private View mSymbolRootView;
    private List<ISymbolPage> mData;
    SymbolCategoryView mSymbolCategoryLayout;
    private ImageView mBackButton;
    private SymbolDeleteView mDeleteView;
    ViewPager mSymbolViewPager;
    private LinearLayout mSymbolFootLayout;
    private SymbolContentAdapter mSymbolAdapter;
    private int mAdIndex;
    private AdMainProvider mAdProvider;
    View mAdView;
    /**
     * Always the same object as mSymbolAdapter, assigned in getSymbolView. dismissSymbolView sets
     * it to null, and that null turns addFbAd, notifyHistoryChanged and clearAdSrc into no-ops.
     */
    SymbolManagerImpl.OnDataChangedListener mDataChangedListener;
    private AnimationLayout mAnimationLayout;
    
    /**
     * Written by both selection listeners and by resetPosition. The ad-loaded callback reads it to
     * decide whether to flip the ad now (page 0) or defer the flip.
     */
    volatile int mSelectedItem = 0;

    ISymbolViewManager mSymbolManager;
    
    /**
     * Set by onChangeTheme and cleared only when getSymbolView finds a category strip to update,
     * so a change made while no strip exists stays pending.
     */
    boolean themeChanged = false;

    public SymbolRootLayout(Context context, ISymbolViewManager manager)
    {
        this.mContext = context;
        this.mSymbolManager = manager;
    }
    
    /**
     * Clears the finished rotation from the ad view so the view keeps no attached animation after
     * the flip ends.
     */
    Animation.AnimationListener mAnimationListener = new Animation.AnimationListener()
    {

        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            if (mAdView != null)
            {
                mAdView.clearAnimation();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    };
    
    /**
     * True when an ad arrived while a page other than 0 was selected. onCategoryClicked for type 4
     * plays the deferred flip on returning to page 0, and startAdAnimation clears the flag.
     */
    boolean showAdAnim = false;
    
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageSelected(int position)
        {
            Logging.D(TAG, "mOnPageChangeListener " + position);
            if (mContext != null)
            {
                mSelectedItem = position;
                if (mSymbolCategoryLayout != null)
                {
                    mSymbolCategoryLayout.setCategorySelected(position);
                }
                if (mSymbolType == 4)
                {
                    // The counter id is offset by the page index. For example, page 2 adds to
                    // counter 681.
                    UserLog.addCount(679 + position);
                }
                onCategoryClicked(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

    };

    /**
     * A tap on the strip moves the pager without smooth scrolling. If the page actually changes,
     * the pager's onPageSelected then runs onCategoryClicked for that position.
     */
    private SymbolCategoryView.OnCategorySelectCallback mOnCategorySelectCallback = new SymbolCategoryView.OnCategorySelectCallback()
    {
        @Override
        public void onSelected(int position)
        {
            Logging.D(TAG, "OnCategorySelectCallback " + position);
            if (mContext != null)
            {
                mSelectedItem = position;
                if (mSymbolViewPager != null)
                {
                    mSymbolViewPager.setCurrentItem(position, false);
                }
            }
        }
    };

    /**
     * Handles a tap on any symbol cell. The tag must be a SymbolWord; other tags are ignored.
     * After the action, the usage counters are updated.
     */
    private View.OnClickListener mOnSymbolClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Object tag = v.getTag();
            if (tag instanceof SymbolWord)
            {
                SymbolWord word = (SymbolWord) tag;
                // Words with attribute 22 open a dialog instead of being passed to the manager.
                if (word.attribute == 22)
                {
                    HotInfoDialog dlg = new HotInfoDialog(mContext);
                    dlg.setCanceledOnTouchOutside(true);
                    dlg.setCancelable(true);

                    Window window = dlg.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // The dialog is attached to the keyboard view's window token as an attached
                    // dialog, so it can be shown over the keyboard without an activity window.
                    // FLAG_ALT_FOCUSABLE_IM keeps the focusable dialog from becoming an
                    // input-method target.
                    lp.token = OpenWnnSimeji.getInstance().getInputViewManager().getKeyboardView().getWindowToken();
                    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    window.setAttributes(lp);
                    window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    
                    dlg.show();
                }
                else
                {
                    mSymbolManager.onSymboItemClick(word, mSymbolType);
                }
                
                OpenWnnSimeji simeji = OpenWnnSimeji.getInstance();
                if (simeji != null)
                {
                    // Picks the counter family by whether the input method is in symbol mode. Both
                    // branches map the type and translate the pager index through
                    // getCorrectPosition, and they skip logging when either gives -1.
                    if (simeji.isSymbolMode())
                    {
                        int oldIndex = getOldMainIndex(mSymbolType);
                        if (oldIndex != -1)
                        {
                            int p = mSymbolManager.getCorrectPosition(mSymbolType, mSymbolViewPager.getCurrentItem());
                            if (p != -1)
                            {
                                UserLog.addNewSymbolCount(oldIndex, p);
                            }
                        }
                    }
                    else
                    {
                        int oldIndex = getOldMainIndex(mSymbolType);
                        if (oldIndex != -1)
                        {
                            int p = mSymbolManager.getCorrectPosition(mSymbolType, mSymbolViewPager.getCurrentItem());
                            if (p != -1)
                            {
                                UserLog.addKeyboardSymbolCount(oldIndex, p);
                            }
                        }
                    }
                    // Type 5 additionally counts by the corrected position, e.g. p = 3 adds to
                    // counter 794.
                    if (mSymbolType == 5)
                    {
                        int p = mSymbolManager.getCorrectPosition(mSymbolType, mSymbolViewPager.getCurrentItem());
                        if (p != -1)
                        {
                            UserLog.addCount(791 + p);
                        }
                    }
                }
            }
        }

        // Maps type 2 to 1, 1 to 0 and 3 to 2; any other type gives -1, which disables the two
        // mode counters above.
        private int getOldMainIndex(int symbolViewType)
        {
            switch (symbolViewType)
            {
            case 2:
                return 1;
            case 1:
                return 0;
            case 3:
                return 2;
            }
            return -1;
        }
    };

    /**
     * Returns the root view for the type, either reused or rebuilt. It is synchronized so two
     * callers cannot rebuild the adapter and footer at the same time.
     */
    public synchronized View getSymbolView(int type)
    {
        mAdIndex = -1;
        
        if (themeChanged)
        {
            // The pending theme flag is consumed only when a category strip exists to receive it.
            if (mSymbolCategoryLayout != null)
            {
                themeChanged = false;
                mSymbolCategoryLayout.updateTheme();
            }
        }
        
        
        // Reuse requires an inflated root and the same type as the last build; type 4 is excluded
        // and is always rebuilt. Reuse keeps the adapter and its pages, refreshes their contents
        // and history, and rebinds the footer. Like the full path, it creates a new AdMainProvider
        // and re-selects the start page.
        if (mSymbolRootView != null && mSymbolType == type && mSymbolType != 4)
        {
            // Reuse view
            mSymbolAdapter.notifyDataSetChanged();
            mDataChangedListener.onHistoryChanged();
            int[] titles = mSymbolManager.getSymbolTitles(type);
            initFooterLayout(mSymbolRootView, titles);
            resetPosition();
            resetFooterNewFlag();
            // Ads are only created on API level 9 and above.
            if (Build.VERSION.SDK_INT > 8)
            {
                mAdProvider = new AdMainProvider(mContext, 10097);
            }
            if (mSymbolType == 4)
            {
                addFbAd();
            }
            return mSymbolRootView;
        }
        // Full rebuild. The root layout is inflated only once while it is non-null, and the theme
        // listener is registered together with it. dismissSymbolView nulls the root and
        // unregisters, so a later build registers again.
        mSymbolType = type;
        if (mSymbolRootView == null)
        {
            mSymbolRootView = LayoutInflater.from(mContext).inflate(R.layout.symbol_root_view, null);
            ThemeManager.getInstance().register(this);
        }
        // Detaches the old adapter and releases the old pages before new pages are fetched, so the
        // pager never shows released pages.
        resetData();
        mAnimationLayout = (AnimationLayout)mSymbolRootView.findViewById(R.id.animation_layout);
        mData = mSymbolManager.getSymbolData(type);
        int[] titles = mSymbolManager.getSymbolTitles(type);
        mSymbolViewPager = (ViewPager) mSymbolRootView.findViewById(R.id.symbol_view_pager);
        SymbolContentAdapter a = new SymbolContentAdapter(mContext);
        a.setData(mData);
        a.setOnClickListener(mOnSymbolClickListener);
        a.setType(type);
        mSymbolAdapter = a;
        // The adapter also serves as the data-changed listener, which receives history refreshes
        // and the ad view.
        mDataChangedListener = a;
        mSymbolViewPager.setAdapter(a);
        mSymbolViewPager.setOnPageChangeListener(mOnPageChangeListener);

        initFooterLayout(mSymbolRootView, titles);
        
        if (Build.VERSION.SDK_INT > 8)
        {
            mAdProvider = new AdMainProvider(mContext, 10097);
        }
        
        if (mSymbolType == 4)
        {
            addFbAd();
        }
        
        // Must follow initFooterLayout, because resetPosition needs both the pager and the
        // category strip and does nothing if either is null.
        resetPosition();
        resetFooterNewFlag();
        return mSymbolRootView;
    }

    /**
     * Requests an ad only in portrait and only while a provider and an adapter listener exist.
     * When the provider reports a loaded object that is a View, the view is passed to the adapter
     * with index -1. It is then flipped at once if page 0 is selected, or marked for a deferred
     * flip otherwise.
     */
    public void addFbAd()
    {
        if (mAdProvider != null && !Util.isLand(App.instance) && mDataChangedListener != null)
        {
            mAdProvider.registLoadedEvent(new IAdEvent()
            {
                @Override
                public void event(Object adObj)
                {
                    if (adObj instanceof View)
                    {
                        mAdView = (View) adObj;
                        if (mAdView != null && mDataChangedListener != null)
                        {
                            mDataChangedListener.onAdViewChanged(mAdView, -1);
                            if (mSelectedItem == 0)
                            {
                                startAdAnimation(mAdView);
                            }
                            else
                            {
                                showAdAnim = true;
                            }
                        }
                    }
                }
            });
            mAdProvider.loadAds();
        }
    }

    /**
     * Plays the ad flip 200 ms later on a Handler bound to the calling thread's Looper, so the
     * caller must be on a thread with a Looper. The view rotates from -180 to -360 degrees around
     * its centre over 600 ms. For a 300 by 100 view, the pivot is (150, 50) and the depth is 150.
     */
    final void startAdAnimation(final View v)
    {
        showAdAnim = false;
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (v != null)
                {
                    Rotate3dAnimation r = new Rotate3dAnimation(-180, -360, v.getMeasuredWidth() / 2,
                            v.getMeasuredHeight() / 2, v.getMeasuredWidth()
                            / 2, false);
                    r.setDuration(600);
                    r.setAnimationListener(mAnimationListener);

                    v.startAnimation(r);
                }
            }
        }, 200);
    }

    /**
     * Detaches the adapter from the pager before releasing each page, then drops the list so a
     * later rebuild starts empty.
     */
    private void resetData()
    {
        if (mSymbolViewPager != null)
        {
            mSymbolViewPager.setAdapter(null);
        }
        if (mData != null)
        {
            for (ISymbolPage ent : mData)
            {
                ent.release();
            }
            mData = null;
        }
    }

    /**
     * Chooses and applies the start page. A per-type entry counter is stored until it reaches 2:
     * stored 0 gives count 1 (saved), stored 1 gives 2 (saved), and stored 2 gives 3 (not saved).
     * From the third entry on, count is therefore always 3.
     */
    private void resetPosition()
    {
        if (mSymbolViewPager != null && mSymbolCategoryLayout != null)
        {
            int index = 0;
            final int count = SimejiPreference.getInt(mContext, "key_enter_convenient_page" + mSymbolType, 0) + 1;
            if (count < 3)
            {
                SimejiPreference.saveInt(mContext, "key_enter_convenient_page" + mSymbolType, count);
            }
            // Needs at least one page in mData. If the first page has fewer than 7 items, the view
            // starts on page 1 instead of page 0.
            boolean noRecent = mData.get(0).getContentLength() < 7;
            if (noRecent)
            {
                index = 1;
            }
            
            // From the third entry on, types 1, 2, 4 and 5 jump once to the last page when the
            // user has no saved data of that kind. The "already" flag is saved, so this jump
            // happens a single time per type.
            if (count >= 3)
            {
                switch (mSymbolType)
                {
                case 1:
                    if (!SimejiPreference.getBoolean(mContext, "key_enter_convenient_page_already" + mSymbolType, false)
                            && !KaomojiLikeDicDataManager.getInstance().hasData(mContext))
                    {
                        SimejiPreference.saveBoolean(mContext, "key_enter_convenient_page_already" + mSymbolType, true);
                        index = mSymbolViewPager.getAdapter().getCount() - 1;
                    }
                    break;
                case 2:
                    if (!SimejiPreference.getBoolean(mContext, "key_enter_convenient_page_already" + mSymbolType, false)
                            && !EmojiLikeDicDataManager.getInstance().hasData(mContext))
                    {
                        SimejiPreference.saveBoolean(mContext, "key_enter_convenient_page_already" + mSymbolType, true);
                        index = mSymbolViewPager.getAdapter().getCount() - 1;
                    }
                    break;
                case 4:
                    if (!SimejiPreference.getBoolean(mContext, "key_enter_convenient_page_already" + mSymbolType, false)
                            && !AsciiArtSymbolDataManager.hasUserData(mContext))
                    {
                        SimejiPreference.saveBoolean(mContext, "key_enter_convenient_page_already" + mSymbolType, true);
                        index = mSymbolViewPager.getAdapter().getCount() - 1;
                    }
                    break;
                case 5:
                    if (!SimejiPreference.getBoolean(mContext, "key_enter_convenient_page_already" + mSymbolType, false)
                            && !FixedPhraseSymbolDataManager.hasUserData(mContext))
                    {
                        SimejiPreference.saveBoolean(mContext, "key_enter_convenient_page_already" + mSymbolType, true);
                        index = mSymbolViewPager.getAdapter().getCount() - 1;
                    }
                    break;
                }
            }
            mSelectedItem = index;
            mSymbolViewPager.setCurrentItem(index, false);
            mSymbolCategoryLayout.setCategorySelected(index);
            
            // When the last page is chosen, the strip is scrolled to x = 10000. The call is posted
            // so that it runs after the strip has been laid out.
            if (index == mSymbolViewPager.getAdapter().getCount() - 1)
            {
                mSymbolCategoryLayout.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mSymbolCategoryLayout != null)
                        {
                            mSymbolCategoryLayout.scrollTo(10000, 0);
                            mSymbolCategoryLayout.postInvalidate();
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the markers for categories the user has not opened yet. The tip at category 2 stays
     * until onCategoryClicked clears the matching preference.
     */
    private void resetFooterNewFlag()
    {
        switch (mSymbolType)
        {
        case 3:
            if (SimejiPreference.getBooleanPreference(mContext, "key_symbol_kaomoji_new_flag", true))
            {
                mSymbolCategoryLayout.showNewTipAtPosition(true, 2);
            }
            break;
        case 5:
            if (FixedPhraseSymbolDataManager.isDictionaryEnable()
                    && SimejiPreference.getBooleanPreference(mContext, "key_fixed_phrase_dictionary_flag", false))
            {
                mSymbolCategoryLayout.showNewTipAtPosition(true, 2);
            }
            // A one-shot preference, cleared right away. After 30 ms the strip scrolls to the
            // third-last category; for example, with 10 categories it scrolls to 7. Red points are
            // shown on categories 6 to 8, and selecting any of those pages clears all three.
            if (SimejiPreference.getBooleanPreference(mContext, "key_more_fixed_phrase", false))
            {
                SimejiPreference.save(mContext, "key_more_fixed_phrase", false);
                mSymbolCategoryLayout.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        if (mSymbolCategoryLayout != null)
                        {
                            mSymbolCategoryLayout.scrollToCategory(mSymbolCategoryLayout.getCategoryCount() - 3);
                        }
                    }
                    
                }, 30);
                
                
                mSymbolCategoryLayout.showRedPointAtPosition(true, 6);
                mSymbolCategoryLayout.showRedPointAtPosition(true, 7);
                mSymbolCategoryLayout.showRedPointAtPosition(true, 8);
            }
            break;
        }
    }

    /**
     * Called from onPageSelected with the new pager index, and it indexes mData directly. Types 1
     * and 2 reset a ranking page when it is shown. Types 3 and 5 clear their new-tip preference
     * and marker on page 2. Type 4 plays a deferred ad flip on page 0.
     */
    final void onCategoryClicked(int position)
    {
        switch (mSymbolType)
        {
        case 1:
            ISymbolPage page = mData.get(position);
            if (page instanceof KaomojiRankingPage)
            {
                ((KaomojiRankingPage) page).reset();
            }

            break;
        case 2:
            ISymbolPage page1 = mData.get(position);
            if (page1 instanceof EmojiRankingPage)
            {
                ((EmojiRankingPage) page1).reset();
            }

            break;
        case 3:
            if (position == 2)
            {
                if (SimejiPreference.getBooleanPreference(mContext, "key_symbol_kaomoji_new_flag", true))
                {
                    SimejiPreference.save(mContext, "key_symbol_kaomoji_new_flag", false);
                    if (mSymbolCategoryLayout != null)
                    {
                        mSymbolCategoryLayout.showNewTipAtPosition(false, 2);
                    }
                }
            }
            break;
        case 4:
            if (position == 0)
            {
                if (showAdAnim)
                {
                    startAdAnimation(mAdView);
                }
            }
            break;
        case 5:
            if (position == 2)
            {
                if (FixedPhraseSymbolDataManager.isDictionaryEnable()
                        && SimejiPreference.getBooleanPreference(mContext, "key_fixed_phrase_dictionary_flag", false))
                {
                    SimejiPreference.save(mContext, "key_fixed_phrase_dictionary_flag", false);
                    if (mSymbolCategoryLayout != null)
                    {
                        mSymbolCategoryLayout.showNewTipAtPosition(false, 2);
                    }
                }
            }
            else if (position == 6 || position == 7 || position == 8)
            {
                if (mSymbolCategoryLayout != null)
                {
                    mSymbolCategoryLayout.showRedPointAtPosition(false, 6);
                    mSymbolCategoryLayout.showRedPointAtPosition(false, 7);
                    mSymbolCategoryLayout.showRedPointAtPosition(false, 8);
                }
            }
        }
    }

    /**
     * Looks up every footer view again from the given root and applies the current theme. The
     * delete key is hidden for type 4. On other types, each repeat of the delete key calls the
     * manager's onDeleteClick. The category strip gets its type through init before its titles and
     * selection callback are set.
     */
    private void initFooterLayout(View rootView, int[] titles)
    {
        mSymbolFootLayout = (LinearLayout) rootView.findViewById(R.id.symbol_foot_layout);
        mSymbolFootLayout.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(mContext));

        mDeleteView = (SymbolDeleteView) rootView.findViewById(R.id.symbol_foot_del);
        if (mSymbolType == 4)
        {
            mDeleteView.setVisibility(View.GONE);
        }
        else
        {
            mDeleteView.setVisibility(View.VISIBLE);
            mDeleteView.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme()
                    .getSymbolCategoryFunctionItemDelBackground(mContext));
            mDeleteView.setColorFilter(ThemeManager.getInstance().getCurTheme().getSymbolCategoryFunctionItemDelColor(mContext),
                    PorterDuff.Mode.SRC_ATOP);
            mDeleteView.setOnRepeatCallback(new SymbolDeleteView.OnRepeatCallback()
            {

                @Override
                public boolean onRepeat()
                {
                    mSymbolManager.onDeleteClick();
                    return true;
                }
            });
        }

        mBackButton = (ImageView) rootView.findViewById(R.id.symbol_foot_back);
        mBackButton.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getSymbolCategoryFunctionItemBackBackground(mContext));
        mBackButton.setColorFilter(ThemeManager.getInstance().getCurTheme().getSymbolCategoryFunctionItemBackColor(mContext),
                PorterDuff.Mode.SRC_ATOP);
        mBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSymbolManager.onBackClick();
            }
        });
        mSymbolCategoryLayout = (SymbolCategoryView) rootView.findViewById(R.id.symbol_category_layout);
        mSymbolCategoryLayout.init(mSymbolType);
        mSymbolCategoryLayout.setCategory(titles);
        mSymbolCategoryLayout.setCategorySelectCallback(mOnCategorySelectCallback);
    }

    /**
     * Stops any running flip but keeps the ad view reference.
     */
    public void removeAdResource()
    {
        if (mAdView != null)
        {
            mAdView.clearAnimation();
        }
    }

    /**
     * Setting the type to -1 and the root to null forces the next getSymbolView to inflate and
     * rebuild. The pager is detached and nulled before resetData, so resetData here only releases
     * the pages. Ads are released and the theme listener is unregistered, which balances the
     * register call done at inflation.
     */
    public void dismissSymbolView()
    {
        mSymbolType = -1;
        mSymbolRootView = null;
        if (mSymbolCategoryLayout != null)
        {
            mSymbolCategoryLayout.release();
            mSymbolCategoryLayout = null;
        }
        if (mBackButton != null)
        {
            mBackButton = null;
        }

        if (mDeleteView != null)
        {
            mDeleteView = null;
        }
        if (mSymbolViewPager != null)
        {
            mSymbolViewPager.setAdapter(null);
            mSymbolViewPager = null;
        }
        mSymbolFootLayout = null;

        resetData();
        mDataChangedListener = null;

        if (mAdProvider != null)
        {
            mAdProvider.releaseAds();
        }
        ThemeManager.getInstance().unregister(this);
    }

    public void notifyHistoryChanged()
    {
        notifyHistoryChanged(false);
    }

    /**
     * Refreshes history only when the current page is not 0, unless noCheck is true. The pager is
     * non-null whenever the listener is, because both are set in getSymbolView and cleared in
     * dismissSymbolView.
     */
    public void notifyHistoryChanged(boolean noCheck)
    {
        if (mDataChangedListener != null)
        {
            if (noCheck || mSymbolViewPager.getCurrentItem() != 0)
            {
                mDataChangedListener.onHistoryChanged();
            }
        }
    }

    /**
     * Re-applies theme colours to views that still exist. Setting the same adapter again makes the
     * pager recreate its page views, so they pick up the new theme.
     */
    public void updateTheme()
    {
        if (mSymbolFootLayout != null)
        {
            mSymbolFootLayout.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(mContext));
        }
        if (mSymbolViewPager != null)
        {
            PagerAdapter adapter = mSymbolViewPager.getAdapter();
            mSymbolViewPager.setAdapter(null);
            mSymbolViewPager.setAdapter(adapter);
        }

        if (mSymbolCategoryLayout != null)
        {
            mSymbolCategoryLayout.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getSymbolCategoryBackground(mContext));
        }
        if (mBackButton != null)
        {
            mBackButton.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getSymbolCategoryFunctionItemBackBackground(mContext));
            mBackButton.setColorFilter(ThemeManager.getInstance().getCurTheme().getSymbolCategoryFunctionItemBackColor(mContext),
                    PorterDuff.Mode.SRC_ATOP);
        }

        if (mDeleteView != null)
        {
            mDeleteView.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getSymbolCategoryFunctionItemDelBackground(mContext));
            mDeleteView.setColorFilter(ThemeManager.getInstance().getCurTheme().getSymbolCategoryFunctionItemDelColor(mContext),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Asks the adapter to clear its data, but only once an ad view has been delivered.
     */
    public void clearAdSrc()
    {
        if (mAdView != null && mDataChangedListener != null)
        {
            mDataChangedListener.clearData();
        }
    }

    /**
     * Fetches fresh pages and titles from the manager for the current type and jumps to the given
     * page. The old page list is not released here. If the position changes, onPageSelected runs
     * for it as well.
     */
    public void notifyDataChangedAndJumpToPage(int position)
    {
        if (mSymbolAdapter != null && mSymbolViewPager != null && mSymbolCategoryLayout != null)
        {
            mData = mSymbolManager.getSymbolData(mSymbolType);
            mSymbolAdapter.setData(mData);
            mSymbolCategoryLayout.setCategory(mSymbolManager.getSymbolTitles(mSymbolType));
            mSymbolViewPager.setCurrentItem(position, false);
            mSymbolCategoryLayout.setCategorySelected(position);
        }
    }
    
    /**
     * Flies a heart from the tapped view to the category tab at the given position, then plays
     * showPlusOneAnimation for that tab. The path is a 500 ms parabola from the view's left edge
     * at its vertical centre to the tab's centre. For a view at left 100, centreY 800 and a tab
     * centre of (500, 50), the offsets are dx 400 and dy -750. The heart starts 10 dp above the
     * path's start point.
     */
    public void showLikeSymbolAnimation(View v, final int position)
    {
        if (v == null || mSymbolCategoryLayout == null || mAnimationLayout == null)
        {
            return;
        }
        
        View target = mSymbolCategoryLayout.getCategoryViewAtPosition(position);
        
        if (target == null)
        {
            return;
        }
        
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        
        Rect rect2 = new Rect();
        target.getGlobalVisibleRect(rect2);
        
        ImageView like = new ImageView(mContext);
        like.setImageResource(R.drawable.settings_ranking_heart_on);
        
        
        
        ParabolaScroller scroller = new ParabolaScroller(mContext);
        scroller.setAnimationListener(new Animation.AnimationListener()
        {
            
            @Override
            public void onAnimationStart(Animation animation)
            {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation)
            {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
                showPlusOneAnimation(position);
            }
        });
        // The deltas are measured from rect.left rather than the view's centre, so the heart
        // starts at the view's left edge.
        scroller.startScroll(rect.left, rect.centerY(), rect2.centerX() - rect.left, rect2.centerY() - rect.centerY(), 500);
        mAnimationLayout.showAnimation(like, scroller, rect.left, rect.centerY() - DensityUtil.dp2px(mContext, 10));
    }
    
    /**
     * Raises a "+1" label 40 dp over 300 ms from the tab's centre. The label is placed half its
     * text width to the left and half its text size above the centre, so it starts centred on the
     * tab.
     */
    final void showPlusOneAnimation(int position)
    {
        
        if (mSymbolCategoryLayout == null || mAnimationLayout == null)
        {
            return;
        }
        
        View target = mSymbolCategoryLayout.getCategoryViewAtPosition(position);
        
        if (target == null)
        {
            return;
        }
        
        Rect rect2 = new Rect();
        target.getGlobalVisibleRect(rect2);
        
        TextView plus = new TextView(mContext);
        plus.setTextColor(ThemeManager.getInstance().getCurTheme().getSymbolContentTextColor(mContext));
        String sString = "+1";
        plus.setText(sString);
        
        LinearScroller scroller2 = new LinearScroller(mContext);
        float sWidth = plus.getPaint().measureText(sString);
        scroller2.startScroll(rect2.centerX(), rect2.centerY(), 0, -DensityUtil.dp2px(mContext, 40), 300);
        mAnimationLayout.showAnimation(plus, scroller2, (int)(rect2.centerX() - sWidth / 2f), (int)(rect2.centerY() - plus.getPaint().getTextSize() / 2f));
    }

    /**
     * Only moves the category strip's selection; the pager page and mSelectedItem stay as they
     * are.
     */
    public void jumpToPage(int selectedItem)
    {
        if (mSymbolCategoryLayout != null)
        {
            mSymbolCategoryLayout.setCategorySelected(selectedItem);
        }
    }

    /**
     * Only records that the theme changed. The category strip picks up the change on the next
     * getSymbolView.
     */
    @Override
    public void onChangeTheme()
    {
        themeChanged = true;
    }
}
