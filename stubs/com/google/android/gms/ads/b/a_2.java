// Stand-in for the ad SDK's native ad base (shrunk name b.a_2). The stand-in loader never fills, so
// no instance is ever made.
package com.google.android.gms.ads.b;

public abstract class a_2 {
}
