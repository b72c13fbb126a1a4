/*
 * Robolectric tests for MyAccessibiltyService, the guard that watches which app is in front. Each
 * guard test installs fake apps, unlocks to the hub and builds the guard from the service intent
 * the hub started. Each tick of the guard is then run directly with a synthetic usage-stats
 * record. The tests follow the PIN path through activity_Password and Overlay_Pass and the pattern
 * path through CheckPatternLock and Overlay_Pattern. They also check that repeated start commands
 * share one Timer thread. The new-app prompt is tested by handing the PACKAGE_ADDED broadcast
 * straight to the manifest receiver.
 */
package com.talvelor.privacygaurdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.widget.TextView;

import com.amnix.materiallockview.MaterialLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** The app guard opens the lock for a locked app in front; a newly added app may be locked. */
@RunWith(AppTestRunner.class)
public class AppLockGuardTest {
    /**
     * Installed as a launcher app by installApps, and locked in Db_App by most tests.
     */
    private static final String CAMERA = "com.test.camera";
    private final Application app = RuntimeEnvironment.getApplication();
    private MyAccessibiltyService guard;
    /**
     * Each tick adds 1000, so the package of the latest tick is always the most recently used: the
     * first tick records 2000, the next 3000.
     */
    private long lastUsed = 1000;

    @Before
    public void setUp() {
        // Gives the guard a HOME launcher and ordinary apps to see in front.
        AppLockListTest.installApps();
    }

