/*
 * Activity that shows the user guide layout under the user manual title.
 */
package com.orange.wol;

import android.app.Activity;
import android.os.Bundle;

import com.orange.labs.dfa.launcher.R;

/**
 * How the launcher is used.
 */
public class UserGuide extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.user_manual);
        setContentView(R.layout.user_guide);
    }
}
