/*
 * Robolectric tests that open each share screen with the intent its caller sends, let it draw, tap
 * share and take the image URI from the ACTION_SEND intent wrapped in the chooser. A sport record
 * of 2345 steps today must show on the today and sport screens, and each shared file must be a
 * PNG.
 */
package com.f4c.base.framework.lenoveUI.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.ScreenTest;
import com.f4c.base.framework.models.database.servers.SportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Today, sport and sleep shared as an image of the view through the share chooser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends ScreenTest {

    /** Opens the share screen, lets it capture its view and taps share; returns the image offered to the chooser. */
    private static Uri share(Class<? extends Activity> screen, Intent intent, String step) {
        // The 200 ms idle lets the screen load its data and capture its view before share is
        // tapped.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        if (step != null) {
            // ShareActivity shows steps in share_step and the sport share in tv_sport_step; a null
            // step, as for sleep, skips the check.
            assertEquals(step, text(activity, screen == ShareActivity.class ? R.id.share_step : R.id.tv_sport_step));
        }
        activity.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void todaySportAndSleepAreSharedAsImages() throws Exception {
        // 2345 steps over 20 minutes (1200000 ms) from 9:00 today.
        new SportServer(context).createSport(user, day(0, 9), new Date(day(0, 9).getTime() + 1200000), 2345, 2, false);

        // From the settings, SportContentActivity and SleepContentActivity, as they open them.
        Uri today = share(ShareActivity.class, new Intent(context, ShareActivity.class), "2345");
        Intent sport = new Intent(context, SportShareActivity.class);
        // Key 0 with today's time in STATE_UNIT_VALUE, so the screen shows today's 2345 steps.
        sport.putExtra("STATE_UNIT_KEY", 0);
        sport.putExtra("STATE_UNIT_VALUE", new Date().getTime());
        Uri sportImage = share(SportShareActivity.class, sport, "2345");
        Intent sleep = new Intent(context, SleepShareActivity.class);
        sleep.putExtra("STATE_UNIT_VALUE", new Date().getTime());
        Uri sleepImage = share(SleepShareActivity.class, sleep, null);

        for (Uri image : new Uri[]{today, sportImage, sleepImage}) {
            byte[] png = Files.readAllBytes(new File(image.getPath()).toPath());
            // A PNG file starts with one byte followed by the ASCII letters PNG, so bytes 1 to 3
            // are compared.
            assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        }
    }
}
