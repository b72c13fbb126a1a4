/*
 * Sets a new PIN from two entries made on one screen. The first OK with enough digits is kept in
 * firstPin and the title switches to the confirm prompt. The second entry must equal the first.
 * When Db_Store has no PIN, the PIN is inserted and pattern setup follows. Otherwise the stored
 * PIN is updated and the Change_PIN and FORGOT_PIN preference flags decide where the user goes
 * next. Back and Home both go through leave(), which clears those flags; HomePress is started in
 * onCreate and stopped in onDestroy.
 */
package com.talvelor.privacygaurdapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Creates or changes the PIN: the new PIN is entered, then entered again to confirm. On first run
 * (no PIN stored yet) it is inserted and the pattern setup follows; otherwise the stored PIN is
 * updated (change from settings, or reset after the e-mailed code for a forgotten PIN).
 */
public class activity_PassCode extends AppCompatActivity implements HomePress.OnHomePressedListener, View.OnClickListener {

    /**
     * Checked on both the first and the confirming entry; for example "123" only clears the field
     * and keeps the current step.
     */
    private static final int MIN_PIN_LENGTH = 4;

    private LinearLayout rootLayout;
    private TextView titleView;
    private EditText pinField;
    private Button okButton;
    private HomePress homePress;
    /**
     * Holds the first entry between the two taps: null means the next OK starts a new PIN,
     * non-null means it is the confirmation. Nothing in this class sets it back to null.
     */
    private String firstPin = null;

    /**
     * Hex colour strings for Color.parseColor: the theme colours the background and the OK text,
     * the status colour the system bar.
     */
    private String colorTheme;
    private String colorStatus;

