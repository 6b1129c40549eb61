package com.orange.aevent;

/**
 * Lets events built from an activity, service or handler find their container at dispatch time.
 */
public interface AEventAware {

	/**
	 * 
	 * @return Type of context (so eventhandler) which supports AEvent Container
	 */
	public AEvent aevent();
}
