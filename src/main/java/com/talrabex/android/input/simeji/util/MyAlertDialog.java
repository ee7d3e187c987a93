/*
 * AlertDialog that always applies Theme_CustomDialog; its protected constructor limits creation to
 * subclasses and this package.
 */
package com.talrabex.android.input.simeji.util;

import android.app.AlertDialog;
import android.content.Context;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class MyAlertDialog extends AlertDialog {
    protected MyAlertDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
    }
}
