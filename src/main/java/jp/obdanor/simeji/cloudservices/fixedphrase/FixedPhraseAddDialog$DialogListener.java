package jp.obdanor.simeji.cloudservices.fixedphrase;

/**
 * Button callbacks; the dialog dismisses itself after each one.
 */
public interface FixedPhraseAddDialog$DialogListener {
    void onCancel();

    void onOk(CloudFixedWord word);

    void onRemove(CloudFixedWord fixedPhrase);
}
