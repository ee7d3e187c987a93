/*
 * Matches what the user is typing against a server-supplied list of trending Twitter topics and
 * posts the chosen topic's text to a Twitter client. getDataFromServer fetches the list at most
 * every 30 minutes on a background thread, stores the raw JSON in preferences and rebuilds the
 * reading-to-topic map through parseLocalData. processKey builds that map from the stored JSON on
 * first use, then looks up each reading and keeps the matching topic and candidate word.
 * sendTwitter later resolves the chosen reading to its text with getTopicText and opens an
 * installed client through findClient, or the web tweet form when none matches. mTopics is
 * volatile because the fetch thread replaces it while the input thread reads it.
 */
package jp.obdanor.simeji.ad.twitter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.obdanor.simeji.network.SimejiNetClient;

import org.json.JSONObject;

import jp.co.cymera.openwnn.WnnWord;

public class TwitterTopicProvider {
    private static final String URL = "https://stats.example/smallapp/twHotPush/android/query";
    private TwitterTopic mTopic;
    private WnnWord mWord;
    private volatile Map<String, TwitterTopic> mTopics;
    /**
     * 1 * 60 * 30 * 1000 = 1,800,000 ms, the least gap between two server queries.
     */
    private static final long TIME_SIZE = 1*60 * 30 * 1000L;  //0.5h
    /**
     * Lazily created singleton; getInstance is synchronized so two threads cannot each create one.
     */
    private static TwitterTopicProvider mProvider = null;
    /**
     * Reading of the last matched topic, used so a match is counted only when the key changes.
     */
    private String mLastTwitterTopicKey;
    private TwitterTopicProvider() {
    }

    public static synchronized TwitterTopicProvider getInstance() {
        if (mProvider == null) {
            mProvider = new TwitterTopicProvider();
        }
        return mProvider;
    }