    /** The guard as the hub starts it after the PIN (its polling timer is not started: the test runs each tick). */
    private void startGuardFromHub() {
        LaunchTest.unlockToHub();
        // Services started by the hub are drained in order until the guard's own intent turns up;
        // any others are skipped.
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null
                && !MyAccessibiltyService.class.getName().equals(started.getComponent().getClassName())) {
        }
        assertNotNull(started);
        // Built from the hub's intent so the guard gets the same extras the hub sent.
        guard = Robolectric.buildService(MyAccessibiltyService.class, started).create().get();
        // Clears what the hub launched, so tick() reports only activities the guard starts.
        shadowOf(app).clearNextStartedActivities();
    }

    /** One tick of the guard with pkg the newest app in the usage stats window. */
    private Intent tick(String pkg) {
        lastUsed += 1000;
        // Records pile up across ticks; their long first-to-last span keeps them all in range, and
        // lastUsed alone decides which is newest.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(0)
                        .setLastTimeStamp(Long.MAX_VALUE / 2).setLastTimeUsed(lastUsed).build());
        // Runs one poll synchronously; the returned intent is null when the guard launched
        // nothing.
        guard.getTopActivtyFromLolipopOnwards();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void guardAsksPinForLockedAppUntilHome() {
        new Db_Store(app).Insert_password("2580");
        new Db_App(app).Insert_app("Camera", CAMERA);
        startGuardFromHub();
        // An app not in Db_App never brings up a lock.
        assertNull(tick("com.test.notes"));

        Intent lock = tick(CAMERA);
        assertEquals(activity_Password.class.getName(), lock.getComponent().getClassName());
        assertEquals(CAMERA, lock.getStringExtra("DetectPckg"));
        // activity_Password starts Overlay_Pass and finishes. Robolectric only records started
        // services, so the overlay service is built and started here by hand.
        Robolectric.buildActivity(activity_Password.class, lock).setup();
        Intent overlay = shadowOf(app).getNextStartedService();
        Robolectric.buildService(Overlay_Pass.class, overlay).create().startCommand(0, 1);
        // Runs the posted work that attaches the overlay view.
        ShadowLooper.idleMainLooper();
        // While the overlay is up, another Camera tick does not launch a second lock.
        assertNull(tick(CAMERA));

        // A wrong PIN leaves the overlay attached; the stored "2580" removes it without starting
        // any activity.
        LaunchTest.type("1111");
        assertNotNull(Overlay_Pass.myView.getParent());
        LaunchTest.type("2580");
        assertNull(Overlay_Pass.myView.getParent());
        assertNull(shadowOf(app).getNextStartedActivity());
        // After unlocking, Camera stays open over the following ticks.
        assertNull(tick(CAMERA));
        assertNull(tick(CAMERA));

        // Bringing the launcher to the front resets HOMEVAL to "0", so the next Camera tick locks
        // again.
        assertNull(tick(AppLockListTest.LAUNCHER));
        assertEquals("0", activityCheckService.getpreferences(app, "HOMEVAL"));
        assertEquals(activity_Password.class.getName(), tick(CAMERA).getComponent().getClassName());
    }

    @Test
    public void guardPollsOnOneTimerUntilStopped() throws Exception {
        startGuardFromHub();
        // Taken before the start commands so only newly created threads are counted;
        // java.util.Timer names its threads "Timer-" plus a number.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        guard.onStartCommand(null, 0, 1);
        // A second start command on the running guard must not start a second polling timer.
        guard.onStartCommand(null, 0, 2);  // e.g. the screen turned on
        List<Thread> timers = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Timer")) timers.add(t);
        }
        assertEquals(1, timers.size());
        // Destroying the guard must end its timer thread; join waits up to one second before the
        // liveness check.
        guard.onDestroy();
        timers.get(0).join(1000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void guardAsksPatternForLockTypeOne() {
        new Db_Store(app).Insert_password("2580");
        new Db_Store(app).Insert_Pattern("1235");
        new Db_App(app).Insert_app("Camera", CAMERA);
        startGuardFromHub();
        // Set after the hub start, so the guard picks the pattern lock for the next tick.
        activityCheckService.SavePreferences(app, "LockType", "1");

        Intent lock = tick(CAMERA);
        assertEquals(CheckPatternLock.class.getName(), lock.getComponent().getClassName());
        // The pattern path passes the package as DetectPckgPtr to the activity and as DetectPtr to
        // the overlay.
        assertEquals(CAMERA, lock.getStringExtra("DetectPckgPtr"));
        Robolectric.buildActivity(CheckPatternLock.class, lock).setup();
        Intent overlay = shadowOf(app).getNextStartedService();
        assertEquals(CAMERA, overlay.getStringExtra("DetectPtr"));
        Robolectric.buildService(Overlay_Pattern.class, overlay).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        MaterialLockView pattern = (MaterialLockView) Overlay_Pattern.myView.findViewById(R.id.patternLockCheck);

        // A wrong pattern leaves the overlay up after 600 ms of main-looper time; the stored
        // "1235" removes it within 200 ms.
        LockJobsTest.draw(pattern, "1236");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertNotNull(Overlay_Pattern.myView.getParent());
        LockJobsTest.draw(pattern, "1235");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertNull(Overlay_Pattern.myView.getParent());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(tick(CAMERA));
    }

    @Test
    public void patternLockLeftByHomeThenOwnLaunchOpensHub() {
        new Db_Store(app).Insert_password("2580");
        new Db_Store(app).Insert_Pattern("1235");
        new Db_App(app).Insert_app("Camera", CAMERA);
        startGuardFromHub();
        activityCheckService.SavePreferences(app, "LockType", "1");
        Robolectric.buildActivity(CheckPatternLock.class, tick(CAMERA)).setup();
        Robolectric.buildService(Overlay_Pattern.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        // Home while the pattern overlay shows removes it. The launches it causes are cleared so
        // the check below sees only the app's own launch.
        LaunchTest.pressHome();
        assertNull(Overlay_Pattern.myView.getParent());
        shadowOf(app).clearNextStartedActivities();

        // Drawing the stored pattern on the app's own pattern overlay must end at the hub.
        LockJobsTest.draw(LockJobsTest.openPatternOverlay(), "1235");
        LockJobsTest.idle(600);
        LaunchTest.hub();
    }

    private void toggleLockAppSetting(activity_HomeScreen hub) {
        // Taps the settings row labelled "Lock App", which switches the new-app prompt on or off.
        SettingsJobsTest.tap(SettingsJobsTest.openSettings(hub), "Lock App");
    }

    /** The system's PACKAGE_ADDED broadcast to the manifest's receivers (Robolectric's own delivery drops the data filter). */
    private AlertDialog added(String pkg) throws Exception {
        // Uses a "package:" data URI, the form the system uses for package broadcasts.
        Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one manifest receiver must match this broadcast.
        assertEquals(1, receivers.size());
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        // Lets the receiver show its dialog. The result is null when none appeared, and the reset
        // keeps the next call from seeing this dialog.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowDialog.reset();
        return (AlertDialog) dialog;
    }

    @Test
    public void newAppPromptLocksOnYes() throws Exception {
        // Lets the app draw over other apps, which the prompt relies on.
        ShadowSettings.setCanDrawOverlays(true);
        activity_HomeScreen hub = LaunchTest.unlockToHub();
        // A Spanned label checks that the prompt and Db_App get plain text: "Game", not markup.
        AppLockListTest.install("com.test.game", Html.fromHtml("<b>Game</b>"), Intent.CATEGORY_LAUNCHER);  // a styled label
        AppLockListTest.install("com.test.mail", "Mail", Intent.CATEGORY_LAUNCHER);
        // With the setting off, an added app brings up no dialog.
        assertNull(added("com.test.game"));

        toggleLockAppSetting(hub);
        // Turning the setting on stores "true" under Db_AppNotify id "1".
        assertEquals("true", new Db_AppNotify(app).getNotifyValue("1"));
        AlertDialog dialog = added("com.test.game");
        assertEquals("Lock Application?", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // Yes locks the game; No on the mail prompt leaves mail out of Db_App.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        added("com.test.mail").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(Arrays.asList("com.test.game"), new Db_App(app).ListApp());
        assertEquals("com.test.game", new Db_App(app).getAppp("Game"));

        // Toggling again turns the prompt off, so mail brings up no dialog.
        toggleLockAppSetting(hub);
        assertNull(added("com.test.mail"));
    }
}
