// Stand-in for Google Play Games' Games entry points (Players, Leaderboards, Achievements): one
// local player; submitted scores and unlocked achievements are kept in memory for a run to read.
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Every call needs a connected client and throws IllegalStateException otherwise. The views are
 * plain intents with the actions below; nothing on the device answers them.
 */
public final class Games {

	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	/**
	 * The one player the stand-in signs in.
	 */
	private static final Player LOCAL_PLAYER = new Player("Local Player");

	private static void checkConnected(final GoogleApiClient pApiClient) {
		if (pApiClient == null || !pApiClient.isConnected()) {
			throw new IllegalStateException("The GoogleApiClient is not connected.");
		}
	}

	public static final class Players {

		/**
		 * @return the local player while the client is connected, else null.
		 */
		public static Player getCurrentPlayer(final GoogleApiClient pApiClient) {
			return pApiClient != null && pApiClient.isConnected() ? LOCAL_PLAYER : null;
		}
	}

	public static final class Leaderboards {

		/**
		 * Every score submitted, by leaderboard id, in the order they came.
		 */
		private static final Map<String, List<Long>> sScores = new HashMap<String, List<Long>>();

		public static Intent getAllLeaderboardsIntent(final GoogleApiClient pApiClient) {
			checkConnected(pApiClient);
			return new Intent(ACTION_SHOW_LEADERBOARDS);
		}

		public static void submitScoreImmediate(final GoogleApiClient pApiClient, final String pLeaderboardId, final long pScore) {
			checkConnected(pApiClient);
			synchronized (sScores) {
				List<Long> scores = sScores.get(pLeaderboardId);
				if (scores == null) {
					scores = new ArrayList<Long>();
					sScores.put(pLeaderboardId, scores);
				}
				scores.add(pScore);
			}
		}

		/**
		 * @return a copy of the scores submitted to the leaderboard, oldest first; empty if none.
		 */
		public static List<Long> getSubmittedScores(final String pLeaderboardId) {
			synchronized (sScores) {
				final List<Long> scores = sScores.get(pLeaderboardId);
				return scores == null ? Collections.<Long>emptyList() : new ArrayList<Long>(scores);
			}
		}
	}

	public static final class Achievements {

		private static final Set<String> sUnlocked = new LinkedHashSet<String>();

		public static Intent getAchievementsIntent(final GoogleApiClient pApiClient) {
			checkConnected(pApiClient);
			return new Intent(ACTION_SHOW_ACHIEVEMENTS);
		}

		public static void unlock(final GoogleApiClient pApiClient, final String pAchievementId) {
			checkConnected(pApiClient);
			synchronized (sUnlocked) {
				sUnlocked.add(pAchievementId);
			}
		}

		/**
		 * @return a copy of the ids unlocked so far, in the order of their first unlock.
		 */
		public static Set<String> getUnlocked() {
			synchronized (sUnlocked) {
				return new LinkedHashSet<String>(sUnlocked);
			}
		}
	}
}
