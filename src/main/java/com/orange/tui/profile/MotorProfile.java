/*
 * Builds the "Moteur" interaction profile. BaseProfile is constructed with NAME, then MotorMapper
 * and the DgilHandler, vibrator and menu handlers are switched on while synthesisVoiceHandler is
 * put to false. The rest of the constructor writes R.id-keyed values into base(). It is the only
 * shown profile that puts the non-dfa pointing keys and the only one that puts no voice choice.
 * Feedback leans on vibration: sound is off for page in/out, home and dialog pages, and first and
 * last item. Every simple- and double-tap key is chained with immutable().
 */
package com.orange.tui.profile;

import android.content.Context;

import com.orange.aevent.AEvent;
import com.orange.aevent.BaseProfile;
import com.orange.tui.R;

/**
 * Holds no state of its own. Each instance fills the inherited handlers map and base() store from
 * scratch in its constructor.
 */
public class MotorProfile extends BaseProfile {
    /**
     * This profile name is the first argument to BaseProfile and is public so other code can name
     * the profile.
     */
    public final static String NAME =
            //MOTEUR
            "Moteur"
         ;

    /**
     * super(...) has to be the first statement, and only after it can the inherited handlers map
     * and base() be filled.
     */
    public MotorProfile(final Context context, final AEvent aevent) {
        super(NAME, context, aevent);

        //USE MOTOR MAPPER
        handlers.put("MotorMapper", true);

        handlers.put("DgilHandler", Boolean.TRUE);
        handlers.put("vibrator", true);
        handlers.put("menu", true);
        // Put explicitly to false rather than left out, while the other two profiles put it to
        // true. This profile also puts no dfa_synthesis_voice_choice.
        handlers.put("synthesisVoiceHandler", false);

        // Specific configurations for navigation and pointing
        base().putBoolean(R.id.enable_pointing_android_mode_vertical, false);
        // These four keys carry no dfa_ prefix, and this is the only one of the three profiles
        // that puts them. The values 40000 and 30 are plain ints with no unit given here.
        base().putBoolean(R.id.enable_dynamic_pointing_mode, false);
        base().putInt(R.id.inertial_distance_const, 40000);
        base().putInt(R.id.inertial_mass, 30);

        // ----------------------------------------------------
        // CONFIGURE SPECIFIC ATTRIBUTE FOR MOTOR PROFILE
        base().putFloat(R.id.dfa_global_zoom_value, 1.4f);

        base().putBoolean(R.id.dfa_enable_sound_on_option_leaf_in, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_option_leaf_in, true).immutable();

        base().putBoolean(R.id.dfa_enable_sound_on_command_button_in, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_command_button_in, true).immutable();

        //no sound on navigation_button feedback
        base().putBoolean(R.id.dfa_enable_sound_on_navigation_button_in, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_navigation_button_in, true).immutable();

        base().putBoolean(R.id.dfa_enable_sound_on_no_change_occured, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_no_change_occured, true).immutable();

        // no sound on page in/out
        base().putBoolean(R.id.dfa_enable_sound_on_page_in, false);
        // Vibration on page in/out is kept and chained with immutable(), while both sound halves
        // are false, so page transitions are configured for vibration alone.
        base().putBoolean(R.id.dfa_enable_vibration_on_page_in, true).immutable();
        base().putBoolean(R.id.dfa_enable_sound_on_page_out, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_page_out, true).immutable();

        // no sound on pointing DOWN event when already on a button on the screen
        base().putBoolean(R.id.dfa_enable_sound_on_early_page_in_page_out, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_early_page_in_page_out, false);
        // no sound on pointing release event when already on a button on the screen
        base().putBoolean(R.id.dfa_enable_sound_on_early_pointing_validation, false);
        // Unlike the other two profiles, vibration on early pointing validation is also off, so
        // this event is set for neither sound nor vibration.
        base().putBoolean(R.id.dfa_enable_vibration_on_early_pointing_validation, false);

        base().putBoolean(R.id.dfa_enable_sound_on_node_page_reached, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_node_page_reached, false);

        base().putBoolean(R.id.dfa_enable_sound_on_leaf_page_reached, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_leaf_page_reached, false);

        // Home and dialog pages get no sound here, whereas the blind and illiterate profiles put
        // sound on for both.
        base().putBoolean(R.id.dfa_enable_sound_on_home_page_reached, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_home_page_reached, false);
        base().putBoolean(R.id.dfa_enable_sound_on_dialog_page_reached, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_dialog_page_reached, false);

        base().putBoolean(R.id.dfa_enable_sound_on_menu_item_reached, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_menu_item_reached, true);

        base().putBoolean(R.id.dfa_enable_sound_on_nav_button_item_reached, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_nav_button_item_reached, true);
        base().putBoolean(R.id.dfa_enable_sound_on_command_button_item_reached, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_command_button_item_reached, true);
        base().putBoolean(R.id.dfa_enable_sound_on_option_leaf_reached, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_option_leaf_reached, true);
        base().putBoolean(R.id.dfa_enable_sound_on_radio_leaf_reached, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_radio_leaf_reached, true);
        base().putBoolean(R.id.dfa_enable_sound_on_info_leaf_reached, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_info_leaf_reached, true);
        base().putBoolean(R.id.dfa_enable_sound_on_field_item_reached, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_field_item_reached, true);
        // The first and last item lose their sound too, leaving vibration as the only feedback put
        // for reaching them.
        base().putBoolean(R.id.dfa_enable_sound_on_first_item_reached, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_first_item_reached, true);

        base().putBoolean(R.id.dfa_enable_sound_on_last_item_reached, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_last_item_reached, true);

        // The early previous/next and early pointing-selection pairs keep sound without vibration,
        // the same values as in the other profiles.
        base().putBoolean(R.id.dfa_enable_sound_on_early_previous_next, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_early_previous_next, false);
        base().putBoolean(R.id.dfa_enable_sound_on_early_pointing_selection, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_early_pointing_selection, false);

        // Enable/Disable long-press behaviour
        base().putBoolean(R.id.dfa_enable_long_press, true);

        // Of the three long-press options only unlocalized validation is on, and all three are
        // chained with immutable(). The blind and illiterate profiles put unlocalized validation
        // to false.
        base().putBoolean(R.id.dfa_enable_long_press_pointing_validation, false).immutable();
        base().putBoolean(R.id.dfa_enable_long_press_pointing_selection, false).immutable();
        base().putBoolean(R.id.dfa_enable_long_press_unlocalized_validation, true).immutable();
        base().putInt(R.id.dfa_pointing_long_press_duration, 400);
        base().putInt(R.id.dfa_unlocalized_long_press_duration, 700);

        // ----------------------------------------------------
        // Enable/Disable simple tap behaviour
        base().putBoolean(R.id.dfa_enable_simple_tap, true).immutable();
        // Simple tap stays on but neither validates the pointed item nor plays sound. All four
        // simple-tap keys are chained with immutable().
        base().putBoolean(R.id.dfa_enable_simple_tap_pointing_validation, false).immutable();
        base().putBoolean(R.id.dfa_enable_simple_tap_sound_feedback, false).immutable();
        base().putBoolean(R.id.dfa_enable_simple_tap_next_item, true).immutable(); // simple tap moves to the next item

        // ----------------------------------------------------
        // Enable/Disable double tap behaviour
        base().putBoolean(R.id.dfa_enable_double_tap, false).immutable();
        base().putBoolean(R.id.dfa_enable_double_tap_zoom, false).immutable();
        base().putBoolean(R.id.dfa_enable_double_tap_unlocalized_validation, false).immutable();
        base().putBoolean(R.id.dfa_enable_double_tap_sound_feedback, false).immutable();
        base().putBoolean(R.id.dfa_enable_double_tap_audio_vib_feedback, false).immutable();
        // Double tap is fully off. Unlike the other profiles, even its 600 maximum duration is
        // chained with immutable().
        base().putInt(R.id.dfa_double_tap_max_duration, 600).immutable();

        // ----------------------------------------------
        // Horizontal/Vertical navigation + right swipe behaviour
        base().putBoolean(R.id.dfa_enable_move_right_validation, false);
        base().putBoolean(R.id.dfa_enable_vertical_move_navigation, false).immutable(); // DISABLED FOR MOTOR PROFILE
        // At 1.6 this horizontal sensitivity is the highest of the three profiles (blind 1.2,
        // illiterate 1.0). The move-right validation above is false and left unchained, where the
        // others put it to true with immutable(). The closing dfa_global_min_square of 10000 is
        // about 3.7 times the 2700 the other profiles put.
        base().putFloat(R.id.dfa_horizontal_sensitivity_value, 1.6f);

        // ----------------------------------------------------
        base().putInt(R.id.dfa_global_min_square, 10000);
    }
}
