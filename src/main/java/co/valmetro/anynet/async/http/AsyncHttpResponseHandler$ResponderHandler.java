package co.valmetro.anynet.async.http;

import android.os.Handler;
import android.os.Message;

/**
 * Delivers a response handler's messages on the thread (Looper) that created it.
 */
public class AsyncHttpResponseHandler$ResponderHandler extends Handler {

    private final AsyncHttpResponseHandler mResponder;

    public AsyncHttpResponseHandler$ResponderHandler(AsyncHttpResponseHandler responder) {
        super();
        mResponder = responder;
    }

    @Override
    public void handleMessage(Message msg) {
        mResponder.handleMessage(msg);
    }
}
