/*
 * Contract for drawing the finger's trail: points are appended one at a time, draw paints them and
 * clear empties the trail.
 */
package com.orange.dgil.trail.android;

import android.graphics.Canvas;

/**
 * Draws the finger's trail; the engine feeds it the points of the current gesture, in the view's
 * coordinates.
 */
public interface ITrailDrawer
{
   void draw( Canvas canvas );

   void addPoint( float x, float y );

   void clear();
}
