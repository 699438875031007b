/*
 * Supplies a new OKHttpNetworkExecutor on every call; nothing is cached or shared.
 */
package com.britevel.ssdp.ok;

import com.britevel.ssdp.common.INetworkExecutor;

public class DefaultFactory {
    public static INetworkExecutor getExecutor(){
        return  new OKHttpNetworkExecutor();
    }

}
