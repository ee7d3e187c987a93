package net.grandcentrix.tray.accessor;

import net.grandcentrix.tray.TrayException;

public class ItemNotFoundException extends TrayException {

    public ItemNotFoundException() {
        super();
    }

    /**
     * Both constructors only forward to TrayException unchanged.
     */
    public ItemNotFoundException(final String message, final Object... args) {
        super(message, args);
    }
}
