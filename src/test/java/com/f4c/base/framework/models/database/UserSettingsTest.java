/*
 * Checks how the stored login id, the stored profile and the first-login flag combine into the
 * user DBUserApi.getLoginUser returns. A login is written as LoginInfoServer's id, then
 * UserInfoServer's profile for that id. getLoginUser builds a User from both: it is marked empty
 * once the profile has a blank weight, and it is null once the stored login id is blank.
 */
package com.f4c.base.framework.models.database;

import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.LoginInfoServer;
import com.f4c.base.framework.models.database.servers.UserInfoServer;
import com.f4c.base.framework.models.newwork.response.Logindata;
import com.f4c.base.framework.servers.DBUserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The logged-in user, the profile it is stored with and the first-login flag. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest extends DataTest {

    /**
     * Builds a profile with every field filled except the portrait URL, so only the weight
     * argument varies between saves.
     */
    private static Logindata profile(String weight) {
        Logindata data = new Logindata();
        data.setNickname("Ann");
        data.setSexCode("0");
        data.setBirthday("1990-05-01");
        data.setHeight("165");
        data.setWeight(weight);
        data.setPortraitUrl("");
        return data;
    }

    @Test
    public void loginStoresTheProfileAndTheFirstLoginFlag() throws Exception {
        // As ModelUserManager.loginForData stores a login.
        LoginInfoServer loginInfo = new LoginInfoServer(context);
        loginInfo.saveLoginInfo("ann", "");
        new UserInfoServer(context).saveUserInfo(context, "ann", profile("52.5"));
        loginInfo.setIsFirstLogin(true);

        User ann = DBUserApi.getLoginUser(context);
        // The profile's text fields come back converted: sex code "0" becomes female, "165" an
        // integer height and "52.5" a float weight.
        assertEquals("ann", ann.getId());
        assertEquals(User.Sex.female, ann.getSex());
        assertEquals(165, ann.getHeight().intValue());
        assertEquals(52.5f, ann.getWeight(), 0f);
        assertFalse(ann.getIsEmpty());
        // A new LoginInfoServer reads the flag back, so it is stored rather than kept in the
        // instance that set it.
        assertTrue(new LoginInfoServer(context).isFirstLogin());
        loginInfo.setIsFirstLogin(false);
        assertFalse(new LoginInfoServer(context).isFirstLogin());

        // Saving the same profile with a blank weight turns the user empty.
        new UserInfoServer(context).saveUserInfo(context, "ann", profile(""));
        assertTrue(DBUserApi.getLoginUser(context).getIsEmpty());

        // A blank login id leaves no logged-in user.
        loginInfo.saveLoginInfo("", "");
        assertNull(DBUserApi.getLoginUser(context));
    }
}
