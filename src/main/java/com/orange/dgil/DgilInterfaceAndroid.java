/*
 * Turns the overlay's raw touch events into gesture hooks: dispatchTouchEvent routes each event to
 * onDown, onMove or onUp, which keep the per-gesture state in the fields below and arm main-looper
 * timers for presses, drag breaks, a held-back tap and inertia frames. A move out of the minimum
 * square turns a press into a drag, after which step() turns travel from an anchor into whole
 * steps and early percentages. The release then chooses between a flick, a symbol match and
 * inertia. Timer runnables and touch events share the same unsynchronized fields and all run on
 * the main looper.
 */
package com.orange.dgil;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.orange.dgil.advanced.DgilMSHListenerInterface;
import com.orange.dgil.advanced.DgilVersionError;
import com.orange.dgil.callback.FlickParameters;
import com.orange.dgil.callback.SymbolParameters;
import com.orange.dgil.conf.Modes;
import com.orange.dgil.conf.Settings;
import com.orange.dgil.dao.impl.json.UnpexbinJsonStreamReaderImpl;
import com.orange.dgil.trail.android.ITrailDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The gesture engine. It reads the touches of its overlay and calls the hooks below, which
 * subclasses override: presses and their releases, taps and double taps, stepped slides with their
 * early percentages, drags and their breaks, flicks, symbols and inertia. Coordinates given to the
 * hooks are screen pixels; distances in the settings are micrometres, converted with the display's
 * dpi.
 *
 * A hook may call back into the engine (freeze, reset, re-anchor): the engine checks after each
 * hook that the gesture it was processing is still the current one.
 */
public class DgilInterfaceAndroid
{
   /**
    * Micrometres in one inch, used with a dpi to convert both ways: 8000 µm at 320 dpi is 8000 ×
    * 320 / 25400 ≈ 100.8 px.
    */
   private static final float UM_PER_INCH = 25400f;
   /** Samples kept to measure the release velocity. */
   private static final int VELOCITY_WINDOW_MS = 100;
   /** A release is a flick when the last samples move at least this fast (micrometres/s)... */
   private static final int FLICK_MIN_VELOCITY_UM_S = 150000;
   /** ...and the whole gesture took no longer than this. */
   private static final int FLICK_MAX_DURATION_MS = 300;
   /**
    * Both the delay between inertia frames and the time step each frame advances by.
    */
   private static final int INERTIA_FRAME_MS = 16;
   /** Inertia slows down with a time constant of mass × this, in milliseconds. */
   private static final int INERTIA_MS_PER_MASS = 10;
   /**
    * Drawn and model strokes are both resampled to this many points so they can be compared index
    * by index.
    */
   private static final int SYMBOL_POINTS = 32;

   /**
    * Direction codes, which also index frozenTemp (slot 0 unused); as an axis, UP stands for
    * vertical and LEFT for horizontal.
    */
   private static final int NONE = 0, UP = 1, DOWN = 2, LEFT = 3, RIGHT = 4;

   private final DgilGestureOverlayViewBase view;
   private final ITrailDrawer drawer;
   private final Settings settings = new Settings();
   /**
    * Every timer is posted on the main looper and cancelled by removing the same Runnable
    * instance.
    */
   private final Handler handler = new Handler( Looper.getMainLooper() );
   private Modes.Mode mode = Modes.Mode.POINTING;
   /**
    * Null until setUnpexbeanReader is called; matchSymbol returns null while it is null or empty.
    */
   private Map<String, List<PointF>> models;
   private DgilMSHListenerInterface mshListener;
   private boolean mshTrail = true;

   /** Incremented by every new gesture and every reset; a hook that changes it ends the work. */
   private int gesture;
   /**
    * True from a finger down until its release or a reset; moves and releases are ignored while
    * false.
    */
   private boolean active;
   /**
    * Set once the finger leaves the minimum square; it decides between the press and the drag
    * branches on release.
    */
   private boolean moved;
   /**
    * doubleTapPress marks a press that took over a held-back tap, so its release gives no tap.
    */
   private boolean longFired, longLongFired, doubleTapPress;
   /**
    * stepped disables the flick test and, unless symbolBroken is set, the symbol match on release;
    * symbolBroken means a pause already reported a symbol.
    */
   private boolean stepped, symbolBroken;
   private int downX, downY, lastX, lastY;
   private long downTime;
   /**
    * The view's screen offset, refreshed at every finger down and added to every touch point.
    */
   private final int[] origin = new int[2];
   /**
    * Where step travel is measured from; it moves by one significant distance per step, so
    * leftover travel carries into the next step.
    */
   private float anchorX, anchorY;
   /**
    * Chosen on the first travel and kept until the next down or a resetSeqMode call, except in
    * DYNAMIC_POINTING.
    */
   private int axis = NONE;
   /**
    * The early step last reported, so earlyMove fires only when the direction or the percentage
    * changes.
    */
   private int earlyDirection = NONE;
   private int earlyPercent;
   private boolean blockingPassed;
   /**
    * Cleared at every finger down, so a temporary freeze lasts one gesture.
    */
   private final boolean[] frozenTemp = new boolean[5];
   /**
    * Centre of the square the finger must leave to restart the break-drag timer.
    */
   private int stillX, stillY;
   /**
    * Parallel to times: the point and the event time of one sample share an index.
    */
   private final List<PointF> path = new ArrayList<>();
   private final List<Long> times = new ArrayList<>();

