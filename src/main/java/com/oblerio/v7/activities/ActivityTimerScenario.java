/*
 * Lets the user edit one timer scenario: its hour and minute, whether it runs from sunrise or
 * sunset, and whether it repeats daily, weekly, monthly or yearly, with the day fields that type
 * needs. On each resume it registers on the event bus and queues a request for the scenario's
 * parameters. The reply event stores the TimerScenario and fills the screen through
 * initializeComponentData, which the dialog and picker callbacks also rerun after changing the
 * model. Save queues a set command and shows progress. An ack event then leaves for the
 * edit-scenario screen, while a timeout shows a dialog and keeps the user here.
 */
package com.oblerio.v7.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblerio.v7.R;
import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.classes.scenarioTimer.AstronomicType;
import com.oblerio.v7.classes.scenarioTimer.TimerScenario;
import com.oblerio.v7.classes.scenarioTimer.TimerType;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.eventbus.OnEventAckReceived;
import com.oblerio.v7.eventbus.OnEventGetTimerEventScenariosParameters;
import com.oblerio.v7.eventbus.OnEventTimeOut;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;
import com.oblerio.v7.utils.OnNumberPickerSelectNumberListener;
import com.oblerio.v7.utils.OnScenarioAstronomicTypeChangeListener;
import com.oblerio.v7.utils.OnScenarioTimeTypeChangeListener;
import com.oblerio.v7.utils.Utils;
import com.oblerio.v7.utils.UtilsDialogs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityTimerScenario extends ActivityBase {

    /**
     * Intent extra keys that the caller fills. onCreate reads them back with the same constants,
     * so both sides must use these fields rather than literal strings.
     */
    public static final String SCENARIO_NUMBER = "import com.oblerio.v7.scenarioNumber";
    public static final String SCENARIO_NAME = "import com.oblerio.v7.scenarioName";

    private static final String TAG = "ActivityTimerScenario";
    private String mScenarioName;
    /**
     * Read from the intent with -1 as the fallback when the extra is absent. It is sent unchanged
     * in every parameter request from onResume.
     */
    private int mScenarioNumber;
    /**
     * A cached copy of mTimerScenario.getIsAstronomic(), refreshed at the start of
     * initializeComponentData so that setAstronomicType reads the current value.
     */
    private boolean mIsAstronomic;
    /**
     * Null until the parameters event arrives. Every picker and dialog callback writes into this
     * object, and Save reads from it.
     */
    private TimerScenario mTimerScenario;

    private Button mButtonHour;
    private Button mButtonMinute;
    private Button mButtonSaturday;
    private Button mButtonFriday;
    private Button mButtonThursday;
    private Button mButtonWednesday;
    private Button mButtonTuesday;
    private Button mButtonMonday;
    private Button mButtonSunday;
    private Button mButtonSave;
    private Button mButtonCancel;
    private Button mButtonSelectDayInMonth;
    private Button mButtonYearlySelectDay;
    private Button mButtonYearlySelectMonth;

    private TextView mTextViewAstronomicType;
    private TextView mTextViewTimerType;
    private TextView mTextViewScenarioName;

    private LinearLayout mLinearLayoutAstronomicType;
    private LinearLayout mLinearLayoutSelectTimerType;
    private LinearLayout mLinearLayoutYear;
    private LinearLayout mLinearLayoutMonth;
    private LinearLayout mLinearLayoutWeek;

    private CheckBox mCheckBoxAstronomic;
    /**
     * Sunday through Saturday, in that order. Index i here matches entry i of getDayOfWeek() and
     * the index passed to setDayOn and setDayOff.
     */
    private List<Button> mListOfButtonDays;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_scenario);
        // Views must be found before listeners are attached. The listener fields are instance
        // initializers, so they already exist when this runs.
        initializeComponent();
        initializeComponentListeners();

        Intent iIntent = getIntent();
        // The extras are read after the listeners are set, but no handler can fire before the
        // parameters arrive, and those are requested only in onResume.
        mScenarioNumber = iIntent.getIntExtra(SCENARIO_NUMBER, -1);
        mScenarioName = iIntent.getStringExtra(SCENARIO_NAME);
    }

    private void initializeComponent() {

        mListOfButtonDays = new ArrayList<>();

        mLinearLayoutAstronomicType = (LinearLayout) findViewById(R.id.linearLayoutActivityTimerScenarioAstronomicType);
        mLinearLayoutSelectTimerType = (LinearLayout) findViewById(R.id.linearLayoutActivityTimerScenarioTimerType);
        mLinearLayoutYear = (LinearLayout) findViewById(R.id.linearLayoutActivityTimerScenarioYearly);
        mLinearLayoutMonth = (LinearLayout) findViewById(R.id.linearLayoutActivityTimerScenarioMonthly);
        mLinearLayoutWeek = (LinearLayout) findViewById(R.id.linearLayoutActivityTimerScenarioWeekly);

        mCheckBoxAstronomic = (CheckBox) findViewById(R.id.checkBoxActivityTimerScenarioAstronomic);

        mTextViewScenarioName = (TextView) findViewById(R.id.textViewActivityTimerScenarioName);
        mTextViewAstronomicType = (TextView) findViewById(R.id.textViewActivityTimerScenarioAstronomicType);
        mTextViewTimerType = (TextView) findViewById(R.id.textViewActivityTimerScenarioTimerType);

        mButtonHour = (Button) findViewById(R.id.buttonActivityTimerScenarioHour);
        mButtonMinute = (Button) findViewById(R.id.buttonActivityTimerScenarioMinute);

        mButtonSelectDayInMonth = (Button) findViewById(R.id.buttonActivityTimerScenarioMonthlySelect);
        mButtonYearlySelectDay = (Button) findViewById(R.id.buttonActivityTimerScenarioYearlySelectDay);
        mButtonYearlySelectMonth = (Button) findViewById(R.id.buttonActivityTimerScenarioYearlySelectMonth);

        mButtonSunday = (Button) findViewById(R.id.buttonActivityTimerScenarioSun);
        mButtonMonday = (Button) findViewById(R.id.buttonActivityTimerScenarioMon);
        mButtonTuesday = (Button) findViewById(R.id.buttonActivityTimerScenarioTue);
        mButtonWednesday = (Button) findViewById(R.id.buttonActivityTimerScenarioWed);
        mButtonThursday = (Button) findViewById(R.id.buttonActivityTimerScenarioThu);
        mButtonFriday = (Button) findViewById(R.id.buttonActivityTimerScenarioFri);
        mButtonSaturday = (Button) findViewById(R.id.buttonActivityTimerScenarioSat);

        mButtonSave = (Button) findViewById(R.id.buttonActivityTimerScenarioSave);
        mButtonCancel = (Button) findViewById(R.id.buttonActivityTimerScenarioCancel);

        // The add order fixes the day indices used by getViewIndex and setTimerTypeWeekly, so a
        // reorder here shifts which day each button toggles.
        mListOfButtonDays.add(mButtonSunday);
        mListOfButtonDays.add(mButtonMonday);
        mListOfButtonDays.add(mButtonTuesday);
        mListOfButtonDays.add(mButtonWednesday);
        mListOfButtonDays.add(mButtonThursday);
        mListOfButtonDays.add(mButtonFriday);
        mListOfButtonDays.add(mButtonSaturday);

    }

    private void initializeComponentListeners() {
        mTextViewAstronomicType.setOnClickListener(mOnSelectAstronomicTypeClickListener);
        mLinearLayoutSelectTimerType.setOnClickListener(mOnSelectTimerTypeClickListener);
        mButtonHour.setOnClickListener(mOnButtonHourClickListener);
        mButtonMinute.setOnClickListener(mOnButtonMinuteClickListener);

        mButtonSelectDayInMonth.setOnClickListener(mOnButtonSelectDayInMonthClickListener);
        mButtonYearlySelectDay.setOnClickListener(mOnButtonYearlSelectDayClickListener);
        mButtonYearlySelectMonth.setOnClickListener(mOnButtonYearlSelectMonthClickListener);

        mButtonSunday.setOnClickListener(mOnButtonSelectDayListener);
        mButtonMonday.setOnClickListener(mOnButtonSelectDayListener);
        mButtonTuesday.setOnClickListener(mOnButtonSelectDayListener);
        mButtonWednesday.setOnClickListener(mOnButtonSelectDayListener);
        mButtonThursday.setOnClickListener(mOnButtonSelectDayListener);
        mButtonFriday.setOnClickListener(mOnButtonSelectDayListener);
        mButtonSaturday.setOnClickListener(mOnButtonSelectDayListener);

        mButtonSave.setOnClickListener(mOnButtonSaveListener);
        mButtonCancel.setOnClickListener(mOnButtonCancelListener);

        mCheckBoxAstronomic.setOnCheckedChangeListener(mOnCheckBoxAstronomicCheckedChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppControlPro.getApp().stopActivityTransitionTimer();
        // Registration must come before the command is queued, so that the reply event has a
        // subscriber. onPause unregisters, so any reply that arrives while paused is not delivered
        // here.
        EventBus.getDefault().register(this);

        // Queued again on every resume, so returning to this screen reloads the parameters and
        // overwrites any unsaved edits.
        QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_TIMER_SCENARIO_EVENT_PARAMETER, mScenarioNumber));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with the stop call in onResume. It is started while this activity is not in the
        // foreground.
        AppControlPro.getApp().startActivityTransitionTimer(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity, then the edit-scenario screen is started.
        // Cancel and the ack handler both leave through this path.
        startActivity(new Intent(this, ActivityEditScenario.class));
    }

    /**
     * Redraws the whole screen from mTimerScenario, which must be non-null. mIsAstronomic is set
     * first because setAstronomicType reads it.
     */
    private void initializeComponentData() {

        mIsAstronomic = mTimerScenario.getIsAstronomic();
        // setChecked fires the checkbox listener only when the checked state actually changes.
        // That listener calls OnCheckBoxAstronomicCheckedChange, which schedules another redraw.
        mCheckBoxAstronomic.setChecked(mIsAstronomic);
        mTextViewScenarioName.setText(mScenarioName);
        setHour();
        setAstronomicType();
        setTimerTimerType();
    }

    private void setHour() {
        mButtonHour.setText(mTimerScenario.getHourStr());
        mButtonMinute.setText(mTimerScenario.getMinuteStr());
    }

    private void setAstronomicType() {
        if (!mIsAstronomic) {
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not jump when
            // astronomic mode is toggled.
            mTextViewAstronomicType.setVisibility(View.INVISIBLE);
            return;
        }

        mTextViewAstronomicType.setVisibility(View.VISIBLE);
        // There is no case for NONE, so in that case the text keeps whatever it showed before.
        // Only the visibility above changes.
        switch (mTimerScenario.getAstronomicType()) {
            case BeforeSunrise:
                mTextViewAstronomicType.setText(getString(R.string.activity_timer_scenario_astronomic_before_sunrise));
                break;
            case AfterSunrise:
                mTextViewAstronomicType.setText(getString(R.string.activity_timer_scenario_astronomic_after_sunrise));
                break;
            case BeforeSunset:
                mTextViewAstronomicType.setText(getString(R.string.activity_timer_scenario_astronomic_before_sunset));
                break;
            case AfterSunset:
                mTextViewAstronomicType.setText(getString(R.string.activity_timer_scenario_astronomic_after_sunset));
                break;
        }
    }

    private void setTimerTimerType() {
        // Exactly one of the four setters runs. Each one sets the visibility of the week, month
        // and year sections itself, so the previous type's section is hidden.
        switch (mTimerScenario.getTimerType()) {
            case Daily:
                setTimerTypeDaily();
                break;
            case weekly:
                setTimerTypeWeekly();
                break;
            case monthly:
                setTimerTypeMonthly();
                break;
            case yearly:
                setTimerTypeYearly();
                break;
        }
    }

    private void setTimerTypeDaily() {
        mCheckBoxAstronomic.setVisibility(View.VISIBLE);
        mLinearLayoutWeek.setVisibility(View.GONE);
        mLinearLayoutMonth.setVisibility(View.GONE);
        mLinearLayoutYear.setVisibility(View.GONE);
        mTextViewTimerType.setText(getResources().getString(R.string.activity_timer_scenario_daily));
    }

    private void setTimerTypeWeekly() {
        mCheckBoxAstronomic.setVisibility(View.VISIBLE);
        mLinearLayoutWeek.setVisibility(View.VISIBLE);
        mLinearLayoutMonth.setVisibility(View.GONE);
        mLinearLayoutYear.setVisibility(View.GONE);
        mTextViewTimerType.setText(getResources().getString(R.string.activity_timer_scenario_weekly));
        // The loop reads seven entries, so the array must have at least seven, in Sunday-first
        // order. A value above 0 lights the matching button.
        int[] Week = mTimerScenario.getDayOfWeek();
        for (int i = 0; i < 7; i++) {
            setButtonDayStatus(mListOfButtonDays.get(i), Week[i]);
        }
    }

    private void setTimerTypeMonthly() {
        mCheckBoxAstronomic.setVisibility(View.VISIBLE);
        mLinearLayoutWeek.setVisibility(View.GONE);
        mLinearLayoutMonth.setVisibility(View.VISIBLE);
        mLinearLayoutYear.setVisibility(View.GONE);
        mTextViewTimerType.setText(getResources().getString(R.string.activity_timer_scenario_monthly));
        mButtonSelectDayInMonth.setText(mTimerScenario.getDayStr());
    }

    private void setTimerTypeYearly() {
        // The astronomic checkbox is shown for daily, weekly and monthly, and hidden only for the
        // yearly type.
        mCheckBoxAstronomic.setVisibility(View.GONE);
        mLinearLayoutWeek.setVisibility(View.GONE);
        mLinearLayoutMonth.setVisibility(View.GONE);
        mLinearLayoutYear.setVisibility(View.VISIBLE);
        mTextViewTimerType.setText(getResources().getString(R.string.activity_timer_scenario_yearly));
        mButtonYearlySelectDay.setText(mTimerScenario.getDayStr());
        mButtonYearlySelectMonth.setText(mTimerScenario.getMonthStr());
    }

    @SuppressWarnings("deprecation")
    private void setButtonDayStatus(Button iButton, int mStatus) {
        // Any positive value counts as selected. Zero or a negative value clears the background,
        // so the button shows without the highlight.
        if (mStatus > 0) {
            iButton.setBackground(Utils.getBackgroundDrawable(this, R.drawable.background_purple_to_blue));
        } else {
            iButton.setBackground(null);
        }
    }

    /**
     * Each click listener forwards to a do... method. Those methods share the early return taken
     * while mTimerScenario is still null.
     */
    private View.OnClickListener mOnSelectAstronomicTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doOnSelectAstronomicTypeClick();
        }
    };

    private void doOnSelectAstronomicTypeClick() {
        if (mTimerScenario == null) return; // the parameters have not arrived yet
        UtilsDialogs.showDialogSelectScenarioAstronomic(this, mScenarioAstronomicTypeChangeListener);
    }

    private View.OnClickListener mOnSelectTimerTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doOnSelectTimerTypeClick();
        }
    };

    private void doOnSelectTimerTypeClick() {
        if (mTimerScenario == null) return; // the parameters have not arrived yet
        // The current astronomic flag is passed so the dialog can know which timer types to offer.
        // The choice comes back through mOnScenarioTimeTypeChangeListener.
        UtilsDialogs.showDialogSelectScenarioTimerType(this, mOnScenarioTimeTypeChangeListener, mTimerScenario.getIsAstronomic());
    }

    private View.OnClickListener mOnButtonHourClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doOnButtonHourClick();
        }
    };

    private void doOnButtonHourClick() {
        if (mTimerScenario == null) return; // the parameters have not arrived yet
        // Outside astronomic mode the hour picker spans 0 to 23. In astronomic mode the upper
        // bound is 5 instead.
        if (!mTimerScenario.getIsAstronomic()) {
            UtilsDialogs.showNumberDialog(this, mOnNumberPickerSelectHourListener, 23, 0);
        } else {
            UtilsDialogs.showNumberDialog(this, mOnNumberPickerSelectHourListener, 5, 0);
        }
    }

    private View.OnClickListener mOnButtonMinuteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doOnButtonMinuteClick();
        }
    };

    private void doOnButtonMinuteClick() {
        if (mTimerScenario == null) return; // the parameters have not arrived yet
        UtilsDialogs.showNumberDialog(this, mOnNumberPickerSelectMinuteListener, 59, 0);
    }

    private View.OnClickListener mOnButtonSelectDayInMonthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doOnButtonSelectDayInMonthClick();
        }
    };

    private void doOnButtonSelectDayInMonthClick() {
        if (mTimerScenario == null) return; // the parameters have not arrived yet
        // Monthly days span 1 to 31 whatever the month. Only the yearly picker limits the day by
        // month length.
        UtilsDialogs.showNumberDialog(this, mOnNumberPickerSelectDayInMonthListener, 31, 1);
    }

    private View.OnClickListener mOnButtonYearlSelectDayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doOnButtonYearlySelectDayClick();
        }
    };

    private void doOnButtonYearlySelectDayClick() {
        if (mTimerScenario == null) return; // the parameters have not arrived yet
        // The upper bound comes from the month already stored. If the month is changed later,
        // mOnNumberPickerYearlySelectMonthListener pulls the day back into range.
        int maxDays = Utils.getDayNumberInMonth(mTimerScenario.getMonth());
        UtilsDialogs.showNumberDialog(this, mOnNumberPickerYearlySelectDayListener, maxDays, 1);
    }

    private View.OnClickListener mOnButtonYearlSelectMonthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doOnButtonYearlySelectMonthClick();
        }
    };

    private void doOnButtonYearlySelectMonthClick() {
        if (mTimerScenario == null) return; // the parameters have not arrived yet
        UtilsDialogs.showNumberDialog(this, mOnNumberPickerYearlySelectMonthListener, 12, 1);
    }

    private View.OnClickListener mOnButtonSelectDayListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doOnButtonSelectDayClick(view);
        }
    };

    private void doOnButtonSelectDayClick(View view) {
        if (mTimerScenario == null) return; // the parameters have not arrived yet
        // An unmatched view maps to index 0, so the Sunday entry would be toggled.
        int Index = getViewIndex(view);
        int[] Week = mTimerScenario.getDayOfWeek();

        // Toggles between 0 and 1: a set day is cleared with setDayOff, and any value of 0 or
        // below becomes 1 with setDayOn.
        if (Week[Index] > 0) {
            Week[Index] = 0;
            mTimerScenario.setDayOff(Index);
        } else {
            Week[Index] = 1;
            mTimerScenario.setDayOn(Index);
        }

        // The button is redrawn from the local array value just written, so it shows the new state
        // without a full redraw.
        setButtonDayStatus(mListOfButtonDays.get(Index), Week[Index]);
    }

    private View.OnClickListener mOnButtonSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doOnButtonSaveClick();
        }
    };

    private void doOnButtonSaveClick() {
        if (mTimerScenario == null) return; // the parameters have not arrived yet
        // The progress indicator stays up until OnEventAckReceived or OnEventTimeOut hides it.
        showProgress(true);
        // Sends the scenario number, the timer type's value, then day, month, hour and minute, in
        // that order, read from the edited model.
        QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_SET_TIMER_SCENARIO_EVENT_PARAMETER,
                mTimerScenario.getScenarioNumber(),
                mTimerScenario.getTimerType().getValue(),
                mTimerScenario.getDay(),
                mTimerScenario.getMonth(),
                mTimerScenario.getHour(),
                mTimerScenario.getMinute()));
    }

    private View.OnClickListener mOnButtonCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doOnButtonCancelClick();
        }
    };

    private void doOnButtonCancelClick() {
        onBackPressed();
    }

    private CompoundButton.OnCheckedChangeListener mOnCheckBoxAstronomicCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Also runs when initializeComponentData calls setChecked with a changed value, not
            // only on a user tap. The stored astronomic type is passed so checking the box keeps
            // it unless it is NONE.
            if (mTimerScenario == null) return; // the parameters have not arrived yet
            OnCheckBoxAstronomicCheckedChange(mTimerScenario.getAstronomicType(), isChecked);
        }
    };

    private OnScenarioTimeTypeChangeListener mOnScenarioTimeTypeChangeListener = new OnScenarioTimeTypeChangeListener() {
        @Override
        public void onSelect(TimerType iTimerType) {
            // Changing the type only switches which section is shown. The day and month fields
            // already in the model are kept and redrawn.
            mTimerScenario.setTimerType(iTimerType);
            initializeComponentData();
        }
    };

    private OnNumberPickerSelectNumberListener mOnNumberPickerSelectHourListener = new OnNumberPickerSelectNumberListener() {
        @Override
        public void onSelect(int number) {
            // The model and the button are both updated here with no full redraw. Save sends
            // whatever the model holds at that moment.
            mTimerScenario.setHour(number);
            mButtonHour.setText(Utils.getNumberWithZero(number));
        }
    };

    private OnNumberPickerSelectNumberListener mOnNumberPickerSelectMinuteListener = new OnNumberPickerSelectNumberListener() {
        @Override
        public void onSelect(int number) {
            mTimerScenario.setMinutes(number);
            mButtonMinute.setText(Utils.getNumberWithZero(number));
        }
    };

    private OnScenarioAstronomicTypeChangeListener mScenarioAstronomicTypeChangeListener = new OnScenarioAstronomicTypeChangeListener() {
        @Override
        public void onSelect(AstronomicType mAstronomicType) {
            // Passing true reuses the checked path, so the chosen type is stored, with NONE mapped
            // to BeforeSunrise, and the screen is redrawn.
            OnCheckBoxAstronomicCheckedChange(mAstronomicType, true);
        }
    };

    private OnNumberPickerSelectNumberListener mOnNumberPickerSelectDayInMonthListener = new OnNumberPickerSelectNumberListener() {
        @Override
        public void onSelect(int number) {
            mTimerScenario.setDay(number);
            mButtonSelectDayInMonth.setText(Utils.getNumberWithZero(number));
        }
    };

    private OnNumberPickerSelectNumberListener mOnNumberPickerYearlySelectDayListener = new OnNumberPickerSelectNumberListener() {
        @Override
        public void onSelect(int number) {
            // The day goes into the same field as the monthly picker writes, so monthly and yearly
            // share one stored day.
            mTimerScenario.setDay(number);
            mButtonYearlySelectDay.setText(Utils.getNumberWithZero(number));
        }
    };

    private OnNumberPickerSelectNumberListener mOnNumberPickerYearlySelectMonthListener = new OnNumberPickerSelectNumberListener() {
        @Override
        public void onSelect(int number) {
            // The length is taken from the newly picked month before it is stored. For example,
            // with day 31 stored and a month whose length is 30, the day becomes 30 and its button
            // updates.
            int monthDay = Utils.getDayNumberInMonth(number);

            mTimerScenario.setMonth(number);
            mButtonYearlySelectMonth.setText(Utils.getNumberWithZero(number));

            if (mTimerScenario.getDay() > monthDay) {
                mTimerScenario.setDay(monthDay);
                mButtonYearlySelectDay.setText(Utils.getNumberWithZero(monthDay));
            }
        }
    };


    /**
     * Get the index of the selected day button
     *
     * @param iButton - selected button
     * @return index of the button in the day list - 0 if not found.
     */
    private int getViewIndex(View iButton) {
        // Compared by reference, so only the exact button instances in mListOfButtonDays match.
        for (int i = 0; i < mListOfButtonDays.size(); i++) {
            if (iButton == mListOfButtonDays.get(i)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Checked with NONE becomes BeforeSunrise, checked with any other type keeps that type, and
     * unchecked becomes NONE. The screen is then redrawn from the model.
     */
    private void OnCheckBoxAstronomicCheckedChange(final AstronomicType iMode, boolean isChecked) {
        if (isChecked) {
            AstronomicType newMode = iMode;

            if (newMode == AstronomicType.NONE) {
                newMode = AstronomicType.BeforeSunrise;
            }
            mTimerScenario.setAstronomicType(newMode);
        } else {
            mTimerScenario.setAstronomicType(AstronomicType.NONE);
        }

        // Called from UI callbacks, where runOnUiThread runs the redraw at once instead of posting
        // it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initializeComponentData();
            }
        });
    }

    @Subscribe
    public void OnEvent(OnEventGetTimerEventScenariosParameters iEvent) {
        // This is the only place mTimerScenario is assigned. Every handler that reads it depends
        // on this event having arrived; the controls' handlers do nothing until it has.
        mTimerScenario = iEvent.getTimerScenario();
        // This subscriber uses the default thread mode, so it runs on the thread that posted the
        // event. The view updates are therefore moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress(false);
                initializeComponentData();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @MainThread
    public void OnEvent(OnEventAckReceived iEvent) {
        // The ack arrives after Save has queued the set command. Hiding progress and going back
        // leaves this screen for the edit-scenario screen.
        showProgress(false);
        onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @MainThread
    public void OnEvent(OnEventTimeOut iEvent) {
        // Unlike the ack path, a timeout leaves the activity open with the model intact, so Save
        // can be pressed again.
        UtilsDialogs.showDialogTimeout(this);
        showProgress(false);
    }
}
