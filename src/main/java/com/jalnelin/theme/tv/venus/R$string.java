package com.jalnelin.theme.tv.venus;

/**
 * Holds the int handle of each string resource in this package, for calls such as
 * Context.getString(int) or Resources.getString(int). Each handle only picks out an entry in the
 * resource table packaged with the app, so an edited value here makes the lookup return another
 * string or throw Resources.NotFoundException. Every field is a static final int set to a literal,
 * so it is a compile-time constant that Java copies into each class using it. A class compiled
 * against an older copy keeps the old number until it is rebuilt.
 */
public final class R$string {
  /**
   * Ids follow the standard Android layout of package byte, type byte, then 16-bit entry index.
   * 2131755008 is 0x7F100000, so package 0x7F, type 0x10, entry 0. The values below rise by
   * exactly one per field, in name order. The double underscore sorts first because '_' (0x5F)
   * comes before the lowercase letters in ASCII.
   */
  public static final int __injkfgdklfg_vtn_app_config_url = 2131755008;
  
  public static final int __vtn_playersdk_config_id = 2131755009;
  
  public static final int abc_action_bar_home_description = 2131755010;
  
  public static final int abc_action_bar_up_description = 2131755011;
  
  public static final int abc_action_menu_overflow_description = 2131755012;
  
  public static final int abc_action_mode_done = 2131755013;
  
  public static final int abc_activity_chooser_view_see_all = 2131755014;
  
  public static final int abc_activitychooserview_choose_application = 2131755015;
  
  public static final int abc_capital_off = 2131755016;
  
  public static final int abc_capital_on = 2131755017;
  
  public static final int abc_font_family_body_1_material = 2131755018;
  
  public static final int abc_font_family_body_2_material = 2131755019;
  
  public static final int abc_font_family_button_material = 2131755020;
  
  public static final int abc_font_family_caption_material = 2131755021;
  
  public static final int abc_font_family_display_1_material = 2131755022;
  
  public static final int abc_font_family_display_2_material = 2131755023;
  
  public static final int abc_font_family_display_3_material = 2131755024;
  
  public static final int abc_font_family_display_4_material = 2131755025;
  
  public static final int abc_font_family_headline_material = 2131755026;
  
  public static final int abc_font_family_menu_material = 2131755027;
  
  public static final int abc_font_family_subhead_material = 2131755028;
  
  public static final int abc_font_family_title_material = 2131755029;
  
  public static final int abc_menu_alt_shortcut_label = 2131755030;
  
  public static final int abc_menu_ctrl_shortcut_label = 2131755031;
  
  public static final int abc_menu_delete_shortcut_label = 2131755032;
  
  public static final int abc_menu_enter_shortcut_label = 2131755033;
  
  public static final int abc_menu_function_shortcut_label = 2131755034;
  
  public static final int abc_menu_meta_shortcut_label = 2131755035;
  
  public static final int abc_menu_shift_shortcut_label = 2131755036;
  
  public static final int abc_menu_space_shortcut_label = 2131755037;
  
  public static final int abc_menu_sym_shortcut_label = 2131755038;
  
  public static final int abc_prepend_shortcut_label = 2131755039;
  
  public static final int abc_search_hint = 2131755040;
  
  public static final int abc_searchview_description_clear = 2131755041;
  
  public static final int abc_searchview_description_query = 2131755042;
  
  public static final int abc_searchview_description_search = 2131755043;
  
  public static final int abc_searchview_description_submit = 2131755044;
  
  public static final int abc_searchview_description_voice = 2131755045;
  
  public static final int abc_shareactionprovider_share_with = 2131755046;
  
  public static final int abc_shareactionprovider_share_with_application = 2131755047;
  
  public static final int abc_toolbar_collapse_description = 2131755048;
  
  /**
   * Each entry's index is its distance from the first id. 2131755049 - 2131755008 = 41, so this is
   * entry 0x29 of the same type. Because the numbering is positional, a build that adds or removes
   * a name earlier in the order can move this id. Store or send the resource name rather than this
   * int when the value must outlive one build.
   */
  public static final int app_name = 2131755049;
  
  public static final int common_google_play_services_unknown_issue = 2131755050;
  
  public static final int dismiss_error = 2131755051;
  
  public static final int error_fragment = 2131755052;
  
  public static final int error_fragment_message = 2131755053;
  
  public static final int fa_angle_down = 2131755054;
  
  public static final int fa_angle_left = 2131755055;
  
  public static final int fa_angle_right = 2131755056;
  
  public static final int fa_angle_up = 2131755057;
  
  public static final int fa_arrow_left = 2131755058;
  
  public static final int fa_bars = 2131755059;
  
  public static final int fa_bookmark = 2131755060;
  
  public static final int fa_bookmark_o = 2131755061;
  
