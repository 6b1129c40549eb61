package com.orange.aevent;

import android.app.Service;

/**
 * Service which supports an AEvent container
 */
public abstract class AEventService extends Service implements AEventAware { 

}
