/*
 * Checks that a history download for a user the server does not know ends in an error whose
 * message is the server's own text, so a refresh waiting on it can stop.
 */
package com.f4c.base.framework.servers;

import com.f4c.base.framework.models.database.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ModelDataManagerTest extends ServerJobTest {
    private static final long HOUR = 3600000L;
    /**
     * Starts 48 hours back, cut to a whole minute by integer division, so a time of 10:15:42.500
     * becomes 10:15:00.000.
     */
    private final Date start = new Date((System.currentTimeMillis() - 48 * HOUR) / 60000 * 60000);

    /** A refused history download ends the progress with the error, so the refresh can stop (F3). */
    @Test
    public void refusedHistoryDownloadEndsWithError() throws Throwable {
        User stranger = new User();
        stranger.setId("stranger@example.com");

        String msg = awaitError(ModelDataManager.downloadAllHistory(context, stranger, start, new Date()));

        assertEquals("用户不存在", msg);
    }
}
