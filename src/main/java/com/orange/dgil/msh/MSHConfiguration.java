package com.orange.dgil.msh;

/**
 * Settings of the symbolic mode: how long after the last stroke the strokes drawn are matched.
 */
public class MSHConfiguration
{
   private int strokeTimeoutMs = 800;
   /** The user's usual pause between two strokes of one symbol, learnt by Adaptation. */
   private int adaptedGapMs = 0;

   public int getStrokeTimeoutMs()
   {
      // a user who pauses longer between strokes gets a longer timeout
      return Math.max( strokeTimeoutMs, 2 * adaptedGapMs );
   }

   public void setStrokeTimeoutMs( int strokeTimeoutMs )
   {
      this.strokeTimeoutMs = strokeTimeoutMs;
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
