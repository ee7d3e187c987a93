package com.talrabex.android.input.simeji.kbd;

/**
 * Values of mFlickState in AbstractENKeyboardView; NONE is the initial state.
 */
public enum AbstractENKeyboardView$FlickState {
   NONE,
   ONE,
   ALL
}
