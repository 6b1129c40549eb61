/*
 * Builds the "Non voyant" interaction profile. The constructor passes NAME, the Context and the
 * AEvent to BaseProfile. It then switches on the mapper and output handlers in the inherited
 * handlers map and writes every tuning value into base(), keyed by R.id resource ids. Each put
 * returns an entry on which immutable() can be chained. Here that is done for the voice choice,
 * the vibration half of each "in" and page in/out pair, the pointing long-press and simple-tap
 * flags, double-tap zoom and both move flags. Its 1.6 zoom is the largest of the three profiles.
 */
package com.orange.tui.profile;

import android.content.Context;

import com.orange.aevent.AEvent;
import com.orange.aevent.BaseProfile;
import com.orange.tui.R;
import com.orange.tui.outputhandlers.SynthesisVoiceHandler;

/**
 * Adds no fields or methods of its own. Everything it configures lives in the handlers map and the
 * base() store inherited from BaseProfile, so each new instance repeats the whole set of puts.
 */
public class BlindProfile extends BaseProfile {

    /**
     * This profile name is the first argument given to BaseProfile. It is public and static, so
     * other code can refer to the profile without an instance.
     */
    public final static String NAME =
            //NON VOYANT
            "Non voyant"
    ;

    /**
     * Java requires super(...) to come first, and the handlers map and base() used below both come
     * from BaseProfile. Handler keys are plain strings, so a misspelt key is not caught at compile
     * time.
     */
    public BlindProfile(final Context context, final AEvent aevent) {
        super(NAME, context, aevent);

        //USE MAPPER
        handlers.put("BlindMapper", true);

        // Enables the same four output handlers as the illiterate profile. The motor profile
        // instead puts synthesisVoiceHandler to false.
        handlers.put("DgilHandler", Boolean.TRUE);
        handlers.put("vibrator", true);
        handlers.put("menu", true);
        handlers.put("synthesisVoiceHandler", true);

        // ----------------------------------------------------
        // CONFIGURE SPECIFIC ATTRIBUTE FOR NON-VOYANT PROFILE
        base().putFloat(R.id.dfa_global_zoom_value, 1.6f);

        // Takes index 0 of SynthesisVoiceHandler.PROFILE_NAMES and chains immutable(). The
        // illiterate profile takes index 1 without immutable(). If the array were empty, this line
        // would throw ArrayIndexOutOfBoundsException during construction.
        base().putInt(R.id.dfa_synthesis_voice_choice, SynthesisVoiceHandler.PROFILE_NAMES[0]).immutable();

        // Feedback flags come in sound/vibration pairs, one pair per event. In each "in" pair only
        // the vibration half is chained with immutable(), and the sound half stays a plain put.
        base().putBoolean(R.id.dfa_enable_sound_on_option_leaf_in, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_option_leaf_in, true).immutable();

        base().putBoolean(R.id.dfa_enable_sound_on_command_button_in, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_command_button_in, true).immutable();

        //no sound on navigation_button feedback
        base().putBoolean(R.id.dfa_enable_sound_on_navigation_button_in, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_navigation_button_in, true).immutable();

        base().putBoolean(R.id.dfa_enable_sound_on_no_change_occured, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_no_change_occured, true).immutable();

        base().putBoolean(R.id.dfa_enable_sound_on_page_in, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_page_in, true).immutable();
        base().putBoolean(R.id.dfa_enable_sound_on_page_out, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_page_out, true).immutable();

        // no sound on pointing DOWN event when already on a button on the screen
        base().putBoolean(R.id.dfa_enable_sound_on_early_page_in_page_out, false);
        // The vibration half is also false here. Unlike the pairs above, neither half of the two
        // early pairs is chained with immutable().
        base().putBoolean(R.id.dfa_enable_vibration_on_early_page_in_page_out, false);
        // no sound on pointing release event when already on a button on the screen
        base().putBoolean(R.id.dfa_enable_sound_on_early_pointing_validation, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_early_pointing_validation, true);

        // The "reached" events split by target. Node pages get neither sound nor vibration. Leaf,
        // home and dialog pages get sound without vibration. Item-level events get vibration, with
        // sound added only for the first and last item.
        base().putBoolean(R.id.dfa_enable_sound_on_node_page_reached, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_node_page_reached, false);

        base().putBoolean(R.id.dfa_enable_sound_on_leaf_page_reached, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_leaf_page_reached, false);

        base().putBoolean(R.id.dfa_enable_sound_on_home_page_reached, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_home_page_reached, false);
        base().putBoolean(R.id.dfa_enable_sound_on_dialog_page_reached, true);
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
        base().putBoolean(R.id.dfa_enable_sound_on_first_item_reached, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_first_item_reached, true);

        base().putBoolean(R.id.dfa_enable_sound_on_last_item_reached, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_last_item_reached, true);

        // The early previous/next and early pointing-selection events are the reverse of the item
        // events: sound on, vibration off.
        base().putBoolean(R.id.dfa_enable_sound_on_early_previous_next, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_early_previous_next, false);
        base().putBoolean(R.id.dfa_enable_sound_on_early_pointing_selection, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_early_pointing_selection, false);

        // ----------------------------------------------------
        // Enable/Disable long-press behaviour
        base().putBoolean(R.id.dfa_enable_long_press, true);

        // Long press is on overall, but both pointing sub-actions are off and chained with
        // immutable(). Only unlocalized validation stays a plain put, and it is also false here.
        base().putBoolean(R.id.dfa_enable_long_press_pointing_validation, false).immutable();
        base().putBoolean(R.id.dfa_enable_long_press_pointing_selection, false).immutable();
        base().putBoolean(R.id.dfa_enable_long_press_unlocalized_validation, false);
        // Two separate durations are put: 400 for a pointing long press and 700 for an unlocalized
        // one. All three profiles put this same pair.
        base().putInt(R.id.dfa_pointing_long_press_duration, 400);
        base().putInt(R.id.dfa_unlocalized_long_press_duration, 700);

        // ----------------------------------------------------
        // Enable/Disable simple tap behaviour
        base().putBoolean(R.id.dfa_enable_simple_tap, true);
        base().putBoolean(R.id.dfa_enable_simple_tap_pointing_validation, false).immutable();
        base().putBoolean(R.id.dfa_enable_simple_tap_sound_feedback, true);
        base().putBoolean(R.id.dfa_enable_simple_tap_next_item, false);

        // ----------------------------------------------------
        // Enable/Disable double tap behaviour
        base().putBoolean(R.id.dfa_enable_double_tap, false);
        base().putBoolean(R.id.dfa_enable_double_tap_zoom, false).immutable(); // no zoom on unlocalized double tap action
        base().putBoolean(R.id.dfa_enable_double_tap_unlocalized_validation, false);
        base().putBoolean(R.id.dfa_enable_double_tap_sound_feedback, false);
        base().putBoolean(R.id.dfa_enable_double_tap_audio_vib_feedback, false);
        // The 600 maximum duration is put even though double tap is off. Every profile puts the
        // same value.
        base().putInt(R.id.dfa_double_tap_max_duration, 600);

        // ----------------------------------------------
        // Horizontal/Vertical navigation + right swipe behaviour
        base().putBoolean(R.id.dfa_enable_move_right_validation, true).immutable();
        base().putBoolean(R.id.dfa_enable_vertical_move_navigation, true).immutable();
        // This horizontal sensitivity of 1.2 sits between the illiterate value of 1.0 and the
        // motor value of 1.6. The closing dfa_global_min_square of 2700 matches the illiterate
        // profile.
        base().putFloat(R.id.dfa_horizontal_sensitivity_value, 1.2f);

        // ----------------------------------------------------
        base().putInt(R.id.dfa_global_min_square, 2700);
    }
}
