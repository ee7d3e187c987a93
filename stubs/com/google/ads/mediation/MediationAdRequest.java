// Stand-in for the ad SDK's legacy MediationAdRequest: only passed through.
package com.google.ads.mediation;

public class MediationAdRequest {
}
