/*
 * learn is final: it runs the subclass's doLearn and reports the word to the PlusManager singleton
 * only when doLearn returns true.
 */
package jp.co.cymera.openwnn;

import com.talrabex.android.input.simeji.framework.core.PlusManager;

public abstract class AbstractWnnEngin implements WnnEngine {

    @Override
    public final boolean learn(WnnWord word, boolean readingUpdate) {
        boolean result = doLearn(word, readingUpdate);
        if (result) {
            PlusManager pm = PlusManager.getInstance();
            pm.onLearnedCandidateWord(this, word);
        }
        return result;
    }

    public abstract boolean doLearn(WnnWord word, boolean readingUpdate);
}
