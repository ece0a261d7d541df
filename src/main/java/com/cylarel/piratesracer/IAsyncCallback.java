package com.cylarel.piratesracer;

//Interface used by both UI and background threads
public interface IAsyncCallback {
    /**
     * This method will not be called from the UI thread.
     * It should be used for all heavy-weight processing.
     */
    void workToDo();
 
    /**
     * This method will be called from the UI thread when workToDo is done.
     * It can be used to update UI components (e.g. TextViews) with processed data.
     */
    void onComplete();
}
