// Stand-in for the ad SDK's legacy AdSize: only passed through.
package com.google.ads;

public class AdSize {
}
