/*
 * Mutable named integer whose value starts at its default; set changes only the value, so getDef
 * always returns the construction value.
 */
package com.orange.dgil.conf;

/**
 * One integer setting of the engine, with its name and default value.
 */
public class IntegerField
{
   private final String name;
   private final int def;
   private int value;

   public IntegerField( String name, int def )
   {
      this.name = name;
      this.def = def;
      this.value = def;
   }

   public String getName()
   {
      return name;
   }

   public int get()
   {
      return value;
   }

   public int getDef()
   {
      return def;
   }

   public void set( int value )
   {
      this.value = value;
   }
}
