package jp.obdanor.simeji.newsetting.dictionary;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.cymera.openwnn.WnnWord;

/**
 * The details of the dictionary sync: when it last ran, and the words of the synced user
 * dictionary, one "reading  word" line each.
 */
public class SettingDicSyncResultActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String last = SimejiPreference.getPreference(this, SettingDictSyncActivity.KEY_UPDATE_ACTION_DATE, "");
        setTitle(getString(R.string.setting_dic_sync_result_title, last));
        List<String> lines = new ArrayList<String>();
        for (WnnWord word : UserDicSyncUtils.getUserWords()) {
            lines.add(word.stroke + "  " + word.candidate);
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
    }
}
