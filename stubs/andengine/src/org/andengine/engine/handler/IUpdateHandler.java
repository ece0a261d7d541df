// Stand-in for AndEngine's update handler interface: called once per engine tick with the seconds
// that passed.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	public void onUpdate(final float pSecondsElapsed);
}
