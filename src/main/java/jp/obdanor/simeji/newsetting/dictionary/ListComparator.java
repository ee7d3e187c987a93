/*
 * Orders words by their stroke strings with String.compareTo, which compares character values, so
 * "ab" sorts before "ac".
 */
package jp.obdanor.simeji.newsetting.dictionary;

import java.util.Comparator;

import jp.co.cymera.openwnn.WnnWord;

public class ListComparator implements Comparator<WnnWord> {

    final SettingDictionaryActivity activity;

    protected ListComparator(SettingDictionaryActivity act) {
        activity = act;
    }

    @Override
    public int compare(WnnWord word, WnnWord other) {
        return word.stroke.compareTo(other.stroke);
    }
}
