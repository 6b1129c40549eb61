/*
 * In its constructor, registers itself on the loader's context for package added, removed and
 * changed broadcasts. On each one it calls the loader's onContentChanged.
 */
package com.orange.wol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its AppListLoader that the app list changed when a package is added, removed or changed.
 * It registers itself on the loader's context; the loader unregisters it on reset.
 */
public class PackageIntentReceiver extends BroadcastReceiver {
    private final AppListLoader loader;

    public PackageIntentReceiver(AppListLoader loader) {
        this.loader = loader;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // These broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        loader.getContext().registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's content is ignored; all three actions lead to the same call.
        loader.onContentChanged();
    }
}
