/*
 * Lists the downloaded extended dictionaries with a radio image per row and deletes the selected
 * ones. Taps toggle a row's image and tag through ItemClickListener, the Delete button calls
 * delete and then finishes, and the back control finishes without deleting. delete reads the tags
 * of the rows on screen, removes their files and saves each record as not needing download. It
 * then asks the running input method, if any, to reload its extended dictionaries.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.obdanor.simeji.extdic.ExtendDictUtils;
import jp.obdanor.simeji.extdic.ExtendDictionary;
import jp.obdanor.simeji.newsetting.SettingTopView;
import jp.obdanor.simeji.newsetting.SimejiPreferenceActivity;

public class SettingExtDictDeleteActivity extends SimejiPreferenceActivity {

    private SimpleAdapter adapter;
    private ListView listview;
    private Button btnDel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_ext_dictionary_del);
        init();
    }

    private void init() {
        SettingTopView mTop = (SettingTopView) findViewById(R.id.top);
        mTop.setTitle(R.string.setting_clouddictionary);
        mTop.setIcon(R.drawable.setting_icon_dictionary26);
        mTop.findViewById(R.id.setting_title_back).setOnClickListener(
                new BackClickListener(this));

        TextView titleTv = (TextView) findViewById(R.id.title_view)
                .findViewById(android.R.id.title);
        titleTv.setText(R.string.setting_extdict_delete_title);

        listview = (ListView) findViewById(R.id.dictionary_listview);
        // Only name and icon are bound to views, while delete reads back the path and key in each
        // map. SimpleAdapter uses the icon string as a drawable resource id when it parses as a
        // number.
        adapter = new SimpleAdapter(this, getData(),
                R.layout.activity_setting_extdict_list_item, new String[] {
                        "name", "icon", }, new int[] {
                        R.id.item_title, R.id.item_jump, });
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new ItemClickListener(this));

        // Button delete
        btnDel = (Button) findViewById(R.id.dictionary_del);
        btnDel.setOnClickListener(new DeleteClickListener(this));

    }

    final void delete() {
        // Child views cover only the rows on screen, and child i is item first + i: with first 4,
        // child 2 is item 6.
        int first = listview.getFirstVisiblePosition();
        int count = listview.getChildCount();
        boolean flag = false;
        for (int i = 0; i < count; i++) {
            ImageView item = (ImageView) listview.getChildAt(i).findViewById(
                    R.id.item_jump);
            // An untagged row was never tapped and counts as off.
            Integer res = item.getTag() == null ? R.drawable.setting_select_radio_off
                    : (Integer) item.getTag();
            if (res == R.drawable.setting_select_radio_on) {
                @SuppressWarnings("unchecked")
                Map<String, String> map = (Map<String, String>) listview
                        .getItemAtPosition(first + i);
                File f = new File(map.get("path"));
                // Only an existing file is deleted and has its record marked as not needing
                // download and saved.
                if (f.exists()) {
                    f.delete();
                    ExtendDictionary dict = ExtendDictUtils.getExtDictionary(
                            SettingExtDictDeleteActivity.this, map.get("key"));
                    dict.setNeedDown(false);
                    ExtendDictUtils.saveExtDict(
                            SettingExtDictDeleteActivity.this, dict);
                    flag = true;
                }
            }
        }
        // The reload runs once after the loop, only if at least one file was deleted and the input
        // method instance is not null.
        if (flag) {
            if (OpenWnnSimeji.getInstance() != null) {
                OpenWnnSimeji.getInstance().loadExtDic();
            }
        }
    }

    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<ExtendDictionary> extDicts = ExtendDictUtils
                .getExtDictList(SettingExtDictDeleteActivity.this);
        boolean isJPLang = ExtendDictUtils
                .isJapanLang(SettingExtDictDeleteActivity.this);
        for (ExtendDictionary dict : extDicts) {
            Map<String, Object> map = new HashMap<String, Object>();
            // Dictionaries that are not downloaded are left out, so every row carries a file path.
            if (dict.isDownload()) {
                // The shown name follows ExtendDictUtils.isJapanLang: the Japanese name if true,
                // the English one otherwise.
                map.put("name", isJPLang ? dict.getJpName() : dict.getEnName());
                map.put("icon", "" + R.drawable.setting_select_radio_off);
                map.put(
                        "path",
                        ExtendDictUtils.DICT_DIR
                                + dict.getFilepath());
                map.put("key", "" + dict.getKey());
                list.add(map);
            }

        }
        return list;
    }

}
