package net.grandcentrix.tray.migration;

/**
 * Generic contract with overloaded a by parameter count.
 */
public interface Migration<T> {

    Object a();

    void a(T value);

    String b();

    String c();

    boolean d();
}
