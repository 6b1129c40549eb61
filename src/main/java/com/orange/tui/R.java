package com.orange.tui;

public final class R {

    public static final class anim {
        public static final int face_in = 2130968576;
        public static final int face_out = 2130968577;
        public static final int zoom_back_enter = 2130968583;
        public static final int zoom_back_exit = 2130968584;
        public static final int zoom_enter = 2130968585;
        public static final int zoom_exit = 2130968586;
    }

    public static final class attr {
        public static final int animation_length = 2130771991;
        public static final int big_separator_color = 2130771985;
        public static final int big_separator_height = 2130771984;
        public static final int circular_list = 2130771989;
        public static final int dfaListStyle = 2130771990;
        public static final int dialog_background = 2130771981;
        public static final int focus_border_angle = 2130771988;
        public static final int focus_border_color = 2130771986;
        public static final int focus_border_thickness = 2130771987;
        public static final int item_background = 2130772006;
        public static final int rv_centered = 2130772015;
        public static final int rv_init_alpha = 2130772010;
        public static final int rv_main_color = 2130772013;
        public static final int rv_min_alpha = 2130772011;
        public static final int rv_rippleDuration = 2130772012;
        public static final int rv_ripplePadding = 2130772016;
        public static final int rv_second_color = 2130772014;
        public static final int separator_color = 2130771983;
        public static final int separator_height = 2130771982;
    }

    public static final class color {
        public static final int accent_color = 2131427328;
        public static final int accent_color_fallback = 2131427329;
        public static final int action_bar_bg = 2131427330;
        public static final int app_bg = 2131427332;
        public static final int blue = 2131427336;
        public static final int button_bg = 2131427337;
        public static final int button_bg_disabled = 2131427338;
        public static final int button_text = 2131427339;
        public static final int button_text_disabled = 2131427340;
        public static final int button_text_selector = 2131427385;
        public static final int divider_line = 2131427366;
        public static final int green = 2131427367;
        public static final int hint_text = 2131427369;
        public static final int primary_text = 2131427373;
        public static final int red = 2131427376;
        public static final int secondary_text = 2131427378;
        public static final int separator_bg = 2131427381;
        public static final int status_bar_bg = 2131427382;
        public static final int yellow = 2131427384;
    }

    public static final class dimen {
        public static final int button_caret_padding_left = 2131492864;
        public static final int button_caret_padding_right = 2131492865;
        public static final int caret_height = 2131492867;
        public static final int caret_width = 2131492868;
    }

    public static final class drawable {
        public static final int arrow_left_selector = 2130837504;
        public static final int arrow_right_selector = 2130837505;
        public static final int button_bg_selector = 2130837507;
        public static final int button_default = 2130837508;
        public static final int button_disabled = 2130837509;
        public static final int checkbox_bg_selector = 2130837513;
        public static final int checkbox_default = 2130837514;
        public static final int checkbox_selected = 2130837515;
        public static final int chevron_left_default = 2130837516;
        public static final int chevron_left_selected = 2130837517;
        public static final int chevron_right_default = 2130837518;
        public static final int chevron_right_selected = 2130837519;
        public static final int edittext_bg = 2130837568;
        public static final int item_bg_selector = 2130837575;
        public static final int pager_content_bg = 2130837580;
        public static final int radio_bg_selector = 2130837582;
        public static final int radio_default = 2130837583;
        public static final int radio_selected = 2130837584;
    }

