/*
 * Opens the word editor when the candidate text of a dictionary row is tapped, passing that word's
 * stroke and candidate as extras with arg_from_where 0; tapping the row's stroke text does the
 * same through WordStrokeClickListener.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.content.Intent;
import android.view.View;

import jp.co.cymera.openwnn.WnnWord;

class WordCandidateClickListener implements View.OnClickListener {

    final DictionaryListViewAdapter adapter;
    final WnnWord word;

    WordCandidateClickListener(DictionaryListViewAdapter ada, WnnWord wrd) {
        adapter = ada;
        word = wrd;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.activity,
                UserAddDictionaryActivity.class);
        intent.putExtra("arg_from_where", 0);
        intent.putExtra("arg_stroke", word.stroke);
        intent.putExtra("arg_candidate", word.candidate);
        adapter.activity.startActivity(intent);
    }

}
