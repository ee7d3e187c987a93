package jp.co.cymera.openwnn;

/**
 * One clause (bunsetsu) of a converted sentence.
 */
public class WnnClause extends WnnWord {

    public WnnClause(String candidate, String stroke, WnnPOS posTag, int frequency) {
        super(0, candidate, stroke, posTag, frequency, 0);
    }

    public WnnClause(String stroke, WnnWord stem) {
        super(stem.id, stem.candidate, stroke, stem.partOfSpeech, stem.frequency, 0);
        prop = stem.prop;
    }
}
