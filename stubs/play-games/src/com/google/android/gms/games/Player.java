// Stand-in for Google Play Games' Player: the signed-in player's name.
package com.google.android.gms.games;

public class Player {

	private final String mDisplayName;

	public Player(final String pDisplayName) {
		this.mDisplayName = pDisplayName;
	}

	public String getDisplayName() {
		return this.mDisplayName;
	}
}
