/*
 * On every preference change, rebuilds a ClientSidePreference from the preferences and the current
 * configuration and pushes it to OpenWnnSimeji. Two key groups add work: key_markshow refreshes
 * the keyboard's hot marks, and four log and conversion keys recompute the environment passed to
 * BaiduImeEngine.setEnvironment.
 */
package com.talrabex.android.input.simeji;

import android.content.SharedPreferences;

import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import jp.obdanor.ime.engine.BaiduImeEngine;
import jp.obdanor.simeji.ClientSidePreference;

class SharedPreferenceChangeAdapter implements SharedPreferences.OnSharedPreferenceChangeListener {

    SharedPreferenceChangeAdapter(final OpenWnnSimeji simeji) {
        this.simeji = simeji;
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences preferences, final String key) {
        Logging.D("onSharedPreferenceChanged : " + key);
        simeji.propagateClientSidePreference(new ClientSidePreference(preferences, simeji.getResources().getConfiguration()));
        // The guard tests the candidates view manager, but the refresh acts on the input view
        // manager, which is null-checked separately.
        if ("key_markshow".equals(key) && simeji.mCandidatesViewManager != null) {
            final SimejiSoftKeyboard keyboard = (SimejiSoftKeyboard) simeji.mInputViewManager;
            if (keyboard != null) {
                keyboard.refreshHotmark();
            }
        }
        if ("key_wordlog_server".equals(key) || "key_logssionsetting".equals(key) || "opt_input_funny_convert".equals(key) || "opt_input_kaomoji".equals(key)) {
            // Word logging counts as on only when the log-session setting and key_wordlog_server
            // are both true; for example, session on and server off gives false.
            boolean wordLogOpen = false;
            boolean logSettingOpen = SimejiPreference.getLogSessionSetting(simeji.getApplicationContext());
            if (logSettingOpen && SimejiPreference.getBooleanPreference(simeji.getApplicationContext(), "key_wordlog_server", false)) {
                wordLogOpen = true;
            }
            boolean cloudInputOpen = SimejiPreference.getIsCloud(simeji.getApplicationContext());
            // Stays null when no editor is attached, and the engine then receives null as the
            // package name.
            String pkgName = null;
            if (simeji.getCurrentInputEditorInfo() != null) {
                pkgName = simeji.getCurrentInputEditorInfo().packageName;
            }
            Logging.D("更新后端日志开关 :" + wordLogOpen + "|" + cloudInputOpen + "|" + pkgName);
            BaiduImeEngine.setEnvironment(pkgName, cloudInputOpen, wordLogOpen);
        }
    }

    final OpenWnnSimeji simeji;
}
