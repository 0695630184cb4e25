/*
 * Runs a firmware update for one BLE device, whose MAC ("device_mac") and image path ("filepath")
 * come from the launching intent. A timer toggles LE scanning on and off. The scan callback
 * matches a broadcast's address and mode, stops the timer and scan, and starts DeviceConnectTask,
 * which publishes the GATT into BluetoothGattSingleton. Three receivers forward
 * "BluetoothGattUpdate" steps to the manager, move the progress bar, and close the GATT on
 * disconnect. initMainScreen queues the device-info reads, loads the file, sets memory type and
 * pins, and broadcasts step 1 to begin the transfer.
 */
package com.f4c.base.framework.ota.suota;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.models.bluetooth.BleTools;
import com.f4c.base.framework.models.bluetooth.BroadcastInfo;
import com.f4c.base.framework.ota.suota.async.DeviceConnectTask;
import com.f4c.base.framework.ota.suota.bluetooth.BluetoothGattSingleton;
import com.f4c.base.framework.ota.suota.bluetooth.BluetoothManager;
import com.f4c.base.framework.ota.suota.bluetooth.SpotaManager;
import com.f4c.base.framework.ota.suota.bluetooth.SuotaManager;
import com.f4c.base.framework.ota.suota.data.File;
import com.f4c.base.framework.ota.suota.data.Statics;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceActivity extends SuotaActivity implements View.OnClickListener{

    static final String TAG = "DeviceActivity";
    private static final int REQUEST_ENABLE_BT = 1;


    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Keyed by address so a device is acted on once per scan session; cleared by startDeviceScan.
     */
    private HashMap<String, BluetoothDevice> scannedDevices;
    /**
     * Matching devices in the order found; doConnect only uses element 0.
     */
    private ArrayList<BluetoothDevice> bluetoothDeviceList;
    private Handler handler;
    DeviceConnectTask connectTask;
    
    /**
     * Target MAC, compared ignoring case with the address parsed from each advertisement.
     */
    private String selectPet=null;
    private String selectfilepath;
	public ProgressBar progressBar;
	public TextView progressTips;
	
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        // Parses the scan record and ignores devices already handled. A device is accepted only
        // when its advertised address equals selectPet ignoring case (for example "AA:BB:…"
        // matches "aa:bb:…") and its device mode is 1.
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        	if (device!=null && !scannedDevices.containsKey(device.getAddress())) {
                BroadcastInfo mBroadcastInfo = BleTools.analysisBroadcastData(scanRecord);
        		LogUtil.i("find device:"+device.getName() +"   要连地址:"+selectPet+"广播地址  = "+(mBroadcastInfo!=null ? mBroadcastInfo.getDeviceAddress() : null)+",取到的地址="+device.getAddress());
        		if(mBroadcastInfo!=null && mBroadcastInfo.getDeviceAddress().toLowerCase().equals(selectPet.toLowerCase()) && mBroadcastInfo.getDeviceMode()==1){
        			bluetoothDeviceList.add(device);

        			// stopDeviceScan runs first, while scanState is still true, so the progress
        			// indicator is hidden. autoConnectStop then cancels the timer and stops the LE
        			// scan, so no tick can restart scanning during the connection.
        			stopDeviceScan();
        			autoConnectStop();
        			doConnect();
        			// Recording the address afterwards makes later reports from the same device
        			// skip the match.
        			scannedDevices.put(device.getAddress(), device);
        		}

        	}


        }
    };
    /**
     * True only while startLeScan is active; each timer tick flips it.
     */
    private boolean scanState = false;
	private final int AUTO_SCAN_MSG = 1100;
	/**
	 * Created on the main thread during construction, so scan start and stop calls made from timer
	 * ticks run there. Each message inverts the current scan state.
	 */
	private Handler autoConnectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == AUTO_SCAN_MSG) {
				scanLeDevice(!scanState);
			}
		}
	};
	/**
	 * True while the repeating scan timer is scheduled.
	 */
	public boolean autoConnectStart=false;
	TimerTask mAutoConnectTask;
	Timer mProxyTimer;
	
    /**
     * Builds the collections and gets the default adapter. If Bluetooth is off, it asks the user
     * to enable it, and scanning resumes from onActivityResult. Otherwise the scan timer starts at
     * once.
     */
    private void initialize() {
    	scannedDevices=new HashMap<String, BluetoothDevice>();
    	bluetoothDeviceList=new ArrayList<BluetoothDevice>();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Bluetooth not supported.");

            super.showAlertDialog(
                        "Error", "Bluetooth is not supported on this device");

        }
        // Used for the connection watchdog and for the delayed broadcast in finish.
        handler = new Handler();
		// Ensures Bluetooth is enabled on the device. If Bluetooth is not
		// currently enabled,
		// fire an intent to display a dialog asking the user to grant
		// permission to enable it.
		if (!mBluetoothAdapter.isEnabled()) {
		  Intent enableBtIntent = new Intent(
		    BluetoothAdapter.ACTION_REQUEST_ENABLE);
		  startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		} else {
			startDeviceScan();// then Start scanning 
		}
    }

    /**
     * Clearing both collections lets a previously seen device match again. No scan starts here;
     * the timer's first tick starts one.
     */
    private void startDeviceScan(){
    	bluetoothDeviceList.clear();
    	scannedDevices.clear();
        Log.d(TAG, "Start scanning");
        
        LogUtil.i("startDeviceScan()");
        setProgressBarIndeterminateVisibility(true);
		autoConnectStart();//以定时器的方式，间隔一段时间扫描
    }
    
    private void scanLeDevice(final boolean enable) {
        if(enable) {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            scanState=true;

        }
        else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            scanState=false;
        }
    }
    
	/**
	 * 自动连接
	 */
	private void autoConnectStart() {
		// An existing timer is cancelled first so that only one timer ever sends scan messages;
		// after that the flag is false and the next block runs.
		if (autoConnectStart)
			autoConnectStop();

		if (!autoConnectStart) {
			mProxyTimer = new Timer();
			mAutoConnectTask = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's own thread; posting a message moves the scan
					// calls onto the handler's thread.
					autoConnectHandler.sendEmptyMessage(AUTO_SCAN_MSG);
				}
			};
			// The first tick comes at 5 s and later ticks every 10 s. Scanning therefore runs 5–15
			// s, pauses 15–25 s, runs again 25–35 s, and so on.
			mProxyTimer.schedule(mAutoConnectTask, 5000, 10000);
			autoConnectStart = true;

		}
	}
	/**
	 * A cancelled Timer cannot be rescheduled, which is why autoConnectStart always creates a new
	 * one.
	 */
	private void autoConnectStop() {
		if (mProxyTimer != null)
			mProxyTimer.cancel();
		if (autoConnectStart)
			autoConnectStart = false;
		if (scanState)
			scanLeDevice(false);
	}
    /**
     * Only hides the indeterminate progress indicator; the LE scan itself is stopped in
     * autoConnectStop.
     */
    private void stopDeviceScan() {
        if (scanState){
            setProgressBarIndeterminateVisibility(false);
        }
    }
    /**
     * Hands the first matched device to the manager and runs DeviceConnectTask. Its progress
     * callback stores the GATT in the singleton. If nothing matched, a toast is shown instead.
     */
    private void doConnect(){

    	if(bluetoothDeviceList.size()>0){
        	log("conneting..."+bluetoothDeviceList.get(0).getAddress());
            bluetoothManager.setDevice(bluetoothDeviceList.get(0));
            connectTask = new DeviceConnectTask(this, bluetoothManager.getDevice()) {
                @Override
                protected void onProgressUpdate(BluetoothGatt... gatt) {
                    BluetoothGattSingleton.setGatt(gatt[0]);
                }
            };
            connectTask.execute();//连接BLE设备
            // Watchdog: if no GATT has been published within 20 s, it asks again to enable
            // Bluetooth or restarts the scan cycle.
            handler.postDelayed(new Runnable() {
    			
    			@Override
    			public void run() {
    				if(BluetoothGattSingleton.getGatt()==null){
    					// Ensures Bluetooth is enabled on the device. If Bluetooth is not
    					// currently enabled,
    					// fire an intent to display a dialog asking the user to grant
    					// permission to enable it.
    					if (!mBluetoothAdapter.isEnabled()) {
    					  Intent enableBtIntent = new Intent(
    					    BluetoothAdapter.ACTION_REQUEST_ENABLE);
    					  startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    					} else {
    						startDeviceScan();// then Start scanning 
    					}
    				}
    			}
    		}, 20000);
        	
        }
        else{
        	  
        	ToastUtil.shortShow(this, getString(R.string.alarm_device_not_find));
        }
    }

    /**
     * A SuotaManager created in onCreate; the receivers and the update steps all go through it.
     */
    public BluetoothManager bluetoothManager;
    BroadcastReceiver bluetoothGattReceiver;
    BroadcastReceiver progressUpdateReceiver;
    BroadcastReceiver connectionStateReceiver;

    ProgressDialog dialog;

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This broadcast is sent before the manager exists or any scan is scheduled.
        sendBroadcast(new Intent("action_ota_disconnect"));
        // Published statically for getInstance before the manager is built with this activity.
        instance = this;
        bluetoothManager = new SuotaManager(this);

        setContentView(R.layout.activity_ota);
        String strmac=getIntent().getStringExtra("device_mac");
        String filepath=getIntent().getStringExtra("filepath");
        this.selectPet=strmac;
        this.selectfilepath=filepath;
        LogUtil.i("DeviceActivity - strmac = "+strmac);
        // Safe to call before the receivers and views below are set up, because the first scan
        // only starts 5 s later.
        initialize();//连接开始
        
        if(Statics.fileDirectoriesCreated(this)){

        }

        Statics.setFileDirectoriesCreated(this);

            // Each update intent advances the manager's step handling.
            bluetoothGattReceiver = new BluetoothGattReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                    super.onReceive(context, intent);
                    bluetoothManager.processStep(intent);
                }
            };

            progressUpdateReceiver = new BluetoothGattReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                    super.onReceive(context, intent);
                    // The key is spelled "progess" and must match what senders put; an intent
                    // without it sets the bar to 0.
                    int progress = intent.getIntExtra("progess" ,0);
                    progressBar.setProgress(progress);
                }
            };


            connectionStateReceiver = new BluetoothGattReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                    super.onReceive(context, intent);
                    // A missing state extra defaults to disconnected, which closes the GATT.
                    int connectionState = intent.getIntExtra("state", BluetoothProfile.STATE_DISCONNECTED);
                    connectionStateChanged(connectionState);
                }
            };

            registerReceiver(bluetoothGattReceiver, new IntentFilter("BluetoothGattUpdate"));
            registerReceiver(progressUpdateReceiver, new IntentFilter("ProgressUpdate"));
            registerReceiver(connectionStateReceiver, new IntentFilter("ConnectionState"));

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressTips = (TextView) findViewById(R.id.tv_file_name);
        progressBar.setProgress(0);
        // A max of 100 means progress values are treated as percentages.
        progressBar.setMax(100);
        progressTips.setText("connecting...");


    }

    public static DeviceActivity getInstance(){
        return instance;
    }

    static DeviceActivity instance;

    @Override
    protected void onDestroy() {
        Log.d(TAG, "ondestroy");
        // The LE scan started through the callback is stopped by autoConnectStop further down.
        mBluetoothAdapter.cancelDiscovery();    //stop scan


        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that exception is caught and only logged.
        try {

                unregisterReceiver(bluetoothGattReceiver);
                unregisterReceiver(progressUpdateReceiver);
                unregisterReceiver(connectionStateReceiver);
        }
        catch(IllegalArgumentException e) {
            e.printStackTrace();
        }

		if (autoConnectStart) {
			autoConnectStop();
		}

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

    	// Back is ignored until the manager reports finished, so the user cannot leave in the
    	// middle of an update.
    	if(bluetoothManager.isFinished())
            super.onBackPressed();

    }





    /**
     * Requires a GATT in the singleton, since initMainScreenItems reads its services.
     */
    public void initMainScreen() {

        initMainScreenItems();
        progressTips.setText("begin to upgrading...");
        beginToOTA();

    }
    
    /**
     * The image path comes straight from the intent. If the file fails to load, the manager
     * disconnects and the activity finishes before any update is sent.
     */
    private void beginToOTA(){

        progressTips.setText("prepare...");
        //直接取已知的OTA文件
        String filename = selectfilepath;

        bluetoothManager.setFileName(filename);

        try {
            bluetoothManager.setFile(File.getByFileName(filename));
            initParameterSettings();
        } catch (IOException e){
            e.printStackTrace();
            bluetoothManager.disconnect();
            finish();
            return;
        }

        startUpdate();
    }

    /**
     * Queues the manufacturer, model, firmware and software revision characteristics in discovery
     * order and keeps the memory-info characteristic in the singleton. readNextCharacteristic then
     * starts working through the queue.
     */
    private void initMainScreenItems() {

        Log.d(TAG, "initMainScreenItems");

        List<BluetoothGattService> services = BluetoothGattSingleton.getGatt().getServices();

        for(BluetoothGattService service : services) {
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();

            for(BluetoothGattCharacteristic characteristic : characteristics) {
                if(characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_MANUFACTURER_NAME_STRING)){
                    bluetoothManager.characteristicsQueue.add(characteristic);
                }
                else if(characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_MODEL_NUMBER_STRING)){
                    bluetoothManager.characteristicsQueue.add(characteristic);
                }
                else if(characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_FIRMWARE_REVISION_STRING)){
                    bluetoothManager.characteristicsQueue.add(characteristic);
                }
                else if(characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_SOFTWARE_REVISION_STRING)) {
                    bluetoothManager.characteristicsQueue.add(characteristic);
                }
                else if(characteristic.getUuid().equals(Statics.SPOTA_MEM_INFO_UUID))
                    BluetoothGattSingleton.setSpotaMemInfoCharacteristic(characteristic);
            }   //end for
        }   //end for

        bluetoothManager.readNextCharacteristic();
    }

    public void setItemValue(final int id, final String value) {
        // Negative ids are ignored; any other id only has its value logged.
        if (id<0) {
            return;
        }
        
        Log.d("test", value);
    }

    //when this is called
    //bluetoothManager already has set object => File
    private void initParameterSettings() {

        // The last memory type is stored under key 101 for SPOTA and under key 100 otherwise. A
        // stored value that is not numeric makes parseInt throw.
        int previousMemoryType;
        if(bluetoothManager.type == SpotaManager.TYPE) {
            previousMemoryType = Integer.parseInt(Statics.getPreviousInput(this, 101));
        }
        else {
            previousMemoryType = Integer.parseInt(Statics.getPreviousInput(this, 100));
        }

        // Only a positive stored type is reused; otherwise type 3 is used.
        if(previousMemoryType > 0) {
            setMemoryType(previousMemoryType);
        }
        else {
            setMemoryType(3);
        }

        // Fixed pin assignments. The ids map to MISO, MOSI, CS, SCK, SCL, SDA and image bank in
        // doInitParam; "P0_3" is given to both CS (3) and SDA (6).
        doInitParam("P0_5", 1);
        doInitParam("P0_6", 2);
        doInitParam("P0_3", 3);
        doInitParam("P0_0", 4);
        doInitParam("P0_2", 5);
        doInitParam("P0_3", 6);
        doInitParam("1", 7);

    }

    // stores the given pin setting and passes it on to the manager
    private void doInitParam(String strValue, int id) {

        String stringValue = strValue;
        int value = Statics.gpioStringToInt(stringValue);
        // The raw string is persisted under the same id, so ids 1–7 also act as storage keys.
        Statics.setPreviousInput(this, id, stringValue);

        switch(id) {
            case 1:
                bluetoothManager.setMISO_GPIO(value);
                break;
            case 2:
                bluetoothManager.setMOSI_GPIO(value);
                break;
            case 3:
                bluetoothManager.setCS_GPIO(value);
                break;
            case 4:
                bluetoothManager.setSCK_GPIO(value);
                break;
            case 5:
                bluetoothManager.setSCL_GPIO(value);
                break;
            case 6:
                bluetoothManager.setSDA_GPIO(value);
                break;
            case 7:
                bluetoothManager.setImageBank(value);
                break;
            default:
                break;
        }

    }

    private void startUpdate() {

        Intent intent = new Intent();
        // The block size is 240 for SuotaManager and 1 for any other manager type.
        int fileBlockSize = bluetoothManager.type == SuotaManager.TYPE ? Integer.parseInt("240"):1;
        bluetoothManager.getFile().setFileBlockSize(fileBlockSize);
        // Step 1 reaches bluetoothGattReceiver, whose processStep call starts the transfer
        // sequence.
        intent.setAction("BluetoothGattUpdate");
        intent.putExtra("step", 1);
        sendBroadcast(intent);
        progressTips.setText("upgrading...");
    }

    int memoryType;	//for SPOTA profile
    /**
     * Stores the type, passes it to the manager, and persists it under the same key that
     * initParameterSettings reads back. The switch has no effect for any value.
     */
    private void setMemoryType(int type) {

        memoryType = type;
        bluetoothManager.setMemoryType(type);

        if(bluetoothManager.type == SpotaManager.TYPE) {
            Statics.setPreviousInput(this, 101, String.valueOf(type));
        }
        else {
            Statics.setPreviousInput(this, 100, String.valueOf(type));
        }
        
        switch(type) {
            case 3: //normal
                if(bluetoothManager.type == SpotaManager.TYPE){
                }
                break;
            case 4: //SPI
                if(bluetoothManager.type == SpotaManager.TYPE){
                }
                break;
            default:
                break;
        }
    }

    private void connectionStateChanged(int connectionState) {

        // Closes the GATT, but the singleton still holds the closed object.
        if(connectionState == BluetoothProfile.STATE_DISCONNECTED) {
            if(BluetoothGattSingleton.getGatt() != null)
                BluetoothGattSingleton.getGatt().close();
        }
    }

    /**
     * Bits 16–23 give the patch count and bits 0–7 the patch size in bytes, with words rounded up.
     * For example, 0x00030009 gives 3 patches of 9 bytes, and ceil(9/4) = 3 words.
     */
    public void logMemInfoValue(int memInfoValue) {

        String memInfo = "Patch Memory Info:\n";

        int numPatches = (memInfoValue >> 16) & 0xFF;
        int bytesPatches = memInfoValue & 0xFF;
        int wordsPatches = (int) Math.ceil((double)bytesPatches / 4.0);
        memInfo += "\tNumber of patches = " + numPatches + "\n\tSize of patches = " + wordsPatches + " words (" + bytesPatches + " bytes)";

    }

    public void log(String str) {
        LogUtil.i(str);
    }

    public void success(int result) {

        // Result code 100 is what the caller receives on completion.
        setResult(100);

        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scanning resumes only if the user agreed to enable Bluetooth.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            startDeviceScan();
        }
    }

    @Override
    public void finish() {
        // The broadcast is posted on the handler, so it is sent 1 s after the activity starts
        // finishing.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                sendBroadcast(new Intent("broadcast_connect_manutal"));
            }
        }, 1000);
        super.finish();
    }

	@Override
	public void onClick(View v) {
	}


}