   /**
    * A tap held back to see whether a second press follows within doubleTapMaxDurationMs.
    */
   private boolean pendingTap;
   private int pendingTapX, pendingTapY;

   private boolean inertia;
   /**
    * Velocity in µm per ms, total travel, travel cap and progress toward the next step, all in
    * micrometres.
    */
   private float inertiaVelocity, inertiaTravelled, inertiaLimit, inertiaStep;
   private int inertiaDirection;

   /**
    * Nothing is recorded when it fires, so a release after it is still a plain tap.
    */
   private final Runnable shortPress = new Runnable()
   {
      @Override
      public void run()
      {
         shortPressDetected( downX, downY );
      }
   };

   private final Runnable longPress = new Runnable()
   {
      @Override
      public void run()
      {
         // Set before the hook so that the release reports releaseLongPressDetected instead of a
         // tap.
         longFired = true;
         longPressDetected( downX, downY );
      }
   };

   private final Runnable longLongPress = new Runnable()
   {
      @Override
      public void run()
      {
         longLongFired = true;
         longLongPressDetected( downX, downY );
      }
   };

   private final Runnable breakDrag = new Runnable()
   {
      @Override
      public void run()
      {
         onBreakDrag();
      }
   };

   private final Runnable lateTap = new Runnable()
   {
      @Override
      public void run()
      {
         // Cleared first so a down that comes later does not take this tap for the first half of a
         // double tap.
         pendingTap = false;
         tapDetected( pendingTapX, pendingTapY );
      }
   };

   private final Runnable inertiaFrame = new Runnable()
   {
      @Override
      public void run()
      {
         onInertiaFrame();
      }
   };


   /**
    * No drawer: addPoint and clearTrail skip all trail work.
    */
   public DgilInterfaceAndroid( DgilGestureOverlayViewBase view )
   {
      this.view = view;
      this.drawer = null;
      view.setDgil( this );
   }


   public DgilInterfaceAndroid( DgilGestureOverlayViewBase view, ITrailDrawer drawer ) throws DgilVersionError
   {
      this.view = view;
      this.drawer = drawer;
      view.setDgil( this );
   }


   public ITrailDrawer getDrawer()
   {
      return drawer;
   }


   public Settings getSettings()
   {
      return settings;
   }


   public void setMode( Modes.Mode mode )
   {
      this.mode = mode;
   }


   /**
    * Sets the stroke models that drawn symbols are matched against.
    */
   public void setUnpexbeanReader( UnpexbinJsonStreamReaderImpl reader )
   {
      // Replaces any earlier models with the reader's map.
      models = reader.getModels();
   }


   /**
    * Hands each finished stroke to the listener.
    *
    * @param strokes     strokes go to the listener
    * @param trail       the trail is drawn
    * @param steps       stepped slides stay on while strokes are sent
    * @param multitouch  a second finger is accepted; otherwise it cancels the gesture
    */
   public void initMSH( DgilMSHListenerInterface listener, boolean strokes, boolean trail, boolean steps, boolean multitouch )
   {
      // With strokes off, the listener is dropped and onUp sends nothing.
      mshListener = strokes ? listener : null;
      mshTrail = trail;
      settings.getSeqEnabledField().set( steps );
      // The flag is stored inverted: multitouch accepted means a second finger does not reset.
      settings.getDisableOnMultitouchField().set( !multitouch );
   }


   /**
    * Back to the default drag handling: stepped slides on the dominant axis.
    */
   public void mshForceDefaultDragMode()
   {
      mode = Modes.Mode.POINTING;
      settings.getSeqEnabledField().set( true );
   }


   /**
    * Display size and the view's place on screen. Touch points are placed on screen from the
    * view's location taken at each finger down, which follows moves of the view.
    */
   public void onSizeChanged( int displayWidth, int displayHeight, int viewScreenX, int viewScreenY )
   {
      origin[0] = viewScreenX;
      origin[1] = viewScreenY;
   }


