/*
 * Holds one shared device-server object for a wearable, created as the subclass that matches the
 * product name. It gives that object the connection handling common to every product by delegating
 * to the BleManager singleton. connectToMac and connectToMacWithoutScan record the connected
 * device's name and address, while preparedOK tracks whether the link is ready for commands.
 * Feature calls such as syncData or pushMsg have only throwing bodies here, so they work only
 * through a subclass that overrides them.
 */
package com.f4c.base.framework.servers;

import android.content.Context;
import android.os.Handler;

import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.constant.Producter;
import com.f4c.base.framework.models.database.entity.BtDev;

import dolphin.tools.util.LogUtil;

import java.util.UUID;

import rx.Observable;

public abstract class BleServer {
    Context context;
    /**
     * Cleared by the constructor and by both disconnect paths; isConnected needs it true as well
     * as a live link.
     */
    protected boolean preparedOK = false;
    protected boolean otaOrLogout = false;
    /**
     * Shared instance returned by both getBleInstance methods; every call of the two-argument form
     * replaces it.
     */
    static BleServer instance;
    protected String productname, productmac;
    /**
     * Creates the instance lazily from the main device's product name; if no instance exists and
     * no main device is stored, this returns null.
     */
    public static BleServer getBleInstance(Context c) {
        if (instance == null) {
            // 现在只需要预加载 主设备
            BtDev dev = DBDeviceApi.getMainDevice(c);
            if (dev != null) getBleInstance(c, dev.getProductorname());
        }
        return instance;
    }

    /**
     * Always builds a new server and replaces any existing one. The checks run in order: a B10-set
     * name wins over a blood-pressure product, and every other name falls back to BleServerB52.
     */
    public static BleServer getBleInstance(Context c, String pName) {
        if (Producter.isB10Set(pName)) instance = new BleServerB10(c, pName);
        else if (Producter.hasBloodPressure(pName))  instance = new BleServerF8(c, pName);
        else instance = new BleServerB52(c, pName);
        return instance;
    }

    /**
     * Only drops the reference; the next one-argument getBleInstance call rebuilds it from the
     * main device, and the link itself is not closed here.
     */
    public static void releaseInstance() {
        instance = null;
    }


    protected BleServer(Context c, String mDevName) {
        context = c;
        productname = mDevName;
        preparedOK = false;
    }

    /**
     * Turns BleManager's synchronous UUID check into a stream that emits a single true, or an
     * error with "service not found!" so a chain of calls stops there.
     */
    protected Observable<Boolean> checkService(UUID mUUID) {
        return BleManager.instance(context).checkUUID(mUUID) ?
                Observable.just(true) : Observable.error(new Throwable("service not found!"));
    }

    /**
     * Throws in this base class, so callers need a subclass that overrides it; the same holds for
     * every other stub method below.
     */
    public Observable<Boolean> bindToCurrentDevice(long pingpairID, BtDev pingpair) {
        throw new RuntimeException("Stub!");
    }

    public boolean isConnected() {
        // preparedOK is set once the product's notifications are on; while the link is up but not
        // yet prepared, isConnected reports false.
        return BleManager.instance(context).isConnected() && preparedOK;
    }

    public boolean isConnecting() {
        return BleManager.instance(context).isConnecting();
    }

    /**
     * Clears preparedOK after the disconnect so isConnected reports false straight away.
     */
    public void disConnect() {
        BleManager.instance(context).disconnectConnection();
        preparedOK = false;
    }

    /**
     * OTA variant of disConnect that goes through BleManager's OTAdisconnect and also clears
     * preparedOK.
     */
    public void OTAdisconnect() {
        BleManager.instance(context).OTAdisconnect();
        preparedOK = false;
    }

    /**
     * Passes the setting through and always emits true, without waiting for any result.
     */
    public Observable<Boolean> setAutoConnect(boolean isAutoConnect, String btName) {
        BleManager.instance(context).setAutoConnect(isAutoConnect, btName);
        return Observable.just(true);
    }

    /**
     * Emits true for each device BleManager returns, after storing its name and address in
     * productname and productmac; errors from BleManager pass through unchanged.
     */
    public Observable<Boolean> connectToMac(String btMac, long time, boolean autoConnet) {
        LogUtil.i("connectToMac start ");
        return BleManager.instance(context).connectToMac(time, btMac, autoConnet)
                .doOnNext(mac -> productname = mac.getName())
                .doOnNext(mac -> productmac = mac.getAddress())
                .map(device -> true);
    }

    /***
     * 直接连接，没有扫描过程
     */
    public Observable<Boolean> connectToMacWithoutScan(String btMac, long time, boolean autoConnet) {
        // Same bookkeeping as connectToMac, but calls the BleManager connect that skips the scan.
        LogUtil.i("connectToMacWithoutScan start :" + btMac);
        return BleManager.instance(context).connectToMacWithoutScan(time, btMac, autoConnet)
                .doOnNext(mac -> productname = mac.getName())
                .doOnNext(mac -> productmac = mac.getAddress())
                .map(device -> true);
    }


