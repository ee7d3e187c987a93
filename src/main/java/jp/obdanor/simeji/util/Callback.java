package jp.obdanor.simeji.util;

/**
 * The outcome of an asynchronous job: callback(ok) reports it as onSuccess or onError.
 */
public interface Callback {

    void onSuccess();

    void onError();

    default void callback(boolean ok) {
        if (ok) {
            onSuccess();
        } else {
            onError();
        }
    }
}
