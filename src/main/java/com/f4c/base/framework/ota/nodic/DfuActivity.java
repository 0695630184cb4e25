/*
 * Runs the update from this screen: onCreate reads the file path, device name and mac from the
 * intent, registers one progress listener and starts DfuService through DfuServiceInitiator. The
 * library then reports back through that listener, which moves the bar and calls finish on
 * completion, abort or error, and the overridden finish schedules a reconnect broadcast one second
 * later. onDestroy unregisters the listener, pairing it with the registration in onCreate.
 */
package com.f4c.base.framework.ota.nodic;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.f4c.base.framework.R;

import dolphin.tools.util.LogUtil;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Flashes the firmware file (extra "filepath") to the band (extras "device_mac", "device_name")
 * through Nordic's DFU library, shows its progress, and on the end asks the main screen to
 * connect again, as the SUOTA DeviceActivity does.
 */
public class DfuActivity extends Activity {

    private ProgressBar progressBar;
    private TextView progressTips;
    /**
     * Built during construction on the main thread, so it posts to the main looper, which still
     * runs the delayed broadcast after this screen has closed.
     */
    private final Handler handler = new Handler();

    private final DfuProgressListener progressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            // percent runs from 0 to 100, matching the max set in onCreate, so it is passed on
            // unscaled.
            progressBar.setProgress(percent);
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            // Forces the bar to full before closing, in case the last progress event stopped short
            // of 100.
            progressBar.setProgress(100);
            finish();
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            finish();
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            LogUtil.e("dfu error " + error + " : " + message);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent first, before the layout is set or the update starts, so listeners for
        // action_ota_disconnect hear it before the update service contacts the device.
        sendBroadcast(new Intent("action_ota_disconnect"));
        setContentView(R.layout.activity_ota);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressTips = (TextView) findViewById(R.id.tv_file_name);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        String name = getIntent().getStringExtra("device_name");
        String mac = getIntent().getStringExtra("device_mac");
        String filepath = getIntent().getStringExtra("filepath");
        progressTips.setText(filepath);
        LogUtil.i("DfuActivity name = " + name + " mac = " + mac + " file = " + filepath);

        // Registered before the filepath check, so even with no file the listener is in place and
        // the unregister in onDestroy always has a match; with a null filepath nothing starts and
        // the bar stays at 0.
        DfuServiceListenerHelper.registerProgressListener(this, progressListener);
        if (filepath == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later need a notification channel before the service can post its
            // notification.
            DfuServiceInitiator.createDfuNotificationChannel(this);
        }
        // setKeepBond(false) asks the library not to preserve bond information after flashing.
        DfuServiceInitiator starter = new DfuServiceInitiator(mac)
                .setDeviceName(name)
                .setKeepBond(false);
        // Chooses the upload type by extension, ignoring case: "fw.ZIP" goes to setZip, while
        // "fw.hex" or "fw.bin" is sent as an application image.
        if (filepath.toLowerCase().endsWith(".zip")) {
            starter.setZip(filepath);
        } else {
            starter.setBinOrHex(DfuBaseService.TYPE_APPLICATION, filepath);
        }
        // Starts DfuService, whose notification opens this same activity.
        starter.start(this, DfuService.class);
    }

    @Override
    protected void onDestroy() {
        DfuServiceListenerHelper.unregisterProgressListener(this, progressListener);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every call, including the one a back press makes by default, posts the
        // broadcast_connect_manutal broadcast 1000 ms later, so it also goes out after an abort,
        // an error or a user leaving mid-update.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(new Intent("broadcast_connect_manutal"));
            }
        }, 1000);
        // Called after posting, so the activity closes at once while the broadcast stays queued on
        // the handler.
        super.finish();
    }
}
