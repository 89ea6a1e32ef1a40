/*
 * Hands each result to every listener; iterating a copy lets a listener remove itself.
 */
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the container's activity result manager (stubs/): the page activity hands each
// result to every listener.
public class H5ActivityResultManager {
    private static final H5ActivityResultManager INSTANCE = new H5ActivityResultManager();

    private final List<OnH5ActivityResult> listeners = new ArrayList<>();

    public static H5ActivityResultManager getInstance() {
        return INSTANCE;
    }

    public void put(OnH5ActivityResult listener) {
        listeners.add(listener);
    }

    public void remove(OnH5ActivityResult listener) {
        listeners.remove(listener);
    }

    public void sendResult(int requestCode, int resultCode, Intent data) {
        for (OnH5ActivityResult listener : new ArrayList<>(listeners)) {
            listener.onGetResult(requestCode, resultCode, data);
        }
    }
}
