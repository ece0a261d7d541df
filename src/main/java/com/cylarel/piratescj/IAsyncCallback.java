package com.cylarel.piratescj;

/**
 * workToDo does the loading; onComplete then acts on the result.
 */
public interface IAsyncCallback {
	// Code that references resources loaded during the LoadingScreen
	void workToDo();
	// Do any work that needs to be done after the resources have been loaded
	void onComplete();
}
