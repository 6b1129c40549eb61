/*
 * Loads one entry per launcher activity on a background thread. It skips packages that also offer
 * a home activity and packages whose names contain either of two launcher package strings, and
 * marks each entry as running or not. It follows the usual AsyncTaskLoader cycle: onStartLoading
 * delivers any cached list and forces a load when there is none or content changed. deliverResult
 * swaps in the new list and releases the old one, and onReset drops the cache and the package
 * receiver. load runs the same query synchronously on the calling thread.
 */
package com.orange.wol;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.orange.wol.model.AppEntry;

import java.util.ArrayList;
import java.util.List;

public class AppListLoader extends AsyncTaskLoader<List<AppEntry>> {
    /**
     * Last delivered list, kept so a restart can deliver it at once.
     */
    private List<AppEntry> apps;
    /**
     * Snapshot refreshed at the start of each load; isRunning reads it.
     */
    private List<RunningAppProcessInfo> runningApps;
    public final PackageManager pm ;
    private PackageIntentReceiver observer;
    private ActivityManager service;

    public AppListLoader(Context context) {
        super(context);
        pm=getContext().getPackageManager();
        service=(ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    private boolean isRunning(String packageName){
        for(RunningAppProcessInfo r : runningApps){
            // Matches by process name, which equals the package name for apps running in their
            // default process.
            if(r.processName.equals(packageName)){
                return true;
            }
        }
        return false;
    }
    private List<ResolveInfo> queryActivities(String category){
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(category);
        // Flags of 0 return every activity matching the action and category.
        List<ResolveInfo> activities = pm.queryIntentActivities(mainIntent, 0);
        Log.d("launcher", "Category "+category+" :"+activities.size());
        return activities;
    }

    private boolean contains(List<ResolveInfo> list,ResolveInfo info){
        for(ResolveInfo ii : list){
            // Compares packages only, so a single home activity in a package excludes all of that
            // package's launcher activities.
            if(ii.activityInfo.packageName.equals(info.activityInfo.packageName)){
                return true;
            }
        }
        return false;
    }
    public List<AppEntry> load(){
        return loadInBackground();
    }
    @Override
    public List<AppEntry> loadInBackground() {
        List<AppEntry> res=new ArrayList<AppEntry>() ;
        // Must be refreshed before isRunning is used in the loop below.
        runningApps = service.getRunningAppProcesses();

        List<ResolveInfo> activities = queryActivities(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activitiesHome = queryActivities(Intent.CATEGORY_HOME);

        AppEntry entry;
        for(ResolveInfo info : activities){
            // A package with both a launcher and a home activity, such as a launcher app, gets no
            // entry.
            if(contains(activitiesHome,info)){
                continue;
            }
            // Substring match, so any package name containing this text is skipped as well.
            if(info.activityInfo.packageName.contains("com.npi.wearminilauncher")){
                continue;
            }
            if(info.activityInfo.packageName.contains("com.orange.labs.dfa.launcher")){
                continue;
            }
            entry=new AppEntry(this,info.activityInfo,pm,isRunning(info.activityInfo.packageName));
            res.add(entry);

        }
        return res;
    }

    public boolean isLaunchable(ApplicationInfo app){
        Intent i  = pm.getLaunchIntentForPackage(app.packageName);
        Log.d("launcher", "intent"+i);
        return false;
    }
    
    @Override
    public void deliverResult(List<AppEntry> apps) {
        // A result that arrives after reset is released and dropped.
        if(isReset()){
            if(apps!=null){
                onReleaseResources(apps);
            }
            return;
        }
        // The old list is released only after the new one has been delivered, so the client never
        // holds a released list.
        List<AppEntry> oldApps=this.apps;
        this.apps=apps;
        if(isStarted()){
            super.deliverResult(apps);
        }
        if(oldApps!=null){
            onReleaseResources(oldApps);
        }
    }

    @Override
    protected void onStartLoading() {
        if(apps!=null){
            deliverResult(apps);
        }
        if(observer==null){
            observer=new PackageIntentReceiver(this);
        }
        // takeContentChanged clears the flag as it reads it. A cached list is delivered above
        // first and then refreshed by the forced load.
        if(takeContentChanged() || apps==null){
            forceLoad();
        }

    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(List<AppEntry> apps) {
        super.onCanceled(apps);
        // A cancelled result is never delivered, so it is released here.
        onReleaseResources(apps);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any load in progress before the cache is cleared.
        onStopLoading();
        if(apps!=null){
            onReleaseResources(apps);
            apps=null;
        }
        if(observer!=null){
            // Dropping the receiver lets a later start create a new one in onStartLoading.
            getContext().unregisterReceiver(observer);
            observer=null;
        }
    }


    /**
     * Hook for freeing a list's resources. It is empty, so every call above does nothing.
     */
    protected void onReleaseResources(List<AppEntry> apps) {
    }

}
