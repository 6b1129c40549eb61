/*
 * Holds every tunable of the engine as a named field with a default. The engine reads the values
 * through getters during event handling, so a change applies from the next event on. Some fields
 * are exposed as the field object, others only through plain getters and setters. The two
 * significant distances fall back to their defaults when the stored value is not positive.
 */
package com.orange.dgil.conf;

/**
 * The engine's settings: one field each, read by the engine on every event. Distances are in
 * micrometres, durations in milliseconds, velocities in micrometres per second.
 */
public class Settings
{
   /**
    * step() treats 1 as vertical only; any other value leaves the axis choice to the mode.
    */
   private final IntegerField seqType = new IntegerField( "seqType", 2 );
   private final BooleanField seqEnabled = new BooleanField( "seqEnabled", true );
   /**
    * One step per 8000 µm by default, about 100 px at 320 dpi.
    */
   private final IntegerField seqSignificantDistXUm = new IntegerField( "seqSignificantDistXUm", 8000 );
   private final IntegerField seqSignificantDistYUm = new IntegerField( "seqSignificantDistYUm", 8000 );
   /**
    * At 0, steps may start on the first move past the minimum square.
    */
   private final IntegerField seqBlockingDistance = new IntegerField( "seqBlockingDistance", 0 );
   private final BooleanField seqAbscissaFrozen = new BooleanField( "seqAbscissaFrozen", false );
   private final BooleanField seqOrdinateFrozen = new BooleanField( "seqOrdinateFrozen", false );
   private final BooleanField seqInertiaEnabled = new BooleanField( "seqInertiaEnabled", true );
   /**
    * Sets the inertia time constant at mass × 10 ms, 300 ms by default; values below 1 count as 1.
    */
   private final IntegerField seqInertiaMass = new IntegerField( "seqInertiaMass", 30 );
   /**
    * Caps inertia travel at 40000 µm, five default steps.
    */
   private final IntegerField seqInertiaPosConst = new IntegerField( "seqInertiaPosConst", 40000 );
   /**
    * Inertia starts at or above this vertical speed and stops below a tenth of it.
    */
   private final IntegerField seqThStartInertiaVelocityY = new IntegerField( "seqThStartInertiaVelocityY", 80000 );
   private final BooleanField disableOnMultitouch = new BooleanField( "disableOnMultitouch", false );
   /**
    * The three press timeouts are armed together at each down; longPressTimeoutMs also times drag
    * breaks.
    */
   private final IntegerField shortPressTimeoutMs = new IntegerField( "shortPressTimeoutMs", 100 );
   private final IntegerField longPressTimeoutMs = new IntegerField( "longPressTimeoutMs", 300 );
   private final IntegerField longLongPressTimeoutMs = new IntegerField( "longLongPressTimeoutMs", 500 );
   /**
    * With double taps off, a tap is reported at release without waiting.
    */
   private final BooleanField doubletapEnabled = new BooleanField( "doubletapEnabled", false );
   private final IntegerField doubleTapMaxDurationMs = new IntegerField( "doubleTapMaxDurationMs", 500 );
   /**
    * Also sizes the still square that restarts the break-drag timer.
    */
   private final IntegerField globalMinSquareUm = new IntegerField( "globalMinSquareUm", 2700 );

   /** 1: vertical steps only; 2: steps on both axes */
   public IntegerField getSeqTypeField()
   {
      return seqType;
   }

   public BooleanField getSeqEnabledField()
   {
      return seqEnabled;
   }

   public IntegerField getSeqSignificantDistXUmField()
   {
      return seqSignificantDistXUm;
   }

   public IntegerField getSeqInertiaMassField()
   {
      return seqInertiaMass;
   }

   public IntegerField getSeqInertiaPosConstField()
   {
      return seqInertiaPosConst;
   }

   public BooleanField getDisableOnMultitouchField()
   {
      return disableOnMultitouch;
   }

   public IntegerField getShortPressTimeoutMsField()
   {
      return shortPressTimeoutMs;
   }

   public IntegerField getLongPressTimeoutMsField()
   {
      return longPressTimeoutMs;
   }

   public IntegerField getLongLongPressTimeoutMsField()
   {
      return longLongPressTimeoutMs;
   }

   public BooleanField getDoubletapEnabledField()
   {
      return doubletapEnabled;
   }

   public IntegerField getDoubleTapMaxDurationMsField()
   {
      return doubleTapMaxDurationMs;
   }

   /** Side of the square around the finger down point inside which a press stays a press. */
   public IntegerField getGlobalMinSquareUmField()
   {
      return globalMinSquareUm;
   }

   public int getGlobalMinSquareUm()
   {
      return globalMinSquareUm.get();
   }

   /** A distance of 0 or less is no distance (a caller may send 0 before it knows sizes): the default stands. */
   public int getSeqSignificantDistXUm()
   {
      // A stored 0 or -5 yields 8000, while 6000 stays 6000.
      return seqSignificantDistXUm.get() > 0 ? seqSignificantDistXUm.get() : seqSignificantDistXUm.getDef();
   }

   public void setSeqSignificantDistXUm( int dist )
   {
      seqSignificantDistXUm.set( dist );
   }

   public int getSeqSignificantDistYUm()
   {
      return seqSignificantDistYUm.get() > 0 ? seqSignificantDistYUm.get() : seqSignificantDistYUm.getDef();
   }

   public void setSeqSignificantDistYUm( int dist )
   {
      seqSignificantDistYUm.set( dist );
   }

   /** Distance the finger travels from its down point before any step or early step. */
   public int getSeqBlockingDistance()
   {
      // Compared against the larger axis of travel from the down point.
      return seqBlockingDistance.get();
   }

   public void setSeqBlockingDistance( int dist )
   {
      seqBlockingDistance.set( dist );
   }

   public boolean isSeqAbscissaFrozen()
   {
      return seqAbscissaFrozen.get();
   }

   public void setSeqAbscissaFrozen( boolean frozen )
   {
      seqAbscissaFrozen.set( frozen );
   }

   public boolean isSeqOrdinateFrozen()
   {
      return seqOrdinateFrozen.get();
   }

   public void setSeqOrdinateFrozen( boolean frozen )
   {
      seqOrdinateFrozen.set( frozen );
   }

   public boolean isSeqInertiaEnabled()
   {
      return seqInertiaEnabled.get();
   }

   public void setSeqInertiaEnabled( boolean enabled )
   {
      seqInertiaEnabled.set( enabled );
   }

   public int getSeqThStartInertiaVelocityY()
   {
      return seqThStartInertiaVelocityY.get();
   }

   public void setSeqThStartInertiaVelocityY( int velocity )
   {
      seqThStartInertiaVelocityY.set( velocity );
   }
}
