/*
 * Returns a fixed list of half-width katakana to whichever caller started this activity, without
 * showing any screen. The static block builds the list once when the class loads, and nothing
 * changes it afterwards. onCreate turns the list into a JSON array string under "candidate_key",
 * sets RESULT_OK and finishes straight away.
 */
package com.talrabex.android.input.simeji.mashup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;

public class HanKanaCandy extends Activity {
    
    /**
     * Shared by every instance. Its insertion order is the order in which the caller receives the
     * candidates.
     */
    private static final ArrayList<String> sList = new ArrayList<String>();
    
    static {
        sList.add("ｱ");
        sList.add("ｲ");
        sList.add("ｳ");
        sList.add("ｴ");
        sList.add("ｵ");
        
        sList.add("ｶ");
        sList.add("ｷ");
        sList.add("ｸ");
        sList.add("ｹ");
        sList.add("ｺ");
        
        // Each voiced entry is two characters, the base kana followed by a separate half-width
        // voiced mark, so entries are not all of length one.
        sList.add("ｶﾞ");
        sList.add("ｷﾞ");
        sList.add("ｸﾞ");
        sList.add("ｹﾞ");
        sList.add("ｺﾞ");
        
        sList.add("ｻ");
        sList.add("ｼ");
        sList.add("ｽ");
        sList.add("ｾ");
        sList.add("ｿ");
        
        sList.add("ｻﾞ");
        sList.add("ｼﾞ");
        sList.add("ｽﾞ");
        sList.add("ｾﾞ");
        sList.add("ｿﾞ");
        
        sList.add("ﾀ");
        sList.add("ﾁ");
        sList.add("ﾂ");
        sList.add("ﾃ");
        sList.add("ﾄ");
        
        sList.add("ﾀﾞ");
        sList.add("ﾁﾞ");
        sList.add("ﾂﾞ");
        sList.add("ﾃﾞ");
        sList.add("ﾄﾞ");
        
        sList.add("ﾅ");
        sList.add("ﾆ");
        sList.add("ﾇ");
        sList.add("ﾈ");
        sList.add("ﾉ");
        
        sList.add("ﾊ");
        sList.add("ﾋ");
        sList.add("ﾌ");
        sList.add("ﾍ");
        sList.add("ﾎ");
        
        sList.add("ﾊﾞ");
        sList.add("ﾋﾞ");
        sList.add("ﾌﾞ");
        sList.add("ﾍﾞ");
        sList.add("ﾎﾞ");
        
        // Semi-voiced entries likewise pair the base kana with a separate half-width mark.
        sList.add("ﾊﾟ");
        sList.add("ﾋﾟ");
        sList.add("ﾌﾟ");
        sList.add("ﾍﾟ");
        sList.add("ﾎﾟ");
        
        sList.add("ﾏ");
        sList.add("ﾐ");
        sList.add("ﾑ");
        sList.add("ﾒ");
        sList.add("ﾓ");
        
        sList.add("ﾔ");
        sList.add("ﾕ");
        sList.add("ﾖ");
        
        sList.add("ﾗ");
        sList.add("ﾘ");
        sList.add("ﾙ");
        sList.add("ﾚ");
        sList.add("ﾛ");
        
        sList.add("ﾜ");
        sList.add("ｦ");
        sList.add("ﾝ");
        
        // Small kana come last, bringing the list to 80 entries.
        sList.add("ｧ");
        sList.add("ｨ");
        sList.add("ｩ");
        sList.add("ｪ");
        sList.add("ｫ");
        sList.add("ｯ");
        sList.add("ｬ");
        sList.add("ｭ");
        sList.add("ｮ");
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent();
        // The list goes out as one JSON string, for example ["ｱ","ｲ",...], in list order, so the
        // caller must parse it back into an array.
        intent.putExtra("candidate_key", new JSONArray(sList).toString());
        setResult(RESULT_OK, intent);
        // Finishing inside onCreate means the activity only hands back its result and never stays
        // open.
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
