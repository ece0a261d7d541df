// Stand-in for the Facebook SDK's Response: whether a request failed.
package com.facebook;

public class Response {

	private final Exception mError;

	Response(final Exception pError) {
		this.mError = pError;
	}

	/**
	 * @return why the request failed, or null when it succeeded.
	 */
	public Exception getError() {
		return this.mError;
	}
}
