package co.valmetro.anynet.async.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.http.Header;

/**
 * Receives a request's start, result and finish. When made on a thread with a Looper, the hooks
 * run on that thread through handler; otherwise they run on the worker thread.
 */
public abstract class AsyncHttpResponseHandler implements ResponseHandlerInterface {

    static final int SUCCESS_MESSAGE = 0;
    static final int FAILURE_MESSAGE = 1;
    static final int START_MESSAGE = 2;
    static final int FINISH_MESSAGE = 3;

    public static final String DEFAULT_CHARSET = "UTF-8";

    // private, so that subclasses' own code may use the name for something else
    private android.os.Handler handler;
    private String responseCharset = DEFAULT_CHARSET;

    public AsyncHttpResponseHandler() {
        if (Looper.myLooper() != null) {
            handler = new ResponderHandler(this);
        }
    }

    /** Delivers the hooks through this handler from now on (null: on the worker thread). */
    protected void setResponderHandler(android.os.Handler responder) {
        handler = responder;
    }

    public String getCharset() {
        return responseCharset == null ? DEFAULT_CHARSET : responseCharset;
    }

    public void setCharset(String charset) {
        responseCharset = charset;
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    @Override
    public final void sendStartMessage() {
        sendMessage(Message.obtain(null, START_MESSAGE));
    }

    @Override
    public final void sendFinishMessage() {
        sendMessage(Message.obtain(null, FINISH_MESSAGE));
    }

    @Override
    public final void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
        sendMessage(Message.obtain(null, SUCCESS_MESSAGE, new Object[]{statusCode, headers, responseBody}));
    }

    @Override
    public final void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        sendMessage(Message.obtain(null, FAILURE_MESSAGE, new Object[]{statusCode, headers, responseBody, error}));
    }

    private void sendMessage(Message msg) {
        if (handler == null || Looper.myLooper() == handler.getLooper()) {
            handleMessage(msg);
        } else {
            handler.sendMessage(msg);
        }
    }

    void handleMessage(Message msg) {
        Object[] response;
        switch (msg.what) {
            case SUCCESS_MESSAGE:
                response = (Object[]) msg.obj;
                onSuccess((Integer) response[0], (Header[]) response[1], (byte[]) response[2]);
                break;
            case FAILURE_MESSAGE:
                response = (Object[]) msg.obj;
                onFailure((Integer) response[0], (Header[]) response[1], (byte[]) response[2], (Throwable) response[3]);
                break;
            case START_MESSAGE:
                onStart();
                break;
            case FINISH_MESSAGE:
                onFinish();
                break;
            default:
                break;
        }
    }

    /**
     * Delivers a response handler's messages on the thread (Looper) that created it.
     */
    public static class ResponderHandler extends Handler {

        private final AsyncHttpResponseHandler mResponder;

        public ResponderHandler(AsyncHttpResponseHandler responder) {
            super();
            mResponder = responder;
        }

        @Override
        public void handleMessage(Message msg) {
            mResponder.handleMessage(msg);
        }
    }
}
