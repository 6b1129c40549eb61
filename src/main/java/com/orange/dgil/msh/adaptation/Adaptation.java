/*
 * Persists the learnt stroke gap of the MSH configuration in private preferences. load copies the
 * stored value into the instance's configuration, and save writes the current one back. Nothing
 * happens automatically; callers choose when to call each.
 */
package com.orange.dgil.msh.adaptation;

import android.content.Context;
import android.content.SharedPreferences;

import com.orange.dgil.msh.DgilMSHInstance;

/**
 * What the symbolic mode learnt of the user (the pause between strokes), kept in the
 * application's preferences.
 */
public class Adaptation
{
   private static final String PREFERENCES = "dgil_msh_adaptation";
   private static final String KEY_GAP = "stroke_gap_ms";

   private final SharedPreferences prefs;
   private final DgilMSHInstance instance;

   public Adaptation( Context context, DgilMSHInstance instance )
   {
      this.prefs = context.getSharedPreferences( PREFERENCES, Context.MODE_PRIVATE );
      this.instance = instance;
   }

   public void load()
   {
      // With nothing stored the gap becomes 0, leaving the timeout at its fixed floor.
      instance.getMSHConfiguration().setAdaptedGapMs( prefs.getInt( KEY_GAP, 0 ) );
   }

   public void save()
   {
      // apply writes in the background and returns at once.
      prefs.edit().putInt( KEY_GAP, instance.getMSHConfiguration().getAdaptedGapMs() ).apply();
   }
}
