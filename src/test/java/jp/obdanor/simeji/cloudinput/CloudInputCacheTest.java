package jp.obdanor.simeji.cloudinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import jp.co.cymera.openwnn.WnnWord;

/** The cloud cache (J22) as CloudWordManager and TextCandidatesViewManager use it. */
@RunWith(RobolectricTestRunner.class)
public class CloudInputCacheTest {

    private static WnnWord word(String candidate, String stroke, int attribute, boolean cacheable) {
        WnnWord w = new WnnWord(candidate, stroke);
        w.attribute = attribute;
        w.onlineime = true;
        w.isCloudCache = cacheable;
        return w;
    }

    @Test
    public void storedWordsComeBackUnderTheFilterRules() {
        CloudInputCache cache = CloudInputCache.getInstance(RuntimeEnvironment.getApplication());
        final int[] shownCount = {3};
        cache.setFilter(new CloudInputCache.CacheFilter() {
            @Override
            public boolean accept(String stroke, int oldSize) {
                return oldSize == shownCount[0];
            }

            @Override
            public boolean shouldNotCached(String stroke, WnnWord w) {
                return !w.isCloudCache;
            }

            @Override
            public boolean shouldDiscarded(WnnWord w, int index) {
                return w.attribute == 99;
            }
        });
        ArrayList<WnnWord> words = new ArrayList<WnnWord>();
        words.add(word("今日は", "きょうは", 7, true));
        words.add(word("京は", "きょうは", 2, false));
        words.add(word("強は", "きょうは", 99, true));
        cache.put("きょうは", words, 3);

        ArrayList<WnnWord> hit = cache.get("きょうは", 3);
        assertNotNull(hit);
        assertEquals(1, hit.size());
        assertEquals("今日は", hit.get(0).candidate);
        assertEquals(7, hit.get(0).attribute);
        assertTrue(hit.get(0).isCloudCache);

        shownCount[0] = 5;
        assertNull(cache.get("きょうは", 5));
        assertNull(cache.get("あした", 3));
    }
}
