package net.grandcentrix.tray;

/**
 * Failure of the multi-process preferences (the library's TrayException). The message is a
 * String.format pattern filled with args.
 */
public class TrayException extends Exception {

    public TrayException() {
        super();
    }

    public TrayException(final String message, final Object... args) {
        super(args == null || args.length == 0 ? message : String.format(message, args));
    }
}
