/*
 * Declares the requery metadata and proxy-backed accessors for a persisted key record. Each static
 * attribute ties a column name to a getter/setter on a field held in AbstractNodeKey and to a
 * matching `$..._state` field. `$TYPE` then gathers those attributes into one entity type, and
 * each instance builds its own EntityProxy from it. The public getters and setters go through that
 * proxy, so reads and writes use the entity's load and change-tracking state. Static fields
 * initialise in textual order, so every attribute must be declared above `$TYPE` or `addAttribute`
 * would receive null.
 */
package com.oblerio.v7.models;

import com.oblerio.v7.classes.KeyStatusData;
import com.oblerio.v7.enums.ENodeKeyType;

import io.requery.CascadeAction;
import io.requery.Persistable;
import io.requery.ReferentialAction;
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
 * The fields read and written by the property objects below, such as `id`, `Node` and `KeyType`,
 * are not declared here, so they come from AbstractNodeKey. The meta type names AbstractNodeKey as
 * its base type.
 */
public class NodeKey extends AbstractNodeKey implements Persistable {

    /**
     * This is the primary key. It is generated and read-only, so the class offers `getId` and no
     * setter. The database assigns the value, and the int field keeps its default 0 until then.
     */
    public static final QueryAttribute<NodeKey, Integer> ID = new AttributeBuilder<NodeKey, Integer>("id", int.class)

