/*
 * Holds one pronunciation's tags, dict text and flattened word list.
 */
package jp.obdanor.simeji.cloudservices.fixedphrase;

import java.util.List;

public class CloudFixedPhraseData {
    String pron;
    String tag;
    String dict;
    List<CloudFixedWord> list;
}
