/*
 * Holds, in a process-wide singleton, a map from a word to the links that may be suggested for it,
 * built from the server list saved in preferences minus links the user has already opened.
 * selectWord picks one link for a word at random and keeps it as currentLink; getLink and
 * getLinkWnnWord read that choice and reset clears it, so selectWord must come first for each
 * word. clickLink adds the link's "type:::title:::path" key to a persisted delete set, drops the
 * link from the map, and opens its path in a browser. init rebuilds the map and is called again by
 * the request task after it saves new server data.
 */
package jp.obdanor.simeji.topiclink;

import android.content.Intent;
import android.net.Uri;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import jp.co.cymera.openwnn.WnnWord;

public class TopicLinkManager {

    /**
     * Created when the class loads, so the constructor reads preferences at that moment and
     * App.instance must already be set.
     */
    private static TopicLinkManager INSTANCE = new TopicLinkManager();
    private Map<String, List<TopicLink.Link>> datas = null;
    /**
     * Keys of links the user has opened; persisted under TOPIC_LINK_DELETE_SET and applied on
     * every load, so those links stay hidden after restart.
     */
    private Set<String> deleteSet = null;
    private static final String TOPIC_LINK_DELETE_SET = "topic_link_delete_set";

    private Random random = null;
    /**
     * Link chosen by the last selectWord call; null after a miss or reset.
     */
    private TopicLink.Link currentLink = null;

    public static TopicLinkManager getInstance() {
        return INSTANCE;
    }

    private TopicLinkManager() {
        // A missing saved entry gives a new empty set.
        deleteSet = (Set<String>) SimejiPreference.getObject(App.instance, TOPIC_LINK_DELETE_SET);
        if (deleteSet == null) {
            deleteSet = new HashSet<>();
        }
        random = new Random(System.currentTimeMillis());
        init();
    }

    public void init() {
        datas = loadData();
    }

    /**
     * Words whose links are all deleted get no entry, so the map holds only non-empty lists and a
     * lookup returns null rather than an empty list. Example: word "x" with links A and B, where
     * A's key is in deleteSet, maps to [B]. A word listed twice keeps only its later list, since
     * put replaces.
     */
    private Map<String, List<TopicLink.Link>> loadData() {
        Map<String, List<TopicLink.Link>> datas = new HashMap<>();

        Object objs = SimejiPreference.getObject(App.instance, TopicLinkRequestTask.KEY_TOPIC_LINK_SERVER_DATA);
        if (objs != null && objs instanceof List) {
            List<TopicLink> topicLinks = (List<TopicLink>) objs;
            if (topicLinks != null && topicLinks.size() > 0) {
                int len = topicLinks.size();
                for (int i = 0; i < len; i++) {
                    TopicLink topicLink = topicLinks.get(i);
                    List<TopicLink.Link> links = topicLink.links;
                    List<TopicLink.Link> arr_links = new ArrayList<>();
                    for (TopicLink.Link link : links) {
                        // This key format must match the one built in getLinkWnnWord and compared
                        // in clickLink.
                        String str_key = link.type + ":::" + link.title + ":::" + link.path;
                        if (!deleteSet.contains(str_key)) {
                            arr_links.add(link);
                        }
                    }
                    if (arr_links.size() > 0) {
                        datas.put(topicLink.word, arr_links);
                    }
                }
            }
        }

        return datas;
    }

    public void selectWord(String word) {
        // Cleared first so any early return leaves nothing selected.
        currentLink = null;
        if (word == null) {
            return;
        }
        if (datas == null) {
            return;
        }
        if (datas.get(word) != null) {
            List<TopicLink.Link> links = datas.get(word);
            if (links!=null && links.size() > 0) {
                // With three links, nextInt(3) yields 0, 1 or 2, each equally likely.
                currentLink = links.get(random.nextInt(links.size()));
            }
        }
    }

    public TopicLink.Link getLink() {
        if (currentLink != null) {
            // Counted on every read of a non-null link, including the read made by getLinkWnnWord.
            UserLog.addCount(2148);
        }
        return currentLink;
    }

    public WnnWord getLinkWnnWord() {
        WnnWord linkWord = null;
        TopicLink.Link link = TopicLinkManager.getInstance().getLink();
        if (link != null) {
            String str_key = link.type + ":::" + link.title + ":::" + link.path;
            // The key travels as the word's second field; it is the string clickLink later expects
            // back.
            linkWord = new WnnWord(link.title, str_key);
            linkWord.attribute = 27;
        }
        return linkWord;
    }

    public void reset() {
        currentLink = null;
    }

    public void clickLink(String link) {
        if (link == null) {
            return;
        }
        String[] link_arr = link.split(":::");
        // Saved at once, before the map is pruned or the browser opened, so the hide survives even
        // if the activity start fails.
        deleteSet.add(link);
        SimejiPreference.setObject(App.instance, TOPIC_LINK_DELETE_SET, deleteSet);

        Set<Map.Entry<String, List<TopicLink.Link>>> entries = datas.entrySet();
        // Removal goes through the iterators so the map can be changed while walking it; a list
        // emptied here loses its entry, keeping every list non-empty.
        for (Iterator<Map.Entry<String, List<TopicLink.Link>>> it = entries.iterator(); it.hasNext(); ) {
            Map.Entry<String, List<TopicLink.Link>> entry = it.next();
            List<TopicLink.Link> links = entry.getValue();
            if (links.size() > 0) {
                Iterator<TopicLink.Link> itl = links.iterator();
                while (itl.hasNext()) {
                    TopicLink.Link jlink = itl.next();
                    String str_key = jlink.type + ":::" + jlink.title + ":::" + jlink.path;
                    if (link.equals(str_key)) {
                        itl.remove();
                    }
                }
            }
            if (links.size() == 0) {
                it.remove();
            }
        }

        // an empty path is dropped by split, leaving fewer than three parts
        if (link_arr.length > 2 && link_arr[2] != null) {
            // For "t:::w:::p" the split gives three parts and "p" becomes the URI to view.
            UserLog.addCount(2149);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing component and selector leaves resolution to action, category and data only.
            intent.setComponent(null);
            intent.setSelector(null);
            // Required because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(link_arr[2]));
            App.instance.startActivity(intent);
        }
    }

    /**
     * Only the saved server list is removed; the in-memory map and the delete set stay as they are
     * until the next init.
     */
    public void clear() {
        SimejiPreference.remove(App.instance, TopicLinkRequestTask.KEY_TOPIC_LINK_SERVER_DATA);
    }
}
