package com.oblerio.v7.models;

import io.requery.Column;
import io.requery.Entity;
import io.requery.Generated;
import io.requery.Index;
import io.requery.Key;
import io.requery.ManyToOne;
import io.requery.Transient;

@Entity
public abstract class AbstractCategory {
	@Key
	@Generated
	int id;
	@Column(unique = false)
	@Index("indexCategoryName")
	String name;
	@Column(unique = false)
	int resourceIconId;
	@Index("indexCategoryId")
    int categoryId;
	@Column("false")
	@Transient
	boolean hasNodeKeys;

	@ManyToOne
	@Index("indexCategoryId")
	Connection connectionId;
}