    public Observable<Boolean> bindWithMac(String pingpairID, long time) {
        throw new RuntimeException("Stub!");
    }

    public Observable<Integer> syncData(Handler handler) {
        throw new RuntimeException("Stub!");
    }

    public Observable<Boolean> syncSetting() {
        throw new RuntimeException("Stub!");
    }

    public Observable<Boolean> getPace(Handler h) {
        throw new RuntimeException("Stub!");
    }

    public Observable<Boolean> prepareOTA(BtDev mBtdev) {
        throw new RuntimeException("Stub!");
    }

    public Observable<Boolean> beginToRun() {
        throw new RuntimeException("Stub!");
    }

    public Observable<Integer> stopRun() {
        throw new RuntimeException("Stub!");
    }

    public Observable<Boolean> saveAlarm(String msg1, String msg2) {
        throw new RuntimeException("Stub!");
    }

    public Observable<Boolean> saveLongSit(String msg) {
        throw new RuntimeException("Stub!");
    }

    /**
     * 抬腕亮屏
     */
    public Observable<Boolean> saveHandup(String msg) {
        throw new RuntimeException("Stub!");
    }

    /**
     * 心律
     */
    public Observable<Boolean> saveHrMonitor(String msg) {
        throw new RuntimeException("Stub!");
    }

    public Observable<Boolean> pushMsg(String mTitle, String mNum, String mContent, String Date) {
        throw new RuntimeException("Stub!");
    }

    /**
     * @param appLen 应用整体的长度
     * @param pLen   包名的长度
     * @param pName  包名
     * @param aLen   应用名的长度
     * @param aName  应用的名称
     * @param cLen   消息内容的长度
     * @param content 消息内容
     */
    public Observable<Boolean> pushMsgNew(int appLen, int pLen, String pName, int aLen,
                                           String aName, int cLen, String content) {
        // The length arguments are passed alongside their strings; this base body ignores them all
        // and throws.
        throw new RuntimeException("Stub!");
    }

    public Observable<Boolean> pushMsgNew1(String pName, String userName, String content) {
        throw new RuntimeException("Stub!");
    }

    public Observable<Boolean> pushMsgRequest(String name) {
        throw new RuntimeException("Stub!");
    }

    /**
     * 推送消息，直接写数据
     */
    public Observable<Boolean> pushByte(byte[] btWrite) {
        throw new RuntimeException("Stub!");
    }

    public Observable<Integer> getPower() {
        throw new RuntimeException("Stub!");
    }

    public Observable<Boolean> setAlarm1(String times) {
        throw new RuntimeException("Stub!");
    }

    public Observable<Boolean> setAlarm2(String times) {
        throw new RuntimeException("Stub!");
    }

    /**
     * 询问一次心率
     */
    public Observable<Boolean> getStaticHeartRate() {
        throw new RuntimeException("Stub!");
    }

    /**
     * 血压
     */
    public Observable<Boolean> getBloodPressure() {
        throw new RuntimeException("Stub!");
    }


    /***
     * 设置运动目标值
     */
    public Observable<Boolean> setSportAim() {
        throw new RuntimeException("Stub!");
    }

    public Observable<Boolean> testAllBleCmd(String mMac) {
        throw new RuntimeException("Stub!");
    }


    /**
     * 获取蓝牙版本
     */
    public Observable<Boolean> getBtVer(BtDev mBtdev) {
        throw new RuntimeException("Stub!");
    }

    /**
     * 搜索手环
     */
    public Observable<Boolean> locatingBand() {
        throw new RuntimeException("Stub!");
    }

    /**
     * 有短信/电话 来电提醒
     */
    public Observable<Boolean> smsIncoming() {
        throw new RuntimeException("Stub!");
    }

    /**
     * 摄像头模式设置
     */
    public Observable<Boolean> setCameraFlat(int flag) {
        throw new RuntimeException("Stub!");
    }


    /**
     * 音乐控制
     */
    public Observable<Boolean> musicFlag(boolean isOpen) {
        throw new RuntimeException("Stub!");
    }

    /**
     * 同步音乐标志
     */
    public Observable<Object> synMusicFlag(int flag) {
        throw new RuntimeException("Stub!");
    }

    /**
     * 查找手机
     */
    public Observable<Object> findPhoneFlag(boolean isOpen) {
        throw new RuntimeException("Stub!");
    }

    /**
     * 断开蓝牙提醒
     */
    public Observable<Object> setAntLostFlag(boolean isOpen) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Like the other feature calls, this body only throws, so only a subclass override can do the
     * work.
     */
    public Observable<Object> setTWhours(boolean on) {
        throw new RuntimeException("Stub!");
    }

    /**
     * 设置公制或英制显示
     */
    public Observable<Object> setBandUnit(int isMetric) {
        throw new RuntimeException("Stub!");
    }

    /***
     * 轻触摸获取三色灯值
     */
    public Observable<Boolean> getCorrection(int count) {
        // Last of the stub calls: it throws RuntimeException("Stub!") until a subclass overrides
        // it.
        throw new RuntimeException("Stub!");
    }

}
