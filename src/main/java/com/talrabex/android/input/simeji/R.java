package com.talrabex.android.input.simeji;

public final class R {

    /**
     * Animation resource IDs. Each value packs the package byte 0x7f, the type byte 0x04 and an entry
     * index, so 2130968576 is 0x7f040000, entry 0. The numbers must match the resource table packaged
     * with the app. Editing one here points code at a different animation or a missing one.
     */
    public static final class anim {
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

    /**
     * Array resource IDs, type byte 0x09. For example, 2131296256 is 0x7f090000. The values must stay
     * in step with the packaged resource table, or lookups resolve to the wrong array.
     */
    public static final class array {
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

    /**
     * Attribute resource IDs, type byte 0x01, so each value is 0x7f010000 plus an entry index. The
     * fields are listed roughly alphabetically, but the numbers follow a different order, so never
     * derive an ID from a neighbour. Every value is unique within this class. Changing one by hand
     * breaks every styled-attribute lookup that uses it.
     */
    public static final class attr {
        public static final int action = 2130772005;
        
        public static final int actionDistance = 2130772003;
        
        public static final int active = 2130772060;
        
        public static final int adSize = 2130771971;
        
        public static final int adSizes = 2130771972;
        
        public static final int adUnitId = 2130771973;
        
        public static final int appTheme = 2130772103;
        
        public static final int aspectRatioX = 2130771984;
        
        public static final int aspectRatioY = 2130771985;
        
        public static final int backgroundDimAmount = 2130772077;
        
        public static final int buyButtonAppearance = 2130772110;
        
        public static final int buyButtonHeight = 2130772107;
        
        public static final int buyButtonText = 2130772109;
        
        public static final int buyButtonWidth = 2130772108;
        
        public static final int cameraBearing = 2130772035;
        
        public static final int cameraTargetLat = 2130772036;
        
        public static final int cameraTargetLng = 2130772037;
        
        public static final int cameraTilt = 2130772038;
        
        public static final int cameraZoom = 2130772039;
        
        /**
         * Entry 0 of the attribute type: 2130771968 is 0x7f010000. The page-indicator attributes sit
         * together just above it, with selectedColor at 1, strokeWidth at 2, fillColor at 6, pageColor
         * at 7, radius at 8, snap at 9 and strokeColor at 10.
         */
        public static final int centered = 2130771968;
        
        public static final int circleCrop = 2130772032;
        
        public static final int codes = 2130772013;
        
        public static final int color_dark = 2130772086;
        
        public static final int confirm_logout = 2130772119;
        
        public static final int constrain_mode = 2130771981;
        
        public static final int constrain_x = 2130771979;
        
        public static final int constrain_y = 2130771980;
        
        public static final int customEntries = 2130771991;
        
        public static final int customTitles = 2130771990;
        
        public static final int customValues = 2130771992;
        
        public static final int defaultSize = 2130772094;
        
        public static final int dialogLayout = 2130771994;
        
        public static final int dialogMessage = 2130771995;
        
        public static final int dialogTitle = 2130771987;
        
        public static final int dividerWidth = 2130772004;
        
        public static final int doneButtonText = 2130771988;
        
        public static final int done_button_background = 2130772129;
        
        public static final int done_button_text = 2130772127;
        
        public static final int entries = 2130772080;
        
        public static final int entryValues = 2130772081;
        
        public static final int environment = 2130772104;
        
        public static final int extra_fields = 2130772124;
        
        public static final int fadeDelay = 2130772092;
        
        public static final int fadeLength = 2130772093;
        
        public static final int fades = 2130772091;
        
        public static final int fetch_user_info = 2130772120;
        
        public static final int file = 2130772033;
        
        public static final int fillColor = 2130771974;
        
        public static final int fixAspectRatio = 2130771983;
        
        public static final int fragmentMode = 2130772106;
        
        public static final int fragmentStyle = 2130772105;
        
        public static final int guidelines = 2130771982;
        
        public static final int horizontalGap = 2130772010;
        
        public static final int iconPreview = 2130772020;
        
