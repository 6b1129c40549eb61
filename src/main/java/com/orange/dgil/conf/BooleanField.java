/*
 * Mutable named boolean whose value starts at its default; set changes only the value, so getDef
 * always returns the construction value.
 */
package com.orange.dgil.conf;

/**
 * One boolean setting of the engine, with its name and default value.
 */
public class BooleanField
{
   private final String name;
   private final boolean def;
   private boolean value;

   public BooleanField( String name, boolean def )
   {
      this.name = name;
      this.def = def;
      this.value = def;
   }

   public String getName()
   {
      return name;
   }

   public boolean get()
   {
      return value;
   }

   public boolean getDef()
   {
      return def;
   }

   public void set( boolean value )
   {
      this.value = value;
   }
}
