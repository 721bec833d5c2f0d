package com.jallara.launcherlib;

public final class R {
    public static final class anim {
        public static final int action_item = 0x7f040000;
        public static final int all_apps_2d_fade_in = 0x7f040001;
        public static final int all_apps_2d_fade_out = 0x7f040002;
        public static final int all_apps_2d_slide_down = 0x7f040003;
        public static final int all_apps_2d_slide_up = 0x7f040004;
        public static final int disappear = 0x7f040005;
        public static final int fade_in_fast = 0x7f040006;
        public static final int fade_in_slow = 0x7f040007;
        public static final int fade_out_fast = 0x7f040008;
        public static final int fade_out_slow = 0x7f040009;
        public static final int grow_from_bottom = 0x7f04000a;
        public static final int grow_from_bottomleft_to_topright = 0x7f04000b;
        public static final int grow_from_bottomright_to_topleft = 0x7f04000c;
        public static final int grow_from_top = 0x7f04000d;
        public static final int grow_from_topleft_to_bottomright = 0x7f04000e;
        public static final int grow_from_topright_to_bottomleft = 0x7f04000f;
        public static final int popup = 0x7f040010;
        public static final int pump_bottom = 0x7f040011;
        public static final int pump_top = 0x7f040012;
        public static final int quickaction = 0x7f040013;
        public static final int quickaction_above_enter = 0x7f040014;
        public static final int quickaction_above_exit = 0x7f040015;
        public static final int quickaction_below_enter = 0x7f040016;
        public static final int quickaction_below_exit = 0x7f040017;
        public static final int shrink_from_bottom = 0x7f040018;
        public static final int shrink_from_bottomleft_to_topright = 0x7f040019;
        public static final int shrink_from_bottomright_to_topleft = 0x7f04001a;
        public static final int shrink_from_top = 0x7f04001b;
        public static final int shrink_from_topleft_to_bottomright = 0x7f04001c;
        public static final int shrink_from_topright_to_bottomleft = 0x7f04001d;
        public static final int top_menu_fade_in = 0x7f04001e;
        public static final int top_menu_fade_out = 0x7f04001f;
        public static final int transition_effect = 0x7f040020;
        public static final int wallpaper_select = 0x7f040021;
    }

    public static final class array {
        public static final int deskvalue_list_preference = 0x7f07000a;
        public static final int desk_list_preference = 0x7f07000b;
        public static final int hotseat_contacts_activity = 0x7f070008;
        public static final int hotseat_contacts_package = 0x7f070009;
        public static final int hotseats = 0x7f070000;
        public static final int settings_icon_arrangement_values = 0x7f070002;
        public static final int settings_icon_arrangement_entries = 0x7f070003;
        public static final int settings_select_transition_values = 0x7f070004;
        public static final int settings_select_transition_effect_drawer_values = 0x7f070005;
        public static final int settings_select_wallpaper_values = 0x7f070006;
        public static final int settings_select_anim_to_transit_option_values = 0x7f070007;

        public static final int favorite_market = 0x7f07000c;
        public static final int favorite_setting = 0x7f07000d;
        public static final int favorite_browser = 0x7f07000e;
        public static final int favorite_email = 0x7f07000f;
        public static final int favorite_camera = 0x7f070010;
        public static final int favorite_gallery = 0x7f070011;
        public static final int favorite_music = 0x7f070012;
        public static final int favorite_message = 0x7f070013;
        public static final int favorite_calc = 0x7f070014;
        public static final int favorite_map = 0x7f070016;
        public static final int favorite_search = 0x7f070015;
        public static final int favorite_contacts = 0x7f07001c;
        public static final int favorite_calendar = 0x7f070019;
        public static final int favorite_location = 0x7f07001a;
        public static final int favorite_caller = 0x7f07001d;
        public static final int favorite_clock = 0x7f070018;
        public static final int favorite_navigation = 0x7f07001b;
        public static final int favorite_gmail = 0x7f07001e;
        public static final int favorite_youtube = 0x7f070020;
        public static final int favorite_talk = 0x7f07001f;
        public static final int favorite_rabbitstore = 0x7f070021;
        public static final int settings_sorting_values = 0x7f070001;
        public static final int settings_sorting_names = 0x7f070022;

        public static final int settings_screen_counts = 0x7f070023;
        public static final int settings_screen_values = 0x7f070024;

        public static final int settings_select_transition_effects = 0x7f070025;
        public static final int settings_select_anim_to_transit_options = 0x7f070027;
        public static final int settings_select_wallpapers = 0x7f070028;
        public static final int settings_select_transition_effect_drawer_entries = 0x7f070026;
        public static final int favorite_regionalinfo = 0x7f070017;

    }
    
    
    public static final class attr {
    	 public static final int direction = 0x7f010000;
         public static final int defaultScreen = 0x7f010001;
         public static final int cellWidth = 0x7f010003;
         public static final int cellHeight = 0x7f010004;
         public static final int longAxisStartPadding = 0x7f010005;
         public static final int longAxisEndPadding = 0x7f010006;
         public static final int shortAxisStartPadding = 0x7f010007;
         public static final int shortAxisEndPadding = 0x7f010008;
         public static final int shortAxisCells = 0x7f010009;
         public static final int longAxisCells = 0x7f01000a;
         public static final int cellSelector = 0x7f01000b;
         public static final int className = 0x7f01000c;
         public static final int packageName = 0x7f01000d;
         public static final int alias = 0x7f01000e;
         public static final int screen = 0x7f01000f;
         public static final int x = 0x7f010010;
         public static final int y = 0x7f010011;
         public static final int spanX = 0x7f010012;
         public static final int spanY = 0x7f010013;
         public static final int icon = 0x7f010014;
         public static final int title = 0x7f010015;
         public static final int uri = 0x7f010016;
         public static final int jallaraWidgetId = 0x7f010017;
         public static final int ignoreZone = 0x7f010018;
         public static final int NormalModeMargin = 0x7f010019;
         public static final int EditModeMargin = 0x7f01001a;
         public static final int dockbar_actionName = 0x7f01001b;
         public static final int dockbar_screen = 0x7f01001c;
         public static final int dockbar_position = 0x7f01001d;
         public static final int dockbar_icon = 0x7f01001e;
         public static final int dockbar_title = 0x7f01001f;
         public static final int image = 0x7f010002;
    }

    public static final class color {
    	   public static final int window_background = 0x7f090000;
           public static final int bubble_dark_background = 0x7f090002;
           public static final int delete_color_filter = 0x7f090003;
           public static final int grid_dark_background = 0x7f090001;
           public static final int snag_callout_color = 0x7f090005;
           public static final int appwidget_error_color = 0x7f090004;
           public static final int gesture_color = 0x7f090006;
           public static final int uncertain_gesture_color = 0x7f090007;
           public static final int divider = 0x7f090008;
           public static final int action_item_text_color = 0x7f090009;
           public static final int bright_text_dark_focused = 0x7f09000a;
    }

    public static final class dimen {
    	public static final int title_texture_width = 0x7f0b0000;
        public static final int button_bar_height = 0x7f0b0001;
        public static final int button_bar_height_portrait = 0x7f0b0002;
        public static final int status_bar_height = 0x7f0b0003;
        public static final int half_status_bar_height = 0x7f0b0004;
        public static final int delete_zone_size = 0x7f0b0005;
        public static final int delete_zone_padding = 0x7f0b0006;
        public static final int workspace_cell_height = 0x7f0b0011;
        public static final int workspace_cell_width = 0x7f0b0010;
        public static final int default_cell_height = 0x7f0b000f;
        public static final int default_cell_width = 0x7f0b000e;
        public static final int smart_workspace_cell_width = 0x7f0b0012;
        public static final int smart_workspace_cell_height = 0x7f0b0013;
        public static final int workspace_widget_min_height = 0x7f0b001d;
        public static final int application_box_size = 0x7f0b000d;
        public static final int app_bordering_icon_size = 0x7f0b000c;
        public static final int icon_paddingTop = 0x7f0b001b;
        public static final int icon_paddingBottom = 0x7f0b001c;
        public static final int icon_paddingLeft = 0x7f0b0019;
        public static final int icon_paddingRight = 0x7f0b001a;
        public static final int icon_layout_marginTop = 0x7f0b0017;
        public static final int icon_layout_marginBottom = 0x7f0b0018;
        public static final int icon_layout_marginLeft = 0x7f0b0015;
        public static final int icon_layout_marginRight = 0x7f0b0016;
        public static final int scroll_zone = 0x7f0b0007;
        public static final int apps_frame_height = 0x7f0b0008;
        public static final int out_of_zone_left = 0x7f0b0009;
        public static final int out_of_zone_right = 0x7f0b000a;
        public static final int quickaction_shadow_horiz = 0x7f0b000b;
        public static final int icon_drawablePadding = 0x7f0b0014;

    }

