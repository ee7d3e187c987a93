package jp.obdanor.ime.engine;

/**
 * An entry of the user dictionary.
 */
public class CustomTerm {
    public String reading;
    public String word;

    public CustomTerm() {
    }
}
