/*
 * Saves and loads lists of DicRankingData as a JSON array string under one key, in a
 * SharedPreferences file whose name the caller passes in, such as one of the two pref constants.
 * setRankingData writes stroke, candidate, ranking and markNum for each entry, and getRankingData
 * reads them back into a LinkedList in the same order.
 */
package jp.obdanor.simeji.ranking;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingXmlData {

    public static final String LOCAL_DATA_NEWVER_PREF = "ranking_local_word_newver_pref";
    public static final String LOCAL_EMOJI_DATA_NEWVER_PREF = "ranking_emoji_local_word_newver_pref";

    public static final String KEY_LOCAL_WORDS = "local_words";

    /**
     * Returns null when nothing is stored or the stored string is not a JSON array of objects;
     * otherwise it returns one entry per array element.
     */
    public static LinkedList<DicRankingData> getRankingData(Context context, String pref){
        SharedPreferences sp = context.getSharedPreferences(pref, Context.MODE_PRIVATE |
                Context.MODE_MULTI_PROCESS);
        String wordStr = sp.getString(KEY_LOCAL_WORDS, "");
        LinkedList<DicRankingData> list = null;
        if(wordStr == null || wordStr.equals("")){
            return null;
        }
        try{
            JSONArray ja = new JSONArray(wordStr);
            int length = ja.length();
            list = new LinkedList<DicRankingData>();
            for (int i = 0; i < length; i++) {
                JSONObject jo = (JSONObject) ja.get(i);
                DicRankingData data = new DicRankingData();
                // A missing or mistyped field stops filling this entry, but the partly filled
                // entry is still added; the fields after the failing one keep their defaults.
                try {
                    data.mStroke = jo.getString("stroke");
                    data.mCandidate = jo.getString("candidate");
                    data.mRanking = jo.getInt("ranking");
                    //add mark number.
                    data.mMarkNum = jo.getInt("markNum");
                } catch (JSONException e) {
                }
                list.add(data);
            }
        }catch(Throwable t){
            list = null;
        }
        return list;
    }
    /**
     * A null or empty list is stored as an empty string, which getRankingData reads back as null.
     */
    public static void setRankingData(Context context, List<DicRankingData> list, String pref){
        SharedPreferences.Editor editor = context.getSharedPreferences(pref, Context.MODE_PRIVATE |
                Context.MODE_MULTI_PROCESS).edit();
        JSONArray ja = new JSONArray();

        if(list != null){
            for(DicRankingData data : list){

                JSONObject jo = new JSONObject();
                try {
                    jo.put("stroke",data.mStroke);
                    jo.put("candidate",data.mCandidate);
                    jo.put("ranking",data.mRanking);
                    //add markNum to json;
                    jo.put("markNum",data.mMarkNum);

                } catch (JSONException e) {
                    // If a put fails, the partly filled object is still added, so positions stay
                    // aligned with the list.
                    e.printStackTrace();
                }
                ja.put(jo);
            }
        }
        String jsonStr;
        if(ja.length() == 0){
            jsonStr = "";
        }else{
            jsonStr = ja.toString();
        }
        // commit writes synchronously before returning.
        editor.putString(KEY_LOCAL_WORDS, jsonStr).commit();
    }
}