    /**
     * Typeface of the lock keypad's digits.
     */
    public static Typeface setFont(Context context) {
        // The context is not used, so every call gets the same light sans-serif face.
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a PIN stored, this screen only opens after the old PIN, a finger or the e-mailed
        // code, each of which sets Change_PIN to "1"
        if (!new Db_Store(this).getPassword("1").equalsIgnoreCase("null")
                && !activityCheckService.getpreferences(getApplicationContext(), "Change_PIN").equalsIgnoreCase("1")) {
            finish();
            // Returning here keeps a finishing activity from inflating the layout and starting
            // HomePress; onDestroy handles the resulting null homePress.
            return;
        }

        setContentView(R.layout.activity_pass_code);

        overridePendingTransition(R.anim.activity_openede, R.anim.activity_close_scale);

        homePress = new HomePress(this);
        homePress.setOnHomePressedListener(this);
        // HomePress calls onHomePressed and onRecentPressed until stopPress in onDestroy.
        homePress.startPress();

        Log.e("COLOR_THEME", "" + activityCheckService.getpreferences(getApplicationContext(), "ColorTheme"));

        // A stored "0" selects the built-in blue pair below instead of the saved theme and status
        // colours.
        if (!activityCheckService.getpreferences(getApplicationContext(), "ColorTheme").equalsIgnoreCase("0") && activityCheckService.getpreferences(getApplicationContext(), "ColorTheme") != null) {
            colorTheme = activityCheckService.getpreferences(getApplicationContext(), "ColorTheme");
            colorStatus = activityCheckService.getpreferences(getApplicationContext(), "ColorStatus");
        } else {
            colorTheme = "#049AE3";
            colorStatus = "#038ED2";
        }

        rootLayout = (LinearLayout) findViewById(R.id.passcode_root);
        titleView = (TextView) findViewById(R.id.passcode_title);
        pinField = (EditText) findViewById(R.id.passcode_pin);
        okButton = (Button) findViewById(R.id.passcode_ok);

        rootLayout.setBackgroundColor(Color.parseColor(colorTheme));
        okButton.setTextColor(Color.parseColor(colorTheme));
        okButton.setOnClickListener(this);

        // Status-bar colouring needs API 21; the flags let the window draw the bar background in
        // colorStatus.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.parseColor(colorStatus));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is handled; any other view reaching this listener is ignored.
        if (v.getId() != R.id.passcode_ok) {
            return;
        }
        String pin = pinField.getText().toString();

        if (pin.length() < MIN_PIN_LENGTH) {
            Snackbar.make(pinField, "Enter at least " + MIN_PIN_LENGTH + " digits", Snackbar.LENGTH_SHORT).show();
            pinField.setText("");
            return;
        }

        if (firstPin == null) {
            // New PIN entered, ask for it again
            firstPin = pin;
            pinField.setText("");
            titleView.setText(R.string.pin_confirm);
            return;
        }

        // On a mismatch only the field is cleared, and firstPin is kept. For example, "1234" then
        // "1243" shows the snackbar, and a further "1234" is accepted.
        if (!pin.equals(firstPin)) {
            Snackbar.make(pinField, "PIN does not match", Snackbar.LENGTH_SHORT).show();
            pinField.setText("");
            return;
        }

        Db_Store db = new Db_Store(activity_PassCode.this);

        // The text "null" from getPassword("1") is treated as no stored PIN, the same test
        // onCreate uses.
        if (db.getPassword("1").equalsIgnoreCase("null")) {
            // First run: PIN stored, the pattern comes next
            db.Insert_password(pin);
            Toast.makeText(getApplicationContext(), "PIN Created", Toast.LENGTH_SHORT).show();
            // First run continues to pattern setup; this screen is closed so Back does not return
            // to it.
            startActivity(new Intent(activity_PassCode.this, DrawPatternLock.class));
            finish();
        } else {
            db.UpdatePass(pin);

            // Resetting Change_PIN makes onCreate refuse this screen again until another check
            // sets the flag to "1".
            activityCheckService.SavePreferences(getApplicationContext(), "Change_PIN", "0");

            Log.e("FORGOT_PIN", "" + activityCheckService.getpreferences(getApplicationContext(), "FORGOT_PIN"));

            Toast.makeText(getApplicationContext(), "New PIN Created", Toast.LENGTH_SHORT).show();

            // FORGOT_PIN "1" marks a reset through the e-mailed code: the flag is cleared and
            // MainActivity opened. A change from settings just closes.
            if (activityCheckService.getpreferences(getApplicationContext(), "FORGOT_PIN").equalsIgnoreCase("1")) {
                activityCheckService.SavePreferences(getApplicationContext(), "FORGOT_PIN", "0");

                Intent intent = new Intent(activity_PassCode.this, MainActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Leaving without a new PIN: a change from settings returns to settings; a forgot-PIN reset
     * or the first run just closes.
     */
    private void leave() {
        // FORGOT_PIN is tested first, so a reset clears both flags and closes without opening
        // settings even when Change_PIN is also "1".
        if (activityCheckService.getpreferences(getApplicationContext(), "FORGOT_PIN").equalsIgnoreCase("1")) {
            activityCheckService.SavePreferences(getApplicationContext(), "FORGOT_PIN", "0");
            activityCheckService.SavePreferences(getApplicationContext(), "Change_PIN", "0");
            finish();
        } else if (activityCheckService.getpreferences(getApplicationContext(), "Change_PIN").equalsIgnoreCase("1")) {
            activityCheckService.SavePreferences(getApplicationContext(), "Change_PIN", "0");
            startActivity(new Intent(activity_PassCode.this, activitySetting.class));
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The activity is already finishing after super, but leave() still runs to clear the flags
        // and may open settings.
        super.onBackPressed();
        leave();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    public void onHomePressed() {
        // Home leaves the same way as Back, minus the default back handling.
        leave();
    }

    @Override
    public void onRecentPressed() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up the task is also removed from the recents list.
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // homePress stays null when onCreate returned early.
        if (homePress != null) {
            homePress.stopPress();
        }
    }
}
