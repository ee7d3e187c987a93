/*
 * Hosts the keyboard's child views in a frame, plus an optional animated Player kept behind them
 * at child index 0. setupLiveScenePath creates, reloads or removes the player, and
 * resizeLivePlayer re-fits it to the size reported by KbdSizeAdjustUtils. removeAllViews re-adds
 * the player so clearing the views never drops it. In normal mode every touch is also handed to
 * the player, while in preview mode touches reach nothing; saveFrame renders the view to a PNG on
 * external storage.
 */
package com.talrabex.android.input.simeji;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talrabex.android.input.simeji.live.Player;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.Logging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.skin.SkinPreferences;

public class KeyboardRootView extends FrameLayout {

    private Player mLivePlayer;
    /**
     * Updated on every setupLiveScenePath call, so it changes touch handling even when an existing
     * player is reused.
     */
    private boolean mIsPreview ;

    private ViewGroup.LayoutParams layoutParams;

    public KeyboardRootView(Context context) {
        super(context);
        mIsPreview = false;
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public KeyboardRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsPreview = false;
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public KeyboardRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mIsPreview = false;
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setupLiveScenePath(String scenePath) {
        setupLiveScenePath(scenePath, false);
    }

    /**
     * A null path removes and forgets the player; otherwise the player is created once and later
     * calls only load the new scene. Its size is therefore fixed by the isPreview value of the
     * call that created it.
     */
    public void setupLiveScenePath(String scenePath, boolean isPreview) {
        mIsPreview = isPreview;
        if (scenePath == null) {
            if (mLivePlayer != null) {
                removeView(mLivePlayer);
                mLivePlayer = null;
            }
        } else {
            if (mLivePlayer == null) {
                mLivePlayer = new Player(getContext());
                if (!isPreview) {
                    int height = KbdSizeAdjustUtils.getInstance().getKbdTotalHeight();
                    int width = KbdSizeAdjustUtils.getInstance().getKbdTotalWidth();
                    layoutParams = new ViewGroup.LayoutParams(width, height);
                    mLivePlayer.setLayoutParams(layoutParams);
                }
                // Index 0 puts the player below every other child, so it is drawn first, behind
                // the keys.
                addView(mLivePlayer, 0);
            }
            mLivePlayer.loadScene(scenePath);
        }
    }

    public void resizeLivePlayer(){
        if (mLivePlayer != null){
            int height = KbdSizeAdjustUtils.getInstance().getKbdTotalHeight();
            int width = KbdSizeAdjustUtils.getInstance().getKbdTotalWidth();
            // The player's existing params object is edited in place, and the stop-then-start
            // restarts the player after the new size is set.
            ViewGroup.LayoutParams layoutParams = mLivePlayer.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            mLivePlayer.stop();
            mLivePlayer.start();
        }
    }

    public Player getLivePlayer(){
        return mLivePlayer;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        if (mLivePlayer != null) {
            // After the clear the player is the only child, so views added later again sit above
            // it.
            addView(mLivePlayer);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The player gets each event for its own effects; its return value is ignored. In preview
        // mode, returning false skips super, so neither the player nor any child sees the touch.
        if (mLivePlayer != null && !mIsPreview) {
            mLivePlayer.dispatchTouchEvent(ev);
        }
        if (mIsPreview) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void saveFrame(){
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(1024 * 1024);
        // Dropping the cached bitmap makes getDrawingCache redraw the current contents rather than
        // hand back an older frame.
        destroyDrawingCache();

        Bitmap bitmap = getDrawingCache();
        int fileNum = SkinPreferences.getInt(getContext(), "key_sd_share_skin_num", 0);
        int newNum = fileNum + 1;
        // With stored counter N, if shareimageN exists it is deleted, shareimageN+1 is written and
        // N+1 is stored; otherwise shareimageN is written and N is kept. From 0 with no file, the
        // first save writes shareimage0 and the second deletes it and writes shareimage1, so only
        // the newest image stays. A null bitmap writes nothing and leaves the counter unchanged.
        File preFile = new File(ExternalStrageUtil.createSimejiDir(), "shareimage" + fileNum + ".png");
        File nextFile = new File(ExternalStrageUtil.createSimejiDir(), "shareimage" + newNum + ".png");
        if (bitmap != null) {
            try {
                FileOutputStream out;
                if (preFile.exists()) {
                    preFile.delete();
                    if(nextFile.exists()){
                        nextFile.delete();
                    }
                    out = new FileOutputStream(nextFile);
                    SkinPreferences.saveInt(getContext(), "key_sd_share_skin_num", newNum);
                } else {
                    out = new FileOutputStream(preFile);
                    SkinPreferences.saveInt(getContext(), "key_sd_share_skin_num", fileNum);
                }
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (OutOfMemoryError e) {
                Logging.D(e.toString());
            } catch (FileNotFoundException e) {
                Logging.D(e.toString());
            } catch (IOException e) {
                Logging.D(e.toString());
            }
        }


    }
}
