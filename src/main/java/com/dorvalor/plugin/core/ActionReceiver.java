/*
 * Hands the config text carried in a received broadcast's "config" extra to
 * ReceiverManager.applyConfig.
 */
package com.dorvalor.plugin.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvalor.plugin.receiver.ReceiverManager;

/**
 * Listens for the package's own action and applies the config text in its "config" extra.
 */
public class ActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String config = intent.getStringExtra("config");
        // A broadcast without the extra does nothing at all.
        if (config != null) {
            ReceiverManager.getInstance().applyConfig(config);
        }
    }
}
