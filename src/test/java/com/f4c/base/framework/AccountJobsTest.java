/*
 * Drives the account flows end to end by clicking and typing on real screens under Robolectric,
 * while the server from ServerJobTest answers on its own thread. Each test enters through
 * AppStart.run. After that, next() builds whichever screen the app started and stops the one below
 * it. click and until idle the main looper, so posted work and server replies land before the
 * assertions run. The field top carries the screen last built by next() across calls within one
 * test. Static application state is reset after each test.
 */
package com.f4c.base.framework;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.f4c.base.framework.lenoveUI.login_regist.FindPwdActivity;
import com.f4c.base.framework.lenoveUI.login_regist.LoginActivity;
import com.f4c.base.framework.lenoveUI.login_regist.RegistActivity;
import com.f4c.base.framework.lenoveUI.main.MainActivity;
import com.f4c.base.framework.lenoveUI.main.widget.SuperProgressWheel;
import com.f4c.base.framework.lenoveUI.setting.SettingActivity;
import com.f4c.base.framework.lenoveUI.userinfo.InfoActivity;
import com.f4c.base.framework.lenoveUI.userinfo.RegistInfoActivity;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.SportServer;
import com.f4c.base.framework.models.newwork.NetWorkApi1;
import com.f4c.base.framework.models.newwork.request.CommitUserInfo;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.servers.ModelUserManager;
import com.f4c.base.framework.servers.ServerJobTest;
import com.f4c.base.framework.utils.PwdCrypto;
import com.f4c.host.ServerStandIn;