    public static final class drawable {
        public static final int action_item_btn = 0x7f020000;
        public static final int action_item_selected = 0x7f020001;
        public static final int all_apps_button_normal = 0x7f020002;
        public static final int all_apps_screen_indicator = 0x7f020003;
        public static final int application_background_focused = 0x7f020004;
        public static final int application_background_pressed = 0x7f020005;
        public static final int apply = 0x7f020006;
        public static final int arrow_down = 0x7f020007;
        public static final int arrow_up = 0x7f020008;
        public static final int bar = 0x7f020009;
        public static final int bg_01 = 0x7f02000a;
        public static final int bg_appwidget_error = 0x7f02000b;
        public static final int bg_top = 0x7f02000c;
        public static final int black = 0x7f020150;
        public static final int blue = 0x7f020153;
        public static final int box_launcher_bottom = 0x7f02000d;
        public static final int box_launcher_top = 0x7f02000e;
        public static final int box_launcher_top_normal = 0x7f02000f;
        public static final int box_launcher_top_pressed = 0x7f020010;
        public static final int box_launcher_top_selected = 0x7f020011;
        public static final int btn_selector = 0x7f020012;
        public static final int btn_x_focused = 0x7f020013;
        public static final int btn_x_normal = 0x7f020014;
        public static final int btn_x_pressed = 0x7f020015;
        public static final int button = 0x7f020016;
        public static final int button_2 = 0x7f020017;
        public static final int button_2_touch = 0x7f020018;
        public static final int button_arrow = 0x7f020019;
        public static final int button_touch = 0x7f02001a;
        public static final int c_1_btn_bg = 0x7f02001b;
        public static final int c_1_btn_s = 0x7f02001c;
        public static final int c_1_market_ic = 0x7f02001d;
        public static final int c_boxicon = 0x7f02001e;
        public static final int c_d_apply_btn_n = 0x7f02001f;
        public static final int c_d_apply_btn_s = 0x7f020020;
        public static final int c_d_close_btn_n = 0x7f020021;
        public static final int c_d_close_btn_s = 0x7f020022;
        public static final int c_d_underbg = 0x7f020023;
        public static final int c_d_uninstall_btn_n = 0x7f020024;
        public static final int c_d_uninstall_btn_s = 0x7f020025;
        public static final int c_m_1_theme_icon_n = 0x7f020026;
        public static final int c_m_1_theme_icon_s = 0x7f020027;
        public static final int c_m_2_widget_icon_d = 0x7f020028;
        public static final int c_m_2_widget_icon_n = 0x7f020029;
        public static final int c_m_2_widget_icon_s = 0x7f02002a;
        public static final int c_menu_bg = 0x7f02002b;
        public static final int c_menu_n = 0x7f02002c;
        public static final int c_menu_s = 0x7f02002d;
        public static final int c_pager_n = 0x7f02002e;
        public static final int c_pager_s = 0x7f02002f;
        public static final int c_sort_btn = 0x7f020030;
        public static final int c_title_bg = 0x7f020031;
        public static final int camera_crop_bg = 0x7f020032;
        public static final int camera_crop_bg_b = 0x7f020033;
        public static final int camera_crop_bg_o = 0x7f020034;
        public static final int camera_crop_bg_y = 0x7f020035;
        public static final int camera_crop_height = 0x7f020036;
        public static final int camera_crop_width = 0x7f020037;
        public static final int cellitem_selector = 0x7f020038;
        public static final int clock_widget_icon = 0x7f020039;
        public static final int coming_soon = 0x7f02003a;
        public static final int contents_tab_selector = 0x7f02003b;
        public static final int contents_text_selector = 0x7f02003c;
        public static final int contentsbox_indicator_selector = 0x7f02003d;
        public static final int delete_zone_selector = 0x7f02003e;
        public static final int desk_add = 0x7f02003f;
        public static final int desk_cb = 0x7f020040;
        public static final int desk_home_n = 0x7f020041;
        public static final int desk_home_s = 0x7f020042;
        public static final int desk_icon_border = 0x7f020043;
        public static final int desk_setting = 0x7f020044;
        public static final int desk_top_menu_selector = 0x7f020045;
        public static final int desk_wall_hide = 0x7f020046;
        public static final int desk_wall_show = 0x7f020047;
        public static final int deskselector_close_btn_n = 0x7f020048;
        public static final int deskselector_close_btn_s = 0x7f020049;
        public static final int deskselector_close_selector = 0x7f02004a;
        public static final int deskset_apply = 0x7f02004b;
        public static final int deskset_menu_selector = 0x7f02004c;
        public static final int deskset_n = 0x7f02004d;
        public static final int deskset_open = 0x7f02004e;
        public static final int dock = 0x7f02004f;
        public static final int dock_apps_normal = 0x7f020050;
        public static final int dock_background = 0x7f020051;
        public static final int dock_folder_normal = 0x7f020052;
        public static final int dock_history_normal = 0x7f020053;
        public static final int dock_home_normal = 0x7f020054;
        public static final int dock_manageapp_normal = 0x7f020055;
        public static final int dock_run_normal = 0x7f020056;
        public static final int dock_setting_normal = 0x7f020057;
        public static final int dock_shortcut_normal = 0x7f020058;
        public static final int dock_sort_normal = 0x7f020059;
        public static final int dock_storage_d = 0x7f02005a;
        public static final int dock_storage_normal = 0x7f02005b;
        public static final int dock_wallpaper_button_normal = 0x7f02005c;
        public static final int dock_widgets_normal = 0x7f02005d;
        public static final int dot_line = 0x7f02005e;
        public static final int drawer_background = 0x7f02005f;
        public static final int drawer_icon_border = 0x7f020060;
        public static final int frame_edit = 0x7f020061;
        public static final int frame_normal = 0x7f020062;
        public static final int gostore_selector = 0x7f020063;
        public static final int green = 0x7f020154;
        public static final int grid_selector = 0x7f020064;
        public static final int home_arrows_left = 0x7f020065;
        public static final int home_arrows_left_1 = 0x7f020066;
        public static final int home_arrows_left_2 = 0x7f020067;
        public static final int home_arrows_left_3 = 0x7f020068;
        public static final int home_arrows_left_4 = 0x7f020069;
        public static final int home_arrows_right = 0x7f02006a;
        public static final int home_arrows_right_1 = 0x7f02006b;
        public static final int home_arrows_right_2 = 0x7f02006c;
        public static final int home_arrows_right_3 = 0x7f02006d;
        public static final int home_arrows_right_4 = 0x7f02006e;
        public static final int home_button_normal = 0x7f02006f;
        public static final int home_screen_indicator = 0x7f020070;
        public static final int hotseat_bg_center = 0x7f020071;
        public static final int hotseat_bg_left = 0x7f020072;
        public static final int hotseat_bg_right = 0x7f020073;
        public static final int hotseat_browser_normal = 0x7f020074;
        public static final int hotseat_contacts_normal = 0x7f020075;
        public static final int hotseat_mail_normal = 0x7f020076;
        public static final int hotseat_message_normal = 0x7f020077;
        public static final int hotseat_phone_normal = 0x7f020078;
        public static final int i_menu_1b = 0x7f020079;
        public static final int i_menu_1b_s = 0x7f02007a;
        public static final int i_menu_2b = 0x7f02007b;
        public static final int i_menu_2b_s = 0x7f02007c;
        public static final int i_menu_3b = 0x7f02007d;
        public static final int i_menu_3b_s = 0x7f02007e;
        public static final int i_menu_4b = 0x7f02007f;
        public static final int i_menu_4b_s = 0x7f020080;
        public static final int i_menu_pivot_down_n = 0x7f020081;
        public static final int i_menu_pivot_down_s = 0x7f020082;
        public static final int i_menu_pivot_up_n = 0x7f020083;
        public static final int i_menu_pivot_up_s = 0x7f020084;
        public static final int ic_app_browser = 0x7f020085;
        public static final int ic_app_calculator = 0x7f020086;
        public static final int ic_app_camera = 0x7f020087;
        public static final int ic_app_clock = 0x7f020088;
        public static final int ic_app_contacts = 0x7f020089;
        public static final int ic_app_email = 0x7f02008a;
        public static final int ic_app_gallery = 0x7f02008b;
        public static final int ic_app_maps = 0x7f02008c;
        public static final int ic_app_market = 0x7f02008d;
        public static final int ic_app_message = 0x7f02008e;
        public static final int ic_app_music = 0x7f02008f;
        public static final int ic_app_phone = 0x7f020090;
        public static final int ic_app_scheduler = 0x7f020091;
        public static final int ic_app_search = 0x7f020092;
        public static final int ic_app_settings = 0x7f020093;
        public static final int ic_home_arrows_1_focus = 0x7f020094;
        public static final int ic_home_arrows_1_focus_right = 0x7f020095;
        public static final int ic_home_arrows_1_normal = 0x7f020096;
        public static final int ic_home_arrows_1_normal_right = 0x7f020097;
        public static final int ic_home_arrows_1_press = 0x7f020098;
        public static final int ic_home_arrows_1_press_right = 0x7f020099;
        public static final int ic_home_arrows_2_focus = 0x7f02009a;
        public static final int ic_home_arrows_2_focus_right = 0x7f02009b;
        public static final int ic_home_arrows_2_normal = 0x7f02009c;
        public static final int ic_home_arrows_2_normal_right = 0x7f02009d;
        public static final int ic_home_arrows_2_press = 0x7f02009e;
        public static final int ic_home_arrows_2_press_right = 0x7f02009f;
        public static final int ic_home_arrows_3_focus = 0x7f0200a0;
        public static final int ic_home_arrows_3_focus_right = 0x7f0200a1;
        public static final int ic_home_arrows_3_normal = 0x7f0200a2;
        public static final int ic_home_arrows_3_normal_right = 0x7f0200a3;
        public static final int ic_home_arrows_3_press = 0x7f0200a4;
        public static final int ic_home_arrows_3_press_right = 0x7f0200a5;
        public static final int ic_home_arrows_4_focus = 0x7f0200a6;
        public static final int ic_home_arrows_4_focus_right = 0x7f0200a7;
        public static final int ic_home_arrows_4_normal = 0x7f0200a8;
        public static final int ic_home_arrows_4_normal_right = 0x7f0200a9;
        public static final int ic_home_arrows_4_press = 0x7f0200aa;
        public static final int ic_home_arrows_4_press_right = 0x7f0200ab;
        public static final int ic_launcher = 0x7f0200ac;
        public static final int ic_launcher_application = 0x7f0200ad;
        public static final int ic_launcher_appwidget = 0x7f0200ae;
        public static final int ic_launcher_folder = 0x7f0200af;
        public static final int ic_launcher_folder_open = 0x7f0200b0;
        public static final int ic_launcher_home = 0x7f0200b1;
        public static final int ic_launcher_shortcut = 0x7f0200b2;
        public static final int ic_launcher_wallpaper = 0x7f0200b3;
        public static final int ic_menu_add = 0x7f0200b4;
        public static final int ic_menu_delete = 0x7f0200b5;
        public static final int ic_menu_delete_focused = 0x7f0200b6;
        public static final int ic_menu_edit_d = 0x7f0200b7;
        public static final int ic_menu_edit_d_120 = 0x7f0200b8;
        public static final int ic_menu_edit_d_150 = 0x7f0200b9;
        public static final int ic_menu_edit_d_200 = 0x7f0200ba;
        public static final int ic_menu_edit_normal = 0x7f0200bb;
        public static final int ic_menu_info_details_d = 0x7f0200bc;
        public static final int ic_menu_info_details_d_120 = 0x7f0200bd;
        public static final int ic_menu_info_details_d_150 = 0x7f0200be;
        public static final int ic_menu_info_details_d_200 = 0x7f0200bf;
        public static final int ic_menu_info_details_normal = 0x7f0200c0;
        public static final int ic_menu_notifications = 0x7f0200c1;
        public static final int ic_menu_rabbit_setting = 0x7f0200c2;
        public static final int ic_menu_scshare = 0x7f0200c3;
        public static final int ic_menu_setting_d = 0x7f0200c4;
        public static final int ic_menu_setting_d_120 = 0x7f0200c5;
        public static final int ic_menu_setting_d_150 = 0x7f0200c6;
        public static final int ic_menu_setting_d_200 = 0x7f0200c7;
        public static final int ic_menu_setting_normal = 0x7f0200c8;
        public static final int ic_menu_share_d = 0x7f0200c9;
        public static final int ic_menu_share_d_120 = 0x7f0200ca;
        public static final int ic_menu_share_d_150 = 0x7f0200cb;
        public static final int ic_menu_share_d_200 = 0x7f0200cc;
        public static final int ic_menu_share_normal = 0x7f0200cd;
        public static final int ic_menu_shop_normal = 0x7f0200ce;
        public static final int ic_menu_storage_normal = 0x7f0200cf;
        public static final int ic_menu_store = 0x7f0200d0;
        public static final int ic_menu_system_setting = 0x7f0200d1;
        public static final int ic_menu_tile_d = 0x7f0200d2;
        public static final int ic_menu_tile_d_120 = 0x7f0200d3;
        public static final int ic_menu_tile_d_150 = 0x7f0200d4;
        public static final int ic_menu_tile_d_200 = 0x7f0200d5;
        public static final int ic_menu_tile_normal = 0x7f0200d6;
        public static final int ic_rabbit_market = 0x7f0200d7;
        public static final int icon_01 = 0x7f0200d8;
        public static final int icon_02 = 0x7f0200d9;
        public static final int icon_03 = 0x7f0200da;
        public static final int icon_04 = 0x7f0200db;
        public static final int icon_05 = 0x7f0200dc;
        public static final int icon_06 = 0x7f0200dd;
        public static final int icon_07 = 0x7f0200de;
        public static final int icon_08 = 0x7f0200df;
        public static final int icon_09 = 0x7f0200e0;
        public static final int icon_10 = 0x7f0200e1;
        public static final int icon_frame = 0x7f0200e2;
        public static final int icon_frame_focus = 0x7f0200e3;
        public static final int icon_frame_select = 0x7f0200e4;
        public static final int image_bg_01 = 0x7f0200e5;
        public static final int indicator_autocrop = 0x7f0200e6;
        public static final int indicator_selector = 0x7f0200e7;
        public static final int inputbox = 0x7f0200e8;
        public static final int line_h = 0x7f0200e9;
        public static final int line_w = 0x7f0200ea;
        public static final int list_bg_01 = 0x7f0200eb;
        public static final int list_bg_select_01 = 0x7f0200ec;
        public static final int list_selector = 0x7f0200ed;
        public static final int main_icon_nor = 0x7f0200ee;
        public static final int main_icon_select = 0x7f0200ef;
        public static final int main_name_01 = 0x7f0200f0;
        public static final int menu_click_selector = 0x7f0200f1;
        public static final int menu_text_selector = 0x7f0200f2;
        public static final int no_img_thumb = 0x7f0200f3;
        public static final int opaque_black = 0x7f02014f;
        public static final int pattern_carbon_fiber_dark = 0x7f0200f4;
        public static final int placeholder_google = 0x7f0200f5;
        public static final int pop_1_activityname = 0x7f0200f6;
        public static final int pop_1_activityname_e = 0x7f0200f7;
        public static final int pop_1_btn1_n = 0x7f0200f8;
        public static final int pop_1_btn1_s = 0x7f0200f9;
        public static final int pop_1_btn2_n = 0x7f0200fa;
        public static final int pop_1_btn2_s = 0x7f0200fb;
        public static final int pop_1_btn3_n = 0x7f0200fc;
        public static final int pop_1_btn3_s = 0x7f0200fd;
        public static final int pop_1_dot1 = 0x7f0200fe;
        public static final int pop_1_dot2 = 0x7f0200ff;
        public static final int pop_1_dot3 = 0x7f020100;
        public static final int pop_1_edit_grid = 0x7f020101;
        public static final int pop_application_bg = 0x7f020102;
        public static final int pop_bg = 0x7f020103;
        public static final int pop_bg9 = 0x7f020104;
        public static final int pop_btn1_selector = 0x7f020105;
        public static final int pop_btn2_selector = 0x7f020106;
        public static final int pop_btn3_selector = 0x7f020107;
        public static final int pop_btn_line = 0x7f020108;
        public static final int pop_check_btn = 0x7f020109;
        public static final int pop_devideline = 0x7f02010a;
        public static final int pop_title_bg = 0x7f02010b;
        public static final int popup = 0x7f02010c;
        public static final int popup_bg = 0x7f02010d;
        public static final int popup_delete_selector = 0x7f02010e;
        public static final int popup_edit_selector = 0x7f02010f;
        public static final int popup_selector = 0x7f020110;
        public static final int popup_shortcut_selector = 0x7f020111;
        public static final int popup_uninstall_selector = 0x7f020112;
        public static final int preview_background = 0x7f020113;
        public static final int preview_bg = 0x7f020114;
        public static final int preview_bg_focus = 0x7f020115;
        public static final int preview_bg_press = 0x7f020116;
        public static final int quickaction_arrow_down = 0x7f020117;
        public static final int quickaction_arrow_up = 0x7f020118;
        public static final int quickaction_bottom_frame = 0x7f020119;
        public static final int quickaction_disambig_bottom_bg = 0x7f02011a;
        public static final int quickaction_disambig_checkbox_off = 0x7f02011b;
        public static final int quickaction_disambig_checkbox_on = 0x7f02011c;
        public static final int quickaction_disambig_divider = 0x7f02011d;
        public static final int quickaction_drop_shadow = 0x7f02011e;
        public static final int quickaction_frame_divider_med = 0x7f02011f;
        public static final int quickaction_photo_frame = 0x7f020120;
        public static final int quickaction_slider_background = 0x7f020121;
        public static final int quickaction_slider_btn = 0x7f020122;
        public static final int quickaction_slider_btn_normal = 0x7f020123;
        public static final int quickaction_slider_btn_on = 0x7f020124;
        public static final int quickaction_slider_btn_pressed = 0x7f020125;
        public static final int quickaction_slider_btn_selected = 0x7f020126;
        public static final int quickaction_slider_grip_left = 0x7f020127;
        public static final int quickaction_slider_grip_right = 0x7f020128;
        public static final int quickaction_slider_presence_active = 0x7f020129;
        public static final int quickaction_slider_presence_away = 0x7f02012a;
        public static final int quickaction_slider_presence_busy = 0x7f02012b;
        public static final int quickaction_slider_presence_inactive = 0x7f02012c;
        public static final int quickaction_top_frame = 0x7f02012d;
        public static final int red = 0x7f020152;
        public static final int screen_indicator_focus = 0x7f02012e;
        public static final int screen_indicator_normal = 0x7f02012f;
        public static final int screen_indicator_press = 0x7f020130;
        public static final int search_background = 0x7f020131;
        public static final int search_clear_btn = 0x7f020132;
        public static final int search_inputbox = 0x7f020133;
        public static final int search_itembackground = 0x7f020134;
        public static final int select_bar = 0x7f020135;
        public static final int shortcut_0_addicon = 0x7f020136;
        public static final int shortcut_activity_button = 0x7f020137;
        public static final int shortcut_button = 0x7f020138;
        public static final int shortcut_selector = 0x7f020139;
        public static final int show_wall1 = 0x7f02013a;
        public static final int show_wall2 = 0x7f02013b;
        public static final int show_wall2_reverse = 0x7f02013c;
        public static final int show_wall3 = 0x7f02013d;
        public static final int show_wall4 = 0x7f02013e;
        public static final int sub_bg_04 = 0x7f02013f;
        public static final int sub_bg_05 = 0x7f020140;
        public static final int sub_bg_08 = 0x7f020141;
        public static final int sub_bg_10 = 0x7f020142;
        public static final int sub_button_nor = 0x7f020143;
        public static final int sub_button_push = 0x7f020144;
        public static final int themepreview1 = 0x7f020145;
        public static final int themepreview1_thumb = 0x7f020146;
        public static final int themepreview2 = 0x7f020147;
        public static final int themepreview2_thumb = 0x7f020148;
        public static final int top_bg_01 = 0x7f020149;
        public static final int top_title_01 = 0x7f02014a;
        public static final int touch_list_bg = 0x7f02014b;
        public static final int unavailable_themeapk = 0x7f02014c;
        public static final int wallpaper1 = 0x7f02014d;
        public static final int wallpaper1_thumb = 0x7f02014e;
        public static final int white = 0x7f020151;
        public static final int yellow = 0x7f020155;
    }

