package com.syvotec.wozhuan3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvotec.wozhuan3.util.CoreServiceStarter;

/**
 * Starts the core services again: at boot (manifest), and when LanrenGoingService is destroyed
 * ("YouWillNeverKillMe", registered by App while the process lives). CoreServiceStarter starts
 * nothing while forwarding is off.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CoreServiceStarter.startCoreServices(context.getApplicationContext());
    }
}
