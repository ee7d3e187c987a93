package net.grandcentrix.tray.a;

import net.grandcentrix.tray.c_2;

public class a_2 extends c_2 {

    public a_2() {
        super();
    }

    /**
     * Both constructors only forward to c_2 unchanged.
     */
    public a_2(final String message, final Object... args) {
        super(message, args);
    }
}
