package com.oblerio.v7.activities;

import android.widget.NumberPicker;

import com.oblerio.v7.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityTimerScenarioTest {

    @Test
    public void timerScreenLoadsChangesSavesCancelsAndTimesOut() throws Exception {
        // Loads the screen's classes first: a first creation slower than 2 s trips the app's pause timer.
        Robolectric.buildActivity(ActivityTimerScenario.class).create();
        StandIn standIn = new StandIn(null, 0);
        AppRunner app = StandIn.launch();
        app.addConnection("Home", "admin", "admin", standIn.mPort);
        app.act("tap Home");
        assertTrue(app.waitFor("\"Air conditioners\"", 30000));
        app.act("tap Open navigation drawer");
        app.act("tap Settings");
        app.act("tap @lolinEditScenario");

        // The closing quote makes the wait match shown text ending in Weekly.
        open(app, "All off", "Weekly\"");
        assertTrue(app.screen().contains("Hour \"23\"\n  @buttonActivityTimerScenarioMinute \"30\""));
        StringBuilder days = new StringBuilder(); // a day that is on has its coloured background
        for (String day : new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"}) {
            days.append(app.find(day).getBackground() == null ? 0 : 1);
        }
        // Read Sunday first: Monday to Friday are on, the weekend off.
        assertEquals("0111110", days.toString());
        app.act("tap Cancel");
        assertTrue(app.waitFor("== ActivityEditScenario", 30000));
        // Cancel returns to the scenario list without sending a timer.
        assertFalse(standIn.log().contains("set timer"));

        open(app, "All off", "Weekly\"");
        // Each tap toggles its day, turning Sunday on and Monday off, so the days read 1011110.
        app.act("tap Sun");
        app.act("tap Mon");
        pick(app, "@buttonActivityTimerScenarioHour", 7);
        pick(app, "@buttonActivityTimerScenarioMinute", 45);
        // Day 61 matches a mask with Sunday as bit 0: 1 for Sunday plus 4+8+16+32 for Tuesday to
        // Friday.
        save(app, standIn, "#1 timer 2 -> type 1 day 61 month 1 at 7:45");
        open(app, "All off", "Weekly\"");
        assertTrue(app.screen().contains("Hour \"07\"\n  @buttonActivityTimerScenarioMinute \"45\""));
        app.act("tap @linearLayoutActivityTimerScenarioTimerType");
        app.act("tap Yearly");
        // Day 31 is picked before month 4, so the check below expects the day cut to 30.
        pick(app, "@buttonActivityTimerScenarioYearlySelectDay", 31);
        pick(app, "@buttonActivityTimerScenarioYearlySelectMonth", 4);
        assertTrue(app.screen().contains("SelectDay \"30\"\n  @buttonActivityTimerScenarioYearlySelectMonth \"04\""));
        save(app, standIn, "#1 timer 2 -> type 3 day 30 month 4 at 7:45");

        open(app, "Evening", "AstronomicType \"Before sunset\"");
        // Two taps leave the astronomic box as loaded.
        app.act("tap @checkBoxActivityTimerScenarioAstronomic");
        app.act("tap @checkBoxActivityTimerScenarioAstronomic");
        app.act("tap @textViewActivityTimerScenarioAstronomicType");
        app.act("tap After sunset");
        app.act("tap @linearLayoutActivityTimerScenarioTimerType");
        app.act("tap Monthly");
        pick(app, "@buttonActivityTimerScenarioMonthlySelect", 17);
        save(app, standIn, "#1 timer 1 -> type 2 day 17 month 243 at 0:0");

        assertTrue(app.waitFor("\"Evening\"", 30000));
        synchronized (standIn.mController) { // the stand-in answers nothing while held
            app.act("tap Evening");
            app.act("tap @buttonActivityTimerScenarioHour"); // no timer yet: nothing opens
            assertFalse(app.screen().contains("@numberPickerNumberDialog"));
        }
        assertTrue(app.waitFor("Monthly\"", 30000));
        synchronized (standIn.mController) {
            app.act("tap Save");
            assertTrue(app.waitFor("The controller did not answer in time.", 30000));
        }
    }

    private static void open(AppRunner app, String scenario, String shows) {
        assertTrue(app.waitFor("\"" + scenario + "\"", 30000));
        app.act("tap " + scenario);
        assertTrue(app.waitFor(shows, 30000));
    }

    /** Opens a number dialog, turns its wheel to the number and sets it. */
    private static void pick(AppRunner app, String button, int number) {
        app.act("tap " + button);
        ((NumberPicker) app.find("@numberPickerNumberDialog")).setValue(number);
        app.act("tap Set");
    }

    private static void save(AppRunner app, StandIn standIn, String change) {
        app.act("tap Save");
        assertTrue(standIn.waitFor(app, change));
        assertTrue(app.waitFor("== ActivityEditScenario", 30000));
    }

}
