package com.orange.dgil;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.common.annotations.VisibleForTesting;
import com.orange.dgil.trail.android.ITrailDrawer;

/**
 * View to capture Gestures and display trail
 */
public class DgilGestureOverlayViewBase extends FrameLayout
{

   /**
    * This stays null until setDgil is called; until then every dgil action here does nothing.
    */
   private DgilInterfaceAndroid dgil;

   /**
    * Constructor
    *
    * @param context
    * @param attrs
    */
   public DgilGestureOverlayViewBase( Context context, AttributeSet attrs )
   {
      super( context, attrs );
   }


   /**
    * Set the associated dgil gesture detector
    *
    * @param dgil
    */
   void setDgil( DgilInterfaceAndroid dgil )
   {
      this.dgil = dgil;
   }


   public DgilInterfaceAndroid getDgil()
   {
      return dgil;
   }


   /**
    * Dgil pause
    */
   public void onPause()
   {
      if ( dgil != null )
      {
         dgil.onPause();
      }
   }


   /**
    * Dgil resume
    */
   public void onResume()
   {
      if ( dgil != null )
      {
         dgil.onResume();
         // The -1 arguments are ignored; this only makes dgil pick up the current display size and
         // view position again after resuming.
         onSizeChanged( -1, -1, -1, -1 );
      }
   }


   @Override
   public void onSizeChanged( int w, int h, int oldw, int oldh )
   {
      if ( dgil != null )
      {
         doOnSizeChanged();
      }
   }


   /**
    * Dgil notification for size changing
    */
   @VisibleForTesting
   void doOnSizeChanged()
   {
      int[] location = getLocation();
      DisplayMetrics dis = getDisplayMetrics();
      // The whole display size is passed, not the view's own size, together with the view's
      // top-left position on screen.
      dgil.onSizeChanged( dis.widthPixels, dis.heightPixels, location[0], location[1] );
   }


   /**
    * helper
    *
    * @return the view location
    */
   @VisibleForTesting
   int[] getLocation()
   {
      int[] location = new int[2];
      getLocationOnScreen( location );
      return location;
   }


   /**
    * helper
    *
    * @return the system metrics
    */
   @VisibleForTesting
   DisplayMetrics getDisplayMetrics()
   {
      WindowManager wm = ( (WindowManager) getContext().getSystemService( Context.WINDOW_SERVICE ) );
      DisplayMetrics dis = new DisplayMetrics();
      wm.getDefaultDisplay().getMetrics( dis );
      return dis;
   }


   public void reset()
   {
      if ( dgil != null )
      {
         dgil.reset();
      }
   }


   /**
    * Only use when forwarding dgil touch event
    *
    * @param event
    * @return the result from android super.dispatchTouchEvent( event )
    */
   boolean dispatchFromDgilTouchEvent( MotionEvent event )
   {
      // We always forward event to standard android
      return dispatchToChilds( event );
   }


   @Override
   public boolean dispatchTouchEvent( MotionEvent event )
   {
      boolean retour;
      boolean enabled = isEnabled();
      // While enabled, every event goes to dgil and none reaches the children here; they get it
      // only through dispatchFromDgilTouchEvent.
      if ( enabled && dgil != null )
      {
         // Forwarding event to dgil
         dgil.dispatchTouchEvent( event );
         // Forwarded event to dgil is always eated (android standard does not get event)
         retour = true;
      }
      else
      {
         // We do not want to treat events. Nothing to do. Forward all to standard lib
         retour = dispatchToChilds( event );
      }
      return retour;
   }


   @VisibleForTesting
   boolean dispatchToChilds( MotionEvent event )
   {
      // This calls the FrameLayout dispatch directly, so forwarded events do not loop back into
      // dgil.
      return super.dispatchTouchEvent( event );
   }


   @Override
   public void draw( Canvas canvas )
   {
      // The trail is drawn after the children so that it shows on top of them.
      super.draw( canvas );
      if ( dgil != null )
      {
         drawTrailOnCanvas( canvas );
      }
   }


   @VisibleForTesting
   void drawTrailOnCanvas( Canvas canvas )
   {
      ITrailDrawer drawer = dgil.getDrawer();
      if ( drawer != null )
      {
         drawer.draw( canvas );
      }
   }

}
