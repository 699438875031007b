/*
 * Receives an OA request's raw response body or its error string.
 */
package com.britevel.cre.crv.portal.oa.net;

public interface OANetResponseListener {
	void onRequestSuccess( String result);

	

	void onRequestError(String errorString);

}
