// Stand-in for the ad SDK's legacy custom-event banner listener (shrunk name com.google.a.a.b.a_2):
// a(View) reports a received ad, a() a failure.
package com.google.a.a.b;

import android.view.View;

public interface a_2 {
    void a(View view);

    void a();
}
