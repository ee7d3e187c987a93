/*
 * Opens the word editor when the stroke text of a dictionary row is tapped, sending the bound
 * word's stroke and candidate as extras with arg_from_where 0, exactly as the row's candidate text
 * does.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.content.Intent;
import android.view.View;

import jp.co.cymera.openwnn.WnnWord;

class WordStrokeClickListener implements View.OnClickListener {

    final DictionaryListViewAdapter adapter;
    final WnnWord word;

    WordStrokeClickListener(DictionaryListViewAdapter ada, WnnWord wrd) {
        adapter = ada;
        word = wrd;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity,
                UserAddDictionaryActivity.class);
        intent.putExtra("arg_from_where", 0);
        intent.putExtra("arg_stroke", word.stroke);
        intent.putExtra("arg_candidate", word.candidate);
        adapter.activity.startActivity(intent);
    }

}
