/*
 * Turns the band's music-key notifications into MusicControlService broadcasts. Between
 * startServer and stopServer a receiver watches "broadcast_notify_message" intents and, while the
 * music setting is "1", maps the key number to one of four actions.
 */
package com.f4c.base.framework.servers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.f4c.base.framework.models.bluetooth.BleTools;
import com.f4c.base.framework.models.bluetooth.FBBleApi1;

//音乐控制: 手环的音乐按键转成 MusicControlService 的广播
public class MusicServer {
    /**
     * The band reports a music key as the notification of its music command (FBBleApi1.music with
     * the "NT+" prefix), the key in the first field: 0 pause, 1 play (as AT+MUSICPLY's 0/1), 2 next,
     * 3 previous.
     */
    private static final String NOTIFY_MUSIC = FBBleApi1.music.replace("AT+", "NT+");
    private static final String[] ACTIONS = {MusicControlService.DESAY_ACTION_MUSIC_PAUSE,
            MusicControlService.DESAY_ACTION_MUSIC_PLAY, MusicControlService.DESAY_ACTION_MUSIC_NEXT,
            MusicControlService.DESAY_ACTION_MUSIC_PREVIOUS};
    private Context context;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("broadcast_notify_message_data");
            // Notifications without the music prefix and its colon are ignored before the setting
            // is read.
            if (data == null || !data.contains(NOTIFY_MUSIC + ":")) {
                return;
            }
            if (!"1".equals(DBUserApi.getMusicString(context))) {
                return;
            }
            try {
                // Line ends are stripped before parsing, and the first field is trimmed. A
                // non-numeric key or an empty field list throws a RuntimeException, which is
                // caught below.
                int key = Integer.parseInt(BleTools.parseCmdResponse(data.replace("\r\n", ""))[0].trim());
                // Keys outside 0 to 3 are dropped silently.
                if (key >= 0 && key < ACTIONS.length) {
                    context.sendBroadcast(new Intent(ACTIONS[key]));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    };

    public MusicServer(Context context) {
        this.context = context;
    }

    /**
     * startServer and stopServer must be paired: unregisterReceiver throws
     * IllegalArgumentException for a receiver that was never registered.
     */
    public void startServer() {
        context.registerReceiver(receiver, new IntentFilter("broadcast_notify_message"));
    }

    public void stopServer() {
        context.unregisterReceiver(receiver);
    }
}
