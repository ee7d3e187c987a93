// Stand-in for the i-mobile ad SDK's failure reasons.
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
    /** The request reached no ad: the stand-in has no ad network. */
    NO_AD
}