    public void getDataFromServer() {
        if (!SimejiPreference.getBoolean(App.instance, "sw_twitter_server", false)) {
            Logging.D("AD", "twitter switch off.");
            return;
        }
        // A missing timestamp defaults to 0, so the first call after install always queries.
        long oldTime = SimejiPreference.getLongPreference(App.instance, "opt_twitter_qtime", 0);
        long newTime = System.currentTimeMillis();
        Logging.D("AD", "twitter,old:" + oldTime + ",new:" + newTime);
        if (newTime - oldTime > TIME_SIZE) {
            // The new time is saved before the request starts, so a failed or empty fetch also
            // holds off further queries for the next 30 minutes.
            SimejiPreference.saveLong(App.instance, "opt_twitter_qtime", newTime);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        String result = SimejiNetClient.getInstance().doHttpGet(URL);
                        Logging.D("AD", "twitter server result:" + result);
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject js = new JSONObject(result);
                            if (js != null) {
                                // getInt and getString throw JSONException on missing keys; the
                                // catch below swallows it and leaves the old topics in place.
                                int code = js.getInt("errno");
                                if (code == 0) {
                                    String topicStr = js.getString("data");
                                    Logging.D("AD", "twitter topics:" + topicStr);
                                    // Both the stored string and the in-memory map are cleared here.
                                    if (TextUtils.isEmpty(topicStr)) {
                                        //clear local topic data
                                        SimejiPreference.save(App.instance, "opt_twitter_topics", "");
                                        mTopics = new HashMap<String, TwitterTopic>();
                                    } else {
                                        UserLog.addCount(1458);
                                        SimejiPreference.save(App.instance, "opt_twitter_topics", topicStr);
                                        parseLocalData(topicStr);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * parse offline topics data
     */
    public void parseLocalData(String localData) {
        Gson gson = new Gson();
        //type must as same as the object json parsed
        Type t = new TypeToken<List<TwitterTopic>>() {
        }.getType();
        // Gson fills TwitterTopic fields by name, so the JSON items must use the keys topic, pron
        // and topicTex.
        List<TwitterTopic> topics = gson.fromJson(localData, t);
        // The new map is filled before it replaces the old one, so readers see a complete map.
        Map<String, TwitterTopic> map = new HashMap<String, TwitterTopic>();
        for (TwitterTopic topic : topics) {
            // One topic may list several comma-separated readings; each non-empty reading gets its
            // own copy keyed by itself. For example, pron "a,b" yields keys "a" and "b", each copy
            // holding only its single reading. A reading shared by two topics keeps the later one.
            String pron[] = topic.pron.split(",");
            for (String p : pron) {
                if (!TextUtils.isEmpty(p)) {
                    TwitterTopic copy = new TwitterTopic();
                    copy.pron = p;
                    copy.topic = topic.topic;
                    copy.topicTex = topic.topicTex;
                    map.put(p, copy);
                }
            }
        }
        mTopics = map;
        Logging.D("AD", "twitter init topics size = " + map.size());
    }

    /**
     * Must run with the exact reading string; the lookup is a plain map get, so prefixes or
     * partial readings never match. On a hit it sets both mTopic and mWord; on a miss it clears
     * both, so getTwitterTopicWnnWord returns null.
     */
    public void processKey(String readingStr) {
        if (mTopics == null) {
            //init topics map
            String localData = SimejiPreference.getPreference(App.instance, "opt_twitter_topics", "");
            if (!TextUtils.isEmpty(localData)) {
                parseLocalData(localData);
            } else {
                mTopics = new HashMap<String, TwitterTopic>();
            }
        }
        TwitterTopic found = mTopics.get(readingStr);
        if (found != null) {
            mTopic = found;
            mWord = new WnnWord(mTopic.topic, mTopic.pron);
            // 25 marks the topic word: the candidate bar draws its icon and a pick opens the composer
            mWord.attribute = 25;
            // mLastTwitterTopicKey changes only on hits, so typing "x" (hit), "xy" (miss), then
            // "x" again counts "x" once.
            if(!readingStr.equals(mLastTwitterTopicKey)) {
                UserLog.addCount(1459);
            }
            mLastTwitterTopicKey = readingStr;
        } else {
            mWord = null;
            mTopic = null;
        }
    }

    /**
     * Returns the candidate built by the latest processKey call, or null after a miss.
     */
    public WnnWord getTwitterTopicWnnWord() {
        return mWord;
    }

    /**
     * Checks the cached mTopic first and otherwise looks the key up in the map, caching the result
     * in mTopic. Returns null for an empty key, an unknown key or a map not yet built.
     */
    public String getTopicText(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (mTopic != null && key.equals(mTopic.pron)) {
                return mTopic.topicTex;
            } else if (mTopics != null && mTopics.containsKey(key)) {
                mTopic = mTopics.get(key);
                if (mTopic != null) {
                    return mTopic.topicTex;
                }
            }
        }
        return null;
    }


    /**
     * send text to Twitter
     */
    public void sendTwitter(String key) {
        String text = getTopicText(key);
        Logging.D("AD", "twitter key :" + key + "; topictext :" + text);
        // Nothing is launched when the key no longer resolves to a topic.
        if (text == null) {
            return;
        }
        boolean twitterClientOpenSuccess = false;
        Intent intent = findClient(TwitterTopicUtils.TWITTER_PACKAGE, null, text);
        if (intent == null) {
            // twitter不存在的情况下
            Uri openTweetUri = Uri.parse("https://twitter.com/intent/tweet?related=Simeji&tw_p=tweetbutton&text=" + Uri.encode(text));
            intent = new Intent(Intent.ACTION_VIEW, openTweetUri);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            App.instance.startActivity(intent);
            // Set only after startActivity returns, so the count below records successful launches
            // only.
            twitterClientOpenSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(twitterClientOpenSuccess) {
            UserLog.addCount(1461);
        }
    }

    /**
     * Queries activities that accept ACTION_SEND of "image/jpeg" and keeps those whose lowercased
     * package or activity name contains clientName. Each kept target carries the text and is
     * pinned to its activity, as plain text when imgPath is null or empty. Returns null when
     * nothing matches.
     */
    private Intent findClient(final String clientName, final String imgPath, final String text) {
        List<Intent> targets = new ArrayList<Intent>();
        Intent template = new Intent(Intent.ACTION_SEND);
        template.setType("image/jpeg");
        PackageManager pm = App.instance.getPackageManager();
        List<ResolveInfo> candidates = pm.queryIntentActivities(template, 0);
        if (!candidates.isEmpty()) {
            for (ResolveInfo candidate : candidates) {
                Intent target = new Intent(Intent.ACTION_SEND);
                target.setType("image/jpeg");
                if (candidate.activityInfo.packageName.toLowerCase().contains(clientName)
                        || candidate.activityInfo.name.toLowerCase().contains(clientName)) {
                    target.putExtra(Intent.EXTRA_TEXT, text);
                    if (imgPath != null && !imgPath.equals("")) {
                        File file = new File(imgPath);
                        if (file != null && file.exists() && file.isFile()) {
                            // The image is attached only if the path names an existing regular
                            // file; otherwise the target keeps its "image/jpeg" type with only the
                            // text.
                            target.setType("image/jpg");
                            target.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        }
                    } else {
                        target.setType("text/plain");
                    }
                    target.setPackage(candidate.activityInfo.packageName);
                    target.setClassName(candidate.activityInfo.packageName, candidate.activityInfo.name);
                    targets.add(target);
                    // An activity whose name contains "ComposerActivity" is returned at once,
                    // wrapped in a chooser holding only that target.
                    if (candidate.activityInfo.name.contains("ComposerActivity")) { // twitter 不需要弹对话框选择
                        return Intent.createChooser(target, "Select twitter client to share");

                    }
                }
            }
            if (targets != null && targets.size() > 0) {
                Intent chooserIntent = Intent
                        .createChooser(targets.remove(0), "Select twitter client to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[]{}));
                return chooserIntent;
            }
        }
        return null;
    }

    /**
     * Gson target for one server topic: topic is the candidate word, pron the reading or comma
     * list of readings, and topicTex the text that is posted.
     */
    public class TwitterTopic {
        String topic;
        String pron;
        String topicTex;
    }

}
