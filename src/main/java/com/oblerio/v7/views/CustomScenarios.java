package com.oblerio.v7.views;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblerio.v7.R;
import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.eventbus.OnEventUserinteraction;
import com.oblerio.v7.models.ScenarioP;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;
import com.oblerio.v7.twocentscode.IExpandable;
import com.oblerio.v7.twocentscode.INLevelView;
import com.oblerio.v7.twocentscode.NLevelItem;
import com.oblerio.v7.twocentscode.ObjectCustomGroup;

import org.greenrobot.eventbus.EventBus;

/**
 * Custom scenarios view
 */
public class CustomScenarios extends RelativeLayout implements INLevelView, IExpandable {
    /**
     * One row of the n-level list: either the scenario category header (group) or a single
     * scenario that is fired when clicked.
     */
    private static final String TAG = "CustomScenarios";
    private Context mContext;
    private RelativeLayout mRelativeLayoutMain;
    private ImageView mImageViewIcon;
    private TextView mTextViewTitle;
    private ScenarioP mNodeKeyScenarioP;
    private ImageView mImageViewStatus;
    private boolean mIsGroup;
    private boolean mIsExpanded;
    /**
     * Passing a null theme to getDrawable loads the drawable without resolving any theme
     * attributes.
     */
    private static final Resources.Theme DEFAULT_APP_THEME = null;


