package com.alipay.mobile.h5container.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5PreSetPkgInfo;
import com.alipay.mobile.nebula.appcenter.model.AppReq;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Stand-in for the H5 app center (stubs/): the packages the host holds, their versions, installs,
// the preset config and the download and update requests it was sent.
public class H5AppCenterService {
    /** appId to version of each package the host holds. */
    public final Map<String, String> packages = new HashMap<>();
    public final Set<String> installed = new HashSet<>();
    /** The preset config json: app infos keyed by appId. */
    public JSONObject presetConfig = new JSONObject();
    /** Download requests: {appId, version, callback}. */
    public final List<Object[]> downloads = new ArrayList<>();
    public final List<AppReq> updates = new ArrayList<>();

    public void loadPresetApp(List<H5PreSetPkgInfo> infos) throws IOException {
        for (H5PreSetPkgInfo info : infos) {
            info.inputStream.close();
            packages.put(info.appId, info.version);
        }
    }

    public void loadPresetAppList(InputStream inputStream) throws IOException {
        presetConfig.putAll(JSON.parseObject(inputStream, JSONObject.class));
    }
}
