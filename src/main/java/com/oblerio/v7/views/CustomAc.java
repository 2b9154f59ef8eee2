/*
 * Shows one air conditioner as a row in an n-level list. The row has its name, room temperature,
 * fan level, mode icon, a power toggle and a button that opens the parameter screen. Construction
 * inflates the layout and wires the clicks. The AirCondition must be set through setAirCondition
 * before the view is attached, because attaching registers on the default EventBus and fills the
 * widgets from that model. Status events with the same id repaint the widgets, and an ack event
 * reloads the model from the app's system details. Toggling queues a set-parameters command built
 * from the model's current values.
 */
package com.oblerio.v7.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oblerio.v7.R;
import com.oblerio.v7.activities.FragmentChangeAcParameters;
import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.enums.EnumAcType;
import com.oblerio.v7.enums.EnumFanLevel;
import com.oblerio.v7.eventbus.OnEventAckReceived;
import com.oblerio.v7.eventbus.OnEventGotAcStatus;
import com.oblerio.v7.models.AirCondition;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;
import com.oblerio.v7.twocentscode.INLevelView;
import com.oblerio.v7.twocentscode.NLevelItem;
import com.oblerio.v7.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * getView hands back this view itself, so each list item needs its own instance holding its own
 * AirCondition.
 */
public class CustomAc extends RelativeLayout implements INLevelView {

    private static final String TAG = CustomAc.class.getSimpleName();
    private static final Resources.Theme DEFAULT_APP_THEME = null;
    private Context mContext;
    private View mRootView;
    private TextView mTextViewTitle, mTextViewRoomTemperature, mTextViewAcSpeed;
    private ImageView mImageViewIcon, mImageViewModeIcon;
    private Button mButtonSetTemperature;
    private ToggleButton mToggleButtonState;
    /**
     * The bound model. Each data refresh swaps it for the equal instance in the system details
     * list, so the reference can change after setAirCondition.
     */
    private AirCondition mAirCondition;

    public CustomAc(Context context) {
        super(context);
        initCommon(context);

    }

    public CustomAc(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCommon(context);
    }

    public CustomAc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCommon(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomAc(Context context, AttributeSet attrs, int defStyleAttr,
                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCommon(context);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This pairs with the isRegistered check on attach: a view that is detached and then
        // attached again registers again and reloads its widgets.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard matters because EventBus throws when an object that is already registered is
        // registered again. The widgets are filled only on the attach that actually registers.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            // mAirCondition must already be set here, because the ONLY_HEAT check reads it first.
            initComponentsData();
            // These are the same listener objects that initCommon already set, so calling this
            // again only reassigns them.
            initComponentsListeners();
        }
    }

    private void initCommon(Context context) {
        mContext = context;
        initComponents();
        initComponentsListeners();
        // The inflated layout becomes this view's only child. It was inflated with a null parent,
        // so the layout root's own layout_ attributes are not applied.
        addView(mRootView);
    }

    private void initComponentsData() {

        // INVISIBLE rather than GONE keeps the space of the mode icon and fan speed in the row, so
        // rows of both AC types stay aligned.
        if (EnumAcType.ONLY_HEAT.getValue() == mAirCondition.getAcType()) {
            mImageViewModeIcon.setVisibility(View.INVISIBLE);
            mTextViewAcSpeed.setVisibility(View.INVISIBLE);
        } else {
            mImageViewModeIcon.setVisibility(View.VISIBLE);
            mTextViewAcSpeed.setVisibility(View.VISIBLE);
        }

        if (mAirCondition != null) {
            // Takes the list entry that equals the bound model, so the widgets show the latest
            // stored state. If nothing matches, the old object is kept.
            if (AppControlPro.getApp().getSystemDetails().getArrayListAc().size() > 0) {
                for (int i = 0; i < AppControlPro.getApp().getSystemDetails().getArrayListAc().size(); i++) {
                    if (AppControlPro.getApp().getSystemDetails().getArrayListAc().get(i).equals(mAirCondition)) {
                        mAirCondition = AppControlPro.getApp().getSystemDetails().getArrayListAc().get(i);
                        break;
                    }
                }
            }
        }
        mTextViewTitle.setText(mAirCondition.getName());
        mToggleButtonState.setChecked(mAirCondition.getStatus());
        // Only the room temperature is displayed; the set temperature argument is ignored by
        // setTemperature.
        setTemperature(mAirCondition.getTemperature(), mAirCondition.getRoomTemperature());
        if (mAirCondition.getFanLevel() != null) {
            mTextViewAcSpeed.setText(mAirCondition.getFanLevel().toString());
        } else {
            // A fan level not yet known leaves the speed text empty.
            mTextViewAcSpeed.setText(null);
        }
        mImageViewModeIcon.setImageDrawable(Utils.getAcModeIcon(getContext(), mAirCondition.getMode()));
    }

    private void initComponentsListeners() {
        // Setting the on click listener for the SetTemperature Button.
        mButtonSetTemperature.setOnClickListener(mOnSetTemperatureButtonClickListener);
        mToggleButtonState.setOnClickListener(OnClickToggleButtonState);
    }

