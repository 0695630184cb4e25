package com.f4c.base.framework.lenoveUI.main.widget;

import android.view.View;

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
 * the step ring is given steps*100/aim, which passes 100; the main screen's auto refresh reads the time of the last
 * refresh that ended well.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    @Test
    public void completesOnceAtHundredAndClamps() {
        SuperProgressWheel wheel = new SuperProgressWheel(RuntimeEnvironment.getApplication(), null);
        List<View> completed = new ArrayList<>();
        // The listener gets the wheel once for every completion.
        wheel.setOnProgressListener(completed::add);
        wheel.setProgress(99);
        assertEquals(0, completed.size());
        // 99 + 1 reaches 100, which fires the listener exactly once.
        wheel.setProgress(wheel.getProgress() + 1);
        assertEquals(1, completed.size());
        // The step ring can be given values above 100, such as 250 for 2.5 times the aim; the
        // wheel stores 100.
        wheel.setProgress(250);
        assertEquals(100, wheel.getProgress());
    }

    @Test
    public void onlyASuccessfulRefreshIsRemembered() {
        android.content.SharedPreferences prefs = android.preference.PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        RefreshableView view = new RefreshableView(RuntimeEnvironment.getApplication(), null);
        // The id 0 given here is the suffix of the key read below, updated_at0.
        view.setOnRefreshListener(() -> { }, 0);
        view.refreshManual();
        // Status 2 means refreshing.
        assertEquals(2, view.getCurrentStatus());
        view.finishRefreshingWithError();
        // A refresh that ends in error stores no time, so the auto refresh still sees the last
        // good one.
        assertEquals(-1, prefs.getLong("updated_at0", -1));
        view.refreshManual();
        view.finishRefreshing();
        assertNotEquals(2, view.getCurrentStatus());
        assertTrue(prefs.getLong("updated_at0", -1) > 0);
    }
}
