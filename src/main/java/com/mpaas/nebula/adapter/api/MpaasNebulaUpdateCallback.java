/*
 * Named callback type that updateApp accepts; it adds nothing to its parent.
 */
package com.mpaas.nebula.adapter.api;

import com.alipay.mobile.nebula.callback.H5UpdateAppCallback;

public class MpaasNebulaUpdateCallback extends H5UpdateAppCallback{
}
