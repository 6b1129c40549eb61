/*
 * Turns pager navigation events into short audio cues played through a SoundPool limited to one
 * stream. The constructor loads every cue from the app's assets and registers the two page-done
 * commands. onChanged then adds or removes one command per event, following the boolean flags of
 * the new profile. All commands share currentSound, playingStartTime and currentSoundDuration
 * (measured with a MediaPlayer whenever a cue starts), plus the waitingSound queue. A command that
 * arrives while a cue is still playing either queues its cue on a Handler for the remaining time
 * or plays at once and empties the queue, depending on its kind.
 */
package com.orange.tui.outputhandlers;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;

import com.orange.aevent.Command;
import com.orange.aevent.CommandWith;
import com.orange.aevent.CommandWith2Params;
import com.orange.aevent.EventHandler;
import com.orange.aevent.Profile;
import com.orange.tui.R;
import com.orange.tui.menu.list.ListController;
import com.orange.tui.menu.pager.IPagerSupervisor;
import com.orange.tui.menu.pager.PageController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Ce {@link EventHandler} permet de jouer un bip sonore correspondant à l'action c'est à dire le déroulement de
 * l'écran, le déplacement dans l'indexer (first, last, précedent, suivant), le déplacement dans une page (page suivante,
 * page précedente, bouton de navigation, bouton de command), déclenchée par un bouton
 */
public class SoundFeedbackHandler extends EventHandler {
    public static final String NAME = "soundHandler";
    protected IPagerSupervisor pagerSupervisor;
    protected SoundPool soundPool;
    protected SoundEntry menuReachedSound;
    protected SoundEntry navButtonReachedSound;
    protected SoundEntry commandButtonReachedSound;
    protected SoundEntry optionReachedSound;
    protected SoundEntry radioReachedSound;
    protected SoundEntry infoReachedSound;
    protected SoundEntry fieldReachedSound;
    protected SoundEntry firstReachedSound;
    protected SoundEntry lastReachedSound;
    protected SoundEntry earlyMoveSound;
    protected SoundEntry pageInSound;
    protected SoundEntry pageOutSound;
    protected SoundEntry optionInSound;
    protected SoundEntry earlyMoveValidation;
    protected SoundEntry earlyMoveBack;
    protected SoundEntry leafPageSound;
    protected SoundEntry nodePageSound;
    protected SoundEntry homePageSound;
    protected SoundEntry dialogPageSound;
    protected SoundEntry noChangeSound;
    protected SoundEntry commandLaunchedSound;
    protected SoundEntry navigationLaunchedSound;
    protected SoundEntry localizedSelectionSound;
    protected SoundEntry localizedValidationSound;

    /**
     * Asset name of the cue last played or queued, or null after a cancel event. Most commands
     * compare it with != or ==, that is by reference. Every name comes from a string literal in
     * the constructor, and Java interns literals, so equal names are the same object. A name built
     * at runtime would never match.
     */
    protected String currentSound;
    /**
     * A cue counts as still playing while System.currentTimeMillis() - playingStartTime <
     * currentSoundDuration, both in milliseconds. Both start at 0, so the very first cue never
     * waits.
     */
    protected long playingStartTime;
    protected int currentSoundDuration;
    private DepthNavSoundCommandForPageOutDone pageOutCommand = new DepthNavSoundCommandForPageOutDone();
    private DepthNavSoundCommandForPageInDone pageInCommand = new DepthNavSoundCommandForPageInDone();
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so queued
     * cues run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * One queue shared by every command, so playing a cue at once from any command drops all cues
     * waiting here.
     */
    protected SoundInInstanceRunnable waitingSound = new SoundInInstanceRunnable();


