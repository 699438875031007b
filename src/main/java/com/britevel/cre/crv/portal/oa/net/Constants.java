/*
 * Holds the OA request addresses and the cookie that each OA request header carries.
 */
package com.britevel.cre.crv.portal.oa.net;

public class Constants {

	/**
	 * Declared first because static fields initialize in text order, and the v1 endpoint constants
	 * below read it when the class loads.
	 */
	private static String BASE_URL="https://portal.example/v/oa/api/v1/";
	/** 首页待阅列表 代办列表 **/
	public static final String GET_TODO_URL="https://portal.example/v/oa/api/v2/to-do-list?";
	public static final String GET_DETAIL_URL="https://portal.example/v/oa/api/v2/flow?";

	
	/**
	 * Mutable and shared; fetchHeadMap copies its current value into the Cookie header of each
	 * request.
	 */
	public static String cookie;

	public static final String GET_REJECT_MESSAGE_URL=BASE_URL+"function/deny";
	public static final String FEED_BACK_URL=BASE_URL+"function/communication/feedback";
	public static final String WITH_DRAW_URL=BASE_URL+"function/recall";
	public static final String GET_COMMUNICATIOIN_STOP_PERSON_URL=BASE_URL+"function/communication/stop/person?";
	public static final String STOP_COMMUNICATIOIN_URL=BASE_URL+"function/communication/stop";
	public static final String UNLOCK_URL=BASE_URL+"flow/unlock";

}
