/*
 * Builds the app's settings screen from R.xml.preference_screen and turns switch toggles, row taps
 * and activity results into stored string settings. onCreate finds each preference by key,
 * registers this fragment as click and change listener, and shows or hides rows based on the
 * stored LockType and on fingerprint hardware. onPreferenceChange handles the switches. Two
 * switches first open a system screen (overlay permission, device-admin activation), and
 * onActivityResult completes them by request code 1234 or ACTIVATION_REQUEST. onPreferenceClick
 * opens the PIN or pattern change screen, the lock-type picker in ChangeLock, or a theme grid.
 * Throughout, LockType "0", "1" and "2" mean PIN, pattern and time lock, matching the indices of
 * lockTypeNames.
 */
package com.talvelor.privacygaurdapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import me.drakeet.materialdialog.MaterialDialog;

public class newPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Index order matters: ChangeLock uses the stored LockType as the preselected index here, so
     * "PIN Lock" at 0, "PATTERN Lock" at 1 and "Time Lock" at 2 must stay in step with the values
     * it saves.
     */
    final CharSequence[] lockTypeNames = {"PIN Lock", "PATTERN Lock", "Time Lock"};
    Preference changePinPreference;
    Preference changePatternPreference;
    Preference changeLockPreference;
    Preference appThemePreference;
    public SwitchPreference hideapp;
    public SwitchPreference fingerPrint;
    public SwitchPreference patternInvisible;
    public SwitchPreference uninstall;
    public SwitchPreference hintapp;
    /**
     * Recreated on each Lock App change and on each overlay result before the notify value is
     * written.
     */
    Db_AppNotify notifyDatabase;
    private String colorTheme;
    /**
     * Holds the last uninstall switch value as text; onActivityResult saves it under "Uninstall"
     * when device-admin activation returns RESULT_OK, so it must be set before the activation
     * intent starts.
     */
    private String uninstallValue;
    private String shakeCloseValue;
    /**
     * Kept as a field so the OK button's listener, created inside the same builder chain, can
     * reach the dialog and dismiss it.
     */
    private MaterialDialog mMaterialDialog;
    private FingerLockMethods lockMethods;
    private PreferenceScreen preferenceScreen;

    private DevicePolicyManager devicePolicyManager;
    private ComponentName demoDeviceAdmin;
    /**
     * Request code for the device-admin activation screen, matched in onActivityResult; the
     * overlay settings screen uses the literal 1234 instead.
     */
    private static final int ACTIVATION_REQUEST = 23;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every key looked up below must exist in this XML; findPreference returns null for a
        // missing key, and the listener calls that follow would then throw NullPointerException.
        addPreferencesFromResource(R.xml.preference_screen);

        preferenceScreen = (PreferenceScreen) findPreference("screen");
        changePinPreference = findPreference("Change_PIN");
        changePatternPreference = findPreference("Change_PATTERN");
        changeLockPreference = findPreference("Change_LOCK");
        appThemePreference = findPreference("AppTheme");
        hideapp = (SwitchPreference) findPreference("HideIcon");
        fingerPrint = (SwitchPreference) findPreference("fingerLock");
        patternInvisible = (SwitchPreference) findPreference("PatternHide");
        uninstall = (SwitchPreference) findPreference("uninstall");
        hintapp = (SwitchPreference) findPreference("Lock App");


        // Rows that open screens or dialogs get click listeners; the switches get change listeners
        // so onPreferenceChange can store each value under the app's own keys.
        changePinPreference.setOnPreferenceClickListener(this);
        changePatternPreference.setOnPreferenceClickListener(this);
        changeLockPreference.setOnPreferenceClickListener(this);
        appThemePreference.setOnPreferenceClickListener(this);

        hintapp.setOnPreferenceChangeListener(this);
        fingerPrint.setOnPreferenceChangeListener(this);
        patternInvisible.setOnPreferenceChangeListener(this);
        uninstall.setOnPreferenceChangeListener(this);

        // This root screen, not the field found under "screen", is what every add and remove below
        // changes.
        PreferenceScreen preferenceScreen = this.getPreferenceScreen();
        // Keeps only the change row for the current lock: "0" (PIN) keeps Change PIN and drops
        // both pattern rows, "1" (pattern) keeps Change Pattern and the hide-pattern switch, and
        // "2" (time lock) drops all three. Any other value leaves the rows as the XML defines
        // them.
        if (activityCheckService.getpreferences(getActivity(), "LockType").equalsIgnoreCase("0")) {
            preferenceScreen.removePreference(changePatternPreference);
            preferenceScreen.addPreference(changePinPreference);
            preferenceScreen.removePreference(patternInvisible);

        } else if (activityCheckService.getpreferences(getActivity(), "LockType").equalsIgnoreCase("1")) {
            preferenceScreen.removePreference(changePinPreference);
            preferenceScreen.addPreference(changePatternPreference);
            preferenceScreen.addPreference(patternInvisible);
        } else if (activityCheckService.getpreferences(getActivity(), "LockType").equalsIgnoreCase("2")) {
            preferenceScreen.removePreference(changePinPreference);
            preferenceScreen.removePreference(changePatternPreference);
            preferenceScreen.removePreference(patternInvisible);
        }

        // Fingerprint APIs exist only from Android M, so the fingerprint switch stays only on M or
        // later when FingerLockMethods reports fingerprint hardware; every other path removes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lockMethods = new FingerLockMethods(getActivity());
            if (lockMethods != null) {
                if (lockMethods.Hardware_Fingerprint()) {
                    preferenceScreen.addPreference(fingerPrint);
                } else {
                    preferenceScreen.removePreference(fingerPrint);
                }
            } else {
                preferenceScreen.removePreference(fingerPrint);
            }
        } else {
            preferenceScreen.removePreference(fingerPrint);
        }

        Log.e("COLOR_THEME", "" + activityCheckService.getpreferences(getActivity(), "ColorTheme"));
        // A stored "0" means the default theme and maps to the default blue; any other stored
        // value is used as a color string.
        if (activityCheckService.getpreferences(getActivity(), "ColorTheme").equalsIgnoreCase("0") || activityCheckService.getpreferences(getActivity(), "ColorTheme") == null) {
            colorTheme = "#049AE3";
        } else {
            colorTheme = activityCheckService.getpreferences(getActivity(), "ColorTheme");
        }

        // The admin component is sent in the activation intent when the uninstall switch is turned
        // on.
        devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        demoDeviceAdmin = new ComponentName(getActivity(), DeviceAdminstrator.class);

        // Computes the screen diagonal in inches by dividing pixels by dots per inch on each axis
        // and applying Pythagoras; for example, 1080 by 1920 pixels at 420 dpi on both axes gives
        // about 2.57 by 4.57 inches and a diagonal near 5.25.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float yInches = metrics.heightPixels / metrics.ydpi;
        float xInches = metrics.widthPixels / metrics.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
        // Enables the MainLauncher component each time this screen is created, with DONT_KILL_APP
        // so the running process is not stopped by the change; the hide-icon switch is then
        // removed, so the launcher entry stays enabled from here.
        getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(getActivity(), "com.talvelor.privacygaurdapp.MainLauncher"), getActivity().getPackageManager().COMPONENT_ENABLED_STATE_ENABLED, getActivity().getPackageManager().DONT_KILL_APP);

        preferenceScreen.removePreference(hideapp);
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Stores each switch's new value under its own key as a mapped string. Keys not listed in the
     * switch fall through without any write, and the method always returns true.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "fingerLock":
                fingerPrint.setChecked((Boolean) newValue);
                final String fingerValue = newValue.toString();
                Log.e("fingerValue", "" + fingerValue);
                // The mapping is inverted relative to the switch: on stores "0" under Finger_Lock,
                // off stores "1".
                if (fingerValue.equalsIgnoreCase("true")) {
                    activityCheckService.SavePreferences(getActivity(), "Finger_Lock", "0");
                } else {
                    activityCheckService.SavePreferences(getActivity(), "Finger_Lock", "1");
                }

                break;
            case "Lock App":
                // From Android M, drawing over other apps needs the overlay permission. Without
                // it, the system settings screen opens with request 1234 and the switch is turned
                // off. onActivityResult then turns it on and stores the value if the permission
                // was granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(getActivity())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intent, 1234);

                        hintapp.setChecked(false);
                    } else {
                        hintapp.setChecked((Boolean) newValue);
                        final String hintappValue = newValue.toString();
                        Log.e("hintappValue", "" + hintappValue);
                        notifyDatabase = new Db_AppNotify(getActivity());
                        // "Notify" reads "0" until the first write. The first change inserts a row
                        // and sets it to "1"; later changes update that row, so the insert happens
                        // once.
                        if (activityCheckService.getpreferences(getActivity(), "Notify").equalsIgnoreCase("0")) {
                            activityCheckService.SavePreferences(getActivity(), "Notify", "1");
                            if (hintappValue.equalsIgnoreCase("true")) {
                                notifyDatabase.Insert_Notify("true");
                            } else {
                                notifyDatabase.Insert_Notify("false");
                            }
                        } else {
                            if (hintappValue.equalsIgnoreCase("true")) {
                                notifyDatabase.UpdateNotifyValue("true");
                            } else {
                                notifyDatabase.UpdateNotifyValue("false");
                            }
                        }
                    }
