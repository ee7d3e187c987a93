package com.talrabex.android.input.simeji;

/**
 * Animation resource IDs. Each value packs the package byte 0x7f, the type byte 0x04 and an entry
 * index, so 2130968576 is 0x7f040000, entry 0. The numbers must match the resource table packaged
 * with the app. Editing one here points code at a different animation or a missing one.
 */
public final class R$anim {
    /**
     * Entry 0 of the animation type. The hex notes on the following fields count up by one from
     * here to 0x7f040028, which makes 41 animations in all.
     */
    public static final int ad_cycle_4 = 2130968576;
    
    // 0x7f040001
    public static final int ad_cycle_7 = 2130968577;
    
    // 0x7f040002
    public static final int ad_expand_set = 2130968578;
    
    // 0x7f040003
    public static final int ad_fade_right_in = 2130968579;
    
    // 0x7f040004
    public static final int ad_shake_set = 2130968580;
    
    // 0x7f040005
    public static final int anticipate = 2130968581;
    
    // 0x7f040006
    public static final int cloud_input_loading = 2130968582;
    
    // 0x7f040007
    public static final int conpane_close = 2130968583;
    
    // 0x7f040008
    public static final int conpane_content_enter = 2130968584;
    
    // 0x7f040009
    public static final int conpane_content_top_to_bottom = 2130968585;
    
    // 0x7f04000a
    public static final int conpane_open = 2130968586;
    
    // 0x7f04000b
    public static final int content_bottom_to_top = 2130968587;
    
    // 0x7f04000c
    public static final int content_hide = 2130968588;
    
    // 0x7f04000d
    public static final int content_show = 2130968589;
    
    // 0x7f04000e
    public static final int detail_show = 2130968590;
    
    // 0x7f04000f
    public static final int dialog_enter = 2130968591;
    
    // 0x7f040010
    public static final int dialog_exit = 2130968592;
    
    // 0x7f040011
    public static final int fade_bottom_to_top = 2130968593;
    
    // 0x7f040012
    public static final int fade_in = 2130968594;
    
    // 0x7f040013
    public static final int fade_left_in = 2130968595;
    
    // 0x7f040014
    public static final int fade_left_out = 2130968596;
    
    // 0x7f040015
    public static final int fade_out = 2130968597;
    
    // 0x7f040016
    public static final int fade_rigth_n = 2130968598;
    
    // 0x7f040017
    public static final int fadein_animation = 2130968599;
    
    // 0x7f040018
    public static final int fadein_pref_button = 2130968600;
    
    // 0x7f040019
    public static final int first_ime_connecting = 2130968601;
    
    // 0x7f04001a
    public static final int install = 2130968602;
    
    // 0x7f04001b
    public static final int instr_fadein_items = 2130968603;
    
    // 0x7f04001c
    public static final int instr_popup = 2130968604;
    
    // 0x7f04001d
    public static final int instruction_loading = 2130968605;
    
    // 0x7f04001e
    public static final int layout_wave_scale = 2130968606;
    
    // 0x7f04001f
    public static final int news_animation = 2130968607;
    
    // 0x7f040020
    public static final int overshoot = 2130968608;
    
    // 0x7f040021
    public static final int popin_icon_animation = 2130968609;
    
    // 0x7f040022
    public static final int recording_flash = 2130968610;
    
    // 0x7f040023
    public static final int round_progress_bar = 2130968611;
    
    // 0x7f040024
    public static final int translation_wnd_enter = 2130968612;
    
    // 0x7f040025
    public static final int translation_wnd_out = 2130968613;
    
    // 0x7f040026
    public static final int wave_scale = 2130968614;
    
    // 0x7f040027
    public static final int wiki_dimiss_from_small_view = 2130968615;
    
    // 0x7f040028
    public static final int wiki_show_small_view = 2130968616;
}
