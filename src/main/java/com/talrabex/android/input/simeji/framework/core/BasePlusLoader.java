/*
 * Registers a fixed set of pluses and providers with an IPlusManager, pairing each with an integer
 * that is passed to register. Two registrations are conditional: the flick tips plus depends on
 * three preference checks read through the manager's context, and the music plus depends on
 * MusicManager reporting that it is enabled. The last two pluses register themselves through their
 * own static helpers instead of a direct register call. PlusManager.init runs loadPluses only
 * while its loader is still unset, so the registrations happen once per manager.
 */
package com.talrabex.android.input.simeji.framework.core;

import android.content.Context;

import com.talrabex.android.input.simeji.framework.IPlusLoader;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.ClosePlus;
import com.talrabex.android.input.simeji.framework.imp.plus.CopyPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.FlickOnlyTipsPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.MusicHintPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.MusicPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.SkinProvider;
import com.talrabex.android.input.simeji.framework.imp.plus.TopicLinkPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.UndoLearnPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.AaProvider;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.EmojiProvider;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.FaceProvider;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.FixedPhraseProvider;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.NormalProvider;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.setting.SettingProvider;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import jp.obdanor.simeji.cloudinput.translation.CloudTranslationSettingProvider;
import jp.obdanor.simeji.cloudinput.translation.CloudTranslationWndPlus;
import jp.obdanor.simeji.music.MusicManager;
import jp.obdanor.simeji.stamp.data.StampProvider;

public class BasePlusLoader implements IPlusLoader{

    @Override
    public void loadPluses(IPlusManager manager) {
        // Each integer is handed to register unchanged and this class never reads it; several
        // providers share the same value.
        manager.register(new SkinProvider(manager), 0);
        manager.register(new EmojiProvider(manager), 106498);
        manager.register(new CopyPlus(manager), 1056768);
        manager.register(new AaProvider(manager), 106498);
        manager.register(new ClosePlus(manager), 0);
        manager.register(new FaceProvider(manager), 630786);
        manager.register(new NormalProvider(manager), 106498);
        manager.register(new FixedPhraseProvider(manager), 106498);
        Context context=manager.getContext();
        // FlickOnlyTipsPlus is added only when all three checks pass: the flick toggle status is
        // 0, the controller view is shown, and the flick_toggle preference, read with true as its
        // third argument, is true.
        if(SimejiPreference.getShowFlickToggleStatus(context)==0  && SimejiPreference.isShowControllerView(context)&& SimejiPreference.getBooleanPreference(context, "flick_toggle",true)){
            manager.register(new FlickOnlyTipsPlus(manager), 1024);
        }
        manager.register(new SettingProvider(manager), 32768);
        manager.register(new StampProvider(manager), 106498);
        manager.register(new UndoLearnPlus(manager), 3230720);
        manager.register(new CloudTranslationSettingProvider(manager), 4546576);
        manager.register(new CloudTranslationWndPlus(manager), 4546576);
        // When music is not enabled at load time, MusicPlus is never registered, and nothing here
        // registers it later.
        if(MusicManager.getInstance().isEnable()) {
            manager.register(new MusicPlus(manager), 1057280);
        }
        // Whether and how these two are added is decided inside their own register methods, which
        // receive this manager.
        MusicHintPlus.register(manager);
        TopicLinkPlus.register(manager);
    }

}
