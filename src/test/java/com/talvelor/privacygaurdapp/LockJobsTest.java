/*
 * Drives the app's lock flows through Robolectric, building each activity or overlay service from
 * the intent the previous step recorded rather than letting the system route it. Static helpers
 * pop the next started activity, advance the main looper's clock, search a view tree for shown
 * text, synthesize gestures on the pattern view and submit PINs, and LockRecoveryTest reuses
 * several of them. What one step passes to the next lives in Db_Store, Db_Email_Store and the
 * preferences written through activityCheckService. So every test but the first-run one seeds
 * those values before MainLauncher or an overlay is opened.
 */
package com.talvelor.privacygaurdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amnix.materiallockview.MaterialLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** The first run's setup (PIN, pattern, recovery e-mail) and the PIN, time and pattern locks, each reached from MainLauncher. */
@RunWith(AppTestRunner.class)
public class LockJobsTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops the oldest activity intent recorded since the last call, or returns null when none was
     * started, so assertNull(next()) proves a step opened nothing.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Moves the main looper's clock forward by ms and runs whatever came due, so postDelayed steps
     * of the screens run without real waiting.
     */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Text shown anywhere in the view tree (Snackbar messages land in the activity's content). */
    static boolean shows(View v, String text) {
        // Compares the whole text, not a substring, so a message must match exactly.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        // Depth-first over the children, stopping at the first match.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Drags a finger over the cells (1..9, row by row) of a 3x3 pattern view. */
    static void draw(MaterialLockView v, String cells) {
        // Under Robolectric the view may never have been laid out, which would leave it at zero
        // size and put every touch at the origin. A 300 by 300 px layout gives each cell 100 px.
        if (v.getWidth() == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
            v.measure(spec, spec);
            v.layout(0, 0, 300, 300);
        }
        // With 300 px, w = h = 100, so cell '5' (index 4) sits in column 4 % 3 = 1 and row 4 / 3 =
        // 1 and is touched at its centre (150, 150).
        float w = v.getWidth() / 3f, h = v.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        // Runs cells.length() + 1 times: a DOWN on the first cell, a MOVE to each later cell, and
        // a last step clamped to the final cell by Math.min that lifts with UP. For "123" that is
        // DOWN at 1, MOVE at 2, MOVE at 3, UP at 3. An empty string makes charAt(-1) throw.
        for (int i = 0; i <= cells.length(); i++) {
            int c = cells.charAt(Math.min(i, cells.length() - 1)) - '1';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share one down time and step 50 ms apart, so the view sees one ordered
            // gesture.
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, action, (c % 3 + 0.5f) * w, (c / 3 + 0.5f) * h, 0);
            v.dispatchTouchEvent(e);
            // Obtained events come from a shared pool and are returned to it once dispatched.
            e.recycle();
        }
    }

    /**
     * Sets the text directly rather than tapping keys, then presses OK and drains the looper so
     * any started screen or Snackbar is there for the caller to check.
     */
    static void enterPin(Activity a, String pin) {
        ((EditText) a.findViewById(R.id.passcode_pin)).setText(pin);
        a.findViewById(R.id.passcode_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** MainLauncher -> CheckPatternLock -> the Overlay_Pattern view. */
    static MaterialLockView openPatternOverlay() {
        // Callers store a pattern and set LockType "1" first, and the asserts confirm MainLauncher
        // then chooses CheckPatternLock and that it starts Overlay_Pattern.
        Robolectric.buildActivity(MainLauncher.class).setup();
        Intent check = next();
        assertEquals(CheckPatternLock.class.getName(), check.getComponent().getClassName());
        Robolectric.buildActivity(CheckPatternLock.class, check).setup();
        Intent overlay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Overlay_Pattern.class.getName(), overlay.getComponent().getClassName());
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1. The view is then
        // read through the static Overlay_Pattern.myView.
        Robolectric.buildService(Overlay_Pattern.class, overlay).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return (MaterialLockView) Overlay_Pattern.myView.findViewById(R.id.patternLockCheck);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // real text widths
    public void firstRunStoresPinPatternAndEmail() {
        // Nothing is stored yet, and the assert expects MainLauncher to go to PIN setup.
        Robolectric.buildActivity(MainLauncher.class).setup();
        Intent passIntent = next();
        assertEquals(activity_PassCode.class.getName(), passIntent.getComponent().getClassName());
        Activity pass = Robolectric.buildActivity(activity_PassCode.class, passIntent).setup().get();
        EditText pin = (EditText) pass.findViewById(R.id.passcode_pin);  // the hint fits its field
        // Native graphics give measureText real font widths. The hint must fit the inner width,
        // which is the width less both total paddings.
        assertTrue(pin.getPaint().measureText(pin.getHint().toString()) <= pin.getWidth() - pin.getTotalPaddingLeft() - pin.getTotalPaddingRight());
        // Two digits are refused with a message and nothing is started.
        enterPin(pass, "13");
        assertTrue(shows(pass.getWindow().getDecorView(), "Enter at least 4 digits"));
        // The first full entry is held and the second is checked against it. A mismatch shows a
        // message and opens nothing.
        enterPin(pass, "1357");
        enterPin(pass, "2468");
        assertTrue(shows(pass.getWindow().getDecorView(), "PIN does not match"));
        assertNull(next());
        // A third entry that matches the first one moves on to pattern setup.
        enterPin(pass, "1357");

        Intent drawIntent = next();
        assertEquals(DrawPatternLock.class.getName(), drawIntent.getComponent().getClassName());
        Activity draw = Robolectric.buildActivity(DrawPatternLock.class, drawIntent).setup().get();
        MaterialLockView lock = (MaterialLockView) draw.findViewById(R.id.patternLock);
        // Three dots are too few, and the refusal appears in the decor view.
        draw(lock, "123");
        ShadowLooper.idleMainLooper();
        assertTrue(shows(draw.getWindow().getDecorView(), "Connect atleast 4 dots"));
        draw(lock, "14789");
        // 600 ms lets the delayed step after the first full pattern bring up the confirm view.
        idle(600);
        assertEquals(View.VISIBLE, draw.findViewById(R.id.confirmpttr).getVisibility());
        // Differs from the first pattern only in its last cell.
        draw(lock, "14785");
        ShadowLooper.idleMainLooper();
        assertTrue(shows(draw.getWindow().getDecorView(), "Wrong Pattern"));
        assertNull(next());
        draw(lock, "14789");
        ShadowLooper.idleMainLooper();

        Intent emailIntent = next();
        assertEquals(activity_Email.class.getName(), emailIntent.getComponent().getClassName());
        Activity email = Robolectric.buildActivity(activity_Email.class, emailIntent).setup().get();
        // The GET_ACCOUNTS request is recorded as a started activity. Popping it here leaves the
        // home screen intent for the later next().
        next();  // its GET_ACCOUNTS request
        EditText address = (EditText) email.findViewById(R.id.autocompleteEditTextView);
        // No dot after the @, so the field shows an error and nothing is stored.
        address.setText("owner@example");
        email.findViewById(R.id.submitEmail).performClick();
        assertEquals("Please enter valid email address!", String.valueOf(address.getError()));
        assertNull(new Db_Email_Store(app).getEmail());
        address.setText("owner@my-example.com");
        email.findViewById(R.id.submitEmail).performClick();

        // A valid address leads straight to the home screen, and all three values read back with
        // key "1".
        assertEquals(activity_HomeScreen.class.getName(), next().getComponent().getClassName());
        assertEquals("owner@my-example.com", new Db_Email_Store(app).getEmail());
        assertEquals("1357", new Db_Store(app).getPassword("1"));
        assertEquals("14789", new Db_Store(app).getPattern("1"));
    }

    @Test
    public void timeLockOpensWithShownTimeOnly() {
        new Db_Store(app).Insert_password("9999");  // never a time: the PIN must not open the time lock
        // LockType "2" turns the same Overlay_Pass keypad into the time lock.
        activityCheckService.SavePreferences(app, "LockType", "2");
        LaunchTest.openPinLock();
        TextView time = (TextView) Overlay_Pass.myView.findViewById(R.id.time);
        // Polls at most 25 times, sleeping 200 ms of real time and draining the looper each time,
        // so about 5 s in all, and stops once the view has text.
        for (int i = 0; i < 25 && time.getText().length() == 0; i++) {  // the clock ticks each second
            try { Thread.sleep(200); } catch (InterruptedException e) { throw new AssertionError(e); }
            ShadowLooper.idleMainLooper();
        }
        String digits = Overlay_Pass.stripNonDigits(time.getText());
        // hh is the zero-padded 12-hour clock, so 9:05 in the evening formats as "0905".
        SimpleDateFormat hhmm = new SimpleDateFormat("hhmm");
        Date now = new Date();  // read after the clock showed: this minute, or the last one if it just turned
        // The shown value may lag one minute if the minute turned between the tick and now, so
        // either value passes.
        assertTrue(digits, digits.equals(hhmm.format(now)) || digits.equals(hhmm.format(new Date(now.getTime() - 60_000))));
        EditText field = (EditText) Overlay_Pass.myView.findViewById(R.id.edt1);

        // The stored PIN is refused here: the field is cleared and nothing starts.
        LaunchTest.type("9999");
        assertEquals("", field.getText().toString());
        assertNull(next());

        LaunchTest.type(digits);
        assertEquals(activity_HomeScreen.class.getName(), next().getComponent().getClassName());
        assertNull(Overlay_Pass.myView.getParent());
    }

    @Test
    public void timeLockRefusesEmptyEntryBeforeClockShows() {
        new Db_Store(app).Insert_password("9999");
        activityCheckService.SavePreferences(app, "LockType", "2");
        LaunchTest.openPinLock();
        // the time view as it is in the lock's first second, before the clock's first tick
        ((TextView) Overlay_Pass.myView.findViewById(R.id.time)).setText("");
        LaunchTest.type("5");
        // After the erase the entry is empty, just like the time text. The asserts show that two
        // empty strings are not taken as a match.
        Overlay_Pass.myView.findViewById(R.id.imageErase).performClick();
        assertNull(next());
        assertTrue(Overlay_Pass.myView.getParent() != null);
    }

    @Test
    public void locksShowWhenRestartedWithoutIntent() {  // a sticky service restarted by the system
        new Db_Store(app).Insert_password("1357");
        new Db_Store(app).Insert_Pattern("3578");
        // onStartCommand is called directly with a null intent, as Android hands a START_STICKY
        // service restarted after its process ended. No LockType is set, so the PIN keypad must
        // still appear and work.
        Robolectric.buildService(Overlay_Pass.class).create().get().onStartCommand(null, 0, 1);
        LaunchTest.type("1357");
        assertEquals(activity_HomeScreen.class.getName(), next().getComponent().getClassName());
        // The pattern overlay must likewise add its view when started with a null intent.
        Robolectric.buildService(Overlay_Pattern.class).create().get().onStartCommand(null, 0, 1);
        assertTrue(Overlay_Pattern.myView.getParent() != null);
    }

    @Test
    public void lockTypeChangeClosesLockOnRightEntry() {
        new Db_Store(app).Insert_password("1357");
        new Db_Store(app).Insert_Pattern("3578");
        activityCheckService.SavePreferences(app, "ChangedLock", "1");
        LaunchTest.openPinLock();
        LaunchTest.type("1357");
        // The right PIN closes the overlay even while ChangedLock is "1".
        assertNull(Overlay_Pass.myView.getParent());

        // Set again so the pattern run starts at "1" whatever the PIN run left.
        activityCheckService.SavePreferences(app, "ChangedLock", "1");
        activityCheckService.SavePreferences(app, "LockType", "1");
        draw(openPatternOverlay(), "3578");
        idle(200);
        assertNull(Overlay_Pattern.myView.getParent());
        // The right pattern sets the flag back to "0".
        assertEquals("0", activityCheckService.getpreferences(app, "ChangedLock"));
    }

    @Test
    public void lockScreensLeaveNoReceiverOrClockWhenDestroyed() throws InterruptedException {
        new Db_Store(app).Insert_password("1357");
        new Db_Store(app).Insert_Pattern("3578");
        activityCheckService.SavePreferences(app, "LockType", "1");
        // Receivers registered before any screen runs are counted, so only the screens' own
        // registrations are compared.
        int manifestReceivers = shadowOf(app).getRegisteredReceivers().size();
        Robolectric.buildActivity(MainLauncher.class).setup();
        ActivityController<CheckPatternLock> check = Robolectric.buildActivity(CheckPatternLock.class, next()).setup();
        // Both overlay services are built without intents, beside the CheckPatternLock that
        // MainLauncher opened.
        ServiceController<Overlay_Pattern> pattern = Robolectric.buildService(Overlay_Pattern.class).create().startCommand(0, 1);
        ServiceController<Overlay_Pass> pass = Robolectric.buildService(Overlay_Pass.class).create().startCommand(0, 1);
        Thread.sleep(2200);  // the clocks tick twice
        idle(200);  // the PIN lock listens for Home after 200 ms
        assertEquals(manifestReceivers + 6, shadowOf(app).getRegisteredReceivers().size());  // each one once
        check.destroy();
        pattern.destroy();
        pass.destroy();
        // A real second lets any clock thread stop before the live threads are listed.
        Thread.sleep(1000);
        assertEquals(manifestReceivers, shadowOf(app).getRegisteredReceivers().size());
        // A live thread whose class lies in the app's package fails the test, and that class name
        // is the failure message.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            assertFalse(t.getClass().getName(), t.getClass().getName().startsWith("com.talvelor.privacygaurdapp."));
        }
    }

    @Test
    public void patternLockOpensWithStoredPatternInStealth() {
        new Db_Store(app).Insert_password("1357");
        new Db_Store(app).Insert_Pattern("3578");
        activityCheckService.SavePreferences(app, "LockType", "1");
        // InvisiblePTR "1" must put the pattern view in stealth mode, read by reflection from its
        // inStealthMode field.
        activityCheckService.SavePreferences(app, "InvisiblePTR", "1");
        MaterialLockView lock = openPatternOverlay();
        assertTrue((Boolean) ReflectionHelpers.getField(lock, "inStealthMode"));

        // Differs from the stored 3578 in the last cell. 700 ms covers any delayed reset, and the
        // overlay must stay up.
        draw(lock, "3579");
        idle(700);
        assertNull(next());
        assertTrue(Overlay_Pattern.myView.getParent() != null);

        draw(lock, "3578");
        // 200 ms lets the delayed close run after the right pattern.
        idle(200);
        assertEquals(activity_HomeScreen.class.getName(), next().getComponent().getClassName());
        assertNull(Overlay_Pattern.myView.getParent());
    }
}
