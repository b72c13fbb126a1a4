/*
 * Reacts to a broadcast whose data URI names a package by looking up that app's label and icon.
 * When the notify setting stored under "1" is "true", it shows a system-level dialog offering to
 * lock the app. Choosing Yes stores the label and package name through Db_App, while No only
 * dismisses the dialog. onReceive fills the packageName, appLabel and icon fields, which Alert_App
 * and its Yes handler read later.
 */
package com.talvelor.privacygaurdapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class InstalledAppDialog extends BroadcastReceiver {

    Db_App appDb;
    private String packageName = "";
    private String appLabel = "";
    private Drawable icon;
    StorePreference storePreference;
    Db_AppNotify appNotifyDb;

    @Override
    public void onReceive(Context context, Intent intent) {
        storePreference = new StorePreference(context);
        appNotifyDb = new Db_AppNotify(context);
        // The scheme-specific part drops the scheme, so data "package:com.example.app" gives
        // "com.example.app". The intent must carry a data URI, or getData() returns null and this
        // line throws.
        packageName = intent.getData().getEncodedSchemeSpecificPart();

        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // A package the PackageManager cannot find gets the label "???" instead of failing.
        appLabel = (ai != null ? pm.getApplicationLabel(ai) : "???").toString();
        Log.e("PREF", "" + packageName);

        // If this lookup fails, the icon field is left as it was, and the dialog uses that value.
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        String hintApp = appNotifyDb.getNotifyValue("1");
        Log.e("hintApp", "" + hintApp);
        // The comparison ignores case, so "TRUE" also shows the dialog; any other value only logs
        // and shows nothing.
        if (hintApp.equalsIgnoreCase("true")) {
            Alert_App(context);

        } else {
            Log.e("hintApp", "" + hintApp);
        }
    }

    public void Alert_App(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);

        builder.setTitle("Lock Application?");


        builder.setMessage("Are you sure Lock this app?");

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);


        builder.setIcon(icon);

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The database helper is created only when Yes is tapped, using the context
                // captured when the dialog was built.
                appDb = new Db_App(context);
                appDb.Insert_app(appLabel, packageName);

            }
        });


        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();


        WindowManager.LayoutParams lp = window.getAttributes();

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(lp);

        // 380 dp is converted to pixels for the current screen density, so at density 2.0 this
        // gives 760 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 380f, context.getResources().getDisplayMetrics());
        wlp.width = width;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The width and height are applied to the window before show(), so the dialog opens at
        // that size.
        window.setAttributes(wlp);

        // A receiver's context has no activity window, so the dialog needs a system window type.
        // Android O and later use the application overlay type, and earlier versions use the
        // system error type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

        } else {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        }
        window.setTitleColor(context.getResources().getColor(R.color.colorBlack));

        dialog.show();

    }

}
