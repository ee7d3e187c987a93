package net.grandcentrix.tray.c;

public abstract class a_2<T> implements b<T> {

    private String a;

    /**
     * The name is fixed at construction and returned by a().
     */
    public a_2(String name) {
        this.a = name;
    }

    public String a() {
        return this.a;
    }
}
