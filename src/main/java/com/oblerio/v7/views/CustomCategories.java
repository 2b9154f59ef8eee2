/*
 * Shows one category row in a multi-level list, with an icon, a title, a count of units that are
 * on and an arrow for the expanded state. getView stores the list item and fills the title and
 * icon from the Category given through setCategoryEntity. For a custom item it then replaces the
 * title and recounts usage across node keys and air-condition units. Tapping the row flips the
 * arrow, toggles the item and tells the listener set through setINLevelListExpandableChanged.
 * Status-update events for a key or a unit in this category trigger a recount on the UI thread.
 */
package com.oblerio.v7.views;

import android.annotation.TargetApi;
import android.app.Activity;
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

import com.oblerio.v7.R;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.eventbus.OnEventGotAcStatusUpdate;
import com.oblerio.v7.eventbus.OnEventGotNodeKeyStatusUpdate;
import com.oblerio.v7.eventbus.OnEventUserinteraction;
import com.oblerio.v7.hashmaps.HashMapIcons;
import com.oblerio.v7.models.AirConditionEntity;
import com.oblerio.v7.models.Category;
import com.oblerio.v7.models.NodeKey;
import com.oblerio.v7.twocentscode.IExpandable;
import com.oblerio.v7.twocentscode.INLevelListExpandableChanged;
import com.oblerio.v7.twocentscode.INLevelView;
import com.oblerio.v7.twocentscode.NLevelItem;
import com.oblerio.v7.twocentscode.ObjectCustomCategory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CustomCategories extends RelativeLayout implements INLevelView,
		IExpandable, View.OnClickListener {
	private static final String TAG = "CustomCategory";
	private Category mCategory;
	private Context mContext;
	private ImageView mImageViewIcon;
	private ImageView mImageViewStatus;
	private TextView mTextViewTitle;
	private TextView mTextViewContent;
	private boolean mIsExpanded;
	/**
	 * Must be set before the first tap, because onClick calls it without a check.
	 */
	private INLevelListExpandableChanged mINLevelListExpandableChanged;
	/**
	 * Kept from the last getView so that onClick can toggle it; a tap needs getView to have run
	 * first.
	 */
	private NLevelItem mItem;
	private static final Resources.Theme DEFAULT_APP_THEME = null;

    public CustomCategories(Context context) {
        super(context);
        mIsExpanded = false;
		initCommon(context);        
    }

	public CustomCategories(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCommon(context);
	}

	public CustomCategories(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCommon(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomCategories(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initCommon(context);
	}

	public void setINLevelListExpandableChanged(
			INLevelListExpandableChanged inLevelListExpandableChanged) {
		this.mINLevelListExpandableChanged = inLevelListExpandableChanged;
	}

	@Override
	public void showIcon(boolean showIcon) {
		if (showIcon)
			mImageViewIcon.setVisibility(View.VISIBLE);
		else
			mImageViewIcon.setVisibility(View.INVISIBLE);

	}

	/**
	 * Makes the whole row the click target for expanding and collapsing.
	 */
	private void initCommon(Context context) {
		mContext = context;
		initComponents();

		setOnClickListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers again after a detach; on the first attach the registration of initComponents
		// is already there.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	private void initComponents() {
		mIsExpanded = false;

		View rootView = null;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.custom_category, null);

		mImageViewIcon = (ImageView) rootView
				.findViewById(R.id.imageCustCatIcon);
		mTextViewTitle = (TextView) rootView.findViewById(R.id.textCustCatName);
		mTextViewContent = (TextView) rootView
				.findViewById(R.id.textCustCatContent);
		mImageViewStatus = (ImageView) rootView
				.findViewById(R.id.imageCustCatOpenClose);

		addView(rootView);

		// Registers at inflation; onDetachedFromWindow unregisters and onAttachedToWindow registers
		// again.
		EventBus.getDefault().register(this);
	}

	public void setTitle(String title) {
		mTextViewTitle.setText(title);
	}

	@Override
	public void setIcon(int resId) {
		mImageViewIcon.setImageResource(resId);
	}

	/**
	 * Only swaps the arrow, down when expanded and left when collapsed, and posts a
	 * user-interaction event; the item's own state is toggled in onClick.
	 */
	@Override
	public void setExpanded(boolean isExpanded) {
		mIsExpanded = isExpanded;

		if (isExpanded) {
			// The two-argument getDrawable exists from Lollipop on, and here it gets a null theme.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				mImageViewStatus.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_level_arrow_down_white,
						DEFAULT_APP_THEME));
			else
				mImageViewStatus.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_level_arrow_down_white));
		} else {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
				mImageViewStatus.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_level_arrow_left_white,
						DEFAULT_APP_THEME));
			else
				mImageViewStatus.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_level_arrow_left_white));
		}

		EventBus.getDefault().post(new OnEventUserinteraction());
	}

	@Override
	public void setTemperature(int setTemperature, int roomTemperature) {

	}

	@Override
	public void setTemperatureType(int type) {

	}

	/**
	 * Until setCategoryEntity supplies a category, a row keeps its previous title and icon.
	 */
	private void updateViewByCategoryEntity() {

		if (mCategory == null)
			return;

		mTextViewTitle.setText(mCategory.getName());

		updateUsage();

		// An icon id of 0 clears the image; an id that fails to load is logged, and the previous
		// image stays.
		if (mCategory.getResourceIconId() == 0) {
			mImageViewIcon.setImageBitmap(null);
		} else {
			try {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
					mImageViewIcon.setImageDrawable(getResources().getDrawable(
							mCategory.getResourceIconId(), DEFAULT_APP_THEME));
				else
					mImageViewIcon.setImageDrawable(getResources().getDrawable(
							mCategory.getResourceIconId()));
			} catch (Exception ex) {
				Log.e(TAG, "No resouce " + mCategory.getResourceIconId(), ex);
			}
		}
	}

	/**
	 * Scenario categories get no count, and their content text is left as it was.
	 */
	private void updateUsage() {
		if (mCategory.getCategoryId() == HashMapIcons.CAT_SCENARIO)
			return;

		// The total adds node keys and air-condition units of this category; the on count below is
		// built the same way.
		int total = AppControlPro
				.getApp()
				.getSystemDetails()
				.getArrayListNodeKeys()
				.getCountTotal(mCategory)
				+ AppControlPro.getApp().getSystemDetails().getArrayListAc()
						.getCountTotal(mCategory);

		int on = AppControlPro.getApp().getSystemDetails()
				.getArrayListNodeKeys().getCountOn(mCategory)
				+ AppControlPro.getApp().getSystemDetails().getArrayListAc()
						.getCountOn(mCategory);

		// An empty category shows blank text; otherwise the text is on then total, so 2 on out of
		// 5 shows as "2 ( 5 )".
		if (total == 0)
			mTextViewContent.setText("");
		else
			mTextViewContent.setText(String.valueOf(on) + " ( "
					+ String.valueOf(total) + " )");
	}

	public String getTitle() {
		return mTextViewTitle.getText().toString();
	}

	public Category getCategory() {
		return mCategory;
	}

	public void setCategoryEntity(Category mCategory) {
		this.mCategory = mCategory;
	}

	@Override
	public View getView(NLevelItem item) {
		mItem = item;

		// Sets the title from the Category first, so the custom name below overrides it.
		updateViewByCategoryEntity();

		if (((ObjectCustomCategory) item.getWrappedObject()).isCustom()) {

			String name = ((ObjectCustomCategory) item.getWrappedObject())
					.getName();
			int categoryId = ((ObjectCustomCategory) item.getWrappedObject())
					.getObjectId();

			// An empty custom name falls back to the name of the category looked up with the
			// item's object id.
			if (name == null || name.isEmpty())
				name = AppControlPro.getApp().getSystemDetails()
						.getArrayListCategories().get(categoryId).getName();

			// A scenario item still without a name takes the scenarios title from the string
			// resources.
			if (name.isEmpty() && categoryId == HashMapIcons.CAT_SCENARIO)
				name = getResources().getString(R.string.title_cat_scenarios);

			mTextViewTitle.setText(name);
		}

		updateUsage();

		return this;
	}

	@Subscribe
	public void onEvent(OnEventGotNodeKeyStatusUpdate event) {

		// Finds the key by node and key number; mCategory is read without a check, so it must be
		// set before events arrive.
		NodeKey nodeKey = AppControlPro
				.getApp()
				.getSystemDetails()
				.getArrayListNodeKeys()
				.getNodeKeyByKeyNumber(event.getNodeNumber(),
						event.getKeyNumber());

		// Recounts only for a key in this category, posted to the UI thread because the default
		// subscriber runs on the posting thread; getContext must be an Activity.
		if (nodeKey != null && nodeKey.getCategory() == mCategory.getCategoryId()) {
			
			((Activity) getContext()).runOnUiThread(new Runnable() {
				public void run() {
					updateUsage();
				}
			});
		}
	}

	@Subscribe
	public void onEvent(OnEventGotAcStatusUpdate event) {

		// Same as the key handler, for an air-condition unit looked up by its number.
		AirConditionEntity ac = AppControlPro.getApp().getSystemDetails()
				.getArrayListAc().getAcById(event.getAcNumber());

		if (ac != null && ac.getCategory() == mCategory.getCategoryId()) {

			((Activity) getContext()).runOnUiThread(new Runnable() {
				public void run() {
					updateUsage();
				}
			});
		}
	}

	
	  /**
	   * Flips the arrow and posts the event through setExpanded, toggles the item, and only then
	   * tells the listener, once the item has changed.
	   */
	  @Override
	  public void onClick(View view) {
		  setExpanded(!mIsExpanded);
		  mItem.toggle();
		  mINLevelListExpandableChanged.onStateChanged();
	  }
	 
}
