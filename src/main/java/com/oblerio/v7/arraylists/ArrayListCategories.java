/*
 * Holds the categories of one connection and fills them from the server one id at a time.
 * getCategoriesDetails starts the chain with id 0. Each addCategoryDetails call saves the received
 * name and icon and queues the request for the next id. After id 19 it queues the floors request
 * instead, so twenty category replies come before it. Icons are mapped through HashMapIcons, with
 * 0 when the id has no entry.
 */
package com.oblerio.v7.arraylists;

import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.hashmaps.HashMapIcons;
import com.oblerio.v7.models.Category;
import com.oblerio.v7.models.ConnectionEntity;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;

import io.requery.query.Result;

import java.util.ArrayList;

public class ArrayListCategories extends ArrayList<Category> {

    private static final String TAG = "ArrayListCategories";

    public ArrayListCategories(ConnectionEntity connection) {
        loadCategories(connection);
    }

    private void loadCategories(ConnectionEntity connection) {

        clear();
        Result<Category> categoryQueryResult = AppControlPro.getApp().getEntityDataStore().select(Category.class)
                .where(Category.CONNECTION_ID.eq(connection))
                .get();
        addAll(categoryQueryResult.toList());
        categoryQueryResult.close();
    }

    public void getCategoriesDetails() {
        QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_CATEGORY_NAME, 0));
    }

    /**
     * Finds the category in memory, then uses the stored row under the current connection in its
     * place. A category that is not in memory is never looked up in the store and is inserted as
     * new.
     */
    public void addCategoryDetails(int id, int resourceIconId, String name) {

        int size = size();

        boolean isFoundInMemory = false;
        boolean isFoundInDB = false;
        Category category = null;
        Result<Category> setQueryResult = null;

        //check of exist in memory
        for (int i = 0; i < size; i++) {

            if (get(i).getCategoryId() == id) {
                category = get(i);
                isFoundInMemory = true;
                break;
            }
        }

        if (category != null) {

            // The store is queried by category id under the current connection, and only when the
            // category is already in memory.
            setQueryResult = AppControlPro.getApp().getEntityDataStore().select(Category.class)
                    .where(Category.CATEGORY_ID.eq(id).and(Category.CONNECTION_ID.eq(AppControlPro.getApp().getCurrentConnection())))
                    .get();

            category = setQueryResult.firstOrNull();
            if (category != null)
                isFoundInDB = true;

        }

        if (category == null) {

            category = new Category();
            category.setCategoryId(id);
        }

        // A null or empty name keeps the name already held.
        if (name != null && !name.isEmpty()) {
            category.setName(name);
        }

        if (HashMapIcons.getInstance().get(resourceIconId) != null)
            category.setResourceIconId(HashMapIcons.getInstance().get(resourceIconId));
        else
            category.setResourceIconId(0);


        // The current connection is set on every path, so the saved row always belongs to it.
        category.setConnectionId(AppControlPro.getApp().getCurrentConnection());

        if (isFoundInDB) {
            AppControlPro.getApp().getEntityDataStore().update(category);
        } else {
            AppControlPro.getApp().getEntityDataStore().insert(category);
        }

        if (!isFoundInMemory) {
            add(category);
        }

        if (setQueryResult != null)
            setQueryResult.close();

        // Example: id 5 queues id 6, while id 19 queues the floors request and ends the category
        // chain.
        if (id < 19) {
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_CATEGORY_NAME, id + 1));
        } else {
                QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_ALL_FLOORS));
        }
    }

    public Category getById(int id) {

        int size = size();
        for (int i = 0; i < size; i++) {
            if (get(i).getCategoryId() == id)
                return get(i);
        }
        return null;
    }

    /**
     * Returns the first category with this icon, or null; several categories can share icon 0.
     */
    public Category getByIconResourceId(int iconResourceId) {

        int size = size();
        for (int i = 0; i < size; i++) {
            if (get(i).getResourceIconId() == iconResourceId)
                return get(i);
        }
        return null;
    }

}
