/*
 * Popup that plays a one-shot tutorial animation over the candidate bar and keyboard: a start
 * panel, then a hand moving down the window, then the slide panel scrolling in, then dismissal.
 * showStart sets the hand's starting offset and queues the first message. AnimationHandler then
 * drives each step on the main thread, rescheduling itself with delays and moving the shared curY
 * by 10 pixels per tick, so every scroll position comes from that one field. show is the entry
 * point because it both places the window and starts the message chain.
 */
package jp.obdanor.simeji.cloudinput.translation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.util.DensityUtil;

public class CloudTranslationTipWnd extends PopupWindow {

    View startLayout;

    View introTextView;

    View handLayout;

    View contentView;

    AnimationHandler animationHandler = new AnimationHandler(this);

    int maxHeight;

    int maxWidth;

    int curY;
    
    int minHeight;
    
    int handHeight;

    private static final int MSG_SHOW_SLIDE = 0;
    private static final int MSG_SLIDE_HAND = 1;
    private static final int MSG_SLIDING = 2;
    private static final int MSG_EXIT = 3;

    public CloudTranslationTipWnd(Context context) {
        super(context);
        View parent = LayoutInflater.from(context).inflate(R.layout.cloud_translation_tip_wnd, null);
        startLayout = parent.findViewById(R.id.start_layout);
        introTextView = parent.findViewById(R.id.intro);
        contentView = parent.findViewById(R.id.slide_layout);
        handLayout = parent.findViewById(R.id.hand_layout);
        setContentView(parent);
        setBackgroundDrawable(null);
        setAnimationStyle(0);
        // Width is the screen width less the candidate padding; height covers the whole keyboard
        // plus two candidate-row heights and 2 extra pixels, so a 600 px keyboard with 96 px rows
        // gives 794.
        maxWidth = context.getResources().getDisplayMetrics().widthPixels - KbdSizeAdjustUtils.getInstance().getCandidatesPadding();
        maxHeight = KbdSizeAdjustUtils.getInstance().getKbdTotalHeight() + context.getResources().getDimensionPixelSize(R.dimen.conpane_land_height) * 2 + 2; 
        setWidth(maxWidth);
        minHeight = context.getResources().getDimensionPixelSize(R.dimen.conpane_land_height);
        handHeight = DensityUtil.dp2px(context, 50f);
        setHeight(maxHeight);
    }
    
    public void show() {
        View suggestView = SuggestionViewManager.getsInstance().getMainView();
        // Without the suggestion view there is no anchor, so neither the window nor the animation
        // starts.
        if(suggestView != null) {
            showStart();
            int [] paddings = KbdSizeAdjustUtils.getInstance().getCandidatesLayoutPadding();
            // The candidate layout padding serves as the x and y offset from the top-left of the
            // suggestion view's window.
            showAtLocation(suggestView, Gravity.LEFT | Gravity.TOP, paddings[0], paddings[1]);
        }
    }
    
    public void showStart() {
        startLayout.setVisibility(View.VISIBLE);
        introTextView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        // The hand starts a little above the middle: with maxHeight 794 and minHeight 96 it begins
        // at offset 301.
        curY = maxHeight/2 - minHeight;
        handLayout.scrollTo(0, curY);
        animationHandler.sendEmptyMessageDelayed(MSG_SHOW_SLIDE, 2000);
    }

    public void showSlide() {
        startLayout.setVisibility(View.GONE);
        introTextView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        // An offset of maxHeight scrolls the slide content fully out of view, so update can bring
        // it back as curY falls.
        contentView.scrollTo(0, maxHeight);

    }

    public void showHand() {
        startLayout.setVisibility(View.GONE);
        introTextView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    /**
     * Called on each sliding tick with curY, so the content and the hand move together.
     */
    public void update(int cur) {
        contentView.scrollTo(0, cur);
        handLayout.scrollTo(0, curY);
    }

    static class AnimationHandler extends Handler {

        final CloudTranslationTipWnd tipWnd;

        AnimationHandler(CloudTranslationTipWnd tipWnd) {
            this.tipWnd = tipWnd;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // After the 2-second start panel, the hand is shown and its ticks begin at once.
                case MSG_SHOW_SLIDE: {
                    tipWnd.showHand();
                    tipWnd.animationHandler.sendEmptyMessage(MSG_SLIDE_HAND);
                }
                    break;
                case MSG_SLIDE_HAND: {
                    tipWnd.curY = tipWnd.curY + 10;
                    // The hand moves 10 px every 10 ms until it comes within handHeight of the
                    // bottom; with maxHeight 794 and handHeight 150 it stops when curY passes 644,
                    // reaching 651 after 35 ticks from 301.
                    if (tipWnd.curY < tipWnd.maxHeight - tipWnd.handHeight) {
                        tipWnd.handLayout.scrollTo(0, tipWnd.curY);
                        tipWnd.animationHandler.sendEmptyMessageDelayed(MSG_SLIDE_HAND, 10);
                    } else {
                        // The slide panel appears and waits half a second before moving.
                        tipWnd.showSlide();
                        tipWnd.animationHandler.sendEmptyMessageDelayed(MSG_SLIDING, 500);
                    }
                }
                    break;
                case MSG_SLIDING: {
                    // Scrolls back 10 px per 10 ms tick; from 651 the last drawn position is 1,
                    // and the 66th tick takes curY to -9 and ends the slide.
                    tipWnd.curY = tipWnd.curY - 10;
                    if (tipWnd.curY <= 0) {
                        // The final position is not drawn; the window holds for 2 seconds and then
                        // dismisses.
                        tipWnd.animationHandler.sendEmptyMessageDelayed(MSG_EXIT, 2000);
                    } else {
                        tipWnd.update(tipWnd.curY);

                        tipWnd.animationHandler.sendEmptyMessageDelayed(MSG_SLIDING, 10);
                    }
                }
                    break;
                case MSG_EXIT:
                    tipWnd.dismiss();
                    break;
            }
        }
    }

}
