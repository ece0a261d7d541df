package com.cylarel.piratescj.facebook;

import com.cylarel.piratescj.PiratesCaptainJack;
import com.cylarel.piratescj.util.Utils;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Shares the player's results on their Facebook wall.
 */
public class PiratesCaptainJackProFaceBook {

	private final PiratesCaptainJack activity;

	public PiratesCaptainJackProFaceBook(final PiratesCaptainJack activity) {
		this.activity = activity;
	}

	/**
	 * Opens a session when none is open, then posts the message; a toast tells how it went. May
	 * be called from any thread (the game shares from the engine's update thread).
	 */
	public void postMessageToWall(final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					post(session, message);
				} else {
					Session.openActiveSession(activity, new Session.StatusCallback() {
						@Override
						public void call(final Session pSession, final Exception pException) {
							if (pSession.isOpened()) {
								post(pSession, message);
							} else if (pException != null) {
								Utils.Toast(activity, "Facebook: " + pException.getMessage());
							}
						}
					});
				}
			}
		});
	}

	private void post(final Session session, final String message) {
		Request.newStatusUpdateRequest(session, message, new Request.Callback() {
			@Override
			public void onCompleted(final Response pResponse) {
				if (pResponse.getError() == null) {
					Utils.Toast(activity, "Posted to Facebook!");
				} else {
					Utils.Toast(activity, "Facebook: " + pResponse.getError().getMessage());
				}
			}
		}).executeAsync();
	}
}
