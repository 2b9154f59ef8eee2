/*
 * Checks TimerScenario's weekday bitmask and how months 240 to 243 mark astronomic timers and when
 * switching them resets the time.
 */
package com.oblerio.v7.classes.scenarioTimer;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TimerScenarioTest {

    @Test
    public void dayBitsStartOnSundayAndToggleOneDayEach() {
        // Day 62 sets bits 1 to 5, index 0 being Sunday; setting day 0 and clearing day 1 gives 62
        // + 1 - 2 = 61.
        TimerScenario timer = new TimerScenario(2, TimerType.weekly, 62, 1, 23, 30);
        assertArrayEquals(new int[]{0, 1, 1, 1, 1, 1, 0}, timer.getDayOfWeek());
        timer.setDayOn(0);
        timer.setDayOff(1);
        assertEquals(61, timer.getDay());
        assertArrayEquals(new int[]{1, 0, 1, 1, 1, 1, 0}, timer.getDayOfWeek());
    }

    @Test
    public void onlyMonths240To243AreAstronomic() {
        // 240 and 243 are the first and last astronomic months; their neighbours 239 and 244 are
        // not astronomic.
        assertEquals(AstronomicType.BeforeSunrise, new TimerScenario(1, TimerType.Daily, 1, 240, 0, 0).getAstronomicType());
        assertEquals(AstronomicType.AfterSunset, new TimerScenario(1, TimerType.Daily, 1, 243, 0, 0).getAstronomicType());
        assertTrue(new TimerScenario(1, TimerType.Daily, 1, 242, 0, 0).getIsAstronomic());
        for (int month : new int[]{12, 239, 244, 250}) {
            TimerScenario timer = new TimerScenario(1, TimerType.Daily, 1, month, 0, 0);
            assertFalse(timer.getIsAstronomic());
            assertEquals(AstronomicType.NONE, timer.getAstronomicType());
        }
    }

    @Test
    public void hourAndMinuteResetOnlyWhenAstronomicTurnsOnOrOff() {
        TimerScenario timer = new TimerScenario(1, TimerType.Daily, 1, 242, 2, 15);
        // Changing from one astronomic type to another sets the month (243) but keeps the time.
        timer.setAstronomicType(AstronomicType.AfterSunset);
        assertEquals("243 2:15", timer.getMonth() + " " + timer.getHour() + ":" + timer.getMinute());
        // Turning astronomic off sets month 1 and time 0:0.
        timer.setAstronomicType(AstronomicType.NONE);
        assertEquals("1 0:0", timer.getMonth() + " " + timer.getHour() + ":" + timer.getMinute());
        timer.setHour(20);
        timer.setMinutes(30);
        // NONE again changes nothing, so the set time survives; turning astronomic on sets month
        // 240 and 0:0.
        timer.setAstronomicType(AstronomicType.NONE);
        assertEquals("1 20:30", timer.getMonth() + " " + timer.getHour() + ":" + timer.getMinute());
        timer.setAstronomicType(AstronomicType.BeforeSunrise);
        assertEquals("240 0:0", timer.getMonth() + " " + timer.getHour() + ":" + timer.getMinute());
    }
}