    public static final class id {
        public static final int TAG_PREVIEW = 0x7f080002;
        public static final int ThemeDeveloper1 = 0x7f0800eb;
        public static final int ThemeDeveloper2 = 0x7f0800f1;
        public static final int ThemeDeveloper3 = 0x7f0800f7;
        public static final int ThemeDeveloper4 = 0x7f0800fd;
        public static final int ThemeDeveloper5 = 0x7f080103;
        public static final int ThemeDeveloper6 = 0x7f080109;
        public static final int ThemeIcon1 = 0x7f0800e7;
        public static final int ThemeIcon2 = 0x7f0800ed;
        public static final int ThemeIcon3 = 0x7f0800f3;
        public static final int ThemeIcon4 = 0x7f0800f9;
        public static final int ThemeIcon5 = 0x7f0800ff;
        public static final int ThemeIcon6 = 0x7f080105;
        public static final int ThemeInfo1 = 0x7f0800e9;
        public static final int ThemeInfo2 = 0x7f0800ef;
        public static final int ThemeInfo3 = 0x7f0800f5;
        public static final int ThemeInfo4 = 0x7f0800fb;
        public static final int ThemeInfo5 = 0x7f080101;
        public static final int ThemeInfo6 = 0x7f080107;
        public static final int ThemePreview1 = 0x7f0800e6;
        public static final int ThemePreview2 = 0x7f0800ec;
        public static final int ThemePreview3 = 0x7f0800f2;
        public static final int ThemePreview4 = 0x7f0800f8;
        public static final int ThemePreview5 = 0x7f0800fe;
        public static final int ThemePreview6 = 0x7f080104;
        public static final int ThemeTitle1 = 0x7f0800e8;
        public static final int ThemeTitle2 = 0x7f0800ee;
        public static final int ThemeTitle3 = 0x7f0800f4;
        public static final int ThemeTitle4 = 0x7f0800fa;
        public static final int ThemeTitle5 = 0x7f080100;
        public static final int ThemeTitle6 = 0x7f080106;
        public static final int ThemeVersion1 = 0x7f0800ea;
        public static final int ThemeVersion2 = 0x7f0800f0;
        public static final int ThemeVersion3 = 0x7f0800f6;
        public static final int ThemeVersion4 = 0x7f0800fc;
        public static final int ThemeVersion5 = 0x7f080102;
        public static final int ThemeVersion6 = 0x7f080108;
        public static final int add_application_checked = 0x7f080007;
        public static final int add_application_icon = 0x7f080005;
        public static final int add_application_title = 0x7f080006;
        public static final int all_apps_2d_apps = 0x7f080017;
        public static final int all_apps_2d_buttonbar = 0x7f08001f;
        public static final int all_apps_2d_grid = 0x7f080016;
        public static final int all_apps_2d_tabbar = 0x7f080013;
        public static final int all_apps_button_cluster = 0x7f080098;
        public static final int all_apps_cell_screen1 = 0x7f08001a;
        public static final int all_apps_cell_screen2 = 0x7f08001b;
        public static final int all_apps_cell_screen3 = 0x7f08001c;
        public static final int all_apps_cell_screen4 = 0x7f08001d;
        public static final int all_apps_cell_screen5 = 0x7f08001e;
        public static final int all_apps_cell_workspace = 0x7f080018;
        public static final int all_apps_screen_indicator = 0x7f080019;
        public static final int all_apps_view = 0x7f080012;
        public static final int all_drawermode_layout = 0x7f080020;
        public static final int all_editmode_layout = 0x7f0800a9;
        public static final int all_normalmode_layout = 0x7f080099;
        public static final int application_bottom_layout = 0x7f08000f;
        public static final int application_content_layout = 0x7f08000c;
        public static final int application_main = 0x7f080008;
        public static final int application_top_layout = 0x7f080009;
        public static final int applictaion_cancel = 0x7f080011;
        public static final int applictaion_dotline = 0x7f08000d;
        public static final int applictaion_info = 0x7f08000b;
        public static final int applictaion_list = 0x7f08000e;
        public static final int applictaion_ok = 0x7f080010;
        public static final int applictaion_title = 0x7f08000a;
        public static final int apply = 0x7f0800e0;
        public static final int arrow_down = 0x7f0800c4;
        public static final int arrow_up = 0x7f0800c3;
        public static final int btn_clear_search = 0x7f080014;
        public static final int btn_end = 0x7f080088;
        public static final int cancel = 0x7f08007f;
        public static final int changetheme = 0x7f080076;
        public static final int checkbox = 0x7f0800bb;
        public static final int close = 0x7f08007d;
        public static final int commandLayout = 0x7f0800df;
        public static final int cur_tabhost = 0x7f0800d4;
        public static final int delete_zone = 0x7f080094;
        public static final int description = 0x7f080033;
        public static final int desk_image = 0x7f080065;
        public static final int desk_title = 0x7f080066;
        public static final int deskset_add = 0x7f080096;
        public static final int deskset_text = 0x7f080092;
        public static final int deskset_zone = 0x7f080095;
        public static final int drag_layer = 0x7f08008b;
        public static final int drawer_history_image = 0x7f080022;
        public static final int drawer_history_layout = 0x7f080021;
        public static final int drawer_history_text = 0x7f080023;
        public static final int drawer_home_image = 0x7f080028;
        public static final int drawer_home_layout = 0x7f080027;
        public static final int drawer_home_text = 0x7f080029;
        public static final int drawer_main_menu = 0x7f080031;
        public static final int drawer_manageapp_image = 0x7f08002b;
        public static final int drawer_manageapp_layout = 0x7f08002a;
        public static final int drawer_manageapp_text = 0x7f08002c;
        public static final int drawer_menu_icon1 = 0x7f080082;
        public static final int drawer_menu_icon2 = 0x7f080084;
        public static final int drawer_menu_text1 = 0x7f080083;
        public static final int drawer_menu_text2 = 0x7f080085;
        public static final int drawer_run_image = 0x7f080025;
        public static final int drawer_run_layout = 0x7f080024;
        public static final int drawer_run_text = 0x7f080026;
        public static final int drawer_sort_image = 0x7f08002e;
        public static final int drawer_sort_layout = 0x7f08002d;
        public static final int drawer_sort_text = 0x7f08002f;
        public static final int drawersurfaceview = 0x7f080030;
        public static final int editText1 = 0x7f08006b;
        public static final int editText3 = 0x7f080075;
        public static final int edit_apps_image = 0x7f0800b7;
        public static final int edit_apps_layout = 0x7f0800b6;
        public static final int edit_apps_search = 0x7f080015;
        public static final int edit_apps_text = 0x7f0800b8;
        public static final int edit_folder_image = 0x7f0800ae;
        public static final int edit_folder_layout = 0x7f0800ad;
        public static final int edit_folder_text = 0x7f0800af;
        public static final int edit_home_image = 0x7f0800b1;
        public static final int edit_home_layout = 0x7f0800b0;
        public static final int edit_home_text = 0x7f0800b2;
        public static final int edit_shortcut_image = 0x7f0800b4;
        public static final int edit_shortcut_layout = 0x7f0800b3;
        public static final int edit_shortcut_text = 0x7f0800b5;
        public static final int edit_widgets_image = 0x7f0800ab;
        public static final int edit_widgets_layout = 0x7f0800aa;
        public static final int edit_widgets_text = 0x7f0800ac;
        public static final int folder_close = 0x7f0800bc;
        public static final int folder_content = 0x7f0800bd;
        public static final int folder_name = 0x7f0800d1;
        public static final int footer = 0x7f0800ce;
        public static final int gallery = 0x7f08010b;
        public static final int glview = 0x7f08008c;
        public static final int gostore = 0x7f0800e5;
        public static final int gostore_container = 0x7f0800e4;
        public static final int header = 0x7f080052;
        public static final int horizontal = 0x7f080001;
        public static final int horizontal_listView = 0x7f080097;
        public static final int icon = 0x7f080003;
        public static final int iconpref = 0x01010000;
        public static final int img1 = 0x7f080067;
        public static final int img2 = 0x7f080068;
        public static final int img3 = 0x7f08006f;
        public static final int img4 = 0x7f080070;
        public static final int info = 0x7f0800d6;
        public static final int item_layout = 0x7f080089;
        public static final int item_list = 0x7f080087;
        public static final int iv_image = 0x7f080080;
        public static final int label = 0x7f0800d0;
        public static final int list = 0x7f08008a;
        public static final int ll1 = 0x7f080069;
        public static final int ll2 = 0x7f08006c;
        public static final int ll3 = 0x7f080071;
        public static final int ll4 = 0x7f080077;
        public static final int ll5 = 0x7f08007b;
        public static final int ll99 = 0x7f080073;
        public static final int logo = 0x7f0800d5;
        public static final int logoLayout = 0x7f0800d9;
        public static final int mainLayout = 0x7f080086;
        public static final int main_menu = 0x7f0800b9;
        public static final int menu_first_layout = 0x7f08003b;
        public static final int menu_icon1 = 0x7f08003c;
        public static final int menu_icon2 = 0x7f08003e;
        public static final int menu_icon3 = 0x7f080040;
        public static final int menu_icon4 = 0x7f080042;
        public static final int menu_icon5 = 0x7f080046;
        public static final int menu_icon6 = 0x7f080048;
        public static final int menu_icon7 = 0x7f08004a;
        public static final int menu_icon8 = 0x7f08004c;
        public static final int menu_middle = 0x7f080044;
        public static final int menu_second_layout = 0x7f080045;
        public static final int menu_text1 = 0x7f08003d;
        public static final int menu_text2 = 0x7f08003f;
        public static final int menu_text3 = 0x7f080041;
        public static final int menu_text4 = 0x7f080043;
        public static final int menu_text5 = 0x7f080047;
        public static final int menu_text6 = 0x7f080049;
        public static final int menu_text7 = 0x7f08004b;
        public static final int menu_text8 = 0x7f08004d;
        public static final int name = 0x7f080032;
        public static final int normal_app_image = 0x7f0800a1;
        public static final int normal_app_layout = 0x7f0800a0;
        public static final int normal_app_text = 0x7f0800a2;
        public static final int normal_browser_image = 0x7f0800a7;
        public static final int normal_browser_layout = 0x7f0800a6;
        public static final int normal_browser_text = 0x7f0800a8;
        public static final int normal_contacts_image = 0x7f08009e;
        public static final int normal_contacts_layout = 0x7f08009d;
        public static final int normal_contacts_text = 0x7f08009f;
        public static final int normal_message_image = 0x7f0800a4;
        public static final int normal_message_layout = 0x7f0800a3;
        public static final int normal_message_text = 0x7f0800a5;
        public static final int normal_phone_image = 0x7f08009b;
        public static final int normal_phone_layout = 0x7f08009a;
        public static final int normal_phone_text = 0x7f08009c;
        public static final int notification_icon = 0x7f0800be;
        public static final int notification_info = 0x7f0800c0;
        public static final int notification_title = 0x7f0800bf;
        public static final int ok = 0x7f08007e;
        public static final int preview1 = 0x7f0800d7;
        public static final int preview2 = 0x7f0800d8;
        public static final int previewScrollLayout = 0x7f0800db;
        public static final int quickaction = 0x7f0800cb;
        public static final int quickaction_header = 0x7f0800c5;
        public static final int quickaction_header_content = 0x7f0800c7;
        public static final int quickaction_icon = 0x7f0800c6;
        public static final int quickaction_primary_text = 0x7f0800c8;
        public static final int quickaction_secondary_text = 0x7f0800c9;
        public static final int quickaction_text = 0x7f0800cf;
        public static final int quickactionleft = 0x7f0800cc;
        public static final int quickactionright = 0x7f0800cd;
        public static final int radio0 = 0x7f080079;
        public static final int radio1 = 0x7f08007a;
        public static final int radioGroup1 = 0x7f080078;
        public static final int remove = 0x7f0800e1;
        public static final int save = 0x7f08007c;
        public static final int screen_indicator = 0x7f080093;
        public static final int screen_top_menu = 0x7f08008f;
        public static final int scroll = 0x7f0800ca;
        public static final int scroller = 0x7f0800c1;
        public static final int select_application_icon = 0x7f0800d2;
        public static final int select_application_title = 0x7f0800d3;
        public static final int set = 0x7f08010c;
        public static final int shortcut_bottom = 0x7f080062;
        public static final int shortcut_edit_activity_button = 0x7f080061;
        public static final int shortcut_edit_activity_dot = 0x7f080060;
        public static final int shortcut_edit_image_button = 0x7f08005b;
        public static final int shortcut_edit_image_dot = 0x7f08005a;
        public static final int shortcut_edit_name_button = 0x7f08005e;
        public static final int shortcut_edit_name_dot = 0x7f08005d;
        public static final int shortcut_label = 0x7f080057;
        public static final int shortcut_main = 0x7f08004e;
        public static final int shortcut_middle_edit_activity = 0x7f08005f;
        public static final int shortcut_middle_edit_image = 0x7f080059;
        public static final int shortcut_middle_edit_name = 0x7f08005c;
        public static final int shortcut_middle_header = 0x7f080051;
        public static final int shortcut_middle_icon = 0x7f080053;
        public static final int shortcut_middle_left = 0x7f080054;
        public static final int shortcut_middle_preview = 0x7f080055;
        public static final int shortcut_middle_right = 0x7f080058;
        public static final int shortcut_ok = 0x7f080063;
        public static final int shortcut_preview = 0x7f080056;
        public static final int shortcut_revert = 0x7f080064;
        public static final int shortcut_top = 0x7f08004f;
        public static final int shortcut_top_name = 0x7f080050;
        public static final int spinner1 = 0x7f08006e;
        public static final int storage_image = 0x7f080035;
        public static final int storage_indicator = 0x7f0800e2;
        public static final int storage_main = 0x7f080034;
        public static final int storage_sort = 0x7f080037;
        public static final int storage_title = 0x7f080036;
        public static final int summary = 0x7f0800ba;
        public static final int tabMain = 0x7f080038;
        public static final int tab_icon = 0x7f080039;
        public static final int tab_name = 0x7f08003a;
        public static final int temp_commin_soon = 0x7f08010d;
        public static final int textView1 = 0x7f08006a;
        public static final int textView2 = 0x7f08006d;
        public static final int textView3 = 0x7f080072;
        public static final int themeGallery = 0x7f0800e3;
        public static final int themeInfoLayout = 0x7f0800de;
        public static final int themeInfoTable = 0x7f0800dd;
        public static final int themeInfoTableLayout = 0x7f0800dc;
        public static final int themepreview = 0x7f080074;
        public static final int title = 0x7f080004;
        public static final int titleLayout = 0x7f0800da;
        public static final int top_change_wall_menu = 0x7f080091;
        public static final int top_setting_menu = 0x7f080090;
        public static final int tracks = 0x7f0800c2;
        public static final int tv_item = 0x7f080081;
        public static final int vertical = 0x7f080000;
        public static final int wallpaper = 0x7f08010a;
        public static final int workspace = 0x7f08008e;
        public static final int xquareglsurfaceview = 0x7f08008d;
    }

