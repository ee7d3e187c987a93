// Stand-in for the social network's ad SDK: the common ad interface.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
