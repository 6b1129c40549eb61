/*
 * Immutable result of matchSymbol, holding the best and second-best model names with their
 * similarities.
 */
package com.orange.dgil.callback;

/**
 * The two stroke models closest to a drawn symbol, with their similarity from 0 to 100.
 */
public class SymbolParameters
{
   /**
    * The second name is null with similarity 0 when fewer than two models could be compared.
    */
   private final String symbol1;
   private final String symbol2;
   private final int symbolSim1;
   private final int symbolSim2;

   public SymbolParameters( String symbol1, int symbolSim1, String symbol2, int symbolSim2 )
   {
      this.symbol1 = symbol1;
      this.symbolSim1 = symbolSim1;
      this.symbol2 = symbol2;
      this.symbolSim2 = symbolSim2;
   }

   public String getSymbol1()
   {
      return symbol1;
   }

   public String getSymbol2()
   {
      return symbol2;
   }

   public int getSymbolSim1()
   {
      return symbolSim1;
   }

   public int getSymbolSim2()
   {
      return symbolSim2;
   }
}
