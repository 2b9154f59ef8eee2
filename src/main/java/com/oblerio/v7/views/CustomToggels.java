package com.oblerio.v7.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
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
import org.greenrobot.eventbus.ThreadMode;

/**
 * Custom toggle-button view
 */
public class CustomToggels extends RelativeLayout implements INLevelView {
    /**
     * Row with an on/off toggle for one node key. It queues a key-status command on click and
     * refreshes itself from key-status events.
     */
    private static final String TAG = "CustomToggels";
    private Context mContext;
    private ImageView mImageViewIcon;
    private TextView mTextViewTitle;
    private ToggleButton mToggleButtonState;
    private NodeKey mNodeKey;
    private boolean mIsCustom;
    private static final Resources.Theme DEFAULT_APP_THEME = null;


    /**
     * On click listener for a toggle button state /on-off/
     */
    private View.OnClickListener OnClickToggleButtonState = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // ToggleButton flips its checked state before calling the click listener, so
            // changeState reads the new value.
            changeState();

        }
    };

    /**
     * Class constructor
     *
     * @param context app context
     */
    public CustomToggels(Context context) {
        super(context);
        initCommon(context);
    }

    /**
     * Class constructor
     *
     * @param context app context
     * @param attrs   layout attrs
     */
    public CustomToggels(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCommon(context);
    }

    /**
     * Class constructor
     *
     * @param context  app context
     * @param attrs    layout attrs
     * @param defStyle layout style
     */
    public CustomToggels(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCommon(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomToggels(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initCommon(context);
    }

    /**
     * Initialize class composite props
     *
     * @param context app context
     */
    private void initCommon(Context context) {
        mContext = context;
        initComponents();
        // Registering in the constructor lets status events reach the view before it is first
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detached rows stop receiving status events until onAttachedToWindow registers them
        // again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when an already registered subscriber registers again. This check
        // matters on first attach, since the constructor has already registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Components layout initialization
     */
    private void initComponents() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout_* attributes are dropped and addView
        // applies default layout params.
        View view = inflater.inflate(R.layout.custom_toggle, null);

        mImageViewIcon = (ImageView) view.findViewById(R.id.imageCustLightIcon);
        mTextViewTitle = (TextView) view.findViewById(R.id.textCustLightName);
        mToggleButtonState = (ToggleButton) view.findViewById(R.id.tglbtnCustLightOnOff);

        // Only the toggle reacts to clicks, not the whole row.
        mToggleButtonState.setOnClickListener(OnClickToggleButtonState);

        addView(view);

    }

    /**
     * On-off toggle-button state changer
     */
    private void changeState() {
        boolean state = mToggleButtonState.isChecked();
        // Without a node key nothing is queued or posted, though the button has already flipped on
        // screen.
        if (mNodeKey != null) {
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_SET_KEY_STATUS, mNodeKey.getNode().getId(), mNodeKey.getKeyNumber(), new KeyStatusData(state, 0, 0)));
            EventBus.getDefault().post(new OnEventUserinteraction());
        }
    }

    /**
     * Title setter method for a toggle button component
     *
     * @param title (String type)
     */
    public void setTitle(String title) {
        mTextViewTitle.setText(title);
    }

    /**
     * Icon setter method for a toggle button component
     *
     * @param idIcon icon ID
     */
    public void setIcon(int idIcon) {

        mImageViewIcon.setImageResource(idIcon);

    }

    /**
     * Node key getter method for a toggle button view object
     *
     * @return NodeKey object
     */
    public NodeKey getNodeKey() {
        return mNodeKey;
    }

    /**
     * Node key setter method for a toggle button view object
     *
     * @param nodeKey Object name
     */
    public void setNodeKey(NodeKey nodeKey) {
        mNodeKey = nodeKey;
    }

    /**
     * Title getter method for a toggle button
     *
     * @return Toggle button title (String)
     */
    public String getTitle() {
        return mTextViewTitle.getText().toString();
    }

    /**
     * Set temperature value in view
     * Not available on this view
     *
     * @param setTemperature
     * @param roomTemperature
     */
    @Override
    public void setTemperature(int setTemperature, int roomTemperature) {
        //Not available
    }

    /**
     * Set temperature type
     * Not available on this view
     *
     * @param type
     */
    @Override
    public void setTemperatureType(int type) {
        //Not available
    }

    /**
     * Get a view object
     *
     * @return a relative layout view
     */
    @Override
    public View getView(NLevelItem aNLevelItem) {
        updateViewByNodeKey(aNLevelItem);
        return this;
    }

    /**
     * Set icon view visibility
     *
     * @param visible visibility
     */
    public void showIcon(boolean visible) {
        if (visible)
            mImageViewIcon.setVisibility(View.VISIBLE);
        else
            mImageViewIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Update view method
     */
    private void updateViewByNodeKey(NLevelItem aNLevelItem) {
        // A null item means a status refresh from onEvent, which has already checked that mNodeKey
        // is set. The title is reset to the key's own name, unless a custom category name is shown.
        if (aNLevelItem == null) {
            Log.d(TAG, "updateViewByNodeKey aNLevelItem = null");

            if (!mIsCustom)
                mTextViewTitle.setText(mNodeKey.getName());

            if (mNodeKey.getKeyStatusData() != null) {
                mToggleButtonState.setChecked(mNodeKey.getKeyStatusData().isStatusOn());
            }
        } else {
            Log.d(TAG, "updateViewByNodeKey aNLevelItem != null");
            // Custom categories show their own name. Otherwise the title set earlier stays.
            mIsCustom = ((ObjectCustomCategory) aNLevelItem.getWrappedObject()).isCustom();
            if (mIsCustom) {
                Log.d(TAG, "updateViewByNodeKey isCustom");
                mTextViewTitle.setText(((ObjectCustomCategory) aNLevelItem.getWrappedObject()).getName());
            }


            // The key is replaced on every getView, so a reused row follows its current item. With
            // no status data, the toggle keeps its previous checked state.
            mNodeKey = (NodeKey) ((ObjectCustomCategory) aNLevelItem.getWrappedObject()).getObject();
            if (mNodeKey != null) {
                Log.d(TAG, "updateViewByNodeKey mNodeKey != null");
                if (mNodeKey.getKeyStatusData() != null) {
                    mToggleButtonState.setChecked(mNodeKey.getKeyStatusData().isStatusOn());
                }
            } else {
                Log.d(TAG, "updateViewByNodeKey mNodeKey = null");
            }
        }
    }

    /**
     * Got node key status event handler method
     *
     * @param aGotNodeKeyStatus type of got node key status event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventGotNodeKeyStatus aGotNodeKeyStatus) {
        // Delivered on the main thread because it changes views. Only an event matching both this
        // node id and this key number refreshes the row.
        if (mNodeKey == null) return;
        if ((mNodeKey.getNode().getId() == aGotNodeKeyStatus.getNodeNumber()) && (mNodeKey.getKeyNumber() == aGotNodeKeyStatus.getKeyNumber())) {
            updateViewByNodeKey(null);
        }
    }
}
