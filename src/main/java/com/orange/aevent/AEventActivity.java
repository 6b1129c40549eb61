package com.orange.aevent;

import android.app.Activity;

/**
 * Activity which supports an AEvent container
 */
public abstract class AEventActivity extends Activity implements AEventAware {
}
