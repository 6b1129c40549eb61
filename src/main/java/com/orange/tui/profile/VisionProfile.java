/*
 * Fills a named profile with the default settings of the "Voyant" mode. The constructor turns
 * handlers on or off in the inherited handlers map, then writes pointing, feedback, gesture and
 * size values into base(), each keyed by an R.id resource. All values are set once, in the
 * constructor; the name, context and event object go to BaseProfile, which holds them. Some puts
 * are chained with immutable(), called on the entry just stored.
 */
package com.orange.tui.profile;

import android.content.Context;

import com.orange.aevent.AEvent;
import com.orange.aevent.BaseProfile;
import com.orange.tui.R;

/**
 * Stores the UI configuration of the "Voyant" (vision) profile
 */

public class VisionProfile extends BaseProfile {

    /**
     * Public name of the profile, passed to BaseProfile as its name.
     */
    public static final String NAME = "Voyant";

    /**
     * super(...) must run before any put, so the inherited handlers map and base() store exist
     * before they are filled.
     */
    public VisionProfile(Context context, AEvent evt) {
        super(NAME,context,evt);

        // DFA mode, config
        handlers.put("VisionMapper", true);
        handlers.put("DgilHandler", true);
        handlers.put("vibrator",true);
        handlers.put("menu", true);
        // Of the five handlers listed, only the voice synthesis handler is stored as false.
        handlers.put("synthesisVoiceHandler", false);

        // Pointing
        base().putBoolean(R.id.enable_pointing_android_mode_vertical, false);
        // Both pointing mode switches are off in this profile; the two inertial values below are
        // stored as plain ints.
        base().putBoolean(R.id.enable_dynamic_pointing_mode, false);
        base().putInt(R.id.inertial_distance_const, 40000);
        base().putInt(R.id.inertial_mass, 30);


        // PointingDrawer
        base().putFloat(R.id.dfa_global_zoom_value, 1.2f);
        // Each event has a sound key and a vibration key. Sound is true for only three events in
        // this block: option leaf in, no change occurred and leaf page reached.
        base().putBoolean(R.id.dfa_enable_sound_on_option_leaf_in,   true);
        // immutable() is chained only onto vibration keys here: option leaf in, command button in,
        // navigation button in, no change, page in and page out.
        base().putBoolean(R.id.dfa_enable_vibration_on_option_leaf_in, true).immutable();
        base().putBoolean(R.id.dfa_enable_sound_on_command_button_in,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_command_button_in, true).immutable();

        base().putBoolean(R.id.dfa_enable_sound_on_navigation_button_in,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_navigation_button_in, true).immutable();
        base().putBoolean(R.id.dfa_enable_sound_on_no_change_occured,   true);
        base().putBoolean(R.id.dfa_enable_vibration_on_no_change_occured, true).immutable();

        base().putBoolean(R.id.dfa_enable_sound_on_page_in,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_page_in, true).immutable();
        base().putBoolean(R.id.dfa_enable_sound_on_page_out,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_page_out, true).immutable();

        // The early events (page in/out, pointing validation, and further down previous/next and
        // pointing selection) have both sound and vibration off.
        base().putBoolean(R.id.dfa_enable_sound_on_early_page_in_page_out,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_early_page_in_page_out, false);
        base().putBoolean(R.id.dfa_enable_sound_on_early_pointing_validation,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_early_pointing_validation, false);

        // Reaching a page (node, leaf, home, dialog) never vibrates, while reaching an item or
        // leaf (menu, buttons, option, radio, info, field, first, last) always does.
        base().putBoolean(R.id.dfa_enable_sound_on_node_page_reached,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_node_page_reached, false);
        base().putBoolean(R.id.dfa_enable_sound_on_leaf_page_reached,   true);
        base().putBoolean(R.id.dfa_enable_vibration_on_leaf_page_reached, false);

        base().putBoolean(R.id.dfa_enable_sound_on_home_page_reached,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_home_page_reached, false);
        base().putBoolean(R.id.dfa_enable_sound_on_dialog_page_reached,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_dialog_page_reached, false);

        base().putBoolean(R.id.dfa_enable_sound_on_menu_item_reached,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_menu_item_reached, true);
        base().putBoolean(R.id.dfa_enable_sound_on_nav_button_item_reached,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_nav_button_item_reached, true);

        base().putBoolean(R.id.dfa_enable_sound_on_command_button_item_reached,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_command_button_item_reached, true);

        base().putBoolean(R.id.dfa_enable_sound_on_option_leaf_reached,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_option_leaf_reached, true);
        base().putBoolean(R.id.dfa_enable_sound_on_radio_leaf_reached,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_radio_leaf_reached, true);
        base().putBoolean(R.id.dfa_enable_sound_on_info_leaf_reached,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_info_leaf_reached, true);

        base().putBoolean(R.id.dfa_enable_sound_on_field_item_reached,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_field_item_reached, true);

        base().putBoolean(R.id.dfa_enable_sound_on_first_item_reached,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_first_item_reached, true);
        base().putBoolean(R.id.dfa_enable_sound_on_last_item_reached,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_last_item_reached, true);

        base().putBoolean(R.id.dfa_enable_sound_on_early_previous_next,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_early_previous_next, false);
        base().putBoolean(R.id.dfa_enable_sound_on_early_pointing_selection,   false);
        base().putBoolean(R.id.dfa_enable_vibration_on_early_pointing_selection, false);


        // Pointing DRawer - Long Press
        base().putBoolean(R.id.dfa_enable_long_press, true);
        // Long press validates a pointed item but does not select it; unlocalized validation is
        // off and chained with immutable(). The unlocalized duration, 500, is larger than the
        // pointing one, 200.
        base().putBoolean(R.id.dfa_enable_long_press_pointing_validation, true);
        base().putBoolean(R.id.dfa_enable_long_press_pointing_selection, false);
        base().putBoolean(R.id.dfa_enable_long_press_unlocalized_validation, false).immutable();
        base().putInt(R.id.dfa_pointing_long_press_duration,   200);
        base().putInt(R.id.dfa_unlocalized_long_press_duration,   500);
        // Pointing Drawer - Tap
        base().putBoolean(R.id.dfa_enable_simple_tap,   false);
        base().putBoolean(R.id.dfa_enable_simple_tap_pointing_validation,   false);
        base().putBoolean(R.id.dfa_enable_simple_tap_sound_feedback,   false);
        base().putBoolean(R.id.dfa_enable_simple_tap_next_item,   false).immutable();
        // The double tap switch is false while double tap zoom is true; the two are stored
        // independently here.
        base().putBoolean(R.id.dfa_enable_double_tap,   false);
        base().putBoolean(R.id.dfa_enable_double_tap_zoom,   true);
        base().putBoolean(R.id.dfa_enable_double_tap_unlocalized_validation,   false).immutable();
        base().putBoolean(R.id.dfa_enable_double_tap_sound_feedback,   false);
        base().putBoolean(R.id.dfa_enable_double_tap_audio_vib_feedback,   false);
        base().putInt(R.id.dfa_double_tap_max_duration,   400);

        // PointingDRawer - Slide Navigation
        base().putBoolean(R.id.dfa_enable_move_right_validation, true).immutable();
        base().putBoolean(R.id.dfa_enable_vertical_move_navigation, true).immutable();

        base().putFloat(R.id.dfa_horizontal_sensitivity_value, 1.0f);

        // PointingDrawer Global
        base().putInt(R.id.dfa_global_min_square, 2700);

    }

}
