/*
 * Declares integer identifiers for color resources as compile-time constants, so other code can
 * refer to each color by a field name instead of the number itself. Every member is a public
 * static final int set from a hexadecimal literal. Nothing is computed, no state changes and no
 * call order applies. All values share the upper half 0x7f0f and differ only in the low 16 bits,
 * which span 0x0000 to 0x01df.
 */
package com.prilanor.fancykey;

/**
 * Final, and holds only constant fields, so the class works purely as a namespace for the numbers.
 * Each field is a constant variable in the Java sense, so javac copies its literal into every
 * class that reads it. A changed value here therefore does not reach already-compiled callers
 * until they are recompiled. The same property lets these fields serve as case labels in a switch.
 */
public final class R$color {
    /**
     * Fields are ordered by name, not by value. This first field holds 0x7f0f01cb, near the top of
     * the range, while abc_input_method_navigation_guard three fields later holds 0x7f0f0000, the
     * lowest. Code must not assume that neighbouring fields carry neighbouring numbers.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f0f01cb;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f0f01cc;
    public static final int abc_color_highlight_material = 0x7f0f01cd;
    /**
     * The low halves fall into two numbering runs, 0x0000 through 0x01ca and 0x01cb through
     * 0x01df. Fields from the second run are interleaved by name among the first, as with the
     * entries just above this one.
     */
    public static final int abc_input_method_navigation_guard = 0x7f0f0000;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f0f01ce;
    public static final int abc_primary_text_disable_only_material_light = 0x7f0f01cf;
    public static final int abc_primary_text_material_dark = 0x7f0f01d0;
    public static final int abc_primary_text_material_light = 0x7f0f01d1;
    /**
     * One name group can draw on both runs. This entry holds 0x01d2, from the second run, while
     * its three suffixed siblings below take consecutive first-run values 0x0001, 0x0002 and
     * 0x0003.
     */
    public static final int abc_search_url_text = 0x7f0f01d2;
    public static final int abc_search_url_text_normal = 0x7f0f0001;
    public static final int abc_search_url_text_pressed = 0x7f0f0002;
    public static final int abc_search_url_text_selected = 0x7f0f0003;
    public static final int abc_secondary_text_material_dark = 0x7f0f01d3;
    public static final int abc_secondary_text_material_light = 0x7f0f01d4;
    public static final int accent = 0x7f0f0004;
    public static final int accent_material_dark = 0x7f0f0005;
    public static final int accent_material_light = 0x7f0f0006;
    public static final int background_floating_material_dark = 0x7f0f0007;
    public static final int background_floating_material_light = 0x7f0f0008;
    public static final int background_material_dark = 0x7f0f0009;
    public static final int background_material_light = 0x7f0f000a;
    /**
     * A bare name sorts before the same name with a suffix, so black at 0x000b precedes black1 at
     * 0x000c.
     */
    public static final int black = 0x7f0f000b;
    /**
     * Single trailing digits sort in numeric order, so black1 through black9 take consecutive
     * values 0x000c to 0x0014: 0x14 - 0x0c + 1 = 9 entries.
     */
    public static final int black1 = 0x7f0f000c;
    public static final int black2 = 0x7f0f000d;
    public static final int black3 = 0x7f0f000e;
    public static final int black4 = 0x7f0f000f;
    public static final int black5 = 0x7f0f0010;
    public static final int black6 = 0x7f0f0011;
    public static final int black7 = 0x7f0f0012;
    public static final int black8 = 0x7f0f0013;
    public static final int black9 = 0x7f0f0014;
    /**
     * black_background (0x0015) follows black9 (0x0014) because '_' (0x5F) compares greater than
     * '9' (0x39) in the string ordering that places the fields.
     */
    public static final int black_background = 0x7f0f0015;
    public static final int black_semi_transparent = 0x7f0f0016;
    public static final int bright_foreground_disabled_material_dark = 0x7f0f0017;
    public static final int bright_foreground_disabled_material_light = 0x7f0f0018;
    public static final int bright_foreground_inverse_material_dark = 0x7f0f0019;
    public static final int bright_foreground_inverse_material_light = 0x7f0f001a;
    public static final int bright_foreground_material_dark = 0x7f0f001b;
    public static final int bright_foreground_material_light = 0x7f0f001c;
    public static final int button_material_dark = 0x7f0f001d;
    public static final int button_material_light = 0x7f0f001e;
    public static final int cardview_dark_background = 0x7f0f001f;
    public static final int cardview_light_background = 0x7f0f0020;
    public static final int cardview_shadow_end_color = 0x7f0f0021;
    public static final int cardview_shadow_start_color = 0x7f0f0022;
    public static final int chest_bg = 0x7f0f0023;
    public static final int chest_card_display_name = 0x7f0f0024;
    public static final int chest_card_price_bg = 0x7f0f0025;
    public static final int chest_card_title_bg = 0x7f0f0026;
    public static final int chest_congratulation_title = 0x7f0f0027;
    public static final int chest_drag_circle = 0x7f0f0028;
    public static final int choose_grid_background = 0x7f0f0029;
    public static final int com_facebook_blue = 0x7f0f002a;
    public static final int com_facebook_button_background_color = 0x7f0f002b;
    public static final int com_facebook_button_background_color_disabled = 0x7f0f002c;
    public static final int com_facebook_button_background_color_focused = 0x7f0f002d;
    public static final int com_facebook_button_background_color_focused_disabled = 0x7f0f002e;
    public static final int com_facebook_button_background_color_pressed = 0x7f0f002f;
    public static final int com_facebook_button_background_color_selected = 0x7f0f0030;
    public static final int com_facebook_button_border_color_focused = 0x7f0f0031;
    public static final int com_facebook_button_login_silver_background_color = 0x7f0f0032;
    public static final int com_facebook_button_login_silver_background_color_pressed = 0x7f0f0033;
    public static final int com_facebook_button_send_background_color = 0x7f0f0034;
    public static final int com_facebook_button_send_background_color_pressed = 0x7f0f0035;
    /**
     * This text-color entry and the send-button text entry below hold second-run values 0x01d5 and
     * 0x01d6. Their neighbours take first-run values such as 0x0035 and 0x0036, so the low half
     * alone does not tell which group an identifier belongs to.
     */
    public static final int com_facebook_button_text_color = 0x7f0f01d5;
    public static final int com_facebook_device_auth_text = 0x7f0f0036;
    public static final int com_facebook_likeboxcountview_border_color = 0x7f0f0037;
    public static final int com_facebook_likeboxcountview_text_color = 0x7f0f0038;
    public static final int com_facebook_likeview_text_color = 0x7f0f0039;
    public static final int com_facebook_messenger_blue = 0x7f0f003a;
    public static final int com_facebook_send_button_text_color = 0x7f0f01d6;
    public static final int com_facebook_share_button_text_color = 0x7f0f003b;
    /**
     * Within each block of this shape, the entry without a state suffix holds a second-run value
     * (0x01d7 here, 0x01d8 for the light entry). Its _default, _disabled, _focused and _pressed
     * variants take consecutive first-run values, 0x003c through 0x0043 across both blocks.
     */
    public static final int common_google_signin_btn_text_dark = 0x7f0f01d7;
    public static final int common_google_signin_btn_text_dark_default = 0x7f0f003c;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f0f003d;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0f003e;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f0f003f;
    public static final int common_google_signin_btn_text_light = 0x7f0f01d8;
    public static final int common_google_signin_btn_text_light_default = 0x7f0f0040;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f0f0041;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0f0042;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f0f0043;
    /**
     * Same layout as the previous two blocks: the unsuffixed dark and light entries hold 0x01d9
     * and 0x01da. The eight state variants fill 0x0044 through 0x004b with no gap, continuing from
     * 0x0043 above.
     */
    public static final int common_plus_signin_btn_text_dark = 0x7f0f01d9;
    public static final int common_plus_signin_btn_text_dark_default = 0x7f0f0044;
    public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0f0045;
    public static final int common_plus_signin_btn_text_dark_focused = 0x7f0f0046;
    public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0f0047;
    public static final int common_plus_signin_btn_text_light = 0x7f0f01da;
    public static final int common_plus_signin_btn_text_light_default = 0x7f0f0048;
    public static final int common_plus_signin_btn_text_light_disabled = 0x7f0f0049;
    public static final int common_plus_signin_btn_text_light_focused = 0x7f0f004a;
    public static final int common_plus_signin_btn_text_light_pressed = 0x7f0f004b;
    public static final int custom_chooser_normal = 0x7f0f004c;
    public static final int dark_light_black = 0x7f0f004d;
    public static final int dim_foreground_disabled_material_dark = 0x7f0f004e;
    public static final int dim_foreground_disabled_material_light = 0x7f0f004f;
    public static final int dim_foreground_material_dark = 0x7f0f0050;
    public static final int dim_foreground_material_light = 0x7f0f0051;
    public static final int divider = 0x7f0f0052;
    public static final int download_button = 0x7f0f0053;
    public static final int download_button_selected = 0x7f0f0054;
    public static final int drawer_background = 0x7f0f0055;
    /**
     * drawer_list_item (0x01db) and launcher_button_text (0x01dc) come from the second run. The
     * fields between them keep consecutive first-run values 0x0056 to 0x0067, as though the
     * second-run entries were not there.
     */
    public static final int drawer_list_item = 0x7f0f01db;
    public static final int foreground_material_dark = 0x7f0f0056;
    public static final int foreground_material_light = 0x7f0f0057;
    public static final int grey = 0x7f0f0058;
    public static final int half_black = 0x7f0f0059;
    public static final int half_grey = 0x7f0f005a;
    public static final int highlight = 0x7f0f005b;
    public static final int highlight_pressed = 0x7f0f005c;
    public static final int highlighted_text_material_dark = 0x7f0f005d;
    public static final int highlighted_text_material_light = 0x7f0f005e;
    public static final int hint_foreground_material_dark = 0x7f0f005f;
    public static final int hint_foreground_material_light = 0x7f0f0060;
    public static final int hint_text = 0x7f0f0061;
    public static final int home_menu_item_selected = 0x7f0f0062;
    public static final int iap_normal_text_color = 0x7f0f0063;
    public static final int icon_grey = 0x7f0f0064;
    public static final int icons = 0x7f0f0065;
    public static final int kiwiGreen = 0x7f0f0066;
    public static final int launcher_button_text = 0x7f0f01dc;
    public static final int light_black = 0x7f0f0067;
    public static final int material_blue_grey = 0x7f0f0068;
    public static final int material_blue_grey_800 = 0x7f0f0069;
    public static final int material_blue_grey_900 = 0x7f0f006a;
    public static final int material_blue_grey_950 = 0x7f0f006b;
    public static final int material_deep_teal_200 = 0x7f0f006c;
    public static final int material_deep_teal_500 = 0x7f0f006d;
    public static final int material_drawer_accent = 0x7f0f006e;
    public static final int material_drawer_background = 0x7f0f006f;
    public static final int material_drawer_dark_background = 0x7f0f0070;
    public static final int material_drawer_dark_divider = 0x7f0f0071;
    public static final int material_drawer_dark_header_selection_text = 0x7f0f0072;
    public static final int material_drawer_dark_hint_text = 0x7f0f0073;
    public static final int material_drawer_dark_icons = 0x7f0f0074;
    public static final int material_drawer_dark_primary_icon = 0x7f0f0075;
    public static final int material_drawer_dark_primary_text = 0x7f0f0076;
    public static final int material_drawer_dark_secondary_text = 0x7f0f0077;
    public static final int material_drawer_dark_selected = 0x7f0f0078;
    public static final int material_drawer_dark_selected_text = 0x7f0f0079;
    public static final int material_drawer_dark_window_background = 0x7f0f007a;
    public static final int material_drawer_divider = 0x7f0f007b;
    public static final int material_drawer_header_selection_text = 0x7f0f007c;
    public static final int material_drawer_hint_text = 0x7f0f007d;
    public static final int material_drawer_icons = 0x7f0f007e;
    public static final int material_drawer_primary = 0x7f0f007f;
    public static final int material_drawer_primary_dark = 0x7f0f0080;
    public static final int material_drawer_primary_icon = 0x7f0f0081;
    public static final int material_drawer_primary_light = 0x7f0f0082;
    public static final int material_drawer_primary_text = 0x7f0f0083;
    public static final int material_drawer_secondary_text = 0x7f0f0084;
    public static final int material_drawer_selected = 0x7f0f0085;
    public static final int material_drawer_selected_text = 0x7f0f0086;
    public static final int material_drawer_window_background = 0x7f0f0087;
    /**
     * Shade suffixes compare as strings, so "50" sorts after "300" ('5' > '3'). material_grey_300
     * is 0x0089, material_grey_50 is 0x008a and material_grey_600 follows at 0x008b. The number
     * order therefore does not follow shade lightness.
     */
    public static final int material_grey_100 = 0x7f0f0088;
    public static final int material_grey_300 = 0x7f0f0089;
    public static final int material_grey_50 = 0x7f0f008a;
    public static final int material_grey_600 = 0x7f0f008b;
    public static final int material_grey_800 = 0x7f0f008c;
    public static final int material_grey_850 = 0x7f0f008d;
    public static final int material_grey_900 = 0x7f0f008e;
    /**
     * Each palette with A-shades has fourteen entries: amber spans 0x008f to 0x009c, and 0x9c -
     * 0x8f + 1 = 14. The same string ordering applies here. md_amber_400 is 0x0092, md_amber_50 is
     * 0x0093 and md_amber_500 is 0x0094. Select a shade through its field name, never by adding an
     * offset to another shade's value.
     */
    public static final int md_amber_100 = 0x7f0f008f;
    public static final int md_amber_200 = 0x7f0f0090;
    public static final int md_amber_300 = 0x7f0f0091;
    public static final int md_amber_400 = 0x7f0f0092;
    public static final int md_amber_50 = 0x7f0f0093;
    public static final int md_amber_500 = 0x7f0f0094;
    public static final int md_amber_600 = 0x7f0f0095;
    public static final int md_amber_700 = 0x7f0f0096;
    public static final int md_amber_800 = 0x7f0f0097;
    public static final int md_amber_900 = 0x7f0f0098;
    public static final int md_amber_A100 = 0x7f0f0099;
    public static final int md_amber_A200 = 0x7f0f009a;
    public static final int md_amber_A400 = 0x7f0f009b;
    public static final int md_amber_A700 = 0x7f0f009c;
    /**
     * A lone entry between two palettes takes the single value 0x009d. md_blue_100 therefore
     * starts at 0x009e rather than directly after amber's last value 0x009c.
     */
    public static final int md_black_1000 = 0x7f0f009d;
    public static final int md_blue_100 = 0x7f0f009e;
    public static final int md_blue_200 = 0x7f0f009f;
    public static final int md_blue_300 = 0x7f0f00a0;
    public static final int md_blue_400 = 0x7f0f00a1;
    public static final int md_blue_50 = 0x7f0f00a2;
    public static final int md_blue_500 = 0x7f0f00a3;
    public static final int md_blue_600 = 0x7f0f00a4;
    public static final int md_blue_700 = 0x7f0f00a5;
    public static final int md_blue_800 = 0x7f0f00a6;
    public static final int md_blue_900 = 0x7f0f00a7;
    public static final int md_blue_A100 = 0x7f0f00a8;
    public static final int md_blue_A200 = 0x7f0f00a9;
    public static final int md_blue_A400 = 0x7f0f00aa;
    public static final int md_blue_A700 = 0x7f0f00ab;
    /**
     * Palettes without A-shades have ten entries. md_blue_grey spans 0x00ac to 0x00b5 (0xb5 - 0xac
     * + 1 = 10). md_brown, which follows, spans 0x00b6 to 0x00bf.
     */
    public static final int md_blue_grey_100 = 0x7f0f00ac;
    public static final int md_blue_grey_200 = 0x7f0f00ad;
    public static final int md_blue_grey_300 = 0x7f0f00ae;
    public static final int md_blue_grey_400 = 0x7f0f00af;
    public static final int md_blue_grey_50 = 0x7f0f00b0;
    public static final int md_blue_grey_500 = 0x7f0f00b1;
    public static final int md_blue_grey_600 = 0x7f0f00b2;
    public static final int md_blue_grey_700 = 0x7f0f00b3;
    public static final int md_blue_grey_800 = 0x7f0f00b4;
    public static final int md_blue_grey_900 = 0x7f0f00b5;
    public static final int md_brown_100 = 0x7f0f00b6;
    public static final int md_brown_200 = 0x7f0f00b7;
    public static final int md_brown_300 = 0x7f0f00b8;
    public static final int md_brown_400 = 0x7f0f00b9;
    public static final int md_brown_50 = 0x7f0f00ba;
    public static final int md_brown_500 = 0x7f0f00bb;
    public static final int md_brown_600 = 0x7f0f00bc;
    public static final int md_brown_700 = 0x7f0f00bd;
    public static final int md_brown_800 = 0x7f0f00be;
    public static final int md_brown_900 = 0x7f0f00bf;
    public static final int md_cyan_100 = 0x7f0f00c0;
    public static final int md_cyan_200 = 0x7f0f00c1;
    public static final int md_cyan_300 = 0x7f0f00c2;
    public static final int md_cyan_400 = 0x7f0f00c3;
    public static final int md_cyan_50 = 0x7f0f00c4;
    public static final int md_cyan_500 = 0x7f0f00c5;
    public static final int md_cyan_600 = 0x7f0f00c6;
    public static final int md_cyan_700 = 0x7f0f00c7;
    public static final int md_cyan_800 = 0x7f0f00c8;
    public static final int md_cyan_900 = 0x7f0f00c9;
    public static final int md_cyan_A100 = 0x7f0f00ca;
    public static final int md_cyan_A200 = 0x7f0f00cb;
    public static final int md_cyan_A400 = 0x7f0f00cc;
    public static final int md_cyan_A700 = 0x7f0f00cd;
    public static final int md_deep_orange_100 = 0x7f0f00ce;
    public static final int md_deep_orange_200 = 0x7f0f00cf;
    public static final int md_deep_orange_300 = 0x7f0f00d0;
    public static final int md_deep_orange_400 = 0x7f0f00d1;
    public static final int md_deep_orange_50 = 0x7f0f00d2;
    public static final int md_deep_orange_500 = 0x7f0f00d3;
    public static final int md_deep_orange_600 = 0x7f0f00d4;
    public static final int md_deep_orange_700 = 0x7f0f00d5;
    public static final int md_deep_orange_800 = 0x7f0f00d6;
    public static final int md_deep_orange_900 = 0x7f0f00d7;
    public static final int md_deep_orange_A100 = 0x7f0f00d8;
    public static final int md_deep_orange_A200 = 0x7f0f00d9;
    public static final int md_deep_orange_A400 = 0x7f0f00da;
    public static final int md_deep_orange_A700 = 0x7f0f00db;
    public static final int md_deep_purple_100 = 0x7f0f00dc;
    public static final int md_deep_purple_200 = 0x7f0f00dd;
    public static final int md_deep_purple_300 = 0x7f0f00de;
    public static final int md_deep_purple_400 = 0x7f0f00df;
    public static final int md_deep_purple_50 = 0x7f0f00e0;
    public static final int md_deep_purple_500 = 0x7f0f00e1;
    public static final int md_deep_purple_600 = 0x7f0f00e2;
    public static final int md_deep_purple_700 = 0x7f0f00e3;
    public static final int md_deep_purple_800 = 0x7f0f00e4;
    public static final int md_deep_purple_900 = 0x7f0f00e5;
    public static final int md_deep_purple_A100 = 0x7f0f00e6;
    public static final int md_deep_purple_A200 = 0x7f0f00e7;
    public static final int md_deep_purple_A400 = 0x7f0f00e8;
    public static final int md_deep_purple_A700 = 0x7f0f00e9;
    /**
     * This single entry sorts between the deep_purple and green palettes by name ("et" falls
     * between "deep" and "green"). It takes 0x00ea, one past deep_purple's last value 0x00e9, and
     * green starts one later at 0x00eb.
     */
    public static final int md_et_divider_color = 0x7f0f00ea;
    public static final int md_green_100 = 0x7f0f00eb;
    public static final int md_green_200 = 0x7f0f00ec;
    public static final int md_green_300 = 0x7f0f00ed;
    public static final int md_green_400 = 0x7f0f00ee;
    public static final int md_green_50 = 0x7f0f00ef;
    public static final int md_green_500 = 0x7f0f00f0;
    public static final int md_green_600 = 0x7f0f00f1;
    public static final int md_green_700 = 0x7f0f00f2;
    public static final int md_green_800 = 0x7f0f00f3;
    public static final int md_green_900 = 0x7f0f00f4;
    public static final int md_green_A100 = 0x7f0f00f5;
    public static final int md_green_A200 = 0x7f0f00f6;
    public static final int md_green_A400 = 0x7f0f00f7;
    public static final int md_green_A700 = 0x7f0f00f8;
    /**
     * md_grey is a ten-entry palette crossing the 0x00ff boundary. It spans 0x00f9 to 0x0102
     * (0x102 - 0xf9 + 1 = 10), so its values do not share one high byte.
     */
    public static final int md_grey_100 = 0x7f0f00f9;
    public static final int md_grey_200 = 0x7f0f00fa;
    public static final int md_grey_300 = 0x7f0f00fb;
    public static final int md_grey_400 = 0x7f0f00fc;
    public static final int md_grey_50 = 0x7f0f00fd;
    public static final int md_grey_500 = 0x7f0f00fe;
    public static final int md_grey_600 = 0x7f0f00ff;
    public static final int md_grey_700 = 0x7f0f0100;
    public static final int md_grey_800 = 0x7f0f0101;
    public static final int md_grey_900 = 0x7f0f0102;
    public static final int md_indigo_100 = 0x7f0f0103;
    public static final int md_indigo_200 = 0x7f0f0104;
    public static final int md_indigo_300 = 0x7f0f0105;
    public static final int md_indigo_400 = 0x7f0f0106;
    public static final int md_indigo_50 = 0x7f0f0107;
    public static final int md_indigo_500 = 0x7f0f0108;
    public static final int md_indigo_600 = 0x7f0f0109;
    public static final int md_indigo_700 = 0x7f0f010a;
    public static final int md_indigo_800 = 0x7f0f010b;
    public static final int md_indigo_900 = 0x7f0f010c;
    public static final int md_indigo_A100 = 0x7f0f010d;
    public static final int md_indigo_A200 = 0x7f0f010e;
    public static final int md_indigo_A400 = 0x7f0f010f;
    public static final int md_indigo_A700 = 0x7f0f0110;
    public static final int md_light_blue_100 = 0x7f0f0111;
    public static final int md_light_blue_200 = 0x7f0f0112;
    public static final int md_light_blue_300 = 0x7f0f0113;
    public static final int md_light_blue_400 = 0x7f0f0114;
    public static final int md_light_blue_50 = 0x7f0f0115;
    public static final int md_light_blue_500 = 0x7f0f0116;
    public static final int md_light_blue_600 = 0x7f0f0117;
    public static final int md_light_blue_700 = 0x7f0f0118;
    public static final int md_light_blue_800 = 0x7f0f0119;
    public static final int md_light_blue_900 = 0x7f0f011a;
    public static final int md_light_blue_A100 = 0x7f0f011b;
    public static final int md_light_blue_A200 = 0x7f0f011c;
    public static final int md_light_blue_A400 = 0x7f0f011d;
    public static final int md_light_blue_A700 = 0x7f0f011e;
    public static final int md_light_green_100 = 0x7f0f011f;
    public static final int md_light_green_200 = 0x7f0f0120;
    public static final int md_light_green_300 = 0x7f0f0121;
    public static final int md_light_green_400 = 0x7f0f0122;
    public static final int md_light_green_50 = 0x7f0f0123;
    public static final int md_light_green_500 = 0x7f0f0124;
    public static final int md_light_green_600 = 0x7f0f0125;
    public static final int md_light_green_700 = 0x7f0f0126;
    public static final int md_light_green_800 = 0x7f0f0127;
    public static final int md_light_green_900 = 0x7f0f0128;
    public static final int md_light_green_A100 = 0x7f0f0129;
    public static final int md_light_green_A200 = 0x7f0f012a;
    public static final int md_light_green_A400 = 0x7f0f012b;
    public static final int md_light_green_A700 = 0x7f0f012c;
    public static final int md_lime_100 = 0x7f0f012d;
    public static final int md_lime_200 = 0x7f0f012e;
    public static final int md_lime_300 = 0x7f0f012f;
    public static final int md_lime_400 = 0x7f0f0130;
    public static final int md_lime_50 = 0x7f0f0131;
    public static final int md_lime_500 = 0x7f0f0132;
    public static final int md_lime_600 = 0x7f0f0133;
    public static final int md_lime_700 = 0x7f0f0134;
    public static final int md_lime_800 = 0x7f0f0135;
    public static final int md_lime_900 = 0x7f0f0136;
    public static final int md_lime_A100 = 0x7f0f0137;
    public static final int md_lime_A200 = 0x7f0f0138;
    public static final int md_lime_A400 = 0x7f0f0139;
    public static final int md_lime_A700 = 0x7f0f013a;
    public static final int md_orange_100 = 0x7f0f013b;
    public static final int md_orange_200 = 0x7f0f013c;
    public static final int md_orange_300 = 0x7f0f013d;
    public static final int md_orange_400 = 0x7f0f013e;
    public static final int md_orange_50 = 0x7f0f013f;
    public static final int md_orange_500 = 0x7f0f0140;
    public static final int md_orange_600 = 0x7f0f0141;
    public static final int md_orange_700 = 0x7f0f0142;
    public static final int md_orange_800 = 0x7f0f0143;
    public static final int md_orange_900 = 0x7f0f0144;
    public static final int md_orange_A100 = 0x7f0f0145;
    public static final int md_orange_A200 = 0x7f0f0146;
    public static final int md_orange_A400 = 0x7f0f0147;
    public static final int md_orange_A700 = 0x7f0f0148;
    public static final int md_pink_100 = 0x7f0f0149;
    public static final int md_pink_200 = 0x7f0f014a;
    public static final int md_pink_300 = 0x7f0f014b;
    public static final int md_pink_400 = 0x7f0f014c;
    public static final int md_pink_50 = 0x7f0f014d;
    public static final int md_pink_500 = 0x7f0f014e;
    public static final int md_pink_600 = 0x7f0f014f;
    public static final int md_pink_700 = 0x7f0f0150;
    public static final int md_pink_800 = 0x7f0f0151;
    public static final int md_pink_900 = 0x7f0f0152;
    public static final int md_pink_A100 = 0x7f0f0153;
    public static final int md_pink_A200 = 0x7f0f0154;
    public static final int md_pink_A400 = 0x7f0f0155;
    public static final int md_pink_A700 = 0x7f0f0156;
    /**
     * Another single entry placed by name, here between pink and purple. It takes 0x0157 after
     * pink ends at 0x0156, and purple then starts at 0x0158.
     */
    public static final int md_progress_dialog_message = 0x7f0f0157;
    public static final int md_purple_100 = 0x7f0f0158;
    public static final int md_purple_200 = 0x7f0f0159;
    public static final int md_purple_300 = 0x7f0f015a;
    public static final int md_purple_400 = 0x7f0f015b;
    public static final int md_purple_50 = 0x7f0f015c;
    public static final int md_purple_500 = 0x7f0f015d;
    public static final int md_purple_600 = 0x7f0f015e;
    public static final int md_purple_700 = 0x7f0f015f;
    public static final int md_purple_800 = 0x7f0f0160;
    public static final int md_purple_900 = 0x7f0f0161;
    public static final int md_purple_A100 = 0x7f0f0162;
    public static final int md_purple_A200 = 0x7f0f0163;
    public static final int md_purple_A400 = 0x7f0f0164;
    public static final int md_purple_A700 = 0x7f0f0165;
    public static final int md_red_100 = 0x7f0f0166;
    public static final int md_red_200 = 0x7f0f0167;
    public static final int md_red_300 = 0x7f0f0168;
    public static final int md_red_400 = 0x7f0f0169;
    public static final int md_red_50 = 0x7f0f016a;
    public static final int md_red_500 = 0x7f0f016b;
    public static final int md_red_600 = 0x7f0f016c;
    public static final int md_red_700 = 0x7f0f016d;
    public static final int md_red_800 = 0x7f0f016e;
    public static final int md_red_900 = 0x7f0f016f;
    public static final int md_red_A100 = 0x7f0f0170;
    public static final int md_red_A200 = 0x7f0f0171;
    public static final int md_red_A400 = 0x7f0f0172;
    public static final int md_red_A700 = 0x7f0f0173;
    public static final int md_teal_100 = 0x7f0f0174;
    public static final int md_teal_200 = 0x7f0f0175;
    public static final int md_teal_300 = 0x7f0f0176;
    public static final int md_teal_400 = 0x7f0f0177;
    public static final int md_teal_50 = 0x7f0f0178;
    public static final int md_teal_500 = 0x7f0f0179;
    public static final int md_teal_600 = 0x7f0f017a;
    public static final int md_teal_700 = 0x7f0f017b;
    public static final int md_teal_800 = 0x7f0f017c;
    public static final int md_teal_900 = 0x7f0f017d;
    public static final int md_teal_A100 = 0x7f0f017e;
    public static final int md_teal_A200 = 0x7f0f017f;
    public static final int md_teal_A400 = 0x7f0f0180;
    public static final int md_teal_A700 = 0x7f0f0181;
    /**
     * Holds 0x0182, the single value between teal's last (0x0181) and yellow's first (0x0183). It
     * mirrors md_black_1000 at 0x009d, which sits between amber and blue.
     */
    public static final int md_white_1000 = 0x7f0f0182;
    public static final int md_yellow_100 = 0x7f0f0183;
    public static final int md_yellow_200 = 0x7f0f0184;
    public static final int md_yellow_300 = 0x7f0f0185;
    public static final int md_yellow_400 = 0x7f0f0186;
    public static final int md_yellow_50 = 0x7f0f0187;
    public static final int md_yellow_500 = 0x7f0f0188;
    public static final int md_yellow_600 = 0x7f0f0189;
    public static final int md_yellow_700 = 0x7f0f018a;
    public static final int md_yellow_800 = 0x7f0f018b;
    public static final int md_yellow_900 = 0x7f0f018c;
    public static final int md_yellow_A100 = 0x7f0f018d;
    public static final int md_yellow_A200 = 0x7f0f018e;
    public static final int md_yellow_A400 = 0x7f0f018f;
    public static final int md_yellow_A700 = 0x7f0f0190;
    /**
     * The eleven entries sharing this prefix take consecutive values 0x0191 to 0x019b: 0x19b -
     * 0x191 + 1 = 11.
     */
    public static final int mobvista_bg_main = 0x7f0f0191;
    public static final int mobvista_black = 0x7f0f0192;
    public static final int mobvista_black_grid = 0x7f0f0193;
    public static final int mobvista_black_light = 0x7f0f0194;
    public static final int mobvista_gray = 0x7f0f0195;
    public static final int mobvista_green = 0x7f0f0196;
    public static final int mobvista_indicator_underline = 0x7f0f0197;
    public static final int mobvista_layer_text = 0x7f0f0198;
    public static final int mobvista_selected = 0x7f0f0199;
    public static final int mobvista_tab_text = 0x7f0f019a;
    public static final int mobvista_white = 0x7f0f019b;
    public static final int near_white = 0x7f0f019c;
    public static final int notice_enable_fancykey_bg = 0x7f0f019d;
    public static final int primary = 0x7f0f019e;
    public static final int primary_dark = 0x7f0f019f;
    public static final int primary_dark_material_dark = 0x7f0f01a0;
    public static final int primary_dark_material_light = 0x7f0f01a1;
    public static final int primary_light = 0x7f0f01a2;
    public static final int primary_material_dark = 0x7f0f01a3;
    public static final int primary_material_light = 0x7f0f01a4;
    public static final int primary_text = 0x7f0f01a5;
    public static final int primary_text_default_material_dark = 0x7f0f01a6;
    public static final int primary_text_default_material_light = 0x7f0f01a7;
    public static final int primary_text_disabled_material_dark = 0x7f0f01a8;
    public static final int primary_text_disabled_material_light = 0x7f0f01a9;
    public static final int ripple_material_dark = 0x7f0f01aa;
    public static final int ripple_material_light = 0x7f0f01ab;
    public static final int secondary_text = 0x7f0f01ac;
    public static final int secondary_text_default_material_dark = 0x7f0f01ad;
    public static final int secondary_text_default_material_light = 0x7f0f01ae;
    public static final int secondary_text_disabled_material_dark = 0x7f0f01af;
    public static final int secondary_text_disabled_material_light = 0x7f0f01b0;
    /**
     * Holds second-run value 0x01dd. The fields on either side,
     * secondary_text_disabled_material_light at 0x01b0 and shadow at 0x01b1, stay consecutive
     * across it.
     */
    public static final int settings_item_text = 0x7f0f01dd;
    public static final int shadow = 0x7f0f01b1;
    public static final int sunyellow = 0x7f0f01b2;
    public static final int sunyellow_light = 0x7f0f01b3;
    public static final int switch_thumb_disabled_material_dark = 0x7f0f01b4;
    public static final int switch_thumb_disabled_material_light = 0x7f0f01b5;
    /**
     * These two are the highest values, 0x01de and 0x01df, ending the second run. The disabled and
     * normal variants around them take first-run values 0x01b4 to 0x01b7.
     */
    public static final int switch_thumb_material_dark = 0x7f0f01de;
    public static final int switch_thumb_material_light = 0x7f0f01df;
    public static final int switch_thumb_normal_material_dark = 0x7f0f01b6;
    public static final int switch_thumb_normal_material_light = 0x7f0f01b7;
    public static final int tab_ind = 0x7f0f01b8;
    public static final int text_light = 0x7f0f01b9;
    public static final int theme_dark_primary = 0x7f0f01ba;
    public static final int theme_primary = 0x7f0f01bb;
    public static final int theme_primary_trans = 0x7f0f01bc;
    public static final int theme_tint = 0x7f0f01bd;
    public static final int toolbar_bg = 0x7f0f01be;
    public static final int transparent = 0x7f0f01bf;
    public static final int white = 0x7f0f01c0;
    /**
     * As with black1 to black9, single-digit suffixes give consecutive values: white1 through
     * white9 span 0x01c1 to 0x01c9, nine entries, directly after white at 0x01c0.
     */
    public static final int white1 = 0x7f0f01c1;
    public static final int white2 = 0x7f0f01c2;
    public static final int white3 = 0x7f0f01c3;
    public static final int white4 = 0x7f0f01c4;
    public static final int white5 = 0x7f0f01c5;
    public static final int white6 = 0x7f0f01c6;
    public static final int white7 = 0x7f0f01c7;
    public static final int white8 = 0x7f0f01c8;
    public static final int white9 = 0x7f0f01c9;
    /**
     * Last field of the file and the last of the first run, at 0x01ca; the file's first field
     * continues with 0x01cb. The first run thus spans 0x01ca + 1 = 459 values and the second
     * 0x01df - 0x01cb + 1 = 21, together 480, equal to the number of fields declared.
     */
    public static final int window_background = 0x7f0f01ca;
}
