/*
 * Failure details: the HTTP status, the server return code (possibly empty) and a description.
 */
package com.britevel.ssdp.back;

public class ErrorInfo {
    public int httpCode;
    public String SSDPCode = "";
    public String Des = "";
    public ErrorInfo(int httpCode, String SSDPCode, String Des) {
        this.httpCode = httpCode;
        this.SSDPCode = SSDPCode;
        this.Des = Des;
    }
}
