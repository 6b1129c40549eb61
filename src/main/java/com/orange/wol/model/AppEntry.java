/*
 * Wraps an installed package item as a predicted item for ranking. The constructor loads the
 * label, looks up the package's PackageInfo through the given manager and, when found, seeds the
 * initial histogram value from how recently the package was installed or updated. The label and
 * icon are loaded through the loader's package manager, and the icon is loaded only on first
 * request and then cached.
 */
package com.orange.wol.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.orange.dfa.predictionmodel.PredictedItem;
import com.orange.wol.AppListLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * store installed application information
 * 
 */
public class AppEntry extends PredictedItem {

	private static final DateFormat df = new SimpleDateFormat("MM-dd");

	private final AppListLoader loader;
	private final PackageItemInfo info;
	/**
	 * Stays null if the lookup fails, so lastUpdate keeps the construction time and no initial
	 * histogram value is set.
	 */
	private PackageInfo pInfo = null;

	protected String label;
	private Drawable icon;
	private Date lastUpdate = new Date();
	private boolean isRunning = false;

	public AppEntry(AppListLoader loader, PackageItemInfo info,
			PackageManager pm, boolean isRunning) {
		this.loader = loader;
		this.info = info;
		label = info.loadLabel(loader.pm).toString();

		try {
			pInfo = pm.getPackageInfo(info.packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("model", "package.name : " + info.packageName, e);
		}

		if (pInfo != null) {
			lastUpdate.setTime(pInfo.lastUpdateTime);
			long diff = new Date().getTime() - pInfo.lastUpdateTime;
			// Integer division truncates, so 90,000,000 ms gives 25 hours, which falls in the week
			// bucket and seeds 2.
			long diffHours = diff / 1000 / 60 / 60;
			if (diffHours < 24) { // install or update Day
				setInitHistogramValue(3F);
			} else if (diffHours < (24 * 7)) { // install or update week
				setInitHistogramValue(2F);
			} else { // older
				setInitHistogramValue(1F);
			}
		}

		this.isRunning = isRunning;
		Log.e("model", "AppEntry packageName: " + info.packageName
				+ ", getId() : " + getId());
	}

	@Override
	public String getId() {
		// Identity comes from the item's name, not its package name.
		return info.name;
	}

	public PackageItemInfo getInfo() {
		return info;
	}

	public String packageName() {
		return info.packageName;
	}

	public String getLabel() {
		if (label == null) {
			label = info.loadLabel(loader.pm).toString();
		}
		return label;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public Drawable getIcon() {
		if (icon != null) {
			return icon;
		} else {
			// Loaded once, and later calls return the cached drawable.
			icon = info.loadIcon(loader.pm);
			return icon;
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public String toFullString() {
		return packageName() + ", " + this.toString();
	}
}
