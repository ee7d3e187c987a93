/*
 * Shows a page of up to five native ads from the Facebook ads SDK, one banner followed by up to
 * four list rows, with a progress bar that advances on a timer while the first ad loads. loadAd
 * starts a ticker loop between updateBarHandler and updateThread and requests ad 0; each loaded ad
 * is appended to mContainer and triggers the request for the next index, so ads arrive strictly in
 * order. endProgress stops the ticker and swaps the progress view for the ad list or the error
 * view. onDestroy clears any pending ticks.
 */
package jp.obdanor.simeji.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.squareup.picasso.Picasso;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.Random;

import jp.obdanor.simeji.newsetting.SettingTopView;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.NetUtil;
import jp.obdanor.simeji.util.UserLogIntent;

public class FbWallActivity extends Activity {

    private static final String FB_PLACEMENT_ID = "YOUR_FACEBOOK_PLACEMENT_ID_WALL";

    /**
     * Holds the ad views in request order; hidden until the first ad arrives.
     */
    private LinearLayout mContainer;
    private View mProgressView;
    /**
     * Shown in place of the list when the banner at index 0 fails to load.
     */
    private View mNetErrorView;
    private Button mRefreshBtn;
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_wall_main);

        initTopView();

        mContainer = (LinearLayout) findViewById(R.id.container);
        mProgressView = findViewById(R.id.progressview);
        mProgressBar = (ProgressBar) mProgressView.findViewById(R.id.progressBar);
        mNetErrorView = findViewById(R.id.network_error_vs);
        mRefreshBtn = (Button) findViewById(R.id.refresh);
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With no network the tap is ignored and the current view stays.
                if (NetUtil.isAvailable()) {
                   loadAd();
                }
            }
        });

        DensityUtil.initDensityConstants(this);
        loadAd();
    }

    /**
     * Shows only the progress view, starting at 10, starts the progress ticker and asks the ad SDK
     * for the first ad. updateThread keeps its own counter across calls, so a later call does not
     * restart from 0.
     */
    final void loadAd() {
        mProgressView.setVisibility(View.VISIBLE);
        mNetErrorView.setVisibility(View.GONE);
        mContainer.setVisibility(View.GONE);
        mProgressBar.setProgress(10);

        updateBarHandler.postDelayed(updateThread, 25);

        // Logs id 926 on every load, including refreshes.
        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 926);
        requestAd(0);
    }

    /**
     * Asks the ad SDK for the ad at index: 0 is the banner, 1 to 4 are items, each asked for once
     * the one before it arrives. A failure of the first shows the error view.
     */
    private void requestAd(final int index) {
        // A new NativeAd per index; the listener captures index so its callbacks know which slot
        // they fill.
        final NativeAd ad = new NativeAd(this, FB_PLACEMENT_ID);
        ad.setAdListener(new AdListener() {
            @Override
            public void onError(Ad a, AdError adError) {
                // Only the banner's failure shows the error view; a failure at 1 to 4 just ends
                // the chain and keeps the ads already shown.
                if (index == 0) {
                    endProgress(mNetErrorView);
                }
            }

            @Override
            public void onAdLoaded(Ad a) {
                // Runs on every load; after the first it only clears an already empty queue and
                // re-shows the visible container.
                endProgress(mContainer);
                mContainer.addView(index == 0 ? getBannerView(FbWallActivity.this, ad, index)
                        : getItemView(FbWallActivity.this, ad, index));
                // Stops after index 4, capping the page at five ads.
                if (index < 4) {
                    requestAd(index + 1);
                }
            }

            @Override
            public void onAdClicked(Ad a) {
            }
        });
        ad.loadAd();
    }

    /** Stops the progress ticker and shows the given view in place of the progress view. */
    private void endProgress(View shown) {
        // A null token removes every pending updateThread post and every progress message, which
        // breaks the ticker loop.
        updateBarHandler.removeCallbacksAndMessages(null);
        mProgressView.setVisibility(View.GONE);
        shown.setVisibility(View.VISIBLE);
    }

    private void initTopView() {
        SettingTopView top = (SettingTopView) findViewById(R.id.top);
        View back = top.findViewById(R.id.setting_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 929);
    }

    @Override
    protected void onDestroy() {
        // Stops the ticker so it does not keep posting to the handler after the activity is gone.
        updateBarHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Inflates the banner with title, call-to-action text and cover image, and registers the whole
     * view as the ad's click area.
     */
    private View getBannerView(Context context, NativeAd ad,  final int index) {
        View adView = LayoutInflater.from(context).inflate(R.layout.fb_wall_ad_banner, null);

        ((TextView) adView.findViewById(R.id.title)).setText(ad.getAdTitle());
        ((TextView) adView.findViewById(R.id.action)).setText(ad.getAdCallToAction());

        // Download and display the cover image.
        ImageView coverImage = (ImageView) adView.findViewById(R.id.image);
        Picasso.with(context).load(ad.getAdCoverImage().getUrl()).into(coverImage);

        // Replaces the listener set in requestAd, so from here this ad only reports clicks; a
        // banner click logs 930 plus index, that is 930.
        ad.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {}

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // requestAd passes 0 to 4, giving log ids 930 to 934.
                if (index >= 0 && index < 5) {
                    UserLogIntent.sendUserLogItentByBroadcast(App.instance, 930 + index);
                }
            }
        });

        ad.registerViewForInteraction(adView);
        return adView;
    }

    private Random random = new Random();

    /**
     * Inflates a list row with title, social-context text, icon and call-to-action; unlike the
     * banner, only the action view takes clicks. The rating is not from the ad: nextFloat lies in
     * [0, 1), so the rating lies in [4, 5), e.g. 0.3 gives 4.3.
     */
    private View getItemView(Context  context, NativeAd ad,  final int index) {
        View adView = LayoutInflater.from(context).inflate(R.layout.fb_wall_ad_item, null);
        ((TextView) adView.findViewById(R.id.title)).setText(ad.getAdTitle());
        ((TextView) adView.findViewById(R.id.desc)).setText(ad.getAdSocialContext());
        TextView action = (TextView) adView.findViewById(R.id.action);
        action.setText(ad.getAdCallToAction());

        // Download and display the ad icon.
        ImageView icon = (ImageView) adView.findViewById(R.id.icon);
        Picasso.with(context).load(ad.getAdIcon().getUrl()).into(icon);

        // Random rating between 4 and 5.
        float r = (float) (random.nextFloat() + 4.0);
        ((RatingBar) adView.findViewById(R.id.rating)).setRating(r);

        ad.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {}

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (index >= 0 && index < 5) {
                    UserLogIntent.sendUserLogItentByBroadcast(App.instance, 930 + index);
                }
            }
        });

        ad.registerViewForInteraction(action);

        return adView;
    }

    /**
     * Each message updates the bar and re-posts updateThread 25 ms later, until endProgress stops
     * the loop.
     */
    Handler updateBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mProgressBar.setProgress(msg.arg1);
            // While the loop runs, either a posted updateThread or a queued message is always
            // pending, which is why endProgress removes both callbacks and messages.
            updateBarHandler.postDelayed(updateThread, 25);
            super.handleMessage(msg);
        }
    };

    Runnable updateThread = new Runnable() {
        int progress = 0;

        @Override
        public void run() {
            Message msg = updateBarHandler.obtainMessage();
            msg.arg1 = progress;
            progress += 2;
            // Progress climbs 0, 2, ..., 86, 88; the step from 88 to 90 is undone, so every later
            // tick sends 88 and the bar holds there until endProgress.
            if (progress == 90) {
                progress -= 2;
            }
            updateBarHandler.sendMessage(msg);
        }
    };
}
