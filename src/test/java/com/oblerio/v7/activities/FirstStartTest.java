/*
 * With no saved connection the app starts on Settings, and back there keeps Settings on top
 * instead of leaving.
 */
package com.oblerio.v7.activities;

import com.oblerio.v7.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void firstStartWithoutConnectionOpensSettingsAndBackStays() {
        AppRunner app = StandIn.launch();
        app.act("back");
        assertTrue(app.screen().startsWith("== ActivitySettings"));
    }
}
