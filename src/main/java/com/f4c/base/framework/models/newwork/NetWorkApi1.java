/*
 * Sends the app's requests to a remote HTTP service and returns each reply as an RxJava Observable
 * of the reply's data string. Each endpoint method joins the base address from getServerChannel
 * with a path and passes its request object to the three- or four-argument executeCommon. That
 * method wraps the payload in a RequestEntity with system data and a manufacturer code, encodes
 * it, and posts it through the single shared AsyncHttpClient. checkResponse then decodes the raw
 * reply and emits its data only when the state code is "001". Subscribers receive results and
 * errors on the Android main thread.
 */
package com.f4c.base.framework.models.newwork;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.f4c.base.framework.lenoveUI.sleep.NewCommitSleep;
import com.f4c.base.framework.models.newwork.request.CheckIndentify;
import com.f4c.base.framework.models.newwork.request.CommitAim;
import com.f4c.base.framework.models.newwork.request.CommitAutoSleep;
import com.f4c.base.framework.models.newwork.request.CommitBp;
import com.f4c.base.framework.models.newwork.request.CommitHeartRate;
import com.f4c.base.framework.models.newwork.request.CommitMac;
import com.f4c.base.framework.models.newwork.request.CommitRealSport;
import com.f4c.base.framework.models.newwork.request.CommitSetting;
import com.f4c.base.framework.models.newwork.request.CommitSportData;
import com.f4c.base.framework.models.newwork.request.CommitUserInfo;
import com.f4c.base.framework.models.newwork.request.Common;
import com.f4c.base.framework.models.newwork.request.LoadBizDataReq;
import com.f4c.base.framework.models.newwork.request.LoadSportData;
import com.f4c.base.framework.models.newwork.request.LoadUseage;
import com.f4c.base.framework.models.newwork.request.LoadVersion;
import com.f4c.base.framework.models.newwork.request.Login;
import com.f4c.base.framework.models.newwork.request.Register;
import com.f4c.base.framework.models.newwork.request.RequestEntity;
import com.f4c.base.framework.models.newwork.request.RequestIndentify;
import com.f4c.base.framework.models.newwork.request.RetrievePwd;
import com.f4c.base.framework.models.newwork.response.ResponseEntity;
import com.f4c.base.framework.utils.SystemUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import dolphin.tools.util.CompressUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * All members are static. The only mutable shared objects are the lazily created HTTP client and
 * the public flags.
 */
public class NetWorkApi1 {

    /**
     * getServerChannel reads this flag on every call, unless the f4c.server system property
     * overrides it. Because the flag is public and not final, changing it at runtime redirects
     * later requests.
     */
    public static boolean RELEASE = true;
    /**
     * This value is computed once, when the class initialises, from the starting value of RELEASE.
     * Assigning RELEASE later does not change it.
     */
    public static boolean SLEEP_BUILDER_DEBUG = !RELEASE;
    public static boolean SYN_DATA_TEST = false;
    /**
     * One client is shared by every request and is created on the first call to getHttpClient.
     */
    private static AsyncHttpClient httpClient;


    /**
     * The method is synchronized on the class, so two threads making their first request at the
     * same time still create only one client. The timeout of 180000 ms is 180 seconds.
     */
    public static synchronized AsyncHttpClient getHttpClient() {
        if (httpClient == null) {
            //创建异步HTTP客户端实例
            httpClient = new AsyncHttpClient();
            //设置请求超时时间（毫秒），默认为10秒钟。
            httpClient.setTimeout(180000);
        }
        return httpClient;
    }

    /**
     * RELEASE chooses between these two bases. Either one gets SERVICE appended.
     */
    private static final String ADDRESS_1 = "https://inside.api.example", ADDRESS_2 = "https://apis.service.example";
    private static final String SERVICE = "/Service";

    private static String getServerChannel(Context context) {
        String base = System.getProperty("f4c.server");
        if (base != null && base.length() > 0) {
            return base + SERVICE;
        }
        return RELEASE ? ADDRESS_2 + SERVICE : ADDRESS_1 + SERVICE;
    }

