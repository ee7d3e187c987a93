/*
 * Holds a parsed cloud suggestion reply, made of a cache marker and a list of cases that each
 * carry a reading and its candidates, and flattens it into WnnWord entries appended to a caller's
 * list. transToWnnWord walks cases and candidates in order and numbers the words from 1 across the
 * whole reply.
 */
package jp.obdanor.simeji.cloudinput;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.cymera.openwnn.WnnWord;

public class CloudResponse {
    /**
     * Only the value 1 sets isCloudCache on every produced word; any other value leaves it false.
     */
    public int cache;
    public List<CloudCase> data;

    /**
     * Does nothing if list or data is null or data is empty; null cases and cases without
     * candidates are skipped without using up an id.
     */
    public void transToWnnWord(ArrayList<WnnWord> list) {
        if (list!=null && data!=null && data.size()>0) {
            int id=1;
            for (CloudCase kase : data) {
                if (kase!=null) {
                    String queryPinyin = kase.hira;
                    if (kase.candidates!=null && kase.candidates.size()>0) {
                        Iterator<CloudCandidate> iter = kase.candidates.iterator();
                        while (iter.hasNext()) {
                            CloudCandidate cdd = iter.next();
                            // A candidate whose pron is null or empty falls back to its case's
                            // hira as the reading.
                            String pinyin = TextUtils.isEmpty(cdd.pron)?queryPinyin:cdd.pron;
                            WnnWord word = new WnnWord(cdd.word, pinyin);
                            // Type 1 maps to attribute 17, every other type to 2.
                            word.attribute = cdd.type == 1 ? 17 : 2;
                            word.onlineime = true;
                            // Ids run on across cases: with two cases holding 2 and 3 candidates,
                            // the words get ids 1 to 5.
                            word.id = id;
                            word.prop = cdd.prop;
                            word.icon = cdd.icon;
                            word.cell = cdd.cell_mask;
                            word.isCloudCache = cache==1;
                            ++id;
                            list.add(word);
                        }
                    }
                }
            }
        }
    }

    public static class CloudCase {
        public String hira;
        public List<CloudCandidate> candidates;
        final CloudResponse response;

        public CloudCase(CloudResponse cloudResponse) {
            super();
            this.response=cloudResponse;
        }
    }

    public static class CloudCandidate{
        public int cell_mask;
        public int prop;
        public int icon;
        public String word;
        public String pron;
        public int type;
        final CloudResponse response;

        public CloudCandidate(CloudResponse cloudResponse) {
            super();
            this.response=cloudResponse;
        }
    }
}
