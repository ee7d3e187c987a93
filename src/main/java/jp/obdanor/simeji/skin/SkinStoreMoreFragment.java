/*
 * Shows one list of skins for a category chosen through fragment arguments, with a progress view
 * and a network error view. loadData starts a keyed task: some category types run at once without
 * a network check, and the rest run in the background only when the network is available. The task
 * picks a source by category type and returns the list. onPostRun then hands the list to the
 * adapter, or shows the error view when it is null. The result callback is registered under the
 * same key in onResume and removed in onDestroyView, and the task is cancelled in onDestroy.
 */
package jp.obdanor.simeji.skin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.util.NetUtil;
import jp.obdanor.simeji.util.SimejiRunnable;
import jp.obdanor.simeji.util.ThreadManager;

import org.json.JSONException;

public class SkinStoreMoreFragment extends SkinStoreFragment{
  /**
   * Category type from the arguments; it selects both the path taken in loadData and the data
   * source in the runnable.
   */
  int mCategoryType;
  String mMoreUrl;

  private View mView;
  private ListView mListView;
  private SkinStoreAdapter mAdapter;
  private static final String KEY_LOADDATA = "more";
  private static final String TAG = "SettingSkinMoreSkinsFragment";

  /**
   * Written by the runnable and returned as its result. After a failed load it keeps its previous
   * value, so a failed first load returns null.
   */
  List<Object> list;
  @Override
  public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
    Logging.D(TAG, "onCreateView");
    mView = inflater.inflate(R.layout.skinstore_more, container, false);

    TextView t = (TextView)mView.findViewById(R.id.setting_skin_more_tv);

    mListView = (ListView) mView.findViewById(R.id.setting_skin_more_list);
    mAdapter = new SkinStoreAdapter(getContext(), inflater);
    mListView.setAdapter(mAdapter);
    mAdapter.setOnLisister(this);

    // Without arguments, the type stays 0 and the URL stays null, so the default branch loads by
    // category with a null URL, and the title stays visible.
    Bundle savedData = getArguments();
    if (null != savedData) {
      mCategoryType = savedData.getInt("key_theme_category");
      mMoreUrl = savedData.getString("key_skin_url");
      String strType = savedData.getString("key_more_type");
      // A missing more type hides the title instead of showing empty text.
      if (null != strType) t.setText(strType);
      else {
        t.setVisibility(View.GONE);
      }
    }
    return mView;
  }

  @Override
  protected boolean useProgressView() {
    return true;
  }

  @Override
  protected boolean useNetErrorView() {
    return true;
  }

  @Override
  protected void loadData() {
    super.loadData();
    // local categories are loaded without checking the network
    if (mCategoryType == 3
            || mCategoryType == 4
            || mCategoryType == 5
            || mCategoryType == 11) {
      ThreadManager.runImmediately(loadDataRunnable);
      return;
    }
    if (NetUtil.isAvailable()) {
      ThreadManager.runBg(loadDataRunnable);
    } else {
      // Offline, the task never starts, so onPostRun is not called for this load and only the
      // error view is set here.
      setNetworkErrorViewVisibility(View.VISIBLE);
    }
  }

  private SimejiRunnable loadDataRunnable = new SimejiRunnable(KEY_LOADDATA) {
    @Override
    public Object onRunning() {
      try {
        // Types 3, 4, 5 and 11 are the ones loadData starts without a network check. Types 8 and 9
        // and the default branch pass mMoreUrl to the facade.
        if (mCategoryType == 3) {
          list = SkinStoreFacade.getPurchasedSkinList(App.instance);
        } else if(mCategoryType == 4) {
          list = SkinStoreFacade.getHistorySkinList(App.instance);
        } else if(mCategoryType == 8) {
          list = SkinStoreFacade.getSkinCategoryList(App.instance, mMoreUrl);
        } else if(mCategoryType == 9) {
          list = SkinStoreFacade.getSkinTwoColumnList(App.instance, mMoreUrl, mCategoryType);
        } else if(mCategoryType == 5) {
          list = SkinStoreFacade.getLocalSelfSkinList(App.instance);
        } else if(mCategoryType == 11) {
          // The cloud manager is validated, loaded from local storage and parsed in this order
          // before its skin list is read.
          CloudServiceSkinManager.sInstance.checkPremiumOnlyHistoryValid(getContext());
          CloudServiceSkinManager.sInstance.loadSkinUrlListFromLocal();
          CloudServiceSkinManager.sInstance.parseCloudSkins();
          List<Skin> skinList = CloudServiceSkinManager.sInstance.getSkinList();
          // group the skins into rows of two
          List<Object> twoSkinList = new ArrayList<Object>();

          int skinListSize = skinList.size();
          // Example: five skins give three rows, [0,1], [2,3] and [4,null]. Each skin's order is
          // set to its index in the full list.
          for(int i = 0; i < skinListSize; i += 2) {
            Skin[] rowData = new Skin[2];
            for(int j = 0; j < 2; j++) {
              if(i + j < skinListSize) {
                Skin skin = skinList.get(i + j);
                skin.order = i + j;
                rowData[j] = skin;
              }
            }
            twoSkinList.add(rowData);
          }
          list = twoSkinList;
        } else {
          list = SkinStoreFacade.getSkinListByCategory(App.instance, "", mMoreUrl, mCategoryType);
        }
      } catch (Exception e) {
        // the facade passes IO and JSON failures on unchecked
        if (!(e instanceof IOException) && !(e instanceof JSONException)) {
          throw e;
        }
        // IO and JSON failures are only logged, and the previous list value is returned; any other
        // exception is thrown again.
        Logging.E(TAG, e.getMessage(), e);
      }
      return list;
    }
  };

  @Override
  public void onResume() {
    // Sets the shared flag and registers for the load result before the base resume runs, then
    // redraws the adapter's current rows without reloading them.
    SkinStoreFragment.isMoreFragment = true;
    registerCallback(KEY_LOADDATA, this);
    super.onResume();
    if(null != mAdapter) mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unRegisterCallback(KEY_LOADDATA);
  }

  @Override
  public void onPostRun(String key, Object result) {
    super.onPostRun(key, result);
    // A null result hides the progress view and shows the network error view.
    if (KEY_LOADDATA.equals(key)) {
      setProgressViewVisibility(View.GONE);
      if (result == null) {
        setNetworkErrorViewVisibility(View.VISIBLE);
      } else {
        List<Object> im = (List<Object>) result;
        // If the adapter was never created, the result is dropped.
        if (null == mAdapter) return;
        mAdapter.setData(im);
        mAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels a pending or running load; the result callback was already unregistered in
    // onDestroyView.
    ThreadManager.cancelBgRun(loadDataRunnable);
  }
}
