/*
 * Speaks the current page or the focused list item through the Android TextToSpeech engine in
 * response to navigation and gesture events from the event framework. onChanged reads the selected
 * voice profile and registers one set of command objects for the default mode (read on each move)
 * or another for the simple mode (stop on move, read on pause). The inner commands share the
 * handler's state: the first/last edge flags, lastItemRead, hasBeenSelected, the ready flag set by
 * onInit, and the single engine instance. All speech is sent with QUEUE_FLUSH on the notification
 * stream, so each new utterance replaces the one being spoken.
 */
package com.orange.tui.outputhandlers;

import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.orange.aevent.Command;
import com.orange.aevent.CommandWith;
import com.orange.aevent.EventHandler;
import com.orange.aevent.Profile;
import com.orange.tui.R;
import com.orange.tui.menu.handlers.IVoicedElement;
import com.orange.tui.menu.list.Item;
import com.orange.tui.menu.list.ListController;
import com.orange.tui.menu.pager.PagerSupervisor;

import java.util.HashMap;

/**
 * Handle the action made by using a voice synthesizer:
 * - read the item(s) that must be read
 * - stop a reading when it's necessary
 */
public class SynthesisVoiceHandler extends EventHandler implements TextToSpeech.OnInitListener
{
	/**
	 * Handler name passed to the EventHandler constructor.
	 */
	public static final String NAME = "synthesisVoiceHandler";

	//refresh
	private boolean hasLastNotPlayed = true;
	/**
	 * Edge guards shared by all reading commands: when focus sits on the last (or first) element,
	 * ReadItemCommand speaks it once and clears the flag, so repeated next (or previous) events at
	 * that edge stay silent until focus moves away and both flags are set back to true.
	 */
	private boolean hasFirstNotPlayed = true;
	/**
	 * Focus index of the list item last read by ForceReadItemForPauseCommand, or -1 when none;
	 * lets repeated pauses on the same item stay silent and tells StopReadItemCommand whether
	 * there is a read to stop.
	 */
	private int lastItemRead = -1;
	/**
	 * Gate for StopReadNextPreviousItemCommandWith; cleared by the cancel and stop commands.
	 */
	private boolean hasBeenSelected;

	//structure
	private PagerSupervisor supervisor;

	//TextToSpeech engine
	private TextToSpeech tts;

	//if the engine has been set up
	private boolean ready;

	//available voice profiles, indexed by profileSelected
	public static final int[]PROFILE_NAMES=
			{R.string.default_voice,R.string.simple_voice};
	/**
	 * Index into PROFILE_NAMES: 0 for default, 1 for simple, -1 when the profile's stored mode
	 * matches no entry; onChanged and ForcePageReadItemCommand branch on it.
	 */
	private int profileSelected;

	/**
	 * Engine creation is asynchronous: onInit is called later, and until then ready stays false,
	 * so reading commands update their flags but speak nothing.
	 */
	public SynthesisVoiceHandler(PagerSupervisor supervisor) {
		super(NAME);
		this.supervisor=supervisor;
		tts = new TextToSpeech(supervisor.getActivity(), this);
	}

	/**
	 * Stops any utterance and then releases the engine; the handler cannot speak after this, so it
	 * must be the last call made on it.
	 */
	public void onDestroy(){
		tts.stop();
		tts.shutdown();
	}

