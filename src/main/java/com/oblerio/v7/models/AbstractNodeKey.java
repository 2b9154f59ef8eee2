package com.oblerio.v7.models;

import com.oblerio.v7.classes.KeyStatusData;
import com.oblerio.v7.enums.ENodeKeyType;

import io.requery.Entity;
import io.requery.Generated;
import io.requery.Index;
import io.requery.Key;
import io.requery.ManyToOne;
import io.requery.Transient;

@Entity
public abstract class AbstractNodeKey {
	@Key @Generated int id;
	@Index("indexKey") int keyNumber;
	@Index("indexKey") @ManyToOne Node Node;
	@Index("indexKeyName") String Name;
	int Category;
	@ManyToOne Room Location;
	@ManyToOne @Index("indexKey") Connection connectionId;
	@Transient KeyStatusData KeyStatusData;
	ENodeKeyType KeyType;
	@Transient
	NodeKey NodeKeyPair;
	@Transient
	boolean isPair;
}
