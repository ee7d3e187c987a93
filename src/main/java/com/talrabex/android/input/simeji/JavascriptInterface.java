package com.talrabex.android.input.simeji;

/**
 * 标注类中声明的函数是否允许通过Javascript的方式调用.
 *
 */
public @interface JavascriptInterface {

}
