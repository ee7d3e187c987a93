/*
 * Implemented by providers that add a usage counter when launched from FixedPhraseProvider.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider;

public interface IStatistic {
    void statistic();
}
