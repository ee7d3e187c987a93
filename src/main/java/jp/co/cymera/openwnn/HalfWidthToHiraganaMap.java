/*
 * A lookup table from half-width katakana strings to full-width hiragana, filled once in the
 * constructor and used by StrSegment.convHiragana0. That method first looks up the whole input
 * string and, on a miss, looks up each character on its own. Because the per-character pass only
 * asks for one-character keys, the two-character entries below match only when they are the entire
 * input.
 */
package jp.co.cymera.openwnn;

import java.util.Hashtable;

/**
 * As a Hashtable, lookups are synchronized and a null key or value would throw, so every entry
 * here is a non-null literal. get on an unknown key returns null, which convHiragana0 treats as
 * "copy the character unchanged".
 */
final class HalfWidthToHiraganaMap extends Hashtable<String, String> {
    HalfWidthToHiraganaMap() {
        super();
        put("\uFF71", "\u3042");
        put("\uFF72", "\u3044");
        put("\uFF73", "\u3046");
        put("\uFF74", "\u3048");
        put("\uFF75", "\u304A");
        put("\uFF76", "\u304B");
        put("\uFF77", "\u304D");
        put("\uFF78", "\u304F");
        put("\uFF79", "\u3051");
        put("\uFF7A", "\u3053");
        put("\uFF7B", "\u3055");
        put("\uFF7C", "\u3057");
        put("\uFF7D", "\u3059");
        put("\uFF7E", "\u305B");
        put("\uFF7F", "\u305D");
        put("\uFF80", "\u305F");
        put("\uFF81", "\u3061");
        put("\uFF82", "\u3064");
        put("\uFF83", "\u3066");
        put("\uFF84", "\u3068");
        put("\uFF85", "\u306A");
        put("\uFF86", "\u306B");
        put("\uFF87", "\u306C");
        put("\uFF88", "\u306D");
        put("\uFF89", "\u306E");
        put("\uFF8A", "\u306F");
        put("\uFF8B", "\u3072");
        put("\uFF8C", "\u3075");
        put("\uFF8D", "\u3078");
        put("\uFF8E", "\u307B");
        put("\uFF8F", "\u307E");
        put("\uFF90", "\u307F");
        put("\uFF91", "\u3080");
        put("\uFF92", "\u3081");
        put("\uFF93", "\u3082");
        put("\uFF94", "\u3084");
        put("\uFF95", "\u3086");
        put("\uFF96", "\u3088");
        put("\uFF97", "\u3089");
        put("\uFF98", "\u308A");
        put("\uFF99", "\u308B");
        put("\uFF9A", "\u308C");
        put("\uFF9B", "\u308D");
        put("\uFF9C", "\u308F");
        put("\uFF66", "\u3092");
        put("\uFF9D", "\u3093");

        put("\uFF76\uFF9E", "\u304C");
        put("\uFF77\uFF9E", "\u304E");
        put("\uFF78\uFF9E", "\u3050");
        put("\uFF79\uFF9E", "\u3052");
        put("\uFF7A\uFF9E", "\u3054");
        put("\uFF7B\uFF9E", "\u3056");
        put("\uFF7C\uFF9E", "\u3058");
        put("\uFF7D\uFF9E", "\u305A");
        put("\uFF7E\uFF9E", "\u305C");
        put("\uFF7F\uFF9E", "\u305E");
        put("\uFF80\uFF9E", "\u3060");
        put("\uFF81\uFF9E", "\u3062");
        put("\uFF82\uFF9E", "\u3065");
        put("\uFF83\uFF9E", "\u3067");
        put("\uFF84\uFF9E", "\u3069");
        put("\uFF8A\uFF9E", "\u3070");
        put("\uFF8B\uFF9E", "\u3073");
        put("\uFF8C\uFF9E", "\u3076");
        put("\uFF8D\uFF9E", "\u3079");
        put("\uFF8E\uFF9E", "\u307C");
        put("\uFF73\uFF9E", "\u3094");

        put("\uFF8A\uFF9F", "\u3071");
        put("\uFF8B\uFF9F", "\u3074");
        put("\uFF8C\uFF9F", "\u3077");
        put("\uFF8D\uFF9F", "\u307A");
        put("\uFF8E\uFF9F", "\u307D");

        put("\uFF67", "\u3041");
        put("\uFF68", "\u3043");
        put("\uFF69", "\u3045");
        put("\uFF6A", "\u3047");
        put("\uFF6B", "\u3049");
        put("\uFF6C", "\u3083");
        put("\uFF6D", "\u3085");
        put("\uFF6E", "\u3087");
        put("\uFF6F", "\u3063");

        put("\u30EE", "\u308E");

        // ASCII keys are included too, so these two characters are converted even inside mixed
        // text. Other ASCII characters have no entry and pass through unchanged.
        put("-", "\u30fc");
        put("_", "\uff3f");
    }
}
