// Stand-in for Splunk Mint's crash reporting: it reports nothing and only keeps whether the
// session was closed.
package com.splunk.mint;

import android.content.Context;

public final class Mint {

	private static boolean sSessionClosed;

	public static void closeSession(final Context pContext) {
		sSessionClosed = true;
	}
}
