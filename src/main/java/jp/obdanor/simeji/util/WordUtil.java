/*
 * Word helpers that mask type bits and format vote counts and second-based timestamps.
 */
package jp.obdanor.simeji.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WordUtil {
	public static int matchType(int typeBits) {
		// word type bits mask
		int type = typeBits & 0x300000;
		return type;
	}
	
	public static String getVote(int like) {
	    // Below 10000 the count is printed as is, with negatives shown as 0; otherwise it becomes
	    // thousands with one decimal, so 12345 gives "12.3k".
	    return (like < 10000) ? String.valueOf(like < 0 ? 0 : like) : String.format("%.1fk", like/1000F);
	}
	
    public static CharSequence formatDate(long sCurrentTime) {
    	// The input is in seconds and is multiplied by 1000 to get milliseconds.
    	return new SimpleDateFormat("yyyy-MM-dd").format(new Date(sCurrentTime * 1000));
    }
}