    public static final class integer {
        public static final int config_allAppsFadeInTime = 0x7f0a0000;
        public static final int config_allAppsFadeOutTime = 0x7f0a0001;
    }

    public static final class layout {
        public static final int action_item = 0x7f030000;
        public static final int activity_list = 0x7f030001;
        public static final int add_application = 0x7f030002;
        public static final int add_application_item = 0x7f030003;
        public static final int add_application_main = 0x7f030004;
        public static final int add_list_item = 0x7f030005;
        public static final int all_apps = 0x7f030006;
        public static final int all_apps_2d = 0x7f030007;
        public static final int all_apps_cell_screen = 0x7f030008;
        public static final int application = 0x7f030009;
        public static final int application_boxed = 0x7f03000a;
        public static final int application_boxed_min = 0x7f03000b;
        public static final int application_cached_boxed = 0x7f03000c;
        public static final int application_drawer_boxed = 0x7f03000d;
        public static final int application_list = 0x7f03000e;
        public static final int appwidget_error = 0x7f03000f;
        public static final int contents_box = 0x7f030010;
        public static final int contents_tab_item = 0x7f030011;
        public static final int custom_menu = 0x7f030012;
        public static final int custom_shortcuts = 0x7f030013;
        public static final int deskset_item = 0x7f030014;
        public static final int deskset_setting = 0x7f030015;
        public static final int dialog_item = 0x7f030016;
        public static final int drawer_menu = 0x7f030017;
        public static final int drawer_new_menu = 0x7f030018;
        public static final int drawer_search_apps = 0x7f030019;
        public static final int folder_icon = 0x7f03001a;
        public static final int icon_edit_image_item = 0x7f03001b;
        public static final int icon_edit_image_layout = 0x7f03001c;
        public static final int launcher = 0x7f03001d;
        public static final int list_category = 0x7f03001e;
        public static final int list_checkbox_2lines = 0x7f03001f;
        public static final int live_folder_grid = 0x7f030020;
        public static final int live_folder_icon = 0x7f030021;
        public static final int live_folder_list = 0x7f030022;
        public static final int notification_bar = 0x7f030023;
        public static final int pick_item = 0x7f030024;
        public static final int popup = 0x7f030025;
        public static final int preference_icon = 0x7f030026;
        public static final int quickaction = 0x7f030027;
        public static final int quickaction_item = 0x7f030028;
        public static final int rename_folder = 0x7f030029;
        public static final int select_application_item = 0x7f03002a;
        public static final int select_application_main = 0x7f03002b;
        public static final int select_theme_icon_layout = 0x7f03002c;
        public static final int shop_list = 0x7f03002d;
        public static final int shop_list_item = 0x7f03002e;
        public static final int simple_action_item = 0x7f03002f;
        public static final int simple_popup = 0x7f030030;
        public static final int theme_item = 0x7f030031;
        public static final int theme_list_item = 0x7f030032;
        public static final int themepreview = 0x7f030033;
        public static final int themestorage = 0x7f030034;
        public static final int themestorage_item_layout = 0x7f030035;
        public static final int user_folder = 0x7f030036;
        public static final int wallpaper_chooser = 0x7f030037;
        public static final int wallpaper_item = 0x7f030038;
        public static final int widget_list_item = 0x7f030039;
        public static final int widgetstorage = 0x7f03003a;
        public static final int workspace_screen = 0x7f03003b;
    }

