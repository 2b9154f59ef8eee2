/*
 * Runs the main screen of a home-control app: it connects to a controller through the application
 * object, follows the staged load of house data through EventBus events, and then shows that data
 * as an expandable list. Each "got all" event asks the matching list in the system details for
 * more data; the list is built once the update-data event arrives, or at once when the
 * air-condition count is zero. The list is one flat ArrayListNLevelItem whose views are added in
 * order to a single container, and nesting is shown only by hiding children of collapsed or hidden
 * parents. The progress indicator doubles as the "still loading" flag: while it shows, the screen
 * stays registered on the bus even when paused. The static instance passes that registration on
 * from an old screen to a new one.
 */
package com.oblerio.v7.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.oblerio.v7.R;
import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.arraylists.ArrayListNLevelItem;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.enums.EObjectType;
import com.oblerio.v7.eventbus.OnEventCloseAppTimerChanged;
import com.oblerio.v7.eventbus.OnEventConnecting;
import com.oblerio.v7.eventbus.OnEventGotAllAc;
import com.oblerio.v7.eventbus.OnEventGotAllFloors;
import com.oblerio.v7.eventbus.OnEventGotAllNodes;
import com.oblerio.v7.eventbus.OnEventGotAllRooms;
import com.oblerio.v7.eventbus.OnEventGotAllScenarios;
import com.oblerio.v7.eventbus.OnEventLogInWrongUserPassword;
import com.oblerio.v7.eventbus.OnEventRestartTCPConnection;
import com.oblerio.v7.eventbus.OnEventScreenOffTimerChanged;
import com.oblerio.v7.eventbus.OnEventTimeOut;
import com.oblerio.v7.eventbus.OnEventUpdateData;
import com.oblerio.v7.eventbus.OnEventUpdateScenariosLocation;
import com.oblerio.v7.eventbus.OnEventUserinteraction;
import com.oblerio.v7.hashmaps.HashMapIcons;
import com.oblerio.v7.models.AirCondition;
import com.oblerio.v7.models.Category;
import com.oblerio.v7.models.ConnectionEntity;
import com.oblerio.v7.models.FloorEntity;
import com.oblerio.v7.models.NodeKey;
import com.oblerio.v7.models.RoomEntity;
import com.oblerio.v7.models.ScenarioP;
import com.oblerio.v7.models.ScenarioPEntity;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;
import com.oblerio.v7.twocentscode.INLevelListExpandableChanged;
import com.oblerio.v7.twocentscode.INLevelListItem;
import com.oblerio.v7.twocentscode.NLevelItem;
import com.oblerio.v7.twocentscode.ObjectCustomCategory;
import com.oblerio.v7.twocentscode.ObjectCustomGroup;
import com.oblerio.v7.utils.OnServiceTimeoutReceive;
import com.oblerio.v7.utils.TimerCloseApp;
import com.oblerio.v7.utils.TimerScreenOff;
import com.oblerio.v7.utils.TimerTaskCloseApp;
import com.oblerio.v7.utils.TimerTaskScreenOff;
import com.oblerio.v7.utils.UtilsBrowser;
import com.oblerio.v7.utils.UtilsDialogs;
import com.oblerio.v7.utils.UtilsPreferences;
import com.oblerio.v7.views.CustomAc;
import com.oblerio.v7.views.CustomBlinds;
import com.oblerio.v7.views.CustomBoilers;
import com.oblerio.v7.views.CustomCategories;
import com.oblerio.v7.views.CustomDimmers;
import com.oblerio.v7.views.CustomFloors;
import com.oblerio.v7.views.CustomRooms;
import com.oblerio.v7.views.CustomScenarios;
import com.oblerio.v7.views.CustomToggels;

import io.requery.query.Result;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the drawer's item listener, receives command timeouts through onTimeout, and receives
 * expand or collapse changes from the custom list views through onStateChanged.
 */
public class ActivityMain extends ActivityBase implements NavigationView.OnNavigationItemSelectedListener, OnServiceTimeoutReceive, INLevelListExpandableChanged {

    private static final String TAG = "ActivityMain";
    /**
     * Set to this in onCreate and passed to every custom view this screen builds.
     */
    private Context mContext;
    /** True between onPause and onResume. */
    private boolean mIsPaused;
    /**
     * Set in onCreate to the most recently created instance of this activity, and cleared when
     * that instance is destroyed.
     */
    public static ActivityBase instance;
    //UI
    private ArrayListNLevelItem mArrayListNLevelItem;
    /**
     * Holds the view of every list item in list order; it stays hidden until the first build
     * finishes and is hidden again while a new connection is made.
     */
    private ViewGroup mListViewContainer;
    private Toolbar mToolbar;
    /**
     * The application object, cast in initializeComponents; onResume and the builders read the
     * client, connection and system details through it.
     */
    private AppControlPro mAppControlPro;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    /**
     * Drawer entry whose title is filled with the current connection name each time the list is
     * built.
     */
    private MenuItem mMenuConnectedTo;

