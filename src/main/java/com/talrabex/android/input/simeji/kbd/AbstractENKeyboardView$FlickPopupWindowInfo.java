package com.talrabex.android.input.simeji.kbd;

import android.graphics.drawable.Drawable;

/**
 * Position, content and look of one flick popup. The char and the image id are alternatives: the
 * image wins when imageId is positive.
 */
public class AbstractENKeyboardView$FlickPopupWindowInfo {
   public int bgColor;
   public int type = 0;
   public boolean isSide = false;
   public boolean isEnable = true;
   public int x;
   public int y;
   public Drawable bgDrawable;
   public char str;
   public int imageId;

   public AbstractENKeyboardView$FlickPopupWindowInfo(int x, int y, int type, Drawable bg, char str, boolean isSide) {
      this.x = x;
      this.y = y;
      this.type = type;
      this.bgDrawable = bg;
      this.str = str;
      this.isSide = isSide;
   }

   public AbstractENKeyboardView$FlickPopupWindowInfo(int x, int y, int type, Drawable bg, int imageId, boolean isSide) {
      this.x = x;
      this.y = y;
      this.type = type;
      this.bgDrawable = bg;
      this.imageId = imageId;
      this.isSide = isSide;
   }

   /**
    * Position and content stay zero; isEnable defaults to true.
    */
   public AbstractENKeyboardView$FlickPopupWindowInfo(int type, Drawable bg, boolean isSide) {
      this.type = type;
      this.bgDrawable = bg;
      this.isSide = isSide;
   }
}
