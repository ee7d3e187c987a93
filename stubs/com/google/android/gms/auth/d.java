// Stand-in for the platform services' recoverable sign-in error (shrunk name auth.d): b() is the
// intent of the screen that lets the user recover.
package com.google.android.gms.auth;

import android.content.Intent;

public class d extends a_2 {
    private final Intent mIntent;

    public d(String message, Intent intent) {
        super(message);
        mIntent = intent;
    }

    public Intent b() {
        return mIntent == null ? null : new Intent(mIntent);
    }
}
