/*
 * Defines the callback contract for components that free memory on request, with two trim levels
 * and the place ids under which MemoryManager stores each callback.
 */
package com.talrabex.android.input.simeji.framework.memory;

public interface IMemoryManager {

    int LEVEL_WINDOW_HIDE = 0x14;// window被hide的时候

    int LEVEL_LOW_MEMORY = 0x28;// 处于低内存

    /**
     * Place ids are the map keys in MemoryManager, so registering a second callback under the same
     * id replaces the first.
     */
    int PLACEID_KEYBOARD_VIEW = 0x01;
    int PLACEID_CANDIDATE_VIEW = 0x02;
    int PLACEID_OPENWNN = 0x03;// OpenWnn
    int PLACEID_SOFTKEYBOARD = 0x04;// 软键盘
    int PLACEID_PLUS = 0x05;// PlusKeyboard
    int PLACEID_SCENEFACED = 0x06;// SceneFacedKeyboard

    /**
     * 清理内存
     *
     * @param level 如果是LEVEL_LOW_MEMORY在onLowMemory时调用，是LEVEL_WINDOW_HIDE在onKeyboardHide时调用
     */
    public void trimMemory(int level);
}
