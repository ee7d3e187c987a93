/*
 * Acts as a control panel view for skin previews, with all behavior inherited except the
 * inflate-finish step, which it leaves empty.
 */
package jp.obdanor.simeji.skin;

import android.content.Context;
import android.util.AttributeSet;

import com.talrabex.android.input.simeji.controlpanel.ControlPanelView;

public class PreviewControlPanelView extends ControlPanelView {

    public PreviewControlPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * It does not call super, so any setup ControlPanelView performs after inflation is skipped.
     */
    @Override
    protected void onFinishInflate() {

    }
}