import org.apache.commons.codec.binary.Base64;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs run from the start through the screens, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerJobTest {

    @After
    public void normalState() {
        // The locale test leaves APP_STATE_LOCAL_CHANGE behind; without this reset, that static
        // would carry into the next test's start.
        MyApplication.setApplicationState(MyApplication.APP_STATE_NORMAL);
    }

    /** A denied permission shows the app's dialog, whose exit button closes the start without routing. */
    @Test
    public void deniedPermissionShowsDialog() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        String[] asked = shadowOf(start).getLastRequestedPermission().requestedPermissions;
        // Every other result stays 0, which is PERMISSION_GRANTED, so only the second permission
        // is denied.
        int[] results = new int[asked.length];
        results[1] = PackageManager.PERMISSION_DENIED;
        start.onRequestPermissionsResult(2000, asked, results);
        idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The toast appears together with the dialog, before any button is pressed.
        assertEquals(start.getString(R.string.pression_action), ShadowToast.getTextOfLatestToast());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(start.isFinishing());
        // Nothing was started, so the start routed neither to login nor to the main screen.
        assertNull(next());
    }

    /** A language or time-zone change while the main screen shows closes it through Exit; the start routes again. */
    @Test
    public void localeChangeGoesThroughExitBackToStart() throws Throwable {
        User user = registerAndLogIn("lang@example.com");
        user.setNickname("Lang");
        user.setSex(User.Sex.male);
        // A filled profile makes the start route to the main screen rather than to profile
        // completion.
        await(ModelUserManager.commitUserInfo(context, user));
        List<Activity> shown = AppStart.run(null);
        Activity main = shown.get(shown.size() - 1);
        assertEquals(MainActivity.class, main.getClass());
        ((StartActivity) shown.get(0)).onDestroy(); // the system destroys the finished start (Robolectric keeps it)

        // The broadcast goes to the whole app; the main screen finishes and the application
        // records a local change.
        context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        idle();
        assertTrue(main.isFinishing());
        assertEquals(MyApplication.APP_STATE_LOCAL_CHANGE, MyApplication.getApplicationState());
        // A second run from the launcher reaches the main screen again, because the login is still
        // stored.
        shown = AppStart.run(null);
        assertEquals(MainActivity.class, shown.get(shown.size() - 1).getClass());
    }

    /** From the login screen, a harmless mistake shows the app's message; then the server registers the user. */
    @Test
    public void registerFromLogin() throws Throwable {
        Activity login = login();
        click(login, R.id.tv_regist);
        Activity regist = next();
        assertEquals(RegistActivity.class, regist.getClass());
        type(regist, R.id.edt_email, "reg@example.com");
        // Only the e-mail is filled, so the app refuses with its own toast and nothing is sent.
        click(regist, R.id.btn_finish);
        assertEquals(regist.getString(R.string.toast_password_null), ShadowToast.getTextOfLatestToast());
        type(regist, R.id.edt_pwp1, "abc");
        type(regist, R.id.edt_pwp2, "abc");
        click(regist, R.id.btn_finish);
        assertEquals(regist.getString(R.string.toast_reg_word_invalid), ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the server.
        assertNull(server.user("reg@example.com"));

        type(regist, R.id.edt_pwp1, "secret1");
        type(regist, R.id.edt_pwp2, "secret1");
        click(regist, R.id.btn_finish);
        // The dialog view is taken right after the click, while it is still the latest dialog, and
        // is checked only after the server has answered.
        View dialog = ShadowAlertDialog.getLatestDialog().getWindow().getDecorView();
        until(regist::isFinishing);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_hook_icon).getVisibility());
        // The server keeps the password as PwdCrypto encrypts it, not as typed.
        assertEquals(PwdCrypto.encrypt("secret1"), server.user("reg@example.com").getString("passwd"));
        // Registering closes only its own screen; login stays below.
        assertFalse(login.isFinishing());
    }

    /** A wrong password shows the server's message; the right one stores user, profile and portrait, then the main screen. */
    @Test
    public void logIn() throws Throwable {
        // Setup goes straight through the model and network layers, so only the login itself uses
        // the screens.
        await(ModelUserManager.registerWithPin(context, "log@example.com", "secret1", ServerStandIn.DEFAULT_PIN));
        CommitUserInfo info = new CommitUserInfo();
        info.setUsername("log@example.com");
        info.setNickname("Log");
        info.setSexCode(1);
        info.setBirthday("1990-05-01");
        info.setHeight(180);
        info.setWeight(75f);
        // The portrait travels as Base64 PNG text; after login the local user must hold the same
        // text.
        info.setPortraitUrl(png());
        await(NetWorkApi1.commitUserInfo(context, info));
        Activity login = login();

        type(login, R.id.edt_username, "log@example.com");
        type(login, R.id.edt_password, "wrong1");
        click(login, R.id.btn_login);
        // The message text comes from the server reply, so until waits on the toast rather than on
        // a fixed delay.
        until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(DBUserApi.getLoginUser(context));

        type(login, R.id.edt_password, "secret1");
        click(login, R.id.btn_login);
        until(login::isFinishing);
        User user = DBUserApi.getLoginUser(context);
        assertEquals("Log", user.getNickname());
        assertEquals(png(), user.getPortrait());
        // Checked on the intent only, so the main screen is not built here.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** A pin for an unknown e-mail is refused; the pin sent, entered and a new password set, that password logs in. */
    @Test
    public void resetForgottenPassword() throws Throwable {
        await(ModelUserManager.registerWithPin(context, "pin@example.com", "secret1", ServerStandIn.DEFAULT_PIN));
        Activity login = login();
        click(login, R.id.tv_forget_pwd);
        Activity find = next();
        assertEquals(FindPwdActivity.class, find.getClass());
        type(find, R.id.edt_username, "nobody@example.com");
        click(find, R.id.tv_left_num);
        // An unknown address is refused before any pin is sent.
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("不存在"));

        type(find, R.id.edt_username, "pin@example.com");
        click(find, R.id.tv_left_num);
        // Waits for the server to issue the pin, then types exactly what it issued.
        until(() -> server.lastPin("pin@example.com", 2) != null);
        type(find, R.id.edt_identifycard, server.lastPin("pin@example.com", 2));
        click(find, R.id.btn_next);
        // The second step, where the new password is entered, shows only after the pin is
        // accepted.
        until(() -> find.findViewById(R.id.ll_step2).isShown());
        type(find, R.id.edt_pwp1, "newpass1");
        type(find, R.id.edt_pwp2, "newpass1");
        click(find, R.id.btn_finish);
        until(find::isFinishing);

        type(login, R.id.edt_username, "pin@example.com");
        type(login, R.id.edt_password, "newpass1");
        click(login, R.id.btn_login);
        until(login::isFinishing);
        // This account never filled its profile, so login leads to profile completion rather than
        // to the main screen.
        assertEquals(RegistInfoActivity.class, next().getClass());
    }

    /** Profile completion after registering, then from Settings: edit profile, portrait and goal (the ring follows), log out. */
    @Test
    public void completeEditProfileAndLogOut() throws Throwable {
        User user = registerAndLogIn("me@example.com");
        // The ring values asserted below follow from this 3000: 3000 of an aim of 6000 gives 50,
        // and 3000 of 10000 gives 30.
        new SportServer(context).createSport(user, new Date(System.currentTimeMillis() - 1200000), new Date(), 3000, 2, false);
        List<Activity> shown = AppStart.run(null);
        Activity form = shown.get(shown.size() - 1);
        assertEquals(RegistInfoActivity.class, form.getClass());
        type(form, R.id.edt_nickname, "Me");
        click(form, R.id.rb_female);
        click(form, R.id.tv_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March and the server receives 1991-03-04.
        picker.getDatePicker().updateDate(1991, 2, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        type(form, R.id.edt_height, "168");
        type(form, R.id.edt_weight, "60");
        type(form, R.id.edt_aim, "6000");
        click(form, R.id.btn_finish);
        until(form::isFinishing);
        assertEquals("Me", server.user("me@example.com").getString("nickname"));
        assertEquals("1991-03-04", server.user("me@example.com").getString("birthday"));
        assertEquals("6000", server.user("me@example.com").getString("sportAim"));
        // The local user is no longer marked empty once the form is saved.
        assertFalse(DBUserApi.getLoginUser(context).getIsEmpty());
        Activity main = next();
        assertEquals(MainActivity.class, main.getClass());
        // The ring updates after the screen loads, so the test waits for it.
        until(() -> ring(main).getProgress() == 50);

        click(main, R.id.ib_setting);
        Activity settings = next();
        assertEquals(SettingActivity.class, settings.getClass());
        click(settings, R.id.rl_user_info);
        Activity info = next();
        assertEquals(InfoActivity.class, info.getClass());
        assertEquals("Me", ((TextView) info.findViewById(R.id.edt_nickname)).getText().toString());
        click(info, R.id.iv_photo);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/photo/1");
        // The supplier makes a fresh stream for each open, because InfoActivity opens the URI
        // twice. The 4 by 4 PNG keeps sample size 1 and is scaled up to 200 by 200.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(Base64.decodeBase64(png())));
        // Delivers the pick straight to onActivityResult; no picker screen is built.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        type(info, R.id.edt_nickname, "Mo");
        type(info, R.id.edt_aim, "10000");
        click(info, R.id.btn_finish);
        until(info::isFinishing);
        assertEquals("Mo", server.user("me@example.com").getString("nickname"));
        assertEquals("10000", DBUserApi.getSportAim(context));
        assertNotNull(DBUserApi.getLoginUser(context).getPortrait());
        // The main screen, stopped below Settings, already shows the ratio against the new aim.
        assertEquals(30, ring(main).getProgress());

        // Settings is still the screen below, so the profile can be opened again without
        // navigating back.
        click(settings, R.id.rl_user_info);
        info = next();
        click(info, R.id.btn_logout);
        idle();
        // The local logout broadcast closes the main screen even though it is stopped.
        assertTrue(main.isFinishing());
        assertNull(DBUserApi.getLoginUser(context));
        // next() now builds the login screen that logout started.
        assertEquals(LoginActivity.class, next().getClass());
    }

    private static SuperProgressWheel ring(Activity main) {
        return (SuperProgressWheel) main.findViewById(R.id.spw);
    }

    /**
     * A blank 4 by 4 image as Base64 PNG text; a fresh call gives the same text, so stored
     * portraits can be compared with it as strings.
     */
    private static String png() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeBase64String(out.toByteArray());
    }

    /**
     * Runs the app from its launcher and requires the run to stop at login.
     */
    private static Activity login() throws Exception {
        List<Activity> shown = AppStart.run(null);
        Activity login = shown.get(shown.size() - 1);
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    /**
     * The screen last built by next(); it is null until the first call in a test, and screens
     * built by AppStart.run are never stored here.
     */
    private ActivityController<? extends Activity> top;

    /** The next screen of the app that was started, shown as the system would show it; null if none. */
    private Activity next() {
        // Drains the application's queue of started activities, discarding intents outside the
        // app's package. Only the first in-app intent is built; any later ones stay queued.
        for (Intent intent = shadowOf((Application) context).getNextStartedActivity(); intent != null;
             intent = shadowOf((Application) context).getNextStartedActivity()) {
            if (intent.getComponent() != null && context.getPackageName().equals(intent.getComponent().getPackageName())) {
                try {
                    ActivityController<? extends Activity> shown = Robolectric.buildActivity(
                            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                    // A screen that has already finished is left alone; one that stays beneath is
                    // paused and stopped.
                    if (top != null && !top.get().isFinishing()) {
                        // The screen below is stopped, and its window with it, as a phone's window manager does.
                        top.pause().stop();
                        ReflectionHelpers.callInstanceMethod(top.get().getWindow().getDecorView().getViewRootImpl(),
                                "setWindowStopped", ReflectionHelpers.ClassParameter.from(boolean.class, true));
                    }
                    top = shown;
                    // Idled so work the new screen posts during setup runs before the caller looks
                    // at it.
                    idle();
                    return shown.get();
                } catch (ClassNotFoundException e) {
                    // A started class that cannot be loaded fails the test.
                    throw new AssertionError(e);
                }
            }
        }
        // Null when the queue held no in-app activity.
        return null;
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idled so the click's posted work, such as starting a screen or showing a toast, has run.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper, letting the clock run, until the condition holds (the server answers on its own thread). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 30 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("not reached in time", System.currentTimeMillis() < end);
            // Advancing the looper clock by 100 ms fires delayed messages such as timeouts; the
            // short sleep gives the server thread time to move.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }
}
