/*
 * Shows the details of one extended dictionary and hands its key back to the screen that opened
 * it. onCreate sets the layout, then init works out which dictionary to show. It titles the header
 * in Japanese or English, fills a read-only list from getData and labels the action button by the
 * dictionary's state. getData looks the dictionary up again through the shared ditKey field, so
 * init must set that field before it builds the adapter. A button tap returns the key with
 * RESULT_OK and closes the screen.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.obdanor.simeji.extdic.ExtendDictUtils;
import jp.obdanor.simeji.extdic.ExtendDictionary;
import jp.obdanor.simeji.newsetting.SettingTopView;
import jp.obdanor.simeji.newsetting.SimejiPreferenceActivity;

public class SettingExtDictDetailActivity extends SimejiPreferenceActivity{

    /**
     * Intent extra that holds the key of the dictionary to show; callers put the key here when
     * they start this screen.
     */
    public static final String KEY_INTENT = "key_ext_dictname";

    /**
     * Key of the dictionary on screen. init sets it before getData and the click listener read it.
     */
    String ditKey = "";
    private Button btnOperate;
    private ListView listview;
    private SimpleAdapter adapter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_ext_dictionary_detail);

        initTop();
        init();
    }

    public void init(){
        SettingTopView topView = (SettingTopView) findViewById(R.id.top);
        topView.setIcon(R.drawable.setting_icon_dictionary26);
        List<ExtendDictionary> list = ExtendDictUtils.getExtDictList(this);
        ditKey = getIntent().getStringExtra(KEY_INTENT);
        // A missing or empty extra falls back to the first dictionary in the list returned by
        // getExtDictList.
        if(TextUtils.isEmpty(ditKey)) {
            ditKey = list.get(0).getKey();
        }
        ExtendDictionary dict = ExtendDictUtils.getExtDictionary(this, ditKey);
        topView.setTitle(ExtendDictUtils.isJapanLang(this)? dict.getJpName() : dict.getEnName());

        listview = (ListView) findViewById(R.id.dictinfo_listview) ;

        // The rows are display-only; disabling the list keeps them from reacting to taps.
        listview.setEnabled(false);
        // Each row map has a single "text" entry, which the from and to arrays bind to item_title.
        adapter = new SimpleAdapter(this, getData(), R.layout.activity_setting_extdict_list_item,
                new String[] { "text" }, new int[] { R.id.item_title });
        listview.setAdapter(adapter);

        btnOperate = (Button) findViewById(R.id.dictinfo_operate);
        // The label follows the state: not downloaded gives the download label, downloaded but not
        // selected gives the on label, and downloaded and selected gives the update label.
        if(!dict.isDownload()) {
            btnOperate.setText(R.string.setting_extdict_detail_status_download);
        }else if(!dict.isSelected()){
            btnOperate.setText(R.string.setting_extdict_detail_status_on);
        }else {
            btnOperate.setText(R.string.setting_extdict_detail_status_update);
        }
        btnOperate.setOnClickListener(mClick);
    }

    /**
     * Builds five rows in a fixed order: update time, release time, word count, size and example.
     * Each one formats the dictionary's value into its string resource.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        ExtendDictionary dict = ExtendDictUtils.getExtDictionary(this, ditKey);

        Map<String , Object> updateTime = new HashMap<String, Object>();
        updateTime.put("text", getResources().getString(R.string.setting_extdict_detail_updatetime, dict.getTime()));
        list.add(updateTime);

        Map<String , Object> time = new HashMap<String, Object>();
        time.put("text", getResources().getString(R.string.setting_extdict_detail_time, dict.getReleaseTime()));
        list.add(time);

        Map<String , Object> num = new HashMap<String, Object>();
        num.put("text", getResources().getString(R.string.setting_extdict_detail_num, dict.getNum()));
        list.add(num);

        Map<String , Object> size = new HashMap<String, Object>();
        size.put("text", getResources().getString(R.string.setting_extdict_detail_size, dict.getSize()));
        list.add(size);

        Map<String , Object> example = new HashMap<String, Object>();
        example.put("text", getResources().getString(R.string.setting_extdict_detail_example, dict.getExample()));
        list.add(example);

        return list;
    }

    private View.OnClickListener mClick = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            // The result carries only the key, under "detail_data", whatever the button label was;
            // acting on it is left to the screen that started this one.
            Intent i = new Intent();
            i.putExtra("detail_data", ditKey);
            setResult(RESULT_OK, i);
            finish();
        }
    };
}
