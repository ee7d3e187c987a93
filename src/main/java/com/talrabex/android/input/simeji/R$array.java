package com.talrabex.android.input.simeji;

/**
 * Array resource IDs, type byte 0x09. For example, 2131296256 is 0x7f090000. The values must stay
 * in step with the packaged resource table, or lookups resolve to the wrong array.
 */
public final class R$array {
    public static final int countries_mobile = 2131296257;
    
    public static final int countries_mobile_code = 2131296258;
    
    public static final int custom_en_dialog_id = 2131296259;
    
    public static final int custom_ja_dialog_id = 2131296260;
    
    public static final int default_keyboard_mode = 2131296261;
    
    public static final int default_keyboard_mode_id = 2131296262;
    
    public static final int dictionary = 2131296263;
    
    public static final int dictionary_digest = 2131296264;
    
    public static final int dictionary_size = 2131296265;
    
    public static final int export_dictionary_path = 2131296266;
    
    public static final int export_dictionary_titles = 2131296267;
    
    public static final int import_dictionary_path = 2131296268;
    
    public static final int import_dictionary_titles = 2131296269;
    
    public static final int key_sound_entries = 2131296270;
    
    public static final int key_sound_id = 2131296271;
    
    public static final int keyboard_en_style = 2131296272;
    
    public static final int keyboard_en_style_id = 2131296273;
    
    public static final int keyboard_ja_style = 2131296274;
    
    public static final int keyboard_ja_style_id = 2131296275;
    
    public static final int keyboard_skin = 2131296276;
    
    public static final int keyboard_skin_id = 2131296277;
    
    public static final int manage_space_summarys = 2131296278;
    
    public static final int manage_space_titles = 2131296279;
    
    public static final int setting_input_defaultkeyboard_entries = 2131296280;
    
    public static final int setting_input_defaultkeyboard_value = 2131296281;
    
    public static final int setting_input_sound_entries = 2131296282;
    
    public static final int setting_input_sound_value = 2131296283;
    
    /**
     * This field holds entry 0 (0x7f090000) even though it sits near the end of the list. The rest
     * run from 0x7f090001 to 0x7f09001d, so a field's position in the list tells nothing about its
     * ID.
     */
    public static final int share_skin_templates = 2131296256;
    
    public static final int simeji_settings_io_path = 2131296284;
    
    public static final int simeji_settings_io_titles = 2131296285;
}
