package com.jalnelin.theme.tv.venus;

/**
 * Each field is an int view id, and the values are distinct. The names are declared in ASCII
 * order, so capitals and digits sort before the underscore (action0, actionIcon, action_bar), and
 * each value is larger than the value declared above it. Keep both orders when adding an entry.
 */
public final class R$id {

    /**
     * Declared without an initializer, so this is a blank final. It must be assigned exactly once
     * in the static block below. Dropping that assignment, or adding a second one, is a compile
     * error. The same holds for every uninitialized field in this class.
     */
    public final static int account_container;
    /**
     * An int static final with a literal initializer is a constant variable. Other classes compile
     * its value into their own bytecode, so changing it here has no effect on them until they are
     * recompiled. Reading it also does not trigger initialization of this class. These inline
     * constants may be used as switch case labels and annotation values; the fields set in the
     * static block may not.
     */
    public final static int action0 = 2131361804;
    public final static int actionIcon = 2131361805;
    public final static int action_bar = 2131361806;
    public final static int action_bar_activity_content = 2131361807;
    public final static int action_bar_container = 2131361808;
    public final static int action_bar_root = 2131361809;
    public final static int action_bar_spinner = 2131361810;
    public final static int action_bar_subtitle = 2131361811;
    public final static int action_bar_title = 2131361812;
    public final static int action_container = 2131361813;
    public final static int action_context_bar = 2131361814;
    public final static int action_divider = 2131361815;
    public final static int action_fragment = 2131361816;
    public final static int action_fragment_background = 2131361817;
    public final static int action_fragment_root = 2131361818;
    public final static int action_image = 2131361819;
    public final static int action_menu_divider = 2131361820;
    public final static int action_menu_presenter = 2131361821;
    public final static int action_mode_bar = 2131361822;
    public final static int action_mode_bar_stub = 2131361823;
    public final static int action_mode_close_button = 2131361824;
    public final static int action_text = 2131361825;
    public final static int actions = 2131361826;
    public final static int activated = 2131361827;
    public final static int activity_chooser_view_content = 2131361828;
    public final static int add = 2131361829;
    public final static int alertTitle = 2131361830;
    /**
     * The values skip here: 2131361831 sits between alertTitle and always and belongs to no field.
     * Other runs also have holes, so code must not derive one id from another by adding or
     * subtracting.
     */
    public final static int always = 2131361832;
    public final static int async = 2131361833;
    /**
     * Blank finals are interleaved with initialized fields in name order. Its value 2131361834
     * still falls between audio_title's neighbours, so both sets share one ascending sequence.
     */
    public final static int audio_container;
    public final static int audio_hld = 2131361835;
    public final static int audio_radio_group;
    public final static int audio_title = 2131361837;
    public final static int background = 2131361838;
    public final static int background_container = 2131361839;
    public final static int background_imagein = 2131361840;
    public final static int background_imageout = 2131361841;
    public final static int bar1 = 2131361842;
    public final static int bar2 = 2131361843;
    public final static int bar3 = 2131361844;
    public final static int blocking = 2131361846;
    public final static int bottom = 2131361847;
    public final static int bottom_spacer = 2131361848;
    public final static int browse_container_dock = 2131361849;
    public final static int browse_dummy = 2131361850;
    public final static int browse_frame = 2131361851;
    public final static int browse_grid = 2131361852;
    public final static int browse_grid_dock = 2131361853;
    public final static int browse_headers = 2131361854;
    public final static int browse_headers_dock = 2131361855;
    public final static int browse_headers_root = 2131361856;
    public final static int browse_title_group = 2131361857;
    public final static int button = 2131361858;
    public final static int buttonPanel = 2131361859;
    public final static int button_start = 2131361860;
    public final static int cancel_action = 2131361861;
    /**
     * Here the values jump from 2131361861 to 2131361865 and then to 2131361869, skipping three
     * values each time.
     */
    public final static int castplaylist = 2131361865;
    public final static int checkbox = 2131361869;
    public final static int checkbox_player_subtitle;
    public final static int chronometer = 2131361871;
    /**
     * Reading this field, like any static-block field, initializes the class first. A switch that
     * needs a constant must compare with if/else instead of using this as a case label.
     */
    public final static int code;
    public final static int column = 2131361876;
    public final static int container_list = 2131361877;
    public final static int content = 2131361878;
    public final static int contentPanel = 2131361879;
    public final static int content_container = 2131361880;
    public final static int content_fragment = 2131361881;
    public final static int content_frame = 2131361882;
    public final static int content_text = 2131361883;
    public final static int control_bar = 2131361884;
    public final static int controls = 2131361885;
    public final static int controls_card = 2131361886;
    public final static int controls_card_right_panel = 2131361887;
    public final static int controls_container = 2131361888;
    public final static int controls_dock = 2131361889;
    public final static int current_time = 2131361890;
    public final static int custom = 2131361891;
    public final static int customPanel = 2131361892;
    public final static int decor_content_parent = 2131361893;
    public final static int default_activity_button = 2131361894;
    public final static int description = 2131361895;
    public final static int description_dock = 2131361896;
    public final static int details_background_view = 2131361897;
    public final static int details_fragment_root = 2131361898;
    public final static int details_frame = 2131361899;
    public final static int details_overview = 2131361900;
    public final static int details_overview_actions = 2131361901;
    public final static int details_overview_actions_background = 2131361902;
    public final static int details_overview_description = 2131361903;
    public final static int details_overview_image = 2131361904;
    public final static int details_overview_right_panel = 2131361905;
    public final static int details_root = 2131361906;
    public final static int details_rows_dock = 2131361907;
    /**
     * 2131361908 sits between details_rows_dock and dummy and is not used by any field.
     */
    public final static int dummy = 2131361909;
    public final static int duration;
    public final static int edit_query = 2131361911;
    public final static int email;
    public final static int end = 2131361913;
    public final static int end_padder = 2131361914;
    public final static int error_frame = 2131361915;
    public final static int expand_activities_button = 2131361916;
    public final static int expanded_menu = 2131361917;
    public final static int extra = 2131361918;
    public final static int extra_badge = 2131361919;
    public final static int fade_out_edge = 2131361920;
    public final static int font_icon;
    public final static int font_icon_hld;
    public final static int footer;
    public final static int foreground_container = 2131361927;
    public final static int forever = 2131361928;
    public final static int grid_frame = 2131361929;
    public final static int group_divider = 2131361930;
    public final static int guidance_breadcrumb = 2131361931;
    public final static int guidance_container = 2131361932;
    public final static int guidance_description = 2131361933;
    public final static int guidance_icon = 2131361934;
    public final static int guidance_title = 2131361935;
    public final static int guidedactions_activator_item = 2131361936;
    public final static int guidedactions_content = 2131361937;
    public final static int guidedactions_content2 = 2131361938;
    public final static int guidedactions_item_checkmark = 2131361939;
    public final static int guidedactions_item_chevron = 2131361940;
    public final static int guidedactions_item_content = 2131361941;
    public final static int guidedactions_item_description = 2131361942;
    public final static int guidedactions_item_icon = 2131361943;
    public final static int guidedactions_item_title = 2131361944;
    public final static int guidedactions_list = 2131361945;
    public final static int guidedactions_list2 = 2131361946;
    public final static int guidedactions_list_background = 2131361947;
    public final static int guidedactions_list_background2 = 2131361948;
    public final static int guidedactions_root = 2131361949;
    public final static int guidedactions_root2 = 2131361950;
    public final static int guidedactions_sub_list = 2131361951;
    public final static int guidedactions_sub_list_background = 2131361952;
    public final static int guidedstep_background = 2131361953;
    public final static int guidedstep_background_view_root = 2131361954;
    public final static int guidedstep_root = 2131361955;
    public final static int hld;
    public final static int home = 2131361957;
    public final static int hovercard_panel = 2131361959;
    public final static int icon = 2131361960;
    public final static int icon_group = 2131361961;
    public final static int image;
    public final static int img_hld;
    public final static int info = 2131361965;
    public final static int infoOver = 2131361966;
    public final static int infoUnder = 2131361967;
    public final static int infoUnderWithExtra = 2131361968;
    public final static int info_cast_crew_hld;
    public final static int info_cast_crew_info;
    public final static int info_cast_crew_title = 2131361971;
    public final static int info_desc_hld;
    public final static int info_desc_info;
    public final static int info_desc_title = 2131361974;
    public final static int info_field = 2131361975;
    public final static int info_view;
    public final static int initial = 2131361977;
    public final static int italic = 2131361978;
    public final static int item_touch_helper_previous_elevation = 2131361979;
    public final static int label = 2131361980;
    public final static int language_container;
    public final static int language_hld;
    public final static int language_title = 2131361983;
    public final static int lb_action_button = 2131361984;
    public final static int lb_control_closed_captioning = 2131361985;
    public final static int lb_control_fast_forward = 2131361986;
    public final static int lb_control_fast_rewind = 2131361987;
    public final static int lb_control_high_quality = 2131361988;
    public final static int lb_control_more_actions = 2131361989;
    public final static int lb_control_picture_in_picture = 2131361990;
    public final static int lb_control_play_pause = 2131361991;
    public final static int lb_control_repeat = 2131361992;
    public final static int lb_control_shuffle = 2131361993;
    public final static int lb_control_skip_next = 2131361994;
    public final static int lb_control_skip_previous = 2131361995;
    public final static int lb_control_thumbs_down = 2131361996;
    public final static int lb_control_thumbs_up = 2131361997;
    public final static int lb_details_description_body = 2131361998;
    public final static int lb_details_description_subtitle = 2131361999;
    public final static int lb_details_description_title = 2131362000;
    public final static int lb_focus_animator = 2131362001;
    public final static int lb_guidedstep_background = 2131362002;
    public final static int lb_parallax_source = 2131362003;
    public final static int lb_results_frame = 2131362004;
    public final static int lb_row_container_header_dock = 2131362005;
    /**
     * Distinct from search_bar (2131362095). A view looked up with one id is not found with the
     * other.
     */
    public final static int lb_search_bar;
    public final static int lb_search_bar_badge = 2131362007;
    public final static int lb_search_bar_items = 2131362008;
    public final static int lb_search_bar_speech_orb;
    public final static int lb_search_frame = 2131362010;
    public final static int lb_search_text_editor = 2131362011;
    public final static int lb_shadow_focused = 2131362012;
    public final static int lb_shadow_impl = 2131362013;
    public final static int lb_shadow_normal = 2131362014;
    public final static int lb_slide_transition_value = 2131362015;
    public final static int left = 2131362016;
    /**
     * line1 and line3 hold adjacent values, 2131362017 and 2131362018. There is no line2, so a
     * number in a name does not give the value's offset.
     */
    public final static int line1 = 2131362017;
    public final static int line3 = 2131362018;
    public final static int link;
    public final static int list = 2131362020;
    public final static int listMode = 2131362021;
    public final static int list_item = 2131362022;
    public final static int loader = 2131362023;
    public final static int logo = 2131362024;
    public final static int main = 2131362025;
    public final static int mainOnly = 2131362026;
    public final static int main_browse_fragment;
    public final static int main_detail_fragment;
    public final static int main_icon = 2131362029;
    public final static int main_image = 2131362030;
    public final static int main_list_fragment;
    public final static int main_search_fragment;
    public final static int mediaItemActionsContainer = 2131362034;
    public final static int mediaItemDetails = 2131362035;
    public final static int mediaItemDuration = 2131362036;
    public final static int mediaItemName = 2131362037;
    public final static int mediaItemNumberViewFlipper = 2131362038;
    public final static int mediaItemRow = 2131362039;
    public final static int mediaListHeader = 2131362040;
    public final static int mediaRowSelector = 2131362041;
    public final static int mediaRowSeparator = 2131362042;
    public final static int media_actions = 2131362043;
    public final static int message;
    public final static int more_actions_dock = 2131362046;
    public final static int multiply = 2131362047;
    public final static int name;
    public final static int navigator_container = 2131362049;
    public final static int next_video_close;
    public final static int next_video_loader;
    public final static int next_video_loader_hld;
    public final static int next_video_poster;
    public final static int next_video_title;
    public final static int none = 2131362056;
    public final static int normal = 2131362057;
    public final static int notification_background = 2131362058;
    public final static int notification_main_column = 2131362059;
    public final static int notification_main_column_container = 2131362060;
    public final static int onboarding_fragment_root = 2131362061;
    public final static int page_container = 2131362062;
    public final static int page_indicator = 2131362063;
    public final static int parentPanel = 2131362064;
    public final static int paused = 2131362065;
    public final static int phone;
    public final static int picker = 2131362067;
    public final static int plans_container;
    public final static int plans_hld;
    public final static int play_next_video_hld;
    public final static int playback_controls_dock = 2131362071;
    public final static int playback_fragment_background = 2131362072;
    public final static int playback_fragment_root = 2131362073;
    public final static int playback_progress = 2131362074;
    public final static int player_extra_controls;
    public final static int player_settings = 2131362076;
    public final static int playing = 2131362077;
    public final static int progress_circular = 2131362078;
    public final static int progress_horizontal = 2131362079;
    public final static int radio = 2131362080;
    public final static int remove = 2131362081;
    public final static int right = 2131362082;
    public final static int right_icon = 2131362083;
    public final static int right_side = 2131362084;
    public final static int row_content = 2131362085;
    public final static int row_header = 2131362086;
    public final static int row_header_description = 2131362087;
    public final static int scale_frame = 2131362088;
    public final static int screen = 2131362089;
    public final static int scrollIndicatorDown = 2131362090;
    public final static int scrollIndicatorUp = 2131362091;
    /**
     * scrollView and scrollview differ only in case and are separate ids: 2131362092 here,
     * 2131362093 on the next line. Mixing them up compiles without error and returns a different
     * view or none.
     */
    public final static int scrollView = 2131362092;
    /**
     * Unlike scrollView above, this one is assigned in the static block, so the pair also differs
     * in being a compile-time constant.
     */
    public final static int scrollview;
    public final static int search_badge = 2131362094;
    public final static int search_bar = 2131362095;
    public final static int search_button = 2131362096;
    public final static int search_close_btn = 2131362097;
    public final static int search_edit_frame = 2131362098;
    public final static int search_go_btn = 2131362099;
    public final static int search_mag_icon = 2131362100;
    public final static int search_orb = 2131362101;
    public final static int search_plate = 2131362102;
    public final static int search_src_text = 2131362103;
    public final static int search_voice_btn = 2131362104;
    public final static int secondary_controls_dock = 2131362105;
    public final static int select_bitrate = 2131362106;
    public final static int select_dialog_listview = 2131362107;
    public final static int select_subtitle = 2131362108;
    public final static int selected = 2131362109;
    public final static int separate_time = 2131362110;
    public final static int separator = 2131362111;
    public final static int settings_icon = 2131362112;
    public final static int shortcut = 2131362113;
    /**
     * The values jump from 2131362113 to 2131362117 after shortcut.
     */
    public final static int spacer = 2131362117;
    public final static int split_action_bar = 2131362118;
    public final static int src_atop = 2131362119;
    public final static int src_in = 2131362120;
    public final static int src_over = 2131362121;
    public final static int star_hld;
    public final static int start = 2131362123;
    public final static int status_bar_latest_event_content = 2131362124;
    public final static int submenuarrow = 2131362125;
    public final static int submit_area = 2131362126;
    public final static int subtitle_text = 2131362127;
    public final static int suggest_title;
    public final static int tab1 = 2131362129;
    public final static int tab2 = 2131362130;
    public final static int tab3 = 2131362131;
    public final static int tabMode = 2131362132;
    public final static int tabhost = 2131362133;
    public final static int tag_line;
    public final static int tag_transition_group = 2131362135;
    public final static int tag_unhandled_key_event_manager = 2131362136;
    public final static int tag_unhandled_key_listeners = 2131362137;
    /**
     * text is set in the static block, but text2 below is a compile-time constant. They differ by
     * one, 2131362138 and 2131362139, and neither can stand in for the other.
     */
    public final static int text;
    /**
     * The first entry has no "1" suffix. The same holds for guidedactions_content and
     * guidedactions_content2.
     */
    public final static int text2 = 2131362139;
    public final static int textSpacerNoButtons = 2131362140;
    public final static int textSpacerNoTitle = 2131362141;
    public final static int thumbs_row = 2131362142;
    public final static int time = 2131362143;
    public final static int title;
    public final static int titleDividerNoCustom = 2131362145;
    public final static int title_badge = 2131362146;
    public final static int title_orb = 2131362147;
    public final static int title_template = 2131362148;
    public final static int title_text = 2131362149;
    /**
     * top is a compile-time constant, and top_hld below is one as well.
     */
    public final static int top = 2131362150;
    public final static int topPanel = 2131362151;
    public final static int top_hld = 2131362152;
    public final static int total_time = 2131362153;
    public final static int transitionPosition = 2131362154;
    public final static int transport_row = 2131362155;
    public final static int ui_view;
    public final static int uniform = 2131362157;
    public final static int up = 2131362158;
    public final static int url;
    public final static int video_player;
    public final static int video_player_hld;
    public final static int video_surface = 2131362163;
    public final static int video_surface_container = 2131362164;
    public final static int vtn_ad_click_through = 2131362165;
    public final static int vtn_ad_control_bar = 2131362166;
    public final static int vtn_ad_info_bar = 2131362167;
    public final static int vtn_ad_progress_bar = 2131362168;
    public final static int vtn_ad_skip_ad = 2131362169;
    public final static int vtn_ad_timer_text = 2131362170;
    public final static int vtn_btn_cast = 2131362171;
    public final static int vtn_btn_cast_pause = 2131362172;
    public final static int vtn_btn_cast_play = 2131362173;
    public final static int vtn_btn_exit_fullscreen = 2131362174;
    public final static int vtn_btn_go_fullscreen = 2131362175;
    public final static int vtn_btn_logout;
    public final static int vtn_btn_pause = 2131362177;
    public final static int vtn_btn_play = 2131362178;
    public final static int vtn_cast_player_poster = 2131362179;
    public final static int vtn_cast_player_status = 2131362180;
    public final static int vtn_cast_prompt_play = 2131362181;
    public final static int vtn_cast_prompt_play_icon = 2131362182;
    public final static int vtn_cast_prompt_play_next = 2131362183;
    public final static int vtn_cast_prompt_play_next_icon = 2131362184;
    public final static int vtn_cast_prompt_poster = 2131362185;
    public final static int vtn_cast_prompt_queue = 2131362186;
    public final static int vtn_cast_prompt_queue_icon = 2131362187;
    public final static int vtn_content_control_bar = 2131362188;
    public final static int vtn_content_timer_text = 2131362189;
    public final static int vtn_error_bar = 2131362190;
    public final static int vtn_error_message = 2131362191;
    public final static int vtn_fallback_poster = 2131362192;
    public final static int vtn_footer_message;
    public final static int vtn_hide_on_error_holder = 2131362194;
    public final static int vtn_label_email;
    public final static int vtn_label_name;
    public final static int vtn_label_phone;
    public final static int vtn_live_player = 2131362198;
    public final static int vtn_live_player_hld = 2131362199;
    public final static int vtn_loader_hld;
    public final static int vtn_logo_jalnelin = 2131362201;
    public final static int vtn_nav_title;
    public final static int vtn_player = 2131362203;
    public final static int vtn_player_fallback_info_container = 2131362204;
    public final static int vtn_player_fallback_ui_container = 2131362205;
    public final static int vtn_player_hld = 2131362206;
    public final static int vtn_player_loader_view = 2131362207;
    public final static int vtn_player_ui_container_bg = 2131362208;
    public final static int vtn_player_ui_container_root = 2131362209;
    public final static int vtn_poster = 2131362210;
    public final static int vtn_profile_fragment = 2131362211;
    public final static int vtn_seek_bar = 2131362212;
    /**
     * vtn_star and vtn_star_1 to vtn_star_5 run consecutively, 2131362213 to 2131362218. That
     * holds only while no name sorts between them. Code that picks a star by adding an index to
     * one of these breaks as soon as such a name is inserted.
     */
    public final static int vtn_star;
    public final static int vtn_star_1;
    public final static int vtn_star_2;
    public final static int vtn_star_3;
    public final static int vtn_star_4;
    public final static int vtn_star_5;
    public final static int vtn_subtitle_hld = 2131362219;
    public final static int vtn_suggest_up_next_video;
    public final static int vtn_tag_live_hld;
    public final static int vtn_tag_live_text = 2131362222;
    public final static int vtn_tag_premium_hld;
    public final static int vtn_tag_premium_text = 2131362224;
    public final static int vtn_tags_5o1;
    public final static int vtn_tags_closed_caption;
    public final static int vtn_top_section = 2131362227;
    public final static int vtn_video_player_head_nav_hld;
    /**
     * This is the highest value in the class, 2131362230. The lowest is account_container at
     * 2131361803. The span is 427, so every id is positive and below Integer.MAX_VALUE
     * (2147483647), and none equals 0 or -1.
     */
    public final static int wrap_content = 2131362230;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // The order of these assignments does not matter, because none reads another field. They
        // run once, when the class is first initialized.
        account_container = 2131361803;
        audio_container = 2131361834;
        audio_radio_group = 2131361836;
        checkbox_player_subtitle = 2131361870;
        code = 2131361874;
        duration = 2131361910;
        email = 2131361912;
        font_icon = 2131361924;
        font_icon_hld = 2131361925;
        footer = 2131361926;
        hld = 2131361956;
        image = 2131361963;
        img_hld = 2131361964;
        info_cast_crew_hld = 2131361969;
        info_cast_crew_info = 2131361970;
        info_desc_hld = 2131361972;
        info_desc_info = 2131361973;
        info_view = 2131361976;
        language_container = 2131361981;
        language_hld = 2131361982;
        lb_search_bar = 2131362006;
        lb_search_bar_speech_orb = 2131362009;
        link = 2131362019;
        main_browse_fragment = 2131362027;
        main_detail_fragment = 2131362028;
        main_list_fragment = 2131362031;
        main_search_fragment = 2131362032;
        message = 2131362044;
        name = 2131362048;
        next_video_close = 2131362051;
        next_video_loader = 2131362052;
        next_video_loader_hld = 2131362053;
        next_video_poster = 2131362054;
        next_video_title = 2131362055;
        phone = 2131362066;
        // plans_container and plans_hld hold consecutive values, 2131362068 and 2131362069. Their
        // neighbours phone and play_next_video_hld continue the same sequence.
        plans_container = 2131362068;
        plans_hld = 2131362069;
        play_next_video_hld = 2131362070;
        player_extra_controls = 2131362075;
        scrollview = 2131362093;
        star_hld = 2131362122;
        suggest_title = 2131362128;
        tag_line = 2131362134;
        text = 2131362138;
        title = 2131362144;
        ui_view = 2131362156;
        url = 2131362159;
        video_player = 2131362161;
        video_player_hld = 2131362162;
        // vtn_btn_logout is the only vtn_btn_ entry assigned here. The other vtn_btn_ ids are
        // compile-time constants, so changes to them reach other classes differently.
        vtn_btn_logout = 2131362176;
        vtn_footer_message = 2131362193;
        vtn_label_email = 2131362195;
        vtn_label_name = 2131362196;
        vtn_label_phone = 2131362197;
        vtn_loader_hld = 2131362200;
        vtn_nav_title = 2131362202;
        // vtn_star through vtn_star_5 are assigned here in value order, matching the ascending run
        // noted at their declarations.
        vtn_star = 2131362213;
        vtn_star_1 = 2131362214;
        vtn_star_2 = 2131362215;
        vtn_star_3 = 2131362216;
        vtn_star_4 = 2131362217;
        vtn_star_5 = 2131362218;
        vtn_suggest_up_next_video = 2131362220;
        vtn_tag_live_hld = 2131362221;
        vtn_tag_premium_hld = 2131362223;
        vtn_tags_5o1 = 2131362225;
        vtn_tags_closed_caption = 2131362226;
        // This is the last assignment. wrap_content, which follows in name order, is initialized
        // inline instead.
        vtn_video_player_head_nav_hld = 2131362228;
    }
}
