/*
 * Holds the flick-up targets used while the keyboard is shifted. QwertyPreviewProcess looks up a
 * pressed key's first code here, and a missing key yields a space, which commits nothing. It
 * differs from KeyUpCharMap only in the punctuation keys of the middle row.
 */
package com.talrabex.android.input.simeji.kbd;

import java.util.HashMap;

final class KeyUpCharCapsMap extends HashMap<Integer, Character> {
	private static final long serialVersionUID = 1L;

	KeyUpCharCapsMap() {
        // top column
        put((int) 'q', '1');
        put((int) 'w', '2');
        put((int) 'e', '3');
        put((int) 'r', '4');
        put((int) 't', '5');
        put((int) 'y', '6');
        put((int) 'u', '7');
        put((int) 'i', '8');
        put((int) 'o', '9');
        put((int) 'p', '0');

        // middle column
        put((int) 'a', '@');
        put((int) 's', '#');
        put((int) 'd', '%');
        // This is the only non-ASCII target in the map.
        put((int) 'f', '\u30fb');
        put((int) 'g', '*');
        put((int) 'h', '+');
        put((int) 'j', '-');
        put((int) 'k', '_');
        put((int) 'l', '[');
        // Three keys ('"', ':' and '_') all lead to ']'. Their unshifted counterparts in
        // KeyUpCharMap are '\'', ':' and '-'.
        put((int) '"', ']');
        put((int) ':',']');
        put((int) '_',']');

        // bottom column
        put((int) 'z', '/');
        put((int) 'x', '(');
        put((int) 'c', ')');
        put((int) 'v', ':');
        put((int) 'b', ';');
        put((int) 'n', '~');
        put((int) 'm', '^');
        put((int) ',', '!');
        put((int) '.', '?');

        // symbol keys
        put((int) '@', '!');
        put((int) '/', '!');
        put((int) '!', ',');
        put((int) '?', '.');
    }
}
