// Stand-in for the ad SDK's AdRequest (no name in the callers): an empty request.
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {
    }
}
