/*
 * A title-less dialog that plays a frame animation and offers cancel and set buttons. Either
 * button dismisses it; set first calls the listener given to setOnSetClickedListener, passing null
 * as the view.
 */
package jp.obdanor.simeji.cloudservices;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class CloudTranslationTipsDialog extends Dialog implements View.OnClickListener {


    private View.OnClickListener onSetClickedListener;

    public CloudTranslationTipsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cloud_translaction_tips);
        ImageView iv = (ImageView) findViewById(R.id.drawable);
        // The image in the layout must be an AnimationDrawable or this cast throws; start runs its
        // frames.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv.getDrawable();
        animationDrawable.start();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        Math.min(dm.widthPixels, dm.heightPixels);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.set).setOnClickListener(this);
    }

    public void setOnSetClickedListener(View.OnClickListener listener) {
        onSetClickedListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set:
                if (onSetClickedListener != null) {
                    // The listener receives null instead of the button, so it must not rely on its
                    // view argument.
                    onSetClickedListener.onClick(null);
                }
                break;
        }

        // Runs after every click, including cancel, which has no case of its own and only
        // dismisses.
        if (isShowing()) {
            dismiss();
        }

    }
}