    public static final class id {
        public static final int aev_back = 2131558400;
        public static final int aev_back_frozen_temp = 2131558401;
        public static final int aev_blocking_distance = 2131558402;
        public static final int aev_break_drag = 2131558403;
        public static final int aev_button_command_in = 2131558404;
        public static final int aev_button_navigation_in = 2131558405;
        public static final int aev_button_unselected = 2131558406;
        public static final int aev_cancel_early = 2131558407;
        public static final int aev_cancel_early_move = 2131558408;
        public static final int aev_change_blocking_distance = 2131558409;
        public static final int aev_change_significant_distance_x_um = 2131558410;
        public static final int aev_change_significant_distance_y_um = 2131558411;
        public static final int aev_command_button_reached = 2131558412;
        public static final int aev_dialog_shown = 2131558413;
        public static final int aev_disable_inertia = 2131558414;
        public static final int aev_distance_frozen = 2131558415;
        public static final int aev_double_tap = 2131558416;
        public static final int aev_early_back = 2131558417;
        public static final int aev_early_localized_selection = 2131558418;
        public static final int aev_early_localized_validation = 2131558419;
        public static final int aev_early_long_press_tolerant_right = 2131558420;
        public static final int aev_early_move_down = 2131558421;
        public static final int aev_early_move_left = 2131558422;
        public static final int aev_early_move_right = 2131558423;
        public static final int aev_early_move_up = 2131558424;
        public static final int aev_early_next = 2131558425;
        public static final int aev_early_previous = 2131558426;
        public static final int aev_early_unlocalized_validation = 2131558427;
        public static final int aev_early_validation = 2131558428;
        public static final int aev_end_drag = 2131558429;
        public static final int aev_end_gesture = 2131558430;
        public static final int aev_field_reached = 2131558431;
        public static final int aev_first_item_reached = 2131558432;
        public static final int aev_flick_down = 2131558433;
        public static final int aev_flick_left = 2131558434;
        public static final int aev_flick_right = 2131558435;
        public static final int aev_flick_up = 2131558436;
        public static final int aev_focus_changed_from_app = 2131558437;
        public static final int aev_idle = 2131558438;
        public static final int aev_inertia_velocity = 2131558439;
        public static final int aev_info_leaf_reached = 2131558440;
        public static final int aev_last_item_reached = 2131558441;
        public static final int aev_localized_selection = 2131558442;
        public static final int aev_localized_validation = 2131558443;
        public static final int aev_long_long_press = 2131558444;
        public static final int aev_long_press = 2131558445;
        public static final int aev_long_press_tolerant_right = 2131558446;
        public static final int aev_max_repeat_reached = 2131558447;
        public static final int aev_menu_reached = 2131558448;
        public static final int aev_move_down = 2131558449;
        public static final int aev_move_down_frozen_temp = 2131558450;
        public static final int aev_move_left = 2131558451;
        public static final int aev_move_left_frozen_temp = 2131558452;
        public static final int aev_move_right = 2131558453;
        public static final int aev_move_right_frozen_temp = 2131558454;
        public static final int aev_move_up = 2131558455;
        public static final int aev_move_up_frozen_temp = 2131558456;
        public static final int aev_nav_button_reached = 2131558457;
        public static final int aev_next = 2131558458;
        public static final int aev_next_frozen_temp = 2131558459;
        public static final int aev_no_change_occured = 2131558460;
        public static final int aev_option_leaf_in = 2131558461;
        public static final int aev_option_leaf_reached = 2131558462;
        public static final int aev_page_in = 2131558463;
        public static final int aev_page_in_done = 2131558464;
        public static final int aev_page_out = 2131558465;
        public static final int aev_page_out_done = 2131558466;
        public static final int aev_pause = 2131558467;
        public static final int aev_pending_double_tap = 2131558468;
        public static final int aev_pointing_selection = 2131558469;
        public static final int aev_press = 2131558470;
        public static final int aev_previous = 2131558471;
        public static final int aev_previous_frozen_temp = 2131558472;
        public static final int aev_radio_leaf_reached = 2131558473;
        public static final int aev_release_long_long_press = 2131558474;
        public static final int aev_release_long_press = 2131558475;
        public static final int aev_reset_distance = 2131558476;
        public static final int aev_reset_step = 2131558477;
        public static final int aev_short_press = 2131558478;
        public static final int aev_significant_distance_x_um = 2131558479;
        public static final int aev_significant_distance_y_um = 2131558480;
        public static final int aev_start_inertia_velocity = 2131558481;
        public static final int aev_start_repeat_event = 2131558482;
        public static final int aev_step_frozen = 2131558483;
        public static final int aev_stop_repeat_event = 2131558484;
        public static final int aev_stroke_left = 2131558485;
        public static final int aev_stroke_right = 2131558486;
        public static final int aev_symbol_recognized = 2131558487;
        public static final int aev_symbol_rejected = 2131558488;
        public static final int aev_symbolic_pattern = 2131558489;
        public static final int aev_tap = 2131558490;
        public static final int aev_validate_frozen_temp = 2131558491;
        public static final int aev_validation = 2131558492;
        public static final int aev_validation_vibration = 2131558493;
        public static final int back_period = 2131558494;
        public static final int dfa_double_tap_max_duration = 2131558495;
        public static final int dfa_enable_double_tap = 2131558496;
        public static final int dfa_enable_double_tap_audio_vib_feedback = 2131558497;
        public static final int dfa_enable_double_tap_sound_feedback = 2131558498;
        public static final int dfa_enable_double_tap_unlocalized_validation = 2131558499;
        public static final int dfa_enable_double_tap_zoom = 2131558500;
        public static final int dfa_enable_long_press = 2131558501;
        public static final int dfa_enable_long_press_pointing_selection = 2131558502;
        public static final int dfa_enable_long_press_pointing_validation = 2131558503;
        public static final int dfa_enable_long_press_unlocalized_validation = 2131558504;
        public static final int dfa_enable_move_right_validation = 2131558505;
        public static final int dfa_enable_simple_tap = 2131558506;
        public static final int dfa_enable_simple_tap_next_item = 2131558507;
        public static final int dfa_enable_simple_tap_pointing_validation = 2131558508;
        public static final int dfa_enable_simple_tap_sound_feedback = 2131558509;
        public static final int dfa_enable_sound_on_command_button_in = 2131558510;
        public static final int dfa_enable_sound_on_command_button_item_reached = 2131558511;
        public static final int dfa_enable_sound_on_dialog_page_reached = 2131558512;
        public static final int dfa_enable_sound_on_early_page_in_page_out = 2131558513;
        public static final int dfa_enable_sound_on_early_pointing_selection = 2131558514;
        public static final int dfa_enable_sound_on_early_pointing_validation = 2131558515;
        public static final int dfa_enable_sound_on_early_previous_next = 2131558516;
        public static final int dfa_enable_sound_on_field_item_reached = 2131558517;
        public static final int dfa_enable_sound_on_first_item_reached = 2131558518;
        public static final int dfa_enable_sound_on_home_page_reached = 2131558519;
        public static final int dfa_enable_sound_on_info_leaf_reached = 2131558520;
        public static final int dfa_enable_sound_on_last_item_reached = 2131558521;
        public static final int dfa_enable_sound_on_leaf_page_reached = 2131558522;
        public static final int dfa_enable_sound_on_menu_item_reached = 2131558523;
        public static final int dfa_enable_sound_on_nav_button_item_reached = 2131558524;
        public static final int dfa_enable_sound_on_navigation_button_in = 2131558525;
        public static final int dfa_enable_sound_on_no_change_occured = 2131558526;
        public static final int dfa_enable_sound_on_node_page_reached = 2131558527;
        public static final int dfa_enable_sound_on_option_leaf_in = 2131558528;
        public static final int dfa_enable_sound_on_option_leaf_reached = 2131558529;
        public static final int dfa_enable_sound_on_page_in = 2131558530;
        public static final int dfa_enable_sound_on_page_out = 2131558531;
        public static final int dfa_enable_sound_on_radio_leaf_reached = 2131558532;
        public static final int dfa_enable_vertical_move_navigation = 2131558533;
        public static final int dfa_enable_vibration_on_command_button_in = 2131558534;
        public static final int dfa_enable_vibration_on_command_button_item_reached = 2131558535;
        public static final int dfa_enable_vibration_on_dialog_page_reached = 2131558536;
        public static final int dfa_enable_vibration_on_early_page_in_page_out = 2131558537;
        public static final int dfa_enable_vibration_on_early_pointing_selection = 2131558538;
        public static final int dfa_enable_vibration_on_early_pointing_validation = 2131558539;
        public static final int dfa_enable_vibration_on_early_previous_next = 2131558540;
        public static final int dfa_enable_vibration_on_field_item_reached = 2131558541;
        public static final int dfa_enable_vibration_on_first_item_reached = 2131558542;
        public static final int dfa_enable_vibration_on_home_page_reached = 2131558543;
        public static final int dfa_enable_vibration_on_info_leaf_reached = 2131558544;
        public static final int dfa_enable_vibration_on_last_item_reached = 2131558545;
        public static final int dfa_enable_vibration_on_leaf_page_reached = 2131558546;
        public static final int dfa_enable_vibration_on_menu_item_reached = 2131558547;
        public static final int dfa_enable_vibration_on_nav_button_item_reached = 2131558548;
        public static final int dfa_enable_vibration_on_navigation_button_in = 2131558549;
        public static final int dfa_enable_vibration_on_no_change_occured = 2131558550;
        public static final int dfa_enable_vibration_on_node_page_reached = 2131558551;
        public static final int dfa_enable_vibration_on_option_leaf_in = 2131558552;
        public static final int dfa_enable_vibration_on_option_leaf_reached = 2131558553;
        public static final int dfa_enable_vibration_on_page_in = 2131558554;
        public static final int dfa_enable_vibration_on_page_out = 2131558555;
        public static final int dfa_enable_vibration_on_radio_leaf_reached = 2131558556;
        public static final int dfa_global_min_square = 2131558557;
        public static final int dfa_global_zoom_value = 2131558558;
        public static final int dfa_horizontal_sensitivity_value = 2131558559;
        public static final int dfa_long_press_duration = 2131558560;
        public static final int dfa_pointing_long_press_duration = 2131558561;
        public static final int dfa_short_press_duration = 2131558562;
        public static final int dfa_synthesis_voice_choice = 2131558563;
        public static final int dfa_unlocalized_long_press_duration = 2131558564;
        public static final int dgil_layout = 2131558565;
        public static final int dialog = 2131558566;
        public static final int enable_dynamic_pointing_mode = 2131558567;
        public static final int enable_pointing_android_mode_vertical = 2131558568;
        public static final int enable_pointing_mode = 2131558569;
        public static final int enhanced_vibration_strength = 2131558570;
        public static final int inertial_distance_const = 2131558571;
        public static final int inertial_mass = 2131558572;
        public static final int motor_2_mode = 2131558573;
        public static final int scroll_speed = 2131558574;
        public static final int progressBar = 2131558603;
        public static final int icon = 2131558601;
        public static final int arrow = 2131558600;
        public static final int title = 2131558599;
        public static final int logo = 2131558617;
        public static final int radio = 2131558619;
        public static final int checkbox = 2131558618;
        public static final int message = 2131558604;
        public static final int prompt_value = 2131558610;
    }

