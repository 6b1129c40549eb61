/*
 * Immutable holder for one flick's direction code, which the engine builds from the down-to-up
 * displacement and the getter returns.
 */
package com.orange.dgil.callback;

/**
 * A flick: its direction as a code from 2 to 9, counter-clockwise from the right: 2 right,
 * 3 up-right, 4 up, 5 up-left, 6 left, 7 down-left, 8 down, 9 down-right.
 */
public class FlickParameters
{
   private final int flickDirection;

   public FlickParameters( int flickDirection )
   {
      this.flickDirection = flickDirection;
   }

   public int getFlickDirection()
   {
      return flickDirection;
   }
}
