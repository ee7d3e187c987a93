package jp.obdanor.simeji.stamp.data;

import co.valmetro.anynet.NetResult;

/**
 * A failed reply of the stamp server: its result code and message.
 */
public class NetProxyException extends Exception {

    private final int mCode;

    public NetProxyException(NetResult result) {
        super(result != null ? result.getDetail() : null);
        mCode = result != null ? result.getCode() : -1;
    }

    public int getCode() {
        return mCode;
    }
}