    public static final class raw {
        public static final int allapps = 0x7f060000;
    }

    public static final class string {
        public static final int action_adw_settings = 0x7f0d0054;
        public static final int action_deskset_name_visible = 0x7f0d0094;
        public static final int action_opendrawer = 0x7f0d0053;
        public static final int action_popup_menu_visible = 0x7f0d0093;
        public static final int action_title_appdrawer = 0x7f0d00c3;
        public static final int action_title_browser = 0x7f0d00c5;
        public static final int action_title_contacts = 0x7f0d00c2;
        public static final int action_title_message = 0x7f0d00c4;
        public static final int action_title_phone = 0x7f0d00c1;
        public static final int activity_not_found = 0x7f0d0009;
        public static final int add_application_title = 0x7f0d00bf;
        public static final int add_application_toast_msg = 0x7f0d00c0;
        public static final int add_clock = 0x7f0d0022;
        public static final int add_folder = 0x7f0d0021;
        public static final int add_photo_frame = 0x7f0d0023;
        public static final int all_apps_button_label = 0x7f0d002d;
        public static final int all_apps_home_button_label = 0x7f0d002e;
        public static final int apk_download_progress_message = 0x7f0d00eb;
        public static final int apk_download_progress_title = 0x7f0d00ea;
        public static final int app_activity_not_found = 0x7f0d000a;
        public static final int application_info_label = 0x7f0d009a;
        public static final int application_name = 0x7f0d0003;
        public static final int apply = 0x7f0d000c;
        public static final int bottommenu_all_apps = 0x7f0d009b;
        public static final int bottommenu_drawer_history = 0x7f0d00a5;
        public static final int bottommenu_drawer_home = 0x7f0d00a4;
        public static final int bottommenu_drawer_run = 0x7f0d00a6;
        public static final int bottommenu_drawer_setting = 0x7f0d00a9;
        public static final int bottommenu_drawer_shop = 0x7f0d00a7;
        public static final int bottommenu_drawer_sort = 0x7f0d00a8;
        public static final int bottommenu_edit_left = 0x7f0d009f;
        public static final int bottommenu_edit_left2 = 0x7f0d009e;
        public static final int bottommenu_edit_right = 0x7f0d00a3;
        public static final int bottommenu_edit_right2 = 0x7f0d00a2;
        public static final int bottommenu_normal_left = 0x7f0d009d;
        public static final int bottommenu_normal_left2 = 0x7f0d009c;
        public static final int bottommenu_normal_right = 0x7f0d00a1;
        public static final int bottommenu_normal_right2 = 0x7f0d00a0;
        public static final int cancel_action = 0x7f0d0018;
        public static final int chooser_wallpaper = 0x7f0d0006;
        public static final int configure_wallpaper = 0x7f0d000b;
        public static final int create_smadeco_shortcut_message = 0x7f0d0013;
        public static final int create_smadeco_shortcut_title = 0x7f0d0012;
        public static final int default_browser_url = 0x7f0d0047;
        public static final int deletezone_delete_application = 0x7f0d00bd;
        public static final int desk_action_button_visible = 0x7f0d0097;
        public static final int desk_lockscreen = 0x7f0d0099;
        public static final int desk_migration_add = 0x7f0d00de;
        public static final int desk_migration_message = 0x7f0d00da;
        public static final int desk_migration_none = 0x7f0d00dd;
        public static final int desk_migration_select = 0x7f0d00db;
        public static final int desk_migration_title = 0x7f0d00d9;
        public static final int desk_toast_visible = 0x7f0d0096;
        public static final int desk_touch = 0x7f0d0098;
        public static final int deskset_delete_error = 0x7f0d00d5;
        public static final int deskset_delete_message = 0x7f0d00d4;
        public static final int deskset_delete_title = 0x7f0d00d3;
        public static final int deskset_popup_delete = 0x7f0d00df;
        public static final int deskset_popup_setting = 0x7f0d00e0;
        public static final int deskset_setting_cancel = 0x7f0d00cd;
        public static final int deskset_setting_change_theme = 0x7f0d00d0;
        public static final int deskset_setting_close = 0x7f0d00cb;
        public static final int deskset_setting_count = 0x7f0d00c9;
        public static final int deskset_setting_current_theme = 0x7f0d00cf;
        public static final int deskset_setting_name = 0x7f0d00c8;
        public static final int deskset_setting_ok = 0x7f0d00cc;
        public static final int deskset_setting_save = 0x7f0d00ca;
        public static final int deskset_setting_themeapply = 0x7f0d00ce;
        public static final int deskset_setting_title = 0x7f0d00c6;
        public static final int deskset_setting_title2 = 0x7f0d00c7;
        public static final int deskset_setting_wallpaper_system = 0x7f0d00d2;
        public static final int deskset_setting_wallpaper_theme = 0x7f0d00d1;
        public static final int drawer_bottom_menu_visible = 0x7f0d0095;
        public static final int folder_name = 0x7f0d0005;
        public static final int gadget_error_text = 0x7f0d0046;
        public static final int gosetting = 0x7f0d000f;
        public static final int gostore = 0x7f0d000e;
        public static final int group_applications = 0x7f0d001a;
        public static final int group_folder = 0x7f0d001c;
        public static final int group_live_folders = 0x7f0d001d;
        public static final int group_shortcuts = 0x7f0d001b;
        public static final int group_wallpapers = 0x7f0d0020;
        public static final int group_widgets = 0x7f0d001e;
        public static final int group_jallara_widgets = 0x7f0d001f;
        public static final int help_desk_hide = 0x7f0d00af;
        public static final int history_delete = 0x7f0d00ab;
        public static final int history_title = 0x7f0d00aa;
        public static final int invalid_icon_location = 0x7f0d00bc;
        public static final int launcher_actions = 0x7f0d0052;
        public static final int launcher_update_content = 0x7f0d00ef;
        public static final int launcher_update_dialog_content = 0x7f0d00e8;
        public static final int launcher_update_dialog_title = 0x7f0d00e9;
        public static final int launcher_update_title = 0x7f0d00f0;
        public static final int menu_add = 0x7f0d002f;
        public static final int menu_choose_share_app = 0x7f0d004f;
        public static final int menu_contents_box = 0x7f0d00f9;
        public static final int menu_delete = 0x7f0d0048;
        public static final int menu_desk_hide = 0x7f0d003d;
        public static final int menu_desk_show = 0x7f0d003c;
        public static final int menu_edit = 0x7f0d004b;
        public static final int menu_edit_error = 0x7f0d0039;
        public static final int menu_gestures = 0x7f0d0034;
        public static final int menu_item_add_item = 0x7f0d0019;
        public static final int menu_manage_apps = 0x7f0d0030;
        public static final int menu_normal_revert = 0x7f0d003b;
        public static final int menu_notifications = 0x7f0d0033;
        public static final int menu_option_edit = 0x7f0d0050;
        public static final int menu_rabbit_setting = 0x7f0d00fa;
        public static final int menu_resize = 0x7f0d004a;
        public static final int menu_search = 0x7f0d0032;
        public static final int menu_setting = 0x7f0d004e;
        public static final int menu_settings = 0x7f0d0035;
        public static final int menu_share = 0x7f0d004c;
        public static final int menu_shortcut = 0x7f0d0051;
        public static final int menu_theme_screen_share = 0x7f0d0038;
        public static final int menu_theme_storage = 0x7f0d0036;
        public static final int menu_theme_store = 0x7f0d0037;
        public static final int menu_tile = 0x7f0d004d;
        public static final int menu_uninstall = 0x7f0d0049;
        public static final int menu_wall_revert = 0x7f0d003a;
        public static final int menu_wallpaper = 0x7f0d0031;
        public static final int out_of_space = 0x7f0d0024;
        public static final int packagename = 0x7f0d00f6;
        public static final int pdialog_msg_apply_theme = 0x7f0d0010;
        public static final int pdialog_msg_search_theme = 0x7f0d0011;
        public static final int permdesc_install_shortcut = 0x7f0d003f;
        public static final int permdesc_read_settings = 0x7f0d0043;
        public static final int permdesc_uninstall_shortcut = 0x7f0d0041;
        public static final int permdesc_write_settings = 0x7f0d0045;
        public static final int permlab_install_shortcut = 0x7f0d003e;
        public static final int permlab_read_settings = 0x7f0d0042;
        public static final int permlab_uninstall_shortcut = 0x7f0d0040;
        public static final int permlab_write_settings = 0x7f0d0044;
        public static final int pick_wallpaper = 0x7f0d0008;
        public static final int preferences_theme_menu = 0x7f0d00f1;
        public static final int preferences_theme_storage = 0x7f0d00f2;
        public static final int preferences_theme_store = 0x7f0d00f3;
        public static final int remove = 0x7f0d000d;
        public static final int rename_action = 0x7f0d0017;
        public static final int rename_folder_label = 0x7f0d0015;
        public static final int rename_folder_title = 0x7f0d0016;
        public static final int run_all_kill_process = 0x7f0d00ad;
        public static final int run_title = 0x7f0d00ac;
        public static final int run_used_memory = 0x7f0d00ae;
        public static final int screen_delete_message = 0x7f0d00d7;
        public static final int screen_delete_rimit_message = 0x7f0d00d8;
        public static final int screen_delete_title = 0x7f0d00d6;
        public static final int screenshot_external_unmount_error_text = 0x7f0d00b1;
        public static final int screenshot_file_exception_error_text = 0x7f0d00b2;
        public static final int setting_activity_label = 0x7f0d0014;
        public static final int setting_advanced_DefaultHomeSetting = 0x7f0d007f;
        public static final int setting_advanced_DefaultHomeSetting_summary = 0x7f0d0080;
        public static final int setting_advanced_disableDefault = 0x7f0d0081;
        public static final int setting_advanced_disableDefaultOther = 0x7f0d0084;
        public static final int setting_advanced_disableDefaultOther_apply = 0x7f0d0086;
        public static final int setting_advanced_disableDefaultOther_summary = 0x7f0d0085;
        public static final int setting_advanced_disableDefault_apply = 0x7f0d0083;
        public static final int setting_advanced_disableDefault_summary = 0x7f0d0082;
        public static final int setting_advanced_exit = 0x7f0d008a;
        public static final int setting_advanced_exit_apply = 0x7f0d008c;
        public static final int setting_advanced_exit_summary = 0x7f0d008b;
        public static final int setting_advanced_keepinmemory = 0x7f0d0087;
        public static final int setting_advanced_keepinmemory_apply = 0x7f0d0089;
        public static final int setting_advanced_keepinmemory_summary = 0x7f0d0088;
        public static final int settings_about = 0x7f0d007a;
        public static final int settings_about_link = 0x7f0d007c;
        public static final int settings_about_link_summary = 0x7f0d007d;
        public static final int settings_about_version = 0x7f0d007b;
        public static final int settings_advanced = 0x7f0d007e;
        public static final int settings_cat_drawer = 0x7f0d006d;
        public static final int settings_cat_drawer_edit = 0x7f0d006e;
        public static final int settings_cat_homescreen = 0x7f0d006b;
        public static final int settings_desk_migration = 0x7f0d00dc;
        public static final int settings_deskmode = 0x7f0d006c;
        public static final int settings_drawer_sorting = 0x7f0d006f;
        public static final int settings_endless_desktop_loop = 0x7f0d0070;
        public static final int settings_icon_arrangement = 0x7f0d0092;
        public static final int settings_live_wallpaper_animation = 0x7f0d008e;
        public static final int settings_live_wallpaper_animation_pause_auto = 0x7f0d008f;
        public static final int settings_live_wallpaper_animation_pause_on_touch = 0x7f0d0090;
        public static final int settings_page_indicator = 0x7f0d0079;
        public static final int settings_screen_count = 0x7f0d0091;
        public static final int settings_select_anim_to_transit = 0x7f0d0074;
        public static final int settings_select_transition = 0x7f0d0073;
        public static final int settings_select_transition_effect = 0x7f0d0075;
        public static final int settings_select_transition_effect_drawer = 0x7f0d0076;
        public static final int settings_select_useAntialise = 0x7f0d0078;
        public static final int settings_select_wallpaper = 0x7f0d008d;
        public static final int settings_select_zoom = 0x7f0d0077;
        public static final int settings_swipe_down_action = 0x7f0d0072;
        public static final int settings_swipe_up_action = 0x7f0d0071;
        public static final int settings_user = 0x7f0d00fb;
        public static final int sharedUserId = 0x7f0d0000;
        public static final int shop_contentlist_cancel = 0x7f0d00ed;
        public static final int shop_contentlist_download = 0x7f0d00ec;
        public static final int shop_detailed_info = 0x7f0d00b9;
        public static final int shop_theme_store = 0x7f0d00ee;
        public static final int shop_title = 0x7f0d00b8;
        public static final int shortcut_duplicate = 0x7f0d0027;
        public static final int shortcut_header = 0x7f0d0055;
        public static final int shortcut_header_drawer = 0x7f0d0056;
        public static final int shortcut_header_folder = 0x7f0d0057;
        public static final int shortcut_installed = 0x7f0d0025;
        public static final int shortcut_label = 0x7f0d0059;
        public static final int shortcut_pick_activity = 0x7f0d0058;
        public static final int shortcut_uninstalled = 0x7f0d0026;
        public static final int shortcuts_activity = 0x7f0d0061;
        public static final int shortcuts_crop_picture = 0x7f0d005c;
        public static final int shortcuts_edit_activity = 0x7f0d006a;
        public static final int shortcuts_edit_image = 0x7f0d0068;
        public static final int shortcuts_edit_name = 0x7f0d0069;
        public static final int shortcuts_folder_edit = 0x7f0d0063;
        public static final int shortcuts_folder_rename = 0x7f0d0065;
        public static final int shortcuts_icon_edit = 0x7f0d0062;
        public static final int shortcuts_icon_rename = 0x7f0d0064;
        public static final int shortcuts_ok = 0x7f0d0067;
        public static final int shortcuts_restore_picture = 0x7f0d005a;
        public static final int shortcuts_revert = 0x7f0d0060;
        public static final int shortcuts_select_activity = 0x7f0d0066;
        public static final int shortcuts_select_icon_type = 0x7f0d005f;
        public static final int shortcuts_select_picture = 0x7f0d005b;
        public static final int shortcuts_theme_icon = 0x7f0d005d;
        public static final int shortcuts_theme_icon_title = 0x7f0d005e;
        public static final int testmode_message = 0x7f0d00b3;
        public static final int testmode_wallpaper_not_exist = 0x7f0d00be;
        public static final int theme_applied = 0x7f0d00b4;
        public static final int theme_apply = 0x7f0d00bb;
        public static final int theme_contentsbox_title = 0x7f0d00b7;
        public static final int theme_info = 0x7f0d0002;
        public static final int theme_preview_title = 0x7f0d00ba;
        public static final int theme_resource_load_error = 0x7f0d00b6;
        public static final int theme_storage_title = 0x7f0d00b5;
        public static final int theme_title = 0x7f0d0001;
        public static final int title_add_application = 0x7f0d0029;
        public static final int title_select_application = 0x7f0d002a;
        public static final int title_select_drawer_sort = 0x7f0d002c;
        public static final int title_select_live_folder = 0x7f0d002b;
        public static final int title_select_shortcut = 0x7f0d0028;
        public static final int toast_icon_size_error = 0x7f0d00f5;
        public static final int toast_notice_migration = 0x7f0d00f4;
        public static final int uid_name = 0x7f0d0004;
        public static final int wallpaper_error = 0x7f0d00b0;
        public static final int wallpaper_instructions = 0x7f0d0007;
        public static final int widget_adbar = 0x7f0d00e6;
        public static final int widget_applied = 0x7f0d00e2;
        public static final int widget_appstore = 0x7f0d00e7;
        public static final int widget_clock = 0x7f0d00e4;
        public static final int widget_clock_info = 0x7f0d00e5;
        public static final int widget_memo = 0x7f0d00f7;
        public static final int widget_network_error = 0x7f0d00f8;
        public static final int widget_service = 0x7f0d00e3;
        public static final int jallara_widget_dialog_title = 0x7f0d00e1;
	}

