package jp.co.weltalin.android.ads.util;

/**
 * 文字列のマスキングを行うクラス
 */
public class StringMasker {
    /**
     * 先頭からindex番目以降の文字列をすべて*に変換
     * @param target    マスクする文字列
     * @param index     指定位置
     * @return マスク後の文字列
     */
    public static String maskString(String target, int index) {
        // Masks from index to the end. For example, "abcdef" with index 2 gives "ab****".
        return maskRange(target, index, target.length());
    }

    /**
     * 指定範囲の文字列をすべて*に変換
     * @param target        マスクする文字列
     * @param beginIndex    マスクする始まり文字位置
     * @param endIndex      マスクする終わり文字位置
     * @return マスク後の文字列
     */
    public static String maskRange(String target, int beginIndex, int endIndex) {
        // Indexes must satisfy 0 <= begin <= end <= length, or substring throws. "." does not
        // match line terminators, so newlines in the range stay unmasked.
        return target.substring(0, beginIndex) + target.substring(beginIndex, endIndex).replaceAll(".", "*") + target.substring(endIndex, target.length());
    }
}
