/*
 * Finds a tree item by the type and id of the ObjectCustomGroup it wraps, giving the first match
 * or null.
 */
package com.oblerio.v7.arraylists;

import com.oblerio.v7.enums.EObjectType;
import com.oblerio.v7.twocentscode.NLevelItem;
import com.oblerio.v7.twocentscode.ObjectCustomGroup;

import java.util.ArrayList;

public class ArrayListNLevelItem extends ArrayList<NLevelItem> {

    public NLevelItem getItemByTypeAndId(EObjectType objectType, int id) {

        int size = size();

        for (int i = 0; i < size; i++) {

            // Items wrapping any other object, or none, fail this check and are skipped.
            if (get(i).getWrappedObject() instanceof ObjectCustomGroup) {

                ObjectCustomGroup objectCustomGroup = (ObjectCustomGroup) get(i).getWrappedObject();

                if (objectCustomGroup.getObjectType() == objectType && objectCustomGroup.getObjectId() == id)
                    return get(i);
            }
        }
        return null;
    }
}
