package jp.obdanor.simeji.cloudservices.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.cloudservices.CloudServiceLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** OCR: a user without premium sees the introduction, whose button leads to buying premium. */
@RunWith(RobolectricTestRunner.class)
public class OCREntryActivityTest {

    @Test
    public void freeUserSeesIntroductionThatLeadsToBuying() {
        OCREntryActivity entry = Robolectric.buildActivity(OCREntryActivity.class).setup().get();
        assertTrue(entry.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OcrInfoFragment);
        entry.findViewById(R.id.cs_buybtn).performClick();
        assertEquals(CloudServiceLoginActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }
}
