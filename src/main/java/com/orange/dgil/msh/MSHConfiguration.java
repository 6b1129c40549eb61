/*
 * Holds the symbolic-mode stroke timeout: a fixed 800 ms floor that grows to twice the learnt gap
 * between strokes.
 */
package com.orange.dgil.msh;

/**
 * Settings of the symbolic mode: how long after the last stroke the strokes drawn are matched.
 */
public class MSHConfiguration
{
   private static final int STROKE_TIMEOUT_MS = 800;
   /** The user's usual pause between two strokes of one symbol, learnt by Adaptation. */
   private int adaptedGapMs = 0;

   /**
    * Example: a learnt gap of 300 gives max(800, 600) = 800 ms; a gap of 550 gives 1100 ms.
    */
   public int getStrokeTimeoutMs()
   {
      // a user who pauses longer between strokes gets a longer timeout
      return Math.max( STROKE_TIMEOUT_MS, 2 * adaptedGapMs );
   }

   public int getAdaptedGapMs()
   {
      return adaptedGapMs;
   }

   public void setAdaptedGapMs( int adaptedGapMs )
   {
      this.adaptedGapMs = adaptedGapMs;
   }
}
