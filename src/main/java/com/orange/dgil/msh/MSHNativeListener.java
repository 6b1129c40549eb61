/*
 * Gathers the points of strokes drawn after startSymbolic, learns the user's gap between strokes
 * and restarts a main-thread timer on each stroke. When the timer fires, all gathered points go to
 * dgil.matchSymbol as one list. The trail is then cleared, and a non-null result goes to the
 * results listener. The learnt gap lives in the MSHConfiguration, so longer pauses lengthen later
 * timeouts. Strokes arriving outside symbolic mode are dropped.
 */
package com.orange.dgil.msh;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.orange.dgil.DgilInterfaceAndroid;
import com.orange.dgil.advanced.DgilMSHListenerInterface;
import com.orange.dgil.callback.SymbolParameters;
import com.orange.dgil.trail.android.ITrailDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * Symbolic mode, done in Java with the engine's own matching: once started, the strokes drawn are
 * gathered until no stroke comes for the configured timeout, then matched as one symbol and
 * reported to the results listener.
 */
public class MSHNativeListener implements DgilMSHListenerInterface, IStrokeTimeout
{
   private final ResultsListener results;
   private final DgilInterfaceAndroid dgil;
   private final ITrailDrawer drawer;
   private final MSHConfiguration configuration = new MSHConfiguration();
   /**
    * Bound to the main looper, so the timeout runs on the UI thread.
    */
   private final Handler handler = new Handler( Looper.getMainLooper() );
   /**
    * Points of all strokes are flattened into one list; stroke boundaries are not kept.
    */
   private final List<PointF> strokes = new ArrayList<>();
   private boolean symbolic;
   /**
    * 0 means no stroke yet in this symbol, so the first stroke adds no gap sample.
    */
   private long lastStrokeTime;

   private final Runnable timeout = new Runnable()
   {
      @Override
      public void run()
      {
         onStrokeTimeout();
      }
   };

   public MSHNativeListener( ResultsListener results, DgilInterfaceAndroid dgil, ITrailDrawer drawer )
   {
      this.results = results;
      this.dgil = dgil;
      this.drawer = drawer;
   }

   public MSHConfiguration getConfiguration()
   {
      return configuration;
   }

   public void startSymbolic()
   {
      // A repeated call while already symbolic keeps the strokes gathered so far.
      if ( !symbolic )
      {
         symbolic = true;
         strokes.clear();
         lastStrokeTime = 0;
      }
   }

   @Override
   public void onStroke( List<PointF> stroke )
   {
      if ( !symbolic )
      {
         return;
      }
      long now = SystemClock.uptimeMillis();
      if ( lastStrokeTime != 0 )
      {
         // the pause between two strokes of a symbol is learnt, half old and half new
         int gap = (int) ( now - lastStrokeTime );
         int learnt = configuration.getAdaptedGapMs();
         // The first sample is taken as is. Later ones are averaged, e.g. learnt 400 and gap 600
         // give 500.
         configuration.setAdaptedGapMs( learnt == 0 ? gap : ( learnt + gap ) / 2 );
      }
      lastStrokeTime = now;
      strokes.addAll( stroke );
      // Removing before posting restarts the countdown, so the timeout counts from the last
      // stroke, not the first.
      handler.removeCallbacks( timeout );
      handler.postDelayed( timeout, configuration.getStrokeTimeoutMs() );
   }

   @Override
   public void onStrokeTimeout()
   {
      // Cleared before matching, so strokes arriving afterwards are ignored until startSymbolic is
      // called again.
      symbolic = false;
      SymbolParameters result = dgil.matchSymbol( strokes );
      // Emptied only after matchSymbol has returned.
      strokes.clear();
      if ( drawer != null )
      {
         drawer.clear();
      }
      if ( result != null )
      {
         results.onSymbolResult( result );
      }
   }
}
