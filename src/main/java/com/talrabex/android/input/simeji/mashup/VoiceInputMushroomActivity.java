/*
 * Starts platform speech recognition and returns one recognized phrase to the caller as the
 * replace_key extra, also saving it to the default preferences under the same key. onCreate starts
 * the recognizer at once. onActivityResult returns a single hit directly, lets the user pick among
 * several in a dialog, and finishes on anything else. The dialog's dismiss listener ends the
 * activity after either a pick or a cancel.
 */
package com.talrabex.android.input.simeji.mashup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.widget.ArrayAdapter;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;
import java.util.Locale;

public class VoiceInputMushroomActivity extends Activity {
    public static final String LOCALE = "locale";
    private static final int REQUEST_CODE = 110;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the Japan and US locale strings (ja_JP, en_US) pass through; a missing or other
        // value falls back to Japan.
        String local = getIntent().getStringExtra(LOCALE);
        if (!Locale.JAPAN.toString().equals(local) && !Locale.US.toString().equals(local)) {
            local = Locale.JAPAN.toString();
        }

        Intent intent = new Intent();

        intent.setAction(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, local);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancel, error or missing data finishes without setting a result, so the caller gets the
        // default cancelled result.
        if (data != null && resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            final List<String> list = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (list.size() == 0) {
                finish();
                return;
            } else if (list.size() == 1) {
                Intent intent = new Intent();
                String result = list.get(0);
                intent.putExtra("replace_key", result);
                saveData("replace_key", result);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setCancelable(true);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, list);

            // Picking dismisses the dialog, and the dismiss listener then finishes with the result
            // set here.
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent inten = new Intent();
                    String result = list.get(which);
                    inten.putExtra("replace_key", result);
                    saveData("replace_key", result);

                    setResult(Activity.RESULT_OK, inten);

                    // Count
                    UserLog.addCount(75);
                }
            });

            // Cancel sets no result, so the caller gets a cancelled result when onDismiss finishes
            // the activity.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });

            dialog.show();
        } else {
            finish();
        }

    }

    /**
     * commit writes synchronously on the calling UI thread, so the value is stored before the
     * activity finishes.
     */
    final void saveData(String key, String content) {
        SharedPreferences load = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = load.edit();
        editor.putString(key, content);
        editor.commit();
    }
}
