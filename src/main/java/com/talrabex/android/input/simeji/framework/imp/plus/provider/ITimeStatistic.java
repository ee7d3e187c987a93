/*
 * Implemented by AaProvider, EmojiProvider, FaceProvider, FixedPhraseProvider and NormalProvider.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider;

public interface ITimeStatistic {
    void tiemStatistic();
}