        public static final int imageAspectRatio = 2130772031;
        
        public static final int imageAspectRatioAdjust = 2130772030;
        
        public static final int imageResource = 2130771986;
        
        public static final int isFunctionKey = 2130772025;
        
        public static final int isModifier = 2130772017;
        
        public static final int isRepeatable = 2130772019;
        
        public static final int isSticky = 2130772018;
        
        /**
         * This is the highest attribute ID: 2130772135 - 2130771968 = 167, so 0x7f0100a7.
         */
        public static final int is_cropped = 2130772135;
        
        public static final int keyBackground = 2130772065;
        
        public static final int keyEdgeFlags = 2130772016;
        
        public static final int keyHeight = 2130772009;
        
        public static final int keyIcon = 2130772024;
        
        public static final int keyLabel = 2130772022;
        
        public static final int keyOutputText = 2130772021;
        
        public static final int keyPreviewHeight = 2130772072;
        
        public static final int keyPreviewLayout = 2130772070;
        
        public static final int keyPreviewOffset = 2130772071;
        
        public static final int keyTextColor = 2130772069;
        
        public static final int keyTextSize = 2130772066;
        
        public static final int keyTopLabel = 2130772023;
        
        /**
         * The keyboard attributes form one consecutive block. keyWidth is entry 40 (0x7f010028),
         * followed by keyHeight at 41, horizontalGap at 42 and verticalGap at 43. The block runs on
         * through codes at 45 and rowEdgeFlags at 58, and ends with layout_xml at 60.
         */
        public static final int keyWidth = 2130772008;
        
        public static final int keyboardMode = 2130772027;
        
        public static final int keyboardStyle = 2130771989;
        
        public static final int keyboardViewStyle = 2130772064;
        
        public static final int labelTextSize = 2130772067;
        
        public static final int layout_xml = 2130772028;
        
        public static final int left = 2130772083;
        
        public static final int leftText = 2130772087;
        
        public static final int listKey = 2130772029;
        
        public static final int liteMode = 2130772040;
        
        public static final int login_text = 2130772121;
        
        public static final int logout_text = 2130772122;
        
        /**
         * The map attributes start here at entry 66 (0x7f010042), with camera settings at 67 to 71 and
         * UI flags after them, up to zOrderOnTop at 80.
         */
        public static final int mapType = 2130772034;
        
        public static final int maskedWalletDetailsBackground = 2130772113;
        
        public static final int maskedWalletDetailsButtonBackground = 2130772115;
        
        public static final int maskedWalletDetailsButtonTextAppearance = 2130772114;
        
        public static final int maskedWalletDetailsHeaderTextAppearance = 2130772112;
        
        public static final int maskedWalletDetailsLogoImageType = 2130772117;
        
        public static final int maskedWalletDetailsLogoTextColor = 2130772116;
        
        public static final int maskedWalletDetailsTextAppearance = 2130772111;
        
        public static final int maxRotation = 2130772001;
        
        public static final int maxValue = 2130772096;
        
        public static final int mid = 2130772084;
        
        public static final int minValue = 2130772095;
        
        public static final int multi_select = 2130772118;
        
        public static final int negativeButtonText = 2130771997;
        
        public static final int off = 2130772059;
        
        public static final int on = 2130772058;
        
        public static final int pageColor = 2130771975;
        
        public static final int popupCharacters = 2130772015;
        
        public static final int popupKeyboard = 2130772014;
        
        public static final int popupLayout = 2130772074;
        
        public static final int positiveButtonText = 2130771996;
        
        public static final int preset_size = 2130772134;
        
        public static final int radius = 2130771976;
        
        public static final int radius_in_meters = 2130772130;
        
        public static final int results_limit = 2130772131;
        
        public static final int right = 2130772085;
        
        public static final int rightText = 2130772088;
        
        public static final int riv_border_color = 2130772052;
        
        public static final int riv_border_width = 2130772051;
        
