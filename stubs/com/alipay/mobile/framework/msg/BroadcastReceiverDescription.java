package com.alipay.mobile.framework.msg;

import com.alipay.mobile.framework.MicroDescription;

// Stand-in for the host framework's BroadcastReceiverDescription (stubs/): declared by bundles; this host loads none.
public class BroadcastReceiverDescription extends MicroDescription<BroadcastReceiverDescription> {
}
