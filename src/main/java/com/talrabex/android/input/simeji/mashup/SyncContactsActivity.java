/*
 * Imports name readings from an external contact picker into the input engine's contact
 * dictionary, and shows the date of the last import. A button click launches the picker for a
 * result. onActivityResult parses the returned JSON array on a worker thread, filters the entries
 * and passes the ones that remain to importData. It then posts a finish or fail message to
 * eventHandler on the main looper. On finish, the handler stores the counts and finishImport
 * writes the current time to the default preferences, which the registered preference listener
 * turns into the date label through initTime.
 */
package com.talrabex.android.input.simeji.mashup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.obdanor.ime.engine.BaiduImeEngineJni;
import jp.obdanor.ime.engine.ContactTerm;

import org.json.JSONArray;
import org.json.JSONException;

public class SyncContactsActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    private TextView timeTextView;
    private SharedPreferences preferences;

    /**
     * Request code that onActivityResult matches to recognize the picker's reply; results with
     * other request codes are ignored there.
     */
    private static final int REQUEST_KEY = 1090;
    /**
     * Message codes for eventHandler; for MSG_FINISH_IMPORT, arg1 carries the number of parsed
     * entries and arg2 the number that passed the filters.
     */
    private static final int MSG_FINISH_IMPORT = 101;
    private static final int MSG_FAIL_IMPORT = 102;

    /**
     * Holds the last import time in epoch milliseconds; readers here default to -1 when it is
     * absent, which shows as an empty label.
     */
    public static final String KEY_LAST_IMPORT_CONTACTS_TIME = "key_last_import_contacts_time";
    public static final String KEY_SYNC_CONTACTS_ITEM_COUNT = "key_sync_contacts_item_count";
    public static final String KEY_SYNC_CONTACTS_FULL_ITEM_COUNT = "key_sync_contacts_full_item_count";

    private View importButton;

    public static final int SUPPORT_SYNC_CONTACTS_MINI_VERSION = 3;
    public static final String KEY_INVISIBLE = "key_invisible";
    public static final String KEY_RESULT = "key_result";
    
    public static Intent newIntent(Context context) {
        return new Intent(context.getApplicationContext(), SyncContactsActivity.class);
    }

    /**
     * Bound to the main looper so the worker thread in onActivityResult can hand results back for
     * toasts and preference writes, which must happen on the UI thread.
     */
    Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FAIL_IMPORT:
                    Toast.makeText(SyncContactsActivity.this, SyncContactsActivity.this.getString(R.string.sync_contacts_failure_tip),
                            Toast.LENGTH_LONG).show();
                    break;
                case MSG_FINISH_IMPORT:
                    // Both totals are stored before finishImport, though only the accepted count
                    // reaches the toast. Example: 10 parsed and 7 kept gives arg1 10, arg2 7 and a
                    // toast showing 7.
                    SimejiPreference.save(SyncContactsActivity.this, KEY_SYNC_CONTACTS_ITEM_COUNT, msg.arg1);
                    SimejiPreference.save(SyncContactsActivity.this, KEY_SYNC_CONTACTS_FULL_ITEM_COUNT, msg.arg2);
                    SyncContactsActivity.this.finishImport(msg.arg2);
                    break;
                default:
                    super.handleMessage(msg);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_contacts);

        initTop();

        timeTextView = (TextView) findViewById(R.id.time);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // -1 means no import has been recorded yet.
        long time = preferences.getLong(KEY_LAST_IMPORT_CONTACTS_TIME, -1);
        // Registered here and removed in onDestroy, so the time written by finishImport refreshes
        // the label while this screen exists.
        preferences.registerOnSharedPreferenceChangeListener(this);

        initTime(time);

        importButton = findViewById(R.id.import_button);
        importButton.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_KEY) {
            // A cancelled or failed picker shows the failure toast at once, and no worker thread
            // is started.
            if (resultCode != RESULT_OK) {
                eventHandler.obtainMessage(MSG_FAIL_IMPORT).sendToTarget();
            } else {
                final String jsonString = data.getStringExtra(KEY_RESULT);
                // A null or empty payload counts as a failure; otherwise parsing and the native
                // import run off the UI thread.
                if(jsonString != null && jsonString.length() != 0){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Malformed JSON leaves array null, which the check below turns into a
                            // failure message.
                            JSONArray array = null;
                            try {
                                array = new JSONArray(jsonString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (array != null) {
                                List<ContactItem> list = ContactItem.fromJsonArray(array);
                                if (list.size() > 0) {
                                    // itemCount is the total before filtering and is reported as
                                    // arg1.
                                    int itemCount = list.size();
                                    List<ContactItem> newList = new ArrayList<ContactItem>();
                                    ContactItem item = null;
                                    // An entry is dropped when it has no name part, no reading
                                    // part, or exactly one name part whose only reading belongs to
                                    // the other part. Example: family A with only a given reading
                                    // b is dropped, while family A with family reading a is kept.
                                    for (int i = 0; i < itemCount; i++) {
                                        item = list.get(i);
                                        // needs at least one name part
                                        if (TextUtils.isEmpty(item.getFamilyName()) && TextUtils.isEmpty(item.getGivenName())) {
                                             continue;
                                        }
                                        // needs at least one reading part
                                        if (TextUtils.isEmpty(item.getPhoneticFamilyName()) && TextUtils.isEmpty(item.getPhoneticGivenName())) {
                                            continue;
                                        }
                                        // family name only, but given reading only
                                        if ((!TextUtils.isEmpty(item.getFamilyName()) && TextUtils.isEmpty(item.getGivenName()) &&
                                                TextUtils.isEmpty(item.getPhoneticFamilyName()) && !TextUtils.isEmpty(item.getPhoneticGivenName()))) {
                                            continue;
                                        }
                                        // given name only, but family reading only
                                        if ((TextUtils.isEmpty(item.getFamilyName()) && !TextUtils.isEmpty(item.getGivenName()) && !TextUtils.isEmpty(item.getPhoneticFamilyName()) &&
                                                TextUtils.isEmpty(item.getPhoneticGivenName()))) {
                                            continue;
                                        }

                                        newList.add(item);

                                    }

                                    // If every entry was filtered out, nothing reaches the engine
                                    // and the failure toast is shown instead.
                                    if (newList.size() > 0) {
                                        importData(newList);
                                        // Posted only after importData returns, so the success
                                        // toast follows the dictionary write.
                                        eventHandler.obtainMessage(MSG_FINISH_IMPORT, itemCount, newList.size()).sendToTarget();
                                    } else {
                                        eventHandler.obtainMessage(MSG_FAIL_IMPORT).sendToTarget();
                                    }

                                } else {
                                    eventHandler.obtainMessage(MSG_FAIL_IMPORT).sendToTarget();
                                    return;
                                }
                            } else {
                                eventHandler.obtainMessage(MSG_FAIL_IMPORT).sendToTarget();
                                return;
                            }
                        }
                    }).start();
                }else{
                    eventHandler.obtainMessage(MSG_FAIL_IMPORT).sendToTarget();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    private void initTime(long time) {
        // -1 stands for never imported, so the label is blanked instead of showing the epoch date.
        if (time == -1) {
            timeTextView.setText("");
        } else {
            timeTextView.setText(conver2timeString(time));
        }
    }

    /**
     * Runs on the main thread from eventHandler. The commit fires onSharedPreferenceChanged, which
     * reformats the label, so this method does not touch the TextView itself. count fills the
     * placeholder in the success string.
     */
    public void finishImport(int count) {
        SharedPreferences load = PreferenceManager.getDefaultSharedPreferences(this);

        long dateMills = System.currentTimeMillis();
        load.edit().putLong(KEY_LAST_IMPORT_CONTACTS_TIME, dateMills).commit();

        Toast.makeText(this, getString(R.string.sync_contacts_success_tip, count), Toast.LENGTH_LONG).show();
    }

    /**
     * The back icon is optional in the layout; when it is absent, only system back closes the
     * screen.
     */
    protected void initTop() {
        View backIcon = this.findViewById(R.id.setting_title_left);
        if (backIcon != null) {
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SyncContactsActivity.this.finish();
                }
            });
        }
    }

    /**
     * Formats in the device time zone as a four-digit year, two-digit month and two-digit day
     * separated by slashes.
     */
    private String conver2timeString(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return "" + format.format(new Date(time));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.import_button:
                // If the picker app is not installed, startActivityForResult throws. The failure
                // toast is then shown, and the count is not added.
                try {
                    Intent intent = new Intent();
                    // Explicit component in another package; its reply comes back to
                    // onActivityResult with REQUEST_KEY and the JSON in the KEY_RESULT extra.
                    intent.setClassName("jp.simeji.mushroom.contactpicker", "jp.simeji.mushroom.contactpicker.ContactsLoaderActivity");
                    startActivityForResult(intent, REQUEST_KEY);
                    UserLog.addCount(866);
                } catch (Exception e) {
                    eventHandler.obtainMessage(MSG_FAIL_IMPORT).sendToTarget();
                }

                break;
        }
    }

    /**
     * Converts the entries one-to-one and in order into ContactTerm objects and hands the whole
     * array to the engine in a single ContactDictAddArray call. In this file it is called only
     * from the worker thread. Null name parts are skipped, so those fields keep whatever
     * ContactTerm starts with.
     */
    public static void importData(List<ContactItem> temList) {

        int leng = temList.size();
        ContactTerm[] contact = new ContactTerm[leng];

        for (int i = 0; i < leng; i++) {
            ContactTerm contactTerm = new ContactTerm();

            ContactItem item = temList.get(i);
            if (item.getGivenName() != null) {
                contactTerm.given_name_word = item.getGivenName();
            }
            if (item.getFamilyName() != null) {
                contactTerm.family_name_word = item.getFamilyName();
            }
            if (item.getPhoneticGivenName() != null) {
                contactTerm.given_name_reading = item.getPhoneticGivenName();
            }
            if (item.getPhoneticFamilyName() != null) {
                contactTerm.family_name_reading = item.getPhoneticFamilyName();
            }

            contact[i] = contactTerm;
        }
        BaiduImeEngineJni.ContactDictAddArray(contact);

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the import-time key refreshes the label; other preference changes are ignored.
        if (key.equals(KEY_LAST_IMPORT_CONTACTS_TIME)) {
            long time = sharedPreferences.getLong(key, -1);
            initTime(time);
        }
    }
}
