package com.talrabex.android.input.simeji;

/**
 * Boolean resource IDs use the type byte 0x0b and count up from 0x7f0b0000.
 */
public final class R$bool {
    public static final int config_swipeDisambiguation = 0x7f0b0000;
    
    public static final int default_circle_indicator_centered = 0x7f0b0001;
    
    public static final int default_circle_indicator_snap = 0x7f0b0002;
    
    public static final int default_underline_indicator_fades = 0x7f0b0003;
    
    public static final int ga_reportUncaughtExceptions = 0x7f0b0004;
    
    public static final int im_is_default = 0x7f0b0005;
}