    public static final class style {

    	public static final int Theme_Dialog_NoTitleBar = 0x7f0c001f;
    	public static final int Animations = 0x7f0c0000;  
        public static final int Animations_PopUpMenu = 0x7f0c0006;
        public static final int Animations_PopUpMenu_Center = 0x7f0c0007;
        public static final int Animations_PopUpMenu_Left = 0x7f0c0008;
        public static final int Animations_PopUpMenu_Right = 0x7f0c0009;
        public static final int Animations_PopUpMenu_Reflect = 0x7f0c000a;
        public static final int Animations_PopDownMenu = 0x7f0c0001;
        public static final int Animations_PopDownMenu_Center = 0x7f0c0002;
        public static final int Animations_PopDownMenu_Left = 0x7f0c0003;
        public static final int Animations_PopDownMenu_Right = 0x7f0c0004;
        public static final int Animations_PopDownMenu_Reflect = 0x7f0c0005;
        public static final int Theme = 0x7f0c000d;
        public static final int WorkspaceIcon = 0x7f0c000f;
        public static final int WorkspaceIcon_Portrait = 0x7f0c0010;
        public static final int WorkspaceIcon_Landscape = 0x7f0c0011;
        public static final int SearchButton = 0x7f0c0012;
        public static final int HotseatButton_Right = 0x7f0c001d;
        public static final int HotseatButton = 0x7f0c0013;
        public static final int HotseatButton_Left = 0x7f0c001c;
        public static final int BottomMenuStyle = 0x7f0c001a;
        public static final int BottomMenuLayoutStyle = 0x7f0c0016;
        public static final int BottomMenuContainerStyle = 0x7f0c0017;
        public static final int BottomMenuImageStyle = 0x7f0c0018;
        public static final int BottomMenuTextStyle = 0x7f0c0019;
        public static final int AnimationPreview = 0x7f0c000e;
        public static final int Widget_TabWidget = 0x7f0c001b;
        public static final int QuickActionAboveAnimation = 0x7f0c000b;
        public static final int QuickActionBelowAnimation = 0x7f0c000c;
        public static final int Theme_NoBackground = 0x7f0c001e;
        public static final int AppSearchBar = 0x7f0c0014;
        public static final int AppSearchClearButton = 0x7f0c0015;

    }

