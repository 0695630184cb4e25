package com.f4c.base.framework.models.newwork;

import android.content.Context;
import android.net.ConnectivityManager;

import com.f4c.base.framework.models.newwork.request.CommitMac;
import com.f4c.base.framework.models.newwork.request.Register;
import com.f4c.base.framework.servers.ServerJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetWorkApi1Test extends ServerJobTest {

    /** J20: the WeChat-sport URL for the band's MAC comes back as a plain string. */
    @Test
    public void wechatUrlNamesTheBand() throws Throwable {
        Register register = new Register();
        register.setUsername("wx@example.com");
        register.setPasswd("1");
        await(NetWorkApi1.register(context, register));

        String url = await(NetWorkApi1.commitMacWechat(context, new CommitMac("wx@example.com", "C8:0F:10:AA:BB:CC"))).get(0);

        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        assertTrue(url, url.endsWith("mac=" + URLEncoder.encode("C8:0F:10:AA:BB:CC", "UTF-8")));
    }

    /** No network: nothing is sent and the error names the network (GetIdentifyCardFrament routes on it). */
    @Test
    public void noNetworkFailsWithoutRequest() throws Throwable {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Register register = new Register();
        register.setUsername("offline@example.com");
        register.setPasswd("1");

        String msg = awaitError(NetWorkApi1.register(context, register));

        assertTrue(msg, msg.contains("network"));
        assertEquals(null, server.user("offline@example.com"));
    }
}
