package com.f4c.base.framework.models.newwork;

import com.f4c.base.framework.models.newwork.request.CommitMac;
import com.f4c.base.framework.servers.ServerJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetWorkApi1Test extends ServerJobTest {

    /** J20: the WeChat-sport URL for the band's MAC comes back as a plain string. */
    @Test
    public void wechatUrlNamesTheBand() throws Throwable {
        registerAndLogIn("wx@example.com");

        String url = await(NetWorkApi1.commitMacWechat(context, new CommitMac("wx@example.com", "C8:0F:10:AA:BB:CC"))).get(0);

        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        assertTrue(url, url.endsWith("mac=" + URLEncoder.encode("C8:0F:10:AA:BB:CC", "UTF-8")));
    }
}
