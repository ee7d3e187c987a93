/*
 * A plain mutable holder for one symbol entry: candidate text, attribute code, description and
 * ext. equals compares only candidate, so two words with the same text but different attributes
 * count as equal.
 */
package com.talrabex.android.input.simeji.symbol;

public class SymbolWord {
    public static final int TYPE_EMOJI_LIKE_ATTR = 1;

    /**
     * Starts with an empty candidate and description, attribute 0 and ext null.
     */
    public SymbolWord() {
        this("", 0, "");
    }

    private SymbolWord(String candidate, int attribute, String description) {
        this.candidate = candidate;
        this.attribute = attribute;
        this.discription = description;
    }

    public String discription;
    public String ext;
    public CharSequence candidate;
    public int attribute;
    
    @Override
    public boolean equals(Object o) {
        if (o instanceof SymbolWord) {
            return candidate != null && candidate.equals(((SymbolWord) o).candidate);
        }
        return super.equals(o);
    }
}
