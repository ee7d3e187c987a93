/*
 * Holds the single shared popin state: a load status, the latest control panel view and the popup
 * grid that panel opens. PopinTask's default listener builds the panel with initView and sets the
 * status to 2 for a non-empty list, or to 0 otherwise. canShow and loadSuccess read that status.
 * reset, called after an item is opened, closes the popup and returns the status to 0. canPopin is
 * a separate gate built from ad filtering, API level and a stored preference.
 */
package jp.obdanor.simeji.ad.popin;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.ad.AdFilterHelper;
import jp.obdanor.simeji.ad.SceneFacade;

public class PopinFacade {

    /**
     * Created on the first click on a panel with several items. It is reused until hidePopWnd or
     * reset clears it, or until a click finds it showing.
     */
    PopinPopupWindow mPopupWindow;
    private View mView;

    private static PopinFacade instance;
    private int loadStatus = 0; //0初始化 2成功

    public static PopinFacade getInstance() {
        if (instance == null) {
            instance = new PopinFacade();
        }
        return instance;
    }

    private PopinFacade() {
    }

    /**
     * True before any successful load and after reset; false once setStatus(2) has run.
     */
    public boolean canShow() {
        return loadStatus == 0;
    }

    public boolean loadSuccess() {
        return loadStatus == 2;
    }

    public void setStatus(int status) {
        loadStatus = status;
    }

    public static boolean canPopin(Context context) {
        boolean result = false;
        // SDK_INT above FROYO means API level 9 or later.
        if (AdFilterHelper.getInstance().canShow() && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            // The preference defaults to false, so without the stored flag the popin stays off.
            result = SimejiPreference.getBooleanPreference(context, "key_server_mcad_show_popin", false);//mcad状态
        }
        return result;
    }

    /**
     * The field is cleared only when the popup is showing; a popup that dismissed itself stays
     * stored and is reused on the next panel click.
     */
    public void hidePopWnd() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * The click handler captures this context and list, so each panel works on the list it was
     * built with.
     */
    public View initView(final Context context, final List<PopinData> list) {

        View view = LayoutInflater.from(context).inflate(R.layout.popin_control_panel, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLog.addCount(940);
                // Whole hours since the epoch: for example, 7,200,000 ms divided by 3,600,000
                // gives 2.
                int currentTime = (int)(System.currentTimeMillis() / (1000 * 60 * 60));
                SimejiPreference.save(context, "key_ad_controlpannel_clicked_time_hour", currentTime);
                SceneFacade.getInstance().resetMaxData();
                // A single item opens directly with no jump extra, so back in the web view just
                // closes it.
                if (list.size() == 1) {
                    PopinData info = list.get(0);
                    Intent it = new Intent(context, PopinWebviewActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra(PopinWebviewActivity.BUNDLE_KEY_URL, info.url);
                    context.startActivity(it);
                    PopinFacade.getInstance().reset();
                } else {
                    // At most the first eight items are shown, which matches the adapter's counter
                    // ids for positions 0 to 7. subList is a view over the same list.
                    int count = list.size() > 8 ? 8 : list.size();
                    List<PopinData> inner = list.subList(0, count);
                    // An existing popup keeps the items it was built with, even if this panel has
                    // a newer list.
                    if (mPopupWindow == null) {
                        mPopupWindow = new PopinPopupWindow(context, inner);
                    }
                    // Clicks toggle: a hidden popup is shown below the panel, and a showing one is
                    // dismissed and dropped so the next click builds a new one.
                    if (!mPopupWindow.isShowing()) {
                        UserLog.addCount(949);
                        mPopupWindow.showAsDropDown(v);
                    } else {
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                    }
                }

            }
        });
        // Kept for getmView; each call replaces the stored view.
        mView = view;
        return view;
    }

    /** The view built by the last initView, or null. */
    public View getmView() {
        return mView;
    }

    /**
     * Unlike hidePopWnd, this drops the popup whether or not it is showing and also returns the
     * status to 0, so canShow is true again.
     */
    public void reset() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
        loadStatus = 0;
    }
}
