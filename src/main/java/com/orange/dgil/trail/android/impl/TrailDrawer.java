/*
 * Builds one Path from the points it receives, starting at the first point and joining each later
 * one with a straight line. It paints that path with a translucent, round-capped stroke. Every
 * change invalidates the view so its next draw shows the updated trail.
 */
package com.orange.dgil.trail.android.impl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.orange.dgil.trail.android.ITrailDrawer;

/**
 * Draws the current gesture's path over the view's children.
 */
public class TrailDrawer implements ITrailDrawer
{
   private final View view;
   private final Path path = new Path();
   private final Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
   /**
    * Tells whether the next point must open the path with moveTo; also lets draw skip an empty
    * path.
    */
   private boolean empty = true;

   public TrailDrawer( View view )
   {
      this.view = view;
      paint.setColor( Color.argb( 160, 255, 121, 0 ) );
      paint.setStyle( Paint.Style.STROKE );
      paint.setStrokeCap( Paint.Cap.ROUND );
      paint.setStrokeJoin( Paint.Join.ROUND );
      // 8 dp converted to pixels, e.g. 16 px at density 2.
      paint.setStrokeWidth( 8 * view.getResources().getDisplayMetrics().density );
   }

   @Override
   public void draw( Canvas canvas )
   {
      if ( !empty )
      {
         canvas.drawPath( path, paint );
      }
   }

   @Override
   public void addPoint( float x, float y )
   {
      if ( empty )
      {
         path.moveTo( x, y );
         empty = false;
      }
      else
      {
         path.lineTo( x, y );
      }
      // Each point schedules a redraw of the view.
      view.invalidate();
   }

   @Override
   public void clear()
   {
      path.reset();
      empty = true;
      // Invalidating after the reset erases the old trail from the screen.
      view.invalidate();
   }

   public boolean isEmpty()
   {
      return empty;
   }
}
