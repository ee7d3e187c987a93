/*
 * Builds a popup that lists installed activities answering an intercept action with a replace
 * category, launches the chosen one through openWnn, and offers a button for the system input
 * method picker. The constructor inflates the layout, then setupMushroom calls loadMushroomItems
 * to fill the mushrooms list. It inflates one row per entry, tagged with its MushroomApp, and
 * hides the section when the list is empty. A row click reads the MushroomApp from the view tag
 * and starts it, and every click closes the dialog.
 */
package jp.obdanor.simeji.popupmenu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.mashup.AsciiArtActivity;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PopupMushroomDialog extends Dialog implements View.OnClickListener {

    /**
     * Refilled by loadMushroomItems on each call; stays empty if the activity query throws.
     */
    private List<MushroomApp> mushrooms;
    /**
     * Package-private so MushroomApp.start can reach it through the dialog.
     */
    OpenWnnSimeji openWnn;
    private ViewGroup container;

    public PopupMushroomDialog(OpenWnnSimeji openWnn) {
        super(openWnn, R.style.popupSettingdialogNoTitleDialog);
        this.openWnn = openWnn;

        setContentView(R.layout.popup_mushroom);
        this.container = (ViewGroup) findViewById(R.id.container);
        // Must run after container is found, because setupMushroom adds rows to it.
        setupMushroom();

        View earthBtn = this.findViewById(R.id.tv_earth);
        earthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker call is skipped when openWnn is null, but the dialog still closes.
                if (PopupMushroomDialog.this.openWnn != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) PopupMushroomDialog.this.openWnn.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showInputMethodPicker();
                }
                if (PopupMushroomDialog.this.isShowing()) {
                    PopupMushroomDialog.this.dismiss();
                }
            }
        });
    }

    private void setupMushroom() {

        loadMushroomItems();
        LayoutInflater inflater = LayoutInflater.from(openWnn);
        if (mushrooms != null) {
            for (MushroomApp app : mushrooms) {
                // attachToRoot is false so the row gets container's layout params but is added
                // explicitly below.
                View view = inflater.inflate(R.layout.item_popup_mushroom, container, false);
                ((TextView) view.findViewById(R.id.label)).setText(app.appName);
                ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(app.icon);
                view.setTag(app);
                view.setOnClickListener(this);
                container.addView(view);
            }
        }

        // An empty list, for instance after the query threw, hides the whole mushroom section
        // instead of showing an empty container.
        if (mushrooms == null || mushrooms.size() <= 0) {
            findViewById(R.id.layout_mushroom).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views without a MushroomApp tag only dismiss the dialog.
        MushroomApp app = (MushroomApp) v.getTag();
        if (app != null) {
            app.start();
        }
        this.dismiss();
    }

    private void loadMushroomItems() {
        // A fresh list is created before the query so a failed query leaves it empty, not null.
        mushrooms = new ArrayList<MushroomApp>();
        PackageManager pm = getContext().getPackageManager();
        Intent intent;
        List<ResolveInfo> appList;

        try {
            // Finds activities that declare both this action and this category; any exception
            // leaves the list empty.
            intent = new Intent("com.talrabex.android.simeji.ACTION_INTERCEPT").addCategory("com.talrabex.android.simeji.REPLACE");
            appList = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        } catch (Exception e) {
            return;
        }

        Iterator<ResolveInfo> iter = appList.iterator();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());

        while (iter.hasNext()) {
            ResolveInfo info = iter.next();
            String appName = info.loadLabel(pm).toString();
            String appPkg = info.activityInfo.packageName;
            String appCls = info.activityInfo.name;

            // Entries whose package or class contains "justoneplanet" are listed only when
            // key_mushroom_justoneplanet is true; its default of false hides them.
            if ((appPkg.contains("justoneplanet") || appCls.contains("justoneplanet"))
                    && !SimejiPreference.getBooleanPreference(getContext(), "key_mushroom_justoneplanet", false)) {
                continue;
            }
            // The app's own AsciiArtActivity is excluded by exact canonical class name.
            if (appCls.equals(AsciiArtActivity.class.getCanonicalName())) {
                continue;
            }

            // Per-app toggle in the default shared preferences, keyed by activity class name; a
            // missing key counts as enabled.
            boolean enable = pref.getBoolean(appCls, true);
            if (!enable) {
                continue;
            }

            Drawable icon = null;
            Intent startIntent = new Intent();
            startIntent.setClassName(appPkg, appCls);
            // If the activity cannot be resolved, the icon falls back to the system default app
            // icon.
            try {
                icon = pm.getActivityIcon(startIntent);
            } catch (PackageManager.NameNotFoundException e) {
                icon = openWnn.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            }

            // Each entry keeps this dialog so start can reach openWnn.
            mushrooms.add(new MushroomApp(this, appCls, appPkg, appName, icon));
        }
    }

}
