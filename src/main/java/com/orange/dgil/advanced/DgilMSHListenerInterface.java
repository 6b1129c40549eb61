/*
 * Receives each finished stroke as a copy of the path, after the release's flick or symbol hooks
 * and before endDragDetected.
 */
package com.orange.dgil.advanced;

import android.graphics.PointF;

import com.orange.dgil.callback.SymbolParameters;

import java.util.List;

/**
 * Receives from the engine each stroke drawn on the overlay (screen pixels), once the finger is
 * up.
 */
public interface DgilMSHListenerInterface
{
   void onStroke( List<PointF> stroke );

   /**
    * Receives what was recognized from the strokes drawn in symbolic mode.
    */
   interface ResultsListener
   {
      void onSymbolResult( SymbolParameters result );
   }
}
