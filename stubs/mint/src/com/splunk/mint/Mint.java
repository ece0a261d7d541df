// Stand-in for Splunk Mint's crash reporting: it reports nothing.
package com.splunk.mint;

import android.content.Context;

public final class Mint {

	public static void closeSession(final Context pContext) {
	}
}
