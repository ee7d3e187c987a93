// Stand-in for the platform services' sign-in token utility, GoogleAuthUtil. The real sign-in
// service can't be reached, so asking for a token always fails with the unrecoverable error.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {

    /** Never succeeds without the real service. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        throw new GoogleAuthException("The sign-in service is not available");
    }
}
