/*
 * Plays a short alarm on request by broadcast. start loads the sound into a SoundPool and
 * registers a receiver, and the static play sends a broadcast that the receiver answers by playing
 * the sound once. start must run before play has any effect and before stop, which unregisters the
 * receiver.
 */
package com.f4c.base.framework.servers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

import com.f4c.base.framework.R;

//播放声音
public class SoundPoolServer implements Handler.Callback {
    /**
     * The class's full name serves as the action, shared by play and the receiver's filter.
     */
    public static final String ACTION = SoundPoolServer.class.getName();
    private Context context;
    private Handler handler;
    private SoundPool soundPool;
    private int soundBeepId;
    private boolean flag;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION.equals(action)) {
                flag = false;
                // Plays once at full left and right volume, priority 0, with no loop, at normal
                // rate.
                soundPool.play(soundBeepId, 1, 1, 0, 0, 1);
            }
        }
    };

    public SoundPoolServer(Context context) {
        this.context = context;
        handler = new Handler(this);
        soundPool = new SoundPool(10, AudioManager.STREAM_NOTIFICATION, 5);
    }

    public void start() {
        flag = true;
        // load is asynchronous, so a play broadcast that arrives before loading finishes may
        // produce no sound.
        soundBeepId = soundPool.load(context, R.raw.alarm1, 1);
        IntentFilter filter = new IntentFilter(ACTION);
        context.registerReceiver(receiver, filter);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void stop() {
        // Unregistering a receiver that is not registered throws, so call this only after start.
        context.unregisterReceiver(receiver);
    }

    public static synchronized void play(Context context) {
        Intent intent = new Intent(ACTION);
        context.sendBroadcast(intent);
    }
}
