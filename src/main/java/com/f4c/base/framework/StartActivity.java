/*
 * Runs the launch gate, from onCreate through permissions to routing. requestMultiplePermissions
 * calls gotoNext at once when the platform predates runtime permissions or all five permissions
 * are held. Otherwise it requests them with code 2000, and onRequestPermissionsResult calls
 * gotoNext only when every result is granted. Any denial instead shows a non-cancelable dialog
 * that ends this screen. onResume also reads the process-wide state in MyApplication, so a quit
 * request closes this screen and a locale change runs the routing again.
 */
package com.f4c.base.framework;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.f4c.base.framework.lenoveUI.login_regist.LoginActivity;
import com.f4c.base.framework.lenoveUI.main.MainActivity;
import com.f4c.base.framework.lenoveUI.userinfo.RegistInfoActivity;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.newwork.NetWorkApi1;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.servers.MusicControlService;

import dolphin.tools.util.AppUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.util.Arrays;

/**
 * Launch screen. It logs the version, asks for runtime permissions, and holds the receiver for
 * locale and timezone changes. It opens the notification listener settings if needed and starts
 * MusicControlService. gotoNext then routes to login, profile completion or the main screen.
 */
public class StartActivity extends Activity {
    /**
     * Class.toString() yields "class " followed by the full class name, so log tags carry that
     * prefix.
     */
    private static final String TAG = StartActivity.class.toString();

    private Intent mMusicServiceIntent;


