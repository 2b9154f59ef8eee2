/*
 * Shows one dimmable key as a row with an icon, a title, an on/off toggle and a seek bar, and
 * turns user input into key-status commands. getView takes a list item whose wrapped
 * ObjectCustomCategory carries the NodeKey, and copies that key's on state and ratio into the
 * toggle and seek bar. A toggle click or the end of a seek bar drag queues an API_SET_KEY_STATUS
 * command on the shared QueueAPICommands instance and posts OnEventUserinteraction, but only once
 * a NodeKey is set. The view listens on the default EventBus for OnEventGotNodeKeyStatus and
 * redraws itself from its stored NodeKey when the event names that same node and key.
 */
package com.oblerio.v7.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oblerio.v7.R;
import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.classes.KeyStatusData;
import com.oblerio.v7.eventbus.OnEventGotNodeKeyStatus;
import com.oblerio.v7.eventbus.OnEventUserinteraction;
import com.oblerio.v7.models.NodeKey;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;
import com.oblerio.v7.twocentscode.INLevelView;
import com.oblerio.v7.twocentscode.NLevelItem;
import com.oblerio.v7.twocentscode.ObjectCustomCategory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CustomDimmers extends RelativeLayout implements INLevelView {

    private static final Resources.Theme DEFAULT_APP_THEME = null;

    private static final String TAG = "CustomDimmers";

    private Context mContext;
    private NodeKey mNodeKey;
    /**
     * True when the last item given to getView wraps a custom category; such rows keep the
     * category's name as title instead of taking the key's name on refresh.
     */
    private boolean mIsCustom;

    private View mRootView;
    private ImageView mImageViewIcon;
    private TextView mTextViewTitle;
    private TextView mTextViewSeekBarValue;
    private ToggleButton mToggleButtonState;
    private SeekBar mSeekBarDimmer;

    /**
     * Runs after the ToggleButton has already flipped its checked state in performClick, so
     * changeState reads the new state, not the old one.
     */
    private OnClickListener OnClickToggleButtonState = new OnClickListener() {

        @Override
        public void onClick(View v) {

            changeState();
        }
    };

    private SeekBar.OnSeekBarChangeListener
    OnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {

        // Called for user drags and for setProgress from updateViewByNodeKey alike; the label is
        // filled in and moved in both cases but stays hidden unless the user moved the thumb.
        @Override
        public void onProgressChanged(SeekBar aSeekBar, int aProgress, boolean aIsFromUser) {

            mTextViewSeekBarValue.setVisibility(View.VISIBLE);
            mTextViewSeekBarValue.setText(String.valueOf(aProgress));
            setSeekBarValuePosition(aProgress);
            if(!aIsFromUser) {

                mTextViewSeekBarValue.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar aSeekBar) {

            mTextViewSeekBarValue.setVisibility(View.VISIBLE);
        }

        // The new ratio is sent only here, when the finger lifts, so one drag queues one command
        // rather than one per progress step.
        @Override
        public void onStopTrackingTouch(SeekBar aSeekBar) {

            changeRatio();

            // A Handler created without a looper uses the calling thread's, which is the UI thread
            // for touch callbacks, so the label is hidden there 2000 ms after release.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {

                @Override
                public void run() {

                    mTextViewSeekBarValue.setVisibility(View.INVISIBLE);
                }
            }, 2000);
        }
    };

    public CustomDimmers(Context context) {

        super(context);

        initCommon(context);
    }

    public CustomDimmers(Context context, AttributeSet attrs) {

        super(context, attrs);

        initCommon(context);
    }

    public CustomDimmers(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initCommon(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomDimmers(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);

        initCommon(context);
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        // Pairs with the registration in initCommon and onAttachedToWindow, so a detached row
        // stops receiving key-status events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showIcon(boolean showIcon) {

        if(showIcon) {

            mImageViewIcon.setVisibility(View.VISIBLE);
        }
        else {

            mImageViewIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
        // Guarded because initCommon already registered during construction, and EventBus throws
        // if the same subscriber is registered twice.
        if(!EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().register(this);
        }
    }

    private void initCommon(Context context) {

        // Registers before the view is attached, so status events can reach the row from
        // construction on.
        EventBus.getDefault().register(this);

        mContext = context;

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.custom_dimmer, null);

        // The order matters: the child views must be looked up before the label is hidden and
        // before listeners are attached to them.
        initComponents();

        initComponentsData();

        initComponentsListeners();

        addView(mRootView);
    }

    private void initComponents() {

        mImageViewIcon = (ImageView)mRootView.findViewById(R.id.imageCustDimmIcon);
        mTextViewTitle = (TextView)mRootView.findViewById(R.id.textCustDimmName);
        mTextViewSeekBarValue = (TextView)mRootView.findViewById(R.id.textViewCustomDimmerSeekBarValue);
        mToggleButtonState = (ToggleButton)mRootView.findViewById(R.id.tglbtnCustDimmOnOff);
        mSeekBarDimmer = (SeekBar)mRootView.findViewById(R.id.seekBarCustDimmDimmer);
    }

    private void initComponentsData() {

        mTextViewSeekBarValue.setVisibility(View.INVISIBLE);
    }

    private void initComponentsListeners() {

        mToggleButtonState.setOnClickListener(OnClickToggleButtonState);

        mSeekBarDimmer.setOnSeekBarChangeListener(OnSeekBarChange);
    }

    // Moves the value label horizontally so it follows the seek bar thumb
    private void setSeekBarValuePosition(final int aProgress) {

        ((Activity)getContext()).runOnUiThread(new Runnable() {

            // Runs through the Activity's UI thread, so getContext() must be an Activity or the
            // cast throws ClassCastException.
            @Override
            public void run() {

                int leftPaddingPixelsThumb = mSeekBarDimmer.getThumbOffset();
                // The thumb offset times 1.5 is taken as the padding at each end of the track.
                // Example: offset 20 gives 30; with seek bar left 10 and label width 40 the base
                // is 10 - 20 + 30 = 20, which centres the label over the start of the track.
                leftPaddingPixelsThumb = (leftPaddingPixelsThumb * 3) / 2;
                int marginLeftAlign = mSeekBarDimmer.getLeft() - (mTextViewSeekBarValue.getWidth() / 2) + leftPaddingPixelsThumb;
                int widthSeekBar = mSeekBarDimmer.getWidth() - (leftPaddingPixelsThumb * 2);
                // Computed in int before the float store. Continuing the example, seek bar width
                // 460 gives track 400, and progress 50 gives 400 * 50 / 100 = 200, so the label
                // runs from 220 to 260; at progress 100 the offset is the whole track.
                float marginLeftAlignByWidth = widthSeekBar * aProgress / 100;
                // Only the left and right edges shift; the label keeps its top, bottom and width.
                mTextViewSeekBarValue.layout((int)(marginLeftAlignByWidth) + marginLeftAlign, mTextViewSeekBarValue.getTop(), mTextViewSeekBarValue.getWidth() + (int)(marginLeftAlignByWidth) + marginLeftAlign, mTextViewSeekBarValue.getBottom());
                Log.d(TAG, "SEEKBAR DATA: Seekbar width = " + widthSeekBar + " Margin = " + marginLeftAlign + " Progress = " + aProgress + " MarginLeft = " + marginLeftAlignByWidth);
            }
        });
    }

    /**
     * Sends the toggle's state with the fixed ratio 0xFE when checked and 0 when not, so switching
     * on does not reuse the seek bar position.
     */
    private void changeState() {

        boolean isChecked = mToggleButtonState.isChecked();
        int ratio = (isChecked == true ? 0xFE : 0x00);
        // With no NodeKey bound there is no target, so nothing is queued and no user-interaction
        // event is posted.
        if(mNodeKey != null) {

            APICommand command = new APICommand(EAPICommand.API_SET_KEY_STATUS,
                                                mNodeKey.getNode().getId(),
                                                mNodeKey.getKeyNumber(),
                                                new KeyStatusData(isChecked, ratio, 0));
            QueueAPICommands.getInstance().addCommand(command);
            EventBus.getDefault().post(new OnEventUserinteraction());
        }
    }

    /**
     * Sends the seek bar progress as the ratio together with the toggle's current state; for
     * example, a drag to 40 with the toggle off queues status off with ratio 40.
     */
    private void changeRatio() {

        boolean isChecked = mToggleButtonState.isChecked();
        int ratio = mSeekBarDimmer.getProgress();
        if(mNodeKey != null) {

            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_SET_KEY_STATUS,
                                                                     mNodeKey.getNode().getId(),
                                                                     mNodeKey.getKeyNumber(),
                                                                     new KeyStatusData(isChecked, ratio, 0)));
            EventBus.getDefault().post(new OnEventUserinteraction());
        }
    }

    public void setTitle(String title) {

        mTextViewTitle.setText(title);
    }

    @Override
    public void setIcon(int resId) {

        mImageViewIcon.setImageResource(resId);
    }

    @Override
    public void setTemperature(int aTemperature, int aRoomTemperature) {

    }

    @Override
    public void setTemperatureType(int aTemperatureType) {

    }

    public NodeKey getNodeKey() {

        return mNodeKey;
    }

    /**
     * Stores the key without redrawing; the controls take its status at the next getView or at a
     * matching status event.
     */
    public void setNodeKey(NodeKey mObjToDisplay) {

        this.mNodeKey = mObjToDisplay;
    }

    public String getTitle() {

        return mTextViewTitle.getText().toString();
    }

    /**
     * A null item redraws from the NodeKey already held, which must then be set; any other item
     * replaces that key first.
     */
    @Override
    public View getView(NLevelItem aItem) {

        if(aItem != null) {

            updateViewByNodeKey(aItem);
        }
        else {

            updateViewByNodeKey(null);
        }

        return this;
    }

    /**
     * With a null item, mNodeKey must already be set: its name is read without a null check. A
     * custom category's title is kept then.
     */
    private void updateViewByNodeKey(NLevelItem item) {

        if(item == null) {

            if(!mIsCustom)
                mTextViewTitle.setText(mNodeKey.getName());
            if(mNodeKey.getKeyStatusData() != null) {

                mToggleButtonState.setChecked(mNodeKey.getKeyStatusData().isStatusOn());
                mSeekBarDimmer.setProgress(mNodeKey.getKeyStatusData().getRatio());
                // Repositions the label even when setProgress left the value unchanged and so
                // fired no progress callback.
                setSeekBarValuePosition(mSeekBarDimmer.getProgress());
            }
        }
        else {

            // The wrapped object must be an ObjectCustomCategory whose object is a NodeKey, or
            // these casts throw ClassCastException.
            mIsCustom = ((ObjectCustomCategory)item.getWrappedObject()).isCustom();
            // A non-custom category leaves the title as it was here; it is set from the key's name
            // only on a later refresh with a null item.
            if(mIsCustom == true) {

                mTextViewTitle.setText(((ObjectCustomCategory)item.getWrappedObject()).getName());
            }

            // A null key is accepted here; the toggle and seek bar then keep their previous state.
            mNodeKey = (NodeKey)((ObjectCustomCategory)item.getWrappedObject()).getObject();

            if((mNodeKey != null) &&
               (mNodeKey.getKeyStatusData() != null)) {

                mToggleButtonState.setChecked(mNodeKey.getKeyStatusData().isStatusOn());
                mSeekBarDimmer.setProgress(mNodeKey.getKeyStatusData().getRatio());
                setSeekBarValuePosition(mSeekBarDimmer.getProgress());
            }
        }
    }

    @Subscribe
    public void onEvent(OnEventGotNodeKeyStatus aEvent) {

        // Status events that arrive before a key is bound are ignored.
        if(mNodeKey == null) {

            return;
        }
        else {

            // Both node id and key number must match, so a row ignores events for other keys on
            // the same node.
            if(mNodeKey.getNode().getId() == aEvent.getNodeNumber() &&
                    mNodeKey.getKeyNumber() == aEvent.getKeyNumber()) {

                ((Activity)getContext()).runOnUiThread(new Runnable() {

                    // EventBus calls a plain @Subscribe method on the posting thread, so the
                    // redraw is moved onto the UI thread here.
                    @Override
                    public void run() {

                        updateViewByNodeKey(null);
                    }
                });
            }
        }
    }
}
