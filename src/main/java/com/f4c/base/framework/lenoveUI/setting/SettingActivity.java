/*
 * Settings screen that shows the logged-in user's portrait and nickname, and the main bound band's
 * picture, name and connection state, and opens the other settings screens when their rows are
 * clicked. onCreate finds the views, loads the time checkbox from preferences, fills the header
 * through initData and wires the click handlers. onResume runs initData again, so the header
 * reflects edits made on screens this one launched. User and device data are fetched from the
 * database helpers on each call rather than kept in fields.
 */
package com.f4c.base.framework.lenoveUI.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.lenoveUI.product521.BindActivity;
import com.f4c.base.framework.lenoveUI.product521.ProductActivity;
import com.f4c.base.framework.lenoveUI.setting.about_l1.AboutActivity;
import com.f4c.base.framework.lenoveUI.setting.alarm.AlarmActivity;
import com.f4c.base.framework.lenoveUI.setting.data_management.DataManagement;
import com.f4c.base.framework.lenoveUI.share.ShareActivity;
import com.f4c.base.framework.lenoveUI.userinfo.InfoActivity;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.servers.DBDeviceApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.utils.BitmapUtil;
import com.f4c.base.framework.utils.LocaleUtil;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    public static final String ACTION_GOOGLEFIT_CHANGED = "ACTION_GOOGLEFIT_CHANGED";

    /**
     * Checkbox whose starting state comes from the "checkbox_inch_time" entry of the private
     * "config" preferences.
     */
    private CheckBox time;
    private ImageView setting_photo ;
    private ImageView setting_photo_device;
    int google_fit_id = 1;
    /**
     * Preference value read once in initView.
     */
    private boolean timeTw;
    private TextView tv_name,setting_device_name,setting_device_not_connected;
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });
    @Override
    public void setView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    private void initView(){
        setting_photo = (ImageView) findViewById(R.id.setting_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        setting_photo_device = (ImageView) findViewById(R.id.setting_photo_device);
        setting_device_name = (TextView) findViewById(R.id.setting_device_name);
        setting_device_not_connected = (TextView) findViewById(R.id.setting_device_not_connected);

        time = (CheckBox) findViewById(R.id.checkbox_inch_time);
        SharedPreferences user = getSharedPreferences("config", Context.MODE_PRIVATE);
        // A missing key yields false, so the checkbox starts unchecked when nothing has been
        // stored.
        timeTw = user.getBoolean("checkbox_inch_time",false);
        if(timeTw){
            time.setChecked(true);
        }else {
            time.setChecked(false);
        }
    }

    private void initData(){
        // With no logged-in user the header is left as the layout defines it.
        User user = DBUserApi.getLoginUser(this);
        if (user != null) {
            // The portrait is decoded only when it is present and non-empty, so an absent portrait
            // keeps the layout's default image.
            if(user.getPortrait()!=null&&!"".equals(user.getPortrait())){
                showHeadImage(user);
            }
            // Concatenating with an empty string makes name non-null even when the nickname is
            // null.
            String name = "" + user.getNickname();
            if (name != null && name.contains("-")) {
                String[] _name = name.split("-");
                // In a Chinese locale the first two dash-separated parts are swapped, so "A-B"
                // shows as "B-A". Parts after the second are dropped, so "a-b-c" shows as "b-a".
                if (LocaleUtil.isZh(this) && _name.length > 1) {
                    name = _name[1] + "-" + _name[0];
                }
            }
            tv_name.setText(name);
        }
        // With a bound device, its picture and product name are shown in dark text, and the
        // offline label is visible only while BLE is disconnected. With no device, the row becomes
        // a grey prompt to bind one.
        BtDev btDev = DBDeviceApi.getMainDevice(this);
        if(btDev != null) {
            setBandImage(btDev.getProductorname(),setting_photo_device);
            setting_device_name.setText(btDev.getProductorname());
            // ARGB colour: partly transparent black.
            setting_device_name.setTextColor(Color.parseColor("#98000000"));
            if (!BleManager.instance(this).isConnected()){
                setting_device_not_connected.setVisibility(View.VISIBLE);
            }else {
                setting_device_not_connected.setVisibility(View.GONE);
            }
        }else {
            setting_photo_device.setBackgroundResource(R.drawable.bind_device);
            setting_device_name.setText(getString(R.string.gobind));
            setting_device_name.setTextColor(Color.parseColor("#c4c4c4"));
            setting_device_not_connected.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Picks the band picture by a case-insensitive substring match on the product name, checked in
     * order so the first match wins. For example, "MyB502" gives b502, "R23" gives b521 and an
     * unrecognised name gives b521. A null name sets nothing, and the view keeps its current
     * background.
     */
    private void setBandImage(String productorname,ImageView iv){
        if(productorname!=null) {
            Log.i("setBandImage", "setBandImage: " + productorname);
            if(productorname.toLowerCase().contains("b521") || productorname.toLowerCase().contains("r23")){
                iv.setBackgroundResource(R.drawable.b521);
            }else if(productorname.toLowerCase().contains("b522")){
                iv.setBackgroundResource(R.drawable.b521);
            }else if(productorname.toLowerCase().contains("b502") ||
                    productorname.toLowerCase().contains("fitband4c")){
                iv.setBackgroundResource(R.drawable.b502);
            }else  if(productorname.toLowerCase().contains("b103")){
                iv.setBackgroundResource(R.drawable.b103);
            }
            else {
                if (productorname.toLowerCase().contains("fitband4s")) {
                    iv.setBackgroundResource(R.drawable.b502);
                } else if (productorname.toLowerCase().contains("fitband2s")) {
                    iv.setBackgroundResource(R.drawable.b521);
                } else{
                    iv.setBackgroundResource(R.drawable.b521);
                }
            }
        }
    }
    /**
     * The portrait is stored as Base64 text, which is decoded to bytes, then to a bitmap that is
     * shown cropped round. BitmapFactory returns null for bytes that are not an image, in which
     * case the current picture stays.
     */
    private void showHeadImage(User user){
        byte[] imgByte = null;
        try {
            imgByte = Base64.decodeBase64(user.getPortrait().getBytes("UTF-8"));
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
            if(bitmap != null) {
                setting_photo.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
            }
        } catch (UnsupportedEncodingException e) {
        }
    }
    private void setListener(){

        // Each row opens its screen through an RxView click stream.
        RxView.clicks(findViewById(R.id.btn_back)).subscribe(v -> finish());
        RxView.clicks(findViewById(R.id.rl_user_info)).subscribe(v->{
            Intent intent = new Intent(this, InfoActivity.class);
            startActivity(intent);
        });
        RxView.clicks(findViewById(R.id.bind)).subscribe(v->{
            // The main device is looked up at click time, so a device bound or removed since
            // onCreate still picks the right screen: the binding flow when there is none, the
            // product screen otherwise.
            if(DBDeviceApi.getMainDevice(this) == null) {
                Intent intent = new Intent(this, BindActivity.class);
                startActivity(intent);
            }else {
                Intent intent = new Intent(this, ProductActivity.class);
                startActivity(intent);
            }
        });

        // The filter drops clicks while BLE is disconnected and shows an offline toast instead of
        // opening the alarm screen.
        RxView.clicks(findViewById(R.id.alarm)).filter(aVoid -> {
            boolean flag = true;
            if(!BleManager.instance(SettingActivity.this).isConnected()){
                ToastUtil.shortShow(SettingActivity.this,getString(R.string.device_offline));
                flag =  false;
            }
            return flag;
        }).subscribe(v->{
            Intent intent = new Intent(this,AlarmActivity.class);
            startActivity(intent);
        });
        RxView.clicks(findViewById(R.id.rl_preferences)).subscribe(v->{
            Intent intent = new Intent(this,PreferencesActivity.class);
            startActivity(intent);
        });
        RxView.clicks(findViewById(R.id.rl_share)).subscribe(v->{
            Intent intent = new Intent(this,ShareActivity.class);
            startActivity(intent);
        });
        RxView.clicks(findViewById(R.id.rl_help)).subscribe(v->{
            Intent intent = new Intent(this,HelpActivity2.class);
            startActivity(intent);
        });
        RxView.clicks(findViewById(R.id.rl_about)).subscribe(v->{
            Intent intent = new Intent(this,AboutActivity.class);
            startActivity(intent);
        });

        time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    time.setChecked(true);
                }else {
                    time.setChecked(false);
                }
            }
        });
        RxView.clicks(findViewById(R.id.data_management)).subscribe(v->{
            Intent intent = new Intent(this,DataManagement.class);
            startActivity(intent);
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on every resume refreshes the name, portrait and device state after returning
        // from the info or bind screens.
        initData();
    }

}
