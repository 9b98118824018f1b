package com.android.internal.telephony;

/**
 * The hidden telephony interface that Utils.disconnectCall reaches through
 * TelephonyManager.getITelephony by reflection; only the call it makes is declared.
 */
public interface ITelephony {
    boolean endCall();
}
