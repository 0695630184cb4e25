/*
 * Lets the user pick which of ten apps trigger reminders, stored as one comma-separated string of
 * "1"/"0" flags under Other.Type.smart. initView wires every checkbox to onCheckedChanged,
 * initData checks boxes from the stored string, and each later toggle rewrites the whole string in
 * the database. Leaving by the back button or the back key runs save, which writes the string
 * again, starts an upload through ModelSettingManager, sets result code 100 and finishes. Each
 * resume also checks whether this package is an enabled notification listener and, if not, offers
 * to open the system settings for it.
 */
package com.f4c.base.framework.lenoveUI.product521.smart_reminder;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.servers.ModelSettingManager;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;

public class SmartReminderActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must bind the checkboxes before initData sets them.
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so if the user returns from the settings screen without
        // granting access, the dialog is shown again.
        isEnabledNLS = isEnabled();
        LogUtil.i("isEnabledNLS = " + isEnabledNLS);
        if(!isEnabledNLS){
            showConfirmDialog();
        }
    }
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    /**
     * Secure setting whose value lists the enabled listeners as flattened component names joined
     * by ':'.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    private CheckBox cb_wechart, cb_weibo, cb_qq, cb_e_mail, cb_facebook, cb_twitter, cb_whatsapp, cb_instagram, cb_line, cb_skype;
    private String begin_smartString;

    private boolean isEnabledNLS = false;

    private void initView() {
        cb_wechart = (CheckBox) findViewById(R.id.cb_wechart);
        cb_weibo = (CheckBox) findViewById(R.id.cb_weibo);
        cb_qq = (CheckBox) findViewById(R.id.cb_qq);
        cb_e_mail = (CheckBox) findViewById(R.id.cb_e_mail);
        cb_facebook = (CheckBox) findViewById(R.id.cb_facebook);
        cb_twitter = (CheckBox) findViewById(R.id.cb_twitter);
        cb_whatsapp = (CheckBox) findViewById(R.id.cb_whatsapp);
        cb_instagram = (CheckBox) findViewById(R.id.cb_instagram);
        cb_line = (CheckBox) findViewById(R.id.cb_line);
        cb_skype = (CheckBox) findViewById(R.id.cb_skpye);

        cb_wechart.setOnCheckedChangeListener(this);
        cb_weibo.setOnCheckedChangeListener(this);
        cb_qq.setOnCheckedChangeListener(this);
        cb_e_mail.setOnCheckedChangeListener(this);
        cb_facebook.setOnCheckedChangeListener(this);
        cb_twitter.setOnCheckedChangeListener(this);
        cb_whatsapp.setOnCheckedChangeListener(this);
        cb_instagram.setOnCheckedChangeListener(this);
        cb_line.setOnCheckedChangeListener(this);
        cb_skype.setOnCheckedChangeListener(this);

    }

    private void initData() {
        begin_smartString = DBUserApi.getSmartString(this);
        // A string with fewer than ten fields leaves every box at its layout default. Because the
        // listeners are already attached, each setChecked that changes a box fires
        // onCheckedChanged, which writes the string back to the database.
        if (begin_smartString != null) {
            String[] split = begin_smartString.split(",");
            if (split.length >= 10) {
                Log.i("split", "initData: " + split.length);
                // Field order differs from declaration order: 0 wechart, 1 qq, 2 e_mail, 3
                // facebook, 4 twitter, 5 whatsapp, 6 instagram, 7 line, 8 skype, 9 weibo. For
                // example, "1,0,0,0,0,0,0,0,0,1" checks only wechart and weibo, and any value
                // other than "1" leaves the box unchecked.
                cb_wechart.setChecked("1".equals(split[0]));
                cb_qq.setChecked("1".equals(split[1]));
                cb_e_mail.setChecked("1".equals(split[2]));
                cb_facebook.setChecked("1".equals(split[3]));
                cb_twitter.setChecked("1".equals(split[4]));
                cb_whatsapp.setChecked("1".equals(split[5]));
                cb_instagram.setChecked("1".equals(split[6]));
                cb_line.setChecked("1".equals(split[7]));
                cb_skype.setChecked("1".equals(split[8]));
                cb_weibo.setChecked("1".equals(split[9]));
            }
        }


    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_back))
                .subscribe(v -> save());
    }

    @Override
    public void onBackPressed() {
        // super is not called; save calls finish itself, so the key still closes the screen after
        // saving.
        save();
    }

    private void save() {

        // Builds the flags in the same order initData reads them; with only qq and line checked
        // this gives "0,1,0,0,0,0,0,1,0,0".
        String end_smartString = "" + (cb_wechart.isChecked() ? "1" : "0")
                + "," + (cb_qq.isChecked() ? "1" : "0")
                + "," + (cb_e_mail.isChecked() ? "1" : "0")
                + "," + (cb_facebook.isChecked() ? "1" : "0")
                + "," + (cb_twitter.isChecked() ? "1" : "0")
                + "," + (cb_whatsapp.isChecked() ? "1" : "0")
                + "," + (cb_instagram.isChecked() ? "1" : "0")
                + "," + (cb_line.isChecked() ? "1" : "0")
                + "," + (cb_skype.isChecked() ? "1" : "0")
                + "," + (cb_weibo.isChecked() ? "1" : "0")
        ;

        DBUserApi.setOtherInfo(this, Other.Type.smart, end_smartString);
        // Started after the local write; its errors go to SubscriberErrorCatch.
        ModelSettingManager.uploadSettings(this)
                .subscribe(new SubscriberErrorCatch());
        setResult(100);
        finish();
    }

    private void showConfirmDialog(){
        // Cancelable, so back or an outside tap dismisses it like the cancel button, and it
        // appears again on the next resume.
        new AlertDialog.Builder(this)
                .setMessage("Please enable NotificationMonitor access")
                .setTitle("Notification Access")
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        openNotificationAccess();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                    }
                })
                .create()
                .show();
    }

    private void openNotificationAccess() {
        // Opens the system listener settings; the outcome is picked up by the check in the next
        // onResume.
        startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    // Checks whether this app is among the enabled notification listeners.
    private boolean isEnabled() {
        String pkgName = getPackageName();
        // A null or empty value means no listeners are enabled, so the method returns false.
        final String flat = Settings.Secure.getString(getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that fail to parse give null and are skipped; only the package part is
                // compared, so any listener component of this app counts.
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
    public void setView() {
        setContentView(R.layout.activity_smart_reminder);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Rebuilds all ten flags from the current boxes, not only the changed one, in the same
        // order as save.
        String end_smartString = "" + (cb_wechart.isChecked() ? "1" : "0")
                + "," + (cb_qq.isChecked() ? "1" : "0")
                + "," + (cb_e_mail.isChecked() ? "1" : "0")
                + "," + (cb_facebook.isChecked() ? "1" : "0")
                + "," + (cb_twitter.isChecked() ? "1" : "0")
                + "," + (cb_whatsapp.isChecked() ? "1" : "0")
                + "," + (cb_instagram.isChecked() ? "1" : "0")
                + "," + (cb_line.isChecked() ? "1" : "0")
                + "," + (cb_skype.isChecked() ? "1" : "0")
                + "," + (cb_weibo.isChecked() ? "1" : "0")
        ;

        DBUserApi.setOtherInfo(this, Other.Type.smart, end_smartString);

        // Result code 100 is set on each change, and save sets it again before finishing.
        setResult(100);
    }
}