    public static final class styleable {
        /** Attributes that can be used with a CellLayout. */
		public static final int[] CellLayout = {
				0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
				0x7f01000b
		};
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #CellLayout} array.
		*/
		public static final int CellLayout_cellSelector = 8;
		public static final int CellLayout_cellWidth = 0;
		public static final int CellLayout_cellHeight = 1;
		public static final int CellLayout_longAxisStartPadding = 2;
		public static final int CellLayout_longAxisEndPadding = 3;
		public static final int CellLayout_shortAxisStartPadding = 4;
		public static final int CellLayout_shortAxisEndPadding = 5;
		public static final int CellLayout_shortAxisCells = 6;
		
		public static final int CellLayout_longAxisCells = 7;



		public static final int[] ClippedImageView = { 0x7f010018 };
		public static final int ClippedImageView_ignoreZone = 0;

		public static final int[] DeleteZone = { 0x7f010000 };
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #DeleteZone} array.
		*/
		public static final int DeleteZone_direction = 0;


		/** Attributes that can be used with a Dockbar.
			<p>Includes the following attributes:</p>
			<table>
		  <colgroup align="left" />
		  <colgroup align="left" />
		  <tr><th>Attribute</th><th>Description</th></tr>
		  <tr><td><code>{@link #Dockbars_dockbar_actionName dockbar_actionName}</code></td><td></td></tr>
		  <tr><td><code>{@link #Dockbars_dockbar_icon dockbar_icon}</code></td><td></td></tr>
		  <tr><td><code>{@link #Dockbars_dockbar_position dockbar_position}</code></td><td></td></tr>
		  <tr><td><code>{@link #Dockbars_dockbar_screen dockbar_screen}</code></td><td></td></tr>
		  <tr><td><code>{@link #Dockbars_dockbar_title dockbar_title}</code></td><td></td></tr>
		  </table>
		  @see #Dockbars_dockbar_actionName
		  @see #Dockbars_dockbar_icon
		  @see #Dockbars_dockbar_position
		  @see #Dockbars_dockbar_screen
		  @see #Dockbars_dockbar_title
		*/
		public static final int[] Dockbars = { 0x7f01001b, 0x7f01001c,
				0x7f01001d, 0x7f01001e,
				0x7f01001f };
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #Dockbars} array.
		*/
		public static final int Dockbars_dockbar_actionName = 0;
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #Dockbars} array.
		*/
		public static final int Dockbars_dockbar_screen = 1;
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #Dockbars} array.
		*/
		public static final int Dockbars_dockbar_position = 2;
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #Dockbars} array.
		*/
		public static final int Dockbars_dockbar_icon = 3;
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #Dockbars} array.
		*/
		public static final int Dockbars_dockbar_title = 4;