    /**
     * Settings.Secure key whose value is a colon-separated list of flattened component names
     * ("package/class") of enabled notification listeners.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        showVersionInfo();
        requestMultiplePermissions();
        // This runs on every launch and opens the listener settings screen whenever the exact
        // NotificationReceiverService component is not enabled.
        if (!isNotificationListenerActived()) {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivity(intent);
        }
        // requestMultiplePermissions may already have called gotoNext and finish(), but finish
        // only schedules destruction, so these lines still run.
        mMusicServiceIntent = new Intent(this, MusicControlService.class);
        // Started, not bound, so the music service keeps running after this screen finishes.
        startService(mMusicServiceIntent);
        Log.i(TAG, "onCreate: ");
    }

    private void showVersionInfo() {
        String s="VersionName= "+ AppUtil.getVerName(this)+" VersionCode = "+ AppUtil.getVerCode(this);
        LogUtil.i("################################################################");
        LogUtil.i("#                                                              #");
        LogUtil.i("#   VersionName = "+AppUtil.getVerName(this)+"                                        #");
        LogUtil.i("#   VersionCode = "+ AppUtil.getVerCode(this)+"                                           #");
        // The RELEASE flag decides which banner line is logged: the production platform or the
        // test platform.
        if (NetWorkApi1.RELEASE){
        LogUtil.i("#   我是正式平台                                                 #");
        }else {
        LogUtil.i("#   我是测试平台                                                 #");
        }
        LogUtil.i("#                                                              #");
        LogUtil.i("################################################################");
    }



    /**
     * 判断应用是否拥有通知使用权
     */
    public boolean isNotificationListenerActived(){
        // 判断是否弹出通知使用权限设置
        String enabledListeners = Settings.Secure.getString(
                getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        // A null value means the setting is absent, which counts as not active; otherwise a
        // substring match on the full flattened component name decides.
        if (enabledListeners == null || !enabledListeners
                .contains("com.f4c.base.framework/com.f4c.base.framework.servers.NotificationReceiverService"))
            return false;
        else
            return true;
    }


    /**
     * 判断当前应用程序是否有通知使用权限
     */
    private boolean isEnabled() {
        // Unlike isNotificationListenerActived, this matches by package only, so any enabled
        // listener from this package counts.
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        // TextUtils.isEmpty covers both a null and an empty setting, and both yield false.
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that cannot be parsed (for example, ones without a "/") give null and
                // are skipped. Given "a.b/a.b.X:" followed by this package's entry, the second
                // entry matches.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume: ");
        super.onResume();
        // In the normal state nothing happens here, so routing is left to the permission flow that
        // started in onCreate.
        if (MyApplication.getApplicationState()==MyApplication.APP_STATE_QUITE){
            finish();
        }else if (MyApplication.getApplicationState()==MyApplication.APP_STATE_LOCAL_CHANGE){
            gotoNext();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent: ");
        super.onNewIntent(intent);
    }

    private void gotoNext() {
        // A null user means no login is stored locally, so the login screen is chosen.
        User user = DBUserApi.getLoginUser(StartActivity.this);
        if (user == null) {
            Intent intent = new Intent(StartActivity.this, LoginActivity.class);
            StartActivity.this.startActivity(intent);
        } else {
            if (user.getIsEmpty()) {// 本地保存的用户个人信息为空 继续完善信息
                Intent intent = new Intent(StartActivity.this, RegistInfoActivity.class);
                StartActivity.this.startActivity(intent);
            } else {
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                StartActivity.this.startActivity(intent);
            }

        }
        // Finishing after starting the target means pressing back from the next screen does not
        // return here.
        StartActivity.this.finish();
    }

    // 获取手机权限
    private void requestMultiplePermissions(){
        Log.i(TAG, "requestMultiplePermissions: 1");
        // Below API 23, permissions are granted at install time, so routing proceeds with no
        // runtime check.
        if (Build.VERSION.SDK_INT >= 23) {
            Log.i(TAG, "requestMultiplePermissions: 2");
            boolean p2 = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;//存储
            boolean p3 = this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;//电话
            boolean p4 = this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;//地址
            boolean p6 = this.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;//读联系人
            boolean p7 = this.checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;//读短信


            // If any of the five is missing, all five are requested together. Request code 2000 is
            // the value onRequestPermissionsResult matches.
            if (!p2|| !p3 || !p4 || !p6 || !p7) {
                Log.i(TAG, "requestMultiplePermissions: 3");
                // 有权限未授权，统一申请
                String permis[] = {
                        Manifest.permission.READ_SMS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                this.requestPermissions(permis, 2000);
            }else {
                Log.i(TAG, "requestMultiplePermissions: 4");
                gotoNext();
            }
        }else {
            gotoNext();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;//有权限没有通过
        Log.i(TAG, "grantResults: "+Arrays.toString(grantResults));
        if (requestCode==2000){
            // A single denial is enough to stop. An empty grantResults array leaves the flag
            // false, so routing continues.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasPermissionDismiss = true;//发现已禁用的权限
                    break;
                }
            }
            //如果有禁用的权限，则直接显示打开应用设置的对话框
            if (hasPermissionDismiss) {
                // No routing happens on this path; the user can leave only through one of the
                // dialog's buttons.
                showMissingPermissionDialog();
                ToastUtil.longShow(this,getString(R.string.pression_action));
            } else {
            gotoNext();
            }

        }
    }

    /**
     * 显示提示信息(权限未授予)
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
        AlertDialog alertDialog = builder.create();
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.permission_tip);

        // 拒绝: 退出应用
        builder.setNegativeButton(R.string.sign_out_btn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                        // This screen closes after settings open, so returning to the app means a
                        // fresh launch, and onCreate checks the permissions again.
                        finish();
                    }
                });

        // Back presses and taps outside cannot dismiss the dialog, so the user must choose one of
        // the two buttons.
        builder.setCancelable(false);
        if (!alertDialog.isShowing()) {
            builder.show();
        }
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI opens the details page for this app specifically.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 语言或时区切换监听: registered app-wide by MyApplication, since this screen finishes at once
    static final BroadcastReceiver exitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Both registered actions lead to the same Exit.getInstance().localChange() call; any
            // other action is ignored.
            switch (intent.getAction()) {
                case Intent.ACTION_LOCALE_CHANGED:
                    LogUtil.i("切换语言，彻底退出APP");
                    Exit.getInstance().localChange();
                    break;
                case Intent.ACTION_TIMEZONE_CHANGED:
                    LogUtil.i("切换时区，彻底退出APP");
                    Exit.getInstance().localChange();
                    break;
                    default:break;
            }
        }
    };
}
