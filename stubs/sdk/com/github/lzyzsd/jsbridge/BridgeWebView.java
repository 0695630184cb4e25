// Stand-in for com.github.lzyzsd.jsbridge.BridgeWebView: a WebView that passes messages between the app and the page
// it loaded. Once the page has loaded, it gets window.WebViewJavascriptBridge (init, registerHandler, callHandler,
// send) and the event "WebViewJavascriptBridgeReady"; callHandler's messages wait until then. The page's replies
// reach the app's callbacks, and its own messages the default handler, on the main thread.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String BRIDGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},next=0,defaultHandler=null;"
            + "function post(msg){BridgeNative.send(JSON.stringify(msg));}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){defaultHandler=h;},"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "callHandler:function(name,data,cb){var id=null;if(cb){id='js_'+(next++);callbacks[id]=cb;}"
            + "post({handlerName:name,data:data,callbackId:id});},"
            + "send:function(data,cb){this.callHandler(null,data,cb);},"
            + "_handleMessageFromNative:function(msg){"
            + "if(msg.responseId){var cb=callbacks[msg.responseId];delete callbacks[msg.responseId];"
            + "if(cb)cb(msg.responseData);return;}"
            + "var reply=function(data){if(msg.callbackId)post({responseId:msg.callbackId,responseData:data});};"
            + "var h=handlers[msg.handlerName]||defaultHandler;if(h)h(msg.data,reply);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<JSONObject> mWaiting = new ArrayList<JSONObject>();
    private final Map<String, CallBackFunction> mCallbacks = new HashMap<String, CallBackFunction>();
    private BridgeHandler mDefaultHandler = new DefaultHandler();
    private boolean mPageReady;
    private int mNextId;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(final String message) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        receive(message);
                    }
                });
            }
        }, "BridgeNative");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPageReady = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript(BRIDGE_SCRIPT, null);
                mPageReady = true;
                for (JSONObject message : mWaiting) {
                    dispatch(message);
                }
                mWaiting.clear();
            }
        });
    }

    public void setDefaultHandler(BridgeHandler handler) {
        mDefaultHandler = handler;
    }

    /** Hands the data to the page's handler of this name; the page's reply goes to the callback. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String id = "native_" + (++mNextId);
                mCallbacks.put(id, callback);
                message.put("callbackId", id);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (mPageReady) {
            dispatch(message);
        } else {
            mWaiting.add(message);
        }
    }

    private void dispatch(JSONObject message) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
    }

    private void receive(String json) {
        try {
            JSONObject message = new JSONObject(json);
            String responseId = text(message, "responseId");
            if (responseId != null) {
                CallBackFunction callback = mCallbacks.remove(responseId);
                if (callback != null) {
                    callback.onCallBack(text(message, "responseData"));
                }
                return;
            }
            final String callbackId = text(message, "callbackId");
            // Every message the page sends goes to the default handler, whatever its handlerName,
            // unlike the library, which first looks for a native handler registered under that
            // name.
            mDefaultHandler.handler(text(message, "data"), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId == null) {
                        return;
                    }
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    dispatch(response);
                }
            });
        } catch (JSONException e) {
            throw new IllegalArgumentException(json, e);
        }
    }

    /** The member as text, or null when the page left it out or set it to null. */
    private static String text(JSONObject message, String name) {
        return message.isNull(name) ? null : message.optString(name);
    }
}