        /**
         * The riv_ attributes take entries 82 to 89 (0x7f010052 to 0x7f010059): riv_corner_radius,
         * border width and colour, mutate flag, oval, then the three tile modes.
         */
        public static final int riv_corner_radius = 2130772050;
        
        public static final int riv_mutate_background = 2130772053;
        
        public static final int riv_oval = 2130772054;
        
        public static final int riv_tile_mode = 2130772055;
        
        public static final int riv_tile_mode_x = 2130772056;
        
        public static final int riv_tile_mode_y = 2130772057;
        
        public static final int rowEdgeFlags = 2130772026;
        
        public static final int scaleDownGravity = 2130772002;
        
        public static final int search_text = 2130772132;
        
        public static final int selectedColor = 2130771969;
        
        public static final int shadowColor = 2130772075;
        
        public static final int shadowRadius = 2130772076;
        
        public static final int show_pictures = 2130772123;
        
        public static final int show_search_box = 2130772133;
        
        public static final int show_title_bar = 2130772125;
        
        public static final int snap = 2130771977;
        
        public static final int state_long_pressable = 2130772012;
        
        public static final int strokeColor = 2130771978;
        
        public static final int strokeWidth = 2130771970;
        
        public static final int summary = 2130772079;
        
        public static final int targetClass = 2130772007;
        
        public static final int targetPackage = 2130772006;
        
        public static final int title = 2130772078;
        
        public static final int titleDrawable = 2130772090;
        
        public static final int titleText = 2130772089;
        
        public static final int title_bar_background = 2130772128;
        
        public static final int title_text = 2130772126;
        
        public static final int topCharTextSize = 2130772068;
        
        public static final int topicon = 2130772062;
        
        public static final int toprighticon = 2130772063;
        
        public static final int toptitle = 2130772061;
        
        public static final int type = 2130772082;
        
        public static final int uiCompass = 2130772041;
        
        public static final int uiRotateGestures = 2130772042;
        
        public static final int uiScrollGestures = 2130772043;
        
        public static final int uiTiltGestures = 2130772044;
        
        public static final int uiZoomControls = 2130772045;
        
        public static final int uiZoomGestures = 2130772046;
        
        public static final int unselectedAlpha = 2130771998;
        
        public static final int unselectedSaturation = 2130771999;
        
        public static final int unselectedScale = 2130772000;
        
        /**
         * Although it is listed after unselectedScale, this ID is entry 81 (0x7f010051). That places
         * it after zOrderOnTop at 80 and next to the other map attributes.
         */
        public static final int uiMapToolbar = 2130772049;
        
        public static final int useViewLifecycle = 2130772047;
        
        public static final int verticalCorrection = 2130772073;
        
        public static final int verticalGap = 2130772011;
        
        /**
         * The six indicator style attributes take entries 129 to 134 (0x7f010081 to 0x7f010086). Title
         * comes before Tab numerically, even though the listing puts Tab first.
         */
        public static final int vpiCirclePageIndicatorStyle = 2130772097;
        
        public static final int vpiIconPageIndicatorStyle = 2130772098;
        
        public static final int vpiLinePageIndicatorStyle = 2130772099;
        
        public static final int vpiTabPageIndicatorStyle = 2130772101;
        
        public static final int vpiTitlePageIndicatorStyle = 2130772100;
        
        public static final int vpiUnderlinePageIndicatorStyle = 2130772102;
        
        public static final int windowTransitionStyle = 2130771993;
        
        public static final int zOrderOnTop = 2130772048;
    }

    /**
     * Boolean resource IDs use the type byte 0x0b and count up from 0x7f0b0000.
     */
    public static final class bool {
        public static final int config_swipeDisambiguation = 0x7f0b0000;
        
        public static final int default_circle_indicator_centered = 0x7f0b0001;
        
        public static final int default_circle_indicator_snap = 0x7f0b0002;
        
        public static final int default_underline_indicator_fades = 0x7f0b0003;
        
        public static final int ga_reportUncaughtExceptions = 0x7f0b0004;
        
        public static final int im_is_default = 0x7f0b0005;
    }
}
