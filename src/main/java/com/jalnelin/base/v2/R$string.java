package com.jalnelin.base.v2;

/**
 * Resource ids for string resources. Each value must match the resource table built with the app,
 * or lookups resolve to the wrong string or fail.
 */
public final class R$string {
  public static final int app_name=0x7f100029;
  public static final int common_google_play_services_unknown_issue=0x7f10002a;
  public static final int facebook_app_id=0x7f100052;
  public static final int fb_login_protocol_scheme=0x7f100053;
  public static final int gmail_request_token=0x7f100054;
  public static final int s1=0x7f10008d;
  public static final int s2=0x7f10008e;
  public static final int s3=0x7f10008f;
  public static final int s4=0x7f100090;
  public static final int s5=0x7f100091;
  public static final int s6=0x7f100092;
  public static final int s7=0x7f100093;
  public static final int status_bar_notification_info_overflow=0x7f100096;
  public static final int jalnelin_app_key=0x7f100099;
  public static final int vstr_app_version_label=0x7f1000b6;
  public static final int vtn_app_version=0x7f1000f8;
  public static final int vtn_notification_handler_activity_name=0x7f100104;
  public static final int fa_angle_down = 0x7f10002e;
  public static final int fa_angle_left = 0x7f10002f;
  public static final int fa_angle_right = 0x7f100030;
  public static final int fa_angle_up = 0x7f100031;
  public static final int fa_arrow_left = 0x7f100032;
  public static final int fa_bars = 0x7f100033;
  public static final int fa_bookmark = 0x7f100034;
  public static final int fa_bookmark_o = 0x7f100035;
  public static final int fa_caret_down = 0x7f100036;
  public static final int fa_caret_up = 0x7f100037;
  public static final int fa_chevron_left = 0x7f100038;
  public static final int fa_circle = 0x7f100039;
  public static final int fa_closed_captioning = 0x7f10003a;
  public static final int fa_cloud_download_alt = 0x7f10003b;
  public static final int fa_cog = 0x7f10003c;
  public static final int fa_cogs = 0x7f10003d;
  public static final int fa_comment = 0x7f10003e;
  public static final int fa_dot_circle = 0x7f10003f;
  public static final int fa_download = 0x7f100040;
  public static final int fa_exclamation_triangle = 0x7f100041;
  public static final int fa_eye = 0x7f100042;
  public static final int fa_headphones = 0x7f100043;
  public static final int fa_heart = 0x7f100044;
  public static final int fa_heart_o = 0x7f100045;
  public static final int fa_long_arrow_left = 0x7f100046;
  public static final int fa_noresults = 0x7f100047;
  public static final int fa_offline = 0x7f100048;
  public static final int fa_search = 0x7f100049;
  public static final int fa_share_alt = 0x7f10004a;
  public static final int fa_sign_in_alt = 0x7f10004b;
  public static final int fa_sign_out_alt = 0x7f10004c;
  public static final int fa_star = 0x7f10004d;
  public static final int fa_star_half_alt = 0x7f10004e;
  public static final int fa_times = 0x7f10004f;
  public static final int fa_trash_alt = 0x7f100050;
  public static final int fa_user = 0x7f100051;
  public static final int vf_angle_up = 0x7f10009b;
  public static final int vf_at_sign = 0x7f10009c;
  public static final int vf_back_arrow = 0x7f10009d;
  public static final int vf_bookmark = 0x7f10009e;
  public static final int vf_browse = 0x7f10009f;
  public static final int vf_collapse = 0x7f1000a0;
  public static final int vf_comment = 0x7f1000a1;
  public static final int vf_dots_more_horizontal = 0x7f1000a2;
  public static final int vf_dotted_nav_bar = 0x7f1000a3;
  public static final int vf_epg = 0x7f1000a4;
  public static final int vf_explore = 0x7f1000a5;
  public static final int vf_home = 0x7f1000a6;
  public static final int vf_info_i = 0x7f1000a7;
  public static final int vf_nav_bar = 0x7f1000a8;
  public static final int vf_news = 0x7f1000a9;
  public static final int vf_pause = 0x7f1000aa;
  public static final int vf_play = 0x7f1000ab;
  public static final int vf_radio = 0x7f1000ac;
  public static final int vf_share = 0x7f1000ad;
  public static final int vf_tick = 0x7f1000ae;
  public static final int vf_tv_antenna = 0x7f1000af;
  /**
   * These fields are set in the static block rather than inline. That makes them non-constant in
   * Java, so other classes read the value at run time instead of inlining it, and the fields
   * cannot be used as switch case labels.
   */
  public static final int thumb_vtn_dimen_key_movie_poster_3x4;
  public static final int thumb_vtn_dimen_key_video_poster_16x9;
  public static final int vtn_app_client_id;
  public static final int vtn_app_client_secret;
  public static final int vtn_app_version_code;
  public static final int __injkfgdklfg_vtn_app_config_url;

  static {
    __injkfgdklfg_vtn_app_config_url = 0x7f100000;
    thumb_vtn_dimen_key_movie_poster_3x4 = 0x7f100097;
    thumb_vtn_dimen_key_video_poster_16x9 = 0x7f100098;
    vtn_app_client_id = 0x7f1000f6;
    vtn_app_client_secret = 0x7f1000f7;
    vtn_app_version_code = 0x7f1000f9;
  }
}
