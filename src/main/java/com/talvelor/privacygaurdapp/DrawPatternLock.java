/*
 * Screen where the user draws a lock pattern twice: the first drawing is held in the
 * "PatternSaved" preference and the second must match it before the pattern is written to
 * Db_Store. Preference values read and written through activityCheckService carry the state
 * between steps and screens: "PatternSaved" doubles as the stage marker, "Insert" picks between
 * inserting and updating the stored pattern, and "Change_PATTERN" and "FORGOT_PATTERN" decide
 * where the user goes next. Back and home presses discard the first drawing and leave the screen.
 */
package com.talvelor.privacygaurdapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.amnix.materiallockview.MaterialLockView;

import java.util.List;

public class DrawPatternLock extends AppCompatActivity implements HomePress.OnHomePressedListener {

    private TextView newPtrn, cnfrmPtrn;
    private MaterialLockView materialLockView;
    private Toolbar mToolbar;
    private MenuItem item_forgot;
    private HomePress homePress;
    /**
     * Latest pattern string from the lock view; onPatternCellAdded updates it per cell and the
     * first-stage branch saves it.
     */
    private String truePattern = "";

    /**
     * Hex color strings for Color.parseColor, taken from preferences or set to built-in defaults
     * in onCreate.
     */
    private String colorTheme;
    private String colorStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_pattern_lock);

        overridePendingTransition(R.anim.activity_openede, R.anim.activity_close_scale);

        // HomePress delivers onHomePressed and onRecentPressed to this activity between startPress
        // here and stopPress in onDestroy.
        homePress = new HomePress(this);
        homePress.setOnHomePressedListener(this);
        homePress.startPress();

        Log.e("COLOR_THEME", "" + activityCheckService.getpreferences(getApplicationContext(), "ColorTheme"));

        // A stored theme other than "0" supplies both the theme and status bar colors; otherwise
        // the built-in pair below is used.
        if (!activityCheckService.getpreferences(getApplicationContext(), "ColorTheme").equalsIgnoreCase("0") && activityCheckService.getpreferences(getApplicationContext(), "ColorTheme") != null) {
            colorTheme = activityCheckService.getpreferences(getApplicationContext(), "ColorTheme");
            colorStatus = activityCheckService.getpreferences(getApplicationContext(), "ColorStatus");
        } else {
            colorTheme = "#049AE3";
            colorStatus = "#038ED2";
        }

        newPtrn = (TextView) findViewById(R.id.newpttr);
        cnfrmPtrn = (TextView) findViewById(R.id.confirmpttr);
