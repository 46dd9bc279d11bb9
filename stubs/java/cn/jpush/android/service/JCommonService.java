// Stand-in for the JPush client's cn.jpush.android.service.JCommonService: the service the push SDK binds to keep
// its connection to the push server. That server is not rebuilt here, so the service offers no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
