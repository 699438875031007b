/*
 * Decodes a Base64 payload and parses it with Gson into an ErrorModel.
 */
package com.britevel.cre.crv.portal.hr.common;

import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.google.gson.Gson;

/**
 * HR接口返回数据的解析工具。
 */
public class HttpUtils {

    /**
     * 将错误返回的 returnData（BASE64）解析为 ErrorModel，解析失败返回 null。
     */
    public static ErrorModel parse(String returnData) {
        // Any exception from decoding or parsing gives null, as does a missing or empty list, so a
        // non-null result always has at least one entry.
        try {
            ErrorModel model = new Gson().fromJson(DTTBase64.decode(returnData), ErrorModel.class);
            if (model == null || model.CRC_MOB_WF_RTN == null || model.CRC_MOB_WF_RTN.isEmpty()) {
                return null;
            }
            return model;
        } catch (Exception e) {
            return null;
        }
    }
}
