/*
 * Decides whether and when the keyboard's ad, news or idea view appears, and records keyboard
 * timing statistics. Stored preferences give the scene type, the display maximum per cycle and the
 * display delay; max, cur and scenetype are cached in fields with -1 meaning not yet loaded, and
 * resetData clears them. showAds picks a branch by scene, asks canShowAds, and hands the view to
 * delayDisplayAds, whose Handler message later routes the view by tag to the news display,
 * showPopin or displayAds. Each display path sets the shared counter back to 1 and persists it,
 * and setKeyPressed cancels any pending display.
 */
package jp.obdanor.simeji.ad;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.framework.memory.IMemoryManager;
import com.talrabex.android.input.simeji.framework.memory.MemoryManager;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.ad.news.HotNewsFacade;
import jp.obdanor.simeji.ad.popin.PopinFacade;
import jp.obdanor.simeji.theme.ThemeManager;

/**
 * Used as a process-wide singleton that is also a memory callback, so it can drop its cached image
 * under memory pressure.
 */
public class SceneFacade implements IMemoryManager {

    public static final String TAG = "SceneFacade";
    public enum SCENE {
        NONE, SNS_SEND, OTHRE
    }
    private static final int MSG_SHOW_ADS = 1;
    /**
     * Default multiplier applied to the display maximum inside the window after a control-panel
     * click.
     */
    public static final int MULTIPLY_TIMES = 20;
    /**
     * Default length in hours of that window.
     */
    public static final int INTERVAL_TIME_HOURS = 24;//NOTE 小时计数
    private static SceneFacade instance;
    private SCENE mScne;
    private boolean isOpenKeyboard1st = false;
    private boolean firstInputStatus = false;
    private long firstInputTime = 0;
    /**
     * Display maximum per cycle; -1 until canShowAds loads it, 0 blocks display, 1 allows it on
     * every check.
     */
    private int max = -1;
    /**
     * Display counter shared by canShowAds and the display paths, which reset it to 1; -1 until
     * loaded from preferences.
     */
    int cur = -1;
    /**
     * Cached scene type; -1 until getScene reads it.
     */
    private int scenetype = -1;
    //键盘输入了文字，mKeyPressed=true
    private boolean mKeyPressed = false;
    //刚打开键盘输入屏幕的时候为true
    private boolean mFirstStartInput = false;
    //是否隐藏键盘
    private boolean mHideKeyboard = false;
    //是否能播放idea的动画
    private boolean mCanShowPopinAni = true;
    //缓存idea的图片res
    private Drawable mPopinDrawable = null;

    /**
     * Start of the current keyboard session for statisticKeyboardShowTime; the two flags below
     * alternate so each start is measured once.
     */
    private long mKBStartTime = 0L;
    private boolean mAllowSetStartTime = true;
    private boolean mAllowStatistic = true;