  public static final int fa_caret_down = 2131755062;
  
  public static final int fa_caret_up = 2131755063;
  
  public static final int fa_chevron_left = 2131755064;
  
  public static final int fa_circle = 2131755065;
  
  public static final int fa_closed_captioning = 2131755066;
  
  public static final int fa_cloud_download_alt = 2131755067;
  
  public static final int fa_cog = 2131755068;
  
  public static final int fa_cogs = 2131755069;
  
  public static final int fa_comment = 2131755070;
  
  public static final int fa_dot_circle = 2131755071;
  
  public static final int fa_download = 2131755072;
  
  public static final int fa_exclamation_triangle = 2131755073;
  
  public static final int fa_eye = 2131755074;
  
  public static final int fa_headphones = 2131755075;
  
  public static final int fa_heart = 2131755076;
  
  public static final int fa_heart_o = 2131755077;
  
  public static final int fa_long_arrow_left = 2131755078;
  
  public static final int fa_noresults = 2131755079;
  
  public static final int fa_offline = 2131755080;
  
  public static final int fa_search = 2131755081;
  
  public static final int fa_share_alt = 2131755082;
  
  public static final int fa_sign_in_alt = 2131755083;
  
  public static final int fa_sign_out_alt = 2131755084;
  
  public static final int fa_star = 2131755085;
  
  public static final int fa_star_half_alt = 2131755086;
  
  public static final int fa_times = 2131755087;
  
  public static final int fa_trash_alt = 2131755088;
  
  public static final int fa_user = 2131755089;
  
  public static final int facebook_app_id = 2131755090;
  
  public static final int fb_login_protocol_scheme = 2131755091;
  
  public static final int gmail_request_token = 2131755092;
  
  public static final int lb_control_display_fast_forward_multiplier = 2131755093;
  
  public static final int lb_control_display_rewind_multiplier = 2131755094;
  
  public static final int lb_date_separator = 2131755095;
  
  public static final int lb_guidedaction_continue_title = 2131755096;
  
  public static final int lb_guidedaction_finish_title = 2131755097;
  
  public static final int lb_guidedactions_item_disabled_chevron_alpha = 2131755098;
  
  public static final int lb_guidedactions_item_disabled_description_text_alpha = 2131755099;
  
  public static final int lb_guidedactions_item_disabled_text_alpha = 2131755100;
  
  public static final int lb_guidedactions_item_enabled_chevron_alpha = 2131755101;
  
  public static final int lb_guidedactions_item_unselected_description_text_alpha = 2131755102;
  
  public static final int lb_guidedactions_item_unselected_text_alpha = 2131755103;
  
  public static final int lb_guidedactions_width_weight = 2131755104;
  
  public static final int lb_guidedactions_width_weight_two_panels = 2131755105;
  
  public static final int lb_guidedbuttonactions_width_weight = 2131755106;
  
  public static final int lb_guidedstep_height_weight = 2131755107;
  
  public static final int lb_guidedstep_height_weight_translucent = 2131755108;
  
  public static final int lb_guidedstep_keyline = 2131755109;
  
  public static final int lb_media_player_error = 2131755110;
  
  public static final int lb_navigation_menu_contentDescription = 2131755111;
  
  public static final int lb_onboarding_accessibility_next = 2131755112;
  
  public static final int lb_onboarding_get_started = 2131755113;
  
  public static final int lb_playback_controls_closed_captioning_disable = 2131755114;
  
  public static final int lb_playback_controls_closed_captioning_enable = 2131755115;
  
  public static final int lb_playback_controls_fast_forward = 2131755116;
  
  public static final int lb_playback_controls_fast_forward_multiplier = 2131755117;
  
  public static final int lb_playback_controls_hidden = 2131755118;
  
  public static final int lb_playback_controls_high_quality_disable = 2131755119;
  
  public static final int lb_playback_controls_high_quality_enable = 2131755120;
  
  public static final int lb_playback_controls_more_actions = 2131755121;
  
  public static final int lb_playback_controls_pause = 2131755122;
  
  public static final int lb_playback_controls_picture_in_picture = 2131755123;
  
  public static final int lb_playback_controls_play = 2131755124;
  
  public static final int lb_playback_controls_repeat_all = 2131755125;
  
  public static final int lb_playback_controls_repeat_none = 2131755126;
  
  public static final int lb_playback_controls_repeat_one = 2131755127;
  
  public static final int lb_playback_controls_rewind = 2131755128;
  
  public static final int lb_playback_controls_rewind_multiplier = 2131755129;
  
  public static final int lb_playback_controls_shown = 2131755130;
  
  public static final int lb_playback_controls_shuffle_disable = 2131755131;
  
  public static final int lb_playback_controls_shuffle_enable = 2131755132;
  
