/*
 * Stand-in for the platform's hidden telephony interface as older Android releases declared it.
 * SDK 35's com.android.internal.telephony.ITelephony no longer has endCall() or silenceRinger(),
 * which PhoneCallStateListener calls on the object it gets from TelephonyManager.getITelephony()
 * by reflection. Only those two methods are declared; the phone's telephony service implements
 * them on a device.
 */
package com.android.internal.telephony;

import android.os.RemoteException;

public interface ITelephony {

    /** Ends the current call; true when a call was ended. */
    boolean endCall() throws RemoteException;

    /** Silences the ringer of an incoming call. */
    void silenceRinger() throws RemoteException;
}
