/*
 * Launches the voice input activity with a locale and an empty replace text, then saves the
 * recognized text under "replace_key" in default shared preferences and finishes with RESULT_OK. A
 * non-OK result finishes without saving anything.
 */
package com.talrabex.android.input.simeji.mashup;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Locale;

public class MushroomProxyVoiceInputActivity extends Activity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // Locale.JAPAN renders as "ja_JP"; it is used only when the launching intent is null,
        // otherwise the "locale" extra is passed through as it is.
        final String defaultValue = Locale.JAPAN.toString();
        startVoiceInput(intent != null ? intent.getStringExtra("locale")
                : defaultValue);
    }

    public void startVoiceInput(final String locale) {
        final Intent intent = new Intent("com.talrabex.android.simeji.ACTION_INPUT");
        intent.setClass(this, VoiceInputMushroomActivity.class);
        intent.addCategory("com.talrabex.android.simeji.VOICE");
        intent.putExtra("replace_key", "");
        intent.putExtra("locale", locale);

        // 484 is the only request code that onActivityResult acts on.
        startActivityForResult(intent, 484);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 484) {
                if (data != null) {
                    final String replace = data
                            .getStringExtra("replace_key");
                    if (replace != null && replace.length() > 0) {
                        saveData("replace_key", replace);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        } else {
            finish();
        }
    }

    /**
     * commit writes synchronously, so the text is stored before finish is called.
     */
    private void saveData(final String key, final String replace) {
        final SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(this).edit();
        editor.putString(key, replace);
        editor.commit();
    }
}
