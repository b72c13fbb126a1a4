/*
 * Tests the recovery and fingerprint paths of the locks. For recovery, a GreenMail SMTP server
 * built from the app's mail string resources receives the code that sendOTP mails. The test reads
 * that code from the message body, enters a wrong code and then the right one, and completes the
 * PIN or pattern reset that follows. For fingerprints, sensor() installs an in-memory AES provider
 * under the name "AndroidKeyStore" and configures Robolectric's fingerprint shadow. Security
 * providers are JVM-wide, so tearDown undoes that swap after every test.
 */
package com.talvelor.privacygaurdapp;

import static com.talvelor.privacygaurdapp.LockJobsTest.draw;
import static com.talvelor.privacygaurdapp.LockJobsTest.enterPin;
import static com.talvelor.privacygaurdapp.LockJobsTest.idle;
import static com.talvelor.privacygaurdapp.LockJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.widget.EditText;

import com.amnix.materiallockview.MaterialLockView;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** A forgotten PIN or pattern reset with a code mailed through GreenMail, and the fingerprint unlock. */
@RunWith(AppTestRunner.class)
public class LockRecoveryTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that send mail, and otherwise null so tearDown skips stop().
     */
    GreenMail mail;

    void startMailServer() {
        // The port resource must parse as an int or the test fails here before any server starts.
        mail = new GreenMail(new ServerSetup(Integer.parseInt(app.getString(R.string.mail_port)),
                app.getString(R.string.mail_host), ServerSetup.PROTOCOL_SMTP));
        mail.setUser(app.getString(R.string.mail_user), app.getString(R.string.mail_password));
        mail.start();
    }

    @After
    public void tearDown() {
        // Runs after every test, failing ones too. restoreKeyStore returns at once when sensor()
        // was never called.
        if (mail != null) mail.stop();
        restoreKeyStore();
    }

    /** sendOTP: btnOTP mails the code to the stored address; returns the code read from the mail. */
    String mailedCode(Activity send) throws Exception {
        send.findViewById(R.id.btnOTP).performClick();
        // Waits up to 15 s for at least one message, and a false result fails the test. The looper
        // is then drained so the activity's follow-up runs.
        assertTrue(mail.waitForIncomingEmail(15000, 1));
        ShadowLooper.idleMainLooper();
        // Each test starts its own server, so the first received message is this code.
        javax.mail.internet.MimeMessage m = mail.getReceivedMessages()[0];
        assertEquals("owner@example.com", m.getAllRecipients()[0].toString());
        String code = GreenMailUtil.getBody(m).trim();
        // The body must be exactly four digits.
        assertTrue(code, code.matches("\\d{4}"));
        return code;
    }

    void enterCode(Activity send, String code) {
        ((EditText) send.findViewById(R.id.edtOTP)).setText(code);
        send.findViewById(R.id.btnGo).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void forgotPinMailsCodeThatResetsPin() throws Exception {
        startMailServer();
        new Db_Store(app).Insert_password("1357");
        new Db_Email_Store(app).Insert_Email("owner@example.com");
        LaunchTest.openPinLock();
        Overlay_Pass.myView.findViewById(R.id.forgotPIN).performClick();
        Intent otp = next();
        assertEquals(sendOTP.class.getName(), otp.getComponent().getClassName());
        Activity send = Robolectric.buildActivity(sendOTP.class, otp).setup().get();
        String code = mailedCode(send);

        // Picks a code that cannot be the mailed one: 1000, or 1001 when the mailed code is 1000.
        enterCode(send, code.equals("1000") ? "1001" : "1000");
        assertTrue(LockJobsTest.shows(send.getWindow().getDecorView(), "Please enter valid code"));
        assertNull(next());

        enterCode(send, code);
        Intent reset = next();
        assertEquals(activity_PassCode.class.getName(), reset.getComponent().getClassName());
        enterCode(send, code);  // a used code opens no second reset
        assertNull(next());
        // The reset screen is built only after the reuse check, so that check sees only sendOTP's
        // reaction.
        Activity pass = Robolectric.buildActivity(activity_PassCode.class, reset).setup().get();
        // Entered twice, as on the first run: the first entry is the new PIN and the second
        // confirms it.
        enterPin(pass, "2468");
        enterPin(pass, "2468");
        assertEquals("2468", new Db_Store(app).getPassword("1"));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());  // the app list
        assertTrue(pass.isFinishing());
    }

    @Test
    public void forgotPatternMailsCodeThatResetsPattern() throws Exception {
        startMailServer();
        new Db_Store(app).Insert_password("1357");
        new Db_Store(app).Insert_Pattern("3578");
        new Db_Email_Store(app).Insert_Email("owner@example.com");
        activityCheckService.SavePreferences(app, "LockType", "1");
        activityCheckService.SavePreferences(app, "Insert", "1");  // the first run stored the pattern
        LockJobsTest.openPatternOverlay();
        Overlay_Pattern.myView.findViewById(R.id.forgotPTR).performClick();
        // The pattern's forgot link also leads to sendOTP, and the same code round trip follows.
        Activity send = Robolectric.buildActivity(sendOTP.class, next()).setup().get();
        enterCode(send, mailedCode(send));

        Intent reset = next();
        assertEquals(DrawPatternLock.class.getName(), reset.getComponent().getClassName());
        Activity draw = Robolectric.buildActivity(DrawPatternLock.class, reset).setup().get();
        MaterialLockView lock = (MaterialLockView) draw.findViewById(R.id.patternLock);
        // Drawn twice with 600 ms between, so the confirm step shows before the second drawing, as
        // on the first run.
        draw(lock, "7412");
        idle(600);
        draw(lock, "7412");
        ShadowLooper.idleMainLooper();
        assertEquals("7412", new Db_Store(app).getPattern("1"));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());  // the app list
        assertTrue(draw.isFinishing());
    }

    /** The JVM's security providers before sensor() put the stand-in key store among them (null: it did not). */
    static Provider[] providers;

    /** A device with a fingerprint sensor, one enrolled finger, its key store and the permission. */
    static ShadowFingerprintManager sensor() {
        // Saved only while nothing is saved, so a second sensor() call in one test keeps the list
        // from before the swap.
        if (providers == null) providers = Security.getProviders();
        // Any provider already holding that name is taken out first, because Security.addProvider
        // refuses a name that is already installed and returns -1.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new DeviceKeyStore());
        Application app = RuntimeEnvironment.getApplication();
        // Shadow.extract returns the Robolectric shadow behind the system FingerprintManager,
        // through which the test sets the sensor state and triggers results.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // One enrolled fingerprint.
        sensor.setDefaultFingerprints(1);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        return sensor;
    }

    /** Takes the stand-in out of the JVM's providers and puts back its own "AndroidKeyStore", if it had one. */
    static void restoreKeyStore() {
        // No swap happened, so there is nothing to undo.
        if (providers == null) return;
        Security.removeProvider("AndroidKeyStore");
        // insertProviderAt takes a 1-based position, so i + 1 puts a saved provider back where it
        // was, for example index 3 back at position 4.
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().equals("AndroidKeyStore")) Security.insertProviderAt(providers[i], i + 1);
        }
        // Cleared so the next sensor() call saves the list again.
        providers = null;
    }

    @Test
    public void fingerprintUnlocksPatternLock() {
        ShadowFingerprintManager sensor = sensor();
        new Db_Store(app).Insert_password("1357");
        new Db_Store(app).Insert_Pattern("3578");
        activityCheckService.SavePreferences(app, "LockType", "1");
        LockJobsTest.openPatternOverlay();
        sensor.authenticationFails();
        // A failed read must switch the icon to fingerwrong. getCreatedFromResId reports which
        // resource the drawable came from.
        assertEquals(R.drawable.fingerwrong, shadowOf(Overlay_Pattern.fingerLogo.getDrawable()).getCreatedFromResId());
        sensor.authenticationSucceeds();
        // 200 ms lets the delayed open run after success.
        idle(200);
        assertEquals(activity_HomeScreen.class.getName(), next().getComponent().getClassName());
        assertNull(Overlay_Pattern.myView.getParent());
    }

    @Test
    public void fingerprintUnlocksPinLock() {
        ShadowFingerprintManager sensor = sensor();
        new Db_Store(app).Insert_password("1357");
        LaunchTest.openPinLock();
        // On the PIN lock the done view carries the fingerprint state, and it must be visible.
        assertEquals(View.VISIBLE, Overlay_Pass.done.getVisibility());

        sensor.authenticationFails();
        assertEquals(R.drawable.fingerwrong, shadowOf(Overlay_Pass.done.getDrawable()).getCreatedFromResId());
        // 600 ms passes any delayed step after the failure, and nothing may start.
        idle(600);
        assertNull(next());

        sensor.authenticationSucceeds();
        idle(200);
        assertEquals(activity_HomeScreen.class.getName(), next().getComponent().getClassName());
        assertNull(Overlay_Pass.myView.getParent());
    }

    /** Stands in for the device's "AndroidKeyStore": AES keys kept in memory by alias. */
    public static class DeviceKeyStore extends Provider {
        /**
         * Static and shared by every Generator and Store instance the security framework creates,
         * so a key generated under an alias is found by a later KeyStore lookup of that alias.
         * Nothing here clears it between tests.
         */
        static final Map<String, Key> KEYS = new HashMap<>();

        public DeviceKeyStore() {
            super("AndroidKeyStore", "1.0", "device key store stand-in");
            // Maps the service names looked up by KeyStore.getInstance("AndroidKeyStore") and by
            // the AES KeyGenerator to SPI classes. Those are created by reflection, which is why
            // they are public static with no-arg constructors.
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static class Generator extends KeyGeneratorSpi {
            String alias;
            @Override protected void engineInit(SecureRandom r) { }
            @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom r) {
                // Only this init records an alias, and it casts to KeyGenParameterSpec, so any
                // other spec type throws ClassCastException. The other inits leave alias null.
                alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
            }
            @Override protected void engineInit(int size, SecureRandom r) { }
            @Override protected SecretKey engineGenerateKey() {
                // A new 16-byte AES key, stored under the alias from init before it is returned.
                SecretKey key = new SecretKeySpec(new byte[16], "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        public static class Store extends KeyStoreSpi {
            /**
             * Keeps key entries only: certificate and date queries return null and passwords are
             * ignored. Load and store do nothing, so a load(null) call succeeds without a file.
             */
            @Override public Key engineGetKey(String a, char[] p) { return KEYS.get(a); }
            @Override public Certificate[] engineGetCertificateChain(String a) { return null; }
            @Override public Certificate engineGetCertificate(String a) { return null; }
            @Override public Date engineGetCreationDate(String a) { return null; }
            @Override public void engineSetKeyEntry(String a, Key k, char[] p, Certificate[] c) { KEYS.put(a, k); }
            /**
             * Keys given as encoded bytes are dropped and never stored.
             */
            @Override public void engineSetKeyEntry(String a, byte[] k, Certificate[] c) { }
            @Override public void engineSetCertificateEntry(String a, Certificate c) { }
            @Override public void engineDeleteEntry(String a) { KEYS.remove(a); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String a) { return KEYS.containsKey(a); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public boolean engineIsKeyEntry(String a) { return KEYS.containsKey(a); }
            @Override public boolean engineIsCertificateEntry(String a) { return false; }
            @Override public String engineGetCertificateAlias(Certificate c) { return null; }
            @Override public void engineStore(OutputStream s, char[] p) { }
            @Override public void engineLoad(InputStream s, char[] p) { }
        }
    }
}
