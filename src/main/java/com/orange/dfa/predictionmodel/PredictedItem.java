package com.orange.dfa.predictionmodel;

import java.text.DecimalFormat;

public abstract class PredictedItem implements Comparable<PredictedItem> 
{
    /**
     * Defaults to 1, so an item with no stored value starts with one selection.
     */
    private float initHistogramValue = 1;
    /**
     * Stays 0 until a positive value is loaded into it.
     */
    private float histogramValue;
    private int score;
    
    /**
     * @return The initial value if not already loaded
     */
    final float getInitHistogramValue() {
    	return initHistogramValue;
    }
    
    /**
     * how many times the item has to be "selected/launched" to be displayed at the top of the list
     * @param initHistogramValue parameter affecting the weight of the initial histogram value used at the start of the application 
     */
    public final void setInitHistogramValue(float initHistogramValue) {
		this.initHistogramValue = initHistogramValue;
	}

	final void setHistogramValue(float histogramValue) {
		this.histogramValue=histogramValue;
	}

    final float getHistogramValue() {
		return histogramValue;
	}

	final void setScore(int score) {
        this.score=score;
    }
    
    final int getScore() {
    	return score;
    }
    
    public abstract String getId();
    
    @Override
    public String toString() {
    	// Prints up to three decimals, e.g. 1.23456 gives "1.235" and 2.5 gives "2.5".
    	String str_val = new DecimalFormat("0.###").format(histogramValue);
    	return  getId()+" ["+str_val+", "+score+", "+getScore()+"]";
    }

    /**
     * Higher score first: with scores 750 and 250 the result is negative, so 750 sorts ahead.
     */
    @Override
    public final int compareTo(PredictedItem another) {
    	//descending order
    	return -(getScore()-another.getScore());
    }
}
