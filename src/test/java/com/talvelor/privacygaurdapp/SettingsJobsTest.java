/*
 * Drives the settings screen under Robolectric and checks what each item shows and stores for
 * every lock type. Each test unlocks to the hub and opens settings with openSettings. Items are
 * found by preference key: keys reads them from the adapter of the list inside the fragment at
 * android.R.id.content, and tap turns a key into a row position that tapItem clicks. tapItem then
 * idles the main looper, so dialogs, started intents and preference writes exist before the
 * assertions read them back through activityCheckService.getpreferences, Db_Store or Db_AppNotify.
 * After every test restoreKeyStore hands cleanup to LockRecoveryTest.
 */
package com.talvelor.privacygaurdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.support.v4.graphics.ColorUtils;
import android.provider.Settings;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.amnix.materiallockview.MaterialLockView;
import com.talvelor.privacygaurdapp.albumgallerydemo.activity.DetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/** Settings: the items shown per lock type, changing PIN / pattern / lock type, the switches. */
@RunWith(AppTestRunner.class)
public class SettingsJobsTest {
    /**
     * The application context whose preferences and databases every test writes and reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Package-private and static so other test classes can reach settings the same way, from the
     * hub's settings button to activitySetting.
     */
    static Activity openSettings(activity_HomeScreen hub) {
        return LaunchTest.open(hub, R.id.home_settings, activitySetting.class);
    }

    /**
     * The preference fragment sits in android.R.id.content and its list has id android.R.id.list,
     * so this works only once the fragment's view has been built.
     */
    private static AbsListView list(Activity settings) {
        return (AbsListView) settings.getFragmentManager().findFragmentById(android.R.id.content)
                .getView().findViewById(android.R.id.list);
    }

