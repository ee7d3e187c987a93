// Stand-in for the native crash kit's device-info helper (shrunk name com.b.b.a_2): a() is the
// device model, b() the OS version.
package com.b.b;

import android.os.Build;

public class a_2 {

    public static String a() {
        return Build.MODEL;
    }

    public static String b() {
        return Build.VERSION.RELEASE;
    }
}
