package co.valmetro.anynet.async.http;

import org.apache.http.Header;

/**
 * What AsyncHttpClient reports a request's progress to, from its worker thread.
 */
public interface ResponseHandlerInterface {

    void sendStartMessage();

    void sendFinishMessage();

    void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody);

    void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
