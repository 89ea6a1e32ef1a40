package com.alipay.mobile.framework.pipeline;

import com.alipay.mobile.framework.MicroDescription;

// Stand-in for the host framework's ValveDescription (stubs/): declared by bundles; this host loads none.
public class ValveDescription extends MicroDescription<ValveDescription> {
}
