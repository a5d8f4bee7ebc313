/*
 * Holds one named int constant per attribute, all inside a single final class, so other code can
 * name an attribute by field instead of writing a raw hex number. Every field is public static
 * final and set from a literal, which makes each one a compile-time constant that Java copies into
 * any class that reads it. The fields appear in case-sensitive name order rather than by value,
 * and every value starts with 0x7f01. There are no methods, no mutable state and no required call
 * order: reading a field is the whole interface.
 */
package com.prilanor.fancykey;

/**
 * The class is final, so it cannot be extended. No constructor is declared, so Java supplies a
 * public no-argument one. Every member is static, so callers read fields through the class name
 * and never need an instance.
 */
public final class R$attr {
    /**
     * Capitalised names sort before lowercase ones, so EnterKeyIconReturn and EnterKeyIconSearch
     * open the list ahead of accentColor. Their values, 0x7f010117 and 0x7f010118, are
     * consecutive, while accentColor just below is 0x7f010152. A field's position in this list
     * therefore says nothing about its number.
     */
    public static final int EnterKeyIconReturn = 0x7f010117;
    public static final int EnterKeyIconSearch = 0x7f010118;
    public static final int accentColor = 0x7f010152;
    /**
     * The actionBar, actionMode and actionOverflow names sit together here, but their numbers are
     * not contiguous with their alphabetical neighbours. For example, actionBarDivider is
     * 0x7f010220 while actionLayout is 0x7f010156. Any loop or range check that assumes nearby
     * names have nearby numbers would read unrelated attributes.
     */
    public static final int actionBarDivider = 0x7f010220;
    public static final int actionBarItemBackground = 0x7f010221;
    public static final int actionBarPopupTheme = 0x7f01021a;
    public static final int actionBarSize = 0x7f01021f;
    public static final int actionBarSplitStyle = 0x7f01021c;
    public static final int actionBarStyle = 0x7f01021b;
    public static final int actionBarTabBarStyle = 0x7f010216;
    public static final int actionBarTabStyle = 0x7f010215;
    public static final int actionBarTabTextStyle = 0x7f010217;
    public static final int actionBarTheme = 0x7f01021d;
    public static final int actionBarWidgetTheme = 0x7f01021e;
    public static final int actionButtonStyle = 0x7f01023a;
    public static final int actionDropDownStyle = 0x7f010236;
    public static final int actionLayout = 0x7f010156;
    public static final int actionMenuTextAppearance = 0x7f010222;
    public static final int actionMenuTextColor = 0x7f010223;
    public static final int actionModeBackground = 0x7f010226;
    public static final int actionModeCloseButtonStyle = 0x7f010225;
    public static final int actionModeCloseDrawable = 0x7f010228;
    public static final int actionModeCopyDrawable = 0x7f01022a;
    public static final int actionModeCutDrawable = 0x7f010229;
    public static final int actionModeFindDrawable = 0x7f01022e;
    public static final int actionModePasteDrawable = 0x7f01022b;
    public static final int actionModePopupWindowStyle = 0x7f010230;
    public static final int actionModeSelectAllDrawable = 0x7f01022c;
    public static final int actionModeShareDrawable = 0x7f01022d;
    public static final int actionModeSplitBackground = 0x7f010227;
    public static final int actionModeStyle = 0x7f010224;
    public static final int actionModeWebSearchDrawable = 0x7f01022f;
    public static final int actionOverflowButtonStyle = 0x7f010218;
    public static final int actionOverflowMenuStyle = 0x7f010219;
    public static final int actionProviderClass = 0x7f010158;
    public static final int actionViewClass = 0x7f010157;
    public static final int activityChooserViewStyle = 0x7f010242;
    public static final int actualImageScaleType = 0x7f0100cf;
    /**
     * adSize, adSizes and adUnitId hold the consecutive values 0x7f010037, 0x7f010038 and
     * 0x7f010039. adSize and adSizes differ by one letter and by one unit in value. A typo between
     * them still compiles and quietly selects the other attribute.
     */
    public static final int adSize = 0x7f010037;
    public static final int adSizes = 0x7f010038;
    public static final int adUnitId = 0x7f010039;
    public static final int adjustFromCenter = 0x7f01018f;
    public static final int alertDialogButtonGroupStyle = 0x7f010265;
    public static final int alertDialogCenterButtons = 0x7f010266;
    public static final int alertDialogStyle = 0x7f010264;
    public static final int alertDialogTheme = 0x7f010267;
    public static final int allowStacking = 0x7f010044;
    public static final int arrowHeadLength = 0x7f010096;
    public static final int arrowShaftLength = 0x7f010097;
    public static final int artTabImage = 0x7f010106;
    public static final int autoCompleteTextViewStyle = 0x7f01026c;
    /**
     * Within the av_ prefix the numeric order runs opposite to the name order: av_color is
     * 0x7f010033 and av_action is 0x7f010034.
     */
    public static final int av_action = 0x7f010034;
    public static final int av_color = 0x7f010033;
    public static final int backKeyCode = 0x7f0100e7;
    /**
     * background, backgroundStacked and backgroundSplit hold 0x7f010022, 0x7f010023 and
     * 0x7f010024, so backgroundStacked comes before backgroundSplit by number even though it
     * follows it by name. backgroundImage, listed between them, is 0x7f0100d0, far away in value.
     */
    public static final int background = 0x7f010022;
    public static final int backgroundImage = 0x7f0100d0;
    public static final int backgroundSplit = 0x7f010024;
    public static final int backgroundStacked = 0x7f010023;
    public static final int backgroundTint = 0x7f01029e;
    public static final int backgroundTintMode = 0x7f01029f;
    public static final int barColor = 0x7f010164;
    public static final int barLength = 0x7f010098;
    public static final int barWidth = 0x7f01016b;
    /**
     * The biv_ pair, 0x7f010042 and 0x7f010043, is followed numerically by allowStacking at
     * 0x7f010044. That shows values from different prefixes interleave, so a prefix does not own a
     * reserved block of numbers.
     */
    public static final int biv_maskDrawable = 0x7f010042;
    public static final int biv_selectorOnPress = 0x7f010043;
    public static final int borderlessButtonStyle = 0x7f01023f;
    public static final int buttonBarButtonStyle = 0x7f01023c;
    public static final int buttonBarNegativeButtonStyle = 0x7f01026a;
    public static final int buttonBarNeutralButtonStyle = 0x7f01026b;
    public static final int buttonBarPositiveButtonStyle = 0x7f010269;
    public static final int buttonBarStyle = 0x7f01023b;
    public static final int buttonPanelSideLayout = 0x7f01003a;
    public static final int buttonSize = 0x7f0101a8;
    public static final int buttonStyle = 0x7f01026d;
    public static final int buttonStyleSmall = 0x7f01026e;
    public static final int buttonTint = 0x7f010069;
    public static final int buttonTintMode = 0x7f01006a;
    /**
     * The card fields and the contentPadding fields form one numeric run even though they are
     * dozens of entries apart here. cardBackgroundColor to cardMaxElevation are 0x7f010045 to
     * 0x7f010048, cardUseCompatPadding is 0x7f010049, cardPreventCornerOverlap is 0x7f01004a, and
     * contentPadding continues at 0x7f01004b.
     */
    public static final int cardBackgroundColor = 0x7f010045;
    public static final int cardCornerRadius = 0x7f010046;
    public static final int cardElevation = 0x7f010047;
    public static final int cardMaxElevation = 0x7f010048;
    public static final int cardPreventCornerOverlap = 0x7f01004a;
    public static final int cardUseCompatPadding = 0x7f010049;
    /**
     * The eight cbd_ fields fill 0x7f010050 through 0x7f010057, but in a different order from
     * their names. cbd_width is 0x7f010050 and comes first by number, yet it is listed last.
     * cbd_animDuration is 0x7f010057 and comes last by number, yet it is listed first.
     */
    public static final int cbd_animDuration = 0x7f010057;
    public static final int cbd_boxSize = 0x7f010052;
    public static final int cbd_cornerRadius = 0x7f010053;
    public static final int cbd_height = 0x7f010051;
    public static final int cbd_strokeColor = 0x7f010055;
    public static final int cbd_strokeSize = 0x7f010054;
    public static final int cbd_tickColor = 0x7f010056;
    public static final int cbd_width = 0x7f010050;
    public static final int checkboxStyle = 0x7f01026f;
    public static final int checkedTextViewStyle = 0x7f010270;
    public static final int circleColor = 0x7f010169;
    public static final int circleCrop = 0x7f010144;
    public static final int closeIcon = 0x7f01019c;
    public static final int closeItemLayout = 0x7f010032;
    public static final int closeKeyboardTabImage = 0x7f010108;
    public static final int collapseContentDescription = 0x7f010295;
    public static final int collapseIcon = 0x7f010294;
    public static final int color = 0x7f010092;
    public static final int colorAccent = 0x7f01025d;
    public static final int colorButtonNormal = 0x7f010261;
    public static final int colorControlActivated = 0x7f01025f;
    public static final int colorControlHighlight = 0x7f010260;
    public static final int colorControlNormal = 0x7f01025e;
    public static final int colorPrimary = 0x7f01025b;
    public static final int colorPrimaryDark = 0x7f01025c;
    public static final int colorScheme = 0x7f0101a9;
    public static final int colorSwitchThumbNormal = 0x7f010262;
    /**
     * The twelve com_facebook_ fields take the twelve consecutive values 0x7f0102a2 through
     * 0x7f0102ad. com_facebook_foreground_color is 0x7f0102a2 and com_facebook_is_cropped is
     * 0x7f0102ad, the largest value in the class. Their number order differs from their name
     * order, so sorting the block by name reshuffles the values.
     */
    public static final int com_facebook_auxiliary_view_position = 0x7f0102a6;
    public static final int com_facebook_confirm_logout = 0x7f0102a8;
    public static final int com_facebook_foreground_color = 0x7f0102a2;
    public static final int com_facebook_horizontal_alignment = 0x7f0102a7;
    public static final int com_facebook_is_cropped = 0x7f0102ad;
    public static final int com_facebook_login_text = 0x7f0102a9;
    public static final int com_facebook_logout_text = 0x7f0102aa;
    public static final int com_facebook_object_id = 0x7f0102a3;
    public static final int com_facebook_object_type = 0x7f0102a4;
    public static final int com_facebook_preset_size = 0x7f0102ac;
    public static final int com_facebook_style = 0x7f0102a5;
    public static final int com_facebook_tooltip_mode = 0x7f0102ab;
    /**
     * The key width and height fields form one numeric run spread across the list. normalKeyWidth
     * is 0x7f0100f6, leftShiftKeyWidth 0x7f0100f9, commaKeyWidth 0x7f0100fd, dotKeyWidth
     * 0x7f0100ff and oneTwoThreeKeyWidth 0x7f010100, so the run crosses from the 0xf_ values into
     * 0x1__.
     */
    public static final int commaKeyWidth = 0x7f0100fd;
    public static final int commitIcon = 0x7f0101a1;
    public static final int compressible = 0x7f0100ec;
    public static final int content = 0x7f010190;
    public static final int contentInsetEnd = 0x7f01002d;
    public static final int contentInsetLeft = 0x7f01002e;
    public static final int contentInsetRight = 0x7f01002f;
    public static final int contentInsetStart = 0x7f01002c;
    public static final int contentPadding = 0x7f01004b;
    /**
     * The four contentPadding sides are numbered left 0x7f01004c, right 0x7f01004d, top 0x7f01004e
     * and bottom 0x7f01004f. The rd_ and lmd_ side paddings use a different order, so a side's
     * offset cannot be carried over from one family to another.
     */
    public static final int contentPaddingBottom = 0x7f01004f;
    public static final int contentPaddingLeft = 0x7f01004c;
    public static final int contentPaddingRight = 0x7f01004d;
    public static final int contentPaddingTop = 0x7f01004e;
    public static final int content_size = 0x7f010191;
    public static final int contourColor = 0x7f01016d;
    public static final int contourSize = 0x7f01016e;
    public static final int controlBackground = 0x7f010263;
    public static final int corner_radius = 0x7f010192;
    /**
     * The seventeen cpd_ fields fill 0x7f010058 through 0x7f010068. cpd_padding is the lowest and
     * cpd_inStepPercent the highest. cpd_strokeColor (0x7f01005d) and cpd_strokeColors
     * (0x7f01005f) differ only by a trailing s and are separate attributes with values two apart,
     * so the plural must be spelled exactly.
     */
    public static final int cpd_inAnimDuration = 0x7f010065;
    public static final int cpd_inStepColors = 0x7f010067;
    public static final int cpd_inStepPercent = 0x7f010068;
    public static final int cpd_initialAngle = 0x7f010059;
    public static final int cpd_keepDuration = 0x7f010063;
    public static final int cpd_maxSweepAngle = 0x7f01005a;
    public static final int cpd_minSweepAngle = 0x7f01005b;
    public static final int cpd_outAnimDuration = 0x7f010066;
    public static final int cpd_padding = 0x7f010058;
    public static final int cpd_reverse = 0x7f010060;
    public static final int cpd_rotateDuration = 0x7f010061;
    public static final int cpd_strokeColor = 0x7f01005d;
    public static final int cpd_strokeColors = 0x7f01005f;
    public static final int cpd_strokeSecondaryColor = 0x7f01005e;
    public static final int cpd_strokeSize = 0x7f01005c;
    public static final int cpd_transformDuration = 0x7f010062;
    public static final int cpd_transformInterpolator = 0x7f010064;
    public static final int customNavigationLayout = 0x7f010025;
    /**
     * The six tab image fields run from fontTabImage at 0x7f010103 through closeKeyboardTabImage
     * at 0x7f010108. defaultKeyboardTabImage is 0x7f010104, emojiTabImage 0x7f010105, artTabImage
     * 0x7f010106 and settingTabImage 0x7f010107, an order unrelated to their alphabetical places.
     */
    public static final int defaultKeyboardTabImage = 0x7f010104;
    public static final int defaultQueryHint = 0x7f01019b;
    public static final int delayMillis = 0x7f010168;
    public static final int deleteKeyWidth = 0x7f0100fe;
    /**
     * The di_ prefix is split over two numeric ranges. Most of its fields lie between di_dimAmount
     * at 0x7f010075 and di_canceledOnTouchOutside at 0x7f010091. di_messageTextAppearance through
     * di_itemTextAppearance sit far higher, at 0x7f0101ab through 0x7f0101b0. A prefix therefore
     * does not imply one contiguous block.
     */
    public static final int di_actionBackground = 0x7f01007c;
    public static final int di_actionRipple = 0x7f01007d;
    public static final int di_actionTextAppearance = 0x7f01007e;
    public static final int di_actionTextColor = 0x7f01007f;
    public static final int di_backgroundColor = 0x7f010076;
    public static final int di_cancelable = 0x7f010090;
    public static final int di_canceledOnTouchOutside = 0x7f010091;
    public static final int di_checkBoxStyle = 0x7f0101ae;
    public static final int di_cornerRadius = 0x7f010079;
    public static final int di_dimAmount = 0x7f010075;
    public static final int di_dividerColor = 0x7f01008c;
    public static final int di_dividerHeight = 0x7f01008d;
    public static final int di_elevation = 0x7f010077;
    public static final int di_inAnimation = 0x7f01008e;
    public static final int di_itemHeight = 0x7f0101af;
    public static final int di_itemTextAppearance = 0x7f0101b0;
    public static final int di_maxElevation = 0x7f010078;
    public static final int di_messageTextAppearance = 0x7f0101ab;
    public static final int di_messageTextColor = 0x7f0101ac;
    public static final int di_negativeActionBackground = 0x7f010084;
    public static final int di_negativeActionRipple = 0x7f010085;
    public static final int di_negativeActionTextAppearance = 0x7f010086;
    public static final int di_negativeActionTextColor = 0x7f010087;
    public static final int di_neutralActionBackground = 0x7f010088;
    public static final int di_neutralActionRipple = 0x7f010089;
    public static final int di_neutralActionTextAppearance = 0x7f01008a;
    public static final int di_neutralActionTextColor = 0x7f01008b;
    public static final int di_outAnimation = 0x7f01008f;
    public static final int di_positiveActionBackground = 0x7f010080;
    public static final int di_positiveActionRipple = 0x7f010081;
    public static final int di_positiveActionTextAppearance = 0x7f010082;
    public static final int di_positiveActionTextColor = 0x7f010083;
    public static final int di_radioButtonStyle = 0x7f0101ad;
    public static final int di_titleTextAppearance = 0x7f01007a;
    public static final int di_titleTextColor = 0x7f01007b;
    public static final int dialogPreferredPadding = 0x7f010234;
    public static final int dialogTheme = 0x7f010233;
    public static final int disableChildrenWhenDisabled = 0x7f0101e2;
    public static final int displayOptions = 0x7f01001b;
    public static final int divider = 0x7f010021;
    public static final int dividerHorizontal = 0x7f010241;
    public static final int dividerPadding = 0x7f010133;
    public static final int dividerVertical = 0x7f010240;
    /**
     * The five dkb_ image fields fill 0x7f01011d through 0x7f010121 in the order shift, delete,
     * oneTwoThree, voice, emoji. Here they are listed by name instead: delete, emoji, oneTwoThree,
     * shift, voice.
     */
    public static final int dkb_deleteImage = 0x7f01011e;
    public static final int dkb_emojiImage = 0x7f010121;
    public static final int dkb_oneTwoThreeImage = 0x7f01011f;
    public static final int dkb_shiftImage = 0x7f01011d;
    public static final int dkb_voiceImage = 0x7f010120;
    public static final int dotKeyWidth = 0x7f0100ff;
    /**
     * dp_animDuration holds 0x7f010000, the smallest value in the class. The class has 686 fields,
     * and the values span 0x7f010000 to 0x7f0102ad, which is also 686 numbers. In the lowest part
     * of that span the numeric order matches the name order, from dp_animDuration at 0x7f010000
     * through dp_yearMin at 0x7f010010.
     */
    public static final int dp_animDuration = 0x7f010000;
    public static final int dp_day = 0x7f010001;
    public static final int dp_dayMax = 0x7f010002;
    public static final int dp_dayMin = 0x7f010003;
    /**
     * dp_dayTextSize at 0x7f01006b starts a second dp_ range that ends with dp_textHeaderColor at
     * 0x7f010074. A third range holds dp_yearTextSize and dp_yearItemHeight at 0x7f0102a0 and
     * 0x7f0102a1, so the dp_ fields live in three separate numeric ranges.
     */
    public static final int dp_dayTextSize = 0x7f01006b;
    public static final int dp_fontFamily = 0x7f010004;
    public static final int dp_headerPrimaryColor = 0x7f01006f;
    public static final int dp_headerPrimaryHeight = 0x7f01006e;
    public static final int dp_headerPrimaryTextSize = 0x7f010072;
    public static final int dp_headerSecondaryColor = 0x7f010071;
    public static final int dp_headerSecondaryHeight = 0x7f010070;
    public static final int dp_headerSecondaryTextSize = 0x7f010073;
    public static final int dp_inInterpolator = 0x7f010005;
    public static final int dp_month = 0x7f010006;
    public static final int dp_monthMax = 0x7f010007;
    public static final int dp_monthMin = 0x7f010008;
    public static final int dp_outInterpolator = 0x7f010009;
    public static final int dp_selectionColor = 0x7f01000a;
    public static final int dp_textColor = 0x7f01000b;
    public static final int dp_textDisableColor = 0x7f01006d;
    public static final int dp_textHeaderColor = 0x7f010074;
    public static final int dp_textHighlightColor = 0x7f01000c;
    public static final int dp_textLabelColor = 0x7f01006c;
    public static final int dp_textStyle = 0x7f01000d;
    public static final int dp_year = 0x7f01000e;
    public static final int dp_yearItemHeight = 0x7f0102a1;
    public static final int dp_yearMax = 0x7f01000f;
    public static final int dp_yearMin = 0x7f010010;
    public static final int dp_yearTextSize = 0x7f0102a0;
    public static final int drawableSize = 0x7f010094;
    public static final int drawerArrowStyle = 0x7f010011;
    public static final int dropDownListViewStyle = 0x7f010253;
    public static final int dropdownListPreferredItemHeight = 0x7f010237;
    public static final int editTextBackground = 0x7f010248;
    public static final int editTextColor = 0x7f010247;
    public static final int editTextStyle = 0x7f010271;
    public static final int elevation = 0x7f010030;
    public static final int emojiTabImage = 0x7f010105;
    public static final int emojiconDrawable = 0x7f0100bb;
    public static final int emojiconSize = 0x7f0100b7;
    public static final int emojiconTextLength = 0x7f0100b9;
    public static final int emojiconTextStart = 0x7f0100b8;
    public static final int emojiconUseSystemDefault = 0x7f0100ba;
    /**
     * The et_ fields occupy 0x7f01009a (et_inputId) through 0x7f0100b6 (et_autoCompleteMode).
     * et_dividerColor and et_dividerErrorColor are the adjacent values 0x7f0100b0 and 0x7f0100b1,
     * so mixing them up changes the value by one and compiles without warning.
     */
    public static final int et_autoCompleteMode = 0x7f0100b6;
    public static final int et_dividerAnimDuration = 0x7f0100b4;
    public static final int et_dividerColor = 0x7f0100b0;
    public static final int et_dividerCompoundPadding = 0x7f0100b5;
    public static final int et_dividerErrorColor = 0x7f0100b1;
    public static final int et_dividerHeight = 0x7f0100b2;
    public static final int et_dividerPadding = 0x7f0100b3;
    public static final int et_error = 0x7f0100a6;
    public static final int et_helper = 0x7f0100a5;
    public static final int et_inputId = 0x7f01009a;
    public static final int et_labelEllipsize = 0x7f0100a0;
    public static final int et_labelEnable = 0x7f01009b;
    public static final int et_labelInAnim = 0x7f0100a1;
    public static final int et_labelOutAnim = 0x7f0100a2;
    public static final int et_labelPadding = 0x7f01009c;
    public static final int et_labelTextAppearance = 0x7f01009f;
    public static final int et_labelTextColor = 0x7f01009e;
    public static final int et_labelTextSize = 0x7f01009d;
    public static final int et_supportEllipsize = 0x7f0100af;
    public static final int et_supportLines = 0x7f0100ae;
    public static final int et_supportMaxChars = 0x7f0100a4;
    public static final int et_supportMaxLines = 0x7f0100ad;
    public static final int et_supportMode = 0x7f0100a3;
    public static final int et_supportPadding = 0x7f0100a7;
    public static final int et_supportSingleLine = 0x7f0100ac;
    public static final int et_supportTextAppearance = 0x7f0100ab;
    public static final int et_supportTextColor = 0x7f0100a9;
    public static final int et_supportTextErrorColor = 0x7f0100aa;
    public static final int et_supportTextSize = 0x7f0100a8;
    public static final int expandActivityOverflowButtonDrawable = 0x7f010036;
    /**
     * The eight fab_ fields fill 0x7f0100bc through 0x7f0100c3. fab_backgroundColor is the lowest
     * and fab_animDuration the highest, even though fab_animDuration is listed first by name.
     */
    public static final int fab_animDuration = 0x7f0100c3;
    public static final int fab_backgroundColor = 0x7f0100bc;
    public static final int fab_elevation = 0x7f0100be;
    public static final int fab_iconLineMorphing = 0x7f0100c0;
    public static final int fab_iconSize = 0x7f0100c1;
    public static final int fab_iconSrc = 0x7f0100bf;
    public static final int fab_interpolator = 0x7f0100c2;
    public static final int fab_radius = 0x7f0100bd;
    /**
     * From fadeDuration at 0x7f0100c4 onward, each image field is followed in value by its scale
     * type: placeholderImage 0x7f0100c6 and placeholderImageScaleType 0x7f0100c7, retryImage
     * 0x7f0100c8 and 0x7f0100c9, failureImage 0x7f0100ca and 0x7f0100cb. The alphabetical list
     * breaks these pairs apart.
     */
    public static final int fadeDuration = 0x7f0100c4;
    public static final int failureImage = 0x7f0100ca;
    public static final int failureImageScaleType = 0x7f0100cb;
    public static final int fontTabImage = 0x7f010103;
    public static final int gapBetweenBars = 0x7f010095;
    public static final int goIcon = 0x7f01019d;
    public static final int hasIcons = 0x7f010150;
    public static final int hasLanguageKey = 0x7f010101;
    /**
     * The unprefixed height (0x7f010012) and the prefixed cbd_height (0x7f010051), rbd_height
     * (0x7f010170) and sb_height (0x7f0101cb) are four distinct constants. The prefix is part of
     * the name, so dropping or changing it selects a different attribute.
     */
    public static final int height = 0x7f010012;
    public static final int hideOnContentScroll = 0x7f01002b;
    public static final int hightlight_color = 0x7f0100df;
    public static final int homeAsUpIndicator = 0x7f010239;
    public static final int homeLayout = 0x7f010026;
    public static final int hsv_bar_text = 0x7f0100dd;
    public static final int icon = 0x7f01001f;
    public static final int iconColor = 0x7f010153;
    public static final int iconName = 0x7f0100ef;
    public static final int icon_src = 0x7f010040;
    public static final int iconifiedByDefault = 0x7f010199;
    public static final int imageAspectRatio = 0x7f010143;
    public static final int imageAspectRatioAdjust = 0x7f010142;
    public static final int imageButtonStyle = 0x7f010249;
    public static final int indeterminateProgressStyle = 0x7f010028;
    public static final int initialActivityCount = 0x7f010035;
    public static final int isBigTextKeyboard = 0x7f0100f2;
    public static final int isLightTheme = 0x7f010013;
    public static final int isPreview = 0x7f010122;
    public static final int isSplit = 0x7f0100f0;
    public static final int itemPadding = 0x7f01002a;
    public static final int jsClass = 0x7f0100de;
    public static final int keyBackgroundImage = 0x7f01010a;
    /**
     * The four keyBackgroundImage_ fields are listed E, Q, R, W by name. By value they run Q
     * 0x7f010113, W 0x7f010114, E 0x7f010115, R 0x7f010116. Code that steps through them in
     * numeric order gets the Q, W, E, R sequence, not the listing order.
     */
    public static final int keyBackgroundImage_E = 0x7f010115;
    public static final int keyBackgroundImage_Q = 0x7f010113;
    public static final int keyBackgroundImage_R = 0x7f010116;
    public static final int keyBackgroundImage_W = 0x7f010114;
    /**
     * Java names are case-sensitive, so keyCode (0x7f0100e2) and keycode (0x7f0101a6) are
     * unrelated constants. keycode_off (0x7f0101a7) is numerically adjacent to keycode, not to
     * keyCode.
     */
    public static final int keyCode = 0x7f0100e2;
    public static final int keyHeight = 0x7f0100ee;
    public static final int keyMainTitleFontColor = 0x7f01010e;
    public static final int keyMainTitleFontSize = 0x7f01010c;
    public static final int keyMainTitleFontSizeSmall = 0x7f01010d;
    public static final int keyPopupHeight = 0x7f010111;
    public static final int keyPopupOffsetY = 0x7f010112;
    public static final int keyPressedBackgroundImage = 0x7f01010b;
    public static final int keyStyle = 0x7f0100e3;
    public static final int keySubTitleFontColor = 0x7f010110;
    public static final int keySubTitleFontSize = 0x7f01010f;
    public static final int keyType = 0x7f0100e4;
    public static final int keyWidth = 0x7f0100ed;
    /**
     * keyboardBackgroundImage at 0x7f010109 sits between the tab images and keyBackgroundImage at
     * 0x7f01010a. It is followed by keyPressedBackgroundImage at 0x7f01010b and the key title font
     * fields from 0x7f01010c to 0x7f010110.
     */
    public static final int keyboardBackgroundImage = 0x7f010109;
    public static final int keyboardBigText = 0x7f0100f1;
    public static final int keyboardDefaultLandHeight = 0x7f0100f5;
    public static final int keyboardDefaultPortraitHeight = 0x7f0100f4;
    public static final int keyboardDefaultWidth = 0x7f0100f3;
    public static final int keyboardViewStyle = 0x7f010102;
    public static final int keycode = 0x7f0101a6;
    public static final int keycode_off = 0x7f0101a7;
    public static final int layout = 0x7f010198;
    public static final int layoutManager = 0x7f010176;
    public static final int leftShiftKeyWidth = 0x7f0100f9;
    public static final int listChoiceBackgroundIndicator = 0x7f01025a;
    public static final int listDividerAlertDialog = 0x7f010235;
    public static final int listItemLayout = 0x7f01003e;
    public static final int listLayout = 0x7f01003b;
    public static final int listPopupWindowStyle = 0x7f010254;
    public static final int listPreferredItemHeight = 0x7f01024e;
    public static final int listPreferredItemHeightLarge = 0x7f010250;
    public static final int listPreferredItemHeightSmall = 0x7f01024f;
    public static final int listPreferredItemPaddingLeft = 0x7f010251;
    public static final int listPreferredItemPaddingRight = 0x7f010252;
    /**
     * The lmd_ fields fill 0x7f010123 through 0x7f010130. lmd_state is 0x7f010123 and lmd_curState
     * is 0x7f010124, two distinct attributes. Its side paddings run left 0x7f010126, top
     * 0x7f010127, right 0x7f010128 and bottom 0x7f010129, unlike the contentPadding order.
     */
    public static final int lmd_animDuration = 0x7f01012a;
    public static final int lmd_clockwise = 0x7f010130;
    public static final int lmd_curState = 0x7f010124;
    public static final int lmd_interpolator = 0x7f01012b;
    public static final int lmd_padding = 0x7f010125;
    public static final int lmd_paddingBottom = 0x7f010129;
    public static final int lmd_paddingLeft = 0x7f010126;
    public static final int lmd_paddingRight = 0x7f010128;
    public static final int lmd_paddingTop = 0x7f010127;
    public static final int lmd_state = 0x7f010123;
    public static final int lmd_strokeCap = 0x7f01012e;
    public static final int lmd_strokeColor = 0x7f01012d;
    public static final int lmd_strokeJoin = 0x7f01012f;
    public static final int lmd_strokeSize = 0x7f01012c;
    public static final int logo = 0x7f010020;
    public static final int logoDescription = 0x7f010298;
    public static final int longPressBackgroundImage = 0x7f01011c;
    public static final int lowerHintValue = 0x7f0100ea;
    /**
     * The lpd_ fields fill 0x7f010134 through 0x7f010141. As with the cpd_ fields, lpd_strokeColor
     * (0x7f010137) and lpd_strokeColors (0x7f010139) are separate attributes that differ only by a
     * trailing s.
     */
    public static final int lpd_inAnimDuration = 0x7f01013f;
    public static final int lpd_keepDuration = 0x7f01013d;
    public static final int lpd_maxLineWidth = 0x7f010134;
    public static final int lpd_minLineWidth = 0x7f010135;
    public static final int lpd_outAnimDuration = 0x7f010140;
    public static final int lpd_reverse = 0x7f01013a;
    public static final int lpd_strokeColor = 0x7f010137;
    public static final int lpd_strokeColors = 0x7f010139;
    public static final int lpd_strokeSecondaryColor = 0x7f010138;
    public static final int lpd_strokeSize = 0x7f010136;
    public static final int lpd_transformDuration = 0x7f01013c;
    public static final int lpd_transformInterpolator = 0x7f01013e;
    public static final int lpd_travelDuration = 0x7f01013b;
    public static final int lpd_verticalAlign = 0x7f010141;
    /**
     * mainTitle (0x7f0100e5) and main_title (0x7f010041) are different fields with far-apart
     * values. The underscore sorts after uppercase letters, which is why main_title is listed
     * second.
     */
    public static final int mainTitle = 0x7f0100e5;
    public static final int main_title = 0x7f010041;
    public static final int materialTabsPrimaryColor = 0x7f010151;
    /**
     * The material_drawer_ fields take 0x7f010145 through 0x7f01014f. They are followed
     * numerically by hasIcons 0x7f010150, materialTabsPrimaryColor 0x7f010151 and accentColor
     * 0x7f010152.
     */
    public static final int material_drawer_background = 0x7f010146;
    public static final int material_drawer_divider = 0x7f01014c;
    public static final int material_drawer_header_selection_text = 0x7f01014f;
    public static final int material_drawer_hint_text = 0x7f01014b;
    public static final int material_drawer_icons = 0x7f010147;
    public static final int material_drawer_primary_icon = 0x7f010149;
    public static final int material_drawer_primary_text = 0x7f010148;
    public static final int material_drawer_secondary_text = 0x7f01014a;
    public static final int material_drawer_selected = 0x7f01014d;
    public static final int material_drawer_selected_text = 0x7f01014e;
    public static final int material_drawer_window_background = 0x7f010145;
    public static final int maxButtonHeight = 0x7f010293;
    public static final int measureWithLargestChild = 0x7f010131;
    public static final int menuBackgroundImage = 0x7f010119;
    public static final int multiChoiceItemLayout = 0x7f01003c;
    public static final int navigationContentDescription = 0x7f010297;
    public static final int navigationIcon = 0x7f010296;
    public static final int navigationMode = 0x7f01001a;
    public static final int nd_icon = 0x7f01015b;
    public static final int nd_ripple = 0x7f01015a;
    public static final int normalKeyLandHeight = 0x7f0100f8;
    public static final int normalKeyProtraitHeight = 0x7f0100f7;
    public static final int normalKeyWidth = 0x7f0100f6;
    public static final int normal_color = 0x7f0100e0;
    public static final int oneTwoThreeKeyWidth = 0x7f010100;
    public static final int overlapAnchor = 0x7f01015c;
    public static final int overlayImage = 0x7f0100d1;
    public static final int paddingEnd = 0x7f01029c;
    public static final int paddingStart = 0x7f01029b;
    public static final int panelBackground = 0x7f010257;
    public static final int panelMenuListTheme = 0x7f010259;
    public static final int panelMenuListWidth = 0x7f010258;
    public static final int placeholderImage = 0x7f0100c6;
    public static final int placeholderImageScaleType = 0x7f0100c7;
    public static final int popUpImage = 0x7f01011b;
    public static final int popupMenuStyle = 0x7f010245;
    public static final int popupTheme = 0x7f010031;
    public static final int popupWindowStyle = 0x7f010246;
    public static final int preserveIconSpacing = 0x7f010159;
    public static final int pressedStateOverlayImage = 0x7f0100d2;
    public static final int pro_radius = 0x7f01016a;
    public static final int progressBarAutoRotateInterval = 0x7f0100ce;
    public static final int progressBarImage = 0x7f0100cc;
    public static final int progressBarImageScaleType = 0x7f0100cd;
    public static final int progressBarPadding = 0x7f010029;
    public static final int progressBarStyle = 0x7f010027;
    public static final int prompt = 0x7f0101e1;
    public static final int pullDownBackgroundImage = 0x7f01011a;
    /**
     * The pv_ prefix is split: pv_progress, pv_progressMode and pv_secondaryProgress are
     * 0x7f010014 to 0x7f010016, while pv_autostart, pv_circular and pv_progressStyle are
     * 0x7f01015e to 0x7f010160.
     */
    public static final int pv_autostart = 0x7f01015e;
    public static final int pv_circular = 0x7f01015f;
    public static final int pv_progress = 0x7f010014;
    public static final int pv_progressMode = 0x7f010015;
    public static final int pv_progressStyle = 0x7f010160;
    public static final int pv_secondaryProgress = 0x7f010016;
    /**
     * pw_barLength (0x7f01016c) and the unprefixed barLength (0x7f010098) are distinct constants.
     * pw_barLength falls inside a run from text at 0x7f010161 to contourSize at 0x7f01016e that
     * mixes pw_ and unprefixed names such as rimColor and spinSpeed.
     */
    public static final int pw_barLength = 0x7f01016c;
    public static final int pw_textColor = 0x7f010162;
    public static final int queryBackground = 0x7f0101a3;
    public static final int queryHint = 0x7f01019a;
    public static final int radioButtonStyle = 0x7f010272;
    public static final int ratingBarStyle = 0x7f010273;
    /**
     * The seven rbd_ fields fill 0x7f01016f through 0x7f010175. rbd_width is the lowest and
     * rbd_animDuration the highest.
     */
    public static final int rbd_animDuration = 0x7f010175;
    public static final int rbd_height = 0x7f010170;
    public static final int rbd_innerRadius = 0x7f010173;
    public static final int rbd_radius = 0x7f010172;
    public static final int rbd_strokeColor = 0x7f010174;
    public static final int rbd_strokeSize = 0x7f010171;
    public static final int rbd_width = 0x7f01016f;
    /**
     * Most rd_ fields lie between 0x7f01017a and 0x7f01018d, but rd_enable and rd_style sit apart
     * at 0x7f010017 and 0x7f010018. The rd_ side paddings run left 0x7f010189, top 0x7f01018a,
     * right 0x7f01018b and bottom 0x7f01018c.
     */
    public static final int rd_backgroundAnimDuration = 0x7f01017b;
    public static final int rd_backgroundColor = 0x7f01017a;
    public static final int rd_bottomLeftCornerRadius = 0x7f010186;
    public static final int rd_bottomPadding = 0x7f01018c;
    public static final int rd_bottomRightCornerRadius = 0x7f010187;
    public static final int rd_cornerRadius = 0x7f010183;
    public static final int rd_delayClick = 0x7f01018d;
    public static final int rd_enable = 0x7f010017;
    public static final int rd_inInterpolator = 0x7f01017f;
    public static final int rd_leftPadding = 0x7f010189;
    public static final int rd_maskType = 0x7f010181;
    public static final int rd_maxRippleRadius = 0x7f01017c;
    public static final int rd_outInterpolator = 0x7f010180;
    public static final int rd_padding = 0x7f010188;
    public static final int rd_rightPadding = 0x7f01018b;
    public static final int rd_rippleAnimDuration = 0x7f01017e;
    public static final int rd_rippleColor = 0x7f01017d;
    public static final int rd_rippleType = 0x7f010182;
    public static final int rd_style = 0x7f010018;
    public static final int rd_topLeftCornerRadius = 0x7f010184;
    public static final int rd_topPadding = 0x7f01018a;
    public static final int rd_topRightCornerRadius = 0x7f010185;
    public static final int retryImage = 0x7f0100c8;
    public static final int retryImageScaleType = 0x7f0100c9;
    public static final int returnKeyWidth = 0x7f0100fb;
    public static final int reverseLayout = 0x7f010178;
    public static final int ri_background = 0x7f010194;
    public static final int ri_ball_position = 0x7f010195;
    public static final int ri_total_balls = 0x7f010196;
    public static final int rightShiftKeyWidth = 0x7f0100fa;
    public static final int rimColor = 0x7f010165;
    public static final int rimWidth = 0x7f010166;
    public static final int roundAsCircle = 0x7f0100d3;
    public static final int roundBottomLeft = 0x7f0100d8;
    public static final int roundBottomRight = 0x7f0100d7;
    public static final int roundTopLeft = 0x7f0100d5;
    public static final int roundTopRight = 0x7f0100d6;
    public static final int roundWithOverlayColor = 0x7f0100d9;
    public static final int roundedCornerRadius = 0x7f0100d4;
    public static final int roundingBorderColor = 0x7f0100db;
    public static final int roundingBorderPadding = 0x7f0100dc;
    public static final int roundingBorderWidth = 0x7f0100da;
    /**
     * The sb_ fields span 0x7f0101c4 (sb_backgroundColor) through 0x7f0101e0 (sb_removeOnDismiss).
     * Within them, sb_textSize 0x7f0101d0 through sb_actionRipple 0x7f0101dc are numbered in
     * roughly the reverse of their name order.
     */
    public static final int sb_actionRipple = 0x7f0101dc;
    public static final int sb_actionText = 0x7f0101db;
    public static final int sb_actionTextAppearance = 0x7f0101da;
    public static final int sb_actionTextColor = 0x7f0101d9;
    public static final int sb_actionTextSize = 0x7f0101d8;
    public static final int sb_backgroundColor = 0x7f0101c4;
    public static final int sb_backgroundCornerRadius = 0x7f0101c5;
    public static final int sb_duration = 0x7f0101dd;
    public static final int sb_ellipsize = 0x7f0101d7;
    public static final int sb_height = 0x7f0101cb;
    public static final int sb_horizontalPadding = 0x7f0101c6;
    public static final int sb_inAnimation = 0x7f0101de;
    public static final int sb_lines = 0x7f0101d6;
    public static final int sb_marginBottom = 0x7f0101cf;
    public static final int sb_marginLeft = 0x7f0101ce;
    public static final int sb_maxHeight = 0x7f0101cd;
    public static final int sb_maxLines = 0x7f0101d5;
    public static final int sb_maxWidth = 0x7f0101ca;
    public static final int sb_minHeight = 0x7f0101cc;
    public static final int sb_minWidth = 0x7f0101c9;
    public static final int sb_outAnimation = 0x7f0101df;
    public static final int sb_removeOnDismiss = 0x7f0101e0;
    public static final int sb_singleLine = 0x7f0101d4;
    public static final int sb_text = 0x7f0101d3;
    public static final int sb_textAppearance = 0x7f0101d2;
    public static final int sb_textColor = 0x7f0101d1;
    public static final int sb_textSize = 0x7f0101d0;
    public static final int sb_verticalPadding = 0x7f0101c7;
    public static final int sb_width = 0x7f0101c8;
    public static final int scopeUris = 0x7f0101aa;
    public static final int searchHintIcon = 0x7f01019f;
    public static final int searchIcon = 0x7f01019e;
    public static final int searchViewStyle = 0x7f01024d;
    public static final int seekBarStyle = 0x7f010274;
    public static final int selectableItemBackground = 0x7f01023d;
    public static final int selectableItemBackgroundBorderless = 0x7f01023e;
    public static final int settingTabImage = 0x7f010107;
    public static final int showAsAction = 0x7f010155;
    public static final int showDividers = 0x7f010132;
    public static final int showText = 0x7f010205;
    public static final int singleChoiceItemLayout = 0x7f01003d;
    public static final int siv_insetForeground = 0x7f010197;
    /**
     * The sl_ fields fill 0x7f0101b1 through 0x7f0101c3, starting at sl_trackSize and ending at
     * sl_textColor. They sit directly above the high di_ range that ends at 0x7f0101b0.
     */
    public static final int sl_discreteMode = 0x7f0101bf;
    public static final int sl_fontFamily = 0x7f0101c0;
    public static final int sl_interpolator = 0x7f0101ba;
    public static final int sl_maxValue = 0x7f0101bc;
    public static final int sl_minValue = 0x7f0101bb;
    public static final int sl_primaryColor = 0x7f0101b2;
    public static final int sl_secondaryColor = 0x7f0101b3;
    public static final int sl_stepValue = 0x7f0101bd;
    public static final int sl_textColor = 0x7f0101c3;
    public static final int sl_textSize = 0x7f0101c2;
    public static final int sl_textStyle = 0x7f0101c1;
    public static final int sl_thumbBorderSize = 0x7f0101b5;
    public static final int sl_thumbFocusRadius = 0x7f0101b7;
    public static final int sl_thumbRadius = 0x7f0101b6;
    public static final int sl_trackCap = 0x7f0101b4;
    public static final int sl_trackSize = 0x7f0101b1;
    public static final int sl_transformAnimDuration = 0x7f0101b9;
    public static final int sl_travelAnimDuration = 0x7f0101b8;
    public static final int sl_value = 0x7f0101be;
    public static final int spaceKeyWidth = 0x7f0100fc;
    public static final int spanCount = 0x7f010177;
    public static final int spinBars = 0x7f010093;
    public static final int spinSpeed = 0x7f010167;
    public static final int spinnerDropDownItemStyle = 0x7f010238;
    public static final int spinnerStyle = 0x7f010275;
    public static final int splitTrack = 0x7f010204;
    /**
     * The spn_ fields fill 0x7f0101e3 (spn_labelEnable) through 0x7f0101f6
     * (spn_dividerAnimDuration). They are preceded numerically by prompt at 0x7f0101e1 and
     * disableChildrenWhenDisabled at 0x7f0101e2.
     */
    public static final int spn_arrowAnimClockwise = 0x7f0101f1;
    public static final int spn_arrowAnimDuration = 0x7f0101ef;
    public static final int spn_arrowColor = 0x7f0101ec;
    public static final int spn_arrowInterpolator = 0x7f0101f0;
    public static final int spn_arrowPadding = 0x7f0101ee;
    public static final int spn_arrowSize = 0x7f0101ed;
    public static final int spn_arrowSwitchMode = 0x7f0101f2;
    public static final int spn_dividerAnimDuration = 0x7f0101f6;
    public static final int spn_dividerColor = 0x7f0101f3;
    public static final int spn_dividerHeight = 0x7f0101f4;
    public static final int spn_dividerPadding = 0x7f0101f5;
    public static final int spn_label = 0x7f0101e9;
    public static final int spn_labelEllipsize = 0x7f0101e8;
    public static final int spn_labelEnable = 0x7f0101e3;
    public static final int spn_labelPadding = 0x7f0101e4;
    public static final int spn_labelTextAppearance = 0x7f0101e7;
    public static final int spn_labelTextColor = 0x7f0101e6;
    public static final int spn_labelTextSize = 0x7f0101e5;
    public static final int spn_popupItemAnimOffset = 0x7f0101eb;
    public static final int spn_popupItemAnimation = 0x7f0101ea;
    public static final int stackFromEnd = 0x7f010179;
    public static final int state_above_anchor = 0x7f01015d;
    public static final int stroke_width = 0x7f010193;
    public static final int style = 0x7f0101a5;
    public static final int subTitle = 0x7f0100e6;
    public static final int subTitleImage = 0x7f0100e8;
    public static final int submitBackground = 0x7f0101a4;
    public static final int subtitle = 0x7f01001c;
    public static final int subtitleTextAppearance = 0x7f01028d;
    public static final int subtitleTextColor = 0x7f01029a;
    public static final int subtitleTextStyle = 0x7f01001e;
    public static final int suggestionRowLayout = 0x7f0101a2;
    /**
     * The sw_ fields fill 0x7f0101f7 through 0x7f0101fe. They continue into track 0x7f0101ff,
     * thumbTextPadding 0x7f010200 and the switch fields up to showText at 0x7f010205, so this
     * numeric run mixes prefixed and unprefixed names.
     */
    public static final int sw_animDuration = 0x7f0101fd;
    public static final int sw_interpolator = 0x7f0101fe;
    public static final int sw_thumbColor = 0x7f0101fa;
    public static final int sw_thumbElevation = 0x7f0101fc;
    public static final int sw_thumbRadius = 0x7f0101fb;
    public static final int sw_trackCap = 0x7f0101f9;
    public static final int sw_trackColor = 0x7f0101f8;
    public static final int sw_trackSize = 0x7f0101f7;
    public static final int switchMinWidth = 0x7f010202;
    public static final int switchPadding = 0x7f010203;
    public static final int switchStyle = 0x7f010276;
    public static final int switchTextAppearance = 0x7f010201;
    public static final int tappedValue = 0x7f0100e9;
    public static final int text = 0x7f010161;
    public static final int textAllCaps = 0x7f01003f;
    public static final int textAppearanceLargePopupMenu = 0x7f010231;
    public static final int textAppearanceListItem = 0x7f010255;
    public static final int textAppearanceListItemSmall = 0x7f010256;
    public static final int textAppearanceSearchResultSubtitle = 0x7f01024b;
    public static final int textAppearanceSearchResultTitle = 0x7f01024a;
    public static final int textAppearanceSmallPopupMenu = 0x7f010232;
    public static final int textColor = 0x7f010154;
    public static final int textColorAlertDialogListItem = 0x7f010268;
    public static final int textColorSearchUrl = 0x7f01024c;
    public static final int textSize = 0x7f010163;
    public static final int text_size = 0x7f0100e1;
    public static final int theme = 0x7f01029d;
    public static final int thickness = 0x7f010099;
    public static final int thumbTextPadding = 0x7f010200;
    public static final int title = 0x7f010019;
    public static final int titleMarginBottom = 0x7f010292;
    public static final int titleMarginEnd = 0x7f010290;
    public static final int titleMarginStart = 0x7f01028f;
    public static final int titleMarginTop = 0x7f010291;
    public static final int titleMargins = 0x7f01028e;
    public static final int titleTextAppearance = 0x7f01028c;
    public static final int titleTextColor = 0x7f010299;
    public static final int titleTextStyle = 0x7f01001d;
    public static final int toolbarNavigationButtonStyle = 0x7f010244;
    public static final int toolbarStyle = 0x7f010243;
    /**
     * The tp_ fields fill 0x7f010277 (tp_backgroundColor) through 0x7f01028b (tp_pm). tp_am and
     * tp_pm are the adjacent values 0x7f01028a and 0x7f01028b.
     */
    public static final int tp_24Hour = 0x7f010284;
    public static final int tp_am = 0x7f01028a;
    public static final int tp_animDuration = 0x7f010280;
    public static final int tp_backgroundColor = 0x7f010277;
    public static final int tp_fontFamily = 0x7f01027b;
    public static final int tp_headerHeight = 0x7f010287;
    public static final int tp_hour = 0x7f010285;
    public static final int tp_inInterpolator = 0x7f010281;
    public static final int tp_minute = 0x7f010286;
    public static final int tp_mode = 0x7f010283;
    public static final int tp_outInterpolator = 0x7f010282;
    public static final int tp_pm = 0x7f01028b;
    public static final int tp_selectionColor = 0x7f010278;
    public static final int tp_selectionRadius = 0x7f010279;
    public static final int tp_textColor = 0x7f01027e;
    public static final int tp_textHighlightColor = 0x7f01027f;
    public static final int tp_textSize = 0x7f01027d;
    public static final int tp_textStyle = 0x7f01027c;
    public static final int tp_textTimeColor = 0x7f010288;
    public static final int tp_textTimeSize = 0x7f010289;
    public static final int tp_tickSize = 0x7f01027a;
    /**
     * The five tpi_ fields fill 0x7f010206 through 0x7f01020a, with tpi_tabPadding lowest and
     * tpi_mode highest. They sit between showText at 0x7f010205 and windowActionBar at 0x7f01020b.
     */
    public static final int tpi_indicatorColor = 0x7f010208;
    public static final int tpi_indicatorHeight = 0x7f010209;
    public static final int tpi_mode = 0x7f01020a;
    public static final int tpi_tabPadding = 0x7f010206;
    public static final int tpi_tabRipple = 0x7f010207;
    public static final int track = 0x7f0101ff;
    public static final int typeface = 0x7f01018e;
    public static final int upperHintValue = 0x7f0100eb;
    public static final int viewAspectRatio = 0x7f0100c5;
    public static final int voiceIcon = 0x7f0101a0;
    /**
     * The window fields fill 0x7f01020b through 0x7f010214, but Major and Minor alternate by
     * value. windowFixedWidthMajor is 0x7f01020f, windowFixedHeightMinor 0x7f010210,
     * windowFixedWidthMinor 0x7f010211 and windowFixedHeightMajor 0x7f010212.
     */
    public static final int windowActionBar = 0x7f01020b;
    public static final int windowActionBarOverlay = 0x7f01020d;
    public static final int windowActionModeOverlay = 0x7f01020e;
    public static final int windowFixedHeightMajor = 0x7f010212;
    public static final int windowFixedHeightMinor = 0x7f010210;
    public static final int windowFixedWidthMajor = 0x7f01020f;
    public static final int windowFixedWidthMinor = 0x7f010211;
    public static final int windowMinWidthMajor = 0x7f010213;
    public static final int windowMinWidthMinor = 0x7f010214;
    /**
     * windowNoTitle is listed last because of name order, yet its value 0x7f01020c is mid-range.
     * The largest value is com_facebook_is_cropped at 0x7f0102ad. Every field here is a
     * compile-time constant, so code compiled against an older value keeps that number until it is
     * recompiled. Two of these constants used as case labels in one switch would have to differ,
     * or the switch fails to compile.
     */
    public static final int windowNoTitle = 0x7f01020c;
}
