/*
 * Handles taps on stamp items, choosing a branch by the type of the tapped view's tag. A JSON
 * entry with a stamp field is a recommended stamp to collect, and a JSON entry without one is a
 * stamp file to send. A DownloadStamp is a downloaded image to send, and any other tag opens the
 * home activity's stamp screen. Sending goes through OpenWnnSimeji as an event carrying a path,
 * while collecting goes through the provider's data manager and the recommendation provider.
 */
package jp.obdanor.simeji.stamp.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.stamp.widget.PngStampAdapter;

import org.json.JSONObject;

class StampItemClickListener implements View.OnClickListener {
    final StampProvider provider;

    StampItemClickListener(StampProvider stampprovider) {
        provider = stampprovider;
    }
    @Override
    public void onClick(View v){
        // Any tap marks interaction, so the back button skips its extra count.
        provider.hasInterup = true;
        Object object = v.getTag();
        if (object instanceof JSONObject){
            // A non-empty stamp field selects the collect branch.
            if(!TextUtils.isEmpty(((JSONObject) object).optString("stamp"))){
                UserLog.addCount(1501);
                UserLog.addCount(2242);
                provider.mManager.saveCollection((JSONObject) object, null);
                // The guide view is stored on the item under a second tag key and is shown after
                // saving.
                View guideView = (View) v.getTag(R.id.keyboard_default_main);
                guideView.setVisibility(View.VISIBLE);
                // Lets the collection observer show its toast once the saved stamp arrives.
                provider.downloadingRecommendStamp = true;
                StampRecommendationProvider recommendationProvider = (StampRecommendationProvider) provider.mManager.getProvider(StampRecommendationProvider.KEY);
                recommendationProvider.delete(((JSONObject) object).optString("id"));
            } else {
                OpenWnnSimejiEvent event = new OpenWnnSimejiEvent(-268435318);
                String path = ((JSONObject) object).optString("path");
                event.obj = path;
                // Paths under /collections and other paths go to different counters.
                if (path != null && path.contains("/collections")) {
                    UserLog.addCount(1220);
                } else {
                    UserLog.addCount(1090);
                }
                UserLog.addCount(2243);
                OpenWnnSimeji.getInstance().onEvent(event);
            }
        } else if (object instanceof PngStampAdapter.DownloadStamp) {
            UserLog.addCount(1091);
            PngStampAdapter.DownloadStamp downloadInfo = (PngStampAdapter.DownloadStamp) object;
            OpenWnnSimejiEvent event = new OpenWnnSimejiEvent(-268435318);
            // Builds a relative path from the set id, the one-based three-digit position and the
            // format; id 12, position 4 and format png give 12/005.png.
            event.obj = String.format("%d/%03d.%s", downloadInfo.id, downloadInfo.position + 1, downloadInfo.format);
            OpenWnnSimeji.getInstance().onEvent(event);
        } else {
            UserLog.addCount(1089);
            Context context = provider.getPlusManager().getContext();
            // Without a context the tap is still counted, but no screen opens.
            if(context == null){
                return;
            }
            Intent intent = HomeActivity.newIntent(context, 2);
            intent.putExtra("sub_tab_page_2", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }

    }
}
