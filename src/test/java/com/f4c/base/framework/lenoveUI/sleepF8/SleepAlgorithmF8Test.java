/*
 * Feeds SleepAlgorithmF8.analyzeSleepRawData hand-built lists of timed points, each a start, entry
 * or end with a sleep state, and checks the night it returns. at() turns minutes around a fixed
 * midnight into dates, and point() pairs each time with its state and block type. The first test
 * passes its points in reverse order, so the algorithm has to order them itself. states() reduces
 * the result to its sequence of states for comparison.
 */
package com.f4c.base.framework.lenoveUI.sleepF8;

import static com.f4c.base.framework.lenoveUI.sleepF8.DSBLESleepBlockType.end;
import static com.f4c.base.framework.lenoveUI.sleepF8.DSBLESleepBlockType.entry;
import static com.f4c.base.framework.lenoveUI.sleepF8.DSBLESleepBlockType.start;
import static com.f4c.base.framework.lenoveUI.sleepF8.DSBLESleepType.awake;
import static com.f4c.base.framework.lenoveUI.sleepF8.DSBLESleepType.deep;
import static com.f4c.base.framework.lenoveUI.sleepF8.DSBLESleepType.light;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * How the F8 band's sleep points become one night: blocks split at start points, blocks under an
 * hour dropped, blocks at most 20 minutes apart joined, the longest kept.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepAlgorithmF8Test {

    // Minutes from 2026-03-01 00:00; negative values are the evening before.
    private static Date at(int minutes) {
        // clear() zeroes every field, including seconds and milliseconds, so two calls with the
        // same minutes give equal dates and assertEquals on times holds.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.MARCH, 1);
        // Negative minutes roll back across midnight into the previous day.
        c.add(Calendar.MINUTE, minutes);
        return c.getTime();
    }

    private static DSBLESleepBlock point(int minutes, DSBLESleepType value, DSBLESleepBlockType type) {
        return new DSBLESleepBlock(at(minutes), value, type);
    }

    private static List<DSBLESleepType> states(DSBLESleepInfo info) {
        List<DSBLESleepType> states = new ArrayList<>();
        for (DSBLESleepState s : info.sleepStates) {
            states.add(s.state);
        }
        return states;
    }

    @Test
    public void nightIsTheJoinedBlocksWithoutTheShortNapAndStatesAreSummedInMinutes() {
        List<DSBLESleepBlock> raw = new ArrayList<>(Arrays.asList(
                // a 40-minute nap at 18:00: under an hour, dropped
                point(-360, awake, start), point(-350, light, entry), point(-320, awake, end),
                // 22:00 to 01:00; the entry shares the start's time and must sort after it
                point(-120, awake, start), point(-120, light, entry), point(-60, deep, entry),
                point(30, light, entry), point(60, awake, end),
                // 01:15 to 02:30, 15 minutes after the first block: joined to it
                point(75, awake, start), point(80, light, entry), point(150, awake, end)));
        // Puts the newest point first, so the result cannot rest on the points arriving in time
        // order.
        Collections.reverse(raw);

        DSBLESleepInfo night = new SleepAlgorithmF8().analyzeSleepRawData(raw);

        // With the nap dropped, the night starts at the second block's start and ends at the
        // joined block's end.
        assertEquals(at(-120), night.beginTime);
        assertEquals(at(150), night.endTime);
        // The end at 60 and the start at 75 merge into one awake state from 60 to 80. The awake
        // state at -120 lasts no time, because an entry shares its time.
        assertEquals(Arrays.asList(awake, light, deep, light, awake, light), states(night));
        // Deep runs from -60 to 30, which is 90 minutes.
        assertEquals(90, night.deepSleepDuration);
        assertEquals(60 + 30 + 70, night.lightSleepDuration);
        // Awake adds up to 20 minutes, from 60 to 80, plus nothing at -120.
        assertEquals(20, night.awakeDuration);
    }

    @Test
    public void blocksMoreThanTwentyMinutesApartStaySeparateAndTheLongestIsKept() {
        List<DSBLESleepBlock> raw = Arrays.asList(
                point(-240, awake, start), point(-230, deep, entry), point(-120, awake, end),
                point(-90, awake, start), point(-80, light, entry), point(-20, awake, end));

        DSBLESleepInfo night = new SleepAlgorithmF8().analyzeSleepRawData(raw);

        // The gap from -120 to -90 is 30 minutes, over the 20-minute limit. The 120-minute first
        // block beats the 70-minute second one.
        assertEquals(at(-240), night.beginTime);
        assertEquals(at(-120), night.endTime);
        // Deep runs from -230 to -120. The second block's light minutes go with that block, hence
        // 0 light.
        assertEquals(110, night.deepSleepDuration);
        assertEquals(0, night.lightSleepDuration);
    }

    @Test
    public void noNightWithoutPointsOrWithoutABlockOfAnHour() {
        // An empty list gives null, not an empty night.
        assertNull(new SleepAlgorithmF8().analyzeSleepRawData(new ArrayList<DSBLESleepBlock>()));
        // These blocks last 50 and 59 minutes and lie 70 minutes apart. Neither reaches an hour
        // and they are too far apart to join, so nothing is left.
        assertNull(new SleepAlgorithmF8().analyzeSleepRawData(new ArrayList<>(Arrays.asList(
                point(-120, awake, start), point(-110, light, entry), point(-70, awake, end),
                point(0, awake, start), point(59, awake, end)))));
    }
}
