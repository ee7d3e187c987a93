// Stand-in for the ad SDK's content native ad (shrunk name b.j): headline b, images c, body d,
// logo e. Never filled by the stand-in loader.
package com.google.android.gms.ads.b;

import java.util.List;

public abstract class j extends a_2 {

    public abstract CharSequence b();

    public abstract List<b> c();

    public abstract CharSequence d();

    public abstract b e();
}
