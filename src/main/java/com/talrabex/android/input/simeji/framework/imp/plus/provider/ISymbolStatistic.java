/*
 * Hook for a symbol counter; each implementer here adds one fixed counter.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider;

public interface ISymbolStatistic {
    void symbolStatistic();
}