   /**
    * Drops timers, the held-back tap and inertia, which fires animationFinished if inertia was
    * running; the active gesture itself stays on.
    */
   public void onPause()
   {
      cancelTimers();
      pendingTap = false;
      handler.removeCallbacks( lateTap );
      stopInertia();
   }


   public void onResume()
   {
   }


   /**
    * Drops the current gesture without any callback but the symbolicDetected that closes a symbol
    * broken by a pause; its next events are ignored until the next finger down.
    */
   public void reset()
   {
      // Bumping the counter makes every caller that compares it with its saved value stop after
      // the current hook.
      gesture++;
      cancelTimers();
      clearTrail();
      // A symbol broken by a pause is closed here from the whole path, as the release would have
      // done.
      if ( active && symbolBroken )
      {
         symbolBroken = false;
         symbolicDetected( matchSymbol( path ) );
      }
      active = false;
   }


   public void resetSeqModeAbscissa()
   {
      // Re-anchors at the last point and clears the axis, so the next move rechooses it; a shown
      // early step is dropped without seqCancelEarlyMove.
      anchorX = lastX;
      axis = NONE;
      earlyDirection = NONE;
   }


   public void resetSeqModeOrdinate()
   {
      anchorY = lastY;
      axis = NONE;
      earlyDirection = NONE;
   }


   public void freezeSeqMoveRightTemp()
   {
      // Only blocks steps toward the right for the rest of this gesture; see step().
      frozenTemp[RIGHT] = true;
   }


   public void freezeSeqMoveLeftTemp()
   {
      frozenTemp[LEFT] = true;
   }


   public void freezeSeqMoveUpTemp()
   {
      frozenTemp[UP] = true;
      // Inertia already heading up is stopped as well.
      stopInertiaToward( UP );
   }


   public void freezeSeqMoveDownTemp()
   {
      frozenTemp[DOWN] = true;
      stopInertiaToward( DOWN );
   }


   public boolean dispatchTouchEvent( MotionEvent event )
   {
      // Every event is consumed, whatever its type.
      switch ( event.getActionMasked() )
      {
         case MotionEvent.ACTION_DOWN:
            onDown( event );
            break;
         case MotionEvent.ACTION_MOVE:
            if ( active )
            {
               onMove( event );
            }
            break;
         case MotionEvent.ACTION_UP:
            if ( active )
            {
               onUp( event );
            }
            break;
         case MotionEvent.ACTION_POINTER_DOWN:
            // A second finger cancels only when multitouch was disabled, through initMSH or the
            // setting.
            if ( active && settings.getDisableOnMultitouchField().get() )
            {
               reset();
            }
            break;
         case MotionEvent.ACTION_CANCEL:
            // Cancel drops the gesture like reset, with no end hooks.
            reset();
            break;
         default:
            break;
      }
      return true;
   }


   // ----------------------------------------------------------------------------------------
   // Touch processing

   private void onDown( MotionEvent event )
   {
      // A new finger down stops running inertia first, which fires animationFinished.
      stopInertia();
      // g identifies this gesture; any hook below that resets or starts over changes gesture and
      // ends this method.
      int g = ++gesture;
      cancelTimers();
      // The view's position is taken again here, so moves of the view between gestures are
      // followed.
      view.getLocationOnScreen( origin );
      active = true;
      moved = longFired = longLongFired = stepped = symbolBroken = blockingPassed = false;
      axis = earlyDirection = NONE;
      earlyPercent = 0;
      for ( int i = 0; i < frozenTemp.length; i++ )
      {
         frozenTemp[i] = false;
      }
      downX = lastX = stillX = screenX( event );
      downY = lastY = stillY = screenY( event );
      anchorX = downX;
      anchorY = downY;
      // Start time for the flick duration limit.
      downTime = event.getEventTime();
      path.clear();
      times.clear();
      addPoint( event );

      // A tap still held back makes this the second press of a double tap.
      doubleTapPress = pendingTap;
      if ( pendingTap )
      {
         pendingTap = false;
         handler.removeCallbacks( lateTap );
         doubleTapPressDetected();
         if ( g != gesture )
         {
            return;
         }
      }
      pressDetected( downX, downY );
      if ( g != gesture )
      {
         return;
      }
      // Armed only after pressDetected has let this gesture stand; defaults give 100, 300 and 500
      // ms, and a move out of the square or a release cancels them.
      handler.postDelayed( shortPress, settings.getShortPressTimeoutMsField().get() );
      handler.postDelayed( longPress, settings.getLongPressTimeoutMsField().get() );
      handler.postDelayed( longLongPress, settings.getLongLongPressTimeoutMsField().get() );
   }


