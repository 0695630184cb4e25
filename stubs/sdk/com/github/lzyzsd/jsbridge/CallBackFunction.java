// Stand-in for com.github.lzyzsd.jsbridge.CallBackFunction: takes a reply.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
