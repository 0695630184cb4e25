/*
 * Sends commands to a Bluetooth LE band and turns its replies into RxJava Observables. Most
 * commands are ASCII strings, a command prefix, an optional "=" and value, and a trailing "\r\n",
 * written through BleTools on the primary service and request/response characteristic pair. Text
 * replies are stripped of "\r\n" and read with BleTools.parseCmdResponse, and usually only the
 * first field is used. Message pushes are built as binary frames and sent on the second service.
 * Long measurements go through BleTools.sendHeartTextMessage with a caller-chosen timeout.
 * syncData chains a time zone query with numbered data packet requests.
 */
package com.f4c.base.framework.models.bluetooth;

import android.content.Context;
import android.util.Log;

import com.f4c.base.framework.R;
import com.f4c.base.framework.bluetooth.BleApi;
import com.f4c.base.framework.bluetooth.BleOrderQueue;
import com.f4c.base.framework.models.database.servers.BloodPressureServer;
import com.f4c.base.framework.models.newwork.NetWorkApi1;

import dolphin.tools.util.LogUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.ArrayUtils;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Every member is static, so callers use the class without an instance; the only mutable state is
 * the per-subscription time offset inside syncData.
 */
public class FBBleApi1 {

    /**
     * Private command prefixes used by findPhoneFlag, setTWhour and setUserInfo; each is sent as
     * prefix, "=", value, "\r\n".
     */
    private static String find_phone = "AT+FINDPHONE";
    private static String tw_hours = "AT+TIMEFORMAT";
    private static String user_info = "AT+USER";

    /**
     * The first service with its request and response characteristics carries every text command;
     * the second service and its pair carry only the binary frames from sendTextMessage(byte[]).
     */
    public static final UUID UUID_SERVER = UUID.fromString("");
    public static final UUID UUID_SERVERTWO = UUID.fromString("");
    public static final UUID UUID_REQUEST = UUID.fromString("");
    public static final UUID UUID_REQUESTTWO = UUID.fromString("");
    public static final UUID UUID_RESPONSETWO = UUID.fromString("");
    public static final UUID UUID_RESPONSE = UUID.fromString("");
    /**
     * Used only by sendDescriptorMessage, together with the first service's characteristics.
     */
    public static final UUID UUID_DESCRIPTOR = UUID.fromString("");

    public static final String getSn = ""; //serial number
    public static final String bind = "AT+BOND";
    public static final String getEfm32Version = "";
    public static final String enable = "AT+ACT";
    public static final String turnOff = "AT+OFF";
    public static final String getBattery = "AT+BATT";
    public static final String step = "AT+PACE";
    /**
     * generateData and requestData share the same prefix: generateData() sends it bare, while
     * requestData appends "=" and a packet number.
     */
    public static final String generateData = "AT+DATA";
    public static final String stepStore = "AT+STEPSTORE";
    public static final String pushMsg = "AT+PUSH";
    public static final String setTime = "";
    public static final String setSlpTime = "AT+SLPTIME";
    public static final String setLan = "";
    public static final String setMonitorParam = "AT+MODEL";
    public static final String setHeight = "AT+HEIGHT";
    public static final String setWeight = "AT+WEIGHT";
    public static final String setbirthday = "AT+AGE";
    public static final String setSex = "";
    public static final String setSportAim = "AT+DEST";
    public static final String setSyncFlag = "";
    public static final String setName = "AT+NAME";
    public static final String heart_adjust = "AT+HEART_ADJUST";
    public static final String staticHeart = "AT+HEART";
    public static final String setHandsup = "AT+HANDSUP";
    public static final String setHrmonitor = "AT+HRMONITOR";
    public static final String setAlarmClock = "AT+ALARM";
    public static final String setAlarmClock2 = "AT+ALARM2";
    public static final String setSitAlarm = "";
    public static final String setRunParam = "AT+RUN";
    public static final String setCalibration = "AT+CALDC";
    public static final String locatingBand = "AT+FINDBT=1";
    public static final String bloodPressure = "AT+BPTEST";
    public static final String resetreas = "AT+RESETREAS";
    public static final String requestPushMsg1 = "";
    public static final String timezone = "AT+TIMEZONE";
    public static final String setTotalPace = "AT+TOPACE";
    public static final String setSleepTime = "NT+SLPTIME";
    public static final String requestData = "AT+DATA";
    public static final String setCapcal = "AT+CAPCAL";
    public static final String setMotor = "AT+MOTOR";
    public static final String carema = "AT+CAMERA";
    public static final String music = "AT+MUSIC";
    public static final String musicPlaystate = "AT+MUSICPLY";
    public static final String antLostState = "AT+ANTI_LOST";

