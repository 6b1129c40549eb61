/*
 * Help screen whose buttons open the user guide, show the EULA or legal text from app assets in a
 * dialog, start an email, or open a web page of more apps. Asset names get a -fr suffix when the
 * device language is French, and the text is read line by line into the dialog message. The
 * options menu hides its launcher entry and offers a store review link. A toast is shown when no
 * store or mail app can take the intent. Each resume calls AppRater.app_launched.
 */
package com.orange.wol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.orange.labs.dfa.launcher.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class Help extends Activity {
    @SuppressWarnings("unused")
	 private static final boolean D = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        Button show = (Button) findViewById(R.id.user_manual);
        show.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Help.this, UserGuide.class));
            }
        });
        // The same variable is reused for every button lookup, and each listener is attached
        // before the next lookup.
        show = (Button) findViewById(R.id.eula);
        show.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show("EULA");
            }
        });
        show = (Button) findViewById(R.id.legal);
        show.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show("legal");
            }
        });

        show = (Button) findViewById(R.id.contactus);
        show.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                email();
            }
        });
        show = (Button) findViewById(R.id.more_apps);
        show.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://www.apps.example/index.html"));
                startActivity(i);
            }
        });

    }

    @Override
    protected void onResume(){
    	super.onResume();
    	AppRater.app_launched(this);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem it = menu.findItem(R.id.launcher);
        // The launcher entry is hidden, so its branch in onOptionsItemSelected is not reached from
        // this screen's menu.
        it.setVisible(false);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.launcher) {
			startActivity(new Intent(this, ServiceStartActivity.class));
		}
		if (id == R.id.review) {
			 Intent i = new Intent(Intent.ACTION_VIEW);
			 // The market scheme needs an app store. Without one, startActivity throws and a toast
			 // is shown instead.
			 i.setData(Uri.parse("market://details?id=com.orange.labs.dfa.launcher"));
			 try {
				 startActivity(i);
			 } catch (ActivityNotFoundException ex) {
				 Toast.makeText(this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
			 }
		}
		return super.onOptionsItemSelected(item);
	}

    protected void email() {
        Intent i = new Intent(Intent.ACTION_SEND);
        // This MIME type narrows the choice of handlers to mail apps.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@apps.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "DFA Launcher");
        try {
            startActivity(i);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    protected void show(String asset) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The asset is read before the dialog is built; a missing or unreadable asset gives an
        // empty message.
        builder.setMessage(readAsset(this, asset));
        AlertDialog alert = builder.create();
        alert.show();
    }

    private static CharSequence readAsset(Context c, String file) {
        BufferedReader in = null;
        // Replaced by the text only after the whole file has been read, so an IOException at any
        // point returns it unchanged.
        CharSequence r = "";
        try {
            InputStream is = c.getAssets().open(i18n(file));
            in = new BufferedReader(new InputStreamReader(is));

            StringBuilder buf = new StringBuilder();
            String str;
            while ((str = in.readLine()) != null) {
                // readLine drops line ends, so each one is put back as a newline, including one
                // after the last line.
                buf.append(str).append('\n');
            }
            r = buf;
        } catch (IOException e) {
        } finally {
            // Closes the reader even on failure. in is still null if open threw, and closeStream
            // skips null.
            closeStream(in);
        }
        return r;
    }

    private static void closeStream(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Example: for the asset EULA, a device set to French opens EULA-fr, and any other language
     * opens EULA.
     */
    private static String i18n(String fileName) {
        String s = Locale.getDefault().getLanguage();
        if ("fr".equals(s)) {
            return fileName + "-fr";
        } else {
            return fileName;
        }
    }
}
