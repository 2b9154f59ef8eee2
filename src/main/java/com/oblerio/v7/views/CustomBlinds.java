/*
 * Shows one blind key as a list row with an icon, a title, a status percentage and up and down
 * toggles. Checking a toggle queues a key-status command for that direction. Unchecking it, or
 * tapping the status text, queues a stop. Each command also posts a user-interaction event.
 * getView binds the row to the NodeKey wrapped in the list item and paints its state. Later
 * key-status events for that node, for the same key or the next one, repaint from the bound
 * NodeKey on the UI thread.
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

public class CustomBlinds extends RelativeLayout implements INLevelView {
	
	@SuppressWarnings("unused")
	private static final String TAG = CustomBlinds.class.getSimpleName();
	private static final Resources.Theme DEFAULT_APP_THEME = null;
	
	// Members.
	private Context mContext;
	private ImageView mImageViewIcon;
	private TextView mTextViewTitle, mTextViewStatus;
	private ToggleButton mToggleButtonUp, mToggleButtonDown;
	private boolean mIsExpanded;
	
	// Fields.
	private NodeKey mNodeKey;
	/**
	 * True when the row came from a custom category. The category name is then the title, and
	 * refreshes from the NodeKey leave it alone.
	 */
	private boolean mIsCustom;

	public CustomBlinds(Context context) {
		super(context);
		initCommon(context);
	}

	public CustomBlinds(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCommon(context);
	}

	public CustomBlinds(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initCommon(context);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomBlinds(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initCommon(context);
	}
	
	private void initCommon(Context context) {
		mContext = context;
		initComponents();
	}
	
	@Override
   protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
   }
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The constructor has already registered this view. So this guard only registers again
		// after a detach, and it avoids the exception EventBus throws on a double register.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void showIcon(boolean show) {
		if (show)
			mImageViewIcon.setVisibility(View.VISIBLE);
		else
			mImageViewIcon.setVisibility(View.INVISIBLE);
	}
	
	private void initComponents() {
		mIsExpanded = false;
		LayoutInflater i_layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View i_view = i_layoutInflater.inflate(R.layout.custom_blind, null);
		
		mImageViewIcon = (ImageView) i_view.findViewById(R.id.imageCustBlindIcon);
		mTextViewTitle = (TextView) i_view.findViewById(R.id.textCustBlindName);
		mTextViewStatus = (TextView) i_view.findViewById(R.id.textCustBlindStatus);
		mToggleButtonUp = (ToggleButton) i_view.findViewById(R.id.imgbtnCustBlindUp);
		mToggleButtonDown = (ToggleButton) i_view.findViewById(R.id.imgbtnCustBlindDown);
		
		mToggleButtonUp.setOnClickListener(OnClickButtonUp);
		mToggleButtonDown.setOnClickListener(OnClickButtonDown);
		mTextViewStatus.setOnClickListener(OnClickStatus);
		
		
		addView(i_view);
		
		// Registering during construction means status events can arrive before the view is
		// attached. They are ignored until a NodeKey is bound.
		EventBus.getDefault().register(this);
	}
	
	private OnClickListener OnClickButtonUp = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// ToggleButton flips its checked state before the click listener runs, so isChecked is
			// the new state. Checking sends up, and unchecking sends stop.
			if(mToggleButtonUp.isChecked())
				doSendBlindUp();
			else
				doSendBlindStop();			
		}
	};
	
	private OnClickListener OnClickButtonDown = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
				// Same rule as the up toggle: the new checked state chooses between down and stop.
				if(mToggleButtonDown.isChecked())
					doSendBlindDown();
				else
					doSendBlindStop();
		}
	};
	
	private OnClickListener OnClickStatus = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A tap on the percentage always sends stop, whatever state the toggles are in.
			doSendBlindStop();			
		}
	};
	
	/**
	 * An unbound row sends nothing and posts no interaction event.
	 */
	private void doSendBlindUp(){
		if (mNodeKey != null) {
			
			// The command is addressed by node id and key number. Up, down and stop differ only in
			// the KeyStatusData arguments.
			QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_SET_KEY_STATUS, mNodeKey.getNode().getId(), mNodeKey.getKeyNumber(), new KeyStatusData(true, 100, 0)));
			
			EventBus.getDefault().post(new OnEventUserinteraction());
		}
	}
	
	private void doSendBlindDown(){
		if (mNodeKey != null) {
		
			QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_SET_KEY_STATUS, mNodeKey.getNode().getId(), mNodeKey.getKeyNumber(), new KeyStatusData(true, 0, 0)));
			
			EventBus.getDefault().post(new OnEventUserinteraction());
		}
	}
	
	private void doSendBlindStop(){
		if (mNodeKey != null) {
		
			// Stop is the only command built with a false first argument.
			QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_SET_KEY_STATUS, mNodeKey.getNode().getId(), mNodeKey.getKeyNumber(), new KeyStatusData(false, 255, 0)));
			
			EventBus.getDefault().post(new OnEventUserinteraction());
		}
	}

	public void setTitle(String title) {
		mTextViewTitle.setText(title);
	}

	@Override
	public void setIcon(int iconResourceId) {
		mImageViewIcon.setImageResource(iconResourceId);		
	}

	@Override
	public void setTemperature(int setTemperature, int roomTemperature) {}

	@Override
	public void setTemperatureType(int temperatureType) {}
	
	public NodeKey getNodeKey() {
		return mNodeKey;
	}

	public void setNodeKey(NodeKey mNodeKey) {
		this.mNodeKey = mNodeKey;
	}
	
	public String getTitle() {
		return mTextViewTitle.getText().toString();
	}

	@Override
	public View getView(NLevelItem nLevelItem) {
		// Rebinding on every getView call makes a reused row show the item it is given now.
		updateViewByNodeKey(nLevelItem);
		return this;
	}
	
	/**
	 * A null item refreshes from the bound mNodeKey, which must then be non-null; it keeps a custom
	 * category's title. Otherwise the view rebinds to the item's wrapped NodeKey and overwrites the
	 * title only for custom categories. The status text is the ratio plus "%", for example 40 gives
	 * "40%".
	 */
	private void updateViewByNodeKey(NLevelItem nLevelItem){
		if(nLevelItem == null){
			if(!mIsCustom)
				mTextViewTitle.setText(mNodeKey.getName());
			if(mNodeKey.getKeyStatusData() != null){
				mTextViewStatus.setText(String.valueOf(mNodeKey.getKeyStatusData().getRatio()) + "%");
				if(mNodeKey.getKeyStatusData() != null)
					mToggleButtonUp.setChecked(mNodeKey.getKeyStatusData().isStatusOn());
				// The down toggle mirrors the status of the paired key, not the status of this
				// key.
				if(mNodeKey.getNodeKeyPair() != null && mNodeKey.getNodeKeyPair().getKeyStatusData() != null)
				mToggleButtonDown.setChecked(mNodeKey.getNodeKeyPair().getKeyStatusData().isStatusOn());
			}
		}else{
			// The wrapped object must be an ObjectCustomCategory whose object is a NodeKey or
			// null. Any other type fails these casts.
			mIsCustom = ((ObjectCustomCategory)nLevelItem.getWrappedObject()).isCustom();
			if(mIsCustom)
				mTextViewTitle.setText(((ObjectCustomCategory)nLevelItem.getWrappedObject()).getName());
			// The bound key can become null here. The widgets then keep their old state and the
			// buttons send nothing.
			mNodeKey = (NodeKey) ((ObjectCustomCategory)nLevelItem.getWrappedObject()).getObject();
			
			
			if(mNodeKey != null && mNodeKey.getKeyStatusData() != null) {
				mTextViewStatus.setText(String.valueOf(mNodeKey.getKeyStatusData().getRatio()) + "%");
				if(mNodeKey.getKeyStatusData() != null)
					mToggleButtonUp.setChecked(mNodeKey.getKeyStatusData().isStatusOn());
				if(mNodeKey.getNodeKeyPair() != null && mNodeKey.getNodeKeyPair().getKeyStatusData() != null)
				mToggleButtonDown.setChecked(mNodeKey.getNodeKeyPair().getKeyStatusData().isStatusOn());
			}
		}
	}
	
	@Subscribe()
	public void onEvent(final OnEventGotNodeKeyStatus event){
		// Rows without a NodeKey ignore every status event.
		if(mNodeKey == null)
			return;
				
			// Both the node and the key must match. For example, with key 3 bound, events for key
			// 3 or key 4 repaint the row, so a change to the paired key shows up too.
			if((mNodeKey.getNode().getId() == event.getNodeNumber()) && (mNodeKey.getKeyNumber() == event.getKeyNumber() || mNodeKey.getKeyNumber() == (event.getKeyNumber() - 1))){
				((Activity)getContext()).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						updateViewByNodeKey(null);		
					}
				});
			}	
	}

}
