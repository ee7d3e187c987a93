/*
 * A lookup table from full-width katakana to half-width katakana, filled once in the constructor
 * and held by StrSegment as sK2HK for convHalfKatakana0. That method looks up one character at a
 * time and copies any character without an entry unchanged. Every key is a single character, while
 * some values are two characters, so the output can be longer than the input.
 */
package jp.co.cymera.openwnn;

import java.util.Hashtable;

final class KatakanaToHalfWidthMap extends Hashtable<String, String> {
    KatakanaToHalfWidthMap() {
        super();
        put("\u30A2", "\uFF71");
        put("\u30A4", "\uFF72");
        put("\u30A6", "\uFF73");
        put("\u30A8", "\uFF74");
        put("\u30AA", "\uFF75");
        put("\u30AB", "\uFF76");
        put("\u30AD", "\uFF77");
        put("\u30AF", "\uFF78");
        put("\u30B1", "\uFF79");
        put("\u30B3", "\uFF7A");
        put("\u30B5", "\uFF7B");
        put("\u30B7", "\uFF7C");
        put("\u30B9", "\uFF7D");
        put("\u30BB", "\uFF7E");
        put("\u30BD", "\uFF7F");
        put("\u30BF", "\uFF80");
        put("\u30C1", "\uFF81");
        put("\u30C4", "\uFF82");
        put("\u30C6", "\uFF83");
        put("\u30C8", "\uFF84");
        put("\u30CA", "\uFF85");
        put("\u30CB", "\uFF86");
        put("\u30CC", "\uFF87");
        put("\u30CD", "\uFF88");
        put("\u30CE", "\uFF89");
        put("\u30CF", "\uFF8A");
        put("\u30D2", "\uFF8B");
        put("\u30D5", "\uFF8C");
        put("\u30D8", "\uFF8D");
        put("\u30DB", "\uFF8E");
        put("\u30DE", "\uFF8F");
        put("\u30DF", "\uFF90");
        put("\u30E0", "\uFF91");
        put("\u30E1", "\uFF92");
        put("\u30E2", "\uFF93");
        put("\u30E4", "\uFF94");
        put("\u30E6", "\uFF95");
        put("\u30E8", "\uFF96");
        put("\u30E9", "\uFF97");
        put("\u30EA", "\uFF98");
        put("\u30EB", "\uFF99");
        put("\u30EC", "\uFF9A");
        put("\u30ED", "\uFF9B");
        put("\u30EF", "\uFF9C");
        put("\u30F2", "\uFF66");
        put("\u30F3", "\uFF9D");

        put("\u30AC", "\uFF76\uFF9E");
        put("\u30AE", "\uFF77\uFF9E");
        put("\u30B0", "\uFF78\uFF9E");
        put("\u30B2", "\uFF79\uFF9E");
        put("\u30B4", "\uFF7A\uFF9E");
        put("\u30B6", "\uFF7B\uFF9E");
        put("\u30B8", "\uFF7C\uFF9E");
        put("\u30BA", "\uFF7D\uFF9E");
        put("\u30BC", "\uFF7E\uFF9E");
        put("\u30BE", "\uFF7F\uFF9E");
        put("\u30C0", "\uFF80\uFF9E");
        put("\u30C2", "\uFF81\uFF9E");
        put("\u30C5", "\uFF82\uFF9E");
        put("\u30C7", "\uFF83\uFF9E");
        put("\u30C9", "\uFF84\uFF9E");
        put("\u30D0", "\uFF8A\uFF9E");
        put("\u30D3", "\uFF8B\uFF9E");
        put("\u30D6", "\uFF8C\uFF9E");
        put("\u30D9", "\uFF8D\uFF9E");
        put("\u30DC", "\uFF8E\uFF9E");
        put("\u30F4", "\uFF73\uFF9E");

        put("\u30D1", "\uFF8A\uFF9F");
        put("\u30D4", "\uFF8B\uFF9F");
        put("\u30D7", "\uFF8C\uFF9F");
        put("\u30DA", "\uFF8D\uFF9F");
        put("\u30DD", "\uFF8E\uFF9F");

        // These small-form keys map to single half-width characters, so they leave the length
        // unchanged.
        put("\u30A1", "\uFF67");
        put("\u30A3", "\uFF68");
        put("\u30A5", "\uFF69");
        put("\u30A7", "\uFF6A");
        put("\u30A9", "\uFF6B");
        put("\u30E3", "\uFF6C");
        put("\u30E5", "\uFF6D");
        put("\u30E7", "\uFF6E");
        put("\u30C3", "\uFF6F");

        // These two entries map to ASCII and are the reverse of the last two entries in
        // HalfWidthToHiraganaMap. Passing these characters through this map and then through
        // convHiragana0 gives back the originals.
        put("\u30FC", "-");
        put("\uFF3F", "_");
    }
}
