package jp.co.cymera.openwnn;

import java.util.ArrayList;

/**
 * A converted sentence: the clauses and the whole text.
 */
public class WnnSentence extends WnnWord {
    public ArrayList<WnnClause> elements;

    public WnnSentence(String input, ArrayList<WnnClause> clauses) {
        if (clauses == null || clauses.isEmpty()) {
            this.elements = new ArrayList<WnnClause>();
            this.candidate = "";
            this.stroke = input;
            return;
        }
        this.elements = clauses;
        StringBuilder cand = new StringBuilder();
        StringBuilder str = new StringBuilder();
        for (WnnClause c : clauses) {
            cand.append(c.candidate);
            str.append(c.stroke);
        }
        this.candidate = cand.toString();
        this.stroke = input != null ? input : str.toString();
        WnnClause last = clauses.get(clauses.size() - 1);
        this.partOfSpeech = new WnnPOS(clauses.get(0).partOfSpeech.left, last.partOfSpeech.right);
        this.attribute = 2;
    }
}