	/**
	 * Maps the stored mode (a string resource id kept under the synthesis voice choice key) to an
	 * index, then rebuilds the registrations. Example: a stored R.string.simple_voice gives index
	 * 1, so the default block's else branch first removes the default pairs and the simple block
	 * then registers its own. Because the removal runs first, the pairs both modes share (dialog
	 * shown, page in/out done, early validation/back) end up registered.
	 */
	@Override
	protected void onChanged(Profile profile) {
		super.onChanged(profile);
		// Reset before the search so a mode matching no entry leaves -1 and neither mode's
		// commands stay registered.
		profileSelected=-1;
		//retrieve the active profile
		int mode=profile.getInt(R.id.dfa_synthesis_voice_choice,-1);

		// A missing key yields -1 from getInt, which ends the loop with no match.
		for(int index=0;index<PROFILE_NAMES.length;++index){
			if(PROFILE_NAMES[index]==mode){
				profileSelected=index;
				break;
			}
		}
		/**
		 * Default reading mode:
		 * ONLY if
		 * - the mode is activated
		 */
		if(profileSelected==0) {
			// Default mode reads on every move through ReadItemCommand, which honours the edge
			// flags, while early gestures only cut speech short.
			register(R.id.aev_next, new ReadItemCommand());
			register(R.id.aev_previous, new ReadItemCommand());
			register(R.id.aev_focus_changed_from_app, new ForceReadItemCommand());
			register(R.id.aev_cancel_early, new ForceReadItemForCancelCommand());
			register(R.id.aev_early_previous, new StopReadItemCommandWith());
			register(R.id.aev_early_next, new StopReadItemCommandWith());
			register(R.id.aev_early_validation, new StopReadItemCommandWith());
			register(R.id.aev_early_back, new StopReadItemCommandWith());
			register(R.id.aev_localized_selection, new ForceReadItemCommand());
			register(R.id.aev_dialog_shown,new ForcePageReadItemCommand());
			register(R.id.aev_page_in_done, new ForcePageReadItemCommand());
			register(R.id.aev_page_out_done,new ForcePageReadItemCommand());
		} else {
			// Runs for simple mode and for an unmatched mode, before the simple block below, so
			// that the simple block can re-register the pairs it shares with this list.
			unregister(R.id.aev_next, ReadItemCommand.class);
			unregister(R.id.aev_previous, ReadItemCommand.class);
			unregister(R.id.aev_focus_changed_from_app, ForceReadItemCommand.class);
			unregister(R.id.aev_cancel_early, ForceReadItemForCancelCommand.class);
			unregister(R.id.aev_early_previous, StopReadItemCommandWith.class);
			unregister(R.id.aev_early_next, StopReadItemCommandWith.class);
			unregister(R.id.aev_early_validation, StopReadItemCommandWith.class);
			unregister(R.id.aev_early_back, StopReadItemCommandWith.class);
			unregister(R.id.aev_localized_selection, ForceReadItemCommand.class);
			unregister(R.id.aev_dialog_shown,ForcePageReadItemCommand.class);
			unregister(R.id.aev_page_in_done,ForcePageReadItemCommand.class);
			unregister(R.id.aev_page_out_done,ForcePageReadItemCommand.class);
		}

		/**
		 * Simple reading mode:
		 * ONLY if
		 * - the mode is activated
		 */
		if(profileSelected==1) {
			// Simple mode does not read on navigation: moves and idle stop speech, a pause reads
			// the focused item, and page in/out clear the selection state.
			register(R.id.aev_focus_changed_from_app,new StopReadItemCommand());
			register(R.id.aev_next,new ForceStopReadItemCommand());
			register(R.id.aev_previous,new ForceStopReadItemCommand());
			register(R.id.aev_idle,new StopReadItemCommand());
			register(R.id.aev_pause,new ForceReadItemForPauseCommand());
			register(R.id.aev_early_validation,new StopReadItemCommandWith());
			register(R.id.aev_early_back,new StopReadItemCommandWith());
			register(R.id.aev_early_next,new StopReadNextPreviousItemCommandWith());
			register(R.id.aev_early_previous,new StopReadNextPreviousItemCommandWith());
			register(R.id.aev_page_in,new CancelItemPlayedCommand());
			register(R.id.aev_page_out,new CancelItemPlayedCommand());
			register(R.id.aev_dialog_shown,new ForcePageReadItemCommand());
			register(R.id.aev_page_in_done, new ForcePageReadItemCommand());
			register(R.id.aev_page_out_done,new ForcePageReadItemCommand());
			// Pointing selection reads only when long-press pointing is enabled; otherwise any
			// earlier registration of the same pair is removed.
			if(profile.getBoolean(R.id.dfa_enable_long_press_pointing_selection, false))
				register(R.id.aev_localized_selection,new ForceReadItemCommand());
			else
				unregister(R.id.aev_localized_selection,ForceReadItemCommand.class);
		}
		// Not in the default mode, whose block above registered some of these same event and class
		// pairs (the page reads among them): removing them here would silence it.
		else if(profileSelected!=0) {
			unregister(R.id.aev_localized_selection,ForceReadItemCommand.class);
			unregister(R.id.aev_focus_changed_from_app,StopReadItemCommand.class);
			unregister(R.id.aev_next,ForceStopReadItemCommand.class);
			unregister(R.id.aev_previous,ForceStopReadItemCommand.class);
			unregister(R.id.aev_idle,StopReadItemCommand.class);
			unregister(R.id.aev_pause,ForceReadItemForPauseCommand.class);
			unregister(R.id.aev_early_validation,StopReadItemCommandWith.class);
			unregister(R.id.aev_early_back,StopReadItemCommandWith.class);
			unregister(R.id.aev_early_next,StopReadNextPreviousItemCommandWith.class);
			unregister(R.id.aev_early_previous,StopReadNextPreviousItemCommandWith.class);
			unregister(R.id.aev_page_in,CancelItemPlayedCommand.class);
			unregister(R.id.aev_page_out,CancelItemPlayedCommand.class);
			unregister(R.id.aev_dialog_shown,ForcePageReadItemCommand.class);
			unregister(R.id.aev_page_in_done,ForcePageReadItemCommand.class);
			unregister(R.id.aev_page_out_done,ForcePageReadItemCommand.class);
		}
		//Always
		unregister(R.id.aev_tap,ForceReadItemCommand.class);
		if(profile.getBoolean(R.id.dfa_enable_simple_tap_sound_feedback, false))
			register(R.id.aev_tap,new ForceReadItemCommand());
		unregister(R.id.aev_double_tap,ForceReadItemCommand.class);
		if(profile.getBoolean(R.id.dfa_enable_double_tap_sound_feedback, false))
			register(R.id.aev_double_tap,new ForceReadItemCommand());
	}

