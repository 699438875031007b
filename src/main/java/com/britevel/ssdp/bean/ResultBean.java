/*
 * Envelope for a server reply; RESPONSE starts as a non-null empty instance.
 */
package com.britevel.ssdp.bean;

public class ResultBean {
    public responseBean RESPONSE = new responseBean();

    public static class responseBean {
        public String RETURN_CODE;//结果码
        public String RETURN_DESC;//结果详述
        public String RETURN_DATA;//返回数据

    }
}
