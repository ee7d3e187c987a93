// Stand-in for the ad SDK's legacy AdSize (shrunk name com.google.a.c): only passed through.
package com.google.a;

public class c {
}