    /**
     * Keys come back in adapter order, so an index in this list is the row position tapItem
     * clicks; with LockType "0" it holds Change_PIN but not Change_PATTERN.
     */
    private static List<String> keys(Activity settings) {
        List<String> keys = new ArrayList<>();
        ListAdapter adapter = list(settings).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            keys.add(((Preference) adapter.getItem(i)).getKey());
        }
        return keys;
    }

    static void tap(Activity settings, String key) {
        int position = keys(settings).indexOf(key);
        // indexOf gives -1 for a key that is not listed; failing here names the missing key
        // instead of clicking a row that does not exist.
        if (position < 0) fail(key + " not shown");
        tapItem(list(settings), position);
    }

    private static Preference item(Activity settings, String key) {
        // Unlike tap there is no check for a missing key, so it is only called for keys the test
        // has already tapped.
        return (Preference) list(settings).getAdapter().getItem(keys(settings).indexOf(key));
    }

    static void tapItem(AbsListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // The row view is built from the adapter rather than taken from the list's children, so
        // rows that are not laid out can still be clicked.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        // Runs what the click posted, such as opening a dialog or writing a preference, before the
        // caller checks.
        ShadowLooper.idleMainLooper();
    }

    private String get(String key) {
        // Stored values come back as strings, e.g. "1" or "0" for Finger_Lock and "true" or
        // "false" for Uninstall.
        return activityCheckService.getpreferences(app, key);
    }

    @After
    public void restoreKeyStore() {
        // Runs after every test, including failing ones.
        LockRecoveryTest.restoreKeyStore();
    }

    @Test
    public void itemsFollowLockType() {
        activity_HomeScreen hub = LaunchTest.unlockToHub();
        // A fresh settings screen is opened for each type so the list is rebuilt from the newly
        // saved LockType: "0" adds Change_PIN, "1" adds Change_PATTERN and PatternHide, "2" adds
        // neither.
        for (String type : new String[]{"0", "1", "2"}) {
            activityCheckService.SavePreferences(app, "LockType", type);
            List<String> keys = keys(openSettings(hub));
            assertEquals(type.equals("0"), keys.contains("Change_PIN"));
            assertEquals(type.equals("1"), keys.contains("Change_PATTERN"));
            assertEquals(type.equals("1"), keys.contains("PatternHide"));
            assertTrue(keys.contains("Change_LOCK") && keys.contains("AppTheme") && keys.contains("Lock App"));
            assertFalse(keys.contains("fingerLock"));  // no fingerprint hardware
        }
    }

    @Test
    public void changePinAsksOldPinThenNewOne() {
        // The old PIN the password screen must accept before a new one can be set.
        new Db_Store(app).Insert_password("1357");
        tap(openSettings(LaunchTest.unlockToHub()), "Change_PIN");
        // Clearing them means the next started service read below is the one the password screen
        // starts.
        shadowOf(app).clearStartedServices();  // the guard the hub started
        Intent password = shadowOf(app).getNextStartedActivity();
        assertEquals(activity_Password.class.getName(), password.getComponent().getClassName());
        Robolectric.buildActivity(activity_Password.class, password).setup();
        // Robolectric does not run started services by itself, so the Overlay_Pass service is
        // built and started from the intent the password screen sent.
        Robolectric.buildService(Overlay_Pass.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        LaunchTest.type("2468");  // not the old PIN: refused
        // A refused PIN starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        LaunchTest.type("1357");
        Intent newPin = shadowOf(app).getNextStartedActivity();
        assertEquals(activity_PassCode.class.getName(), newPin.getComponent().getClassName());

        Activity passCode = Robolectric.buildActivity(activity_PassCode.class, newPin).setup().get();
        // The same new PIN is entered and confirmed; after the second OK it is stored in row "1"
        // and the screen finishes.
        for (int i = 0; i < 2; i++) {
            ((EditText) passCode.findViewById(R.id.passcode_pin)).setText("2468");
            passCode.findViewById(R.id.passcode_ok).performClick();
        }
        assertEquals("2468", new Db_Store(app).getPassword("1"));
        assertTrue(passCode.isFinishing());
    }

    @Test
    public void changePatternAsksOldPatternThenNewOne() {
        new Db_Store(app).Insert_password("1357");
        new Db_Store(app).Insert_Pattern("1235");
        activityCheckService.SavePreferences(app, "Insert", "1");
        activityCheckService.SavePreferences(app, "LockType", "1");
        // With LockType "1" the pattern overlay is the lock, and drawing the stored pattern on it
        // reaches the hub.
        LockJobsTest.draw(LockJobsTest.openPatternOverlay(), "1235");  // the pattern lock opens the hub
        // Every draw in this test is followed by idle(600) before its result is checked.
        LockJobsTest.idle(600);
        tap(openSettings(LaunchTest.hub()), "Change_PATTERN");
        shadowOf(app).clearStartedServices();
        Intent check = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckPatternLock.class.getName(), check.getComponent().getClassName());
        Robolectric.buildActivity(CheckPatternLock.class, check).setup();
        Robolectric.buildService(Overlay_Pattern.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The check screen's lock is read from the view held in Overlay_Pattern.myView.
        MaterialLockView old = (MaterialLockView) Overlay_Pattern.myView.findViewById(R.id.patternLockCheck);
        LockJobsTest.draw(old, "1236");  // not the old pattern: refused
        LockJobsTest.idle(600);
        assertNull(shadowOf(app).getNextStartedActivity());
        LockJobsTest.draw(old, "1235");
        LockJobsTest.idle(600);
        Intent redraw = shadowOf(app).getNextStartedActivity();
        assertEquals(DrawPatternLock.class.getName(), redraw.getComponent().getClassName());

        // The new pattern is drawn twice on DrawPatternLock; after the second draw it is stored in
        // row "1" and the screen finishes.
        Activity drawing = Robolectric.buildActivity(DrawPatternLock.class, redraw).setup().get();
        MaterialLockView lock = (MaterialLockView) drawing.findViewById(R.id.patternLock);
        LockJobsTest.draw(lock, "7895");
        LockJobsTest.idle(600);
        LockJobsTest.draw(lock, "7895");
        LockJobsTest.idle(600);
        assertEquals("7895", new Db_Store(app).getPattern("1"));
        assertTrue(drawing.isFinishing());
    }

    @Test
    public void changeLockStoresTypeAndExplainsTime() {
        activity_HomeScreen hub = LaunchTest.unlockToHub();
        // The order 1, 2, 0 makes every pick differ from the one before it and leaves the lock
        // type as PIN at the end.
        for (String type : new String[]{"1", "2", "0"}) {
            tap(openSettings(hub), "Change_LOCK");
            Dialog choice = ShadowDialog.getLatestDialog();
            // The row position equals the stored type, so "2" taps the third row of the choice
            // dialog.
            tapItem(((android.support.v7.app.AlertDialog) choice).getListView(), Integer.parseInt(type));
            assertEquals(type, get("LockType"));
            assertFalse(choice.isShowing());
            if (type.equals("2")) {
                // Only type "2" opens a second dialog; it must be a new one, still showing, with
                // the time-lock text.
                Dialog explanation = ShadowDialog.getLatestDialog();
                assertNotSame(choice, explanation);
                assertTrue(explanation.isShowing());
                assertTrue(LockJobsTest.shows(explanation.getWindow().getDecorView(), "In Time Lock enter time to unlock app."
                        + " For eg. Time is 02:45 or 2:45 then enter 0245 to unlock App"));
            }
        }
    }

    @Test
    public void switchesStoreTheirValues() {
        activity_HomeScreen hub = LaunchTest.unlockToHub();
        ShadowFingerprintManager sensor = LockRecoveryTest.sensor();  // after the unlock: its lock asked for no finger
        activityCheckService.SavePreferences(app, "LockType", "1");
        Activity settings = openSettings(hub);
        // The switch starts on, so the first tap stores "1" (on) and the second stores "0" (off).
        tap(settings, "fingerLock");  // on by default
        assertEquals("1", get("Finger_Lock"));
        tap(settings, "fingerLock");
        assertEquals("0", get("Finger_Lock"));
        tap(settings, "fingerLock");  // off again: tried with a finger on the lock at the end
        tap(settings, "PatternHide");
        assertEquals("1", get("InvisiblePTR"));

        // The uninstall switch works through device admin: turning it on asks for
        // ACTION_ADD_DEVICE_ADMIN naming DeviceAdminstrator.
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, DeviceAdminstrator.class);
        tap(settings, "uninstall");  // the user refuses: the switch turns back off
        ShadowActivity.IntentForResult ask = shadowOf(settings).getNextStartedActivityForResult();
        shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertFalse(((SwitchPreference) item(settings, "uninstall")).isChecked());
        assertEquals("false", get("Uninstall"));
        tap(settings, "uninstall");
        ask = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.intent.getAction());
        assertEquals(admin, ask.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The admin is made active before the result arrives, as the system would on a user's
        // consent.
        shadowOf(policy).setActiveAdmin(admin);  // the user agrees
        shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals("true", get("Uninstall"));
        // Turning the switch off while the admin is active removes it.
        tap(settings, "uninstall");
        assertFalse(policy.isAdminActive(admin));

        tap(settings, "Lock App");  // overlays not allowed yet: asks for them first
        ask = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        // Drops the activities started so far, so only what the cancelled return starts could show
        // up at the null check below.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);  // back without allowing them
        // Returning without the permission asks for nothing more.
        assertNull(shadowOf(settings).getNextStartedActivityForResult());
        tap(settings, "Lock App");
        ask = shadowOf(settings).getNextStartedActivityForResult();
        // "null" here is the stored text before any value is written.
        assertEquals("null", new Db_AppNotify(app).getNotifyValue("1"));
        ShadowSettings.setCanDrawOverlays(true);  // the user allows them
        // The result code is CANCELED in both returns; only the overlay permission differs, so the
        // stored "true" follows the permission and not the code.
        shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals("true", new Db_AppNotify(app).getNotifyValue("1"));
        // A third tap, now with the permission, turns the lock off and stores "false".
        tap(settings, "Lock App");
        assertEquals("false", new Db_AppNotify(app).getNotifyValue("1"));

        // With fingerprint switched off above, a recognised finger on the PIN lock must neither
        // open anything nor take the overlay down.
        activityCheckService.SavePreferences(app, "LockType", "0");
        LaunchTest.openPinLock();
        try {
            sensor.authenticationSucceeds();  // a recognised finger
        } catch (IllegalStateException noScan) {  // the lock asked the sensor for none
        }
        // Either path of the try above leads here; the checks look only at what the lock did.
        LockJobsTest.idle(200);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(Overlay_Pass.myView.getParent());
    }

    private static void pickTheme(Activity settings, int position) {
        // Opens the theme dialog and taps the grid cell at the given position.
        tap(settings, "AppTheme");
        tapItem((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview), position);
    }

    @Test
    public void themeColoursNextScreensAndLocks() {
        activity_HomeScreen hub = LaunchTest.unlockToHub();
        Activity settings = openSettings(hub);
        tap(settings, "AppTheme");
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        // Nine themes, positions 0 to 8.
        assertEquals(9, grid.getAdapter().getCount());
        // Position 4 stores posTheme "4", the theme colour #43A047 and the status colour #2E7D32.
        tapItem(grid, 4);
        assertEquals("4", get("posTheme"));
        int green = Color.parseColor(get("ColorTheme"));
        assertEquals(Color.parseColor("#43A047"), green);
        assertEquals(Color.parseColor("#2E7D32"), Color.parseColor(get("ColorStatus")));

        // Screens opened after the choice read the stored colours: the how-to toolbar and status
        // bar, then the PIN overlay's background.
        Activity howTo = LaunchTest.open(hub, R.id.home_howto, DetailActivity.class);
        assertEquals(green, ((ColorDrawable) howTo.findViewById(R.id.MainAlbumtoolbar).getBackground()).getColor());
        assertEquals(Color.parseColor("#2E7D32"), howTo.getWindow().getStatusBarColor());
        LaunchTest.openPinLock();
        assertEquals(green, ((ColorDrawable) Overlay_Pass.myView.findViewById(R.id.rltmain).getBackground()).getColor());

        // calculateContrast gives the WCAG contrast ratio, which must reach 3:1 against white;
        // position 0 is left out because it stores "0", which Color.parseColor cannot read.
        for (int i = 1; i < 9; i++) {  // white toolbar, keypad and lock text reads on every theme colour
            pickTheme(settings, i);
            assertTrue(ColorUtils.calculateContrast(Color.WHITE, Color.parseColor(get("ColorTheme"))) >= 3);
        }
        pickTheme(settings, 0);  // the default theme gives the default blue
        // The default theme stores "0" rather than a colour string, and the toolbar then falls
        // back to #049AE3.
        assertEquals("0", get("ColorTheme"));
        howTo = LaunchTest.open(hub, R.id.home_howto, DetailActivity.class);
        assertEquals(Color.parseColor("#049AE3"), ((ColorDrawable) howTo.findViewById(R.id.MainAlbumtoolbar).getBackground()).getColor());
    }
}