  public static final int lb_playback_controls_skip_next = 2131755133;
  
  public static final int lb_playback_controls_skip_previous = 2131755134;
  
  public static final int lb_playback_controls_thumb_down = 2131755135;
  
  public static final int lb_playback_controls_thumb_down_outline = 2131755136;
  
  public static final int lb_playback_controls_thumb_up = 2131755137;
  
  public static final int lb_playback_controls_thumb_up_outline = 2131755138;
  
  public static final int lb_playback_time_separator = 2131755139;
  
  public static final int lb_search_bar_hint = 2131755140;
  
  public static final int lb_search_bar_hint_speech = 2131755141;
  
  public static final int lb_search_bar_hint_with_title = 2131755142;
  
  public static final int lb_search_bar_hint_with_title_speech = 2131755143;
  
  public static final int lb_time_separator = 2131755144;
  
  public static final int movie = 2131755145;
  
  public static final int no_search_results = 2131755146;
  
  public static final int orb_search_action = 2131755147;
  
  public static final int related_movies = 2131755148;
  
  /**
   * These seven fields keep their names as written. Their ids, 2131755149 through 2131755155, are
   * consecutive like the rest, and nothing here ties them to one another beyond that order.
   */
  public static final int s1 = 2131755149;
  
  public static final int s2 = 2131755150;
  
  public static final int s3 = 2131755151;
  
  public static final int s4 = 2131755152;
  
  public static final int s5 = 2131755153;
  
  public static final int s6 = 2131755154;
  
  public static final int s7 = 2131755155;
  
  public static final int search_menu_title = 2131755156;
  
  public static final int search_results = 2131755157;
  
  public static final int status_bar_notification_info_overflow = 2131755158;
  
  public static final int thumb_vtn_dimen_key_movie_poster_3x4 = 2131755159;
  
  public static final int thumb_vtn_dimen_key_video_poster_16x9 = 2131755160;
  
  public static final int jalnelin_app_key = 2131755161;
  
  /**
   * This holds only the id of a string resource. A version number read through it is the resource
   * text, parsed by the caller. The int itself carries no version.
   */
  public static final int jalnelin_sdk_version_code = 2131755162;
  
  public static final int vf_angle_up = 2131755163;
  
  public static final int vf_at_sign = 2131755164;
  
  public static final int vf_back_arrow = 2131755165;
  
  public static final int vf_bookmark = 2131755166;
  
  public static final int vf_browse = 2131755167;
  
  public static final int vf_collapse = 2131755168;
  
  public static final int vf_comment = 2131755169;
  
  public static final int vf_dots_more_horizontal = 2131755170;
  
  public static final int vf_dotted_nav_bar = 2131755171;
  
  public static final int vf_epg = 2131755172;
  
  public static final int vf_explore = 2131755173;
  
  public static final int vf_home = 2131755174;
  
  public static final int vf_info_i = 2131755175;
  
  public static final int vf_nav_bar = 2131755176;
  
  public static final int vf_news = 2131755177;
  
  public static final int vf_pause = 2131755178;
  
  public static final int vf_play = 2131755179;
  
  public static final int vf_radio = 2131755180;
  
  public static final int vf_share = 2131755181;
  
  public static final int vf_tick = 2131755182;
  
  public static final int vf_tv_antenna = 2131755183;
  
  public static final int vstr_account_sign_in = 2131755184;
  
  public static final int vstr_actor = 2131755185;
  
  public static final int vstr_actress = 2131755186;
  
  public static final int vstr_ad = 2131755187;
  
  public static final int vstr_ad_skip_text = 2131755188;
  
  public static final int vstr_add_to_queue = 2131755189;
  
  public static final int vstr_app_version_label = 2131755190;
  
  public static final int vstr_buy_plans = 2131755191;
  
  public static final int vstr_buy_premium = 2131755192;
  
  public static final int vstr_caps_account_details = 2131755193;
  
  public static final int vstr_caps_all_shows = 2131755194;
  
  public static final int vstr_caps_audio_preference = 2131755195;
  
  public static final int vstr_caps_buy = 2131755196;
  
  public static final int vstr_caps_cast_and_crew = 2131755197;
  
  public static final int vstr_caps_full_description = 2131755198;
  
  public static final int vstr_caps_language_preference = 2131755199;
  
  public static final int vstr_caps_live = 2131755200;
  
  public static final int vstr_caps_load_more = 2131755201;
  
  public static final int vstr_caps_login = 2131755202;
  
  public static final int vstr_caps_logout = 2131755203;
  
  public static final int vstr_caps_membership_and_billing = 2131755204;
  
  public static final int vstr_caps_my_profile = 2131755205;
  
  public static final int vstr_caps_now = 2131755206;
  
