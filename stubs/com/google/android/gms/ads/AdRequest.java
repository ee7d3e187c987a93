// Stand-in for the ad SDK's AdRequest: an empty request.
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {
    }

    // Stand-in for the ad SDK's AdRequest.Builder.
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
