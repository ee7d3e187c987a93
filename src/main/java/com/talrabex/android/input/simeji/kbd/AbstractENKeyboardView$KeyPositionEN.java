package com.talrabex.android.input.simeji.kbd;

public enum AbstractENKeyboardView$KeyPositionEN {
   LUD,
   LUR,
   FULL,
   NONE
}
