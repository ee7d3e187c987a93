/*
 * Builds the translation-language settings panel. getSettingView inflates the layout, wires a row
 * listener into a CloudTranslateListAdapter and fills it with three language items, each given the
 * name of the language the singleton CloudTranslationManager currently holds as its selected
 * value. Tapping a row checks it in the adapter and saves the matching index back through the
 * manager, while the setting text opens HomeActivity with a premium-translation extra. The
 * mszLanguage array is indexed by the manager's CLOUD_ constants, so its order must match them.
 */
package jp.obdanor.simeji.cloudinput.translation;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.cloudservices.CloudTranslateListAdapter;
import jp.obdanor.simeji.home.HomeActivity;

public class CloudTranslationLaguageManager implements View.OnClickListener {

    private ListView mListView;
    private View mainLayout;
    private TextView mTextViewSetting;

    CloudTranslateListAdapter listAdapter;

    private List<CloudTranslateListAdapter.LanguageItem> mLanguageList = new ArrayList<CloudTranslateListAdapter.LanguageItem>();

    /**
     * Positions 0, 1 and 2 must line up with CLOUD_ENGLISH, CLOUD_CHINEASE and CLOUD_KOREA and
     * with the names saveSelectLanguage stores, since every lookup here goes through those
     * indices.
     */
    String mszLanguage[] = new String[]{
            "english",
            "chinese",
            "korea"
    };

    public CloudTranslationLaguageManager() {

    }

    /**
     * Must run before any row click, because it creates the listAdapter that the row listener
     * uses; each call rebuilds the view, the adapter and the list from scratch.
     */
    public View getSettingView(final Context context) {
        mainLayout = View.inflate(context, R.layout.cloud_translation_languages, null);
        mListView = (ListView)mainLayout.findViewById(R.id.cloud_languge_list);
        listAdapter = new CloudTranslateListAdapter(context);
        listAdapter.setOnLanClickListener(mOnClickListener);

        mTextViewSetting = (TextView)mainLayout.findViewById(R.id.text_setting);

        mTextViewSetting.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLog.addCount(1372);

                Intent intent = new Intent(context, HomeActivity.class);
                // startActivity from a Context that is not an Activity throws unless
                // FLAG_ACTIVITY_NEW_TASK is set, so the flag keeps this working from any context
                // passed in.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extra_open_premium_trans",true);
                context.startActivity(intent);
            }
        });

        initListItem();
        listAdapter.setShowCheck(true);
        return mainLayout;
    }

    public void release() {
        mainLayout = null;
    }

    @Override
    public void onClick(View v) {
        v.getId();
        v.setSelected(true);
    }

    /**
     * The selected name defaults to English, and any manager index outside 0 to 2 keeps that
     * default; for example, an index of 1 gives "chinese", which is passed to all three items as
     * the selected value.
     */
    private void initListItem() {
        // Clearing first keeps repeated getSettingView calls from stacking duplicate rows.
        mLanguageList.clear();
        String selected = mszLanguage[CloudTranslationManager.CLOUD_ENGLISH];
        switch (CloudTranslationManager.getInstance().getCurLanguage()) {
            case 0:
                selected = mszLanguage[CloudTranslationManager.CLOUD_ENGLISH];
                break;
            case 1:
                selected = mszLanguage[CloudTranslationManager.CLOUD_CHINEASE];
                break;
            case 2:
                selected = mszLanguage[CloudTranslationManager.CLOUD_KOREA];
                break;
            default:
                break;
        }
        mLanguageList.add(new CloudTranslateListAdapter.LanguageItem(mszLanguage[CloudTranslationManager.CLOUD_ENGLISH],
                R.string.tran_lan_jp, R.string.tran_lan_en, true, selected));
        mLanguageList.add(new CloudTranslateListAdapter.LanguageItem(mszLanguage[CloudTranslationManager.CLOUD_CHINEASE],
                R.string.tran_lan_jp, R.string.tran_lan_ch, true, selected));
        mLanguageList.add(new CloudTranslateListAdapter.LanguageItem(mszLanguage[CloudTranslationManager.CLOUD_KOREA],
                R.string.tran_lan_jp, R.string.tran_lan_kr, true, selected));
        listAdapter.setData(mLanguageList);
        mListView.setAdapter(listAdapter);
    }

    /**
     * Views whose tag is not a LanguageItem are ignored. The item's language is compared with ==
     * against the array entries it was built from, which maps it to index 0, 1 or 2; no match
     * leaves 0.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag instanceof CloudTranslateListAdapter.LanguageItem) {
                CloudTranslateListAdapter.LanguageItem item = (CloudTranslateListAdapter.LanguageItem)tag;
                listAdapter.setCheck(item);

                int lan = 0;
                if (item.language == mszLanguage[CloudTranslationManager.CLOUD_ENGLISH]) {
                    UserLog.addCount(1369);
                    lan = 0;
                } else if (item.language == mszLanguage[CloudTranslationManager.CLOUD_CHINEASE]) {
                    UserLog.addCount(1370);
                    lan = 1;
                } else if (item.language == mszLanguage[CloudTranslationManager.CLOUD_KOREA]) {
                    UserLog.addCount(1371);
                    lan = 2;
                }
                // Saving through the manager also refreshes the translation view if one has been
                // created.
                CloudTranslationManager.getInstance().saveSelectLanguage(view.getContext(), lan);
            }
        }
    };
}
