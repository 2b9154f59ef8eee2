package com.oblerio.v7.models;

import android.os.Parcelable;

import com.oblerio.v7.enums.EnumFanLevel;

import io.requery.Entity;
import io.requery.Generated;
import io.requery.Index;
import io.requery.Key;
import io.requery.ManyToOne;
import io.requery.Persistable;

@Entity public interface AirCondition extends Parcelable,Persistable {

    @Key
    @Generated
    int getGID();
    @Index("indexAirConditionID")
    int getId();
    int getCategory();
    @Index("indexAirConditionName")
    String getName();
    @ManyToOne
    Connection getConnection();
    @Index("indexAirConditionName")
    @ManyToOne
    Room getRoom();
    boolean getStatus();
    int getMode();
    int getTemperature();
    int getTemeperatureSettings();
    int getRoomTemperature();
    EnumFanLevel getFanLevel();
    int getAcType();

    void setStatus(boolean status);
    void setMode(int mode);
    void setTemperature(int temperature);
    void setRoomTemperature(int temperature);
    void setFanLevel(EnumFanLevel fanLevel);

}
