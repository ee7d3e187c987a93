// Stand-in for the ad SDK's app-install native ad (shrunk name b.g): headline b, images c, body d,
// icon e, call to action f, star rating g. Never filled by the stand-in loader.
package com.google.android.gms.ads.b;

import java.util.List;

public abstract class g extends a_2 {

    public abstract CharSequence b();

    public abstract List<b> c();

    public abstract CharSequence d();

    public abstract b e();

    public abstract CharSequence f();

    public abstract Double g();
}
