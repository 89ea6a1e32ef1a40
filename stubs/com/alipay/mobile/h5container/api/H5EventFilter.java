package com.alipay.mobile.h5container.api;

import java.util.HashSet;
import java.util.Set;

// Stand-in for the H5 container's event filter (stubs/): the actions a plugin takes.
public class H5EventFilter {
    private final Set<String> actions = new HashSet<>();

    public void addAction(String action) {
        actions.add(action);
    }
}
