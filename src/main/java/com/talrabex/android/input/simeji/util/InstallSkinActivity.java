/*
 * Shows a preview of a skin background, plays an install animation over it, then shows a success
 * toast or offers a text share before closing itself. onCreate loads the bitmap and scales it,
 * then hands it to install, which hides the image and sets up the animation with its end handler.
 * The bitmap comes from the app's private "port_bg.png", or from a bundled drawable when the
 * is_default extra is true. The animation starts only from onWindowFocusChanged, so onCreate must
 * run before focus arrives. The bitmap belongs to this flow and is recycled when the animation
 * ends.
 */
package com.talrabex.android.input.simeji.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 用于皮肤安装时显示主题效果
 */
public class InstallSkinActivity extends Activity {
    private Animation mAnim;
    ImageView mSkin;
    String mSkinName;
    String mSkinId;

    /**
     * Read from the "share_skin" preference in onCreate, default true; when false, the end of the
     * animation only shows a toast.
     */
    boolean sShareSkin = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bitmap bm = null;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.install_skin_activity);
        mSkin = (ImageView) findViewById(R.id.skin_iv);
        sShareSkin = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("share_skin", true);

        Intent intent = getIntent();
        boolean isDefault = intent.getBooleanExtra("is_default", false);
        mSkinName = intent.getStringExtra("skin_name");
        mSkinId = intent.getStringExtra("skin_id");
        if (!isDefault) {
            FileInputStream in = null;
            try {
                in = openFileInput("port_bg.png");
                bm = BitmapFactory.decodeStream(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            bm = BitmapFactory.decodeResource(getResources(),
                    R.drawable.keybg_default_bg);
        }

        if (bm != null) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // The height comes from the keyboard height dimension, not the screen height, so the
            // preview matches the keyboard's shape.
            int screenHeight = getResources().getDimensionPixelSize(R.dimen.kb_height);
            final Bitmap myBitmap = Bitmap.createScaledBitmap(bm, screenWidth, screenHeight, true);
            // Scaled to screen width and keyboard height; the unscaled source is freed at once
            // unless scaling returned the same bitmap.
            if (myBitmap != bm) {
                bm.recycle();
            }

            // When bm is null, install never runs, so mAnim stays null and the focus callback does
            // nothing.
            install(myBitmap);
        }


    }

    private void install(final Bitmap bm) {
        if (mSkin != null) {
            mSkin.setImageBitmap(bm);
            // The image starts invisible and is shown only as the animation starts, so it does not
            // flash before animating.
            mSkin.setVisibility(View.INVISIBLE);

            mAnim = AnimationUtils.loadAnimation(this, R.anim.install);
            mAnim.setAnimationListener(new AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Sharing also needs a skin name; without a skin_name extra the toast is shown
                    // even when sharing is on.
                    if (!sShareSkin || mSkinName == null) {
                        Toast.makeText(InstallSkinActivity.this, R.string.success_install,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        String name = mSkinName;
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");

                        // The share text is the formatted string with the name, then the skin's
                        // page address when an id is present, then a hashtag; for id "42" the
                        // address ends in "/42".
                        String share_skin_str = String.format(getString(R.string.share_skin), name);
                        if (mSkinId != null && mSkinId.length() > 0) {
                            share_skin_str += "http://skins.example/" + mSkinId;
                        }
                        share_skin_str += " #simeji";
                        shareIntent.putExtra(Intent.EXTRA_TEXT, (share_skin_str));
                        // The chooser shows a picker each time; if no app can take the intent, a
                        // toast reports it and the activity still finishes below.
                        try {
                            startActivity(Intent.createChooser(shareIntent, "Share your skin"));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getApplicationContext(), "client not found", Toast.LENGTH_LONG).show();
                        }
                    }

                    // The view is cleared before recycle so it never draws a recycled bitmap.
                    mSkin.setImageBitmap(null);
                    bm.recycle();
                    InstallSkinActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus can be regained more than once, for example after a dialog closes, and each time
        // the animation restarts from the beginning.
        if (hasFocus && mSkin != null && mAnim != null) {
            mSkin.startAnimation(mAnim);
            mSkin.setVisibility(View.VISIBLE);
        }
    }
}
