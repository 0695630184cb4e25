/*
 * Robolectric tests that open SettingActivity and follow each settings job to the screen it
 * starts, using the base class's helpers to start screens, click views, follow the next started
 * activity, bind and connect a band and wait on conditions. They check the values stored through
 * DBUserApi, what the server received, the toasts shown and the broadcasts sent. Native graphics
 * mode lets the QR image be drawn, saved and read back as real pixels.
 */
package com.f4c.base.framework.lenoveUI.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.ScreenTestBase;
import com.f4c.base.framework.lenoveUI.product521.BindActivity;
import com.f4c.base.framework.lenoveUI.product521.ProductActivity;
import com.f4c.base.framework.lenoveUI.setting.about_l1.AboutActivity;
import com.f4c.base.framework.lenoveUI.setting.alarm.AlarmActivity;
import com.f4c.base.framework.lenoveUI.setting.data_management.DataManagement;
import com.f4c.base.framework.lenoveUI.setting.data_management.WechatSportActivity;
import com.f4c.base.framework.lenoveUI.userinfo.InfoActivity;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.UserInfoServer;
import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.wheel.widget.WheelView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import dolphin.tools.util.AppUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings jobs from the settings screen, as MainActivity opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingJobsTest extends ScreenTestBase {

    /**
     * Text of a TextView on the given screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sets the wheels of the dialog shown last and confirms it. */
    private static void pick(int[] wheels, int[] items) {
        // Items are wheel indexes paired with the wheels by position, so hour index 7 and minute
        // index 30 give 07:30.
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) dialog.findViewById(wheels[i])).setCurrentItem(items[i]);
        }
        // Confirms, then idles so the screen applies the picked values before the next check.
        dialog.findViewById(R.id.dialog_sure).performClick();
        idle();
    }

    @Test
    public void settingsShowProfileAndDeviceCardsAnd24HourState() {
        // Stored before the start so the screen finds checkbox_inch_time on when it is built.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("checkbox_inch_time", true).commit();
        SettingActivity settings = start(SettingActivity.class);
        // Unbound, the device card asks to bind and its bind row opens BindActivity; once a B521
        // is bound it shows that name and a not-connected mark, and the row opens ProductActivity
        // instead.
        assertEquals(app.getString(R.string.gobind), text(settings, R.id.setting_device_name));
        assertTrue(((CheckBox) settings.findViewById(R.id.checkbox_inch_time)).isChecked());
        click(settings, R.id.bind);
        follow(BindActivity.class);

        bindBand("B521");
        settings = start(SettingActivity.class);
        assertEquals("B521", text(settings, R.id.setting_device_name));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_device_not_connected).getVisibility());
        click(settings, R.id.bind);
        follow(ProductActivity.class);
    }

    @Test
    public void alarmEditedWithTheWheelsIsSavedThenTheBandStepStopsAtFBBleApi1() {
        bindBand("B521");
        connectLink();
        click(start(SettingActivity.class), R.id.alarm);
        AlarmActivity alarms = follow(AlarmActivity.class);
        click(alarms, R.id.edit);
        click(alarms, R.id.rl_alarm1);
        click(alarms, R.id.rl_set_time);
        pick(new int[]{R.id.hour, R.id.mins}, new int[]{7, 30});
        click(alarms, R.id.tv_smart_wake_time);
        // Index 2 of the smart wake wheel shows the third entry of array_clever.
        pick(new int[]{R.id.time}, new int[]{2});
        assertEquals(app.getResources().getStringArray(R.array.array_clever)[2], text(alarms, R.id.tv_smart_wake_time));
        // The first done leaves editing; the second goes on to the send to the band, checked below
        // to stop at FBBleApi1.
        click(alarms, R.id.done);
        // Back on the list the edited alarm is on: its switch saves both alarms, then sends them to the band.
        assertStopsAtFBBleApi1(() -> click(alarms, R.id.done));
        // Both alarms are saved before that stop: the first with the picked 0730, the second
        // keeping its 0700.
        assertEquals("0,20,11111111,0730", DBUserApi.getAlarmString(app)[0]);
        assertEquals("0,20,11111110,0700", DBUserApi.getAlarmString(app)[1]);
        assertTrue(text(alarms, R.id.tv_time1).endsWith("07:30"));
    }

    @Test
    public void withNoBandConnectedSettingsSaysSoAndTheAlarmScreenCanBeLeft() {
        bindBand("B521");
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.alarm);
        // Without a connection the alarm row only toasts device_offline and starts nothing.
        assertEquals(app.getString(R.string.device_offline), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        connectLink();
        click(settings, R.id.alarm);
        AlarmActivity alarms = follow(AlarmActivity.class);
        // Dropping the link while the alarm screen is open still lets back finish it, with no
        // other screen started.
        BleServer.getBleInstance(app).disConnect();
        idle();
        alarms.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(alarms.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void imperialUnitsAreSavedUploadedAndAnnouncedAndAProfileSavedUnchangedKeepsHeightAndWeight() throws Exception {
        click(start(SettingActivity.class), R.id.rl_preferences);
        PreferencesActivity preferences = follow(PreferencesActivity.class);
        // Checking both boxes and leaving saves 1 for length and weight and broadcasts ACTION_UNIT
        // to open screens.
        click(preferences, R.id.checkbox_inch_length);
        click(preferences, R.id.checkbox_inch_weight);
        click(preferences, R.id.ib_back);
        assertTrue(preferences.isFinishing());
        assertEquals("1", DBUserApi.getLengthUnit(app));
        assertEquals("1", DBUserApi.getWeightUnit(app));
        boolean announced = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            announced |= PreferencesActivity.ACTION_UNIT.equals(intent.getAction());
        }
        assertTrue(announced);
        // The upload runs in the background, so the server's distanceUnit and weightUnit are
        // polled until both read 1.
        until("units uploaded", () -> "1".equals(uploaded("distanceUnit")) && "1".equals(uploaded("weightUnit")));

        User user = DBUserApi.getLoginUser(app); // 170 cm, 65 kg
        user.setNickname("Me");
        user.setBirthday("1990-01-01");
        new UserInfoServer(app).storeInfo(user);
        click(start(SettingActivity.class), R.id.rl_user_info);
        InfoActivity info = follow(InfoActivity.class);
        // 170 cm shows as 66 inches: 170/2.54 is about 66.9, shown without rounding up.
        assertEquals("66", text(info, R.id.edt_height)); // inches
        click(info, R.id.btn_finish);
        until("profile saved", info::isFinishing);
        // Saving the profile unchanged keeps 170 cm and 65 kg rather than turning 66 inches back
        // into about 167.6 cm.
        assertEquals(Integer.valueOf(170), DBUserApi.getLoginUser(app).getHeight());
        assertEquals(65f, DBUserApi.getLoginUser(app).getWeight(), 0f);
    }

    @Test
    public void helpListsTheFaqAndAboutShowsTheVersion() {
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.rl_help);
        ExpandableListView faq = (ExpandableListView) follow(HelpActivity2.class).findViewById(R.id.ep_list);
        // Seven FAQ groups, with lenovo_help_2_1 as the first child of group 1.
        assertEquals(7, faq.getExpandableListAdapter().getGroupCount());
        assertEquals(app.getString(R.string.lenovo_help_2_1), faq.getExpandableListAdapter().getChild(1, 0));
        click(settings, R.id.rl_about);
        // The version line ends with a space, V and the app's version name.
        assertTrue(text(follow(AboutActivity.class), R.id.version).endsWith(" V" + AppUtil.getVerName(app)));
    }

    @Test
    public void wechatSportShowsTheServersUrlAsAQrImageThatCanBeSaved() throws Exception {
        bindBand("B521");
        connectLink();
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.data_management);
        click(follow(DataManagement.class), R.id.wechat);
        // Until prepared() runs, the wechat row only shows the attach_bracelet toast.
        assertEquals(app.getString(R.string.attach_bracelet), ShadowToast.getTextOfLatestToast());

        prepared();
        click(settings, R.id.data_management);
        click(follow(DataManagement.class), R.id.wechat);
        WechatSportActivity wechat = follow(WechatSportActivity.class);
        // The QR is fetched and drawn in the background, so the test waits until the image view
        // shows.
        until("QR image shown", () -> wechat.findViewById(R.id.ivQRcode).getVisibility() == View.VISIBLE);
        // The image is saved under the screen's data path as the MAC followed by .jpg and is read
        // back as pixels.
        File image = new File(wechat.getDataPath(), MAC + ".jpg");
        Bitmap qr = BitmapFactory.decodeFile(image.getPath());
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The saved image is the code alone (a pure barcode); without the hint zxing's finder misses some of them.
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The code holds the server's bind URL with the user and the MAC URL-encoded.
        assertEquals(server.baseUrl() + "/wx/bind?u=" + URLEncoder.encode(USER, "UTF-8")
                + "&mac=" + URLEncoder.encode(MAC, "UTF-8"), url);
        click(wechat, R.id.btn_save);
        assertEquals(View.VISIBLE, wechat.findViewById(R.id.layoutQrScan).getVisibility());
        // Saving shows the scan layout and asks the media scanner, in the latest broadcast, to
        // index the saved file; the screen stays open.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(image.getPath(), scan.getData().getPath());
        assertFalse(wechat.isFinishing());
    }
}
