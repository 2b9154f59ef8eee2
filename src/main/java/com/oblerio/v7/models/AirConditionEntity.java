/*
 * Maps one air-conditioner record to a database table through requery and lets Android pass it
 * between components as a Parcelable. Every public getter and setter goes through a per-instance
 * EntityProxy. The proxy reads and writes the private backing fields through the Property objects
 * attached to the static attribute descriptors, and records each change in that attribute's
 * PropertyState slot. Static initialization order matters: the descriptors must be built before
 * $TYPE, which collects them, and $TYPE before PARCELER, which is constructed from it.
 */
package com.oblerio.v7.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblerio.v7.enums.EnumFanLevel;

import io.requery.CascadeAction;
import io.requery.Persistable;
import io.requery.ReferentialAction;
import io.requery.android.EntityParceler;
import io.requery.meta.Attribute;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.Cardinality;
import io.requery.meta.QueryAttribute;
import io.requery.meta.QueryExpression;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.BooleanProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

/**
 * Implements the AirCondition interface for callers and Persistable so requery can store and load
 * it. The $TYPE factory also creates instances when rows are read back.
 */
public class AirConditionEntity implements AirCondition, Persistable, Parcelable {

    /**
     * One PropertyState per mapped attribute, reached only through the setPropertyState accessors
     * in the descriptors. The proxy uses these slots to track whether a value still needs
     * fetching, has been loaded, or was modified since the last save.
     */
    private PropertyState $acType_state;
    private PropertyState $category_state;
    private PropertyState $connection_state;
    private PropertyState $fanLevel_state;
    private PropertyState $gid_state;
    private PropertyState $id_state;
    private PropertyState $mode_state;
    private PropertyState $name_state;
    private PropertyState $roomTemperature_state;
    private PropertyState $room_state;
    private PropertyState $status_state;
    private PropertyState $temeperatureSettings_state;
    private PropertyState $temperature_state;

    /**
     * Raw column values. Only the Property objects in the descriptors touch these fields, so
     * assigning one directly bypasses the proxy and leaves its PropertyState unchanged.
     */
    private int gid;
    private int id;
    private String name;
    /**
     * Held as the Room and Connection interfaces. The ROOM and CONNECTION descriptors map them to
     * foreign keys pointing at RoomEntity.GID and ConnectionEntity.ID.
     */
    private Room room;
    private Connection connection;

    private int category;
    private int acType;
    private int temeperatureSettings;

    private boolean status;

    private int mode;
    /**
     * The only enum-typed value, and nullable in its mapping. The primitive fields default to 0 or
     * false instead.
     */
    private EnumFanLevel fanLevel;

    /**
     * temperature and roomTemperature are separate non-nullable columns, and nothing in this class
     * links or compares them.
     */
    private int temperature;

    private int roomTemperature;

    /**
     * There is no setter for GID. Its descriptor marks it as the key, generated by the database
     * and read-only, so its value comes from storage rather than from callers.
     */
    @Override
    public int getGID() {
        return this.$proxy.get(GID).intValue();
    }

    /**
     * id is distinct from the GID key. It is indexed but neither unique nor generated, so the
     * caller must supply it and several rows may share one value.
     */
    @Override
    public int getId() {
        return this.$proxy.get(ID).intValue();
    }

    /**
     * Goes through the proxy rather than the field so the change is recorded in $id_state.
     * Integer.valueOf boxes for the generic attribute API, and the IntProperty unboxes again when
     * writing the field.
     */
    public void setId(int id) {
        this.$proxy.set(ID, Integer.valueOf(id));
    }

    @Override
    public String getName() {
        return this.$proxy.get(NAME);
    }

    /**
     * NAME is nullable, so null is accepted and written through to the field unchanged.
     */
    public void setName(String name) {
        this.$proxy.set(NAME, name);
    }

    @Override
    public Room getRoom() {
        return this.$proxy.get(ROOM);
    }

    /**
     * With CascadeAction.SAVE on ROOM, saving this entity also saves the referenced room. The room
     * column then receives that room's GID.
     */
    public void setRoom(Room room) {
        this.$proxy.set(ROOM, room);
    }

