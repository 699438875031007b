/*
 * Constant-only interface holding one encryption type tag, read as EncryptType.DES_TYPE.
 */
package com.britevel.ssdp.constant;

public interface EncryptType {

    /**
     * 3DES加密类型
     */
    public static final String DES_TYPE = "3des";

}
