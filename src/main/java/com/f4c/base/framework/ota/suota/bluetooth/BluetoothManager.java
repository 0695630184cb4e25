/*
 * Runs a SUOTA firmware update as a broadcast-driven state machine. goToStep broadcasts a step,
 * and the subclass's processStep passes each intent to readUpdate, which stores the step or routes
 * an error, a mem-dev status or a read result. The helpers then write SPOTA characteristics
 * through the connection in BluetoothGattSingleton. Block state (blockCounter, chunkCounter,
 * lastBlockSent, endSignalSent) is shared between sendBlock and the subclass's processMemDevValue,
 * which advances blocks when the band replies. The file, memory type, GPIO and image-bank setters
 * must be called before the steps that read them.
 */
package com.f4c.base.framework.ota.suota.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.Intent;

import com.f4c.base.framework.ota.suota.DeviceActivity;
import com.f4c.base.framework.ota.suota.data.File;
import com.f4c.base.framework.ota.suota.data.Statics;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Runs a firmware update over the SUOTA service, one step per "BluetoothGattUpdate" broadcast:
 * the subclass decides the order in processStep, this class does the GATT writes and reads.
 */
public abstract class BluetoothManager {
    protected Context context;
    protected DeviceActivity activity;
    public int type;
    /**
     * -1 means no step is pending; readUpdate only stores non-negative steps, and SuotaManager
     * puts -1 back after step 0.
     */
    protected int step = -1;
    protected int memoryType;
    protected int patchBaseAddress;
    protected int imageBank;
    protected int misoGpio, mosiGpio, csGpio, sckGpio, sclGpio, sdaGpio;
    protected boolean lastBlockSent, finished, endSignalSent;
    protected int blockCounter, chunkCounter;
    /**
     * Characteristics still to be read; each read result arriving through readUpdate triggers the
     * next poll, so reads are issued one at a time.
     */
    public Queue<BluetoothGattCharacteristic> characteristicsQueue = new LinkedList<>();
    private BluetoothDevice device;
    private File file;
    private String fileName;

    public BluetoothManager(Context context) {
        this.context = context;
    }

    public abstract void processStep(Intent intent);

    protected abstract int getSpotaMemDev();

    protected abstract void processMemDevValue(int value);

    /**
     * Reads a "BluetoothGattUpdate" broadcast. Missing extras read as -1, so an error outranks a
     * mem-dev value, which outranks a step; only an intent carrying none of the three is handled as
     * a characteristic read. Returns true when the intent set a new step.
     */
    protected boolean readUpdate(Intent intent) {
        int step = intent.getIntExtra("step", -1);
        int error = intent.getIntExtra("error", -1);
        int memDevValue = intent.getIntExtra("memDevValue", -1);
        if (error >= 0) {
            onError(error);
        } else if (memDevValue >= 0) {
            processMemDevValue(memDevValue);
        } else if (step >= 0) {
            this.step = step;
            return true;
        } else {
            // A missing characteristic extra gives -1. Starting the next read only after this
            // result arrives keeps a single GATT read outstanding.
            activity.setItemValue(intent.getIntExtra("characteristic", -1), intent.getStringExtra("value"));
            readNextCharacteristic();
        }
        return false;
    }

    /**
     * Looks the characteristic up in the SPOTA service of the current connection; if the service
     * was not discovered, getService returns null and this fails with a NullPointerException.
     */
    protected BluetoothGattCharacteristic getCharacteristic(java.util.UUID uuid) {
        return BluetoothGattSingleton.getGatt().getService(Statics.SPOTA_SERVICE_UUID).getCharacteristic(uuid);
    }