    private void initComponents() {
        LayoutInflater layoutInflater;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = layoutInflater.inflate(R.layout.custom_ac, null);
        mTextViewTitle = (TextView) mRootView.findViewById(R.id.textViewCustomAcName);
        mTextViewRoomTemperature = (TextView) mRootView.findViewById(R.id.textViewCustomAcRoomTemperature);
        mTextViewAcSpeed = (TextView) mRootView.findViewById(R.id.textViewCustomAcSpeed);
        mImageViewIcon = (ImageView) mRootView.findViewById(R.id.imageViewCustomAcIcon);
        mImageViewModeIcon = (ImageView) mRootView.findViewById(R.id.ImageViewCustomAcMode);
        mButtonSetTemperature = (Button) mRootView.findViewById(R.id.buttonCustomAcSetTemperature);
        mToggleButtonState = (ToggleButton) mRootView.findViewById(R.id.toggleButtonCustomAcStatus);
    }

    private View.OnClickListener mOnSetTemperatureButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doOnButtonSetTemperatureClick();
        }
    };

    /**
     * mContext must be an Activity. The AC id is handed to FragmentChangeAcParameters under the
     * key "com.oblerio.v7.ac.id", and that fragment replaces whatever is in fragmentContainer.
     */
    private void doOnButtonSetTemperatureClick() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager i_fragmentManager = ((Activity) mContext).getFragmentManager();
                // Creates an instance of FragmentChangeAcParameters.
                FragmentChangeAcParameters i_changeAcParametersFragment =
                        new FragmentChangeAcParameters();
                FragmentTransaction i_fragmentTransaction = i_fragmentManager.beginTransaction();

                // Setting the local bundle arguments.
                Bundle i_bundle = new Bundle();
                // The id is read when the runnable runs, from whichever model is bound at that
                // moment.
                i_bundle.putInt("com.oblerio.v7.ac.id", mAirCondition.getId());

                // Setting the fragment arguments.
                i_changeAcParametersFragment.setArguments(i_bundle);

                // Setting the custom animations.
                i_fragmentTransaction.setCustomAnimations(R.animator.slide_up, R.animator.slide_down);

                // Replacing the fragment in the container.
                i_fragmentTransaction.replace(R.id.fragmentContainer, i_changeAcParametersFragment,
                        "FragmentChangeAcParameters");

                // Committing the transaction.
                i_fragmentTransaction.commit();
            }
        });
    }

    private View.OnClickListener OnClickToggleButtonState = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeState();

        }
    };

    /**
     * Called from the click on the UI thread, runOnUiThread runs the flip at once. The command
     * queued below therefore carries the new status, 1 for on and 0 for off. A fan level not yet
     * known (null, before the first status) is sent as Low.
     */
    private void changeState() {

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAirCondition.setStatus(!mAirCondition.getStatus());
            }
        });

        //send api to set ac
        QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_SET_AC_PARAMETERS, mAirCondition.getId(), mAirCondition.getStatus() ? 1 : 0,
                mAirCondition.getMode(), mAirCondition.getFanLevel() != null ? mAirCondition.getFanLevel().getValue() : EnumFanLevel.Low.getValue(),
                mAirCondition.getTemperature()));

    }

    /**
     * The speed and room temperature texts are cleared. They are filled again only by the next
     * status event or data refresh.
     */
    public void setTitle(String title) {
        mTextViewTitle.setText(title);
        mTextViewAcSpeed.setText("");
        mTextViewRoomTemperature.setText("");
    }

    @Override
    public void setIcon(int iconResourceId) {
        mImageViewIcon.setImageResource(iconResourceId);
    }

    @Override
    public void setTemperature(int setTemperature, int roomTemperature) {
        // For example, a roomTemperature of 22 shows "22" followed by the symbol from
        // Utils.getDegreeSymbol.
        mTextViewRoomTemperature.setText(String.valueOf(roomTemperature) + Utils.getDegreeSymbol());
    }

    @Override
    public void setTemperatureType(int temperatureType) {

    }

    public AirCondition getAirCondition() {
        return mAirCondition;
    }

    /**
     * Only stores the model. The widgets change on the next attach, ack event or status event.
     */
    public void setAirCondition(AirCondition mAirCondition) {
        this.mAirCondition = mAirCondition;
    }

    public String getTitle() {
        return mTextViewTitle.getText().toString();
    }

    @Override
    public void showIcon(boolean show) {
        if (show)
            mImageViewIcon.setVisibility(View.VISIBLE);
        else
            mImageViewIcon.setVisibility(View.INVISIBLE);
    }

    @Subscribe
    public void onEvent(final OnEventGotAcStatus event) {

        // With the default thread mode, the event arrives on the poster's thread, so the widget
        // updates go through runOnUiThread. Events whose AC number differs from the bound id are
        // ignored.
        if (mAirCondition.getId() == event.getAcNumber())

            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mToggleButtonState.setChecked(event.getStatus());
                    setTemperature(event.getSetTemp(), event.getRoomTemp());
                    mTextViewAcSpeed.setText(event.getFanLevel().toString());
                    mImageViewModeIcon.setImageDrawable(Utils.getAcModeIcon(getContext(), event.getAcMode()));
                }
            });
    }

    /**
     * Because the subscription is sticky, the last posted ack is delivered as soon as the view
     * registers, on the main thread. So a fresh attach refreshes the data a second time.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventAckReceived event) {
        initComponentsData();
    }

    @Override
    public View getView(NLevelItem nLevelItem) {
        // The item is ignored; the data comes from setAirCondition.
        return this;
    }
}
