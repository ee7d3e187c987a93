/*
 * Decides whether and how the hot-news entry point appears on the candidate bar. canShowNewsIn
 * gates it on the ad filter and a stored opt-in flag, initView inflates one shared panel, and
 * showView either hides that panel or wires up its light icon. The panel View is static, so every
 * caller of initView after the first gets the same instance. showView hides the panel unless
 * setSceneRealy(true) was called first. It plays the icon animation at most
 * MAX_TIMES_SHOW_ANIMATION times, counted in preferences across sessions, and after that shows a
 * static image.
 */
package jp.obdanor.simeji.ad.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.ad.AdFilterHelper;
import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.util.Util;

public class HotNewsFacade {
    /**
     * Cap on animated showings. Once the stored counter reaches this value, the static image is
     * used and the animation flag is switched off for good.
     */
    public static final int MAX_TIMES_SHOW_ANIMATION = 3;

    /**
     * Inflated lazily and reused, so only the Context passed on the first initView call is used
     * for inflation.
     */
    private static View mView = null;

    /**
     * True only when the ad filter allows display and the stored flag is set. The flag defaults to
     * false, so nothing shows until it has been saved as true.
     */
    public static boolean canShowNewsIn(Context ctx) {
        return (AdFilterHelper.getInstance().canShow() && SimejiPreference.load(ctx, "key_candidate_hot_news_in", false));
    }

    /**
     * Starts false, and showView keeps the panel hidden until setSceneRealy(true) has been called.
     */
    private static boolean mSceneRealy = false;
    public static void setSceneRealy(boolean realy) {
        mSceneRealy = realy;
    }

    public static View initView(Context context) {
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.hot_news_control_panel, null);
        }
        return mView;
    }

    /**
     * Created on the thread that loads the class. It is used to switch the icon back to the static
     * image once the animation has run.
     */
    public static Handler mHandler = new Handler();
    public static void showView(final View view) {
        // Only a RelativeLayout is treated as the panel. Any other non-null view is hidden in the
        // final branch, and null is ignored.
        if (view != null && (view instanceof RelativeLayout)) {
            if (OpenWnnSimeji.getInstance(view.getContext()).isSymbolMode()) { //not support symbol mode
                view.setVisibility(View.GONE);
                return;
            }

            if (Util.isLand(view.getContext())) { //not support horizontal condition
                view.setVisibility(View.GONE);
                return;
            }

            if (!mSceneRealy) {
                view.setVisibility(View.GONE);
                return;
            }

            // The counter is recorded only after all three hide checks have passed.
            UserLog.addCount(1133);
            final ImageView lightImage = (ImageView)view.findViewById(R.id.light_image);
            lightImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserLog.addCount(1134);
                    // A click turns the animation off permanently, whatever the counter says.
                    SimejiPreference.save(v.getContext(), "key_candidate_hot_news_show_animation", false);

                    // Opens the home screen with page and sub-page extras. NEW_TASK is set because
                    // the view's context is not required to be an Activity.
                    Intent intent = HomeActivity.newIntent(v.getContext(), 1);
                    intent.putExtra("subpage", 2);
                    intent.putExtra("fromWhere", 2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                }
            });

            final Drawable staticDrawable = view.getContext().getResources().getDrawable(R.drawable.n0038);
            if (!SimejiPreference.load(view.getContext(), "key_candidate_hot_news_show_animation", true)) {
                lightImage.setImageDrawable(staticDrawable);
            } else {
                // Example: with the counter at 2, the animation plays and the counter becomes 3.
                // On the next call 3 >= 3, so the static image is shown and the flag is cleared.
                // Every later call then takes the first branch without reading the counter.
                if (SimejiPreference.load(view.getContext(), "key_candidate_hot_news_animation_times", 0)>=MAX_TIMES_SHOW_ANIMATION) {
                    lightImage.setImageDrawable(staticDrawable);
                    SimejiPreference.save(view.getContext(), "key_candidate_hot_news_show_animation", false);
                } else {
                    int times = SimejiPreference.load(view.getContext(), "key_candidate_hot_news_animation_times", 0);
                    SimejiPreference.save(view.getContext(), "key_candidate_hot_news_animation_times", times+1);

                    lightImage.setImageResource(R.anim.news_animation);
                    AnimationDrawable drawable = (AnimationDrawable)lightImage.getDrawable();
                    drawable.start();
                    // Adds up the frame durations so the static image returns after one pass
                    // through all frames. For example, frames of 100, 100 and 200 ms post the swap
                    // after 400 ms.
                    int totaltime = 0;
                    for (int i=0;i<drawable.getNumberOfFrames();i++){
                        totaltime += drawable.getDuration(i);
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lightImage.setImageDrawable(staticDrawable);
                        }
                    }, totaltime);
                }
            }
        } else if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
