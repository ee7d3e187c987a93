// Stand-in for the platform services' sign-in token utility (shrunk name auth.b). The real sign-in
// service can't be reached, so asking for a token always fails with the unrecoverable error.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public class b {

    /** getToken: never succeeds without the real service. */
    public static String a(Context context, String accountName, String scope)
            throws IOException, a_2 {
        throw new a_2("The sign-in service is not available");
    }
}
