/*
 * Shows a full-screen, half-transparent guide dialog that the OK text dismisses. onCreate sizes
 * the window to the whole display and places two images at margins scaled from a 720-pixel-wide
 * layout. Once the window is attached, a delayed task reveals the images and starts two
 * animations: an arrow bobbing up and down, and a picture wobbling about its centre.
 */
package jp.obdanor.simeji.skin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class MyBoxGuideAnimationDialog extends Dialog {
    /**
     * Assigned only by the Activity constructor; the other two constructors leave it null.
     */
    private Activity mActivity;

    /**
     * onCreate reads the display size through the dialog's context, so every constructor works.
     */
    public MyBoxGuideAnimationDialog(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    public MyBoxGuideAnimationDialog(Context context, int theme) {
        super(context, theme);
    }

    public MyBoxGuideAnimationDialog(Context context, boolean cancelable,
                                     OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws when
        // content already exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_mybox_guide);
        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.Animation_CustomDialog);
        // ARGB 0x80000000 is black at alpha 0x80, about half opacity, so the screen behind stays
        // visible.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // With LEFT|TOP gravity, the x and y below are offsets from the top-left corner, so 0,0
        // pins the window there.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); // 获取屏幕宽、高用
        layoutParams.x = 0; // 新位置X坐标
        layoutParams.y = 0; // 新位置Y坐标
        // Width and height take the display's full size in pixels, which makes the dialog cover
        // the screen.
        layoutParams.width = d.getWidth();
        layoutParams.height = d.getHeight();
        dialogWindow.setAttributes(layoutParams);
        ((TextView) this.findViewById(R.id.setting_mov_ok)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView mybox = (ImageView) this.findViewById(R.id.setting_mov_mybox);
        // The cast requires the image's parent in dialog_mybox_guide to be a LinearLayout.
        LinearLayout.LayoutParams myboxLayout = (LinearLayout.LayoutParams) mybox.getLayoutParams();
        // Multiplying before dividing keeps integer precision, since 180 / 720 alone would be 0.
        // On a 1080-pixel-wide display the margin is 1080 * 180 / 720 = 270.
        myboxLayout.leftMargin = d.getWidth() * 180 / 720;
        mybox.setLayoutParams(myboxLayout);

        ImageView arrow = (ImageView) this.findViewById(R.id.setting_mov_arrow);
        LinearLayout.LayoutParams arrowLayout = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        // Same scaling as above: a 1080-pixel display gives 1080 * 240 / 720 = 360.
        arrowLayout.leftMargin = d.getWidth() * 240 / 720;
        arrow.setLayoutParams(arrowLayout);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The Handler is bound to the looper of the thread calling onAttachedToWindow, the UI
        // thread, so the runnable can touch views; it runs 500 ms after attachment.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                long time = 0l;
                ImageView mybox = (ImageView) findViewById(R.id.setting_mov_mybox);
                // Both images are made visible right before they start animating.
                mybox.setVisibility(View.VISIBLE);
                ImageView img = (ImageView) findViewById(R.id.setting_mov_arrow);
                img.setVisibility(View.VISIBLE);
                // false lets each child animation keep its own interpolator. The children play in
                // sequence only because of the start offsets accumulated in time.
                final AnimationSet upDownAnimation = new AnimationSet(false);

                // ABSOLUTE values are pixels. The four segments alternate -35 and +35 on the y
                // axis, each lasting 300 ms, with start offsets 0, 300, 600 and 900, so the bob
                // takes 1200 ms.
                Animation move = new TranslateAnimation(
                        Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -35.0f);
                move.setDuration(300);
                move.setStartOffset(time);
                time += 300;
                upDownAnimation.addAnimation(move);

                move = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, 35.0f);
                move.setDuration(300);
                move.setStartOffset(time);
                time += 300;
                upDownAnimation.addAnimation(move);

                move = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, -35.0f);
                move.setDuration(300);
                move.setStartOffset(time);
                time += 300;
                upDownAnimation.addAnimation(move);

                move = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, 35.0f);
                move.setDuration(300);
                move.setStartOffset(time);
                time += 300;
                upDownAnimation.addAnimation(move);

                img.startAnimation(upDownAnimation);

                final ImageView pic1 = (ImageView) findViewById(R.id.setting_mov_pic1);
                pic1.setVisibility(View.VISIBLE);
                // time is reset so the picture's sequence is timed from 0, independently of the
                // arrow's.
                time = 0;
                AnimationSet animationSet = new AnimationSet(false);
                // Animation.RESTART is passed as the pivot type; its value 1 equals
                // RELATIVE_TO_SELF, so 0.5f, 0.5f pivots on the image's own centre.
                RotateAnimation animation = new RotateAnimation(0f, 20f,
                        Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
                animation.setDuration(100);
                animation.setStartOffset(time);
                time += 100;
                animationSet.addAnimation(animation);

                animation = new RotateAnimation(0f, -40f, Animation.RESTART,
                        0.5f, Animation.RESTART, 0.5f);
                // The six rotations (20, -40, 40, -40, 40, -20 degrees) last 100, 200, 200, 200,
                // 200 and 100 ms. Their offsets are 0, 100, 300, 500, 700 and 900, so the wobble
                // ends at 1000 ms.
                animation.setDuration(200);
                animation.setStartOffset(time);
                time += 200;
                animationSet.addAnimation(animation);

                animation = new RotateAnimation(0f, 40f, Animation.RESTART,
                        0.5f, Animation.RESTART, 0.5f);
                animation.setDuration(200);
                animation.setStartOffset(time);
                time += 200;
                animationSet.addAnimation(animation);

                animation = new RotateAnimation(0f, -40f, Animation.RESTART,
                        0.5f, Animation.RESTART, 0.5f);
                animation.setDuration(200);
                animation.setStartOffset(time);
                time += 200;
                animationSet.addAnimation(animation);

                animation = new RotateAnimation(0f, 40f, Animation.RESTART,
                        0.5f, Animation.RESTART, 0.5f);
                animation.setDuration(200);
                animation.setStartOffset(time);
                time += 200;
                animationSet.addAnimation(animation);

                animation = new RotateAnimation(0f, -20f, Animation.RESTART,
                        0.5f, Animation.RESTART, 0.5f);
                animation.setDuration(100);
                animation.setStartOffset(time);
                time += 100;
                animationSet.addAnimation(animation);

                pic1.startAnimation(animationSet);

            }
        }, 500);

    }
}
