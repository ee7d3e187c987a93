// Stand-in for the social network's sign-in SDK response to a graph request.
package com.facebook;

public class Response {
    Response() {
    }
}