            .setProperty(new IntProperty<NodeKey>() {
                // IntProperty adds primitive `getInt`/`setInt` next to the boxed `get`/`set`, so
                // callers that use the int form avoid boxing. Both forms read and write the same
                // `id` field.
                @Override
                public int getInt(NodeKey instance) {
                    return instance.id;
                }

                @Override
                public void setInt(NodeKey instance, int value) {
                    instance.id = value;
                }

                @Override

                public Integer get(NodeKey instance) {
                    return instance.id;
                }

                @Override

                public void set(NodeKey instance, Integer value) {
                    instance.id = value;
                }
            })
            .setPropertyName("id")
            .setPropertyState(new Property<NodeKey, PropertyState>() {
                @Override

                public PropertyState get(NodeKey instance) {
                    // The proxy stores the per-property load state, such as fetched or modified,
                    // in this field, one slot per attribute.
                    return instance.$id_state;
                }

                @Override

                public void set(NodeKey instance, PropertyState value) {
                    instance.$id_state = value;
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
     * This attribute is non-nullable and indexed under "indexKey". NODE, NODE_ID, CONNECTION_ID
     * and CONNECTION_ID_ID are indexed under that same name.
     */
    public static final QueryAttribute<NodeKey, Integer> KEY_NUMBER = new AttributeBuilder<NodeKey, Integer>("keyNumber", int.class)

            .setProperty(new IntProperty<NodeKey>() {
                @Override
                public int getInt(NodeKey instance) {
                    return instance.keyNumber;
                }

                @Override
                public void setInt(NodeKey instance, int value) {
                    instance.keyNumber = value;
                }

                @Override

                public Integer get(NodeKey instance) {
                    return instance.keyNumber;
                }

                @Override

                public void set(NodeKey instance, Integer value) {
                    instance.keyNumber = value;
                }
            })
            .setPropertyName("keyNumber")
            .setPropertyState(new Property<NodeKey, PropertyState>() {
                @Override

                public PropertyState get(NodeKey instance) {
                    return instance.$keyNumber_state;
                }

                @Override

                public void set(NodeKey instance, PropertyState value) {
                    instance.$keyNumber_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .setIndexed(true)
            .setIndexNames("indexKey")
            .build();

    /**
     * The column and property are spelled "Name" with a capital letter, matching the field;
     * queries must use this attribute rather than a lowercase name. It is nullable and carries its
     * own index, "indexKeyName".
     */
    public static final QueryAttribute<NodeKey, String> NAME = new AttributeBuilder<NodeKey, String>("Name", String.class)

            .setProperty(new Property<NodeKey, String>() {
                @Override

                public String get(NodeKey instance) {
                    return instance.Name;
                }

                @Override

                public void set(NodeKey instance, String value) {
                    instance.Name = value;
                }
            })
            .setPropertyName("Name")
            .setPropertyState(new Property<NodeKey, PropertyState>() {
                @Override

                public PropertyState get(NodeKey instance) {
                    return instance.$Name_state;
                }

                @Override

                public void set(NodeKey instance, PropertyState value) {
                    instance.$Name_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .setIndexed(true)
            .setIndexNames("indexKeyName")
            .build();

    /**
     * This describes the same "Node" column as NODE, but as a raw int with no property accessor.
     * Queries can therefore match the stored foreign-key value without a Node object, for example
     * `NODE_ID.eq(5)` selects rows whose Node column holds 5. `$TYPE` registers it with
     * `addExpression`, not `addAttribute`.
     */
    public static final QueryExpression<Integer> NODE_ID = new AttributeBuilder<NodeKey, Integer>("Node", int.class)

            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .setForeignKey(true)
            .setReferencedClass(NodeEntity.class)
            .setReferencedAttribute(new Supplier<Attribute>() {
                @Override

                public Attribute get() {
                    // The foreign key points at NodeEntity's GID rather than at its `id`.
                    return NodeEntity.GID;
                }
            })
            .setIndexed(true)
            .setIndexNames("indexKey")
            .setDeleteAction(ReferentialAction.CASCADE)
            .setUpdateAction(ReferentialAction.CASCADE)
            .setCascadeAction(CascadeAction.SAVE)
            .build();

    /**
     * This is the object side of the "Node" column. It is a many-to-one reference, so many keys
     * can point at one node. With CASCADE on delete and update, removing or re-keying the
     * referenced row carries through to these rows. CascadeAction.SAVE makes saving this key also
     * save the attached node.
     */
    public static final QueryAttribute<NodeKey, Node> NODE = new AttributeBuilder<NodeKey, Node>("Node", Node.class)

            .setProperty(new Property<NodeKey, Node>() {
                @Override

                public Node get(NodeKey instance) {
                    return instance.Node;
                }

                @Override

                public void set(NodeKey instance, Node value) {
                    instance.Node = value;
                }
            })
            .setPropertyName("Node")
            .setPropertyState(new Property<NodeKey, PropertyState>() {
                @Override

                public PropertyState get(NodeKey instance) {
                    return instance.$Node_state;
                }

                @Override

                public void set(NodeKey instance, PropertyState value) {
                    instance.$Node_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .setForeignKey(true)
            .setReferencedClass(NodeEntity.class)
            .setReferencedAttribute(new Supplier<Attribute>() {
                @Override

                public Attribute get() {
                    return NodeEntity.GID;
                }
            })
            .setIndexed(true)
            .setIndexNames("indexKey")
            .setDeleteAction(ReferentialAction.CASCADE)
            .setUpdateAction(ReferentialAction.CASCADE)
            .setCascadeAction(CascadeAction.SAVE)
            .setCardinality(Cardinality.MANY_TO_ONE)
            .build();

    /**
     * This is the raw int form of the "connectionId" column, so queries can compare it directly
     * against ConnectionEntity IDs. It works the same way as NODE_ID.
     */
    public static final QueryExpression<Integer> CONNECTION_ID_ID = new AttributeBuilder<NodeKey, Integer>("connectionId", int.class)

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
            .setIndexed(true)
            .setIndexNames("indexKey")
            .setDeleteAction(ReferentialAction.CASCADE)
            .setUpdateAction(ReferentialAction.CASCADE)
            .setCascadeAction(CascadeAction.SAVE)
            .build();

    /**
     * The property is named connectionId but holds a Connection object, not an int. The number
     * lives only in the column, reachable through CONNECTION_ID_ID.
     */
    public static final QueryAttribute<NodeKey, Connection> CONNECTION_ID = new AttributeBuilder<NodeKey, Connection>("connectionId", Connection.class)

            .setProperty(new Property<NodeKey, Connection>() {
                @Override

                public Connection get(NodeKey instance) {
                    return instance.connectionId;
                }

                @Override

                public void set(NodeKey instance, Connection value) {
                    instance.connectionId = value;
                }
            })
            .setPropertyName("connectionId")
            .setPropertyState(new Property<NodeKey, PropertyState>() {
                @Override

                public PropertyState get(NodeKey instance) {
                    return instance.$connectionId_state;
                }

                @Override

                public void set(NodeKey instance, PropertyState value) {
                    instance.$connectionId_state = value;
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
            .setIndexed(true)
            .setIndexNames("indexKey")
            .setDeleteAction(ReferentialAction.CASCADE)
            .setUpdateAction(ReferentialAction.CASCADE)
            .setCascadeAction(CascadeAction.SAVE)
            .setCardinality(Cardinality.MANY_TO_ONE)
            .build();

    /**
     * This is the raw int form of the "Location" column, which references RoomEntity's GID. Unlike
     * the node and connection keys, it sets no index.
     */
    public static final QueryExpression<Integer> LOCATION_ID = new AttributeBuilder<NodeKey, Integer>("Location", int.class)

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
     * This is a many-to-one link to a Room with the same cascade settings as NODE. It is nullable,
     * so a key may have no location.
     */
    public static final QueryAttribute<NodeKey, Room> LOCATION = new AttributeBuilder<NodeKey, Room>("Location", Room.class)

            .setProperty(new Property<NodeKey, Room>() {
                @Override

                public Room get(NodeKey instance) {
                    return instance.Location;
                }

                @Override

                public void set(NodeKey instance, Room value) {
                    instance.Location = value;
                }
            })
            .setPropertyName("Location")
            .setPropertyState(new Property<NodeKey, PropertyState>() {
                @Override

                public PropertyState get(NodeKey instance) {
                    return instance.$Location_state;
                }

                @Override

                public void set(NodeKey instance, PropertyState value) {
                    instance.$Location_state = value;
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
     * The enum is stored directly in the KeyType column. The column is nullable and unindexed, so
     * an unsaved or unset key returns null here.
     */
    public static final QueryAttribute<NodeKey, ENodeKeyType> KEY_TYPE = new AttributeBuilder<NodeKey, ENodeKeyType>("KeyType", ENodeKeyType.class)

            .setProperty(new Property<NodeKey, ENodeKeyType>() {
                @Override

                public ENodeKeyType get(NodeKey instance) {
                    return instance.KeyType;
                }

                @Override

                public void set(NodeKey instance, ENodeKeyType value) {
                    instance.KeyType = value;
                }
            })
            .setPropertyName("KeyType")
            .setPropertyState(new Property<NodeKey, PropertyState>() {
                @Override

                public PropertyState get(NodeKey instance) {
                    return instance.$KeyType_state;
                }

                @Override

                public void set(NodeKey instance, PropertyState value) {
                    instance.$KeyType_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .build();

    /**
     * Category is a non-nullable int. An instance whose category was never set keeps the int
     * default of 0 and is saved with it.
     */
    public static final QueryAttribute<NodeKey, Integer> CATEGORY = new AttributeBuilder<NodeKey, Integer>("Category", int.class)

            .setProperty(new IntProperty<NodeKey>() {
                @Override
                public int getInt(NodeKey instance) {
                    return instance.Category;
                }

                @Override
                public void setInt(NodeKey instance, int value) {
                    instance.Category = value;
                }

                @Override

                public Integer get(NodeKey instance) {
                    return instance.Category;
                }

                @Override

                public void set(NodeKey instance, Integer value) {
                    instance.Category = value;
                }
            })
            .setPropertyName("Category")
            .setPropertyState(new Property<NodeKey, PropertyState>() {
                @Override

                public PropertyState get(NodeKey instance) {
                    return instance.$Category_state;
                }

                @Override

                public void set(NodeKey instance, PropertyState value) {
                    instance.$Category_state = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .build();

    /**
     * This is the single type descriptor shared by all instances. It is marked cacheable and
     * mutable. The factory and proxy provider let requery build a fresh NodeKey and reach its
     * proxy when loading rows. The three raw foreign-key expressions are added separately from the
     * eight attributes.
     */
    public static final Type<NodeKey> $TYPE =
            new TypeBuilder<>(NodeKey.class, "NodeKey")
                    .setBaseType(AbstractNodeKey.class)
                    .setCacheable(true)
                    .setImmutable(false)
                    .addAttribute(LOCATION)
                    .addAttribute(KEY_NUMBER)
                    .addAttribute(NODE)
                    .addAttribute(CATEGORY)
                    .addAttribute(ID)
                    .addAttribute(CONNECTION_ID)
                    .addAttribute(KEY_TYPE)
                    .addAttribute(NAME)
                    .setReadOnly(false)
                    .setStateless(false)
                    .setView(false)
                    .setFactory(new Supplier<NodeKey>() {
                        @Override

                        public NodeKey get() {
                            // Loaded rows are built through this no-argument constructor, and
                            // their values are then filled in through the property setters above.
                            return new NodeKey();
                        }
                    })
                    .setProxyProvider(new Function<NodeKey, EntityProxy<NodeKey>>() {
                        @Override

                        public EntityProxy<NodeKey> apply(NodeKey instance) {
                            // This returns the instance's own proxy, so requery works with the
                            // same proxy that the getters and setters use.
                            return instance.$proxy;
                        }
                    })
                    .addExpression(CONNECTION_ID_ID)
                    .addExpression(LOCATION_ID)
                    .addExpression(NODE_ID)
                    .build();

    private PropertyState $id_state;

    /**
     * The value is read through the proxy, which may fetch it first depending on its recorded
     * state.
     */
    public int getId() {
        return $proxy.get(ID);
    }

    private PropertyState $keyNumber_state;

    public int getKeyNumber() {
        return $proxy.get(KEY_NUMBER);
    }

    /**
     * Setting through the proxy, rather than on the field directly, records the change in
     * `$keyNumber_state` so the next update writes it.
     */
    public void setKeyNumber(int value) {
        $proxy.set(KEY_NUMBER, value);
    }

    private PropertyState $Name_state;

    public String getName() {
        return $proxy.get(NAME);
    }

    public void setName(String value) {
        $proxy.set(NAME, value);
    }

    private PropertyState $Node_state;

    public Node getNode() {
        return $proxy.get(NODE);
    }

    public void setNode(Node value) {
        $proxy.set(NODE, value);
    }

    private PropertyState $connectionId_state;

    public Connection getConnectionId() {
        return $proxy.get(CONNECTION_ID);
    }

    public void setConnectionId(Connection value) {
        $proxy.set(CONNECTION_ID, value);
    }

    /**
     * KeyStatusData, NodeKeyPair and isPair are not registered in `$TYPE`. Their accessors
     * therefore read and write the fields directly, bypassing the proxy, and this entity type
     * neither tracks nor persists them.
     */
    public KeyStatusData getKeyStatusData() {
        return KeyStatusData;
    }

    public void setKeyStatusData(KeyStatusData keyStatusData) {
        KeyStatusData = keyStatusData;
    }

    /**
     * This returns another NodeKey held in memory. No attribute maps it, so it is not loaded from
     * or saved to any column by this type.
     */
    public NodeKey getNodeKeyPair() {
        return NodeKeyPair;
    }

    public void setNodeKeyPair(NodeKey nodeKeyPair) {
        this.NodeKeyPair = nodeKeyPair;
    }

    /**
     * The name isIsPair follows from the field isPair, and the accessor returns that plain field.
     */
    public boolean isIsPair() {
        return isPair;
    }

    public void setIsPair(boolean isPair) {
        this.isPair = isPair;
    }

    private PropertyState $Location_state;

    public Room getLocation() {
        return $proxy.get(LOCATION);
    }

    public void setLocation(Room value) {
        $proxy.set(LOCATION, value);
    }

    private PropertyState $KeyType_state;

    public ENodeKeyType getKeyType() {
        return $proxy.get(KEY_TYPE);
    }

    public void setKeyType(ENodeKeyType value) {
        $proxy.set(KEY_TYPE, value);
    }

    private PropertyState $Category_state;

    public int getCategory() {
        return $proxy.get(CATEGORY);
    }

    public void setCategory(int value) {
        $proxy.set(CATEGORY, value);
    }

    /**
     * Each instance owns one proxy built from the shared `$TYPE`. It is transient, so Java
     * serialisation skips it. It can be created at field-initialisation time because `$TYPE` is
     * static and already built before any instance exists.
     */
    private final transient EntityProxy<NodeKey> $proxy =
            new EntityProxy<>(this, $TYPE);

    @Override
    public boolean equals(Object obj) {
        // Equality is delegated entirely to the proxies, so two NodeKeys compare as the proxies
        // decide rather than by field values seen here.
        return obj instanceof NodeKey &&
                ((NodeKey) obj).$proxy.equals($proxy);
    }

    @Override
    public int hashCode() {
        // This uses the same proxy as equals, so equal keys yield equal hash codes as long as the
        // proxy keeps that contract.
        return $proxy.hashCode();
    }

    @Override
    public String toString() {
        // The text form comes from the proxy, not from fields such as `Name` or `keyNumber`.
        return $proxy.toString();
    }
}
