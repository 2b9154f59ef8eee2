package com.oblerio.v7.models;

import android.os.Parcelable;

import io.requery.Entity;
import io.requery.Generated;
import io.requery.Index;
import io.requery.Key;
import io.requery.ManyToOne;
import io.requery.Persistable;

@Entity
public interface Room extends Parcelable, Persistable {

    @Generated
    @Key
    int getGID();

    @Index("indexRoomID")
    int getId();

    @ManyToOne
    Connection getConnection();

    @Index("indexRoomName")
    String getName();

    @Index("indexRoomName")
    @ManyToOne
    Floor getFloor();

}
