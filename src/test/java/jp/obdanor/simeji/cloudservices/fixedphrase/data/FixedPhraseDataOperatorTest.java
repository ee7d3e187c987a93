package jp.obdanor.simeji.cloudservices.fixedphrase.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import java.util.List;

import jp.obdanor.simeji.cloudservices.fixedphrase.CloudFixedWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Custom fixed phrases: the store behind the cloud fixed-phrase candidate, through its content provider. */
@RunWith(RobolectricTestRunner.class)
public class FixedPhraseDataOperatorTest {

    @Test
    public void addEditAndDeleteAPhrase() {
        Context context = RuntimeEnvironment.getApplication();
        FixedPhraseDataOperator operator = new FixedPhraseDataOperator(context);
        operator.insertFixedPhrase("あり", "ありがとう");
        operator.insertFixedPhrase("おは", "おはよう");

        List<CloudFixedWord> found = operator.getPhraseByPron("あり");
        assertEquals(1, found.size());
        assertEquals("ありがとう", found.get(0).word);

        operator.updateFixedPhrase("あり", "ありがとうございます", found.get(0).id);
        assertEquals("ありがとうございます", operator.getPhraseByPron("あり").get(0).word);

        operator.deleteFixedPhrasem(found.get(0).id);
        assertEquals(0, operator.getPhraseByPron("あり").size());
        assertEquals(1, operator.getAllPhrase().size());
    }
}
