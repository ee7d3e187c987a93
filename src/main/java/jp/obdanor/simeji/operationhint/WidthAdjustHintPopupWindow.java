/*
 * Shows a borderless hint popup that points the user to the keyboard width adjustment screen. The
 * label has one substring colored yellow. The OK button logs a count, asks the setting provider to
 * open width adjustment, and then closes the popup. A tap anywhere else on the content only closes
 * it.
 */
package jp.obdanor.simeji.operationhint;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrabex.android.input.simeji.framework.IPlus;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.setting.SettingProvider;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.reflect.Method;

public class WidthAdjustHintPopupWindow extends PopupWindow implements View.OnClickListener{

    public WidthAdjustHintPopupWindow(final Context context) {
        super(context);
        try {
            // setWindowLayoutType is looked up and called by reflection so the popup uses the
            // attached-dialog window type. If the lookup or call throws, the trace is printed and
            // the popup keeps its default window type.
            final Method setWindowLayoutType = PopupWindow.class.getDeclaredMethod(
                    "setWindowLayoutType", new Class[] {int.class});

            setWindowLayoutType.setAccessible(true);
            setWindowLayoutType.invoke(this, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // No parent is given because the popup window holds this view directly as its content.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_width_adjust_hint, null);
        // Taps on the content that miss the OK button reach onClick below, which only dismisses.
        contentView.setOnClickListener(this);
        contentView.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLog.addCount(2131);
                IPlus iPlus = PlusManager.getInstance().getPlus("com.talrabex.android.input.simeji.plus.provider.setting");
                // If no plus is registered under this key, or it is not a SettingProvider, nothing
                // opens and the popup stays visible.
                if(iPlus != null && iPlus instanceof SettingProvider){
                    ((SettingProvider)iPlus).openWidthAdjust();
                    dismiss();
                }
            }
        });

        TextView tv = (TextView)contentView.findViewById(R.id.text);
        String source = context.getResources().getString(R.string.width_adjust_hint_label);
        String highlight = context.getResources().getString(R.string.width_adjust_hint_label_highlight);

        SpannableString spannableString = new SpannableString(source);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFFF00"));
        // The highlight string is expected to occur inside the label. For a label "ABCD" with
        // highlight "BC", start is 1 and the span covers indices 1 to 3.
        int start = source.indexOf(highlight);
        spannableString.setSpan(span,start,start + highlight.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(spannableString);

        // With no background of its own, only the inflated layout is drawn.
        this.setBackgroundDrawable(null);
        this.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // The check means a tap while the popup is not showing does nothing.
        if(isShowing()){
            dismiss();
        }
    }
}
