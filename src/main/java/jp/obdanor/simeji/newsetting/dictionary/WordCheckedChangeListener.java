/*
 * Keeps the adapter's checked-word list in step with a row checkbox, then has the activity update
 * its buttons.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.widget.CompoundButton;

import jp.co.cymera.openwnn.WnnWord;

class WordCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final DictionaryListViewAdapter adapter;
    final WnnWord word;

    WordCheckedChangeListener(DictionaryListViewAdapter ada, WnnWord wrd) {
        adapter = ada;
        word = wrd;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        if (isChecked) {
            // The contains test keeps a word from being added twice when a rebound row is checked
            // again; unchecking removes one equal entry.
            if (!adapter.mDeleteList.contains(word)) {
                adapter.mDeleteList.add(word);
            }
        } else {
            adapter.mDeleteList.remove(word);
        }
        adapter.activity.statusChange();
    }

}