    @Override
    public Connection getConnection() {
        return this.$proxy.get(CONNECTION);
    }

    /**
     * Works like setRoom, but the foreign key written is ConnectionEntity.ID rather than a GID.
     */
    public void setConnection(Connection connection) {
        this.$proxy.set(CONNECTION, connection);
    }

    @Override
    public int getCategory() {
        return this.$proxy.get(CATEGORY).intValue();
    }

    public void setCategory(int category) {
        this.$proxy.set(CATEGORY, Integer.valueOf(category));
    }

    @Override
    public int getAcType() {
        return this.$proxy.get(AC_TYPE).intValue();
    }

    public void setAcType(int acType) {
        this.$proxy.set(AC_TYPE, Integer.valueOf(acType));
    }

    /**
     * The column name "temeperatureSettings" and property name "getTemeperatureSettings" are
     * written as strings in TEMEPERATURE_SETTINGS, so renaming this method means changing that
     * descriptor in step.
     */
    @Override
    public int getTemeperatureSettings() {
        return this.$proxy.get(TEMEPERATURE_SETTINGS).intValue();
    }

    public void setTemeperatureSettings(int temeperatureSettings) {
        this.$proxy.set(TEMEPERATURE_SETTINGS, Integer.valueOf(temeperatureSettings));
    }

    /**
     * booleanValue never meets null here. The BooleanProperty reads the primitive field, which
     * autoboxes to a non-null Boolean.
     */
    @Override
    public boolean getStatus() {
        return this.$proxy.get(STATUS).booleanValue();
    }

    @Override
    public void setStatus(boolean status) {
        this.$proxy.set(STATUS, Boolean.valueOf(status));
    }

    @Override
    public int getMode() {
        return this.$proxy.get(MODE).intValue();
    }

    @Override
    public void setMode(int mode) {
        this.$proxy.set(MODE, Integer.valueOf(mode));
    }

    /**
     * Can return null, as can getName, getRoom and getConnection, because FAN_LEVEL is nullable
     * and the field starts as null.
     */
    @Override
    public EnumFanLevel getFanLevel() {
        return this.$proxy.get(FAN_LEVEL);
    }

    @Override
    public void setFanLevel(EnumFanLevel fanLevel) {
        this.$proxy.set(FAN_LEVEL, fanLevel);
    }

    @Override
    public int getTemperature() {
        return this.$proxy.get(TEMPERATURE).intValue();
    }

    /**
     * No range is checked, so any int, including negative values, is stored as given.
     */
    @Override
    public void setTemperature(int temperature) {
        this.$proxy.set(TEMPERATURE, Integer.valueOf(temperature));
    }

    @Override
    public int getRoomTemperature() {
        return this.$proxy.get(ROOM_TEMPERATURE).intValue();
    }

    /**
     * Like setTemperature, this only records the value through the proxy and applies no bounds.
     */
    @Override
    public void setRoomTemperature(int roomTemperature) {
        this.$proxy.set(ROOM_TEMPERATURE, Integer.valueOf(roomTemperature));
    }

    /**
     * Equality is delegated to the proxies rather than based on object identity. A null argument,
     * or any other AirCondition implementation, fails the instanceof test and is never equal.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof AirConditionEntity) && (((AirConditionEntity) o).$proxy.equals(this.$proxy));
    }


    /**
     * Must stay paired with equals: both delegate to $proxy, so instances that compare equal also
     * hash alike.
     */
    @Override
    public int hashCode() {
        return this.$proxy.hashCode();
    }


    /**
     * The text is whatever EntityProxy produces for this instance.
     */
    @Override
    public String toString() {
        return this.$proxy.toString();
    }


    /**
     * Built per instance from the static $TYPE, which is already complete because class
     * initialization finishes before any constructor runs. Every getter and setter depends on it.
     * It is transient, so Java serialization skips it, while Parcel transfer goes through PARCELER
     * instead.
     */
    private final transient EntityProxy<AirConditionEntity> $proxy = new EntityProxy<>(this, $TYPE);

