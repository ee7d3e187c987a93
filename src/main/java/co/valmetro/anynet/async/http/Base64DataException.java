package co.valmetro.anynet.async.http;

import java.io.IOException;

/**
 Thrown when Base64 data is corrupt
 */
public class Base64DataException extends IOException {
    /**
     * As an IOException subclass, it reaches any handler catching general I/O failures.
     */
    public Base64DataException(String detailMessage) {
        super(detailMessage);
    }
}
