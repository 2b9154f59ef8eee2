/*
 * Draws a collapsible header row for the rooms category of a multi-level list and toggles it on
 * click. getView stores the item, applies the group or nested style chosen by mIsGroup, and shows
 * the wrapped ObjectCustomGroup's name when the group is custom. A click flips the arrow, toggles
 * the stored item and calls the INLevelListExpandableChanged listener, so getView and the listener
 * setter must both run before the row can be clicked.
 */
package com.oblerio.v7.views;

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
import com.oblerio.v7.eventbus.OnEventUserinteraction;
import com.oblerio.v7.twocentscode.IExpandable;
import com.oblerio.v7.twocentscode.INLevelListExpandableChanged;
import com.oblerio.v7.twocentscode.INLevelView;
import com.oblerio.v7.twocentscode.NLevelItem;
import com.oblerio.v7.twocentscode.ObjectCustomGroup;

import org.greenrobot.eventbus.EventBus;

public class CustomRooms extends RelativeLayout implements INLevelView, IExpandable, View.OnClickListener {

    /**
     * Passed as the theme to getDrawable on Lollipop and later; a null theme resolves the drawable
     * without any theme.
     */
    private static final Resources.Theme DEFAULT_APP_THEME = null;

    private static final String TAG = "CustomRooms";

    private INLevelListExpandableChanged mINLevelListExpandableChanged;

    private ImageView mImageViewIcon;
    private TextView mTextViewTitle;
    private ImageView mImageViewStatus;
    private Context mContext;
    private NLevelItem mItem;
    /**
     * Starts true; only the background, icon and title colour depend on it, since the arrow here
     * is always white.
     */
    private boolean mIsGroup;
    private RelativeLayout mRelativeLayoutMain;
    private boolean mIsExpanded;

    public CustomRooms(Context context) {

        super(context);

        initCommon(context);
    }

    public CustomRooms(Context context, AttributeSet attrs) {

        super(context, attrs);

        initCommon(context);
    }

    public CustomRooms(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initCommon(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomRooms(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);

        initCommon(context);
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

    private void initCommon(Context context) {

        mContext = context;

        initComponents();

        setOnClickListener(this);
    }

    private void initComponents() {

        mIsExpanded = false;
        mIsGroup = true;

        LayoutInflater lInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View lView = lInflater.inflate(R.layout.custom_category, null);

        mRelativeLayoutMain = (RelativeLayout)lView.findViewById(R.id.lorelCustGrpMain);
        mImageViewIcon = (ImageView)lView.findViewById(R.id.imageCustCatIcon);
        mTextViewTitle = (TextView)lView.findViewById(R.id.textCustCatName);
        mImageViewStatus = (ImageView)lView.findViewById(R.id.imageCustCatOpenClose);

        addView(lView);
    }

    public boolean isGroup() {

        return mIsGroup;
    }

    public void setGroup(boolean aIsGroup) {

        // Only stores the flag; the style changes at the next getView, and the arrow is not
        // redrawn.
        mIsGroup = aIsGroup;
    }

    public void setTitle(String title) {

        mTextViewTitle.setText(title);
    }

    @Override
    public void setIcon(int resId) {

        mImageViewIcon.setImageResource(resId);
    }

    /**
     * Down arrow when expanded, left when collapsed; the Lollipop branch passes a theme to
     * getDrawable, older versions use the one-argument form.
     */
    @Override
    public void setExpanded(boolean expanded) {

        mIsExpanded = expanded;

        if(expanded == true) {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                mImageViewStatus.setImageDrawable(getResources().getDrawable(R.drawable.icon_level_arrow_down_white, DEFAULT_APP_THEME));
            }
            else {

                mImageViewStatus.setImageDrawable(getResources().getDrawable(R.drawable.icon_level_arrow_down_white));
            }
        }
        else {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                mImageViewStatus.setImageDrawable(getResources().getDrawable(R.drawable.icon_level_arrow_left_white, DEFAULT_APP_THEME));
            }
            else {

                mImageViewStatus.setImageDrawable(getResources().getDrawable(R.drawable.icon_level_arrow_left_white));
            }
        }

        // Posted on every call, whether it comes from a click or from outside code setting the
        // state.
        EventBus.getDefault().post(new OnEventUserinteraction());
    }

    /**
     * The group style's title is white, as the layout has it, and the non-group style's the room
     * font colour.
     */
    private void updateViewByType() {

        Resources res = getResources();
        if(mIsGroup) {

            // Default rooms title; getView replaces it afterwards when the group is custom.
            mTextViewTitle.setText(res.getString(R.string.title_cat_rooms));
            mImageViewIcon.setImageDrawable(res.getDrawable(R.drawable.icon_cat_room));
            mRelativeLayoutMain.setBackgroundColor(res.getColor(R.color.color_background_group));
            mTextViewTitle.setTextColor(res.getColor(android.R.color.white));
        }
        else {

            mTextViewTitle.setText(res.getString(R.string.title_cat_rooms));
            // The nested style drops the icon; a later group-style getView sets it again.
            mImageViewIcon.setImageDrawable(null);
            mRelativeLayoutMain.setBackgroundColor(res.getColor(R.color.color_background_room));
            mTextViewTitle.setTextColor(res.getColor(R.color.color_font_room));
        }
    }

    public String getTitle() {

        return mTextViewTitle.getText().toString();
    }


    @Override
    public View getView(NLevelItem item) {

        // Stored for onClick, which toggles this item.
        this.mItem = item;
        updateViewByType();

        // The wrapped object must be an ObjectCustomGroup, or the cast throws ClassCastException.
        if(((ObjectCustomGroup)item.getWrappedObject()).isCustom() == true) {

            mTextViewTitle.setText(((ObjectCustomGroup)item.getWrappedObject()).getName());
        }

        return this;
    }

    @Override
    public void onClick(View v) {

        // The arrow flips first, then the item's own state, and the listener is called last, so it
        // sees both already changed.
        setExpanded(!mIsExpanded);
        mItem.toggle();

        mINLevelListExpandableChanged.onStateChanged();
    }

    @Override
    public void setTemperature(int aTemperature, int aRoomTemperature) {

    }

    @Override
    public void setTemperatureType(int aTemperatureType) {

    }

    public void setINLevelListExpandableChanged(INLevelListExpandableChanged mINLevelListExpandableChanged) {

        this.mINLevelListExpandableChanged = mINLevelListExpandableChanged;
    }
}
