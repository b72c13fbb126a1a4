/*
 * Asks the user for an email address and stores a valid one through Db_Email_Store before opening
 * activity_HomeScreen. Device account names that match Patterns.EMAIL_ADDRESS are collected in
 * onCreate as autocomplete suggestions, but only if GET_ACCOUNTS is already granted. The
 * suggestions are attached when the input field is tapped. It also holds an MD5 hex helper and a
 * device-ID helper built on it.
 */
package com.talvelor.privacygaurdapp;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class activity_Email extends AppCompatActivity implements View.OnClickListener{

    Toolbar toolbar;
    Button submitButton;
    AutoCompleteTextView emailInput;
    String email;
    /**
     * Filled once in onCreate and attached to the input's adapter on tap.
     */
    ArrayList<String> emailSuggestions=new ArrayList<String>();
    TextView descriptionView;
    Db_Email_Store emailStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__email);


        overridePendingTransition(R.anim.activity_openede, R.anim.activity_close_scale);

        toolbar=(Toolbar)findViewById(R.id.toolbarEmail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Email");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        emailInput=(AutoCompleteTextView)findViewById(R.id.autocompleteEditTextView);



        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        submitButton=(Button)findViewById(R.id.submitEmail);
        descriptionView=(TextView)findViewById(R.id.email_desc);
        descriptionView.setTextColor(Color.BLACK);
        submitButton.setOnClickListener(this);
        emailInput.setOnClickListener(this);

        // The permission request does not block. The check below therefore sees the permission as
        // it stood before the user answered, and a grant given now fills suggestions only when
        // onCreate runs again.
        checkpermission();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.parseColor("#0B90D1"));
            }
        }


        Pattern pattern = Patterns.EMAIL_ADDRESS;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, onCreate ends here and the suggestion list stays empty.
            return;
        }
        Account[] accounts = AccountManager.get(getBaseContext()).getAccounts();
        for (Account account : accounts) {
            // Only account names that look like email addresses become suggestions; other account
            // names are skipped.
            if (pattern.matcher(account.name).matches()) {
                email = account.name;
                emailSuggestions.add(email);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.autocompleteEditTextView:
                // A new adapter is built on every tap. A threshold of 1 shows suggestions after
                // the first typed character.
                ArrayAdapter adapter = new ArrayAdapter(this,
                        android.R.layout.select_dialog_item, emailSuggestions);
                emailInput.setThreshold(1);
                emailInput.setAdapter(adapter);
                break;
            case R.id.submitEmail:
                // Only a value that passes Validation is stored; otherwise the field shows an
                // error and the user stays here.
                if(Validation(emailInput.getText().toString())){

                    emailStore=new Db_Email_Store(activity_Email.this);
                    emailStore.Insert_Email(emailInput.getText().toString());
                    startActivity(new Intent(activity_Email.this,activity_HomeScreen.class));
                    finish();
                }
                else{
                    emailInput.setError("Please enter valid email address!");
                }
                break;
        }

    }
    private void checkpermission() {
        int result= ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.GET_ACCOUNTS);
        if(result!= PackageManager.PERMISSION_GRANTED){
            // Both branches make the same GET_ACCOUNTS request with request code 1.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_CONTACTS)){

                int requestCode=1;
                senddialog(requestCode,new String[] {Manifest.permission.GET_ACCOUNTS});
            }
            else{

                int requestCode=1;
                senddialog(requestCode,new String[] {Manifest.permission.GET_ACCOUNTS});
            }
        }
    }
    private void senddialog(int requestCode,String[] permissionarray) {
        ActivityCompat.requestPermissions(this, permissionarray, requestCode);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    public  boolean  Validation(String email) {
        Pattern pattern;
        Matcher matcher;

        pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Hashes ANDROID_ID with md5 and upper-cases the hex, giving 32 characters.
     */
    public String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5(id).toUpperCase();
    }
    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // getBytes uses the platform default charset, so the digest depends on that encoding
            // for non-ASCII input.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops a negative byte from sign-extending into eight hex
                // digits, e.g. (byte)0xF0 gives "f0".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single-digit values so every byte gives two characters, e.g. 0x0A gives
                // "0a".
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when MD5 is unavailable, in which case callers get an empty string.
        return "";
    }
}
