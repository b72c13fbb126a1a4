/*
 * Checks what the hub starts after unlock, and the overlays and dialogs that follow. next() and
 * nextService() pop Robolectric's queues of started activities and services, so each assertion
 * consumes one start in the order the app made it. Overlay permission and usage-access mode decide
 * which extra starts appear. The usage guide and booster services are then built from their own
 * started intents and driven through their closing paths. The shake test counts on
 * AccelerometerManager's static supported field being cleared and on a static timestamp that only
 * grows, so readings stay ordered across calls.
 */
package com.talvelor.privacygaurdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talvelor.privacygaurdapp.albumgallerydemo.activity.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The hub's entries and guides, the how-to text, and the overlays and dialogs it starts. */
@RunWith(AppTestRunner.class)
public class HubJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Intents without a component, such as a settings action, are reported by their action
        // instead.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private String nextService() {
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void hubStartsGuardAndOpensHowTo() {
        activity_HomeScreen hub = LaunchTest.unlockToHub();
        // The accessibility service is the first service the hub starts.
        assertEquals(MyAccessibiltyService.class.getName(), nextService());
        assertNull(shadowOf(app).getNextStartedActivity());  // usage access granted, no overlays: nothing else
        assertNull(shadowOf(app).getNextStartedService());

        DetailActivity detail = LaunchTest.open(hub, R.id.home_howto, DetailActivity.class);
        String text = ((TextView) detail.findViewById(R.id.txtDetails)).getText().toString();
        assertTrue(text.startsWith(app.getString(R.string.Title)));
        assertTrue(text.contains(app.getString(R.string.Setting_desc_6)));
    }

    @Test
    public void usageGuideOverSettingsClosesByOkBackOrHome() {
        ShadowSettings.setCanDrawOverlays(true);
        // Usage access left at MODE_DEFAULT counts as not granted, so the hub opens its settings
        // and starts the guide and booster.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        LaunchTest.unlockToHub();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(MyAccessibiltyService.class.getName(), nextService());
        Intent guide = shadowOf(app).getNextStartedService();
        assertEquals(AppUsageOverlay.class.getName(), guide.getComponent().getClassName());
        assertEquals(Permission_Booster.class.getName(), nextService());

        // OK
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Baseline count of receivers for ACTION_CLOSE_SYSTEM_DIALOGS, which the guide adds while
        // it runs.
        int listening = shadowOf(app).getReceiversForIntent(home).size();
        ServiceController<AppUsageOverlay> ok = Robolectric.buildService(AppUsageOverlay.class, guide).create().startCommand(0, 1);
        AppUsageOverlay.myView.findViewById(R.id.okBtn).performClick();
        // myView is static and replaced by each new guide, so the Back case keeps its own
        // reference before a later start overwrites it.
        assertNull(AppUsageOverlay.myView.getParent());
        ok.destroy();  // stopped: it listens for Home no more
        assertEquals(listening, shadowOf(app).getReceiversForIntent(home).size());
        // Back
        Robolectric.buildService(AppUsageOverlay.class, guide).create().startCommand(0, 1);
        View back = AppUsageOverlay.myView;
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(back.getParent());
        // Home
        Robolectric.buildService(AppUsageOverlay.class, guide).create().startCommand(0, 1);
        LaunchTest.pressHome();
        // Each close path detaches the overlay from its window.
        assertNull(AppUsageOverlay.myView.getParent());
    }

    @Test
    public void boosterShowsMemoryThenRemovesItself() {
        ShadowSettings.setCanDrawOverlays(true);
        LaunchTest.unlockToHub();
        assertEquals(MyAccessibiltyService.class.getName(), nextService());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Permission_Booster.class.getName(), started.getComponent().getClassName());
        // Built from the intent the hub actually started; startCommand(0, 1) means no flags and
        // start id 1.
        Permission_Booster booster = Robolectric.buildService(Permission_Booster.class, started).create().startCommand(0, 1).get();
        View layout = booster.boosterLayout;
        assertNotNull(layout.getParent());
        booster.onStartCommand(started, 0, 2);  // the hub made again at once, e.g. turned
        // After 1600 ms the memory dialog is shown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        TextView mb = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_mb);
        // Two decimals and a unit, such as "512.34 MB", with a comma allowed for locales using
        // one; the text itself is the failure message.
        assertTrue(mb.getText().toString(), mb.getText().toString().matches("\\d+[.,]\\d\\d (MB|GB)"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After another 5000 ms, the dialog is dismissed and the overlay detached.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(layout.getParent());
        app.sendBroadcast(new Intent("close_settingcontainer"));  // after the timeout removed the overlay
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The close broadcast still stops the service even though the overlay was already removed.
        assertTrue(shadowOf(booster).isStoppedBySelf());
    }

    @Test
    public void blockDialogShows() {
        Robolectric.buildActivity(AlertDialogClass.class).setup();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.block_Name));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shakeClosesPinLockOnlyWhenTurnedOn() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Clears the static supported field, so the accelerometer added above is checked afresh
        // rather than reusing a value from an earlier test.
        ReflectionHelpers.setStaticField(AccelerometerManager.class, "supported", null);
        new Db_Store(app).Insert_password("4826");
        LaunchTest.openPinLock();
        shake(sensors, accelerometer);
        // Without ShakeValue, the same shake must leave the lock showing.
        assertNotNull(Overlay_Pass.myView.getParent());  // ShakeValue not set: the lock stays

        activityCheckService.SavePreferences(app, "ShakeValue", "true");
        shake(sensors, accelerometer);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertNull(Overlay_Pass.myView.getParent());
    }

    /**
     * Event timestamps are in nanoseconds; the value is static, so later shakes continue from
     * where earlier ones stopped.
     */
    private static long time = 1_000_000_000_000L;

    private static void shake(SensorManager sensors, Sensor accelerometer) {
        // A resting reading with only gravity on z (9.8), then one whose magnitude is sqrt(144 +
        // 196 + 96.04), about 20.9.
        for (float[] values : new float[][]{{0, 0, 9.8f}, {12, 14, 9.8f}}) {
            // 300,000,000 ns puts the readings 0.3 s apart.
            time += 300_000_000L;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(values).setTimestamp(time).build());
        }
    }
}
