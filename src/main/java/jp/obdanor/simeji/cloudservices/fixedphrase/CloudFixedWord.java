/*
 * One list entry in the fixed-phrase popup. It is either a category header or a phrase, and it
 * records whether it came from the network or from the user. The no-arg constructor gives a
 * network phrase, the one-argument constructor a header, and the three-argument constructor a user
 * phrase.
 */
package jp.obdanor.simeji.cloudservices.fixedphrase;

public class CloudFixedWord {

    public static final String CUMSTOM_PHRASE_TAG_TEXT = "自作定型文";
    public static final String CUMSTOM_PHRASE_DICT_TEXT = "自作定型文辞書";
    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_WORD = 1;
    public static final int FROM_CUSTOM = 0;
    public static final int FROM_NET = 1;
    public String pron;
    public String word;
    public int id;
    public int type = TYPE_WORD;
    public int from = FROM_NET;

    public CloudFixedWord() {
    }

    public CloudFixedWord(String word) {
        type = TYPE_CATEGORY;
        this.word = word;
    }

    public CloudFixedWord(String pr, String w, int id) {
        type = TYPE_WORD;
        from = FROM_CUSTOM;
        pron = pr;
        word = w;
        this.id = id;

    }
}
