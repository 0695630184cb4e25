package com.f4c.base.framework.lenoveUI.main.widget;

import android.view.View;

import com.f4c.wheel.widget.WheelView;
import com.f4c.wheel.widget.adapters.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The heart-rate and blood-pressure cards show their result only when the wheel reports 100, and
 * the step ring is given steps*100/aim, which passes 100; alarm and reminder pickers read the
 * wheel's item index as the value; the main screen's auto refresh reads the time of the last
 * refresh that ended well.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    @Test
    public void completesOnceAtHundredAndClamps() {
        SuperProgressWheel wheel = new SuperProgressWheel(RuntimeEnvironment.getApplication(), null);
        List<View> completed = new ArrayList<>();
        wheel.setOnProgressListener(completed::add);
        wheel.setProgress(99);
        assertEquals(0, completed.size());
        wheel.setProgress(wheel.getProgress() + 1);
        assertEquals(1, completed.size());
        wheel.setProgress(250);
        assertEquals(100, wheel.getProgress());
    }

    @Test
    public void onlyASuccessfulRefreshIsRemembered() {
        android.content.SharedPreferences prefs = android.preference.PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        RefreshableView view = new RefreshableView(RuntimeEnvironment.getApplication(), null);
        view.setOnRefreshListener(() -> { }, 0);
        view.refreshManual();
        assertEquals(2, view.getCurrentStatus());
        view.finishRefreshingWithError();
        assertEquals(-1, prefs.getLong("updated_at0", -1));
        view.refreshManual();
        view.finishRefreshing();
        assertNotEquals(2, view.getCurrentStatus());
        assertTrue(prefs.getLong("updated_at0", -1) > 0);
    }

    @Test
    public void wheelIndexIsValueMinusMin() {
        WheelView hours = new WheelView(RuntimeEnvironment.getApplication());
        hours.setViewAdapter(new NumericWheelAdapter(RuntimeEnvironment.getApplication(), 0, 59, "%02d"));
        hours.setCyclic(true);
        hours.setCurrentItem(7);
        assertEquals(7, hours.getCurrentItem());
        hours.setCurrentItem(61);
        assertEquals(1, hours.getCurrentItem());
        assertEquals("07", new NumericWheelAdapter(null, 0, 59, "%02d").getItemText(7));
        assertEquals("2025", new NumericWheelAdapter(null, 2024, 2026, null, "").getItemText(1));
    }
}