    /**
     * Key descriptor whose column name "GID" differs in case from the field gid. The IntProperty's
     * getInt and setInt let requery move the value without boxing. The Integer get and set
     * variants serve generic callers, and set would throw NullPointerException on a null value
     * when unboxing into the int field.
     */
    public static final QueryAttribute<AirConditionEntity, Integer> GID = new AttributeBuilder<AirConditionEntity, Integer>("GID", int.class)
            .setProperty(new IntProperty<AirConditionEntity>() {
                @Override
                public Integer get(AirConditionEntity object) {
                    return object.gid;
                }


                @Override
                public void set(AirConditionEntity object, Integer value) {
                    object.gid = value;
                }


                @Override
                public int getInt(AirConditionEntity object) {
                    return object.gid;
                }


                @Override
                public void setInt(AirConditionEntity object, int value) {
                    object.gid = value;
                }

            })
            .setPropertyName("getGID")
            .setPropertyState(new Property<AirConditionEntity, PropertyState>() {
                @Override
                public PropertyState get(AirConditionEntity object) {
                    return object.$gid_state;
                }


                @Override
                public void set(AirConditionEntity object, PropertyState value) {
                    object.$gid_state = value;
                }

            })
            .setKey(true)
            .setGenerated(true)
            .setReadOnly(true)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .build();

