/*
 * Plain holder for one preset offline package: the asset path that loadOfflineNebula opens, plus
 * the app id and version it is registered under; all three public fields are unchecked.
 */
package com.mpaas.nebula.adapter.api;

/**
 * 全量离线包信息，需要存放在assets下
 */
public class MPNebulaOfflineInfo {

    /**
     * 全量离线包在assets下的文件路径
     */
    public String offLineFileName;

    /**
     * 离线包appId
     */
    public String appId;

    /**
     * 离线包对应的版本号
     */
    public String version;


    public MPNebulaOfflineInfo() {

    }

    public MPNebulaOfflineInfo(String offLineFileName, String appId, String version) {
        this.offLineFileName = offLineFileName;
        this.appId = appId;
        this.version = version;
    }
}
