package com.mpaas.nebula.adapter.api;

import android.content.Context;

/**
 * Storage provider keeping data per scope and appId.
 */

public abstract class H5APStorageProvider {

    /**
     * save the storage to appId
     */
    abstract public boolean set(Context context, String scope, String appId, String data);

    /**
     * get the data from appId
     */
    abstract public String get(Context context, String scope, String appId);

    /**
     * check a appId is exist
     */
    abstract public boolean containsKey(Context context, String scope, String appId);

    /**
     * delete a record from storage
     */
    abstract public boolean remove(Context context, String scope, String appId);

    /**
     * clear all the storage
     */
    abstract public void clear(Context context, String scope);
}
