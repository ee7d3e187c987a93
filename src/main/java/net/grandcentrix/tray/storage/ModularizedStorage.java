package net.grandcentrix.tray.storage;

public abstract class ModularizedStorage<T> implements PreferenceStorage<T> {

    private String mModuleName;

    /**
     * The name is fixed at construction and returned by getModuleName().
     */
    public ModularizedStorage(String moduleName) {
        this.mModuleName = moduleName;
    }

    public String getModuleName() {
        return this.mModuleName;
    }
}