//---------------------Pattern Lock--------------------------------------------------------------

        materialLockView = (MaterialLockView) findViewById(R.id.patternLock);

        // setStatusBarColor exists only from Lollipop, and the color shows only when the window
        // draws system bar backgrounds and is not translucent, hence the flag changes first.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.parseColor(colorStatus));
            }
        }

        materialLockView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                super.onPatternStart();
            }

            @Override
            public void onPatternCleared() {
                super.onPatternCleared();
                materialLockView.clearPattern();
            }

            @Override
            public void onPatternCellAdded(List<MaterialLockView.Cell> pattern, String SimplePattern) {
                super.onPatternCellAdded(pattern, SimplePattern);
                truePattern = SimplePattern;
            }

            @Override
            public void onPatternDetected(List<MaterialLockView.Cell> pattern, String SimplePattern) {
                super.onPatternDetected(pattern, SimplePattern);

                // A "PatternSaved" value of "0" means no first drawing yet; any other value is the
                // first drawing to confirm against.
                if (activityCheckService.getpreferences(getApplicationContext(), "PatternSaved").equalsIgnoreCase("0")) {

                    // At least four cells are required; a three-cell drawing fails this check and
                    // the user is asked to connect more dots.
                    if (pattern.size() > 3) {
                        truePattern = SimplePattern;

                        Handler handler = new Handler();
                        // After 500 ms the prompt switches from the new-pattern text to the
                        // confirm text, the drawing is stored as the PatternSaved marker, and the
                        // grid is cleared for the second drawing.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                newPtrn.setVisibility(View.GONE);

                                cnfrmPtrn.setVisibility(View.VISIBLE);

                                activityCheckService.SavePreferences(getApplicationContext(), "PatternSaved", truePattern);
                                onPatternCleared();
                            }
                        }, 500);
                    } else {
                        Snackbar.make(materialLockView, "Connect atleast 4 dots", Snackbar.LENGTH_SHORT).show();
                        onPatternCleared();
                    }

                } else {

                    if (SimplePattern.length() > 3) {

                        // The comparison ignores case; a mismatch marks the drawing wrong and
                        // clears it, keeping the first drawing for another try.
                        if (!SimplePattern.equalsIgnoreCase(activityCheckService.getpreferences(getApplicationContext(), "PatternSaved"))) {
                            materialLockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);

                            Snackbar.make(materialLockView, "Wrong Pattern", Snackbar.LENGTH_SHORT).show();

                            onPatternCleared();

                        } else {
                            materialLockView.setDisplayMode(MaterialLockView.DisplayMode.Correct);

                            Db_Store db = new Db_Store(DrawPatternLock.this);

                            // Insert "0" means Tbl_Pattern has no row yet, so the pattern is
                            // inserted once and the flag set to "1"; later confirmations go
                            // through UpdatePattern, which only changes existing rows.
                            if (activityCheckService.getpreferences(getApplicationContext(), "Insert").equalsIgnoreCase("0")) {
                                db.Insert_Pattern(SimplePattern);

                                activityCheckService.SavePreferences(getApplicationContext(), "Insert", "1");

                                startActivity(new Intent(DrawPatternLock.this,activity_Email.class));
                                finish();

                            } else {
                                db.UpdatePattern(SimplePattern);

                                // Change_PATTERN is cleared once the new pattern is stored; a
                                // pending FORGOT_PATTERN flag is also cleared and the user is sent
                                // to MainActivity.
                                activityCheckService.SavePreferences(getApplicationContext(), "Change_PATTERN", "0");

                                Log.e("FORGOT_PATTERN", "" + activityCheckService.getpreferences(getApplicationContext(), "FORGOT_PATTERN"));

                                if (activityCheckService.getpreferences(getApplicationContext(), "FORGOT_PATTERN").equalsIgnoreCase("1")) {
                                    activityCheckService.SavePreferences(getApplicationContext(), "FORGOT_PATTERN", "0");

                                    Intent intent = new Intent(DrawPatternLock.this, MainActivity.class);
                                    startActivity(intent);

                                    finish();
                                }
                            }
                            Snackbar.make(materialLockView, "New Pattern Created", Snackbar.LENGTH_SHORT).show();
                            // Resetting PatternSaved to "0" returns the screen to its first stage
                            // the next time it opens.
                            activityCheckService.SavePreferences(getApplicationContext(), "PatternSaved", "0");
                            finish();
                        }
                    } else {
                        Snackbar.make(materialLockView, "Connect atleast 4 dots", Snackbar.LENGTH_SHORT).show();
                        onPatternCleared();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Leaving mid-way discards any first drawing so the next visit starts over; when
        // Change_PATTERN is "1" it is cleared and activitySetting is opened.
        activityCheckService.SavePreferences(getApplicationContext(), "PatternSaved", "0");

        if (activityCheckService.getpreferences(getApplicationContext(), "Change_PATTERN").equalsIgnoreCase("1")) {
            activityCheckService.SavePreferences(getApplicationContext(), "Change_PATTERN", "0");

            startActivity(new Intent(DrawPatternLock.this,activitySetting.class));
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    public void onHomePressed() {
        // Same reset and routing as onBackPressed, without the default back handling.
        activityCheckService.SavePreferences(getApplicationContext(), "PatternSaved", "0");

        if (activityCheckService.getpreferences(getApplicationContext(), "Change_PATTERN").equalsIgnoreCase("1")) {
            activityCheckService.SavePreferences(getApplicationContext(), "Change_PATTERN", "0");
            startActivity(new Intent(DrawPatternLock.this,activitySetting.class));
            finish();

        } else {
            finish();
        }
    }

    @Override
    public void onRecentPressed() {
        // finishAndRemoveTask needs Lollipop and also drops the task from the recent-apps list;
        // older versions only finish.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with startPress in onCreate.
        homePress.stopPress();
    }
}