    /**
     * The reply is decoded in the reverse order of the request encoding: Base64 decode, gunzip,
     * unescape JavaScript escapes, then parse the JSON into a ResponseEntity.
     * subscribeOn(Schedulers.io()) moves this decoding and parsing off the thread that delivered
     * the HTTP reply.
     */
    private static Observable<String> checkResponse(String body) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Log.i("testtest", "call3: " + Thread.currentThread().getName());
                // A null or blank body never reaches the decoders. It becomes an error with a
                // fixed message instead.
                if (!StringUtil.isBlank(body)) {
                    // Both new String here and getBytes in the request path use the platform
                    // default charset, so the two sides agree only under that default.
                    String response = new String(CompressUtil.unGZip(Base64.decodeBase64(body.getBytes())));
                    String responseBody = new String(StringEscapeUtils.unescapeJavaScript(response));
                    LogUtil.i1(responseBody);
                    ResponseEntity responseEntity = JSON.parseObject(responseBody, ResponseEntity.class);
                    Log.i("testtest", "call: " + responseEntity.toString()+"\n"+responseBody);
                    // Only state code "001" counts as success and emits the data field. Any other
                    // code becomes an error whose message is the server's msg field.
                    if ("001".equals(responseEntity.getStateCode())) {
                        subscriber.onNext(responseEntity.getData());
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Throwable(responseEntity.getMsg()));
                    }
                } else {
                    subscriber.onError(new Throwable("服务器返回错误的参数"));
                }
            }

        }).subscribeOn(Schedulers.io());
    }

    /**
     * http网络请求（未加密的）
     *
     * @param context
     * @param url                   服务器地址
     * @param requestParams         请求参数的json格式
     * @param responseHandler
     */
    public static void executeCommon(final Context context, String url, String requestParams, TextHttpResponseHandler responseHandler) {
        // If the encoding exception is caught, stringEntity is still null when the post below is
        // made.
        StringEntity stringEntity = null;
        try {
            LogUtil.i("发送数据2(http)");
            LogUtil.i1(requestParams);
            stringEntity = new StringEntity(requestParams);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage());
        }
        // The null fourth argument is the content type, so no content type is set here. The
        // outcome comes back only through responseHandler's callbacks.
        getHttpClient().post(context, url, stringEntity, null, responseHandler);
    }

    /**
     * http网络请求
     *
     * @param context
     * @param url            服务器地址
     * @param requestParams  请求参数
     * @return
     */
    public static Observable<String> executeCommon(final Context context, final String url, final Object requestParams) {
        // This overload fills in "001" as the manufacturer code. loadVersion and commitMac use the
        // four-argument form to pass their own code.
        return executeCommon(context, url, requestParams, "001");
    }

    /**
     * http网络请求
     *
     * @param context
     * @param url            服务器地址
     * @param requestParams  请求参数
     * @param manufCode      软件厂家代码
     * @return
     */
    public static Observable<String> executeCommon(final Context context, final String url, final Object requestParams, final String manufCode) {
        // Without a connection, the method returns an error Observable right away, and nothing is
        // encoded or sent.
        if (!SystemUtil.isNetworkConnected(context)) {
            return Observable.error(new Throwable("network is unreachable!"));
        }
        // The envelope is built once, at call time, not at subscription. The manufacturer code set
        // next replaces whatever generateSysData put into sysdata.
        final RequestEntity req = new RequestEntity();
        req.setSysdata(RequestEntity.generateSysData(context));
        req.getSysdata().setManufCode(manufCode);

        String rqb = JSON.toJSONString(requestParams);
        LogUtil.i("发送数据1(http),url=" + url + " : " + manufCode);
        LogUtil.i1(rqb);
        // The request object is converted to JSON, JavaScript-escaped, turned into bytes, gzipped
        // and Base64-encoded. The result is stored as text in rqdata, and checkResponse undoes the
        // same steps on the reply.
        req.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(rqb).getBytes()))));
        // No request is sent until the Observable is subscribed. Each subscription posts again,
        // reusing the same prepared envelope.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Log.i("testtest", "call1: "+Thread.currentThread().getName());
                // Passing a String and a TextHttpResponseHandler selects the callback overload
                // above, so the whole envelope is serialized to JSON as the POST body.
                executeCommon(context, url, JSON.toJSONString(req), new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.i("testtest", "call2: "+Thread.currentThread().getName());
                        Log.i("onFailure", "onFailure: " + responseString);
                        subscriber.onError(new Throwable(context.getString(com.f4c.base.framework.R.string.network_error)));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.i("testtest", "call2: "+Thread.currentThread().getName());
                        LogUtil.i("接受数据1(http),s=" + responseString);
                        subscriber.onNext(responseString);
                        subscriber.onCompleted();
                    }
                });
            }
        }).concatMap(new Func1<String, Observable<? extends String>>() {//判断返回的参数
            @Override
            public Observable<? extends String> call(String s) {
                LogUtil.i("接受数据1(http),url=" + url);
                return checkResponse(s);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 请求pin码
     *
     * @param context
     * @return
     */
    public static Observable<String> requestIdentifyCard(Context context, RequestIndentify requestParams) {
        // Each endpoint method below only picks a path and a request type. Encoding, the network
        // check and reply checking all come from executeCommon.
        return executeCommon(context, getServerChannel(context) + "/userinfoDatas/getpin", requestParams);
    }

    /**
     * 验证身份
     *
     * @param context
     * @return
     */
    public static Observable<String> checkIdentifyCard(Context context, CheckIndentify requestParams) {
        return executeCommon(context, getServerChannel(context) + "/userinfoDatas/checkpin", requestParams);
    }


    /**
     * 找回密码
     *
     * @param context
     * @return
     */
    public static Observable<String> retrivevePassword(Context context, RetrievePwd requestParams) {
        // This method and modifyPassword post to the same modifypasswd path with different request
        // types, so only the request body tells the two cases apart.
        return executeCommon(context, getServerChannel(context) + "/userinfoDatas/modifypasswd", requestParams);
    }

    /**
     * 修改密码
     *
     * @param context
     * @return
     */
    public static Observable<String> modifyPassword(Context context, Register requestParams) {
        return executeCommon(context, getServerChannel(context) + "/userinfoDatas/modifypasswd", requestParams);
    }


    /**
     * 注册
     *
     * @param context
     * @return
     */
    public static Observable<String> register(Context context, Register requestParams) {
        return executeCommon(context, getServerChannel(context) + "/userinfoDatas/register", requestParams);
    }

    /**
     * 登录
     *
     * @param context
     * @return
     */
    public static Observable<String> login(Context context, Login requestParams) {
        return executeCommon(context, getServerChannel(context) + "/userinfoDatas/login", requestParams);
    }

    /**
     * 登录并下载账号数据
     *
     * @param context
     * @return
     */
    public static Observable<String> login1(Context context, Login requestParams) {
        // This method uses the same Login request type as login but posts to the loginAll path
        // instead of login.
        return executeCommon(context, getServerChannel(context) + "/userinfoDatas/loginAll", requestParams);
    }



    /**
     * 上传用户信息，同步用户信息
     *
     * @param context
     * @return
     */
    public static Observable<String> commitUserInfo(Context context, CommitUserInfo requestParams) {
        return executeCommon(context, getServerChannel(context) + "/userinfoDatas/info", requestParams);
    }

    /**
     * 上传睡眠数据
     *
     * @param context
     * @return
     */
    public static Observable<String> commitSleepData(Context context, NewCommitSleep requestParams) {
        return executeCommon(context, getServerChannel(context) + "/sleepDatas/uploadSleep", requestParams);
    }

    /**
     * 上传基础睡眠数据
     *
     * @param context
     * @return
     */
    public static Observable<String> commitAutoSleepData(Context context, CommitAutoSleep requestParams) {
        return executeCommon(context, getServerChannel(context) + "/sleepDatas/uploadBaseSleep", requestParams);
    }

    /**
     * 上传心率数据
     *
     * @param context
     * @return
     */
    public static Observable<String> commitHeartRateData(Context context, CommitHeartRate requestParams) {
        return executeCommon(context, getServerChannel(context) + "/othersDatas/uploadDayHeartrates", requestParams);
    }

    /**
     * 上传实时运动数据
     *
     * @param context
     * @return
     */
    public static Observable<String> commitRealSport(Context context, CommitRealSport requestParams) {
        return executeCommon(context, getServerChannel(context) + "/sportsDatas/uploadRTSport", requestParams);
    }

    /**
     * 下载实时运动数据
     *
     * @param context
     * @return
     */
    public static Observable<String> downloadRealSport(Context context, LoadSportData requestParams) {
        // Downloading real-time sport, regular sport and sleep data all take LoadSportData, and
        // differ only by path.
        return executeCommon(context, getServerChannel(context) + "/sportsDatas/downloadRTSport", requestParams);
    }

    /**
     * 上传运动数据
     *
     * @param context
     * @return
     */
    public static Observable<String> commitSportData(Context context, CommitSportData requestParams) {
        return executeCommon(context, getServerChannel(context) + "/sportsDatas/upload", requestParams);
    }

    /**
     * 下载运动数据
     *
     * @param context
     * @return
     */
    public static Observable<String> loadSportData(Context context, LoadSportData requestParams) {
        return executeCommon(context, getServerChannel(context) + "/sportsDatas/download", requestParams);
    }

    /**
     * 下载睡眠数据
     *
     * @param context
     * @return
     */
    public static Observable<String> loadSleepData(Context context, LoadSportData requestParams) {
        return executeCommon(context, getServerChannel(context) + "/sleepDatas/downloadSleep", requestParams);
    }

    /**
     * 使用状态
     *
     * @param context
     * @return
     */
    public static Observable<String> loadUsage(Context context, LoadUseage requestParams) {
        return executeCommon(context, getServerChannel(context) + "/othersDatas/useStatus", requestParams);
    }

    /**
     * 下载版本信息
     *
     * @param context
     * @return
     */
    public static Observable<String> loadVersion(Context context, LoadVersion requestParams, String manufCode) {
        // The caller-supplied manufCode replaces the default "001" in sysdata for this request.
        return executeCommon(context, getServerChannel(context) + "/othersDatas/version", requestParams, manufCode);
    }

    /**
     * 下载业务数据
     *
     * @param context
     * @return
     */
    public static Observable<String> loadBizData(Context context, LoadBizDataReq requestParams) {
        return executeCommon(context, getServerChannel(context) + "/othersDatas/downloadAll", requestParams);
    }

    /**
     * 上传已设置的参数或目标值
     *
     * @param context
     * @return
     */
    public static Observable<String> commitSetting(Context context, CommitSetting requestParams) {
        return executeCommon(context, getServerChannel(context) + "/setDatas/uploadSET", requestParams);
    }

    /**
     * 下载参数或目标值
     *
     * @param context
     * @return
     */
    public static Observable<String> downloadSetting(Context context, Common requestParams) {
        // This method and downloadMac both send the Common request type.
        return executeCommon(context, getServerChannel(context) + "/setDatas/downloadSET", requestParams);
    }

    /**
     * 上传MAC地址
     *
     * @param context
     * @return
     */
    public static Observable<String> commitMac(Context context, CommitMac requestParams, String manufCode) {
        // Like loadVersion, this call passes its own manufacturer code through to the request
        // envelope.
        return executeCommon(context, getServerChannel(context) + "/setDatas/uploadMAC", requestParams,manufCode);
    }

    /**
     * 下载MAC地址
     *
     * @param context
     * @return
     */
    public static Observable<String> downloadMac(Context context, Common requestParams) {
        return executeCommon(context, getServerChannel(context) + "/setDatas/downloadMAC", requestParams);
    }

    /**
     * 上传用户目标(计划)数据
     *
     * @param context
     * @return
     */
    public static Observable<String> commitAim(Context context, CommitAim requestParams) {
        return executeCommon(context, getServerChannel(context) + "/setDatas/uploadAIM", requestParams);
    }

    /**
     * 下载微信URL
     *
     * @param context
     * @return
     */
    public static Observable<String> commitMacWechat(Context context, CommitMac requestParams) {
        // Despite the commit prefix in its name, this method posts a CommitMac body to the
        // downloadWXURL path. The emitted data string is whatever that path returns.
        return executeCommon(context, getServerChannel(context) + "/setDatas/downloadWXURL", requestParams);
    }
    /**
     * 上传血压数据
     *
     * @param context
     * @return
     */
    public static Observable<String> commitBloodPressure(Context context, CommitBp requestParams) {
        // Blood pressure uploads go under othersDatas, alongside heart rate, and use the same
        // encoding and success rule as every other request.
        return executeCommon(context, getServerChannel(context) + "/othersDatas/uploadDayBloodPressure", requestParams);
    }
}