		/** Attributes that can be used with a Favorite.
			<p>Includes the following attributes:</p>
			<table>
		  <colgroup align="left" />
		  <colgroup align="left" />
		  <tr><th>Attribute</th><th>Description</th></tr>
		  <tr><td><code>{@link #Favorite_alias alias}</code></td><td></td></tr>
		  <tr><td><code>{@link #Favorite_className className}</code></td><td></td></tr>
		  <tr><td><code>{@link #Favorite_icon icon}</code></td><td></td></tr>
		  <tr><td><code>{@link #Favorite_packageName packageName}</code></td><td></td></tr>
		  <tr><td><code>{@link #Favorite_screen screen}</code></td><td></td></tr>
		  <tr><td><code>{@link #Favorite_spanX spanX}</code></td><td></td></tr>
		  <tr><td><code>{@link #Favorite_spanY spanY}</code></td><td></td></tr>
		  <tr><td><code>{@link #Favorite_title title}</code></td><td></td></tr>
		  <tr><td><code>{@link #Favorite_uri uri}</code></td><td></td></tr>
		  <tr><td><code>{@link #Favorite_x x}</code></td><td></td></tr>
		  <tr><td><code>{@link #Favorite_y y}</code></td><td></td></tr>
		  </table>
		  @see #Favorite_alias
		  @see #Favorite_className
		  @see #Favorite_icon
		  @see #Favorite_packageName
		  @see #Favorite_screen
		  @see #Favorite_spanX
		  @see #Favorite_spanY
		  @see #Favorite_title
		  @see #Favorite_uri
		  @see #Favorite_x
		  @see #Favorite_y
		*/
		public static final int[] Favorite = { 0x7f01000c, 0x7f01000d,
				0x7f01000e, 0x7f01000f,
				0x7f010010, 0x7f010011,
				0x7f010012, 0x7f010013,
				0x7f010014, 0x7f010015,
				0x7f010016, 0x7f010017 };
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #Favorite} array.
		*/
		public static final int Favorite_className = 0;
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #Favorite} array.
		*/
		public static final int Favorite_packageName = 1;
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #Favorite} array.
		*/
		public static final int Favorite_alias = 2;
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #Favorite} array.
		*/
		public static final int Favorite_screen = 3;
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #Favorite} array.
		*/
		public static final int Favorite_x = 4;
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #Favorite} array.
		*/
		public static final int Favorite_y = 5;
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #Favorite} array.
		*/
		public static final int Favorite_spanX = 6;
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #Favorite} array.
		*/
		public static final int Favorite_spanY = 7;
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #Favorite} array.
		*/
		public static final int Favorite_icon = 8;
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #Favorite} array.
		*/
		public static final int Favorite_title = 9;
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #Favorite} array.
		*/
		public static final int Favorite_uri = 10;
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #Favorite} array.
		*/
		public static final int Favorite_jallaraWidgetId = 11;

		public static final int[] HandleView = { 0x7f010000 };
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #HandleView} array.
		*/
		public static final int HandleView_direction = 0;

		public static final int[] IconPreferenceScreen = { 0x7f010002 };
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #IconPreferenceScreen} array.
		*/
		public static final int IconPreferenceScreen_image = 0;

		public static final int[] ScreenIndicator = { 0x7f010019, 0x7f01001a };
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #ScreenIndicator} array.
		*/
		public static final int ScreenIndicator_NormalModeMargin = 0;
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #ScreenIndicator} array.
		*/
		public static final int ScreenIndicator_EditModeMargin = 1;

		public static final int[] Workspace = { 0x7f010001 };
		/**
		  <p>This symbol is the offset where the  attribute's value can be found in the {@link #Workspace} array.
		*/
		public static final int Workspace_defaultScreen = 0;

    }

    public static final class xml {
        public static final int default_dockbar = 0x7f050000;
        public static final int default_workspace = 0x7f050001;
        public static final int desktypepreferences = 0x7f050002;
        public static final int settings = 0x7f050003;
    }
}
