/*
 * Serializable holder for a list of workflow return entries, each with an id, a completion flag,
 * an error code and a message, all as strings.
 */
package com.britevel.cre.crv.portal.hr.common;

import java.io.Serializable;
import java.util.List;

/**
 * 业务错误返回（ME0001M23/M30/M41/M33 等），returnData 解码后的内容。
 */
public class ErrorModel implements Serializable {
    public List<Entity> CRC_MOB_WF_RTN;

    public class Entity implements Serializable {
        public String CRC_EOAW_ID;
        public String COMPLETE;
        public String ERRORCODE;
        public String ERRORMSG;
    }
}
