/*
 * Stores a set of strings as one preference string by appending "|" after each item, and splits
 * that string back into a set on read. An item that contains "|" would come back as several items.
 */
package jp.obdanor.simeji.ranking;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SetSharedPreferencesHandler {
    static final String regularEx = "|";

    public static Set<String> getStringSet(SharedPreferences sp,
                                           String key, Set<String> defaultValue) {
        Set<String> set = null;
        String joinedString = sp.getString(key, "");
        if (joinedString.length() > 0) {

            // The backslash escapes the separator because split takes a regular expression, and a
            // bare "|" would match the empty string.
            String[] strings = joinedString.split("\\" + regularEx);
            if (set == null) {
                set = new HashSet<String>();
                // Empty pieces are dropped, so "a|b|" becomes {a, b}.
                for (String item : strings) {
                    if (item.length() > 0)
                        set.add(item);
                }
            }
        }
        // An empty stored string returns defaultValue, not an empty set.
        return set != null ? set : defaultValue;
    }

    public static SharedPreferences.Editor putStringSet(SharedPreferences.Editor editor, String key, Set<String> value) {
        // A null or empty set is stored as "", which reads back as defaultValue; {a, b} is stored
        // as "a|b|", in the set's iteration order.
        String joinedString = "";
        if (value != null && !value.isEmpty()) {
            Object[] strings = value.toArray();
            for (Object string : strings) {
                joinedString += string.toString();
                joinedString += regularEx;
            }
        }
        editor.putString(key, joinedString);
        // Returns the editor without committing, so the caller must apply or commit.
        return editor;
    }
}
