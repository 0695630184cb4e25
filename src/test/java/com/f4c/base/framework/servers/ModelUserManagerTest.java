package com.f4c.base.framework.servers;

import android.content.Context;
import android.net.ConnectivityManager;

import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.LoginInfoServer;
import com.f4c.base.framework.models.newwork.NetWorkApi1;
import com.f4c.base.framework.models.newwork.request.CommitUserInfo;
import com.f4c.base.framework.utils.PwdCrypto;
import com.f4c.host.ServerStandIn;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModelUserManagerTest extends ServerJobTest {
    private static final String PORTRAIT = Base64.encodeBase64String(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});

    /** J2: registering with the app's fixed pin stores the user with the hashed password. */
    @Test
    public void registerStoresHashedPassword() throws Throwable {
        assertTrue(await(ModelUserManager.registerWithPin(context, "ann@example.com", "secret1", ServerStandIn.DEFAULT_PIN)).get(0));

        assertEquals(PwdCrypto.encrypt("secret1"), server.user("ann@example.com").getString("passwd"));
    }

    /** J3: logging in stores the profile the server keeps and fetches the portrait. */
    @Test
    public void loginStoresProfileAndPortrait() throws Throwable {
        await(ModelUserManager.registerWithPin(context, "bob@example.com", "secret1", ServerStandIn.DEFAULT_PIN));
        CommitUserInfo info = new CommitUserInfo();
        info.setUsername("bob@example.com");
        info.setNickname("Bob");
        info.setSexCode(1);
        info.setBirthday("1990-05-01");
        info.setHeight(180);
        info.setWeight(75.5f);
        info.setPortraitUrl(PORTRAIT);
        await(NetWorkApi1.commitUserInfo(context, info));

        assertTrue(await(logIn("bob@example.com", "secret1")).get(0));

        User user = DBUserApi.getLoginUser(context);
        assertEquals("bob@example.com", user.getId());
        assertEquals("Bob", user.getNickname());
        assertEquals(User.Sex.male, user.getSex());
        assertEquals(Integer.valueOf(180), user.getHeight());
        assertEquals(PORTRAIT, user.getPortrait());
        assertFalse(user.getIsEmpty());
        assertTrue(new LoginInfoServer(context).isFirstLogin());
    }

    /** J4: pin request, pin check and new password; the new password then logs in. */
    @Test
    public void resetPasswordThenLogIn() throws Throwable {
        await(ModelUserManager.registerWithPin(context, "cat@example.com", "old-pass", ServerStandIn.DEFAULT_PIN));

        assertTrue(await(ModelUserManager.requestIdentifyCard(context, "cat@example.com", 2)).get(0));
        String pin = server.lastPin("cat@example.com", 2);
        assertTrue(await(ModelUserManager.checkIndentifyCard(context, "cat@example.com", pin, 2)).get(0));
        assertTrue(await(ModelUserManager.retrivevePassword(context, "cat@example.com", "new-pass", pin)).get(0));

        assertTrue(await(logIn("cat@example.com", "new-pass")).get(0));
        assertEquals("cat@example.com", DBUserApi.getLoginUser(context).getId());
    }

    /** J5: the completed profile goes to the server and the local user is no longer empty. */
    @Test
    public void profileUploadCompletesUser() throws Throwable {
        await(ModelUserManager.registerWithPin(context, "dan@example.com", "secret1", ServerStandIn.DEFAULT_PIN));
        await(logIn("dan@example.com", "secret1"));
        User user = DBUserApi.getLoginUser(context);
        assertTrue(user.getIsEmpty());
        user.setNickname("Dan");
        user.setSex(User.Sex.female);
        user.setBirthday("1988-02-03");
        user.setHeight(165);
        user.setWeight(55.5f);
        user.setAddress("Town");
        user.setPortrait(PORTRAIT);

        assertTrue(await(ModelUserManager.commitUserInfo(context, user)).get(0));

        assertEquals("Dan", server.user("dan@example.com").getString("nickname"));
        assertEquals("0", server.user("dan@example.com").getString("sexCode"));
        assertEquals("165", server.user("dan@example.com").getString("height"));
        assertFalse(DBUserApi.getLoginUser(context).getIsEmpty());
    }

    /** A wrong password is refused and nobody is logged in. */
    @Test
    public void wrongPasswordIsRefused() throws Throwable {
        await(ModelUserManager.registerWithPin(context, "eve@example.com", "secret1", ServerStandIn.DEFAULT_PIN));

        assertEquals("用户名或密码错误", awaitError(logIn("eve@example.com", "secret2")));
        assertNull(DBUserApi.getLoginUser(context));
    }

    /** A pin for an unknown user is refused with the text GetIdentifyCardFrament shows ("不存在"). */
    @Test
    public void pinForUnknownUserIsRefused() throws Throwable {
        String msg = awaitError(ModelUserManager.requestIdentifyCard(context, "nobody@example.com", 2));

        assertTrue(msg, msg.contains("不存在"));
        assertNull(server.lastPin("nobody@example.com", 2));
    }

    /** No network: nothing is sent and the error names the network (GetIdentifyCardFrament routes on it). */
    @Test
    public void noNetworkFailsWithoutRequest() throws Throwable {
        await(ModelUserManager.registerWithPin(context, "fay@example.com", "secret1", ServerStandIn.DEFAULT_PIN));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        String msg = awaitError(ModelUserManager.requestIdentifyCard(context, "fay@example.com", 2));

        assertTrue(msg, msg.contains("network"));
        assertNull(server.lastPin("fay@example.com", 2));
    }
}