    public SoundFeedbackHandler(IPagerSupervisor controller) {
        super(NAME);

        pagerSupervisor = controller;
        // At most one stream plays at a time, on the music stream. 0 is the source quality
        // argument.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            // load returns a pool id while the asset name is kept beside it, so setDuration can
            // reopen the file and currentSound can name the cue. Several entries load the same
            // asset separately (bute_item.wav, touche.wav), so by name they cannot be told apart.
            menuReachedSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("bute_item.wav"), 1), "bute_item.wav");
            navButtonReachedSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("bute_item.wav"), 1), "bute_item.wav");
            commandButtonReachedSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("bute_item.wav"), 1), "bute_item.wav");
            // Two-sound entries: the first id is chosen for a true Boolean and the second for
            // false. For optionInSound those are coche.wav and decoche.wav.
            optionReachedSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("bute_item.wav"), 1), "bute_item.wav",
                    soundPool.load(controller.getActivity().getAssets().openFd("bute_item.wav"), 1), "bute_item.wav");
            radioReachedSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("bute_item.wav"), 1), "bute_item.wav",
                    soundPool.load(controller.getActivity().getAssets().openFd("bute_item.wav"), 1), "bute_item.wav");
            infoReachedSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("bute_item.wav"), 1), "bute_item.wav");
            fieldReachedSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("bute_item.wav"), 1), "bute_item.wav");
            firstReachedSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("bute_haut.wav"), 1), "bute_haut.wav");
            lastReachedSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("bute_bas.wav"), 1), "bute_bas.wav");
            earlyMoveSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("deplace_court.wav"), 1), "deplace_court.wav");
            pageInSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("rec_valide.wav"), 1), "rec_valide.wav");
            pageOutSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("back.wav"), 1), "back.wav");
            optionInSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("coche.wav"), 1), "coche.wav",
                    soundPool.load(controller.getActivity().getAssets().openFd("decoche.wav"), 1), "decoche.wav");
            earlyMoveValidation = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("deplace_dg.wav"), 1), "deplace_dg.wav");
            earlyMoveBack = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("deplace_gd.wav"), 1), "deplace_gd.wav");
            leafPageSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("bute_fin.wav"), 1), "bute_fin.wav");
            nodePageSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("bute_page.wav"), 1), "bute_page.wav");
            homePageSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("accueil.wav"), 1), "accueil.wav");
            dialogPageSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("connect.wav"), 1), "connect.wav");
            noChangeSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("decline.wav"), 1), "decline.wav");
            commandLaunchedSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("delete.wav"), 1), "delete.wav");
            navigationLaunchedSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("disconnect.wav"), 1), "disconnect.wav");
            localizedSelectionSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("touche.wav"), 1), "touche.wav");
            localizedValidationSound = new SoundEntry(soundPool.load(controller.getActivity().getAssets().openFd("touche.wav"), 1), "touche.wav");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Registered once here whatever the profile says. Their leaf, node and home flags are only
        // read in updateProfile, so they play nothing until onChanged has run.
        register(R.id.aev_page_in_done, pageInCommand);
        register(R.id.aev_page_out_done, pageOutCommand);
    }

    @Override
    protected void onChanged(final Profile theNewProfile) {
        // The base class handles the profile first, then the sound commands are rebuilt from the
        // profile's flags.
        super.onChanged(theNewProfile);

        // aev_cancel_early is removed up front because three different flags below may each add a
        // command to it.
        unregister(R.id.aev_cancel_early, CancelLargeNavSoundCommand.class);
        unregister(R.id.aev_option_leaf_in, DepthNavSoundCommandWith.class);


        // Every flag defaults to false, so a profile lacking a flag turns that cue off.
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_page_in, false)) {
            register(R.id.aev_page_in, new DepthNavSoundCommand(pageInSound));
        } else {
            unregister(R.id.aev_page_in, DepthNavSoundCommand.class);
        }
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_page_out, false)) {
            register(R.id.aev_page_out, new DepthNavSoundCommand(pageOutSound));
        } else {
            unregister(R.id.aev_page_out, DepthNavSoundCommand.class);
        }
        // No else branch is needed: the option-in command was already removed above and is only
        // added back when this flag is on.
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_option_leaf_in, false)) {
            register(R.id.aev_option_leaf_in, new DepthNavSoundCommandWith(optionInSound));

        }
        unregister(R.id.aev_early_validation, DepthNavSoundByStepCommandWith.class);
        unregister(R.id.aev_early_back, DepthNavSoundByStepCommandWith.class);

        // Early page-in and page-out cues use step commands with a threshold of 20.
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_early_page_in_page_out, false)) {
            register(R.id.aev_early_validation, new DepthNavSoundByStepCommandWith(earlyMoveValidation));
            register(R.id.aev_early_back, new DepthNavSoundByStepCommandWith(earlyMoveBack));
            register(R.id.aev_cancel_early, new CancelLargeNavSoundCommand());
        }
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_menu_item_reached, false)) {
            register(R.id.aev_menu_reached, new LargeNavSoundCommand(menuReachedSound));
        } else {
            unregister(R.id.aev_menu_reached, LargeNavSoundCommand.class);
        }
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_nav_button_item_reached, false)) {
            register(R.id.aev_nav_button_reached, new LargeNavSoundCommand(navButtonReachedSound));
        } else {
            unregister(R.id.aev_nav_button_reached, LargeNavSoundCommand.class);
        }
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_command_button_item_reached, false)) {
            register(R.id.aev_command_button_reached, new LargeNavSoundCommand(commandButtonReachedSound));
        } else {
            unregister(R.id.aev_command_button_reached, LargeNavSoundCommand.class);
        }
        // Option and radio leaves pass a Boolean, and LargeNavSoundCommandWith uses it to pick
        // between the two sounds of the entry.
        unregister(R.id.aev_option_leaf_reached, LargeNavSoundCommandWith.class);
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_option_leaf_reached, false)) {
            register(R.id.aev_option_leaf_reached, new LargeNavSoundCommandWith(optionReachedSound));

        }
        unregister(R.id.aev_radio_leaf_reached, LargeNavSoundCommandWith.class);
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_radio_leaf_reached, false)) {
            register(R.id.aev_radio_leaf_reached, new LargeNavSoundCommandWith(radioReachedSound));
        }
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_info_leaf_reached, false)) {
            register(R.id.aev_info_leaf_reached, new LargeNavSoundCommand(infoReachedSound));
        } else {
            unregister(R.id.aev_info_leaf_reached, LargeNavSoundCommand.class);
        }
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_field_item_reached, false)) {
            register(R.id.aev_field_reached, new LargeNavSoundCommand(fieldReachedSound));
        } else {
            unregister(R.id.aev_field_reached, LargeNavSoundCommand.class);
        }
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_first_item_reached, false)) {
            register(R.id.aev_first_item_reached, new LargeNavSoundCommand(firstReachedSound));
        } else {
            unregister(R.id.aev_first_item_reached, LargeNavSoundCommand.class);
        }
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_last_item_reached, false)) {
            register(R.id.aev_last_item_reached, new LargeNavSoundCommand(lastReachedSound));
        } else {
            unregister(R.id.aev_last_item_reached, LargeNavSoundCommand.class);
        }
        unregister(R.id.aev_early_previous, LargeNavSoundByStepCommandWith.class);
        unregister(R.id.aev_early_next, LargeNavSoundByStepCommandWith.class);

        // Early previous and next use a threshold of 30. aev_next and aev_previous clear
        // currentSound so the next early gesture can sound again. aev_cancel_early gets the
        // variant that may also send item infos to a list page.
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_early_previous_next, false)) {
            register(R.id.aev_early_previous, new LargeNavSoundByStepCommandWith(earlyMoveSound));
            register(R.id.aev_early_next, new LargeNavSoundByStepCommandWith(earlyMoveSound));
            register(R.id.aev_next, new CancelLargeNavSoundCommand());
            register(R.id.aev_previous, new CancelLargeNavSoundCommand());
            register(R.id.aev_cancel_early, new CancelAndSendEventLargeNavSoundCommand());
        } else {
            unregister(R.id.aev_next, CancelLargeNavSoundCommand.class);
            unregister(R.id.aev_previous, CancelLargeNavSoundCommand.class);
            unregister(R.id.aev_cancel_early, CancelAndSendEventLargeNavSoundCommand.class);
        }
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_early_pointing_selection, false)) {
            register(R.id.aev_early_localized_selection, new DepthNavSoundCommand(localizedSelectionSound));
            register(R.id.aev_cancel_early, new CancelLargeNavSoundCommand());
        } else {
            unregister(R.id.aev_early_localized_selection, DepthNavSoundCommand.class);
        }
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_early_pointing_validation, false)) {
            register(R.id.aev_early_localized_validation, new DepthNavSoundCommand(localizedValidationSound));
            register(R.id.aev_cancel_early, new CancelLargeNavSoundCommand());
        } else {
            unregister(R.id.aev_early_localized_validation, DepthNavSoundCommand.class);
        }
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_dialog_page_reached, false)) {
            register(R.id.aev_dialog_shown, new DepthNavSoundCommand(dialogPageSound));
        } else {
            unregister(R.id.aev_dialog_shown, DepthNavSoundCommand.class);
        }
        // The no-change cue never waits: NoChangeCommand always plays at once.
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_no_change_occured, false)) {
            register(R.id.aev_no_change_occured, new NoChangeCommand());
        } else {
            unregister(R.id.aev_no_change_occured, NoChangeCommand.class);
        }
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_command_button_in, false)) {
            register(R.id.aev_button_command_in, new DepthNavSoundCommand(commandLaunchedSound));
        } else {
            unregister(R.id.aev_button_command_in, DepthNavSoundCommand.class);
        }
        if (theNewProfile.getBoolean(R.id.dfa_enable_sound_on_navigation_button_in, false)) {
            register(R.id.aev_button_navigation_in, new DepthNavSoundCommand(navigationLaunchedSound));
        } else {
            unregister(R.id.aev_button_navigation_in, DepthNavSoundCommand.class);
        }
        // The two page-done commands keep their own flags, so they are refreshed here on every
        // profile change.
        pageOutCommand.updateProfile(theNewProfile);
        pageInCommand.updateProfile(theNewProfile);
    }

    /**
     * Reads the duration of the given asset sound with a {@link MediaPlayer}, in order to calculate the delay
     * before the next waiting sound is played.
     * */
    private void setDuration(String name) {
        AssetFileDescriptor afd = null;
        try {
            afd = pagerSupervisor.getActivity().getAssets().openFd(name);
            // The player is prepared synchronously on the calling thread only to read the length
            // in milliseconds, then released. If opening fails, currentSoundDuration keeps its
            // previous value.
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();
            currentSoundDuration = player.getDuration();
            player.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * SoundEntry links the sound ids loaded in the {@link SoundPool} with the sound asset names.<br/>
     * Some events are associated with one sound, others with two sounds.
     * */
    public class SoundEntry {

        /**
         * key1 and value1 are the first pool id and asset name, key2 and value2 the second.
         */
        private int key1;
        private String value1;
        private int key2;
        private String value2;

        /**
         * SoundEntry create for event with only one sound to play
         * */
        public SoundEntry(int key, String value) {
            this.key1 = key;
            this.value1 = value;
            // The one-sound form copies the same id and name into the second slot, so a false
            // Boolean on such an entry still plays this sound.
            this.key2 = key;
            this.value2 = value;
        }

        /**
         * SoundEntry create for event with two sounds to play
         * */
        public SoundEntry(int firstKey, String firstValue, int key2, String value2) {
            this.key1 = firstKey;
            this.value1 = firstValue;
            this.key2 = key2;
            this.value2 = value2;
        }

        public Integer getKey() {
            return key1;
        }

        public String getValue() {
            return value1;
        }

        public Integer getSecondKey() {
            return key2;
        }

        public String getSecondValue() {
            return value2;
        }
    }


    /**
     * Runs on aev_page_in_done and picks the leaf or node cue from the page on top of the
     * supervisor's stack.
     */
    public class DepthNavSoundCommandForPageInDone implements Command {
        private boolean enableSoundOnLeaf;
        private boolean enableSoundOnNode;

        @Override
        public void execute() {

            SoundEntry selectedSound;

            // The top page picks the leaf or node sound. If its flag is off, nothing plays and the
            // queue is left untouched.
            if (pagerSupervisor.getPageControllers().peek().isLeafPage()) {
                if (enableSoundOnLeaf) {
                    selectedSound = leafPageSound;
                } else {
                    return;
                }
            } else {
                if (enableSoundOnNode) {
                    selectedSound = nodePageSound;
                } else {
                    return;
                }
            }

            // Still playing, so the cue is queued and waitingSound is posted for the remaining
            // time. Example: a cue starts at t=1000 lasting 600 ms and this event comes at t=1400,
            // so the post fires 200 ms later, at t=1600.
            if ((System.currentTimeMillis() - playingStartTime) < currentSoundDuration) {
                // currentSound names the queued cue at once, before it sounds, so later checks
                // treat it as the current cue.
                currentSound = selectedSound.getValue();
                waitingSound.addSound(selectedSound);
                handler.postDelayed(waitingSound, currentSoundDuration - (System.currentTimeMillis()
                        - playingStartTime));
            } else {
                // Arguments: full left and right volume, priority 1, no loop, normal rate.
                soundPool.play(selectedSound.getKey(), 1f, 1f, 1, 0, 1f);
                currentSound = selectedSound.getValue();
                waitingSound.clearInstance();
                playingStartTime = System.currentTimeMillis();
                // setDuration runs after playingStartTime is set, so the pair describes the cue
                // that just started.
                setDuration(selectedSound.getValue());
            }
        }

        /**
         * Called from onChanged.
         */
        public void updateProfile(Profile toProfile) {

            enableSoundOnLeaf = toProfile.getBoolean(R.id.dfa_enable_sound_on_leaf_page_reached, false);
            enableSoundOnNode = toProfile.getBoolean(R.id.dfa_enable_sound_on_node_page_reached, false);
        }
    }

    /**
     * Runs on aev_page_out_done. isHome picks the home cue, otherwise the node cue. isHome must
     * not be null, since unboxing it would throw.
     */
    public class DepthNavSoundCommandForPageOutDone implements CommandWith2Params<PageController, Boolean> {
        private boolean enableSoundOnHome;
        private boolean enableSoundOnNode;


        @Override
        public void execute(PageController controller, Boolean isHome) {

            SoundEntry selectedSound;

            if (isHome) {
                if (enableSoundOnHome) {
                    selectedSound = homePageSound;
                } else {
                    return;
                }
            } else {
                if (enableSoundOnNode) {
                    selectedSound = nodePageSound;
                } else {
                    return;
                }
            }

            if ((System.currentTimeMillis() - playingStartTime) < currentSoundDuration) {
                currentSound = selectedSound.getValue();
                waitingSound.addSound(selectedSound);
                handler.postDelayed(waitingSound, currentSoundDuration - (System.currentTimeMillis() - playingStartTime));
            } else {
                soundPool.play(selectedSound.getKey(), 1f, 1f, 1, 0, 1f);
                currentSound = selectedSound.getValue();
                waitingSound.clearInstance();
                playingStartTime = System.currentTimeMillis();
                setDuration(selectedSound.getValue());
            }
        }

        public void updateProfile(Profile theNewProfile) {
            enableSoundOnHome = theNewProfile.getBoolean(R.id.dfa_enable_sound_on_home_page_reached, false);
            enableSoundOnNode = theNewProfile.getBoolean(R.id.dfa_enable_sound_on_node_page_reached, false);
        }
    }


    /**
     * Registered for aev_option_leaf_in with optionInSound: true plays the first sound, false the
     * second.
     */
    public class DepthNavSoundCommandWith implements CommandWith<Boolean> {
        private SoundEntry soundToPlay;

        public DepthNavSoundCommandWith(SoundEntry toSound) {
            this.soundToPlay = toSound;
        }

        @Override
        public void execute(Boolean isChecked) {

            if ((System.currentTimeMillis() - playingStartTime) < currentSoundDuration) {
                currentSound = isChecked ? soundToPlay.getValue() : soundToPlay.getSecondValue();
                // For false, the second sound is wrapped in a new one-sound entry because the
                // queue's run plays only getKey.
                waitingSound.addSound(isChecked ? soundToPlay
                        : new SoundEntry(soundToPlay.getSecondKey(), soundToPlay.getSecondValue()));
                handler.postDelayed(waitingSound, currentSoundDuration - (System.currentTimeMillis() - playingStartTime));
            } else {
                soundPool.play(isChecked ? soundToPlay.getKey() : soundToPlay.getSecondKey(), 1f, 1f, 1, 0, 1f);
                currentSound = isChecked ? soundToPlay.getValue() : soundToPlay.getSecondValue();
                waitingSound.clearInstance();
                playingStartTime = System.currentTimeMillis();
                setDuration(isChecked ? soundToPlay.getValue() : soundToPlay.getSecondValue());
            }
        }
    }

    /**
     * Used for page in and out, early localized selection and validation, dialog shown, and button
     * launches. Unlike the other commands, queuing here leaves currentSound unchanged.
     */
    public class DepthNavSoundCommand implements Command {

        private SoundEntry soundToPlay;

        public DepthNavSoundCommand(SoundEntry toSound) {
            this.soundToPlay = toSound;
        }

        @Override
        public void execute() {
            // equals compares names by value. Any cue other than the page-in cue takes this
            // branch. The page-in cue follows the stricter rule below.
            if (!soundToPlay.getValue().equals(pageInSound.getValue())) {

                // The command waits only when a cue is still playing and that cue is not an early
                // back or validation cue. Those are cut by playing at once.
                if ((System.currentTimeMillis() - playingStartTime) < currentSoundDuration && currentSound != earlyMoveBack.getValue() && currentSound != earlyMoveValidation.getValue()) {
                    waitingSound.addSound(soundToPlay);
                    handler.postDelayed(waitingSound, currentSoundDuration - (System.currentTimeMillis() - playingStartTime));

                } else {
                    soundPool.play(soundToPlay.getKey(), 1f, 1f, 1, 0, 1f);
                    waitingSound.clearInstance();
                    currentSound = soundToPlay.getValue();
                    playingStartTime = System.currentTimeMillis();
                    setDuration(soundToPlay.getValue());
                }
            } else if (currentSound != navigationLaunchedSound.getValue() && currentSound != commandLaunchedSound.getValue()) {

                // The page-in cue gets here only when the last cue was neither the command-launch
                // nor the navigation-launch cue, so after a button launch the page-in cue is
                // dropped.
                if ((System.currentTimeMillis() - playingStartTime) < currentSoundDuration && currentSound != earlyMoveBack.getValue() && currentSound != earlyMoveValidation.getValue()) {
                    waitingSound.addSound(soundToPlay);
                    handler.postDelayed(waitingSound, currentSoundDuration - (System.currentTimeMillis() - playingStartTime));

                } else {
                    soundPool.play(soundToPlay.getKey(), 1f, 1f, 1, 0, 1f);
                    waitingSound.clearInstance();
                    currentSound = soundToPlay.getValue();
                    playingStartTime = System.currentTimeMillis();
                    setDuration(soundToPlay.getValue());
                }
            }
        }
    }

    /**
     * Registered with earlyMoveValidation and earlyMoveBack for early page in and out. The step
     * must reach 20, and the cue always plays at once.
     */
    public class DepthNavSoundByStepCommandWith implements CommandWith<Integer> {

        private SoundEntry soundToPlay;

        public DepthNavSoundByStepCommandWith(SoundEntry toplay) {
            this.soundToPlay = toplay;
        }

        @Override
        public void execute(Integer step) {
            // && binds tighter than ||. Neither registered entry uses rec_valide.wav, so the last
            // test always passes. If currentSound equals this entry's name it is also an early
            // back or validation name, so the middle test reduces to "currentSound is not this
            // cue". Example: step 25 with currentSound null plays; a second event at 30 is skipped
            // until a cancel or another cue changes currentSound; step 19 never plays.
            if (step >= 20 && (currentSound != soundToPlay.getValue() || currentSound != earlyMoveBack.getValue() && currentSound != earlyMoveValidation.getValue()) && (soundToPlay.getValue() != pageInSound.getValue() || (currentSound != navigationLaunchedSound.getValue() && currentSound != commandLaunchedSound.getValue()))) {
                soundPool.play(soundToPlay.getKey(), 1f, 1f, 1, 0, 1f);
                // Clearing the queue also removes its pending posts, so older queued cues do not
                // follow the early cue.
                waitingSound.clearInstance();
                currentSound = soundToPlay.getValue();
                playingStartTime = System.currentTimeMillis();
                setDuration(soundToPlay.getValue());
            }
        }
    }

    /**
     * ReadNavSoundCommand plays the sound in the {@link SoundPool} immediately, according to its key, and drops the
     * waiting sounds.
     */
    public class ReadNavSoundCommand implements Command {
        private SoundEntry sound;

        public ReadNavSoundCommand(SoundEntry soundToPlay) {
            sound = soundToPlay;
        }

        @Override
        public void execute() {
            // Plays at once regardless of any cue still playing.
            soundPool.play(sound.getKey(), 1f, 1f, 1, 0, 1f);
            currentSound = sound.getValue();
            waitingSound.clearInstance();
            playingStartTime = System.currentTimeMillis();
            setDuration(sound.getValue());
        }
    }

    /**
     * Runnable playing the waiting sounds one after the other, each one delayed by the duration of the previous one
     */

    protected class SoundInInstanceRunnable implements Runnable {
        /**
         * FIFO order: run takes index 0.
         */
        private List<SoundEntry> soundInInstance = new ArrayList<>();

        public void addSound(SoundEntry sound) {
            soundInInstance.add(sound);
        }

        /**
         * Removing the callbacks matters: without it, a post left over from an earlier add would
         * run later, although then on an empty list.
         */
        public void clearInstance() {
            soundInInstance.clear();
            handler.removeCallbacks(this);

        }

        @Override
        public void run() {
            // Several adds leave several posts. Once the list is empty, the extra posts do
            // nothing.
            if (soundInInstance.size() != 0) {
                SoundEntry soundToPlay = soundInInstance.remove(0);
                soundPool.play(soundToPlay.getKey(), 1f, 1f, 1, 0, 1f);
                currentSound = soundToPlay.getValue();
                playingStartTime = System.currentTimeMillis();
                setDuration(soundToPlay.getValue());
                // Further sounds are chained with the full length of the sound just started. The
                // posts that queued them are dropped, so none plays early and cuts this one.
                if (soundInInstance.size() > 0) {
                    // Example: A starts at t=0 lasting 800 ms. B is queued at t=300 (post for
                    // t=800) and C at t=500 (post also for t=800). At t=800 the first run plays B,
                    // say 600 ms long, drops the second post and reposts, so C plays at t=1400.
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, currentSoundDuration);
                }
            }
        }
    }

    /**
     * LargeNavSoundCommand plays the sound, or waits for the end of a first or last item sound still playing
     */
    public class LargeNavSoundCommand implements Command {

        private SoundEntry sound;

        /**
         * Creates a new instance of the command
         */
        public LargeNavSoundCommand(SoundEntry soundToPlay) {
            sound = soundToPlay;
        }

        @Override
        public void execute() {
            // The command waits only behind a first-item or last-item cue. Example: bute_bas.wav
            // starts at t=0 lasting 400 ms and a menu item is reached at t=150, so the item cue is
            // queued for 250 ms. Behind any other cue it plays at once and cuts it.
            if ((System.currentTimeMillis() - playingStartTime) < currentSoundDuration && (currentSound == lastReachedSound.getValue() || currentSound == firstReachedSound.getValue())) {
                currentSound = sound.getValue();
                waitingSound.addSound(sound);
                handler.postDelayed(waitingSound, currentSoundDuration - (System.currentTimeMillis() - playingStartTime));
            } else {
                soundPool.play(sound.getKey(), 1f, 1f, 1, 0, 1f);
                currentSound = sound.getValue();
                waitingSound.clearInstance();
                playingStartTime = System.currentTimeMillis();
                setDuration(sound.getValue());
            }

        }
    }

    /**
     * Registered for option and radio leaves reached. It follows the same waiting rule as
     * LargeNavSoundCommand, with isChecked picking the sound.
     */
    public class LargeNavSoundCommandWith implements CommandWith<Boolean> {

        private SoundEntry sound;

        public LargeNavSoundCommandWith(SoundEntry soundToPlay) {
            sound = soundToPlay;
        }

        @Override
        public void execute(Boolean isChecked) {
            if ((System.currentTimeMillis() - playingStartTime) < currentSoundDuration && (currentSound == lastReachedSound.getValue() || currentSound == firstReachedSound.getValue())) {
                currentSound = isChecked ? sound.getValue() : sound.getSecondValue();
                waitingSound.addSound(isChecked ? sound : new SoundEntry(sound.getSecondKey(), sound.getSecondValue()));
                handler.postDelayed(waitingSound, currentSoundDuration - (System.currentTimeMillis() - playingStartTime));
            } else {
                soundPool.play(isChecked ? sound.getKey() : sound.getSecondKey(), 1f, 1f, 1, 0, 1f);
                currentSound = isChecked ? sound.getValue() : sound.getSecondValue();
                waitingSound.clearInstance();
                playingStartTime = System.currentTimeMillis();
                setDuration(isChecked ? sound.getValue() : sound.getSecondValue());
            }
        }
    }


    /**
     * Registered for aev_cancel_early when early previous and next cues are on.
     */
    public class CancelAndSendEventLargeNavSoundCommand implements Command {
        @Override
        public void execute() {
            // Item infos are sent only if the last cue was the early-move cue and the top page is
            // a ListController.
            if (currentSound == earlyMoveSound.getValue() && pagerSupervisor.getPageControllers().peek() instanceof ListController) {
                ((ListController) pagerSupervisor.getPageControllers().peek()).sendEventItemInfos();
            }
            // A null currentSound matches no name, so step commands can play again and
            // DepthNavSoundCommand no longer treats an early back or validation cue as the current
            // one.
            currentSound = null;
        }
    }

    /**
     * Resets currentSound to null with the same effects as above, without sending anything.
     */
    public class CancelLargeNavSoundCommand implements Command {
        @Override
        public void execute() {
            currentSound = null;
        }
    }

    /**
     * Cuts whatever is playing and drops the queue.
     */
    public class NoChangeCommand implements Command {
        @Override
        public void execute() {
            soundPool.play(noChangeSound.getKey(), 1f, 1f, 1, 0, 1f);
            currentSound = noChangeSound.getValue();
            waitingSound.clearInstance();
            playingStartTime = System.currentTimeMillis();
            setDuration(noChangeSound.getValue());
        }
    }

    /**
     * Registered only with earlyMoveSound, so the test below reduces to "currentSound is not the
     * early-move cue". Example: 30 plays, 45 right after is skipped until a next, previous or
     * cancel event clears currentSound, and 29 never plays.
     */
    public class LargeNavSoundByStepCommandWith implements CommandWith<Integer> {

        private SoundEntry sound;

        public LargeNavSoundByStepCommandWith(SoundEntry soundToPlay) {
            sound = soundToPlay;
        }

        @Override
        public void execute(Integer paramRotary) {
            if (paramRotary >= 30 && (currentSound != sound.getValue() || currentSound != earlyMoveSound.getValue())) {
                soundPool.play(sound.getKey(), 1f, 1f, 1, 0, 1f);
                currentSound = sound.getValue();
                waitingSound.clearInstance();
                playingStartTime = System.currentTimeMillis();
                setDuration(sound.getValue());
            }
        }
    }
}
