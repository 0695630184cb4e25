/*
 * Checks that the identify-card request fails early when the device has no active network, before
 * any PIN request reaches ServerJobTest's server.
 */
package com.f4c.base.framework.servers;

import android.content.Context;
import android.net.ConnectivityManager;

import com.f4c.host.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModelUserManagerTest extends ServerJobTest {
    /** No network: nothing is sent and the error names the network (GetIdentifyCardFrament routes on it). */
    @Test
    public void noNetworkFailsWithoutRequest() throws Throwable {
        await(ModelUserManager.registerWithPin(context, "fay@example.com", "secret1", ServerStandIn.DEFAULT_PIN));
        // The user is registered while the network is still up, and the active network is cleared
        // only afterwards, so the network check alone can make the later request fail.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        String msg = awaitError(ModelUserManager.requestIdentifyCard(context, "fay@example.com", 2));

        assertTrue(msg, msg.contains("network"));
        // The server holds no PIN for this user and type, so the request was never sent.
        assertNull(server.lastPin("fay@example.com", 2));
    }
}
