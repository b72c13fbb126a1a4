package com.talvelor.privacygaurdapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Checks a ringing call against the numbers stored in Db_Block_Number, ends it when one matches, and
 * posts a notification naming the blocked contact.
 */
public class PhoneCallStateListener extends PhoneStateListener {
    int ringState = 1;

    /**
     * Both the notification and its dismiss PendingIntent use this id, so a later block replaces
     * the earlier notification instead of adding another.
     */
    private int notificationId = 1;
    private Context context;
    private String block_number;
    private String block_name;


    public PhoneCallStateListener(Context context) {
        this.context = context;
    }

    /**
     * Uses block_name and block_number from the most recent ringing check, so call it only after
     * onCallStateChanged has filled them.
     */
    public void sendNotification() {


        // Use NotificationCompat.Builder to set up our notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        //icon appears in device notification bar and right hand corner of notification
        builder.setSmallIcon(android.R.drawable.ic_dialog_alert);

        // This intent is fired when notification is dismissed
        builder.setDeleteIntent(createOnDismissedIntent(context, notificationId));
        // Stores "Notify" as "1" when the notification is posted; the dismiss receiver gets the id
        // through the delete intent.
        activityCheckService.SavePreferences(context, "Notify", "1");
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher));


        builder.setContentTitle("Block contact by AppLock");
        // A null name or number is shown as the text "null", because string concatenation converts
        // null that way.
        builder.setContentText("" + block_name + "(" + block_number + ")");


        // Get an instance of the NotificationManager service
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Build the notification and issues it with notification manager.
        notificationManager.notify(notificationId, builder.build());


    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Only the ringing state is handled; idle and off-hook just go on to the superclass.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            // The blocked number and name are read again on every ring, so changes to the list
            // apply to the next call.
            Db_Block_Number blockDb=new Db_Block_Number(context);
            ArrayList<String> block_numbers=blockDb.ListPhone();
            ArrayList<String> block_names=blockDb.getListName();

            final AudioManager aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The ringer is muted before the check and unmuted after the try/catch, so the
            // stream is restored even if the reflective call throws.
            aManager.setStreamMute(AudioManager.STREAM_RING, true);
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // getITelephony is not public API, so it is looked up by reflection on the runtime
                // class and made accessible before it is invoked.
                Method getITelephony = Class.forName(tm.getClass().getName()).getDeclaredMethod("getITelephony");
                getITelephony.setAccessible(true);
                ITelephony telephonyService = (ITelephony) getITelephony.invoke(tm);

                // Every blocked number is tried in turn; the loop stops at the first one the incoming
                // number contains, and with none blocked block_number stays null.
                for (int i = 0; i < block_numbers.size(); i++) {
                    block_number = block_numbers.get(i);
                    block_name = block_names.get(i);
                    if (incomingNumber.contains(block_number)) break;
                }
                // This is a substring match: a stored number matches any incoming number that
                // contains it, for example "5551234" inside "+15551234". A null incomingNumber or
                // block_number throws here and is caught below.
                if (incomingNumber.contains(block_number)) {
                    ITelephony telephonyService1 = (ITelephony) getITelephony.invoke(tm);
                    telephonyService1.silenceRinger();
                    Log.e("in", "" + block_number);
                    // The ringer is silenced first so the phone does not ring while the call is
                    // being ended.
                    telephonyService1.endCall();
                    sendNotification();
                }
            } catch (Exception e) {
                Log.e("EXceptionCALL", "" + e.toString());
            }
            aManager.setStreamMute(AudioManager.STREAM_RING, false);
        }
        super.onCallStateChanged(state, incomingNumber);

    }

    // The intent to execute when the notification is dismissed.
    private PendingIntent createOnDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("com.my.app.notificationId", notificationId);

        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context.getApplicationContext(),
                        notificationId, intent, 0);
        return pendingIntent;
    }


}
