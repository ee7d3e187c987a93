/*
 * Watches key-up events and shows a flick-toggle guide dialog when the user types one of three
 * short patterns of digit keys (codes 1000 to 1009) mixed with an action key. onKeyboardKeyUp
 * hands one runnable to PlusManager.runOnUiThread. That runnable feeds the same key to trackers A,
 * B and C in that order. Each tracker keeps its own step counter and remembered digit in fields,
 * so one key advances all three independently. A key outside a tracker's set resets that tracker's
 * step to 0. A completed pattern calls showGuide, which unregisters this plus, stores the shown
 * status and opens the dialog.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talrabex.android.input.simeji.framework.AbstractPlus;
import com.talrabex.android.input.simeji.framework.IPlus;
import com.talrabex.android.input.simeji.framework.IPlusConnector;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.setting.SettingProvider;
import com.talrabex.android.input.simeji.kbd.FlickToggleGuideDialog;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;

import jp.obdanor.simeji.keyboard.Keyboard.Key;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;

//根据按键序列判断是否显示 Flick 切换引导
public class FlickOnlyTipsPlus extends AbstractPlus {

    public FlickOnlyTipsPlus(IPlusManager plusManager) {
        super(plusManager);
    }

    @Override
    public void onKeyboardKeyUp(final SimejiKeyboardView view, final Key key) {
        super.onKeyboardKeyUp(view, key);
        // All three trackers see every key. A key that completes one pattern is still passed to
        // the later trackers in the same run.
        PlusManager.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                tryToShowFlickToggleGuideA(view, key);
                tryToShowFlickToggleGuideB(view, key);
                tryToShowFlickToggleGuideC(view, key);
            }
        });
    }

    /*
     * A：跟踪数字键（1000~1009）与动作键 -217 的连续按键序列
     */
    int flickToggleGuideMatchA = -1;

    /**
     * Tracks how far pattern A has got: 1 after a digit, 2 after -217, 3 after the same digit
     * again, and the next -217 shows the guide. Every handled key ends with the increment below.
     * So a case that sets -1 leaves the step at 0, and a case that sets 0 leaves it at 1.
     */
    int flickToggleGuideStepA = 0;

    private static final int JA_FLICK_GUIDE_ACTION_KEY_A = -217;

    /**
     * Example: 1003, -217, 1003, -217 moves the step 0 to 1 to 2 to 3, and the fourth key shows
     * the guide. After 1003, -217, the key 1005 remembers 1005 and drops back to step 1. A second
     * -217 at step 2 falls back to 0. A -217 at step 0 or step 1 never starts or breaks the run.
     */
    final void tryToShowFlickToggleGuideA(SimejiKeyboardView view, Key key) {
        if (isFlickToggleGuideACareActionJAKey(key)) {// 只记录需关心的 Key
            final int id = key.codes[0];// id
            switch (flickToggleGuideStepA) {
                case -1:// 还原到 -1
                    break;
                case 0:// 0 如果是动作键，步骤设置为-1 ，如果不是，存储id
                    if (JA_FLICK_GUIDE_ACTION_KEY_A == id) {
                        flickToggleGuideStepA = -1;
                    } else {
                        flickToggleGuideMatchA = id;
                    }
                    break;
                // A new digit at step 1 does not fail the pattern. It becomes the remembered
                // digit, so the pattern restarts from the newest digit.
                case 1:// 1 如果不是动作键，重置 0 起点记录并记录该id
                    if (JA_FLICK_GUIDE_ACTION_KEY_A != id) {
                        flickToggleGuideMatchA = id;
                        flickToggleGuideStepA = 0;
                    }
                    break;
                case 2:// 2 如果和记录的id相同，不重置；是动作键，步骤设置为-1；否则重置 0 起点记录并记录该id
                    if (id != flickToggleGuideMatchA) {
                        if (JA_FLICK_GUIDE_ACTION_KEY_A == id) {
                            flickToggleGuideStepA = -1;
                        } else {
                            flickToggleGuideMatchA = id;
                            flickToggleGuideStepA = 0;
                        }
                    }
                    break;
                case 3:// 3 是动作键，显示引导；否则重置 0 起点记录并记录该id
                    if (JA_FLICK_GUIDE_ACTION_KEY_A != id) {
                        flickToggleGuideMatchA = id;
                        flickToggleGuideStepA = 0;
                    } else {
                        UserLog.addCount(652);
                        showGuide(view);
                    }
                    break;
                default:
                    break;
            }
            // Runs for every handled key, including after showGuide has set this step to 0, so A
            // ends at 1 after a match.
            ++flickToggleGuideStepA;
        } else {
            // Any other key breaks the run, and so does a null key or a null code array. The
            // remembered digit stays until the next digit at step 0 overwrites it.
            flickToggleGuideStepA = 0;
        }
    }

    /*
     * B：跟踪数字键（1000~1009）与动作键 -214 的连续按键序列
     */
    int flickToggleGuideMatchB = -1;

    /**
     * Tracks pattern B. Step 1 means one digit was seen. Step 2 means the same digit was repeated;
     * more repeats keep it at 2 because the code sets 1 before the increment. Step 3 means -214
     * followed, and the same digit at step 3 shows the guide.
     */
    int flickToggleGuideStepB = 0;

    private static final int JA_FLICK_GUIDE_ACTION_KEY_B = -214;

    /**
     * Example: 1002, 1002, 1002, -214, 1002 gives steps 1, 2, 2, 3 and then shows the guide. A
     * -214 at step 1 or step 3 drops the step to 0. A -214 at step 2 advances it to 3. A different
     * digit at any step restarts from that digit at step 1.
     */
    final void tryToShowFlickToggleGuideB(SimejiKeyboardView view, Key key) {
        if (isFlickToggleGuideBCareActionJAKey(key)) {// 只记录需关心的 Key
            final int id = key.codes[0];
            switch (flickToggleGuideStepB) {
                case -1:// 还原到 -1
                    break;
                case 0:// 0 如果是动作键，步骤设置为-1 ，如果不是，存储id
                    if (JA_FLICK_GUIDE_ACTION_KEY_B == id) {
                        flickToggleGuideStepB = -1;
                    } else {
                        flickToggleGuideMatchB = id;
                    }
                    break;
                case 1:// 1 如果是动作键，步骤设置为-1；与记录的id不同时，重置 0 起点记录并记录该id
                    if (JA_FLICK_GUIDE_ACTION_KEY_B == id) {
                        flickToggleGuideStepB = -1;
                    } else {
                        if (flickToggleGuideMatchB != id) {
                            flickToggleGuideMatchB = id;
                            flickToggleGuideStepB = 0;
                        }
                    }
                    break;
                case 2:// 2 如果和记录的id相同，步骤回到1；不是动作键且不同，重置 0 起点记录并记录该id
                    if (id == flickToggleGuideMatchB) {
                        flickToggleGuideStepB = 1;
                    } else {
                        if (JA_FLICK_GUIDE_ACTION_KEY_B != id) {
                            flickToggleGuideMatchB = id;
                            flickToggleGuideStepB = 0;
                        }
                    }
                    break;
                case 3:// 3 如果是动作键，步骤设置为-1；与记录的id相同，显示引导；否则重置 0 起点记录并记录该id
                    if (JA_FLICK_GUIDE_ACTION_KEY_B == id) {
                        flickToggleGuideStepB = -1;
                    } else {
                        if (flickToggleGuideMatchB != id) {
                            flickToggleGuideMatchB = id;
                            flickToggleGuideStepB = 0;
                        } else {
                            UserLog.addCount(654);
                            showGuide(view);
                        }
                    }
                    break;
                default:
                    break;
            }
            ++flickToggleGuideStepB;
        } else {
            flickToggleGuideStepB = 0;
        }
    }

    /*
     * C：跟踪数字键（1000~1009）与动作键 -218 的连续按键序列
     */
    int flickToggleGuideMatchC = -1;

    /**
     * Same state machine as A, but -218 is the action key and a different count is logged.
     */
    int flickToggleGuideStepC = 0;

    private static final int JA_FLICK_GUIDE_ACTION_KEY_C = -218;

    /**
     * Example: 1000, -218, 1000, -218 shows the guide. showGuide does not reset this step, so
     * after a C match it is above 3. Later handled keys only reach the default branch and keep
     * incrementing until a key outside the set resets it to 0.
     */
    final void tryToShowFlickToggleGuideC(SimejiKeyboardView view, Key key) {
        if (isFlickToggleGuideCCareActionJAKey(key)) {// 只记录需关心的 Key
            final int id = key.codes[0];// id
            switch (flickToggleGuideStepC) {
                case -1:// 还原到 -1
                    break;
                case 0:// 0 如果是动作键，步骤设置为-1 ，如果不是，存储id
                    if (JA_FLICK_GUIDE_ACTION_KEY_C == id) {
                        flickToggleGuideStepC = -1;
                    } else {
                        flickToggleGuideMatchC = id;
                    }
                    break;
                case 1:// 1 如果不是动作键，重置 0 起点记录并记录该id
                    if (JA_FLICK_GUIDE_ACTION_KEY_C != id) {
                        flickToggleGuideMatchC = id;
                        flickToggleGuideStepC = 0;
                    }
                    break;
                case 2:// 2 如果和记录的id相同，不重置；是动作键，步骤设置为-1；否则重置 0 起点记录并记录该id
                    if (id != flickToggleGuideMatchC) {
                        if (JA_FLICK_GUIDE_ACTION_KEY_C == id) {
                            flickToggleGuideStepC = -1;
                        } else {
                            flickToggleGuideMatchC = id;
                            flickToggleGuideStepC = 0;
                        }
                    }
                    break;
                case 3:// 3 是动作键，显示引导；否则重置 0 起点记录并记录该id
                    if (JA_FLICK_GUIDE_ACTION_KEY_C != id) {
                        flickToggleGuideMatchC = id;
                        flickToggleGuideStepC = 0;
                    } else {
                        UserLog.addCount(653);
                        showGuide(view);
                    }
                    break;
                default:
                    break;
            }
            ++flickToggleGuideStepC;
        } else {
            flickToggleGuideStepC = 0;
        }
    }

    /**
     * 显示提醒并入库记录
     */
    private void showGuide(SimejiKeyboardView view) {
        // Asks the manager to drop this plus before the dialog opens. Only the A and B steps are
        // reset here.
        getPlusManager().unregister(this);
        flickToggleGuideStepA = flickToggleGuideStepB = 0;
        // 各种 Guide 均写入 ShowFlickToggleStatus
        SimejiPreference.setShowFlickToggleStatus(getPlusManager().getContext(), 1);
        showFlickToggleGuide(view);
    }

    /**
     * 显示 Flick 切换引导对话框
     */
    private void showFlickToggleGuide(SimejiKeyboardView view) {
        // The dialog uses the plus manager's context. It is bound to the keyboard view's window
        // token as an attached application dialog, because a window without a token from an
        // existing window is rejected by the window manager. FLAG_ALT_FOCUSABLE_IM is then added
        // to the window.
        FlickToggleGuideDialog dialog = new FlickToggleGuideDialog(getPlusManager().getContext());
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.token = view.getWindowToken();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The settings button first opens the control panel in the candidate area, guarding each
        // lookup against null. It then runs the settings plus, found by its id string, with
        // pending page 1. The quick-setting badge flag is saved only when that plus is found.
        dialog.setOnSetClickedListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPlusManager plusManager = getPlusManager();
                if (plusManager != null) {
                    IPlusConnector plusConnector = plusManager.getPlusConnector();
                    if (plusConnector != null) {
                        SuggestionViewManager candidatesManager = plusConnector.getCandidatesManager();
                        if (candidatesManager != null) {
                            candidatesManager.updateControlCategoryPreference();
                            candidatesManager.decideViewShow(SuggestionViewManager.TYPE_CONTROL_PANEL);
                        }
                    }
                }
                IPlus plus = PlusManager.getInstance().getPlus("com.talrabex.android.input.simeji.plus.provider.setting");
                if (plus != null) {
                    if (plus instanceof SettingProvider) {
                        ((SettingProvider) plus).setPenddingPage(1);
                    }
                    plus.run();

                    // 添加 SuggestView 的 NewBadge
                    SimejiPreference.save(getPlusManager().getContext(), "KEY_CONTROL_QUICK_SETTING_BADGE", true);
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns true only for a non-null key with a non-null code array whose first code is a digit
     * key 1000 to 1009 or -217. The B and C checkers below differ only in that action code.
     */
    protected boolean isFlickToggleGuideACareActionJAKey(Key key) {
        boolean need2Handle = false;
        if (key != null && key.codes != null) {
            final int keyId = key.codes[0];
            need2Handle = (1000 <= keyId && keyId <= 1009) || (keyId == -217);
        }
        return need2Handle;
    }

    protected boolean isFlickToggleGuideBCareActionJAKey(Key key) {
        boolean need2Handle = false;
        if (key != null && key.codes != null) {
            final int keyId = key.codes[0];
            need2Handle = (1000 <= keyId && keyId <= 1009) || (keyId == -214);
        }
        return need2Handle;
    }

    protected boolean isFlickToggleGuideCCareActionJAKey(Key key) {
        boolean need2Handle = false;
        if (key != null && key.codes != null) {
            final int keyId = key.codes[0];
            need2Handle = (1000 <= keyId && keyId <= 1009) || (keyId == -218);
        }
        return need2Handle;
    }
}
