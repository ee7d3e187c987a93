package net.grandcentrix.tray.storage;

public abstract class ModularizedStorage<T> implements PreferenceStorage<T> {

    private String a;

    /**
     * The name is fixed at construction and returned by a().
     */
    public ModularizedStorage(String name) {
        this.a = name;
    }

    public String a() {
        return this.a;
    }
}
