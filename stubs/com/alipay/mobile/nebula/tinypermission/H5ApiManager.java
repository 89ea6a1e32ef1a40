package com.alipay.mobile.nebula.tinypermission;

// Stand-in for the container's mini program permission manager (stubs/).
public interface H5ApiManager {
}
