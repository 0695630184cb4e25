// Stand-in for com.github.lzyzsd.jsbridge.BridgeHandler: answers a message from the page.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
