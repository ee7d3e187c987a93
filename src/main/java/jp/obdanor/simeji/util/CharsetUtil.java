package jp.obdanor.simeji.util;

/**
 * Text conversions.
 */
public class CharsetUtil {

    /** Replaces each "\\uXXXX" escape in the text by its character; other text is kept. */
    public static String convertUnicode2Utf8(String text) {
        if (text == null || text.indexOf("\\u") < 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: kept as it is
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
