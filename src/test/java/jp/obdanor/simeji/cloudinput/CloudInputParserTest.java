package jp.obdanor.simeji.cloudinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jp.co.cymera.openwnn.WnnWord;

/** The cloud conversion reply turned into candidates. */
@RunWith(RobolectricTestRunner.class)
public class CloudInputParserTest {

    @Test
    public void replyBecomesCandidatesAndBadReplyNothing() {
        String json = "{\"cache\":1,\"data\":[{\"hira\":\"きょう\",\"candidates\":["
                + "{\"word\":\"今日\",\"type\":1,\"prop\":8,\"icon\":2,\"cell_mask\":4},"
                + "{\"word\":\"京\",\"pron\":\"けい\",\"type\":0}]}]}";
        ArrayList<WnnWord> words = CloudInputParser.parse(json);
        assertEquals(2, words.size());
        WnnWord first = words.get(0);
        assertEquals("今日", first.candidate);
        assertEquals("きょう", first.stroke);
        assertEquals(17, first.attribute);
        assertEquals(8, first.prop);
        assertEquals(4, first.cell);
        assertTrue(first.onlineime);
        assertTrue(first.isCloudCache);
        assertEquals("けい", words.get(1).stroke);
        assertEquals(2, words.get(1).attribute);

        assertNull(CloudInputParser.parse("{\"cache\":0,\"data\":[]}"));
        assertNull(CloudInputParser.parse("<html>"));
        assertFalse(CloudInputParser.parse("{\"cache\":0,\"data\":[{\"hira\":\"a\",\"candidates\":[{\"word\":\"A\"}]}]}").get(0).isCloudCache);
    }
}
