// Stand-in for the ad SDK's native ad image (shrunk name b.b): a() is the image's Uri.
package com.google.android.gms.ads.b;

import android.net.Uri;

public abstract class b {

    public abstract Uri a();
}
