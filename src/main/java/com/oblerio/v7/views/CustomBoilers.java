/*
 * Shows one switchable key as a list row with an icon, a title, an on/off toggle and a timer
 * slider, all inflated from a layout. getView binds the row to the NodeKey wrapped in a list item
 * and fills the toggle and slider from that key's status. A tap on the toggle or a release of the
 * slider queues an API_SET_KEY_STATUS command for that node and key, then posts a user-interaction
 * event. A key-status event for the same node and key refreshes the row on the UI thread. The view
 * registers on the default event bus when built, unregisters on detach and registers again on
 * reattach.
 */
package com.oblerio.v7.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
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

public class CustomBoilers extends RelativeLayout implements INLevelView {
	private static final String TAG = "CustomBoilers";
	private NodeKey mNodeKey;
	/**
	 * Taken from the bound item's custom flag; when true, a refresh from a status event keeps the
	 * custom title instead of the key's name.
	 */
	private boolean mIsCustom;
	private Context mContext;
	private static final Resources.Theme DEFAULT_APP_THEME = null;
	private ImageView mImageViewIcon;
	private TextView mTextViewTitle;
	private ToggleButton mToggleButtonState;
	private SeekBar mSeekBarTimer;
	private boolean mIsExpanded;

	/**
	 * Fires on taps only, so setChecked calls made during a refresh send no command; when it runs,
	 * the toggle already holds its new checked value.
	 */
	private OnClickListener OnClickToggleButtonState = new OnClickListener() {

		@Override
		public void onClick(View v) {
			changeState();

		}
	};

	/**
	 * Only releasing the slider sends a command, so a drag queues one command rather than one per
	 * progress step, and setProgress during a refresh sends none.
	 */
	private SeekBar.OnSeekBarChangeListener OnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			updateTimer();

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}
	};

	public CustomBoilers(Context context) {
		super(context);
		initCommon(context);

	}

	public CustomBoilers(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCommon(context);
	}

	public CustomBoilers(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCommon(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomBoilers(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initCommon(context);
	}

	/**
	 * Shared by all four constructors; mContext must be set before initComponents, which inflates
	 * through it.
	 */
	private void initCommon(Context context) {
		mContext = context;
		EventBus.getDefault().register(this);
		initComponents();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Registers only after a detach has removed the registration; on the first attach the
	 * constructor's registration is still there, and registering twice would make EventBus throw.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	@Override
	public void showIcon(boolean showIcon) {
		if (showIcon)
			mImageViewIcon.setVisibility(View.VISIBLE);
		else
			mImageViewIcon.setVisibility(View.INVISIBLE);
	}

	private void initComponents() {
		mIsExpanded = false;

		View rootView = null;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, then added as the single child of this layout.
		rootView = inflater.inflate(R.layout.custom_boiler, null);

		mImageViewIcon = (ImageView) rootView
				.findViewById(R.id.imageCustBoilIcon);
		mTextViewTitle = (TextView) rootView
				.findViewById(R.id.textCustBoilName);
		mToggleButtonState = (ToggleButton) rootView
				.findViewById(R.id.tglbtnCustBoilOnOff);
		mSeekBarTimer = (SeekBar) rootView
				.findViewById(R.id.seekBarCustBoilTimer);

		mToggleButtonState.setOnClickListener(OnClickToggleButtonState);
		mSeekBarTimer.setOnSeekBarChangeListener(OnSeekBarChange);

		addView(rootView);
	}

	/**
	 * Sends the toggle's state for the bound key with a zero middle field; while no NodeKey is
	 * bound nothing is sent, though the toggle keeps its new state.
	 */
	private void changeState() {
		boolean newState;
		int timer = 0;

		newState = mToggleButtonState.isChecked();
		// Checked sends timer 65535 and unchecked sends 0; the slider position plays no part here.
		timer = newState == true ? 65535 : 0;

		if (mNodeKey != null) {
			QueueAPICommands.getInstance().addCommand(
					new APICommand(EAPICommand.API_SET_KEY_STATUS, mNodeKey
							.getNode().getId(), mNodeKey.getKeyNumber(),
							new KeyStatusData(newState, 0, timer)));
			EventBus.getDefault().post(new OnEventUserinteraction());

		}
	}

	private void updateTimer() {
		boolean state;
		int timer = 0;

		state = mToggleButtonState.isChecked();
		// Progress counts minutes and the timer counts seconds, so a slider at 5 sends 300 with
		// state true, and a slider at 0 sends 0 with state false.
		timer = mSeekBarTimer.getProgress() * 60;
		state = timer == 0 ? false : true;

		if (mNodeKey != null) {
			QueueAPICommands.getInstance().addCommand(
					new APICommand(EAPICommand.API_SET_KEY_STATUS, mNodeKey
							.getNode().getId(), mNodeKey.getKeyNumber(),
							new KeyStatusData(state, 0, timer)));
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

	public NodeKey getNodeKey() {
		return mNodeKey;
	}

	public void setNodeKey(NodeKey mNodeKey) {
		this.mNodeKey = mNodeKey;
	}

	@Override
	public void setTemperature(int setTemperature, int roomTemperature) {

	}

	@Override
	public void setTemperatureType(int type) {

	}

	public String getTitle() {
		return mTextViewTitle.getText().toString();
	}

	/**
	 * Called by the list on each bind; rebinds this same instance to the item's key and returns
	 * it.
	 */
	@Override
	public View getView(NLevelItem item) {
		updateViewByNodeKey(item);

		return this;
	}

	private void updateViewByNodeKey(NLevelItem item) {

		// A null item means refresh from the NodeKey already bound, as the event handler does.
		// mNodeKey must be non-null on this path. A custom category's title is kept.
		if (item == null) {
			if (!mIsCustom)
				mTextViewTitle.setText(mNodeKey.getName());

			if (mNodeKey.getKeyStatusData() != null) {
				mToggleButtonState
						.setChecked(mNodeKey.getKeyStatusData().isStatusOn());
				// Integer division turns timer seconds into slider minutes, so 150 shows as 2 and
				// 59 shows as 0.
				mSeekBarTimer.setProgress(Math.round(mNodeKey
						.getKeyStatusData().getTimer() / 60));
			}

		} else {

			// The wrapped object must be an ObjectCustomCategory whose object is a NodeKey or
			// null, or these casts throw ClassCastException.
			mIsCustom = ((ObjectCustomCategory) item.getWrappedObject()).isCustom();
			if (mIsCustom) {
				mTextViewTitle.setText(((ObjectCustomCategory) item
						.getWrappedObject()).getName());
			}

			mNodeKey = (NodeKey) ((ObjectCustomCategory) item
					.getWrappedObject()).getObject();

			if (mNodeKey != null && mNodeKey.getKeyStatusData() != null) {
				mToggleButtonState
						.setChecked(mNodeKey.getKeyStatusData().isStatusOn());
				mSeekBarTimer.setProgress(Math.round(mNodeKey
						.getKeyStatusData().getTimer() / 60));
			}
		}
	}

	@Subscribe
	public void onEvent(OnEventGotNodeKeyStatus event) {

		if (mNodeKey == null)
			return;

		// Only the bound node and key match. The refresh is posted to the UI thread because the
		// default subscriber runs on the posting thread, and getContext must be an Activity for
		// the cast.
		if (mNodeKey.getNode().getId() == event.getNodeNumber()
				&& mNodeKey.getKeyNumber() == event.getKeyNumber()) {

			((Activity) getContext()).runOnUiThread(new Runnable() {
				public void run() {
					updateViewByNodeKey(null);
				}
			});
		}
	}

}
