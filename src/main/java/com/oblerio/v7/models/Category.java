/*
 * Maps the persisted category entity for the requery ORM. Static attribute descriptors tell the
 * framework how to read and write each field inherited from AbstractCategory, and how each column
 * is keyed, indexed or linked; $TYPE gathers them into one entity type. Each instance owns an
 * EntityProxy built from $TYPE, and the public getters and setters go through that proxy so it can
 * record each property's state in the matching $..._state fields. Equality, hashing and text form
 * defer to the proxy, while hasNodeKeys is read and written directly and is not a registered
 * attribute.
 */
package com.oblerio.v7.models;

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
 * Persisted category of a connection. Its name is indexed, but not unique.
 */
public class Category extends AbstractCategory implements Persistable {
    /**
     * Primary key, generated by the database and read-only, so the class offers getId but no
     * setter; the boxed set unboxes its argument, so passing a null Integer would throw
     * NullPointerException.
     */
    public static final QueryAttribute<Category, Integer> ID = new AttributeBuilder<Category, Integer>("id", int.class).setProperty(new IntProperty<Category>() {

        public Integer get(Category object) {
            return Integer.valueOf(object.id);
        }

        public void set(Category object, Integer id) {
            object.id = id.intValue();
        }

        public int getInt(Category object) {
            return object.id;
        }

        public void setInt(Category object, int id) {
            object.id = id;
        }
    }).setPropertyName("id").setPropertyState(new Property<Category, PropertyState>() {

        public PropertyState get(Category object) {
            return object.$id_state;
        }

        // The proxy keeps this property's state here; every attribute below pairs its value
        // accessor with its own state field in the same way.
        public void set(Category object, PropertyState value) {
            object.$id_state = value;
        }
    }).setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).build();
    /**
     * An application-level category number, separate from the key: it is required and indexed
     * under indexCategoryId, but not unique, so several rows may share one value.
     */
    public static final QueryAttribute<Category, Integer> CATEGORY_ID = new AttributeBuilder<Category, Integer>("categoryId", int.class).setProperty(new IntProperty<Category>() {

        public Integer get(Category object) {
            return Integer.valueOf(object.categoryId);
        }

        public void set(Category object, Integer categoryId) {
            object.categoryId = categoryId.intValue();
        }

        public int getInt(Category object) {
            return object.categoryId;
        }

        public void setInt(Category object, int categoryId) {
            object.categoryId = categoryId;
        }
    }).setPropertyName("categoryId").setPropertyState(new Property<Category, PropertyState>() {

        public PropertyState get(Category object) {
            return object.$categoryId_state;
        }

        public void set(Category object, PropertyState value) {
            object.$categoryId_state = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).setIndexed(true).setIndexNames("indexCategoryId").build();
    /**
     * Nullable and indexed but not unique, so any number of categories, even within the same
     * connection, may carry the same name.
     */
    public static final QueryAttribute<Category, String> NAME = new AttributeBuilder<Category, String>("name", String.class).setProperty(new Property<Category, String>() {
        public String get(Category object) {
            return object.name;
        }

        public void set(Category object, String name) {
            object.name = name;
        }
    }).setPropertyName("name").setPropertyState(new Property<Category, PropertyState>() {

        public PropertyState get(Category object) {
            return object.$name_state;
        }

        public void set(Category object, PropertyState value) {
            object.$name_state = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setIndexed(true).setIndexNames("indexCategoryName").build();
    /**
     * Bare int form of the connectionId foreign-key column, registered with addExpression rather
     * than addAttribute so query conditions can use the raw id; its referential settings mirror
     * CONNECTION_ID below.
     */
    public static final QueryExpression<Integer> CONNECTION_ID_ID = new AttributeBuilder<Category, Integer>("connectionId", int.class).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setForeignKey(true).setReferencedClass(ConnectionEntity.class).setReferencedAttribute(new Supplier<Attribute>() {
        public Attribute get() {
            return ConnectionEntity.ID;
        }
    }).setIndexed(true).setIndexNames("indexCategoryId").setDeleteAction(ReferentialAction.CASCADE).setUpdateAction(ReferentialAction.CASCADE).setCascadeAction(CascadeAction.SAVE).build();
    /**
     * Many-to-one link to the owning connection, keyed to ConnectionEntity.ID. CASCADE on delete
     * and update lets the database remove or re-key a category when its connection row is deleted
     * or its id changes, and CascadeAction.SAVE makes saving a category also save the attached
     * Connection.
     */
    public static final QueryAttribute<Category, Connection> CONNECTION_ID = new AttributeBuilder<Category, Connection>("connectionId", Connection.class).setProperty(new Property<Category, Connection>() {
        public Connection get(Category object) {
            return object.connectionId;
        }

        public void set(Category object, Connection connectionId) {
            object.connectionId = connectionId;
        }
    }).setPropertyName("connectionId").setPropertyState(new Property<Category, PropertyState>() {

        public PropertyState get(Category object) {
            return object.$connectionId_state;
        }

        public void set(Category object, PropertyState value) {
            object.$connectionId_state = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setForeignKey(true).setReferencedClass(ConnectionEntity.class).setReferencedAttribute(new Supplier<Attribute>() {
        public Attribute get() {
            return ConnectionEntity.ID;
        }
    }).setIndexed(true).setIndexNames("indexCategoryId").setDeleteAction(ReferentialAction.CASCADE).setUpdateAction(ReferentialAction.CASCADE).setCascadeAction(CascadeAction.SAVE).setCardinality(Cardinality.MANY_TO_ONE).build();
    /**
     * Optional icon number held in a primitive int, so although the column is declared nullable,
     * the field itself can never hold null.
     */
    public static final QueryAttribute<Category, Integer> RESOURCE_ICON_ID = new AttributeBuilder<Category, Integer>("resourceIconId", int.class).setProperty(new IntProperty<Category>() {

        public Integer get(Category object) {
            return Integer.valueOf(object.resourceIconId);
        }

        // A null argument is skipped instead of unboxed: if the field holds 5 and null is passed,
        // it stays 5, and a fresh entity keeps the int default of 0.
        public void set(Category object, Integer resourceIconId) {
            if (resourceIconId != null) {
                object.resourceIconId = resourceIconId.intValue();
            }
        }

        public int getInt(Category object) {
            return object.resourceIconId;
        }

        public void setInt(Category object, int resourceIconId) {
            object.resourceIconId = resourceIconId;
        }
    }).setPropertyName("resourceIconId").setPropertyState(new Property<Category, PropertyState>() {

        public PropertyState get(Category object) {
            return object.$resourceIconId_state;
        }

        public void set(Category object, PropertyState value) {
            object.$resourceIconId_state = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();
    /**
     * Declared after all attributes because static fields initialize in textual order; moved above
     * them, it would register null attributes. The factory lets the framework create empty
     * instances when reading rows, and the proxy provider returns each instance's own proxy.
     */
    public static final Type<Category> $TYPE = new TypeBuilder<Category>(Category.class, "Category").setBaseType(AbstractCategory.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false).setFactory(new Supplier<Category>() {
        public Category get() {
            return new Category();
        }
    }).setProxyProvider(new Function<Category, EntityProxy<Category>>() {
        public EntityProxy<Category> apply(Category entity) {
            return entity.$proxy;
        }
    }).addAttribute(CATEGORY_ID).addAttribute(RESOURCE_ICON_ID).addAttribute(ID).addAttribute(CONNECTION_ID).addAttribute(NAME).addExpression(CONNECTION_ID_ID).build();
    private PropertyState $categoryId_state;
    private PropertyState $connectionId_state;
    private PropertyState $id_state;
    private PropertyState $name_state;
    private PropertyState $resourceIconId_state;
    /**
     * Built per instance from $TYPE, which is already set because statics initialize before any
     * constructor runs; transient keeps the proxy out of Java serialization.
     */
    private final transient EntityProxy<Category> $proxy = new EntityProxy<>(this, $TYPE);

    public int getId() {
        // The IntProperty getter boxes the primitive field, so the Integer returned by the proxy
        // is never null and intValue cannot fail here.
        return this.$proxy.get(ID).intValue();
    }

    public int getCategoryId() {
        return this.$proxy.get(CATEGORY_ID).intValue();
    }

    public void setCategoryId(int categoryId) {
        // Writing through the proxy rather than the field lets it mark the property as modified,
        // so a later update knows to write it.
        this.$proxy.set(CATEGORY_ID, Integer.valueOf(categoryId));
    }

    public String getName() {
        return this.$proxy.get(NAME);
    }

    public void setName(String name) {
        this.$proxy.set(NAME, name);
    }

    public Connection getConnectionId() {
        return this.$proxy.get(CONNECTION_ID);
    }

    public void setConnectionId(Connection connectionId) {
        this.$proxy.set(CONNECTION_ID, connectionId);
    }

    /**
     * Bypasses the proxy: hasNodeKeys is not added to $TYPE, so changes are neither tracked as
     * property state nor written by any of these attributes.
     */
    public boolean isHasNodeKeys() {
        return this.hasNodeKeys;
    }

    public void setHasNodeKeys(boolean hasNodeKeys) {
        this.hasNodeKeys = hasNodeKeys;
    }

    public int getResourceIconId() {
        return this.$proxy.get(RESOURCE_ICON_ID).intValue();
    }

    public void setResourceIconId(int resourceIconId) {
        this.$proxy.set(RESOURCE_ICON_ID, Integer.valueOf(resourceIconId));
    }

    @Override
    public boolean equals(Object obj) {
        // Two categories are equal only when their proxies are equal, so the framework's proxy
        // rules decide equality rather than a field-by-field comparison here; hashCode below uses
        // the same proxy, keeping the two consistent.
        return (obj instanceof Category) && ((Category) obj).$proxy.equals(this.$proxy);
    }

    @Override
    public int hashCode() {
        return this.$proxy.hashCode();
    }

    @Override
    public String toString() {
        return this.$proxy.toString();
    }
}
