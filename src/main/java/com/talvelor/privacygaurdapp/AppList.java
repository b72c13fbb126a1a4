/*
 * Plain data holder for an installed app's package name, display name, launch activity name and
 * icon, read and written through getters and setters.
 */
package com.talvelor.privacygaurdapp;

import android.graphics.drawable.Drawable;

public class AppList {

    String packageName, appName, activityName;

    Drawable appIcon;

    /**
     * Leaves every field null until the setters fill them.
     */
    public AppList() {
    }

    /**
     * Fills the activity name and leaves appIcon null.
     */
    public AppList(String packageName, String appName, String activityName) {
        this.packageName = packageName;
        this.appName = appName;
        this.activityName = activityName;
    }

    /**
     * Fills the icon and leaves activityName null, so getActivityName returns null for objects
     * built this way.
     */
    public AppList(String packageName, String appName, Drawable appIcon) {
        this.packageName = packageName;
        this.appName = appName;
        this.appIcon = appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }


    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

}