    public static final class integer {
        public static final int anim_duration = 2131623936;
    }

    public static final class layout {
        public static final int button_item = 2130903042;
        public static final int checkbox_item = 2130903043;
        public static final int dfa_progress = 2130903045;
        public static final int edit_text_item = 2130903048;
        public static final int motor_back_item = 2130903056;
        public static final int radio_item = 2130903057;
        public static final int simple_text_item = 2130903059;
        public static final int list_item = 2130903053;
    }

    public static final class raw {
        public static final int stroke_models = 2131230721;
    }

    public static final class string {
        public static final int app_name = 2131296290;
        public static final int default_voice = 2131296313;
        public static final int edit_text_voiced = 2131296314;
        public static final int enable_sound = 2131296315;
        public static final int enable_vibration = 2131296316;
        public static final int no_element = 2131296326;
        public static final int simple_voice = 2131296332;
    }

    public static final class style {
        public static final int Checkbox = 2131361818;
        public static final int DFAListStyle = 2131361820;
        public static final int EditText = 2131361821;
        public static final int OrangeTheme = 2131361822;
        public static final int RadioButton = 2131361823;
        public static final int TextView_ActionBar_Title = 2131361824;
        public static final int TextView_Button = 2131361825;
        public static final int TextView_DialogStandard = 2131361826;
        public static final int TextView_DialogTitle = 2131361827;
        public static final int TextView_Standard = 2131361828;
        public static final int TextView_Title = 2131361829;
    }

