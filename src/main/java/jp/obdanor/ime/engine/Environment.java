package jp.obdanor.ime.engine;

/**
 * What the engine is told about the editor (BaiduImeEngine.setEnvironment): the editor's package,
 * whether cloud input and word logging are on, and the other switches as bits.
 */
public class Environment {
    public String app;
    public boolean cloud;
    public boolean log;
    public int nswitch;
}
