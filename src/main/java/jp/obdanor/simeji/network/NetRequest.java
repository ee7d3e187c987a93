/*
 * Declares the HTTP operations a transport must supply: form POST, raw string POST, image upload,
 * and GET with optional headers and an SSL-check flag. Each returns a String.
 */
package jp.obdanor.simeji.network;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public interface NetRequest {
    String doHttpPost(String url, List<NameValuePair> paramList);
    String postString(String url, String encoded);
    String postImage(String url, Map<String, String> paramList, String path, String type);
    String doHttpGet(final String url, final List<NameValuePair> headers, final boolean sslCheck);
}
