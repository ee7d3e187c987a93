package jp.obdanor.ime.engine;

/**
 * A contact's name, imported into the contact dictionary.
 */
public class ContactTerm {
    public String family_name_reading;
    public String family_name_word;
    public String given_name_reading;
    public String given_name_word;

    public ContactTerm() {
    }
}