    /**
     * Values meant for setBandUnit, which sends them as "AT+UNITS=<value>\r\n".
     */
    public static final int BAND_UNITS_MILE = 0;  //英里；
    public static final int BAND_UNITS_KILO = 1;  //千米

    public static final String CMD_SET_DISTANCE_UNITS = "AT+UNITS";


    /**
     * Main path for text commands: callers pass the full command including "\r\n", and the
     * Observable emits the raw reply string from BleTools.
     */
    public static Observable<String> sendTextMessage(String cmd) {

        Log.d("12/24", "fbbleapi sendTextMessageg cmd =" + cmd);
        return BleTools.sendTextMessage(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, cmd);
    }

    /**
     * Sends a prebuilt binary frame, such as one from pushMsgNew or pushMsgNew1, on the second
     * service rather than the first.
     */
    public static Observable<String> sendTextMessage(byte[] cmd) {

        Log.i("12/24", "fbbleapi sendTextMessageg cmdancs =" + cmd);
        return BleTools.sendTextMessage(UUID_SERVERTWO, UUID_REQUESTTWO, UUID_RESPONSETWO, cmd);
    }


    /**
     * Same as the one-argument text sender, but it goes through BleTools.sendHeartTextMessage with
     * a caller-supplied timeout, for commands whose reply arrives only after a measurement
     * finishes.
     */
    public static Observable<String> sendTextMessage(String cmd, int timout) {
        Log.i("12/24", "fbbleapi sendTextMessageg cmdancs =" + cmd);
        return BleTools.sendHeartTextMessage(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, cmd, timout);
    }

    /**
     * Calls BleApi.sendMsg directly with a caller-supplied payload; each reply is mapped to null,
     * so subscribers only learn of emission, completion or error.
     */
    public static Observable<Void> sendNotifyMessage(String cmd, byte[] buffer) {

        return BleApi.sendMsg(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, cmd, buffer).map(bytes -> null);

    }

    /**
     * The payload is the command string's own bytes in the platform default charset, so cmd and
     * buffer carry the same content.
     */
    public static Observable<Void> sendNotifyMessage(String cmd) {

        return BleApi.sendMsg(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, cmd, cmd.getBytes()).map(bytes -> null);

    }

    /**
     * Like sendNotifyMessage, but it also passes the descriptor UUID to BleApi.sendDescriptorUuid;
     * replies are mapped to null.
     */
    public static Observable<Void> sendDescriptorMessage(String cmd, byte[] buffer) {
        return

                BleApi.sendDescriptorUuid(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, UUID_DESCRIPTOR, cmd, buffer).map(bytes -> null);
    }


    public static Observable<Boolean> turnOnVersionNotify() {
        // Sends "notify 1" as the command with an empty payload through the descriptor path and
        // emits true once that emits.
        return sendDescriptorMessage("notify 1", new byte[]{}).map(v -> true);
    }