   private void onMove( MotionEvent event )
   {
      // Saved so that hooks fired below can be detected as having reset the gesture.
      int g = gesture;
      lastX = screenX( event );
      lastY = screenY( event );
      addPoint( event );
      if ( !moved )
      {
         // Half the side of the minimum square: 2700 µm at 420 dpi is about 44.6 px, so the finger
         // must move more than about 22 px on one axis.
         float half = umToPx( settings.getGlobalMinSquareUm(), xdpi() ) / 2;
         if ( Math.abs( lastX - downX ) <= half && Math.abs( lastY - downY ) <= half )
         {
            return;
         }
         moved = true;
         // Pending press timers are dropped so no long press fires during a drag.
         cancelTimers();
         startMoveDetected();
         if ( g != gesture )
         {
            return;
         }
         dragDetected();
         if ( g != gesture )
         {
            return;
         }
      }
      // a finger that keeps still for the long-press time breaks the drag
      float still = umToPx( settings.getGlobalMinSquareUm(), xdpi() ) / 2;
      // The break timer restarts when the finger leaves the still square, or when none is pending
      // (first drag move, or after it fired), so it fires only after a pause of
      // longPressTimeoutMs.
      if ( Math.abs( lastX - stillX ) > still || Math.abs( lastY - stillY ) > still || !handler.hasCallbacks( breakDrag ) )
      {
         stillX = lastX;
         stillY = lastY;
         handler.removeCallbacks( breakDrag );
         handler.postDelayed( breakDrag, settings.getLongPressTimeoutMsField().get() );
      }
      // Steps run only while seqEnabled is on.
      if ( settings.getSeqEnabledField().get() )
      {
         step( g );
      }
   }


   private void onUp( MotionEvent event )
   {
      int g = gesture;
      lastX = screenX( event );
      lastY = screenY( event );
      addPoint( event );
      // Press and break timers stop before any release hook runs.
      cancelTimers();
      // Cleared before the hooks, so a reset from a hook does not close a broken symbol a second
      // time.
      active = false;
      if ( !moved )
      {
         // A long-long press outranks a long press, and either outranks a tap.
         if ( longLongFired )
         {
            releaseLongLongPressDetected( downX, downY );
         }
         else if ( longFired )
         {
            releaseLongPressDetected( downX, downY );
         }
         else if ( !doubleTapPress )
         {
            // The second press of a double tap gives no tap; with double taps on, the tap waits in
            // lateTap until the next down or the timeout.
            if ( settings.getDoubletapEnabledField().get() )
            {
               pendingTap = true;
               pendingTapX = downX;
               pendingTapY = downY;
               handler.postDelayed( lateTap, settings.getDoubleTapMaxDurationMsField().get() );
               pendingDoubleTapDetected();
            }
            else
            {
               tapDetected( downX, downY );
            }
         }
      }
      else
      {
         // A partial step on screen is withdrawn before the release hooks.
         if ( earlyDirection != NONE )
         {
            earlyDirection = NONE;
            seqCancelEarlyMove();
            if ( g != gesture )
            {
               return;
            }
         }
         // Taken over the last 100 ms of samples, before any hook runs.
         float[] velocity = velocityUmPerS();
         // A flick needs no step, at most 300 ms in all and at least 150000 µm/s: about 2480 px/s
         // at 420 dpi.
         if ( !stepped && event.getEventTime() - downTime <= FLICK_MAX_DURATION_MS
               && Math.hypot( velocity[0], velocity[1] ) >= FLICK_MIN_VELOCITY_UM_S )
         {
            // The direction comes from the whole down-to-up displacement, not from the velocity.
            flickDetected( new FlickParameters( flickDirection( lastX - downX, lastY - downY ) ) );
            if ( g != gesture )
            {
               return;
            }
         }
         else if ( !stepped || symbolBroken )
         {
            // Matched when nothing stepped, or when a pause already broke a symbol; in that case
            // symbolicPatternDetected was sent then.
            SymbolParameters symbol = matchSymbol( path );
            if ( symbol != null )
            {
               if ( !symbolBroken )
               {
                  symbolicPatternDetected();
                  if ( g != gesture )
                  {
                     return;
                  }
               }
               symbolicDetected( symbol );
               if ( g != gesture )
               {
                  return;
               }
            }
         }
         if ( mshListener != null )
         {
            // The listener gets a copy, since the engine clears path at the next down.
            mshListener.onStroke( new ArrayList<>( path ) );
         }
         endDragDetected();
         if ( g != gesture )
         {
            return;
         }
         // Inertia follows only a stepped slide and uses the vertical velocity; startInertia
         // applies its own checks.
         if ( stepped && settings.isSeqInertiaEnabled() && settings.getSeqEnabledField().get() )
         {
            startInertia( velocity[1] );
         }
      }
      // Both the press and drag branches end here unless a hook reset the gesture.
      clearTrail();
      endGestureDetected();
   }


