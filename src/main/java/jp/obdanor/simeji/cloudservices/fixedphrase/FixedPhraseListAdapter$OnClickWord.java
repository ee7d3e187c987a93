package jp.obdanor.simeji.cloudservices.fixedphrase;

/**
 * Callback that receives the word of a tapped row.
 */
public interface FixedPhraseListAdapter$OnClickWord {
    void onClick(CloudFixedWord word);
}
