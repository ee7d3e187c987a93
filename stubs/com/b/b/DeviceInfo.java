// Stand-in for the native crash kit's device-info helper (shrunk name com.b.b.a_2, real name
// unknown): getModel() is the device model, getOsVersion() the OS version.
package com.b.b;

import android.os.Build;

public class DeviceInfo {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
