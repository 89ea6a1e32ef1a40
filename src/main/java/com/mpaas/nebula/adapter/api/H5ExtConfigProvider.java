package com.mpaas.nebula.adapter.api;

/**
 * Looks up a configuration string by appId.
 */
@Deprecated
public interface H5ExtConfigProvider {
    /**
     * 根据appId获取配置
     * @param appId appId
     * @return 当前的配置项
     */
    String getConfig(String appId);
}
