// Stand-in for the social network's sign-in SDK user profile.
package com.facebook.model;

public interface GraphUser {
    String getId();

    String getName();
}
