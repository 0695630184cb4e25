package com.f4c.base.framework.ota.suota.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.f4c.base.framework.ota.suota.DeviceActivity;

/**
 * The SUOTA order: read the device information, enable the status notifications, choose the
 * memory and image bank, send the GPIO map, then each block (length, chunks, band's OK), the end
 * signal and the reboot.
 */
public class SuotaManager extends BluetoothManager {
    public static final int TYPE = 1;

    private static final int STATUS_OK = 0x02;
    private static final int STATUS_IMAGE_STARTED = 0x10;

    public SuotaManager(Context context) {
        super(context);
        this.activity = DeviceActivity.getInstance();
        this.type = TYPE;
    }

    @Override
    public void processStep(Intent intent) {
        if (!readUpdate(intent)) return;
        Log.d("SuotaManager", "step " + step);
        switch (step) {
            case 0:
                activity.initMainScreen();
                // Step 0 only shows the main screen. Resetting step to -1 keeps the step == 2
                // check in processMemDevValue from matching.
                step = -1;
                break;
            case 1:
                enableNotifications();
                break;
            case 2:
                setSpotaMemDev();
                break;
            case 3:
                setSpotaGpioMap();
                break;
            case 4:
                setPatchLength();
                break;
            case 5:
                sendBlock();
                break;
            default:
                break;
        }
    }

    @Override
    protected void processMemDevValue(int value) {
        // IMAGE_STARTED is accepted only while at step 2, right after the memory write; anywhere
        // else it falls through to onError.
        if (value == STATUS_IMAGE_STARTED && step == 2) {
            goToStep(3);
        } else if (value == STATUS_OK && endSignalSent) {
            sendRebootSignal();
            onSuccess();
        } else if (value == STATUS_OK && lastBlockSent) {
            sendEndSignal();
        } else if (value == STATUS_OK) {
            blockCounter++;
            chunkCounter = 0;
            // the last block is shorter: its length is sent first
            goToStep(blockCounter == getFile().getNumberOfBlocks() - 1 ? 4 : 5);
        } else {
            // Any other status, including values not listed here, ends the update.
            onError(value);
        }
    }

    /**
     * Memory type 4 is an I2C EEPROM, any other an SPI flash; the image bank is in the low byte.
     */
    @Override
    protected int getSpotaMemDev() {
        // The image bank must fit in the low 24 bits. Memory type 4 with bank 2 gives 0x12000002;
        // type 3 with bank 1 gives 0x13000001.
        return (memoryType == 4 ? 0x12 : 0x13) << 24 | imageBank;
    }
}
