package com.talvelor.privacygaurdapp;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin receiver for the "prevent uninstall" setting (newPreferenceFragment); while it is
 * an active admin the app cannot be uninstalled.
 */
public class DeviceAdminstrator extends DeviceAdminReceiver {
}
