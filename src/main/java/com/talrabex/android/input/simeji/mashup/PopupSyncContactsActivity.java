/*
 * Starts an external contact-picker activity, receives its contacts as one JSON string, filters
 * them on a worker thread and adds the kept entries to the native engine's contact dictionary in
 * one batch. The worker reports back only through messages to a main-looper handler. On success
 * the handler saves the parsed and kept counts, records the import time and shows a success toast.
 * Every failure path, from a missing picker to an empty filtered list, sends the same failure
 * message, which shows a toast. Both outcomes finish the activity, so it lives for one import
 * attempt.
 */
package com.talrabex.android.input.simeji.mashup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.ime.engine.BaiduImeEngineJni;
import jp.obdanor.ime.engine.ContactTerm;
import org.json.JSONArray;
import org.json.JSONException;

import android.text.TextUtils;

public class PopupSyncContactsActivity extends Activity {

    public static final int SUPPORT_SYNC_CONTACTS_MINI_VERSION = 3;

    private static final String KEY_LAST_IMPORT_CONTACTS_TIME = "key_last_import_contacts_time";
    private static final int REQUEST_KEY = 1090;
    public static final String KEY_RESULT = "key_result";
    public static final String KEY_INVISIBLE = "key_invisible";

    private static final int MSG_FINISH_IMPORT = 101;
    private static final int MSG_FAIL_IMPORT = 102;

