package com.cylarel.piratescj;

import android.os.AsyncTask;

/**
 * Runs each callback's workToDo off the UI thread, then its onComplete on the UI thread (the main
 * Looper) once all the work is done.
 */
public class AsyncTaskLoader extends AsyncTask<IAsyncCallback, Void, Void> {

	private IAsyncCallback[] mCallbacks;

	@Override
	protected Void doInBackground(final IAsyncCallback... pCallbacks) {
		this.mCallbacks = pCallbacks;
		for (final IAsyncCallback callback : pCallbacks) {
			callback.workToDo();
		}
		return null;
	}

	@Override
	protected void onPostExecute(final Void pResult) {
		for (final IAsyncCallback callback : this.mCallbacks) {
			callback.onComplete();
		}
	}
}
