/*
 * Builds a festive keyboard backdrop from image files under a scene folder and runs its snow
 * layer. The constructor inflates the layout and uses Picasso to load the images into its image
 * views. In portrait it also loads the character parts and hands the folder to the snow view,
 * while landscape loads only a background. start and stop forward to the snow view behind a
 * started flag, and a changed layout in portrait triggers start by itself.
 */
package com.talrabex.android.input.simeji.live;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;

public class ChristmasScene extends FrameLayout {

    private ChristmasSceneMore more = null;
    private String resPath = null;
    private boolean started = false;

    public ChristmasScene(Context context, String scenePath) {
        super(context);

        File file = new File(scenePath);
        // A missing folder leaves an empty frame with no snow view, so start and stop then do
        // nothing.
        if (!file.exists()) {
            return;
        }

        // Colour zero is fully transparent, so whatever lies behind the scene shows through.
        setBackgroundColor(0);

        resPath = scenePath;

        LayoutInflater inflater = LayoutInflater.from(context);
        View sceneView = inflater.inflate(R.layout.scene_christmas, null);
        addView(sceneView);

        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            file = new File(scenePath + "/keyboard_background.png");
            Picasso.with(getContext()).load(file).into((ImageView) findViewById(R.id.keyboard_background));
            file = new File(scenePath + "/board.png");
            Picasso.with(getContext()).load(file).into((ImageView) findViewById(R.id.board));
            file = new File(scenePath + "/tree_2.png");
            Picasso.with(getContext()).load(file).into((ImageView) findViewById(R.id.tree));

            // The character parts are loaded only on API level 14 and above; on older devices
            // those views keep whatever the layout gives them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                file = new File(scenePath + "/body.png");
                Picasso.with(getContext()).load(file).into((ImageView) findViewById(R.id.body));
                file = new File(scenePath + "/hand_left.png");
                Picasso.with(getContext()).load(file).into((ImageView) findViewById(R.id.left_hand));
                file = new File(scenePath + "/head.png");
                Picasso.with(getContext()).load(file).into((ImageView) findViewById(R.id.head));
                file = new File(scenePath + "/hand_right.png");
                Picasso.with(getContext()).load(file).into((ImageView) findViewById(R.id.right_hand));
            }

            // The snow view is kept only in portrait, so a landscape scene never animates.
            more = (ChristmasSceneMore) findViewById(R.id.more);
            more.init(scenePath);
        } else {
            file = new File(scenePath + "/keyboard_land_background.png");
            Picasso.with(getContext()).load(file).into((ImageView) findViewById(R.id.keyboard_background));
        }
    }

    public void start() {
        // The flag stops repeated layout passes from starting a new bitmap load each time. stop
        // clears it so that the next start goes through.
        if (more != null && !started) {
            started = true;
            more.start();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A changed layout in portrait starts the scene unless it is already running.
        if (changed && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            start();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public void stop() {
        started = false;
        if (more != null) {
            more.stop();
        }
    }
}