    protected void writeValue(java.util.UUID uuid, int value, int format) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(uuid);
        // The value is encoded at offset 0: UINT32 for mem-dev and the GPIO map, UINT16 for the
        // patch length.
        characteristic.setValue(value, format, 0);
        BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
    }

    public void sendEndSignal() {
        writeValue(Statics.SPOTA_MEM_DEV_UUID, 0xfe000000, BluetoothGattCharacteristic.FORMAT_UINT32);
        // With this set, SuotaManager answers the band's next OK status with the reboot signal and
        // success instead of another block.
        endSignalSent = true;
    }

    protected void sendRebootSignal() {
        writeValue(Statics.SPOTA_MEM_DEV_UUID, 0xfd000000, BluetoothGattCharacteristic.FORMAT_UINT32);
    }

    /**
     * Reached both for an "error" extra and for any mem-dev status SuotaManager does not expect;
     * it ends the update for good by setting finished, disconnecting and closing the activity.
     */
    protected void onError(int errorCode) {
        activity.log("update error " + errorCode);
        finished = true;
        disconnect();
        activity.finish();
    }

    public void readNextCharacteristic() {
        BluetoothGattCharacteristic characteristic = characteristicsQueue.poll();
        // poll returns null on an empty queue, so a call after the last read does nothing and ends
        // the chain.
        if (characteristic != null) BluetoothGattSingleton.getGatt().readCharacteristic(characteristic);
    }

    /**
     * Notification is enabled both locally and at the band by writing the client configuration
     * descriptor; the band's status values arrive only with both.
     */
    protected void enableNotifications() {
        BluetoothGattCharacteristic status = getCharacteristic(Statics.SPOTA_SERV_STATUS_UUID);
        BluetoothGattSingleton.getGatt().setCharacteristicNotification(status, true);
        BluetoothGattDescriptor descriptor = status.getDescriptor(Statics.SPOTA_DESCRIPTOR_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        BluetoothGattSingleton.getGatt().writeDescriptor(descriptor);
    }

    protected void setSpotaMemDev() {
        writeValue(Statics.SPOTA_MEM_DEV_UUID, getSpotaMemDev(), BluetoothGattCharacteristic.FORMAT_UINT32);
    }

    protected void setSpotaGpioMap() {
        // Memory type 4 packs SCL and SDA into the low two bytes; otherwise MISO, MOSI, CS and SCK
        // take one byte each from high to low, e.g. 0x05, 0x06, 0x03, 0x00 give 0x05060300.
        int map = memoryType == 4 ? (sclGpio << 8) | sdaGpio
                : (misoGpio << 24) | (mosiGpio << 16) | (csGpio << 8) | sckGpio;
        writeValue(Statics.SPOTA_GPIO_MAP_UUID, map, BluetoothGattCharacteristic.FORMAT_UINT32);
    }

    protected void goToStep(int step) {
        // The next step runs when this broadcast is delivered, not inside the current callback,
        // because sendBroadcast returns before receivers run.
        Intent intent = new Intent("BluetoothGattUpdate");
        intent.putExtra("step", step);
        context.sendBroadcast(intent);
    }

    /**
     * Tells the band the length of the blocks that follow (the last block may be shorter).
     */
    protected void setPatchLength() {
        writeValue(Statics.SPOTA_PATCH_LEN_UUID, file.getBlockLength(blockCounter), BluetoothGattCharacteristic.FORMAT_UINT16);
    }

    /**
     * Writes the next chunk of the current block; after the block's last chunk, reports progress.
     * Returns false when the block had no chunk left (the band's reply is awaited).
     */
    protected boolean sendBlock() {
        // Once the block's chunks are all out, nothing more is written; SuotaManager resets
        // chunkCounter to 0 when the band acknowledges the block.
        if (chunkCounter >= file.getNumberOfChunks(blockCounter)) return false;
        BluetoothGattCharacteristic data = getCharacteristic(Statics.SPOTA_PATCH_DATA_UUID);
        data.setValue(file.getChunk(blockCounter, chunkCounter));
        // Chunks are written without response; the band's status notification after the whole
        // block serves as the acknowledgement.
        data.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        chunkCounter++;
        if (chunkCounter == file.getNumberOfChunks(blockCounter)) {
            // This is evaluated only when a block completes: with 3 blocks it turns true after
            // block 2's last chunk, so the next OK sends the end signal.
            lastBlockSent = blockCounter == file.getNumberOfBlocks() - 1;
            Intent progress = new Intent("ProgressUpdate");
            // Multiplying before dividing keeps integer math exact at the end: block 0 of 3 gives
            // 33, block 2 gives 100. The key "progess" is what receivers must read.
            progress.putExtra("progess", 100 * (blockCounter + 1) / file.getNumberOfBlocks());
            context.sendBroadcast(progress);
        }
        BluetoothGattSingleton.getGatt().writeCharacteristic(data);
        return true;
    }

    protected void onSuccess() {
        finished = true;
        activity.success(0);
    }

    public void disconnect() {
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        // The null check makes disconnect usable before any connection was set, e.g. from onError.
        if (gatt != null) gatt.disconnect();
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setMemoryType(int memoryType) {
        this.memoryType = memoryType;
    }

    public void setMISO_GPIO(int value) {
        misoGpio = value;
    }

    public void setMOSI_GPIO(int value) {
        mosiGpio = value;
    }

    public void setCS_GPIO(int value) {
        csGpio = value;
    }

    public void setSCK_GPIO(int value) {
        sckGpio = value;
    }

    public void setSCL_GPIO(int value) {
        sclGpio = value;
    }

    public void setSDA_GPIO(int value) {
        sdaGpio = value;
    }

    public void setImageBank(int value) {
        imageBank = value;
    }
}
