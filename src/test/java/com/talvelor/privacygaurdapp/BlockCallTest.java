/*
 * Drives the app's incoming-call blocking by broadcasting a ringing phone state, and watches the
 * result through a shadowed telephony service. The shadow's ITelephony records each endCall and
 * silenceRinger call into a static list. When it silences, it also notes whether the ring stream
 * was muted at that moment. ring() sets the shadow's call state and number, broadcasts the state
 * change and drains the main looper, so the app has finished handling each call before the test
 * asserts. The test then checks the notification naming the blocked contact, and that sending its
 * delete intent stores "1" under Clear.
 */
package com.talvelor.privacygaurdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A ringing call from a blocked number is ended and named in a notification; dismissing it stores Clear. */
@RunWith(AppTestRunner.class)
@Config(shadows = BlockCallTest.Telephony.class)
public class BlockCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Static because the shadow's static getITelephony has no test instance to write to; the test
     * clears it first so its counts start from zero.
     */
    private static final List<String> telephonyCalls = new ArrayList<>();
    /**
     * Set only inside silenceRinger, so it holds the mute state at the moment the app silenced the
     * ringer, not the state afterwards.
     */
    private static boolean ringerMuted;

    /** The phone's telephony service: records what the app asks of it. */
    @Implements(TelephonyManager.class)
    public static class Telephony extends ShadowTelephonyManager {
        @Implementation
        protected static ITelephony getITelephony() {
            // Each lookup gets a new anonymous ITelephony, but all of them append to the same
            // static list, so call order is kept across lookups.
            return new ITelephony() {
                @Override public boolean endCall() { telephonyCalls.add("endCall"); return true; }
                @Override public void silenceRinger() {
                    telephonyCalls.add("silenceRinger");
                    ringerMuted = ringer().isStreamMute(AudioManager.STREAM_RING);
                }
            };
        }
    }

    @Test
    public void blockedNumbersAreEndedAndNamed() {
        // With no numbers stored yet, a ring must leave the list empty.
        telephonyCalls.clear();
        ring("+15550101");
        assertEquals(0, telephonyCalls.size());

        // The ring below dials "+15550101" and still matches the stored "5550101", so the match is
        // not exact string equality.
        new Db_Block_Number(app).Insert_Phone("5550101", "Alice");
        new Db_Block_Number(app).Insert_Phone("5550202", "Bob");
        ring("+15550101");
        // A blocked ring adds two entries, silencing before ending: one call gives 2 entries, two
        // calls give 4.
        assertEquals(Arrays.asList("silenceRinger", "endCall"), telephonyCalls);
        assertTrue(ringerMuted);  // muted while the call is checked and ended, and unmuted after
        assertFalse(ringer().isStreamMute(AudioManager.STREAM_RING));
        // The text is name(number) using the stored number, not the dialled "+15550101".
        assertEquals("Alice(5550101)", shadowOf(notification()).getContentText());
        ring("5550202");
        assertEquals(4, telephonyCalls.size());
        assertEquals("Block contact by AppLock", shadowOf(notification()).getContentTitle());
        assertEquals("Bob(5550202)", shadowOf(notification()).getContentText());
        // "5550303" was never inserted, so the count must stay at 4.
        ring("5550303");
        assertEquals(4, telephonyCalls.size());

        // PendingIntent.send throws a checked exception; wrapping it as an AssertionError fails
        // the test without a throws clause.
        try {
            notification().deleteIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Whatever the delete intent triggers runs through the main looper, so the preference is
        // only written after idling.
        ShadowLooper.idleMainLooper();
        assertEquals("1", activityCheckService.getpreferences(app, "Clear"));
    }

    private static AudioManager ringer() {
        return RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
    }

    private void ring(String number) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(TelephonyManager.class);
        ((ShadowTelephonyManager) shadowOf(telephony)).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        ShadowLooper.idleMainLooper();
    }

    private Notification notification() {
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
                .getAllNotifications();
        // Asserting exactly one each time shows a later blocked call replaces the earlier
        // notification rather than adding another.
        assertEquals(1, posted.size());
        return posted.get(0);
    }
}
