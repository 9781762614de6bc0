package com.google.firebase.inappmessaging;

public final class R {

  private R() {
  }

  public static final class string {
    private string() {
    }

    public static final int common_google_play_services_enable_button = 2131755141;
    public static final int common_google_play_services_enable_text = 2131755142;
    public static final int common_google_play_services_enable_title = 2131755143;
    public static final int common_google_play_services_install_button = 2131755144;
    public static final int common_google_play_services_install_text = 2131755145;
    public static final int common_google_play_services_install_title = 2131755146;
    public static final int common_google_play_services_notification_channel_name = 2131755147;
    public static final int common_google_play_services_notification_ticker = 2131755148;
    public static final int common_google_play_services_unknown_issue = 2131755149;
    public static final int common_google_play_services_unsupported_text = 2131755150;
    public static final int common_google_play_services_update_button = 2131755151;
    public static final int common_google_play_services_update_text = 2131755152;
    public static final int common_google_play_services_update_title = 2131755153;
    public static final int common_google_play_services_updating_text = 2131755154;
    public static final int common_google_play_services_wear_update_text = 2131755155;
    public static final int common_open_on_phone = 2131755156;
    public static final int common_signin_button_text = 2131755157;
    public static final int common_signin_button_text_long = 2131755158;
    public static final int status_bar_notification_info_overflow = 2131755388;
  }

  public static final class style {
    private style() {
    }

    public static final int TextAppearance_Compat_Notification = 2131820837;
    public static final int TextAppearance_Compat_Notification_Info = 2131820838;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131820839;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131820840;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820841;
    public static final int TextAppearance_Compat_Notification_Media = 2131820842;
    public static final int TextAppearance_Compat_Notification_Time = 2131820843;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131820844;
    public static final int TextAppearance_Compat_Notification_Title = 2131820845;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131820846;
    public static final int Widget_Compat_NotificationActionContainer = 2131821016;
    public static final int Widget_Compat_NotificationActionText = 2131821017;
  }

  public static final class layout {
    private layout() {
    }

    public static final int notification_action = 2131427436;
    public static final int notification_action_tombstone = 2131427437;
    public static final int notification_media_action = 2131427438;
    public static final int notification_media_cancel_action = 2131427439;
    public static final int notification_template_big_media = 2131427440;
    public static final int notification_template_big_media_custom = 2131427441;
    public static final int notification_template_big_media_narrow = 2131427442;
    public static final int notification_template_big_media_narrow_custom = 2131427443;
    public static final int notification_template_custom_big = 2131427444;
    public static final int notification_template_icon_group = 2131427445;
    public static final int notification_template_lines_media = 2131427446;
    public static final int notification_template_media = 2131427447;
    public static final int notification_template_media_custom = 2131427448;
    public static final int notification_template_part_chronometer = 2131427449;
    public static final int notification_template_part_time = 2131427450;
  }

  public static final class integer {
    private integer() {
    }

    public static final int cancel_button_image_alpha = 2131296260;
    public static final int google_play_services_version = 2131296264;
    public static final int status_bar_notification_info_maxnum = 2131296272;
  }

  public static final class id {
    private id() {
    }

    public static final int action0 = 2131230727;
    public static final int action_container = 2131230735;
    public static final int action_divider = 2131230737;
    public static final int action_image = 2131230738;
    public static final int action_text = 2131230744;
    public static final int actions = 2131230745;
    public static final int adjust_height = 2131230748;
    public static final int adjust_width = 2131230749;
    public static final int async = 2131230774;
    public static final int auto = 2131230775;
    public static final int blocking = 2131230785;
    public static final int cancel_action = 2131230828;
    public static final int chronometer = 2131230849;
    public static final int dark = 2131230881;
    public static final int end_padder = 2131230906;
    public static final int forever = 2131230941;
    public static final int icon = 2131230954;
    public static final int icon_group = 2131230955;
    public static final int icon_only = 2131230956;
    public static final int info = 2131230973;
    public static final int italic = 2131230976;
    public static final int light = 2131231026;
    public static final int line1 = 2131231029;
    public static final int line3 = 2131231031;
    public static final int media_actions = 2131231062;
    public static final int none = 2131231084;
    public static final int normal = 2131231085;
    public static final int notification_background = 2131231086;
    public static final int notification_main_column = 2131231087;
    public static final int notification_main_column_container = 2131231088;
    public static final int right_icon = 2131231135;
    public static final int right_side = 2131231136;
    public static final int standard = 2131231197;
    public static final int status_bar_latest_event_content = 2131231201;
    public static final int text = 2131231214;
    public static final int text2 = 2131231215;
    public static final int time = 2131231263;
    public static final int title = 2131231264;
    public static final int wide = 2131231386;
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int common_full_open_on_phone = 2131165324;
    public static final int common_google_signin_btn_icon_dark = 2131165325;
    public static final int common_google_signin_btn_icon_dark_focused = 2131165326;
    public static final int common_google_signin_btn_icon_dark_normal = 2131165327;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131165328;
    public static final int common_google_signin_btn_icon_disabled = 2131165329;
    public static final int common_google_signin_btn_icon_light = 2131165330;
    public static final int common_google_signin_btn_icon_light_focused = 2131165331;
    public static final int common_google_signin_btn_icon_light_normal = 2131165332;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131165333;
    public static final int common_google_signin_btn_text_dark = 2131165334;
    public static final int common_google_signin_btn_text_dark_focused = 2131165335;
    public static final int common_google_signin_btn_text_dark_normal = 2131165336;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131165337;
    public static final int common_google_signin_btn_text_disabled = 2131165338;
    public static final int common_google_signin_btn_text_light = 2131165339;
    public static final int common_google_signin_btn_text_light_focused = 2131165340;
    public static final int common_google_signin_btn_text_light_normal = 2131165341;
    public static final int common_google_signin_btn_text_light_normal_background = 2131165342;
    public static final int googleg_disabled_color_18 = 2131165351;
    public static final int googleg_standard_color_18 = 2131165352;
    public static final int notification_action_background = 2131165455;
    public static final int notification_bg = 2131165456;
    public static final int notification_bg_low = 2131165457;
    public static final int notification_bg_low_normal = 2131165458;
    public static final int notification_bg_low_pressed = 2131165459;
    public static final int notification_bg_normal = 2131165460;
    public static final int notification_bg_normal_pressed = 2131165461;
    public static final int notification_icon_background = 2131165462;
    public static final int notification_template_icon_bg = 2131165463;
    public static final int notification_template_icon_low_bg = 2131165464;
    public static final int notification_tile_bg = 2131165465;
    public static final int notify_panel_notification_icon_bg = 2131165466;
  }