    //延时显示广告、热点新闻或idea
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message object carries the target view and its tag decides the route: "hotNews"
            // shows news at once, "popin" goes to showPopin, anything else to displayAds. Because
            // delayDisplayAds removes earlier messages before posting, at most one display is
            // pending.
            switch (msg.what) {
                case MSG_SHOW_ADS:
                    if (msg.obj != null && msg.obj instanceof View) {
                        View view = (View) msg.obj;
                        if (view.getTag() != null && "hotNews".equals((String) view.getTag())) {
                            view.setVisibility(View.VISIBLE);
                            HotNewsFacade.showView(view);
                            // A shown news view counts as a display: the counter restarts at 1 and
                            // key_ad_has_show is set, as in displayAds.
                            cur = 1;
                            SimejiPreference.save(view.getContext(), "key_server_mcad_curtime", 1);
                            SimejiPreference.save(view.getContext(), "key_ad_has_show", true);
                        } else if (view.getTag() != null && "popin".equals((String) view.getTag())) {
                            showPopin(view);
                        } else {
                            displayAds(view);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private SceneFacade(){
        // Registers for memory-trim callbacks so trimMemory can release the cached idea drawable.
        MemoryManager.getInstance().registerCallback(6, this);
    }
    @Override
    public void trimMemory(int level){
        // Only the cached drawable is released; showPopin reloads it on the next display without
        // animation.
        mPopinDrawable = null;
    }
    public static SceneFacade getInstance(){
        // Created on first call; every later call returns the same instance.
        if(instance == null){
            instance = new SceneFacade();
        }
        return instance;
    }

    /**
     * isOpenKeyboard1st lets the SNS_SEND branch of showAds display once, and firstInputTime is
     * the start point for sendSpendTime.
     */
    public void setFirstOpenKeyboard(){
        isOpenKeyboard1st = true;
        firstInputStatus = true;
        firstInputTime = System.currentTimeMillis();
    }

    public void sendSpendTime(){
        // The flag is cleared first so only the first call after setFirstOpenKeyboard logs.
        // Example with integer division: 450 ms gives 806 + 2 = 808, 1600 ms gives 811 + 1 = 812,
        // 4200 ms gives 815 + 1 = 816.
        if(firstInputStatus){
            firstInputStatus = false;
            long duration = System.currentTimeMillis() - firstInputTime;
            Logging.D("UserLog", "sendSpendTime :" + duration);
            // A zero or negative duration logs nothing.
            if(duration > 0){
                if(duration < 1000){
                    UserLog.addCount(806 + (int) (duration / 200));// 806 ~ 810
                }else if(duration < 3000){
                    UserLog.addCount(811 + (int) ((duration - 1000) / 500));//811 ~ 814
                }else if(duration < 5000){
                    UserLog.addCount(815 + (int) ((duration - 3000) / 1000));//815 ~ 816
                }else{
                    UserLog.addCount(817);
                }
            }
        }
    }

    public void setKeyPressed(boolean pressed){
        // A key press also cancels a pending delayed display, so a view queued by delayDisplayAds
        // does not appear while the user types.
        mKeyPressed = pressed;
        mHandler.removeMessages(MSG_SHOW_ADS);
    }

    public void setHideKeyboard(boolean hide){
        mHideKeyboard = hide;
    }

    public void resetStartInputViewData() {
        // mFirstStartInput becomes true only when input starts after the keyboard was hidden;
        // showAds then keeps the SNS_SEND view invisible.
        mKeyPressed = false;
        if(mHideKeyboard) {//从关闭了键盘才启动
            mHideKeyboard = false;
            mFirstStartInput = true;
        } else {
            mFirstStartInput = false;
        }
    }

    /**
     * Returns true only when max is 1, or when the counter has reached max while key_ad_has_show
     * is false. Otherwise a call below max advances the counter and persists it, and a call at max
     * with has_show true restarts at 1 and sets key_ad_download_again. Example: max 3, stored cur
     * 1: calls give 2, 3, then reset to 1, all returning false.
     */
    public boolean canShowAds(Context context) {
        Logging.D(TAG,String.valueOf(cur));
        if (max == -1) {
            max =  SimejiPreference.getIntPreference(context, "key_server_mcad_time", 0);
            int clickTimeHour = SimejiPreference.getIntPreference(context, "key_ad_controlpannel_clicked_time_hour", 0);
            if (clickTimeHour != 0) {
                // Hours since the epoch, truncated to int, compared with the stored click hour.
                int hour = (int) (System.currentTimeMillis() / (1000 * 60 * 60));//当前时间所对应的小时数目
                int intervalHour = SimejiPreference.getIntPreference(context, "key_server_mcad_interval_hour", INTERVAL_TIME_HOURS);
                float multiplyTimes = SimejiPreference.getFloatPreference(context, "key_server_mcad_multiply_times", (float)MULTIPLY_TIMES);
                // Example: click at hour 1000, interval 24: at hour 1024 the click hour is cleared
                // and max stays as stored; at hour 1010 a stored max of 2 with multiplier 20
                // becomes 40, the compound assignment truncating the float product to int.
                if (hour - clickTimeHour >= intervalHour) {
                    //NOTE 超过间隔小时数后清零广告控制板点击时间
                    SimejiPreference.save(context, "key_ad_controlpannel_clicked_time_hour", 0);
                } else {
                    //NOTE 间隔时间内最大次数乘以倍数
                    max *= multiplyTimes;
                }
            }
        }
        if (max == 0) {
            return false;
        } else if (max == 1) {
            return true;
        } else {
            // Defaults to 1 when nothing is stored, the same value each display path writes.
            if (cur == -1) {
                cur = SimejiPreference.getIntPreference(context, "key_server_mcad_curtime", 1);
            }
            if (cur < max) {
                cur++;
                SimejiPreference.save(context, "key_server_mcad_curtime", cur);
            } else {
                boolean hasshow = SimejiPreference.load(context, "key_ad_has_show", true);
                if (!hasshow) {
                    return true;
                } else {
                    /*
                     * define when hasn't show the ads: 1.the first time: check
                     * hasshow, if it's false, then make it true. 2.everytime
                     * when hasn't show: if one just finish downloading from the
                     * server, then make it true again.
                     */
                    cur = 1;
                    SimejiPreference.save(context, "key_server_mcad_curtime", 1);
                    SimejiPreference.save(context, "key_ad_download_again", true);
                }
            }
        }
        return false;
    }
    public void resetData() {
        // Clears the cached scene, maximum and counter so the next checks reread preferences, and
        // withdraws the first-open flag.
        scenetype = -1;
        isOpenKeyboard1st = false;
        max = -1;
        cur = -1;
    }
    //NOTE 在广告控制板点击时重置次数，避免从广告控制板回来时重复判断24小时
    public void resetMaxData() {
    	// Only max is cleared, so the next canShowAds reloads it and re-evaluates the click window
    	// while the counter keeps its value.
    	max = -1;
    }
    
    public SCENE getScene(Context context) {
        // The type is read once and cached; any value outside 0 to 2 maps to NONE.
        if (scenetype == -1) {
            int scene = SimejiPreference.getIntPreference(context, "key_server_mcad_type", 0);
            scenetype = scene;
        }
        SCENE tmpScne;
        Logging.D(TAG,"scene:" + scenetype);
        switch (scenetype) {
            case 0:
                tmpScne = SCENE.NONE;
                break;
            case 1:
                tmpScne = SCENE.SNS_SEND;
                break;
            case 2:
                tmpScne = SCENE.OTHRE;
                break;
            default:
                tmpScne = SCENE.NONE;
                break;
        }
        return tmpScne;
    }

    /**
     * SNS_SEND displays at most once per setFirstOpenKeyboard, and only when input did not start
     * from a hidden keyboard and canShowAds agrees; OTHRE displays when canShowAds agrees or the
     * view has the topic tag; scene NONE or no internet access hides a visible view.
     */
    public void showAds(View view) {
        if (view == null) {
            return;
        }
        UserLog.addCount(935);
        SCENE scene = getScene(view.getContext());
        if (scene != SCENE.NONE && BaiduSimeji.enableInternetAccess(view.getContext())) {
            if (scene == SCENE.SNS_SEND) {
                if (isOpenKeyboard1st) {
                    // The flag is consumed before the check, so later calls in the same session
                    // take the hide branch below.
                    isOpenKeyboard1st = false;
                    if(!mFirstStartInput && canShowAds(view.getContext())) {
                        delayDisplayAds(view);
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                } else {
                    view.clearAnimation();
                    view.setVisibility(View.INVISIBLE);
                }
            } else if (scene == SCENE.OTHRE) {
                // canShowAds runs first on every OTHRE call, so the counter advances even when the
                // tagged view would be shown anyway.
                if (!canShowAds(view.getContext()) && !isTwitterTopic(view)) {
                    view.clearAnimation();
                    view.setVisibility(View.INVISIBLE);
                } else {
                    delayDisplayAds(view);
                }
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            if (isOpenKeyboard1st) {
                // The first-open flag is consumed here too, so a later call in this session is not
                // treated as a first open.
                isOpenKeyboard1st = false;
            }
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Runs from the delayed message; skips when there is no input method instance or it is in
     * symbol mode, leaving the view invisible as delayDisplayAds left it. A display fades the view
     * in, logs by scene type and restarts the counter at 1 with has_show and download_again set.
     */
    final void displayAds(final View view) {
        OpenWnnSimeji main = OpenWnnSimeji.getInstance();
        if(main == null || main.isSymbolMode()){
            return;
        }
        view.setVisibility(View.VISIBLE);
        Animation ani = AnimationUtils.loadAnimation(view.getContext(),
                R.anim.ad_fade_right_in);
        view.startAnimation(ani);
        if(scenetype == 1){
            UserLog.addCount(724);
        }else if(scenetype == 2){
            UserLog.addCount(727);
        }
        cur = 1;
        SimejiPreference.save(view.getContext(), "key_ad_has_show", true);
        SimejiPreference.save(view.getContext(), "key_ad_download_again", true);
        SimejiPreference.save(view.getContext(), "key_server_mcad_curtime", 1);
        UserLog.addCount(view.getContext(), 777);
    }

    private void delayDisplayAds(View view) {
        // The view stays hidden during the delay, 2000 ms unless a stored preference sets another;
        // removing earlier messages first keeps only the latest view queued.
        view.setVisibility(View.INVISIBLE);
        int delayTime = SimejiPreference.getIntPreference(view.getContext(),
                "key_server_mcad_delay_dispaly_milliseconds", 2000);
        mHandler.removeMessages(MSG_SHOW_ADS);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SHOW_ADS, view), delayTime);
    }

    /**
     * Shows the idea view only when PopinFacade reports a successful load; otherwise removes it
     * from layout with GONE.
     */
    final void showPopin(View view){
        if(PopinFacade.getInstance().loadSuccess()){
            Logging.D(TAG,"showPopin");
            view.setVisibility(View.VISIBLE);
            ImageView popin_icon = (ImageView) view.findViewById(R.id.light_image);
            if(mCanShowPopinAni) {
	            // The resource must be an animation list for the cast below to hold; it plays
	            // once, tinted with the theme's candidate text color.
	            popin_icon.setImageResource(R.anim.popin_icon_animation);
	            popin_icon.setColorFilter(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(view.getContext()), PorterDuff.Mode.SRC_ATOP);
	            AnimationDrawable drawable = (AnimationDrawable) popin_icon.getDrawable();
	            drawable.setOneShot(true);
	            drawable.start();
	            //一次键盘生命周期，只播放一次idea动画
	            mCanShowPopinAni = false;
            } else {
            	//cache
            	if(mPopinDrawable == null) {
            		// The static icon is loaded once and reused until trimMemory clears it.
            		mPopinDrawable = view.getContext().getResources().getDrawable(R.drawable.popin_icon_light);
            	}
            	popin_icon.setImageDrawable(mPopinDrawable);
            	popin_icon.setColorFilter(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(view.getContext()), PorterDuff.Mode.SRC_ATOP);
            }
            popin_icon.setVisibility(View.VISIBLE);
            // As on the other display paths, showing the idea resets the counter to 1.
            cur = 1;
            SimejiPreference.save(view.getContext(), "key_server_mcad_curtime", 1);
            UserLog.addCount(939);
        }else {
            view.setVisibility(View.GONE);
        }
    }

    private boolean isTwitterTopic(View view) {
        // Compares the tag's string form, so any tag object whose toString matches counts.
        return view != null && view.getTag() != null && "twitter_topic_recommand".equals(view.getTag().toString());
    }

    public boolean isHideKeyboard() {
        return mHideKeyboard;
    }

    public void setKBStartTime() {
        // Only the first call after a measurement records the start, so repeated calls keep the
        // earliest time.
        if(mAllowSetStartTime) {
            mKBStartTime = System.currentTimeMillis();
            mAllowSetStartTime = false;
            mAllowStatistic = true;
        }
    }

    public void statisticKeyboardShowTime() {
        // Measures once per start, then re-enables setKBStartTime. Example: a span of 7500 ms
        // falls in the 5 to 10 s bucket and logs 2312; 120 s or more logs 2317.
        if(mAllowStatistic) {
            mAllowStatistic = false;
            long span = System.currentTimeMillis() - mKBStartTime;
            mAllowSetStartTime = true;
            if (span > 0) {
                if(span < 1000) {
                    UserLog.addCount(2309);
                } else if (1000 <= span && span < 3 * 1000) {
                    UserLog.addCount(2310);
                } else if (3 * 1000 <= span && span < 5 * 1000) {
                    UserLog.addCount(2311);
                } else if (5 * 1000 <= span && span < 10 * 1000) {
                    UserLog.addCount(2312);
                } else if (10 * 1000 <= span && span < 20 * 1000) {
                    UserLog.addCount(2313);
                } else if (20 * 1000 <= span && span < 30 * 1000) {
                    UserLog.addCount(2314);
                } else if (30 * 1000 <= span && span < 60 * 1000) {
                    UserLog.addCount(2315);
                } else if (60 * 1000 <= span && span < 120 * 1000) {
                    UserLog.addCount(2316);
                } else {
                    UserLog.addCount(2317);
                }
            }
        }
    }
}
