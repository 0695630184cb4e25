package com.f4c.base.framework.ota.nodic;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Nordic's DFU service as this app runs it; its notification opens the firmware update screen.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        // Tapping the DFU notification opens DfuActivity.
        return DfuActivity.class;
    }
}
