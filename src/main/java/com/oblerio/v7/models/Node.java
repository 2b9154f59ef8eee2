package com.oblerio.v7.models;

import android.os.Parcelable;

import io.requery.Entity;
import io.requery.Generated;
import io.requery.Index;
import io.requery.Key;
import io.requery.ManyToOne;
import io.requery.Persistable;

@Entity
public interface Node extends Parcelable, Persistable {

    @Key
    @Generated
    int getGID();


    @Index(value = "indexNodeID")
    int getId();

    @Index(value = "indexNodeName")
    @ManyToOne
    Room getRoom();

    @ManyToOne
    Connection getConnection();

    int getNumberOfKeys();
}
