/*
 * Backs the ScenarioP entity with a requery EntityProxy. Every getter and setter goes through
 * $proxy, which reaches the private fields through the Property objects attached to the static
 * attribute descriptors. Those descriptors are collected into $TYPE: GID, NAME, ROOM, CONNECTION
 * and ID, plus the raw ROOM_ID and CONNECTION_ID column expressions. $TYPE tells requery how to
 * map the class to the "ScenarioP" table, how to create instances and where each instance's proxy
 * lives. Android parcelling goes through one EntityParceler built from $TYPE, so static
 * initialisation order matters: attributes first, then $TYPE, then PARCELER.
 */
package com.oblerio.v7.models;

import android.os.Parcel;
import android.os.Parcelable;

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
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

/**
 * Implements the ScenarioP interface. Its no-argument constructor is the one the $TYPE factory
 * calls when requery needs a blank instance.
 */
public class ScenarioPEntity implements ScenarioP, Persistable, Parcelable {
    /**
     * Raw storage for the database key. Only the GID Property reads or writes it, so other code
     * should call getGID.
     */
    private int gid;

    @Override
    public int getGID() {
        // Reads through the proxy, not the field, so the value follows the same tracked path as
        // every other attribute. The boxed Integer is unboxed here. There is no setter because GID
        // is generated and read-only, so the database assigns it on insert.
        return $proxy.get(GID).intValue();
    }

    /**
     * Nullable and indexed under indexScenarioName; reached only through the NAME Property.
     */
    private String name;

    @Override
    public String getName() {
        return $proxy.get(NAME);
    }
    public void setName(String name) {
        // Writing through $proxy.set instead of assigning the field lets the proxy record the
        // attribute as modified, so a later update includes it.
        $proxy.set(NAME, name);
    }

    /**
     * Holds the referenced Room object. In the table this is the "room" foreign-key column
     * pointing at RoomEntity.GID.
     */
    private Room room;

    @Override
    public Room getRoom() {
        return $proxy.get(ROOM);
    }
    public void setRoom (Room room) {
        // ROOM has cascade action SAVE, so saving this scenario also saves the Room passed here.
        $proxy.set(ROOM, room);
    }

    /**
     * Unlike room, this link targets ConnectionEntity.ID rather than a GID attribute.
     */
    private Connection connection;

    @Override
    public Connection getConnection() {
        return $proxy.get(CONNECTION);
    }
    public void setConnection (Connection connection) {
        $proxy.set(CONNECTION, connection);
    }

    /**
     * A plain non-null int column, separate from the generated key gid. Nothing in this class
     * assigns it except setId, so a fresh instance holds 0.
     */
    private int id;

    @Override
    public int getId() {
        return $proxy.get(ID).intValue();
    }
    public void setId(int id) {
        // Boxed because the proxy stores attribute values as objects; the ID Property unboxes it
        // again when writing the field.
        $proxy.set(ID, Integer.valueOf(id));
    }

    @Override
    public boolean equals(Object o) {
        // Only another ScenarioPEntity can be equal, and the comparison is left to the proxies.
        // hashCode below uses the same proxy, so the two stay consistent.
        return o instanceof ScenarioPEntity && ((ScenarioPEntity) o).$proxy.equals($proxy);
    }

    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    @Override
    public String toString() {
        return $proxy.toString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The flags are ignored. The parceler writes the attribute values described by $TYPE.
        PARCELER.writeToParcel(this, parcel);
    }

    /**
     * Android finds this static field by name to rebuild instances. createFromParcel relies on the
     * parceler reading back exactly what writeToParcel wrote.
     */
    public static final Parcelable.Creator<ScenarioPEntity> CREATOR = new Parcelable.Creator<ScenarioPEntity>() {

        @Override
        public ScenarioPEntity createFromParcel(Parcel parcel) {
            return PARCELER.readFromParcel(parcel);
        }

        @Override
        public ScenarioPEntity[] newArray(int size) {
            // The array comes back filled with nulls; callers fill it themselves.
            return new ScenarioPEntity[size];
        }
    };