   /**
    * The hook runs first; a symbol is tried only if the gesture stands and neither a step nor an
    * earlier break happened.
    */
   private void onBreakDrag()
   {
      int g = gesture;
      breakDragDetected();
      if ( g != gesture || stepped || symbolBroken )
      {
         return;
      }
      SymbolParameters symbol = matchSymbol( path );
      if ( symbol != null )
      {
         // Set before the hooks so that the release or a reset reports the final symbol without
         // another symbolicPatternDetected.
         symbolBroken = true;
         symbolicPatternDetected();
         if ( g == gesture )
         {
            breakSymbolicDetected( symbol );
         }
      }
   }


   /**
    * Stepped slides: the finger's travel from the anchor, along one axis, in significant distances.
    */
   private void step( int g )
   {
      // Travel from the anchor in micrometres, each axis with its own dpi.
      float dxUm = pxToUm( lastX - anchorX, xdpi() );
      float dyUm = pxToUm( lastY - anchorY, ydpi() );
      // The blocking distance is measured from the down point on the larger axis; the default 0
      // passes on the first move.
      if ( !blockingPassed )
      {
         if ( Math.max( Math.abs( pxToUm( lastX - downX, xdpi() ) ), Math.abs( pxToUm( lastY - downY, ydpi() ) ) )
               < settings.getSeqBlockingDistance() )
         {
            return;
         }
         blockingPassed = true;
      }
      // A seqType of 1 forces vertical as the mode does.
      boolean verticalOnly = mode == Modes.Mode.POINTING_ANDROID_VERTICAL || settings.getSeqTypeField().get() == 1;
      int currentAxis = axis;
      // Ties go vertical; DYNAMIC_POINTING re-chooses the axis at every move.
      if ( currentAxis == NONE || mode == Modes.Mode.DYNAMIC_POINTING )
      {
         currentAxis = verticalOnly || Math.abs( dyUm ) >= Math.abs( dxUm ) ? UP : LEFT;
      }
      boolean vertical = currentAxis == UP;
      // A frozen axis gives no steps and withdraws any early step.
      if ( vertical ? settings.isSeqOrdinateFrozen() : settings.isSeqAbscissaFrozen() )
      {
         cancelEarly( g );
         return;
      }
      float travelled = vertical ? dyUm : dxUm;
      float significant = vertical ? settings.getSeqSignificantDistYUm() : settings.getSeqSignificantDistXUm();
      // Screen y grows downward, so positive y travel is DOWN.
      int direction = vertical ? ( travelled > 0 ? DOWN : UP ) : ( travelled > 0 ? RIGHT : LEFT );
      // The axis is locked only once there is travel along it.
      if ( Math.abs( travelled ) > 0 )
      {
         axis = currentAxis;
      }
      // One step per whole significant distance: 19000 µm at 8000 µm gives two steps and leaves
      // 3000 µm, reported below as 37%.
      while ( Math.abs( travelled ) >= significant )
      {
         if ( frozenTemp[direction] )
         {
            cancelEarly( g );
            return;
         }
         float sign = Math.signum( travelled );
         if ( vertical )
         {
            // The anchor moves in pixels by exactly one significant distance so the remainder is
            // kept.
            anchorY += sign * umToPx( significant, ydpi() );
         }
         else
         {
            anchorX += sign * umToPx( significant, xdpi() );
         }
         travelled -= sign * significant;
         stepped = true;
         earlyDirection = NONE;
         earlyPercent = 0;
         move( direction );
         // NONE here means a hook called resetSeqMode, which re-anchored, so the remaining travel
         // is stale.
         if ( g != gesture || axis == NONE )
         {
            return;
         }
      }
      // Progress toward the next step, from 0 to 99.
      int percent = (int) ( Math.abs( travelled ) * 100 / significant );
      // No progress, a temporary freeze or a reversal withdraws the early step; the new direction
      // is reported from the next move.
      if ( percent == 0 || frozenTemp[direction] || earlyDirection != NONE && earlyDirection != direction )
      {
         cancelEarly( g );
         return;
      }
      if ( earlyDirection != direction || earlyPercent != percent )
      {
         earlyDirection = direction;
         earlyPercent = percent;
         earlyMove( direction, percent );
      }
   }


   private void cancelEarly( int g )
   {
      // Only withdraws a shown early step, and only if the gesture was not reset meanwhile.
      if ( earlyDirection != NONE && g == gesture )
      {
         earlyDirection = NONE;
         earlyPercent = 0;
         seqCancelEarlyMove();
      }
   }


   private void move( int direction )
   {
      switch ( direction )
      {
         case UP:
            seqMoveUpDetected();
            break;
         case DOWN:
            seqMoveDownDetected();
            break;
         case LEFT:
            seqMoveLeftDetected();
            break;
         default:
            // Anything else, RIGHT in practice, steps right.
            seqMoveRightDetected();
            break;
      }
   }


