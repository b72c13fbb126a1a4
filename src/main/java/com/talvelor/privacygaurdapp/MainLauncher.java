package com.talvelor.privacygaurdapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher entry. Opens the lock that is stored: the PIN setup on first run (no PIN yet),
 * the pattern lock for LockType "1", otherwise the PIN / time lock. It never opens the home
 * screen itself; only a correct unlock does.
 */
public class MainLauncher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent;
        // A stored PIN that reads as the text "null", in any case, marks the first run.
        if (new Db_Store(this).getPassword("1").equalsIgnoreCase("null")) {
            // First run: create the PIN, then the pattern and the recovery e-mail
            intent = new Intent(MainLauncher.this, activity_PassCode.class);
        } else if (activityCheckService.getpreferences(getApplicationContext(), "LockType").equalsIgnoreCase("1")) {
            // An unsaved LockType reads "0", so the PIN lock is the default.
            intent = new Intent(MainLauncher.this, CheckPatternLock.class);
        } else {
            intent = new Intent(MainLauncher.this, activity_Password.class);
        }
        startActivity(intent);
        // Finished at once, so this screen is not left behind the lock on the back stack.
        finish();
    }
}
