/*
 * Hosts the skin store's two bottom tabs, a gallery tab and a my-skins tab, in a tab host whose
 * child fragments go into the skin_container view, and shows a top bar with the skin title.
 * Switching tabs sends usage logs and resumes the child fragment whose tag matches the new tab.
 * Activity results for image picking and cropping arrive here. Request code 2 passes the data to
 * cropPicture, and a successful crop under code 0 opens the skin stored in the activity intent in
 * the local skin detail screen.
 */
package jp.obdanor.simeji.skin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.skin.NewLocalSkinDetaillActivity;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.util.UserLogIntent;
import jp.obdanor.simeji.widget.FragmentTabHost;

public class SkinStoreMainFragment extends SkinStoreFragment implements
        TabHost.OnTabChangeListener{

  private static final String TAG = SkinStoreMainFragment.class.getSimpleName();
  private static final String TAB_ID_MYSKIN = "myskin";
  private static final String TAB_ID_HOMEPAGE = "homepage";
  private FragmentTabHost mTabHost;
  /**
   * Tag of the visible tab; it starts at the gallery tab and is updated on every tab change.
   */
  private String curTag = TAB_ID_HOMEPAGE;

  @Override
  public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
    // A new tab host is built on every call, so tabs and listener are set up again each time the
    // view is created.
    mTabHost = new FragmentTabHost(getActivity());
    mTabHost.setTabBottom(true);
    mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.skin_container);
    TextView tabHomepage = (TextView) inflater.inflate(R.layout.skinstore_tab_homepage, null);
    TextView tabMyskin = (TextView) inflater.inflate(R.layout.skinstore_tab_myskin, null);

    // The gallery tab is added first, so it is the tab shown initially.
    mTabHost.addTab(mTabHost.newTabSpec(TAB_ID_HOMEPAGE)
                    .setIndicator(tabHomepage),SkinStoreGalleryFragment.class, null);
    mTabHost.addTab(mTabHost.newTabSpec(TAB_ID_MYSKIN)
            .setIndicator(tabMyskin), SkinStoreMySkinFragment.class, null);

    mTabHost.setOnTabChangedListener(this);
    return mTabHost;
  }

  /**
   * Reads the openskin_from extra and then removes it, so a second call returns -1. Two source
   * codes map to tab 0 and one to tab 1; everything else, including a missing extra, maps to -1.
   */
  private int getCurrentTabIndex() {
    int currentTabIndex = -1;
    int openSkinFrom = getActivity().getIntent().getIntExtra("openskin_from", -1);
    getActivity().getIntent().removeExtra("openskin_from");
    switch (openSkinFrom) {
      case -268435383:
      case -268435339:
        currentTabIndex = 0;
        break;
      case -268435355:
        currentTabIndex = 1;
        break;
      default:
        currentTabIndex = -1;
    }
    return currentTabIndex;
  }

  @Override
  protected boolean useTopBar() {
    return true;
  }

  @Override
  protected void onCreateViewFinished(View view) {
    super.onCreateViewFinished(view);
    setTopbar(R.drawable.setting_icon_myskin26, getResources().getString(R.string.setting_skin_title));
  }

  @Override
  public void onTabChanged(String tabId) {
    if (TAB_ID_HOMEPAGE.equals(tabId)){
      UserLogIntent.sendUserLogItentByBroadcast(App.instance, 258);
      UserLogIntent.sendUserLogItentByBroadcast(App.instance, UserLog.SKIN_TAB_GALLERY);
    } else if (TAB_ID_MYSKIN.equals(tabId)){
      UserLogIntent.sendUserLogItentByBroadcast(App.instance, 259);
      UserLogIntent.sendUserLogItentByBroadcast(App.instance, UserLog.SKIN_TAB_MYBOX);
    }
    curTag = tabId;
    // Calls onResume directly on the child whose tag equals the new tab id, so it can refresh when
    // shown; nothing happens while the activity is finishing.
    if (!getActivity().isFinishing()) {
      Fragment fragment =  getChildFragmentManager().findFragmentByTag(curTag);
      if(fragment != null) {
        fragment.onResume();
      }
    }
  }

  @Override
  public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
		// A resultCode of 0 is RESULT_CANCELED, so cancelled picks and crops are ignored.
		if ( resultCode != 0) {
      if (requestCode == 2) {
        cropPicture(0, intent);
      } else if (requestCode == 0) {
        // The skin extra is removed after use, so a later crop result cannot open the same skin
        // again. Its name becomes the current time in milliseconds, which gives each cropped skin
        // a new name.
        if (crop(requestCode, intent)) {
          Intent galleryIntent = getActivity().getIntent();
          Skin skin = galleryIntent.getParcelableExtra("skin");
          if(skin != null) {
            skin.name = String.valueOf(System.currentTimeMillis());
            galleryIntent.removeExtra("skin");
            Intent detail = NewLocalSkinDetaillActivity.newIntent(getContext(), skin);
            startActivity(detail);
          }
        }
      }
		}
  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