  public static final class dimen {
    private dimen() {
    }

    public static final int compat_button_inset_horizontal_material = 2131099739;
    public static final int compat_button_inset_vertical_material = 2131099740;
    public static final int compat_button_padding_horizontal_material = 2131099741;
    public static final int compat_button_padding_vertical_material = 2131099742;
    public static final int compat_control_corner_material = 2131099743;
    public static final int notification_action_icon_size = 2131099861;
    public static final int notification_action_text_size = 2131099862;
    public static final int notification_big_circle_margin = 2131099863;
    public static final int notification_content_margin_start = 2131099864;
    public static final int notification_large_icon_height = 2131099865;
    public static final int notification_large_icon_width = 2131099866;
    public static final int notification_main_column_padding_top = 2131099867;
    public static final int notification_media_narrow_margin = 2131099868;
    public static final int notification_right_icon_size = 2131099869;
    public static final int notification_right_side_padding_top = 2131099870;
    public static final int notification_small_icon_background_padding = 2131099871;
    public static final int notification_small_icon_size_as_large = 2131099872;
    public static final int notification_subtext_size = 2131099873;
    public static final int notification_top_pad = 2131099874;
    public static final int notification_top_pad_large_text = 2131099875;
  }

  public static final class color {
    private color() {
    }

    public static final int common_google_signin_btn_text_dark = 2131034166;
    public static final int common_google_signin_btn_text_dark_default = 2131034167;
    public static final int common_google_signin_btn_text_dark_disabled = 2131034168;
    public static final int common_google_signin_btn_text_dark_focused = 2131034169;
    public static final int common_google_signin_btn_text_dark_pressed = 2131034170;
    public static final int common_google_signin_btn_text_light = 2131034171;
    public static final int common_google_signin_btn_text_light_default = 2131034172;
    public static final int common_google_signin_btn_text_light_disabled = 2131034173;
    public static final int common_google_signin_btn_text_light_focused = 2131034174;
    public static final int common_google_signin_btn_text_light_pressed = 2131034175;
    public static final int common_google_signin_btn_tint = 2131034176;
    public static final int notification_action_color_filter = 2131034241;
    public static final int notification_icon_bg_color = 2131034242;
    public static final int notification_material_background_media_default_color = 2131034243;
    public static final int primary_text_default_material_dark = 2131034248;
    public static final int ripple_material_light = 2131034254;
    public static final int secondary_text_default_material_dark = 2131034255;
    public static final int secondary_text_default_material_light = 2131034256;
  }

  public static final class bool {
    private bool() {
    }

    public static final int abc_action_bar_embed_tabs = 2130968576;
  }

  public static final class attr {
    private attr() {
    }

    public static final int buttonSize = 2130903148;
    public static final int circleCrop = 2130903203;
    public static final int colorScheme = 2130903227;
    public static final int font = 2130903320;
    public static final int fontProviderAuthority = 2130903322;
    public static final int fontProviderCerts = 2130903323;
    public static final int fontProviderFetchStrategy = 2130903324;
    public static final int fontProviderFetchTimeout = 2130903325;
    public static final int fontProviderPackage = 2130903326;
    public static final int fontProviderQuery = 2130903327;
    public static final int fontStyle = 2130903328;
    public static final int fontWeight = 2130903330;
    public static final int imageAspectRatio = 2130903358;
    public static final int imageAspectRatioAdjust = 2130903359;
    public static final int scopeUris = 2130903528;
  }

  public static final class styleable {
    private styleable() {
    }

    public static final int[] FontFamily = {2130903322, 2130903323, 2130903324, 2130903325, 2130903326, 2130903327};
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903320, 2130903328, 2130903329, 2130903330, 2130903669};
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
    public static final int[] LoadingImageView = {2130903203, 2130903358, 2130903359};
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    public static final int[] SignInButton = {2130903148, 2130903227, 2130903528};
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
  }
}
