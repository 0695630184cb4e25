/*
 * Each test runs the app from its launcher through AppStart.run and checks only the last screen
 * reached, after setting up the account through ServerJobTest.
 */
package com.f4c.base.framework;

import android.app.Activity;

import com.f4c.base.framework.lenoveUI.login_regist.LoginActivity;
import com.f4c.base.framework.lenoveUI.main.MainActivity;
import com.f4c.base.framework.lenoveUI.userinfo.RegistInfoActivity;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.servers.ModelUserManager;
import com.f4c.base.framework.servers.ServerJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The start routes by the stored user: none to login, an empty profile to its completion, else the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerJobTest {

    private static Class<?> reached() throws Exception {
        // The last screen built is where the start's routing ended.
        List<Activity> shown = AppStart.run(null);
        return shown.get(shown.size() - 1).getClass();
    }

    @Test
    public void noStoredUserReachesLogin() throws Exception {
        assertEquals(LoginActivity.class, reached());
        // The application binds BleService at start even when nobody is logged in.
        assertNotNull(((MyApplication) context).getBleService());
    }

    @Test
    public void storedUserReachesProfileCompletionThenMainScreen() throws Throwable {
        User user = registerAndLogIn("start@example.com");
        // A freshly registered user has an empty profile.
        assertEquals(RegistInfoActivity.class, reached());

        user.setNickname("Ann");
        user.setSex(User.Sex.female);
        user.setBirthday("1990-01-01");
        // Once the server holds the profile, a fresh run ends at the main screen.
        await(ModelUserManager.commitUserInfo(context, user));
        assertEquals(MainActivity.class, reached());
    }
}