   private void earlyMove( int direction, int percent )
   {
      switch ( direction )
      {
         case UP:
            seqEarlyMoveUpDetected( percent );
            break;
         case DOWN:
            seqEarlyMoveDownDetected( percent );
            break;
         case LEFT:
            seqEarlyMoveLeftDetected( percent );
            break;
         default:
            seqEarlyMoveRightDetected( percent );
            break;
      }
   }


   // ----------------------------------------------------------------------------------------
   // Inertia: after a fast vertical release, the slide goes on by itself and slows down.

   private void startInertia( float velocityYUmS )
   {
      // Needs a vertical speed at or above the threshold (80000 µm/s by default), a vertical axis
      // and an unfrozen ordinate.
      if ( Math.abs( velocityYUmS ) < settings.getSeqThStartInertiaVelocityY() || axis != UP || settings.isSeqOrdinateFrozen() )
      {
         return;
      }
      // Positive y velocity is downward on screen.
      inertiaDirection = velocityYUmS > 0 ? DOWN : UP;
      // A temporary freeze in that direction prevents inertia.
      if ( frozenTemp[inertiaDirection] )
      {
         return;
      }
      inertia = true;
      // Stored per millisecond so that one frame advances velocity × 16 ms.
      inertiaVelocity = Math.abs( velocityYUmS ) / 1000f;
      inertiaTravelled = 0;
      inertiaStep = 0;
      inertiaLimit = settings.getSeqInertiaPosConstField().get();
      handler.postDelayed( inertiaFrame, INERTIA_FRAME_MS );
   }


   /**
    * A frame left over after a stop does nothing.
    */
   private void onInertiaFrame()
   {
      if ( !inertia )
      {
         return;
      }
      if ( settings.isSeqOrdinateFrozen() )
      {
         stopInertia();
         return;
      }
      // Defaults give tau = 30 × 10 = 300 ms, so speed shrinks by exp(-16/300) ≈ 0.948 each frame.
      float tau = Math.max( 1, settings.getSeqInertiaMassField().get() ) * INERTIA_MS_PER_MASS;
      // The advance uses the speed before decay: a 200000 µm/s release gives 3200 µm at first, and
      // the first 8000 µm step comes on the third frame (3200 + 3034 + 2877).
      float advance = inertiaVelocity * INERTIA_FRAME_MS;
      inertiaVelocity *= Math.exp( -INERTIA_FRAME_MS / tau );
      inertiaTravelled += advance;
      inertiaStep += advance;
      float significant = settings.getSeqSignificantDistYUm();
      // A move hook may freeze and stop inertia, so the loop checks it each time.
      while ( inertia && inertiaStep >= significant )
      {
         inertiaStep -= significant;
         move( inertiaDirection );
      }
      if ( !inertia )
      {
         return;
      }
      // Stops after the travel cap (40000 µm by default) or below a tenth of the start threshold,
      // 8000 µm/s by default.
      if ( inertiaTravelled >= inertiaLimit || inertiaVelocity * 1000 < settings.getSeqThStartInertiaVelocityY() / 10f )
      {
         stopInertia();
      }
      else
      {
         handler.postDelayed( inertiaFrame, INERTIA_FRAME_MS );
      }
   }


   private void stopInertiaToward( int direction )
   {
      if ( inertia && inertiaDirection == direction )
      {
         stopInertia();
      }
   }


   /**
    * animationFinished fires only when inertia was running.
    */
   private void stopInertia()
   {
      if ( inertia )
      {
         inertia = false;
         handler.removeCallbacks( inertiaFrame );
         animationFinished();
      }
   }


   // ----------------------------------------------------------------------------------------
   // Symbols

   /**
    * Matches a stroke (screen pixels) against the stroke models: both are resampled, centred and
    * scaled to a unit box, then compared point by point.
    *
    * @return the two closest models, or null when there are no models or the stroke is a point
    */
   public SymbolParameters matchSymbol( List<PointF> stroke )
   {
      if ( models == null || models.isEmpty() )
      {
         return null;
      }
      // A null result means the stroke has no length.
      List<PointF> drawn = normalize( stroke );
      if ( drawn == null )
      {
         return null;
      }
      String best = null, second = null;
      int bestSim = -1, secondSim = -1;
      for ( Map.Entry<String, List<PointF>> model : models.entrySet() )
      {
         // Models are normalized again on every call.
         List<PointF> reference = normalize( model.getValue() );
         if ( reference == null )
         {
            continue;
         }
         float distance = 0;
         for ( int i = 0; i < SYMBOL_POINTS; i++ )
         {
            // Summed point distances inside the unit box, then averaged.
            distance += Math.hypot( drawn.get( i ).x - reference.get( i ).x, drawn.get( i ).y - reference.get( i ).y );
         }
         distance /= SYMBOL_POINTS;
         // A mean distance of 0 scores 100 and 0.25 or more scores 0; a mean of 0.05 scores 80.
         int similarity = Math.max( 0, Math.round( 100 * ( 1 - distance / 0.25f ) ) );
         // Ties keep the entry met first in the map's iteration order.
         if ( similarity > bestSim )
         {
            second = best;
            secondSim = bestSim;
            best = model.getKey();
            bestSim = similarity;
         }
         else if ( similarity > secondSim )
         {
            second = model.getKey();
            secondSim = similarity;
         }
      }
      // With one usable model the second name is null with 0; if no model has length, the first
      // name is null with -1.
      return new SymbolParameters( best, bestSim, second, Math.max( 0, secondSim ) );
   }