    /**
     * Bound to the main looper, so the toasts, preference writes and finish() run on the UI thread
     * even though results are sent from the worker thread.
     */
    Handler eventHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH_IMPORT:
                    // arg1 carries the number of parsed contacts and arg2 the number kept after
                    // filtering, so the success toast reports the kept count, for example 3 of 5.
                    finishImport(msg.arg2);
                    SimejiPreference.save(PopupSyncContactsActivity.this, "key_sync_contacts_item_count", msg.arg1);
                    SimejiPreference.save(PopupSyncContactsActivity.this, "key_sync_contacts_full_item_count", msg.arg2);
                    finish();
                    break;
                case MSG_FAIL_IMPORT:
                    Toast.makeText(PopupSyncContactsActivity.this, getString(R.string.sync_contacts_failure_tip), Toast.LENGTH_LONG).show();
                    finish();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), PopupSyncContactsActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = new Intent();
            // The picker is addressed by explicit package and class name; if it cannot be started,
            // the exception becomes a failure message, and the activity finishes without showing
            // anything else.
            intent.setClassName("jp.simeji.mushroom.contactpicker", "jp.simeji.mushroom.contactpicker.ContactsLoaderActivity");
            startActivityForResult(intent, REQUEST_KEY);
        } catch (Exception e) {
            eventHandler.obtainMessage(MSG_FAIL_IMPORT).sendToTarget();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored and do not finish the activity.
        if (requestCode == REQUEST_KEY) {
            if (resultCode == RESULT_OK) {
                final String result = data.getStringExtra(KEY_RESULT);
                // A null or empty payload counts as a failed import rather than an import of zero
                // contacts.
                if (result == null || result.length() == 0) {
                    eventHandler.obtainMessage(MSG_FAIL_IMPORT).sendToTarget();
                } else {
                    // JSON parsing and the native dictionary call run on a plain thread so the UI
                    // thread stays free; the outcome comes back only through eventHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JSONArray jsonArray = null;
                            try {
                                // Malformed JSON is logged and leaves jsonArray null, which falls
                                // through to the failure message below.
                                jsonArray = new JSONArray(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (jsonArray != null) {
                                List<ContactItem> contactItems = ContactItem.fromJsonArray(jsonArray);
                                if (contactItems.size() > 0) {
                                    int totalSize = contactItems.size();
                                    // 姓も名も入っていない場合は登録しない
                                    // よみが入っていない場合は登録しない
                                    // 姓だけでよみが名だけ、または名だけでよみが姓だけの場合は登録しない
                                    List<ContactItem> newItems = new ArrayList<ContactItem>();
                                    // Example: family name "佐藤" with no given name and family
                                    // reading "さとう" is kept, while the same name carrying only a
                                    // given-name reading is skipped by the third check.
                                    for (int i = 0; i < totalSize; i++) {
                                        ContactItem item = contactItems.get(i);
                                        if (TextUtils.isEmpty(item.getFamilyName()) && TextUtils.isEmpty(item.getGivenName()))
                                            continue;
                                        if (TextUtils.isEmpty(item.getPhoneticFamilyName()) && TextUtils.isEmpty(item.getPhoneticGivenName()))
                                            continue;
                                        if (!TextUtils.isEmpty(item.getFamilyName()) && TextUtils.isEmpty(item.getGivenName()) && TextUtils.isEmpty(item.getPhoneticFamilyName()) && !TextUtils.isEmpty(item.getPhoneticGivenName()))
                                            continue;
                                        if (TextUtils.isEmpty(item.getFamilyName()) && !TextUtils.isEmpty(item.getGivenName()) && !TextUtils.isEmpty(item.getPhoneticFamilyName()) && TextUtils.isEmpty(item.getPhoneticGivenName())) {
                                            continue;
                                        }
                                        newItems.add(item);
                                    }
                                    // If every contact was filtered out, the result is a failure
                                    // even though the picker returned data.
                                    if (newItems.size() > 0) {
                                        importData(newItems);
                                        // arg1 is the parsed total and arg2 the kept count,
                                        // matching what the handler reads.
                                        eventHandler.obtainMessage(MSG_FINISH_IMPORT, totalSize, newItems.size()).sendToTarget();

                                    } else {
                                        eventHandler.obtainMessage(MSG_FAIL_IMPORT).sendToTarget();
                                    }
                                } else {
                                    eventHandler.obtainMessage(MSG_FAIL_IMPORT).sendToTarget();
                                }
                            } else {
                                eventHandler.obtainMessage(MSG_FAIL_IMPORT).sendToTarget();
                            }

                        }
                    }).start();
                }
            } else {
                // A cancelled picker or any result code other than RESULT_OK is reported as a
                // failure.
                eventHandler.obtainMessage(MSG_FAIL_IMPORT).sendToTarget();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores the current time in the default shared preferences with a synchronous commit, then
     * shows the success text formatted with count.
     */
    public void finishImport(final int count) {
        PreferenceManager.getDefaultSharedPreferences(PopupSyncContactsActivity.this).edit()
                .putLong(KEY_LAST_IMPORT_CONTACTS_TIME, System.currentTimeMillis())
                .commit();
        Toast.makeText(this, getString(R.string.sync_contacts_success_tip, count), Toast.LENGTH_LONG).show();
    }

    /**
     * Copies each item into a ContactTerm, setting only the fields whose values are non-null so
     * absent ones keep the ContactTerm defaults. All terms then go to the native engine in a
     * single call. It is static and is called here from the worker thread.
     */
    public static void importData(List<ContactItem> contactItems) {
        int size = contactItems.size();
        ContactTerm[] contactTerms = new ContactTerm[size];
        for (int i = 0; i < size; i++) {
            ContactTerm contactTerm = new ContactTerm();
            ContactItem contactItem = contactItems.get(i);
            if (contactItem.getGivenName() != null) {
                contactTerm.given_name_word = contactItem.getGivenName();
            }
            if (contactItem.getFamilyName() != null) {
                contactTerm.family_name_word = contactItem.getFamilyName();
            }
            if (contactItem.getPhoneticGivenName() != null) {
                contactTerm.given_name_reading = contactItem.getPhoneticGivenName();
            }
            if (contactItem.getPhoneticFamilyName() != null) {
                contactTerm.family_name_reading = contactItem.getPhoneticFamilyName();
            }
            contactTerms[i] = contactTerm;
        }
        BaiduImeEngineJni.ContactDictAddArray(contactTerms);
    }

}
