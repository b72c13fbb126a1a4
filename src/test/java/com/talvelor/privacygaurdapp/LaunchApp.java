/*
 * Runs the app under Robolectric outside the normal test run. A GreenMail SMTP server is started
 * on the host, port and account named by the app's mail string resources. The launcher intent is
 * then started, and so is the activity that it starts in turn. That second activity's window is
 * drawn into a bitmap and written out as a PNG, and the finally block stops the server whether the
 * launch or the write fails.
 */
package com.talvelor.privacygaurdapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app (run by name, -Dtest=LaunchApp; not part of the test run): launches MainLauncher as a tap
 * on the launcher icon would, with GreenMail as the SMTP server of the mail settings, and saves the screen
 * it leads to as target/launch.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The port resource is parsed as an int, so a non-numeric value throws
        // NumberFormatException before any server starts.
        GreenMail mail = new GreenMail(new ServerSetup(Integer.parseInt(app.getString(R.string.mail_port)),
                app.getString(R.string.mail_host), ServerSetup.PROTOCOL_SMTP));
        mail.setUser(app.getString(R.string.mail_user), app.getString(R.string.mail_password));
        mail.start();
        try {
            Intent icon = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            start(icon);
            // Robolectric records the intent the launcher activity started instead of running it,
            // so the screen it leads to is built by hand here.
            Intent next = shadowOf(app).getNextStartedActivity();
            Activity screen = start(next);
            View root = screen.getWindow().getDecorView();
            // The decor view has a size only after setup() laid it out. ARGB_8888 keeps full
            // colour and alpha for the PNG.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + next.getComponent().getShortClassName() + ", screen saved as target/launch.png");
        } finally {
            mail.stop();
        }
    }

    /**
     * Loads the activity class named by the intent's component and runs it through setup() up to
     * resumed, passing the intent so getIntent() sees it. A class that is not an Activity makes
     * asSubclass throw ClassCastException.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }
}