    /**
     * Indexed under indexAirConditionID so lookups by id avoid a full scan. It is not unique, so
     * duplicates stay allowed, and non-nullable, which matches the primitive field.
     */
    public static final QueryAttribute<AirConditionEntity, Integer> ID = new AttributeBuilder<AirConditionEntity, Integer>("id", int.class)
            .setProperty(new IntProperty<AirConditionEntity>() {
                @Override
                public Integer get(AirConditionEntity object) {
                    return object.id;
                }


                @Override
                public void set(AirConditionEntity object, Integer value) {
                    object.id = value;
                }


                @Override
                public int getInt(AirConditionEntity object) {
                    return object.id;
                }


                @Override
                public void setInt(AirConditionEntity object, int value) {
                    object.id = value;
                }

            })
            .setPropertyName("getId")
            .setPropertyState(new Property<AirConditionEntity, PropertyState>() {
                @Override
                public PropertyState get(AirConditionEntity object) {
                    return object.$id_state;
                }


                @Override
                public void set(AirConditionEntity object, PropertyState value) {
                    object.$id_state = value;
                }

            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .setIndexed(true)
            .setIndexNames("indexAirConditionID")
            .build();

    /**
     * Nullable String column, indexed for lookups by name.
     */
    public static final QueryAttribute<AirConditionEntity, String> NAME = new AttributeBuilder<AirConditionEntity, String>("name", String.class)
            .setProperty(new Property<AirConditionEntity, String>() {
                @Override
                public String get(AirConditionEntity object) {
                    return object.name;
                }


                @Override
                public void set(AirConditionEntity object, String value) {
                    object.name = value;
                }

            })
            .setPropertyName("getName")
            .setPropertyState(new Property<AirConditionEntity, PropertyState>() {
                @Override
                public PropertyState get(AirConditionEntity object) {
                    return object.$name_state;
                }


                @Override
                public void set(AirConditionEntity object, PropertyState value) {
                    object.$name_state = value;
                }

            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .setIndexed(true)
            .setIndexNames("indexAirConditionName")
            .build();

    /**
     * Query-only view of the same "room" column that ROOM writes, typed as the raw integer key so
     * queries can filter by room key without loading a Room. It has no Property accessors and
     * never reads or writes a field, so $TYPE registers it with addExpression rather than
     * addAttribute.
     */
    public static final QueryExpression<Integer> ROOM_ID = new AttributeBuilder<AirConditionEntity, Integer>("room", int.class)
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .setForeignKey(true)
            .setReferencedClass(RoomEntity.class)
            .setReferencedAttribute((new Supplier<Attribute>() {
                @Override
                public Attribute get() {
                    // Reading RoomEntity.GID inside the Supplier defers it until requery asks.
                    // Building this descriptor therefore does not force RoomEntity's static fields
                    // to initialize first, and a mutual reference between the two classes cannot
                    // hand over a still-null attribute during class loading.
                    return RoomEntity.GID;
                }
            }))
            .setIndexed(true)
            .setIndexNames("indexAirConditionName")
            .setDeleteAction(ReferentialAction.CASCADE)
            .setUpdateAction(ReferentialAction.CASCADE)
            .setCascadeAction(CascadeAction.SAVE)
            .build();

    /**
     * Maps the room reference to the "room" foreign-key column holding RoomEntity.GID. It is
     * MANY_TO_ONE, so many air conditioners may point at one room. With CASCADE on delete and
     * update, deleting the room row removes this row and a changed room key is carried into this
     * column. CascadeAction.SAVE saves the referenced room whenever this entity is saved. It is
     * nullable, so a record may have no room.
     */
    public static final QueryAttribute<AirConditionEntity, Room> ROOM = new AttributeBuilder<AirConditionEntity, Room>("room", Room.class)
            .setProperty(new Property<AirConditionEntity, Room>() {
                @Override
                public Room get(AirConditionEntity object) {
                    return object.room;
                }


                @Override
                public void set(AirConditionEntity object, Room value) {
                    object.room = value;
                }

            })
            .setPropertyName("getRoom")
            .setPropertyState(new Property<AirConditionEntity, PropertyState>() {
                @Override
                public PropertyState get(AirConditionEntity object) {
                    return object.$room_state;
                }


                @Override
                public void set(AirConditionEntity object, PropertyState value) {
                    object.$room_state = value;
                }

            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .setForeignKey(true)
            .setReferencedClass(RoomEntity.class)
            .setReferencedAttribute((new Supplier<Attribute>() {
                @Override
                public Attribute get() {
                    // Must name the same key as ROOM_ID, or queries through ROOM_ID would compare
                    // against a different column from the one ROOM writes.
                    return RoomEntity.GID;
                }

            }))
            .setIndexed(true)
            .setIndexNames("indexAirConditionName")
            .setDeleteAction(ReferentialAction.CASCADE)
            .setUpdateAction(ReferentialAction.CASCADE)
            .setCascadeAction(CascadeAction.SAVE)
            .setCardinality(Cardinality.MANY_TO_ONE)
            .build();

    /**
     * Raw-integer query expression on the "connection" column, mirroring ROOM_ID. It references
     * ConnectionEntity.ID and, unlike ROOM_ID, sets no index.
     */
    public static final QueryExpression<Integer> CONNECTION_ID = new AttributeBuilder<AirConditionEntity, Integer>("connection", int.class)
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .setForeignKey(true)
            .setReferencedClass(ConnectionEntity.class)
            .setReferencedAttribute((new Supplier<Attribute>() {
                @Override
                public Attribute get() {
                    // Deferred for the same class-loading reason as the RoomEntity supplier above.
                    return ConnectionEntity.ID;
                }

            }))
            .setDeleteAction(ReferentialAction.CASCADE)
            .setUpdateAction(ReferentialAction.CASCADE)
            .setCascadeAction(CascadeAction.SAVE)
            .build();

    /**
     * Many-to-one link to a connection, with the same CASCADE delete and update rules and save
     * cascade as ROOM. Deleting the connection row deletes this one, and saving this entity saves
     * the connection. It is nullable, so the link may be absent.
     */
    public static final QueryAttribute<AirConditionEntity, Connection> CONNECTION = new AttributeBuilder<AirConditionEntity, Connection>("connection", Connection.class)
            .setProperty(new Property<AirConditionEntity, Connection>() {
                @Override
                public Connection get(AirConditionEntity object) {
                    return object.connection;
                }


                @Override
                public void set(AirConditionEntity object, Connection value) {
                    object.connection = value;
                }

            })
            .setPropertyName("getConnection")
            .setPropertyState(new Property<AirConditionEntity, PropertyState>() {
                @Override
                public PropertyState get(AirConditionEntity object) {
                    return object.$connection_state;
                }


                @Override
                public void set(AirConditionEntity object, PropertyState value) {
                    object.$connection_state = value;
                }

            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .setForeignKey(true)
            .setReferencedClass(ConnectionEntity.class)
            .setReferencedAttribute((new Supplier<Attribute>() {
                @Override
                public Attribute get() {
                    // Must match the key named by CONNECTION_ID so both describe one foreign key.
                    return ConnectionEntity.ID;
                }

            }))
            .setDeleteAction(ReferentialAction.CASCADE)
            .setUpdateAction(ReferentialAction.CASCADE)
            .setCascadeAction(CascadeAction.SAVE)
            .setCardinality(Cardinality.MANY_TO_ONE)
            .build();

    /**
     * Non-nullable int column, like acType, temeperatureSettings, mode, temperature and
     * roomTemperature. Each uses an IntProperty over a primitive field, so passing a boxed null to
     * set fails with NullPointerException during unboxing.
     */
    public static final QueryAttribute<AirConditionEntity, Integer> CATEGORY = new AttributeBuilder<AirConditionEntity, Integer>("category", int.class)
            .setProperty(new IntProperty<AirConditionEntity>() {
                @Override
                public Integer get(AirConditionEntity object) {
                    return object.category;
                }


                @Override
                public void set(AirConditionEntity object, Integer value) {
                    object.category = value;
                }


                @Override
                public int getInt(AirConditionEntity object) {
                    return object.category;
                }


                @Override
                public void setInt(AirConditionEntity object, int value) {
                    object.category = value;
                }

            })
            .setPropertyName("getCategory")
            .setPropertyState(new Property<AirConditionEntity, PropertyState>() {
                @Override
                public PropertyState get(AirConditionEntity object) {
                    return object.$category_state;
                }


                @Override
                public void set(AirConditionEntity object, PropertyState value) {
                    object.$category_state = value;
                }

            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .build();

    /**
     * Same shape as CATEGORY. Only the column name, field and state slot differ, and all three
     * must be renamed together when copying a descriptor, or two attributes would share storage.
     */
    public static final QueryAttribute<AirConditionEntity, Integer> AC_TYPE = new AttributeBuilder<AirConditionEntity, Integer>("acType", int.class)
            .setProperty(new IntProperty<AirConditionEntity>() {
                @Override
                public Integer get(AirConditionEntity object) {
                    return object.acType;
                }


                @Override
                public void set(AirConditionEntity object, Integer value) {
                    object.acType = value;
                }


                @Override
                public int getInt(AirConditionEntity object) {
                    return object.acType;
                }


                @Override
                public void setInt(AirConditionEntity object, int value) {
                    object.acType = value;
                }

            })
            .setPropertyName("getAcType")
            .setPropertyState(new Property<AirConditionEntity, PropertyState>() {
                @Override
                public PropertyState get(AirConditionEntity object) {
                    return object.$acType_state;
                }


                @Override
                public void set(AirConditionEntity object, PropertyState value) {
                    object.$acType_state = value;
                }

            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .build();

    /**
     * Column and property names are string literals here and are not derived from the field, so
     * they keep the temeperatureSettings spelling independently of any Java rename.
     */
    public static final QueryAttribute<AirConditionEntity, Integer> TEMEPERATURE_SETTINGS = new AttributeBuilder<AirConditionEntity, Integer>("temeperatureSettings", int.class)
            .setProperty(new IntProperty<AirConditionEntity>() {
                @Override
                public Integer get(AirConditionEntity object) {
                    return object.temeperatureSettings;
                }


                @Override
                public void set(AirConditionEntity object, Integer value) {
                    object.temeperatureSettings = value;
                }


                @Override
                public int getInt(AirConditionEntity object) {
                    return object.temeperatureSettings;
                }


                @Override
                public void setInt(AirConditionEntity object, int value) {
                    object.temeperatureSettings = value;
                }

            })
            .setPropertyName("getTemeperatureSettings")
            .setPropertyState(new Property<AirConditionEntity, PropertyState>() {
                @Override
                public PropertyState get(AirConditionEntity object) {
                    return object.$temeperatureSettings_state;
                }


                @Override
                public void set(AirConditionEntity object, PropertyState value) {
                    object.$temeperatureSettings_state = value;
                }

            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .build();

    /**
     * BooleanProperty adds getBoolean and setBoolean so requery can move the flag without boxing.
     * It is non-nullable, so a stored row always holds true or false.
     */
    public static final QueryAttribute<AirConditionEntity, Boolean> STATUS = new AttributeBuilder<AirConditionEntity, Boolean>("status", boolean.class)
            .setProperty(new BooleanProperty<AirConditionEntity>() {
                @Override
                public Boolean get(AirConditionEntity object) {
                    return object.status;
                }


                @Override
                public void set(AirConditionEntity object, Boolean value) {
                    object.status = value;
                }


                @Override
                public boolean getBoolean(AirConditionEntity object) {
                    return object.status;
                }


                @Override
                public void setBoolean(AirConditionEntity object, boolean value) {
                    object.status = value;
                }

            })
            .setPropertyName("getStatus")
            .setPropertyState(new Property<AirConditionEntity, PropertyState>() {
                @Override
                public PropertyState get(AirConditionEntity object) {
                    return object.$status_state;
                }


                @Override
                public void set(AirConditionEntity object, PropertyState value) {
                    object.$status_state = value;
                }

            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .build();

    /**
     * Plain int column with no declared range. The interface exposes a setter for it, so values
     * can change after loading.
     */
    public static final QueryAttribute<AirConditionEntity, Integer> MODE = new AttributeBuilder<AirConditionEntity, Integer>("mode", int.class)
            .setProperty(new IntProperty<AirConditionEntity>() {
                @Override
                public Integer get(AirConditionEntity object) {
                    return object.mode;
                }


                @Override
                public void set(AirConditionEntity object, Integer value) {
                    object.mode = value;
                }


                @Override
                public int getInt(AirConditionEntity object) {
                    return object.mode;
                }


                @Override
                public void setInt(AirConditionEntity object, int value) {
                    object.mode = value;
                }

            })
            .setPropertyName("getMode")
            .setPropertyState(new Property<AirConditionEntity, PropertyState>() {
                @Override
                public PropertyState get(AirConditionEntity object) {
                    return object.$mode_state;
                }


                @Override
                public void set(AirConditionEntity object, PropertyState value) {
                    object.$mode_state = value;
                }

            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .build();

    /**
     * Uses a plain Property rather than a primitive variant because the value is an enum
     * reference. It is nullable, so a null fan level becomes a null column.
     */
    public static final QueryAttribute<AirConditionEntity, EnumFanLevel> FAN_LEVEL = new AttributeBuilder<AirConditionEntity, EnumFanLevel>("fanLevel", EnumFanLevel.class)
            .setProperty(new Property<AirConditionEntity, EnumFanLevel>() {
                @Override
                public EnumFanLevel get(AirConditionEntity object) {
                    return object.fanLevel;
                }


                @Override
                public void set(AirConditionEntity object, EnumFanLevel value) {
                    object.fanLevel = value;
                }

            })
            .setPropertyName("getFanLevel")
            .setPropertyState(new Property<AirConditionEntity, PropertyState>() {
                @Override
                public PropertyState get(AirConditionEntity object) {
                    return object.$fanLevel_state;
                }


                @Override
                public void set(AirConditionEntity object, PropertyState value) {
                    object.$fanLevel_state = value;
                }

            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .build();

    /**
     * Same settings as ROOM_TEMPERATURE, but with its own column, field and state slot.
     */
    public static final QueryAttribute<AirConditionEntity, Integer> TEMPERATURE = new AttributeBuilder<AirConditionEntity, Integer>("temperature", int.class)
            .setProperty(new IntProperty<AirConditionEntity>() {
                @Override
                public Integer get(AirConditionEntity object) {
                    return object.temperature;
                }


                @Override
                public void set(AirConditionEntity object, Integer value) {
                    object.temperature = value;
                }


                @Override
                public int getInt(AirConditionEntity object) {
                    return object.temperature;
                }


                @Override
                public void setInt(AirConditionEntity object, int value) {
                    object.temperature = value;
                }

            })
            .setPropertyName("getTemperature")
            .setPropertyState(new Property<AirConditionEntity, PropertyState>() {
                @Override
                public PropertyState get(AirConditionEntity object) {
                    return object.$temperature_state;
                }


                @Override
                public void set(AirConditionEntity object, PropertyState value) {
                    object.$temperature_state = value;
                }

            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .build();

    /**
     * Last descriptor that $TYPE registers. Its state slot, $roomTemperature_state, is reached
     * only through the accessor built here.
     */
    public static final QueryAttribute<AirConditionEntity, Integer> ROOM_TEMPERATURE = new AttributeBuilder<AirConditionEntity, Integer>("roomTemperature", int.class)
            .setProperty(new IntProperty<AirConditionEntity>() {
                @Override
                public Integer get(AirConditionEntity object) {
                    return object.roomTemperature;
                }


                @Override
                public void set(AirConditionEntity object, Integer value) {
                    object.roomTemperature = value;
                }


                @Override
                public int getInt(AirConditionEntity object) {
                    return object.roomTemperature;
                }


                @Override
                public void setInt(AirConditionEntity object, int value) {
                    object.roomTemperature = value;
                }

            })
            .setPropertyName("getRoomTemperature")
            .setPropertyState(new Property<AirConditionEntity, PropertyState>() {
                @Override
                public PropertyState get(AirConditionEntity object) {
                    return object.$roomTemperature_state;
                }


                @Override
                public void set(AirConditionEntity object, PropertyState value) {
                    object.$roomTemperature_state = value;
                }

            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .build();

    /**
     * Collects every descriptor into the "AirCondition" type. It is declared after them because
     * static fields initialize in text order, so moving it above them would hand null to
     * addAttribute. Cacheable lets requery keep loaded instances. Neither immutable nor stateless,
     * so instances are mutable and tracked through their proxies. ROOM_ID and CONNECTION_ID are
     * added as expressions because they carry no Property.
     */
    public static final Type<AirConditionEntity> $TYPE = new TypeBuilder<AirConditionEntity>(AirConditionEntity.class, "AirCondition")
            .setBaseType(AirCondition.class)
            .setCacheable(true)
            .setImmutable(false)
            .setReadOnly(false)
            .setStateless(false)
            .setView(false)

            .setFactory(new Supplier<AirConditionEntity>() {
                @Override
                public AirConditionEntity get() {
                    // Called by requery to get an empty instance before filling it from a row,
                    // which relies on the implicit no-argument constructor.
                    return new AirConditionEntity();
                }
            })
            .setProxyProvider(new Function<AirConditionEntity, EntityProxy<AirConditionEntity>>() {
                @Override
                public EntityProxy<AirConditionEntity> apply(AirConditionEntity entity) {
                    // Hands requery each instance's own proxy, so state changed by the store is
                    // the same state the getters read.
                    return entity.$proxy;
                }
            })
            .addAttribute(GID)
            .addAttribute(ROOM_TEMPERATURE)
            .addAttribute(MODE)
            .addAttribute(FAN_LEVEL)
            .addAttribute(NAME)
            .addAttribute(CONNECTION)
            .addAttribute(TEMEPERATURE_SETTINGS)
            .addAttribute(STATUS)
            .addAttribute(TEMPERATURE)
            .addAttribute(CATEGORY)
            .addAttribute(ID)
            .addAttribute(AC_TYPE)
            .addAttribute(ROOM)
            .addExpression(ROOM_ID)
            .addExpression(CONNECTION_ID)
            .build();

    /**
     * Android's Parcelable contract needs this public static field named CREATOR. The framework
     * calls it to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<AirConditionEntity> CREATOR = new Parcelable.Creator<AirConditionEntity>() {
        @Override
        public AirConditionEntity createFromParcel(Parcel source) {
            // Uses the same PARCELER as writeToParcel, so reading and writing follow one layout
            // derived from $TYPE.
            return AirConditionEntity.PARCELER.readFromParcel(source);
        }


        @Override
        public AirConditionEntity[] newArray(int size) {
            // Returns an array of nulls for the framework to fill. A negative size throws
            // NegativeArraySizeException.
            return new AirConditionEntity[size];
        }

    };
    /**
     * Declared after $TYPE so it is built from a non-null type. CREATOR sits above it but only
     * touches PARCELER inside createFromParcel, which runs after class initialization.
     */
    private static final EntityParceler<AirConditionEntity> PARCELER = new EntityParceler<AirConditionEntity>($TYPE);


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not consulted, and the parceler alone decides what is written.
        PARCELER.writeToParcel(this, dest);
    }


    @Override
    public int describeContents() {
        // Zero: no file descriptors or other special objects are flagged in the parcel.
        return 0;
    }

}
