// Stand-in for the platform services' availability error (shrunk name auth.c): a() is the
// connection status code.
package com.google.android.gms.auth;

import android.content.Intent;

public class c extends d {
    private final int mConnectionStatusCode;

    public c(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        mConnectionStatusCode = connectionStatusCode;
    }

    public int a() {
        return mConnectionStatusCode;
    }
}
