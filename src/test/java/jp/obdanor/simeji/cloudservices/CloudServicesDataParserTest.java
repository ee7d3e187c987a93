package jp.obdanor.simeji.cloudservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cloud dictionary list as the dictionary screen receives it. */
@RunWith(RobolectricTestRunner.class)
public class CloudServicesDataParserTest {

    @Test
    public void listIsReadFromASuccessfulReply() throws Exception {
        LinkedList<CloudDataListItem> list = CloudServicesDataParser.parseList(new JSONObject(
                "{\"errno\":0,\"data\":[{\"id\":\"7\",\"status\":1,\"title\":\"Anime\",\"word_count\":\"1200\","
                        + "\"desc\":\"d\",\"example\":\"e\"},{\"id\":\"8\",\"status\":0,\"title\":\"Games\"}]}"));
        assertEquals(2, list.size());
        assertEquals("7", list.get(0).id);
        assertEquals(1, list.get(0).status);
        assertEquals("1200", list.get(0).getWord_count());
        assertEquals("Games", list.get(1).getTitle());
    }

    @Test
    public void errorOrMissingReplyGivesAnEmptyList() throws Exception {
        assertTrue(CloudServicesDataParser.parseList(new JSONObject("{\"errno\":12,\"data\":[{\"id\":\"1\"}]}")).isEmpty());
        assertTrue(CloudServicesDataParser.parseList(null).isEmpty());
    }
}
