package com.oblerio.v7.models;

import android.os.Parcelable;

import io.requery.Entity;
import io.requery.Generated;
import io.requery.Index;
import io.requery.Key;
import io.requery.ManyToOne;
import io.requery.Persistable;

@Entity
public interface ScenarioP extends Parcelable, Persistable {
    @Generated
    @Key
    int getGID();

    @Index("indexScenarioName")
    String getName();

    @ManyToOne
    Room getRoom();

    @ManyToOne
    Connection getConnection();

    int getId();
}
