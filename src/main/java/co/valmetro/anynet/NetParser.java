package co.valmetro.anynet;

import co.valmetro.anynet.async.http.ResponseHandlerInterface;

public class NetParser extends Callback {

    public boolean tryToParse(ResponseHandlerInterface response) {
        return true;
    }

    /**
     * Returning false makes the handler dispatch failure; the default accepts every result.
     */
    public boolean isSuccess(NetResult result) {
        return true;
    }
}
