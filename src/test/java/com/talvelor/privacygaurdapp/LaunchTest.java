package com.talvelor.privacygaurdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The launcher icon leads to the stored lock, and only the right PIN opens the home screen; the other tests reach the hub this way. */
@RunWith(AppTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storedPinGuardsHomeScreen() {
        // With a PIN stored, MainLauncher goes to the PIN lock; with nothing stored it starts the
        // first-run setup at activity_PassCode.
        new Db_Store(app).Insert_password("2580");
        openPinLock();
        EditText field = (EditText) Overlay_Pass.myView.findViewById(R.id.edt1);
        // A wrong four-digit entry must clear the field and start nothing.
        type("1111");
        assertEquals("", field.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        type("2580");
        hub();
        // Unlocking takes the keypad view out of its window, so it has no parent.
        assertNull(Overlay_Pass.myView.getParent());
    }

    @Test
    public void homeClosesHubAndSettings() {
        activity_HomeScreen hub = unlockToHub();
        pressHome();
        assertTrue(hub.isFinishing());

        activitySetting settings = open(hub, R.id.home_settings, activitySetting.class);
        pressHome();
        assertTrue(settings.isFinishing());
    }

    /** MainLauncher -> activity_Password -> the Overlay_Pass keypad (what was started before is passed over). */
    static void openPinLock() {
        Application app = RuntimeEnvironment.getApplication();
        // Both queues are emptied first, so the intents asserted below are the ones this launch
        // started and not those of an earlier step in the same test.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(MainLauncher.class).setup();
        Intent password = shadowOf(app).getNextStartedActivity();
        assertEquals(activity_Password.class.getName(), password.getComponent().getClassName());
        Robolectric.buildActivity(activity_Password.class, password).setup();
        Intent overlay = shadowOf(app).getNextStartedService();
        assertEquals(Overlay_Pass.class.getName(), overlay.getComponent().getClassName());
        // Flags 0, start id 1. Idling afterwards runs what the service posted to the main looper,
        // so the keypad is in place before anything is typed.
        Robolectric.buildService(Overlay_Pass.class, overlay).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    /** The home screen that an unlock started. */
    static activity_HomeScreen hub() {
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity_HomeScreen.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(activity_HomeScreen.class, home).setup().get();
    }

    /** The app's own way to the hub: the PIN lock from the launcher, opened with the stored PIN (one is stored if none is). */
    static activity_HomeScreen unlockToHub() {
        Db_Store db = new Db_Store(RuntimeEnvironment.getApplication());
        // The text "null" is what this check treats as no stored PIN.
        if (db.getPassword("1").equals("null")) db.Insert_password("2580");
        openPinLock();
        // The PIN is read back, so a PIN stored earlier in the test is the one typed.
        type(db.getPassword("1"));
        return hub();
    }

    /** Taps a hub entry and starts the screen it opens. */
    static <T extends Activity> T open(activity_HomeScreen hub, int entry, Class<T> screen) {
        hub.findViewById(entry).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The system's close-dialogs broadcast for the Home key, which HomePress listens for. */
    static void pressHome() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Idling delivers the broadcast, so the receivers have acted before the caller checks
        // isFinishing.
        ShadowLooper.idleMainLooper();
    }

    static void type(String digits) {
        // keys[d] is the key for digit d.
        int[] keys = {R.id.lout_num0, R.id.lout_num1, R.id.lout_num2, R.id.lout_num3, R.id.lout_num4,
                R.id.lout_num5, R.id.lout_num6, R.id.lout_num7, R.id.lout_num8, R.id.lout_num9};
        for (char c : digits.toCharArray()) {
            // Every char must be a digit 0-9; any other char indexes outside keys and throws
            // ArrayIndexOutOfBoundsException.
            Overlay_Pass.myView.findViewById(keys[c - '0']).performClick();
        }
    }
}
