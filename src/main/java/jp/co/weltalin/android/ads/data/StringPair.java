/*
 * Holds two Strings that outside code can only replace together through setValues; the no-argument
 * constructor leaves both null.
 */
package jp.co.weltalin.android.ads.data;

/**
 * 2つのString型オブジェクトを持ちます。 
 * このクラスはequals/hashCodeをオーバーライドしていません。
 */
public class StringPair {
    private String first;
    private String second;
    
    /**
     * コンストラクタ
     */
    public StringPair() {
        this.reset();
    }
    /**
     * コンストラクタ
     */
    public StringPair(final String first, final String second) {
        this.setValues(first, second);
    }
    
    /**
     * firstを取得します。
     * @return first
     */
    public String getFirst() {
        return first;
    }

    /**
     * secondを取得します。
     * @return second
     */
    public String getSecond(){
        return second;
    }
    
    /**
     * firstとsecondを設定します。
     * @param first
     * @param second
     */
    public void setValues(final String first, final String second) {
        // Both single setters are private, so first and second are always written as a pair and
        // neither can be changed alone from outside.
        this.setFirst(first);
        this.setSecond(second);
    }

    private void setFirst(final String first) {
        this.first = first;
    }

    private void setSecond(final String second) {
        this.second = second;
    }

    private void reset() {
        this.setFirst(null);
        this.setSecond(null);
    }
}
