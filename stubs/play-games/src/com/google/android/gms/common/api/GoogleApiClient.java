// Stand-in for Google Play services' API client: connecting signs in one local player, offline.
package com.google.android.gms.common.api;

/**
 * The connection to the game services. The stand-in has no network and no accounts: connect()
 * signs in the one local player at once, disconnect() signs them out.
 */
public class GoogleApiClient {

	private boolean mConnected;

	public void connect() {
		this.mConnected = true;
	}

	public void disconnect() {
		this.mConnected = false;
	}

	public boolean isConnected() {
		return this.mConnected;
	}
}
