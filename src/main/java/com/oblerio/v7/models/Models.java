/*
 * Builds one requery EntityModel named "default" from the listed entity types when the class first
 * loads. A data store given DEFAULT knows only the types added in this chain, so any new entity
 * type must be added here too.
 */
package com.oblerio.v7.models;

import io.requery.meta.EntityModel;
import io.requery.meta.EntityModelBuilder;

public class Models {

    private Models() {
    }

    public static final EntityModel DEFAULT =
            new EntityModelBuilder("default")
                    .addType(AirConditionEntity.$TYPE)
                    .addType(ConnectionEntity.$TYPE)
                    .addType(NodeEntity.$TYPE)
                    .addType(NodeKey.$TYPE)
                    .addType(RoomEntity.$TYPE)
                    .addType(ScenarioPEntity.$TYPE)
                    .addType(FloorEntity.$TYPE)
                    .addType(Category.$TYPE)
                    .build();
}
