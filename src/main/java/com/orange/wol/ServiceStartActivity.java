/*
 * Starts WolService and finishes at once, so it shows no screen of its own.
 */
package com.orange.wol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ServiceStartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		startService(new Intent(this,WolService.class));
		finish();
	}
}