	/**
	 * Takes an index, not a resource id: a negative value stores -1, and an index at or beyond
	 * PROFILE_NAMES.length throws. Passing the current index does nothing. Example: calling with 1
	 * while on 0 stores R.string.simple_voice, and onChanged maps it back to 1.
	 */
	public void setProfileSelected(int profileSelected){
		if(profileSelected!=this.profileSelected){
			// onChanged reads the mode back from the profile, so the new one is stored there first
			aevent().profile().custom().putInt(R.id.dfa_synthesis_voice_choice,
					profileSelected<0?-1:PROFILE_NAMES[profileSelected]);
			//then reset the action
			onChanged(aevent().profile());
		}
	}

	/**
	 * Engine callback: on success the handler becomes able to speak and, if it is enabled in the
	 * profile, reads the current page at once. On failure ready stays false and every command
	 * stays silent.
	 */
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			ready=true;
			if(supervisor.aevent().profile().isEnabled(this)) new ForcePageReadItemCommand().execute();
		} else
			ready=false;
	}

	/**
	 * Reads the focused element unless an edge flag says it was already read. Example: in a 5-item
	 * list with focus at index 4, the first next event reads the item and clears hasLastNotPlayed,
	 * and a second next at index 4 is silent. A previous event to index 3 sets both flags back, so
	 * index 4 will be read again later.
	 */
	public class ReadItemCommand implements Command
	{
		@Override
		public void execute()
		{
				// The flags are updated before the ready and page checks, so they change even when
				// nothing is spoken.
				boolean canPlay=true;
				if(supervisor.isLastFocused()) {
					canPlay=hasLastNotPlayed;
					hasLastNotPlayed=false;
					hasFirstNotPlayed=true;
				} else {
					if(supervisor.isFirstFocused()) {
						canPlay=hasFirstNotPlayed;
						hasFirstNotPlayed=false;
						hasLastNotPlayed=true;
					} else {
						hasFirstNotPlayed=true;
						hasLastNotPlayed=true;
					}
				}
				// The page controller on top of the supervisor's stack is the one shown; a list
				// speaks its focused item, and any other page falls to the IVoicedElement branch.
				if(canPlay&&ready&&supervisor.getPageControllers().peek()instanceof ListController){
					Item i=((ListController) supervisor.getPageControllers().peek()).getFocusedItem();
					if(i==null){
						// API 21 and above use the Bundle/utterance-id overload, while older
						// versions pass the stream as a string in a HashMap; both route speech to
						// the notification stream, so its volume follows the notification volume.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							Bundle params = new Bundle();
							params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM,
									AudioManager.STREAM_NOTIFICATION);
							String utteranceId = "dont care";
							tts.speak(supervisor.getActivity().getString(R.string.no_element),
									TextToSpeech.QUEUE_FLUSH, params,
									utteranceId);
						} else {
							HashMap<String, String> hash = new HashMap<String,String>();
							hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
									String.valueOf(AudioManager.STREAM_NOTIFICATION));
							tts.speak(supervisor.getActivity().getString(R.string.no_element),
									TextToSpeech.QUEUE_FLUSH, hash);
						}
					}else {
						// A null or empty item text produces no speech, with no fallback; only a
						// missing item speaks the "no element" string.
						if(i.getVoicedText(supervisor.getActivity())!=null&&
								!i.getVoicedText(supervisor.getActivity()).isEmpty()) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								Bundle params = new Bundle();
								params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM,
										AudioManager.STREAM_NOTIFICATION);
								String utteranceId = "dont care";
								tts.speak(i.getVoicedText(supervisor.getActivity()),
										TextToSpeech.QUEUE_FLUSH, params,
										utteranceId);
							} else {
								HashMap<String, String> hash = new HashMap<String,String>();
								hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
										String.valueOf(AudioManager.STREAM_NOTIFICATION));
								tts.speak(i.getVoicedText(supervisor.getActivity()),
										TextToSpeech.QUEUE_FLUSH, hash);
							}
						}
					}
				} else {
					// A page that is neither a list nor an IVoicedElement, or whose text is null
					// or empty, speaks nothing.
					if (canPlay&&ready&&supervisor.getPageControllers().peek()instanceof IVoicedElement&&
							((IVoicedElement) supervisor.getPageControllers().peek()).
									getVoicedText(supervisor.getActivity())!=null&&
							!((IVoicedElement) supervisor.getPageControllers().peek()).
									getVoicedText(supervisor.getActivity()).isEmpty()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							Bundle params = new Bundle();
							params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM,
									AudioManager.STREAM_NOTIFICATION);
							String utteranceId = "dont care";
							tts.speak(((IVoicedElement) supervisor.getPageControllers().
											peek()).
											getVoicedText(supervisor.getActivity()),
									TextToSpeech.QUEUE_FLUSH, params,
									utteranceId);
						} else {
							HashMap<String, String> hash = new HashMap<String,String>();
							hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
									String.valueOf(AudioManager.STREAM_NOTIFICATION));
							tts.speak(((IVoicedElement) supervisor.getPageControllers().
											peek()).
											getVoicedText(supervisor.getActivity()),
									TextToSpeech.QUEUE_FLUSH, hash);
						}
					}
				}
		}
	}

	/**
	 * Force item reading event
	 */
	public class ForceReadItemCommand implements Command
	{
		/**
		 * Same reading as ReadItemCommand but ignores the edge flags; it still sets them, so a
		 * following next or previous at that same edge stays silent. Example: focus on the first
		 * item after a forced read clears hasFirstNotPlayed, and the next previous event at index
		 * 0 reads nothing.
		 */
		@Override
		public void execute() {
			if(supervisor.isLastFocused()) {
				hasLastNotPlayed=false;
				hasFirstNotPlayed=true;
			} else {
				if(supervisor.isFirstFocused()) {
					hasFirstNotPlayed=false;
					hasLastNotPlayed=true;
				} else {
					hasFirstNotPlayed=true;
					hasLastNotPlayed=true;
				}
			}
				if(ready&&supervisor.getPageControllers().peek()instanceof ListController){
					Item i=((ListController) supervisor.getPageControllers().peek()).getFocusedItem();
					if(i==null){
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							Bundle params = new Bundle();
							params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM,
									AudioManager.STREAM_NOTIFICATION);
							String utteranceId = "dont care";
							tts.speak(supervisor.getActivity().getString(R.string.no_element),
									TextToSpeech.QUEUE_FLUSH, params,
									utteranceId);
						} else {
							HashMap<String, String> hash = new HashMap<String,String>();
							hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
									String.valueOf(AudioManager.STREAM_NOTIFICATION));
							tts.speak(supervisor.getActivity().getString(R.string.no_element),
									TextToSpeech.QUEUE_FLUSH, hash);
						}
					}
					else {
						if(i.getVoicedText(supervisor.getActivity())!=null&&
								!i.getVoicedText(supervisor.getActivity()).isEmpty()) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								Bundle params = new Bundle();
								params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM,
										AudioManager.STREAM_NOTIFICATION);
								String utteranceId = "dont care";
								tts.speak(i.getVoicedText(supervisor.getActivity()),
										TextToSpeech.QUEUE_FLUSH, params,
										utteranceId);
							} else {
								HashMap<String, String> hash = new HashMap<String,String>();
								hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
										String.valueOf(AudioManager.STREAM_NOTIFICATION));
								tts.speak(i.getVoicedText(supervisor.getActivity()),
										TextToSpeech.QUEUE_FLUSH, hash);
							}
						}
					}
				} else {
					if (ready&&supervisor.getPageControllers().peek()instanceof IVoicedElement&&
							((IVoicedElement) supervisor.getPageControllers().peek()).
									getVoicedText(supervisor.getActivity())!=null&&
							!((IVoicedElement) supervisor.getPageControllers().peek()).
									getVoicedText(supervisor.getActivity()).isEmpty()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							Bundle params = new Bundle();
							params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM,
									AudioManager.STREAM_NOTIFICATION);
							String utteranceId = "dont care";
							tts.speak(((IVoicedElement) supervisor.getPageControllers().
											peek()).
											getVoicedText(supervisor.getActivity()),
									TextToSpeech.QUEUE_FLUSH, params,
									utteranceId);
						} else {
							HashMap<String, String> hash = new HashMap<String,String>();
							hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
									String.valueOf(AudioManager.STREAM_NOTIFICATION));
							tts.speak(((IVoicedElement) supervisor.getPageControllers().
											peek()).
											getVoicedText(supervisor.getActivity()),
									TextToSpeech.QUEUE_FLUSH, hash);
						}
					}
				}
		}
	}

	/**
	 * Force item reading event
	 */
	public class ForceReadItemForCancelCommand implements Command
	{
		@Override
		public void execute() {
			// Only acts when the engine is idle, so a cancel does not cut off speech already in
			// progress; when speaking, the edge flags are left unchanged too.
			if(!tts.isSpeaking()) {
				if(supervisor.isLastFocused()) {
					hasLastNotPlayed=false;
					hasFirstNotPlayed=true;
				} else {
					if(supervisor.isFirstFocused()) {
						hasFirstNotPlayed=false;
						hasLastNotPlayed=true;
					} else {
						hasFirstNotPlayed=true;
						hasLastNotPlayed=true;
					}
				}
				if(ready&&supervisor.getPageControllers().peek() instanceof ListController){
					Item i=((ListController) supervisor.getPageControllers().peek()).getFocusedItem();
					if(i==null){
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							Bundle params = new Bundle();
							params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM,
									AudioManager.STREAM_NOTIFICATION);
							String utteranceId = "dont care";
							tts.speak(supervisor.getActivity().getString(R.string.no_element),
									TextToSpeech.QUEUE_FLUSH, params,
									utteranceId);
						} else {
							HashMap<String, String> hash = new HashMap<String,String>();
							hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
									String.valueOf(AudioManager.STREAM_NOTIFICATION));
							tts.speak(supervisor.getActivity().getString(R.string.no_element),
									TextToSpeech.QUEUE_FLUSH, hash);
						}
					} else{
						if(i.getVoicedText(supervisor.getActivity())!=null&&
								!i.getVoicedText(supervisor.getActivity()).isEmpty()) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								Bundle params = new Bundle();
								params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM,
										AudioManager.STREAM_NOTIFICATION);
								String utteranceId = "dont care";
								tts.speak(i.getVoicedText(supervisor.getActivity()),
										TextToSpeech.QUEUE_FLUSH, params,
										utteranceId);
							} else {
								HashMap<String, String> hash = new HashMap<String,String>();
								hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
										String.valueOf(AudioManager.STREAM_NOTIFICATION));
								tts.speak(i.getVoicedText(supervisor.getActivity()),
										TextToSpeech.QUEUE_FLUSH, hash);
							}
						}
					}
				} else {
					if (ready&&supervisor.getPageControllers().peek()instanceof IVoicedElement&&
							((IVoicedElement) supervisor.getPageControllers().peek()).
									getVoicedText(supervisor.getActivity())!=null&&
							!((IVoicedElement) supervisor.getPageControllers().peek()).
									getVoicedText(supervisor.getActivity()).isEmpty()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							Bundle params = new Bundle();
							params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM,
									AudioManager.STREAM_NOTIFICATION);
							String utteranceId = "dont care";
							tts.speak(((IVoicedElement) supervisor.getPageControllers().
											peek()).
											getVoicedText(supervisor.getActivity()),
									TextToSpeech.QUEUE_FLUSH, params,
									utteranceId);
						} else {
							HashMap<String, String> hash = new HashMap<String,String>();
							hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
									String.valueOf(AudioManager.STREAM_NOTIFICATION));
							tts.speak(((IVoicedElement) supervisor.getPageControllers().
											peek()).
											getVoicedText(supervisor.getActivity()),
									TextToSpeech.QUEUE_FLUSH, hash);
						}
					}
				}
			}
		}
	}

	/**
	 * Force item reading event
	 */
	public class ForceReadItemForPauseCommand implements Command
	{
		@Override
		public void execute() {
			// Reads only if the engine is idle and, on a list page, the focus index differs from
			// lastItemRead. Example: a pause at index 2 reads and stores 2, and a further pause at
			// 2 is silent until a stop or cancel command resets lastItemRead to -1. On a non-list
			// page lastItemRead is neither checked nor set, so each pause reads while the engine
			// is idle.
			if((tts==null||!tts.isSpeaking())&&!((supervisor.getPageControllers().peek()
					instanceof ListController)&&lastItemRead==
					((ListController) supervisor.getPageControllers().peek()).getFocusIndex())) {
				// Stored before speaking, so it is recorded even when the item has no text to
				// speak.
				if(supervisor.getPageControllers().peek()instanceof ListController) {
					lastItemRead=((ListController)supervisor.getPageControllers().
							peek()).getFocusIndex();
				}
				if(supervisor.isLastFocused()) {
					hasLastNotPlayed=false;
					hasFirstNotPlayed=true;
				} else {
					if(supervisor.isFirstFocused()) {
						hasFirstNotPlayed=false;
						hasLastNotPlayed=true;
					} else {
						hasFirstNotPlayed=true;
						hasLastNotPlayed=true;
					}
				}

				if(ready&&supervisor.getPageControllers().peek() instanceof ListController){
					Item i=((ListController) supervisor.getPageControllers().peek()).getFocusedItem();
					if(i==null){
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							Bundle params = new Bundle();
							params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM,
									AudioManager.STREAM_NOTIFICATION);
							String utteranceId = "dont care";
							tts.speak(supervisor.getActivity().getString(R.string.no_element),
									TextToSpeech.QUEUE_FLUSH, params,
									utteranceId);
						} else {
							HashMap<String, String> hash = new HashMap<String,String>();
							hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
									String.valueOf(AudioManager.STREAM_NOTIFICATION));
							tts.speak(supervisor.getActivity().getString(R.string.no_element),
									TextToSpeech.QUEUE_FLUSH, hash);
						}
					} else {
						if(i.getVoicedText(supervisor.getActivity())!=null&&
								!i.getVoicedText(supervisor.getActivity()).isEmpty()) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								Bundle params = new Bundle();
								params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM,
										AudioManager.STREAM_NOTIFICATION);
								String utteranceId = "dont care";
								tts.speak(i.getVoicedText(supervisor.getActivity()),
										TextToSpeech.QUEUE_FLUSH, params,
										utteranceId);
							} else {
								HashMap<String, String> hash = new HashMap<String,String>();
								hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
										String.valueOf(AudioManager.STREAM_NOTIFICATION));
								tts.speak(i.getVoicedText(supervisor.getActivity()),
										TextToSpeech.QUEUE_FLUSH, hash);
							}
						}
					}
				} else {
					if (ready&&supervisor.getPageControllers().peek()instanceof IVoicedElement&&
							((IVoicedElement) supervisor.getPageControllers().peek()).
									getVoicedText(supervisor.getActivity())!=null&&
							!((IVoicedElement) supervisor.getPageControllers().peek()).
									getVoicedText(supervisor.getActivity()).isEmpty()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							Bundle params = new Bundle();
							params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM,
									AudioManager.STREAM_NOTIFICATION);
							String utteranceId = "dont care";
							tts.speak(((IVoicedElement) supervisor.getPageControllers().
											peek()).
											getVoicedText(supervisor.getActivity()),
									TextToSpeech.QUEUE_FLUSH, params,
									utteranceId);
						} else {
							HashMap<String, String> hash = new HashMap<String,String>();
							hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
									String.valueOf(AudioManager.STREAM_NOTIFICATION));
							tts.speak(((IVoicedElement) supervisor.getPageControllers().
											peek()).
											getVoicedText(supervisor.getActivity()),
									TextToSpeech.QUEUE_FLUSH, hash);
						}
					}
				}
			}
		}
	}

	/**
	 * When a touch event is retrieved, we must stop the TTS reading
	 * once the gesture step goes beyond 30.
	 */
	private class StopReadItemCommandWith implements CommandWith<Integer>
	{
		@Override
		public void execute(Integer data) {
			// Stops only when the gesture value is strictly above 30; 30 itself leaves speech
			// running. A null value fails on unboxing.
			if(data>30)
				tts.stop();
		}

	}

	/**
	 * When a touch event is retrieved, we must stop the TTS reading
	 * once the gesture step goes beyond 30 and an item has been selected.
	 * Useful command for less distraction but only with
	 * next and previous.
	 */
	private class StopReadNextPreviousItemCommandWith implements CommandWith<Integer>
	{
		@Override
		public void execute(Integer data) {
			// Also re-arms both edge flags, so the item reached at a list edge after the
			// interrupted gesture is read.
			if(data>30&&hasBeenSelected)
			{
				hasFirstNotPlayed=true;
				hasLastNotPlayed=true;
				tts.stop();
			}
		}
	}

	/**
	 * When the dialog box is shown, or the page is shown or left, we reset the settings
	 * and read the page.
	 */
	private class ForcePageReadItemCommand implements Command
	{
		/**
		 * Builds one utterance: the page title, then in default mode the 1-based position, the
		 * list size and the item text. Example: title "Menu", focus index 2, 7 items, item text
		 * "Music" gives "Menu 3 sur 7 : Music". In simple mode only the title is spoken.
		 */
		@Override
		public void execute() {
			if(supervisor.isLastFocused()) {
				hasLastNotPlayed=false;
				hasFirstNotPlayed=true;
			} else {
				if(supervisor.isFirstFocused()) {
					hasFirstNotPlayed=false;
					hasLastNotPlayed=true;
				} else {
					hasFirstNotPlayed=true;
					hasLastNotPlayed=true;
				}
			}

			//page title always read; position and item read ONLY with the default voice.
			StringBuilder builder=new StringBuilder();
			// Assumes a controller is on the stack; the title is added whatever the mode.
			builder.append(supervisor.getPageControllers().peek().getPageTitle());
			if(profileSelected==0) {
				if(ready&&supervisor.getPageControllers().peek()instanceof ListController){
					//add the index-th read and the number of element in the list.
					builder.append(" ");
					// The focus index is zero-based, so 1 is added for the spoken position.
					builder.append(((ListController) supervisor.getPageControllers().peek()).
							getFocusIndex()+1);
					builder.append(" sur ");
					builder.append(((ListController) supervisor.getPageControllers().peek()).
							getListView().getAdapter().getCount());
					// A missing item or empty text just leaves "title n sur m" with no separator.
					Item i=((ListController) supervisor.getPageControllers().peek()).getFocusedItem();
					if(i!=null){
						if(i.getVoicedText(supervisor.getActivity())!=null&&
								!i.getVoicedText(supervisor.getActivity()).isEmpty()) {
							//add the item's description.
							builder.append(" : ");
							builder.append(i.getVoicedText(supervisor.getActivity()));
						}
					}
				} else {
					if (ready&&supervisor.getPageControllers().peek()instanceof IVoicedElement&&
							((IVoicedElement) supervisor.getPageControllers().peek()).
									getVoicedText(supervisor.getActivity())!=null&&
							!((IVoicedElement) supervisor.getPageControllers().peek()).
									getVoicedText(supervisor.getActivity()).isEmpty()) {
						builder.append(((IVoicedElement) supervisor.getPageControllers().
								peek()).
								getVoicedText(supervisor.getActivity()));
					}
				}
			}
			// Nothing is queued when the built text is empty.
			if(!builder.toString().isEmpty()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					Bundle params = new Bundle();
					// Setence volume adjustment to Notification stream
					params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM,
							AudioManager.STREAM_NOTIFICATION);
					// Play a message
					String utteranceId = "dont care";
					tts.speak(builder.toString(),
							TextToSpeech.QUEUE_FLUSH, params,
							utteranceId);
				} else {
					HashMap<String,String> hash=new HashMap<String,String>();
					// Setence volume adjustment to Notification stream
					hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
							String.valueOf(AudioManager.STREAM_NOTIFICATION));
					// Play a message
					tts.speak(builder.toString(),
							TextToSpeech.QUEUE_FLUSH, hash);
				}
			}
		}
	}

	/**
	 * When the page changes, reset the selection state.
	 */
	public class CancelItemPlayedCommand implements Command
	{
		@Override
		public void execute() {
			// Runs on page in/out so that a pause on the new page reads its item even when its
			// focus index equals the one read on the previous page.
			hasBeenSelected=false;
			lastItemRead=-1;
		}
	}

	/**
	 * Stop the TTS reading if an item has been read.
	 */
	public class StopReadItemCommand implements Command
	{
		@Override
		public void execute() {
			// Stops only when a pause read is on record (lastItemRead >= 0), so idle and
			// focus-change events do not cut off other speech such as a page read; hasBeenSelected
			// is cleared in every case.
			hasBeenSelected=false;
			if(lastItemRead>=0) {
				lastItemRead=-1;
				hasFirstNotPlayed=true;
				hasLastNotPlayed=true;
				tts.stop();
			}
		}
	}

	/**
	 * When a swipe gesture is realised, we must stop the TTS reading
	 * like when an tts reading event is received.
	 */
	public class ForceStopReadItemCommand implements Command
	{
		@Override
		public void execute() {
			// Unconditional stop used for next/previous in simple mode; clearing lastItemRead and
			// re-arming the edge flags lets the next pause read the newly focused item.
			hasBeenSelected=false;
			lastItemRead=-1;
			hasFirstNotPlayed=true;
			hasLastNotPlayed=true;
			tts.stop();
		}
	}
}
