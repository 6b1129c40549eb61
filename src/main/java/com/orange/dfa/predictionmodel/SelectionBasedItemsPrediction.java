/*
 * Ranks items by how often they are selected, using per-id histogram values kept in shared
 * preferences. loadSortAndSave reads each item's stored value, writes all values and the id set
 * back, then sorts. sort calls stat, which turns each value into a score; the list is then ordered
 * by descending score. update runs on a selection: it raises the chosen id's count and decays
 * every other saved id. The statistics are static, so the last stat call overwrites them for every
 * instance.
 */
package com.orange.dfa.predictionmodel;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectionBasedItemsPrediction<T extends PredictedItem> 
{	
	private static final String tag = "favorite"; 
    /**
     * Decay for each non-selected id per update: a count of 5 becomes 4.65 after one update and
     * about 2.42 after ten.
     */
    private static final float FORGETTING_FACTOR = 0.93f;
    /**
     * update adds one only while the stored count is below 12, so update alone keeps a count under
     * 13; for example, 11.9 becomes 12.9 and then stays there.
     */
    private static final float MEMORY_DEPTH = 12;
    /**
     * Static, so every instance and list shares the values from the most recent stat call;
     * computeProba reads n_sum.
     */
    private static float n_max, n_mean, n_sum;
    /**
     * Preference key of the string set listing the ids written by the last save.
     */
    private static final String IDS = "favorite_ids";
    
    private List<T> elemList = null; 	

    public SelectionBasedItemsPrediction(List<T> list)
    {    	
    	elemList = list;
    }

    //*************************************************************************
    
    public static void sort(List<? extends PredictedItem> list)
    {    	
    	// Scores must be set before sorting, because compareTo orders by score.
    	stat(list);
    	
    	Log.d(tag, "elemList size : " + list.size());
    	
    	if(null == list || list.isEmpty()){
    		throw new IllegalArgumentException("LIST EMPTY"); 
    	}
    	// Collections.sort is stable, so items with equal scores keep their relative order.
    	Collections.sort(list);
    }
    
    //*************************************************************************
    
    public static void update(String idToUpdate, SharedPreferences prefs) {
    	 
    	 SharedPreferences.Editor editor = prefs.edit();
    	 // Only ids in the saved set decay; idToUpdate is not added to this set here.
    	 Set<String> ids = prefs.getStringSet(IDS, new HashSet<String>());
    	 
    	 float n_select;
    	 float n;
    	 
    	  // A missing id counts as 1, so its first selection stores 2.
    	  n_select = prefs.getFloat(idToUpdate, 1);
          	// At 12 or above, nothing is written for this id.
          	if (n_select < MEMORY_DEPTH) {
          		n_select+=1;
            	editor.putFloat(idToUpdate, n_select);
          	}
        
          // the other items fade out
          for(String id :ids){ 
          	// The selected id is excluded so it is not raised and decayed in the same update;
          	// missing ids decay from 1 to 0.93.
          	if (!id.equals(idToUpdate)) {
          		n=prefs.getFloat(id, 1);
          		n*=FORGETTING_FACTOR;
          		editor.putFloat(id, n);
          	}
        }
          	
          // apply writes asynchronously, unlike the commit used in save.
          editor.apply();
    }
    
    //*************************************************************************

    public String toString()
    { 
        // Reports the static statistics from the latest stat call on any list, not from this
        // instance's list.
        return (" n_max=" + n_max + ", n_mean=" + n_mean); 
    }
    
    //*************************************************************************

    public static void stat(List<? extends PredictedItem> list)
    {
        float probability = 0f;
        float n = 0f, n_default = 1f;
        
        Log.d(tag, "compute proba for # of items : " + list.size());
        
        // An empty list leaves the scores and the static statistics untouched.
        if(!list.isEmpty()){
	        PredictedItem first = list.get(0);
	        n_max = first.getHistogramValue();
	        n_sum = n_max;
	        
	        for(int i = 1; i < list.size(); i++)
	        {
	            PredictedItem elem = list.get(i);
	            n = elem.getHistogramValue();
	            
	            if(n > n_max){
	            	n_max = n;
	            }	            
	            n_sum += n;
	        }
	        // With values 4, 2 and 2, the sum is 8, the max is 4 and the mean is about 2.67.
	        n_mean = n_sum / list.size();
	        
	        for(int i = 0; i < list.size(); i++)
	        {
	        	PredictedItem elem = list.get(i);
	            n = elem.getHistogramValue();
	            probability = computeProba(n);
	            // The score is the item's share of the sum in thousandths, truncated: values 4, 2
	            // and 2 give scores 500, 250 and 250.
	            int score = (int) (1000*probability);
	            
	            elem.setScore(score);
	        }
        }
    }
    
    private static float computeProba(float n)
    {
        float probability = 0f;
        
        // A sum below 1 gives every item a score of 0, so the stable sort leaves the order
        // unchanged.
        if(n_sum >= 1)
        {
	        // share of the item in the sum of all histogram values
	        probability = n / n_sum;
        }
        
        return probability;
    }
    
    
    //*************************************************************************
    
    private static void save( List<? extends PredictedItem> list, SharedPreferences.Editor editor)
    {	
    	 // A fresh set replaces the saved one, so ids not in this list leave the set even though
    	 // their float values stay stored.
    	 Set<String> ids = new HashSet<String>();

    	 Log.d("persistence", "saving # of items : " + list.size());
         
         for(PredictedItem elem : list){
        	 String id = elem.getId(); 
        	 editor.putFloat(id, elem.getHistogramValue());
        	 ids.add(id);
         }
          
          editor.putStringSet(IDS, ids);
          editor.commit();
    }
    
    //*************************************************************************
    
    public Map<String, Float> loadEP(SharedPreferences prefs)
    {	
    	Map<String, Float> map = new HashMap<String, Float>();
    	
    	 // A null default tells "never saved" apart from an empty set; in both cases an empty map
    	 // is returned.
    	 Set<String> ids = prefs.getStringSet(IDS, null);
    	 
    	 if(null != ids)
    	 {
	         String id;
	         float histoValue;
	
	         Log.d("persistence", "loading # of items : " + ids.size());
	         
	         for(Iterator<String> id_it = ids.iterator(); id_it.hasNext(); ){
	        	 
	        	 id = id_it.next();
	             // An id listed in the set but without a stored float maps to -1.
	             histoValue = prefs.getFloat(id, -1);
	             map.put(id, histoValue);
	             
	         }
    	 }
    	 
    	 return map;
    }
    
    //*************************************************************************
    
    public static void loadSortAndSave( List<? extends PredictedItem> list, SharedPreferences prefs)
    {	
    	// A null list is ignored, but an empty one reaches sort, which throws
    	// IllegalArgumentException.
    	if(null != list)
    	{
	         String id = null;
	         float histoValue = 1;
	
	         Log.d("persistence", "loading histogram value for # of items : " + list.size());
	         
	         for(PredictedItem elem : list){
	        	 id = elem.getId();
	        	 // A stored value takes priority; an unsaved item falls back to its initial value,
	        	 // which is 1 unless changed.
	        	 histoValue = prefs.getFloat(id, elem.getInitHistogramValue());
	        	 	             
	             // Values of 0 or below are skipped, so the item keeps its current histogram
	             // value.
	             if(histoValue > 0)
	             {
	            	elem.setHistogramValue(histoValue);
	             }
	         }
	         // Saving before sorting stores the initial values of new items and rebuilds the id
	         // set from this list.
	         save(list,prefs.edit());
	         sort(list);
	         
	         //log all items
	         for(PredictedItem elem : list){
	        	 Log.d("persistence", "loaded : "+elem);
	         }
	         
    	}
    	
    }
}
