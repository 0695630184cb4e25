package com.f4c.base.framework.lenoveUI;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.bluetooth.BleTestBase;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.models.database.DataTest;
import com.f4c.base.framework.utils.TimeUtil1;

import org.junit.After;
import org.junit.Before;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/**
 * The screens show "today so far": the time zone is chosen so that it is early afternoon now, whatever the hour
 * the tests run at, and records can be stored at hours of today that have passed.
 */
public abstract class ScreenTest extends DataTest {
    private TimeZone zone;

    @Before
    public void afternoon() throws Exception {
        new SystemContant(); // its date formats keep the zone they were made in, for the tests after these
        zone = TimeZone.getDefault();
        int hour = (int) (System.currentTimeMillis() / 3600000 % 24);
        int offset = 14 - hour;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset < -12 ? offset + 24 : offset)));
        // The app's band service, bound as the system binds it.
        BleTestBase.rebindBleService();
    }

    @After
    public void restoreZone() throws Exception {
        TimeZone.setDefault(zone);
        BleTestBase.setStatic(BleManager.class, "_instance", null);
    }

    /** That hour of today moved by the given days. */
    protected static Date day(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.setTime(TimeUtil1.getDateStart(new Date()));
        c.add(Calendar.DAY_OF_YEAR, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c.getTime();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view at the given share of its width, as a finger would. */
    protected static void tap(View view, float share) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() * share;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }
}
