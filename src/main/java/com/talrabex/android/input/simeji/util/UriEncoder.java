package com.talrabex.android.input.simeji.util;

import android.util.Base64;

/**
 * Base64 text of a byte array, with the flags of android.util.Base64 (2 = NO_WRAP).
 */
public class UriEncoder {

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
