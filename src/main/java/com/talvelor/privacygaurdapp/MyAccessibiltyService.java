/*
 * Runs as a started service that checks the foreground app once a second and, when that app is in
 * the Db_App list, opens a password or pattern lock screen for it. State is shared through
 * activityCheckService preferences. PCKG holds the package last sent to a lock screen, or "null"
 * once cleared. HOMEVAL gates launches: "0" allows one, "1" blocks. LockType picks the screen.
 * Seeing the home launcher in front resets PCKG and HOMEVAL, so the next locked app opened prompts
 * again. The foreground package comes from UsageStatsManager on Lollipop and later, and from
 * ActivityManager running tasks before that.
 */
package com.talvelor.privacygaurdapp;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class MyAccessibiltyService extends Service {
    final Handler handler = new Handler();
    /**
     * Created at most once by onStartCommand and cancelled in onDestroy; its thread runs every
     * foreground check.
     */
    Timer timer;
    private String currentApp;
    private Db_App_home_data db_app_home_data;

    public String TAG = "MyAccessibiltyService";
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two must stay paired.
     */
    private BroadcastReceiver mReceiver = null;
    /**
     * Local copy of the PCKG preference; the literal string "null", not a null reference, means no
     * package is pending.
     */
    private String unlockedPackage;


    @Override
    public void onCreate() {
        //register receiver that handles screen on and screen off logic
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenReciever();
        registerReceiver(mReceiver, filter);

    }


    /**
     * Gives the holder of this binder the running service instance itself.
     */
    public class MyBinder extends Binder {
        public MyAccessibiltyService getService() {
            return MyAccessibiltyService.this;
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first check runs ten seconds after the first start, then once a second at a fixed
        // rate. Later start commands keep that timer.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    getTopActivtyFromLolipopOnwards();
                }
            }, 10000, 1000);
        }

        // START_STICKY lets the system recreate the service after it is killed; the new instance
        // builds a fresh timer in onStartCommand.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Matches the registration in onCreate; the service must not be destroyed without it
        // having run.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Toast.makeText(getApplicationContext(), "APP KILLED", Toast.LENGTH_LONG).show();
        try {
            stopService(new Intent(this, getClass()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On Ice Cream Sandwich and later only the base handling runs; older versions also send
        // the "YouWillNeverKillMe" broadcast. The "com.android.ServiceStopped" broadcast is sent
        // in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            super.onTaskRemoved(rootIntent);
        } else {
            Log.e(TAG, "Service: " + "TaskRemoved");
            Intent restartServiceIntent = new Intent("YouWillNeverKillMe");
            sendBroadcast(restartServiceIntent);
        }
        sendBroadcast(new Intent("com.android.ServiceStopped"));
    }

    /**
     * Matches by fully qualified class name against every running service; Integer.MAX_VALUE puts
     * no limit on how many are listed.
     */
    static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("Service already", "running");
                return true;
            }
        }
        Log.i("Service not", "running");
        return false;
    }


    /**
     * Runs on the timer thread once per tick. Only the first locked app reached after the home
     * screen prompts, because HOMEVAL stays "1" until home resets it. Example: at home HOMEVAL is
     * "0"; opening locked app A launches the lock, PCKG becomes A and HOMEVAL "1"; on the next
     * tick A in front with PCKG equal to A clears PCKG to "null"; later ticks find HOMEVAL "1" and
     * do nothing.
     */
    public void getTopActivtyFromLolipopOnwards() {
        db_app_home_data = new Db_App_home_data(getApplicationContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // Looks back ten seconds (10 * 1000 ms), so an app untouched in that window drops out
            // of the result.
            List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time);
            if (stats != null) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : stats) {
                    // Keyed by last-used time, so lastKey() gives the most recent app; two entries
                    // with equal times overwrite each other and the later one in the list wins.
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (!mySortedMap.isEmpty()) {
                    String currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();

                    PackageManager packageManager = getPackageManager();
                    Intent selectorIntent = new Intent(Intent.ACTION_MAIN);
                    selectorIntent.addCategory(Intent.CATEGORY_HOME);
                    // Resolves the default handler of the HOME intent to learn the launcher
                    // package for comparison with the foreground app.
                    final ResolveInfo resolveInfo = packageManager.resolveActivity(selectorIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    String homePackage = resolveInfo.activityInfo.packageName;
                    Log.e(TAG, "Home: " + homePackage + " : " +currentApp + " : " + homePackage.contains(currentApp));

                    // Home screen in front: forget the last unlocked package
                    if(homePackage.equalsIgnoreCase(currentApp)){
                        unlockedPackage="null";
                        activityCheckService.SavePreferences(getApplicationContext(), "PCKG", unlockedPackage);
                        activityCheckService.SavePreferences(getApplicationContext(), "HOMEVAL", "0");
                    }
                    Db_App db_app = new Db_App(getApplicationContext());
                    ArrayList<String> lockedApps = db_app.ListApp();
                    for (int i = 0; i < lockedApps.size(); i++) {
                        // Re-read on every pass because the branches below rewrite PCKG inside
                        // this loop.
                        unlockedPackage = activityCheckService.getpreferences(getApplicationContext(), "PCKG");

                        if (lockedApps.get(i).equals(currentApp)) {
                             // Second sighting of the package that was just sent to the lock
                             // screen: PCKG is cleared but HOMEVAL stays "1", so no new prompt
                             // starts until home is seen.
                             if (lockedApps.get(i).equalsIgnoreCase(unlockedPackage)) {
                                 unlockedPackage="null";
                                 activityCheckService.SavePreferences(getApplicationContext(), "PCKG", unlockedPackage);
                                 activityCheckService.SavePreferences(getApplicationContext(), "HOMEVAL", "1");

                             } else  {
                                    Log.e(TAG, "DETECTT" +
                                        activityCheckService.getpreferences(getApplicationContext(), "HOMEVAL"));
                                // HOMEVAL "0" is the only state that launches a lock screen; it is
                                // set to "1" before the launch so the following ticks do not open
                                // it again.
                                if (activityCheckService.getpreferences(getApplicationContext(), "HOMEVAL").equalsIgnoreCase("0")) {
                                    activityCheckService.SavePreferences(getApplicationContext(), "HOMEVAL", "1");
                                    activityCheckService.SavePreferences(getApplicationContext(), "PCKG", "" + currentApp);
                                    activityCheckService.SavePreferences(getApplicationContext(), "OtherApp", "1");

                                    // LockType "0" or "2" selects the password screen; any other
                                    // value falls to the pattern screen.
                                    if (activityCheckService.getpreferences(getApplicationContext(), "LockType").equalsIgnoreCase("0") || activityCheckService.getpreferences(getApplicationContext(), "LockType").equalsIgnoreCase("2")) {
                                    //Lock type password
                                        startActivity(new Intent(getApplicationContext(), activity_Password.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                .putExtra("DetectPckg", currentApp));

                                    }else {
                                        //Lock type pattern
                                        startActivity(new Intent(getApplicationContext(), CheckPatternLock.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                .putExtra("DetectPckgPtr", currentApp));
                                    }

                                }
                            }
                        }

                    }
                }
            }
        } else {

            ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            // Only the top task is requested; its top activity's package stands for the foreground
            // app.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            String packagename = taskInfo.get(0).topActivity.getPackageName();
            String packagenameHome = activityCheckService.getpreferences(getApplicationContext(), "HomeLancher");
            Log.e(TAG, "packagenameHome: " + packagenameHome + " : " + packagename);

            // Substring match of the foreground package against the launcher package stored under
            // HomeLancher, unlike the exact comparison used on Lollipop and later.
            if(packagenameHome.contains(packagename)){
                unlockedPackage="null";
                activityCheckService.SavePreferences(getApplicationContext(), "PCKG", unlockedPackage);
                activityCheckService.SavePreferences(getApplicationContext(), "HOMEVAL", "0");
            }
        Db_App db_app = new Db_App(getApplicationContext());
        ArrayList lockedApps = db_app.ListApp();
        for (int i = 0; i < lockedApps.size(); i++) {
            unlockedPackage = activityCheckService.getpreferences(getApplicationContext(), "PCKG");

            Log.e(TAG, "unlockedPackage: "+packagename +" : "+lockedApps.get(i)+" : "+lockedApps.get(i).equals(unlockedPackage));
            // Same decision as the Lollipop branch: clear PCKG when it equals the foreground
            // locked app, otherwise launch a lock screen only while HOMEVAL is "0".
            if (lockedApps.get(i).equals(packagename)) {
                if (lockedApps.get(i).equals(unlockedPackage)) {
                    unlockedPackage="null";
                    activityCheckService.SavePreferences(getApplicationContext(), "PCKG", unlockedPackage);
                    activityCheckService.SavePreferences(getApplicationContext(), "HOMEVAL", "1");
                } else {
                    Log.e(TAG, "DETECTT01" + activityCheckService.getpreferences(getApplicationContext(), "HOMEVAL"));

                    if (activityCheckService.getpreferences(getApplicationContext(), "HOMEVAL").equalsIgnoreCase("0")) {

                        activityCheckService.SavePreferences(getApplicationContext(), "HOMEVAL", "1");
                        activityCheckService.SavePreferences(getApplicationContext(), "PCKG", "" + packagename);
                        activityCheckService.SavePreferences(getApplicationContext(), "OtherApp", "1");

                        // As above, LockType "0" or "2" gives the password screen and anything
                        // else the pattern screen; the extra key differs per screen.
                        if (activityCheckService.getpreferences(getApplicationContext(), "LockType").equalsIgnoreCase("0") || activityCheckService.getpreferences(getApplicationContext(), "LockType").equalsIgnoreCase("2")) {
                            Log.e(TAG, "packagename: " + packagenameHome + " : " + packagename);

                            startActivity(new Intent(getApplicationContext(), activity_Password.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("DetectPckg", packagename));
                        }else {
                            startActivity(new Intent(getApplicationContext(), CheckPatternLock.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("DetectPckgPtr", packagename));
                        }
                    }
                }
            }
        }

        }
    }
    /**
     * Reads the usage-stats app op for this package. The mode starts at 0, which equals
     * MODE_ALLOWED, so on KitKat and older, where no check is made, the result is true. A missing
     * package info returns false.
     */
    static boolean isAccessGranted(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Opens the usage-access settings screen first when a handler exists, then returns the
     * foreground package on Lollipop and later, or the top activity's class name on older
     * versions; any exception leaves the result as "".
     */
    public String getTopAppName(Context context) {

        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        if (intent.resolveActivity(
                getPackageManager()) != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Log.e(TAG, "Cannot handle this intent");

        }
        String strName = "";
        ActivityManager mActivityManager = (ActivityManager)
                context.getSystemService(ACTIVITY_SERVICE);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                strName = getLollipopFGAppPackageName(context);
                Log.e("TopName: ", "" + strName);
            } else {
                // for 5.0 before
                strName = mActivityManager.getRunningTasks(1).get(0).topActivity.getClassName();
                Log.e("TopNameBelow21: ", "" + strName);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return strName;
    }

    /**
     * Scans usage stats from the last 60 seconds and keeps the package with the greatest last
     * timestamp. Example: entries at 100 and 250 give the package of 250. An empty list, or any
     * exception, yields "".
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static String getLollipopFGAppPackageName(Context ctx) {

        try {
            UsageStatsManager usageStatsManager = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
            Date date = new Date();
            // We get usage stats for the last minute
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, date.getTime() - 1000 * 60, date.getTime());

            if (stats.size() > 0) {
                Log.i("LPU", "queryUsageStats size: " + stats.size());
            }

            // Find the most recently used package
            long lastRun = 0;
            String topPackageName = "";
            for (int i = 0; i < stats.size(); i++) {
                UsageStats usageStats = stats.get(i);

                if (i == 0 && !"org.pervacio.pvadiag".equals(usageStats.getPackageName())) {
                    Log.i("LPU", "PackageName: " + usageStats.getPackageName() + " " + usageStats.getLastTimeStamp());
                }

                if (usageStats.getLastTimeStamp() > lastRun) {
                    lastRun = usageStats.getLastTimeStamp();
                    topPackageName = usageStats.getPackageName();
                }
            }
            return topPackageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
