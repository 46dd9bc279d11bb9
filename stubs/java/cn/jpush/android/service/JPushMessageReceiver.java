// Stand-in for the JPush client's cn.jpush.android.service.JPushMessageReceiver: the receiver of the push service's
// internal broadcasts, which it hands to callbacks that a subclass overrides. The app's subclass (ReceiverJPMess)
// overrides none, so this stand-in only logs what it receives.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.helper.Logger;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("JPushMessageReceiver", "received " + intent.getAction());
    }
}