//                    ACTION_MANAGE_OVERLAY_PERMISSION works for android M only
                } else {
                    // Below M there is no runtime overlay check, so the value is stored at once
                    // with the same insert-once-then-update rule.
                    hintapp.setChecked((Boolean) newValue);
                    final String hintappValue = newValue.toString();
                    Log.e("hintappValue", "" + hintappValue);
                    notifyDatabase = new Db_AppNotify(getActivity());
                    if (activityCheckService.getpreferences(getActivity(), "Notify").equalsIgnoreCase("0")) {
                        activityCheckService.SavePreferences(getActivity(), "Notify", "1");
                        if (hintappValue.equalsIgnoreCase("true")) {
                            notifyDatabase.Insert_Notify("true");
                        } else {
                            notifyDatabase.Insert_Notify("false");
                        }
                    } else {
                        if (hintappValue.equalsIgnoreCase("true")) {
                            notifyDatabase.UpdateNotifyValue("true");
                        } else {
                            notifyDatabase.UpdateNotifyValue("false");
                        }
                    }
                }

                break;

            case "PatternHide":
                patternInvisible.setChecked((Boolean) newValue);
                final String patternInvisibleValue = newValue.toString();
                // On stores "1" under InvisiblePTR and off stores "0", the opposite of the
                // Finger_Lock mapping.
                if (patternInvisibleValue.equalsIgnoreCase("true")) {
                    activityCheckService.SavePreferences(getActivity(), "InvisiblePTR", "1");
                } else {
                    activityCheckService.SavePreferences(getActivity(), "InvisiblePTR", "0");
                }
                break;
            case "uninstall":

                uninstall.setChecked((Boolean) newValue);
                uninstallValue = newValue.toString();
                Log.e("uninstall", "" + uninstallValue);
                // Turning the switch on asks the user to activate the app as device administrator,
                // and "Uninstall" is written only when the result reaches onActivityResult.
                // Turning it off removes the active admin at once and stores "false".
                if (uninstallValue.equalsIgnoreCase("true")) {
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, demoDeviceAdmin);
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                            "After this activating you will be able to block application uninstallation.");
                    startActivityForResult(intent, ACTIVATION_REQUEST);
                } else {
                    ComponentName demoDeviceAdmin = new ComponentName(getActivity(), DeviceAdminstrator.class);
                    DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
                    devicePolicyManager.removeActiveAdmin(demoDeviceAdmin);
                    activityCheckService.SavePreferences(getActivity(), "Uninstall", "" + uninstallValue);
                }

                break;
        }
        return true;
    }

    /**
     * Handles taps on the rows that are not switches and always returns true, which marks the
     * click as handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "Change_PIN":

                // The flag is stored before the PIN screen starts, and finishing the host activity
                // means back does not return to these settings.
                activityCheckService.SavePreferences(getActivity(), "Change_PIN", "1");
                startActivity(new Intent(getActivity(), activity_Password.class));
                getActivity().finish();
                break;
            case "Change_LOCK":
                ChangeLock();
                break;
            case "Change_PATTERN":
                // Same order as Change_PIN: store the flag, start the pattern screen, then finish
                // the host activity.
                activityCheckService.SavePreferences(getActivity(), "Change_PATTERN", "1");
                startActivity(new Intent(getActivity(), CheckPatternLock.class));
                getActivity().finish();
                break;
            case "AppTheme":

                final Context context = getActivity();
                // THUMBNAIL_IDS, THUMBNAILS, THEME_COLORS and STATUS_COLORS are parallel arrays
                // indexed by grid position and must keep the same length and order. Position 4
                // stores posTheme "4", ColorTheme "#43A047" and ColorStatus "#2E7D32". Position 0
                // stores "0", which readers map to the default blue.
                final int[] THUMBNAIL_IDS =
                        {
                                0,
                                1,
                                2,
                                3,
                                4,
                                5,
                                6,
                                7,
                                8
                        };
                final int[] THUMBNAILS =
                        {
                                R.drawable.theme_default,
                                R.drawable.themeblue,
                                R.drawable.themedarkblueblack,
                                R.drawable.themedarkgray,
                                R.drawable.themegreen,
                                R.drawable.themeindigo,
                                R.drawable.themelime,
                                R.drawable.themeskylight,
                                R.drawable.themeyellow
                        };
                final String[] THEME_COLORS = {"0", "#1E88E5", "#1A237E", "#424242", "#43A047", "#3949AB", "#868D24", "#0277BD", "#A48C22"};
                final String[] STATUS_COLORS = {"0", "#1565C0", "#121858", "#212121", "#2E7D32", "#283593", "#6A6F1C", "#01579B", "#7E6C1A"};

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.alert_gridview, null);

                GridView gridview = (GridView) layout.findViewById(R.id.gridview);
                gridview.setAdapter(new Theme_Adapter(getActivity(), THUMBNAIL_IDS,THUMBNAILS));
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        Toast.makeText(v.getContext(), "Position is " + position,
                                Toast.LENGTH_LONG).show();
                        // Each tap saves at once and the dialog stays open; this fragment reads
                        // ColorTheme only in onCreate, so the new color shows where screens next
                        // read it.
                        activityCheckService.SavePreferences(context, "posTheme", "" + THUMBNAIL_IDS[position]);
                        activityCheckService.SavePreferences(context, "ColorTheme", THEME_COLORS[position]);
                        activityCheckService.SavePreferences(context, "ColorStatus", STATUS_COLORS[position]);

                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(layout);
                AlertDialog dialog = builder.create();
                // The window background is set before show so the dialog opens with the app's
                // rounded background.
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.btn_bg);
                dialog.show();
                break;

        }
        return true;
    }


    /**
     * Shows a single-choice list with the current lock type checked and saves the chosen type at
     * once, setting ChangedLock and OtherApp to "0" in each branch. Integer.parseInt needs
     * LockType to hold a number, or it throws NumberFormatException before the dialog opens. The
     * change rows on this screen are chosen only in onCreate, so they show the new type the next
     * time this fragment is created.
     */
    public void ChangeLock() {
        String defaultLock = activityCheckService.getpreferences(getActivity(), "LockType");
        Log.e("defaulttrm", "" + defaultLock);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("Change LOCK")
                .setSingleChoiceItems(lockTypeNames, Integer.parseInt(defaultLock), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // user checked an item
                        if (lockTypeNames[which].equals("PATTERN Lock")) {
                            Log.e("PATTERN LOCK", "PATTERN LOCK");
                            activityCheckService.SavePreferences(getActivity(), "LockType", "1");
                            activityCheckService.SavePreferences(getActivity(), "ChangedLock", "0");
                            activityCheckService.SavePreferences(getActivity(), "OtherApp", "0");
                            Toast.makeText(getActivity(), "LockType changed successfully", Toast.LENGTH_SHORT).show();
                        } else if (lockTypeNames[which].equals("PIN Lock")) {
                            Log.e("PIN LOCK", "PIN LOCK");
                            activityCheckService.SavePreferences(getActivity(), "LockType", "0");
                            activityCheckService.SavePreferences(getActivity(), "ChangedLock", "0");
                            activityCheckService.SavePreferences(getActivity(), "OtherApp", "0");
                            Toast.makeText(getActivity(), "LockType changed successfully", Toast.LENGTH_SHORT).show();
                        } else if (lockTypeNames[which].equals("Time Lock")) {
                            Log.e("PTIME LOCK", "TIME LOCK");
                            // The explanation dialog is informational only: the time-lock type is
                            // saved right after show, without waiting for OK.
                            mMaterialDialog = new MaterialDialog(getActivity())
                                    .setTitle("TIME LOCK")
                                    .setMessage("In Time Lock enter time to unlock app. For eg. Time is 02:45 or 2:45 then enter 0245 to unlock App")
                                    .setPositiveButton("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mMaterialDialog.dismiss();

                                        }
                                    });
                            mMaterialDialog.show();
                            activityCheckService.SavePreferences(getActivity(), "LockType", "2");
                            activityCheckService.SavePreferences(getActivity(), "ChangedLock", "0");
                            activityCheckService.SavePreferences(getActivity(), "OtherApp", "0");
                            Toast.makeText(getActivity(), "LockType changed successfully", Toast.LENGTH_SHORT).show();
                        }

                        dialog.dismiss();
                    }

                })
                .create();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.btn_bg);
        alertDialog.show();
    }

    /**
     * Shows a toast for request code 1234; every other code only reaches the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1234) {
            Toast.makeText(getActivity(), "Overlay", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * TargetApi(M) covers the canDrawOverlays call; request 1234 is sent only from the M-or-later
     * branch in onPreferenceChange.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The overlay permission is checked again directly rather than read from resultCode. If it
        // was granted, the switch is turned on and "true" is stored with the
        // insert-once-then-update rule on "Notify".
        if (requestCode == 1234) {
            if (!Settings.canDrawOverlays(getActivity())) {
                Toast.makeText(getActivity(), "Required permission is not granted. Please restart the app and grant required permission.", Toast.LENGTH_LONG).show();

                hintapp.setChecked(false);
            } else {
                hintapp.setChecked(true);
                final String hintappValue = "true";
                Log.e("hintappValue", "" + hintappValue);
                notifyDatabase = new Db_AppNotify(getActivity());
                if (activityCheckService.getpreferences(getActivity(), "Notify").equalsIgnoreCase("0")) {
                    activityCheckService.SavePreferences(getActivity(), "Notify", "1");
                    if (hintappValue.equalsIgnoreCase("true")) {
                        notifyDatabase.Insert_Notify("true");
                    } else {
                        notifyDatabase.Insert_Notify("false");
                    }
                } else {
                    if (hintappValue.equalsIgnoreCase("true")) {
                        notifyDatabase.UpdateNotifyValue("true");
                    } else {
                        notifyDatabase.UpdateNotifyValue("false");
                    }
                }
            }
        }
        // On RESULT_OK, the uninstallValue set when the switch turned on is stored. Any other
        // result, such as the user backing out, unchecks the switch and stores "false".
        if (requestCode == ACTIVATION_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                Log.e("Not Cancel", "Not Cancel");
                activityCheckService.SavePreferences(getActivity(), "Uninstall", "" + uninstallValue);

            } else {
                Log.e("Cancel", "Cancel");
                uninstall.setChecked(false);
                activityCheckService.SavePreferences(getActivity(), "Uninstall", "false");
            }
        }
    }
}
