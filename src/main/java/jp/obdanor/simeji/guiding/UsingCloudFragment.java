/*
 * Guide page asking whether to use the cloud engine. The use button saves the cloud option as on,
 * the other choice saves nothing, and either one then tells the host callback which step to go to.
 * The image is sized to a square whose side is DensityUtil.widthPixels.
 */
package jp.obdanor.simeji.guiding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.util.DensityUtil;

public class UsingCloudFragment extends GuidingBaseFragment {

    public static final Fragment newInstance() {
        return new UsingCloudFragment();
    }

    @Override
    protected View onContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_using_cloud, null);
        Button use = (Button) view.findViewById(R.id.use);
        TextView unuse = (TextView) view.findViewById(R.id.unuse);
        use.setOnClickListener(listener);
        unuse.setOnClickListener(listener);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        // Width and height take the same value, and FIT_XY stretches the image to fill that square
        // whatever its aspect ratio.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)DensityUtil.widthPixels, (int)DensityUtil.widthPixels);
        iv.setLayoutParams(params);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.use:
                    // Only this path writes the preference; declining leaves any earlier value as
                    // it was.
                    SimejiPreference.save(v.getContext(), "opt_cloud_engine", true);
                    UserLog.addCount(1155);
                    break;
                case R.id.unuse:
                    UserLog.addCount(1156);
                    break;
            }
            // Both choices reach this point, so the host receives type 4 when the guide is already
            // marked as passed and type 3 otherwise. With no callback set, nothing further happens
            // after the click is handled.
            if (mCallback != null) {
                if (SimejiPreference.isGuidePass(App.instance)) {
                    mCallback.clickCallback(4);
                } else {
                    mCallback.clickCallback(3);
                }
            }

        }
    };
}
