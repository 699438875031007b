/*
 * Hands out a new OKHttpNetworkExecutor as the INetworkExecutor on every call.
 */
package com.britevel.ssdp.module.ok;

import com.britevel.ssdp.common.INetworkExecutor;

public class DefaultFactory {
    public static INetworkExecutor getExecutor(){
        return new OKHttpNetworkExecutor();
    }
}
