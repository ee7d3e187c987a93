// Stand-in for the ad SDK's legacy MediationAdRequest (shrunk name com.google.a.a.d): only passed
// through.
package com.google.a.a;

public class d {
}
