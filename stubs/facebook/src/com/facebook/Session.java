// Stand-in for the Facebook SDK's Session: opening signs in one local user at once, with no login
// screen and no network; the messages posted through it are kept on its wall for a run to read.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;

public class Session {

	/**
	 * Told when a session opens.
	 */
	public interface StatusCallback {
		void call(Session pSession, Exception pException);
	}

	private static Session sActiveSession;

	private boolean mOpened;
	private final List<String> mPostedMessages = new ArrayList<String>();

	private Session() {
	}

	/**
	 * @return the session opened last, or null before any opened.
	 */
	public static Session getActiveSession() {
		return sActiveSession;
	}

	/**
	 * Opens a session, makes it the active one and tells pCallback.
	 */
	public static Session openActiveSession(final Activity pActivity, final StatusCallback pCallback) {
		final Session session = new Session();
		session.mOpened = true;
		sActiveSession = session;
		if (pCallback != null) {
			pCallback.call(session, null);
		}
		return session;
	}

	public boolean isOpened() {
		return this.mOpened;
	}

	/**
	 * The stand-in opens without a login screen, so no result is ever pending for it.
	 *
	 * @return false: the result was not the session's.
	 */
	public boolean onActivityResult(final Activity pActivity, final int pRequestCode, final int pResultCode, final Intent pData) {
		return false;
	}

	/**
	 * @return a copy of the messages posted on this session's wall, oldest first.
	 */
	public List<String> getPostedMessages() {
		synchronized (this.mPostedMessages) {
			return new ArrayList<String>(this.mPostedMessages);
		}
	}

	void post(final String pMessage) {
		synchronized (this.mPostedMessages) {
			this.mPostedMessages.add(pMessage);
		}
	}
}
