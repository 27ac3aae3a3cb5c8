/*
 * Turns connectivity-change broadcasts into a single callback on a listener registered through
 * setOnNetworkChangeListener. On each matching broadcast it asks ConnectivityManager for the
 * active network and reports MOBILE or WIFI while that network is connected or connecting, or
 * UNKNOWN when there is no active network at all.
 */
package com.lanvatia.cube.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * <p>
 * 网络状态改变广播接收器
 * </p>
 */
public final class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = "ConnectivityReceiver";

    public static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Values passed to the listener; UNKNOWN only means that no active network was found, not that
     * the network type was unrecognised.
     */
    public static enum NetState {
        WIFI, MOBILE, UNKNOWN;
    }

    public static interface OnNetworkChangeListener {
        public void onNetwork(NetState netState);
    }

    /**
     * Optional and replaceable at any time; while it is null, broadcasts are still inspected but
     * nothing is reported.
     */
    private OnNetworkChangeListener onNetworkChangeListener;

    public void setOnNetworkChangeListener(OnNetworkChangeListener onNetworkChangeListener) {
        this.onNetworkChangeListener = onNetworkChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive context->" + context + " intent->" + intent);
        // Any other action is ignored without a callback.
        if (CONNECTIVITY_CHANGE.equals(intent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // An active network of a type other than mobile or Wi-Fi, or one that is disconnecting
            // or disconnected, produces no callback, so the listener hears nothing for that
            // broadcast.
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if ((networkInfo.getState() == NetworkInfo.State.CONNECTED)
                            || (networkInfo.getState() == NetworkInfo.State.CONNECTING)) {
                        if (onNetworkChangeListener != null) {
                            onNetworkChangeListener.onNetwork(NetState.MOBILE);
                        }
                    }
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    if ((networkInfo.getState() == NetworkInfo.State.CONNECTED)
                            || (networkInfo.getState() == NetworkInfo.State.CONNECTING)) {
                        if (onNetworkChangeListener != null) {
                            onNetworkChangeListener.onNetwork(NetState.WIFI);
                        }
                    }
                }
            } else {
                if (onNetworkChangeListener != null) {
                    onNetworkChangeListener.onNetwork(NetState.UNKNOWN);
                }
            }
        }

    }

    /**
     * Cloning is refused, so a receiver instance cannot be duplicated along with its listener
     * reference.
     */
    @Override
    protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
