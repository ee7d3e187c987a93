/*
 * Contract for one cell of the behind-keyboard panel grid: its view, a launch count used for
 * ordering, and open and close callbacks.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IPannelItem {

    View getView(Context context, View convertView, ViewGroup parent);

    int getLauchCount();

    void onPanelOpen();

    void onPanelclose();
}
