/*
 * Builds the "Lecture difficile" interaction profile the same way as the blind one. After
 * BaseProfile is constructed with NAME, the constructor enables IlliterateMapper plus the
 * DgilHandler, vibrator, menu and voice handlers, then writes R.id-keyed values into base(). The
 * values nearly match the blind profile. The differences are a 1.4 zoom, the second voice entry
 * without immutable(), long-press pointing validation switched on, and a horizontal sensitivity of
 * 1.0. The choice of immutable() also shifts: unlocalized long-press validation and unlocalized
 * double-tap validation are chained, while the pointing long-press flags and double-tap zoom are
 * plain puts.
 */
package com.orange.tui.profile;

import android.content.Context;

import com.orange.aevent.AEvent;
import com.orange.aevent.BaseProfile;
import com.orange.tui.R;
import com.orange.tui.outputhandlers.SynthesisVoiceHandler;

/**
 * Adds no fields or methods. It differs from BaseProfile only in what its constructor puts.
 */
public class IlliterateProfile extends BaseProfile {

    /**
     * This profile name is passed to BaseProfile and kept as a public constant, so callers can
     * refer to the profile by it.
     */
    public final static String NAME =
            //NON ALPHABETISES
            "Lecture difficile"
    ;

    /**
     * super(...) must run first because handlers and base() are inherited from BaseProfile.
     * Handler keys are strings checked only at run time.
     */
    public IlliterateProfile(final Context context, final AEvent aevent) {
        super(NAME, context, aevent);

        //USE MAPPER
        handlers.put("IlliterateMapper", true);

        handlers.put("DgilHandler", Boolean.TRUE);
        handlers.put("vibrator", true);
        handlers.put("menu", true);
        handlers.put("synthesisVoiceHandler", true);

        // ----------------------------------------------------
        // CONFIGURE SPECIFIC ATTRIBUTE FOR ILLITERATE PROFILE
        base().putFloat(R.id.dfa_global_zoom_value, 1.4f);

        // Reads index 1 of SynthesisVoiceHandler.PROFILE_NAMES, so that array needs at least two
        // entries or construction throws. No immutable() is chained here, unlike the blind
        // profile's voice choice.
        base().putInt(R.id.dfa_synthesis_voice_choice, SynthesisVoiceHandler.PROFILE_NAMES[1]);

        base().putBoolean(R.id.dfa_enable_sound_on_option_leaf_in, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_option_leaf_in, true).immutable();

        base().putBoolean(R.id.dfa_enable_sound_on_command_button_in, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_command_button_in, true).immutable();

        //no sound on navigation_button feedback
        base().putBoolean(R.id.dfa_enable_sound_on_navigation_button_in, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_navigation_button_in, true).immutable();

        // Both sound and vibration signal that an action changed nothing. Only the vibration half
        // is chained with immutable().
        base().putBoolean(R.id.dfa_enable_sound_on_no_change_occured, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_no_change_occured, true).immutable();

        // KEEP SOUND ON PAGE IN/OUT
        base().putBoolean(R.id.dfa_enable_sound_on_page_in, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_page_in, true).immutable();
        base().putBoolean(R.id.dfa_enable_sound_on_page_out, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_page_out, true).immutable();

        // no sound on pointing DOWN event when already on a button on the screen
        base().putBoolean(R.id.dfa_enable_sound_on_early_page_in_page_out, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_early_page_in_page_out, false);
        // no sound on pointing release event when already on a button on the screen
        base().putBoolean(R.id.dfa_enable_sound_on_early_pointing_validation, false);
        base().putBoolean(R.id.dfa_enable_vibration_on_early_pointing_validation, true);

        // The reached events follow the same split as the blind profile. Node pages are silent and
        // still. Leaf, home and dialog pages get sound only. Items get vibration, with sound added
        // only on the first and last item.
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

        base().putBoolean(R.id.dfa_enable_sound_on_early_previous_next, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_early_previous_next, false);
        base().putBoolean(R.id.dfa_enable_sound_on_early_pointing_selection, true);
        base().putBoolean(R.id.dfa_enable_vibration_on_early_pointing_selection, false);
        // Enable/Disable long-press behaviour
        base().putBoolean(R.id.dfa_enable_long_press, true);

        // Long-press pointing validation is on here. It is the one long-press flag whose value
        // differs from the blind profile, and it is left as a plain put.
        base().putBoolean(R.id.dfa_enable_long_press_pointing_validation, true);
        base().putBoolean(R.id.dfa_enable_long_press_pointing_selection, false);
        // Unlocalized long-press validation is off and chained with immutable(), the reverse of
        // the blind profile, where this flag is a plain put.
        base().putBoolean(R.id.dfa_enable_long_press_unlocalized_validation, false).immutable();
        base().putInt(R.id.dfa_pointing_long_press_duration, 400);
        base().putInt(R.id.dfa_unlocalized_long_press_duration, 700);

        // ----------------------------------------------------
        // Enable/Disable simple tap behaviour
        base().putBoolean(R.id.dfa_enable_simple_tap, true);
        // Simple tap stays on but is set not to validate a pointed item and not to advance to the
        // next item. Only its sound feedback is on.
        base().putBoolean(R.id.dfa_enable_simple_tap_pointing_validation, false).immutable();
        base().putBoolean(R.id.dfa_enable_simple_tap_sound_feedback, true);
        base().putBoolean(R.id.dfa_enable_simple_tap_next_item, false);

        // ----------------------------------------------------
        // Enable/Disable double tap behaviour
        base().putBoolean(R.id.dfa_enable_double_tap, false);
        // Double tap is off. Here its zoom is a plain put, while unlocalized validation is the
        // flag chained with immutable().
        base().putBoolean(R.id.dfa_enable_double_tap_zoom, false);
        base().putBoolean(R.id.dfa_enable_double_tap_unlocalized_validation, false).immutable();
        base().putBoolean(R.id.dfa_enable_double_tap_sound_feedback, false);
        base().putBoolean(R.id.dfa_enable_double_tap_audio_vib_feedback, false);
        base().putInt(R.id.dfa_double_tap_max_duration, 600);

        // ----------------------------------------------
        // Horizontal/Vertical navigation + right swipe behaviour
        base().putBoolean(R.id.dfa_enable_move_right_validation, true).immutable();
        base().putBoolean(R.id.dfa_enable_vertical_move_navigation, true).immutable();
        // This sensitivity of 1.0 is the lowest of the three profiles (blind 1.2, motor 1.6). The
        // following dfa_global_min_square of 2700 matches the blind profile.
        base().putFloat(R.id.dfa_horizontal_sensitivity_value, 1.0f);

        // ----------------------------------------------------
        base().putInt(R.id.dfa_global_min_square, 2700);
    }
}
