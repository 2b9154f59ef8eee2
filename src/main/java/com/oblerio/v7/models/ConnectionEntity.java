/*
 * Maps a connection record onto a requery table and lets it travel through Android parcels. Each
 * static QueryAttribute pairs a column with accessors that read and write one private value field
 * and one PropertyState field, and $TYPE gathers all eleven attributes together with a factory and
 * a proxy lookup. Every public getter and setter goes through the per-instance EntityProxy instead
 * of touching fields, and equality, hashing, text form and parceling are handed to that proxy or
 * to an EntityParceler built from $TYPE. Static fields rely on declaration order: the attributes
 * first, then $TYPE, then the parceler.
 */
package com.oblerio.v7.models;

import android.os.Parcelable;

import io.requery.Persistable;
import io.requery.android.EntityParceler;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.QueryAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

/**
 * Implements Persistable so requery can store it and Parcelable so it can be passed between
 * Android components, with the column layout declared by the static attributes below.
 */
public class ConnectionEntity implements Connection, Persistable, Parcelable {

    /**
     * Primary key column "id", flagged generated and read-only, so the value comes from the store
     * on insert; no setter is declared for it below. The IntProperty variant adds getInt and
     * setInt, which let the framework move the value without wrapping it in an Integer.
     */
    public static final QueryAttribute<ConnectionEntity, Integer> ID = new AttributeBuilder<ConnectionEntity, Integer>("id", int.class)
            .setProperty(new IntProperty<ConnectionEntity>() {
        // The accessors read and write the private field directly, bypassing the proxy; renaming a
        // field means updating the matching accessor here.
        @Override public Integer get(ConnectionEntity instance) { return instance.id; }

        @Override
        public void set(ConnectionEntity instance, Integer value) {
            instance.id = value;
        }

        @Override
        public int getInt(ConnectionEntity instance) {
            return instance.id;
        }

        @Override
        public void setInt(ConnectionEntity instance, int value) {
            instance.id = value;
        }
    }).setPropertyName("getId")
            .setPropertyState(new Property<ConnectionEntity, PropertyState>() {
        // Each attribute also gets a state accessor bound to its own $..._state field, where the
        // proxy keeps that property's PropertyState.
        @Override public PropertyState get(ConnectionEntity instance) { return instance.$id_state; }

        @Override
        public void set(ConnectionEntity instance, PropertyState value) {
            instance.$id_state = value;
        }
    }).setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * Column "name" is nullable but marked unique and indexed under "indexConnectionName", so two
     * connections with the same non-null name conflict in the table.
     */
    public static final QueryAttribute<ConnectionEntity, String> NAME = new AttributeBuilder<ConnectionEntity, String>("name", String.class)
            .setProperty(new Property<ConnectionEntity, String>() {
        @Override public String get(ConnectionEntity instance) { return instance.name; }

        @Override
        public void set(ConnectionEntity instance, String value) {
            instance.name = value;
        }
    }).setPropertyName("getName")
            .setPropertyState(new Property<ConnectionEntity, PropertyState>() {
        @Override public PropertyState get(ConnectionEntity instance) { return instance.$name_state; }

        @Override
        public void set(ConnectionEntity instance, PropertyState value) {
            instance.$name_state = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(true)
            .setIndexed(true).setIndexNames("indexConnectionName").build();

    /**
     * The column is named "SSID" in upper case, while the Java field is ssid and the reported
     * property name is getSSID.
     */
    public static final QueryAttribute<ConnectionEntity, String> SSID = new AttributeBuilder<ConnectionEntity, String>("SSID", String.class)
            .setProperty(new Property<ConnectionEntity, String>() {
        @Override public String get(ConnectionEntity instance) { return instance.ssid; }

        @Override
        public void set(ConnectionEntity instance, String value) {
            instance.ssid = value;
        }
    }).setPropertyName("getSSID")
            .setPropertyState(new Property<ConnectionEntity, PropertyState>() {
        @Override public PropertyState get(ConnectionEntity instance) { return instance.$ssid_state; }

        @Override
        public void set(ConnectionEntity instance, PropertyState value) {
            instance.$ssid_state = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Plain nullable text column with no key, index or uniqueness flag; I_PADDRESS_LOCAL,
     * I_PADDRESS_REMOTE, USER_NAME, PASSWORD and V_BOX_LAST_UPDATE below use the same settings.
     */
    public static final QueryAttribute<ConnectionEntity, String> MAC = new AttributeBuilder<ConnectionEntity, String>("mac", String.class)
            .setProperty(new Property<ConnectionEntity, String>() {
        @Override public String get(ConnectionEntity instance) { return instance.mac; }

        @Override
        public void set(ConnectionEntity instance, String value) {
            instance.mac = value;
        }
    }).setPropertyName("getMac")
            .setPropertyState(new Property<ConnectionEntity, PropertyState>() {
        @Override public PropertyState get(ConnectionEntity instance) { return instance.$mac_state; }

        @Override
        public void set(ConnectionEntity instance, PropertyState value) {
            instance.$mac_state = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<ConnectionEntity, String> I_PADDRESS_LOCAL = new AttributeBuilder<ConnectionEntity, String>("iPAddressLocal", String.class)
            .setProperty(new Property<ConnectionEntity, String>() {
        @Override public String get(ConnectionEntity instance) { return instance.iPAddressLocal; }

        @Override
        public void set(ConnectionEntity instance, String value) {
            instance.iPAddressLocal = value;
        }
    }).setPropertyName("getIPAddressLocal")
            .setPropertyState(new Property<ConnectionEntity, PropertyState>() {
        @Override public PropertyState get(ConnectionEntity instance) { return instance.$iPAddressLocal_state; }

        @Override
        public void set(ConnectionEntity instance, PropertyState value) {
            instance.$iPAddressLocal_state = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<ConnectionEntity, String> I_PADDRESS_REMOTE = new AttributeBuilder<ConnectionEntity, String>("iPAddressRemote", String.class)
            .setProperty(new Property<ConnectionEntity, String>() {
        @Override public String get(ConnectionEntity instance) { return instance.iPAddressRemote; }

        @Override
        public void set(ConnectionEntity instance, String value) {
            instance.iPAddressRemote = value;
        }
    }).setPropertyName("getIPAddressRemote")
            .setPropertyState(new Property<ConnectionEntity, PropertyState>() {
        @Override public PropertyState get(ConnectionEntity instance) { return instance.$iPAddressRemote_state; }

        @Override
        public void set(ConnectionEntity instance, PropertyState value) {
            instance.$iPAddressRemote_state = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Local port is an int column marked not nullable, so it always has a numeric value; it uses
     * IntProperty like the id.
     */
    public static final QueryAttribute<ConnectionEntity, Integer> PORT_LOCAL = new AttributeBuilder<ConnectionEntity, Integer>("portLocal", int.class)
            .setProperty(new IntProperty<ConnectionEntity>() {
        @Override public Integer get(ConnectionEntity instance) { return instance.portLocal; }

        @Override
        public void set(ConnectionEntity instance, Integer value) {
            instance.portLocal = value;
        }

        @Override
        public int getInt(ConnectionEntity instance) {
            return instance.portLocal;
        }

        @Override
        public void setInt(ConnectionEntity instance, int value) {
            instance.portLocal = value;
        }
    }).setPropertyName("getPortLocal")
            .setPropertyState(new Property<ConnectionEntity, PropertyState>() {
        @Override public PropertyState get(ConnectionEntity instance) { return instance.$portLocal_state; }

        @Override
        public void set(ConnectionEntity instance, PropertyState value) {
            instance.$portLocal_state = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * Same settings as the local port, for the remote port column.
     */
    public static final QueryAttribute<ConnectionEntity, Integer> PORT_REMOTE = new AttributeBuilder<ConnectionEntity, Integer>("portRemote", int.class)
            .setProperty(new IntProperty<ConnectionEntity>() {
        @Override public Integer get(ConnectionEntity instance) { return instance.portRemote; }

        @Override
        public void set(ConnectionEntity instance, Integer value) {
            instance.portRemote = value;
        }

        @Override
        public int getInt(ConnectionEntity instance) {
            return instance.portRemote;
        }

        @Override
        public void setInt(ConnectionEntity instance, int value) {
            instance.portRemote = value;
        }
    }).setPropertyName("getPortRemote")
            .setPropertyState(new Property<ConnectionEntity, PropertyState>() {
        @Override public PropertyState get(ConnectionEntity instance) { return instance.$portRemote_state; }

        @Override
        public void set(ConnectionEntity instance, PropertyState value) {
            instance.$portRemote_state = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).build();

    public static final QueryAttribute<ConnectionEntity, String> USER_NAME = new AttributeBuilder<ConnectionEntity, String>("userName", String.class)
            .setProperty(new Property<ConnectionEntity, String>() {
        @Override public String get(ConnectionEntity instance) { return instance.userName; }

        @Override
        public void set(ConnectionEntity instance, String value) {
            instance.userName = value;
        }
    }).setPropertyName("getUserName")
            .setPropertyState(new Property<ConnectionEntity, PropertyState>() {
        @Override public PropertyState get(ConnectionEntity instance) { return instance.$userName_state; }

        @Override
        public void set(ConnectionEntity instance, PropertyState value) {
            instance.$userName_state = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<ConnectionEntity, String> PASSWORD = new AttributeBuilder<ConnectionEntity, String>("password", String.class)
            .setProperty(new Property<ConnectionEntity, String>() {
        @Override public String get(ConnectionEntity instance) { return instance.password; }

        @Override
        public void set(ConnectionEntity instance, String value) {
            instance.password = value;
        }
    }).setPropertyName("getPassword")
            .setPropertyState(new Property<ConnectionEntity, PropertyState>() {
        @Override public PropertyState get(ConnectionEntity instance) { return instance.$password_state; }

        @Override
        public void set(ConnectionEntity instance, PropertyState value) {
            instance.$password_state = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<ConnectionEntity, String> V_BOX_LAST_UPDATE = new AttributeBuilder<ConnectionEntity, String>("vBoxLastUpdate", String.class)
            .setProperty(new Property<ConnectionEntity, String>() {
        @Override public String get(ConnectionEntity instance) { return instance.vBoxLastUpdate; }

        @Override
        public void set(ConnectionEntity instance, String value) {
            instance.vBoxLastUpdate = value;
        }
    }).setPropertyName("getVBoxLastUpdate")
            .setPropertyState(new Property<ConnectionEntity, PropertyState>() {
        @Override public PropertyState get(ConnectionEntity instance) { return instance.$vBoxLastUpdate_state; }

        @Override
        public void set(ConnectionEntity instance, PropertyState value) {
            instance.$vBoxLastUpdate_state = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Describes the entity to requery under the name "Connection" with Connection as its base
     * type, cacheable and mutable. It must be declared after every attribute it adds, because a
     * static field declared later would still be null when this builder runs. The order of
     * addAttribute calls differs from the field order above.
     */
    public static final Type<ConnectionEntity> $TYPE = new TypeBuilder<>(ConnectionEntity.class, "Connection")
            .setBaseType(Connection.class).setCacheable(true).setImmutable(false).setReadOnly(false)
            .setStateless(false).setView(false).setFactory(new Supplier<ConnectionEntity>() {
        // Factory requery uses when it needs a fresh instance, for example while building results
        // from query rows or reading from a parcel.
        @Override public ConnectionEntity get() { return new ConnectionEntity(); }
    }).setProxyProvider(new Function<ConnectionEntity, EntityProxy<ConnectionEntity>>() {
        // Lets requery reach the proxy owned by a given instance, which is how the framework reads
        // and writes property values and states.
        @Override public EntityProxy<ConnectionEntity> apply(ConnectionEntity instance) { return instance.$proxy; }
    }).addAttribute(I_PADDRESS_LOCAL).addAttribute(PORT_LOCAL).addAttribute(PASSWORD)
            .addAttribute(I_PADDRESS_REMOTE).addAttribute(PORT_REMOTE).addAttribute(ID)
            .addAttribute(USER_NAME).addAttribute(SSID).addAttribute(MAC).addAttribute(V_BOX_LAST_UPDATE)
            .addAttribute(NAME).build();

    /**
     * Standard Parcelable creator that Android uses to rebuild instances; it hands all field
     * reading to the parceler.
     */
    public static final android.os.Parcelable.Creator<ConnectionEntity> CREATOR = new android.os.Parcelable.Creator<ConnectionEntity>() {
        @Override
        public ConnectionEntity createFromParcel(android.os.Parcel in) {
            // PARCELER is declared after CREATOR, but it is only used here when the method runs,
            // after all static initialization has finished, so it is not null at this point.
            return PARCELER.readFromParcel(in);
        }

        @Override
        public ConnectionEntity[] newArray(int size) {
            // Returns an array of nulls of the requested length, so newArray(3) yields three empty
            // slots for the caller to fill.
            return new ConnectionEntity[size];
        }
    };

    /**
     * Built from $TYPE so parcel reading and writing covers the attributes registered there; it
     * must come after $TYPE in the file.
     */
    private static final EntityParceler<ConnectionEntity> PARCELER =
            new EntityParceler<ConnectionEntity>($TYPE);

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The flags argument is not passed on; the parceler writes the entity's attribute values
        // from $TYPE.
        PARCELER.writeToParcel(this, dest);
    }

    @Override
    public int getId() {
        // Read through the proxy like every other getter; the Integer it returns is unboxed to int
        // on return.
        return $proxy.get(ID);
    }

    /**
     * Raw storage for the column values. Only the attribute accessors touch these fields directly;
     * the public methods go through $proxy instead.
     */
    private String iPAddressLocal;

    private String iPAddressRemote;

    private int id;

    private String mac;

    private String name;

    private String password;

    private int portLocal;

    private int portRemote;

    private String ssid;

    private String userName;

    private String vBoxLastUpdate;

    @Override
    public String getName() {
        return $proxy.get(NAME);
    }

    /**
     * Writing through the proxy, not the field, lets it record a change in this property's state
     * before the entity is saved.
     */
    public void setName(String name) {
        $proxy.set(NAME, name);
    }

    @Override
    public String getSSID() {
        return $proxy.get(SSID);
    }

    public void setSSID(String ssid) {
        $proxy.set(SSID, ssid);
    }

    @Override
    public String getMac() {
        return $proxy.get(MAC);
    }

    public void setMac(String mac) {
        $proxy.set(MAC, mac);
    }

    @Override
    public String getIPAddressLocal() {
        return $proxy.get(I_PADDRESS_LOCAL);
    }

    /**
     * The parameter name is capitalized but is just the new local address value passed to the
     * proxy.
     */
    public void setIPAddressLocal(String IPAddressLocal) {
        $proxy.set(I_PADDRESS_LOCAL, IPAddressLocal);
    }

    @Override
    public String getIPAddressRemote() {
        return $proxy.get(I_PADDRESS_REMOTE);
    }

    public void setIPAddressRemote(String IPAddressRemote) {
        $proxy.set(I_PADDRESS_REMOTE, IPAddressRemote);
    }

    @Override
    public int getPortLocal() {
        // The proxy returns an Integer that is unboxed to the int the interface declares.
        return $proxy.get(PORT_LOCAL);
    }

    /**
     * The int argument is boxed when passed to the proxy, which stores it through the IntProperty
     * accessor for portLocal.
     */
    public void setPortLocal(int portLocal) {
        $proxy.set(PORT_LOCAL, portLocal);
    }

    @Override
    public int getPortRemote() {
        return $proxy.get(PORT_REMOTE);
    }

    public void setPortRemote(int portRemote) {
        $proxy.set(PORT_REMOTE, portRemote);
    }

    @Override
    public String getUserName() {
        return $proxy.get(USER_NAME);
    }

    public void setUserName(String userName) {
        $proxy.set(USER_NAME, userName);
    }

    @Override
    public String getPassword() {
        return $proxy.get(PASSWORD);
    }

    public void setPassword(String password) {
        $proxy.set(PASSWORD, password);
    }

    /**
     * Stored as plain text, so any date or time format it holds is up to the callers that set it.
     */
    @Override
    public String getVBoxLastUpdate() {
        return $proxy.get(V_BOX_LAST_UPDATE);
    }

    public void setVBoxLastUpdate(String vBoxLastUpdate) {
        $proxy.set(V_BOX_LAST_UPDATE, vBoxLastUpdate);
    }

    /**
     * One proxy per instance, bound to this object and $TYPE, and created as the object is
     * constructed, so it exists before any getter or setter runs. It is transient, so it is left
     * out of Java serialization.
     */
    @SuppressWarnings("unused")
    private final transient EntityProxy<ConnectionEntity> $proxy =
            new EntityProxy<>(this, $TYPE);

    /**
     * Holds the PropertyState for the id, set and read only through the state accessor registered
     * on ID; each field below does the same for its own attribute.
     */
    @SuppressWarnings("unused")
    private PropertyState $id_state;

    @SuppressWarnings("unused")
    private PropertyState $name_state;

    @SuppressWarnings("unused")
    private PropertyState $ssid_state;

    @SuppressWarnings("unused")
    private PropertyState $mac_state;

    @SuppressWarnings("unused")
    private PropertyState $iPAddressLocal_state;

    @SuppressWarnings("unused")
    private PropertyState $iPAddressRemote_state;

    @SuppressWarnings("unused")
    private PropertyState $portLocal_state;

    @SuppressWarnings("unused")
    private PropertyState $portRemote_state;

    @SuppressWarnings("unused")
    private PropertyState $userName_state;

    @SuppressWarnings("unused")
    private PropertyState $password_state;

    @SuppressWarnings("unused")
    private PropertyState $vBoxLastUpdate_state;

    @Override
    public boolean equals(Object obj) {
        // Two entities are equal only when both are ConnectionEntity instances and their proxies
        // report equality; comparing with any other type gives false.
        return obj instanceof ConnectionEntity && ((ConnectionEntity) obj).$proxy.equals(
                $proxy);
    }

    @Override
    public int hashCode() {
        // Delegates to the proxy so that equal entities produce the same hash, keeping this
        // consistent with equals.
        return $proxy.hashCode();
    }

    @Override
    public String toString() {
        // Text form comes from the proxy, not from the private fields.
        return $proxy.toString();
    }

}
