/*
 * Base for request callbacks. parseNetResponse turns the raw Response into T, which onResponse
 * receives, and onFailure gets the error instead. onBefore, onAfter and onProgress are optional
 * no-op hooks.
 */
package cn.com.britevel.emap.sdk.sslsocketpost.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class ResultCallback<T> {

	/**
	 * @param request
	 */
	public void onBefore(Request request) {
	}

	public void onAfter() {
	}

	/** 
	 * 总大小，当前大小，是否结束(底层用)
	 * @param total
	 * @param current
	 * @param done
	 */
	public void  onProgress(long total, long current, boolean done){}

	/**
	 * @param request
	 * @param e
	 */
	public abstract void onFailure(Request request, Exception e);

	/**
	 * @param request
	 * @param response
	 */
	public abstract void onResponse(Request request, T response);

	public abstract T parseNetResponse(Response response) throws IOException;

	/**
	 * A shared raw-typed instance that ignores every event and parses to null.
	 */
	public static ResultCallback DEFAULT_CALLBACK = new ResultCallback() {
		@Override
		public void onFailure(Request request, Exception e) {
		}

		@Override
		public void onResponse(Request request, Object response) {
		}

		@Override
		public Object parseNetResponse(Response response) throws IOException {
			return null;
		}
	};


}
