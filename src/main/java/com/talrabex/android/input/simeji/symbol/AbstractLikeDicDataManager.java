/*
 * Keeps a list of liked SymbolWords in memory and stores it as one JSON array string in the
 * "simeji_symbol_list" preferences under mKey. The list is loaded on first use, each change
 * rewrites the whole entry, and like puts the newest word first and holds at most MAX_COUNT_LIKES
 * entries. A word pushed out of the full list is announced with a "simeji.action.delete.word"
 * broadcast. Subclasses only pick the key.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.talrabex.android.input.simeji.framework.core.PlusManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbstractLikeDicDataManager {

  protected final static int MAX_COUNT_LIKES =200;
  /**
   * Null until the first load; methods that read the list load it first when it is null.
   */
  protected ArrayList<SymbolWord> datas =null;

  protected String mKey;


  public AbstractLikeDicDataManager(String key) {
    this.mKey =key;
  }

  public ArrayList<SymbolWord>getAllLikes(Context context) {
    if (null == datas) {
      load(context);
    }
    return datas;
  }

  public boolean hasData(Context context) {
    SharedPreferences pref =context.getSharedPreferences("simeji_symbol_list", Context.MODE_PRIVATE);
    // Only checks whether the key is present, without loading; save removes the key for an empty
    // list, so presence means a non-empty list was stored.
    return pref.contains(mKey);
  }

  public boolean isFull(Context context) {
    // Reloads from preferences on every call, replacing the in-memory list.
    load(context);
      System.out.println(datas.size());
    return datas.size() ==MAX_COUNT_LIKES;
  }

  public void like(Context context, SymbolWord d, String attributeJson) {
    if (null == datas) {
      load(context);
    }
    // A word already in the list, as judged by SymbolWord.equals, is ignored and nothing is saved.
    if (!datas.contains(d)) {
      datas.add(0,d);
      // Newest words sit at index 0, so when the list reaches 201 entries, index 200 holds the
      // oldest one, and that is the entry removed.
      if (datas.size() >MAX_COUNT_LIKES) {
        SymbolWord remove =datas.remove(MAX_COUNT_LIKES);
        sendBroadcast(remove.ext,
            remove.candidate.toString(),
            attributeJson);
      }
      save(context);
    }
  }

  public void dislike(Context context, SymbolWord d) {
    if (null == datas) {
      load(context);
    }
    // Preferences are written only when something was actually removed.
    if (datas.remove(d)) {
      save(context);
    }
  }

  private static void sendBroadcast(String mId, String candidate,String type){
    Intent intent =new Intent();
    intent.setAction("simeji.action.delete.word");
    Bundle bundle =new Bundle();
    // The broadcast is sent only when both the id and the candidate are non-empty, and it uses
    // PlusManager's context, not the caller's.
    if(mId!=null&&!mId.equals("")&&candidate!=null&&!candidate.equals("")) {
      bundle.putString("mId", mId);
      bundle.putString("candidate", candidate);
      bundle.putString("type", type);
      intent.putExtras(bundle);
      Context context =PlusManager.getInstance().getContext();
      context.sendBroadcast(intent);
    }
  }

  private void save(Context context) {
    if (datas != null) {
      JSONArray array =new JSONArray();
      int count =datas.size();
      for (int i =0; i < count; i++) {
        SymbolWord d =datas.get(i);
        try {
          // Each word is stored as an object with "candidate", "id" and "attribute" fields; a word
          // that fails to serialize is left out of the saved array.
          JSONObject json =new JSONObject().put("candidate", d.candidate)
              .put("id", d.ext)
              .put("attribute", d.attribute);
          array.put(json);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      // MODE_MULTI_PROCESS and the synchronous commit make the written list visible when another
      // process reloads it.
      SharedPreferences pref =
          context.getSharedPreferences("simeji_symbol_list", Context.MODE_PRIVATE
              | Context.MODE_MULTI_PROCESS);
      if (array.length() >0) {
        String string =array.toString();
        pref.edit()
            .putString(mKey, string)
            .commit();
      } else {
        pref.edit()
            .remove(mKey)
            .commit();
      }
    }
  }

  private void load(Context context) {
    SharedPreferences pref =
        context.getSharedPreferences("simeji_symbol_list", Context.MODE_PRIVATE
            | Context.MODE_MULTI_PROCESS);
    // If the stored string cannot be parsed as an array, the outer catch leaves an empty list.
    String string =pref.getString(mKey, "");
    try {
      JSONArray array =new JSONArray(string);
      int length =array.length();
      ArrayList<SymbolWord> datas = new ArrayList<SymbolWord>(length);
      for (int i =0; i < length; i++) {
        JSONObject json =(JSONObject)array.get(i);
        SymbolWord d =new SymbolWord();
        // Fields are read in order, so a missing "candidate" also leaves id and attribute unset;
        // the partly filled word is still added.
        try {
          d.candidate =json.getString("candidate");
					d.ext = json.getString("id");
          d.attribute =json.getInt("attribute");
        } catch (JSONException e) {
        }
        datas.add(d);
      }
      // The parsed list replaces the field only after every entry has been read.
      this.datas =datas;
    } catch (Throwable t) {
      this.datas =new ArrayList<SymbolWord>();
    }
  }
}
