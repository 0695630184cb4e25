/*
 * Shows a camera preview in a MySurfaceView, placed as the bottom child of the photo_root layout,
 * with a button that flips between camera ids 0 and 1. While the screen is in the foreground it
 * listens for the "broadcast_notify_message" broadcast and takes a picture when the message data
 * contains "NT+CAMERA". BleServer gets setCameraFlat(1) on every resume, and setCameraFlat(0) on
 * pause and again on destroy.
 */
package com.f4c.base.framework.lenoveUI.product521.photo;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.servers.BleServer;
import com.jakewharton.rxbinding.view.RxView;

import rx.Subscription;

public class TakePhoto extends BaseActivity {
    private MySurfaceView mySurface;
    private RelativeLayout rl;
    /**
     * Camera id passed to MySurfaceView; it starts at 0 and toggleCamera keeps it at 0 or 1.
     */
    private int carema_id;
    private Button btnFrontOrBack;
    private Subscription cameraSubscription;
    public TakePhoto() {
        carema_id = 0;
    }
    @Override
    public void setView() {
        setContentView(R.layout.activity_take_photo);
        mySurface = new MySurfaceView(this, carema_id);
        rl = (RelativeLayout) findViewById(R.id.photo_root);
        btnFrontOrBack = (Button) findViewById(R.id.btn_front_back);
        // Index 0 puts the preview behind the layout's other children, such as the switch button.
        rl.addView(mySurface, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // btnFrontOrBack is read here, so setView must have run before this point.
        RxView.clicks(btnFrontOrBack)
                .doOnNext(v -> toggleCamera())
                .subscribe();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_notify_message");
        // A fresh broadcast subscription is made on every resume and released in onPause.
        cameraSubscription = RxBroadcast.fromBroadcast(this, intentFilter)
                .map(intent -> intent.getStringExtra("broadcast_notify_message_data"))
                .doOnNext(data -> handlerTakePic(data))
                .subscribe(new SubscriberErrorCatch());
        BleServer.getBleInstance(this)
                .setCameraFlat(1)
                .subscribe(new SubscriberErrorCatch());
    }

    private void toggleCamera(){
        // Any value other than 1 becomes 1, so repeated clicks go 0, 1, 0.
        if(carema_id == 1)
            carema_id = 0;
        else
            carema_id = 1;
        mySurface.switchCameraById(carema_id);
    }


    private void handlerTakePic(String data){
        // Null data, as when the extra is absent, is ignored.
        if(data != null && data.contains("NT+CAMERA")){
            mySurface.tackPicture();
        }
    }


    public static void sendKeyEvent(final int keyCodeValue) {
        // Runs on a new thread because Instrumentation.sendKeyDownUpSync waits for the event and
        // cannot be called from the main thread.
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCodeValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    @Override
    protected void onDestroy() {
        BleServer.getBleInstance(this).setCameraFlat(0).subscribe(new SubscriberErrorCatch());
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        // Pairs with the subscription made in onResume, so no receiver stays registered while
        // paused.
        cameraSubscription.unsubscribe();
        BleServer.getBleInstance(this)
                .setCameraFlat(0)
                .subscribe(new SubscriberErrorCatch());
        super.onPause();
    }
}
