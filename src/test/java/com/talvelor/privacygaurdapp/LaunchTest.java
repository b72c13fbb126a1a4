package com.talvelor.privacygaurdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The launcher icon leads to the stored lock, and only the right PIN opens the home screen. */
@RunWith(AppTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent launch() {
        Robolectric.buildActivity(MainLauncher.class).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunCreatesPin() {
        assertEquals(activity_PassCode.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void patternLockTypeOpensPatternCheck() {
        new Db_Store(app).Insert_password("1234");
        activityCheckService.SavePreferences(app, "LockType", "1");
        assertEquals(CheckPatternLock.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void storedPinGuardsHomeScreen() {
        new Db_Store(app).Insert_password("2580");
        Intent password = launch();
        assertEquals(activity_Password.class.getName(), password.getComponent().getClassName());
        Robolectric.buildActivity(activity_Password.class, password).setup();
        Intent overlay = shadowOf(app).getNextStartedService();
        assertEquals(Overlay_Pass.class.getName(), overlay.getComponent().getClassName());
        Robolectric.buildService(Overlay_Pass.class, overlay).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        EditText field = (EditText) Overlay_Pass.myView.findViewById(R.id.edt1);
        type("1111");
        assertEquals("", field.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        type("2580");
        assertEquals(activity_HomeScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(Overlay_Pass.myView.getParent());
    }

    static void type(String digits) {
        int[] keys = {R.id.lout_num0, R.id.lout_num1, R.id.lout_num2, R.id.lout_num3, R.id.lout_num4,
                R.id.lout_num5, R.id.lout_num6, R.id.lout_num7, R.id.lout_num8, R.id.lout_num9};
        for (char c : digits.toCharArray()) {
            Overlay_Pass.myView.findViewById(keys[c - '0']).performClick();
        }
    }
}
