package co.valmetro.anynet;

import org.apache.http.Header;

/**
 * Hooks a NetHandler calls on each attached callback, in the order of a request's life.
 */
public interface ICallback {

    void onAttachToHandler(NetHandler handler);

    void onStart(NetHandler handler);

    /** May rewrite the response text before it is converted; returns the text to use. */
    String onParseJson(NetHandler handler, String data);

    void onDispatchResult(NetHandler handler, NetResult result, Object body, Header[] headers, String data);

    void onSuccess(NetHandler handler, NetResult result, Object body, Header[] headers, String data);

    void onFailure(NetHandler handler, NetResult result, Header[] headers, String data);

    void onDispatchedResult(NetHandler handler, NetResult result, Object body, Header[] headers, String data);

    void onFinish(NetHandler handler);
}
