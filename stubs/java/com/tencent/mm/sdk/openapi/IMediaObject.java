/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): shared content. */
package com.tencent.mm.sdk.openapi;

public interface IMediaObject {
}
