/*
 * Callback pair through which JiraNetRequest reports either a response body or an error message.
 */
package com.britevel.cre.crv.portal.jira.net;

public interface JiraNetResponseListener {
    void onRequestSuccess(String result);
    void onRequestError(String err);
}
