package com.mpaas.nebula.provider;

import com.alipay.mobile.nebula.provider.H5DialogManagerProvider;

/**
 * 容器的默认 dialog 模块，仅在 AntUI 存在时设置
 */
public class MPDefaultNebulaDialogProvider implements H5DialogManagerProvider {
}
