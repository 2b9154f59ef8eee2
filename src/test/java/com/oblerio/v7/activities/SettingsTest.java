/*
 * Drives the app under Robolectric against a ControllerStandIn loaded from stubs/house.txt. It
 * connects, opens Settings from the drawer and works its rows one by one, checking the toasts,
 * dialogs and values shown and what UtilsPreferences and the app database hold. storedLastChange
 * reads the database directly, so the test can show that Logout sets the stored last-change value
 * back to "0".
 */
package com.oblerio.v7.activities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblerio.v7.AppRunner;
import com.oblerio.v7.utils.UtilsPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;

import controller.ControllerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Job 14 for a super user: each row of Settings, ending with Logout. */
    @Test
    public void settingsRowsWorkAndLogoutStoresResetLastChange() throws Exception {
        // start(0) binds a free loopback port and returns it, and the connection below points
        // there.
        int port = ControllerStandIn.load(Path.of("stubs/house.txt")).start(0);
        AppRunner app = StandIn.launch();
        app.addConnection("Home", "admin", "admin", port).act("tap Home");
        assertTrue(app.waitFor("Air conditioners", 30000));
        app.act("tap Open navigation drawer");
        app.act("tap Settings");
        assertTrue(app.waitFor("\"Scenario timers\"", 30000));
        assertTrue(app.screen().contains("\"Enable / disable scenarios\""));

        // A long press on the version text raises a toast rather than a dialog, so ShadowToast
        // reads it.
        app.act("long @textSetVersionApplication");
        assertEquals("Version : 7.1.2", ShadowToast.getTextOfLatestToast());
        app.act("tap Set the controller's time");
        assertTrue(app.waitFor("The controller's time was set.", 30000));
        app.act("tap OK");

        app.act("tap Turn the screen off after");
        app.act("tap 30 seconds");
        app.act("tap Close the app after");
        app.act("tap 1 minute");
        assertTrue(app.screen().contains("@textSetScreenOffAfterValue \"30 seconds\""));
        assertTrue(app.screen().contains("@textSetCloseAppAfterValue \"1 minute\""));
        // The chosen labels are stored in seconds: 30 seconds gives 30 and 1 minute gives 60.
        assertEquals(30L, (long) UtilsPreferences.getScreenOffAfter());
        assertEquals(60L, (long) UtilsPreferences.getCloseAppAfter());

        app.act("tap List of connections");
        assertTrue(app.waitFor("@textViewItemConName \"Home\"", 30000));
        app.act("back");
        // Running for 3 s after back shows that leaving the connection list returns to Settings
        // and does not end the app.
        app.run(3000);
        assertTrue(app.screen().startsWith("== ActivitySettings"));
        assertFalse(app.ended());

        assertNotEquals("0", storedLastChange());
        // launch() builds the runner with refuseExit(), so the exit that Logout makes comes out
        // here as a SecurityException, after which ended() holds.
        assertThrows(SecurityException.class, () -> app.act("tap Logout"));
        assertTrue(app.ended());
        assertEquals("0", storedLastChange());
    }

    /**
     * Reads vBoxLastUpdate from the first Connection row of the app's "default" database,
     * read-only. The one connection added above is that row; with no row, getString would fail.
     */
    private static String storedLastChange() {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("default").getPath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT vBoxLastUpdate FROM Connection", null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            db.close();
        }
    }
}
