/*
 * Holds the address, name and mode that BleTools.analysisBroadcastData extracts from one
 * advertisement. All three are set once through private setters in the constructor and only read
 * afterwards.
 */
package com.f4c.base.framework.models.bluetooth;

public class BroadcastInfo {
    /**
     * Mode values; analysisBroadcastData can also pass -1 when the record has no mode field.
     */
    public static final int DEVICE_MODE_NORMAL=0;
    public static final int DEVICE_MODE_OTA=1;
    private String device_address="";
    private String device_name="";
    private int device_mode = DEVICE_MODE_NORMAL;

    public BroadcastInfo(String address,String name,int mode){
        setDeviceAddress(address);
        setDeviceMode(mode);
        setDeviceName(name);
    }
    private void setDeviceAddress(String address){
        device_address=address;
    }
    public String getDeviceAddress(){return device_address;}

    private void setDeviceName(String name){
        device_name=name;
    }
    public String getDeviceName(){return device_name;}

    private void setDeviceMode(int mode){
        device_mode=mode;
    }
    public int getDeviceMode(){return device_mode;}
}
