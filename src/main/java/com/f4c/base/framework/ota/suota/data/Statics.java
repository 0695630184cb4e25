package com.f4c.base.framework.ota.suota.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * SUOTA constants (the service and characteristics of Dialog's published SUOTA profile, the
 * Device Information characteristics of the Bluetooth SIG) and the settings the update screen keeps.
 */
public class Statics {
    /**
     * A 16-bit UUID, 0xFEF5, on the Bluetooth base UUID; the characteristics below are full
     * 128-bit UUIDs.
     */
    public static final UUID SPOTA_SERVICE_UUID = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    public static final UUID SPOTA_MEM_DEV_UUID = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    public static final UUID SPOTA_GPIO_MAP_UUID = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    public static final UUID SPOTA_MEM_INFO_UUID = UUID.fromString("6c53db25-47a1-45fe-a022-7c92fb334fd4");
    public static final UUID SPOTA_PATCH_LEN_UUID = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    public static final UUID SPOTA_PATCH_DATA_UUID = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    public static final UUID SPOTA_SERV_STATUS_UUID = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor that
     * enableNotifications writes.
     */
    public static final UUID SPOTA_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_MANUFACTURER_NAME_STRING = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_MODEL_NUMBER_STRING = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_FIRMWARE_REVISION_STRING = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_SOFTWARE_REVISION_STRING = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    private static final String PREFERENCES = "suota";
    private static final String DIRECTORIES_CREATED = "fileDirectoriesCreated";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean fileDirectoriesCreated(Context context) {
        // Reads false until setFileDirectoriesCreated has run once.
        return preferences(context).getBoolean(DIRECTORIES_CREATED, false);
    }

    /**
     * Makes the folder firmware files are kept in and records that it exists.
     */
    public static void setFileDirectoriesCreated(Context context) {
        java.io.File dir = context.getExternalFilesDir("Suota");
        if (dir != null) dir.mkdirs();
        // The flag is stored even when getExternalFilesDir returned null or mkdirs made nothing.
        // apply writes in the background.
        preferences(context).edit().putBoolean(DIRECTORIES_CREATED, true).apply();
    }

    /**
     * The value last stored for a setting, "0" when there is none.
     */
    public static String getPreviousInput(Context context, int id) {
        // Keys are "input_" followed by the id, for example "input_7".
        return preferences(context).getString("input_" + id, "0");
    }

    public static void setPreviousInput(Context context, int id, String value) {
        preferences(context).edit().putString("input_" + id, value).apply();
    }

    /**
     * "P1_3" (port 1, pin 3) gives 0x13; a plain number is taken as it is.
     */
    public static int gpioStringToInt(String value) {
        // "P1" without "_" throws ArrayIndexOutOfBoundsException, and non-digits throw
        // NumberFormatException. Pins 16 and above spill into the port bits: P0_16 and P1_0 both
        // give 0x10.
        if (value.startsWith("P")) {
            String[] portPin = value.substring(1).split("_");
            return (Integer.parseInt(portPin[0]) << 4) | Integer.parseInt(portPin[1]);
        }
        return Integer.parseInt(value);
    }
}
