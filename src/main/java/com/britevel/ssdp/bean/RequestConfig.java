/*
 * Empty configuration holder; HttpRequest.config references it but carries no settings.
 */
package com.britevel.ssdp.bean;

public class RequestConfig {
}
