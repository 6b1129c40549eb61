/*
 * Holds the Mode enum, which step() reads to choose the stepping axis once, per move, or always
 * vertical.
 */
package com.orange.dgil.conf;

/**
 * Pointing modes of the engine.
 */
public class Modes
{
   public enum Mode
   {
      /** stepped slides along the dominant axis */
      POINTING,
      /** stepped slides along the dominant axis, re-chosen at every step */
      DYNAMIC_POINTING,
      /** vertical steps only */
      POINTING_ANDROID_VERTICAL
   }
}
