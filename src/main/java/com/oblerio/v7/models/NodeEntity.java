/*
 * Maps a node row onto an object that requery can load, save and query: a database-generated GID
 * key, an indexed id, a key count, and many-to-one links to a room and a connection. Each static
 * QueryAttribute pairs a column with accessors that read and write one private field and its
 * PropertyState field. $TYPE gathers these attributes with a factory and a provider that hands
 * back each instance's proxy. The public getters and setters go through $proxy instead of the
 * fields, so requery's state tracking sees every read and write. The same $TYPE drives Parcel
 * writing and reading through PARCELER and CREATOR.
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

public class NodeEntity implements Node, Persistable, Parcelable {


    /**
     * Primary key column "GID". It is generated and read-only, so the database assigns it on
     * insert and no public setter exists. Until then the field holds the int default 0.
     */
    public static final QueryAttribute<NodeEntity, Integer> GID =
            new AttributeBuilder<NodeEntity, Integer>("GID", int.class)

                    .setProperty(new IntProperty<NodeEntity>() {
                        @Override
                        public Integer get(NodeEntity node) {
                            return node.gid;
                        }

                        @Override
                        public void set(NodeEntity node, Integer value) {
                            node.gid = value;
                        }

                        @Override
                        public int getInt(NodeEntity node) {
                            return node.gid;
                        }

                        @Override
                        public void setInt(NodeEntity node, int value) {
                            node.gid = value;
                        }
                    })
                    .setPropertyName("getGID")
                    .setPropertyState(new Property<NodeEntity, PropertyState>() {
                        @Override
                        public PropertyState get(NodeEntity node) {
                            return node.$gid_state;
                        }

                        @Override
                        public void set(NodeEntity node, PropertyState value) {
                            node.$gid_state = value;
                        }
                    })
                    .setKey(true)
                    .setGenerated(true)
                    .setReadOnly(true)
                    .setLazy(false)
                    .setNullable(false)
                    .setUnique(false).build();


    /**
     * Application-level id, separate from GID and indexed under "indexNodeID". Unique is false, so
     * two nodes may share an id.
     */
    public static final QueryAttribute<NodeEntity, Integer> ID =
            new AttributeBuilder<NodeEntity, Integer>("id", int.class)

                    .setProperty(new IntProperty<NodeEntity>() {
                        @Override
                        public Integer get(NodeEntity node) {
                            return node.id;
                        }

                        @Override
                        public void set(NodeEntity node, Integer value) {
                            node.id = value;
                        }

                        @Override
                        public int getInt(NodeEntity node) {
                            return node.id;
                        }

                        @Override
                        public void setInt(NodeEntity node, int value) {
                            node.id = value;
                        }
                    })
                    .setPropertyName("getId")
                    .setPropertyState(new Property<NodeEntity, PropertyState>() {
                        @Override
                        public PropertyState get(NodeEntity node) {
                            return node.$id_state;
                        }

                        @Override
                        public void set(NodeEntity node, PropertyState value) {
                            node.$id_state = value;
                        }
                    })
                    .setGenerated(false)
                    .setReadOnly(false)
                    .setLazy(false)
                    .setNullable(false)
                    .setUnique(false)
                    .setIndexed(true)
                    .setIndexNames("indexNodeID")
                    .build();


    /**
     * Int-typed view of the same "room" column that ROOM maps, so queries can filter by the room's
     * key without loading a Room. It has no property accessors, so it appears in query expressions
     * and not as an entity field.
     */
    public static final QueryExpression<Integer> ROOM_ID =
            new AttributeBuilder<NodeEntity, Integer>("room", int.class)

                    .setGenerated(false)
                    .setReadOnly(false)
                    .setLazy(false)
                    .setNullable(true)
                    .setUnique(false)
                    .setForeignKey(true)
                    .setReferencedClass(RoomEntity.class)
                    .setReferencedAttribute(new Supplier<Attribute>() {
                        // Returned lazily, so RoomEntity.GID is read only when requery resolves
                        // the reference, not while NodeEntity's statics are being initialised.
                        @Override
                        public Attribute get() {
                            return RoomEntity.GID;
                        }
                    })
                    .setIndexed(true)
                    .setIndexNames("indexNodeName")
                    .setDeleteAction(ReferentialAction.CASCADE)
                    .setUpdateAction(ReferentialAction.CASCADE)
                    .setCascadeAction(CascadeAction.SAVE)
                    .build();


    /**
     * Object side of the "room" foreign key. It is nullable, so a node may have no room, and
     * MANY_TO_ONE lets many nodes point at one room. It shares the index name "indexNodeName" with
     * ROOM_ID because both describe the same column.
     */
    public static final QueryAttribute<NodeEntity, Room> ROOM =
            new AttributeBuilder<NodeEntity, Room>("room", Room.class)

                    .setProperty(new Property<NodeEntity, Room>() {
                        @Override
                        public Room get(NodeEntity node) {
                            return node.room;
                        }

                        @Override
                        public void set(NodeEntity node, Room value) {
                            node.room = value;
                        }
                    })
                    .setPropertyName("getRoom")
                    .setPropertyState(new Property<NodeEntity, PropertyState>() {
                        @Override
                        public PropertyState get(NodeEntity node) {
                            return node.$room_state;
                        }

                        @Override
                        public void set(NodeEntity node, PropertyState value) {
                            node.$room_state = value;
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
                    .setIndexed(true)
                    .setIndexNames("indexNodeName")
                    .setDeleteAction(ReferentialAction.CASCADE)
                    .setUpdateAction(ReferentialAction.CASCADE)
                    .setCascadeAction(CascadeAction.SAVE)
                    .setCardinality(Cardinality.MANY_TO_ONE)
                    .build();


    /**
     * Int-typed view of the "connection" foreign key. It references ConnectionEntity.ID rather
     * than a GID, and unlike the room column it is not indexed.
     */
    public static final QueryExpression<Integer> CONNECTION_ID =
            new AttributeBuilder<NodeEntity, Integer>("connection", int.class)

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
     * Object side of the "connection" foreign key. It is nullable and has the same cascade rules
     * as ROOM: deleting or updating the connection cascades to its nodes, and saving a node saves
     * its connection.
     */
    public static final QueryAttribute<NodeEntity, Connection> CONNECTION =
            new AttributeBuilder<NodeEntity, Connection>("connection", Connection.class)

                    .setProperty(new Property<NodeEntity, Connection>() {
                        @Override
                        public Connection get(NodeEntity node) {
                            return node.connection;
                        }

                        @Override
                        public void set(NodeEntity node, Connection value) {
                            node.connection = value;
                        }
                    })
                    .setPropertyName("getConnection")
                    .setPropertyState(new Property<NodeEntity, PropertyState>() {
                        @Override
                        public PropertyState get(NodeEntity node) {
                            return node.$connection_state;
                        }

                        @Override
                        public void set(NodeEntity node, PropertyState value) {
                            node.$connection_state = value;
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
     * Plain non-null int column "numberOfKeys". No range is checked here, so any int, including a
     * negative one, is stored as given.
     */
    public static final QueryAttribute<NodeEntity, Integer> NUMBER_OF_KEYS =
            new AttributeBuilder<NodeEntity, Integer>("numberOfKeys", int.class)

                    .setProperty(new IntProperty<NodeEntity>() {
                        @Override
                        public Integer get(NodeEntity node) {
                            return node.numberOfKeys;
                        }

                        @Override
                        public void set(NodeEntity node, Integer value) {
                            node.numberOfKeys = value;
                        }

                        @Override
                        public int getInt(NodeEntity node) {
                            return node.numberOfKeys;
                        }

                        @Override
                        public void setInt(NodeEntity node, int value) {
                            node.numberOfKeys = value;
                        }
                    })
                    .setPropertyName("getNumberOfKeys")
                    .setPropertyState(new Property<NodeEntity, PropertyState>() {
                        @Override
                        public PropertyState get(NodeEntity node) {
                            return node.$numberOfKeys_state;
                        }

                        @Override
                        public void set(NodeEntity node, PropertyState value) {
                            node.$numberOfKeys_state = value;
                        }
                    })
                    .setGenerated(false)
                    .setReadOnly(false)
                    .setLazy(false)
                    .setNullable(false)
                    .setUnique(false).build();


    /**
     * This must follow every attribute field in the source. Static initialisers run in textual
     * order, so an attribute declared later would still be null when addAttribute receives it.
     * Cacheable lets requery keep loaded instances in its entity cache.
     */
    public static final Type<NodeEntity> $TYPE =
            new TypeBuilder<>(NodeEntity.class, "Node")
                    .setBaseType(Node.class)
                    .setCacheable(true)
                    .setImmutable(false)
                    .setReadOnly(false)
                    .setStateless(false)
                    .setView(false)
                    .setFactory(new Supplier<NodeEntity>() {
                        @Override
                        public NodeEntity get() {
                            return new NodeEntity();
                        }
                    })
                    .setProxyProvider(new Function<NodeEntity, EntityProxy<NodeEntity>>() {
                        @Override
                        public EntityProxy<NodeEntity> apply(NodeEntity node) {
                            return node.$proxy;
                        }
                    })
                    .addAttribute(CONNECTION)
                    .addAttribute(GID)
                    .addAttribute(ID)
                    .addAttribute(NUMBER_OF_KEYS)
                    .addAttribute(ROOM)
                    .addExpression(ROOM_ID)
                    .addExpression(CONNECTION_ID)
                    .build();


    /**
     * Reads through the proxy rather than the field. There is no matching setter because the key
     * attribute is read-only.
     */
    @Override
    public int getGID() {
        return $proxy.get(GID);
    }


    @Override
    public int getId() {
        return $proxy.get(ID);
    }

    /**
     * Writing through the proxy marks ID as modified, so the next update persists it. Assigning
     * the field directly would skip that tracking.
     */
    public void setId(int id) {
        $proxy.set(ID, id);
    }


    /**
     * May return null, since the room column is nullable.
     */
    @Override
    public Room getRoom() {
        return $proxy.get(ROOM);
    }

    /**
     * A room that has not been saved yet is saved along with this node, because of
     * CascadeAction.SAVE.
     */
    public void setRoom(Room room) {
        $proxy.set(ROOM, room);
    }


    /**
     * May return null, since the connection column is nullable.
     */
    @Override
    public Connection getConnection() {
        return $proxy.get(CONNECTION);
    }

    public void setConnection(Connection connection) {
        $proxy.set(CONNECTION, connection);
    }


    /**
     * The proxy returns an Integer, which is unboxed into the int result.
     */
    @Override
    public int getNumberOfKeys() {
        return $proxy.get(NUMBER_OF_KEYS);
    }

    public void setNumberOfKeys(int numberOfKeys) {
        $proxy.set(NUMBER_OF_KEYS, numberOfKeys);
    }

    /**
     * Backing fields, touched only by the attribute accessors above; the public methods use
     * $proxy.
     */
    private int gid;
    private int id;
    private Room room;
    private Connection connection;
    private int numberOfKeys;
    /**
     * Created per instance with this object and $TYPE. Statics finish initialising before any
     * instance exists, so $TYPE is always built by then. As a transient field it is skipped by
     * Java serialization.
     */
    private final transient EntityProxy<NodeEntity> $proxy = new EntityProxy<>(this, $TYPE);

    /**
     * Equality and hashing are delegated to the proxy, so two NodeEntity objects compare by the
     * proxy's rule, not by identity. Null or any other class is never equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof NodeEntity && ((NodeEntity) o).$proxy.equals($proxy);
    }

    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    @Override
    public String toString() {
        return $proxy.toString();
    }

    /**
     * One PropertyState per attribute, reached only through the setPropertyState accessors.
     */
    private PropertyState $gid_state;

    private PropertyState $id_state;

    private PropertyState $room_state;

    private PropertyState $connection_state;

    private PropertyState $numberOfKeys_state;

    /**
     * Built from $TYPE, so it must come after $TYPE in the source. It writes and reads the
     * attributes listed there.
     */
    private static final EntityParceler<NodeEntity> PARCELER =
            new EntityParceler<>($TYPE);

    /**
     * Android finds this public static CREATOR to rebuild a NodeEntity from a Parcel. newArray
     * only allocates an empty array of the requested size.
     */
    public static final Creator<NodeEntity> CREATOR = new Creator<NodeEntity>() {
        @Override
        public NodeEntity createFromParcel(Parcel in) {
            return PARCELER.readFromParcel(in);
        }

        @Override
        public NodeEntity[] newArray(int size) {
            return new NodeEntity[size];
        }
    };

    /**
     * The flags argument is ignored. All content goes through PARCELER, which CREATOR also uses,
     * so writing and reading stay symmetric.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        PARCELER.writeToParcel(this, parcel);
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
