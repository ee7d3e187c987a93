package jp.obdanor.simeji.newsetting.dictionary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.newsetting.SettingTopView;

/**
 * Lists the user's text stamps and opens DialogAddAa to add, edit or remove one. The keyboard's
 * text-art page starts it. It shares the fixed-phrase screen's layout.
 */
public class SettingAaActivity extends Activity implements View.OnClickListener {

    private DictionaryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_dictionary_fixed_phrase);

        ListView listView = (ListView) findViewById(R.id.fixed_phrase_grid_view);
        listView.setEmptyView(findViewById(R.id.fixed_phrase_empty_view));
        mAdapter = new DictionaryAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object o = v.getTag();
                if (o instanceof Integer) {
                    openDialog((Integer) o);
                }
            }
        });
        listView.setAdapter(mAdapter);
        findViewById(R.id.fixed_phrase_dict_add).setOnClickListener(this);

        SettingTopView top = (SettingTopView) findViewById(R.id.top);
        if (top != null) {
            top.setTitle(R.string.setting_textstamp_title);
            View back = top.findViewById(R.id.setting_title_back);
            if (back != null) {
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fixed_phrase_dict_add) {
            openDialog(-1);
        }
    }

    /** index: the entry to edit, or -1 to add one. */
    final void openDialog(int index) {
        DialogAddAa dialog = new DialogAddAa(this, index);
        dialog.init(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        dialog.show();
    }

    final void refresh() {
        mAdapter.swapData(new TextstampManager(this).getAll());
    }
}
