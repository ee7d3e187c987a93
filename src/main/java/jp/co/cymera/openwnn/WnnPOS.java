package jp.co.cymera.openwnn;

/**
 * Part of speech of a word, as the left and right connection ids of the engine.
 */
public class WnnPOS {
    public int left;
    public int right;

    public WnnPOS() {
    }

    public WnnPOS(int left, int right) {
        this.left = left;
        this.right = right;
    }
}
