package com.alipay.mobile.nebulaappproxy.tinypermission;

import com.alipay.mobile.nebula.tinypermission.H5ApiManager;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the container's mini program permissions (stubs/): kept per user and app.
public class H5ApiManagerImpl implements H5ApiManager {
    private final Map<String, Map<String, Boolean>> permissions = new HashMap<>();

    public void changePermissionByKey(String userId, String appId, String key, boolean allow) {
        getAllPermissions(userId, appId).put(key, allow);
    }

    public Map<String, Boolean> getAllPermissions(String userId, String appId) {
        String id = userId + "|" + appId;
        if (!permissions.containsKey(id)) {
            permissions.put(id, new HashMap<String, Boolean>());
        }
        return permissions.get(id);
    }
}
