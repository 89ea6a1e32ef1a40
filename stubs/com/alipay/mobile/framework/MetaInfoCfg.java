package com.alipay.mobile.framework;

import java.util.List;
import java.util.Map;

// Stand-in for the host framework's bundle meta info (stubs/): a bundle fills the map with its descriptions, keyed by bundle name.
public abstract class MetaInfoCfg {
    public abstract void initDescriptionsWithMap(Map<String, List<MicroDescription<?>>> descriptionMap);
}
