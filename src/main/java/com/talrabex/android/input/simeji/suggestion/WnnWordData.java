/*
 * Pairs a WnnWord with measured widths and layout flags that the adapter reads when binding a
 * slot.
 */
package com.talrabex.android.input.simeji.suggestion;

import jp.co.cymera.openwnn.WnnWord;

public class WnnWordData {
    public WnnWord wnnWord;
    public int candidateWordTextWidth;
    public int candidateWordViewWidth;
    public boolean candWordTextMoreLength = false;
    public boolean fixedSize = false;

    public boolean isFirstCloudWord = false;
}