   private static List<PointF> normalize( List<PointF> points )
   {
      // Total path length; an empty or one-point list gives 0 and returns null before any get(0).
      float length = 0;
      for ( int i = 1; i < points.size(); i++ )
      {
         length += distance( points.get( i - 1 ), points.get( i ) );
      }
      if ( length == 0 )
      {
         return null;
      }
      // resampled at equal distances along the path
      float interval = length / ( SYMBOL_POINTS - 1 );
      // 31 gaps between 32 points: a 310 px stroke gets a point every 10 px.
      List<PointF> resampled = new ArrayList<>();
      resampled.add( new PointF( points.get( 0 ).x, points.get( 0 ).y ) );
      PointF previous = new PointF( points.get( 0 ).x, points.get( 0 ).y );
      float accumulated = 0;
      for ( int i = 1; i < points.size() && resampled.size() < SYMBOL_POINTS; i++ )
      {
         PointF current = points.get( i );
         float d = distance( previous, current );
         // Each interval reached inside a segment adds a point, which becomes the start for
         // measuring the rest of that segment.
         while ( d > 0 && accumulated + d >= interval && resampled.size() < SYMBOL_POINTS )
         {
            float t = ( interval - accumulated ) / d;
            previous = new PointF( previous.x + t * ( current.x - previous.x ), previous.y + t * ( current.y - previous.y ) );
            resampled.add( previous );
            d = distance( previous, current );
            accumulated = 0;
         }
         // The part of the segment left after the last added point carries into the next segment.
         accumulated += d;
         previous = new PointF( current.x, current.y );
      }
      PointF last = points.get( points.size() - 1 );
      // Rounding can leave fewer than 32 points; the last input point fills the rest.
      while ( resampled.size() < SYMBOL_POINTS )
      {
         resampled.add( new PointF( last.x, last.y ) );
      }
      float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
      for ( PointF p : resampled )
      {
         minX = Math.min( minX, p.x );
         maxX = Math.max( maxX, p.x );
         minY = Math.min( minY, p.y );
         maxY = Math.max( maxY, p.y );
      }
      // Dividing by the larger side keeps the aspect ratio and puts every point within ±0.5 of the
      // centre.
      float scale = Math.max( maxX - minX, maxY - minY );
      float cx = ( minX + maxX ) / 2, cy = ( minY + maxY ) / 2;
      for ( PointF p : resampled )
      {
         // Only points created here are changed; the caller's list stays as it was.
         p.set( ( p.x - cx ) / scale, ( p.y - cy ) / scale );
      }
      return resampled;
   }


   private static float distance( PointF a, PointF b )
   {
      return (float) Math.hypot( b.x - a.x, b.y - a.y );
   }


   // ----------------------------------------------------------------------------------------
   // Helpers

   private int screenX( MotionEvent event )
   {
      // The view-relative coordinate is rounded before the screen offset is added.
      return Math.round( event.getX() ) + origin[0];
   }


   private int screenY( MotionEvent event )
   {
      return Math.round( event.getY() ) + origin[1];
   }


   private void addPoint( MotionEvent event )
   {
      // Screen coordinates go into path, while the drawer gets view coordinates.
      path.add( new PointF( screenX( event ), screenY( event ) ) );
      times.add( event.getEventTime() );
      if ( drawer != null && mshTrail )
      {
         drawer.addPoint( event.getX(), event.getY() );
      }
   }


   private void clearTrail()
   {
      if ( drawer != null )
      {
         drawer.clear();
      }
   }


