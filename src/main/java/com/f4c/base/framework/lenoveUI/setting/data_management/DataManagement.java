/*
 * Screen with a back button and one entry to the WeChat sport screen. onCreate finds the views and
 * then attaches throttled click handlers to them. The entry opens WechatSportActivity only while
 * the BLE server instance exists and reports a connection; otherwise it shows the attach_bracelet
 * string as a toast.
 */
package com.f4c.base.framework.lenoveUI.setting.data_management;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.servers.BleServer;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 数据管理
 * 只提供了微信运动入口
 */

public class DataManagement extends BaseActivity {
    private static final String TAG = "DataManagement";
    private ImageView back;                 //返回
    private RelativeLayout inWeChat;        //进入微信运动

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setListener, because the click streams are built on the views
        // it looks up, and both rely on the layout from setView already being set.
        initView();  //初始化控件
        setListener();  //设置监听
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_data_management);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.btn_back);
        inWeChat = (RelativeLayout) findViewById(R.id.wechat);
    }

    private void setListener() {
        //防抖动：一段时间内只有一次有效点击
        RxView.clicks(inWeChat).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                BleServer bleServer = BleServer.getBleInstance(DataManagement.this);
                // A null server and a disconnected one are handled the same way: there is no
                // navigation, only the toast.
                if (bleServer != null && bleServer.isConnected()) {
                    Intent intent = new Intent(DataManagement.this, WechatSportActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(DataManagement.this, getString(R.string.attach_bracelet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Back uses the same 2000 ms throttle, so of clicks at 0 ms, 800 ms and 2100 ms only the
        // first and third reach finish().
        RxView.clicks(back).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                finish();
            }
        });
    }
}
