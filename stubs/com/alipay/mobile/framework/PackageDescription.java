package com.alipay.mobile.framework;

// Stand-in for the host framework's PackageDescription (stubs/): declared by bundles; this host loads none.
public class PackageDescription extends MicroDescription<PackageDescription> {
}