    public static Observable<String> getVer() {
        // Only removes "\r\n" from the reply, with no parseCmdResponse, so any prefix the band
        // puts on the reply is kept.
        return sendTextMessage("").map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return s.replace("\r\n", "");
            }
        });
    }


    /**
     * Succeeds only when the reply does not contain "err" in any letter case; otherwise the stream
     * fails with the localized please_confirm message, so callers see a refused bond as onError,
     * not as false.
     */
    public static Observable<Boolean> bind(final Context context) {
        return sendTextMessage(bind + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !s.toLowerCase().contains("err");
            }
        }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean aBoolean) {
                return aBoolean ? Observable.just(true) : Observable.<Boolean>error(new Throwable(context.getString(R.string.please_confirm)));
            }
        });
    }

    public static Observable<Boolean> setTime(String time) {
        // The time string is appended directly after the prefix with no "=" separator; the reply
        // content is ignored and true is emitted.
        return sendTextMessage(setTime + time + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });

    }

    /**
     * Sends "AT+ACT=1" and reports whether the band's first reply field is the number 1.
     */
    public static Observable<Boolean> enable() {

        return sendTextMessage(enable + "=1\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                String[] param = BleTools.parseCmdResponse(s.replace("\r\n", ""));
                // A first field that is not numeric throws NumberFormatException inside map, which
                // RxJava routes to onError instead of emitting false.
                return Integer.valueOf(param[0]) == 1;
            }
        });

    }

    /**
     * Like most setters in this class, the reply content is ignored; emitting true only means the
     * send step emitted a reply.
     */
    public static Observable<Boolean> turnOff() {
        return sendTextMessage(turnOff + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });

    }

    /**
     * Reads the first reply field as an integer, for example a first field of "85" gives 85; a
     * non-numeric field ends the stream with an error.
     */
    public static Observable<Integer> getBattery() {
        return sendTextMessage(getBattery + "\r\n").map(new Func1<String, Integer>() {
            @Override
            public Integer call(String s) {
                return Integer.valueOf(BleTools.parseCmdResponse(s.replace("\r\n", ""))[0]);
            }
        });
    }

    /**
     * Queries the step count without an argument and parses the first reply field the same way as
     * getBattery.
     */
    public static Observable<Integer> getStep() {

        return sendTextMessage(step + "\r\n").map(new Func1<String, Integer>() {
            @Override
            public Integer call(String s) {
                return Integer.valueOf(BleTools.parseCmdResponse(s.replace("\r\n", ""))[0]);
            }
        });
    }

    public static Observable<Boolean> setStep(Integer pace) {

        // Pads the value to at least five digits: 123 becomes "00123", while 123456 is sent in
        // full as "123456".
        DecimalFormat format = new DecimalFormat("00000");

        return sendTextMessage(step + "=" + format.format(pace) + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }


    public static Observable<String> getSn() {

        // The constant is sent as is, with no "\r\n" appended here, and the first parsed field is
        // returned as a string.
        return sendTextMessage(getSn).map(new Func1<String, String>() {
            @Override
            public String call(String s) {

                s = s.replace("\r\n", "");
                String[] param = BleTools.parseCmdResponse(s);
                return param[0];
            }
        });
    }

    public static Observable<Boolean> generateData() {
        // Sends the bare data prefix without a packet number; compare requestData, which appends
        // "=<pkgno>".
        return sendTextMessage(generateData + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static Observable<Boolean> stepStore() {

        return sendTextMessage(FBBleApi1.stepStore + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    //设置抬腕 和 心率检测

    public static Observable<Boolean> setHandup(String handup) {
        // The value string is sent unchanged after "="; the caller must already have formatted it
        // as the band expects.
        return sendTextMessage(setHandsup + "=" + handup + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static Observable<Boolean> setHrMonitor(String hrMonitor) {

        return sendTextMessage(setHrmonitor + "=" + hrMonitor + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    /**
     * The alarm string is passed through unchanged; setAlarmClock2 has the same shape but uses the
     * second alarm prefix.
     */
    public static Observable<Boolean> setAlarmClock1(String alarm) {
        return sendTextMessage(setAlarmClock + "=" + alarm + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static Observable<Boolean> setAlarmClock2(String alarm) {
        return sendTextMessage(setAlarmClock2 + "=" + alarm + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static Observable<Boolean> setSportAim(String sportAim) {

        // Left-pads the goal to five characters: "800" becomes "00800". Strings of five or more
        // characters, and empty strings, fall through unchanged because no case matches.
        switch (sportAim.length()) {
            case 1:
                sportAim = "0000" + sportAim;
                break;
            case 2:
                sportAim = "000" + sportAim;
                break;
            case 3:
                sportAim = "00" + sportAim;
                break;
            case 4:
                sportAim = "0" + sportAim;
                break;
            case 5:
                // Five-character values are already the right width, so only the break matters in
                // this case.
                sportAim = "" + sportAim;

                break;
        }

        return sendTextMessage(FBBleApi1.setSportAim + "=" + sportAim + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    /**
     * Sends the int flag as decimal text, for example 1 gives "AT+TIMEFORMAT=1\r\n"; the Boolean
     * true is emitted with the type Object.
     */
    public static Observable<Object> setTWhour(int isTW) {
        Log.i("tw_hours", isTW + "");
        return sendTextMessage(tw_hours + "=" + isTW + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static Observable<Boolean> enableStepReport(int code) {
        // Uses the total-pace prefix despite the method name; the code is sent as decimal text
        // after "=".
        return sendTextMessage(setTotalPace + "=" + code + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static Observable<Boolean> setSyncFlag(int falg) {
        // The flag is appended directly after the prefix with no "=" separator, unlike most
        // setters here.
        return sendTextMessage(setSyncFlag + falg + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static Observable<Boolean> setSitAlarm(String alarm) {

        // The alarm string is appended directly after the prefix with no "=" separator.
        return sendTextMessage(setSitAlarm + alarm + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static Observable<String> setRunParam(int flag) {

        // Unlike the other setters, this returns the first parsed reply field as a string instead
        // of a fixed true.
        return sendTextMessage(setRunParam + "=" + flag + "\r\n").map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return BleTools.parseCmdResponse(s.replace("\r\n", ""))[0];
            }
        });
    }


    /**
     * Builds one comma-separated line of four fields; a null content, time or snsType becomes an
     * empty field, so the field count stays at four. For example type "1", content "Hi", time null
     * and snsType "2" give "AT+PUSH=1,Hi,,2\r\n".
     */
    public static Observable<String> pushMsg(String type, String content, String time, String snsType) {
        return sendTextMessage(pushMsg + "=" + type + "," + (content == null ? "" : content) + ","
                + (time == null ? "" : time) + "," + (snsType == null ? "" : snsType) + "\r\n").map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return BleTools.parseCmdResponse(s.replace("\r\n", ""))[0];
            }
        });
    }

    /**
     * Builds a binary notification frame for the second service; in this method the name and
     * content are joined under one shared length byte.
     */
    public static Observable<String> pushMsgNew(int allLens, int applen, String appName, int nameLen, String name, int conentLen, String content) {


        int nameMax = 32;
        int applenMax = 9;


        // Lengths are counted in bytes from getBytes in the platform default charset, not in
        // characters, and each part is cut to its byte limit: app name 9, name 32, content 210.
        byte[] appnamebyt = appName.getBytes();
        Log.i("tobytesdezhi", "appnamebyt.length=" + appnamebyt.length);
        if (appnamebyt.length > applenMax) {
            appnamebyt = ArrayUtils.subarray(appnamebyt, 0, applenMax);
        }
        byte[] myname = name.getBytes();
        Log.i("tobytesdezhi", "myname.length=" + myname.length);
        if (myname.length > nameMax) {
            myname = ArrayUtils.subarray(myname, 0, nameMax);
        }

        int contentMax = 210;
        byte[] contents = content.getBytes();
        Log.i("tobytesdezhi", "contents.length=" + contents.length);
        if (contents.length > contentMax) {

            contents = ArrayUtils.subarray(contents, 0, contentMax);
        }

        // Name and content are joined without a separator, so the band gets only their combined
        // length.
        byte[] nameandcontent = ArrayUtils.addAll(myname, contents);

        // Payload layout: app name length, app name bytes, the two fixed bytes 1 and 32, combined
        // name-and-content length, then those bytes.
        byte[] starbyte = new byte[]{(byte) appnamebyt.length};

        starbyte = ArrayUtils.addAll(starbyte, appnamebyt);

        starbyte = ArrayUtils.add(starbyte, (byte) 1);
        starbyte = ArrayUtils.add(starbyte, (byte) 32);


        starbyte = ArrayUtils.add(starbyte, (byte) nameandcontent.length);
        starbyte = ArrayUtils.addAll(starbyte, nameandcontent);
        // Example: app "Mail" (4 bytes), name "Ann" (3) and content "Hi" (2) give a payload of
        // 1+4+2+1+5 = 13 bytes, so the frame is 16 bytes long. With the limits above the payload
        // is at most 255 bytes, which still fits in one unsigned length byte.
        int len = starbyte.length;

        // frame: 0xAB 0xCD header, payload length, payload
        byte[] bytes = ArrayUtils.add(new byte[]{(byte) 0xAB, (byte) 0xCD}, (byte) len);

        bytes = ArrayUtils.addAll(bytes, starbyte);

        Log.i("", new String(bytes) + "" + "bytes.leng=" + bytes.length);

        // The frame goes out on the second service, and the Observable emits that send's reply
        // string.
        return sendTextMessage(bytes);
    }


    /**
     * Same frame as pushMsgNew, but name and content each get their own length byte, and the byte
     * limits are the same: 9, 32 and 210.
     */
    public static Observable<String> pushMsgNew1(String appName, String name, String content) {


        int applenMax = 9;
        byte[] appnamebyt = appName.getBytes();
        Log.i("tobytesdezhi", "appnamebyt.length=" + appnamebyt.length);
        if (appnamebyt.length > applenMax) {
            appnamebyt = ArrayUtils.subarray(appnamebyt, 0, applenMax);
        }


        int nameMax = 32;
        byte[] myname = name.getBytes();
        Log.i("tobytesdezhi", "myname.length=" + myname.length);

        if (myname.length > nameMax) {

            myname = ArrayUtils.subarray(myname, 0, nameMax);
        }


        int contentMax = 210;
        byte[] contents = content.getBytes();
        Log.i("tobytesdezhi", "contents.length=" + contents.length);


        if (contents.length > contentMax) {

            contents = ArrayUtils.subarray(contents, 0, contentMax);
        }

        // Payload layout: app name length, app name, fixed bytes 1 and 32, name length, name,
        // content length, content.
        byte[] starbyte = new byte[]{(byte) appnamebyt.length};

        starbyte = ArrayUtils.addAll(starbyte, appnamebyt);

        starbyte = ArrayUtils.add(starbyte, (byte) 1);

        starbyte = ArrayUtils.add(starbyte, (byte) 32);


        starbyte = ArrayUtils.add(starbyte, (byte) myname.length);
        starbyte = ArrayUtils.addAll(starbyte, myname);


        starbyte = ArrayUtils.add(starbyte, (byte) contents.length);
        starbyte = ArrayUtils.addAll(starbyte, contents);

        // Example: app "Mail", name "Ann" and content "Hi" give 1+4+2+1+3+1+2 = 14 payload bytes,
        // which make a 17-byte frame after the header and length byte.
        int len = starbyte.length;
        // frame: 0xAB 0xCD header, payload length, payload
        byte[] bytes = ArrayUtils.add(new byte[]{(byte) 0xAB, (byte) 0xCD}, (byte) len);


        bytes = ArrayUtils.addAll(bytes, starbyte);

        Log.i("", new String(bytes) + "" + "bytes.leng=" + bytes.length);


        return sendTextMessage(bytes);
    }


    public static Observable<String> requestPushMsg1() {
        // The constant is sent without "\r\n", and the first parsed reply field is returned.
        return sendTextMessage(requestPushMsg1).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return BleTools.parseCmdResponse(s.replace("\r\n", ""))[0];
            }
        });
    }


    /**
     * Wraps BleApi.sendMsg in a new Observable, so nothing is sent until it is subscribed, and
     * each subscription sends again.
     */
    public static Observable<Boolean> sendByteData(String cmd, byte[] buffer) {

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                // Appending an empty array makes a new array with the same bytes, so the payload
                // handed to BleApi is not the caller's array.
                byte[] bytes = ArrayUtils.addAll(buffer, new byte[]{});
                BleApi.sendMsg(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, cmd, bytes).map(new Func1<byte[], Boolean>() {
                    @Override
                    public Boolean call(byte[] bytes) {
                        String res = new String(bytes);
                        LogUtil.i("sendByteData = " + res.replace("\r\n", ""));
                        // Calls BleOrderQueue.deleteCurrent() before signalling the subscriber,
                        // once for each reply the inner send emits.
                        BleOrderQueue.deleteCurrent();
                        // Emits null rather than the Boolean returned by this map, then completes
                        // the outer Observable; errors from the send go to the outer subscriber.
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                        return true;
                    }
                }).subscribe(aBoolean -> { }, subscriber::onError);
            }
        });
    }

    public static Observable<Integer> getStaticHeartRateBegin() {
        // Starts a heart rate measurement with 92000 as the timeout argument of the long-wait
        // path.
        return sendTextMessage(staticHeart + "=1\r\n", 92000).concatMap(new Func1<String, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(String s) {
                String[] param = BleTools.parseCmdResponse(s.replace("\r\n", ""));
                // Any reply containing "err" in any letter case fails the stream; otherwise the
                // first field must parse as an integer, or the NumberFormatException also becomes
                // onError.
                if (s.toLowerCase().contains("err")) {
                    return Observable.error(new Throwable("sorry , measure heart rate failed"));

                } else {
                    return Observable.just(Integer.valueOf(param[0]));
                }
            }
        });
    }


    public static Observable<Boolean> getCorrectionBegin(int time) {
        // The caller chooses the timeout; the result is true only when the first reply field is
        // exactly "1", and every other value, including "01", gives false.
        return sendTextMessage(heart_adjust + "\r\n", time).concatMap(new Func1<String, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(String s) {
                String[] param = BleTools.parseCmdResponse(s.replace("\r\n", ""));
                if (param[0].equals("1")) {

                    return Observable.just(true);
                } else {

                    return Observable.just(false);
                }
            }
        });
    }

    /**
     * Sends the stop form of the same heart command ("=0") on the normal path and ignores the
     * reply.
     */
    public static Observable<Boolean> getStaticHeartRateEnd() {
        return sendTextMessage(staticHeart + "=0\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static Observable<Boolean> setLan(int lan) {

        // The language code is appended directly after the prefix with no "=" separator.
        return sendTextMessage(setLan + lan + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });


    }

    /**
     * Starts a blood pressure measurement with 120000 as the timeout argument and maps the single
     * reply to a BloodPressure1 record.
     */
    public static Observable<BloodPressureServer.BloodPressure1> diagnoseBloodPressureBegin() {
        return sendTextMessage(bloodPressure + "=1\r\n", 120000)
                .concatMap(new Func1<String, Observable<BloodPressureServer.BloodPressure1>>() {
                    @Override
                    public Observable<BloodPressureServer.BloodPressure1> call(String s) {
                        LogUtil.i("diagnoseBloodPressureBegin receive = " + s);
                        String[] param = BleTools.parseCmdResponse(s.replace("\r\n", ""));
                        // A first field equal to "err" in any letter case becomes an error; unlike
                        // the heart rate check, "err" elsewhere in the reply does not.
                        if (param[0].equalsIgnoreCase("err")) {
                            return Observable.error(new Throwable("sorry , measure blood pressure failed"));
                        } else {
                            BloodPressureServer.BloodPressure1 bloodPressure1 = new BloodPressureServer.BloodPressure1();

                            // At least three fields are needed: fields "72", "120" and "80" give
                            // heartRateStr "72" and bloodPressureStr "120/80", stamped with the
                            // current system time.
                            if (param.length > 2) {
                                bloodPressure1.heartRateStr = param[0];
                                bloodPressure1.bloodPressureStr = param[1] + "/" + param[2];
                                bloodPressure1.time = System.currentTimeMillis();
                                // The record is posted on the default EventBus before it is
                                // emitted, so EventBus subscribers get it even if this stream's
                                // subscriber is gone.
                                EventBus.getDefault().post(bloodPressure1);
                                return Observable.just(bloodPressure1);
                            } else {
                                return Observable.error(new Throwable("sorry , measure blood pressure format error"));
                            }
                        }

                    }
                });

    }


    /**
     * Sends the stop form ("=0") on the normal path, without the long timeout used to start.
     */
    public static Observable<Boolean> diagnoseBloodPressureEnd() {
        return sendTextMessage(bloodPressure + "=0\r\n")
                .map(s -> true);
    }

    /**
     * The user info string is sent unchanged after "="; the caller supplies the full value format.
     */
    public static Observable<Boolean> setUserInfo(String userInfo) {
        return sendTextMessage(user_info + "=" + userInfo + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }


    /**
     * Height is sent as plain decimal text, while weight and birthday are taken as preformatted
     * strings.
     */
    public static Observable<Boolean> setHeight(int height) {
        return sendTextMessage(setHeight + "=" + height + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> setWeight(String weight) {
        return sendTextMessage(setWeight + "=" + weight + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> setBirthday(String birthday) {
        return sendTextMessage(setbirthday + "=" + birthday + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> setSex(int sex) {
        // The sex value is appended directly after the prefix with no "=" separator.
        return sendTextMessage(setSex + sex + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> LocatingBand() {
        // The constant already carries its "=1" argument, so only "\r\n" is appended.
        return sendTextMessage(locatingBand + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    /**
     * Sends the same command bytes as LocatingBand and ignores the reply.
     */
    public static Observable<Boolean> setSmsIncoming() {
        return sendTextMessage(locatingBand + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<String> resetRAES() {
        // Returns the first parsed reply field as a string, with no numeric conversion.
        return sendTextMessage(resetreas + "\r\n")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return BleTools.parseCmdResponse(s.replace("\r\n", ""))[0];
                    }
                });
    }

    /**
     * Reads the band's time zone as an integer and falls back to 0 rather than erroring on any
     * parse problem.
     */
    public static Observable<Integer> getTimeZone() {

        return sendTextMessage(timezone + "\r\n").map(new Func1<String, Integer>() {
            @Override
            public Integer call(String s) {

                Integer timezone;
                try {

                    // A reply with no ':' after "\r\n" is removed counts as time zone 0.
                    if (s.replace("\r\n", "").split(":").length == 1) {
                        timezone = 0;
                    } else {
                        String tmp = BleTools.parseCmdResponse(s.replace("\r\n", ""))[0];

                        int i = 0;
                        byte[] buffer = tmp.getBytes();
                        // Scans the field's bytes up to the first 0xFF byte and parses only the
                        // bytes before it; for example the bytes of "8" followed by 0xFF give 8.
                        while (i < buffer.length) {
                            if ((buffer[i] & 0xFF) == 0xFF) {
                                break;
                            }
                            i++;
                        }
                        timezone = Integer.valueOf(new String(buffer, 0, i));
                    }
                } catch (Exception e) {
                    // Any exception in this block, for example a non-numeric field or a missing
                    // first field, gives 0, so the stream never fails because of the reply's
                    // content.
                    timezone = 0;
                }
                return timezone;
            }
        });
    }

    public static Observable<Boolean> setTimeZone(long time_dev) {
        // The offset is sent as decimal text after "=", so a negative value keeps its minus sign.
        return sendTextMessage(FBBleApi1.timezone + "=" + time_dev + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static Observable<BleTools.MonitorData> requestData(Integer pkgno) {
        // For example pkgno 2 sends "AT+DATA=2\r\n"; BleTools.requestData does the reply parsing
        // and emits MonitorData.
        return BleTools.requestData(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, FBBleApi1.requestData + "=" + pkgno + "\r\n");
    }

    /**
     * Emits every data packet of a sync in order, each tagged with the band's time zone, then
     * completes after the last packet.
     */
    public static Observable<BleTools.MonitorData> syncData() {
        return Observable.create(new Observable.OnSubscribe<BleTools.MonitorData>() {

            // Lives in the anonymous OnSubscribe, so every subscription to this Observable reads
            // and writes the same value.
            long time_dev = 0;

            @Override
            public void call(Subscriber<? super BleTools.MonitorData> subscriber) {

                // Order matters: the time zone is read first and stored, then packet 0 is
                // requested, and its header says how many more packets follow.
                Observable.just(true).concatMap(a -> getTimeZone()).doOnNext(a -> time_dev = a).concatMap(a -> requestData(0))
                        .concatMap(new Func1<BleTools.MonitorData, Observable<Integer>>(){
                            @Override
                            public Observable<Integer> call(BleTools.MonitorData monitorData) {
                                // Packet 0 is tagged and forwarded before the remaining requests
                                // start.
                                monitorData.time_dev = time_dev;
                                subscriber.onNext(monitorData);
                                // With total 0, only packet 0 is emitted and the stream goes
                                // straight to completion.
                                if (monitorData.header.total == 0) {
                                    return Observable.empty();
                                }
                                // With total 3 this requests packets 1 to 3, or only 1 and 2 when
                                // NetWorkApi1.SYN_DATA_TEST is set; concatMap sends one request at
                                // a time, in order.
                                if (NetWorkApi1.SYN_DATA_TEST) {
                                    return Observable.range(1, monitorData.header.total - 1);
                                }
                                return Observable.range(1, monitorData.header.total);
                            }
                        })
                        .concatMap(a -> requestData(a)).doOnNext(new Action1<BleTools.MonitorData>() {
                    @Override
                    public void call(BleTools.MonitorData monitorData) {
                        // Each later packet gets the same time zone value as packet 0 and is
                        // forwarded as soon as it arrives.
                        monitorData.time_dev = time_dev;
                        subscriber.onNext(monitorData);
                    }
                }).toList().subscribe(new Action1<List<BleTools.MonitorData>>() {
                    @Override
                    public void call(List<BleTools.MonitorData> monitorDatas) {

                        // toList is used only to wait until all requests finish; the collected
                        // list is ignored, since packets were already emitted one by one.
                        subscriber.onCompleted();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error at any step, from the time zone query or any packet request,
                        // ends the whole sync through the outer subscriber.
                        subscriber.onError(throwable);
                    }
                });
            }
        });
    }

    public static Observable<Boolean> setcCameraFlag(int flag) {

        // The flag is sent as decimal text after the camera prefix, and the reply is ignored.
        return sendTextMessage(carema + "=" + flag + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    /**
     * Sends the music flag; syncMusicFlag uses the separate play-state prefix.
     */
    public static Observable<Boolean> musicFlag(Integer flag) {
        return sendTextMessage(music + "=" + flag + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    /**
     * The Boolean true is emitted with the type Object, the same as setTWhour, syncMusicFlag,
     * setAntLostFlag and setBandUnit.
     */
    public static Observable<Object> findPhoneFlag(int flag) {
        return sendTextMessage(find_phone + "=" + flag + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });

    }

    public static Observable<Object> syncMusicFlag(int flag) {
        return sendTextMessage(musicPlaystate + "=" + flag + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Object> setAntLostFlag(int flag) {
        return sendTextMessage(antLostState + "=" + flag + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    /**
     * Expects BAND_UNITS_MILE or BAND_UNITS_KILO, but any int is sent unchanged as decimal text.
     */
    public static Observable<Object> setBandUnit(int uint) {

        return sendTextMessage(CMD_SET_DISTANCE_UNITS + "=" + uint + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });

    }
}
