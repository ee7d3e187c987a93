/*
 * Activity that picks and launches an external text-producing component and stores its result in
 * default shared preferences. onCreate reads the current text from the "replace_key" extra, then
 * branches on the intent's category: list candidate providers, launch one named component
 * directly, or query replace components and either show a chooser or launch the only match.
 * Launches go through startActivityForResult, and onActivityResult saves any non-empty returned
 * text and finishes. Cancelling, an empty query, a non-OK result or Back instead writes the
 * original text back. mResultOK tells onDestroy whether to call clearMushroomAndCandy.
 */
package com.talrabex.android.input.simeji.mashup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;
import java.util.Set;

public final class MushroomProxyActivity extends Activity {
    /**
     * Extra names that carry the target package and class when the direct-replace category asks
     * for one specific component.
     */
    public static final String MUSHROOM_PACK = "mushroom_pack";

    public static final String MUSHROOM_CLASS = "mushroom_class";

    private static final String VALUE_SUFFIX = "_val";

    /**
     * Text received in the "replace_key" extra, normalized to empty when absent or empty; it is
     * passed on to launched components and written back unchanged when the flow ends without a
     * result.
     */
    private String mMushroomValue;

    /**
     * Package-private so the adapters can dismiss it from clickItem; null until a chooser dialog
     * is created.
     */
    AlertDialog mMushroomDialog;

    /**
     * Set only after a result has been saved; onDestroy reads it to decide whether to clear
     * pending state.
     */
    boolean mResultOK = false;

