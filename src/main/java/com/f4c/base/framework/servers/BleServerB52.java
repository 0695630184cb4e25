/*
 * Adapts the generic BleServer to a band driven through two command sets, FBBleApi1 and FBBleApi2.
 * It chains their Observables with concatMap so that each command is subscribed only after the
 * previous one emits, and any error ends the chain. Connecting runs the superclass connection,
 * calls checkService, enables notifications, sets preparedOK and then sends the phone language.
 * Binding and setting sync push the logged-in user's profile and stored preferences to the band.
 * Data sync is driven by SyncOnSubscribe, which reports progress from 10 to 100 to its subscriber.
 */
package com.f4c.base.framework.servers;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.constant.Producter;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.setting.UnitUtil;
import com.f4c.base.framework.models.bluetooth.BleTools;
import com.f4c.base.framework.models.bluetooth.FBBleApi1;
import com.f4c.base.framework.models.bluetooth.FBBleApi2;
import com.f4c.base.framework.models.database.FBDBTools;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.utils.SystemUtil;
import com.f4c.base.framework.utils.TimeUtil2;

import dolphin.tools.util.LogUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class BleServerB52 extends BleServer{

	public BleServerB52(Context context, String type) {
		super(context, type);

	}

	/**
	 * Builds four notification-enabling Observables and returns a chain that subscribes them one
	 * after another; the first failure stops the rest and reaches the caller as an error.
	 */
	private Observable<Boolean> turnonNotify(){
		BleManager bleman = BleManager.instance(context);
		Observable<Boolean> dfuBtObser = bleman.enableCharacteristicNotify(FBBleApi1.UUID_SERVER.toString(),
				FBBleApi1.UUID_RESPONSE.toString(),
				null);
		Observable<Boolean> dfuMcuObser = bleman.enableCharacteristicNotify(FBBleApi2.UUID_SERVER.toString(),
				FBBleApi2.UUID_RESPONSE.toString(),
				null);
		Observable<Boolean> bindObser = FBBleApi1.turnOnVersionNotify();
		Observable<Boolean> bizObser = FBBleApi2.turnBizNotify();
		// The subscription order differs from the declaration order: FBBleApi2 response notify,
		// version notify, business notify, then FBBleApi1 response notify.
		Observable<Boolean> initObser = Observable.just(true)
				.concatMap(x -> dfuMcuObser)
				.concatMap(x -> bindObser)
				.concatMap(x -> bizObser)
				.concatMap(x -> dfuBtObser);
		return initObser;
	}

	/**
	 * Runs bind, serial number and enable first, then stores the device, turns on auto-connect for
	 * productmac and reads the firmware version; only then are the language, profile, clock and
	 * preference values sent one at a time.
	 */
	@Override
	public Observable<Boolean> bindToCurrentDevice(
			long timeout,
			BtDev device
	){
		// The user is read once, when the chain is built; a null user or a non-numeric sex code or
		// preference string only fails later, inside a concatMap, and arrives as onError.
		User curUser = DBUserApi.getLoginUser(context);
		// Pads to at least three digits, so a weight of 65 is sent as "065", while 1234 keeps all
		// four digits.
		DecimalFormat df = new DecimalFormat("000");
		return FBBleApi1.bind(context)
			.concatMap(x -> FBBleApi1.getSn())
			.concatMap(x -> FBBleApi1.enable())
			.doOnNext(x -> DBDeviceApi.addDevice(
					context,
					device.getProductorname(),
					device.getMac())
			)
			.doOnNext(x -> BleManager.instance(context).setAutoConnect(true, productmac))
			.concatMap(x -> getBtVer(DBDeviceApi.getMainDevice(context)))
			.concatMap(x -> FBBleApi1.setLan(
					SystemUtil.getLanguage(context)))
			.concatMap(x -> FBBleApi1.setHeight(curUser.getHeight()))
			.concatMap(x -> FBBleApi1.setWeight(df.format(curUser.getWeight())))
			.concatMap(x -> FBBleApi1.setSex(Integer.parseInt(curUser.getSex().getCode())))
			.concatMap(x -> FBBleApi1.setTime(
					TimeUtil2.getLocalString(
							SystemContant.timeFormat9,
							new Date()
					)))
			.concatMap(x -> FBBleApi1.setTimeZone(TimeUtil2.getTimeDev()))
			.concatMap(x -> FBBleApi1.findPhoneFlag(
					Integer.parseInt(DBUserApi.getFindPhoneString(context))
			))
			.concatMap(x -> FBBleApi1.setHrMonitor(
					DBUserApi.getHeartRateMonitingString(context)
			))
			.concatMap(x -> FBBleApi1.setSitAlarm(
					DBUserApi.getLongSitString(context)
			))
			.concatMap(x -> FBBleApi1.setHandup(
					DBUserApi.getHandupString(context)
			));
	}

	@Override
	public Observable<Boolean> connectToMac(
			String mac,
			long timeout,
			boolean toDfuService
	){
		// preparedOK becomes true only after the superclass connection, the FBBleApi1 service
		// check and all notifications succeed; the language command runs after that.
		Observable<Boolean> bleConnect = super.connectToMac(mac, timeout, toDfuService);
		return bleConnect
				.concatMap(x -> checkService(FBBleApi1.UUID_SERVER))
				.concatMap(x -> turnonNotify())
				.doOnNext(x -> preparedOK = true)
				.concatMap(x -> FBBleApi1.setLan(
						SystemUtil.getLanguage(context)))
				;
	}

	@Override
	public Observable<Boolean> connectToMacWithoutScan(String mac, long timeout, boolean toDfuService) {
		// Same preparation steps as connectToMac, but on top of the superclass
		// connectToMacWithoutScan.
		Observable<Boolean> bleConnect = super.connectToMacWithoutScan(mac, timeout, toDfuService);
		return bleConnect
				.concatMap(x -> checkService(FBBleApi1.UUID_SERVER))
				.concatMap(x -> turnonNotify())
				.doOnNext(x -> preparedOK = true)
				.concatMap(x -> FBBleApi1.setLan(
						SystemUtil.getLanguage(context)))
				;
	}

	@Override
	public Observable<Boolean> syncSetting(){
		// Sends language, height, weight and sex, then a combined user-info string; for height 170
		// and weight 65 that string is "i,170,065".
		User curUser = DBUserApi.getLoginUser(context);
		DecimalFormat df = new DecimalFormat("000");
		return Observable.just(true)
			.concatMap(x -> FBBleApi1.setLan(
				SystemUtil.getLanguage(context)))
			.concatMap(x -> FBBleApi1.setHeight(Integer.parseInt(df.format(curUser.getHeight()))))
			.concatMap(x -> FBBleApi1.setWeight(df.format(curUser.getWeight())))
			.concatMap(x -> FBBleApi1.setSex(Integer.parseInt(curUser.getSex().getCode())))
			.concatMap(x -> FBBleApi1.setUserInfo(
					"i," + df.format(curUser.getHeight()) + "," + df.format(curUser.getWeight())))
			;
	}

	/**
	 * Runs the band sync sequence of SyncOnSubscribe, emitting its progress from 10 to 100.
	 */
	@Override
	public Observable<Integer> syncData(Handler h){
		// Observable.create runs SyncOnSubscribe.call once for each subscriber, so every
		// subscription starts a full sync of its own.
		return Observable.create(new SyncOnSubscribe(this));
	}

	@Override
	public Observable<Boolean> getBtVer(BtDev dev){
		// Reads the version text from FBBleApi2 and parses it with FBDBTools.parseBtDevVer. It
		// copies the name, code and marks code into dev as strings, saves dev, and emits true.
		return FBBleApi2.getVer()
				.map(new Func1<String, FBDBTools.BtDevVersion>() {
					@Override
					public FBDBTools.BtDevVersion call(String verXml) {
						return FBDBTools.parseBtDevVer(verXml);
					}
				})
				.doOnNext(new Action1<FBDBTools.BtDevVersion>() {
					@Override
					public void call(FBDBTools.BtDevVersion btDevVersion) {
						// String concatenation turns a numeric field into its text and a null
						// field into "null".
						dev.setNordicVersion(""+ btDevVersion.verName);
						dev.setCoreVersion(""+ btDevVersion.verCode);
						dev.setProductor(""+ btDevVersion.marksCode);
						DBDeviceApi.updateDevice(context, dev);
					}
				})
				.map(x -> true);
	}

	@Override
	public Observable<Boolean> prepareOTA(BtDev dev){
		// Puts the band into upgrade mode and then resets it. If either command fails, the reset
		// may be skipped, but otaOrLogout is still set and the OTA disconnect still runs.
		return FBBleApi2.setUpgradeMode()
				.concatMap(new Func1<Boolean, Observable<Boolean>>() {
					@Override
					public Observable<Boolean> call(Boolean aBoolean) {
						return FBBleApi2.setDeviceReset();
					}
				})
				.doOnNext(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						otaOrLogout = true;
						BleManager.instance(context).OTAdisconnect();
					}
				})
				.doOnError(new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						otaOrLogout = true;
						BleManager.instance(context).OTAdisconnect();
					}
				})
				;
	}

	@Override
	public Observable<Boolean> beginToRun(
	){
		// The value returned by the band is discarded; the caller only sees true.
		return FBBleApi1.setRunParam(1).map(x -> true);
	}

	@Override
	public Observable<Integer> stopRun() {
		// Sends run parameter 0 and converts the band's reply with Integer.valueOf.
		return FBBleApi1.setRunParam(0).map(x -> Integer.valueOf(x));
	}

	@Override
	public Observable<Boolean> setAlarm1(String alarmString) {
		return FBBleApi1.setAlarmClock1(alarmString);
	}

	@Override
	public Observable<Boolean> setAlarm2(String alarmString) {
		return FBBleApi1.setAlarmClock2(alarmString);
	}

	@Override
	public Observable<Integer> getPower() {
		return FBBleApi1.getBattery();
	}

	@Override
	public Observable<Boolean> setSportAim() {
		// The goal is sent only when the stored switch reads "01" or "1"; any other value, null
		// included, sends "00000".
		String goalSwitch = DBUserApi.getGoalRemindString(context);
		String aim = "00000";
		if("01".equals(goalSwitch) || "1".equals(goalSwitch)){
			aim = ""+DBUserApi.getSportAim(context);
		}
		return FBBleApi1.setSportAim(aim);
	}

	@Override
	public Observable<Boolean> locatingBand() {
		return FBBleApi1.LocatingBand();
	}

	@Override
	public Observable<Boolean> smsIncoming() {
		return FBBleApi1.setSmsIncoming();
	}

	@Override
	public Observable<Boolean> saveHandup(final String handup) {

		// Sends the setting first, then stores it locally: flagged true when the band emits, false
		// when it fails. doOnError does not swallow the error, so the caller still receives it.
		return FBBleApi1.setHandup(handup)
				.doOnNext(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						DBUserApi.saveHandupString(context, handup, true);
					}
				})
				.doOnError(new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						DBUserApi.saveHandupString(context, handup, false);
					}
				})
				;
	}

	@Override
	public Observable<Boolean> saveHrMonitor(final String hrMoniter) {
		// Same send-then-store pattern as saveHandup, applied to the heart-rate monitoring string.
		return FBBleApi1.setHrMonitor(hrMoniter)
				.doOnNext(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						DBUserApi.saveHeartRateMonitingString(context, hrMoniter, true);
					}
				})
				.doOnError(new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						DBUserApi.saveHeartRateMonitingString(context, hrMoniter, false);
					}
				})
				;
	}

	@Override
	public Observable<Boolean> saveLongSit(final String longsit) {
		// On failure the error is logged first and then the value is stored with the flag false,
		// because the two doOnError steps run in order. Success stores it with the flag true.
		return FBBleApi1.setSitAlarm(longsit)
				.doOnError(new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						LogUtil.e(throwable);
					}
				})
				.doOnNext(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						DBUserApi.saveLongSitString(context, longsit, true);
					}
				})
				.doOnError(new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						DBUserApi.saveLongSitString(context, longsit, false);
					}
				})
				;
	}

	@Override
	public Observable<Boolean> saveAlarm(final String alarm1, final String alarm2) {
		// Each alarm is sent only when it is non-null; for alarm1 null and alarm2 set, only clock
		// 2 is sent. Both values are then saved with the flag false, and the save result is
		// emitted. A failed send stops the chain before the save.
		return Observable.just(alarm1)
				.concatMap(new Func1<String, Observable<? extends Boolean>>() {
					@Override
					public Observable<? extends Boolean> call(String s) {
						if(s != null){
							return FBBleApi1.setAlarmClock1(s);
						}
						else{
							return Observable.just(true);
						}
					}
				})
				.concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
					@Override
					public Observable<? extends Boolean> call(Boolean aBoolean) {
						if(alarm2 != null){
							return FBBleApi1.setAlarmClock2(alarm2);
						}
						else{
							return Observable.just(true);
						}
					}
				})
				.concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
					@Override
					public Observable<? extends Boolean> call(Boolean aBoolean) {
						boolean saveResult = DBUserApi.saveAlarmString(context, alarm1, alarm2, false);
						return Observable.just(saveResult);
					}
				})
				;
	}

	@Override
	public Observable<Boolean> getStaticHeartRate() {
		// The heart rate returned by the begin command is saved locally, and the save result is
		// emitted. The end command is then fired as a separate subscription, on success or failure
		// alike, with its own errors caught by SubscriberErrorCatch.
		return FBBleApi1.getStaticHeartRateBegin()
				.map(new Func1<Integer, Boolean>() {
					@Override
					public Boolean call(Integer integer) {
						return DBHeartRateApi.saveClickStaticHeartRate(context, integer);
					}
				})
				.doOnNext(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						FBBleApi1.getStaticHeartRateEnd()
								.subscribe(new SubscriberErrorCatch());
					}
				})
				.doOnError(new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						FBBleApi1.getStaticHeartRateEnd()
								.subscribe(new SubscriberErrorCatch());
					}
				});
	}

	@Override
	public Observable<Boolean> getCorrection(int type) {
		return FBBleApi1.getCorrectionBegin(type);
	}

	@Override
	public Observable<Boolean> pushMsg(String datalen,String datainfo, String alllen, String sum) {
		// The band's reply text is ignored and mapped to true; errors still propagate.
		return FBBleApi1.pushMsg(datalen, datainfo, alllen, sum).map(new Func1<String, Boolean>() {
			@Override
			public Boolean call(String s) {
				return true;
			}
		});
	}
	@Override
	public Observable<Boolean> pushMsgNew(int allLens, int applen, String appName, int nameLen, String name, int conentLen, String content) {
		// Forwards every length and text unchanged, and maps the reply string to true.
		return FBBleApi1.pushMsgNew( allLens,  applen,  appName,  nameLen,  name,  conentLen,  content).map(new Func1<String, Boolean>() {
			@Override
			public Boolean call(String s) {
				return true;
			}
		});
	}

	@Override
	public Observable<Boolean> pushMsgRequest(String alllen) {
		// Sends the push request command and maps its reply to true.
		return FBBleApi1.requestPushMsg1().map(new Func1<String, Boolean>() {
			@Override
			public Boolean call(String s) {
				return true;
			}
		});
	}

	@Override
	public Observable<Boolean> musicFlag(boolean switchmusic) {
		// true is sent as 1 and false as 0.
		return  FBBleApi1.musicFlag(switchmusic ? 1 : 0);
	}
	@Override
	public Observable<Boolean> pushByte(byte[]s){
		// "pushByte" is passed to sendByteData together with the raw bytes.
		return FBBleApi1.sendByteData("pushByte",s);
	}

	@Override
	public Observable<Boolean> setCameraFlat(int  s) {
		return FBBleApi1.setcCameraFlag(s);
	}

	@Override
	public Observable<Object> synMusicFlag(int flag){
		return  FBBleApi1.syncMusicFlag(flag);
	}

	@Override
	public Observable<Object> setAntLostFlag(boolean switchAntLost) {
		// true is sent as 1 and false as 0.
		return FBBleApi1.setAntLostFlag(switchAntLost? 1 : 0);
	}

	@Override
	public Observable<Object> findPhoneFlag(boolean switchFindPhone) {
		// true is sent as 1 and false as 0.
		return FBBleApi1.findPhoneFlag(switchFindPhone ? 1 : 0);
	}

	@Override
	public Observable<Boolean> testAllBleCmd(String mac) {
		// Connects with a 30 s timeout, then runs the full command set in a fixed order with fixed
		// sample values. Each delay holds the next command back: 30 s between starting and
		// stopping a run, and 10 s between enabling and disabling step reports. Any failed command
		// ends the chain with that error.
		return connectToMac(mac, 30000, false)
				.concatMap(i -> FBBleApi1.bind(context))
				.concatMap(i -> FBBleApi1.getSn())
				.concatMap(i -> FBBleApi1.getVer())
				.concatMap(i -> FBBleApi1.enable())
				.concatMap(i -> FBBleApi1.setTime(SystemContant.timeFormat9.format(new Date())))
				.concatMap( i -> FBBleApi1.syncData())
				.concatMap(i -> FBBleApi1.getStaticHeartRateBegin())
				.concatMap(i -> FBBleApi1.getStaticHeartRateEnd())
				.concatMap(i -> FBBleApi1.setRunParam(1))
				.delay(30000, TimeUnit.MILLISECONDS)
				.concatMap(i -> FBBleApi1.setRunParam(0))
				.concatMap(i -> FBBleApi1.setBandUnit(UnitUtil.unit_length_Metric ? 1 : 0))
				.concatMap(i -> FBBleApi1.setAlarmClock1("0,20,11111110,0700"))
				.concatMap(i -> FBBleApi1.setAlarmClock2("0,20,11111110,0700"))
				.concatMap(i -> FBBleApi1.setSitAlarm("030,0800,1700,0"))
				.concatMap(i -> FBBleApi1.enableStepReport(1))
				.delay(10000, TimeUnit.MILLISECONDS)
				.concatMap(i -> FBBleApi1.enableStepReport(0))
				.concatMap(i -> FBBleApi1.getBattery())
				.map(i -> true)
				;
	}

	@Override
	public Observable<Object> setTWhours(boolean tWhours) {
		Log.i("setTWhours",""+tWhours);
		// true selects the 12/24-hour mode as 1, false as 0.
		return FBBleApi1.setTWhour(tWhours ? 1 : 0);
	}

	@Override
	public Observable<Object> setBandUnit(int uint) {
		return FBBleApi1.setBandUnit(uint);
	}

	/**
	 * Holds the server so that the sync chain can reach its context and its otaOrLogout field.
	 */
	static class SyncOnSubscribe implements Observable.OnSubscribe<Integer> {
		final BleServerB52 bleServer;

		SyncOnSubscribe(BleServerB52 bleServer) {
			this.bleServer = bleServer;
		}

		@Override
		public void call(final Subscriber<? super Integer> subscriber) {
			// Live step reporting is turned off first and turned back on only as the last command.
			// A failure in between ends the chain through onError before that re-enable step.
			FBBleApi1.enableStepReport(0)
					.concatMap(new Func1<Boolean, Observable<Boolean>>() {
						@Override
						public Observable<Boolean> call(Boolean aBoolean) {
							return FBBleApi1.setSyncFlag(1);
						}
					})
					.concatMap(new Func1<Boolean, Observable<Boolean>>() {
						@Override
						public Observable<Boolean> call(Boolean aBoolean) {
							return FBBleApi1.stepStore();
						}
					})
					.doOnNext(result -> subscriber.onNext(10))
					.concatMap(new Func1<Boolean, Observable<Integer>>() {
						@Override
						public Observable<Integer> call(Boolean aBoolean) {
							return FBBleApi1.getStep();
						}
					})
					.doOnNext(step -> subscriber.onNext(20))
					.doOnNext(new PushLargerStep(this))
					.doOnNext(step -> subscriber.onNext(30))
					.concatMap(new Func1<Integer, Observable<List<BleTools.MonitorData>>>() {
						// The device's progress is mapped as 30 plus 0.4 times the progress and
						// truncated by the int cast; a progress of 33 yields 43.
						@Override
						public Observable<List<BleTools.MonitorData>> call(Integer integer) {
							// device sync progress is reported in the 30..70 range
							return FBBleApi1.syncData()
									.doOnNext(data -> LogUtil.i("SyncData proceess : " + data.getProgress()))
									.doOnNext(data -> subscriber.onNext((int) (30 + data.getProgress() * 0.4)))
									.toList();
						}
					})
					.doOnNext(dataList -> subscriber.onNext(70))
					.concatMap(new Func1<List<BleTools.MonitorData>, Observable<? extends Boolean>>() {
						// The saved progress is mapped as 70 plus 0.2 times the progress; a
						// progress of 50 yields 80. toList waits for the save to finish before the
						// sync moves on.
						@Override
						public Observable<? extends Boolean> call(List<BleTools.MonitorData> objects) {
							// saving progress is reported in the 70..90 range
							return ModelDataManager.saveSyncData(bleServer.context, DBUserApi.getLoginUser(bleServer.context), objects)
									.doOnNext(progress -> LogUtil.i("saveSyncData proceess : " + progress))
									.doOnNext(progress -> subscriber.onNext((int) (70 + progress * 0.2)))
									.toList()
									.map(progressList -> true);
						}
					})
					.doOnNext(result -> subscriber.onNext(90))
					.concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
						@Override
						public Observable<? extends Boolean> call(Boolean aBoolean) {
							// Produces a 14-digit local timestamp, from the year down to the
							// seconds, in the default time zone.
							SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
							timeFormat.setTimeZone(TimeZone.getDefault());
							return FBBleApi1.setTime(timeFormat.format(new Date()));
						}
					})
					.doOnNext(result -> subscriber.onNext(93))
					.concatMap(aBoolean -> FBBleApi1.setTimeZone(TimeUtil2.getTimeDev()))
					.concatMap(new Func1<Boolean, Observable<Boolean>>() {
						@Override
						public Observable<Boolean> call(Boolean aBoolean) {
							// Today's local step total is saved as pace and written to the band,
							// so the band's counter matches the stored total.
							int step = DBSportApi.getStepOfDay(bleServer.context, new Date());
							DBSportApi.savePace(bleServer.context, step);
							return FBBleApi1.setStep(step);
						}
					})
					.concatMap(new Func1<Boolean, Observable<Boolean>>() {
						@Override
						public Observable<Boolean> call(Boolean aBoolean) {
							return FBBleApi1.setSyncFlag(0);
						}
					})
					.concatMap(new Func1<Boolean, Observable<Boolean>>() {
						@Override
						public Observable<Boolean> call(Boolean aBoolean) {
							BtDev btDev = DBDeviceApi.getMainDevice(bleServer.context);
							// resetRAES runs only when a main device exists and Producter.isB52Set
							// accepts its product name; otherwise the chain continues with true.
							if (btDev != null && Producter.isB52Set(btDev.getProductorname())) {
								return FBBleApi1.resetRAES().map(s -> true);
							} else {
								return Observable.just(true);
							}
						}
					})
					.doOnNext(result -> subscriber.onNext(95))
					.concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
						@Override
						public Observable<? extends Boolean> call(Boolean aBoolean) {
							// Clears the otaOrLogout flag that prepareOTA sets to true.
							bleServer.otaOrLogout = false;
							return FBBleApi1.enableStepReport(1);
						}
					})
					.doOnNext(result -> subscriber.onNext(100))
					.subscribe(new CompleteOnValue(subscriber), new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							subscriber.onError(throwable);
						}
					});
		}
	}

	/**
	 * Turns an emitted Boolean into onCompleted on the wrapped subscriber; the Boolean's value is
	 * ignored.
	 */
	static class CompleteOnValue implements Action1<Boolean> {
		final Subscriber subscriber;

		CompleteOnValue(Subscriber subscriber) {
			this.subscriber = subscriber;
		}

		@Override
		public void call(Boolean aBoolean) {
			this.subscriber.onCompleted();
		}
	}

	/**
	 * Compares the band's step count with today's local total.
	 */
	static class PushLargerStep implements Action1<Integer> {
		final SyncOnSubscribe sync;

		PushLargerStep(SyncOnSubscribe sync) {
			this.sync = sync;
		}

		@Override
		public void call(Integer integer) {
			LogUtil.i("step:" + integer);
			int step = DBSportApi.getStepOfDay(this.sync.bleServer.context, new Date());
			// setStep is called only when the local total is larger: band 1200 and local 1500 pass
			// 1500, while equal or smaller totals call nothing.
			if (step > integer.intValue()) {
				FBBleApi1.setStep(step);
			}
		}
	}

}
