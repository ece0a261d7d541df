// Stand-in for the Facebook SDK's Request: a status update posted on the session's local wall,
// answered on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class Request {

	/**
	 * Told on the main thread when the request is done.
	 */
	public interface Callback {
		void onCompleted(Response pResponse);
	}

	private final Session mSession;
	private final String mMessage;
	private final Callback mCallback;

	private Request(final Session pSession, final String pMessage, final Callback pCallback) {
		this.mSession = pSession;
		this.mMessage = pMessage;
		this.mCallback = pCallback;
	}

	public static Request newStatusUpdateRequest(final Session pSession, final String pMessage, final Callback pCallback) {
		return new Request(pSession, pMessage, pCallback);
	}

	/**
	 * Posts the message on the main Looper: kept on the session's wall when the session is open,
	 * else answered with an error.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Exception error = null;
				if (mSession != null && mSession.isOpened()) {
					mSession.post(mMessage);
				} else {
					error = new IllegalStateException("The session is not open.");
				}
				if (mCallback != null) {
					mCallback.onCompleted(new Response(error));
				}
			}
		});
	}
}
