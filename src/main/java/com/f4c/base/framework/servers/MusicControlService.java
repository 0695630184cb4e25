/*
 * Background service that relays music control between a connected band and the phone's media
 * player. onCreate registers one receiver for four custom control actions plus the system music
 * play-state broadcast, and onDestroy unregisters it. The receiver turns control actions into
 * media key presses dispatched through AudioManager. It forwards play-state changes to the band as
 * flag 1 or 0 after a 300 ms wait that coalesces bursts. isMusicPlaying is updated from both
 * directions, so play and pause keys are sent only when the tracked state differs.
 */
package com.f4c.base.framework.servers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;

import com.f4c.base.framework.constant.SubscriberErrorCatch;

public class MusicControlService extends Service {
    /**
     * The service's own view of whether music is playing. It gates the play and pause keys and is
     * reset by each forwarded play-state broadcast.
     */
    private boolean isMusicPlaying = false;
    //音乐广播
    public static String DESAY_ACTION_MUSIC_PLAY = "desay.play";
    public static String DESAY_ACTION_MUSIC_PAUSE = "desay.pause";
    public static String DESAY_ACTION_MUSIC_NEXT = "desay.next";
    public static String DESAY_ACTION_MUSIC_PREVIOUS = "desay.previous";
    public static String DESAY_ACTION_MUSIC_IS_PLAYING = "com.android.music.playstatechanged";
    private BleServer mBleServer;

    private Context mContext;
    /**
     * True when no delayed play-state sync is pending. mLastPlaying holds the newest state for the
     * worker thread to read, and volatile lets that thread see the latest write.
     */
    private boolean mPlayFlag = true;
    private volatile boolean mLastPlaying = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DESAY_ACTION_MUSIC_PLAY);
        intentFilter.addAction(DESAY_ACTION_MUSIC_PAUSE);
        intentFilter.addAction(DESAY_ACTION_MUSIC_NEXT);
        intentFilter.addAction(DESAY_ACTION_MUSIC_PREVIOUS);
        intentFilter.addAction(DESAY_ACTION_MUSIC_IS_PLAYING);
        registerReceiver(mBroadcastReceiver, intentFilter);
        Log.d("xyz_music", "registerReceiver");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        Log.d("xyz_music", "unregisterReceiver");
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast is ignored unless a main device is stored and the band is connected,
            // so play-state changes during a disconnection are never recorded.
            if (DBDeviceApi.getMainDevice(MusicControlService.this) == null) {
                return;
            }
            if (!BleServer.getBleInstance(MusicControlService.this).isConnected()) {
                return;
            }
            final String mAction = intent.getAction();
            Log.i("handlerMusicNotify", "onReceive: " + mAction);
            if (mAction.equals(DESAY_ACTION_MUSIC_PLAY)) {
                // Play is sent only when the service believes music is paused, so a repeated play
                // action does not press the key twice.
                if (!isMusicPlaying) {
                    sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY);
                    isMusicPlaying = true;
                }
            } else if (mAction.equals(DESAY_ACTION_MUSIC_PAUSE)) {
                if (isMusicPlaying) {
                    sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE);
                    isMusicPlaying = false;

                }
            } else if (mAction.equals(DESAY_ACTION_MUSIC_NEXT)) {
                sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);
            } else if (mAction.equals(DESAY_ACTION_MUSIC_PREVIOUS)) {
                sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            } else if (mAction.equals(DESAY_ACTION_MUSIC_IS_PLAYING)) {
                // The state comes from the "playing" extra and defaults to false if the extra is
                // absent.
                boolean Playing = intent.getBooleanExtra("playing", false);//音乐是否正在播放
                Log.i("handlerMusicNotify", "Playing: " + Playing);
                mLastPlaying = Playing;
                // The first state broadcast in a burst starts a thread that sleeps 300 ms and then
                // sends only the newest mLastPlaying. Broadcasts that arrive meanwhile only
                // overwrite mLastPlaying, because mPlayFlag is then false. Example: true then
                // false within 300 ms leads to a single synMusicFlag(0).
                if (mPlayFlag) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(300);
                                if (mLastPlaying) {
                                    isMusicPlaying = true;
                                    BleServer.getBleInstance(mContext).synMusicFlag(1)
                                            .subscribe(new SubscriberErrorCatch());
                                } else {
                                    BleServer.getBleInstance(mContext).synMusicFlag(0)
                                            .subscribe(new SubscriberErrorCatch());
                                    isMusicPlaying = false;
                                }
                                mPlayFlag = true;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                // Cleared on every state broadcast right after any thread start. The sleeping
                // thread sets it back to true once it has sent the flag, which reopens the next
                // burst.
                mPlayFlag = false;
            }
        }
    };



    /**
     * Simulates one full button press by dispatching a down event and then an up event with the
     * same timestamps. The return value is always false.
     */
    public boolean sendMusicKeyEvent(int keyCode) {
        long eventtime = SystemClock.uptimeMillis();

        KeyEvent downEvent = new KeyEvent(eventtime, eventtime,
                KeyEvent.ACTION_DOWN, keyCode, 0);
        dispatchMediaKeyToAudioService(downEvent);

        KeyEvent upEvent = KeyEvent.changeAction(downEvent, KeyEvent.ACTION_UP);
        dispatchMediaKeyToAudioService(upEvent);
        return false;
    }

        private void dispatchMediaKeyToAudioService(KeyEvent event) {
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                // dispatchMediaKeyEvent exists from API 19 on; on older versions nothing is
                // dispatched, and any exception from the call is only printed.
                if (Build.VERSION.SDK_INT >= 19) {
                    audioManager.dispatchMediaKeyEvent(event);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
