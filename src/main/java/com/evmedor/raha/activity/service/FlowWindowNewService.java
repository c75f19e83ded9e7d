/*
 * Foreground service that marks the room service as running in the shared room cache while it
 * lives, and stops itself when an event bus message with state 9004 arrives. It registers on the
 * bus in onCreate and unregisters in onDestroy before the base teardown. The foreground
 * notification is started on each start command rather than at creation.
 */
package com.evmedor.raha.activity.service;

import android.content.Intent;
import android.os.IBinder;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlowWindowNewService extends GroupRoomService {

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        Sheng.getRoomTempCache().setServiceRunning(true);
    }

    @Override
    public void onDestroy() {
        Sheng.getRoomTempCache().setServiceRunning(false);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        if (event.getState() == 9004){
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int onStartCommand = super.onStartCommand(intent, flags, startId);
        startForegroundNotification();
        return onStartCommand;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
