/*
 * Lets a user reset the lock with a one-time code sent by email. The first button makes a
 * four-digit code, stores it under "OTP", mails it through SendMail to the address from
 * Db_Email_Store, and shows the entry field. The second button compares the typed code with the
 * stored one; on a match it clears the code and opens the PIN or pattern setup screen according to
 * LockType. Colors come from the stored theme, with fixed defaults when it is "0".
 */
package com.talvelor.privacygaurdapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.security.SecureRandom;

public class sendOTP extends AppCompatActivity implements View.OnClickListener {

    Button sendOtpButton,goButton;
    EditText otpEditText;
    RelativeLayout otpLayout,rootLayout;
    Db_Email_Store emailStore;
    private String colorTheme;
    private String colorStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_otp);

        overridePendingTransition(R.anim.activity_openede,
                R.anim.activity_close_scale);
        // "0" means the default theme, with a darker shade for the status bar. Otherwise both
        // colors come from storage, so ColorStatus must be stored whenever ColorTheme is, and
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        if (activityCheckService.getpreferences(getApplicationContext(), "ColorTheme").equalsIgnoreCase("0") || activityCheckService.getpreferences(getApplicationContext(), "ColorTheme") == null) {
            colorTheme = "#049AE3";
            colorStatus = "#038ED2";
        } else {
            colorTheme = activityCheckService.getpreferences(getApplicationContext(), "ColorTheme");
            colorStatus = activityCheckService.getpreferences(getApplicationContext(), "ColorStatus");
        }

        rootLayout = (RelativeLayout)findViewById(R.id.activity_send_otp);
        sendOtpButton = (Button)findViewById(R.id.btnOTP);
        goButton = (Button)findViewById(R.id.btnGo);
        otpEditText = (EditText)findViewById(R.id.edtOTP);
        otpLayout = (RelativeLayout)findViewById(R.id.rltOTP);

        sendOtpButton.setOnClickListener(this);
        goButton.setOnClickListener(this);

        rootLayout.setBackgroundColor(Color.parseColor(colorTheme));
        sendOtpButton.setTextColor(Color.parseColor(colorTheme));
        goButton.setTextColor(Color.parseColor(colorTheme));

        // Status bar color can be set only from Lollipop; drawing system bar backgrounds and
        // clearing translucent status are required for setStatusBarColor to take effect.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
                window.setStatusBarColor(Color.parseColor(colorStatus));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnOTP:
                emailStore = new Db_Email_Store(this);
                String emailId = emailStore.getEmail();
                // nextInt(9000) returns 0 to 8999, so adding 1000 gives 1000 to 9999, always four
                // digits; for example, 4321 becomes 5321.
                int code = new SecureRandom().nextInt(9000)+1000;
                String codeSend = ""+code;
                activityCheckService.SavePreferences(getApplicationContext(),"OTP",codeSend);
                // The code is stored before sending, and the screen switches to code entry right
                // after execute without waiting for the send to finish.
                SendMail sm = new SendMail(this, emailId, "Your OTP is", codeSend);
                //Executing sendmail to send email
                sm.execute();
                sendOtpButton.setVisibility(View.GONE);
                otpLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btnGo:
                String otp = otpEditText.getText().toString();
                // Empty input is rejected first, so the emptied stored code left after a reset
                // cannot be matched by an empty field.
                if(!otp.isEmpty() && otp.equalsIgnoreCase(activityCheckService.getpreferences(getApplicationContext(),"OTP"))) {
                    // The code is good for one reset only
                    activityCheckService.SavePreferences(getApplicationContext(), "OTP", "");
                    // LockType "0" (PIN) and "2" (time lock) both go to the PIN screen and set
                    // LockType to "0", so a time-lock user ends up with a PIN lock. Any other
                    // value goes to pattern drawing and keeps its lock type.
                    if (activityCheckService.getpreferences(getApplicationContext(), "LockType").equalsIgnoreCase("0") || activityCheckService.getpreferences(getApplicationContext(), "LockType").equalsIgnoreCase("2")) {
                        startActivity(new Intent(this, activity_PassCode.class));
                        activityCheckService.SavePreferences(getApplicationContext(), "Change_PIN", "1");
                        activityCheckService.SavePreferences(getApplicationContext(), "LockType", "0");
                        activityCheckService.SavePreferences(getApplicationContext(), "FORGOT_PIN", "1");
                    } else {
                        startActivity(new Intent(this, DrawPatternLock.class));
                        activityCheckService.SavePreferences(getApplicationContext(), "FORGOT_PATTERN", "1");
                    }
                    // Finishing after a match means back does not return to code entry.
                    finish();
                }
                else{
                    otpEditText.setText("");
                    Snackbar.make(rootLayout,"Please enter valid code",Snackbar.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs the closing animation whenever this screen pauses, matching the opening animation
        // set in onCreate.
        overridePendingTransition(R.anim.activity_open_scale,
                R.anim.activity_close_translate);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
