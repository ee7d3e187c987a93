/*
 * Caches the checkbox and the two text views of one word row, stored as the row view's tag for
 * reuse.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.widget.CheckBox;
import android.widget.TextView;

class ItemHolder {

    final DictionaryListViewAdapter adapter;

    CheckBox checkbox;
    TextView stroke;
    TextView candidate;

    ItemHolder(DictionaryListViewAdapter ada) {
        adapter = ada;
    }

}