    /**
     * On click listener for a NodeKey (Scenario)
     */
    private View.OnClickListener OnClickScenario = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doCallScenario();
        }
    };

    /**
     * Set icon view visibility
     *
     * @param visible visibility
     */
    public void showIcon(boolean visible) {
        // INVISIBLE keeps the icon's space, so titles stay aligned whether or not an icon is
        // shown.
        if (visible)
            mImageViewIcon.setVisibility(View.VISIBLE);
        else
            mImageViewIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Getter for a NodeKey (Scenario) object
     *
     * @return ScenarioP type
     */
    public ScenarioP getNodeKeyScenarioP() {
        return mNodeKeyScenarioP;
    }

    /**
     * Setter for a NodeKey (Scenario) object
     *
     * @param aNodeKeyScenarioP ScenarioP type
     */
    public void setNodeKeyScenarioP(ScenarioP aNodeKeyScenarioP) {
        mNodeKeyScenarioP = aNodeKeyScenarioP;
    }

    /**
     * Class constructor
     *
     * @param context app context
     */
    public CustomScenarios(Context context) {
        super(context);
        initCommon(context);
    }

    /**
     * Class constructor
     *
     * @param context app context
     * @param attrs   layout attrs
     */
    public CustomScenarios(Context context, AttributeSet attrs) {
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
    public CustomScenarios(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCommon(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomScenarios(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initCommon(context);
    }

    /**
     * Initialize class composite props
     *
     * @param context app context
     */
    private void initCommon(Context context) {
        // Every constructor ends here, so each inflation path builds the same child views.
        mContext = context;
        initComponents();
    }

    /**
     * Components initialization method
     */
    private void initComponents() {
        // A new view starts as a collapsed group. Since mIsGroup is true here, the click handler
        // below is not attached until setGroup(false) or getView switches to scenario mode.
        mIsExpanded = false;
        mIsGroup = true;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout_* attributes are dropped and addView
        // applies default layout params.
        View view = inflater.inflate(R.layout.custom_scenario, null);
        mRelativeLayoutMain = (RelativeLayout) view.findViewById(R.id.lorelCustGrpMain);
        mImageViewIcon = (ImageView) view.findViewById(R.id.imageCustScnIcon);
        mTextViewTitle = (TextView) view.findViewById(R.id.textCustScnName);
        mImageViewStatus = (ImageView) view.findViewById(R.id.imageCustScnOpenClose);

        if (!mIsGroup) {
            mRelativeLayoutMain.setOnClickListener(OnClickScenario);
        }

        addView(view);
    }

    /**
     * IsGroup getter method
     *
     * @return isGroup
     */
    public boolean isGroup() {
        return mIsGroup;
    }

    /**
     * IsGroup setter method, support category control sources
     *
     * @param isGroup boolean
     */
    public void setGroup(boolean isGroup) {
        // Group rows show the open/close arrow and ignore clicks. Scenario rows hide the arrow but
        // keep its space, and fire the scenario on click.
        mIsGroup = isGroup;

        if (mIsGroup) {
            mImageViewStatus.setVisibility(View.VISIBLE);
            mRelativeLayoutMain.setOnClickListener(null);
        } else {
            mImageViewStatus.setVisibility(View.INVISIBLE);
            mRelativeLayoutMain.setOnClickListener(OnClickScenario);
        }
    }

    /**
     * Title setter method for a NodeKey (Scenario)
     *
     * @param title (String type)
     */
    public void setTitle(String title) {
        mTextViewTitle.setText(title);
    }

    /**
     * Icon setter method for a NodeKey (Scenario)
     *
     * @param idIcon icon ID
     */
    public void setIcon(int idIcon) {

        mImageViewIcon.setImageResource(idIcon);

    }

    @Override
    public void setExpanded(boolean expanded) {
        // Expanded shows a down arrow, collapsed a left arrow. The user-interaction event is
        // posted on every call, even when the state does not change.
        mIsExpanded = expanded;

        if (mIsExpanded) {

            // The getDrawable overload that takes a theme exists only from API 21, so older
            // devices use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mImageViewStatus.setImageDrawable(getResources().getDrawable(R.drawable.icon_level_arrow_down_white, DEFAULT_APP_THEME));
            } else {
                mImageViewStatus.setImageDrawable(getResources().getDrawable(R.drawable.icon_level_arrow_down_white));
            }


        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mImageViewStatus.setImageDrawable(getResources().getDrawable(R.drawable.icon_level_arrow_left_white, DEFAULT_APP_THEME));
            } else {
                mImageViewStatus.setImageDrawable(getResources().getDrawable(R.drawable.icon_level_arrow_left_white));
            }

        }

        EventBus.getDefault().post(new OnEventUserinteraction());
    }

    /**
     * Update view method
     */
    private void updateViewByType() {
        Resources r = getResources();

        // Group mode shows the fixed category title, icon and background and ignores the scenario.
        // Scenario mode needs mNodeKeyScenarioP to be set, and it overwrites any title given to
        // setTitle with the scenario's name.
        if (mIsGroup) {
            mTextViewTitle.setText(r.getString(R.string.title_cat_scenarios));
            mImageViewIcon.setImageDrawable(r.getDrawable(R.drawable.icon_cat_scenario));
            mRelativeLayoutMain.setBackgroundColor(r.getColor(R.color.color_background_group));
            mRelativeLayoutMain.setOnClickListener(null);
        } else {
            mTextViewTitle.setText(mNodeKeyScenarioP.getName());
            mRelativeLayoutMain.setBackgroundColor(r.getColor(R.color.color_background_scenario));
            mTextViewTitle.setTextColor(r.getColor(R.color.color_font_scenario));
            mRelativeLayoutMain.setOnClickListener(OnClickScenario);
        }
    }

    /**
     * Title getter method for a NodeKey (Scenario) object
     *
     * @return title (String)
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
        // The scenario is looked up only while none is held. Once set, it is kept even if a
        // different item is passed. The wrapped object must be an ObjectCustomGroup, or the cast
        // throws.
        if (mNodeKeyScenarioP == null) {

            int id = ((ObjectCustomGroup) aNLevelItem.getWrappedObject()).getObjectId();
            mNodeKeyScenarioP = AppControlPro.getApp().getSystemDetails().getArrayListScenarios().getScenarioById(id);

        }

        updateViewByType();
        return this;
    }

    /**
     * Make a call to a specific scenario by ID.
     */
    private void doCallScenario() {
        //Do background color effect
        doBackgroundAnimationStart();

        // The flash animation runs even without a scenario; only the queued command and the event
        // depend on it.
        if (mNodeKeyScenarioP != null) {
            // Set scenario state


            //Set the QueueAPICommands to handle commands sequence
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_SET_SCENARIO_STATE, mNodeKeyScenarioP.getId(), 2));
            EventBus.getDefault().post(new OnEventUserinteraction());
        }
    }


    /**
     * Start background color animation method
     */
    private void doBackgroundAnimationStart() {
        // The flash runs 250 ms from the scenario background to the menu colour. The end listener
        // then runs the reverse 250 ms, about 500 ms in total, ending on the scenario background
        // also used by updateViewByType. Each click starts its own pair, so rapid clicks overlap
        // on the same background.
        int startColor = getResources().getColor(R.color.color_background_scenario);
        int endColor = getResources().getColor(R.color.color_icon_menu);


        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        colorAnimation.setDuration(250); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // ofObject with ArgbEvaluator yields boxed Integer colours, so this cast unboxes
                // an ARGB int.
                mRelativeLayoutMain.setBackgroundColor((int) animator.getAnimatedValue());
            }

        });

        colorAnimation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The reverse animation is chained here so it starts only after the forward one
                // has finished.
                doBackgroundAnimationStop();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });

        colorAnimation.start();

    }

    /**
     * Stop background color animation method
     */
    private void doBackgroundAnimationStop() {
        int startColor = getResources().getColor(R.color.color_background_scenario);
        int endColor = getResources().getColor(R.color.color_icon_menu);


        // The values are swapped relative to the start animation, so the row returns to
        // color_background_scenario.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), endColor, startColor);
        colorAnimation.setDuration(250); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                mRelativeLayoutMain.setBackgroundColor((int) animator.getAnimatedValue());
            }

        });

        colorAnimation.start();
    }
}
