package net.grandcentrix.tray.b;

/**
 * Generic contract with overloaded a by parameter count.
 */
public interface a_2<T> {

    Object a();

    void a(T value);

    String b();

    String c();

    boolean d();
}
