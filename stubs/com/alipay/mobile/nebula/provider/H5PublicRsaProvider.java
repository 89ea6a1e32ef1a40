package com.alipay.mobile.nebula.provider;

// Stand-in for the container's offline package key provider (stubs/): the public key packages are verified with.
public interface H5PublicRsaProvider {
    String getPublicRsa();
}
