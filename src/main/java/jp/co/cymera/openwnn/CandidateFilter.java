package jp.co.cymera.openwnn;

/**
 * Filters the candidates an engine gives out.
 */
public class CandidateFilter {
    /** Filter: drop candidates whose text is not plain text (emoji) */
    public static final int FILTER_EMOJI = 0x0001;
    /** Filter: drop candidates that hold non-ASCII letters */
    public static final int FILTER_NON_ASCII = 0x0002;

    public int filter = 0;

    /**
     * @return true if the word may be shown
     */
    public boolean isAllowed(WnnWord word) {
        if (word == null || word.candidate == null) {
            return false;
        }
        if ((filter & FILTER_EMOJI) != 0 && word.isEmoji()) {
            return false;
        }
        if ((filter & FILTER_NON_ASCII) != 0) {
            String str = word.candidate;
            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) < 0x20 || 0x7e < str.charAt(i)) {
                    return false;
                }
            }
        }
        return true;
    }
}
