// Stand-in for the platform services' sign-in error, GoogleAuthException.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
