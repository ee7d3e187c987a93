/*
 * Immutable holder for one listed component: the display label and icon, the package and class
 * name used to launch it, and the stored use count used for sorting.
 */
package com.talrabex.android.input.simeji.mashup;

import android.graphics.drawable.Drawable;

class MushroomItem {
    final MushroomProxyActivity activity;

    public final String label;

    public final String pack;

    public final String clazz;

    public final Drawable icon;

    public final int value;

    public MushroomItem(final MushroomProxyActivity activity, final String label, final String pack,
            final String clazz, final Drawable icon, final int value) {
        this.activity = activity;
        this.label = label;
        this.pack = pack;
        this.clazz = clazz;
        this.icon = icon;
        this.value = value;
    }
}