    /**
     * Root view of the layout; the delayed finish after a candidate result is posted through it.
     */
    private View mBase;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.simeji_mushroom_proxy);
        mBase = findViewById(R.id.mushroom_ll);
        final Intent intent = getIntent();

        mMushroomValue = intent.getStringExtra("replace_key");
        Logging.V(MushroomProxyActivity.class, "receive replace value:"
                + mMushroomValue);
        if (mMushroomValue == null || mMushroomValue.length() <= 0) {
            mMushroomValue = "";
        }

        // Categories are checked in a fixed order, so an intent that carries more than one
        // category takes the first matching branch.
        final Set<String> categories = intent.getCategories();
        if (categories != null) {
            if (categories.contains("com.talrabex.android.simeji.CANDIDATES")) {
                startCandy();
            } else if (categories.contains("com.talrabex.android.simeji.REPLACE_DIRECT")) {
                // Direct mode skips the chooser and launches the component named in the extras;
                // startMushroomActivity still checks it against the replace query.
                final Intent cintent = new Intent(
                        "com.talrabex.android.simeji.ACTION_INTERCEPT");
                cintent.addCategory("com.talrabex.android.simeji.REPLACE");
                startMushroomActivity(
                        intent.getStringExtra(MUSHROOM_PACK),
                        intent.getStringExtra(MUSHROOM_CLASS), cintent);
            } else if (categories.contains("com.talrabex.android.simeji.REPLACE")) {
                final Intent cintent = new Intent(
                        "com.talrabex.android.simeji.ACTION_INTERCEPT");
                cintent.addCategory("com.talrabex.android.simeji.REPLACE");
                startMashup(cintent);
            } else if (categories.contains("com.talrabex.android.simeji.REPLACE_ALL")) {
                final Intent cintent = new Intent(
                        "com.talrabex.android.simeji.ACTION_INTERCEPT");
                cintent.addCategory("com.talrabex.android.simeji.REPLACE_ALL");
                cintent.putExtra("package", intent.getStringExtra("package"));
                cintent.putExtra("editor_meta",
                        intent.getBundleExtra("editor_meta"));
                startMashup(cintent);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses a dialog that is still showing so its window does not outlive the activity.
        if (mMushroomDialog != null && mMushroomDialog.isShowing()) {
            mMushroomDialog.dismiss();
        }

        // When no result was saved, clearMushroomAndCandy is called on the shared instance, if
        // getInstance returns one.
        if (!mResultOK) {
            final OpenWnnSimeji simeji = OpenWnnSimeji
                    .getInstance(this);
            if (simeji != null) {
                simeji.clearMushroomAndCandy();
            }
        }
    }

    private void startMashup0() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                MushroomProxyActivity.this);
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Logging.D("onCancel");
                dialog.dismiss();
                saveAndFinish();
            }
        });

        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                            final int which) {
                        Logging.D("onNegative");
                        dialog.dismiss();
                        saveAndFinish();
                    }
                });

        builder.setIcon(R.drawable.mushroom_icon);
        builder.setTitle(getString(R.string.mushroom_label));

        final Intent intent = new Intent("com.talrabex.android.simeji.ACTION_INTERCEPT");
        intent.addCategory("com.talrabex.android.simeji.REPLACE");

        final PackageManager pm = getPackageManager();

        final List<ResolveInfo> list = pm.queryIntentActivities(intent,
                PackageManager.GET_INTENT_FILTERS);

        final MushroomListAdapter adapter = new MushroomListAdapter(
                MushroomProxyActivity.this, MushroomProxyActivity.this, pm, list, intent);
        if (adapter.isEnable()) {
            builder.setAdapter(adapter, null);
        } else {
            saveAndFinish();
        }
        mMushroomDialog = builder.create();
        mMushroomDialog.show();
    }

    /**
     * Shows a cancelable chooser built from the adapter. Cancel, the negative button and an empty
     * adapter all end in saveAndFinish, which writes back the original text.
     */
    private void startSelection(final Intent intent, final int title,
            final int icon, final IconTextListAdapter adapter) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                MushroomProxyActivity.this);
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Logging.D("onCancel");
                dialog.dismiss();
                saveAndFinish();
            }
        });

        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                            final int which) {
                        Logging.D("onNegative");
                        dialog.dismiss();
                        saveAndFinish();
                    }
                });

        builder.setIcon(icon);
        builder.setTitle(getString(title));

        if (adapter.isEnable()) {
            // No dialog click listener is passed, because each row's own OnClickListener calls
            // clickItem, which dismisses this dialog.
            builder.setAdapter(adapter, null);
            mMushroomDialog = builder.create();
            mMushroomDialog.show();
        } else {
            saveAndFinish();
        }
    }

        /**
         * Queries activities for the given intent. More than one remaining entry opens the
         * chooser, exactly one is launched without asking, and none (from the query itself or
         * after the adapter's filters) ends in saveAndFinish. For example, three resolved
         * components with one hidden by preference give a count of 2 and a chooser.
         */
        private void startMashup(final Intent intent) { final PackageManager pm
	= getPackageManager(); final List<ResolveInfo> list =
	pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
	if(list.size()==0) { saveAndFinish(); return; } final
	MushroomListAdapter adapter = new MushroomListAdapter(
	                MushroomProxyActivity.this, MushroomProxyActivity.this, pm, list,
	                intent); if(1<adapter.getCount()) {
	startSelection(intent, R.string.mushroom_label, R.drawable.mushroom_icon,
	adapter); } else if(1==adapter.getCount()) { final MushroomItem item =
	adapter.getContent(0); if(item!=null) {
	startMushroomActivity(item.pack, item.clazz, intent); } } else
	if(adapter.getCount()==0) { saveAndFinish(); } }

    /**
     * Lists candidate-injection components in a chooser even when only one exists; an empty query,
     * or an adapter whose filters removed every entry, ends in saveAndFinish.
     */
    private void startCandy() {
        final Intent intent = new Intent(
                "com.talrabex.android.simeji.ACTION_INJECTION");
        intent.addCategory("com.talrabex.android.simeji.CANDIDATES");

        final PackageManager pm = getPackageManager();

        final List<ResolveInfo> list = pm.queryIntentActivities(intent,
                PackageManager.GET_INTENT_FILTERS);
        if (list.size() == 0) {
            saveAndFinish();
            return;
        }
        final CandyListAdapter adapter = new CandyListAdapter(
                MushroomProxyActivity.this, MushroomProxyActivity.this, pm, list);
        if (adapter.getCount() > 0) {
            startSelection(intent, R.string.candy_label, R.drawable.candy_icon48,
                    adapter);
        } else if (adapter.getCount() == 0) {
            saveAndFinish();
        }
    }

    /**
     * A null package or class, or a component that no longer matches the query intent, returns
     * without launching. Otherwise the caller's intent is changed to target the component and
     * carry the current text, then started with request code 484, which onActivityResult uses to
     * read "replace_key".
     */
    public void startMushroomActivity(final String pack, final String clazz,
            final Intent intent) {
        if (pack == null || clazz == null) {
            return;
        }
        if (!isMushroomComponent(pack, clazz, intent)) {
            Logging.D("not a mushroom: " + pack + "/" + clazz);
            return;
        }

        intent.setClassName(pack, clazz);
        intent.putExtra("replace_key", mMushroomValue);
        try {
            startActivityForResult(intent, 484);
        } catch (final ActivityNotFoundException e) {
            Logging.D(e.getMessage());
        }
    }

    private boolean isMushroomComponent(final String pack, final String clazz,
            final Intent intent) {
        // Works on a copy with the component cleared, so the query matches by action and category
        // instead of resolving only an explicit target.
        final Intent query = new Intent(intent);
        query.setComponent(null);
        final List<ResolveInfo> list = getPackageManager()
                .queryIntentActivities(query, 0);
        for (final ResolveInfo resolve : list) {
            if (resolve.activityInfo != null
                    && pack.equals(resolve.activityInfo.packageName)
                    && clazz.equals(resolve.activityInfo.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new injection intent for the picked component and starts it with request code 485,
     * so its result is read as a candidate. Unlike startMushroomActivity, it does not check the
     * component against a query.
     */
    final void startCandyActivity(final String pack, final String clazz,
            final String replace) {
        final Intent intent = new Intent(
                "com.talrabex.android.simeji.ACTION_INJECTION");
        intent.setClassName(pack, clazz);
        intent.addCategory("com.talrabex.android.simeji.CANDIDATES");
        intent.putExtra("replace_key", replace);
        startActivityForResult(intent, 485);
    }

    /**
     * Request code 484 reads "replace_key" and finishes at once; 485 reads "candidate_key" and
     * finishes 300 ms later. Each saves the text under its own key and sets RESULT_OK. Any non-OK
     * result, including a cancelled child activity, falls back to saveAndFinish.
     */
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
                        mResultOK = true;
                        finish();
                    }
                }
            } else if (requestCode == 485) {
                if (data != null) {
                    final String replace = data
                            .getStringExtra("candidate_key");
                    if (replace != null && replace.length() > 0) {
                        saveData("candidate_key", replace);
                        // mResultOK is set inside the posted runnable, so if the activity is
                        // destroyed before the runnable runs, onDestroy still clears pending
                        // state.
                        mBase.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                mResultOK = true;
                                finish();
                            }
                        }, 300);
                    }
                }
            }
        } else {
            saveAndFinish();
        }
    }

    /**
     * Writes back the text received at start, so "replace_key" holds the original value, then
     * finishes without setting a result.
     */
    final void saveAndFinish() {
        saveData("replace_key", mMushroomValue);
        finish();
    }

    /**
     * commit writes synchronously, so the value is stored before the caller goes on to finish.
     */
    private void saveData(final String key, final String replace) {
        final SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(this).edit();
        Logging.I(MushroomProxyActivity.class, "saveData", new String[]{replace});
        editor.putString(key, replace);
        editor.commit();
        Logging.D("--replace:" + replace);
    }

    private void saveData(final String[] candidates) {
        final StringBuilder builder = new StringBuilder();
        for (final String key : candidates) {
            builder.append(key).append(":s-m-j:");
        }
        final SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(this).edit();
        editor.putString("candidate_key", builder.toString());
        editor.commit();
        Logging.V(MushroomProxyActivity.class, "saveData", builder
                .toString());
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Releasing Back writes back the original text and finishes, like saveAndFinish; the super
        // call still runs afterwards.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            saveData("replace_key", mMushroomValue);
            finish();
            break;
        default:
            break;
        }
        return super.onKeyUp(keyCode, event);
    }
}
