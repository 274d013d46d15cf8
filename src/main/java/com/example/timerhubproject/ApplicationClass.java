/*
 * Sets up process-wide state when the app starts, in a fixed order inside onCreate. It first
 * stores the application context in a static field, because deleteCache and checkNotification read
 * that field instead of their own receiver. It then clears the cache directory once per installed
 * version code and cancels a leftover notification recorded in preferences. Finally it applies the
 * stored or system night mode. The memory callbacks pass low-memory and trim signals on to Glide's
 * caches.
 */
package com.example.timerhubproject;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationManagerCompat;
import androidx.multidex.MultiDexApplication;

import com.example.timerhubproject.ads.TimerAdsManager;
import com.example.timerhubproject.helpers.GlideApp;

import java.io.File;

public class ApplicationClass extends MultiDexApplication {

    public static final int ID_NOTIFICATION = 2586;
    /**
     * Set in onCreate before any other step; deleteCache and checkNotification dereference it, so
     * calling them before onCreate has run would fail.
     */
    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        new TimerAdsManager(this,true);

        // Ends the process when resources are unavailable, so the later steps, which all read
        // resources, never run without them.
        checkAppReplacingState();
        deleteCache(applicationContext);
        checkNotification();
        checkForDarkTheme();
    }

    /**
     * Resolves night mode from the stored flag, falling back to the system setting. While the
     * first-start flag still reads true (its default), it writes the resolved value back, so later
     * launches no longer follow the system setting.
     */
    private void checkForDarkTheme() {
        SharedPreferences prefs = getSharedPreferences(getPackageName()+getString(R.string.darkSPName),Activity.MODE_PRIVATE);
        boolean isDarkModeOn = prefs.getBoolean(getString(R.string.darkThemeKey),isNightMode());

        if (isDarkModeOn) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        } else {
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_NO);
        }


        prefs = getSharedPreferences(getPackageName()+getString(R.string.firstStartSharedPrefName), Activity.MODE_PRIVATE);
        boolean isFirstStart = prefs.getBoolean(getString(R.string.firstStartKey),true);

        if(isFirstStart) {
            prefs = getSharedPreferences(getPackageName()+getString(R.string.darkSPName),Activity.MODE_PRIVATE);
            prefs.edit().putBoolean(getString(R.string.darkThemeKey),isDarkModeOn).apply();
        }
    }

    /**
     * Masks the night bits out of uiMode and compares them with UI_MODE_NIGHT_YES, so other uiMode
     * bits such as the device type do not affect the result.
     */
    private boolean isNightMode() {
        return (getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Acts only when the stored id equals ID_NOTIFICATION; the default of 0 makes a missing entry
     * a no-op. It then ensures the channel exists on API 26+, cancels that notification and resets
     * the stored id to 0, so the work runs once per recorded notification.
     */
    private void checkNotification() {
        SharedPreferences.Editor editor;
        SharedPreferences prefs = applicationContext.getSharedPreferences(applicationContext.getPackageName() + applicationContext.getString(R.string.notificationSP_NAME)
                , Context.MODE_PRIVATE);
        int notificationID = prefs.getInt(applicationContext.getString(R.string.notificationID_KEY),0);

        if(notificationID == ID_NOTIFICATION) {

            try {

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(applicationContext);
                // Create the NotificationChannel, but only on API 26+ because
                // the NotificationChannel class is new and not in the support library
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    int importance = NotificationManager.IMPORTANCE_LOW;
                    NotificationChannel channel = new NotificationChannel("timerHubChannel", "Example Channel", importance);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    channel.setShowBadge(true);


                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.cancel(notificationID);
                editor=prefs.edit();
                editor.putInt(applicationContext.getString(R.string.notificationID_KEY),0);
                editor.apply();
            }catch (Exception e){ }
        }
    }

    //delete app cache
    public static void deleteCache(final Context context) {

        // Stays 1 if the package lookup fails. The stored default of 0 then still differs, so a
        // first run always clears the cache.
        int versionCode = 1;
        try {
            try {
                versionCode = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e1) {}

            SharedPreferences prefs = applicationContext.getSharedPreferences("CACHE", Context.MODE_PRIVATE);
            int oldVersion = prefs.getInt("version", 0);

            // Example: stored 4 and installed 5 deletes the cache directory and stores 5, so the
            // next start with version 5 skips the deletion.
            if (oldVersion != versionCode) {
                deleteDir(context.getCacheDir());

                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("version", versionCode);
                edit.apply();
            }
        } catch (Exception e) {}
    }

    //delete dir used for deleteCache()
    public static boolean deleteDir(File dir) {
        // Deletes depth-first, because a directory can only be removed once it is empty. The first
        // child that fails stops the walk with false, leaving the remaining entries in place. A
        // null or missing path, or an unlistable directory, also returns false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null)
                return false;

            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Glide's in-memory caches completely; onTrimMemory below instead lets Glide decide
        // how much to release for the given level.
        GlideApp.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        GlideApp.get(this).trimMemory(level);
    }

    private void checkAppReplacingState() {
        if (getResources() == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

}
