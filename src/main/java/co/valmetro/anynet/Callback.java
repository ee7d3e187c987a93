package co.valmetro.anynet;

import org.apache.http.Header;

/**
 * ICallback with empty hooks; onParseJson hands the text on unchanged.
 */
public class Callback implements ICallback {

    @Override
    public void onAttachToHandler(NetHandler handler) {
    }

    @Override
    public void onStart(NetHandler handler) {
    }

    @Override
    public String onParseJson(NetHandler handler, String data) {
        return data;
    }

    @Override
    public void onDispatchResult(NetHandler handler, NetResult result, Object body, Header[] headers, String data) {
    }

    @Override
    public void onSuccess(NetHandler handler, NetResult result, Object body, Header[] headers, String data) {
    }

    @Override
    public void onFailure(NetHandler handler, NetResult result, Header[] headers, String data) {
    }

    @Override
    public void onDispatchedResult(NetHandler handler, NetResult result, Object body, Header[] headers, String data) {
    }

    @Override
    public void onFinish(NetHandler handler) {
    }
}