  public static final int vstr_caps_plan = 2131755207;
  
  public static final int vstr_caps_play = 2131755208;
  
  public static final int vstr_caps_play_now = 2131755209;
  
  public static final int vstr_caps_required = 2131755210;
  
  public static final int vstr_caps_resume = 2131755211;
  
  public static final int vstr_caps_start_over = 2131755212;
  
  public static final int vstr_caps_subscribe = 2131755213;
  
  public static final int vstr_caps_synopsis = 2131755214;
  
  public static final int vstr_caps_up_next = 2131755215;
  
  public static final int vstr_caps_upgrade = 2131755216;
  
  public static final int vstr_cast_and_crew = 2131755217;
  
  public static final int vstr_checking_with_server_dots = 2131755218;
  
  public static final int vstr_comedian = 2131755219;
  
  public static final int vstr_connected_to = 2131755220;
  
  public static final int vstr_connecting = 2131755221;
  
  public static final int vstr_day_s_ = 2131755222;
  
  public static final int vstr_director = 2131755223;
  
  public static final int vstr_email = 2131755224;
  
  public static final int vstr_free_trail = 2131755225;
  
  public static final int vstr_genre = 2131755226;
  
  public static final int vstr_live = 2131755227;
  
  public static final int vstr_loading_dots = 2131755228;
  
  public static final int vstr_logout = 2131755229;
  
  public static final int vstr_music_director = 2131755230;
  
  public static final int vstr_name = 2131755231;
  
  public static final int vstr_network_unavailable_action_retry = 2131755232;
  
  public static final int vstr_next_billing_date = 2131755233;
  
  public static final int vstr_pause = 2131755234;
  
  public static final int vstr_phone = 2131755235;
  
  public static final int vstr_play = 2131755236;
  
  public static final int vstr_play_next = 2131755237;
  
  public static final int vstr_please_complete_your_order = 2131755238;
  
  public static final int vstr_premium = 2131755239;
  
  public static final int vstr_press_back_button_to_cancel = 2131755240;
  
  public static final int vstr_press_back_to_cancel = 2131755241;
  
  public static final int vstr_press_ok_when_you_completed = 2131755242;
  
  public static final int vstr_ratings = 2131755243;
  
  public static final int vstr_sec = 2131755244;
  
  public static final int vstr_secs = 2131755245;
  
  public static final int vstr_singer = 2131755246;
  
  public static final int vstr_skip_ad_in = 2131755247;
  
  public static final int vstr_something_went_wrong_action_to_retry = 2131755248;
  
  public static final int vstr_subscribe = 2131755249;
  
  public static final int vstr_this_screen_will_automatically_update_once_your_device_has_been_linked_to_your_account = 2131755250;
  
  public static final int vstr_valid_till = 2131755251;
  
  public static final int vstr_visit_advertiser = 2131755252;
  
  public static final int vstr_waiting_for_connection = 2131755253;
  
  /**
   * Like every field here, this is a lookup key and not the text. The value comes from the
   * packaged resources at run time through getString, so changing the text needs no change to this
   * class.
   */
  public static final int vtn_app_client_id = 2131755254;
  
  public static final int vtn_app_client_secret = 2131755255;
  
  public static final int vtn_app_version = 2131755256;
  
  public static final int vtn_app_version_code = 2131755257;
  
  public static final int vtn_auth_activity_name = 2131755258;
  
  public static final int vtn_browse_error_activity_name = 2131755259;
  
  public static final int vtn_details_activity_name = 2131755260;
  
  public static final int vtn_font_cast = 2131755261;
  
  public static final int vtn_font_center_play = 2131755262;
  
  public static final int vtn_font_pause = 2131755263;
  
  public static final int vtn_font_settings = 2131755264;
  
  public static final int vtn_home_activity_name = 2131755265;
  
  public static final int vtn_message_activity_name = 2131755266;
  
  public static final int vtn_movie_list_activity_name = 2131755267;
  
  public static final int vtn_notification_handler_activity_name = 2131755268;
  
  public static final int vtn_plans_activity_name = 2131755269;
  
  public static final int vtn_playback_activity_name = 2131755270;
  
  public static final int vtn_profile_activity_name = 2131755271;
  
  public static final int vtn_search_activity_name = 2131755272;
  
  public static final int vtn_show_activity_name = 2131755273;
  
  public static final int vtn_splash_activity_name = 2131755274;
  
  /**
   * This is the last id in the type. 2131755275 is 0x7F10010B, entry 267, which gives 268 string
   * ids from 0x7F100000 to 0x7F10010B with no gaps. A new string resource needs a rebuild to get a
   * field here. Typing a field in by hand adds no matching entry to the resource table.
   */
  public static final int vtn_static_web_page_activity_name = 2131755275;
}