    /**
     * Returns null before the first onCreate and after the current instance is destroyed.
     */
    public static ActivityBase getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // An older main screen that still listens because the house was loading when it was left
        // (see onPause) stops listening; if it is still loading, this one goes on with the load.
        if (instance != null && EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().unregister(instance);
            if (instance.isProgressShow()) {
                EventBus.getDefault().register(this);
            }
        }
        instance = this;
        // The layout must be set before initializeComponents looks up its views.
        setContentView(R.layout.activity_main);
        //initialize UI components.
        initializeComponents();
        // Needs the toolbar, drawer, navigation view and container found by initializeComponents,
        // so the two calls keep this order.
        initializeComponentData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPaused = false;
        // Pairs with startActivityTransitionTimer in onPause, so the timer only runs between this
        // screen pausing and a screen resuming.
        AppControlPro.getApp().stopActivityTransitionTimer();
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // already in place: the screen kept listening while the house loaded.
        boolean listening = EventBus.getDefault().isRegistered(this);
        if (!listening) {
            EventBus.getDefault().register(this);
        }
        // The condition reduces to "a client exists and is connected". A connected client with the
        // progress still showing means the data arrived while this screen did not listen, so the
        // list is built now; a screen that kept listening gets it from the load's last event. A
        // connected client with no progress only needs fresh statuses. With no client or a dropped
        // connection, the progress is shown and a new connection starts.
        if (mAppControlPro.getClientAsync() != null && !(mAppControlPro.getClientAsync() != null && !mAppControlPro.getClientAsync().isConnected())) {
            if (isProgressShow()) {
                if (!listening) {
                    initRealData();
                }
            } else {
                setStatus();
            }
        } else {
            // The progress stays shown until initRealData finishes, which also keeps onPause from
            // unregistering in the meantime.
            showProgress(true);
            startConnection();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
        AppControlPro.getApp().startActivityTransitionTimer(this);
        // Events are not delivered while paused, except while the house still loads (the progress
        // shows): the load goes on in steps through this screen's handlers, so it keeps listening
        // until the list is built (initRealData).
        // A reply that arrives while it does not listen is handled through the onResume check.
        if (!isProgressShow()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause may already have unregistered this screen, so it is only unregistered here when
        // still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A newer instance may already have replaced this one in onCreate; its reference is left
        // in place.
        if (instance == this) {
            instance = null;
        }
        // Posting to the main looper defers the clear until the current main-thread message, which
        // includes this onDestroy, has finished.
        new Handler(AppControlPro.getApp().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                QueueAPICommands.getInstance().clearAllCommands();
            }
        });
    }

    private void initializeComponents() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mListViewContainer = (ViewGroup) findViewById(R.id.listViewContainer);
        // Cast here so that mAppControlPro is set before onResume first reads it.
        mAppControlPro = (AppControlPro) getApplication();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
    }

    private void initializeComponentData() {
        //setup toolbar
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        // Links the toolbar's navigation button to the drawer; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        mNavigationView.setBackgroundResource(R.drawable.bg_navigation_view);
        mNavigationView.setNavigationItemSelectedListener(this);
        // Looked up once here; its title is only set in initRealData, after a connection has
        // loaded.
        mMenuConnectedTo = mNavigationView.getMenu().findItem(R.id.nav_current_connection);

        //hide container for building
        mListViewContainer.setVisibility(View.GONE);
    }

    /**
     * Starts a connection to the saved default connection, or lets the user pick one when there is
     * no default or it cannot be started.
     */
    public void startConnection() {
        //if there are no connections (called by user sign out/in)
        if (AppControlPro.getApp().getSystemDetails().getArrayListConnections() == null) { //user sign out
            // A null connection list is treated as signed out: any running client is stopped
            // before a new connection is tried.
            if (mAppControlPro.getClientAsync() != null)
                mAppControlPro.getClientAsync().stop();
        }
        //start connection with default connection name
        String defaultName = UtilsPreferences.getConnectionDefaultName();
        // An empty default name means none has been chosen yet, so the user picks from the stored
        // connections instead.
        if (defaultName.isEmpty()) {
            showConnectionsList();
            return;
        }
        // A false result sends the user to the picker as well.
        boolean lastConnected = mAppControlPro.startConnection(defaultName, this);
        //if the last connected connection can't be found
        if (!lastConnected) {
            showConnectionsList();
        }
    }

    /**
     * Reads every stored connection through the requery data store and offers their names in a
     * selection dialog; with none stored, it opens settings and finishes this screen.
     */
    private void showConnectionsList() {
        showProgress(true);
        //create the string array to show in the alertDialog
        Result<ConnectionEntity> connectionEntityResult = mAppControlPro.getEntityDataStore().select(ConnectionEntity.class).get();
        List<ConnectionEntity> arrayListConnectionEntities = connectionEntityResult.toList();
        int count = arrayListConnectionEntities.size();
        // The rows were already copied into a list by toList, so the query result can be closed
        // before the names are read.
        connectionEntityResult.close();
        //if no more connections (called by user sign out/in)
        if (count == 0) {
            showSettings();
            // Finishing leaves settings as the only screen, since there is nothing here to connect
            // to.
            finish();
        } else {
            String[] arrayListConnectNames = new String[count];
            for (int i = 0; i < count; i++) {
                arrayListConnectNames[i] = arrayListConnectionEntities.get(i).getName();
            }
            // Names are passed in stored order, so index i in the dialog matches entity i of the
            // query.
            UtilsDialogs.showDialogSelectConnection(this, arrayListConnectNames);
        }
    }

    /**
     * Appends the scenario section after the floors and rooms: one top-level category header
     * followed by every scenario, in the order of the already-sorted scenario list.
     */
    private void initRealDataScenarios() {
        int count = mAppControlPro.getSystemDetails().getArrayListScenarios().size();
        // With no scenarios the section, including its header, is not added at all.
        if (count == 0) return;

        // The scenario section uses the category whose icon resource id is CAT_SCENARIO (11). When
        // there is none, a local category is built with that id and the scenario title and icon.
        Category mCategoryEntity = mAppControlPro.getSystemDetails().getArrayListCategories().getByIconResourceId(HashMapIcons.CAT_SCENARIO);
        if (mCategoryEntity == null) {
            mCategoryEntity = new Category();
            mCategoryEntity.setCategoryId((short) HashMapIcons.CAT_SCENARIO);
            mCategoryEntity.setName(getString(R.string.title_cat_scenarios));
            mCategoryEntity.setResourceIconId(R.drawable.icon_cat_scenario);
        }

        final CustomCategories iCustomView = new CustomCategories(mContext);
        iCustomView.setINLevelListExpandableChanged(this);
        iCustomView.setCategoryEntity(mCategoryEntity);
        ObjectCustomCategory objectCustom = new ObjectCustomCategory(mCategoryEntity.getName(), mCategoryEntity.getResourceIconId(), mCategoryEntity.getCategoryId(), null);
        // A null parent makes this header a top-level item, always visible in setListItems.
        NLevelItem item = new NLevelItem(objectCustom, null, iCustomView);
        mArrayListNLevelItem.add(item);
        for (int i = 0; i < count; i++) {
            ScenarioPEntity scenarioPEntity = mAppControlPro.getSystemDetails().getArrayListScenarios().get(i);
            // The icon argument is -1 and showIcon(false) below hides the icon under this header,
            // unlike the scenarios placed under rooms, which show the scenario icon.
            ObjectCustomGroup objectCustomGroup = new ObjectCustomGroup(scenarioPEntity.getName(), -1, EObjectType.OBJT_SCENARIO, scenarioPEntity.getId());
            objectCustomGroup.setName(scenarioPEntity.getName());
            final CustomScenarios iCustomView2 = new CustomScenarios(mContext);
            iCustomView2.setGroup(false);
            iCustomView2.setNodeKeyScenarioP(scenarioPEntity);
            NLevelItem item2 = new NLevelItem(objectCustomGroup, item, iCustomView2);
            item2.showIcon(false);
            mArrayListNLevelItem.add(item2);
        }
    }

    /**
     * Builds the location tree: a root item, then for each floor the rooms on it and, under each
     * room, its scenarios, keys and air conditions. With a single floor the root itself stands for
     * that floor and rooms hang directly under it. Example with floors A (rooms R1, R2) and B (no
     * rooms): root, A, R1 and its items, R2 and its items; B is never added.
     */
    private void initRealDataFloors() {
        int floorCount = mAppControlPro.getSystemDetails().getArrayListFloors().size();
        NLevelItem rootItem;
        // One floor gets a CustomRooms root; two or more get a CustomFloors root with a floor item
        // per floor beneath it.
        if (floorCount == 1) {
            //create root item
            CustomRooms iCustomView = new CustomRooms(mContext);
            iCustomView.setINLevelListExpandableChanged(this);
            // The root has an empty name and -1 for both icon and id.
            ObjectCustomGroup objectCustomGroup = new ObjectCustomGroup("", -1, EObjectType.OBJT_ROOM, -1);
            rootItem = new NLevelItem(objectCustomGroup, null, iCustomView);
        } else {
            //create root item
            final CustomFloors iCustomView = new CustomFloors(mContext);
            iCustomView.setINLevelListExpandableChanged(this);
            ObjectCustomGroup objectCustomGroup = new ObjectCustomGroup("", -1, EObjectType.OBJT_FLOOR, -1);
            rootItem = new NLevelItem(objectCustomGroup, null, iCustomView);
        }
        mArrayListNLevelItem.add(rootItem);
        for (int i = 0; i < floorCount; i++) {
            NLevelItem floorItem;
            boolean floorCreated = false;
            FloorEntity floorEntity = mAppControlPro.getSystemDetails().getArrayListFloors().get(i);
            if (floorCount == 1) {
                floorItem = rootItem;
                floorCreated = true;
            } else {
                // Reuses a floor item already in the list with this type and id; otherwise one is
                // built, but it is only added once a room is placed under it.
                floorItem = mArrayListNLevelItem.getItemByTypeAndId(EObjectType.OBJT_FLOOR, floorEntity.getId());
                if (floorItem == null) {
                    ObjectCustomGroup objectCustomGroup = new ObjectCustomGroup(floorEntity.getName(), -1, EObjectType.OBJT_FLOOR, floorEntity.getId());
                    objectCustomGroup.setName(floorEntity.getName());
                    final CustomFloors iCustomView = new CustomFloors(mContext);
                    iCustomView.setINLevelListExpandableChanged(this);
                    iCustomView.setGroup(false);
                    floorItem = new NLevelItem(objectCustomGroup, rootItem, iCustomView);
                }
            }

            // All rooms are scanned again for every floor, so the work grows with floors times
            // rooms.
            int roomsCount = mAppControlPro.getSystemDetails().getArrayListRooms().size();
            for (int r = 0; r < roomsCount; r++) {
                RoomEntity roomEntity = mAppControlPro.getSystemDetails().getArrayListRooms().get(r);
                // A room without a floor is logged with the connection's addresses and left out of
                // the tree.
                if (roomEntity.getFloor() == null) {
                    Log.e(TAG, "trying to show room without floor : " + String.valueOf(roomEntity.getId()) + " connection : "
                            + mAppControlPro.getCurrentConnection().getIPAddressRemote() + "|" + mAppControlPro.getCurrentConnection().getIPAddressLocal());
                } else if (roomEntity.getFloor().getId() == floorEntity.getId()) {
                    ObjectCustomGroup objectCustomGroup = new ObjectCustomGroup(roomEntity.getName(), -1, EObjectType.OBJT_ROOM, roomEntity.getId());
                    objectCustomGroup.setName(roomEntity.getName());
                    final CustomRooms iCustomView2 = new CustomRooms(mContext);
                    iCustomView2.setINLevelListExpandableChanged(this);
                    iCustomView2.setTitle(roomEntity.getName());
                    iCustomView2.setGroup(false);
                    NLevelItem item2 = new NLevelItem(objectCustomGroup, floorItem, iCustomView2);
                    // The floor goes into the list just before its first room, so floors with no
                    // rooms never appear; with one floor the root is already in the list and
                    // floorCreated starts as true.
                    if (!floorCreated) {
                        mArrayListNLevelItem.add(floorItem);
                        floorCreated = true;
                    }
                    mArrayListNLevelItem.add(item2);

                    // Scenarios whose room matches this room come right after the room, in
                    // scenario sort order.
                    int scenariosCount = mAppControlPro.getSystemDetails().getArrayListScenarios().size();
                    for (int s = 0; s < scenariosCount; s++) {
                        ScenarioP scenarioEntity = mAppControlPro.getSystemDetails().getArrayListScenarios().get(s);
                        if (scenarioEntity.getRoom() != null && scenarioEntity.getRoom().getId() == roomEntity.getId()) {
                            ObjectCustomGroup objectCustomGroupScen = new ObjectCustomGroup(scenarioEntity.getName(), -1, EObjectType.OBJT_SCENARIO, scenarioEntity.getId());
                            objectCustomGroupScen.setName(scenarioEntity.getName());
                            final CustomScenarios iCustomViewScen = new CustomScenarios(mContext);
                            iCustomViewScen.setGroup(false);
                            iCustomViewScen.setNodeKeyScenarioP(scenarioEntity);
                            NLevelItem item2scen = new NLevelItem(objectCustomGroupScen, item2, iCustomViewScen);
                            item2scen.setIconResourceId(R.drawable.icon_cat_scenario);
                            item2scen.showIcon(true);
                            mArrayListNLevelItem.add(item2scen);
                        }
                    }

                    int nodeKeysCount = mAppControlPro.getSystemDetails().getArrayListNodeKeys().size();
                    for (int k = 0; k < nodeKeysCount; k++) {
                        NodeKey nodeKeyEntity = mAppControlPro.getSystemDetails().getArrayListNodeKeys().get(k);
                        // A key whose location is another room or none, or which is flagged as a
                        // pair, is skipped. A key with no location still appears in its category.
                        if ((nodeKeyEntity.getLocation() == null || nodeKeyEntity.getLocation().getId() != roomEntity.getId()) || nodeKeyEntity.isIsPair())
                            continue;
                        // Arguments are the key's name, its category id, its key number and the
                        // key itself.
                        ObjectCustomCategory objectCustomGroupKey = new ObjectCustomCategory(nodeKeyEntity.getName(), nodeKeyEntity.getCategory(), nodeKeyEntity.getKeyNumber(), nodeKeyEntity);
                        objectCustomGroupKey.setName(nodeKeyEntity.getName());
                        NLevelItem item2key = null;
                        // A key with no type gets no item and is left out of the room.
                        if (nodeKeyEntity.getKeyType() != null)
                            switch (nodeKeyEntity.getKeyType()) {
                                // Toggle, toggle-sense and dual-pole keys share one view; any type
                                // not listed here uses the category view.
                                case NODE_KEY_TOGGLE:
                                case NODE_KEY_TOGGLE_SENSE:
                                case NODE_KEY_DUAL_POLE:
                                    final CustomToggels iCustomViewKeyToggle = new CustomToggels(mContext);
                                    item2key = new NLevelItem(objectCustomGroupKey, item2, iCustomViewKeyToggle);
                                    break;
                                case NODE_KEY_BLIND:
                                    final CustomBlinds iCustomViewKeyBlind = new CustomBlinds(mContext);
                                    item2key = new NLevelItem(objectCustomGroupKey, item2, iCustomViewKeyBlind);
                                    break;
                                case NODE_KEY_DIMMER:
                                    final CustomDimmers iCustomViewKeyDimmer = new CustomDimmers(mContext);
                                    item2key = new NLevelItem(objectCustomGroupKey, item2, iCustomViewKeyDimmer);
                                    break;
                                case NODE_KEY_BOILER:
                                    final CustomBoilers iCustomViewKeyBoiler = new CustomBoilers(mContext);
                                    item2key = new NLevelItem(objectCustomGroupKey, item2, iCustomViewKeyBoiler);
                                    break;
                                default:
                                    final CustomCategories iCustomViewKeyCategory = new CustomCategories(mContext);
                                    item2key = new NLevelItem(objectCustomGroupKey, item2, iCustomViewKeyCategory);
                                    break;
                            }
                        if (item2key != null) {
                            // The icon comes from the key's category when that category exists;
                            // otherwise the item keeps whatever icon it has by default.
                            if(mAppControlPro.getSystemDetails().getArrayListCategories().getById(nodeKeyEntity.getCategory()) != null)
                                item2key.setIconResourceId(mAppControlPro.getSystemDetails().getArrayListCategories().getById(nodeKeyEntity.getCategory()).getResourceIconId());
                            item2key.showIcon(true);
                            mArrayListNLevelItem.add(item2key);
                        }
                    }

                    // Air conditions of this room follow its keys and carry the AC icon, the
                    // temperature setting and both the set and the room temperature.
                    int acCount = mAppControlPro.getSystemDetails().getArrayListAc().size();
                    for (int k = 0; k < acCount; k++) {
                        AirCondition acEntity = mAppControlPro.getSystemDetails().getArrayListAc().get(k);
                        if (acEntity.getRoom() == null || acEntity.getRoom().getId() != roomEntity.getId()) {
                            continue;
                        }
                        ObjectCustomGroup objectCustomGroupAC = new ObjectCustomGroup(acEntity.getName(), -1, EObjectType.OBJT_AC, acEntity.getId());
                        objectCustomGroupAC.setName(acEntity.getName());
                        final CustomAc iCustomViewAC = new CustomAc(mContext);
                        iCustomViewAC.setAirCondition(acEntity);
                        NLevelItem item2AC = new NLevelItem(objectCustomGroupAC, item2, iCustomViewAC);
                        item2AC.setIconResourceId(R.drawable.icon_cat_air_condition);
                        item2AC.showIcon(true);
                        item2AC.setTemperatureType(acEntity.getTemeperatureSettings());
                        item2AC.setTemperature(acEntity.getTemperature(), acEntity.getRoomTemperature());
                        mArrayListNLevelItem.add(item2AC);
                    }

                    // If the room is still the last item, nothing was added under it, so the room
                    // is taken out again. Example: a room with no scenarios, keys or air
                    // conditions is shown nowhere in the location tree.
                    if (mArrayListNLevelItem.get(mArrayListNLevelItem.size() - 1) == item2) {
                        mArrayListNLevelItem.remove(mArrayListNLevelItem.size() - 1);
                    }
                }
            }
        }
    }

    /**
     * Builds one category section for catId: a top-level header followed by the category's keys
     * and then its air conditions. The header is added only before the first child, so an empty or
     * unknown category adds nothing.
     */
    private void initCategory(int catId) {
        Category mCategoryEntity = mAppControlPro.getSystemDetails().getArrayListCategories().getById(catId);
        if (mCategoryEntity == null)
            return;

        final CustomCategories iCustomView = new CustomCategories(mContext);
        iCustomView.setINLevelListExpandableChanged(this);
        iCustomView.setCategoryEntity(mCategoryEntity);
        ObjectCustomCategory objectCustom = new ObjectCustomCategory(mCategoryEntity.getName(), mCategoryEntity.getResourceIconId(), mCategoryEntity.getCategoryId(), null);
        NLevelItem item = new NLevelItem(objectCustom, null, iCustomView);
        int nodeKeysCount = mAppControlPro.getSystemDetails().getArrayListNodeKeys().size();
        int acCount = mAppControlPro.getSystemDetails().getArrayListAc().size();

        boolean parentWasAdded = false;

        // Keys are scanned only when the category's hasNodeKeys flag is set; air conditions are
        // checked in every case.
        if (mCategoryEntity.isHasNodeKeys()) {
            for (int k = 0; k < nodeKeysCount; k++) {
                NodeKey nodeKeyEntity = mAppControlPro.getSystemDetails().getArrayListNodeKeys().get(k);
                // Keys of other categories and keys flagged as a pair are skipped, as in the room
                // tree.
                if (nodeKeyEntity.getCategory() != catId || nodeKeyEntity.isIsPair())
                    continue;
                // catId takes the place of the key's category here; the filter above makes the two
                // equal.
                ObjectCustomCategory objectCustomGroupKey = new ObjectCustomCategory(nodeKeyEntity.getName(), catId, nodeKeyEntity.getKeyNumber(), nodeKeyEntity);
                objectCustomGroupKey.setName(nodeKeyEntity.getName());
                NLevelItem item2key = null;
                // Unlike in the room tree, the header is only added once a typed key is found, so
                // a key with a null type neither shows nor causes the header to appear.
                if (nodeKeyEntity.getKeyType() != null) {
                    Log.d(TAG, "NODE KEY TYPE = " + nodeKeyEntity.getKeyType());
                    switch (nodeKeyEntity.getKeyType()) {
                        case NODE_KEY_TOGGLE:
                        case NODE_KEY_TOGGLE_SENSE:
                        case NODE_KEY_DUAL_POLE:
                            final CustomToggels iCustomViewKeyToggle = new CustomToggels(mContext);
                            item2key = new NLevelItem(objectCustomGroupKey, item, iCustomViewKeyToggle);
                            break;
                        case NODE_KEY_BLIND:
                            final CustomBlinds iCustomViewKeyBlind = new CustomBlinds(mContext);
                            item2key = new NLevelItem(objectCustomGroupKey, item, iCustomViewKeyBlind);
                            break;
                        case NODE_KEY_DIMMER:
                            final CustomDimmers iCustomViewKeyDimmer = new CustomDimmers(mContext);
                            item2key = new NLevelItem(objectCustomGroupKey, item, iCustomViewKeyDimmer);
                            break;
                        case NODE_KEY_BOILER:
                            final CustomBoilers iCustomViewKeyBoiler = new CustomBoilers(mContext);
                            item2key = new NLevelItem(objectCustomGroupKey, item, iCustomViewKeyBoiler);
                            break;
                        default:
                            final CustomCategories iCustomViewKeyCategory = new CustomCategories(mContext);
                            item2key = new NLevelItem(objectCustomGroupKey, item, iCustomViewKeyCategory);
                            break;
                    }
                    if (!parentWasAdded) {
                        mArrayListNLevelItem.add(item);
                        parentWasAdded = true;
                    }
                    mArrayListNLevelItem.add(item2key);
                }
            }
        }

        for (int k = 0; k < acCount; k++) {
            AirCondition acEntity = mAppControlPro.getSystemDetails().getArrayListAc().get(k);
            if (acEntity.getCategory() != catId) {
                continue;
            }
            // The air condition's id takes the place of the key number used for keys.
            ObjectCustomCategory objectCustomGroupAC = new ObjectCustomCategory(acEntity.getName(), catId, acEntity.getId(), acEntity);
            objectCustomGroupAC.setName(acEntity.getName());
            final CustomAc iCustomViewAC = new CustomAc(this);
            iCustomViewAC.setAirCondition(acEntity);
            NLevelItem item2AC = new NLevelItem(objectCustomGroupAC, item, iCustomViewAC);
            if (!parentWasAdded) {
                mArrayListNLevelItem.add(item);
                parentWasAdded = true;
            }
            mArrayListNLevelItem.add(item2AC);
        }
    }

    /**
     * Refreshes the key categories and then tries category ids 0 to 19 in ascending order, so
     * sections appear sorted by id, and a category whose id is outside that range is never shown.
     */
    private void initCategories() {
        mAppControlPro.getSystemDetails().getArrayListNodeKeys().updateCategories();
        for (int i = 0; i < 20; i++) {
            initCategory(i);
        }
    }

    /**
     * Sorts the loaded data and rebuilds the whole list from it, then shows the list and hides the
     * progress. It runs on the UI thread, from onResume or from the handlers that finish the load.
     */
    private void initRealData() {
        mAppControlPro.getSystemDetails().getArrayListFloors().sortByName();
        mAppControlPro.getSystemDetails().getArrayListRooms().sortByName();
        mAppControlPro.getSystemDetails().getArrayListScenarios().sortByName();
        // Pairs are linked before the builders run, because the builders skip every key flagged as
        // a pair.
        mAppControlPro.getSystemDetails().getArrayListNodeKeys().connectPairs();
        mAppControlPro.getSystemDetails().getArrayListNodeKeys().sortByCatAndName();
        mAppControlPro.getSystemDetails().getArrayListAc().sortByName();

        // A fresh list each time, so a rebuild drops every item and view from the previous build.
        mArrayListNLevelItem = new ArrayListNLevelItem();
        // Build order is also screen order: location tree, then the scenario section, then the
        // category sections.
        initRealDataFloors();
        initRealDataScenarios();
        initCategories();

        //add all items to screen
        mListViewContainer.removeAllViews();
        // Views are added in list order, which keeps each parent above its children; setListItems
        // depends on that.
        for (int i = 0; i < mArrayListNLevelItem.size(); i++) {
            mListViewContainer.addView(mArrayListNLevelItem.get(i).getView());
        }
        //Show the list
        mListViewContainer.setVisibility(View.VISIBLE);
        // Before this call every view still has its default visibility; this pass hides the
        // children of collapsed parents.
        setListItems();
        mMenuConnectedTo.setTitle(String.format(getString(R.string.nav_current_connection), mAppControlPro.getCurrentConnection().getName()));
        // With the progress hidden, onPause will unregister from now on.
        showProgress(false);
        // A screen that kept listening only for the load (see onPause) stops now.
        if (mIsPaused && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Called by the custom views when one is expanded or collapsed; all visibility is recomputed
     * rather than only the changed branch.
     */
    @Override
    public void onStateChanged() {
        setListItems();
    }

    /**
     * One pass in list order decides each item's visibility. An item shows only if its parent is
     * expanded and was itself left visible earlier in the pass. Example: under a collapsed floor
     * the rooms are hidden, so their keys are hidden too even if a room is expanded.
     */
    private void setListItems() {
        for (INLevelListItem item : mArrayListNLevelItem) {
            if (item.getParent() == null) {
                item.getView().setVisibility(View.VISIBLE);
                continue;
            }
            INLevelListItem parent = item.getParent();
            if (parent.isExpanded() && parent.getView().getVisibility() == View.VISIBLE) {
                item.getView().setVisibility(View.VISIBLE);
            } else {
                item.getView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves the last update of the connection and requests the statuses
     * of the air conditions, or of the node keys when there are none.
     */
    private void setStatus() {
        // Runs on a new background thread, so the database write and the status requests stay off
        // the UI thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                saveLastUpdateForConnection();
                if (mAppControlPro.getSystemDetails().getArrayListAc() != null && mAppControlPro.getSystemDetails().getArrayListAc().size() > 0) {
                    mAppControlPro.getSystemDetails().getArrayListAc().getAirConditionStatus();
                } else {
                    mAppControlPro.getSystemDetails().getArrayListNodes().getNodeKeysStatus();
                }
            }
        };
        thread.start();
    }

    private void saveLastUpdateForConnection() {
        Log.d(TAG, "saveLastUpdateForConnection");
        // Copies the system's last-update value onto the current connection and stores it through
        // the requery data store.
        mAppControlPro.getCurrentConnection().setVBoxLastUpdate(mAppControlPro.getSystemDetails().getVBoxLastUpdate());
        mAppControlPro.getEntityDataStore().update(mAppControlPro.getCurrentConnection());
    }

    @Override
    public void onBackPressed() {
        // Back first closes the AC parameters fragment when it is shown, then an open drawer, and
        // only then leaves the screen.
        final Fragment fragment = getFragmentManager().findFragmentByTag(FragmentChangeAcParameters.TAG);
        if (fragment != null) {
            // onBackPressed already runs on the UI thread, where runOnUiThread runs the removal at
            // once.
            runOnUiThread(new Runnable() {
                public void run() {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // The slide animations apply to the removal of the fragment.
                    fragmentTransaction.setCustomAnimations(R.animator.slide_up, R.animator.slide_down);
                    fragmentTransaction.remove(fragment);
                    fragmentTransaction.commit();
                }
            });
        } else {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Ids not listed here do nothing, but the drawer still closes.
        switch (id) {
            case R.id.nav_connect_to:
                showConnectionsList();
                break;
            case R.id.nav_set_time:
                callSetTime();
                break;
            case R.id.nav_logout:
                callLogout();
                break;
            case R.id.nav_visit_our_website:
                UtilsBrowser.openWebSite();
                break;
            case R.id.nav_rate_us:
                UtilsBrowser.openRateUs();
                break;
            case R.id.nav_send_feedback:
                UtilsBrowser.openSendFeedback();
                break;
            case R.id.nav_share:
                UtilsBrowser.openShare();
                break;
            case R.id.nav_settings:
                showSettings();
                break;
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true lets the navigation view show the item as selected.
        return true;
    }

    private void callSetTime() {
        // Without a client the set-time request is dropped instead of being queued.
        if (mAppControlPro.getClientAsync() != null) {
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_SET_SYSTEM_TIME));
        }
    }

    private void showSettings() {
        Intent myIntent = new Intent(mContext, ActivitySettings.class);
        // Opens settings for a result, with 2103 as the request code.
        startActivityForResult(myIntent, 2103);
    }

    /**
     * These handlers have no thread mode set, so they run on the thread that posts the event, and
     * each one asks the matching list for its details.
     */
    @Subscribe
    public void onEvent(OnEventGotAllFloors event) {
        mAppControlPro.getSystemDetails().getArrayListFloors().getFloorsDetails();
    }

    @Subscribe
    public void onEvent(OnEventGotAllRooms event) {
        mAppControlPro.getSystemDetails().getArrayListRooms().getRoomsDetails();
    }

    @Subscribe
    public void onEvent(OnEventGotAllNodes event) {
        mAppControlPro.getSystemDetails().getArrayListNodes().getNodeDetails();
    }

    @Subscribe
    public void onEvent(OnEventGotAllScenarios event) {
        // Scenario details are requested using the scenario number carried in the event.
        mAppControlPro.getSystemDetails().getArrayListScenarios().getScenarioDetails(event.getScenarioNumber());
    }

    /**
     * Rebuilds the list from the loaded data on the UI thread, then requests fresh statuses.
     */
    @Subscribe
    public void onEvent(OnEventUpdateData event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initRealData();
                setStatus();
            }
        });
    }

    @Subscribe
    public void onEvent(OnEventConnecting event) {
        // Showing the progress also keeps this screen registered if it is paused before the data
        // arrives.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress(true);
                mListViewContainer.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe
    public void onEvent(OnEventLogInWrongUserPassword event) {
        // After a wrong user name or password the progress and the list are both hidden, leaving
        // only the dialog.
        UtilsDialogs.showDialogWrongUserPassword(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress(false);
                mListViewContainer.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe
    public void onEvent(OnEventRestartTCPConnection event) {
        // Reposts the connecting event from the UI thread, which then shows the progress and hides
        // the list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new OnEventConnecting());
            }
        });
    }

    @Subscribe
    public void onEvent(OnEventScreenOffTimerChanged event) {
        // Starts the screen-off timer again with a new task bound to this window.
        TimerScreenOff.getInstance().init(new TimerTaskScreenOff(getWindow()));
    }

    @Subscribe
    public void onEvent(OnEventCloseAppTimerChanged event) {
        TimerCloseApp.getInstance().init(new TimerTaskCloseApp());
    }

    /**
     * Each user interaction restarts both the screen-off and close-app timers and restores the
     * screen brightness.
     */
    @Subscribe
    public void onEvent(OnEventUserinteraction event) {
        initializeAutoTurnOff();
        mAppControlPro.restoreBrightness(getWindow());
    }

    @Subscribe
    public void onEvent(OnEventUpdateScenariosLocation event) {
        // Once scenario locations are updated, the air-condition count is requested next through
        // the command queue.
        QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_AC_NUMBER));
    }

    @Subscribe
    public void onEvent(OnEventGotAllAc event) {
        // With air conditions, their details are requested next; with none, the load is complete
        // and the list is built at once.
        if (mAppControlPro.getSystemDetails().getArrayListAc().size() > 0) {
            mAppControlPro.getSystemDetails().getArrayListAc().getAirConditionDetails();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initRealData();
                    setStatus();
                }
            });
        }
    }

    @Subscribe
    public void onEvent(OnEventTimeOut event) {
        // Stops the client and shows the timeout dialog; the list keeps whatever it showed before.
        mAppControlPro.getClientAsync().stop();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UtilsDialogs.showDialogTimeout(ActivityMain.this);
                showProgress(false);
            }
        });
    }

    /**
     * Restarts both the screen-off and close-app timers with new tasks.
     */
    private void initializeAutoTurnOff() {
        TimerScreenOff.getInstance().init(new TimerTaskScreenOff(getWindow()));
        TimerCloseApp.getInstance().init(new TimerTaskCloseApp());
    }

    /**
     * Command timeouts from the service end the same way as the timeout event, but here the calls
     * run directly on the caller's thread.
     */
    @Override
    public void onTimeout(APICommand apiCommand) {
        mAppControlPro.getClientAsync().stop();
        UtilsDialogs.showDialogTimeout(this);
        showProgress(false);
    }

}
