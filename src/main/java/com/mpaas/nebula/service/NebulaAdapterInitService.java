package com.mpaas.nebula.service;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * 初始化h5容器环境，主要做了以下事情
 * 1. 设置预置配置
 * 2. 设置dialog模块
 * 3. 设置插件
 * 4. 初始化UC网页渲染加速
 */
public abstract class NebulaAdapterInitService extends ExternalService {
}