   /**
    * Velocity over the last samples, in micrometres per second (x, y).
    */
   private float[] velocityUmPerS()
   {
      // first walks back while the span stays within 100 ms: 200 px over 50 ms at 400 dpi gives
      // 12700 µm / 0.05 s = 254000 µm/s.
      int last = path.size() - 1;
      int first = last;
      while ( first > 0 && times.get( last ) - times.get( first - 1 ) <= VELOCITY_WINDOW_MS )
      {
         first--;
      }
      long dt = times.get( last ) - times.get( first );
      // One sample or equal timestamps give zero velocity, not a division by zero.
      if ( dt <= 0 )
      {
         return new float[] { 0, 0 };
      }
      return new float[] {
            pxToUm( path.get( last ).x - path.get( first ).x, xdpi() ) * 1000 / dt,
            pxToUm( path.get( last ).y - path.get( first ).y, ydpi() ) * 1000 / dt };
   }


   /**
    * 2 right, then counter-clockwise by eighths: 3 up-right, 4 up, 5 up-left, 6 left,
    * 7 down-left, 8 down, 9 down-right.
    */
   private static int flickDirection( int dx, int dy )
   {
      // y is negated because screen y grows downward: dx=10, dy=-10 gives 45°, sector 1, code 3;
      // -10° becomes 350°, which rounds to 8, wraps to 0, code 2.
      double angle = Math.toDegrees( Math.atan2( -dy, dx ) );
      int sector = (int) Math.round( ( angle < 0 ? angle + 360 : angle ) / 45 ) % 8;
      return 2 + sector;
   }


   /**
    * The held-back tap and inertia frames are not cancelled here.
    */
   private void cancelTimers()
   {
      handler.removeCallbacks( shortPress );
      handler.removeCallbacks( longPress );
      handler.removeCallbacks( longLongPress );
      handler.removeCallbacks( breakDrag );
   }


   private DisplayMetrics metrics()
   {
      return view.getResources().getDisplayMetrics();
   }


   private float xdpi()
   {
      return metrics().xdpi;
   }


   private float ydpi()
   {
      return metrics().ydpi;
   }


   private static float umToPx( float um, float dpi )
   {
      return um * dpi / UM_PER_INCH;
   }


   private static float pxToUm( float px, float dpi )
   {
      return px * UM_PER_INCH / dpi;
   }


   // ----------------------------------------------------------------------------------------
   // Hooks, overridden by subclasses

   public void pressDetected( int x, int y )
   {
   }


   /**
    * Comes from the shortPress timer; nothing is recorded, so the release stays a tap.
    */
   public void shortPressDetected( int x, int y )
   {
   }


   public void longPressDetected( int x, int y )
   {
   }


   public void longLongPressDetected( int x, int y )
   {
   }


   public void releaseLongPressDetected( int x, int y )
   {
   }


   public void releaseLongLongPressDetected( int x, int y )
   {
   }


   /**
    * Called at release when double taps are off, or from lateTap after the wait, always with the
    * down point.
    */
   public void tapDetected( int x, int y )
   {
   }


   /**
    * A tap is being held back: either lateTap delivers it or the next press sends
    * doubleTapPressDetected instead.
    */
   public void pendingDoubleTapDetected()
   {
   }


   /**
    * Comes before pressDetected of the same down; that press's release gives no tap.
    */
   public void doubleTapPressDetected()
   {
   }


   public void startMoveDetected()
   {
   }


   public void dragDetected()
   {
   }


   /**
    * The finger paused for longPressTimeoutMs during a drag; later pauses in the same drag can
    * call it again.
    */
   public void breakDragDetected()
   {
   }


   public void endDragDetected()
   {
   }


   /**
    * The last hook of a release unless an earlier hook reset the gesture; reset and cancel never
    * call it.
    */
   public void endGestureDetected()
   {
   }


   public void seqMoveUpDetected()
   {
   }


   public void seqMoveDownDetected()
   {
   }


   public void seqMoveLeftDetected()
   {
   }


   public void seqMoveRightDetected()
   {
   }


   public void seqEarlyMoveUpDetected( int seqRelativePosPercent )
   {
   }


   public void seqEarlyMoveDownDetected( int seqRelativePosPercent )
   {
   }


   public void seqEarlyMoveLeftDetected( int seqRelativePosPercent )
   {
   }


   public void seqEarlyMoveRightDetected( int seqRelativePosPercent )
   {
   }


   /**
    * Withdraws the last early step, on a reversal, a freeze, a reset of the anchor or the release.
    */
   public void seqCancelEarlyMove()
   {
   }


   public void flickDetected( FlickParameters flickParameters )
   {
   }


   public void symbolicPatternDetected()
   {
   }


   /**
    * Called from the release, or from reset when a paused symbol is still open.
    */
   public void symbolicDetected( SymbolParameters symbolParameters )
   {
   }


   public void breakSymbolicDetected( SymbolParameters symbolParameters )
   {
   }


   /**
    * Called when running inertia stops: travel cap, slowdown, freeze, new down or pause.
    */
   public void animationFinished()
   {
   }
}
