package com.mpaas.nebula.provider;

import com.alipay.mobile.nebula.resourcehandler.H5ResourceHandler;

/**
 * Bundle 资源规则
 */
public class H5ResourceHandlerImpl implements H5ResourceHandler {
}
