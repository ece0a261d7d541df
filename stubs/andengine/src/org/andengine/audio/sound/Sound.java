// Stand-in for AndEngine's sound: keeps its playing state and volume; there is no audio output.
package org.andengine.audio.sound;

public class Sound {
	private float mVolume = 1.0f;
	private boolean mPlaying;

	public void play() {
		this.mPlaying = true;
	}

	public void stop() {
		this.mPlaying = false;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}
}
