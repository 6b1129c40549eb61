/*
 * Checked exception declared by the engine constructor that takes a drawer; it carries only a
 * message.
 */
package com.orange.dgil.advanced;

/**
 * Raised when the gesture engine cannot be built for the running platform.
 */
public class DgilVersionError extends Exception
{
   private static final long serialVersionUID = 1L;

   public DgilVersionError( String message )
   {
      super( message );
   }
}
