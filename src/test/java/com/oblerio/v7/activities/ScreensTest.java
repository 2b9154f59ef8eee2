/*
 * Walks through every screen from a fresh launch against a controller from stubs/house.txt and, at
 * each screen, asserts that the listed view ids exist in the top activity with the given class.
 * open waits for an activity's header in the screen text and confirms the top activity's class.
 * Each later views call checks that activity, so calls must follow the open of the screen they
 * belong to. The number dialog, the AC panel fragment and the scenario row are reached through
 * their own window, fragment tag or adapter.
 */
package com.oblerio.v7.activities;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oblerio.v7.AppRunner;
import com.oblerio.v7.R;
import com.oblerio.v7.classes.ScenarioItem;
import com.oblerio.v7.custom.SlidingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Path;

import controller.ControllerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Opens every screen once from the app's start, on the stand-in with the shipped house, and checks
 * that each view the code casts is there with the type it is cast to.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Set at the start of the test; open and views both read its top activity.
     */
    private AppRunner mApp;

    @Test
    public void everyScreenOpensWithTheViewsTheCodeCasts() throws Exception {
        // The returned port is typed into the new connection later.
        int port = ControllerStandIn.load(Path.of("stubs/house.txt")).start(0);
        mApp = new AppRunner(System.out).refuseExit().launch();
        open("ActivitySplash");
        // With no connection saved yet, the splash gives way to Settings.
        open("ActivitySettings");
        views(Toolbar.class, R.id.toolbar);
        views(LinearLayout.class, R.id.lolinSetListofConnections, R.id.lolinEnableDisableScenario,
                R.id.lolinEditScenario, R.id.lolinSetScreenOffAfter, R.id.lolinSetCloseAppAfter, R.id.lolinSetSetTime);
        // The delimiters need only be some View.
        views(View.class, R.id.delimiterEnableDisableScenario, R.id.delimiterEditScenario);
        views(TextView.class, R.id.textSetVersionApplication, R.id.textSetCurrentConnection,
                R.id.textSetScreenOffAfterValue, R.id.textSetCloseAppAfterValue, R.id.textViewLogoutApplication);

        mApp.act("tap @lolinSetListofConnections");
        open("ActivityListOfConections");
        views(Toolbar.class, R.id.toolbar);
        views(RecyclerView.class, R.id.connectionRecyclerView);
        views(ImageView.class, R.id.imageViewLstConAdd);
        views(ProgressBar.class, R.id.progressBar);

        mApp.act("tap @imageViewLstConAdd");
        open("ActivityConnection");
        views(Toolbar.class, R.id.toolbar);
        views(EditText.class, R.id.editTextConName, R.id.editTextConUserName, R.id.editTextConPassword,
                R.id.editTextConRemoteIPAddress, R.id.editTextConRemotePort, R.id.editTextConLocalIPAddress,
                R.id.editTextConLocalPort, R.id.editTextConLocalSSID);
        views(ImageView.class, R.id.imageViewConSave);
        views(ProgressBar.class, R.id.progressBar);
        // Filling the five required fields, using the controller's port, lets this save pass its
        // checks and lead on to the main screen.
        mApp.act("type @editTextConName Home");
        mApp.act("type @editTextConUserName admin");
        mApp.act("type @editTextConPassword admin");
        mApp.act("type @editTextConRemoteIPAddress 127.0.0.1");
        mApp.act("type @editTextConRemotePort " + port);
        mApp.act("tap @imageViewConSave");

        // The main screen first shows the chooser; tapping Home connects, and 90 s are allowed for
        // the house to load.
        open("ActivityMain");
        mApp.act("tap Home");
        assertTrue(mApp.waitFor("\"Air conditioners\"", 90000));
        views(DrawerLayout.class, R.id.drawer_layout);
        views(NavigationView.class, R.id.nav_view);
        views(Toolbar.class, R.id.toolbar);
        views(LinearLayout.class, R.id.listViewContainer, R.id.lolinCustFloorDivider);
        views(ProgressBar.class, R.id.progressBar);
        views(FrameLayout.class, R.id.fragmentContainer);
        // the rows of the tree, collapsed ones included
        views(RelativeLayout.class, R.id.lorelCustGrpMain);
        views(ImageView.class, R.id.imageCustCatIcon, R.id.imageCustCatOpenClose, R.id.imageCustScnIcon,
                R.id.imageCustScnOpenClose, R.id.imageCustLightIcon, R.id.imageCustDimmIcon,
                R.id.imageCustBlindIcon, R.id.imageCustBoilIcon, R.id.imageViewCustomAcIcon, R.id.ImageViewCustomAcMode);
        views(TextView.class, R.id.textCustCatName, R.id.textCustCatContent, R.id.textCustScnName,
                R.id.textCustLightName, R.id.textCustDimmName, R.id.textViewCustomDimmerSeekBarValue,
                R.id.textCustBlindName, R.id.textCustBlindStatus, R.id.textCustBoilName, R.id.textViewCustomAcName,
                R.id.textViewCustomAcRoomTemperature, R.id.textViewCustomAcSpeed);
        // The blind up and down ids are required to be ToggleButton, like the on/off controls.
        views(ToggleButton.class, R.id.tglbtnCustLightOnOff, R.id.tglbtnCustDimmOnOff, R.id.imgbtnCustBlindUp,
                R.id.imgbtnCustBlindDown, R.id.tglbtnCustBoilOnOff, R.id.toggleButtonCustomAcStatus);
        views(SeekBar.class, R.id.seekBarCustDimmDimmer, R.id.seekBarCustBoilTimer);
        views(Button.class, R.id.buttonCustomAcSetTemperature);

        // Expanding Air conditioners and tapping the first set-temperature button opens the AC
        // panel, whose fragment, found by its tag, must have a SlidingFragment as its root view.
        mApp.act("tap Air conditioners");
        mApp.act("tap @buttonCustomAcSetTemperature");
        assertTrue(mApp.waitFor("@textViewFragmentChangeAcParametersName", 30000));
        assertTrue(mApp.top().getFragmentManager().findFragmentByTag("FragmentChangeAcParameters").getView()
                instanceof SlidingFragment);
        views(TextView.class, R.id.textViewFragmentChangeAcParametersName, R.id.textViewFragmentAcParametersTemperature,
                R.id.textViewFragmentAcParametersRoomTemperature);
        views(LinearLayout.class, R.id.ll_control_panel, R.id.ll_control_mode_panel);
        views(Button.class, R.id.buttonFragmentAcParametersAuto, R.id.buttonFragmentAcParametersLow,
                R.id.buttonFragmentAcParametersMed, R.id.buttonFragmentAcParametersHigh);
        views(ImageButton.class, R.id.imageButtonFragmentAcParametersHeat, R.id.imageButtonFragmentAcParametersCold,
                R.id.imageButtonFragmentAcParametersFan, R.id.imageButtonFragmentAcParametersMinus,
                R.id.imageButtonFragmentAcParametersPlus, R.id.imageButtonFragmentChangeAcParametersClose);
        // back closes the panel, so the drawer is opened on the main screen.
        mApp.act("back");

        mApp.act("tap Open navigation drawer");
        // The drawer must be open at the start edge before its items can be tapped.
        assertTrue(((DrawerLayout) mApp.top().findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertTrue(mApp.screen().contains("\"Connected to Home\""));
        mApp.act("tap Settings");
        open("ActivitySettings");
        // The connection uses admin, so Settings now offers the scenario rows that a plain user
        // does not see.
        assertTrue(mApp.screen().contains("@lolinEditScenario"));

        // Home is now saved, so the list has a row whose views can be checked.
        mApp.act("tap @lolinSetListofConnections");
        open("ActivityListOfConections");
        views(TextView.class, R.id.textViewItemConName);
        views(ImageView.class, R.id.imageViewItemConDelete);
        mApp.act("back");

        open("ActivitySettings");
        mApp.act("tap @lolinEditScenario");
        open("ActivityEditScenario");
        // The scenario list loads after the screen opens, so the row views are checked only once
        // Evening appears.
        assertTrue(mApp.waitFor("\"Evening\"", 30000));
        views(Toolbar.class, R.id.toolbarEditScenario);
        views(RecyclerView.class, R.id.recyclerViewEditScenario);
        views(ProgressBar.class, R.id.progressBar);
        views(TextView.class, R.id.textViewEditScenarioName);
        views(ImageView.class, R.id.imageViewLayoutItemEditScenariosDivider);

        mApp.act("tap Evening");
        open("ActivityTimerScenario");
        views(TextView.class, R.id.textViewActivityTimerScenarioName, R.id.textViewActivityTimerScenarioTimerType,
                R.id.textViewActivityTimerScenarioAstronomicType);
        views(LinearLayout.class, R.id.linearLayoutActivityTimerScenarioTimerType,
                R.id.linearLayoutActivityTimerScenarioAstronomicType, R.id.linearLayoutActivityTimerScenarioWeekly,
                R.id.linearLayoutActivityTimerScenarioMonthly, R.id.linearLayoutActivityTimerScenarioYearly);
        views(Button.class, R.id.buttonActivityTimerScenarioSun, R.id.buttonActivityTimerScenarioMon,
                R.id.buttonActivityTimerScenarioTue, R.id.buttonActivityTimerScenarioWed, R.id.buttonActivityTimerScenarioThu,
                R.id.buttonActivityTimerScenarioFri, R.id.buttonActivityTimerScenarioSat,
                R.id.buttonActivityTimerScenarioMonthlySelect, R.id.buttonActivityTimerScenarioYearlySelectDay,
                R.id.buttonActivityTimerScenarioYearlySelectMonth, R.id.buttonActivityTimerScenarioHour,
                R.id.buttonActivityTimerScenarioMinute, R.id.buttonActivityTimerScenarioSave,
                R.id.buttonActivityTimerScenarioCancel);
        views(CheckBox.class, R.id.checkBoxActivityTimerScenarioAstronomic);
        views(ProgressBar.class, R.id.progressBar);

        // Waits until the minute button shows 15, so the timer is filled in before the hour dialog
        // opens.
        assertTrue(mApp.waitFor("@buttonActivityTimerScenarioMinute \"15\"", 30000));
        mApp.act("tap @buttonActivityTimerScenarioHour");
        // The number dialog has its own window, so its views are found under the latest dialog's
        // decor view instead of through views.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(dialog.findViewById(R.id.numberPickerNumberDialog) instanceof NumberPicker);
        assertTrue(dialog.findViewById(R.id.buttonNumberDialogSet) instanceof Button);
        assertTrue(dialog.findViewById(R.id.buttonNumberDialogCancel) instanceof Button);
        // Cancelling the dialog and then the timer screen returns to the scenario list.
        mApp.act("tap @buttonNumberDialogCancel");
        mApp.act("tap @buttonActivityTimerScenarioCancel");
        open("ActivityEditScenario");
        mApp.act("back");

        // Back from the scenario list lands on Settings again.
        open("ActivitySettings");
        mApp.act("tap @lolinEnableDisableScenario");
        open("ActivityEnableDisableScenario");
        views(Toolbar.class, R.id.toolbarEnableDisableScenario);
        views(RecyclerView.class, R.id.recyclerViewEnableDisableScenario);
        views(ProgressBar.class, R.id.progressBar);
        // a row as the screen's adapter makes it (its list fills only if the status reply comes
        // after onResume, which the in-process stand-in may beat)
        ActivityEnableDisableScenario screen = (ActivityEnableDisableScenario) mApp.top();
        // AdapterScenarios is an inner class, so it is created on the screen instance; an empty
        // array is enough because only a newly made row view is checked.
        View row = screen.new AdapterScenarios(new ScenarioItem[0])
                .onCreateViewHolder(screen.findViewById(R.id.recyclerViewEnableDisableScenario), 0).itemView;
        assertTrue(row.findViewById(R.id.textViewScenarioName) instanceof TextView);
        assertTrue(row.findViewById(R.id.switchScenarioStatus) instanceof Switch);
        assertTrue(row.findViewById(R.id.imageViewLayoutItemEnableDisableScenariosDivider) instanceof ImageView);
    }

    /** Runs the device until the named activity is on top. */
    private void open(String activity) {
        // The trailing newline keeps one activity name from matching as the prefix of a longer
        // one, and the class check ties the header to the real top activity.
        assertTrue(activity, mApp.waitFor("== " + activity + "\n", 30000));
        assertEquals(activity, mApp.top().getClass().getSimpleName());
    }

    /** Each id is in the top activity's views (shown or not) with the given type. */
    private void views(Class<?> type, int... ids) {
        for (int id : ids) {
            // findViewById searches the whole view tree, hidden views included; a missing id gives
            // null, which isInstance rejects.
            View view = mApp.top().findViewById(id);
            // The message names the resource entry and the class, for instance toolbar is a
            // Toolbar.
            assertTrue(mApp.top().getResources().getResourceEntryName(id) + " is a " + type.getSimpleName(),
                    type.isInstance(view));
        }
    }
}