    public static final class styleable {
        public static final int DFADialog_dialog_background = 0;
        public static final int DFAListTheme_dfaListStyle = 0;
        public static final int DFAList_big_separator_color = 3;
        public static final int DFAList_big_separator_height = 2;
        public static final int DFAList_circular_list = 7;
        public static final int DFAList_focus_border_angle = 6;
        public static final int DFAList_focus_border_color = 4;
        public static final int DFAList_focus_border_thickness = 5;
        public static final int DFAList_separator_color = 1;
        public static final int DFAList_separator_height = 0;
        public static final int DFAPager_animation_length = 0;
        public static final int Item_item_background = 0;
        public static final int RippleView_rv_centered = 5;
        public static final int RippleView_rv_init_alpha = 0;
        public static final int RippleView_rv_main_color = 3;
        public static final int RippleView_rv_min_alpha = 1;
        public static final int RippleView_rv_rippleDuration = 2;
        public static final int RippleView_rv_ripplePadding = 6;
        public static final int RippleView_rv_second_color = 4;
        public static final int[] DFADialog = {R.attr.dialog_background};
        public static final int[] DFAList = {R.attr.separator_height, R.attr.separator_color, R.attr.big_separator_height, R.attr.big_separator_color, R.attr.focus_border_color, R.attr.focus_border_thickness, R.attr.focus_border_angle, R.attr.circular_list};
        public static final int[] DFAListTheme = {R.attr.dfaListStyle};
        public static final int[] DFAPager = {R.attr.animation_length};
        public static final int[] Item = {R.attr.item_background};
        public static final int[] RippleView = {R.attr.rv_init_alpha, R.attr.rv_min_alpha, R.attr.rv_rippleDuration, R.attr.rv_main_color, R.attr.rv_second_color, R.attr.rv_centered, R.attr.rv_ripplePadding};
    }
}
