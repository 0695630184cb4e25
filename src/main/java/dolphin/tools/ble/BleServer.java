/*
 * Process-wide singleton that finds a BLE device by scanning, opens a GATT connection to it, and
 * sends read, write, notification and descriptor requests over it. A scan matches on the target
 * mac or name held in btDevice, stops, and posts BleUtil.connect to the handler. connect reuses
 * the open gatt when the address matches the stored mac; otherwise it closes that gatt and builds
 * a new one wired to bleCallback. initialize must succeed before scanning or connecting, and
 * setBleCallback must be called before connect or sendCharacteristic. Outgoing characteristic
 * writes are split into packets and queued in bleCallback.bleSendBuff, which BleCallback drains
 * one packet per write confirmation.
 */
package dolphin.tools.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import dolphin.tools.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

@TargetApi(18)
public class BleServer {
	/**
	 * Single shared instance; release only clears this reference, so the next getInstance builds a
	 * fresh server with empty state.
	 */
	private static BleServer instance;
	/**
	 * Scan length in milliseconds, used when scanLeDevice is given no period.
	 */
	public static final long DEFAULT_SCAN_PERIOD = 5000L;
	private BleCallback bleCallback;
	private Context context;
	private BluetoothAdapter bluetoothAdapter;
	public BluetoothGatt mBluetoothGatt;
	/**
	 * Written here and by BleCallback on connection changes; BleUtil skips connecting when this
	 * reads CONNECTED.
	 */
	public BleConnectState mConnectionState = BleConnectState.DISCONNECTED;
	private Handler handler;
	/**
	 * Keeps a second scan from starting while one runs; cleared on stop, on a match and when the
	 * timed stop fires.
	 */
	private boolean scanning;
	/**
	 * Counts consecutive failed scan starts for the retry limit in scanLeDeviceForever; reset to 0
	 * when a scan starts, when a scan is stopped, or when the retry sleep is interrupted.
	 */
	private int scanAttempts = 0;
	private BluetoothManager bluetoothManager;
	/**
	 * Target device: scan matching reads its mac and name, and connect reuses the gatt only for
	 * this mac.
	 */
	public BtDevice btDevice;

	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Matches on the mac first, otherwise on an exact advertised name; a null field is
			// skipped, so with both fields null nothing matches.
			if (((BleServer.this.btDevice.mac != null) && (device.getAddress().equals(BleServer.this.btDevice.mac))) || ((BleServer.this.btDevice.name != null) && (BleServer.this.btDevice.name.equals(device.getName())))) {
				// Stops the scan using the same internal callback before connecting;
				// scanLeDevice(false) schedules no timed stop.
				BleServer.this.scanLeDevice(false);
				BleServer.this.scanning = false;
				// The connection is posted to the handler so it runs on the handler's thread
				// rather than inside the scan callback.
				BleServer.this.handler.post(new Runnable() {
					public void run() {
						BleUtil.connect(BleServer.this.context, device.getAddress());
					}
				});
			}
		}
	};

	private BleServer(Context context) {
		this.context = context;
		// The handler is bound to the looper of the thread that first calls getInstance; timed
		// scan stops and connects run there.
		this.handler = new Handler();

		this.btDevice = new BtDevice();
	}

	public void release() {
		instance = null;
	}

	public BleCallback getBleCallback() {
		return this.bleCallback;
	}

	public void setBleCallback(BleCallback bleCallback) {
		this.bleCallback = bleCallback;
	}

	/**
	 * Fetches the BluetoothManager once but refetches the adapter on every call; false means there
	 * is no manager or no adapter, and callers must not then scan or connect.
	 */
	public boolean initialize() {
		if (this.bluetoothManager == null) {
			this.bluetoothManager = ((BluetoothManager) this.context.getSystemService("bluetooth"));
			if (this.bluetoothManager == null) {
				LogUtil.e("Unable to initialize BluetoothManager.");
				return false;
			}
		}
		this.bluetoothAdapter = this.bluetoothManager.getAdapter();

		if (this.bluetoothAdapter == null) {
			LogUtil.e("Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	/**
	 * Starts or stops a scan with no time limit. When startLeScan fails, it clears scanning,
	 * sleeps 500 ms on the calling thread and recurses. The preScanCallback runs only after a
	 * successful start.
	 */
	public boolean scanLeDeviceForever(boolean enable, PreScanCallback preScanCallback, BluetoothAdapter.LeScanCallback leScanCallback) {
		if (enable) {
			// While a scan is already marked as running, this returns true without starting
			// anything.
			if (!this.scanning) {
				this.scanning = true;
				if (this.bluetoothAdapter.startLeScan(leScanCallback)) {
					if (preScanCallback != null) {
						preScanCallback.callback();
					}
					this.scanAttempts = 0;
				} else {
					// scan did not start; retry a few times after a short pause
					this.scanning = false;
					try {
						Thread.sleep(500L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						this.scanAttempts = 0;
					}
					// Post-increment: counts 0 to 3 lead to another try, and the fifth consecutive
					// failure, seen with a count of 4, returns false.
					if (this.scanAttempts++ > 3) {
						return false;
					}
					return scanLeDeviceForever(enable, preScanCallback, leScanCallback);
				}
			}
		} else {
			this.scanning = false;

			this.bluetoothAdapter.stopLeScan(leScanCallback);
			this.scanAttempts = 0;
		}
		return true;
	}

	/**
	 * Same start as scanLeDeviceForever, plus a delayed stop on success after scanPeriod or 5000
	 * ms; that stop runs even if a match has already ended the scan.
	 */
	public boolean scanLeDevice(boolean enable, Long scanPeriod, PreScanCallback preScanCallback, BluetoothAdapter.LeScanCallback leScanCallback) {
		boolean b = scanLeDeviceForever(enable, preScanCallback, leScanCallback);
		if ((enable) && (b)) {
			this.handler.postDelayed(new Runnable() {
				public void run() {
					BleServer.this.scanning = false;
					BleServer.this.bluetoothAdapter.stopLeScan(leScanCallback);
				}
			}, scanPeriod == null ? DEFAULT_SCAN_PERIOD : scanPeriod.longValue());
		}
		return b;
	}

	public boolean scanLeDevice(boolean enable) {
		// Uses the internal callback that connects on a match; stopping needs this same callback
		// instance.
		return scanLeDevice(enable, null, null, this.leScanCallback);
	}

	/**
	 * Sets the target and scans for the default 5 s; a match connects through BleUtil.connect.
	 */
	public boolean scanAndConnect(String mac, String name) {
		this.btDevice.mac = mac;
		this.btDevice.name = name;

		return scanLeDevice(true);
	}

	/**
	 * Same target setup, but the scan runs until a match or an explicit stop.
	 */
	public boolean scanUntilConnect(String mac, String name) {
		this.btDevice.mac = mac;
		this.btDevice.name = name;

		return scanLeDeviceForever(true, null, this.leScanCallback);
	}

	/**
	 * Returns false when the adapter is missing, the address is null, the device lookup fails or
	 * the existing gatt cannot reconnect. true only means an attempt started, since CONNECTED is
	 * set later by BleCallback.
	 */
	public boolean connect(String address) {
		boolean result = true;
		if ((this.bluetoothAdapter == null) || (address == null)) {
			LogUtil.w("BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// Reuse path: same address as the stored mac and a gatt still held, so gatt.connect
		// retries the old link.
		if ((this.btDevice.mac != null) && (address.equals(this.btDevice.mac)) && (this.mBluetoothGatt != null)) {
			LogUtil.d("Trying to use an existing mBluetoothGatt for connection.");
			if (this.mBluetoothGatt.connect()) {
				this.mConnectionState = BleConnectState.CONNECTING;
			} else {
				LogUtil.w("Reconnect fail.");
				result = false;
			}
		} else {
			final BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(address);
			if (device == null) {
				LogUtil.w("Device not found.  Unable to connect.");
				result = false;
			} else {
				// Any other gatt is closed first so that only one connection is held.
				if (this.mBluetoothGatt != null) {
					this.mBluetoothGatt.close();
				}
				// autoConnect is false, so the device is connected directly; results arrive on
				// bleCallback, which must already be set.
				this.mBluetoothGatt = device.connectGatt(this.context, false, this.bleCallback);
				LogUtil.d("Trying to create a new connection.");
				// Remembered so that later calls can reuse this gatt and executeInstruction can
				// reconnect.
				this.btDevice.mac = address;
				this.mConnectionState = BleConnectState.CONNECTING;
			}
		}
		return result;
	}

	/**
	 * Marks DISCONNECTED at once, before the stack reports it, and keeps the gatt for a later
	 * reconnect through connect.
	 */
	public void disconnect() {
		this.mConnectionState = BleConnectState.DISCONNECTED;
		if ((this.bluetoothAdapter == null) || (this.mBluetoothGatt == null)) {
			LogUtil.w("BluetoothAdapter or BluetoothGatt not initialized");
			return;
		}
		this.mBluetoothGatt.disconnect();
	}

	/**
	 * Unlike disconnect, this releases the gatt and clears it, so the next connect builds a new
	 * one.
	 */
	public void close() {
		this.mConnectionState = BleConnectState.DISCONNECTED;
		if (this.mBluetoothGatt == null) {
			LogUtil.w("BluetoothGatt not initialized");
			return;
		}
		this.mBluetoothGatt.close();
		this.mBluetoothGatt = null;
	}

	/**
	 * Finds the characteristic on the connected gatt by the instruction's service and
	 * characteristic UUIDs, and returns silently when the service is absent.
	 */
	public synchronized void sendCharacteristic(Instruction instruction) {
		if ((this.bluetoothAdapter == null) || (this.mBluetoothGatt == null)) {
			LogUtil.w("BluetoothAdapter not initialized");
			return;
		}
		if (this.mBluetoothGatt.getService(instruction.gattService.getUuid()) == null) {
			return;
		}
		BluetoothGattCharacteristic ch = this.mBluetoothGatt.getService(instruction.gattService.getUuid()).getCharacteristic(instruction.characteristic.getUuid());

		// split the value into packets of at most 20 bytes
		byte[] bytes = instruction.characteristic.getValue();
		// Packet count is ceil(length / 20). For 45 bytes, 44 / 20 gives 2 in integer division,
		// plus 1 gives 3 packets of 20, 20 and 5 bytes. An empty value gives one empty packet.
		int count = (int) (Math.floor((bytes.length - 1) / 20) + 1.0D);
		LogUtil.i("add buff count=" + count);
		List byteArray = new ArrayList();
		for (int i = 0; i < count; i++) {
			int size = 20;
			if (bytes.length - i * 20 < 20) {
				size = bytes.length - i * 20;
			}
			byte[] bytes1 = new byte[size];
			System.arraycopy(bytes, i * 20, bytes1, 0, bytes1.length);
			byteArray.add(bytes1);
		}
		// pending is true when earlier packets for this characteristic are still queued; the new
		// packets then just join the queue and go out as BleCallback confirms each write.
		boolean pending = false;
		synchronized (this.bleCallback.bleSendBuff) {
			if (this.bleCallback.bleSendBuff.containsKey(ch)) {
				List buff = (List) this.bleCallback.bleSendBuff.get(ch);
				pending = !buff.isEmpty();
				buff.addAll(byteArray);
			} else {
				this.bleCallback.bleSendBuff.put(ch, byteArray);
			}
		}
		// The first new packet is loaded into the characteristic only when nothing was queued.
		if (!pending) {
			ch.setValue((byte[]) byteArray.get(0));
		}
		switch (instruction.type) {
		// For a read, the new packets are taken back out of the queue, leaving only earlier
		// writes, and the read is issued at once.
		case characteristicRead:
			((List) this.bleCallback.bleSendBuff.get(ch)).removeAll(byteArray);
			this.mBluetoothGatt.readCharacteristic(ch);
			break;
		case characteristicWrite:
			// A write starts here only when the queue was empty; otherwise the write-confirmation
			// chain sends it.
			if (!pending) {
				this.mBluetoothGatt.writeCharacteristic(ch);
			}
			break;
		default:
			break;
		}
	}

	public synchronized void setCharacteristicNotification(Instruction instruction) {
		if ((this.bluetoothAdapter == null) || (this.mBluetoothGatt == null)) {
			LogUtil.w("BluetoothAdapter not initialized");
			return;
		}
		// Only turns local notification delivery on or off; no descriptor is written here.
		this.mBluetoothGatt.setCharacteristicNotification(instruction.characteristic, instruction.notificationToggle);
	}

	public synchronized void sendDescriptor(Instruction instruction) {
		if ((this.bluetoothAdapter == null) || (this.mBluetoothGatt == null)) {
			LogUtil.w("BluetoothAdapter not initialized");
			return;
		}
		switch (instruction.type) {
		case descriptorRead:
			this.mBluetoothGatt.readDescriptor(instruction.descriptor);
			break;
		case descriptorWrite:
			this.mBluetoothGatt.writeDescriptor(instruction.descriptor);
			break;
		default:
			break;
		}
	}

	/**
	 * Null when no gatt is held.
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		if (this.mBluetoothGatt == null)
			return null;
		return this.mBluetoothGatt.getServices();
	}

	public boolean isScanning() {
		return this.scanning;
	}

	public BluetoothAdapter getmBluetoothAdapter() {
		return this.bluetoothAdapter;
	}

	/**
	 * Created lazily under the class lock; once an instance exists, later context arguments are
	 * ignored.
	 */
	public static synchronized BleServer getInstance(Context context) {
		if (instance == null) {
			instance = new BleServer(context);
		}
		return instance;
	}
}