    /**
     * Each instance gets its own proxy, bound to this object and to $TYPE. It is transient, so
     * Java serialisation skips it. Instance fields initialise only after class initialisation, so
     * $TYPE is already built when this runs.
     */
    private final transient EntityProxy<ScenarioPEntity> $proxy = new EntityProxy<ScenarioPEntity>(this, $TYPE);
    /**
     * The key attribute is generated, read-only and non-null. IntProperty adds getInt and setInt
     * so the proxy can move the value without boxing.
     */
    public static final QueryAttribute<ScenarioPEntity, Integer> GID = new AttributeBuilder<ScenarioPEntity, Integer>("GID", int.class)
            .setProperty(new IntProperty<ScenarioPEntity>() {
                @Override
                public Integer get(ScenarioPEntity item) {
                    return item.gid;
                }

                @Override
                public void set(ScenarioPEntity item, Integer value) {
                    item.gid = value;
                }

                @Override
                public int getInt(ScenarioPEntity item) {
                    return item.gid;
                }

                @Override
                public void setInt(ScenarioPEntity item, int value) {
                    item.gid = value;
                }
            })
            .setPropertyName("getGID")
            .setPropertyState(new Property<ScenarioPEntity, PropertyState>() {
                @Override
                public PropertyState get(ScenarioPEntity item) {
                    return item.$gid_state;
                }

                @Override
                public void set(ScenarioPEntity item, PropertyState value) {
                    item.$gid_state = value;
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
     * Per-attribute load and modification state that the proxy keeps beside gid. Every attribute
     * with a Property has its own such field.
     */
    private PropertyState $gid_state;
    /**
     * Maps the nullable "name" column. setIndexed and setIndexNames match the index declared on
     * the interface getter, so schema creation builds indexScenarioName.
     */
    public static final QueryAttribute<ScenarioPEntity, String> NAME = new AttributeBuilder<ScenarioPEntity, String>("name", String.class)
            .setProperty(new Property<ScenarioPEntity, String>() {
                @Override
                public String get(ScenarioPEntity item) {
                    return item.name;
                }

                @Override
                public void set(ScenarioPEntity item, String value) {
                    item.name = value;
                }
            })
            .setPropertyName("getName")
            .setPropertyState(new Property<ScenarioPEntity, PropertyState>() {
                @Override
                public PropertyState get(ScenarioPEntity item) {
                    return item.$name_state;
                }

                @Override
                public void set(ScenarioPEntity item, PropertyState value) {
                    item.$name_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .setIndexed(true)
            .setIndexNames("indexScenarioName")
            .build();
    /**
     * State holder for name, used only through the NAME state Property.
     */
    private PropertyState $name_state;
    /**
     * Describes the same "room" column as ROOM, but as a bare integer with no Property. Queries
     * can therefore filter on the room key without loading a Room, and this expression never
     * touches the room field.
     */
    public static final QueryExpression<Integer> ROOM_ID = new AttributeBuilder<ScenarioPEntity, Integer>("room", int.class)
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .setForeignKey(true)
            .setReferencedClass(RoomEntity.class)
            .setReferencedAttribute(new Supplier<Attribute>() {
                @Override
                public Attribute get() {
                    return RoomEntity.GID;
                }
            })
            .setDeleteAction(ReferentialAction.CASCADE)
            .setUpdateAction(ReferentialAction.CASCADE)
            .setCascadeAction(CascadeAction.SAVE)
            .build();
    /**
     * A many-to-one link to RoomEntity.GID. Deleting or re-keying the room cascades in the
     * database to this row, and saving this entity also saves the room.
     */
    public static final QueryAttribute<ScenarioPEntity, Room> ROOM = new AttributeBuilder<ScenarioPEntity, Room>("room", Room.class)
            .setProperty(new Property<ScenarioPEntity, Room>() {
                @Override
                public Room get(ScenarioPEntity item) {
                    return item.room;
                }

                @Override
                public void set(ScenarioPEntity item, Room value) {
                    item.room = value;
                }
            })
            .setPropertyName("getRoom")
            .setPropertyState(new Property<ScenarioPEntity, PropertyState>() {
                @Override
                public PropertyState get(ScenarioPEntity item) {
                    return item.$room_state;
                }

                @Override
                public void set(ScenarioPEntity item, PropertyState value) {
                    item.$room_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .setForeignKey(true)
            .setReferencedClass(RoomEntity.class)
            .setReferencedAttribute(new Supplier<Attribute>() {
                @Override
                public Attribute get() {
                    return RoomEntity.GID;
                }
            })
            .setDeleteAction(ReferentialAction.CASCADE)
            .setUpdateAction(ReferentialAction.CASCADE)
            .setCascadeAction(CascadeAction.SAVE)
            .setCardinality(Cardinality.MANY_TO_ONE)
            .build();
    /**
     * State holder for room, used only through the ROOM state Property.
     */
    private PropertyState $room_state;
    /**
     * Integer view of the "connection" foreign-key column for queries, referencing
     * ConnectionEntity.ID and carrying the same cascade settings as CONNECTION.
     */
    public static final QueryExpression<Integer> CONNECTION_ID = new AttributeBuilder<ScenarioPEntity, Integer>("connection", int.class)
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .setForeignKey(true)
            .setReferencedClass(ConnectionEntity.class)
            .setReferencedAttribute(new Supplier<Attribute>() {
                @Override
                public Attribute get() {
                    return ConnectionEntity.ID;
                }
            })
            .setDeleteAction(ReferentialAction.CASCADE)
            .setUpdateAction(ReferentialAction.CASCADE)
            .setCascadeAction(CascadeAction.SAVE)
            .build();
    /**
     * A many-to-one link built like ROOM, with the same delete, update and save cascades, but
     * keyed on ConnectionEntity.ID.
     */
    public static final QueryAttribute<ScenarioPEntity, Connection> CONNECTION = new AttributeBuilder<ScenarioPEntity, Connection>("connection", Connection.class)
            .setProperty(new Property<ScenarioPEntity, Connection>() {
                @Override
                public Connection get(ScenarioPEntity item) {
                    return item.connection;
                }

                @Override
                public void set(ScenarioPEntity item, Connection value) {
                    item.connection = value;
                }
            })
            .setPropertyName("getConnection")
            .setPropertyState(new Property<ScenarioPEntity, PropertyState>() {
                @Override
                public PropertyState get(ScenarioPEntity item) {
                    return item.$connection_state;
                }

                @Override
                public void set(ScenarioPEntity item, PropertyState value) {
                    item.$connection_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .setForeignKey(true)
            .setReferencedClass(ConnectionEntity.class)
            .setReferencedAttribute(new Supplier<Attribute>() {
                @Override
                public Attribute get() {
                    return ConnectionEntity.ID;
                }
            })
            .setDeleteAction(ReferentialAction.CASCADE)
            .setUpdateAction(ReferentialAction.CASCADE)
            .setCascadeAction(CascadeAction.SAVE)
            .setCardinality(Cardinality.MANY_TO_ONE)
            .build();
    /**
     * State holder for connection, used only through the CONNECTION state Property.
     */
    private PropertyState $connection_state;
    /**
     * An ordinary non-null int attribute, neither key nor generated. Unless setId is called before
     * insert, the stored value is 0.
     */
    public static final QueryAttribute<ScenarioPEntity, Integer> ID = new AttributeBuilder<ScenarioPEntity, Integer>("id", int.class)
            .setProperty(new IntProperty<ScenarioPEntity>() {
                @Override
                public Integer get(ScenarioPEntity item) {
                    return item.id;
                }

                @Override
                public void set(ScenarioPEntity item, Integer value) {
                    item.id = value;
                }

                @Override
                public int getInt(ScenarioPEntity item) {
                    return item.id;
                }

                @Override
                public void setInt(ScenarioPEntity item, int value) {
                    item.id = value;
                }
            })
            .setPropertyName("getId")
            .setPropertyState(new Property<ScenarioPEntity, PropertyState>() {
                @Override
                public PropertyState get(ScenarioPEntity item) {
                    return item.$id_state;
                }

                @Override
                public void set(ScenarioPEntity item, PropertyState value) {
                    item.$id_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .build();
    /**
     * State holder for id, used only through the ID state Property.
     */
    private PropertyState $id_state;
    /**
     * Maps the class to the "ScenarioP" table with ScenarioP as its base type. It is cacheable, so
     * the entity store may reuse a loaded instance. It is mutable and neither stateless nor a
     * view. Every attribute and expression used by the proxy and queries must be registered here.
     */
    public static final Type<ScenarioPEntity> $TYPE = new TypeBuilder<ScenarioPEntity>(ScenarioPEntity.class, "ScenarioP")
            .setBaseType(ScenarioP.class)
            .setCacheable(true)
            .setImmutable(false)
            .setReadOnly(false)
            .setStateless(false)
            .setView(false)
            .setFactory(new Supplier<ScenarioPEntity>() {
                @Override
                public ScenarioPEntity get() {
                    // Requery calls this to get an empty instance before filling it from a row or
                    // a parcel.
                    return new ScenarioPEntity();
                }
            })
            .setProxyProvider(new Function<ScenarioPEntity, EntityProxy<ScenarioPEntity>>() {
                @Override
                public EntityProxy<ScenarioPEntity> apply(ScenarioPEntity entity) {
                    // Gives requery each instance's own proxy, the same one the getters and
                    // setters use, so state changes from either side are shared.
                    return entity.$proxy;
                }
            })
            .addAttribute(CONNECTION)
            .addAttribute(GID)
            .addAttribute(ID)
            .addAttribute(ROOM)
            .addAttribute(NAME)
            .addExpression(ROOM_ID)
            .addExpression(CONNECTION_ID)
            .build();
    // Must come after $TYPE so the type is already built when the parceler is created.
    private static final EntityParceler<ScenarioPEntity> PARCELER = new EntityParceler<ScenarioPEntity>(ScenarioPEntity.$TYPE);
}
