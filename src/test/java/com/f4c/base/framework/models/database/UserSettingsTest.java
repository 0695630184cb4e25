package com.f4c.base.framework.models.database;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.LoginInfoServer;
import com.f4c.base.framework.models.database.servers.OtherServer;
import com.f4c.base.framework.models.database.servers.UserInfoServer;
import com.f4c.base.framework.models.newwork.response.Logindata;
import com.f4c.base.framework.servers.DBUserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The logged-in user and the first-login flag (J11), per-user settings (J12) and the last sync
 * time (J13).
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest extends DataTest {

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
        assertEquals("ann", ann.getId());
        assertEquals(User.Sex.female, ann.getSex());
        assertEquals(165, ann.getHeight().intValue());
        assertEquals(52.5f, ann.getWeight(), 0f);
        assertFalse(ann.getIsEmpty());
        assertTrue(new LoginInfoServer(context).isFirstLogin());
        loginInfo.setIsFirstLogin(false);
        assertFalse(new LoginInfoServer(context).isFirstLogin());

        new UserInfoServer(context).saveUserInfo(context, "ann", profile(""));
        assertTrue(DBUserApi.getLoginUser(context).getIsEmpty());

        loginInfo.saveLoginInfo("", "");
        assertNull(DBUserApi.getLoginUser(context));
    }

    @Test
    public void settingsBelongToTheLoggedInUser() throws Exception {
        assertEquals("10000", DBUserApi.getSportAim(context));
        assertEquals("0", DBUserApi.getAlertCallString(context));
        assertEquals("0", new OtherServer(context).getOther(null, Other.Type.caller).getValue());
        assertEquals("030,0800,1700,0", DBUserApi.getLongSitString(context));
        assertArrayEquals(new String[]{"0,20,11111110,0700", "0,20,11111110,0700"}, DBUserApi.getAlarmString(context));

        DBUserApi.setOtherInfo(context, Other.Type.sportAim, "8000");
        DBUserApi.saveLongSitString(context, "045,0900,1800,1", false);
        DBUserApi.saveAlarmString(context, "1,20,11111000,0630", "0,20,00000110,0900", true);
        DBUserApi.setOtherInfo(context, Other.Type.music, "0");
        assertEquals("8000", DBUserApi.getSportAim(context));
        assertEquals("045,0900,1800,1", DBUserApi.getLongSitString(context));
        assertEquals("0,20,00000110,0900", DBUserApi.getAlarmString(context)[1]);
        assertEquals("0", DBUserApi.getMusicString(context));

        new LoginInfoServer(context).saveLoginInfo("someone else", "");
        new UserInfoServer(context).storeInfo(userNamed("someone else"));
        assertEquals("10000", DBUserApi.getSportAim(context));
        assertEquals("1", DBUserApi.getMusicString(context));
    }

    @Test
    public void syncTimeShowsNotSyncedUntilSet() {
        assertEquals(context.getString(R.string.not_sync), DBUserApi.getSyncTime(context));
        DBUserApi.setSyncTime(context, at(0, 9, 30));
        assertEquals(SystemContant.timeFormat3.format(at(0, 9, 30)), DBUserApi.getSyncTime(context));
    }

    private static User userNamed(String id) {
        User user = new User();
        user.setId(id);
        return user;
    }
}
