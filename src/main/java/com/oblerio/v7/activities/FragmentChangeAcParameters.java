/*
 * Shows the settings of one air-conditioning unit and lets the user change them: target
 * temperature, fan level and mode. The unit's id comes from the fragment arguments, and the unit
 * entity is fetched from the app's system details. Every control click changes that entity in
 * place, queues a command carrying the unit's full state, and redraws every control from the
 * entity. While the fragment is resumed, it listens on the default EventBus for status updates of
 * the same unit. On an update it fetches the entity again and redraws on the UI thread. The close
 * button hands control back to the host activity's back handling.
 */
package com.oblerio.v7.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblerio.v7.R;
import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.enums.EnumAcModeType;
import com.oblerio.v7.enums.EnumAcType;
import com.oblerio.v7.enums.EnumFanLevel;
import com.oblerio.v7.eventbus.OnEventGotAcStatusUpdate;
import com.oblerio.v7.models.AirConditionEntity;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;
import com.oblerio.v7.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentChangeAcParameters extends Fragment {

    private Button mButtonAuto;
    private Button mButtonLow;
    private Button mButtonMed;
    private Button mButtonHigh;
    private TextView mTextViewTemperature;
    private TextView mTextViewRoomTemperature;
    private TextView textViewName;
    private View mControlPanel;
    private View mControlModePanel;
    private ImageButton mButtonMinus;
    private ImageButton mButtonPlus;
    private ImageButton mImageButtonHeat;
    private ImageButton mImageButtonCold;
    private ImageButton mImageButtonFan;
    private ImageButton mImageButtonClose;

    /**
     * The click listeners only forward to the matching do...Click methods. They exist as fields so
     * initializeComponentsListeners can attach them after the views are found.
     */
    private View.OnClickListener mButtonMinusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doButtonMinusClick();
        }
    };
    private View.OnClickListener mButtonPlusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doButtonPlusClick();
        }
    };
    private View.OnClickListener mButtonAutoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doButtonAutoClick();
        }
    };
    private View.OnClickListener mButtonLowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doButtonLowClick();
        }
    };
    private View.OnClickListener mButtonMedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doButtonMedClick();
        }
    };
    private View.OnClickListener mButtonHighClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doButtonHighClick();
        }
    };
    private View.OnClickListener mImageButtonHeatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doImageButtonHeatClick();
        }
    };
    private View.OnClickListener mImageButtonColdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doImageButtonColdClick();
        }
    };
    private View.OnClickListener mImageButtonFanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doImageButtonFanClick();
        }
    };
    private View.OnClickListener OnClickImageButtonCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doOnCloseClick();
        }
    };
    /**
     * The argument key under which the caller stores the unit's int id.
     */
    public static final String AC_ID = "com.oblerio.v7.ac.id";
    public static final String TAG = "FragmentChangeAcParameters";
    /**
     * The single source the controls are drawn from. Clicks mutate it, and status updates replace
     * it with a fresh lookup by id.
     */
    private AirConditionEntity mAirCondition;
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments bundle must be set by the caller. If the AC_ID key is missing, getInt
        // returns 0 and that id is looked up.
        final Bundle arguments = getArguments();
        int acAirNumber = arguments.getInt(AC_ID);
        // Views and the entity must exist before data is drawn, and listeners go on last, so the
        // order of these three calls matters.
        initializeComponents(inflater, container, acAirNumber);
        initializeComponentsData();
        initializeComponentsListeners();
        return mRootView;
    }

    private void initializeComponents(LayoutInflater inflater, ViewGroup container, int acId) {
        mRootView = inflater.inflate(R.layout.fragment_change_ac_parameters, container, false);

        mControlPanel = mRootView.findViewById(R.id.ll_control_panel);
        mControlModePanel = mRootView.findViewById(R.id.ll_control_mode_panel);

        mButtonAuto = (Button) mRootView.findViewById(R.id.buttonFragmentAcParametersAuto);
        mButtonLow = (Button) mRootView.findViewById(R.id.buttonFragmentAcParametersLow);
        mButtonMed = (Button) mRootView.findViewById(R.id.buttonFragmentAcParametersMed);
        mButtonHigh = (Button) mRootView.findViewById(R.id.buttonFragmentAcParametersHigh);

        mTextViewTemperature = (TextView) mRootView.findViewById(R.id.textViewFragmentAcParametersTemperature);
        mTextViewRoomTemperature = (TextView) mRootView.findViewById(R.id.textViewFragmentAcParametersRoomTemperature);
        textViewName = (TextView) mRootView.findViewById(R.id.textViewFragmentChangeAcParametersName);

        mImageButtonHeat = (ImageButton) mRootView.findViewById(R.id.imageButtonFragmentAcParametersHeat);
        mImageButtonCold = (ImageButton) mRootView.findViewById(R.id.imageButtonFragmentAcParametersCold);
        mImageButtonFan = (ImageButton) mRootView.findViewById(R.id.imageButtonFragmentAcParametersFan);
        mImageButtonClose = (ImageButton) mRootView.findViewById(R.id.imageButtonFragmentChangeAcParametersClose);

        mButtonMinus = (ImageButton) mRootView.findViewById(R.id.imageButtonFragmentAcParametersMinus);
        mButtonPlus = (ImageButton) mRootView.findViewById(R.id.imageButtonFragmentAcParametersPlus);

        // The entity is looked up once here and then used without a null check by every later
        // method.
        mAirCondition = AppControlPro.getApp().getSystemDetails().getArrayListAc().getAcById(acId);
    }

    /**
     * Runs after every change and every status update, so it must redraw every control fully from
     * the entity. For the ONLY_HEAT type the panel is made INVISIBLE, which keeps its space. Its
     * fan and mode views then keep whatever they last showed.
     */
    private void initializeComponentsData() {
        textViewName.setText(mAirCondition.getName());
        setTemperature();
        if (EnumAcType.ONLY_HEAT.getValue() == mAirCondition.getAcType()) {
            mControlPanel.setVisibility(View.INVISIBLE);
        } else {
            mControlPanel.setVisibility(View.VISIBLE);

            setFanLevel();

            setMode();
        }
    }

    /**
     * Only Low, Med and High recolour the buttons. A null or any other fan level leaves the
     * colours from the previous draw. The auto button is drawn as unselected in every case.
     */
    private void setFanLevel() {
        if (mAirCondition.getFanLevel() == EnumFanLevel.Low) {
            setFanLevelLow();
        } else if (mAirCondition.getFanLevel() == EnumFanLevel.Med) {
            setFanLevelMed();
        } else if (mAirCondition.getFanLevel() == EnumFanLevel.High) {
            setFanLevelHigh();
        }
    }

    private void setMode() {
        // NO_AUTO removes the auto button with GONE. The mode icons are redrawn for every type.
        if (EnumAcType.NO_AUTO.getValue() == mAirCondition.getAcType()) {
            mButtonAuto.setVisibility(View.GONE);
        } else {
            mButtonAuto.setVisibility(View.VISIBLE);
        }
        // A mode value that matches none of the three leaves the icons from the previous draw.
        if (mAirCondition.getMode() == EnumAcModeType.COOL.getValue()) {
            setModeCool();
        } else if (mAirCondition.getMode() == EnumAcModeType.HEAT.getValue()) {
            setModeHot();
        } else if (mAirCondition.getMode() == EnumAcModeType.FAN.getValue()) {
            setModeFan();
        }
    }

    /**
     * Both values are shown as the number followed by the degree symbol; for example, 22 is shown
     * as "22" with that symbol.
     */
    private void setTemperature() {
        mTextViewTemperature.setText(String.valueOf(mAirCondition.getTemperature()) + Utils.getDegreeSymbol());
        mTextViewRoomTemperature.setText(String.valueOf(mAirCondition.getRoomTemperature()) + Utils.getDegreeSymbol());
    }

    /**
     * Exactly one of the four fan buttons gets the selected colour, and the rest get the
     * unselected colour. The same pattern holds for the Med and High variants below.
     */
    private void setFanLevelLow() {
        mButtonAuto.setTextColor(Utils.getBackgroundColor(getActivity(), R.color.color_thermostat_unselected));
        mButtonLow.setTextColor(Utils.getBackgroundColor(getActivity(), R.color.color_thermostat_selected));
        mButtonMed.setTextColor(Utils.getBackgroundColor(getActivity(), R.color.color_thermostat_unselected));
        mButtonHigh.setTextColor(Utils.getBackgroundColor(getActivity(), R.color.color_thermostat_unselected));
    }

    private void setFanLevelMed() {
        mButtonAuto.setTextColor(Utils.getBackgroundColor(getActivity(), R.color.color_thermostat_unselected));
        mButtonLow.setTextColor(Utils.getBackgroundColor(getActivity(), R.color.color_thermostat_unselected));
        mButtonMed.setTextColor(Utils.getBackgroundColor(getActivity(), R.color.color_thermostat_selected));
        mButtonHigh.setTextColor(Utils.getBackgroundColor(getActivity(), R.color.color_thermostat_unselected));
    }

    private void setFanLevelHigh() {
        mButtonAuto.setTextColor(Utils.getBackgroundColor(getActivity(), R.color.color_thermostat_unselected));
        mButtonLow.setTextColor(Utils.getBackgroundColor(getActivity(), R.color.color_thermostat_unselected));
        mButtonMed.setTextColor(Utils.getBackgroundColor(getActivity(), R.color.color_thermostat_unselected));
        mButtonHigh.setTextColor(Utils.getBackgroundColor(getActivity(), R.color.color_thermostat_selected));
    }

    /**
     * Each mode setter shows the active icon for its own mode and the off icon for the other two.
     */
    private void setModeCool() {
        mImageButtonCold.setImageResource(R.drawable.icon_cold);
        mImageButtonHeat.setImageResource(R.drawable.icon_hot_off);
        mImageButtonFan.setImageResource(R.drawable.icon_fan_off);
    }

    private void setModeHot() {
        mImageButtonCold.setImageResource(R.drawable.icon_cold_off);
        mImageButtonHeat.setImageResource(R.drawable.icon_hot);
        mImageButtonFan.setImageResource(R.drawable.icon_fan_off);
    }

    private void setModeFan() {
        mImageButtonCold.setImageResource(R.drawable.icon_cold_off);
        mImageButtonHeat.setImageResource(R.drawable.icon_hot_off);
        mImageButtonFan.setImageResource(R.drawable.icon_fan);
    }

    private void initializeComponentsListeners() {
        mButtonMinus.setOnClickListener(mButtonMinusClickListener);
        mButtonPlus.setOnClickListener(mButtonPlusClickListener);
        mButtonAuto.setOnClickListener(mButtonAutoClickListener);
        mButtonLow.setOnClickListener(mButtonLowClickListener);
        mButtonMed.setOnClickListener(mButtonMedClickListener);
        mButtonHigh.setOnClickListener(mButtonHighClickListener);
        mImageButtonHeat.setOnClickListener(mImageButtonHeatClickListener);
        mImageButtonCold.setOnClickListener(mImageButtonColdClickListener);
        mImageButtonFan.setOnClickListener(mImageButtonFanClickListener);
        mImageButtonClose.setOnClickListener(OnClickImageButtonCloseListener);
    }

    /**
     * The target cannot go below 0. For example, from 1 a click sends 0 and redraws; at 0 a click
     * returns before anything is sent.
     */
    private void doButtonMinusClick() {
        if (mAirCondition.getTemperature() == 0) {
            return;
        }
        mAirCondition.setTemperature(mAirCondition.getTemperature() - 1);
        sendCommand();
        initializeComponentsData();
    }

    /**
     * The target cannot go above 99. From 98 a click sends 99; at 99 nothing is sent.
     */
    private void doButtonPlusClick() {
        if (mAirCondition.getTemperature() == 99) {
            return;
        }
        mAirCondition.setTemperature(mAirCondition.getTemperature() + 1);
        sendCommand();
        initializeComponentsData();
    }

    private void doButtonAutoClick() {
        // The auto button currently has no action
    }

    /**
     * The entity is changed first, so sendCommand and the redraw both use the new fan level. The
     * same order holds for the other fan and mode handlers.
     */
    private void doButtonLowClick() {
        mAirCondition.setFanLevel(EnumFanLevel.Low);
        sendCommand();
        initializeComponentsData();
    }

    private void doButtonMedClick() {
        mAirCondition.setFanLevel(EnumFanLevel.Med);
        sendCommand();
        initializeComponentsData();
    }

    private void doButtonHighClick() {
        mAirCondition.setFanLevel(EnumFanLevel.High);
        sendCommand();
        initializeComponentsData();
    }

    /**
     * The mode is stored as the enum's int value, which is the same form setMode compares against.
     */
    private void doImageButtonHeatClick() {
        mAirCondition.setMode(EnumAcModeType.HEAT.getValue());
        sendCommand();
        initializeComponentsData();
    }

    private void doImageButtonColdClick() {
        mAirCondition.setMode(EnumAcModeType.COOL.getValue());
        sendCommand();
        initializeComponentsData();
    }

    private void doImageButtonFanClick() {
        mAirCondition.setMode(EnumAcModeType.FAN.getValue());
        sendCommand();
        initializeComponentsData();
    }

    private void doOnCloseClick() {
        // Closing goes through the host activity's back handling, not a direct fragment
        // transaction.
        getActivity().onBackPressed();
    }

    /**
     * The argument order is id, on/off, mode, fan level, temperature, and the command is queued,
     * not sent immediately.
     */
    private void sendCommand() {
        // Every change resends the whole state: id, on/off as 1 or 0, mode, fan level value and
        // temperature. The on/off status is passed through unchanged. A fan level not yet known
        // (null, before the first status) is sent as Low, as the row's toggle does.
        QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_SET_AC_PARAMETERS, mAirCondition.getId(), mAirCondition.getStatus() ? 1 : 0, mAirCondition.getMode(),
                mAirCondition.getFanLevel() != null ? mAirCondition.getFanLevel().getValue() : EnumFanLevel.Low.getValue(), mAirCondition.getTemperature()));
    }

    /**
     * The subscriber is registered only while resumed, so updates are not delivered while the
     * fragment is paused. Each register is paired with the unregister in onPause, because EventBus
     * throws if the same subscriber is registered twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(OnEventGotAcStatusUpdate event) {
        // Updates for other units are ignored. The work is posted to the UI thread because a plain
        // @Subscribe method runs on the thread that posted the event. The entity is looked up
        // again by id, so the redraw shows the stored state, not earlier local edits.
        if (mAirCondition.getId() == event.getAcNumber()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAirCondition = AppControlPro.getApp().getSystemDetails().getArrayListAc().getAcById(mAirCondition.getId());
                    initializeComponentsData();
                }
            });
        }

    }
}
